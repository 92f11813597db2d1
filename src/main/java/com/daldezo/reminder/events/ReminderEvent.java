package com.daldezo.reminder.events;

import com.daldezo.reminder.model.ReminderSettings;

public class ReminderEvent extends BaseEvent<ReminderSettings> {

    public ReminderEvent(ReminderSettings data) {
        // Type 1, the same as ReminderSavedEvent, so tell them apart by class.
        super(1, data);
    }

}
