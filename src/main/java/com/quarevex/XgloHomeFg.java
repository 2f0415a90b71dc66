/*
 * Builds the home screen: a view that shows hot search words one at a time, a channel tab bar
 * bound to a pager of per-channel fragments, and buttons that open the search, download and
 * history screens. When the view is created it wires the click handlers, shows cached hot words
 * and refreshes them from the server, then requests the channel list. A successful channel
 * response fills the shared channelList field, which both the pager adapter and the tab indicator
 * read, so the field must be set before either is built. A retry button requests the channels
 * again, but only while the network is connected.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.BaseApp;
import com.R;
import com.peltedor.HistoryActivity;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloDownloadActivity;
import com.peltedor.XgloSearchActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.PostRequest;
import com.http.api.ChannelApi;
import com.http.api.WordsRecommendApi;
import com.http.apibean.XgloNavConf;
import com.http.model.HttpData;
import com.other.XgloSpUtils;
import com.widget.XgloScaleTransitionPagerTitleView;
import com.widget.XgloUpView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class XgloHomeFg extends BaseFg implements View.OnClickListener {

    /**
     * Holds one TextView per hot word; each child's tag is the Bean it shows, and onClick reads
     * that tag back.
     */
    XgloUpView xgloupView;
    ViewPager xgloviewPager;

    public static boolean updateHomeHistory;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.xgloivHomeSearch).setOnClickListener(XgloHomeFg.this);
        xgloupView = view.findViewById(R.id.xgloupView);
        xgloupView.setOnClickListener(XgloHomeFg.this);
        view.findViewById(R.id.xgloivDownload).setOnClickListener(XgloHomeFg.this);
        view.findViewById(R.id.xgloivHomeHistory).setOnClickListener(XgloHomeFg.this);
        xgloviewPager = view.findViewById(R.id.xgloHomeviewPager);


        // Connectivity is checked first, so an offline tap shows a toast instead of sending a
        // request that would fail.
        view.findViewById(R.id.xglotvbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showLong("网络不可用，请检查网络");
                } else {
                    apiChannel(view);
                }
            }
        });
        // The two requests are independent; hot words start first and channels follow.
        xgloapiSearchWords();
        apiChannel(view);
    }

    /**
     * Stays null until the first successful channel response, and XgloPagerAdp reads it directly,
     * so the adapter may only be created after this is assigned.
     */
    List<XgloNavConf> channelList;

    //频道接口
    public void apiChannel(View view) {
        EasyHttp.post(this).api(new ChannelApi())
                .request(new HttpCallbackProxy<HttpData<List<XgloNavConf>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloNavConf>> data) {
                        // When the server reports failure, nothing here changes and the current
                        // pages and placeholder stay as they were.
                        if (data.isRequestSuccess()) {
                            // Assigned before the adapter is built, because getCount and getItem
                            // read this field.
                            channelList = data.getResult();
                            // Each success installs a fresh adapter, replacing any earlier pages;
                            // with this behavior flag, the pager sets the user-visible hint on the
                            // current page.
                            xgloviewPager.setAdapter(new XgloPagerAdp(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));
                            // Keeps every channel page alive: with 6 channels, up to 6 pages on
                            // each side are retained, so swiping never destroys one.
                            xgloviewPager.setOffscreenPageLimit(channelList.size());
                            initMagicIndicator(channelList, view);
                            // An empty channel list is treated like a failed load and shows the
                            // no-network layout.
                            if (channelList.size() == 0) {
                                view.findViewById(R.id.xglonoNetLayout).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.xglonoNetLayout).setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Shows the no-network layout, from which the retry button can call
                        // apiChannel again.
                        view.findViewById(R.id.xglonoNetLayout).setVisibility(View.VISIBLE);
                    }
                });
    }

    public void xgloapiSearchWords() {
        // Reads the cached words first so they can appear before the network responds.
        List xglodata = XgloSpUtils.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        if (xglodata.size() > 0) {
            loadHotWords(xglodata);
        }
        EasyHttp.post(this).api(new WordsRecommendApi()).request(new HttpCallbackProxy<HttpData<List<WordsRecommendApi.Bean>>>(this) {
            @Override
            public void onHttpSuccess(HttpData<List<WordsRecommendApi.Bean>> data) {
                if (data.isRequestSuccess()) {
                    XgloSpUtils.setHotWordsCache(BaseApp.getInstance(), data.getResult());
                    // Fresh words are saved on every success but shown only when the cache was
                    // empty, so a filled cache keeps showing the previous words until the next
                    // load.
                    if (xglodata.size() == 0) {
                        loadHotWords(data.getResult());
                    }
                }
            }
        });
    }

    private void loadHotWords(List<WordsRecommendApi.Bean> list) {
        // Does nothing if the view has not been looked up yet.
        if (xgloupView != null) {
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < list.size(); i++) {
                // Each word gets its own TextView, tagged with its Bean so a click can find the
                // vod id.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.xglo_it_hot_word, null);
                textView.setText(list.get(i).getTitle());
                textView.setTag(list.get(i));
                views.add(textView);
            }
            xgloupView.setViews(views);
        }
    }

    /**
     * Builds pages from the live channelList: page i gets arguments for its position and for the
     * id and name of channel i.
     */
    class XgloPagerAdp extends FragmentStatePagerAdapter {

        public XgloPagerAdp(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            XgloHomeItemFg homeItemFg = new XgloHomeItemFg();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("channel_id", channelList.get(position).getNav_id());
            bundle.putString("channel_name", channelList.get(position).getNav_name());
            homeItemFg.setArguments(bundle);
            return homeItemFg;
        }

        @Override
        public int getCount() {
            return channelList.size();
        }

    }

    /**
     * Titles come from the same list, in the same order, as the pager pages, so tab index i
     * matches page i.
     */
    private void initMagicIndicator(List<XgloNavConf> list, View view) {
        MagicIndicator magicIndicator = view.findViewById(R.id.magicIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView commonPagerTitleView = new XgloScaleTransitionPagerTitleView(context);
                commonPagerTitleView.setText(list.get(index).getNav_name());
                commonPagerTitleView.setTextSize(20);
                commonPagerTitleView.setNormalColor(getResourceColor(R.color.common_h1));
                commonPagerTitleView.setSelectedColor(getResourceColor(R.color.common_h0));
                // Tapping a tab moves the pager to that tab's page.
                commonPagerTitleView.setOnClickListener(v -> xgloviewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // Gives the indicator five colors.
                indicator.setColors(Color.parseColor("#ff4a42"), Color.parseColor("#fcde64"), Color.parseColor("#73e8f4"), Color.parseColor("#76b0ff"), Color.parseColor("#c683fe"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so that swipes move the selected tab and the indicator.
        ViewPagerHelper.bind(magicIndicator, xgloviewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xgloivHomeSearch:
                // When hot words are present, the search icon opens the detail screen for the word
                // now displayed, using the Bean stored in that child's tag; with no words it falls
                // back to the plain search screen.
                if (xgloupView.getChildCount() > 0) {
                    WordsRecommendApi.Bean tag = (WordsRecommendApi.Bean) xgloupView.getChildAt(xgloupView.getDisplayedChild()).getTag();
                    XgloDetailActivity.invoke(getContext(), tag.getVod_id());
                } else {
                    startActivity(new Intent(getActivity(), XgloSearchActivity.class));
                }
                break;
            case R.id.xgloupView:
                // Tapping the word strip itself always opens the plain search screen, whatever
                // word is displayed.
                startActivity(new Intent(getActivity(), XgloSearchActivity.class));
                break;
            case R.id.xgloivDownload:
                startActivity(new Intent(getActivity(), XgloDownloadActivity.class));
                break;
            case R.id.xgloivHomeHistory:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
        }
    }
}
