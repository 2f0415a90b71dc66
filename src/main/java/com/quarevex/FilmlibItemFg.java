/*
 * Shows one film-library page: it fetches the channel list, shows it as a horizontal row, and for
 * the selected channel builds four filter rows (category, area, year, sort) plus a three-column
 * result grid that pages with pull-to-refresh and load-more. apiFilmlib feeds
 * xgloinitChannelTitle, which calls xgloinitCates to set the filter defaults, then resetParams to
 * copy them into the live filter fields, then apiCateSearchResult to request results. Each chip or
 * channel tap updates those shared fields and calls apiCateSearchResult(true). While a reset
 * request is in flight, the xgloisRefresh flag blocks such taps, and a request sequence counter
 * drops replies that a newer request has overtaken.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.FilmlibApi;
import com.http.api.FilmlibResultApi;
import com.http.apibean.XgloChannnelFilterEntry;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AppBarStateChangeListener;
import com.other.FunUtils;
import com.other.ImgLoader;
import com.other.XgloAppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FilmlibItemFg extends BaseFg implements View.OnClickListener {

    AppBarLayout appbarLayout;
    TextView tvbarTitle;
    RelativeLayout rlTitle;
    RelativeLayout rlLoadError;//点击重新加载
    RelativeLayout rlLoading;//加载中
    RelativeLayout rlEmpty;//没有找到数据
    LinearLayout llTop;
    ImageView ivLoading;
    /**
     * Channel row; it gets a new ChannelAdapter each time the channel list loads.
     */
    RecyclerView rvChannel;
    /**
     * rvType, rvArea, rvYear and rvSort hold the four filter chip rows, and rvResult is the paged
     * result grid.
     */
    RecyclerView rvType, rvArea, rvYear, rvSort, rvResult;
    SmartRefreshLayout refreshLayout;

    ResultAdapter resultAdapter;

    /**
     * Channel list from the last successful channel request; the channel click listener also marks
     * its selection on these same objects.
     */
    List<XgloChannnelFilterEntry> entryList;
    /**
     * Filter-row adapters, each created once by xgloinitCates and then only given new data.
     */
    CommonAdapter typeAdapter, areaAdapter, yearAdapter, sortAdapter;

    /**
     * Next page to request. A reset request sets it back to 1, and every successful reply, empty
     * or not, adds one.
     */
    private int xglocurPage = 1;
    /**
     * Incremented once per result request; each callback compares its captured value with this to
     * tell whether a newer request has started since.
     */
    private int xgloreqSeq = 0;
    public int xglovideoType = 1;//(1电影,2电视剧,3综艺,4动漫)
    /**
     * The four live filter values sent with every result request; "" means no restriction, as
     * xglofilterValue produces for "全部".
     */
    public String xglocategery = "";
    public String xgloarea = "";
    public String xgloyear = "";
    public String xglosortType = "";

    //获取一级分类及分类筛选时 默认值
    public String xglodefaultCategery = "";
    public String xglodefaultArea = "";
    public String xglodefaultYear = "";
    public String xglodefaultSortType = "";

    //控制刷新
    public boolean xgloisRefresh = true;


    /**
     * Puts the int under the "resourceType" key of the arguments bundle.
     */
    public static FilmlibItemFg newInstance(int resourceType) {
        FilmlibItemFg fg = new FilmlibItemFg();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType", resourceType);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initData wires listeners onto the views it looks up.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        appbarLayout = view.findViewById(R.id.appbarLayout);
        tvbarTitle = view.findViewById(R.id.tvbarTitle);
        rlTitle = view.findViewById(R.id.rlTitle);
        rlTitle.setOnClickListener(this);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoading = view.findViewById(R.id.rlLoading);
        rlEmpty = view.findViewById(R.id.rlEmpty);
        llTop = view.findViewById(R.id.llTop);
        ivLoading = view.findViewById(R.id.ivLoading);

        rvChannel = view.findViewById(R.id.rvChannel);
        rvType = view.findViewById(R.id.rvType);
        rvArea = view.findViewById(R.id.rvArea);
        rvYear = view.findViewById(R.id.rvYear);
        rvSort = view.findViewById(R.id.rvSort);
        rvResult = view.findViewById(R.id.rvResult);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        view.findViewById(R.id.btRetry).setOnClickListener(this);
    }


    /**
     * Sets up the collapsing header, the result grid and refresh handling, starts the loading
     * animation, then requests the channel list, which drives everything after it.
     */
    public void initData() {
        appbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded and intermediate states show the full filter header (llTop). Only a
                // fully collapsed bar swaps in the compact title row, which is labelled with the
                // current channel's title.
                if (state == State.EXPANDED) {
                    tvbarTitle.setText("");
                    rlTitle.setVisibility(View.GONE);
                    llTop.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    tvbarTitle.setText(xgloinitTitle());
                    rlTitle.setVisibility(View.VISIBLE);
                    llTop.setVisibility(View.GONE);
                } else {
                    tvbarTitle.setText("");
                    rlTitle.setVisibility(View.GONE);
                    llTop.setVisibility(View.VISIBLE);
                }
            }
        });

        resultAdapter = new ResultAdapter();
        // Three-column grid; page 1 replaces its data and later pages append.
        rvResult.setLayoutManager(new GridLayoutManager(getContext(), 3));
        resultAdapter.bindToRecyclerView(rvResult);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped item from the adapter's current data, so positions stay right
                // after pages are appended.
                XgloVideosEntity entity = (XgloVideosEntity) adapter.getData().get(position);
                // The fast-click guard keeps a double tap from opening the detail screen twice;
                // the detail screen receives only the video id.
                if (!XgloAppUtils.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", entity.getVod_id());
                    startActivity(XgloDetailActivity.class, bundle);
                }
            }
        });

        initRefresh();
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);
        apiFilmlib();
    }


    /**
     * Maps xglovideoType to the collapsed-bar title: 1 to 4 each get a label, and any other
     * type_pid from a channel gives "".
     */
    public String xgloinitTitle() {
        String xglotitle = "";
        if (xglovideoType == 1) {
            xglotitle = "电影";
        } else if (xglovideoType == 2) {
            xglotitle = "电视剧";
        } else if (xglovideoType == 3) {
            xglotitle = "综艺";
        } else if (xglovideoType == 4) {
            xglotitle = "动漫";
        }
        return xglotitle;
    }


    /**
     * Pull-down always requests page 1 again with the current filters, and load-more requests the
     * page in xglocurPage.
     */
    private void initRefresh() {
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                apiCateSearchResult(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                apiCateSearchResult(true);
            }
        });
        // These single listeners route to the same calls as the combined listener above, so a pull
        // or a load-more behaves the same whichever registration the layout keeps.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                apiCateSearchResult(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                apiCateSearchResult(false);
            }
        });
    }


    /**
     * Tapping the collapsed title row re-expands the app bar so the filters show again. The retry
     * button starts over from the channel request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTitle:
                appbarLayout.setExpanded(true);
                break;

            case R.id.btRetry:
                // With no connection, the retry only shows a toast and leaves the error overlay in
                // place.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong("网络不可用，请检查网络");
                    return;
                }

                if (!XgloAppUtils.isFastClick()) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    // Resetting here puts back the previous channel's defaults. The reload then
                    // replaces them through xgloinitChannelTitle once the channel list arrives.
                    resetParams();
                    apiFilmlib();
                }
                break;
        }
    }


    /**
     * 获取频道分类
     */
    public void apiFilmlib() {
        // The overlays change only on a server-confirmed success or on a transport failure. A
        // reply that the server flags as unsuccessful leaves them as they were.
        EasyHttp.post(this)
                .api(new FilmlibApi())
                .request(new HttpCallbackProxy<HttpData<List<XgloChannnelFilterEntry>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloChannnelFilterEntry>> result) {
                        if (result.isRequestSuccess()) {
                            rlLoadError.setVisibility(View.GONE);
                            rlLoading.setVisibility(View.GONE);
                            // The list is kept in a field because the channel click listener reads
                            // and marks it long after this callback.
                            entryList = result.getResult();
                            xgloinitChannelTitle();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        rlLoadError.setVisibility(View.VISIBLE);
                        rlLoading.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Does nothing for a null or empty list, so the filter rows and grid stay unbuilt. Otherwise
     * it shows the channels, selects the first one and loads its results.
     */
    public void xgloinitChannelTitle() {
        if (entryList != null && entryList.size() > 0) {
            ChannelAdapter channelAdapter = new ChannelAdapter();
            rvChannel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            channelAdapter.bindToRecyclerView(rvChannel);

            // The first channel starts checked to match the selection loaded at the end of this
            // method.
            entryList.get(0).setIschecked(true);
            channelAdapter.replaceData(entryList);
            channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // xgloisRefresh is set by every reset request and cleared only when a reset
                    // reply succeeds. Taps are ignored meanwhile, so a second channel switch
                    // cannot race the first.
                    if (xgloisRefresh) {
                        return;
                    }

                    // Single selection: only the tapped channel stays checked. Tapping the channel
                    // that is already checked returns before any request is sent.
                    for (int i = 0; i < entryList.size(); i++) {
                        if (position == i) {
                            if (entryList.get(i).isIschecked()) {
                                return;
                            }

                            entryList.get(i).setIschecked(true);
                        } else {
                            entryList.get(i).setIschecked(false);
                        }
                    }

                    channelAdapter.notifyDataSetChanged();
                    XgloChannnelFilterEntry model = entryList.get(position);
                    // The channel's type_pid becomes the type sent with result requests and picks
                    // the collapsed title.
                    xglovideoType = model.getType_pid();
                    // The order matters: xgloinitCates sets the new defaults, and resetParams then
                    // copies them into the live filters. Swapping the two calls would send the
                    // previous channel's defaults.
                    xgloinitCates(model);
                    resetParams();
                    rlEmpty.setVisibility(View.GONE);
                    // Clears the "no more data" footer left by the previous channel so that
                    // load-more works again.
                    refreshLayout.setNoMoreData(false);
                    apiCateSearchResult(true);
                }
            });

            // Same setup as a tap, applied to the first channel when the list first arrives.
            XgloChannnelFilterEntry model = entryList.get(0);
            xglovideoType = model.getType_pid();
            xgloinitCates(model);
            resetParams();
            apiCateSearchResult(true);
        }
    }


    /**
     * Builds the four filter rows from the channel's comma-separated lists. For example,
     * "全部,动作,喜剧" gives three chips, with "全部" checked and stored as the default "", as its
     * chip sends it. If a list is empty, that row keeps its earlier data and default. Each adapter
     * and its click listener is created only once; later channels only replace its data.
     */
    private void xgloinitCates(XgloChannnelFilterEntry model) {
        if (!TextUtils.isEmpty(model.getCate())) {
            List<String> cate = Arrays.asList(model.getCate().split(","));
            // Taken from the first entry because that chip starts checked.
            xglodefaultCategery = xglofilterValue(cate.get(0));//默认值

            List<CommonBean> beanList = new ArrayList<>();
            for (int i = 0; i < cate.size(); i++) {
                if (i == 0) {
                    beanList.add(new CommonBean(cate.get(i), true));
                } else {
                    beanList.add(new CommonBean(cate.get(i), false));
                }
            }
            // Only the first channel creates the adapter and listener. The listener reads
            // adapter.getData() at tap time, so it always sees the chips of the channel now shown.
            if (typeAdapter == null) {
                typeAdapter = new CommonAdapter();
                rvType.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                typeAdapter.bindToRecyclerView(rvType);
                typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (xgloisRefresh) {
                            return;
                        }

                        List<CommonBean> beans = adapter.getData();
                        for (int i = 0; i < beans.size(); i++) {
                            if (position == i) {
                                // Tapping the chip that is already checked sends no request.
                                // Otherwise only the tapped chip stays checked and the grid
                                // reloads from page 1.
                                if (beans.get(i).isChecked()) {
                                    return;
                                }

                                beans.get(i).setChecked(true);
                            } else {
                                beans.get(i).setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        String content = beans.get(position).getContent();
                        // Changing one filter keeps the others and restarts at page 1.
                        xglocategery = xglofilterValue(content);
                        apiCateSearchResult(true);
                    }
                });
            }
            // Replacing the data resets the checked chip to the first entry, matching the default
            // that resetParams applies next.
            typeAdapter.replaceData(beanList);
        }

        // Area row, built the same way as the category row; its default goes to xglodefaultArea.
        if (!TextUtils.isEmpty(model.getArea())) {
            List<String> area = Arrays.asList(model.getArea().split(","));
            xglodefaultArea = xglofilterValue(area.get(0));

            List<CommonBean> beanList = new ArrayList<>();
            for (int i = 0; i < area.size(); i++) {
                if (i == 0) {
                    beanList.add(new CommonBean(area.get(i), true));
                } else {
                    beanList.add(new CommonBean(area.get(i), false));
                }
            }
            if (areaAdapter == null) {
                areaAdapter = new CommonAdapter();
                rvArea.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                areaAdapter.bindToRecyclerView(rvArea);
                areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (xgloisRefresh) {
                            return;
                        }

                        List<CommonBean> beans = adapter.getData();
                        for (int i = 0; i < beans.size(); i++) {
                            if (position == i) {
                                if (beans.get(i).isChecked()) {
                                    return;
                                }

                                beans.get(i).setChecked(true);
                            } else {
                                beans.get(i).setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        String content = beans.get(position).getContent();
                        xgloarea = xglofilterValue(content);
                        apiCateSearchResult(true);
                    }
                });
            }
            areaAdapter.replaceData(beanList);
        }


        // Year row, built the same way; its default goes to xglodefaultYear.
        if (!TextUtils.isEmpty(model.getYear())) {
            List<String> year = Arrays.asList(model.getYear().split(","));
            xglodefaultYear = xglofilterValue(year.get(0));

            List<CommonBean> beanList = new ArrayList<>();
            for (int i = 0; i < year.size(); i++) {
                if (i == 0) {
                    beanList.add(new CommonBean(year.get(i), true));
                } else {
                    beanList.add(new CommonBean(year.get(i), false));
                }
            }
            if (yearAdapter == null) {
                yearAdapter = new CommonAdapter();
                rvYear.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                yearAdapter.bindToRecyclerView(rvYear);
                yearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (xgloisRefresh) {
                            return;
                        }

                        List<CommonBean> beans = adapter.getData();
                        for (int i = 0; i < beans.size(); i++) {
                            if (position == i) {
                                if (beans.get(i).isChecked()) {
                                    return;
                                }

                                beans.get(i).setChecked(true);
                            } else {
                                beans.get(i).setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        String content = beans.get(position).getContent();
                        FilmlibItemFg.this.xgloyear = xglofilterValue(content);
                        apiCateSearchResult(true);
                    }
                });
            }
            yearAdapter.replaceData(beanList);
        }

        // Sort row, built the same way except for its default.
        if (!TextUtils.isEmpty(model.getOrder())) {
            List<String> orderList = Arrays.asList(model.getOrder().split(","));
            // The sort default is the first entry as is, without xglofilterValue, while a tapped
            // sort chip goes through xglofilterValue.
            xglodefaultSortType = orderList.get(0);
            List<CommonBean> beanList = new ArrayList<>();
            for (int i = 0; i < orderList.size(); i++) {
                if (i == 0) {
                    beanList.add(new CommonBean(orderList.get(i), true));
                } else {
                    beanList.add(new CommonBean(orderList.get(i), false));
                }
            }
            if (sortAdapter == null) {
                sortAdapter = new CommonAdapter();
                rvSort.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                sortAdapter.bindToRecyclerView(rvSort);
                sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (xgloisRefresh) {
                            return;
                        }

                        List<CommonBean> beans = adapter.getData();
                        for (int i = 0; i < beans.size(); i++) {
                            if (position == i) {
                                if (beans.get(i).isChecked()) {
                                    return;
                                }

                                beans.get(i).setChecked(true);
                            } else {
                                beans.get(i).setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        String content = beans.get(position).getContent();
                        xglosortType = xglofilterValue(content);
                        apiCateSearchResult(true);
                    }
                });
            }
            sortAdapter.replaceData(beanList);
        }
    }


    /**
     * "全部" means no restriction and is sent as an empty string. Any other chip is sent as its own
     * text.
     */
    private static String xglofilterValue(String chip) {
        return chip.equals("全部") ? "" : chip;
    }

    /**
     * Copies the per-channel defaults into the live filters. It must run after xgloinitCates has
     * set those defaults for the current channel.
     */
    private void resetParams() {
        xglocategery = xglodefaultCategery;
        xgloarea = xglodefaultArea;
        xgloyear = xglodefaultYear;
        xglosortType = xglodefaultSortType;
    }


    /**
     * isReset true starts again at page 1 with the current filters; false fetches the next page.
     */
    public void apiCateSearchResult(boolean isReset) {
        // A reset also blocks channel and chip taps (via xgloisRefresh) and clears the "no more
        // data" state so that paging can go on.
        if (isReset) {
            xglocurPage = 1;
            xgloisRefresh = true;
            refreshLayout.setNoMoreData(false);
        }
        // Example: a load-more takes seq 4, then a chip tap sends reset seq 5. When reply 4
        // arrives it no longer matches and is dropped, so the old filter's page 2 is never
        // appended and xglocurPage is not bumped.
        final int seq = ++xgloreqSeq;
        // The dialog shown here is closed in onHttpEnd, which follows both success and failure.
        showDialog("");
        Map<String, Object> params = new HashMap<>();
        params.put("type_pid", xglovideoType);
        params.put("cate", xglocategery);
        params.put("area", xgloarea);
        params.put("year", xgloyear);
        params.put("order", xglosortType);
        params.put("page", xglocurPage);
        params.put("length", 12);
        // The filter values and page are passed to FilmlibResultApi through setParams.
        EasyHttp.post(this)
                .api(new FilmlibResultApi().setParams(xglovideoType, xglocategery, xgloarea, xgloyear, xglosortType, xglocurPage))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloVideosEntity>> result) {
                        // A dropped load-more reply still ends the load-more footer so that it
                        // does not spin. A dropped reset reply finishes nothing, because the newer
                        // reset will finish the refresh itself.
                        if (seq != xgloreqSeq) {
                            if (!isReset) {
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        // A reply the server flags as unsuccessful only stops the spinner: the
                        // page stays the same and, for a reset, xgloisRefresh stays set.
                        if (result.isRequestSuccess()) {
                            rlLoadError.setVisibility(View.GONE);
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                rlEmpty.setVisibility(View.GONE);
                                // Page 1 replaces the grid and later pages append. For example,
                                // after two full pages xglocurPage is 3, and the next reply is
                                // added after them.
                                if (xglocurPage == 1) {
                                    resultAdapter.replaceData(result.getResult());
                                } else {
                                    resultAdapter.addData(result.getResult());
                                }
                            } else {
                                // An empty page 1 shows the "nothing found" overlay. An empty
                                // later page marks the list as finished so that load-more stops
                                // firing.
                                if (xglocurPage == 1) {
                                    rlEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();//处理加载更多
                                }
                            }

                            // Only a successful reset reply clears xgloisRefresh, so filter taps
                            // work again from here on.
                            if (isReset) {
                                refreshLayout.finishRefresh();
                                xgloisRefresh = false;
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Advances even after an empty reply. A later pull-down resets it to
                            // 1.
                            xglocurPage++;
                        } else if (isReset) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Any failure, first page or not, shows the retry overlay over the grid.
                        // For a reset, xgloisRefresh stays set.
                        super.onHttpFail(throwable);
                        rlLoadError.setVisibility(View.VISIBLE);
                        rlLoading.setVisibility(View.GONE);
                        rlEmpty.setVisibility(View.GONE);
                        if (isReset) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Closes the dialog opened in apiCateSearchResult, whichever way the
                        // request ended.
                        dismissDialog();
                    }
                });
    }


    /**
     * Binds one result cell: cover, score, title, update line and tag badge.
     */
    class ResultAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {

        public ResultAdapter() {
            super(R.layout.fg_filmlib_search_result);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideosEntity item) {
            // Views are recycled, so every branch below sets or clears its view, and a cell never
            // keeps a previous item's score, tag or update text.
            ImgLoader.INSTANCE.loadBookCover(helper.getView(R.id.ivImg), item.getPic());

            TextView tvScore = helper.getView(R.id.tvScore);
            if (!StringUtils.isEmpty(item.getScore())) {
                tvScore.setText(XgloAppUtils.getStyleText(item.getScore()));
            } else {
                tvScore.setText("");
            }

            TextView tvTags = helper.getView(R.id.tvTags);
            TextView tvName = helper.getView(R.id.tvName);
            TextView tvUpdate = helper.getView(R.id.tvUpdate);

            tvName.setText(item.getTitle());

            // type_pid 1 hides the update line. Any other type shows the text FunUtils builds from
            // the item.
            if (item.getType_pid() == 1) {
                tvUpdate.setVisibility(View.GONE);
                tvUpdate.setText("");
            } else {
                tvUpdate.setVisibility(View.VISIBLE);
                tvUpdate.setText(FunUtils.INSTANCE.getDesName(item));
            }

            // The tag style is picked in order: a mark containing "热" gets style 1, else one
            // containing "新" gets style 2, else style 3. A mark with both characters gets style 1.
            if (!TextUtils.isEmpty(item.getMark())) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setText(item.getMark());
                if (item.getMark().contains("热")) {
                    tvTags.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tvTags.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xglo_shape_video_tag_1));
                } else if (item.getMark().contains("新")) {
                    tvTags.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tvTags.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xglo_shape_video_tag_2));
                } else {
                    tvTags.setTextColor(ContextCompat.getColor(getContext(), R.color._846643));
                    tvTags.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xglo_shape_video_tag_3));
                }
            } else {
                tvTags.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Channel cell; only its text colour shows the selection.
     */
    class ChannelAdapter extends BaseQuickAdapter<XgloChannnelFilterEntry, BaseViewHolder> {

        public ChannelAdapter() {
            super(R.layout.fg_filmlib_channel);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloChannnelFilterEntry item) {
            TextView tvChannel = helper.getView(R.id.tvChannel);
            tvChannel.setText(item.getType_name());
            // The checked flag is set on the entries by the channel click listener before
            // notifyDataSetChanged.
            if (item.isIschecked()) {
                tvChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.common_h0));
            } else {
                tvChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.common_h3));
            }
        }
    }


    /**
     * Filter chip cell shared by all four filter rows.
     */
    class CommonAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

        public CommonAdapter() {
            super(R.layout.fg_filmlib_common);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonBean item) {
            TextView tvContent = helper.getView(R.id.tvContent);
            tvContent.setText(item.getContent());
            // A checked chip gets the primary colour and a stroked background; the rest get the
            // plain style.
            if (item.isChecked) {
                tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xglo_sp_primary_stroke));
            } else {
                tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.common_h3));
                tvContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xglo_sp_clear_format));
            }
        }
    }


    /**
     * Layout id given to BaseFg through this override.
     */
    @Override
    public int initResourceid() {
        return R.layout.fragment_filmlib_item;
    }


    /**
     * One chip's text and selection. The click listeners change the flag in place and convert
     * reads it on the next rebind.
     */
    class CommonBean {

        private String content;
        /**
         * Each row starts with exactly one chip checked (the first), and the click loops keep it
         * at exactly one.
         */
        private boolean isChecked;

        public CommonBean(String content, boolean isChecked) {
            this.content = content;
            this.isChecked = isChecked;
        }

        public String getContent() {
            return content;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }


}
