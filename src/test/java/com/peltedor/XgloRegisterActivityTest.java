package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.http.apibean.XgloUserInfo;
import com.other.XgloSpUtils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class XgloRegisterActivityTest extends AppTestBase {

    private void fill(XgloRegisterActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etPasswordRepeat)).setText(password);
    }

    private void login(XgloLoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        login.findViewById(R.id.btSubmit).performClick();
    }

    /** The guest taps the mine page's head row: the login screen it opens. */
    private XgloLoginActivity openLogin(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.rlhead).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(XgloLoginActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        return Robolectric.buildActivity(XgloLoginActivity.class, intent).setup().get();
    }

    @Test
    public void shortPasswordShowsItsMessage() {
        XgloRegisterActivity activity = Robolectric.buildActivity(XgloRegisterActivity.class).setup().get();
        fill(activity, "13800138000", "ab12");
        assertTrue(activity.findViewById(R.id.btSubmit).isEnabled());
        activity.findViewById(R.id.btSubmit).performClick();
        assertEquals("密码至少为6位", toast());
    }

    @Test
    public void aFailedRegisterKeepsTheFormAndTheRetryBinds() throws Exception {
        signIn();
        XgloRegisterActivity activity = Robolectric.buildActivity(XgloRegisterActivity.class).setup().get();
        fill(activity, "13800138000", "abc123");
        ((CheckBox) activity.findViewById(R.id.cbProtocol)).setChecked(true);
        pointAtADeadHost();
        activity.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> toast().equals("登录失败"));
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.etUserName)).getText().toString());

        BaseApp.getInstance().setCloudHost(host);
        activity.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> toast().equals("绑定成功"));
    }

    @Test
    public void registeringFromTheMinePageShowsTheAccount() {
        ActivityController<MainActivity> main = openMinePage();
        XgloLoginActivity login = openLogin(main);
        login.findViewById(R.id.tvRegister).performClick();
        XgloRegisterActivity register = Robolectric.buildActivity(XgloRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        fill(register, "13800138000", "abc123");
        ((CheckBox) register.findViewById(R.id.cbProtocol)).setChecked(true);
        register.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> toast().equals("绑定成功"));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        XgloUserInfo user = XgloSpUtils.getObject(BaseApp.getInstance(), XgloUserInfo.class);
        token = SPUtils.getInstance().getString(SPKey.appToken);
        String code = answer("/api/user/invite_code").get("code").getAsString();
        main.newIntent(next).resume();
        waitForAccount(main.get(), "13800138000", user.getUser_id(), code);
    }

    @Test
    public void loginFromTheMinePageTakesTheRightPasswordOnlyAndShowsTheAccount() {
        outsideGuest();
        JsonObject account = answer("/api/user/register", "account", "13800138000", "password", "abc123");
        token = account.get("token").getAsString();
        String code = answer("/api/user/invite_code").get("code").getAsString();
        ActivityController<MainActivity> main = openMinePage();
        XgloLoginActivity login = openLogin(main);

        login(login, "abc124");
        waitFor(() -> toast().equals("账号或密码错误"));
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        assertFalse(login.isFinishing());

        login(login, "abc123");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        main.resume();
        waitForAccount(main.get(), "13800138000", account.get("user_id").getAsInt(), code);
    }
}
