/*
 * Shows one channel's ranked video list in a paged, pull-to-refresh list, and opens a video's
 * detail screen on tap. The tab arguments set in newInstance are read in lazyLoad. The first tab
 * fetches at once, while other tabs wait until setUserVisibleHint reports them visible. Every
 * fetch goes through apiVideoList, which posts a paged request for the channel, replaces or
 * appends rows in ItemAdapter, advances curPage and turns off load-more on a short page. When a
 * request ends, the refresh and load-more indicators close and the host activity's dialog is
 * hidden; a failure on an empty list shows a retry view.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.peltedor.MainActivity;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.BlockApi;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.ButtonClickUtils;
import com.other.ImgLoader;
import com.other.MLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

public class XgloRankNewItemFg extends LazyLoadFragment {
    private ItemAdapter itemAdp = null;
    private View showRetryLayout;
    /**
     * Tab position from the arguments. It stays 0 until lazyLoad copies it, and 0 marks the tab
     * that loads immediately.
     */
    int itemFgIndex = 0;
    String channelName = "";
    int channelId = 0;
    /**
     * Next page to request, 1-based. A refresh resets it to 1, and only a successful response
     * advances it.
     */
    private int curPage = 1;

    /**
     * Packs the tab position, channel id and name into the arguments; lazyLoad reads them back
     * under the same keys.
     */
    public static XgloRankNewItemFg newInstance(int position, int channelId, String name) {
        XgloRankNewItemFg fragment = new XgloRankNewItemFg();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("channel_id", channelId);
        bundle.putString("channel_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.xglo_fg_home_item;
    }

    SmartRefreshLayout srlayout;

    @Override
    public void initView() {
        RecyclerView recyclerView = view.findViewById(R.id.xglorecyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemAdp = new ItemAdapter();
        itemAdp.bindToRecyclerView(recyclerView);
        // The fast-click guard drops repeated taps, so a double tap opens the detail screen once,
        // keyed by the row's vod_id.
        itemAdp.setOnItemClickListener((adapter, view, position) -> {
            if (!ButtonClickUtils.isFastClick()) {
                XgloVideosEntity entity = (XgloVideosEntity) adapter.getItem(position);
                XgloDetailActivity.invoke(getActivity(), entity.getVod_id());
            }
        });
        srlayout = view.findViewById(R.id.xglosrlayout);
        srlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 and re-enables load-more, which an earlier
                // short page may have turned off.
                apiVideoList(true);
                srlayout.setEnableLoadMore(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                apiVideoList(false);
            }
        });
        srlayout.setEnableLoadMore(true);

        // Inflated without a parent because the adapter takes it as its empty view only when a
        // request fails on an empty list.
        showRetryLayout = LayoutInflater.from(getActivity()).inflate(R.layout.xglo_vw_no_net, null);
        showRetryLayout.findViewById(R.id.xglotvbutton).setOnClickListener(v-> {
            // Connectivity is checked before retrying, so a retry without network only shows a
            // toast and sends no request.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong("网络不可用，请检查网络");
            } else {
                apiVideoList(true);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tabs other than the first load here the first time they become visible. itemFgIndex is
        // still 0 before lazyLoad runs, so a visibility change before that fetches nothing. isLoad
        // is set before the call so later visibility changes don't fetch again.
        if (isVisibleToUser && !isLoad) {
            if (itemFgIndex != 0) {
                isLoad = true;
                apiVideoList(true);
            }
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        Bundle bundle = getArguments();
        itemFgIndex = bundle.getInt("position");
        channelId = bundle.getInt("channel_id");
        channelName = bundle.getString("channel_name");

        // The first tab loads now with curPage still at 1, so passing false simply appends to the
        // empty list. Other tabs clear isLoad so that setUserVisibleHint fetches them when they
        // are shown.
        if (itemFgIndex == 0) {
            apiVideoList(false);
        } else {
            isLoad = false;
        }
    }


    /**
     * isRefresh both resets curPage to 1 and decides whether the results replace or append rows.
     */
    private void apiVideoList(boolean isRefresh) {
        if (isRefresh) {
            curPage = 1;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showDialog();
        }
        MLog.e("==========>>>> $isRefresh $itemFgIndex  $channelName $channelId curPage $curPage");
        MainActivity mainActivity = (MainActivity) getActivity();
        // Page size is fixed at 10 here and must match the rdata.size() check in onHttpSuccess.
        EasyHttp.post(mainActivity)
                .api(new BlockApi().setParams(channelId, curPage, 10))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>(mainActivity) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloVideosEntity>> result) {
                        if (result.isRequestSuccess()) {
                            List<XgloVideosEntity> rdata = result.getResult();
                            if (isRefresh) {
                                itemAdp.replaceData(rdata);
                            } else {
                                itemAdp.addData(rdata);
                            }
                            // a page shorter than the requested size means there is nothing more to load
                            if (rdata.size() < 10) {
                                srlayout.setEnableLoadMore(false);
                            }
                            // Example: page 1 returns 10 rows, so curPage becomes 2; page 2
                            // returns 7 rows, load-more is turned off and curPage becomes 3.
                            curPage++;
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        finishLoading();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideDialog();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable t) {
                        super.onHttpFail(t);
                        // Existing rows are kept on failure; the retry view only fills an empty
                        // list.
                        if (itemAdp.getData().size() == 0) {
                            itemAdp.replaceData(new ArrayList<XgloVideosEntity>());
                            itemAdp.setEmptyView(showRetryLayout);
                        }
                    }
                });
    }

    /**
     * srlayout is only assigned in initView, hence the null check before closing both indicators.
     */
    private void finishLoading(){
        if (srlayout!=null){
            srlayout.finishRefresh();
            srlayout.finishLoadMore();
        }
    }

    /**
     * Binds each XgloVideosEntity to a rank row: cover, optional tag badge, score or episode text,
     * rank number and metadata lines.
     */
    class ItemAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.xglo_it_rank);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideosEntity item) {
            ImgLoader.INSTANCE.loadBookCover(helper.getView(R.id.ivImg),
                    item.getPic());

            TextView tvTags = helper.getView(R.id.tvTags);
            // The badge style depends on the mark text. A mark containing 热 gets tag shape 1, one
            // containing 新 gets shape 2, and any other mark gets shape 3 with a darker text color.
            // 热 is tested first, so a mark with both characters gets shape 1. An empty mark hides
            // the badge.
            if (!TextUtils.isEmpty(item.getMark())) {
                String tag = item.getMark();
                tvTags.setVisibility(View.VISIBLE);
                int textColor;
                int bg;
                if (tag.contains("热")) {
                    textColor = ContextCompat.getColor(BaseApp.getInstance(), R.color.white);
                    bg = R.drawable.xglo_shape_video_tag_1;
                } else if (tag.contains("新")) {
                    textColor = ContextCompat.getColor(BaseApp.getInstance(), R.color.white);
                    bg = R.drawable.xglo_shape_video_tag_2;
                } else {
                    textColor = ContextCompat.getColor(BaseApp.getInstance(), R.color._846643);
                    bg = R.drawable.xglo_shape_video_tag_3;
                }
                tvTags.setBackgroundResource(bg);
                tvTags.setTextColor(textColor);
                tvTags.setText(tag);
            } else {
                tvTags.setVisibility(View.GONE);
            }

            // Movies (type_pid 1) show a score and hide the episode text; every other type does
            // the reverse.
            helper.setVisible(R.id.tvScore, item.getType_pid() == 1);
            helper.setVisible(R.id.tvNum, item.getType_pid() != 1);
            String tvNumT = "";
            if (item.getType_pid() == 1) {
                // A score of exactly "0.0" is shown blank.
                if (Objects.equals(item.getScore(), "0.0")) {
                    helper.setText(R.id.tvScore, "");
                } else {
                    helper.setText(R.id.tvScore, item.getScore());
                }
            } else {
                // Types 2 and 4 show a finished series as the total plus 集全 (total 24 gives
                // "24集全") and an ongoing one as 更新至, the serial, then 集. Other non-movie types
                // show collection_new_title.
                if (item.getType_pid() == 2 || item.getType_pid() == 4) {
                    if (item.getVod_isend()==1){
                        tvNumT = item.getTotal()+"集全";
                    }else{
                        tvNumT = "更新至" + item.getSerial() + "集";
                    }
                } else {
                    tvNumT = item.getCollection_new_title();
                }
            }

            helper.setText(R.id.tvNum, tvNumT);

            TextView tvSort = helper.getView(R.id.tvSort);
            // Rank text is the adapter position plus 1, so position 0 shows "1.". The first three
            // ranks get their own colors and the rest share a common color.
            if (helper.getAdapterPosition() == 0) {
                tvSort.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color._D63888));
            } else if (helper.getAdapterPosition() == 1) {
                tvSort.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color._5756F3));
            } else if (helper.getAdapterPosition() == 2) {
                tvSort.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color._846643));
            } else {
                tvSort.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.common_h0));
            }
            tvSort.setText(helper.getAdapterPosition() + 1 + ".");

            helper.setText(R.id.tvName, item.getTitle());
            helper.setText(R.id.tvYear, item.getYear());

            String tvTypeT = "";
            // Type ids 1 to 4 map to fixed labels; any other id leaves the type text empty.
            if (item.getType_pid() == 1) {
                tvTypeT = "电影";
            } else if (item.getType_pid() == 2) {
                tvTypeT = "电视剧";
            } else if (item.getType_pid() == 3) {
                tvTypeT = "综艺";
            } else if (item.getType_pid() == 4) {
                tvTypeT = "动漫";
            }
            helper.setText(R.id.tvType, tvTypeT);

            helper.setText(R.id.tvArea, item.getArea());
            // Director and actor text get fixed label prefixes.
            helper.setText(R.id.tvDirector, "导演：" + item.getDirector());
            helper.setText(R.id.tvActor, "主演：" + item.getActor());
        }
    }

}
