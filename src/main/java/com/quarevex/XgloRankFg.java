/*
 * Builds a ranking screen with one tab per block. Cached blocks are shown at once; a fresh list is
 * then requested and cached, and it fills the pager only if nothing was shown yet. Each block
 * becomes an XgloRankNewItemFg page plus a title in a MagicIndicator tab strip bound to the
 * ViewPager. A search bar cycles hot words, loaded from cache or, when the cache is empty, from
 * the server. Loading and empty overlays switch with the outcome of the rank request, and the
 * empty overlay offers a retry.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.BaseApp;
import com.R;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloSearchActivity;
import com.adapter.XgloPagerAdapter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.RankApi;
import com.http.api.WordsRecommendApi;
import com.http.apibean.XgloBlockBean;
import com.http.model.HttpData;
import com.other.MLog;
import com.other.XgloAppUtils;
import com.other.XgloSpUtils;
import com.widget.XgloScaleTransitionPagerTitleView;
import com.widget.XgloUpView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class XgloRankFg extends BaseFg {

    /**
     * Shown when no block data could be obtained; hidden whenever blocks are displayed.
     */
    RelativeLayout rlEmpty;
    RelativeLayout rlLoading;
    ImageView ivLoading;
    //search
    RelativeLayout xglorlSearch;
    XgloUpView xgloupView;

    //block
    ViewPager xgloviewPager;
    private XgloPagerAdapter xglopagerAdapter = null;
    /**
     * Block list backing the pager. xgloapiLoadRankData assigns it from the cache, and it must be
     * non-null before apiRank's callbacks read its size.
     */
    List<XgloBlockBean> xglodata;
    /**
     * Kept in step with xglotitleList: entry i of each belongs to block i, and initData rebuilds
     * both together.
     */
    private ArrayList<Fragment> xglofragmentList = new ArrayList<Fragment>();
    private ArrayList<String> xglotitleList = new ArrayList<String>();
    MagicIndicator xglomagicIndicator;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View xglov) {
        xglorlSearch = xglov.findViewById(R.id.xglorlSearch);
        xgloupView = xglov.findViewById(R.id.xgloupView);
        ivLoading = xglov.findViewById(R.id.ivLoading);
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);
        rlEmpty = xglov.findViewById(R.id.rlEmpty);
        rlLoading = xglov.findViewById(R.id.rlLoading);
        xgloviewPager = xglov.findViewById(R.id.xgloviewPager);
        xglomagicIndicator = xglov.findViewById(R.id.xglomagicIndicator);
        xglov.findViewById(R.id.btRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View xglov) {
                // Retry checks connectivity first, then ignores rapid repeat taps through
                // isFastClick. Only then does it swap the empty overlay for the loading one and
                // request again.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong("网络不可用，请检查网络");
                    return;
                }
                if (!XgloAppUtils.isFastClick()) {
                    rlEmpty.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    apiRank();
                }
            }
        });
        xglorlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View xglov) {
                // Each hot-word child carries its WordsRecommendApi.Bean as tag (set in
                // loadHotWords), so a tap opens the detail page of the word currently shown. With
                // no words loaded, the tap falls back to the search screen.
                if (xgloupView.getChildCount() > 0) {
                    WordsRecommendApi.Bean bean = (WordsRecommendApi.Bean) xgloupView.getChildAt(xgloupView.getDisplayedChild()).getTag();
                    XgloDetailActivity.invoke(getContext(), bean.getVod_id());
                } else startActivity(new Intent(getActivity(), XgloSearchActivity.class));
            }
        });
        xgloupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View xglov) {
                startActivity(new Intent(getActivity(), XgloSearchActivity.class));
            }
        });
        // Both loads start from initViews, so they run again every time the view is created.
        xgloapiLoadRankData();
        xgloapiSearchWords();
    }

    /**
     * Shows cached blocks immediately when there are any, then always asks the server. A fresh
     * response updates the cache but replaces nothing already on screen, so new data appears only
     * once the view is created again.
     */
    public void xgloapiLoadRankData() {
        xglodata = XgloSpUtils.getRankCache(BaseApp.getInstance(), XgloBlockBean.class);
        if (xglodata.size() > 0) {
            rlLoading.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.GONE);
            initData();
        }
        apiRank();
    }

    private void apiRank() {
        EasyHttp.post(this)
                .api(new RankApi())
                .request(new HttpCallbackProxy<HttpData<List<XgloBlockBean>>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<List<XgloBlockBean>> result) {
                        MLog.e("==========>>>> apiRank " + GsonUtils.toJson(result.getResult()));
                        // An empty list is treated like a failure: the loading overlay hides, and
                        // the empty overlay appears only if no cached data is on screen.
                        if (result.isRequestSuccess() && result.getResult().size() > 0) {
                            XgloSpUtils.setRankCache(BaseApp.getInstance(), result.getResult());
                            if (xglodata.size() == 0) {
                                rlLoading.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.GONE);
                                // Appends into the list read from the cache, which is empty on
                                // this path, so the pager is built from that same object.
                                xglodata.addAll(result.getResult());
                                initData();
                            }
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            if (xglodata.size() == 0) rlEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        MLog.e("==========>>>> apiRank " + throwable.getMessage());
                        rlLoading.setVisibility(View.GONE);
                        if (xglodata.size() == 0) rlEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Rebuilds titles and pages from xglodata. An offscreen limit equal to the block count keeps
     * every page's fragment alive once created. The indicator is built before the adapter receives
     * its lists; its navigator reads xglotitleList, which is already filled by then.
     */
    public void initData() {
        xglotitleList.clear();
        xglofragmentList.clear();
        for (int i = 0; i < xglodata.size(); i++) {
            xglotitleList.add(xglodata.get(i).getBlock_name());
            xglofragmentList.add(XgloRankNewItemFg.newInstance(i,
                    xglodata.get(i).getBlock_id(), xglodata.get(i).getBlock_name()));
        }
        xglopagerAdapter = new XgloPagerAdapter(getChildFragmentManager(), this);
        xgloviewPager.setAdapter(xglopagerAdapter);
        xgloviewPager.setOffscreenPageLimit(xglodata.size());
        initMagicIndicator();
        xglopagerAdapter.setFragmentList(xglofragmentList);
        xglopagerAdapter.setList_Title(xglotitleList);
        xglopagerAdapter.notifyDataSetChanged();
    }

    /**
     * The local xglodata here shadows the field and holds the hot-word cache. The network is used
     * only when that cache is empty, so cached words are not refreshed here.
     */
    public void xgloapiSearchWords() {
        List<WordsRecommendApi.Bean> xglodata = XgloSpUtils.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        if (xglodata.size() > 0) {
            loadHotWords(xglodata);
        } else {
            EasyHttp.post(this)
                    .api(new WordsRecommendApi())
                    .request(new HttpCallbackProxy<HttpData<List<WordsRecommendApi.Bean>>>(this) {

                        @Override
                        public void onHttpSuccess(HttpData<List<WordsRecommendApi.Bean>> result) {
                            if (result.isRequestSuccess()) {
                                XgloSpUtils.setHotWordsCache(BaseApp.getInstance(), result.getResult());
                                // The callback captures the local cache list, which is always
                                // empty on this path, so this check passes and the fetched words
                                // are shown.
                                if (xglodata.size() == 0) {
                                    loadHotWords(result.getResult());
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Inflates one TextView per word with no parent and tags it with its bean, then hands the
     * views to XgloUpView, whose displayed child the search-bar click reads.
     */
    private void loadHotWords(List<WordsRecommendApi.Bean> list) {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TextView wordView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.xglo_it_hot_word, null);
            wordView.setText(list.get(i).getTitle());
            wordView.setTag(list.get(i));
            viewList.add(wordView);
        }
        xgloupView.setViews(viewList);
    }

    /**
     * Builds the tab strip: each title jumps the pager to its index on tap, and the indicator is a
     * 10 by 6 dp line with 3 dp rounding in the primary color. ViewPagerHelper.bind keeps
     * indicator and pager scrolling in step.
     */
    private void initMagicIndicator() {
        CommonNavigator xglocommonNavigator = new CommonNavigator(getContext());
        xglocommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return xglotitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView xglosimplePagerTitleView = new XgloScaleTransitionPagerTitleView(context);
                xglosimplePagerTitleView.setText(xglotitleList.get(index));
                xglosimplePagerTitleView.setTextSize(18);
                xglosimplePagerTitleView.setNormalColor(getResourceColor(R.color.common_h1));
                xglosimplePagerTitleView.setSelectedColor(getResourceColor(R.color.common_h0));
                xglosimplePagerTitleView.setOnClickListener(xglov -> xgloviewPager.setCurrentItem(index));
                return xglosimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator xgloindicator = new LinePagerIndicator(context);
                xgloindicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                xgloindicator.setLineHeight(UIUtil.dip2px(context, 6));
                xgloindicator.setLineWidth(UIUtil.dip2px(context, 10));
                xgloindicator.setRoundRadius(UIUtil.dip2px(context, 3));
                xgloindicator.setStartInterpolator(new AccelerateInterpolator());
                xgloindicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                xgloindicator.setColors(getResourceColor(R.color.colorPrimary));
                return xgloindicator;
            }
        });
        xglomagicIndicator.setNavigator(xglocommonNavigator);
        ViewPagerHelper.bind(xglomagicIndicator, xgloviewPager);
    }

}
