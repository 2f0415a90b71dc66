package com.sevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Registered by MainActivity for connectivity changes; warns when the network is lost, as BaseActivity does on start.
 */
public class XgloNetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !NetworkUtils.isConnected()) {
            ToastUtils.showLong(context.getString(R.string.str_network_bad));
        }
    }
}
