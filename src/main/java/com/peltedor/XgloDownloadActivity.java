/*
 * Shows video downloads in two tabs, in progress and completed, by combining records saved in the
 * local download table with status read from a local HTTP control service. initData loads the
 * saved records into xglodownloadEntityList and, when BaseApp.port is positive, schedules the
 * first status request. apiDownloadInfo fetches and sorts the status list, and handleDownloadInfo
 * matches it against the saved records and hands each tab its list. A main-thread handler repeats
 * the request every 2 seconds while any matched entry has status 1 or 2. A
 * DownloadStatusChangeEvent, received only between onStart and onStop, also restarts the request.
 */
package com.peltedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.adapter.XgloDownloadPagerAdapter;
import com.event.DownloadStatusChangeEvent;
import com.quarevex.BaseFg;
import com.quarevex.XgloDownloadCompleteFg;
import com.quarevex.XgloDownloadVideoFg;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.http.apibean.XgloDownloadInfoEntry;
import com.other.GsonUtils;
import com.other.MLog;
import com.other.OkHttp3Util;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XgloDownloadActivity extends BaseActivity {

    XgloDownloadVideoFg downloadFg;
    XgloDownloadCompleteFg downloadCompleteFg;
    /**
     * Filled from the DAO in initData; handleDownloadInfo attaches status to these same objects
     * and passes them to the fragments, so it must be loaded before the first request is answered.
     */
    public List<XgloVideoDownloadEntity> xglodownloadEntityList = new ArrayList<>();

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Bound to the main looper, so the repeating runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_download);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Fragments and titles are added in matching order: index 0 is the in-progress tab and index 1
     * the completed tab.
     */
    public void initData() {
        ArrayList<BaseFg> lt_fragment = new ArrayList<>();
        ArrayList<String> lt_Title = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText("正在下载"));
        lt_Title.add("正在下载");
        downloadFg = XgloDownloadVideoFg.newInstance(1);
        lt_fragment.add(downloadFg);

        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        lt_Title.add("已完成");
        downloadCompleteFg = XgloDownloadCompleteFg.newInstance(2);
        lt_fragment.add(downloadCompleteFg);


        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        XgloDownloadPagerAdapter pager = new XgloDownloadPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        pager.setFragmentList(lt_fragment);
        pager.setList_Title(lt_Title);
        viewPager.setAdapter(pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Read before the request is posted, because handleDownloadInfo matches server entries
        // only against this list.
        xglodownloadEntityList = XgloVideoDownloadDao.getInstance().queryHistory();
        MLog.e("=========>>> 视频下载数据 " + GsonUtils.toJson(xglodownloadEntityList));


        // With a port of zero or less no status request is made, and neither fragment receives
        // data from this activity.
        if (BaseApp.port > 0) {
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    apiDownloadInfo();
                }
            }, 500);
        }

    }

    public void apiDownloadInfo() {
        // Neither callback reschedules the request, so a failed call or an unreadable body ends
        // polling until a status event or a later successful poll reposts it.
        OkHttp3Util.doGet("http://127.0.0.1:" + BaseApp.port + "/control?msg=download_info", new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onFailure(IOException e) {
                MLog.e("==========>>> get失败：" + e.toString());
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    MLog.e("=========>>>> 下载数据：" + data);
                    // 判断gson解析的是不是为空
                    if (com.other.GsonUtils.isDownloadInfoList(data, XgloDownloadInfoEntry.class)) {
                        List<XgloDownloadInfoEntry> downloadInfoEntries = com.other.GsonUtils.fromJson(data, new TypeToken<List<XgloDownloadInfoEntry>>() {
                        }.getType());


                        // Comparing o2 to o1 orders entries by descending download_time, so the
                        // newest entry is placed first in both tab lists.
                        Collections.sort(downloadInfoEntries, (o1, o2) -> o2.getDownload_time().compareTo(o1.getDownload_time()));
                        // The result is handed to the UI thread because handleDownloadInfo updates
                        // the fragments.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleDownloadInfo(downloadInfoEntries);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each entry is matched to the first saved record whose streamid equals its resource, then the
     * inner loop breaks. An entry with no matching record is dropped, and a second record with the
     * same streamid is never matched. Status 4 sends the record to the completed list, and any
     * other status sends it to the in-progress list.
     */
    private void handleDownloadInfo(List<XgloDownloadInfoEntry> entries) {
        MLog.e("=========>>> 下载数据 ：" + com.blankj.utilcode.util.GsonUtils.toJson(entries));

        if (entries.size() > 0) {
            List<XgloVideoDownloadEntity> downloadingList = new ArrayList<>();
            List<XgloVideoDownloadEntity> completeList = new ArrayList<>();

            boolean isDownloading = false;

            for (int i = 0; i < entries.size(); i++) {
                for (int j = 0; j < xglodownloadEntityList.size(); j++) {
                    if (entries.get(i).getResource().equals(xglodownloadEntityList.get(j).getStreamid())) {
                        if (entries.get(i).getDownload_status() != 4) {
                            xglodownloadEntityList.get(j).setDownloadInfoEntry(entries.get(i));
                            downloadingList.add(xglodownloadEntityList.get(j));
                            if (entries.get(i).getDownload_status() == 2 || entries.get(i).getDownload_status() == 1) {
                                isDownloading = true;
                            }
                        } else {
                            // The complete flag keeps each record from being written to the
                            // database again on every later poll. For example, a record already
                            // saved with complete 1 goes straight to completeList.
                            if (xglodownloadEntityList.get(j).getComplete() != 1) {
                                MLog.e("============>> 下载的链接为：" + entries.get(i).getResource());



                                xglodownloadEntityList.get(j).setComplete(1);
                                xglodownloadEntityList.get(j).setSize(entries.get(i).getDownload_size());


                                XgloVideoDownloadDao.getInstance().updateHistory(1, xglodownloadEntityList.get(j).getStreamid(), entries.get(i).getDownload_size());
                            }

                            completeList.add(xglodownloadEntityList.get(j));
                        }
                        break;
                    }
                }

            }

            downloadFg.loadData(downloadingList);
            downloadCompleteFg.loadData(completeList);
            // Any pending poll is removed first, so at most one repost of the runnable is queued.
            handler.removeCallbacks(runnable);
            // If every matched entry has status 3, isDownloading stays false and polling stops.
            // The isDestroyed check stops a late answer from restarting the poll after onDestroy.
            if (isDownloading && downloadingList.size() > 0 && !isDestroyed()) {
                handler.postDelayed(runnable, 2000);
            }
        } else {
            // An empty status list clears the whole saved history, but the in-memory list and both
            // fragments keep their current data.
            XgloVideoDownloadDao.getInstance().clearHistory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDeleteEvent(DownloadStatusChangeEvent statusChangeEvent) {

        // The poll is restarted 2 seconds later whatever the last statuses were.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            apiDownloadInfo();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while started, so events sent while stopped are missed, while an
        // already queued poll still runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Only the queued runnable is removed; a request already in flight can still call
        // handleDownloadInfo.
        handler.removeCallbacks(runnable);

        super.onDestroy();
    }

}
