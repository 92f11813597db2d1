/*
 * A SwitchCompat that remembers its checked-change listener, so a caller can change the checked
 * state with or without firing that listener.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class AdvancedSwitch extends SwitchCompat
{

    private OnCheckedChangeListener checkedChangeListener;


    public AdvancedSwitch(Context context)
    {
        super(context);
    }


    public AdvancedSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public AdvancedSwitch(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        super.setOnCheckedChangeListener(listener);
        this.checkedChangeListener = listener;
    }


    /**
     * With notify false, the listener is detached during setChecked so no callback fires, then the
     * stored copy is reattached. With notify true it stays attached and fires as usual.
     */
    public void setCheckedNotifying(boolean value, boolean notify)
    {
        if(!notify) {
            super.setOnCheckedChangeListener(null);
        }

        super.setChecked(value);

        super.setOnCheckedChangeListener(this.checkedChangeListener);
    }

}
