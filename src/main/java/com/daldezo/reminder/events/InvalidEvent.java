/*
 * Payload-free event of type -1; the protected constructor lets subclasses choose another type.
 */
package com.daldezo.reminder.events;

public class InvalidEvent extends BaseEvent<Void>
{
    
    public InvalidEvent() {
        super(-1, null);
    }
    
    
    protected InvalidEvent(int type, Void data) {
        super(type, data);
    }
}
