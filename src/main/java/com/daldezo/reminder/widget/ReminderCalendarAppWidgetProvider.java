/*
 * Draws a month calendar widget for each widget id and handles taps on it. onUpdate reads each
 * widget's stored month and transparency flag from one shared PreferenceStore, builds its views
 * with weekday headers ordered for the locale, binds the day grid to CalendarWidgetService through
 * an intent carrying that month's time, and wires click PendingIntents, including broadcasts
 * addressed back to this class. handleButtonClick moves one widget's stored month back or forward
 * and redraws only that widget. handleListItemClick opens the tapped day's tasks, or a prefilled
 * new task for an empty day that is not in the past. handleUpdate either resets every widget to
 * the current month or only reloads grid data, and onDeleted drops the per-widget keys.
 */
package com.daldezo.reminder.widget;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.util.CalendarUtils;
import com.daldezo.reminder.util.PreferenceStore;
import com.daldezo.reminder.util.RemoteViewsUtils;
import com.daldezo.reminder.util.Utils;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.activities.TasksActivity;
import com.daldezo.reminder.widget.services.CalendarWidgetService;

public class ReminderCalendarAppWidgetProvider extends BaseAppWidgetProvider
{
    /**
     * Builds the broadcast fired by a month arrow; handleButtonClick reads the button_id and
     * widget_id extras back, so the keys must match on both sides.
     */
    private Intent createButtonIntent(final Context context, final int buttonId, final int widgetId) {
        final Intent intent = new Intent(context, ReminderCalendarAppWidgetProvider.class);
        intent.setAction("button_click_event_report");
        intent.putExtra("button_id", buttonId);
        intent.putExtra("widget_id", widgetId);
        return intent;
    }
    
    /**
     * Starts from the current time and overrides only year and month with the two slash-separated
     * numbers that storeDates wrote under widget_date_<id>. An empty value, or one with fewer than
     * two parts, leaves the current month; a part that is not a number makes parseInt throw
     * NumberFormatException. Callers that read several keys pass commit=false and commit once at
     * the end.
     */
    private CalendarTime readDate(final Context context, final PreferenceStore preferences, final int widgetId, final boolean commit) {
        final CalendarTime date = new CalendarTime(Utils.getLocale(context), System.currentTimeMillis());
        final String value = preferences.getString("widget_date_" + widgetId, "");
        if (!TextUtils.isEmpty(value)) {
            // the value is kept as two numbers separated by a slash
            final String[] split = value.split("/");
            if (split != null && split.length >= 2) {
                date.setYear(Integer.parseInt(split[0]));
                date.setMonth(Integer.parseInt(split[1]));
            }
        }
        if (commit) {
            preferences.commit();
        }
        return date;
    }
    
    /**
     * The title is the month and year of date, formatted for the app locale by CalendarUtils'
     * month formatter.
     */
    private String formatTitle(final Context context, final CalendarTime date) {
        return CalendarUtils.getMonthFormatter(Utils.getLocale(context)).formatMonthYear(date.getTimeInMillis(context));
    }
    
