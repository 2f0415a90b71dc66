/*
 * A title bar with a centre title, left and right icon-and-text pairs, and an optional divider,
 * inflated from R.layout.xglo_vw_title. TitleView XML attributes set the initial text, icons,
 * colours, left icon padding and divider visibility, and the public setters change them later.
 * Clicks land on the two touch areas, rectLeft and rectRight, not on the icons or texts. onClick
 * routes each click to the matching listener and does nothing if no listener is set.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标题 Template
 * <p>
 */

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class XgloTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleTv;
    private ImageView mLeftIv;
    private TextView mLeftTv;
    private ImageView mRightIv;
    private TextView mRightTv;
    private View viewLine;

    // These are the clickable areas around the left and right content, and they are the only views
    // that get the click listener.
    private View rectLeft;
    private View rectRight;

    // These are null until set, and a click with no listener set is ignored.
    private OnClickLeftListener mOnClickLeftListener;
    private OnClickRightListener mOnClickRightListener;

    public XgloTitleView(Context context) {
        this(context, null);
    }

    public XgloTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XgloTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_title, this, true);
        mTitleTv = findViewById(R.id.tv_title_content);
        mLeftIv = findViewById(R.id.iv_title_left);
        mLeftTv = findViewById(R.id.tv_title_left);
        mRightIv = findViewById(R.id.iv_title_right);
        mRightTv = findViewById(R.id.tv_title_right);
        viewLine = findViewById(R.id.viewLine);
        rectLeft=findViewById(R.id.rectLeft);
        rectRight=findViewById(R.id.rectRight);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
            if (ta.hasValue(R.styleable.TitleView_title_text)) {
                String title = ta.getString(R.styleable.TitleView_title_text);
                mTitleTv.setText(title);
            }
            if (ta.hasValue(R.styleable.TitleView_title_right_text)) {
                String title = ta.getString(R.styleable.TitleView_title_right_text);
                mRightTv.setText(title);
            }
            if (ta.hasValue(R.styleable.TitleView_title_left_src)) {
                int src = ta.getResourceId(R.styleable.TitleView_title_left_src, 0);
                // The left icon goes through setLeftSrc, the same path that callers use at
                // runtime.
                setLeftSrc(src);
            }
            if (ta.hasValue(R.styleable.TitleView_title_left_padding)) {
                try {
                    String strPadding = ta.getString(R.styleable.TitleView_title_left_padding);
                    // The value must match the pattern exactly, for example "8dp,4dp,8dp,4dp",
                    // given in left, top, right, bottom order. At density 2.0 that becomes padding
                    // of 16, 8, 16, 8 px. A string that does not match, such as one with spaces,
                    // leaves the padding unchanged, and any parsing error is swallowed.
                    Matcher matcher = pattern.matcher(strPadding);
                    if (matcher.find()) {
                        mLeftIv.setPadding(dpToPx(Float.valueOf(matcher.group(1))),
                                dpToPx(Float.valueOf(matcher.group(2))),
                                dpToPx(Float.valueOf(matcher.group(3))),
                                dpToPx(Float.valueOf(matcher.group(4))));
                    }
                } catch (Exception e) {
                }
            }
            if (ta.hasValue(R.styleable.TitleView_title_right_src)) {
                int src = ta.getResourceId(R.styleable.TitleView_title_right_src, 0);
                mRightIv.setImageResource(src);
            }
            if (ta.hasValue(R.styleable.TitleView_title_text_color)) {
                int color=ta.getColor(R.styleable.TitleView_title_text_color,getResources().getColor(R.color.xglo_common_divider3));
                mTitleTv.setTextColor(color);
            }
            if (ta.hasValue(R.styleable.TitleView_title_right_text_color)) {
                int color=ta.getColor(R.styleable.TitleView_title_right_text_color,getResources().getColor(R.color.xglo_common_divider3));
                mRightTv.setTextColor(color);
            }

            // The divider's visibility only changes when this attribute is present; otherwise the
            // layout's default is kept.
            if (ta.hasValue(R.styleable.TitleView_title_show_line)){
                boolean visiable=ta.getBoolean(R.styleable.TitleView_title_show_line,false);
                viewLine.setVisibility(visiable? View.VISIBLE:View.GONE);
            }

            // recycle returns the TypedArray to the system, so it must not be read after this
            // line.
            ta.recycle();
        }

        // Both areas share this view as their listener, and onClick tells them apart by id.
        rectLeft.setOnClickListener(this);
        rectRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rectLeft:
                if (mOnClickLeftListener != null) {
                    mOnClickLeftListener.onClick();
                }
                break;
            case R.id.rectRight:
                if (mOnClickRightListener != null) {
                    mOnClickRightListener.onClick();
                }
                break;
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public String getTitle(){
        return mTitleTv.getText().toString();
    }

    // This exposes the title TextView so callers can style it directly.
    public TextView getContentView() {
        return mTitleTv;
    }

    public void setLeftContent(String left) {
        mLeftTv.setText(left);
    }
    /**
     * 设置右侧文本内容
     *
     * @param right 文本
     */
    public void setRightContent(String right) {
        mRightTv.setText(right);
    }

    /**
     * 设置标题显示颜色
     *
     * @param color 颜色值
     */
    public void setTitleTextColor(int color){
        mTitleTv.setTextColor(color);
    }


    public void setRightTextColor(int color){
        mRightTv.setTextColor(color);
    }

    public void showRightTxt(boolean show){
        mRightTv.setVisibility(show?VISIBLE:GONE);
    }

    public void setLeftSrc(int res) {
        mLeftIv.setImageResource(res);
    }

    public void setLeftSrcVisiable(boolean visiable) {
        mLeftIv.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }
    // This takes a raw View visibility constant, so INVISIBLE is also possible and keeps the
    // icon's space. The boolean setter above only ever picks VISIBLE or GONE.
    public void setLeftVisiable(int visibility) {
        mLeftIv.setVisibility(visibility);
    }


    public void setRightSrc(int res) {
        mRightIv.setImageResource(res);
    }

    public void setShowLine(boolean visiable) {
        viewLine.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setOnClickLeftListener(OnClickLeftListener listener) {
        this.mOnClickLeftListener = listener;
    }

    public interface OnClickLeftListener {
        void onClick();
    }

    public void setOnClickRightListener(OnClickRightListener listener) {
        this.mOnClickRightListener = listener;
    }

    public interface OnClickRightListener {
        void onClick();
    }

    // The pattern accepts four whole-number dp values separated by commas, with nothing else
    // before, after or between them.
    private static final Pattern pattern = Pattern.compile("^([0-9]+)dp,([0-9]+)dp,([0-9]+)dp,([0-9]+)dp$");

    // The cast truncates toward zero, so 5dp at density 1.5 gives 7.5, which becomes 7 px.
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density );
    }
}
