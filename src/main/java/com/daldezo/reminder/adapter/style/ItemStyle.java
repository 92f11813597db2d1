/*
 * Base style that carries only a ReminderSettings reference; create builds a plain instance, and
 * init stores the settings on any instance, which subclass factories reuse.
 */
package com.daldezo.reminder.adapter.style;

import android.content.Context;

import com.daldezo.reminder.model.ReminderSettings;

public class ItemStyle {
    
    private ReminderSettings settings = null;
    
    public static ItemStyle create(Context context, ReminderSettings settings) {
        return init(context, new ItemStyle(), settings);
    }
    
    /**
     * Returns the very instance it was given, so a subclass object passes through unchanged.
     */
    public static ItemStyle init(Context context, ItemStyle itemStyle, ReminderSettings settings) {
        return itemStyle.setSettings(settings);
    }
    
    
    //-----------------------------------------------------
    
    
    public ItemStyle setSettings(ReminderSettings settings) {
        this.settings = settings;
        return this;
    }
    
    public ReminderSettings getSettings() {
        return settings;
    }
    
}
