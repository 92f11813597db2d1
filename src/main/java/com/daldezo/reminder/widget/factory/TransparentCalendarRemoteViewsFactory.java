/*
 * Renders a widget calendar grid of day cells for the month containing the "time_in_millis" extra.
 * loadDays builds the cells with CalendarGridBuilder and flags today's cell through its enabled
 * state. It then queries tasks between the grid's start and end times and counts them per cell by
 * matching day key strings. getViewAt draws the day number, a count badge capped at "9+", a
 * separator style for today, and a click that carries the CalendarDay. The "is_transparent" extra
 * picks the layout and switches the text to white.
 */
package com.daldezo.reminder.widget.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.ui.helpers.CalendarGridBuilder;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.RemoteViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransparentCalendarRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    
    
    private long timeInMillis;
    private boolean transparent;
    
    private ReminderSettings settings;
    private ArrayList<CalendarDay> days;
    private Context context;
    
    
    public TransparentCalendarRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Extras are read once at construction, so the shown month and transparency stay fixed for
        // this factory.
        readExtras(intent);
    }
    
    
    /**
     * Unlike the task lists, the bundle holds only "data" (the clicked day) and no "mode".
     */
    private Intent buildFillInIntent(Serializable data) {
        final Intent fillInIntent = new Intent();
        final Bundle extras = new Bundle();
        extras.putSerializable("data", data);
        
        fillInIntent.putExtra("data_bundle", extras);
        return fillInIntent;
    }
    
    private void loadDays() {
        // Settings are reloaded on every rebuild so theme changes reach the cells.
        settings = TaskDatabase.getInstance(context).loadSettings();
    
        final Locale locale = AndroidUtils.getLocale(context);
        
        final CalendarTime now = new CalendarTime(locale, System.currentTimeMillis());
        // Moves the time to the first of its month at midnight. For example, a time on the 17th
        // becomes the 1st at 00:00.
        final CalendarTime calendarTime = new CalendarTime(locale, timeInMillis).setDay(1).clearTime();
        // The task query uses the week start of the 1st and the builder's range end as bounds,
        // rather than the month's own first and last instant.
        final CalendarTime startTime = CalendarGridBuilder.getWeekStart(context, calendarTime);
        final CalendarTime endTime = CalendarGridBuilder.getRangeEnd(context, calendarTime);
        // Today's key string is compared with each cell's key, so exactly the cells whose key
        // matches today get enabled.
        final String todayDay = new CalendarDay().setCalendar(now).toKeyString();
        this.days = CalendarGridBuilder.unwrapItems(
            CalendarGridBuilder.createDayItems(context, calendarTime)
        );
        
        final Map<String, CalendarDay> tempDays = new HashMap<>();
        
        for (CalendarDay day : days) {
            // The enabled flag is reused to mark today. All other cells are disabled, which drives
            // the separator choice in getViewAt.
            day.setEnabled(day.toKeyString().equals(todayDay));
            // Maps key strings to cells for the counting loop. If two cells shared a key, the
            // later one would win.
            tempDays.put(day.toKeyString(), day);
        }
        
        // Tasks from category -1 within the grid's time window.
        final List<ReminderTask> tasks = ReminderRepository.create().query(
            context,
            new ReminderQuery.Builder()
                .category(-1)
                .startTime(startTime.toEpochMillis(context))
                .endTime(endTime.toEpochMillis(context))
                .build()
        );
    
        // counting the tasks that fall on each of the displayed days
        for (ReminderTask task : tasks) {
            final CalendarDay day = new CalendarDay();
            day.setCalendar(new CalendarTime(locale, task.getAlertTime()));
            
            // Tasks whose day has no cell in the grid are skipped. Three tasks on the same shown
            // day raise that cell's count from 0 to 3.
            final CalendarDay registeredDay = tempDays.get(day.toKeyString());
        
            if (registeredDay != null) {
                final int postCount = registeredDay.getCount();
                registeredDay.setCount(postCount + 1);
            }
        }
    }
    
    private void readExtras(Intent intent) {
        // A missing time falls back to now, so the grid shows the current month. A missing
        // transparency flag means opaque.
        this.timeInMillis = intent.getLongExtra("time_in_millis", System.currentTimeMillis());
        this.transparent = intent.getBooleanExtra("is_transparent", false);
    }
    
    private void applyDayStyle(RemoteViews layout, CalendarDay day, Theme theme) {
        // Selected days are drawn at full opacity, and all others at 50%.
        final float dayAlpha = day.isSelected() ? 1.0f : 0.5f;
        int dayNumberColor;
    
        // On a transparent background the number is white. Otherwise it takes the surface text
        // color before the alpha is applied.
        dayNumberColor = transparent ? Color.WHITE : theme.getSurface().getTextColor();
        dayNumberColor = AndroidUtils.withAlpha(dayNumberColor, dayAlpha);
    
        layout.setTextColor(R.id.dayNumberTv, dayNumberColor);
        
        // The background and count colors are set only for the opaque layout. The transparent
        // layout keeps its own styling.
        if (!transparent) {
            RemoteViewUtils.setViewBackgroundColor(layout, R.id.mainLayout, theme.getSurface().getBackgroundColor());
            layout.setTextColor(R.id.countTv, theme.getDivider().getHintColor());
        }
    }
    
    private void clearDays() {
        if (days != null) {
            days.clear();
            days = null;
        }
        
        context = null;
    }
    
    
    @Override
    public int getCount() {
        // Returns 0 until loadDays has filled the list.
        return days != null ? days.size() : 0;
    }
    
    @Override
    public long getItemId(int position) {
        // A cell's position is its id, and positions outside the list give -1. This matches
        // hasStableIds returning true.
        return position < 0 || position >= getCount() ? -1 : position;
    }
    
    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.transparent_calendar_item_loading_layout);
    }
    
    @Override
    public RemoteViews getViewAt(int position) {
        final Theme theme = settings.getTheme();
        final CalendarDay day = days.get(position);
        final int count = day.getCount();
    
        final RemoteViews listItemLayout = new RemoteViews(
            context.getPackageName(),
            transparent ? R.layout.calendar_day_item_transparent_layout : R.layout.calendar_day_item_layout
        );
    
        listItemLayout.setTextViewText(R.id.dayNumberTv, Integer.toString(day.getCalendar().getDay()));
    
        if (count > 0) {
            // A count of 4 shows "4", and 12 shows "9+". A count of zero makes the badge INVISIBLE
            // rather than GONE, so every cell keeps the same height.
            listItemLayout.setTextViewText(R.id.countTv, (count < 10 ? (Integer.toString(count)) : ("9+")));
            listItemLayout.setViewVisibility(R.id.countTv, View.VISIBLE);
        } else {
            listItemLayout.setViewVisibility(R.id.countTv, View.INVISIBLE);
        }
    
        // Today's cell shows the selected separator, and every other cell shows the regular one.
        if (day.isEnabled()) {
            listItemLayout.setViewVisibility(R.id.selectedSeparator, View.VISIBLE);
            listItemLayout.setViewVisibility(R.id.regularSeparator, View.GONE);
        } else {
            listItemLayout.setViewVisibility(R.id.selectedSeparator, View.GONE);
            listItemLayout.setViewVisibility(R.id.regularSeparator, View.VISIBLE);
        }
    
        // The click fill-in carries the whole CalendarDay as serialized data.
        listItemLayout.setOnClickFillInIntent(R.id.mainLayout, buildFillInIntent(day));
        applyDayStyle(listItemLayout, day, theme);
        
        return listItemLayout;
    }
    
    @Override
    public int getViewTypeCount() {
        // just a single view type
        return 1;
    }
    
    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable for a given grid.
        return true;
    }
    
    @Override
    public void onCreate() {
        loadDays();
    }
    
    @Override
    public void onDataSetChanged() {
        loadDays();
    }
    
    @Override
    public void onDestroy() {
        // Empties the day list and drops the context when the host destroys the factory.
        clearDays();
    }
    
    
}
