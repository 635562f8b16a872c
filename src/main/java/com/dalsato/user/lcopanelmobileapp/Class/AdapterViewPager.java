/*
 * Keeps two parallel lists, fragments and titles, that addFragment always appends together, so a
 * position indexes both. Tabs appear in the order they are added, and the count is the number of
 * added fragments.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of titled tabs, in the order they are added.
 */
public class AdapterViewPager extends FragmentPagerAdapter {
    /**
     * Each fragment is created once by the caller and returned as is for its position.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
