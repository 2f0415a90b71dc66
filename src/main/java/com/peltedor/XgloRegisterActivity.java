/*
 * Runs a registration screen where a phone number and a password typed twice are checked on the
 * device and then sent to a registration request. onCreate builds the views and then wires
 * behaviour. One text watcher, shared by all three input fields, turns the submit button on or
 * off. The consent checkbox label carries two tappable spans that open the agreement pages.
 * xglosubmit runs the checks in a fixed order and shows the first failure as a toast. After a
 * successful response it stores the returned user, token and credentials, then opens the main
 * screen.
 */
package com.peltedor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.RegisterApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.XgloAppUtils;
import com.other.XgloSpUtils;
import com.widget.XgloClearableEditText;

import java.util.Objects;

/**
 * 注册界面
 */
public class XgloRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView. Its enabled state and background are then switched by XgloTextChange.
     */
    Button btSubmit;
    XgloClearableEditText etUserName;
    EditText etPassword;
    EditText etPasswordRepeat;

    AppCompatCheckBox cbProtocol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_register);

        // initView must run first, because initData and cbProtocol use the fields it assigns.
        // Without it they would be null.
        initView();
        initData();
    }


    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("注册");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btSubmit).setOnClickListener(this);
        // This is the same view that just got the click listener. Keeping it in a field lets the
        // text watcher toggle it later.
        btSubmit = findViewById(R.id.btSubmit);
        findViewById(R.id.tvUserLogin).setOnClickListener(this);

        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etPasswordRepeat = findViewById(R.id.etPasswordRepeat);

    }


    public void initData() {
        KeyboardUtils.showSoftInput(etUserName);


        // One watcher instance serves all three fields. Its afterTextChanged ignores which field
        // changed and re-reads all three. Until the first edit, the button keeps whatever state
        // the layout gives it.
        XgloTextChange xgloTextChange = new XgloTextChange();
        etUserName.addTextChangedListener(xgloTextChange);
        etPassword.addTextChangedListener(xgloTextChange);
        etPasswordRepeat.addTextChangedListener(xgloTextChange);
        cbProtocol();

    }

    /**
     * Builds the checkbox label so that each bracketed agreement title is coloured and tappable,
     * opening its own page.
     */
    void cbProtocol() {

        String txt = "我已阅读并同意" + "《用户协议》" + "和" + "《隐私政策》";
        SpannableString spanableInfo = new SpannableString(txt); //这里传入一个String类型的字符串
        final XgloMyClickableSpan protocol = new XgloMyClickableSpan(Constant.INSTANCE.getProtocol_user(), "用户协议");
        final XgloMyClickableSpan protocol1 = new XgloMyClickableSpan(Constant.INSTANCE.getProtocol_private(), "隐私政策");

        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); //设置字体颜色
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); //设置字体颜色

        // Each title is 6 characters long, brackets included. The prefix is 7 characters, so
        // 《用户协议》 spans [7,13). After 和 at index 13, 《隐私政策》 spans [14,20). The +6 end offsets match
        // these lengths.
        int kaishi = txt.indexOf("《用户协议》");
        int jieshu = txt.indexOf("《用户协议》") + 6;
        int kaishi1 = txt.indexOf("《隐私政策》");
        int jieshu1 = txt.indexOf("《隐私政策》") + 6;

        spanableInfo.setSpan(fcs, kaishi, jieshu, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置textView的字体颜色
        spanableInfo.setSpan(fcs1, kaishi1, jieshu1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置textView的字体颜色


        // The click spans cover the same ranges as the colour spans. Here the end is computed from
        // the title length rather than the literal 6.
        spanableInfo.setSpan(protocol, txt.indexOf("《用户协议》"), txt.indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置部分文字点击事件
        spanableInfo.setSpan(protocol1, txt.indexOf("《隐私政策》"), txt.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置部分文字点击事件

        // ClickableSpan gets no tap events unless a LinkMovementMethod is installed on the view.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        cbProtocol.setHighlightColor(Color.parseColor("#36969696"));//设置点击时的高亮颜色
        cbProtocol.setText(spanableInfo);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back arrow and the go-to-login link close this screen and go back to the one
        // beneath it.
        if (id == R.id.ivBack || id == R.id.tvUserLogin) {
            finish();
        } else if (id == R.id.btSubmit) {
            KeyboardUtils.hideSoftInput(this);
            xglosubmit();
        }
    }


    /**
     * Each check returns early with a toast, so only the first failing rule is reported. The order
     * is: empty account, either password empty, account shorter than 6, password shorter than 6,
     * account not a mobile number, XgloAppUtils.isLetterDigit rejects the password, the two
     * passwords differ, agreement unchecked. Only after all of these pass are the dialog and
     * request started.
     */
    public void xglosubmit() {
        final String account = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        String passwordRepeat = etPasswordRepeat.getText().toString();

        if (StringUtils.isEmpty(account)) {
            ToastUtils.showLong("用户名不能为空");
            return;
        }
        if (StringUtils.isEmpty(etPassword.getText().toString()) || StringUtils.isEmpty(etPasswordRepeat.getText().toString())) {
            ToastUtils.showLong("密码不能为空");
            return;
        }

        if (account.length() < 6) {
            ToastUtils.showLong("用户名至少6位");
            return;
        }

        if (password.length() < 6) {
            ToastUtils.showLong("密码至少为6位");
            return;
        }

        if (!RegexUtils.isMobileExact(account)) {
            ToastUtils.showLong("请使用手机号码注册");
            return;
        }

        if (!XgloAppUtils.isLetterDigit(password)) {
            ToastUtils.showLong("密码格式不正确");
            return;
        }

        // Objects.equals compares the contents of the two strings. Because the repeat must equal a
        // password of at least 6 characters, its length needs no separate check.
        if (!Objects.equals(password, passwordRepeat)) {
            ToastUtils.showLong("前后密码输入不一致");
            return;
        }

        if (!cbProtocol.isChecked()) {
            ToastUtils.showLong("请勾选用户协议和隐私政策");
            return;
        }

        showDialog();

        // The account and the password are captured by the callback, which stores them after a
        // successful response.
        EasyHttp.post(this)
                .api(new RegisterApi().setParams(account, password))
                .request(new HttpCallbackProxy<HttpData<XgloUserInfo>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<XgloUserInfo> result) {
                        XgloRegisterActivity.this.hideDialog();
                        // The response arrived but may still report a failure. In that case the
                        // server message is shown and nothing is stored.
                        if (result.isRequestSuccess()) {
                            XgloSpUtils.putObject(BaseApp.getInstance(), result.getResult());
                            SPUtils.getInstance().put(SPKey.appToken, result.getResult().getToken());
                            // Adds the token as a header in the shared EasyHttp configuration, so
                            // later requests made through EasyHttp carry it.
                            EasyConfig.getInstance().addHeader("token", result.getResult().getToken());
                            SPUtils.getInstance().put(SPKey.account, account);
                            SPUtils.getInstance().put(SPKey.psd, password);
                            ToastUtils.showLong("绑定成功");

                            // Navigates forward without calling finish, so this activity stays on
                            // the back stack.
                            XgloRegisterActivity.this.startActivity(MainActivity.class);
                        } else {
                            ToastUtils.showLong(result.getMessage());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        ToastUtils.showLong("登录失败");
                    }
                });
    }


    class XgloTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when all three fields are non-empty. Content rules are
            // left to xglosubmit.
            if (etUserName.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0 && etPasswordRepeat.getText().toString().length() > 0) {
                btSubmit.setEnabled(true);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_primary_corner));
            } else {
                btSubmit.setEnabled(false);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_corner_grey));
            }
        }
    }

    /**
     * A clickable span that opens the given url with the given title through WebInnerActivity. Its
     * draw state turns off the default link underline, so the only highlight is the colour span
     * set in cbProtocol.
     */
    class XgloMyClickableSpan extends ClickableSpan {

        public XgloMyClickableSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        private String title;
        private String url;

        @Override
        public void updateDrawState(TextPaint ds) { //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
          WebInnerActivity.invoke(widget.getContext(), url, title);
        }
    }


}
