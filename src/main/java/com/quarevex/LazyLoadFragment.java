/*
 * Base fragment that inflates the layout id given by setContentView and calls initView once the
 * activity is created. lazyLoad runs on the first onResume after each view creation, because
 * isLoad is set there and cleared in onDestroyView, so a recreated view loads again.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * des:fragment 懒加载
 */
public abstract class LazyLoadFragment extends Fragment  {
    public boolean isLoad = false;

    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoad) {
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoad = false;
    }

    protected abstract int setContentView();

    public abstract void initView();

    public void lazyLoad() {
    }
}
