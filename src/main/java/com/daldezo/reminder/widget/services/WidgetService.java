package com.daldezo.reminder.widget.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.widget.factory.BigTasksRemoteViewsFactory;

/**
 * Serves the rows of the big task list widget; the intent carries "tasks_category".
 */
public class WidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new BigTasksRemoteViewsFactory(getApplicationContext(), intent);
    }
}
