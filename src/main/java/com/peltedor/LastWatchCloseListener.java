package com.peltedor;

import android.view.View;

class MainActivity$1 implements View.OnClickListener {
    final MainActivity this$0;

    MainActivity$1(MainActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View view) {
        this.this$0.rlLastWatch.setVisibility(8);
    }
}
