/*
 * Feeds a ViewPager one page per fragment from a caller-supplied list, with each page position
 * equal to its list index.
 */
package com.torretra.insurance.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, in its order.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so getCount and getItem reflect whatever the list holds at
     * the moment the pager asks.
     */
    private List<Fragment> mFragments;

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
