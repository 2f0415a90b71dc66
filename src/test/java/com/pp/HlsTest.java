package com.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

/** The engine as the app calls it: BaseApp.loadP2pSdk, then GETs on 127.0.0.1:port. */
public class HlsTest {

    private static final File MEDIA = new File("stubs/com/norrevio/backend/media");
    private static HttpServer source;
    private static File served;
    private static String cookie;
    private static CountDownLatch hold = new CountDownLatch(0);
    private static String engine;
    private static String dir;

    @BeforeClass
    public static void start() throws Exception {
        served = Files.createTempDirectory("source").toFile();
        source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            try {
                if (exchange.getRequestURI().getPath().endsWith("seg1.ts")) hold.await();
            } catch (InterruptedException ignored) {
            }
            File f = new File(served, exchange.getRequestURI().getPath());
            byte[] body = f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.sendResponseHeaders(f.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        source.start();
        dir = Files.createTempDirectory("files").toString();
        int port = new hls().load("md5", "com.norrevio", "app", dir, dir, "config", "1");
        assertTrue(port >= 7000);
        engine = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stop() {
        source.stop(0);
    }

    @Test
    public void verifyAnswersWithASign() throws Exception {
        String sign = get("/control?msg=verify&device_id=abc&ts=1");
        assertFalse(sign.isEmpty());
        assertFalse(sign.equals(get("/control?msg=verify&device_id=abd&ts=1")));
    }

    @Test
    public void playsTheSourceThroughItselfSendingTheKey() throws Exception {
        String src = publish("play");
        String playlist = get("/resource.m3u8?src=" + b64(src) + "&ck=" + b64(b64raw("k1")));
        assertEquals("k1", cookie);
        String[] segments = playlist.lines().filter(l -> l.startsWith("seg?src=")).toArray(String[]::new);
        assertEquals(3, segments.length);
        assertEquals(new String(Files.readAllBytes(new File(MEDIA, "seg0.ts").toPath()), StandardCharsets.ISO_8859_1),
                new String(bytes("/" + segments[0]), StandardCharsets.ISO_8859_1));
        assertEquals(0, new hls().exec("update_ck", src, "k2"));
        get("/resource.m3u8?src=" + b64(src));
        assertEquals("k2", cookie);
    }

    @Test
    public void downloadsPausesResumesPlaysOfflineAndDeletes() throws Exception {
        String src = publish("dl");
        hold = new CountDownLatch(1);
        String added = get("/download?src=" + b64(src));
        String resource = added.replaceAll(".*\"resource\":\"([^\"]+)\".*", "$1");
        String held = "\"download_status\":2,\"download_size\":" + new File(MEDIA, "seg0.ts").length() + ",\"download_percent\":33";
        for (int i = 0; i < 50 && !entry(resource).contains(held); i++) Thread.sleep(100);
        get("/download_control?resource=" + resource + "&type=4");
        hold.countDown();
        for (int i = 0; i < 50 && !entry(resource).contains("\"download_percent\":66"); i++) Thread.sleep(100);
        Thread.sleep(200);
        // the segment in flight lands; none after it
        assertTrue(entry(resource).contains("\"download_status\":3,\"download_size\":" + 2 * new File(MEDIA, "seg0.ts").length() + ",\"download_percent\":66"));
        assertTrue(get("/download?src=" + b64(src)).contains(resource));
        for (int i = 0; i < 50 && !entry(resource).contains("\"download_status\":4"); i++) Thread.sleep(100);
        assertTrue(entry(resource).contains("\"download_percent\":100"));

        for (File f : new File(served, "dl").listFiles()) f.delete();
        String playlist = get("/resource.m3u8?src=" + b64(src));
        assertEquals(new File(MEDIA, "seg2.ts").length(), bytes("/" + playlist.lines().filter(l -> l.startsWith("seg?")).reduce((a, b) -> b).get()).length);

        get("/download_control?resource=" + resource + "&type=5");
        assertEquals("", entry(resource));
        assertEquals(502, status("/resource.m3u8?src=" + b64(src)));
    }

    @Test
    public void aRestartedEngineStillListsItsDownloads() throws Exception {
        String src = publish("restart");
        String resource = get("/download?src=" + b64(src)).replaceAll(".*\"resource\":\"([^\"]+)\".*", "$1");
        for (int i = 0; i < 50 && !entry(resource).contains("\"download_status\":4"); i++) Thread.sleep(100);
        // a new process: the engine's class loaded afresh over the same folder
        URL[] path = {hls.class.getProtectionDomain().getCodeSource().getLocation(),
                com.google.gson.Gson.class.getProtectionDomain().getCodeSource().getLocation()};
        Class<?> fresh = new URLClassLoader(path, ClassLoader.getPlatformClassLoader()).loadClass(hls.class.getName());
        Object engine2 = fresh.getConstructor().newInstance();
        int port = (int) fresh.getMethod("load", String.class, String.class, String.class, String.class, String.class, String.class, String.class)
                .invoke(engine2, "md5", "com.norrevio", "app", dir, dir, "config", "1");
        String listed = new String(new URL("http://127.0.0.1:" + port + "/control?msg=download_info").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(listed, listed.contains("\"resource\":\"" + resource + "\""));
    }

    /** Copies the made media under a folder of the source server; returns the playlist's URL. */
    private static String publish(String folder) throws Exception {
        File dir = new File(served, folder);
        dir.mkdirs();
        for (String name : new String[]{"demo.m3u8", "seg0.ts", "seg1.ts", "seg2.ts"}) {
            Files.copy(new File(MEDIA, name).toPath(), new File(dir, name).toPath());
        }
        return "http://127.0.0.1:" + source.getAddress().getPort() + "/" + folder + "/demo.m3u8";
    }

    /** The download's entry in download_info, "" when it isn't listed. */
    private static String entry(String resource) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"resource\":\"" + resource + "\"[^}]*}").matcher(get("/control?msg=download_info"));
        return m.find() ? m.group() : "";
    }

    private static String b64raw(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** As Base64Util.encode: URL-safe, no padding. */
    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String get(String path) throws Exception {
        return new String(bytes(path), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(engine + path).openConnection();
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static int status(String path) throws Exception {
        return ((HttpURLConnection) new URL(engine + path).openConnection()).getResponseCode();
    }
}
