/*
 * Runs a video search screen: typed text drives debounced suggestion requests, and a committed
 * term from the search button, the keyboard action, a suggestion, a hot word or a history chip
 * rebuilds a five-page result pager. Text changes move `xglokeyword`, while `searchWord` holds the
 * last committed term; comparing the two decides whether results or suggestions are shown. Search
 * history is stored through `XgloSearchHistoryDao` and mirrored as at most ten chips in a flow
 * layout. Hot words come from a local cache, and a feed ad is loaded into `rlAdContainer` with a
 * bounded retry.
 */
package com.peltedor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.R;
import com.adapter.XgloMyPagerListAdapter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.XgloSimpleDialog;
import com.quarevex.XgloSearchContentListFg;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchSuggestApi;
import com.http.api.WordsRecommendApi;
import com.http.apibean.AdResp;
import com.http.model.HttpData;
import com.other.AdManagerBeizi;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.FunUtils;
import com.other.MLog;
import com.other.XgloAppUtils;
import com.other.XgloSpUtils;
import com.other.db.XgloSearchHistoryDao;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.widget.XgloClearableEditText;
import com.widget.XgloFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class XgloSearchActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlAdContainer;
    RelativeLayout rlSearchHistory;
    XgloFlowLayout flSearchHistory;
    XgloClearableEditText etSearch;
    TextView tvSearch;
    private View dialogClearHistory;
    LinearLayout llSearchHistory;
    LinearLayout llResult;
    LinearLayout llSuggest;
    TabLayout xglotabLayout;
    RelativeLayout rlSearchExtend;
    RelativeLayout rlSearchExtendEmpty;
    RecyclerView rvSuggest;
    RecyclerView rvHotSearch;
    ViewPager viewPager;
    private Dialog xglomDialogClearHistory;
    /**
     * Runnable reused for every debounce post, so `removeCallbacks` can cancel the pending
     * suggestion request before a new one is queued.
     */
    private ResultTask xgloresultTask;
    /**
     * Fragments backing the result pager. The list is empty until the first `startSearch` fills
     * it, and each later search rebuilds it.
     */
    private ArrayList<Fragment> xglofragmentList = new ArrayList<>();
    private ArrayList<String> xglotitleList = new ArrayList<>();
    /**
     * Loaded from the DAO once in `initData`. Clearing history afterwards does not empty it.
     */
    private List<XgloSearchHistoryEntity> xglohistoryEntityList = new ArrayList<>();
    private LinearLayout.LayoutParams xglolayoutParams;
    /**
     * Built during activity construction on the main thread, so delayed tasks posted to it run on
     * the UI thread. `onDestroy` sets it to null, which turns off the debounce in
     * `afterTextChanged`.
     */
    private Handler xglomHandler = new Handler();
    /**
     * Current trimmed text of the search box. `ResultTask` and `SuggestAdapter` read it when they
     * run, not when the edit happened.
     */
    private String xglokeyword = "";
    private XgloMyPagerListAdapter pagerAdapter;
    SuggestAdapter suggestAdapter;
    HotSearchAdapter hotSearchAdapter;
    /**
     * Last committed search term. The text watcher compares it with `xglokeyword` to decide
     * whether the results panel stays visible.
     */
    String searchWord = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this,true);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this,R.color.translucent));
        setContentView(R.layout.xglo_activity_search_video);
        // `initViews` must run before `initData`, because `initData` touches the history views,
        // the tab layout and the adapters created there.
        initViews();
        initData();
    }

    private void initViews() {
        etSearch = this.findViewById(R.id.xgloetSearch);
        rlSearchHistory = this.findViewById(R.id.rlSearchHistory);
        flSearchHistory = this.findViewById(R.id.flSearchHistory);
        llSuggest = this.findViewById(R.id.llSuggest);
        llResult = this.findViewById(R.id.llResult);
        xglotabLayout = this.findViewById(R.id.xglotabLayout);
        tvSearch = this.findViewById(R.id.tvSearch);

        rlSearchExtend = this.findViewById(R.id.rlSearchExtend);
        llSearchHistory = this.findViewById(R.id.llSearchHistory);
        rlSearchExtendEmpty = this.findViewById(R.id.rlSearchExtendEmpty);
        rlAdContainer = this.findViewById(R.id.rlAdContainer);
        rvSuggest = this.findViewById(R.id.rvSuggest);
        rvHotSearch = this.findViewById(R.id.rvHotSearch);
        viewPager = this.findViewById(R.id.viewPager);

        findViewById(R.id.tvDelete).setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        //suggest
        suggestAdapter = new SuggestAdapter();
        rvSuggest.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter.bindToRecyclerView(rvSuggest);
        suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchSuggestApi.Bean item = (SearchSuggestApi.Bean) adapter.getData().get(position);
                searchWord = item.getTitle();
                etSearch.setText(item.getTitle());
                addHistory(searchWord);
                startSearch();
                KeyboardUtils.hideSoftInput(XgloSearchActivity.this);
            }
        });

        //热点
        hotSearchAdapter = new HotSearchAdapter();
        // Two-column grid for hot words.
        rvHotSearch.setLayoutManager(new GridLayoutManager(this, 2));
        hotSearchAdapter.bindToRecyclerView(rvHotSearch);
        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                KeyboardUtils.hideSoftInput(XgloSearchActivity.this);
                WordsRecommendApi.Bean item = (WordsRecommendApi.Bean) adapter.getData().get(position);
                // A zero `vod_id` means the hot word runs as a text search. Any other id opens
                // that video's detail page directly. Both branches record the title in history,
                // but neither writes it into the search box.
                if (item.getVod_id() == 0) {
                    searchWord = item.getTitle();
                    addHistory(searchWord);
                    startSearch();
                    KeyboardUtils.hideSoftInput(XgloSearchActivity.this);
                } else {
                    searchWord = item.getTitle();
                    addHistory(searchWord);
                    XgloDetailActivity.invoke(XgloSearchActivity.this,item.getVod_id());
                }
            }
        });
    }

    /**
     * Sets up the clear-history dialog view, history chips, hot words, the ad, the tab titles and
     * the pager, then wires keyboard and text events.
     */
    public void initData() {
        dialogClearHistory = LayoutInflater.from(this).inflate(R.layout.xglo_dialog_search_history_clear, null, false);
        dialogClearHistory.findViewById(R.id.tvCancel).setOnClickListener(this);
        dialogClearHistory.findViewById(R.id.tvSure).setOnClickListener(this);

        //获取本地历史记录
        xglohistoryEntityList = XgloSearchHistoryDao.getInstance().queryHistory();
        if (xglohistoryEntityList.size() == 0) {
            rlSearchHistory.setVisibility(View.GONE);
            flSearchHistory.setVisibility(View.GONE);
        }
        // Must come before any `xgloaddItemHistory` call, because it creates the shared
        // `xglolayoutParams` used when chips are added.
        apiSearchHistory(xglohistoryEntityList);
        xgloresultTask = new ResultTask();
        apiHotWords();
        loadFeedAd();
        // Adds five tab titles in a fixed order. `startSearch` later creates one fragment per
        // title in the same order.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("全部"));
                xglotitleList.add("全部");
            } else if (i == 1) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("电视剧"));
                xglotitleList.add("电视剧");
            } else if (i == 2) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("电影"));
                xglotitleList.add("电影");
            } else if (i == 3) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("综艺"));
                xglotitleList.add("综艺");
            } else if (i == 4) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("动漫"));
                xglotitleList.add("动漫");
            }
        }
        xglotabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new XgloMyPagerListAdapter(getSupportFragmentManager());
        xglotabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setFragmentList(xglofragmentList);
        pagerAdapter.setList_Title(xglotitleList);
        viewPager.setAdapter(pagerAdapter);

        KeyboardUtils.showSoftInput(etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // When the button shows the cancel label, a click would finish the activity,
                    // so this path calls `startSearch` directly. In that case it reuses the
                    // existing `searchWord` rather than reading the box. Otherwise `performClick`
                    // runs the normal search branch of `onClick`.
                    if (!tvSearch.getText().equals("取消")) {
                        tvSearch.performClick();
                    } else {
                        startSearch();
                    }
                    KeyboardUtils.hideSoftInput(XgloSearchActivity.this);

                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If the new text differs from the committed term, the results are hidden and
                // suggestions are shown. Suggestion and hot-word taps set `searchWord` before the
                // text changes, so their own text update leaves the results alone.
                xglokeyword = editable.toString().trim();
                if (!searchWord.equals(xglokeyword)) {
                    llResult.setVisibility(View.GONE);
                    llSuggest.setVisibility(View.VISIBLE);
                }
                if (!StringUtils.isEmpty(xglokeyword)) {
                    // Non-empty text gets the cancel label only while results are showing, and the
                    // search label otherwise. Empty text always gets cancel, so tapping the button
                    // then closes the screen.
                    if (llResult.getVisibility() == View.VISIBLE) {
                        tvSearch.setText("取消");
                    } else {
                        tvSearch.setText("搜索");
                    }
                    if (xglomHandler != null) {
                        rlSearchExtend.setVisibility(View.VISIBLE);
                        llSearchHistory.setVisibility(View.VISIBLE);
                        // Debounce: each edit cancels the pending `ResultTask` and reschedules it
                        // 100 ms later, so quick typing sends one suggestion request for the final
                        // text.
                        xglomHandler.removeCallbacks(xgloresultTask);
                        xglomHandler.postDelayed(xgloresultTask, 100);
                    }
                } else {
                    tvSearch.setText("取消");
                    rlSearchExtend.setVisibility(View.GONE);
                    llSearchHistory.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Counts ad attempts since the last success, limiting a failing chain to two loads. Example:
     * 0→1, failure retries 1→2, a second failure calls back and stops at the guard.
     */
    int feedAdCount = 0;
    public void loadFeedAd() {
        if(feedAdCount>=2){
            return;
        }
        // When no ad bean is returned, the count stays the same and nothing loads. A bean whose
        // `sdk_id` matches none of the four constants still uses up an attempt, but no callback
        // comes back.
        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("6","",false);
        if (adBean != null) {
            feedAdCount++;
            if (adBean.getSdk_id() == Integer.parseInt(Constant.INSTANCE.TaoDou)) {
                AdManagerTD.INSTANCE.loadAdView(this, adBean, "6", (b, v) -> handleAdLoad(b, v));
            } else if (adBean.getSdk_id() == Integer.parseInt(Constant.INSTANCE.OsetSdk)) {
                AdManagerOpenSet.INSTANCE.loadAdView(this, adBean, "7", (b, v) -> handleAdLoad(b, v));
            } else if (adBean.getSdk_id() == Integer.parseInt(Constant.INSTANCE.Beizi)) {
                AdManagerBeizi.INSTANCE.loadAdView(this, adBean, "7", (b, v) -> handleAdLoad(b, v));
            } else if (adBean.getSdk_id() == Integer.parseInt(Constant.INSTANCE.Beizijuhe)) {
                AdManagerBeiziJuHe.INSTANCE.loadAdView(this, adBean, "7", (b, v) -> handleAdLoad(b, v));
            }
        }
    }
    /**
     * Runs for every load result. The container is emptied first so a new ad never stacks on an
     * old one. Success resets the attempt count so a later `loadFeedAd` can try again, and failure
     * retries through the cap in `loadFeedAd`.
     */
    private void handleAdLoad(boolean success,View v) {
        rlAdContainer.removeAllViews();
        if (success) {
            feedAdCount = 0;
            rlAdContainer.addView(v);
        }else{
            loadFeedAd();
        }
    }
    //搜索suggest
    private void apiSearchSuggest() {
        // Sends the keyword current at run time, not at the moment of the edit. An unsuccessful
        // response changes nothing on screen.
        EasyHttp.post(this).api(new SearchSuggestApi().setParams(xglokeyword)).request(new HttpCallbackProxy<HttpData<List<SearchSuggestApi.Bean>>>(this) {
            @Override
            public void onHttpSuccess(HttpData<List<SearchSuggestApi.Bean>> result) {
                if (result.isRequestSuccess()) {
                    List<SearchSuggestApi.Bean> items = result.getResult();
                    if (items != null && items.size() > 0) {
                        LogUtils.e("=========>>> 当前线程是否主线程 " + isInMainThread());
                        rlSearchExtend.setVisibility(View.VISIBLE);
                        rlSearchExtendEmpty.setVisibility(View.GONE);
                        suggestAdapter.replaceData(items);
                    } else {
                        rlSearchExtendEmpty.setVisibility(View.VISIBLE);
                    }
                    // After any successful response, empty or not, history gives way to the
                    // suggestion area.
                    llSearchHistory.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 判断当前线程是否主线程
     */
    public static boolean isInMainThread() {
        // Compares the calling thread's `Looper` with the main `Looper`. It is used only in a log
        // line to report the thread of the HTTP callback.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 新加历史数据
     */
    private void addHistory(String keyword) {
        XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
        entity.setCreateTime(System.currentTimeMillis());
        entity.setContent(keyword);
        // Goes through the same path as loaded history, so a term equal to the top chip is neither
        // inserted again nor shown twice.
        xgloaddItemHistory(entity, true);
    }
    /**
     * Switches to the results panel and rebuilds all five pages for `searchWord`. The old pages
     * are cleared from the pager first, and the adapter is set again so the `ViewPager` builds
     * fresh pages instead of reusing the old ones.
     */
    private void startSearch(){
        llSuggest.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvSearch.setText("取消");
        pagerAdapter.clear(viewPager);
        xglofragmentList.clear();
        // Type arguments go to tabs in the order 0, 2, 1, 3, 4, so the second tab gets 2 and the
        // third gets 1. Keep this pairing whenever the tab titles are reordered.
        XgloSearchContentListFg fg1 = XgloSearchContentListFg.newInstance(0, searchWord);
        XgloSearchContentListFg fg2 = XgloSearchContentListFg.newInstance(2, searchWord);
        XgloSearchContentListFg fg3 = XgloSearchContentListFg.newInstance(1, searchWord);
        XgloSearchContentListFg fg4 = XgloSearchContentListFg.newInstance(3, searchWord);
        XgloSearchContentListFg fg5 = XgloSearchContentListFg.newInstance(4, searchWord);
        xglofragmentList.add(fg1);
        xglofragmentList.add(fg2);
        xglofragmentList.add(fg3);
        xglofragmentList.add(fg4);
        xglofragmentList.add(fg5);
        pagerAdapter.setFragmentList(xglofragmentList);
        viewPager.setAdapter(pagerAdapter);
    }
    public void apiSearchHistory(List<XgloSearchHistoryEntity> items) {
        // One params object with 10 px margins is shared by every chip added later.
        xglolayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        xglolayoutParams.setMargins(10, 10, 10, 10);
        flSearchHistory.removeAllViews();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Each item is inserted at index 0, so the last item of the query list appears
                // first. Only the first ten survive the cap in `xgloaddItemHistory`.
                xgloaddItemHistory(items.get(i), false);
            }
        }
    }

    public void apiHotWords() {
        List<WordsRecommendApi.Bean> hotWordBeanList = XgloSpUtils.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        // An empty cache leaves the hot-word list unchanged.
        if (hotWordBeanList.size() > 0) {
            hotSearchAdapter.replaceData(hotWordBeanList);
        }
    }

    /**
     * Adds `entity` as the first chip and, when `addhistoryDB` is true, stores it first. Only the
     * top chip is checked for duplicates, so a term already further down the list is added again.
     */
    public void xgloaddItemHistory(XgloSearchHistoryEntity entity, boolean addhistoryDB) {
        if (flSearchHistory.getChildCount() > 0) {
            TextView tvContent = flSearchHistory.getChildAt(0).findViewById(R.id.tvName);
            String topWord = tvContent.getText().toString();
            if (topWord.equals(entity.getContent())) {
                return;
            }
        }
        if (addhistoryDB) {
            long newid = XgloSearchHistoryDao.getInstance().insertHistory(entity);
            // A zero id is only logged. The chip is still shown.
            if (newid == 0) {
                MLog.e("========>>>. return ");
            }
        }
        rlSearchHistory.setVisibility(View.VISIBLE);
        flSearchHistory.setVisibility(View.VISIBLE);

        // The inflated root is thrown away; only its tvName child is added to the flow layout.
        // This is why the top-word check above can call findViewById on child 0 and still find itself.
        View root = LayoutInflater.from(XgloSearchActivity.this).inflate(R.layout.xglo_item_history_search, flSearchHistory, false);
        TextView tvContent = root.findViewById(R.id.tvName);
        tvContent.setText(entity.getContent());
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText(entity.getContent());
                searchWord = entity.getContent();
                KeyboardUtils.hideSoftInput(XgloSearchActivity.this);
                addHistory(searchWord);
                startSearch();
            }
        });
        // New chips go to the front. When an eleventh chip arrives, the oldest, at index 10, is
        // dropped, so at most ten are shown. The stored history is not trimmed.
        flSearchHistory.addView(tvContent, 0, xglolayoutParams);
        if (flSearchHistory.getChildCount() == 11) {
            flSearchHistory.removeViewAt(10);
        }
    }

    /**
     * 显示或关闭清除历史记录的弹框
     */
    public void clearHistoryDialog(boolean isShow) {
        if (isShow) {
            if (xglomDialogClearHistory == null) {
                xglomDialogClearHistory = XgloSimpleDialog.createNormalDialog(this, dialogClearHistory, true);
            }
            xglomDialogClearHistory.show();
        } else {
            if (xglomDialogClearHistory != null) {
                xglomDialogClearHistory.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xglomDialogClearHistory != null) {
            xglomDialogClearHistory = null;
        }
        if (xglomHandler != null) {
            // Drops any pending `ResultTask` so no suggestion request starts after destroy.
            xglomHandler.removeCallbacksAndMessages(null);
            xglomHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == tvSearch.getId()) {
            // The button label chooses the action: cancel closes the screen, and search commits
            // the box text. Empty text is ignored, and the untrimmed text becomes `searchWord`.
            if (tvSearch.getText().toString().equals("取消")) {
                finish();
            } else {
                String keyword = etSearch.getText().toString();
                if (StringUtils.isEmpty(keyword)) {
                } else {
                    searchWord = keyword;
                    KeyboardUtils.hideSoftInput(this);
                    addHistory(keyword);
                    startSearch();
                }
            }
        } else if (i == R.id.tvDelete) {
            // This list is filled once in initData and never set to null in this class, so the
            // clear dialog can open even when no history is shown.
            if (xglohistoryEntityList != null) {
                clearHistoryDialog(true);
            }
        } else if (i == R.id.tvCancel) {
            if (xglomDialogClearHistory != null) {
                clearHistoryDialog(false);
            }
        } else if (i == R.id.tvSure) {
            // Hides and empties the chips and clears the stored history. The list loaded in
            // `initData` keeps its old entries.
            rlSearchHistory.setVisibility(View.GONE);
            flSearchHistory.setVisibility(View.GONE);
            flSearchHistory.removeAllViews();
            XgloSearchHistoryDao.getInstance().clearHistory();
            clearHistoryDialog(false);

        }
    }

    /**
     * keyword结果查询
     */
    class ResultTask implements Runnable {
        @Override
        public void run() {
            apiSearchSuggest();
        }
    }


    class SuggestAdapter extends BaseQuickAdapter<SearchSuggestApi.Bean, BaseViewHolder> {

        public SuggestAdapter() {
            super(R.layout.xglo_item_search_extend_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SearchSuggestApi.Bean item) {
            TextView tvSuggest = baseViewHolder.getView(R.id.tvSuggestName);
            // The title is passed with the current keyword to `XgloAppUtils.matcherSearchTitle`,
            // so rows bound after further typing use the newer keyword.
            tvSuggest.setText(XgloAppUtils.matcherSearchTitle(item.getTitle(), xglokeyword));
        }
    }



    class HotSearchAdapter extends BaseQuickAdapter<WordsRecommendApi.Bean, BaseViewHolder> {

        public HotSearchAdapter() {
            super(R.layout.xglo_item_home_search_hot_search);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, WordsRecommendApi.Bean item) {
            TextView tvName = baseViewHolder.getView(R.id.tvName);
            // The right-hand icon follows `mark`: containing "热" selects the hot icon, otherwise
            // containing "新" selects the new icon, and anything else gets the recommend icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, item.getMark().contains("热") ? ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_hot) : item.getMark().contains("新") ? ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_new) : ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_search_recommd), null);
            tvName.setText(item.getTitle());
            baseViewHolder.setText(R.id.tvDes,item.getWord());
        }
    }
}
