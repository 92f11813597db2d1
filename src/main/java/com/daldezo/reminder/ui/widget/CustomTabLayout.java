/*
 * A TabLayout whose touch handling can be switched off at runtime. While the flag is false, every
 * touch callback returns false without reaching the base TabLayout, so tabs cannot be tapped or
 * scrolled.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomTabLayout extends TabLayout
{

    private boolean touchEventHandlingEnabled = true;


    public CustomTabLayout(final Context context)
    {
        super(context);
    }


    public CustomTabLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CustomTabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        // Because && short-circuits, a disabled layout never calls super.dispatchTouchEvent, so
        // touches are not passed on to the tab views inside it either.
        return this.touchEventHandlingEnabled && super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event)
    {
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
