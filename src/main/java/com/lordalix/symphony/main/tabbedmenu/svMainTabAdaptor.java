/*
 * Keeps two parallel lists that addFragment fills together, so index i of each describes the same
 * tab; getItem, getCount and getPageTitle all read them by that position.
 */
package com.lordalix.symphony.main.tabbedmenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordalix.symphony.main.tabbedmenu.fragments.svFragmentTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main screen, one fragment per tab, titled in the order they are added.
 */
public class svMainTabAdaptor extends FragmentPagerAdapter {
    private final List<svFragmentTemplate> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public svMainTabAdaptor(FragmentManager manager) {
        super(manager);
    }

    /**
     * Fragment and title go in together so both lists keep the same length; a tab's position is
     * simply its order of adding.
     */
    public void addFragment(svFragmentTemplate fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
