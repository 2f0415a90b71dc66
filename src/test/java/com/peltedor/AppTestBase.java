package com.peltedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.norrevio.backend.Backend;
import com.other.db.XgloVideoLookHistoryDao;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the replacement backend and points the app (BaseApp's server) at it; the tests' shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final OkHttpClient HTTP = new OkHttpClient();

    protected Backend backend;
    protected String host;
    protected String token = "";

    @Before
    public void startBackend() throws Exception {
        // SPUtils (blankj) keeps its preferences object across tests: each test starts with none stored.
        SPUtils.getInstance().clear();
        // So does the database helper: each test starts with no watch history.
        XgloVideoLookHistoryDao history = XgloVideoLookHistoryDao.getInstance();
        history.queryHistory().forEach(history::deleteHistory);
        backend = Backend.start(0);
        host = "http://127.0.0.1:" + backend.getPort();
        BaseApp.getInstance().setCloudHost(host);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper (and its clock), and lets the app's requests come back on other threads, until the
     * value is there (not null); up to 75 s of looper time and 37.5 s of real time.
     */
    public static <T> T await(String what, Supplier<T> value) {
        for (int i = 0; i < 750; i++) {
            T t = value.get();
            if (t != null) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        T t = value.get();
        if (t == null) {
            fail("timed out: " + what);
        }
        return t;
    }

    /** As await, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        await(what, () -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    /** Points the app at a local port that nothing listens on, so its requests fail at once. */
    protected static void pointAtADeadHost() throws IOException {
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        BaseApp.getInstance().setCloudHost("http://127.0.0.1:" + dead);
    }

    /** Starts the app from its launch screen, which signs the device in (token in SPKey.appToken and the request header). */
    protected static void startApp() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitFor("signed in", () -> !SPUtils.getInstance().getString(SPKey.appToken).isEmpty());
    }

    /** Starts the app from its launch screen and opens the main screen's mine tab, once it shows a user. */
    protected static ActivityController<MainActivity> openMinePage() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = await("main screen opened", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main.get().findViewById(R.id.xglotab5).performClick();
        waitFor("user shown", () -> ((TextView) main.get().findViewById(R.id.tvId)).length() > 0);
        return main;
    }

    /** Waits until the mine page shows this account: its name (and no login prompt), its user id and its own invite code. */
    protected static void waitForAccount(MainActivity main, String name, int id, String code) {
        waitFor("account shown", () -> texts(main.findViewById(R.id.rlhead)).equals(name + "|用户ID:" + id + "|")
                && ((TextView) main.findViewById(R.id.tvMineCode)).getText().toString().equals("我的邀请码：" + code));
    }

    /** A new guest that the app doesn't know, whose token the later posts carry. */
    protected void outsideGuest() {
        token = "";
        token = answer("/api/user/init", "account", "").getAsJsonObject("user_info").get("token").getAsString();
    }

    /** Signs in without the launch screen, as LaunchActivity.apiAppInit leaves it (token in SPKey.appToken and the request header). */
    protected void signIn() {
        outsideGuest();
        SPUtils.getInstance().put(SPKey.appToken, token);
        EasyConfig.getInstance().addHeader("token", token);
    }

    /** Opens a title's detail screen as the app's lists do (XgloDetailActivity.invoke) and waits for its episode's play URL. */
    public static ActivityController<XgloDetailActivity> openDetail(int id) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        XgloDetailActivity.invoke(list, id);
        ActivityController<XgloDetailActivity> detail = Robolectric.buildActivity(XgloDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitFor("play url", () -> !detail.get().videoUri.isEmpty());
        return detail;
    }

    /** A call to the backend as this user (the token field), with the form's key and value pairs, for what the screens leave there. */
    protected String post(String api, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try {
            return call(new Request.Builder().url(host + api).header("token", token).post(body.build()).build());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The result object of post's answer. */
    protected JsonObject answer(String api, String... form) {
        return JsonParser.parseString(post(api, form)).getAsJsonObject().getAsJsonObject("result");
    }

    public static String get(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    private static String call(Request request) throws IOException {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the screen, in the middle of the part of the view that is on it. */
    protected static void tap(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long time = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        idle();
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

    /** Text of the latest toast, once the main looper has run. */
    protected static String toast() {
        idle();
        return latestToastText();
    }

    /** Text of the latest toast (ToastUtils puts it in its own view); "" when none. */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? ShadowToast.getTextOfLatestToast() : message.getText().toString();
    }

    /** All text a view tree shows, each TextView's followed by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (String text : shownTexts(view)) {
            out.append(text).append('|');
        }
        return out.toString();
    }

    /** The texts a view tree shows, leaving out empty ones. */
    public static List<String> textList(View view) {
        List<String> out = shownTexts(view);
        out.removeIf(String::isEmpty);
        return out;
    }

    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            if (view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
