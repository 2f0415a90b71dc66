package com.peltedor;

class LastWatchHideTask implements Runnable {
    final MainActivity activity;

    LastWatchHideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.rlLastWatch.setVisibility(8);
    }
}
