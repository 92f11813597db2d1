/*
 * A widget whose whole area starts voice task creation through
 * TaskCreationActivity.createVoiceTaskIntent; it keeps no per-widget state. handleUpdate pushes
 * these views to every id of this class, and onUpdate pushes them to the ids it is given. Both use
 * request code 104, which no other provider shown uses.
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

public class ReminderVoiceInputAppWidget extends BaseAppWidgetProvider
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
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.voice_input_widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 104, TaskCreationActivity.createVoiceTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        // A single RemoteViews is pushed to every id, because all the widgets look the same.
        instance.updateAppWidget(instance.getAppWidgetIds(new ComponentName(context, ReminderVoiceInputAppWidget.class)), remoteViews);
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.voice_input_widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 104, TaskCreationActivity.createVoiceTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The base class runs after the views are pushed, matching the other providers.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
