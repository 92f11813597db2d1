package com.daldezo.reminder.events;

import com.daldezo.reminder.model.ReminderSettings;

public class ReminderEvent extends ReminderSavedEvent {

    public ReminderEvent(ReminderSettings data) {
        // Type 1, set by ReminderSavedEvent, whose subscribers get this event too.
        super(data);
    }

}
