package com.daldezo.reminder.widget.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.widget.factory.TransparentCalendarRemoteViewsFactory;

/**
 * Serves the day cells of both calendar widgets; the intent carries "time_in_millis" and
 * "is_transparent".
 */
public class CalendarWidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new TransparentCalendarRemoteViewsFactory(getApplicationContext(), intent);
    }
}
