/*
 * Collects feedback text and an optional image URL and posts them with EasyHttp's PostFeedbackApi,
 * with the request bound to the owning feedback activity. The activity drives the image part:
 * tapping the image asks it to check photo permission, and it later passes in the uploaded URL
 * through setImgUrl and the picked file through loadImgFile. A TextWatcher keeps the commit
 * button's colour and clickability in step with whether the text is empty. Any HTTP success, even
 * one whose body reports failure, refreshes the activity's feedback list and closes the dialog,
 * while an HTTP failure leaves it open for another try.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.peltedor.XgloFeedbackActivity;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.PostFeedbackApi;
import com.http.model.HttpData;
import com.other.ImgLoader;
import com.other.XgloAppUtils;

import java.io.File;

import okhttp3.Call;

public class XgloFeedbackDg extends Dialog {
    EditText etContent;
    ImageView xgloIvImg;
    XgloFeedbackActivity xglo_activity;
    TextView tvCommit;

    public XgloFeedbackDg(XgloFeedbackActivity xglo_activity) {
        super(xglo_activity);
        this.xglo_activity = xglo_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_feedback);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.xglo_rl_closeBtn).setOnClickListener(view -> {
            // The edit field takes focus when the dialog is created, so the keyboard is hidden
            // here before closing.
            KeyboardUtils.hideSoftInput(getWindow());
            dismiss();
        });
        xgloIvImg = findViewById(R.id.xgloIvImg);
        xgloIvImg.setOnClickListener(view -> {
            xglo_activity.checkPhotoPermission();
        });
        etContent = findViewById(R.id.xglo_re_feedback_cotent);
        etContent.addTextChangedListener(xglomTextWatcher);
        etContent.requestFocus();


        tvCommit = findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped so that only one request goes out.
                if (XgloAppUtils.isFastClick()) {
                    return;
                }
                apiSend();
            }
        });
    }

    /**
     * Stays empty until the activity sets it, and is sent as it stands together with the content.
     */
    public String imgUrl = "";

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Depends on onCreate having run, because xgloIvImg is only assigned there.
     */
    public void loadImgFile(File file) {
        ImgLoader.INSTANCE.loadImgFile(xgloIvImg, file);
    }

    private void apiSend() {
        // The text is not trimmed, so input made only of spaces passes the emptiness check below
        // and is sent.
        String content = etContent.getText().toString();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空");
            return;
        }
        // Disabled for the length of the request so a second submit can't start; onHttpEnd sets it
        // again afterwards.
        tvCommit.setClickable(false);
        EasyHttp.post(xglo_activity).api(new PostFeedbackApi().setParams(content, imgUrl))
                .request(new HttpCallbackProxy<HttpData>(xglo_activity) {

                    @Override
                    public void onHttpSuccess(HttpData data) {
                        // isRequestSuccess is the server's own result inside a successful HTTP
                        // response; when it is false the server's message is shown verbatim.
                        if (data.isRequestSuccess()) {
                            ToastUtils.showShort("提交成功");
                        } else {
                            ToastUtils.showShort(data.getMessage());
                        }
                        // The list is refreshed and the dialog closed whether or not the server
                        // accepted the feedback.
                        xglo_activity.apiFeedBackList(true, true);
                        // Clearing the text fires the TextWatcher, which greys out the button and
                        // makes it unclickable.
                        etContent.setText("");
                        dismiss();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        ToastUtils.showShort("提交失败，请稍后再试");
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Runs after both success and failure, so the button is enabled again
                        // whenever there is text; the text is cleared only on success.
                        tvCommit.setClickable(etContent.length() > 0);
                    }
                });
        // The keyboard is hidden as soon as the request is queued, without waiting for the
        // response.
        KeyboardUtils.hideSoftInput(xglo_activity);
    }

    private TextWatcher xglomTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text means a grey, unclickable button; any text makes it green and clickable.
            if (TextUtils.isEmpty(charSequence)) {
                tvCommit.setBackgroundResource(R.drawable.xglo_sp_grey_status_5);
                tvCommit.setTextColor(xglo_activity.getResources()
                        .getColor(R.color.common_h2));
                tvCommit.setClickable(false);
            }else {
                tvCommit.setBackgroundResource(R.drawable.xglo_sp_green_status_5);
                tvCommit.setTextColor(xglo_activity.getResources()
                        .getColor(R.color.white));
                tvCommit.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
