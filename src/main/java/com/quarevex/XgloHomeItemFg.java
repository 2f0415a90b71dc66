/*
 * Builds one channel tab of the home screen. It fetches the channel's template sections and
 * flattens each one into typed rows in xgloresultList. That list goes to XgloHomeItemAdp on a
 * 12-span grid. The first load shows cached sections before the network result arrives.
 * Pull-to-refresh refetches and rebuilds the whole list, while load-more pages through the last
 * section whose template id is 5, 8 or 10. Tab 0 loads from lazyLoad and can splice a
 * watch-history row in at index 1; other tabs load the first time they become visible.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.peltedor.MainActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.BlockApi;
import com.http.api.ChannelDataApi;
import com.http.apibean.XgloBlockBean;
import com.http.apibean.XgloHomeResultEntity;
import com.http.apibean.XgloOpenStatus;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.MLog;
import com.other.XgloSpUtils;
import com.other.db.XgloVideoLookHistoryDao;
import com.other.xgltable.XgloVideoLookHistoryEntry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class XgloHomeItemFg extends LazyLoadFragment{

    /**
     * The flat row model behind the adapter. xglosetData clears and rebuilds it, and load-more
     * appends to it, so the adapter gets replaceData after each change.
     */
    private List<XgloHomeResultEntity> xgloresultList=new ArrayList<>();
    private XgloHomeItemAdp xgloitemAdp;
    SmartRefreshLayout xglosrlayout;
    MainActivity activity;
    String xglochannelName ="";
    int xglochannelId=0;
    int xgloitemFgIndex=0;
    /**
     * The next page to request on load-more. It starts at 2, and a refresh sets it back to 2 only
     * when a pageable section exists.
     */
    int xglopage=2;
    /**
     * Set true once xglosetData sees a section with template 5, 8 or 10, and never set back to
     * false in this class; it gates both load-more and the page reset on refresh.
     */
    boolean xgloisMoreExist=false;
    /**
     * The block id, page size and template id of the last pageable section seen; load-more
     * requests and lays out its pages with these three values.
     */
    int xglomoreBlockId = 0;
    int xglopageNum=12;
    int xglotplId=5;
    private View xgloshowRetryLayout;
    @Override
    protected int setContentView() {
        return R.layout.xglo_fg_home_item;
    }

    @Override
    public void initView() {
        activity = (MainActivity)getActivity();
        RecyclerView recyclerView=view.findViewById(R.id.xglorecyclerView);

        recyclerView.setNestedScrollingEnabled(true);

        // The span lookup below returns all 12 spans for every row, so each row takes the full
        // grid width.
        int spanCount = 12;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),spanCount));
        xgloitemAdp =new XgloHomeItemAdp(this,xgloresultList);
        xgloitemAdp.bindToRecyclerView(recyclerView);
        //设置该item的占用宽度（一共占几个span）
        xgloitemAdp.setSpanSizeLookup((gridLayoutManager, i) -> spanCount);

        xglosrlayout=view.findViewById(R.id.xglosrlayout);
        xglosrlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This starts a forced reload. The page reset below runs as soon as the request is
                // sent, not when it returns.
                xgloapiHomeVideoList(true);
                //刷新后重置分页
                if(xgloisMoreExist){
                    xglopage=2;
                    xglosrlayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               if(xgloisMoreExist){
                   xgloapiLoadColumnData();
               }
            }
        });
        // Load-more stays off until xglosetData finds a pageable section and turns it on.
        xglosrlayout.setEnableLoadMore(xgloisMoreExist);

        //设置没有数据重试布局
        xgloshowRetryLayout= LayoutInflater.from(getActivity()).inflate(R.layout.xglo_vw_no_net,null);
        // The retry view is inflated once and reused as the adapter's empty view, both when the
        // channel has no sections and when a request fails with nothing shown; its button forces a
        // reload.
        xgloshowRetryLayout.findViewById(R.id.xglotvbutton).setOnClickListener(view -> {
            xgloapiHomeVideoList(true);
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tabs other than 0 fetch the first time they are visible. isLoad is set before the
        // request, so later visible callbacks skip this while it stays true.
        super.setUserVisibleHint(isVisibleToUser);
        // 只有 xgloitemFgIndex != 0 的页面才允许懒加载
        if (isVisibleToUser && !isLoad && xgloitemFgIndex != 0) {
            //网络请求
            isLoad=true;
            xgloapiHomeVideoList(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen raises XgloHomeFg.updateHomeHistory. Tab 0 clears the flag and updates
        // its history row in place when it resumes.
        if(xgloitemFgIndex == 0 && XgloHomeFg.updateHomeHistory){
            XgloHomeFg.updateHomeHistory = false;
            xgloupdateHistory(true);
        }
    }

    @Override
    public void lazyLoad() {
        Bundle arguments = getArguments();
        // getArguments must be non-null here, because the position, channel id and name are read
        // from it directly.
        xgloitemFgIndex = arguments.getInt("position");
        xglochannelId = arguments.getInt("channel_id");
        xglochannelName = arguments.getString("channel_name");
        //位置为 0 的fragment需要在这里手动加载
        if(xgloitemFgIndex == 0){
            //网络请求
            xgloapiHomeVideoList(false);
        }else{
            // Other tabs reset isLoad so that setUserVisibleHint performs their first fetch.
            isLoad = false;
        }
    }

    /**
     * When isRefresh is false, the cached sections for this channel are shown first so the tab is
     * not blank during the request. When it is true, the response always rebuilds the list.
     */
    private void xgloapiHomeVideoList(boolean isRefresh) {
        if(!isRefresh){
            List<ChannelDataApi.Bean> cacheList = XgloSpUtils.getShuChengCache(getContext(),xglochannelId, ChannelDataApi.Bean.class);
            if(cacheList.size()>0){
                if(xgloitemFgIndex == 0){
                    MLog.e("=========>>> 加载缓存数据");
                }
                xglosetData(cacheList);
            }
            
        }
        activity.showDialog();
        MLog.e("==========>>>> 书城position = $itemFgIndex");
        EasyHttp.post(activity)
                .api(new ChannelDataApi().setParams(xglochannelId))
                .request(new HttpCallbackProxy<HttpData<List<ChannelDataApi.Bean>>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<List<ChannelDataApi.Bean>> data) {

                        // The response is written to the channel cache only while the AUDIT switch
                        // is off.
                        if(!FunUtils.INSTANCE.switchOpen(XgloOpenStatus.AUDIT)){
                            XgloSpUtils.setShuChengCache(getContext(),xglochannelId, data.getResult());
                        }
                        //还未加载数据或 强制刷新
                        if(xgloresultList.isEmpty() || isRefresh){
                            MLog.e("==========>>>> setData");
                            // On a non-forced load where the cache already filled the list, the
                            // fresh result is cached but not shown.
                            xglosetData(data.getResult());
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Ending the request also stops a pull-to-refresh spinner, and the loading
                        // dialog is hidden whatever the result.
                        if(xglosrlayout != null){
                            xglosrlayout.finishRefresh();
                        }
                        activity.hideDialog();
                    }

                    //设置空布局
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // On failure, only an empty list is swapped for the retry view; rows
                        // already shown, for example from cache, stay in place.
                        if(xgloitemAdp.getData().size() == 0){
                            xgloitemAdp.replaceData(new ArrayList<>());
                            xgloitemAdp.setEmptyView(xgloshowRetryLayout);
                        }
                    }
                });

    }

    void xgloupdateHistory(boolean isUpdate) {
        // Only tab 0 has a history row, and it shows the first three entries that queryHistory
        // returns.
        if(xgloitemFgIndex == 0){
            List<XgloVideoLookHistoryEntry> list = XgloVideoLookHistoryDao.getInstance().queryHistory();
            if(list.size()>=3){//至少得有三个
                // With isUpdate false, xglosetData calls this right after adding the banner row,
                // so history is appended directly after the banner.
                if(!isUpdate){
                    XgloHomeResultEntity homeResultEntity = new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_history());
                    homeResultEntity.setHistoryVideos(list.subList(0,3));
                    xgloresultList.add(homeResultEntity);
                }else{
                    // With isUpdate true, the row at index 1 is updated, or a new history row is
                    // inserted there; this assumes the banner sits at index 0. With fewer than two
                    // rows nothing changes.
                    if(xgloresultList.size()>1){
                        if(xgloresultList.get(1).getItemType() == XgloHomeResultEntity.Companion.getItem_history()){
                            xgloresultList.get(1).setHistoryVideos(list.subList(0,3));
                        }else{
                            XgloHomeResultEntity homeResultEntity = new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_history());
                            homeResultEntity.setHistoryVideos(list.subList(0,3));
                            xgloresultList.add(1,homeResultEntity);
                        }
                        xgloitemAdp.replaceData(xgloresultList);
                    }
                }
            }
        }
    }

    /**
     * This rebuilds the rows from scratch, and refresh, cache display and the first network result
     * all pass through it.
     */
    private void xglosetData(List<ChannelDataApi.Bean> list) {
        // Clearing the rows and the no-more-data flag here resets the list for every rebuild.
        xgloresultList.clear();
        xglosrlayout.finishRefresh();
        xglosrlayout.setNoMoreData(false);
        // An empty section list shows the retry view instead of any rows.
        if(list.isEmpty()){
            //显示空布局
            xgloitemAdp.replaceData(xgloresultList);
            xgloitemAdp.setEmptyView(xgloshowRetryLayout);
            return;
        }
        for(ChannelDataApi.Bean bean : list){
            int tplId = bean.getTpl_id();
            List<XgloBlockBean> blockList = bean.getBlock_list();
            // Sections without blocks are skipped, and only the first block's id and videos are
            // used.
            if(blockList.size() == 0){
                continue;
            }
            int blockId = blockList.get(0).getBlock_id();

            if(tplId == 1){//banner
                XgloHomeResultEntity resultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_banner());
                resultEntity.getBlockList().addAll(blockList);
                xgloresultList.add(resultEntity);
                xgloupdateHistory(false);
                continue;
            }

            if(tplId == 9){//热词搜索
                xgloaddTitle(bean,blockId,tplId);
                XgloHomeResultEntity resultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_hot_search());
                resultEntity.setBlockList(blockList);
                resultEntity.setTpl_id(tplId);
                xgloresultList.add(resultEntity);
                continue;
            }


            // Every other template gets an optional title row, followed by its videos split into
            // rows by xgloreplaceBook.
            xgloaddTitle(bean,blockId,tplId);

            xgloreplaceBook(blockList.get(0).getVod_list(),tplId);

            //更多
            if(tplId ==5||tplId==8||tplId==10){
                // The last pageable section wins: a later section with template 5, 8 or 10
                // overwrites the values used by load-more. The page sizes 12, 6 and 10 are
                // multiples of the row widths that xgloreplaceBook uses for those templates (3, 2
                // and 1), so full pages leave no video out.
                xgloisMoreExist=true;
                xglotplId=tplId;
                xglomoreBlockId = blockId;
                if(tplId==5){
                    xglopageNum=12;
                }else  if(tplId==8){
                    xglopageNum=6;
                }else{
                    xglopageNum=10;
                }
            }
        }
        if(xgloisMoreExist){
            xglosrlayout.setEnableLoadMore(true);
        }
        xgloitemAdp.replaceData(xgloresultList);
    }

    private void xgloaddTitle(ChannelDataApi.Bean bean,int xgloblockId,int xglotplId){
        if(!TextUtils.isEmpty(bean.getTpl_name())) {
            XgloHomeResultEntity resultEntity = new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_title());
            resultEntity.setTpl_name(bean.getTpl_name());
            resultEntity.setRight_name(bean.getRight_name());
            resultEntity.setBlock_id(xgloblockId);
            resultEntity.setTpl_id(xglotplId);
            xgloresultList.add(resultEntity);
        }
    }



    /**
     * Appends video rows by template id. Templates 3, 7 and 8 pair the videos, 5 and 6 group them
     * in threes, 4 shows the first video alone and pairs the rest, and 10 gives each video its own
     * row; any other id adds nothing.
     */
    private void xgloreplaceBook(List<XgloVideosEntity> videos,int type){
        //根据tplId 拆分成不同的列表项
        if(type==3||type==7||type==8){
            //两列
            int itemType=0;
            if(type==3){
                itemType=XgloHomeResultEntity.Companion.getItem_video_two();
            }else{
                itemType=XgloHomeResultEntity.Companion.getItem_video_two_big();
            }

            // Integer division drops leftovers: 7 videos give 3 pair rows, and the 7th video is
            // not shown. Each row holds a subList view of the given list, not a copy.
            int itemCount = videos.size() / (2);
            for(int i=0;i<itemCount;i++){
                XgloHomeResultEntity homeResultEntity=new XgloHomeResultEntity(itemType);
                homeResultEntity.setVideos(videos.subList(i*2,(i+1)*2));
                xgloaddData(homeResultEntity);
            }

        }else if(type==5||type==6){
            //三列
            int itemCount = videos.size() / (3);
            // 9 videos give 3 rows of three; 10 videos still give 3 rows, and the last video is
            // dropped.
            for(int i=0;i<itemCount;i++){
                XgloHomeResultEntity homeResultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_video_three());
                homeResultEntity.setVideos(videos.subList(i*3,(i+1)*3));
                xgloaddData(homeResultEntity);
            }

        }else if(type==4){
            //第一个特殊处理
            int videoCount = videos.size();
            if(videoCount != 0){
                XgloHomeResultEntity homeResultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_video_one());
                // remove(0) takes the lead video out of the caller's list, so the pairs start from
                // the second video. With 6 videos there is one single row and 2 pairs, and the
                // last video is dropped.
                homeResultEntity.setVideo(videos.remove(0));
                xgloaddData(homeResultEntity);
            }
            //其他均为两列
            int itemCount = videos.size() / (2);
            for(int i=0;i<itemCount;i++){
                XgloHomeResultEntity homeResultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_video_two());
                homeResultEntity.setVideos(videos.subList(i*2,(i+1)*2));
                xgloaddData(homeResultEntity);
            }

        }else if(type==10){
            // The count is read before the loop because each remove(0) shrinks the list. Every
            // video becomes its own row, and the list ends empty.
            int videoCount = videos.size();
            for(int i=0;i<videoCount;i++){
                XgloHomeResultEntity homeResultEntity = new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_video_one2());
                homeResultEntity.setVideo(videos.remove(0));
                xgloaddData(homeResultEntity);
            }

        }
    }

    private void xgloaddData(XgloHomeResultEntity homeResultEntity){
        xgloresultList.add(homeResultEntity);
    }


    //加载更多
    private void xgloapiLoadColumnData() {

        // Requests the next page of the pageable block, using the block id, page number and page
        // size that xglosetData stored.
        EasyHttp.post(activity)
                .api(new BlockApi().setParams(xglomoreBlockId,xglopage,xglopageNum))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>(activity) {
            @Override
            public void onHttpSuccess(HttpData<List<XgloVideosEntity>> data) {
                // A non-empty page advances xglopage, appends rows laid out with the stored
                // template, and pushes the whole list to the adapter again. An empty page turns
                // load-more off and adds a footer row through the adapter.
                if(data.getResult().size()>0){
                    xglopage=xglopage+1;
                    xgloreplaceBook(data.getResult(),xglotplId);
                    xgloitemAdp.replaceData(xgloresultList);
                    xglosrlayout.setEnableLoadMore(true);
                }else {
                    xglosrlayout.setEnableLoadMore(false);
                    xgloitemAdp.addData(new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_foot()));
                }
            }

            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                // finishLoadMore is called at request end, so the load-more spinner stops after
                // success or failure.
                xglosrlayout.finishLoadMore();
            }
        });
    }

    /**
     * Adds a footer row only when the list already holds rows.
     */
    private void addFooter() {
        if(xgloresultList.size()>0){
            XgloHomeResultEntity homeResultEntity=new XgloHomeResultEntity(XgloHomeResultEntity.Companion.getItem_foot());
            xgloresultList.add(homeResultEntity);
        }
    }
}
