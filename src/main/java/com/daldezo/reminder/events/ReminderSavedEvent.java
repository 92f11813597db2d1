/*
 * Carries ReminderSettings with type 1, the empty tag and code 0.
 */
package com.daldezo.reminder.events;

import com.daldezo.reminder.model.ReminderSettings;

public class ReminderSavedEvent extends BaseEvent<ReminderSettings> {

    public ReminderSavedEvent(ReminderSettings data) {
        super(1, data);
    }

}
