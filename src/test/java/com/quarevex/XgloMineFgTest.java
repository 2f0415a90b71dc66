package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.R;
import com.dialog.XgloInviteCodeDg;
import com.peltedor.AppTestBase;
import com.peltedor.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class XgloMineFgTest extends AppTestBase {

    @Test
    public void inviteCodeRowAfterAcceptanceSaysOneWasGiven() {
        outsideGuest();
        String code = answer("/api/user/invite_code").get("code").getAsString();
        MainActivity main = openMinePage().get();
        main.findViewById(R.id.llCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XgloInviteCodeDg);
        ((EditText) dialog.findViewById(R.id.xgloet_input)).setText(code);
        dialog.findViewById(R.id.xglotv_sure).performClick();
        waitFor(() -> toast().equals("填写成功"));

        main.findViewById(R.id.llCode).performClick();
        assertEquals("您已经输入过邀请码", toast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
