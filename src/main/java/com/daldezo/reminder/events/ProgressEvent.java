/*
 * Progress signal of type 1 whose float payload is a delta, 0 unless given, and whose progress
 * field holds a phase such as STARTED or FINISHED; withPayload stores an extra object on the same
 * instance and returns it for chaining.
 */
package com.daldezo.reminder.events;

public class ProgressEvent extends BaseEvent<Float> {

    public static final int STARTED = 1;
    public static final int FINISHED = 3;

    private Object payload;

    public final int progress;

    public ProgressEvent(int progress) {
        this(progress, 0f);
    }

    public ProgressEvent(int progress, float delta) {
        super(1, delta);
        this.progress = progress;
    }

    public static ProgressEvent start() {
        return new ProgressEvent(STARTED);
    }

    public static ProgressEvent finish() {
        return new ProgressEvent(FINISHED);
    }

    public ProgressEvent withPayload(final Object payload) {
        this.payload = payload;
        return this;
    }

    public Object getPayload() {
        return payload;
    }

}
