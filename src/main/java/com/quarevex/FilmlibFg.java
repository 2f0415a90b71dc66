/*
 * Film-library screen with a search bar whose XgloUpView shows recommended hot words, plus one
 * FilmlibItemFg child in flFragment. Hot words are shown from the local cache at once, then
 * fetched from the network. A successful response always refreshes the cache but is displayed only
 * if the cache was empty. Tapping the bar opens the detail page of the word currently shown, or
 * the search screen when there are no words; tapping the word view opens search.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.BaseApp;
import com.R;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloSearchActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.WordsRecommendApi;
import com.http.model.HttpData;
import com.other.XgloSpUtils;
import com.widget.XgloUpView;

import java.util.ArrayList;
import java.util.List;

//电影库
public class FilmlibFg extends BaseFg {


    FrameLayout flFragment;
    ArrayList<Fragment> catefragments = new ArrayList<>();
    RelativeLayout xglorlSearch;
    XgloUpView xgloupView;
    LinearLayout llContent;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        xglorlSearch = view.findViewById(R.id.xglorlSearch);
        xgloupView = view.findViewById(R.id.xgloupView);
        llContent = view.findViewById(R.id.llContent);
        int statusBarHeight = BarUtils.getStatusBarHeight();
        // The top padding equals the status bar height, so llContent begins below the status bar.
        llContent.setPadding(0, statusBarHeight, 0, 0);
        flFragment = view.findViewById(R.id.flFragment);
        xgloapiSearchWords();

        xglorlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xgloupView.getChildCount() > 0) {
                    int currentChild = xgloupView.getDisplayedChild();
                    // Each child's tag is the bean that loadHotWords attached, so the vod id
                    // opened here belongs to the word shown at that moment.
                    WordsRecommendApi.Bean tag = (WordsRecommendApi.Bean) xgloupView.getChildAt(currentChild).getTag();
                    XgloDetailActivity.invoke(getContext(), tag.getVod_id());
                } else {
                    startActivity(new Intent(FilmlibFg.this.getActivity(), XgloSearchActivity.class));

                }


            }
        });
        // A tap on the word view itself always opens the search screen, whatever word is shown.
        xgloupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FilmlibFg.this.getActivity(), XgloSearchActivity.class));

            }
        });


        // One child FilmlibItemFg with argument 0 is added to flFragment and shown as index 0.
        catefragments.add(FilmlibItemFg.newInstance(0));
        FragmentUtils.add(getChildFragmentManager(), catefragments, flFragment.getId(), 0);

    }

    public void xgloapiSearchWords() {
        List<WordsRecommendApi.Bean> xglodata = XgloSpUtils.getHotWordsCache(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        // Cached words are shown right away, before the request runs.
        if (xglodata.size() > 0) {
            loadHotWords(xglodata);
        }

        EasyHttp.post(this)
                .api(new WordsRecommendApi())
                .request(new HttpCallbackProxy<HttpData<List<WordsRecommendApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<WordsRecommendApi.Bean>> result) {
                        // Only a response that reports success replaces the cached hot words.
                        if (result.isRequestSuccess()) {
                            XgloSpUtils.setHotWordsCache(BaseApp.getInstance(), result.getResult());


                            // xglodata is the cache read before the request. If it held 5 words,
                            // those stay on screen and the new list waits in the cache for the
                            // next open; if it was empty, the new list is shown now.
                            if (xglodata.size() == 0) {
                                loadHotWords(result.getResult());
                            }

                        }


                    }
                });
    }


    /**
     * Inflates one TextView per bean, showing its title and carrying the bean as its tag. An empty
     * list hands XgloUpView no views.
     */
    private void loadHotWords(List<WordsRecommendApi.Bean> xglodata) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < xglodata.size(); i++) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.xglo_it_hot_word, null);
            view.setText(xglodata.get(i).getTitle());
            view.setTag(xglodata.get(i));
            views.add(view);
        }
        xgloupView.setViews(views);
    }


    @Override
    public int initResourceid() {
        return R.layout.fg_filmlib;
    }

}
