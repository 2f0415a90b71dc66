/*
 * Builds a popup for queueing episode downloads. The constructor copies the episode list, flags
 * the episodes that already have download records for the given title id, and wires one adapter
 * whose click handler either queues the tapped episode at once or, when ad position "3" exists and
 * the context is XgloDetailActivity, shows the tip dialog first. In that ad-gated path nothing is
 * queued until closeDownloadTip runs, which reuses the clickposition and isComicAdapterClick saved
 * at tap time. handleDownload is the shared last step: it posts a VideoDownloadPosition event and
 * lowers the stored download count. showAsDropDown resizes the window on API 24 and up so it fills
 * the space below the anchor.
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
import com.SPKey;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloDownloadActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.VideoDownloadPosition;
import com.http.apibean.XgloVideoBean;
import com.other.FunUtils;
import com.other.MLog;
import com.other.XgloAppUtils;
import com.other.XgloSystemInfoUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup listing the episodes of one title so the user can queue them for download. Layout depends
 * on playType: 3 gives a single-column list, any other value a 6-column grid. Only one of
 * comicSetAdapter and varietySetAdapter is ever created, and the other stays null.
 */
public class DetailSetDownloadPop extends PopupWindow {
    public ComicSetAdapter comicSetAdapter;
    public VarietySetAdapter varietySetAdapter;
    private RecyclerView recyclerView;
    private Context context;

    /**
     * Created on the first ad-gated tap and reused for later ones, so its callback is the one
     * built by whichever adapter first needed it.
     */
    HdsDownloadTipDg downloadTipDg;

    /**
     * Working copy whose item flags both adapters render. addAll copies references, so the
     * XgloVideoBean objects are shared with the caller's list and the flag changes made here are
     * visible there too.
     */
    private List<XgloVideoBean> videoBeanList = new ArrayList<>();

    /**
     * Records which adapter started the pending ad-gated download, so closeDownloadTip refreshes
     * the right one. It is set from the layout in the constructor and again when the ad dialog
     * reports a click.
     */
    boolean isComicAdapterClick = true;
    /**
     * Adapter index of the last tapped item, kept so closeDownloadTip can act on it later. It is
     * overwritten on every tap made while connected, including taps on items already flagged.
     */
    int clickposition = 0;

