package com.peltedor;

class MainActivity$3 implements Runnable {
    final MainActivity this$0;

    MainActivity$3(MainActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void run() {
        this.this$0.rlLastWatch.setVisibility(8);
    }
}
