package com.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import xyz.doikki.videoplayer.controller.MediaPlayerControl;

@RunWith(RobolectricTestRunner.class)
public class MineVideoControllerTest {

    private final StringBuilder calls = new StringBuilder();
    private boolean playing = true;

    @Test
    public void holdSpeedsUpWhilePlayingAndUnlockedUntilLifted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineVideoController controller = new MineVideoController(activity);
        controller.setMediaPlayer((MediaPlayerControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MediaPlayerControl.class}, (proxy, method, args) -> method.getName().equals("isPlaying") ? playing
                        : method.getReturnType() == boolean.class ? false : method.getReturnType() == long.class ? 0L : null));
        controller.setOnSpeedListener(new MineVideoController.OnSpeedListener() {
            @Override
            public void onSpeed() {
                calls.append("speed ");
            }

            @Override
            public void onCancelSpeed() {
                calls.append("cancel ");
            }
        });

        holdAndLift(controller);
        controller.setLocked(true);
        holdAndLift(controller);
        controller.setLocked(false);
        playing = false;
        holdAndLift(controller);
        assertEquals("speed cancel ", calls.toString());
    }

    private static void holdAndLift(MineVideoController controller) {
        long now = SystemClock.uptimeMillis();
        controller.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        controller.onTouch(controller, MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
