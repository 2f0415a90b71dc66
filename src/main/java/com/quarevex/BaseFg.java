package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dialog.GifLoadingDg;
import com.hjq.http.listener.OnHttpListener;
import com.peltedor.ContainerActivity;

import okhttp3.Call;

/**
 * Base of the app's fragments: inflates the layout named by initResourceid and is the
 * OnHttpListener its subclasses hand to HttpCallbackProxy, as BaseActivity is for activities.
 */
public abstract class BaseFg extends Fragment implements OnHttpListener<Object> {
    private GifLoadingDg mDialog;

    public abstract int initResourceid();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(initResourceid(), container, false);
    }

    public void showDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (mDialog == null) {
            mDialog = GifLoadingDg.instance(getActivity());
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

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
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startContainerActivity(String fragmentName, Bundle bundle) {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("fragment", fragmentName);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    public int getResourceColor(int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }
}
