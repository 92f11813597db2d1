package com.daldezo.reminder.util;

import android.widget.RemoteViews;

/**
 * The name the older widget providers call; the work is RemoteViewUtils'.
 */
public final class RemoteViewsUtils
{
    
    
    public static void setBackgroundColor(RemoteViews rv, int id, int color)
    {
        RemoteViewUtils.setViewBackgroundColor(rv, id, color);
    }
    
    
}
