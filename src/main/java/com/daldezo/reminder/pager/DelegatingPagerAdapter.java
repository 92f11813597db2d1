/*
 * A state-saving pager whose page count is fixed when it is constructed and whose pages come from
 * a FragmentProvider set later. Until setProvider is called, getItem returns null for every
 * position.
 */
package com.daldezo.reminder.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class DelegatingPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentProvider provider;
    private final int count;



    public DelegatingPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);

        // The count cannot change after construction, even if the provider could supply more
        // pages.
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Every fragment request goes to the provider, so this adapter keeps no list of its own.
        return (provider != null ? provider.getFragment(position) : null);
    }

    public void setProvider(FragmentProvider provider) {
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return count;
    }



    public interface FragmentProvider {

        Fragment getFragment(int position);

    }

}
