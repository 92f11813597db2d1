/*
 * Carries a list of ReminderTask with type 2, an action code and a tag described from the sender.
 * Each forActionN pair builds the event for one action: the list overload hands the list straight
 * to the private constructor, and the single-task overload first wraps the task with
 * AndroidUtils.singletonList and then calls the list overload. forAction1 maps to CREATE,
 * forAction2 to UPDATE, forAction3 to DELETE, forAction4 to DELETE_ALL and forAction5 to UNDO.
 */
package com.daldezo.reminder.events;

import android.support.annotation.NonNull;

import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.Descriptions;

import java.util.ArrayList;

public class ReminderListEvent extends BaseEvent<ArrayList<ReminderTask>> {

    /**
     * Values for the action field; they are kept apart from the BaseEvent type, which is 2
     * whatever the action.
     */
    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    public static final int DELETE_ALL = 4;
    public static final int UNDO = 5;

    public final int action;

    /**
     * Private, so the forActionN factories are the only way to build one and the tag is always a
     * described sender.
     */
    private ReminderListEvent(int action, ArrayList<ReminderTask> data, String tag) {
        super(2, data, tag);
        this.action = action;
    }

    public static ReminderListEvent forAction1(final ReminderTask task, @NonNull final Object tag) {
        return forAction1(AndroidUtils.singletonList(task), tag);
    }

    public static ReminderListEvent forAction1(final ArrayList<ReminderTask> data, @NonNull final Object tag) {
        return new ReminderListEvent(CREATE, data, Descriptions.describe(tag));
    }

    public static ReminderListEvent forAction2(final ReminderTask task, @NonNull final Object tag) {
        return forAction2(AndroidUtils.singletonList(task), tag);
    }

    public static ReminderListEvent forAction2(final ArrayList<ReminderTask> data, @NonNull final Object tag) {
        return new ReminderListEvent(UPDATE, data, Descriptions.describe(tag));
    }

    /**
     * Example: forAction3(task, this) yields action 3, DELETE, with the task wrapped as a list and
     * the tag described from this.
     */
    public static ReminderListEvent forAction3(final ReminderTask task, @NonNull final Object tag) {
        return forAction3(AndroidUtils.singletonList(task), tag);
    }

    public static ReminderListEvent forAction3(final ArrayList<ReminderTask> data, @NonNull final Object tag) {
        return new ReminderListEvent(DELETE, data, Descriptions.describe(tag));
    }

    public static ReminderListEvent forAction4(final ReminderTask task, @NonNull final Object tag) {
        return forAction4(AndroidUtils.singletonList(task), tag);
    }

    public static ReminderListEvent forAction4(final ArrayList<ReminderTask> data, @NonNull final Object tag) {
        return new ReminderListEvent(DELETE_ALL, data, Descriptions.describe(tag));
    }

    public static ReminderListEvent forAction5(final ReminderTask task, @NonNull final Object tag) {
        return forAction5(AndroidUtils.singletonList(task), tag);
    }

    public static ReminderListEvent forAction5(final ArrayList<ReminderTask> data, @NonNull final Object tag) {
        return new ReminderListEvent(UNDO, data, Descriptions.describe(tag));
    }

}
