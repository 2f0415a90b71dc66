/*
 * Lists downloads still in progress, with each XgloVideoDownloadEntity drawn by DownloadAdapter
 * and its status code driving the controls. Tapping a row with status 1 or 2 marks it 3 and sends
 * a type=4 control request for its resource to the local server on BaseApp.port. Tapping a row
 * with any other status marks it 2, requests its down_url and posts DownloadStatusChangeEvent. The
 * ivMore icon opens a bottom sheet whose delete action removes the row, sends a type=5 request
 * with the streamid, deletes the entity from the DAO and posts the same event. Status changes are
 * written locally before the request is sent, so the row updates whatever the server replies.
 */
package com.quarevex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.http.apibean.XgloDownloadInfoEntry;
import com.other.ImgLoader;
import com.other.MLog;
import com.other.OkHttp3Util;
import com.other.XgloSystemInfoUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class XgloDownloadVideoFg extends BaseFg {
    RecyclerView recyclerView;
    DownloadAdapter downloadAdapter;
    TextView tvEmpty;

    /**
     * Stores resourceType in the arguments bundle under the key "resourceType" so it survives
     * fragment recreation.
     */
    public static XgloDownloadVideoFg newInstance(int resourceType) {
        XgloDownloadVideoFg fragment = new XgloDownloadVideoFg();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType", resourceType);  //传些必要的参数进去
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_activity_download_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the view fields that loadData uses, so loadData must not be called before the view
        // is created.
        initViews(view);
    }

    private void initViews(View view) {
        tvEmpty = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.recyclerView);
        downloadAdapter = new DownloadAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        downloadAdapter.bindToRecyclerView(recyclerView);

        downloadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideoDownloadEntity downloadEntity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                int status = downloadEntity.getDownloadInfoEntry().getDownload_status();
                // Status 1 (waiting) or 2 (downloading) switches to 3 (paused), and the control
                // request uses the download entry's resource, not the streamid.
                if (status == 2 || status == 1) {
                    downloadEntity.getDownloadInfoEntry().setDownload_status(3);
                    String url = "http://127.0.0.1:" + BaseApp.port + "/download_control?resource="
                            + downloadEntity.getDownloadInfoEntry().getResource() + "&type=4";
                    changeStatus(url);
                } else {
                    // Any other status, including 3 (paused) and 5 (error), restarts the download
                    // by requesting the entity's own down_url.
                    downloadEntity.getDownloadInfoEntry().setDownload_status(2);
                    changeStatus(downloadEntity.getDown_url());
                    EventBus.getDefault().post(new DownloadStatusChangeEvent());
                }
                // Redraws every row so the status just written locally shows at once, before the
                // request completes.
                downloadAdapter.notifyDataSetChanged();
            }
        });

        downloadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideoDownloadEntity downloadEntity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                //弹出提示框 点击后删除当前的下载
                showDeleteDialog(downloadEntity, position);
            }
        });
    }

    /**
     * Non-empty input replaces the adapter data directly; empty input only swaps which of the
     * RecyclerView and tvEmpty is visible.
     */
    public void loadData(List<XgloVideoDownloadEntity> list) {
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            downloadAdapter.replaceData(list);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    class DownloadAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {

        public DownloadAdapter() {
            super(R.layout.xglo_item_downnloading_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoDownloadEntity item) {
            helper.setText(R.id.tvTitle, item.getComplete_name());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImgLoader.INSTANCE.loadImg(imageView, item.getCoverUrl());
            XgloDownloadInfoEntry entry = item.getDownloadInfoEntry();
            // The progress bar takes download_percent as its progress value.
            helper.setProgress(R.id.progressBar, entry.getDownload_percent());
            // Only status 2 gets the active bar and a per-second rate; every other status gets the
            // grey bar and a state label, e.g. 3 shows "暂停中".
            if (entry.getDownload_status() == 2) {
                helper.setBackgroundRes(R.id.progressBar, R.drawable.xglo_shape_download_video_progress);
                helper.setVisible(R.id.tvState, false);
                helper.setVisible(R.id.tvRate, true);
                helper.setText(R.id.tvRate, XgloSystemInfoUtils.formetFileSize(entry.getDownload_rate()) + "/s");
            } else {
                helper.setBackgroundRes(R.id.progressBar,R.drawable.xglo_shape_download_video_progress_grey);
                helper.setVisible(R.id.tvState, true);
                helper.setText(R.id.tvState, getDownloadStateText(entry.getDownload_status()));
                helper.setVisible(R.id.tvRate, false);
            }
            helper.setText(R.id.tvSize, XgloSystemInfoUtils.formetFileSize(entry.getDownload_size()));
            helper.addOnClickListener(R.id.ivMore);
        }

        /**
         * Maps 2, 3, 1 and 5 to labels for downloading, paused, waiting and error-tap-to-retry;
         * any other code, e.g. 4, gives an empty string.
         */
        private String getDownloadStateText(int state) {
            String stateText = "";
            if (state == 2) {
                stateText = "下载中";
            } else if (state == 3) {
                stateText = "暂停中";
            } else if (state == 1) {
                stateText = "等待中...";
            } else if (state == 5) {
                stateText = "下载错误,点击重试";
            } else {
                stateText = "";
            }
            return stateText;
        }
    }

    private void showDeleteDialog(final XgloVideoDownloadEntity entity, final int position) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.Theme_Design_Light_BottomSheetDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除当前条目
                downloadAdapter.remove(position);
                // tvEmpty is shown once the last row is removed; the RecyclerView stays visible.
                if (downloadAdapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                // Deletion addresses the download by streamid with type=5, unlike the pause
                // request, which uses the entry's resource.
                String url = "http://127.0.0.1:" + BaseApp.port + "/download_control?resource="
                        + entity.getStreamid() + "&type=5";
                changeStatus(url);
                // Runs right after the asynchronous request is queued, so the DAO row is removed
                // even if that request fails.
                XgloVideoDownloadDao.getInstance().deleteHistory(entity);
                EventBus.getDefault().post(new DownloadStatusChangeEvent());
                bottomSheetDialog.dismiss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * Shared by pause, resume and delete: it fires an asynchronous GET and only logs the result.
     */
    public void changeStatus(String url) {
        MLog.e("=========>>> 下载链接为：" + url);
        OkHttp3Util.doGet(url, new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onFailure(IOException e) {
                Log.i("==devlog", "get失败：" + e.toString());
            }

            @Override
            public void onSuccess(Response response) {
                Log.i("==devlog", "成功");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass; no requests or listeners are released here.
        super.onDestroy();
    }
}
