/*
 * Abstract adapter over ViewPager.OnPageChangeListener whose three callbacks do nothing, so a
 * subclass overrides only the callbacks it needs.
 */
package com.daldezo.reminder.listeners;

import android.support.v4.view.ViewPager;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        //Do nothing
    }

}
