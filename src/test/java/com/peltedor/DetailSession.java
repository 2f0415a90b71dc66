package com.peltedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.BaseApp;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.norrevio.backend.Backend;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the launch leaves behind for the detail and download screens, and waiting on the app's threads. */
public final class DetailSession {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static String host;
    private static String token;

    /** The replacement backend on a free port, the app pointed at it and signed in as LaunchActivity.apiAppInit leaves it, on Wi-Fi. */
    public static Backend start() throws IOException {
        Backend backend = Backend.start(0);
        host = "http://127.0.0.1:" + backend.getPort();
        BaseApp.getInstance().setCloudHost(host);
        token = "";
        String init = post("/api/user/init", "account", "");
        token = JsonParser.parseString(init).getAsJsonObject().getAsJsonObject("result")
                .getAsJsonObject("user_info").get("token").getAsString();
        SPUtils.getInstance().put(SPKey.appToken, token);
        EasyConfig.getInstance().addHeader("token", token);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return backend;
    }

    /** Opens a title's detail screen as the app's lists do (XgloDetailActivity.invoke) and waits for its episode's play URL. */
    public static ActivityController<XgloDetailActivity> openDetail(int id) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        XgloDetailActivity.invoke(list, id);
        ActivityController<XgloDetailActivity> detail = Robolectric.buildActivity(XgloDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        until("play url", () -> !detail.get().videoUri.isEmpty());
        return detail;
    }

    /** Runs the main looper (and the clock) until the condition holds. */
    public static void until(String what, BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out: " + what);
    }

    /** A call to the backend as this user, for what the screens leave there. */
    public static String post(String api, String key, String value) throws IOException {
        return call(new Request.Builder().url(host + api).header("token", token)
                .post(new FormBody.Builder().add(key, value).build()).build());
    }

    public static String get(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    private static String call(Request request) throws IOException {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
