package com.peltedor;

import android.view.View;

import com.http.apibean.XgloLastWatchVideo;

class MainActivity$2 implements View.OnClickListener {
    final MainActivity this$0;
    final XgloLastWatchVideo val$lastWatchVideo;

    MainActivity$2(MainActivity activity, XgloLastWatchVideo lastWatchVideo) {
        this.this$0 = activity;
        this.val$lastWatchVideo = lastWatchVideo;
    }

    @Override
    public void onClick(View view) {
        XgloDetailActivity.invoke(this.this$0, this.val$lastWatchVideo.getVodId());
    }
}
