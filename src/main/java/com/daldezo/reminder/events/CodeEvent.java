/*
 * Event of type -1 with no payload that carries a code and a tag described from the sender;
 * withCode1, withCode2 and withCode3 fix the code at 1, 2 or 3.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;

import com.daldezo.reminder.util.Descriptions;

public class CodeEvent extends BaseEvent<Void>
{
    
    /**
     * Separate from the private code in BaseEvent, which stays 0 because the tag-only super
     * constructor passes 0.
     */
    public final int code;
    
    private CodeEvent(int code, String tag) {
        super(-1, null, tag);
        this.code = code;
    }
    
    
    public static CodeEvent create(final int code, @NonNull final Object tag) {
        return new CodeEvent(code, Descriptions.describe(tag));
    }
    
    public static CodeEvent withCode1(@NonNull final Object tag) {
        return create(1, tag);
    }
    
    public static CodeEvent withCode2(@NonNull final Object tag) {
        return create(2, tag);
    }
    
    public static CodeEvent withCode3(@NonNull final Object tag) {
        return create(3, tag);
    }
    
}
