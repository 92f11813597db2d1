/*
 * Draws a task list widget for each id, showing the tasks of the category stored under
 * widget_id_<id>, or category 3 when none is stored. onUpdate builds themed views, binds the list
 * to SmallTasksWidgetService with that category, sets an empty view, and wires tap PendingIntents.
 * A tap on a row comes back here as a broadcast: handleListItemClick opens SplashActivity for mode
 * 2, and for any other mode it opens the editor for the row's task. handleUpdate either rebuilds
 * everything or only reloads list data, and onDeleted drops each widget's category key.
 */
package com.daldezo.reminder.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.util.PreferenceStore;
import com.daldezo.reminder.util.RemoteViewsUtils;
import com.daldezo.reminder.util.Utils;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.widget.services.SmallTasksWidgetService;

public class ReminderSmallTasksAppWidgetProvider extends BaseAppWidgetProvider
{
    /**
     * Opens the same store the calendar widgets use and returns 3 when the key is missing. This
     * method commits after each read.
     */
    private int readCategory(final Context context, final int widgetId) {
        final PreferenceStore preferences = PreferenceStore.open(context, "reminder.shared_preferences");
        final int category = preferences.getInt("widget_id_" + widgetId, 3);
        preferences.commit();
        return category;
    }
    
    /**
     * Removes the category key of every deleted id, then commits once.
     */
    private void removeCategories(final Context context, final int[] widgetIds) {
        final PreferenceStore preferences = PreferenceStore.open(context, "reminder.shared_preferences");
        for (int i = 0; i < widgetIds.length; ++i) {
            preferences.remove("widget_id_" + widgetIds[i]);
        }
        preferences.commit();
    }
    
    /**
     * Template for row taps; handleListItemClick expects the result to carry a data_bundle extra.
     */
    private Intent createListItemIntent(final Context context) {
        final Intent intent = new Intent(context, ReminderSmallTasksAppWidgetProvider.class);
        intent.setAction("list_item_click_event_report");
        return intent;
    }
    
    @Override
    protected void handleListItemClick(final Context context, final Intent intent) {
        if (context != null && intent != null && intent.getBundleExtra("data_bundle") != null) {
            Intent activityIntent;
            // Mode 2 opens SplashActivity. Any other value, including 0 when there is no mode key,
            // edits the ReminderTask stored under data.
            if (intent.getBundleExtra("data_bundle").getInt("mode") == 2) {
                activityIntent = SplashActivity.createIntent(context);
                activityIntent.setAction(Long.toString(System.currentTimeMillis()));
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            else {
                activityIntent = TaskCreationActivity.createEditTaskIntent(context, (ReminderTask)intent.getBundleExtra("data_bundle").getSerializable("data"));
                activityIntent.setAction(Long.toString(System.currentTimeMillis()));
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(activityIntent);
        }
    }
    
    @Override
    protected void handleUpdate(final Context context, final boolean fullUpdate) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, ReminderSmallTasksAppWidgetProvider.class));
        // A full update rebuilds every widget. Otherwise only the rows reload, and the titles and
        // colors stay as they are.
        if (fullUpdate) {
            this.onUpdate(context, instance, appWidgetIds);
            return;
        }
        instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView);
    }
    
    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        this.removeCategories(context, appWidgetIds);
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The theme is loaded once for all widgets in this pass.
        final Theme theme = TaskDatabase.getInstance(context).loadSettings().getTheme();
        for (int length = appWidgetIds.length, i = 0; i < length; ++i) {
            // Each widget reads its category separately, and each read opens the store and
            // commits.
            final int category = this.readCategory(context, appWidgetIds[i]);
            final Intent intent = new Intent(context, SmallTasksWidgetService.class);
            intent.putExtra("appWidgetId", appWidgetIds[i]);
            intent.putExtra("tasks_category", category);
            // Setting the data to the intent's URI form, which includes the extras, keeps each
            // widget's service intent distinct, so different categories get different adapters.
            intent.setData(Uri.parse(intent.toUri(1)));
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.small_tasks_widget_layout);
            RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.mainLayout, theme.getListTheme().getPrimaryColor());
            RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.toolbar, theme.getToolbarTheme().getPrimaryColor());
            // The toolbar title is the name of the widget's category.
            remoteViews.setTextViewText(R.id.titleTv, ReminderTask.getCategoryName(context, category));
            remoteViews.setTextColor(R.id.titleTv, theme.getToolbarTheme().getSecondaryColor());
            remoteViews.setImageViewBitmap(R.id.appIconIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_status_18, theme.getToolbarTheme().getSecondaryColor())));
            remoteViews.setImageViewBitmap(R.id.newTaskBtnIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_add_white_18dp, theme.getToolbarTheme().getSecondaryColor())));
            // API 14 and later use the setRemoteAdapter form without a widget id; older versions
            // pass the widget id.
            if (Build.VERSION.SDK_INT >= 14) {
                remoteViews.setRemoteAdapter(R.id.listView, intent);
            }
            else {
                remoteViews.setRemoteAdapter(appWidgetIds[i], R.id.listView, intent);
            }
            // When the adapter has no rows, the layout shows emptyViewContainerRl, whose icon and
            // text use the list theme's tertiary color.
            remoteViews.setEmptyView(R.id.listView, R.id.emptyViewContainerRl);
            remoteViews.setImageViewBitmap(R.id.emptyViewIconIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_clipboard_outline_48dp, theme.getListTheme().getTertiaryColor())));
            remoteViews.setTextViewText(R.id.emptyViewTitleTv, context.getString(R.string.empty_view_default_message));
            remoteViews.setTextColor(R.id.emptyViewTitleTv, theme.getListTheme().getTertiaryColor());
            remoteViews.setOnClickPendingIntent(R.id.appIconIv, PendingIntent.getActivity(context, 100, SplashActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.newTaskBtnIv, PendingIntent.getActivity(context, 101, TaskCreationActivity.createNewTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            // Request code 102 keeps this row-tap template apart from code 100 (splash) and 101
            // (new task) above.
            remoteViews.setPendingIntentTemplate(R.id.listView, PendingIntent.getBroadcast(context, 102, this.createListItemIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
        // Called after all views are pushed so every list reloads its rows for its current
        // category.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
