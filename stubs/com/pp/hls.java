/*
 * Stand-in for the app's P2P engine, a native library that can't be had: a small HTTP server on
 * 127.0.0.1 that plays HLS sources through itself, downloads them into the app's folder and
 * reports, pauses and deletes those downloads, each in a folder of its own. No peer-to-peer transfer;
 * sources are fetched over plain HTTP.
 */
package com.pp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class hls {

    /** One download as /control?msg=download_info lists it (status 1 waiting, 2 downloading, 3 paused, 4 done, 5 error). */
    static class Task {
        String resource;
        String src;
        int download_status;
        long download_size;
        int download_percent;
        long download_rate;
        long download_time;
        transient boolean deleted;
    }

    private static ServerSocket server;
    private static File dir;
    private static String secret;
    private static final Map<String, String> keys = new ConcurrentHashMap<>();
    private static final List<Task> tasks = new ArrayList<>();
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "hls-download");
        t.setDaemon(true);
        return t;
    });
    private static final Gson gson = new Gson();

    /** Starts the server once per process and returns its port. */
    public int load(String md5, String pkg, String appId, String dir1, String dir2, String p2pConfig, String flag) {
        synchronized (hls.class) {
            if (server == null) {
                try {
                    secret = md5;
                    dir = new File(dir1, "hls");
                    dir.mkdirs();
                    restore();
                    ServerSocket s = new ServerSocket();
                    s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
                    server = s;
                    Thread accept = new Thread(hls::accept, "hls-server");
                    accept.setDaemon(true);
                    accept.start();
                } catch (IOException e) {
                    return -1;
                }
            }
            return server.getLocalPort();
        }
    }

    /** "update_ck": keeps the key sent with every fetch of that URL. 0 on success, -1 otherwise. */
    public int exec(String cmd, String url, String value) {
        if (!"update_ck".equals(cmd) || url == null || value == null) return -1;
        keys.put(url, value);
        return 0;
    }

    private static void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "hls-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            while (readLine(in).length() > 0) ; // headers
            String target = line.split(" ").length > 1 ? line.split(" ")[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = query(q < 0 ? "" : target.substring(q + 1));
            OutputStream out = s.getOutputStream();
            try {
                route(path, params, out);
            } catch (IllegalArgumentException e) {
                send(out, 400, "text/plain", new byte[0]);
            } catch (IOException e) {
                send(out, 502, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        }
    }

    private static void route(String path, Map<String, String> p, OutputStream out) throws IOException {
        String src = p.containsKey("src") ? new String(decode(p.get("src")), StandardCharsets.UTF_8) : null;
        if (src != null && p.get("ck") != null && !p.get("ck").isEmpty()) {
            keys.put(src, key(new String(decode(p.get("ck")), StandardCharsets.UTF_8)));
        }
        if (path.equals("/control") && "verify".equals(p.get("msg"))) {
            text(out, md5(p.get("device_id") + p.get("ts") + secret));
        } else if (path.equals("/control") && "download_info".equals(p.get("msg"))) {
            synchronized (tasks) {
                send(out, 200, "application/json", gson.toJson(tasks).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith(".m3u8") && src != null) {
            send(out, 200, "application/vnd.apple.mpegurl", playlist(src).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/seg") && src != null) {
            send(out, 200, "video/mp2t", read(src, String.valueOf(p.get("task"))));
        } else if (path.equals("/download") && src != null) {
            Task t = download(src);
            text(out, "{\"resource\":\"" + t.resource + "\",\"status\":" + t.download_status + "}");
        } else if (path.equals("/download_control") && p.get("resource") != null) {
            Task t = find(p.get("resource"));
            if (t == null) {
                send(out, 404, "text/plain", new byte[0]);
                return;
            }
            if ("4".equals(p.get("type")) && t.download_status != 4) t.download_status = 3;
            if ("5".equals(p.get("type"))) delete(t);
            save();
            text(out, "{\"resource\":\"" + t.resource + "\",\"status\":" + t.download_status + "}");
        } else {
            send(out, 404, "text/plain", new byte[0]);
        }
    }

    /** Query values are Base64, standard or URL-safe. */
    private static byte[] decode(String value) {
        return Base64.getDecoder().decode(value.replace(' ', '+').replace('-', '+').replace('_', '/'));
    }

    /** The app's ck is the key in Base64 (as it is decoded for update_ck). */
    private static String key(String ck) {
        try {
            return new String(Base64.getDecoder().decode(ck), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return ck;
        }
    }

    /** The source's playlist with each segment pointed at this server's /seg, in the source's download folder. */
    private static String playlist(String src) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : new String(read(src, md5(src)), StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String seg = new URL(new URL(src), line).toString();
                if (keys.containsKey(src)) keys.put(seg, keys.get(src));
                line = "seg?src=" + URLEncoder.encode(Base64.getEncoder().encodeToString(seg.getBytes(StandardCharsets.UTF_8)), "UTF-8") + "&task=" + md5(src);
            }
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private static List<String> segments(String src, String playlist) throws IOException {
        List<String> list = new ArrayList<>();
        for (String line : playlist.split("\r?\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) list.add(new URL(new URL(src), line).toString());
        }
        return list;
    }

    /** A copy downloaded by this task when there is one, else the URL fetched with its key. */
    private static byte[] read(String url, String task) throws IOException {
        File f = file(task, url);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                return readAll(in);
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (keys.containsKey(url)) c.setRequestProperty("Cookie", keys.get(url));
        try {
            if (c.getResponseCode() != 200) throw new IOException(url + ": " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            }
        } finally {
            c.disconnect();
        }
    }

    private static Task download(String src) {
        String resource = md5(src);
        synchronized (tasks) {
            Task t = find(resource);
            if (t == null) {
                t = new Task();
                t.resource = resource;
                t.src = src;
                t.download_time = System.currentTimeMillis();
                tasks.add(t);
            } else if (t.download_status != 3 && t.download_status != 5) {
                return t;
            }
            t.download_status = 1;
            Task task = t;
            downloads.execute(() -> fetch(task));
            save();
            return t;
        }
    }

    private static void fetch(Task t) {
        if (t.download_status != 1) return;
        t.download_status = 2;
        long start = System.currentTimeMillis(), fetched = 0;
        try {
            String text = new String(read(t.src, t.resource), StandardCharsets.UTF_8);
            write(file(t.resource, t.src), text.getBytes(StandardCharsets.UTF_8));
            List<String> segs = segments(t.src, text);
            t.download_size = 0;
            for (int i = 0; i < segs.size(); i++) {
                if (t.download_status != 2) break;
                File f = file(t.resource, segs.get(i));
                if (!f.exists()) {
                    byte[] data = read(segs.get(i), t.resource);
                    write(f, data);
                    fetched += data.length;
                }
                t.download_size += f.length();
                t.download_percent = (i + 1) * 100 / segs.size();
                t.download_rate = fetched * 1000 / Math.max(1, System.currentTimeMillis() - start);
            }
            if (t.download_status == 2) t.download_status = 4;
        } catch (IOException e) {
            if (t.download_status == 2) t.download_status = 5;
        }
        if (t.deleted) delete(t);
        save();
    }

    private static void delete(Task t) {
        synchronized (tasks) {
            tasks.remove(t);
        }
        t.deleted = true;
        t.download_status = 5;
        File[] files = new File(dir, t.resource).listFiles();
        for (File f : files == null ? new File[0] : files) f.delete();
        new File(dir, t.resource).delete();
    }

    private static Task find(String resource) {
        synchronized (tasks) {
            for (Task t : tasks) if (t.resource.equals(resource)) return t;
        }
        return null;
    }

    /** Downloads outlive the process: the list is kept in the folder; unfinished ones go on. */
    private static void save() {
        synchronized (tasks) {
            try {
                write(new File(dir, "downloads.json"), gson.toJson(tasks).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    private static void restore() {
        File f = new File(dir, "downloads.json");
        if (!f.exists()) return;
        try (InputStream in = new FileInputStream(f)) {
            List<Task> list = gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8), new TypeToken<List<Task>>() {
            }.getType());
            if (list != null) tasks.addAll(list);
            for (Task t : list) {
                if (t.download_status == 1 || t.download_status == 2) {
                    t.download_status = 1;
                    downloads.execute(() -> fetch(t));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** A task's copy of a URL, in the task's folder. */
    private static File file(String task, String url) {
        return new File(new File(dir, task), md5(url));
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        File tmp = new File(f.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(f)) throw new IOException("rename " + f);
    }

    private static void text(OutputStream out, String body) throws IOException {
        send(out, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String q) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
