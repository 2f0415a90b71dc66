package com.norrevio;

import static com.peltedor.AppTestBase.latestToastText;
import static com.peltedor.AppTestBase.textList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.norrevio.backend.Backend;
import com.peltedor.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): starts the replacement backend, lets Robolectric create the
 * application (com.BaseApp, from the manifest) and opens the manifest's launcher activity, then
 * follows every screen the app opens and prints what it shows. Not a test: main runs it once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        if (StartApp.class.getResource("/native/linux/" + arch + "/librobolectric-nativeruntime.so") != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(Request.method(StartApp.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity shown;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        System.out.println("backend: http://127.0.0.1:" + backend.getPort());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Toast toast = null;
        int dialogs = 0;
        // Up to 30 s; once the main screen is up, 5 s more for its tabs to load.
        for (int i = 0, left = 50; i < 300 && left > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                show(next);
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("toast: " + latestToastText());
            }
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
                System.out.println("dialog " + dialog.getClass().getName() + ": " + textList(dialog.getWindow().getDecorView()));
            }
            if (shown instanceof MainActivity) {
                left--;
            }
        }
        System.out.println("== " + shown.getClass().getName() + " now shows: " + textList(shown.getWindow().getDecorView()));
        screenshot(shown);
        backend.stop();
    }

    private void show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        shown = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== screen " + cls.getName() + ": " + textList(shown.getWindow().getDecorView()));
    }

    /** Draws the screen into target/start-screen.png where Robolectric's native graphics run. */
    private static void screenshot(Activity activity) {
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("no screenshot: Robolectric draws no pixels on this machine (" + System.getProperty("os.arch") + ")");
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + file.getAbsolutePath());
        } catch (Exception e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
