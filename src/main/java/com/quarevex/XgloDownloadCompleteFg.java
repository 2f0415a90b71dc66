/*
 * Shows finished downloads as one row per group of entities that share getId, built by loadData
 * and drawn by CompleteAdapter along with used and free external storage. loadData needs
 * initViews, run from onViewCreated, to have set the view fields first. Tapping a row opens a
 * second-level list when its group holds more than one entity, or full-screen playback of its only
 * entity. The ivMore icon opens a bottom sheet whose delete action removes the row, sends a type=5
 * control request per entity to the local server on BaseApp.port, deletes each entity from the DAO
 * and posts DownloadStatusChangeEvent.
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
import com.peltedor.FullScreenActivity;
import com.peltedor.XgloDownCompleteSecondActivity;
import com.blankj.utilcode.util.SDCardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.http.apibean.DownloadCompleteBean;
import com.other.ImgLoader;
import com.other.OkHttp3Util;
import com.other.XgloSystemInfoUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class XgloDownloadCompleteFg extends BaseFg {
    RecyclerView recyclerView;
    TextView tvEmpty, tvsdcard;
    CompleteAdapter completeAdapter;
    /**
     * Reused by every non-empty loadData call: cleared and refilled, then passed as the same
     * instance to replaceData.
     */
    List<DownloadCompleteBean> downloadCompleteBeans = new ArrayList<>();

    /**
     * Stores resourceType in the arguments bundle under the key "resourceType", so it is kept when
     * the system recreates the fragment.
     */
    public static XgloDownloadCompleteFg newInstance(int resourceType) {
        XgloDownloadCompleteFg fragment = new XgloDownloadCompleteFg();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType", resourceType);  //传些必要的参数进去
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_fragment_download_complete;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view already exists; loadData dereferences recyclerView and
        // tvEmpty, so calling it before this point would throw NullPointerException.
        initViews(view);
    }

    private void initViews(View view) {
        tvEmpty = view.findViewById(R.id.tvEmpty);
        tvsdcard = view.findViewById(R.id.tvsdcard);

        recyclerView = view.findViewById(R.id.recyclerView);
        completeAdapter = new CompleteAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        // Attaches the adapter to the RecyclerView, which the BaseQuickAdapter click listeners
        // below depend on.
        completeAdapter.bindToRecyclerView(recyclerView);

        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // loadData never builds an empty group, because each group's list is created only
                // when its first entity is added, so get(0) has an element here.
                DownloadCompleteBean downloadCompleteBean = (DownloadCompleteBean) adapter.getData().get((position));
                //查询出这条数据是单集还是多集
                if (downloadCompleteBean.getListBeans().size() > 1) {
                    XgloDownCompleteSecondActivity.invoke(getActivity(), downloadCompleteBean.getListBeans());
                } else {
                    FullScreenActivity.invoke(getActivity(), downloadCompleteBean.getListBeans().get(0));
                }
            }
        });

        completeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reached only through ivMore, the one child view registered in convert.
                DownloadCompleteBean downloadCompleteBean = (DownloadCompleteBean) adapter.getData().get(position);
                showDeleteDialog(downloadCompleteBean, position);
            }
        });
        // Used space is derived as total minus available, e.g. total 64 GB and available 20 GB
        // shows 44 GB used and 20 GB free.
        long size = SDCardUtils.getExternalTotalSize();
        long available = SDCardUtils.getExternalAvailableSize();
        tvsdcard.setText("已用" + XgloSystemInfoUtils.formetFileSize(size - available) + "，可用" +
                XgloSystemInfoUtils.formetFileSize(available));
    }

    public void loadData(List<XgloVideoDownloadEntity> completeList) {
        // An empty list hides the RecyclerView and shows tvEmpty instead of building rows.
        if (completeList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            downloadCompleteBeans.clear();
            // Groups entities by getId; since this is a HashMap, row order follows hash iteration,
            // not the order of completeList.
            Map<Integer, List<XgloVideoDownloadEntity>> map = new HashMap<>();
            for (XgloVideoDownloadEntity completeBean : completeList) {
                List<XgloVideoDownloadEntity> videoCompleteBeans = map.get(completeBean.getId());
                // The first entity seen for an id creates that id's list, and later ones with the
                // same id append to it.
                if (videoCompleteBeans == null) {
                    videoCompleteBeans = new ArrayList<>();
                    map.put(completeBean.getId(), videoCompleteBeans);
                }
                videoCompleteBeans.add(completeBean);
            }

            for (Map.Entry<Integer, List<XgloVideoDownloadEntity>> entry : map.entrySet()) {
                List<XgloVideoDownloadEntity> videoCompleteBeans = entry.getValue();
                DownloadCompleteBean downloadCompleteBean = new DownloadCompleteBean();
                downloadCompleteBean.setListBeans(videoCompleteBeans);
                // Sums the entity sizes into a long, e.g. episodes of 300 MB and 200 MB give a row
                // size of 500 MB.
                long count = 0;
                for (int i = 0; i < videoCompleteBeans.size(); i++) {
                    count += videoCompleteBeans.get(i).getSize();
                }

                downloadCompleteBean.setCountSize(count);
                downloadCompleteBeans.add(downloadCompleteBean);
            }

            completeAdapter.replaceData(downloadCompleteBeans);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog(final DownloadCompleteBean completeBean, final int position) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.Theme_Design_Light_BottomSheetDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除当前条目
                completeAdapter.remove(position);
                // After removal, tvEmpty is shown only when no rows remain; the RecyclerView's
                // visibility is left as it was.
                if (completeAdapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                List<XgloVideoDownloadEntity> list = completeBean.getListBeans();
                for (int i = 0; i < list.size(); i++) {
                    // One request per entity in the group, using its streamid as the resource and
                    // type=5, sent to the local server on BaseApp.port.
                    String url = "http://127.0.0.1:" + BaseApp.port +
                            "/download_control?resource=" + list.get(i).getStreamid() + "&type=5";
                    // handleDelete returns at once without waiting for the response, so the DAO
                    // deletion on the next line happens regardless of the request's outcome.
                    handleDelete(url);
                    XgloVideoDownloadDao.getInstance().deleteHistory(list.get(i));
                }
                // Lets other subscribers learn that the stored download set changed.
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
     * Binds one row per group; the ivMore icon it registers feeds the child-click listener set in
     * initViews.
     */
    class CompleteAdapter extends BaseQuickAdapter<DownloadCompleteBean, BaseViewHolder> {

        public CompleteAdapter() {
            super(R.layout.xglo_item_downnload_complete_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, DownloadCompleteBean item) {
            // The group's first entity supplies the title and cover for the whole row.
            XgloVideoDownloadEntity completeBean = item.getListBeans().get(0);
            helper.setText(R.id.tvTitle, completeBean.getComplete_name());
            ImageView imageView = helper.getView(R.id.ivPic);
            ImgLoader.INSTANCE.loadImg(imageView, completeBean.getCoverUrl());
            if (item.getListBeans().size() > 0) {
                // Shows the episode count, e.g. "共3集" for a group of three entities.
                helper.setText(R.id.tvSetNum, "共" + item.getListBeans().size() + "集");
            }

            helper.setText(R.id.tvSize, XgloSystemInfoUtils.formetFileSize(item.getCountSize()));
            helper.addOnClickListener(R.id.ivMore);
        }
    }

    /**
     * Sends a GET through OkHttp3Util and only logs the failure or success; nothing is retried and
     * no state is changed here.
     */
    public void handleDelete(String url) {
        Log.i("===devlog", "下载链接为：" + url);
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
}
