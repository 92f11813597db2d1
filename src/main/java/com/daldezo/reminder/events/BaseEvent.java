/*
 * Base for the app's bus events: each carries an int type, an optional payload and a string tag,
 * which subclasses build from Descriptions.describe of the sending object so receivers can check
 * the sender with hasTag.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daldezo.reminder.util.Descriptions;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;

public abstract class BaseEvent<T>
{
    
    public final int type;
    public final T data;
    
    private int code;
    private boolean dispatched;
    
    public final String tag;
    private HashSet<String> tags;
    
    public BaseEvent(int type, T data) {
        this(type, data, 0);
    }
    
    public BaseEvent(int type, T data, int code) {
        this(type, data, code, "");
    }
    
    public BaseEvent(int type, @Nullable T data, int code, String tag) {
        this.type = type;
        this.data = data;
        this.code = code;
        this.tag = tag;
        this.tags = new HashSet<>();
        this.dispatched = false;
    }
    
    public BaseEvent(int type, @Nullable T data, @NonNull String tag) {
        this(type, data, 0, tag);
    }
    
    /**
     * Only the first call acts: it removes this exact instance from the default EventBus sticky
     * store and sets dispatched, which isPosted then reports; later calls do nothing.
     */
    public void post() {
        if(!dispatched) {
            EventBus.getDefault().removeStickyEvent(this);
            this.dispatched = true;
        }
    }
    
    public boolean hasTag(Object tag) {
        // An empty or null own tag never matches, so events built with the default empty tag
        // answer false for every object.
        return (!TextUtils.isEmpty(this.tag) && this.tag.equals(Descriptions.describe(tag)));
    }
    
    public boolean isPosted() {
        return dispatched;
    }
    
}
