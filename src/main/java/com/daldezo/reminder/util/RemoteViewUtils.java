/*
 * Sets a view's background colour inside RemoteViews by calling its setBackgroundColor method by
 * name.
 */
package com.daldezo.reminder.util;

import android.widget.RemoteViews;

public final class RemoteViewUtils
{


    public static void setViewBackgroundColor(RemoteViews rv, int id, int color)
    {
        rv.setInt(id, "setBackgroundColor", color);
    }


}
