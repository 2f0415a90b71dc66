/*
 * Runnable that hides the activity's last-watch panel with GONE; it touches a view, so it must run
 * on the UI thread.
 */
package com.peltedor;

import android.view.View;

class LastWatchHideTask implements Runnable {
    final MainActivity activity;

    LastWatchHideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.rlLastWatch.setVisibility(View.GONE);
    }
}
