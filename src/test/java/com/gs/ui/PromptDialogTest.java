package com.gs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.BaseActivity;
import com.peltedor.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    public void activityOpensWithThePromptShowingNoText() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1000, dialog.getWindow().getAttributes().width);
        // its texts stay encoded: no text is shown, its buttons have none
        assertEquals(List.of(), AppTestBase.textList(dialog.getWindow().getDecorView()));
    }

    @Test
    public void openLinkGetsItsActivityAndDialogAndTopButtonItsBackground() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        OpenLinkListener listener = new OpenLinkListener(activity, dialog);
        assertSame(activity, OpenLinkListener.activityOf(listener));
        assertSame(dialog, OpenLinkListener.dialogOf(listener));
        assertNotNull(PromptDialog.button1Background());
    }
}
