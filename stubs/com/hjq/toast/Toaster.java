/* Stand-in for the Toaster library (not served): shows a short toast through android.widget.Toast on the main thread. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private static Application sApplication;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (sApplication == null || text == null || text.length() == 0) {
            return;
        }
        MAIN.post(() -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
    }
}
