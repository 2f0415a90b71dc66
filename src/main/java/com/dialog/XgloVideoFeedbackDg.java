/*
 * Lets the viewer report a playback problem by choosing one of six fixed tags in a two-column grid
 * and optionally typing a description. xglolist holds one entry per tag with a 1-based index;
 * tapping an item makes it the only checked entry, and the confirm button reads the checked entry
 * back, falls back to the tag title when the text box is blank, and passes index and text to
 * XgloDetailFg.apiFeedBackSubmit before closing. Nothing is submitted until a tag has been chosen.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarevex.XgloDetailFg;
import com.http.apibean.XgloVideosEntity;
import com.http.apibean.XgloVodFeedbackEntry;

import java.util.ArrayList;
import java.util.List;

public class XgloVideoFeedbackDg extends Dialog {
    private List<XgloVodFeedbackEntry> xglolist = new ArrayList<>();
    /**
     * An empty value means no tag has been chosen yet; the confirm handler refuses to submit while
     * it stays empty.
     */
    private String xglosubmitContent = "";
    /**
     * Starts at 1 and is overwritten with the checked entry's index on confirm.
     */
    private int xglotype = 1;
    private String xglocontent = "";
    IssueAdapter adapter;
    XgloDetailFg detailFg;
    XgloVideosEntity xgloentity;
    RecyclerView rvIssue;
    ClickListener clickListener;
    public XgloVideoFeedbackDg(XgloDetailFg detailFg,XgloVideosEntity entity) {
        super(detailFg.getContext());
        this.detailFg = detailFg;
        this.xgloentity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_video_feedback);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        initView();

    }

    interface ClickListener{
        void submit(String content,String type);
    }

    void initView(){
        rvIssue = findViewById(R.id.rvIssue);
        List<String> issueTitles = new ArrayList<>();
        issueTitles.add("播放卡顿");
        issueTitles.add("片源错误");
        issueTitles.add("字幕有问题");
        issueTitles.add("画音不同步");
        issueTitles.add("进度拖动失败");
        issueTitles.add("无法播放");

        for(int i = 0 ; i < issueTitles.size();i++){
            XgloVodFeedbackEntry entry = new XgloVodFeedbackEntry();
            entry.setTitle(issueTitles.get(i));
            // Indices start at 1, so the submitted type follows list order: the first tag is 1 and
            // the sixth is 6.
            entry.setIndex(i+1);
            xglolist.add(entry);
        }
        adapter = new IssueAdapter();
        rvIssue.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter.bindToRecyclerView(rvIssue);
        adapter.replaceData(xglolist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setCheckList(xglolist,position);

            }
        });
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            // If several entries were checked the last one would win, but setCheckList keeps at
            // most one checked.
            if(xglolist.size()>0) {
                for (XgloVodFeedbackEntry xglofeedbackEntry : xglolist) {
                    if (xglofeedbackEntry.isCheck()) {
                        xglosubmitContent = xglofeedbackEntry.getTitle();
                        xglotype = xglofeedbackEntry.getIndex();
                    }
                }
            }
            if(StringUtils.isEmpty(xglosubmitContent)){
                ToastUtils.showLong("请选择标签");
                return;
            }
            EditText editText = findViewById(R.id.etInput);
            // Trimming means input made only of spaces counts as empty and is replaced by the tag
            // title.
            xglocontent = editText.getText().toString().trim();
            if (TextUtils.isEmpty(xglocontent)) {
                xglocontent = xglosubmitContent;
            }

            // The fragment performs the actual request; the dialog closes right away without
            // waiting for its result.
            detailFg.apiFeedBackSubmit(xglotype,xglocontent);
            dismiss();
        });

    }
    /**
     * Checks only the entry at position and clears all others, so selection is single-choice; a
     * position outside the list leaves every entry unchecked.
     */
    public void setCheckList(List<XgloVodFeedbackEntry> xglolist,int position){


            for (int i=0;i<xglolist.size();i++){
                if (position==i){
                    xglolist.get(i).setCheck(true);
                }else {
                    xglolist.get(i).setCheck(false);
                }
            }
            // A full refresh is needed because both the newly checked item and the previously
            // checked one must redraw.
            adapter.notifyDataSetChanged();


    }

    class IssueAdapter extends BaseQuickAdapter<XgloVodFeedbackEntry, BaseViewHolder>{

        public IssueAdapter() {
            super(R.layout.xglo_item_video_vertal_feedback_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVodFeedbackEntry item) {
            // The icon is set on every bind for both states because item views are recycled and
            // would otherwise keep a stale checkmark.
            if (item.isCheck()) {
                helper.setImageResource(R.id.ivSelect, R.mipmap.icon_vod_feedback_select);
            } else {
                helper.setImageResource(R.id.ivSelect, R.mipmap.icon_vod_feedback_unselect);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
        }
    }
}
