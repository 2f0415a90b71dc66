/*
 * Base activity that shows a long toast if the device is offline when it is created. It offers a
 * loading dialog, created on first use, whose show and hide calls are posted to the UI thread. It
 * supplies empty HTTP callbacks for subclasses to override, a helper that opens an activity with a
 * fade, and a helper that opens ContainerActivity with a fragment name.
 */
package com;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltedor.ContainerActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.GifLoadingDg;
import com.gs.ui.PromptDialog;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

public class BaseActivity extends AppCompatActivity implements OnHttpListener<Object> {
    /**
     * Created on the first showDialog call and reused afterwards; null until then.
     */
    private GifLoadingDg mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromptDialog.java(this);
        //判断是否链接网络
        if (!NetworkUtils.isConnected()) {
            // The network is checked only once, here in onCreate; losing the connection later is
            // not reported by this class.
            ToastUtils.showLong(getString(R.string.str_network_bad));
        }
    }

    public boolean isShowDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Posting through runOnUiThread lets code on other threads, such as HTTP callbacks, call this;
     * nothing is posted when the dialog is already showing.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = GifLoadingDg.instance(BaseActivity.this);
        }
        if (!mDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });
        }
    }

    /**
     * Does nothing if showDialog was never called or the dialog is already hidden.
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onHttpStart(Call call) {

    }


    @Override
    public void onHttpSuccess(Object result) {

    }

    @Override
    public void onHttpFail(Throwable throwable) {

    }

    @Override
    public void onHttpEnd(Call call) {
    }

    public void startActivity(Class<?> cls) {
        Intent mIntent = new Intent(this, cls);
        startActivity(mIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The fragment name goes under the extra key fragment and the bundle under bundle; a null
     * bundle leaves that key out.
     */
    public void startContainerActivity(String fragmentName, Bundle bundle) {

        Intent mIntent = new Intent(this, ContainerActivity.class);
        mIntent.putExtra("fragment", fragmentName);
        if (null != bundle) {
            mIntent.putExtra("bundle", bundle);
        }
        startActivity(mIntent);
    }

}
