/*
 * Lists the finished downloads of one title, passed in by invoke, in episode-position order;
 * tapping a row plays it and the more button offers a bottom-sheet delete. The list arrives
 * serialized in the intent extras, and initData sorts it and fills CompleteAdapter. A delete
 * removes the row, asks the local P2P server to drop the resource and deletes the database record.
 * It then posts DownloadStatusChangeEvent, which XgloDownloadActivity uses to poll again.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.other.ImgLoader;
import com.other.OkHttp3Util;
import com.other.XgloSystemInfoUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class XgloDownCompleteSecondActivity extends BaseActivity {


    TextView tvTitle;
    RecyclerView recyclerView;
    TextView tvEmpty;
    /**
     * Replaced in initData by the list deserialized from the intent.
     */
    private List<XgloVideoDownloadEntity> xgloentityList = new ArrayList<>();

    CompleteAdapter completeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_download_complete_second);
        initViews();
        initData();
    }


    public static void invoke(Context context, List<XgloVideoDownloadEntity> entityList) {
        Intent intent = new Intent(context, XgloDownCompleteSecondActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList, with serializable entities; a list
        // type that is not Serializable throws ClassCastException here.
        bundle.putSerializable("entityList", (Serializable) entityList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        completeAdapter = new CompleteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        completeAdapter.bindToRecyclerView(recyclerView);

        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adapter.getData reflects earlier deletions, so the position indexes the rows
                // currently shown.
                XgloVideoDownloadEntity entity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                FullScreenActivity.invoke(XgloDownCompleteSecondActivity.this, entity);

            }
        });

        completeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks come only from ivMore, the one view registered in convert.
                XgloVideoDownloadEntity entity = (XgloVideoDownloadEntity) adapter.getData().get(position);
                showDeleteDialog(entity, position);
            }
        });
    }

    public void initData() {
        //通过Bundle读取对象数组数据
        xgloentityList = (List<XgloVideoDownloadEntity>) getIntent().getExtras().getSerializable("entityList");
        // Sorts by video position, smallest first; for example, positions 3, 1, 2 become 1, 2, 3.
        Collections.sort(xgloentityList, (o1, o2) -> {
            return o1.getVideo_position() - o2.getVideo_position();
        });

        // The title comes from the first entry after sorting, the one with the lowest position.
        tvTitle.setText(xgloentityList.get(0).getName());
        completeAdapter.replaceData(xgloentityList);
        // tvEmpty is hidden as soon as any row exists.
        if (xgloentityList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    private void showDeleteDialog(XgloVideoDownloadEntity entity, int position) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Design_Light_BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(view);

        bottomSheetDialog.show();

        view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the dialog opened; the row goes from the
                // adapter before the server and database are updated.
                completeAdapter.remove(position);
                if (completeAdapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                // Passes the entity's stream id to the local server's download_control endpoint;
                // the reply is only logged.
                xglodelDownloadVideo("http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + entity.getStreamid() + "&type=5");

                XgloVideoDownloadDao.getInstance().deleteHistory(entity);
                // XgloDownloadActivity listens for this event and polls the download list again
                // two seconds later.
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

    public void xglodelDownloadVideo(String url) {
        Log.i("===devtag", "下载链接为：" + url);
        // The request runs asynchronously, and both outcomes are only logged; the row and the
        // record are removed either way.
        OkHttp3Util.doGet(url, new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onFailure(IOException e) {
                Log.i("==devtag", "get失败：" + e.toString());
            }

            @Override
            public void onSuccess(Response response) {
                Log.i("==devtag", "成功");
            }
        });
    }


    class CompleteAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {

        public CompleteAdapter() {
            super(R.layout.item_download_complete_second);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoDownloadEntity entity) {
            helper.setText(R.id.tvTitle, entity.getComplete_name());
            ImgLoader.INSTANCE.loadImg(helper.getView(R.id.ivPic), entity.getCoverUrl());
            helper.setText(R.id.tvSize, XgloSystemInfoUtils.formetFileSize(entity.getSize()));
            // Registers ivMore as the child view whose click opens the delete sheet.
            helper.addOnClickListener(R.id.ivMore);
        }
    }
}
