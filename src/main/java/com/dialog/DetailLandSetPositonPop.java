/*
 * Episode picker for landscape playback: lists XgloVideoBean episodes as a vertical list when the
 * play type is 3, or as a four-column grid otherwise. Playing episodes are marked by their check
 * flag. Tapping an item posts VideoSeekToPosition with that item's index through EventBus and
 * closes the popup. The constructor copies the list, picks the layout manager and adapter, sets up
 * an immersive full-height window and scrolls toward the current episode. showAsDropDown sizes the
 * height on API 24+ to the space below the anchor plus the virtual bar height.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.VideoSeekToPosition;
import com.http.apibean.XgloVideoBean;
import com.other.MLog;
import com.other.XgloAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailLandSetPositonPop extends PopupWindow {

    /**
     * Kept for the adapters' color lookups and Glide loads, and for the virtual bar height in
     * showAsDropDown.
     */
    private Context context;
    private RecyclerView xglorvList;
    /**
     * Only one of the two adapters is created per popup, chosen by playType; the other field stays
     * null.
     */
    public ComicSetAdapter comicSetAdapter;
    public VarietySetAdapter varietySetAdapter;
    /**
     * The popup holds its own list, so later changes to the caller's list object do not alter what
     * is shown; a null dataList makes addAll throw.
     */
    private List<XgloVideoBean> videoBeanList = new ArrayList<>();

    public DetailLandSetPositonPop(Context mContext, int playType, List<XgloVideoBean> dataList ,int index) {
        super(mContext);
        this.context = mContext;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.pop_detail_land_set_position_num, null);
        xglorvList = view.findViewById(R.id.xglorv_list);
        videoBeanList.addAll(dataList);
        // Play type 3 gets one row per episode; any other value falls through to the grid branch.
        if (playType == 3) {
            xglorvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            varietySetAdapter = new VarietySetAdapter();
            xglorvList.setAdapter(varietySetAdapter);
            varietySetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MLog.e("==============>>>> 点击 " + ((XgloVideoBean)adapter.getData().get(position)).getTitle() + "-->>> " + position);
                    // The posted position equals the episode's index in dataList, because the
                    // adapter is filled with the copied list in the same order.
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    dismiss();
                }
            });
            varietySetAdapter.replaceData(videoBeanList);
        } else {
            // Four cells per row, laid out top to bottom.
            xglorvList.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
            comicSetAdapter = new ComicSetAdapter();
            xglorvList.setAdapter(comicSetAdapter);
            comicSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MLog.e("==============>>>> 点击 " + ((XgloVideoBean)adapter.getData().get(position)).getTitle());
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    dismiss();
                }
            });
            comicSetAdapter.replaceData(videoBeanList);
        }
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);// 设置窗体宽度
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置窗体高度
        this.setTouchable(true);// 设置允许触摸弹窗内的内容，默认true
        this.setOutsideTouchable(true);// 设置允许触摸弹窗外的内容，默认false
        this.setFocusable(true);// 设置可以获取弹窗内容的焦点，默认false

        //PopupWindow的背景, 要想PopupWindow外的区域显示阴影, 就必须设置PopupWindow背景图为非空(null)
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));


        // 隐藏底部虚拟栏
        this.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // 获取宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 弹出时始终隐藏软键盘
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.update();

        // 滚动使当前集数靠近可见区域
        if (index > 3) {
            // Scrolls to three items before the current one so a few preceding episodes stay in
            // view, e.g. index 10 scrolls to 7; for index 0 to 3 the start of the list already
            // shows it.
            xglorvList.scrollToPosition(index-3);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height is the screen height minus the anchor's bottom edge plus the virtual bar
            // height, e.g. 1080 − 100 + 126 = 1106 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + XgloAppUtils.getVirtualBarHeigh(context);
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    // 适配器
    class ComicSetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public ComicSetAdapter() {
            super(R.layout.item_land_comic_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            CheckedTextView tvTitle = helper.getView(R.id.tvTitle);
            if (item.isCheck()) {
                tvTitle.setChecked(true);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                Glide.with(context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                tvTitle.setChecked(false);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.white));
                // Each property is reset in this branch because recycled holders may still carry
                // the playing look from an earlier item.
                helper.setVisible(R.id.ivPlaying, false);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }

    // 适配器
    class VarietySetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public VarietySetAdapter() {
            super(R.layout.item_land_variety_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            CheckedTextView tvTitle = helper.getView(R.id.tvTitle);
            if (item.isCheck()) {
                tvTitle.setChecked(true);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                Glide.with(context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                tvTitle.setChecked(false);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.white));
                helper.setVisible(R.id.ivPlaying, false);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }


}
