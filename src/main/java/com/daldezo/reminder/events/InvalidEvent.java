package com.daldezo.reminder.events;

public class InvalidEvent extends BaseEvent<Void>
{
    
    public InvalidEvent() {
        // Type -1, the same as DefaultEvent's no-argument form.
        super(-1, null);
    }
    
}
