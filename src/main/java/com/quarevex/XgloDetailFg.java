/*
 * Fragment that shows one video's details, its episode list, a collection toggle and a feed ad
 * slot. initViews runs from onViewCreated and finds every view, so loadData can only be called
 * afterwards; loadData fills the text fields, copies the episodes into xglovideoBeanList and
 * builds exactly one of two horizontal lists. The selected episode is tracked twice, as
 * currentPosition and as the check flag on list items, and vodPositionChange keeps both in step.
 * Tapping an episode posts VideoSeekToPosition on EventBus rather than changing the highlight
 * directly. The list and currentPosition are also handed to the download and episode-picker
 * popups.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.Constant;
import com.R;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.DetailIntroPop;
import com.dialog.DetailSetDownloadPop;
import com.dialog.DetailSetPositonPop;
import com.dialog.SaiPushToUpdateDg;
import com.dialog.XgloVideoFeedbackDg;
import com.event.VideoSeekToPosition;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectAddApi;
import com.http.api.CollectDeleteAddApi;
import com.http.api.VideoFeedbackApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloVideoBean;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AdManagerBeizi;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.ButtonClickUtils;
import com.other.FunUtils;
import com.other.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class XgloDetailFg extends BaseFg implements View.OnClickListener {
    /**
     * Index into xglovideoBeanList of the playing episode. It defaults to 0, so loadData
     * highlights the first episode unless this was set earlier. The feedback request and the
     * download and episode popups all read it.
     */
    int currentPosition;
    TextView tvTitle;
    TextView tvScore;
    TextView tvYearTime;
    TextView tvSetNum;
    TextView tvNotice;
    TextView tvCollection;
    LinearLayout llComic;
    LinearLayout llVariety;
    RecyclerView rvComic;
    RecyclerView rvVariety;
    FrameLayout flAdContainer;

    View viewAnchor;
    ComicAdapter comicAdapter;
    VarietyAdapter varietyAdapter;
    XgloVideosEntity videosEntity;
    /**
     * Shared by reference with the adapters and popups. Each loadData call appends the entity's
     * map_list to it without clearing it first.
     */
    private List<XgloVideoBean> xglovideoBeanList = new ArrayList<>();
    /**
     * Kept in a field so downRewardCallBack can close its tip after a reward result.
     */
    DetailSetDownloadPop downloadPop;

    @Override
    public int initResourceid() {
        return R.layout.xglo_fg_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Every clickable view routes to onClick. rlComic and rlVariety open the same episode picker.
     */
    private void initViews(View view) {
        view.findViewById(R.id.llIntro).setOnClickListener(this);
        view.findViewById(R.id.tvUrge).setOnClickListener(this);
        view.findViewById(R.id.tvDownload).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.rlComic).setOnClickListener(this);
        view.findViewById(R.id.rlVariety).setOnClickListener(this);
        view.findViewById(R.id.ivShare).setOnClickListener(this);
        viewAnchor = view.findViewById(R.id.viewAnchor);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvScore = view.findViewById(R.id.tvScore);
        tvYearTime = view.findViewById(R.id.tvYearTime);
        tvSetNum = view.findViewById(R.id.tvSetNum);
        tvNotice = view.findViewById(R.id.tvNotice);
        tvCollection = view.findViewById(R.id.tvCollection);
        tvCollection.setOnClickListener(this);

        llComic = view.findViewById(R.id.llComic);
        llVariety = view.findViewById(R.id.llVariety);
        rvComic = view.findViewById(R.id.rvComic);
        rvVariety = view.findViewById(R.id.rvVariety);
        flAdContainer = view.findViewById(R.id.flAdContainer);
    }

    /**
     * Must run after onViewCreated, because it writes to views that initViews looks up. It also
     * stores the entity that onClick and the feedback request read later.
     */
    public void loadData(XgloVideosEntity videosEntity) {
        this.videosEntity = videosEntity;
        tvTitle.setText(videosEntity.getTitle());
        // An empty score or exactly "0.0" falls back to a descriptive name from FunUtils. Any
        // other score gets the unit appended, e.g. "8.5" is shown as "8.5分".
        if (StringUtils.isEmpty(videosEntity.getScore()) || Objects.equals(videosEntity.getScore(), "0.0")) {
            tvScore.setText(FunUtils.INSTANCE.getDesName(videosEntity));
        } else {
            tvScore.setText(videosEntity.getScore() + "分");
        }
        // Starts from the area. When the area is non-empty, two spaces and the year follow, e.g.
        // "China" and 2020 give "China  2020". Otherwise tags follow the area value, e.g. an empty
        // area with tags "Drama" gives "  Drama".
        String yearTimeStr = videosEntity.getArea();
        if (!StringUtils.isEmpty(videosEntity.getArea())) {
            yearTimeStr += "  " + videosEntity.getYear();
        } else if (!StringUtils.isEmpty(videosEntity.getTags())) {
            yearTimeStr += "  " + videosEntity.getTags();
        }
        tvYearTime.setText(yearTimeStr);

        // The icon reflects the locally stored collect flag, not a server query.
        if (FunUtils.INSTANCE.getCollect(videosEntity.getVod_id())) {
            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection_select), null, null);
        } else {
            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection), null, null);
        }
        // Only type_pid 2 and 4 show an episode count. A finished series (vod_isend 1) with total
        // 40 shows "40集全", and an ongoing one with serial 12 shows "更新至12集". Every other type
        // clears the field.
        if (videosEntity.getType_pid() == 2 || videosEntity.getType_pid() == 4) {
            if (videosEntity.getVod_isend() == 1) {
                tvSetNum.setText(videosEntity.getTotal() + "集全");
            } else {
                tvSetNum.setText("更新至" + videosEntity.getSerial() + "集");
            }
        } else {
            tvSetNum.setText("");
        }

        // When the configured notice is empty, tvNotice keeps whatever text it already had.
        String filmNotice = BaseApp.getInstance().getSysConf().getFilm_notice();
        if (!TextUtils.isEmpty(filmNotice)) {
            FunUtils.INSTANCE.txtUrlCLick(filmNotice, tvNotice);
        }

        // getMap_list() must not be null, because its size is read directly.
        if (videosEntity.getMap_list().size() > 0) {
            xglovideoBeanList.addAll(videosEntity.getMap_list());
        }
        // type_pid 3 uses the variety list and hides the comic section, and every other type does
        // the reverse. Only one adapter is ever created, and vodPositionChange relies on that when
        // it checks which adapter is non-null.
        if (videosEntity.getType_pid() != 3) {
            llVariety.setVisibility(View.GONE);
            comicAdapter = new ComicAdapter();
            rvComic.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            comicAdapter.bindToRecyclerView(rvComic);
            // Marking the item before replaceData makes the first bind already show the highlight.
            // currentPosition must be a valid index, so an empty map_list throws here.
            handleSetNum(currentPosition);
            comicAdapter.replaceData(xglovideoBeanList);
            comicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The click only reports the position. The highlight moves only when
                    // vodPositionChange is later called with the new index. The ad slot is
                    // refreshed on each episode tap.
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    loadFeedAd();
                }
            });
        } else {
            llComic.setVisibility(View.GONE);
            varietyAdapter = new VarietyAdapter();
            rvVariety.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            varietyAdapter.bindToRecyclerView(rvVariety);
            // Same ordering as the comic branch: mark first, then hand the list to the adapter.
            handleSetNum(currentPosition);
            varietyAdapter.replaceData(xglovideoBeanList);
            varietyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EventBus.getDefault().post(new VideoSeekToPosition(position));
                    loadFeedAd();
                }
            });
        }
        // Requests an ad once per loadData, in addition to the reload on each episode click.
        loadFeedAd();
    }

    /**
     * Sets the flag without clearing the others. Only vodPositionChange resets the whole list.
     */
    private void handleSetNum(int currentPosition) {
        xglovideoBeanList.get(currentPosition).setCheck(true);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until loadData has stored an entity.
        if (videosEntity == null) return;
        if (v.getId() == R.id.llIntro) {
            new DetailIntroPop(getContext(), videosEntity).showAsDropDown(viewAnchor);
        } else if (v.getId() == R.id.tvUrge) {
            new SaiPushToUpdateDg(getActivity()).show();
        } else if (v.getId() == R.id.tvCollection) {
            // The fast-click guard drops rapid repeat taps. The local collect flag decides between
            // delete and add, so the request always toggles the current state.
            if (!ButtonClickUtils.isFastClick()) {
                if (FunUtils.INSTANCE.getCollect(videosEntity.getVod_id())) {
                    apiCollectionDelete(videosEntity.getVod_id());
                } else {
                    apiCollectionAdd(videosEntity.getVod_id());
                }
            }
        } else if (v.getId() == R.id.tvDownload) {
            // Stored so that a later reward callback can reach this popup. Each tap replaces the
            // reference with a new popup.
            downloadPop = new DetailSetDownloadPop(getActivity(), videosEntity.getId(), videosEntity.getType_pid(), xglovideoBeanList, currentPosition);
            downloadPop.showAsDropDown(viewAnchor);
        } else if (v.getId() == R.id.tvFeedback) {
            new XgloVideoFeedbackDg(this, videosEntity).show();
        } else if (v.getId() == R.id.ivShare) {
            // Opens XgloHomePushFg in a container activity with no arguments.
            startContainerActivity(XgloHomePushFg.class.getCanonicalName(), null);
        } else if (v.getId() == R.id.rlComic || v.getId() == R.id.rlVariety) {
            new DetailSetPositonPop(getContext(), videosEntity.getType_pid(), xglovideoBeanList, currentPosition).showAsDropDown(viewAnchor);
        }
    }

    /**
     * Only a successful reward has an effect, and only if the download popup has been opened at
     * least once.
     */
    public void downRewardCallBack(boolean isRewardSuccess) {
        if (isRewardSuccess) {
            if (null != downloadPop) {
                downloadPop.closeDownloadTip();
            }
        }
    }

    /**
     * Shows a blocking dialog, posts the add request, and has onHttpEnd dismiss the dialog. After
     * an HTTP success, the icon and the local collect flag follow the server's isRequestSuccess
     * result, so a rejected add leaves the video uncollected.
     */
    public void apiCollectionAdd(int vodId) {
        showDialog("");
        EasyHttp.post(this)
                .api(new CollectAddApi().setParams(vodId))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        LogUtils.e("==========>>>> apiVideoCollection " + GsonUtils.toJson(result.getResult()));
                        // On success, a fixed toast is shown first and then the server message.
                        ToastUtils.showLong(result.isRequestSuccess() ? "收藏成功" : "收藏失败");
                        if (result.isRequestSuccess()) {
                            ToastUtils.showLong(result.getMessage());
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection_select), null, null);
                            FunUtils.INSTANCE.setCollect(vodId, true);
                        } else {
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection), null, null);
                            FunUtils.INSTANCE.setCollect(vodId, false);
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        dismissDialog();
                    }
                });
    }

    /**
     * The video id is sent as a string here, unlike the int used by the add request. A rejected
     * delete restores the collected icon and flag. The dialog is dismissed in onHttpEnd, whatever
     * the outcome.
     */
    public void apiCollectionDelete(int vodId) {
        showDialog("");
        EasyHttp.post(this)
                .api(new CollectDeleteAddApi().setParams(String.valueOf(vodId)))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        LogUtils.e("==========>>>> apiCollectionDelete " + GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess()) {
                            ToastUtils.showLong(result.getMessage());
                            FunUtils.INSTANCE.setCollect(vodId, false);
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection), null, null);
                        } else {
                            FunUtils.INSTANCE.setCollect(vodId, true);
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(BaseApp.getInstance(), R.mipmap.icon_video_collection_select), null, null);
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        dismissDialog();
                    }
                });
    }

    /**
     * The episode reported is the map_list entry at currentPosition, so the index must be valid
     * for the entity's list. A network failure shows a retry toast, and an HTTP success toasts
     * according to isRequestSuccess.
     */
    public void apiFeedBackSubmit(int type, String videoPositionContent) {
        EasyHttp.post(this)
                .api(new VideoFeedbackApi(type, videoPositionContent, videosEntity.getVod_id(), videosEntity.getTitle(), videosEntity.getMap_list().get(currentPosition).getCollection()))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        ToastUtils.showLong(result.isRequestSuccess() ? "反馈成功" : "反馈失败");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        ToastUtils.showShort("提交失败，请稍后再试");
                    }
                });
    }


    /**
     * Clears every check flag, then sets currentPosition and flags the new item, so exactly one
     * episode is highlighted. The log line reads the title first, so an out-of-range index throws
     * before any state changes.
     */
    public void vodPositionChange(int currentVodPosition) {
        MLog.e("===============>>>> vodPositionChange -->> " + xglovideoBeanList.get(currentVodPosition).getTitle());
        for (int i = 0; i < xglovideoBeanList.size(); i++) {
            xglovideoBeanList.get(i).setCheck(false);
        }
        currentPosition = currentVodPosition;
        xglovideoBeanList.get(currentVodPosition).setCheck(true);
        if (comicAdapter != null) {
            comicAdapter.notifyDataSetChanged();
            // The comic list keeps three earlier episodes in view. For example, index 10 scrolls
            // to 7, while indexes 0 to 3 do not scroll at all.
            if (currentVodPosition > 3) {
                rvComic.scrollToPosition(currentVodPosition - 3);
            }
        } else {
            if (varietyAdapter != null) {
                varietyAdapter.notifyDataSetChanged();
                // The variety list scrolls straight to the selected index.
                rvVariety.scrollToPosition(currentVodPosition);
            }
        }
    }

    /**
     * Episode cell for every type except 3. Views are recycled, so each branch sets the
     * background, the text colour and the play-icon visibility, so no state from a previous item
     * survives.
     */
    class ComicAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public ComicAdapter() {
            super(R.layout.item_video_comic);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            if (item.isCheck()) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(XgloDetailFg.this.getContext(), R.color.translucent));
                helper.setVisible(R.id.ivPlayAnim, true);
                // Glide loads the playing indicator only for the checked item. The unchecked
                // branch hides it instead of clearing the image.
                Glide.with(XgloDetailFg.this.getContext()).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlayAnim));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(XgloDetailFg.this.getContext(), R.color.common_h0));
                helper.setVisible(R.id.ivPlayAnim, false);
            }
        }
    }

    /**
     * Episode cell for type_pid 3. It binds the same way as ComicAdapter, with a different item
     * layout.
     */
    class VarietyAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {

        public VarietyAdapter() {
            super(R.layout.item_video_variety);
        }

        @Override
        protected void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            if (item.isCheck()) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num_selector);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(XgloDetailFg.this.getContext(), R.color.translucent));
                helper.setVisible(R.id.ivPlayAnim, true);
                Glide.with(XgloDetailFg.this.getContext()).load(R.mipmap.icon_video_is_play).into((ImageView) helper.getView(R.id.ivPlayAnim));
            } else {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.xglo_bg_home_search_tv_set_num);
                helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(XgloDetailFg.this.getContext(), R.color.common_h0));
                helper.setVisible(R.id.ivPlayAnim, false);
            }
        }
    }

    /**
     * Clears the container, then asks FunUtils for the ad config of slot "7". The sdk_id,
     * converted to a string, picks one of four ad managers. With no config or an unmatched id, the
     * container stays empty.
     */
    public void loadFeedAd() {
        flAdContainer.removeAllViews();
        AdResp.AdBean ads = FunUtils.INSTANCE.getAdBean("7", "", false);
        if (ads != null) {
            String sdkId = String.valueOf(ads.getSdk_id());
            if (sdkId.equals(Constant.INSTANCE.OsetSdk)) {
                // Each callback clears the container again before adding. A result that arrives
                // after a newer loadFeedAd call therefore replaces the view instead of stacking on
                // it, and a failed load leaves the slot empty.
                AdManagerOpenSet.INSTANCE.loadAdView(getActivity(), ads, "7", (isAddSuccess, viewBottom) -> {
                    flAdContainer.removeAllViews();
                    if (isAddSuccess) {
                        flAdContainer.addView(viewBottom);
                        MLog.e("================>>>> loadFeedAd OsetSdk");
                    }
                });
            } else if (sdkId.equals(Constant.INSTANCE.Beizi)) {
                // Same container handling as the first branch, through the Beizi manager.
                AdManagerBeizi.INSTANCE.loadAdView(getActivity(), ads, "7", (isAddSuccess, viewBottom) -> {
                    flAdContainer.removeAllViews();
                    if (isAddSuccess) {
                        flAdContainer.addView(viewBottom);
                        MLog.e("================>>>> loadFeedAd OsetSdk");
                    }
                });
            } else if (sdkId.equals(Constant.INSTANCE.TaoDou)) {
                // Same container handling, through the TD manager.
                AdManagerTD.INSTANCE.loadAdView(getActivity(), ads, "7", (isAddSuccess, viewBottom) -> {
                    flAdContainer.removeAllViews();
                    if (isAddSuccess) {
                        flAdContainer.addView(viewBottom);
                        MLog.e("================>>>> loadFeedAd td");
                    }
                });
            } else if (sdkId.equals(Constant.INSTANCE.Beizijuhe)) {
                // Same container handling, through the Beizi aggregation manager.
                AdManagerBeiziJuHe.INSTANCE.loadAdView(getActivity(), ads, "7", (isAddSuccess, viewBottom) -> {
                    flAdContainer.removeAllViews();
                    if (isAddSuccess) {
                        flAdContainer.addView(viewBottom);
                        MLog.e("================>>>> loadFeedAd td");
                    }
                });
            }

        }

    }
}
