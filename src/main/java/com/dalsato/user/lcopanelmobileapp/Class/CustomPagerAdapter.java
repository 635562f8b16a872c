/*
 * Supplies a fixed three-page pager whose pages are SubscriberDetailsFragment instances built from
 * the page index 0, 1 or 2; the state adapter may destroy pages that are out of view and rebuild
 * them through getItem.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalsato.user.lcopanelmobileapp.Fragment.SubscriberDetailsFragment;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    public CustomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return SubscriberDetailsFragment.newInstance(i);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
