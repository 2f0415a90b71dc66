package com.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifLoadingDgTest {

    @Test
    public void activityShowsAndHidesTheLoadingDialog() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isShowDialog());
        activity.hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isShowDialog());
    }
}
