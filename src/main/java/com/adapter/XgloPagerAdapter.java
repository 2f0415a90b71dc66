package com.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter of the rank pages; it has no pages until its lists are set.
 */
public class XgloPagerAdapter extends XgloMyPagerListAdapter {

    public XgloPagerAdapter(FragmentManager fm, Fragment fragment) {
        super(fm);
    }
}
