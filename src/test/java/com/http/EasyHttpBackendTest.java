package com.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.BaseApp;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppInitApi;
import com.http.api.UserInfoApi;
import com.http.model.HttpData;
import com.peltedor.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EasyHttpBackendTest extends AppTestBase {

    private AppCompatActivity owner;

    @Before
    public void setUp() {
        owner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Points the app's own request set-up (BaseApp.initRequest, ReleaseServer) at a host, and at backups. */
    private static void configure(String main, String... backups) {
        BaseApp app = BaseApp.getInstance();
        app.setCloudHost(main);
        app.setDomainUrls(Arrays.asList(backups));
    }

    /** Runs the main looper until the callback has delivered something. */
    private static <T> T await(AtomicReference<T> ref) {
        return await("no callback", ref::get);
    }

    @Test
    public void initReplyArrivesAsTheTypedBeanOnTheMainThread() throws Exception {
        configure(host);
        AtomicReference<HttpData<AppInitApi.Bean>> reply = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        EasyHttp.post(owner).api(new AppInitApi().setParams("", "")).request(new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(null) {
            @Override
            public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                reply.set(result);
            }
        });
        HttpData<AppInitApi.Bean> data = await(reply);
        assertTrue(data.isRequestSuccess());
        assertTrue(onMain.get());
        assertFalse(data.getResult().getUser_info().getToken().isEmpty());
        assertEquals(host, data.getResult().getSys_conf().getHost_main());
        assertFalse(data.getResult().getSys_conf().getP2p_config_str().isEmpty());
    }

    @Test
    public void aFailingHostTurnsToTheBackupHost() throws Exception {
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        configure("http://127.0.0.1:" + dead, host);
        AtomicReference<HttpData<AppInitApi.Bean>> reply = new AtomicReference<>();
        EasyHttp.post(owner).api(new AppInitApi()).request(new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(null) {
            @Override
            public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                reply.set(result);
            }
        });
        assertTrue(await(reply).isRequestSuccess());
    }

    @Test
    public void aBusinessCodeComesBackInTheEnvelope() throws Exception {
        configure(host);
        AtomicReference<HttpData<Object>> reply = new AtomicReference<>();
        // no token from init: the backend answers 10004, the code on which the mine page clears the saved token
        EasyHttp.post(owner).api(new UserInfoApi()).request(new HttpCallbackProxy<HttpData<Object>>(null) {
            @Override
            public void onHttpSuccess(HttpData<Object> result) {
                reply.set(result);
            }
        });
        HttpData<Object> data = await(reply);
        assertFalse(data.isRequestSuccess());
        assertEquals(10004, data.getCode());
        assertFalse(data.getMessage().isEmpty());
    }

    @Test
    public void aReplyThatIsNotJsonOrNotFoundFails() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/api/user/init") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        try {
            String pageHost = "http://127.0.0.1:" + page.getAddress().getPort();
            configure(pageHost);
            AtomicReference<Throwable> notJson = new AtomicReference<>();
            AtomicReference<Throwable> notFound = new AtomicReference<>();
            EasyHttp.post(owner).api(new AppInitApi()).request(failure(notJson));
            EasyHttp.post(owner).api(new UserInfoApi()).request(failure(notFound));
            await(notJson);
            await(notFound);
        } finally {
            page.stop(0);
        }
    }

    private static HttpCallbackProxy<HttpData<AppInitApi.Bean>> failure(AtomicReference<Throwable> ref) {
        return new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(null) {
            @Override
            public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                throw new AssertionError("a reply that is no envelope was delivered");
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                ref.set(throwable);
            }
        };
    }
}
