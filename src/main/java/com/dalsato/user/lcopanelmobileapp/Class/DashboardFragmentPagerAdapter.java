/*
 * Supplies four dashboard page fragments to a pager in a fixed order. getCount reports
 * NO_OF_FRAGMENTS, and getItem creates a new fragment for each position, passing its index and a
 * page label.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalsato.user.lcopanelmobileapp.Fragment.BqDataFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.ConnectionDataFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.StbDataFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.VcDataFragment;

public class DashboardFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of non-default cases in getItem.
     */
    public static final int NO_OF_FRAGMENTS = 4;

    public DashboardFragmentPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map in order to the connection, Stb, Vc and Bq fragments. The pager
        // asks only for positions below getCount, so the null default is not reached while
        // NO_OF_FRAGMENTS is 4.
        switch (position) {
            case 0:
                return ConnectionDataFragment.newInstance(0, "Page # 1");
            case 1:
                return StbDataFragment.newInstance(1, "Page # 2");
            case 2:
                return VcDataFragment.newInstance(2, "Page # 3");
            case 3:
                return BqDataFragment.newInstance(3, "Page # 4");
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return NO_OF_FRAGMENTS;
    }
}
