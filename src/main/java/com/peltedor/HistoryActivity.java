/*
 * Lists the watch-history entries stored locally through XgloVideoLookHistoryDao. Tapping an entry
 * opens its detail page by id, and tapping its delete icon removes it from the database and from
 * the list. tvEmpty is shown whenever the list is empty after loading or after a delete.
 */
package com.peltedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.other.ImgLoader;
import com.other.MLog;
import com.other.XgloTimeUtil;
import com.other.db.XgloVideoLookHistoryDao;
import com.other.xgltable.XgloVideoLookHistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    
    /**
     * Replaced wholesale by the database query result in xgloloadHistory.
     */
    private List<XgloVideoLookHistoryEntry> historyList = new ArrayList<>();
    
    RecyclerView rvHistory;
    HistoryAdapter adapter;
    TextView tvEmpty;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_history);
        initViews();
        xgloloadHistory();
    }
    
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvTitle.setText("观看历史");
        rvHistory = findViewById(R.id.rvHistory);
        adapter = new HistoryAdapter();
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvHistory);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳到详情页
                XgloVideoLookHistoryEntry entry = (XgloVideoLookHistoryEntry) adapter.getData().get(position);
                MLog.e("=========>>>> 历史 " + entry.getId() + " -- " + entry.getName());
                XgloDetailActivity.invoke(HistoryActivity.this, entry.getId());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                XgloVideoLookHistoryEntry entry = (XgloVideoLookHistoryEntry) adapter.getData().get(position);
                // Deletes the entry from the database before removing its row, then updates
                // tvEmpty from the adapter's remaining rows.
                XgloVideoLookHistoryDao.getInstance().deleteHistory(entry);
                adapter.remove(position);
                if (adapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    public void xgloloadHistory() {
        // Reads the full history once from the DAO and hands it to the adapter.
        historyList = XgloVideoLookHistoryDao.getInstance().queryHistory();
        adapter.replaceData(historyList);
        if (historyList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
    
    class HistoryAdapter extends BaseQuickAdapter<XgloVideoLookHistoryEntry, BaseViewHolder> {
        
        public HistoryAdapter() {
            super(R.layout.xglo_item_mine_history);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, XgloVideoLookHistoryEntry item) {
            helper.setText(R.id.tvTitle, item.getName());
            TextView tvSeeTime = helper.getView(R.id.tvSeeTime);
            // Remaining time is duration minus contentPosition in milliseconds. A remainder of
            // exactly 0 shows "watched to 00:00", any other remainder of 100 or less shows
            // "finished", and anything larger is formatted by XgloTimeUtil; for example, 600000
            // minus 540000 leaves 60000 ms shown as remaining unwatched.
            if ((item.getDuration() - item.getContentPosition()) <= 100) {
                if ((item.getDuration() - item.getContentPosition()) == 0) {
                    tvSeeTime.setText("已观看至" + "00:00");
                } else {
                    tvSeeTime.setText("已看完");
                }
            } else {
                tvSeeTime.setText("剩余" + XgloTimeUtil.generateTime(item.getDuration() - item.getContentPosition()) + "未看");
            }
            ImgLoader.INSTANCE.loadImg(helper.getView(R.id.ivPic), item.getCoverUrl());
            // Registers ivDelete so that its taps reach onItemChildClick and delete the entry.
            helper.addOnClickListener(R.id.ivDelete);
        }
    }
}
