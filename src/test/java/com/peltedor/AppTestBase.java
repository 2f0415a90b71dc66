package com.peltedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BaseApp;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.norrevio.backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the replacement backend and points the app (BaseApp's server) at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // SPUtils (blankj) keeps its preferences object across tests: each test starts with none stored.
        SPUtils.getInstance().clear();
        backend = Backend.start(0);
        BaseApp.getInstance().setCloudHost("http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, and lets the app's requests come back, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Starts the app from its launch screen, which signs the device in (token in SPKey.appToken and the request header). */
    protected static void startApp() throws InterruptedException {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitFor(() -> !SPUtils.getInstance().getString(SPKey.appToken).isEmpty());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog of this class has been shown. */
    protected static boolean shown(Class<?> dialogClass) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogClass.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    /** Text of the latest toast (ToastUtils puts it in its own view). */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    /** All text a view tree shows. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() + "|" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
