/*
 * A ViewPager whose swiping can be switched off at runtime by a flag that is checked before each
 * touch callback reaches the base pager.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{

    private boolean touchEventHandlingEnabled = true;


    public CustomViewPager(final Context context)
    {
        super(context);
    }


    public CustomViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event)
    {
        // Returning false while disabled stops the pager from taking over a drag, so touches still
        // go to the views on the current page.
        return this.touchEventHandlingEnabled && super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        return this.touchEventHandlingEnabled && super.onTouchEvent(event);
    }


    public void setTouchEventHandlingEnabled(final boolean value)
    {
        this.touchEventHandlingEnabled = value;
    }

}
