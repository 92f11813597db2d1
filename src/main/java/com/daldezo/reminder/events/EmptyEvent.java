/*
 * Payload-free event with type 1, the empty tag and code 0.
 */
package com.daldezo.reminder.events;

public class EmptyEvent extends BaseEvent<Void>
{
    
    public EmptyEvent() {
        super(1, null);
    }
    
}
