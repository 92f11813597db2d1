/*
 * Carries a ReminderGroups payload with type 2 and a tag described from the sender; mergeSticky
 * folds new groups into whatever ItemEvent is currently sticky on the default EventBus.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.util.Descriptions;

import org.greenrobot.eventbus.EventBus;

public class ItemEvent extends BaseEvent<ReminderGroups>
{
    
    private ItemEvent(@Nullable ReminderGroups data, int code, String tag) {
        super(2, data, code, tag);
    }
    
    public static ItemEvent mergeSticky(@Nullable final ReminderGroups data, @NonNull final Object tag) {
        // With no sticky ItemEvent the given data is used as is; otherwise merge changes the
        // sticky event's own ReminderGroups in place, and that same object becomes the new event's
        // payload, so the old and new events share it.
        ItemEvent stickyEvent = EventBus.getDefault().getStickyEvent(ItemEvent.class);
        ReminderGroups newData = data;
        
        if(stickyEvent != null) {
            stickyEvent.data.merge(data);
            newData = stickyEvent.data;
        }
        
        return create(newData, tag);
    }
    
    public static ItemEvent create(@Nullable final ReminderGroups data, @NonNull final Object tag, final int code) {
        return new ItemEvent(data, code, Descriptions.describe(tag));
    }
    
    public static ItemEvent create(@Nullable final ReminderGroups data, @NonNull final Object tag) {
        // Uses code 0, the same default BaseEvent applies.
        return create(data, tag, 0);
    }
    
}
