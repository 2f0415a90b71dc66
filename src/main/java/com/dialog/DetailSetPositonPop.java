/*
 * Shows a title's episodes as a popup and, on a tap, posts a VideoSeekToPosition event with that
 * episode's index in the original order, then dismisses. A sort row flips the display order: the
 * grid reverses videoBeanList itself and reloads it, while the list keeps its data and flips the
 * LinearLayoutManager's reverseLayout. Because only the grid changes its data, only the grid click
 * handler maps the tapped position back through isOrder. showAsDropDown sizes the window to the
 * space below the anchor on API 24 and up.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.VideoSeekToPosition;
import com.http.apibean.XgloVideoBean;
import com.other.MLog;
import com.other.XgloAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Episode picker that posts the chosen index so the player can seek to it. playType 3 gives a
 * list, and any other value a 6-column grid.
 */
public class DetailSetPositonPop extends PopupWindow {
    public ComicSetAdapter comicSetAdapter;
    public VarietySetAdapter varietySetAdapter;
    private RecyclerView xglorvList;
    private TextView xglotv_catalog_sort;
    private ImageView xgloiv_catalog_sort;
    private Context context;
    private List<XgloVideoBean> videoBeanList = new ArrayList<>();

    /**
     * True while episodes are shown in their original order. The sort row flips it, and the grid
     * click handler reads it to turn an adapter position back into an original index.
     */
    boolean isOrder = true;

    public DetailSetPositonPop(final Context context, int playType, List<XgloVideoBean> videolist, final int currentPosition) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_detail_set_position_num, null);
        xglotv_catalog_sort = view.findViewById(R.id.xglotv_catalog_sort);
        xglorvList = view.findViewById(R.id.xglorv_list);
        xgloiv_catalog_sort = view.findViewById(R.id.xgloiv_catalog_sort);

        // The grid reverses this copy in place, so the caller's list keeps its order.
        videoBeanList.addAll(videolist);
        if (playType != 3) {
            xglorvList.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
            xglorvList.setAdapter(comicSetAdapter = new ComicSetAdapter());
            comicSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MLog.e("==============>>>> 点击 "+ ((XgloVideoBean) adapter.getData().get(position)).getTitle());
                    // When the grid is reversed the tapped position counts from the end: with 20
                    // episodes, position 0 posts 19 and position 5 posts 14.
                    if (isOrder) {
                        EventBus.getDefault().post(new VideoSeekToPosition(position));
                    } else {
                        EventBus.getDefault().post(new VideoSeekToPosition(adapter.getData().size() - (position + 1)));
                    }
                    dismiss();
                }
            });
            comicSetAdapter.replaceData(videoBeanList);

        } else {//3为综艺样式
            xglorvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            xglorvList.setAdapter(varietySetAdapter = new VarietySetAdapter());
            varietySetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MLog.e("==============>>>> 点击 "+ ((XgloVideoBean) adapter.getData().get(position)).getTitle());
                    // The list never reverses its data, since reverseLayout only changes how it is
                    // drawn, so the tapped position is already the original index.
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    dismiss();
                }
            });
            varietySetAdapter.replaceData(videoBeanList);
        }
        view.findViewById(R.id.xgloll_catalog_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set to the order that the next tap will switch to, and the arrow is
                // turned 180 degrees while reversed.
                if (isOrder) {//正序
                    isOrder = false;
                    xglotv_catalog_sort.setText("正序");
                    xgloiv_catalog_sort.setRotation(180f);
                    // comicSetAdapter is non-null only on the grid path, so this check picks
                    // between reversing the data and flipping the layout.
                    if (comicSetAdapter != null) {
                        Collections.reverse(videoBeanList);
                        comicSetAdapter.replaceData(videoBeanList);
                    }else{
                        // reverseLayout lays items out from the bottom up, so the last episode
                        // appears first without touching the data or the positions clicks report.
                        xglorvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, true));
                    }
                } else {//倒序
                    isOrder = true;
                    xglotv_catalog_sort.setText("倒序");
                    xgloiv_catalog_sort.setRotation(0);
                    if (comicSetAdapter != null) {
                        Collections.reverse(videoBeanList);
                        comicSetAdapter.replaceData(videoBeanList);
                    }else{
                        xglorvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    }
                }
                // Repeats the initial scroll after each flip: currentPosition 10 scrolls to
                // adapter position 7 whatever the order.
                if (currentPosition > 3) {
                    xglorvList.scrollToPosition(currentPosition-3);
                }
            }
        });
        view.findViewById(R.id.xgloiv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.pop_shop_anim);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popupwindow_background));

        // Positions 0 to 3 leave the list at the top; from 4 up the current episode gets about
        // three rows above it, so 10 scrolls to 7.
        if (currentPosition > 3) {
            xglorvList.scrollToPosition(currentPosition-3);
        }
    }

    /**
     * On API 24 and up the height is the screen height minus the anchor's visible bottom plus the
     * virtual bar height, so the popup fills the space below the anchor; for example 1800, 500 and
     * 0 give 1300. Older versions keep the full-screen height from the constructor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0及其以上版本
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);//获得控件在屏幕中的可视区域坐标
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + XgloAppUtils.getVirtualBarHeigh(this.context);
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Draws each list row. The playing episode gets the highlighted background, primary colour and
     * a visible ivPlaying loaded with the playing icon through Glide. Other rows hide ivPlaying
     * and colour the title grey when vod_url is empty, black otherwise.
     */
    class VarietySetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {
        public VarietySetAdapter() {
            super(R.layout.item_variety_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            if (item.isCheck()) {//播放中
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                helper.getView(R.id.ivPlaying);
                Glide.with(context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);
                if (StringUtils.isEmpty(item.getVod_url())) {//地址不存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.color_999999));
                } else {//地址存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.black));
                }

                helper.setVisible(R.id.ivPlaying, false);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }

    /**
     * Grid counterpart of VarietySetAdapter with the same per-item rules in the item_comic_pop
     * cell. Both branches set the background, colour and ivPlaying visibility, so a recycled cell
     * keeps nothing from the item it showed before.
     */
    class ComicSetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {
        public ComicSetAdapter() {
            super(R.layout.item_comic_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            if (item.isCheck()) {//播放中
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
                helper.setVisible(R.id.ivPlaying, true);
                helper.getView(R.id.ivPlaying);
                Glide.with(context).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlaying));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);

                if (StringUtils.isEmpty(item.getVod_url())) {//地址不存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.color_999999));
                } else {//地址存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.black));
                }
                helper.setVisible(R.id.ivPlaying, false);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }
}
