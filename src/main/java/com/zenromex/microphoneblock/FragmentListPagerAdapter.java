package com.zenromex.microphoneblock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A fragment page adapter for a list of fragments
 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /** List of fragments paged by this adapter */
    private List<Fragment> fragments;

    /**
     * Adapts a list of fragments for paging
     *
     * @param fragmentManager Parent fragment manager
     * @param fragments List of fragments being held
     */
    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list is held, not copied, so later changes to it need notifyDataSetChanged on this
        // adapter.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount() - 1.
        return fragments.get(position);
    }
}
