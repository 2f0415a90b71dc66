package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XgloRegisterActivityTest extends AppTestBase {

    private void fill(XgloRegisterActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etPasswordRepeat)).setText(password);
    }

    private XgloLoginActivity login(String password) {
        XgloLoginActivity login = Robolectric.buildActivity(XgloLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        login.findViewById(R.id.btSubmit).performClick();
        return login;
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
    public void registersThenLogsInWithTheRightPasswordOnly() throws Exception {
        XgloRegisterActivity register = Robolectric.buildActivity(XgloRegisterActivity.class).setup().get();
        fill(register, "13800138000", "abc123");
        ((CheckBox) register.findViewById(R.id.cbProtocol)).setChecked(true);
        register.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> toast().equals("绑定成功"));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        SPUtils.getInstance().put(SPKey.appToken, "");
        XgloLoginActivity login = login("abc124");
        waitFor(() -> toast().equals("账号或密码错误"));
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        assertFalse(login.isFinishing());

        login = login("abc123");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(SPUtils.getInstance().getString(SPKey.appToken).length() > 0);
    }
}
