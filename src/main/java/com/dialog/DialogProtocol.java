package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.Constant;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.peltedor.WebInnerActivity;

/**
 * Asks for consent to the user agreement and the privacy policy before the app starts. Agreeing stores the
 * consent so the dialog is not shown again; either choice is reported through AgreeBack.
 */
public class DialogProtocol extends Dialog {
    private AgreeBack agreeBack;

    public DialogProtocol(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setAgreeBack(AgreeBack agreeBack) {
        this.agreeBack = agreeBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_protocol);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String txt = getContext().getString(R.string.protocol_content);
        SpannableString spanableInfo = new SpannableString(txt);
        setLink(spanableInfo, txt, "用户协议", true);
        setLink(spanableInfo, txt, "隐私政策", false);
        TextView tvContent = findViewById(R.id.tvProtocolContent);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.parseColor("#36969696"));
        tvContent.setText(spanableInfo);

        findViewById(R.id.tvProtocolAgree).setOnClickListener(v -> {
            SPUtils.getInstance().put(SPKey.AGREE_PRIVATE, true);
            dismiss();
            if (agreeBack != null) agreeBack.agree(true);
        });
        findViewById(R.id.tvProtocolDisagree).setOnClickListener(v -> {
            dismiss();
            if (agreeBack != null) agreeBack.agree(false);
        });
    }

    /** Colours 《title》 and opens the user agreement or the privacy policy when it is tapped. */
    private void setLink(SpannableString span, String txt, String title, boolean isUserAgreement) {
        String word = "《" + title + "》";
        int start = txt.indexOf(word);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), start, start + word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String url = isUserAgreement ? Constant.INSTANCE.getProtocol_user() : Constant.INSTANCE.getProtocol_private();
                WebInnerActivity.invoke(widget.getContext(), url, title);
            }
        }, start, start + word.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public interface AgreeBack {
        void agree(boolean agree);
    }
}
