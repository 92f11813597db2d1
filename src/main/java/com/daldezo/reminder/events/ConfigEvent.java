/*
 * Carries a Theme payload; the one-argument constructor uses type 1, the other lets the caller
 * pick the type.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;

import com.daldezo.reminder.theme.Theme;

public class ConfigEvent extends BaseEvent<Theme>
{
    
    public ConfigEvent(int type, @NonNull final Theme data) {
        super(type, data);
    }
    
    public ConfigEvent(@NonNull final Theme data) {
        this(1, data);
    }
    
}
