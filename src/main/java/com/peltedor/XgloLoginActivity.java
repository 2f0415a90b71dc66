/*
 * Logs a user in with account and password once they accept the user agreement and the privacy
 * policy. initView wires the clicks, a shared TextWatcher that enables submit only while both
 * fields have text, and a checkbox label whose two bracketed titles open WebInnerActivity.
 * apiSubmit checks the input and posts LoginApi. On success it stores the user object, token,
 * account and password, adds the token as a default request header and closes the screen. When a
 * saved user with an account is found, the register link is hidden.
 */
package com.peltedor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.LoginApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.XgloSpUtils;
import com.widget.XgloClearableEditText;

public class XgloLoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etPassword;
    XgloClearableEditText etUserName;
    TextView tvRegister;
    Button btSubmit;
    AppCompatCheckBox cbProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_login);
        initView();

        //缓存
        XgloUserInfo xgloUserInfo = XgloSpUtils.getObject(BaseApp.getInstance(), XgloUserInfo.class);
        // The register link is hidden whenever a saved XgloUserInfo with a non-empty account is
        // found.
        if (null != xgloUserInfo && !TextUtils.isEmpty(xgloUserInfo.getAccount())) {
            tvRegister = findViewById(R.id.tvRegister);
            tvRegister.setVisibility(View.GONE);
        }

    }

    private void initView() {
        TextView txtTitle = findViewById(R.id.tvTitle);
        txtTitle.setText(getString(R.string.app_name));
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btSubmit).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForget).setOnClickListener(this);
        cbProtocol = findViewById(R.id.cbProtocol);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btSubmit = findViewById(R.id.btSubmit);
        // One watcher instance serves both fields, since it reads both texts on every change.
        xgloTextChange textChange = new xgloTextChange();
        etUserName.addTextChangedListener(textChange);
        etPassword.addTextChangedListener(textChange);
        xglocbProtocol();
    }


    /**
     * Builds the checkbox label from four pieces, then colours and links the two bracketed titles.
     */
    void xglocbProtocol() {
        String string1 = "我已阅读并同意";  // 显示文本
        String string2 = "《用户协议》";  // 用户协议
        String string3 = "和";
        String string4 = "《隐私政策》";  // 隐私政策
        // 合并字符串
        String str = string1 +
                string2 +
                string3 +
                string4;

        SpannableString spStr = new SpannableString(str);
        xgloMyClickableSpan mclStr = new xgloMyClickableSpan(com.Constant.INSTANCE.getProtocol_user(), "用户协议");
        xgloMyClickableSpan mclStrs = new xgloMyClickableSpan(com.Constant.INSTANCE.getProtocol_private(), "隐私政策");

        ForegroundColorSpan primaryStr = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        ForegroundColorSpan primaryStrs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));

        //“用户协议”的位置
        int start1 = str.indexOf(string2);
        // Positions come from indexOf on the joined text. The 7-character prefix puts 《用户协议》 at 7
        // to 13, and after 和 it puts 《隐私政策》 at 14 to 20, end exclusive.
        int end1 = str.indexOf(string2) + string2.length();


        // “隐私政策”的位置
        int start2 = str.indexOf(string4);
        int end2 = str.indexOf(string4) + string4.length();


        // The same start and end are reused for the colour and click spans, so each coloured title
        // is exactly its tappable range.
        spStr.setSpan(primaryStr, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(primaryStrs, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //添加点击事件
        spStr.setSpan(mclStr, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr.setSpan(mclStrs, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());        //开始响应点击事件
        cbProtocol.setHighlightColor(Color.parseColor("#36969696"));        //去除点击后的高亮背景
        cbProtocol.setText(spStr);
    }

    /**
     * Opens the given URL under the given title in WebInnerActivity when its span is tapped.
     */
    class xgloMyClickableSpan extends ClickableSpan {
        private String xglotitle;
        private String xglourl;

        public xgloMyClickableSpan(String xglourl, String xglotitle) {
            this.xglourl = xglourl;
            this.xglotitle = xglotitle;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The superclass call is skipped, so ClickableSpan applies neither its underline nor
            // its link colour; the colour comes from the ForegroundColorSpan set on the same
            // range.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View view) {
            WebInnerActivity.invoke(view.getContext(), xglourl, xglotitle);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.btSubmit) { //登录
            apiSubmit();
        } else if (id == R.id.tvRegister) {                          //注册
            startActivity(XgloRegisterActivity.class);
        } else if (id == R.id.tvForget) {                            //忘记密码
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 3);
        }
    }


    /**
     * Checks username, then password, then the agreement, stopping at the first failure with a
     * toast. Only after all three pass is progress shown and the request sent.
     */
    private void apiSubmit() {
        // 获取用户名
        String userName = etUserName.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showLong("用户名不能为空");
            return;
        }

        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showLong("密码不能为空");
            return;
        }

        if (!cbProtocol.isChecked()) {
            ToastUtils.showLong("请勾选用户协议和隐私政策");
            return;
        }

        showDialog();
        EasyHttp.post(this)
                .api(new LoginApi().setParams(userName, password))
                .request(new HttpCallbackProxy<HttpData<XgloUserInfo>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<XgloUserInfo> result) {
                        XgloUserInfo mUserInfo = result.getResult();
                        // A completed request can still carry a server-side rejection, which
                        // isRequestSuccess tells apart.
                        if (result.isRequestSuccess()) {
                            XgloSpUtils.putObject(BaseApp.getInstance(), mUserInfo);
                            SPUtils.getInstance().put(SPKey.appToken, mUserInfo.getToken());
                            // As a global header, the token goes with every later EasyHttp request
                            // without each API adding it.
                            EasyConfig.getInstance().addHeader("token", mUserInfo.getToken());
                            ToastUtils.showLong("登录成功");
                            //登录成功 缓存

                            SPUtils.getInstance().put(SPKey.account, userName);
                            SPUtils.getInstance().put(SPKey.psd, password);

                            finish();
                        } else {
                            // On rejection only the password is cleared, keeping the account for a
                            // retry, and the server's message is shown.
                            etPassword.setText("");
                            ToastUtils.showLong(result.getMessage());
                        }
                    }

                    @Override
                    public void onHttpFail(@Nullable Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Network or parse failures get a generic toast after the base class
                        // handling.
                        ToastUtils.showLong("登录失败");
                    }
                });
    }


    class xgloTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String userName = etUserName.getText().toString();
            String password = etPassword.getText().toString();

            // Each field needs at least one character, and whitespace counts. apiSubmit repeats
            // the empty checks.
            if (userName.length() > 0 && password.length() > 0) {
                btSubmit.setEnabled(true);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_primary_corner));
            } else {
                btSubmit.setEnabled(false);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_corner_grey));
            }
        }
    }
}
