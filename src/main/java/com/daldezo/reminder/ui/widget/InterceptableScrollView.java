/*
 * A ScrollView that reports a down-then-up touch sequence to its own click listener while still
 * passing every event on to normal scrolling.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptableScrollView extends ScrollView
{

    private OnClickListener interceptableClickListener;
    /**
     * Set on ACTION_DOWN and cleared after the click is reported, so each down triggers at most
     * one callback.
     */
    private boolean clickPending;


    public InterceptableScrollView(Context context)
    {
        super(context);
    }


    public InterceptableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public InterceptableScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    public InterceptableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void notifyClick()
    {
        if(this.interceptableClickListener != null) {
            this.interceptableClickListener.onClick(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // No movement threshold is checked between down and up, so a scroll gesture that ends on
        // this view also reports a click. The listener runs before super handles the up event.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                this.clickPending = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if(this.clickPending) {
                    notifyClick();
                    this.clickPending = false;
                }

                break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setInterceptableClickListener(OnClickListener listener)
    {
        this.interceptableClickListener = listener;
    }

}