    /**
     * id selects which download records apply to this title. currentPosition is used only to
     * pre-scroll the list so the current episode sits a few rows below the top.
     */
    public DetailSetDownloadPop(final Context context, int id, int playType, List<XgloVideoBean> videolist, int currentPosition) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_detail_set_download_num, null);
        recyclerView = view.findViewById(R.id.recyclerView);

        videoBeanList.addAll(videolist);
        // mark episodes that already have download records
        List<XgloVideoDownloadEntity> downloadEntities = XgloVideoDownloadDao.getInstance().queryHistory();
        if (downloadEntities.size() > 0){
            for (int i = 0; i < downloadEntities.size(); i++) {
                // Each record whose id matches this title flags every episode with the same
                // collection value as downloading, and as complete when the record's complete
                // field is 1. Flags are only set in this loop, so an episode passed in already
                // flagged stays flagged.
                if (downloadEntities.get(i).getId() == id) {
                    for (int j = 0; j < videoBeanList.size(); j++) {
                        if (downloadEntities.get(i).getCollection() == videoBeanList.get(j).getCollection()) {
                            videoBeanList.get(j).setDownload(true);
                            if (downloadEntities.get(i).getComplete() == 1) {
                                videoBeanList.get(j).setCompleteDownload(true);
                            }
                        }
                    }

                }

            }
        }else{
            // With no records at all, any download flag carried in from the caller is cleared so
            // no episode shows a download icon.
            for (int j = 0; j < videoBeanList.size(); j++) {
                if (videoBeanList.get(j).isDownload()) {
                    videoBeanList.get(j).setDownload(false);
                }
            }
        }


        // Any playType other than 3 takes the grid path. isComicAdapterClick keeps its default
        // true here, which makes closeDownloadTip use comicSetAdapter, the only adapter this path
        // creates.
        if (playType != 3) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(comicSetAdapter = new ComicSetAdapter());
            comicSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The offline check comes before clickposition is updated, so a tap while
                    // offline does not replace a position still waiting in the ad-gated path.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong("网络不可用，请检查网络");
                        return;
                    }
                    MLog.e("=============>>>> position " + position);
                    clickposition = position;
                    // Tapping an episode that is already flagged does nothing, so the same episode
                    // is not queued twice from this popup.
                    if (!videoBeanList.get(position).isDownload()) {
                        // When ad position "3" exists the episode is not queued here; the tip
                        // dialog is shown and the download waits for closeDownloadTip. If the
                        // context is not XgloDetailActivity, the tap has no visible effect.
                        if (FunUtils.INSTANCE.isAdPosExist("3")) {
                            if (context instanceof XgloDetailActivity) {
                                if (downloadTipDg == null) {
                                    downloadTipDg = new HdsDownloadTipDg((XgloDetailActivity) context, new HdsDownloadTipDg.CallBack() {
                                        @Override
                                        public void clickAd(boolean isClick) {
                                            // Only a true result sets the flag; a false result
                                            // leaves it as it was.
                                            if (isClick) {
                                                isComicAdapterClick = true;
                                            }
                                        }
                                    });
                                }
                                downloadTipDg.show();
                            }
                        } else {
                            // The flag is set and the grid redrawn before handleDownload, so the
                            // downloading icon appears at once for the tapped cell.
                            videoBeanList.get(position).setDownload(true);
                            comicSetAdapter.notifyDataSetChanged();
                            handleDownload(position);

                        }
                    }


                }
            });
            comicSetAdapter.replaceData(videoBeanList);

        } else {//3为综艺样式
            // The list path sets the flag to false so closeDownloadTip refreshes
            // varietySetAdapter, the only adapter this path creates.
            isComicAdapterClick = false;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(varietySetAdapter = new VarietySetAdapter());
            varietySetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong("网络不可用，请检查网络");
                        return;
                    }
                    clickposition = position;
                    // Same rules as the grid handler: flagged episodes are skipped and the ad
                    // position decides between showing the tip dialog and queueing at once.
                    if (!videoBeanList.get(position).isDownload()) {
                        if (FunUtils.INSTANCE.isAdPosExist("3")) {
                            if (context instanceof XgloDetailActivity) {
                                if (downloadTipDg == null) {
                                    downloadTipDg = new HdsDownloadTipDg((XgloDetailActivity) context, new HdsDownloadTipDg.CallBack() {
                                        @Override
                                        public void clickAd(boolean isClick) {
                                            if (isClick) {
                                                isComicAdapterClick = false;
                                            }
                                        }
                                    });
                                }
                                downloadTipDg.show();
                            }
                        } else {
                            videoBeanList.get(position).setDownload(true);
                            varietySetAdapter.notifyDataSetChanged();
                            handleDownload(position);

                        }
                    }

                }
            });
            varietySetAdapter.replaceData(videoBeanList);
        }
        view.findViewById(R.id.xgloiv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(XgloDownloadActivity.class);
                dismiss();
            }
        });
        setContentView(view);
        // The popup fills the screen by default; showAsDropDown replaces the height on API 24 and
        // up. Focus and outside touch let the back key or a tap outside the content dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.pop_shop_anim);
        // The storage summary that follows computes used space as total minus available external
        // storage. For example, 64 GB total with 20 GB free gives 44 GB used and 20 GB available,
        // each passed through formetFileSize.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popupwindow_background));
        ((TextView) view.findViewById(R.id.xglotvSdcard)).setText("已用"
                + XgloSystemInfoUtils.formetFileSize(SDCardUtils.getExternalTotalSize() - SDCardUtils.getExternalAvailableSize()) + "，" +
                "可用" + XgloSystemInfoUtils.formetFileSize(SDCardUtils.getExternalAvailableSize()));
        // This row only dismisses the popup; unlike tvDownload it starts no screen.
        view.findViewById(R.id.hdsrl_open_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Scrolls so the current episode has about three rows above it. For example,
        // currentPosition 10 scrolls to 7. Positions 0 to 3 stay at the top.
        if (currentPosition > 3) {
            recyclerView.scrollToPosition(currentPosition - 3);
        }
    }

    /**
     * Shared by both click handlers and closeDownloadTip. It does not start a transfer itself: it
     * shows a toast, posts VideoDownloadPosition carrying the adapter index for any subscriber,
     * then lowers the stored count.
     */
    private void handleDownload(int position) {
        XgloVideoBean bean = videoBeanList.get(position);
        MLog.e("========>>>> 去下载 " + bean.getTitle() + " -->> " + bean.getCollection());
        ToastUtils.showLong("已添加到下载队列");
        EventBus.getDefault().post(new VideoDownloadPosition(position));
        int count = SPUtils.getInstance().getInt(SPKey.VIDEO_DOWNLOAD_COUNT);
        MLog.e("=========>>>> 剩余下载次数 $count " + count);
        // Only a nonzero count is decremented: a stored 5 becomes 4, 1 becomes 0, and a stored 0
        // is left unchanged.
        if (count != 0) {
            SPUtils.getInstance().put(SPKey.VIDEO_DOWNLOAD_COUNT, --count);
        }
    }

    /**
     * Completes a download deferred by a click handler. It dismisses the tip dialog if it is still
     * showing, then flags, redraws and queues the item at clickposition in the adapter named by
     * isComicAdapterClick. clickposition must index an item in videoBeanList, which holds once a
     * tap on this popup has set it.
     */
    public void closeDownloadTip() {
        if (downloadTipDg != null && downloadTipDg.isShowing()) {
            downloadTipDg.dismiss();
        }
        // Only the adapter built in the constructor is non-null, so this flag must match the
        // layout; both the constructor and each path's dialog callback keep it in step with that
        // path.
        if (isComicAdapterClick) {
            videoBeanList.get(clickposition).setDownload(true);
            comicSetAdapter.notifyDataSetChanged();
            handleDownload(clickposition);

        } else {
            videoBeanList.get(clickposition).setDownload(true);
            varietySetAdapter.notifyDataSetChanged();
            handleDownload(clickposition);

        }
    }

    /**
     * On API 24 and up the height becomes screen height minus the anchor's visible bottom edge
     * plus getVirtualBarHeigh, so the popup covers the area below the anchor. For example, a
     * 2000-pixel screen, an anchor ending at 600 and a 120-pixel bar give 1520. Older versions
     * keep the full-screen height set in the constructor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + XgloAppUtils.getVirtualBarHeigh(this.context);
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * List row adapter; it is an inner class because it reads the popup's context for colours and
     * Glide. The playing episode gets the highlighted background and primary colour, other rows
     * are grey when vod_url is empty and black otherwise.
     */
    class VarietySetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {
        public VarietySetAdapter() {
            super(R.layout.item_variety_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            if (item.isCheck()) {//播放中
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);
                if (StringUtils.isEmpty(item.getVod_url())) {//地址不存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.color_999999));
                } else {//地址存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.black));
                }
                helper.setVisible(R.id.ivPlaying, false);
            }
            // This block runs after the playing branch and decides the final visibility of
            // ivPlaying, so a row hidden just above is shown again when its episode is flagged.
            if (item.isDownload()) {
                helper.setVisible(R.id.ivPlaying, true);
                // Finished downloads get a static resource, while downloads not yet complete load
                // their icon through Glide.
                if (item.isCompleteDownload()) {
                    helper.setImageResource(R.id.ivPlaying, R.mipmap.icon_video_download_complete);
                } else {
                    Glide.with(context).load(R.mipmap.icon_video_is_download).into((ImageView) helper.getView(R.id.ivPlaying));
                }
            } else {
                helper.setVisible(R.id.ivPlaying, false);
            }
        }
    }

    /**
     * Grid cell adapter with the same title colouring as VarietySetAdapter. Its non-playing branch
     * does not touch ivPlaying; visibility comes only from the download flags, which set it on
     * both branches so a recycled cell never keeps an earlier item's icon.
     */
    class ComicSetAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {
        public ComicSetAdapter() {
            super(R.layout.item_comic_pop);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            if (item.isCheck()) {//播放中
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);
                if (StringUtils.isEmpty(item.getVod_url())) {//地址不存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.color_999999));
                } else {//地址存在
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context, R.color.black));
                }
            }
            if (item.isDownload()) {
                helper.setVisible(R.id.ivPlaying, true);
                if (item.isCompleteDownload()) {
                    helper.setImageResource(R.id.ivPlaying, R.mipmap.icon_video_download_complete);
                } else {
                    Glide.with(context).load(R.mipmap.icon_video_is_download).into((ImageView) helper.getView(R.id.ivPlaying));
                }
            } else {
                helper.setVisible(R.id.ivPlaying, false);
            }
        }
    }
}
