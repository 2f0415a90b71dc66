package cn.evvitra.ad.inland.base.util.log;

import android.util.Log;

public class LogEvvitra {
    private static final String TAG = "Evvitra";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
