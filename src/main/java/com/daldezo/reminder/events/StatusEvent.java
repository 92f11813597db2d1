/*
 * Event of type 1 with no payload that carries a status, an extra int and a tag described from the
 * sender.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldezo.reminder.util.Descriptions;

public class StatusEvent extends BaseEvent<Void>
{
    
    public final int status;
    public final int extra;
    
    private StatusEvent(final int status, final int extra, @Nullable Void data, final String tag) {
        super(1, data, tag);
        this.status = status;
        this.extra = extra;
    }
    
    /**
     * The argument lands in extra while status is fixed at 1: create(7, this) gives status 1 and
     * extra 7.
     */
    public static StatusEvent create(final int status, @NonNull final Object tag) {
        return new StatusEvent(1, status, null, Descriptions.describe(tag));
    }
    
    /**
     * withStatus2 and withStatus3 set status 2 or 3 and leave extra at 0.
     */
    public static StatusEvent withStatus2(@NonNull final Object tag) {
        return new StatusEvent(2, 0, null, Descriptions.describe(tag));
    }
    
    public static StatusEvent withStatus3(@NonNull final Object tag) {
        return new StatusEvent(3, 0, null, Descriptions.describe(tag));
    }
    
}
