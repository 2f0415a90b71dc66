package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.DialogProtocol;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void consentThenInitOpensTheMainScreen() throws Exception {
        BaseApp.getInstance().channelName = "sem";
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        assertTrue(shown(DialogProtocol.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProtocolAgree).performClick();
        assertTrue(SPUtils.getInstance().getBoolean(SPKey.AGREE_PRIVATE));

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(SPUtils.getInstance().getString(SPKey.appToken).isEmpty());
    }

    @Test
    public void aFirstStartWhoseInitFailsStillOpensTheMainScreen() throws Exception {
        BaseApp.getInstance().channelName = "sem";
        pointAtADeadHost();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProtocolAgree).performClick();

        Intent[] next = new Intent[1];
        waitFor("the five second fallback", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(SPUtils.getInstance().getString(SPKey.appToken).isEmpty());
    }

    @Test
    public void aDeadMainHostTurnsToTheBackupHost() throws Exception {
        pointAtADeadHost();
        // the backup hosts an earlier start saved (SPKey.HOST_MAIN_BACKUP)
        BaseApp.getInstance().setDomainUrls(Arrays.asList(host));
        startApp();
    }

    @Test
    public void theBackupHostsStillTurnWhenALaterListHasFewer() throws Exception {
        pointAtADeadHost();
        // an earlier list of three backup hosts, two of them tried, then a shorter one
        BaseApp.getInstance().setDomainUrls(Arrays.asList(host, host, host));
        BaseApp.getInstance().getBackupUrl();
        BaseApp.getInstance().getBackupUrl();
        BaseApp.getInstance().setDomainUrls(Arrays.asList(host));
        startApp();
    }
}
