package com.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter of the download pages.
 */
public class XgloDownloadPagerAdapter extends XgloMyPagerListAdapter {

    public XgloDownloadPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
