/*
 * Casts the video of an XgloDetailActivity to a DLNA renderer found on the network, and acts as a
 * control panel for the player. initLinktv shows the panel. On its first call it wires the views,
 * registers the device adapter for discovery updates and schedules a five-second check on how many
 * devices were found. Picking a row connects to that device; once connected, the activity's video
 * URI is sent to the renderer, the local video is paused and PositionPollingHandler polls the
 * position each second. The play/pause button, seek bar and close button all act on the shared
 * deviceControl. Detaching from the window cancels the device check and the polling, and
 * reattaching restarts polling if it was running.
 */
package com.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.R;
import com.peltedor.XgloDetailActivity;
import com.adapter.DeviceAdapter;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.other.MLog;

import kotlin.Unit;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportState;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class LinkTvView extends LinearLayout implements IControlComponent {

    public LinkTvView(Context context) {
        this(context, null);
    }

    /**
     * The panel starts hidden and inflates its layout into itself; being clickable, it takes taps
     * on its own area instead of letting them reach the views beneath.
     */
    public LinkTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_link_tv, this, true);
        setClickable(true);
        initLink = false;
    }

    public LinkTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_link_tv, this, true);
        setClickable(true);
        initLink = false;
    }

    View viewLeft;
    TextView tvTitle;
    LinearLayout llClose;
    LinearLayout llSelect;
    RelativeLayout rlSearchDevices;
    RelativeLayout rlLinkTv;
    XgloDetailActivity activity;
    /**
     * Guards the one-time wiring in initViews, so listeners and the adapter registration are set
     * up once for each view instance.
     */
    boolean initLink;

    /**
     * Must run before any control is used, since the child views are looked up in initViews. On
     * repeat calls the pending device check is removed before it is posted again, so one check is
     * pending at a time. Each call resets to the search page: device list shown, casting controls
     * hidden.
     */
    public void initLinktv(XgloDetailActivity activity) {
        setVisibility( VISIBLE);
        this.activity = activity;
        this.bringToFront();
        setVisibility(VISIBLE);
        if (!initLink) {
            initViews(activity);
            initLink = true;
        } else {
            removeCallbacks(checkDevicesRunnable);
            postDelayed(checkDevicesRunnable, 5000);
        }
        llSelect.setVisibility(VISIBLE);
        rlSearchDevices.setVisibility(VISIBLE);
        rlLinkTv.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * device is the last row picked; deviceControl stays null until the first pick and is replaced
     * on each later pick.
     */
    Device device;
    DeviceAdapter deviceAdapter;
    DeviceControl deviceControl;

    private void initViews(XgloDetailActivity activity) {
        viewLeft = findViewById(R.id.viewLeft);
        // Touching the left area hides the panel; returning false leaves the touch unconsumed, so
        // the view's own handling still runs.
        viewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setVisibility(View.GONE);
                return false;
            }
        });

        rlSearchDevices = findViewById(R.id.rlSearchDevices);
        rlLinkTv = findViewById(R.id.rlLinkTv);

        tvTitle = findViewById(R.id.tv_lelink_name);
        llClose = findViewById(R.id.llClose);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the renderer, disconnects, then stops polling. Only a connected device is
                // stopped; deviceControl is null if close is tapped before any device is picked.
                if (deviceControl != null) {
                    deviceControl.stop(null);
                    DLNACastManager.INSTANCE.disconnectDevice(device);
                }
                // Polling is stopped even when nothing was connected; stop only removes pending
                // messages.
                positionHandler.stop();

                setVisibility(View.GONE);

            }
        });
        llSelect = findViewById(R.id.llSelect);
        ivLkPause = findViewById(R.id.ivLkPause);
        tvLkPosition = findViewById(R.id.tvLkPosition);
        tvLkduration = findViewById(R.id.tvLkduration);
        skLkProgress = findViewById(R.id.skLkProgress);



        // The selected state means playing: a tap while selected sends pause, otherwise play.
        // Success flips the state, and failure puts it back. Renderer state events also set it.
        ivLkPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivLkPause.isSelected()) {
                    MLog.e("=============>>> pause ");
                    deviceControl.pause(new ServiceActionCallback<Unit>() {
                        @Override
                        public void onSuccess(Unit data) {
                            ivLkPause.setSelected(false);
                            MLog.e("=============>>> pause onSuccess");
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ivLkPause.setSelected(true);
                            MLog.e("=============>>> pause onFailure");
                        }
                    });
                } else {
                    MLog.e("=============>>> play");
                    deviceControl.play("1", new ServiceActionCallback<Unit>() {
                        @Override
                        public void onSuccess(Unit data) {
                            ivLkPause.setSelected(true);
                            MLog.e("=============>>> play onSuccess");
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ivLkPause.setSelected(false);
                            MLog.e("=============>>> play onFailure");
                        }
                    });
                }
            }
        });



        skLkProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No seek until a poll has reported a positive duration. The target is progress
                // scaled to the duration in long arithmetic, because durationMillSeconds is a
                // Long: with max 100, progress 25 and a duration of 200000 ms, the target is 25 *
                // 200000 / 100 = 50000 ms.
                if (durationMillSeconds > 0){
                    deviceControl.seek(seekBar.getProgress() * durationMillSeconds / seekBar.getMax(), null);
                }
            }
        });


        final ListView listView = findViewById(R.id.lvDevices);
        // The adapter is both the list's data and the discovery listener, so rows appear as
        // devices are found. The check posted here reads its count five seconds later.
        listView.setAdapter(deviceAdapter = new DeviceAdapter(activity));
        postDelayed(checkDevicesRunnable, 5000);
        DLNACastManager.INSTANCE.registerDeviceListener(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The casting page is shown before the row is read; if the row has no device, the
                // whole panel is hidden instead.
                rlSearchDevices.setVisibility(GONE);
                rlLinkTv.setVisibility(VISIBLE);

                device = deviceAdapter.getItem(position);
                if (device == null) {
                    setVisibility(GONE);
                    return;
                }
                // 类型
                MLog.e("==============>>>> " + device.getType().getType());
                // 名字
                tvTitle.setText(device.getDetails().getFriendlyName());

                // Connect device
                deviceControl = DLNACastManager.INSTANCE.connectDevice(device, new OnDeviceControlListener() {
                    @Override
                    public void onConnected(Device<?, ?, ?> device) {
                        ToastUtils.showLong("成功连接：" + device.getDetails().getFriendlyName());
                        // Set media info
                        String minevideoUri =  activity.videoUri.replace("127.0.0.1",NetworkUtils.getIpAddressByWifi());
                        MLog.e("=============>>> minevideoUri   "+minevideoUri);
                        deviceControl.setAVTransportURI(minevideoUri, activity.titleView.getTitle(), new ServiceActionCallback<Unit>() {
                            @Override
                            public void onSuccess(Unit data) {
                                // Once the renderer has the URI, the button shows playing, the
                                // local player is paused and position polling begins.
                                ivLkPause.setSelected(true);
                                activity.videoView.pause();
                                positionHandler.start();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // Play failed.
                                ToastUtils.showLong("投屏失败");
                                // On failure the panel hides, but deviceControl keeps the
                                // connected control.
                                ivLkPause.setSelected(false);
                                setVisibility(GONE);
                            }
                        });
                    }

                    @Override
                    public void onDisconnected(Device<?, ?, ?> device) {
                        ToastUtils.showLong("无法连接：" + device.getDetails().getFriendlyName());
                       setVisibility(GONE);
                    }

                    @Override
                    public void onAvTransportStateChanged(TransportState state) {
                        // Only PLAYING selects the button; every other transport state shows it
                        // unselected.
                        currentState = state;
                        if (currentState == TransportState.PLAYING){
                            ivLkPause.setSelected(true);
                        }else {
                            ivLkPause.setSelected(false);
                        }
                        MLog.e("==========>>> 播放状态 "+state.getValue());

                    }

                    @Override
                    public void onRendererVolumeChanged(int v) {
                    }

                    @Override
                    public void onRendererVolumeMuteChanged(boolean mute) {
                    }

                    @Override
                    public void onEventChanged(EventedValue<?> eventedValue) {
                    }
                });


            }
        });
    }


    TextView tvLkPosition, tvLkduration;
    SeekBar skLkProgress;
    ImageView ivLkPause;
    /**
     * Starts at zero, which blocks seeking until the first successful poll.
     */
    Long durationMillSeconds = 0L;
    PositionPollingHandler positionHandler = new PositionPollingHandler();
    TransportState currentState = TransportState.NO_MEDIA_PRESENT;

    // Polls the renderer's playback position every interval milliseconds while running
    class PositionPollingHandler extends Handler{


        /**
         * Each message runs one poll and schedules the next after interval milliseconds, so the
         * loop goes on until stop removes the pending message. The handler is created with the
         * view, so it runs on the thread that built it.
         */
        public int MSG = 101;

        public int interval = 1000;

        public void handleMessage(Message msg) {
            checkPosition.run();
            sendEmptyMessageDelayed(MSG, interval);
        }

        /**
         * Clearing first keeps two polling loops from running at once.
         */
        public void start(){
            stop();
            sendEmptyMessage(MSG);
        }

        public void stop(){
            removeMessages(MSG);
        }
    }

    /**
     * Runs five seconds after setup: with no devices found it shows a toast and hides the panel,
     * otherwise it hides llSelect.
     */
    Runnable checkDevicesRunnable = new Runnable() {
        @Override
        public void run() {
            if (deviceAdapter.getCount() == 0) {
                ToastUtils.showLong("未检测到投屏设备");
                setVisibility(GONE);
            } else {
                llSelect.setVisibility(View.GONE);
            }
        }
    };

    Runnable checkPosition = new Runnable() {
        @Override
        public void run() {
            // Skipped until a device has been picked.
            if (deviceControl != null){
                deviceControl.getPositionInfo(new ServiceActionCallback<PositionInfo>() {
                    @Override
                    public void onSuccess(PositionInfo data) {
                        // The duration is refreshed on every successful poll, so a later track
                        // with a different length uses its own value for seeking.
                        durationMillSeconds = data.getTrackDurationSeconds() * 1000L;
                        // The cast applies to the seconds before the multiply, so 90 elapsed
                        // seconds become 90000 ms for the formatter.
                        tvLkPosition.setText(PlayerUtils.stringForTime((int) data.getTrackElapsedSeconds() * 1000 ));
                        tvLkduration.setText(PlayerUtils.stringForTime((int) data.getTrackDurationSeconds() * 1000 ));
                        // The seek bar receives the elapsed percent reported by the renderer.
                        skLkProgress.setProgress(data.getElapsedPercent());
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }

        }
    };

    /**
     * Records whether polling was pending when the view was detached.
     */
    boolean pollingOnDetach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling that a detach stopped starts again, as when the player moves to full screen.
        if (pollingOnDetach) positionHandler.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The discovery timeout and position polling are both cancelled here.
        removeCallbacks(checkDevicesRunnable);
        // Read before stop, because stop removes the very message being checked.
        pollingOnDetach = positionHandler.hasMessages(positionHandler.MSG);
        positionHandler.stop();
        super.onDetachedFromWindow();
    }



    /**
     * Set by the player through attach; the player callbacks below do nothing, as the panel
     * follows the renderer rather than the local player.
     */
    private ControlWrapper mControlWrapper;

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }



}
