package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.R;
import com.dialog.XgloInviteCodeDg;
import com.peltedor.AppTestBase;
import com.peltedor.MainActivity;

import java.util.Collections;
import java.util.stream.Collectors;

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
        // No second invite dialog (the main screen's loading and upgrade dialogs may come up meanwhile).
        assertEquals(Collections.singletonList(dialog), ShadowDialog.getShownDialogs().stream()
                .filter(XgloInviteCodeDg.class::isInstance).collect(Collectors.toList()));
    }
}
