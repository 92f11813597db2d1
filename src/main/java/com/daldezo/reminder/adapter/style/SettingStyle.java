/*
 * Builds an ItemStyle subclass that adds nothing beyond the settings stored by ItemStyle.init.
 */
package com.daldezo.reminder.adapter.style;

import android.content.Context;

import com.daldezo.reminder.model.ReminderSettings;

public class SettingStyle extends ItemStyle {
    
    public static SettingStyle newInstance(Context context, ReminderSettings settings) {
        SettingStyle settingStyle = new SettingStyle();
        // The result of init is not needed because it is the same object.
        init(context, settingStyle, settings);
        return settingStyle;
    }
    
}
