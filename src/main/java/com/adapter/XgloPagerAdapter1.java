package com.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter of the download pages.
 */
public class XgloPagerAdapter1 extends XgloMyPagerListAdapter {

    public XgloPagerAdapter1(FragmentManager fm) {
        super(fm);
    }
}
