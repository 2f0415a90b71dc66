package com.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments and their tab titles. clear drops the fragments it made from the
 * FragmentManager, so setting the adapter again builds the pages anew. A page keeps its view when the pager
 * leaves it, as its fragment loads its data once.
 */
public class XgloMyPagerListAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    private List<String> list_Title = new ArrayList<>();

    public XgloMyPagerListAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void setFragmentList(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void setList_Title(List<String> list_Title) {
        this.list_Title = list_Title;
    }

    public void clear(ViewPager viewPager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position);
    }
}
