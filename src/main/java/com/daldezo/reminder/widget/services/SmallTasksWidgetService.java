package com.daldezo.reminder.widget.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.widget.factory.SmallTasksRemoteViewsFactory;

/**
 * Serves the rows of the small task list widget; the intent carries "tasks_category".
 */
public class SmallTasksWidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new SmallTasksRemoteViewsFactory(getApplicationContext(), intent);
    }
}
