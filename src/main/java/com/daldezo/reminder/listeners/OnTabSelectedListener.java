package com.daldezo.reminder.listeners;

import android.support.design.widget.TabLayout;

/**
 * A TabLayout listener for those that only handle selection and reselection.
 */
public abstract class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

}