    /**
     * Used only for opaque widgets: it colors the background, toolbar and title from the theme.
     * Each toolbar icon is tinted with the toolbar's secondary color and turned into a bitmap for
     * setImageViewBitmap.
     */
    private void applyTheme(final Context context, final RemoteViews remoteViews, final Theme theme) {
        RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.mainLayout, theme.getMainTheme().getSecondaryColor());
        RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.toolbar, theme.getToolbarTheme().getPrimaryColor());
        remoteViews.setTextColor(R.id.titleTv, theme.getToolbarTheme().getSecondaryColor());
        remoteViews.setImageViewBitmap(R.id.appIconIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_status_18, theme.getToolbarTheme().getSecondaryColor())));
        remoteViews.setImageViewBitmap(R.id.previousMonthBtnIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_keyboard_arrow_left_white_18dp, theme.getToolbarTheme().getSecondaryColor())));
        remoteViews.setImageViewBitmap(R.id.nextMonthBtnIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_keyboard_arrow_right_white_18dp, theme.getToolbarTheme().getSecondaryColor())));
        remoteViews.setImageViewBitmap(R.id.newTaskBtnIv, Utils.toBitmap(Utils.getColoredDrawable(context, R.mipmap.ic_plus_white_18dp, theme.getToolbarTheme().getSecondaryColor())));
    }
    
    /**
     * Gives all listed widgets the same month and commits at once.
     */
    private void saveDate(final Context context, final CalendarTime date, final int[] widgetIds) {
        this.storeDates(this.getPreferences(context), date, widgetIds, true);
    }
    
    /**
     * Writes year, a slash and month under widget_date_<id> for each id; this is the only format
     * readDate can parse back.
     */
    private void storeDates(final PreferenceStore preferences, final CalendarTime date, final int[] widgetIds, final boolean commit) {
        for (int i = 0; i < widgetIds.length; ++i) {
            preferences.putString("widget_date_" + widgetIds[i], date.getYear() + "/" + date.getMonth());
        }
        if (commit) {
            preferences.commit();
        }
    }
    
    /**
     * Removes both per-widget keys, the month and the transparency flag, so a deleted widget id
     * leaves no entries.
     */
    private void removeDates(final PreferenceStore preferences, final int[] widgetIds, final boolean commit) {
        for (int i = 0; i < widgetIds.length; ++i) {
            preferences.remove("widget_date_" + widgetIds[i]);
            preferences.remove("widget_is_transparent_" + widgetIds[i]);
        }
        if (commit) {
            preferences.commit();
        }
    }
    
    /**
     * Reads the flag set by ReminderTransparentCalendarAppWidget.markTransparent; a widget without
     * the key gets false, which means the opaque layout.
     */
    private boolean isTransparent(final PreferenceStore preferences, final int widgetId, final boolean commit) {
        final boolean transparent = preferences.getBoolean("widget_is_transparent_" + widgetId, false);
        if (commit) {
            preferences.commit();
        }
        return transparent;
    }
    
    /**
     * Runs from onDeleted and commits right away.
     */
    private void clearWidgetDates(final Context context, final int[] widgetIds) {
        this.removeDates(this.getPreferences(context), widgetIds, true);
    }
    
    /**
     * Template for grid cell taps; handleListItemClick expects the resulting intent to carry a
     * data_bundle extra holding a CalendarDay under data.
     */
    private Intent createListItemIntent(final Context context) {
        final Intent intent = new Intent(context, ReminderCalendarAppWidgetProvider.class);
        intent.setAction("list_item_click_event_report");
        return intent;
    }
    
    @Override
    protected void handleListItemClick(final Context context, final Intent intent) {
        // Returns without doing anything when the context, the intent or the bundle is missing.
        if (context != null && intent != null && intent.getBundleExtra("data_bundle") != null) {
            final CalendarDay dayItem = (CalendarDay)intent.getBundleExtra("data_bundle").getSerializable("data");
            if (dayItem != null && Utils.isClickAllowed()) {
                final CalendarTime today = new CalendarTime(Utils.getLocale(context), System.currentTimeMillis());
                final CalendarTime selectedDate = dayItem.getCalendar();
                // The range covers the whole selected day: if the next day starts at T, endTime is
                // T - 1, so a task at T belongs to the next day.
                final long startTime = selectedDate.getTimeInMillis(context);
                // the start of the next day, minus a millisecond
                final long endTime = new CalendarTime(Utils.getLocale(context), startTime).nextDay(context).getTimeInMillis(context) - 1L;
                // A day with tasks opens TasksActivity for that range, with its declared parent
                // stack underneath. An empty day opens task creation only when it is not before
                // today. An empty past day does nothing.
                if (dayItem.getCount() > 0) {
                    final TaskStackBuilder create = TaskStackBuilder.create(context);
                    create.addParentStack(TasksActivity.class);
                    create.addNextIntent(TasksActivity.createIntent(context, startTime, endTime));
                    // Sets a time-based action on the root intent of the built stack.
                    create.editIntentAt(0).setAction(Long.toString(System.currentTimeMillis()));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a receiver's
                    // context, not an activity.
                    create.editIntentAt(0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    create.startActivities();
                }
                else if (selectedDate.compareTo(today) >= 0) {
                    // The new task's alert time and category come from the start of the tapped
                    // day.
                    context.startActivity(TaskCreationActivity.createPrefilledTaskIntent(context, new ReminderTask().setAlertTimeAndCategory(context, startTime)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }
    
    @Override
    protected void handleUpdate(final Context context, final boolean fullUpdate) {
        // A full update moves every calendar widget back to the current month and rebuilds it.
        // Otherwise only grid data is reloaded, and each widget keeps its chosen month.
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        // Only ids of this exact class are found, so ReminderTransparentCalendarAppWidget
        // overrides this method to query its own ids.
        final int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, ReminderCalendarAppWidgetProvider.class));
        if (fullUpdate) {
            this.resetDates(context, appWidgetIds);
            this.onUpdate(context, instance, appWidgetIds);
        }
        else {
            instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView);
        }
    }
    
    /**
     * Puts every listed widget on the current month and commits.
     */
    protected void resetDates(final Context context, final int[] widgetIds) {
        this.saveDate(context, new CalendarTime(Utils.getLocale(context), System.currentTimeMillis()), widgetIds);
    }
    
    @Override
    protected void handleButtonClick(final Context context, final Intent intent) {
        super.handleButtonClick(context, intent);
        if (context != null && intent != null) {
            // If an extra is missing it defaults to -1, and then neither month branch below runs.
            final int buttonId = intent.getIntExtra("button_id", -1);
            final int widgetId = intent.getIntExtra("widget_id", -1);
            final int[] widgetIds = { widgetId };
            final PreferenceStore preferences = this.getPreferences(context);
            // Read without committing, because storeDates commits after the change.
            final CalendarTime date = this.readDate(context, preferences, widgetId, false);
            // 1001 - previous month button, 1002 - next month button
            if (buttonId == 1001) {
                this.storeDates(preferences, date.getPreviousMonth(), widgetIds, true);
            }
            else if (buttonId == 1002) {
                this.storeDates(preferences, date.getNextMonth(), widgetIds, true);
            }
            // Only the tapped widget is redrawn, since each widget keeps its own month. A
            // subclass's onUpdate runs here through normal overriding.
            this.onUpdate(context, AppWidgetManager.getInstance(context), widgetIds);
        }
    }
    
    /**
     * Every calendar key lives in this one named store, which ReminderSmallTasksAppWidgetProvider
     * also opens.
     */
    protected PreferenceStore getPreferences(final Context context) {
        return PreferenceStore.open(context, "reminder.shared_preferences");
    }
    
    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Runs after the base class so the widget's month and transparency keys are removed last.
        this.clearWidgetDates(context, appWidgetIds);
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The theme is loaded once and used for all widgets in this pass.
        final Theme theme = TaskDatabase.getInstance(context).loadSettings().getTheme();
        final int length = appWidgetIds.length;
        // Weekday headers get green and weekend headers get red.
        final int weekdayColor = ContextCompat.getColor(context, R.color.greenMarkerColor);
        final int weekendColor = ContextCompat.getColor(context, R.color.redMarkerColor);
        final PreferenceStore preferences = this.getPreferences(context);
        for (int i = 0; i < length; ++i) {
            // Reads do not commit here; a single commit follows the loop.
            final CalendarTime date = this.readDate(context, preferences, appWidgetIds[i], false);
            final boolean transparent = this.isTransparent(preferences, appWidgetIds[i], false);
            // The service intent carries the widget id, the month's time and the transparency
            // flag. Setting the data to the intent's own URI form, which includes those extras,
            // keeps intents for different widgets unequal, so each grid gets its own adapter.
            final Intent intent = new Intent(context, CalendarWidgetService.class);
            intent.putExtra("appWidgetId", appWidgetIds[i]);
            intent.putExtra("time_in_millis", date.getTimeInMillis(context));
            intent.putExtra("is_transparent", transparent);
            intent.setData(Uri.parse(intent.toUri(1)));
            // The transparency flag decides which layout is used.
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), transparent ? R.layout.calendar_widget_transparent_layout : R.layout.calendar_widget_layout);
            remoteViews.setTextViewText(R.id.titleTv, this.formatTitle(context, date));
            // In Monday-first locales the headers run Monday to Sunday, and the last two, Saturday
            // and Sunday, are red. Otherwise they run Sunday to Saturday, and the first and last
            // are red.
            if (CalendarUtils.isMondayFirstDayOfWeek(Utils.getLocale(context))) {
                remoteViews.setTextViewText(R.id.firstDayNameTv, context.getString(R.string.weekday_name_monday).toUpperCase());
                remoteViews.setTextViewText(R.id.secondDayNameTv, context.getString(R.string.weekday_name_tuesday).toUpperCase());
                remoteViews.setTextViewText(R.id.thirdDayNameTv, context.getString(R.string.weekday_name_wednesday).toUpperCase());
                remoteViews.setTextViewText(R.id.fourthDayNameTv, context.getString(R.string.weekday_name_thursday).toUpperCase());
                remoteViews.setTextViewText(R.id.fifthDayNameTv, context.getString(R.string.weekday_name_friday).toUpperCase());
                remoteViews.setTextViewText(R.id.sixthDayNameTv, context.getString(R.string.weekday_name_saturday).toUpperCase());
                remoteViews.setTextViewText(R.id.seventhDayNameTv, context.getString(R.string.weekday_name_sunday).toUpperCase());
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.firstDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.secondDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.thirdDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.fourthDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.fifthDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.sixthDayNameTv, weekendColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.seventhDayNameTv, weekendColor);
            }
            else {
                remoteViews.setTextViewText(R.id.firstDayNameTv, context.getString(R.string.weekday_name_sunday).toUpperCase());
                remoteViews.setTextViewText(R.id.secondDayNameTv, context.getString(R.string.weekday_name_monday).toUpperCase());
                remoteViews.setTextViewText(R.id.thirdDayNameTv, context.getString(R.string.weekday_name_tuesday).toUpperCase());
                remoteViews.setTextViewText(R.id.fourthDayNameTv, context.getString(R.string.weekday_name_wednesday).toUpperCase());
                remoteViews.setTextViewText(R.id.fifthDayNameTv, context.getString(R.string.weekday_name_thursday).toUpperCase());
                remoteViews.setTextViewText(R.id.sixthDayNameTv, context.getString(R.string.weekday_name_friday).toUpperCase());
                remoteViews.setTextViewText(R.id.seventhDayNameTv, context.getString(R.string.weekday_name_saturday).toUpperCase());
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.firstDayNameTv, weekendColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.secondDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.thirdDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.fourthDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.fifthDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.sixthDayNameTv, weekdayColor);
                RemoteViewsUtils.setBackgroundColor(remoteViews, R.id.seventhDayNameTv, weekendColor);
            }
            // API 14 and later use the setRemoteAdapter form without a widget id; older versions
            // pass the widget id.
            if (Build.VERSION.SDK_INT >= 14) {
                remoteViews.setRemoteAdapter(R.id.gridView, intent);
            }
            else {
                remoteViews.setRemoteAdapter(appWidgetIds[i], R.id.gridView, intent);
            }
            remoteViews.setViewVisibility(R.id.previousMonthBtnIv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.nextMonthBtnIv, View.VISIBLE);
            // Tapping the app icon opens SplashActivity; request code 100 is the same one the
            // other providers use for this target.
            remoteViews.setOnClickPendingIntent(R.id.appIconIv, PendingIntent.getActivity(context, 100, SplashActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            // Request codes offset by the widget id keep each widget's month buttons as separate
            // PendingIntents. With FLAG_UPDATE_CURRENT, a shared one would carry the
            // last widget's extras. Example: widget 7 gets 1015 and 1016.
            remoteViews.setOnClickPendingIntent(R.id.previousMonthBtnIv, PendingIntent.getBroadcast(context, appWidgetIds[i] * 2 + 1001, this.createButtonIntent(context, 1001, appWidgetIds[i]), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.nextMonthBtnIv, PendingIntent.getBroadcast(context, appWidgetIds[i] * 2 + 1002, this.createButtonIntent(context, 1002, appWidgetIds[i]), PendingIntent.FLAG_UPDATE_CURRENT));
            // Tapping the plus icon opens a new task with request code 101.
            remoteViews.setOnClickPendingIntent(R.id.newTaskBtnIv, PendingIntent.getActivity(context, 101, TaskCreationActivity.createNewTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            // One template is used for all cells; what differs per cell comes from the intent each
            // cell supplies.
            remoteViews.setPendingIntentTemplate(R.id.gridView, PendingIntent.getBroadcast(context, 105, this.createListItemIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
            // Transparent widgets keep their layout's own colors and skip the theme.
            if (!transparent) {
                this.applyTheme(context, remoteViews, theme);
            }
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
        // Called after every widget is updated so each grid reloads its items for the month it now
        // shows.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView);
        // One commit covers all the per-widget reads made in the loop.
        if (preferences != null) {
            preferences.commit();
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
