/*
 * Supplies the rows of the compact task-list widget. It follows the same load-on-create and
 * load-on-change cycle as the larger list: up to 30 tasks of the intent's category are loaded,
 * with a "load more" footer once that limit is reached. Each row shows only the title, the trimmed
 * time and the date. Clicks use the same nested fill-in bundle: mode 1 with the task, or mode 2
 * for the footer. tasks and settings are null until loadTasks has run.
 */
package com.daldezo.reminder.widget.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.palette.ColorQuad;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.util.RemoteViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class SmallTasksRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    
    
    private Context context;
    private int category;
    
    private ReminderSettings settings;
    private DateFormatter dateFormatter;
    
    private ReminderTask currentTask;
    private ArrayList<ReminderTask> tasks;
    
    
    public SmallTasksRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Reads "tasks_category", defaulting to 3 when the intent or its extras are missing.
        this.category = readCategory(intent);
    
        final Locale locale = AndroidUtils.getLocale(context);
        this.dateFormatter = DateFormatter.getInstance(locale);
    }
    
    
    private int readCategory(Intent intent) {
        return (intent != null && intent.getExtras() != null) ? intent.getExtras().getInt("tasks_category", 3) : 3;
    }
    
    private Intent buildFillInIntent(int mode, Serializable data) {
        final Intent fillInIntent = new Intent();
        final Bundle extras = new Bundle();
        extras.putInt("mode", mode);
        extras.putSerializable("data", data);
        
        fillInIntent.putExtra("data_bundle", extras);
        return fillInIntent;
    }
    
    private void loadTasks() {
        // This limit of 30 and the threshold of 30 in getCount, getItemId and getViewAt must stay
        // equal.
        this.tasks = ReminderRepository.create().query(
            context,
            new ReminderQuery.Builder()
                .category(category)
                .limit(30)
                .build()
        );
    
    
        settings = TaskDatabase.getInstance(context).loadSettings();
    }
    
    /**
     * The separator gets the surface hint color at 15% alpha, which keeps it fainter than the time
     * and date text.
     */
    private void applyTheme(RemoteViews layout, Theme theme) {
        final ColorQuad palette = theme.getSurface();
        
        layout.setTextColor(R.id.titleTv, palette.getTextColor());
        layout.setTextColor(R.id.timeTv, palette.getHintColor());
        layout.setTextColor(R.id.dateTv, palette.getHintColor());
    
        RemoteViewUtils.setViewBackgroundColor(layout, R.id.separator, AndroidUtils.withAlpha(theme.getSurface().getHintColor(), 0.15f));
    }
    
    private void releaseResources() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        
        context = null;
        settings = null;
        dateFormatter = null;
    }
    
    
    /**
     * For example, 30 loaded tasks give 31 positions, with the footer at position 30. Twelve tasks
     * give 12 positions.
     */
    @Override
    public int getCount() {
        // one extra position for the "load more" footer when the limit is reached
        return tasks.size() >= 30 ? (tasks.size() + 1) : tasks.size();
    }
    
    @Override
    public long getItemId(int position) {
        // The footer's id is -1, and every other position returns its task's id.
        return (((getCount() - 1) >= 30) && position == (getCount() - 1)) ? -1 : tasks.get(position).getTaskId();
    }
    
    @Override
    public RemoteViews getLoadingView() {
        final RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget_loading_view_layout);
        // Unlike the larger list, the loading text uses the surface hint color.
        loadingView.setTextColor(R.id.dataLoadIndicatorTv, settings.getTheme().getSurface().getHintColor());
        
        return loadingView;
    }
    
    @Override
    public RemoteViews getViewAt(int position) {
        final Theme theme = settings.getTheme();
        final RemoteViews listItemLayout;
    
        // The last position is the footer only when at least 30 tasks were loaded.
        if (((getCount() - 1) >= 30) && position == (getCount() - 1)) {
            listItemLayout = new RemoteViews(context.getPackageName(), R.layout.small_tasks_widget_footer_layout);
            listItemLayout.setTextColor(R.id.loadMoreBtnTv, theme.getSurface().getHintColor());
            // The footer click carries mode 2 with no data.
            listItemLayout.setOnClickFillInIntent(R.id.loadMoreBtnTv, buildFillInIntent(2, null));
        } else {
            currentTask = tasks.get(position);
        
            listItemLayout = new RemoteViews(context.getPackageName(), R.layout.widget_small_task_item_layout);
    
            listItemLayout.setTextViewText(R.id.titleTv, currentTask.getTitle());
            // The formatted time is trimmed so any surrounding whitespace from formatTime does not
            // widen the compact row.
            listItemLayout.setTextViewText(R.id.timeTv, dateFormatter.formatTime(context, currentTask.getAlertTime()).trim());
            listItemLayout.setTextViewText(R.id.dateTv, dateFormatter.formatDateWithWeekday(settings.getDateFormat(), settings.isWeekdayVisible(), currentTask.getAlertTime()));
            // Mode 1 carries the clicked task.
            listItemLayout.setOnClickFillInIntent(R.id.itemLayoutRl, buildFillInIntent(1, currentTask));
    
            applyTheme(listItemLayout, theme);
        }
    
        return listItemLayout;
    }
    
    @Override
    public int getViewTypeCount() {
        // the regular item view, plus the "load more" footer view
        return 2;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public void onCreate() {
        loadTasks();
    }
    
    @Override
    public void onDataSetChanged() {
        // Requeries tasks and settings whenever the host reports a data change.
        loadTasks();
    }
    
    @Override
    public void onDestroy() {
        // Drops the task list and references once the host destroys the factory.
        releaseResources();
    }
    
    
}
