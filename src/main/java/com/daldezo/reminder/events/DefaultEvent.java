/*
 * Payload-free event of type -1, built through InvalidEvent's protected constructor, which also
 * accepts other types.
 */
package com.daldezo.reminder.events;

import android.support.annotation.Nullable;

public class DefaultEvent extends InvalidEvent
{
    
    public DefaultEvent() {
        this(-1, null);
    }
    
    public DefaultEvent(int type, @Nullable Void data) {
        super(type, data);
    }
    
}
