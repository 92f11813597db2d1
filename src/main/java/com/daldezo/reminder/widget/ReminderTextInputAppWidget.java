/*
 * A widget whose whole area opens task creation through TaskCreationActivity.createNewTaskIntent;
 * it keeps no per-widget state. handleUpdate applies the same views to every id of this class, and
 * onUpdate applies them to the ids it is given. Both use request code 101, the code the other
 * providers use for their new-task button.
 */
package com.daldezo.reminder.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daldezo.reminder.R;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;

public class ReminderTextInputAppWidget extends BaseAppWidgetProvider
{
    /**
     * The layout has no list, so there are no item taps to handle.
     */
    @Override
    protected void handleListItemClick(final Context context, final Intent intent) {
    }
    
    @Override
    protected void handleUpdate(final Context context, final boolean fullUpdate) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.text_input_widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 101, TaskCreationActivity.createNewTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        // A single RemoteViews is pushed to every id, because all the widgets look the same.
        instance.updateAppWidget(instance.getAppWidgetIds(new ComponentName(context, ReminderTextInputAppWidget.class)), remoteViews);
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.text_input_widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 101, TaskCreationActivity.createNewTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The base class runs after the views are pushed, matching the other providers.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
