/*
 * Click handler that opens the detail screen for one video, passing that video's id to
 * XgloDetailActivity.invoke with the activity as context.
 */
package com.peltedor;

import android.view.View;

import com.http.apibean.XgloLastWatchVideo;

class LastWatchOpenListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * The video is fixed when the listener is built, and every click reuses it.
     */
    final XgloLastWatchVideo lastWatchVideo;

    LastWatchOpenListener(MainActivity activity, XgloLastWatchVideo lastWatchVideo) {
        this.activity = activity;
        this.lastWatchVideo = lastWatchVideo;
    }

    @Override
    public void onClick(View view) {
        XgloDetailActivity.invoke(this.activity, this.lastWatchVideo.getVodId());
    }
}
