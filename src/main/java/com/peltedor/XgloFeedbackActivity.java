/*
 * Shows the user's feedback history as a chat-style list and lets them attach an image to new
 * feedback. onCreate builds the views, loads the first page, then fetches a remote tip text on a
 * worker thread. Pages come from FeedbackApi, keyed by pageIndex, which updateInfoData advances
 * after each non-empty page: page 1 replaces the list, and later pages fetched by pull-to-refresh
 * are put above it. Tapping the feedback image opens XgloFeedbackDg, kept in dialog. An album pick
 * arrives in onActivityResult, is shrunk if large, and is uploaded with UpdateImageApi; the
 * returned URL is then handed back to that dialog.
 */
package com.peltedor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.XgloFeedbackDg;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.FeedbackApi;
import com.http.api.UpdateImageApi;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.ImgLoader;
import com.other.MLog;
import com.other.OkHttpUtil;
import com.other.XgloCropImageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.widget.XgloTitleView;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class XgloFeedbackActivity extends BaseActivity {
    RelativeLayout rlLayout;
    /**
     * Set on every tap of the feedback image and null before the first tap, so upload callbacks
     * skip the preview and URL hand-off until a dialog exists.
     */
    XgloFeedbackDg dialog;
    ImageView feedbackImg;
    TextView tvAppTip;
    /**
     * Next page to request. It starts at 1, is set back to 1 only by the first load, and is
     * incremented by updateInfoData after each non-empty page.
     */
    int pageIndex = 1;
    XgloTitleView titleView;

    public SmartRefreshLayout mRefresh;
    public RecyclerView xglomRecyclerView;

    FeedBackAdapter xglofeedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xglo_at_feedbacklist);
        xglobuildViews();
        this.initData();
        apiCloudTip();
    }

    public void initData() {
        // isFirst true forces pageIndex back to 1, so the result replaces whatever the adapter
        // holds.
        apiFeedBackList(true, true);
    }


    void xglobuildViews() {
        feedbackImg = findViewById(R.id.feedbackImg);
        feedbackImg.setOnClickListener(v -> {
            // A new dialog replaces the field on each tap, so later upload results go to the most
            // recently opened dialog.
            dialog = new XgloFeedbackDg(XgloFeedbackActivity.this);
            dialog.show();
        });

        titleView = findViewById(R.id.titleView);
        titleView.setOnClickLeftListener(() -> this.finish());

        tvAppTip = findViewById(R.id.tvAppTip);

        xglomRecyclerView = this.findViewById(R.id.xglomRecyclerView);
        mRefresh = this.findViewById(R.id.mRefresh);


        // The adapter shows this view while its data list is empty, including before the first
        // page arrives or when the server returns no entries.
        View viewNotData = LayoutInflater.from(this).inflate(R.layout.xglo_vw_no_data, null);
        ((TextView) viewNotData.findViewById(R.id.tv_not_data)).setText("暂时还没有反馈哦~");
        ((ImageView) viewNotData.findViewById(R.id.rl_img)).setImageResource(R.mipmap.icon_not_feedback);
        xglofeedBackAdapter = new FeedBackAdapter();
        xglofeedBackAdapter.setEmptyView(viewNotData);
        xglomRecyclerView.setLayoutManager(new LinearLayoutManager(XgloFeedbackActivity.this));
        // Binding here lets child clicks registered in convert through addOnClickListener reach
        // the item child listener below.
        xglofeedBackAdapter.bindToRecyclerView(xglomRecyclerView);


        xglofeedBackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only xglo_ivImg is registered as a clickable child in convert, so this fires for
                // an attached image and opens its URL full screen.
                XgloPhotoActivity.invoke(view.getContext(), xglofeedBackAdapter.getItem(position).getImg());
            }
        });


        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // isFirst false keeps pageIndex, so a pull-down asks for the next page (for
                // example 2 after the first load) and updateInfoData inserts it above the current
                // rows.
                apiFeedBackList(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // XgloCropImageUtils decodes the result and calls back by kind. Only album picks are acted
        // on, which is the path opened by checkPhotoPermission.
        XgloCropImageUtils.getInstance().onActivityResult(XgloFeedbackActivity.this, requestCode, resultCode, data, new XgloCropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(String path) {

            }

            @Override
            public void selectPictureFinish(String path) {
                final File originFile = new File(path);
                // Files over 1,000,000 bytes are resampled on a worker thread; smaller ones upload
                // unchanged on the calling thread.
                if (originFile.length() > 1000 * 1000L) {
                    showDialog();
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MLog.e("============>>> 源文件大小 " + originFile.length());
                            try {
                                // Samples the bitmap down toward 612x816 and re-encodes it as JPEG
                                // at quality 80 into one fixed cache file, which each large pick
                                // overwrites.
                                Bitmap compressed = ImageUtils.compressBySampleSize(
                                        ImageUtils.getBitmap(new File(path)), 612, 816);
                                File mfile = new File(getCacheDir(), "feedback_compressed.jpg");
                                if (ImageUtils.save(compressed, mfile, Bitmap.CompressFormat.JPEG, 80)) {
                                    // Keeps whichever file is smaller. For example, a
                                    // 3,000,000-byte photo that encodes to 400,000 bytes uploads
                                    // the cache file, while one that grows when re-encoded uploads
                                    // the original.
                                    if (mfile.length() < originFile.length()) {
                                        apiUploadImg(mfile);
                                    } else {
                                        apiUploadImg(originFile);
                                    }
                                    MLog.e("============>>> 源文件大小压缩之后 " + mfile.length());
                                } else {
                                    apiUploadImg(originFile);
                                }

                            } catch (Exception ex) {
                                apiUploadImg(originFile);
                            }
                        }
                    });
                    mThread.start();
                } else {
                    apiUploadImg(originFile);
                }
            }

            @Override
            public void cropPictureFinish(String path) {

            }
        });
    }

    private void apiUploadImg(File file) {
        // apiUploadImg can be called from the compression thread, so the progress view and the
        // dialog preview are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
                if (dialog != null)
                    dialog.loadImgFile(file);
            }
        });

        // The request is built from 1 and the chosen file. On success the server's result URL is
        // passed to the open dialog.
        EasyHttp.post(this)
                .api(new UpdateImageApi(1, file))
                .request(new HttpCallbackProxy<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<UpdateImageApi.Bean> result) {
                        if (dialog != null) {
                            hideDialog();
                            MLog.e("==========>>> 图片地址：" + result.getResult().getUrl());
                            dialog.setImgUrl(result.getResult().getUrl());
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // onHttpEnd follows both success and failure, so the progress view is
                        // dismissed either way.
                        hideDialog();
                    }
                });
    }

    public void apiFeedBackList(boolean isRefresh, boolean isFirst) {
        // Only the first load resets the page; a pull-to-refresh continues from the current
        // pageIndex.
        if (isRefresh && isFirst) {
            pageIndex = 1;
        }
        showDialog();
        EasyHttp.post(this)
                .api(new FeedbackApi().setParams(pageIndex))
                .request(new HttpCallbackProxy<HttpData<List<FeedbackApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<FeedbackApi.Bean>> result) {
                        hideDialog();
                        MLog.e("============>>> 反馈列表 " + GsonUtils.toJson(result.getResult()));
                        // Failed or empty results leave the list and pageIndex unchanged, so the
                        // next pull asks for the same page again.
                        if (result.isRequestSuccess()) {
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                updateInfoData(result.getResult(), isRefresh, isFirst);
                            }
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Stops both the refresh and the load-more animation once the request
                        // ends, whatever its outcome.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }
                });
    }

    private void updateInfoData(List<FeedbackApi.Bean> data, boolean isRefresh, boolean isFirst) {
        // Branches on pageIndex rather than on the flags. While it is still 1, the page replaces
        // the list, and the view scrolls to the last item so the list opens at its bottom.
        if (pageIndex == 1) {
            if (data != null && data.size() > 0) {
                xglofeedBackAdapter.replaceData(data);
                xglomRecyclerView.getLayoutManager().scrollToPosition(data.size() - 1);
                pageIndex++;
            }
        } else {
            // Later pages are inserted at position 0 after a 200 ms delay, above the rows already
            // shown. pageIndex is advanced at once, not when the insert runs.
            mRefresh.postDelayed(() -> xglofeedBackAdapter.addData(0, data), 200);
            pageIndex++;
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches before opening the album.
     */
    private int PERMISSION_STORAGE = 1;

    public void checkPhotoPermission() {
        // When write access is already granted, the album opens at once. Otherwise it opens from
        // onRequestPermissionsResult after the user grants access, and the pick returns through
        // onActivityResult.
        if (ActivityCompat.checkSelfPermission(XgloFeedbackActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        } else {
            XgloCropImageUtils.getInstance().openAlbum(XgloFeedbackActivity.this);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, an empty result array or a denial all end in the failure
        // toast.
        if (requestCode == PERMISSION_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            XgloCropImageUtils.getInstance().openAlbum(XgloFeedbackActivity.this);
        } else {
            ToastUtils.showLong("手机sd卡权限授予失败 ");
        }
    }


    /**
     * Starts the screen from any given context, with no extras.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, XgloFeedbackActivity.class));
    }

    /**
     * Binds each feedback entry to one row made of an optional user block and an optional reply
     * block. An entry with neither content nor reply shows only the top layout.
     */
    public static class FeedBackAdapter extends BaseQuickAdapter<FeedbackApi.Bean, BaseViewHolder> {
        public FeedBackAdapter() {
            super(R.layout.xglo_it_feedback);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedbackApi.Bean item) {
            // Non-empty content shows the user block with its text, its formatted create time, an
            // optional image and the user avatar taken from the app's system config.
            if (!(TextUtils.isEmpty(item.getContent()))) {
                helper.setGone(R.id.xglo_rl_user, true);
                helper.setText(R.id.xglo_user_content, item.getContent());
                helper.setText(R.id.xglo_user_time, FunUtils.INSTANCE.timeStampToString(item.getCreate_time()));
                helper.addOnLongClickListener(R.id.xglo_user_content);
                // A view holds a single long-click listener, so this one, set last, is what runs:
                // it copies the content to the clipboard.
                helper.getView(R.id.xglo_user_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getContent());
                        ToastUtils.showLong("已复制到剪切板");
                        return true;
                    }
                });

                // The image view is shown and registered as a clickable child only when the entry
                // has an image URL.
                if (!TextUtils.isEmpty(item.getImg())) {
                    helper.setGone(R.id.xglo_ivImg, true);
                    ImageView mImageView = helper.getView(R.id.xglo_ivImg);
                    helper.addOnClickListener(R.id.xglo_ivImg);
                    ImgLoader.INSTANCE.loadBookCover(mImageView, item.getImg());
                } else {
                    helper.setGone(R.id.xglo_ivImg, false);
                }

                ImgLoader.INSTANCE.loadAvatar(helper.getView(R.id.xglo_iv_user_avatar)
                        , BaseApp.getInstance().getSysConf().getUser_avatar());
            } else {
                helper.setGone(R.id.xglo_rl_user, false);
            }


            //服务器回复
            LinearLayout mLinearLayoutServer = helper.getView(R.id.xglo_ll_service);
            LinearLayout mTopLayout = helper.getView(R.id.xglo_topLayout);


            // The top layout and the reply block never show together: without a reply only the top
            // layout shows, and with one only the service block does.
            if (TextUtils.isEmpty(item.getReply())) {
                mTopLayout.setVisibility(View.VISIBLE);
                mLinearLayoutServer.setVisibility(View.GONE);
            } else {
                mTopLayout.setVisibility(View.GONE);
                mLinearLayoutServer.setVisibility(View.VISIBLE);

                // With no user message above it, the separator is hidden and the reply block's top
                // margin is zeroed, so the reply sits at the top of the row.
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setGone(R.id.xglo_serverLine, false);
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = 0;
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = 0;
                }

                ImgLoader.INSTANCE.loadAvatar(helper.getView(R.id.xglo_iv_service_avatar)
                        , BaseApp.getInstance().getSysConf().getService_avatar());
                // Reply text goes through FunUtils.txtUrlCLick, as the cloud tip does, and the
                // reply time uses the same timestamp formatting as the user time.
                FunUtils.INSTANCE.txtUrlCLick(item.getReply(), helper.getView(R.id.xglo_tv_service_content));
                helper.setText(R.id.xglo_tv_service_time, FunUtils.INSTANCE.timeStampToString(item.getReply_at()));
                ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).bottomMargin = ConvertUtils.dp2px(15);

                // A long press on the reply copies the raw reply string to the clipboard, not the
                // rendered text.
                helper.getView(R.id.xglo_tv_service_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getReply());
                        ToastUtils.showLong("已复制到剪切板");
                        return true;
                    }
                });
            }
        }
    }


    /**
     * Fetches tip text on a worker thread, because OkHttpUtil.get returns the response
     * synchronously, then touches tvAppTip only on the main thread. The URL is the string resource
     * cloud_tip.
     */
    public void apiCloudTip() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = FunUtils.INSTANCE.getResourceString(R.string.cloud_tip);
                String cloudTip = OkHttpUtil.INSTANCE.get(urlStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty response hides the tip view rather than leaving it
                        // blank.
                        if (!TextUtils.isEmpty(cloudTip)) {
                            FunUtils.INSTANCE.txtUrlCLick(cloudTip, tvAppTip);
                        } else {
                            tvAppTip.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        mThread.start();
    }
}
