/*
 * Shows the user's favourited videos fetched from the server, opens a tapped video's detail page,
 * and removes favourites either one at a time through a bottom sheet or in bulk through an edit
 * mode. The status string is both the mode and the text of right_title. "编辑" (Edit) means
 * browsing, "取消" (Cancel) means edit mode with nothing checked, "删除" (Delete) means edit mode with
 * at least one row checked, and an empty string means there is nothing to edit. The title click
 * handler and the item click handler move between these states, and CollectAdapter reads status to
 * show or hide the checkboxes. Removals are applied to collectVods first and then sent to the
 * server through apiCollectionDelete.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.R;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectDeleteAddApi;
import com.http.api.CollectListApi;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.ImgLoader;
import com.other.MLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectionActivity extends BaseActivity {
    
    TextView rightTitle, tvEmpty;
    RecyclerView rvCollect;
    CollectAdapter adapter;
    /**
     * Current mode and the label shown on right_title; both click handlers and CollectAdapter
     * compare against these exact strings, so all of them must change together.
     */
    String status = "编辑";
    /**
     * Local copy of the favourites; each entry's checked flag records whether it is selected in
     * edit mode.
     */
    List<XgloVideosEntity> collectVods = new ArrayList<>();
    
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, CollectionActivity.class));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collection_list);
        initViews();
        apiCollect();
    }
    
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("我的收藏");
        tvEmpty = findViewById(R.id.tvEmpty);
        rightTitle = findViewById(R.id.right_title);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list no mode changes, but the label below is still reset to the
                // current status.
                if (collectVods.size() > 0) {
                    if (status.equals("编辑")) {
                        status = "取消";
                        // Redraws every row so that convert shows or hides the checkboxes for the
                        // new mode.
                        adapter.notifyDataSetChanged();
                    } else if (status.equals("取消")) {
                        status = "编辑";
                        adapter.notifyDataSetChanged();
                    } else if (status.equals("删除")) {
                        List<XgloVideosEntity> checkedVods = new ArrayList<>();
                        // Walks backwards so that removing index i does not shift the indices
                        // still to be visited. For example, with checked rows at 1 and 3, row 3 is
                        // removed first and index 1 still points at the right entry; checkedVods
                        // therefore ends up in reverse list order.
                        for (int i = collectVods.size() - 1; i >= 0; i--) {
                            if (collectVods.get(i).isChecked()) {
                                checkedVods.add(collectVods.remove(i));
                            }
                        }
                        if (checkedVods.size() > 0) {
                            // The delete request is sent and the list is redrawn at once, without
                            // waiting for the server's reply.
                            apiCollectionDelete(checkedVods);
                            adapter.replaceData(collectVods);
                        }
                        // Returns to browsing mode after a bulk delete.
                        status = "编辑";
                    }
                }
                rightTitle.setText(status);
            }
        });
        rvCollect = findViewById(R.id.rvCollect);
        adapter = new CollectAdapter();
        rvCollect.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvCollect);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideosEntity entity = (XgloVideosEntity) adapter.getData().get(position);
                // Outside Edit mode a tap toggles the row's check instead of opening the detail
                // page.
                if (!status.equals("编辑")) {
                    entity.setChecked(!entity.isChecked());
                    boolean canDelete = false;
                    // Scans the whole list so that the label is Delete while any row is checked
                    // and falls back to Cancel once the last check is cleared.
                    for (int i = 0; i < collectVods.size(); i++) {
                        if (collectVods.get(i).isChecked()) {
                            canDelete = true;
                            break;
                        }
                    }
                    if (canDelete) status = "删除";
                    else status = "取消";
                    rightTitle.setText(status);
                    // Only the tapped row is redrawn, because only its checkbox changed.
                    adapter.notifyItemChanged(position);
                } else {
                    XgloDetailActivity.invoke(CollectionActivity.this, entity.getVod_id());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideosEntity entity = (XgloVideosEntity) adapter.getData().get(position);
                // Fired by the ivMore icon registered in CollectAdapter.convert; it asks for
                // confirmation before removing one favourite.
                showDeleteDialog(position, entity.getTitle());
            }
        });
    }
    
    /**
     * Posts the favourites request while a loading dialog is shown, and the dialog is hidden in
     * onHttpEnd. A non-empty result is appended to collectVods and shown with the Edit label. An
     * empty result shows tvEmpty and clears the label, so the title offers no action.
     */
    public void apiCollect() {
        showDialog();
        EasyHttp.post(this)
                .api(new CollectListApi())
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloVideosEntity>> data) {
                        LogUtils.e("==========>>>> apiCollect " + GsonUtils.toJson(data.getResult()));
                        if (data.isRequestSuccess()) {
                            if (data.getResult().size() > 0) {
                                // Appends rather than replaces; collectVods is empty when this
                                // runs from onCreate.
                                collectVods.addAll(data.getResult());
                                adapter.replaceData(collectVods);
                                tvEmpty.setVisibility(View.GONE);
                                status = "编辑";
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                                status = "";
                            }
                            rightTitle.setText(status);
                        }
                    }
                    
                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }
                });
    }
    
    /**
     * Builds a bottom sheet titled with the tapped item. Confirming removes the row at position
     * from the adapter and from collectVods, updates tvEmpty from the adapter's remaining rows,
     * and sends that single entry to apiCollectionDelete.
     */
    private void showDeleteDialog(int position, String title) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Design_Light_BottomSheetDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_delete, null);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
        TextView tvDelete = dialogView.findViewById(R.id.tvDelete);
        tvDelete.setText("取消收藏：" + title);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.remove(position);
                if (adapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                List<XgloVideosEntity> vods = new ArrayList<>();
                vods.add(collectVods.remove(position));
                apiCollectionDelete(vods);
                bottomSheetDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }
    
    /**
     * Joins the vod ids of the given entries into one comma-separated string and posts them in a
     * single CollectDeleteAddApi request. For example, ids 12, 7 and 30 become "12,7,30". On
     * success, each entry's favourite flag is set to false in FunUtils.
     */
    public void apiCollectionDelete(List<XgloVideosEntity> checkedVods) {
        showDialog();
        String vod_ids;
        if (checkedVods.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < checkedVods.size(); j++) {
                // Only the first id is written without a leading comma.
                if (j == 0) {
                    builder.append(checkedVods.get(j).getVod_id());
                } else {
                    builder.append(",").append(checkedVods.get(j).getVod_id());
                }
            }
            vod_ids = builder.toString();
        } else {
            vod_ids = String.valueOf(checkedVods.get(0).getVod_id());
        }
        MLog.e("===============>>> 删除的收藏 " + vod_ids);
        EasyHttp.post(this)
                .api(new CollectDeleteAddApi()
                        .setParams(vod_ids))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData data) {
                        if (checkedVods.size() > 0) {
                            for (int i = 0; i < checkedVods.size(); i++) {
                                //更新本地数据，已收藏变成未收藏状态，下次点的时候，就是收藏状态了
                                FunUtils.INSTANCE.setCollect(checkedVods.get(i).getVod_id(), false);
                            }
                        } else {
                            FunUtils.INSTANCE.setCollect(checkedVods.get(0).getVod_id(), false);
                        }
                        LogUtils.e("==========>>>> apiCollectionDelete " + GsonUtils.toJson(data.getResult()));
                    }
                    
                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }
                });
    }
    
    /**
     * Binds one favourite row: checkbox, title, cover image and the description from
     * FunUtils.getDesName. The checkbox is hidden only in Edit mode, so calling
     * notifyDataSetChanged after a status change shows or hides it on every row.
     */
    class CollectAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        
        public CollectAdapter() {
            super(R.layout.item_collect);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, XgloVideosEntity item) {
            if (status.equals("编辑")) {
                helper.setGone(R.id.cbCollect, false);
            } else {
                helper.setGone(R.id.cbCollect, true);
            }
            helper.setChecked(R.id.cbCollect, item.isChecked());
            helper.setText(R.id.tvTitle, item.getTitle());
            ImgLoader.INSTANCE.loadImg(helper.getView(R.id.ivPic), item.getPic());
            helper.setText(R.id.tvSet, FunUtils.INSTANCE.getDesName(item));
            // Registers ivMore so that its taps reach onItemChildClick instead of onItemClick.
            helper.addOnClickListener(R.id.ivMore);
        }
    }
    
}
