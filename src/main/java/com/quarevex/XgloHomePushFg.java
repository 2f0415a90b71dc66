/*
 * Shows the user's invite page. When the view is created, and each time the fragment is shown
 * again, it requests the invite data. It then fills in the code, QR image, invite count, reward
 * days and up to five rule lines, and stores the invite url in preferences. It may also build a
 * share picture on a separate thread: a remote picture is loaded with Glide, the QR bitmap is
 * drawn onto it, and the result is saved through ShareToolUtil. This step is skipped when an
 * unchanged picture address already has a saved file. Clicks copy the invite code, or share by
 * dialog or copied link depending on whether the QR frame is visible.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.peltedor.MainActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.PushApi;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.ImgLoader;
import com.other.MLog;
import com.other.XgloDialogUtils;
import com.other.share.ShareToolUtil;
import com.widget.XgloRoundedImageView;
import com.widget.XgloTitleView;

import java.io.File;

import okhttp3.Call;

/**
 *   推广
 * */
public class XgloHomePushFg extends BaseFg implements View.OnClickListener {
    TextView tvCopy;
    TextView tvCount;
    TextView tvDays;
    TextView tvShareUrl;
    TextView tvMineCode;
    XgloRoundedImageView xgloivCode;
    FrameLayout flQRCode;
    /**
     * The QR bitmap decoded from the response. It is shown on screen and later scaled to become
     * the foreground of the share picture.
     */
    Bitmap xglobitmapForeground;
    TextView xglotvRule1;
    TextView xglotvRule2;
    TextView xglotvRule3;
    TextView xglotvRule4;
    TextView xglotvRule5;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the request starts because initData writes into them.
        initClick(view);
        apiInviteCode();
    }

    XgloTitleView tvTitle;

    private void initClick(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvMineCode = view.findViewById(R.id.tvMineCode);
        tvCopy = view.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(this);
        tvCount = view.findViewById(R.id.tvCount);
        tvDays = view.findViewById(R.id.tvDays);
        view.findViewById(R.id.tvShareUrl).setOnClickListener(this);

        xgloivCode = view.findViewById(R.id.xgloivCode);
        flQRCode = view.findViewById(R.id.flQRCode);
        xglotvRule1 = view.findViewById(R.id.xglotvRule1);
        xglotvRule2 = view.findViewById(R.id.xglotvRule2);
        xglotvRule3 = view.findViewById(R.id.xglotvRule3);
        xglotvRule4 = view.findViewById(R.id.xglotvRule4);
        xglotvRule5 = view.findViewById(R.id.xglotvRule5);

        // Inside MainActivity the title bar is hidden. Hosted anywhere else it is shown, and its
        // left action finishes the host activity.
        if (getActivity() instanceof MainActivity) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setOnClickLeftListener(() -> {
            getActivity().finish();
        });
    }

    private void apiInviteCode() {
        showDialog("");

        EasyHttp.post(this)
                .api(new PushApi())
                .request(new HttpCallbackProxy<HttpData<PushApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<PushApi.Bean> data) {
                        // Only a successful response is saved and displayed; onHttpEnd closes the
                        // dialog in either case.
                        if (data.isRequestSuccess()) {
                            PushApi.Bean result = data.getResult();
                            SPUtils.getInstance().put(SPKey.invite_url, result.getUrl());
                            initData(result);
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        dismissDialog();
                    }
                });
    }

    boolean xgloisLoadSharePic = false;

    public void initData(PushApi.Bean xgloconfBean) {
        try {
            xgloisLoadSharePic = false;
            tvMineCode.setText("我的邀请码：" + xgloconfBean.getCode());
            // Decoded from the base64 field of the response.
            xglobitmapForeground = ImgLoader.INSTANCE.stringToBitmap(xgloconfBean.getImg_base64());
            xgloivCode.setImageBitmap(xglobitmapForeground);
            // The QR frame is shown only when invite_qrcode is 1. An exception while reading the
            // config leaves the frame's visibility unchanged.
            try {
                if (BaseApp.getInstance().getSysConf().getInvite_qrcode() == 1) {
                    flQRCode.setVisibility(View.VISIBLE);
                } else {
                    flQRCode.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            tvCount.setText(xgloconfBean.getInvite_num() + "人");
            // A value of -1 gets the permanent label; any other value gets the day suffix, so 30
            // shows as "30天".
            String day = xgloconfBean.getGet_vip_day() == -1 ? "永久" : (xgloconfBean.getGet_vip_day() + "天");
            tvDays.setText(day);

            String[] rule = xgloconfBean.getRule();

            // Each of the five rule views shows the matching array entry or is hidden, and entries
            // past the fifth are ignored. With 3 rules, views 4 and 5 are hidden.
            if (rule.length > 0) {
                xglotvRule1.setText(rule[0]);
            } else {
                xglotvRule1.setVisibility(View.GONE);
            }
            if (rule.length > 1) {
                xglotvRule2.setText(rule[1]);
            } else {
                xglotvRule2.setVisibility(View.GONE);
            }
            if (rule.length > 2) {
                xglotvRule3.setText(rule[2]);
            } else {
                xglotvRule3.setVisibility(View.GONE);
            }
            if (rule.length > 3) {
                xglotvRule4.setText(rule[3]);
            } else {
                xglotvRule4.setVisibility(View.GONE);
            }
            if (rule.length > 4) {
                xglotvRule5.setText(rule[4]);
            } else {
                xglotvRule5.setVisibility(View.GONE);
            }

            //开始合成分享图片
            if(xgloisLoadSharePic){
                return;
            }
            xgloisLoadSharePic = true;
            MLog.e("==========》》》 分享地址：${BaseApp.getInstance().sysInitBean.sys_conf.share_pic}");
            String sharePic = BaseApp.getInstance().getSysConf().getShare_pic();
            // A preference keyed by share_url plus the picture address marks that address as
            // already composed. A new address has no such key, so its picture is downloaded again.
            boolean isDownLoad = !SPUtils.getInstance().getBoolean(SPKey.share_url+sharePic,false);//地址是否改变 是否重新请求
            File sharePicFile = new File(ShareToolUtil.sharePicPath,ShareToolUtil.sharePicName);
            // Nothing is built when there is no picture address, or when the address was already
            // composed and the saved file still exists.
            if(TextUtils.isEmpty(sharePic) ||(!isDownLoad && sharePicFile.exists())){
                return;
            }
            // Errors thrown while starting the load are logged and dropped; the bitmap arrives in
            // the target's onResourceReady.
            new Thread(()->{
                try {
                    Glide.with(getContext()).asBitmap().load(sharePic).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // The QR is scaled to 156 by 156 and drawn onto the downloaded
                                // picture. The address is marked as composed only after the save
                                // returns without an exception, so a failed save is tried again
                                // next time.
                                Bitmap shareBitmap = combineBitmap(resource, ImageUtils.scale(xglobitmapForeground,156,156));
                                ShareToolUtil.saveSharePic(getContext(),shareBitmap);
                                MLog.e("===========>>>> 图片合成成功");
                                SPUtils.getInstance().put(SPKey.share_url+sharePic,true);
                            } catch (Exception e) {
                                MLog.e("===========>>>> " + e.getMessage());
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }catch (Exception e){
                    MLog.e("===========>>>> ${e.message}");
                }
            }).start();
        } catch (Exception e) {
            MLog.e("==========>>> ${e.message}");
        }
    }

    /**
     * 图片合成
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // Returns null when there is no background. Otherwise the result has the background's size
        // in ARGB_8888, with the foreground's top-left corner at (80, 1062); any part past the
        // edges is clipped.
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, 80, 1062, null);
        canvas.save();
        canvas.restore();
        return newmap;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the invite data is refetched and the views
        // refilled.
        if (!hidden) {
            apiInviteCode();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvShareUrl) {
            // When the QR frame is visible, the share dialog opens; otherwise the cloud_share
            // preference value is copied.
            if (flQRCode.getVisibility() == View.VISIBLE) {//二维码模式
                XgloDialogUtils.INSTANCE.showShareDg(getActivity());
            } else {
                ClipboardUtils.copyText(SPUtils.getInstance().getString(SPKey.cloud_share));
                ToastUtils.showLong("分享链接复制成功");
            }
        } else if (v.getId() == R.id.tvCopy) {
            // The code is recovered from the displayed text by removing the label prefix that
            // initData adds, and it is also stored in FunUtils.clipboardText.
            String code = tvMineCode.getText().toString().replace("我的邀请码：", "");
            ClipboardUtils.copyText(code);
            FunUtils.INSTANCE.clipboardText = code;
            ToastUtils.showLong("已复制到剪切板 ");
        }
    }

    @Override
    public int initResourceid() {
        return R.layout.xglo_at_invite_code;
    }
}
