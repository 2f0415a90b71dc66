/* Stand-in for EasyHttp's DownloadRequest: saves a URL to a file (continuing a partial file when resumable), reporting
   start, progress 0-100, success or failure and end on the main thread while its owner lives. */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private boolean mResumable;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest resumableTransfer(boolean resumable) {
        mResumable = resumable;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        File file = mFile;
        post(() -> mListener.onDownloadStart(file));
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                long have = mResumable && file.isFile() ? file.length() : 0;
                Request.Builder request = new Request.Builder().url(mUrl);
                if (mMethod == HttpMethod.POST) {
                    request.post(okhttp3.RequestBody.create(new byte[0]));
                }
                if (have > 0) {
                    request.header("Range", "bytes=" + have + "-");
                }
                try (Response response = EasyConfig.getInstance().getClient().newCall(request.build()).execute()) {
                    if (!response.isSuccessful() && response.code() != 416) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (response.code() != 416) {
                        boolean append = response.code() == 206;
                        ResponseBody body = response.body();
                        long done = append ? have : 0;
                        long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        int last = -1;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                done += n;
                                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                                if (progress != last) {
                                    last = progress;
                                    post(() -> mListener.onDownloadProgressChange(file, progress));
                                }
                            }
                        }
                    }
                }
                post(() -> mListener.onDownloadProgressChange(file, 100));
                post(() -> mListener.onDownloadSuccess(file));
            } catch (Throwable e) {
                post(() -> mListener.onDownloadFail(file, e));
            }
            post(() -> mListener.onDownloadEnd(file));
        });
    }

    private void post(Runnable runnable) {
        MAIN.post(() -> {
            if (mListener != null && (mLifecycleOwner == null
                    || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)) {
                runnable.run();
            }
        });
    }
}
