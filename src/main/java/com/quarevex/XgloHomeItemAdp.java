/*
 * Binds each row of a home feed list to its own layout: section titles, a watch-history strip, an
 * image carousel, one-, two- and three-video cards, and a hot-search block with switchable tabs.
 * The constructor maps each row type to a layout, and convert sends every row to the binder for
 * its type. The carousel and hot-search binders each run once per adapter because of two boolean
 * flags. The carousel may also put an ad slot into its pages, which loadFeedAd fills through one
 * of four ad manager classes. Every video click goes through goToDetail, which opens the detail
 * screen unless the click is too fast.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Constant;
import com.R;
import com.peltedor.HistoryActivity;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.XgloHomeTabEvent;
import com.http.apibean.AdResp;
import com.http.apibean.XgloBlockBean;
import com.http.apibean.XgloHomeResultEntity;
import com.http.apibean.XgloVideosEntity;
import com.other.AdManagerBeizi;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.FunUtils;
import com.other.ImgLoader;
import com.other.MLog;
import com.other.XgloAppUtils;
import com.other.XgloTimeUtil;
import com.other.xgltable.XgloVideoLookHistoryEntry;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class XgloHomeItemAdp extends BaseMultiItemQuickAdapter<XgloHomeResultEntity, BaseViewHolder> {

    /**
     * Activity of the host fragment, taken once in the constructor; it is the context for ad
     * loading, layout managers and every screen launch.
     */
    private Activity xgloactivity;
    private List<XgloHomeResultEntity> data;
    /**
     * Set on the first carousel bind so later binds of that row return at once; this keeps the ad
     * slot from being added to the same list again.
     */
    boolean xgloisLoadBanner = false;
    /**
     * Feed ad attempts made since the last success; loadFeedAd stops at 2 and only a success
     * callback sets it back to 0.
     */
    int feedAdCount = 0;
    /**
     * One-time flag for the hot-search row, working like xgloisLoadBanner so its two nested lists
     * are set up only once.
     */
    boolean isHotSearchLoaded = false;

    /**
     * Registers a layout for each row type that the feed can hold, keyed by the ids that
     * XgloHomeResultEntity.Companion provides.
     */
    public XgloHomeItemAdp(XgloHomeItemFg fg, List data) {
        super(data);
        this.data = data;
        xgloactivity = fg.getActivity();
        addItemType(XgloHomeResultEntity.Companion.getItem_title(), R.layout.xglo_it_home_title);
        addItemType(XgloHomeResultEntity.Companion.getItem_foot(), R.layout.xglo_vw_footer_bottomline);
        // The watch-history layout is registered only for the fragment at index 0, so history rows
        // are only expected in that feed.
        if (fg.xgloitemFgIndex == 0) {
            addItemType(XgloHomeResultEntity.Companion.getItem_history(), R.layout.xglo_it_video_history);
        }
        addItemType(XgloHomeResultEntity.Companion.getItem_banner(), R.layout.xglo_it_home_banner);
        addItemType(XgloHomeResultEntity.Companion.getItem_video_one(), R.layout.xglo_it_home_videoone);
        addItemType(XgloHomeResultEntity.Companion.getItem_video_one2(), R.layout.xglo_it_home_videoone2);
        addItemType(XgloHomeResultEntity.Companion.getItem_video_two(), R.layout.xglo_it_home_videotwo);
        addItemType(XgloHomeResultEntity.Companion.getItem_video_two_big(), R.layout.xglo_it_home_videotwo_big);
        addItemType(XgloHomeResultEntity.Companion.getItem_video_three(), R.layout.xglo_it_video_three);
        addItemType(XgloHomeResultEntity.Companion.getItem_hot_search(), R.layout.xglo_it_home_hot_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, XgloHomeResultEntity item) {
        // Each branch compares against the same type ids used in the constructor; video_two and
        // video_two_big share one binder, which picks images by type.
        int type = item.getItemType();
        if (type == XgloHomeResultEntity.Companion.getItem_title()) {
            xglosetTitle(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_history()) {
            xglosetVideoHistory(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_banner()) {
            xglosetBookCityBanner(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_video_one()) {
            xglosetVideoOne(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_video_one2()) {
            xglosetVideoOne2(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_video_two() || type == XgloHomeResultEntity.Companion.getItem_video_two_big()) {
            xglosetVideoTwo(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_video_three()) {
            xglosetVideoThree(holder, item);
        } else if (type == XgloHomeResultEntity.Companion.getItem_hot_search()) {
            xglosetBookHotSearch(holder, item);
        }
    }

    private void xglosetTitle(BaseViewHolder holder, XgloHomeResultEntity item) {
        holder.setText(R.id.xglotvTitle, item.getTpl_name());
        holder.setText(R.id.xglotvTitleTip, item.getRight_name());
        TextView tvRight = holder.getView(R.id.xglotvTitleTip);
        // The tip text always shows, but a tap does something only when the template id is 9: it
        // posts a tab event that asks for the rank tab.
        tvRight.setOnClickListener(v -> {
            if (item.getTpl_id() == 9) {
                //切换tab
                EventBus.getDefault().post(new XgloHomeTabEvent(XgloHomeTabEvent.Companion.getTAB_RANK()));
            }
        });
    }

    private void xglosetBookCityBanner(BaseViewHolder holder, XgloHomeResultEntity item) {
        // Returns on every bind after the first, so a recycled holder keeps the carousel that was
        // set up the first time.
        if (xgloisLoadBanner) return;
        xgloisLoadBanner = true;
        List<XgloBlockBean> blockList = item.getBlockList();
        XBanner xBanner = holder.getView(R.id.xgloxBanner);
        // An empty block list hides the carousel and skips all setup, which also means index 1
        // below always exists.
        if (blockList.size() == 0) {
            xBanner.setVisibility(View.GONE);
            return;
        }
        xBanner.setVisibility(View.VISIBLE);
        // When an ad config exists for slot "5", a placeholder bean marked as an ad goes in at
        // index 1, so it shows as the second page. For example [A, B] becomes [A, ad, B], and [A]
        // becomes [A, ad]. The item's own list is changed, not a copy made here.
        if (FunUtils.INSTANCE.getAdBean("5") != null) {
            XgloBlockBean xgloBlockBean = new XgloBlockBean();
            xgloBlockBean.setFeedAd(true);
            blockList.add(1, xgloBlockBean);
        }
        // Autoplay needs more than one page; a lone page with no ad slot stays still.
        xBanner.setAutoPlayAble(blockList.size() > 1);
        xBanner.setBannerData(R.layout.xglo_item_banner_item, blockList);
        // Reads the bean at the tapped position from the same list given to the banner, ad slot
        // included, and passes its jump type, block id and url to FunUtils.jumpTo.
        xBanner.setOnItemClickListener((xBanner1, model, view, position) -> {
            int type = blockList.get(position).getJump_id();
            int data_id = blockList.get(position).getBlock_id();
            String url = blockList.get(position).getJump_url();
            FunUtils.INSTANCE.jumpTo(xgloactivity, type, data_id, url);
        });
        // Called for each page: ad placeholders get a feed ad in their container, and normal pages
        // get their picture and description.
        xBanner.loadImage((banner, model, view, position) -> {
            XgloBlockBean xgloBlockBean = (XgloBlockBean) model;
            if (xgloBlockBean.getFeedAd()) {
                loadFeedAd(view.findViewById(R.id.xglolayout_adcontainer));
            } else {
                ImageView xglobannerIv = view.findViewById(R.id.xglobannerIv);
                ImgLoader.INSTANCE.loadBanner(xglobannerIv, xgloBlockBean.getBlock_pic());
                TextView textView = view.findViewById(R.id.xglotvTitle);
                textView.setText(xgloBlockBean.getDesc());
            }
        });
    }

    /**
     * Fills the container with a feed ad for slot "5" and retries once after a failed load. Trace
     * from 0: the first call sets the count to 1 and fails, the retry sets it to 2 and fails, and
     * the next retry returns at the guard. So there are at most two tries per run of failures.
     */
    void loadFeedAd(RelativeLayout xglolayout_adcontainer) {
        if (feedAdCount >= 2) return;
        // Fetched again here with the three-argument getAdBean; the sdk id of the result picks
        // which ad manager will load the view.
        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("5", "", false);
        if (adBean != null) {
            // Counted before the load starts, so a retry made from a failure callback sees the
            // higher count.
            feedAdCount++;
            String sdk_id = String.valueOf(adBean.getSdk_id());
            if (sdk_id.equals(Constant.INSTANCE.OsetSdk)) {
                AdManagerOpenSet.INSTANCE.loadAdView(xgloactivity, adBean, "5", (success, view) -> {
                    // The container is cleared on success and failure alike, before the new view
                    // is added or the retry starts.
                    xglolayout_adcontainer.removeAllViews();
                    if (success) {
                        feedAdCount = 0;
                        xglolayout_adcontainer.addView(view);
                        MLog.e("================>>>> loadFeedAd OpenSet");
                    } else {
                        loadFeedAd(xglolayout_adcontainer);
                    }
                });
            } else if (sdk_id.equals(Constant.INSTANCE.Beizi)) {
                AdManagerBeizi.INSTANCE.loadAdView(xgloactivity, adBean, "5", (success, view) -> {
                    xglolayout_adcontainer.removeAllViews();
                    if (success) {
                        feedAdCount = 0;
                        xglolayout_adcontainer.addView(view);
                        MLog.e("================>>>> loadFeedAd OpenSet");
                    } else {
                        loadFeedAd(xglolayout_adcontainer);
                    }
                });
            } else if (sdk_id.equals((Constant.INSTANCE.Beizijuhe))) {
                AdManagerBeiziJuHe.INSTANCE.loadAdView(xgloactivity, adBean, "5", (success, view) -> {
                    xglolayout_adcontainer.removeAllViews();
                    if (success) {
                        feedAdCount = 0;
                        xglolayout_adcontainer.addView(view);
                        MLog.e("================>>>> loadFeedAd OpenSet");
                    } else {
                        loadFeedAd(xglolayout_adcontainer);
                    }
                });
            } else if (sdk_id.equals(Constant.INSTANCE.TaoDou)) {
                // Unlike the other three branches, this one loads against
                // ActivityUtils.getTopActivity() rather than the stored activity.
                AdManagerTD.INSTANCE.loadAdView(ActivityUtils.getTopActivity(), adBean, "5", (success, view) -> {
                    xglolayout_adcontainer.removeAllViews();
                    if (success) {
                        feedAdCount = 0;
                        xglolayout_adcontainer.addView(view);
                    } else {
                        loadFeedAd(xglolayout_adcontainer);
                    }
                });
            }
        }
    }

    /**
     * Fills the three fixed history slots from entries 0, 1 and 2, so the history list must hold
     * at least three entries or get() throws.
     */
    private void xglosetVideoHistory(BaseViewHolder holder, XgloHomeResultEntity item) {
        List<XgloVideoLookHistoryEntry> videos = item.getHistoryVideos();
        {
            XgloVideoLookHistoryEntry info = videos.get(0);
            // Video type 1 shows the watched time formatted by XgloTimeUtil from the content
            // position; other types show the episode, with the zero-based current index plus one.
            // For example, a current of 4 shows episode 5.
            if (info.getVideoType() == 1) {
                holder.setText(R.id.tvDes, "已看" + XgloTimeUtil.generateTime(info.getContentPosition()));
            } else {
                holder.setText(R.id.tvDes, "看至" + (info.getCurrent()+1) + "集");
            }
            holder.setText(R.id.tvTitle, info.getName());

            holder.getView(R.id.layoutVideo).setOnClickListener(v -> {
                goToDetail(info.getId());
            });
            ImageView ivCover = holder.getView(R.id.ivCover);
            ImgLoader.INSTANCE.loadBookCover(ivCover, info.getCoverUrl(), 0,true);
        }
        {
            XgloVideoLookHistoryEntry info = videos.get(1);
            if (info.getVideoType() == 1) {
                holder.setText(R.id.tvDes2, "已看" + XgloTimeUtil.generateTime(info.getContentPosition()));
            } else {
                holder.setText(R.id.tvDes2, "看至" + (info.getCurrent()+1) + "集");
            }
            holder.setText(R.id.tvTitle2, info.getName());

            holder.getView(R.id.layoutVideo2).setOnClickListener(v -> {
                goToDetail(info.getId());
            });
            ImageView ivCover = holder.getView(R.id.ivCover2);
            ImgLoader.INSTANCE.loadBookCover(ivCover, info.getCoverUrl(), 0,true);
        }
        {
            XgloVideoLookHistoryEntry info = videos.get(2);
            if (info.getVideoType() == 1) {
                holder.setText(R.id.tvDes3, "已看" + XgloTimeUtil.generateTime(info.getContentPosition()));
            } else {
                holder.setText(R.id.tvDes3, "看至" + (info.getCurrent()+1) + "集");
            }
            holder.setText(R.id.tvTitle3, info.getName());

            holder.getView(R.id.layoutVideo3).setOnClickListener(v -> {
                goToDetail(info.getId());
            });
            ImageView ivCover = holder.getView(R.id.ivCover3);
            ImgLoader.INSTANCE.loadBookCover(ivCover, info.getCoverUrl(), 0,true);
        }
        // The "more" area opens the full history screen directly, without the fast-click guard
        // that video taps go through.
        holder.getView(R.id.layoutMore).setOnClickListener(v -> {
            xgloactivity.startActivity(new Intent(xgloactivity, HistoryActivity.class));
        });
    }

    /**
     * Every video tap in this adapter and its inner adapters comes through here, so a fast second
     * tap is dropped instead of opening the detail screen twice.
     */
    void goToDetail(int id) {
        if (!XgloAppUtils.isFastClick()) {
            XgloDetailActivity.invoke(xgloactivity, id);
        }
    }

    /**
     * Single-video card: the wide slide picture fills the cover and the portrait picture fills the
     * small cover; the tap uses vod_id.
     */
    private void xglosetVideoOne(BaseViewHolder holder, XgloHomeResultEntity item) {
        XgloVideosEntity videos = item.getVideo();
        holder.setText(R.id.xglotvTitle, videos.getTitle());
        holder.setText(R.id.xglotvIntro, videos.getIntro());
        holder.setText(R.id.xglotvDes, FunUtils.INSTANCE.getDesName(videos));
        holder.setText(R.id.xglotvPid, FunUtils.INSTANCE.getTypePidName(videos.getType_pid()));
        setVideoMark(holder.getView(R.id.xglotvTags), videos.getMark());
        holder.getView(R.id.xglolayoutVideo).setOnClickListener(v -> {
            goToDetail(videos.getVod_id());
        });

        ImgLoader.INSTANCE.loadBanner(holder.getView(R.id.xgloivCover), videos.getPic_slide());
        ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover1), videos.getPic());
    }

    /**
     * Same binding as xglosetVideoOne, but the title and intro go to the tvTitle and tvIntro ids
     * of the other layout.
     */
    private void xglosetVideoOne2(BaseViewHolder holder, XgloHomeResultEntity item) {
        XgloVideosEntity videos = item.getVideo();
        holder.setText(R.id.tvTitle, videos.getTitle());
        holder.setText(R.id.tvIntro, videos.getIntro());
        holder.setText(R.id.xglotvDes, FunUtils.INSTANCE.getDesName(videos));
        holder.setText(R.id.xglotvPid, FunUtils.INSTANCE.getTypePidName(videos.getType_pid()));
        setVideoMark(holder.getView(R.id.xglotvTags), videos.getMark());
        holder.getView(R.id.xglolayoutVideo).setOnClickListener(v -> {
            goToDetail(videos.getVod_id());
        });
        ImgLoader.INSTANCE.loadBanner(holder.getView(R.id.xgloivCover), videos.getPic_slide());
        ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover1), videos.getPic());

    }

    /**
     * Needs at least two videos in getVideos(). The plain two type loads pic_slide for both
     * covers; the big type loads pic, with the first cover loaded as a horizontal image and the
     * second as a book cover.
     */
    private void xglosetVideoTwo(BaseViewHolder holder, XgloHomeResultEntity item) {
        {
            XgloVideosEntity videos = item.getVideos().get(0);
            holder.setText(R.id.xglotvTitle, videos.getTitle());
            holder.setText(R.id.xglotvDes, FunUtils.INSTANCE.getDesName(videos));
            setVideoMark(holder.getView(R.id.xglotvTags), videos.getMark());
            holder.getView(R.id.xglolayoutVideo).setOnClickListener(v -> {
                goToDetail(videos.getVod_id());
            });
            if (item.getItemType() == XgloHomeResultEntity.Companion.getItem_video_two()) {
                ImgLoader.INSTANCE.loadImgHori(holder.getView(R.id.xgloivCover), videos.getPic_slide());
            } else {
                ImgLoader.INSTANCE.loadImgHori(holder.getView(R.id.xgloivCover), videos.getPic());
            }
        }
        {
            XgloVideosEntity videos = item.getVideos().get(1);
            holder.setText(R.id.xglotvTitle2, videos.getTitle());
            holder.setText(R.id.xglotvDes2, FunUtils.INSTANCE.getDesName(videos));
            setVideoMark(holder.getView(R.id.xglotvTags2), videos.getMark());
            holder.getView(R.id.xglolayoutVideo2).setOnClickListener(v -> {
                goToDetail(videos.getVod_id());
            });
            if (item.getItemType() == XgloHomeResultEntity.Companion.getItem_video_two()) {
                ImgLoader.INSTANCE.loadImgHori(holder.getView(R.id.xgloivCover2), videos.getPic_slide());
            } else {
                ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover2), videos.getPic());
            }
        }
    }

    /**
     * Needs at least three videos; all three slots use the portrait picture and the same text and
     * mark binding.
     */
    private void xglosetVideoThree(BaseViewHolder holder, XgloHomeResultEntity item) {
        {
            XgloVideosEntity videos = item.getVideos().get(0);
            holder.setText(R.id.xglotvTitle, videos.getTitle());
            holder.setText(R.id.xglotvDes, FunUtils.INSTANCE.getDesName(videos));
            setVideoMark(holder.getView(R.id.xglotvTags), videos.getMark());
            holder.getView(R.id.xglolayoutVideo).setOnClickListener(v -> {
                goToDetail(videos.getVod_id());
            });
            ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover), videos.getPic());
        }
        {
            XgloVideosEntity videos = item.getVideos().get(1);
            holder.setText(R.id.xglotvTitle2, videos.getTitle());
            holder.setText(R.id.xglotvDes2, FunUtils.INSTANCE.getDesName(videos));
            setVideoMark(holder.getView(R.id.xglotvTags2), videos.getMark());
            holder.getView(R.id.xglolayoutVideo2).setOnClickListener(v -> {
                goToDetail(videos.getVod_id());
            });
            ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover2), videos.getPic());
        }
        {
            XgloVideosEntity videos = item.getVideos().get(2);
            holder.setText(R.id.xglotvTitle3, videos.getTitle());
            holder.setText(R.id.xglotvDes3, FunUtils.INSTANCE.getDesName(videos));
            setVideoMark(holder.getView(R.id.xglotvTags3), videos.getMark());
            holder.getView(R.id.xglolayoutVideo3).setOnClickListener(v -> {
                goToDetail(videos.getVod_id());
            });
            ImgLoader.INSTANCE.loadBookCover(holder.getView(R.id.xgloivCover3), videos.getPic());
        }

    }

    /**
     * An empty or null mark hides the tag. Otherwise the checks run in order, so a mark holding
     * both 热 and 新 gets the first style.
     */
    private void setVideoMark(TextView tags, String mark) {
        if (!TextUtils.isEmpty(mark)) {
            tags.setVisibility(View.VISIBLE);
            tags.setText(mark);
            if (mark.contains("热")) {
                tags.setBackgroundResource(R.drawable.xglo_shape_video_tag_1);
                tags.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (mark.contains("新")) {
                tags.setBackgroundResource(R.drawable.xglo_shape_video_tag_2);
                tags.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                tags.setBackgroundResource(R.drawable.xglo_shape_video_tag_3);
                // Any other mark text gets the third background with a custom text color instead
                // of white.
                tags.setTextColor(ContextCompat.getColor(mContext, R.color._846643));
            }
        }else {
            tags.setVisibility(View.GONE);
        }
    }

    private void xglosetBookHotSearch(BaseViewHolder holder, XgloHomeResultEntity item) {
        // Runs only on the first bind, so the tab and list adapters made below stay bound to this
        // holder's views.
        if (isHotSearchLoaded) return;
        isHotSearchLoaded = true;
        // A mutable holder for the selected tab that the click lambda can change; it starts at 0
        // to match the tab checked just below.
        AtomicInteger tabPosition = new AtomicInteger();
        List<XgloBlockBean> blockList = item.getBlockList();
        // Needs a non-empty block list; the first tab is marked checked before the tab list is
        // first drawn.
        blockList.get(0).setChecked(true);

        RankTabAdapter rankTabAdapter = new RankTabAdapter();
        HotSearchAdapter hotSearchAdapter = new HotSearchAdapter();

        RecyclerView rvRankTab = holder.getView(R.id.rvRankTab);
        rvRankTab.setLayoutManager(new LinearLayoutManager(xgloactivity, LinearLayoutManager.HORIZONTAL, false));
        rankTabAdapter.bindToRecyclerView(rvRankTab);
        rankTabAdapter.replaceData(blockList);
        // Clears the checked flag on every tab bean, checks the tapped one, redraws the tabs, then
        // swaps the hot list to that tab's videos.
        rankTabAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (XgloBlockBean module : blockList) {
                module.setChecked(false);
            }
            blockList.get(position).setChecked(true);
            tabPosition.set(position);
            rankTabAdapter.notifyDataSetChanged();
            hotSearchAdapter.replaceData(blockList.get(position).getVod_list());
        });

        RecyclerView rvHotSearch = holder.getView(R.id.rvHotSearch);
        rvHotSearch.setLayoutManager(new LinearLayoutManager(xgloactivity, LinearLayoutManager.HORIZONTAL, false));
        hotSearchAdapter.bindToRecyclerView(rvHotSearch);
        hotSearchAdapter.replaceData(blockList.get(tabPosition.get()).getVod_list());
        // Here the detail id comes from getId(), while the row's own layoutVideo listener in
        // HotSearchAdapter uses getVod_id().
        hotSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            goToDetail(((XgloVideosEntity) adapter.getItem(position)).getId());
        });
    }

    /**
     * Horizontal tab strip; each tab's checked state drives both the CheckedTextView state and the
     * fake-bold text.
     */
    class RankTabAdapter extends BaseQuickAdapter<XgloBlockBean, BaseViewHolder> {
        public RankTabAdapter() {
            super(R.layout.xglo_it_home_hot_rank);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloBlockBean item) {
            CheckedTextView tvRankTab = helper.getView(R.id.tvRankTab);
            tvRankTab.setText(item.getBlock_name());
            tvRankTab.setChecked(item.getChecked());
            tvRankTab.getPaint().setFakeBoldText(item.getChecked());
        }
    }

    /**
     * Ranked video cards for the selected tab, using the same layout resource as the tabs.
     */
    class HotSearchAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        public HotSearchAdapter() {
            super(R.layout.xglo_it_home_hot_rank);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideosEntity item) {
            View layoutMore = helper.getView(R.id.layoutMore);
            // Only the row at adapter position 9, the tenth item, shows the "more" view, which
            // asks for the rank tab just like the title tip.
            if (helper.getAdapterPosition() == 9) {
                layoutMore.setVisibility(View.VISIBLE);
                layoutMore.setOnClickListener(v -> {
                    //切换tab
                    EventBus.getDefault().post(new XgloHomeTabEvent(XgloHomeTabEvent.Companion.getTAB_RANK()));
                });
            } else {
                layoutMore.setVisibility(View.GONE);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, FunUtils.INSTANCE.getDesName(item));
            helper.getView(R.id.layoutVideo).setOnClickListener(v -> {
                goToDetail(item.getVod_id());
            });
            ImgLoader.INSTANCE.loadBookCover(helper.getView(R.id.ivCover), item.getPic());
            TextView tvTags = helper.getView(R.id.tvTags);
            // The rank badge shows the one-based position. The first three get their own gradient
            // backgrounds, and later ones are INVISIBLE rather than GONE, so the space stays in
            // the layout.
            tvTags.setText(String.valueOf(helper.getAdapterPosition() + 1));
            if (helper.getAdapterPosition() == 0) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_1);
            } else if (helper.getAdapterPosition() == 1) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_2);
            } else if (helper.getAdapterPosition() == 2) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_3);
            } else {
                tvTags.setVisibility(View.INVISIBLE);
            }
        }
    }

}
