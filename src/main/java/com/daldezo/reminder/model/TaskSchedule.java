/*
 * Serializable holder pairing a schedule title with a CalendarTime and a list position, with
 * chained setters. A new instance has position -1 and a null title and time, so callers check
 * hasTitle and hasTime before reading them.
 */
package com.daldezo.reminder.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Represents the schedules related to the tasks.
 */
public class TaskSchedule implements Serializable {

    private int position;
    private String title;

    private CalendarTime time;

    public TaskSchedule() {
        position = -1;
        title = null;
        time = null;
    }

    public int getPosition() {
        return position;
    }

    public TaskSchedule setPosition(final int position) {
        this.position = position;
        return this;
    }

    public TaskSchedule setTitle(final String title) {
        this.title = title;
        return this;
    }

    public TaskSchedule setTime(final CalendarTime time) {
        this.time = time;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * TextUtils.isEmpty treats both a null and an empty title as missing.
     */
    public boolean hasTitle() {
        return (!TextUtils.isEmpty(title));
    }

    public CalendarTime getTime() {
        return time;
    }

    public boolean hasTime() {
        return (time != null);
    }

}
