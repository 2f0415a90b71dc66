/*
 * Stand-in for the DLNA-Cast library's manager (the library is not served, and a TV is a device
 * that is not rebuilt): a search finds one stand-in renderer on this machine. The renderer fetches
 * the cast URL (an HLS playlist) to learn the track length, then plays, pauses, seeks and stops on
 * a clock and reports its state and position through the listeners, on the main thread.
 */
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

public final class DLNACastManager {

    public static final DLNACastManager INSTANCE = new DLNACastManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Device<?, ?, ?> renderer = new Device<>(new DeviceType("MediaRenderer"), new DeviceDetails("Stand-in renderer"));
    private Renderer control;

    private DLNACastManager() {
    }

    public void bindCastService(Context context) {
    }

    public void unbindCastService(Context context) {
    }

    public void registerDeviceListener(OnDeviceRegistryListener listener) {
        main.post(() -> listener.onDeviceAdded(renderer));
    }

    public DeviceControl connectDevice(Device<?, ?, ?> device, OnDeviceControlListener listener) {
        control = new Renderer(listener);
        main.post(() -> listener.onConnected(device));
        return control;
    }

    public void disconnectDevice(Device<?, ?, ?> device) {
        if (control != null) control.listener = null;
        control = null;
    }

    private final class Renderer implements DeviceControl {

        OnDeviceControlListener listener;
        TransportState state = TransportState.NO_MEDIA_PRESENT;
        long durationMillis, elapsedMillis, playingSince;

        Renderer(OnDeviceControlListener listener) {
            this.listener = listener;
        }

        @Override
        public void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback) {
            new Thread(() -> {
                long millis = 0;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                    if (c.getResponseCode() != 200) throw new Exception("HTTP " + c.getResponseCode());
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            if (line.startsWith("#EXTINF:")) millis += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
                        }
                    }
                } catch (Exception e) {
                    main.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
                    return;
                }
                long duration = millis;
                main.post(() -> {
                    durationMillis = duration;
                    state = TransportState.STOPPED;
                    elapsedMillis = 0;
                    callback.onSuccess(Unit.INSTANCE);
                    setState(TransportState.PLAYING);
                });
            }, "renderer").start();
        }

        @Override
        public void play(String speed, ServiceActionCallback<Unit> callback) {
            if (state == TransportState.NO_MEDIA_PRESENT) {
                callback.onFailure("No media");
                return;
            }
            setState(TransportState.PLAYING);
            callback.onSuccess(Unit.INSTANCE);
        }

        @Override
        public void pause(ServiceActionCallback<Unit> callback) {
            if (state != TransportState.PLAYING) {
                callback.onFailure("Not playing");
                return;
            }
            setState(TransportState.PAUSED_PLAYBACK);
            callback.onSuccess(Unit.INSTANCE);
        }

        @Override
        public void stop(ServiceActionCallback<Unit> callback) {
            if (state != TransportState.NO_MEDIA_PRESENT) setState(TransportState.STOPPED);
            elapsedMillis = 0;
            if (callback != null) callback.onSuccess(Unit.INSTANCE);
        }

        @Override
        public void seek(long millis, ServiceActionCallback<Unit> callback) {
            elapsedMillis = Math.max(0, Math.min(millis, durationMillis));
            if (state == TransportState.PLAYING) playingSince = SystemClock.uptimeMillis();
            if (callback != null) callback.onSuccess(Unit.INSTANCE);
        }

        @Override
        public void getPositionInfo(ServiceActionCallback<PositionInfo> callback) {
            if (state == TransportState.NO_MEDIA_PRESENT) {
                callback.onFailure("No media");
                return;
            }
            callback.onSuccess(new PositionInfo(durationMillis / 1000, elapsed() / 1000));
        }

        private long elapsed() {
            long now = state == TransportState.PLAYING ? SystemClock.uptimeMillis() - playingSince : 0;
            return Math.min(durationMillis, elapsedMillis + now);
        }

        private void setState(TransportState newState) {
            elapsedMillis = elapsed();
            playingSince = SystemClock.uptimeMillis();
            state = newState;
            if (listener != null) listener.onAvTransportStateChanged(newState);
        }
    }
}
