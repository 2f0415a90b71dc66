/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip of one title per
 * ViewPager page with an indicator that follows the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/** Two dots under the titles joined by a bezier neck; the dots travel to the next title as the pager scrolls. */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private List<PositionData> mPositionDataList;
    private List<Integer> mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mMaxRadius;
    private final float mMinRadius;
    private float mLeftX;
    private float mRightX;
    private float mLeftRadius;
    private float mRightRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMaxRadius = 3.5f * density;
        mMinRadius = 2f * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - mMaxRadius;
        canvas.drawCircle(mLeftX, y, mLeftRadius, mPaint);
        canvas.drawCircle(mRightX, y, mRightRadius, mPaint);
        mPath.reset();
        float midX = (mLeftX + mRightX) / 2;
        mPath.moveTo(mRightX, y);
        mPath.lineTo(mRightX, y - mRightRadius);
        mPath.quadTo(midX, y, mLeftX, y - mLeftRadius);
        mPath.lineTo(mLeftX, y + mLeftRadius);
        mPath.quadTo(midX, y, mRightX, y + mRightRadius);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty() || position < 0) return;
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));
        if (mColors != null && !mColors.isEmpty()) {
            int from = mColors.get(position % mColors.size());
            int to = mColors.get((position + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(positionOffset, from, to));
        }
        float distance = next.centerX() - current.centerX();
        mLeftX = current.centerX() + distance * positionOffset;
        mRightX = current.centerX() + distance * Math.min(1f, positionOffset * 2);
        mLeftRadius = mMaxRadius + (mMinRadius - mMaxRadius) * positionOffset;
        mRightRadius = mMinRadius + (mMaxRadius - mMinRadius) * positionOffset;
        if (positionOffset == 0) mLeftRadius = mRightRadius = mMaxRadius;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}
