/*
 * Shows search results for one keyword and video type as a paged list inside a SmartRefreshLayout.
 * newInstance stores both values in the fragment's arguments, and initData reads them back once
 * the view exists. The first request waits until the view is ready and the page is visible. After
 * that, pull-to-refresh, load-more and the retry button all go through apiSearchResult, which
 * shares the page counter xglocurPage. Each reply entry is wrapped as a typed row, and the inner
 * adapter picks one of four layouts and highlights the keyword in titles, directors and actors.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloFeedbackActivity;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchResultApi;
import com.http.apibean.SearchResultEntity;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.ImgLoader;
import com.other.XgloAppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the retry button and the feedback link wired in initViews.
 */
public class XgloSearchContentListFg extends BaseFg implements View.OnClickListener {


    //刷新布局
    SmartRefreshLayout refreshLayout;
    //RecyclerView
    RecyclerView rvResult;
    //适配器
    SearchContentAdapter contentAdapter;
    //加载中
    RelativeLayout rlLoading;
    /**
     * The loading spinner; initData clears any earlier Glide request on it before loading the
     * animated loading image.
     */
    ImageView ivLoading;
    //空数据
    RelativeLayout rlResultEmpty;
    //网络不可用
    RelativeLayout rlNoNet;

    //视频类型
    private int xglovideoType;
    //搜索关键词
    private String xglokeyword;
    //当前页数
    private int xglocurPage = 1;


    //视图是否已经初始化完成
    boolean xglomIsPrepare = false;
    //当前Fragment是否对用户可见
    boolean xglomIsVisible = false;
    //当前是否还未加载过数据
    boolean xglomIsFirstLoad = true;

    /**
     * Index of the last row on screen, rewritten on every scroll by the listener added in
     * initData.
     */
    int lastVisiblePosition = 0;


