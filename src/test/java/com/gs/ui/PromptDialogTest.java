package com.gs.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    public void activityOpensWithThePromptShowing() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
