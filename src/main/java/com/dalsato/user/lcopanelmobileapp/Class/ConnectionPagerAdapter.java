/*
 * Maps pager positions to tab fragments. Position 0 gives TabFragment1, position 1 gives
 * TabFragment2, and any other position gives TabFragment3.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment1;
import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment2;
import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment3;

/**
 * The tabs of ConnectionDetails: Subscriber, Connection and STB/VC.
 */
public class ConnectionPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The count comes from the caller. Positions beyond 2 still map to TabFragment3.
     */
    private int mNumOfTabs;

    public ConnectionPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and the state adapter saves and restores its
        // state.
        switch (position) {
            case 0:
                return new TabFragment1();
            case 1:
                return new TabFragment2();
            default:
                return new TabFragment3();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
