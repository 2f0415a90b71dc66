/*
 * Click handler that hides the activity's last-watch panel with GONE, so it also stops taking
 * layout space.
 */
package com.peltedor;

import android.view.View;

class LastWatchCloseListener implements View.OnClickListener {
    final MainActivity activity;

    LastWatchCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.rlLastWatch.setVisibility(View.GONE);
    }
}