    // 实例化当前Fragment
    public static XgloSearchContentListFg newInstance(int videoType, String keyword){
        // The keys "resourceType" and "keyword" must match the ones initData reads. Keeping them
        // in the arguments Bundle lets them survive the system recreating the fragment.
        XgloSearchContentListFg fragment = new XgloSearchContentListFg();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType", videoType);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_search_content_list;
    }
    /**
     * Sets xglomIsPrepare before lazyLoad, so a page already marked visible gets its first request
     * here. initViews must run before initData, which uses the views it looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xglomIsPrepare = true;
        initViews(view);
        initData();
        lazyLoad();

    }
    /**
     * Only finds views and wires the two buttons; the adapter and refresh behaviour are set up
     * afterwards in initData.
     */
    private void initViews(View view){
        ivLoading = view.findViewById(R.id.ivLoading);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rvResult = view.findViewById(R.id.rvResult);
        rlResultEmpty = view.findViewById(R.id.rlResultEmpty);
        rlNoNet = view.findViewById(R.id.rlNoNet);
        rlLoading = view.findViewById(R.id.rlLoading);
        view.findViewById(R.id.btnRetry).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
    }
    /**
     * 由ViewPager来触发，判断当前Fragment是否对用户可见，可见则调用懒加载方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            xglomIsVisible = true;
            lazyLoad();
        }else{
            // Hiding does not reset xglomIsFirstLoad, so showing the page again later does not
            // reload it.
            xglomIsVisible = false;
        }
    }
    /**
     * Runs the first request at most once: it needs the view prepared, the page visible and no
     * earlier load. Whichever of onViewCreated or setUserVisibleHint comes last triggers it.
     */
    private void lazyLoad(){

        if (xglomIsPrepare && xglomIsVisible && xglomIsFirstLoad) {

            loadData();
            // Cleared as soon as the request is sent, not on success, so visibility changes never
            // resend it; the retry button covers a failed first load.
            xglomIsFirstLoad =false;
        }
    }
    /**
     * Uses refresh=false, so the request asks for the current xglocurPage, which is still 1 on the
     * first load.
     */
    private void loadData(){
        // 按视频类型和关键词搜索
        apiSearchResult(false, xglovideoType, xglokeyword);
    }
    public void initViewObservable() {

    }
    public void initData(){

        Bundle bundle = getArguments();
        // Without arguments an empty Bundle is used, giving video type 0 and a null keyword.
        if(bundle == null)
            bundle = new Bundle();
        xglovideoType = bundle.getInt("resourceType", 0);
        xglokeyword   = bundle.getString("keyword");

        initRefresh();
        Glide.with(this).clear(ivLoading);
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);

        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast relies on the LinearLayoutManager set just below; the listener is added
                // first but only runs once scrolling happens.
                lastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

        });
        // Starts empty; rows only arrive through setNewData and addData in apiSearchResult.
        contentAdapter = new SearchContentAdapter(new ArrayList<>());
        rvResult.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        contentAdapter.bindToRecyclerView(rvResult);//让rvResult和contentAdapter进行绑定
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, and every row added there is a
                // SearchResultEntity; the entry's vod_id opens the detail screen.
                SearchResultEntity resultEntity = (SearchResultEntity) adapter.getData().get(position);
                XgloDetailActivity.invoke(getActivity(), resultEntity.getVideosEntity().getVod_id());
            }
        });
    }
    /**
     * Pull-down reloads from page 1 and pull-up asks for the next page. Both pass the fields
     * filled in initData, so they must be read before any pull can happen.
     */
    private void initRefresh(){

        refreshLayout.setEnableOverScrollBounce(true);
        ClassicsHeader header = new ClassicsHeader(getActivity());
        refreshLayout.setEnableRefresh(true);
        header.setTextSizeTitle(12f);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        footer.setTextSizeTitle(12f);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setRefreshHeader(header);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                apiSearchResult(true, xglovideoType, xglokeyword);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                apiSearchResult(false, xglovideoType, xglokeyword);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends one page request and merges the reply into the list. With refresh=true the counter
     * goes back to 1 and, on success, the old rows are dropped before the new ones are added. With
     * refresh=false the new rows are appended. The counter rises after every successful reply,
     * even an empty one, so it always names the next page to ask for.
     */
    private void apiSearchResult(final boolean refresh, int videoType, String keyword){

        if(refresh){
            xglocurPage = 1;
        }

        EasyHttp.post(this)
                .api(new SearchResultApi(keyword,videoType,xglocurPage))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>(this) {

                    @Override
                    public void onHttpSuccess( HttpData<List<XgloVideosEntity>> listHttpData) {
                        // Old rows are cleared only once the reply has arrived, so a failed
                        // refresh keeps the current list on screen.
                        if(refresh){
                            refreshLayout.finishRefresh();
                            // 刷新时从第一页重新开始，清掉旧数据
                            contentAdapter.setNewData(new ArrayList<>());
                        }
                        List<SearchResultEntity> entities = new ArrayList<>();
                        List<XgloVideosEntity> entityList = listHttpData.getResult();

                        // A null or empty result leaves entities empty, which the branch below
                        // treats as the end of the list.
                        if(entityList != null && entityList.size() > 0){
                            for(int i=0; i<entityList.size(); i++){
                                // Each entry is wrapped together with its type_pid; convert in the
                                // adapter binds only item types 1 to 4.
                                int type_pid = entityList.get(i).getType_pid();
                                entities.add(new SearchResultEntity(type_pid, entityList.get(i)));
                            }
                        }
                        // Example: the first request uses page 1; after its reply the counter is
                        // 2, so the next load-more asks for page 2.
                        xglocurPage++;
                        rlNoNet.setVisibility(View.GONE);
                        rlLoading.setVisibility(View.GONE);

                        if(entities.size() > 0){
                            rlResultEmpty.setVisibility(View.GONE);
                            contentAdapter.addData(entities);
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            // The counter was just raised, so 2 means page 1 came back empty. Only
                            // then is the empty-result view shown. An empty later page, say page 3
                            // with the counter now 4, hides that view and just stops load-more.
                            if(xglocurPage==2){
                                rlResultEmpty.setVisibility(View.VISIBLE);
                            }else {
                                rlResultEmpty.setVisibility(View.GONE);
                            }

                        }
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // After the superclass handling, the no-network view replaces the empty
                        // view and the spinner, and both refresh and load-more end in the failed
                        // state. xglocurPage is not raised, so the next load-more asks for the
                        // same page again.
                        super.onHttpFail(throwable);

                        rlResultEmpty.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                        rlLoading.setVisibility(View.GONE);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnRetry:
                // Retry goes through the refresh path, so it restarts from page 1 and replaces the
                // rows when the reply succeeds.
                apiSearchResult(true, xglovideoType, xglokeyword);
            break;
            case R.id.tvFeedback://意见反馈
                XgloFeedbackActivity.invoke(getContext());
            break;
        }
    }




    /**
     * Binds the result rows. Each item type has its own layout, and the binders read the
     * fragment's xglokeyword to highlight matches.
     */
    class SearchContentAdapter extends BaseMultiItemQuickAdapter<SearchResultEntity, BaseViewHolder> {


        public SearchContentAdapter(List<SearchResultEntity> data) {
            super(data);
            // Item types 1 to 4 map to the movie, TV, variety and comic layouts; convert tests the
            // same numbers.
            addItemType(1, R.layout.xglo_item_search_result_movie);  // 电影
            addItemType(2, R.layout.xglo_item_search_result_tv);     // 电视剧
            addItemType(3, R.layout.xglo_item_search_result_variety);// 综艺
            addItemType(4, R.layout.xglo_item_search_result_comic);  // 动漫
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchResultEntity item) {
            // These are separate ifs, but at most one can match; an item type outside 1 to 4 gets
            // no binding here.
            if(item.getItemType() == 1){
                converMovie(helper, item.getVideosEntity());
            }
            if(item.getItemType() == 2){
                converTv(helper, item.getVideosEntity());
            }
            if(item.getItemType() == 3){
                converVariety(helper, item.getVideosEntity());
            }
            if(item.getItemType() == 4){
                converComic(helper, item.getVideosEntity());
            }
        }
        /**
         * When director or actor text is present it goes through matcherSearchTitle with the
         * keyword. Otherwise a plain unknown label is set, so a recycled row never keeps old text.
         */
        private void converMovie(BaseViewHolder helper, XgloVideosEntity entity){
            ImageView ivCover = helper.getView(R.id.ivCover);
            ImgLoader.INSTANCE.loadBookCover(ivCover, entity.getPic());
            helper.setText(R.id.tvType, "电影");
            helper.setText(R.id.tvName, XgloAppUtils.matcherSearchTitle(entity.getTitle(),xglokeyword));

            TextView tvDirector = helper.getView(R.id.tvDirector);
            if(!StringUtils.isEmpty(entity.getDirector())){
                tvDirector.setText(XgloAppUtils.matcherSearchTitle("导演：" + entity.getDirector(), xglokeyword));
            }else{
                tvDirector.setText(new SpannableString("导演：未知"));
            }

            // The combined line joins area and year directly. The separate area line below swaps
            // an empty area for the unknown label.
            helper.setText(R.id.tvYear, entity.getArea() + " · " + entity.getYear());
            if(!StringUtils.isEmpty(entity.getArea())){
                helper.setText(R.id.tvArea, "地区：" + entity.getArea());
            }else{
                helper.setText(R.id.tvArea, "地区：未知");
            }

            if(!StringUtils.isEmpty(entity.getActor())){
                helper.setText(R.id.tvActor, XgloAppUtils.matcherSearchTitle("主演：" + entity.getActor(), xglokeyword));
            }else{
                helper.setText(R.id.tvActor, new SpannableString("主演：未知"));
            }

            ImageView ivFlag = helper.getView(R.id.ivFlag);
            // Reset to visible first because holders are reused: a row whose flag was hidden for
            // icon_type 0 must show it again for the next entry.
            ivFlag.setVisibility(View.VISIBLE);
            // Any icon_type other than 0, 1 or 2 keeps the flag visible with whatever background
            // it already had.
            if(entity.getIcon_type()==0){//	0什么都不显示(去掉图标), 1最热点播 2高分好剧
                ivFlag.setVisibility(View.GONE);
            }else if(entity.getIcon_type()==1){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_hot_play));
            }else if (entity.getIcon_type()==2){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_high_score));
            }

            TextView tvScore = helper.getView(R.id.tvScore);
            // A present score is styled through getStyleText. Otherwise the text is cleared so a
            // recycled row does not show an earlier score.
            if (!StringUtils.isEmpty(entity.getScore())){
                tvScore.setText(XgloAppUtils.getStyleText(entity.getScore()));
            }else{
                tvScore.setText("");
            }



        }
        /**
         * Uses the same field rules as the movie binder, plus an episode line.
         */
        private void converTv(BaseViewHolder helper, XgloVideosEntity entity){
            helper.setText(R.id.tvType, "电视剧");

            ImageView ivCover = helper.getView(R.id.ivCover);
            ImgLoader.INSTANCE.loadBookCover(ivCover, entity.getPic());
            helper.setText(R.id.tvName, XgloAppUtils.matcherSearchTitle(entity.getTitle(),xglokeyword));

            TextView tvDirector = helper.getView(R.id.tvDirector);
            if(!StringUtils.isEmpty(entity.getDirector())){
                tvDirector.setText(XgloAppUtils.matcherSearchTitle("导演：" +entity.getDirector(), xglokeyword));
            }else{
                tvDirector.setText(new SpannableString("导演：未知"));
            }

            helper.setText(R.id.tvYear, entity.getArea() + " · " + entity.getYear());
            if(!StringUtils.isEmpty(entity.getArea())){
                helper.setText(R.id.tvArea, "地区：" + entity.getArea());
            }else {
                helper.setText(R.id.tvArea, "地区：未知");
            }
            if(!StringUtils.isEmpty(entity.getActor())){
                helper.setText(R.id.tvActor, XgloAppUtils.matcherSearchTitle("主演：" + entity.getActor(), xglokeyword));
            }else{
                helper.setText(R.id.tvActor, new SpannableString("主演：未知"));
            }

            ImageView ivFlag = helper.getView(R.id.ivFlag);
            ivFlag.setVisibility(View.VISIBLE);
            if(entity.getIcon_type()==0){//	0什么都不显示(去掉图标), 1最热点播 2高分好剧
                ivFlag.setVisibility(View.GONE);
            }else if(entity.getIcon_type()==1){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_hot_play));
            }else if (entity.getIcon_type()==2){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_high_score));
            }

            TextView tvNumbers = helper.getView(R.id.tvNumbers);
            // type_pid 1 hides the episode line. Otherwise a finished entry (vod_isend 1) shows
            // its total; for example, total 40 gives "40集全". An ongoing entry shows its latest
            // serial; for example, serial 12 gives "更新至12集".
            if(entity.getType_pid() != 1){
                tvNumbers.setVisibility(View.VISIBLE);
                if(entity.getVod_isend()==1){
                    tvNumbers.setText(entity.getTotal() + "集全");
                }else{
                    tvNumbers.setText("更新至" + entity.getSerial() + "集");
                }
            }else{
                tvNumbers.setVisibility(View.GONE);
            }

        }
        /**
         * Works like the TV binder but has no area line, and its episode line shows
         * collection_new_title as-is.
         */
        private void converVariety(BaseViewHolder helper, XgloVideosEntity entity){
            helper.setText(R.id.tvType, "综艺");

            ImageView ivCover = helper.getView(R.id.ivCover);
            ImgLoader.INSTANCE.loadBookCover(ivCover, entity.getPic());
            helper.setText(R.id.tvName, XgloAppUtils.matcherSearchTitle(entity.getTitle(),xglokeyword));

            TextView tvDirector = helper.getView(R.id.tvDirector);
            if(!StringUtils.isEmpty(entity.getDirector())){
                tvDirector.setText(XgloAppUtils.matcherSearchTitle("导演：" +entity.getDirector(), xglokeyword));
            }else{
                tvDirector.setText(new SpannableString("导演：未知"));
            }

            helper.setText(R.id.tvYear, entity.getArea() + " · " + entity.getYear());
            if(!StringUtils.isEmpty(entity.getActor())){
                helper.setText(R.id.tvActor, XgloAppUtils.matcherSearchTitle("主演：" + entity.getActor(), xglokeyword));
            }else{
                helper.setText(R.id.tvActor, new SpannableString("主演：未知"));
            }

            ImageView ivFlag = helper.getView(R.id.ivFlag);
            ivFlag.setVisibility(View.VISIBLE);
            if(entity.getIcon_type()==0){//	0什么都不显示(去掉图标), 1最热点播 2高分好剧
                ivFlag.setVisibility(View.GONE);
            }else if(entity.getIcon_type()==1){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_hot_play));
            }else if (entity.getIcon_type()==2){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_high_score));
            }

            TextView tvNumbers = helper.getView(R.id.tvNumbers);
            // The text is set before the visibility check, so it is filled even when type_pid 1
            // hides the view.
            tvNumbers.setText(entity.getCollection_new_title());
            if(entity.getType_pid() != 1){
                tvNumbers.setVisibility(View.VISIBLE);
            }else{
                tvNumbers.setVisibility(View.GONE);
            }

        }
        /**
         * Shares the variety binder's fields. Its episode line uses the TV binder's
         * finished-or-ongoing rule but does not check type_pid or change the view's visibility.
         */
        private void converComic(BaseViewHolder helper, XgloVideosEntity entity){

            ImageView ivCover = helper.getView(R.id.ivCover);
            ImgLoader.INSTANCE.loadBookCover(ivCover, entity.getPic());
            helper.setText(R.id.tvType, "动漫");
            helper.setText(R.id.tvName, XgloAppUtils.matcherSearchTitle(entity.getTitle(),xglokeyword));

            TextView tvDirector = helper.getView(R.id.tvDirector);
            if(!StringUtils.isEmpty(entity.getDirector())){
                tvDirector.setText(XgloAppUtils.matcherSearchTitle("导演：" +entity.getDirector(), xglokeyword));
            }else{
                tvDirector.setText(new SpannableString("导演：未知"));
            }

            helper.setText(R.id.tvYear, entity.getArea() + " · " + entity.getYear());
            if(!StringUtils.isEmpty(entity.getActor())){
                helper.setText(R.id.tvActor, XgloAppUtils.matcherSearchTitle("主演：" + entity.getActor(), xglokeyword));
            }else{
                helper.setText(R.id.tvActor, new SpannableString("主演：未知"));
            }

            ImageView ivFlag = helper.getView(R.id.ivFlag);
            ivFlag.setVisibility(View.VISIBLE);
            if(entity.getIcon_type()==0){//	0什么都不显示(去掉图标), 1最热点播 2高分好剧
                ivFlag.setVisibility(View.GONE);
            }else if(entity.getIcon_type()==1){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_hot_play));
            }else if (entity.getIcon_type()==2){
                ivFlag.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_high_score));
            }

            TextView tvNumbers = helper.getView(R.id.tvNumbers);
            if(entity.getVod_isend()==1){
                tvNumbers.setText(entity.getTotal() + "集全");
            }else{
                tvNumbers.setText("更新至" + entity.getSerial() + "集");
            }

        }

    }


}
