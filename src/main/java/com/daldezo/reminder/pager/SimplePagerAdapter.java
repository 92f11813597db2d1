/*
 * A concrete DelegatingPagerAdapter that adds nothing, so it can be instantiated with a fixed
 * count.
 */
package com.daldezo.reminder.pager;

import android.support.v4.app.FragmentManager;

public class SimplePagerAdapter extends DelegatingPagerAdapter {

    public SimplePagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager, count);
    }

}
