/*
 * Shows a task count badge on every small widget, and tapping the widget opens SplashActivity.
 * buildRemoteViews asks ReminderRepository for the count, passing 3. onUpdate attaches the tap
 * intent and pushes the same views to every id. handleUpdate redraws all ids of this class, and
 * list clicks are ignored.
 */
package com.daldezo.reminder.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daldezo.reminder.R;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.activities.SplashActivity;

public class ReminderSmallAppWidgetProvider extends BaseAppWidgetProvider
{
    private RemoteViews buildRemoteViews(final Context context) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.small_widget_layout);
        final int count = ReminderRepository.create().getCount(context, 3);
        // The badge is hidden when the count is 0: 0 is View.VISIBLE and 8 is View.GONE.
        remoteViews.setViewVisibility(R.id.countTv, (count > 0) ? 0 : 8);
        // Counts above 999 are capped in the text: 999 shows "999", while 1500 shows "999+".
        remoteViews.setTextViewText(R.id.countTv, (count < 1000) ? String.valueOf(count) : "999+");
        return remoteViews;
    }
    
    @Override
    protected void handleListItemClick(final Context context, final Intent intent) {
    }
    
    @Override
    protected void handleUpdate(final Context context, final boolean fullUpdate) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        this.onUpdate(context, instance, instance.getAppWidgetIds(new ComponentName(context, ReminderSmallAppWidgetProvider.class)));
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final RemoteViews remoteViews = this.buildRemoteViews(context);
        remoteViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 100, SplashActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        // One RemoteViews goes to all ids, because nothing in it depends on the widget.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
