/*
 * Drives a calendar grid of days and marks each day with its task count. reload shows day items
 * for the view's reminder date and shows today's date. It then asks TaskListModel, with type 1, to
 * query tasks from the week start to the range end; the model calls back into this presenter as
 * its TaskListView. showTasks groups the results by day and replaces the matching grid cells.
 * onStart and onSaveClicked reload when the view is valid, and every InvalidEvent reloads
 * unconditionally.
 */
package com.daldezo.reminder.ui.presenters;

import android.content.Context;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.events.InvalidEvent;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.activities.TasksActivity;
import com.daldezo.reminder.ui.contracts.ReminderEditContract;
import com.daldezo.reminder.ui.helpers.CalendarGridBuilder;
import com.daldezo.reminder.ui.model.TaskListModel;
import com.daldezo.reminder.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TasksPresenter extends ListPresenter<TaskListModel, ReminderEditContract.EditView> implements ReminderEditContract.EditPresenter, TaskListModel.TaskListView {
    
    public TasksPresenter(ReminderEditContract.EditView view) {
        // Type 1 selects the query path; setView must come before any load, because the model
        // calls the view unguarded.
        super(new TaskListModel(1), view);
        model.setView(this);
    }
    
    private ReminderQuery buildTaskQuery() {
        final Context context = view.getContext();
        final CalendarTime time = view.getReminder();
        
        final ReminderQuery.Builder builder = new ReminderQuery.Builder();
        
        // The range starts at the week start of the reminder's date and ends at
        // CalendarGridBuilder's range end, both in epoch millis; only start and end are set here.
        return builder.startTime(CalendarGridBuilder.getWeekStart(context, time).toEpochMillis(context))
                .endTime(CalendarGridBuilder.getRangeEnd(context, time).toEpochMillis(context))
                .build();
    }
    
    private void reloadIfNeeded() {
        // Goes through postRunnable, so several triggers before the looper runs collapse into one
        // reload.
        if(view.isValid()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }
    
    private void reload() {
        // The grid is rebuilt before tasks load; showTasks later replaces the cells that have
        // tasks.
        view.showItems(CalendarGridBuilder.createDayItems(view.getContext(), view.getReminder()));
        view.showDate(new CalendarTime(AndroidUtils.getLocale(view.getContext()), System.currentTimeMillis()).clearTime());
        // loadTasks ignores the call while an earlier load is still running.
        model.loadTasks(view.getContext(), buildTaskQuery());
    }
    
    @Override
    public void onItemChanged(CalendarDayAdapter item) {
        final Context context = view.getContext();
        final CalendarTime today = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        final CalendarTime date = ((CalendarDay) item.getItem()).getCalendar();
        final long time = date.toEpochMillis(context);
        
        // An empty day that is today or later opens a new task prefilled with that day's time;
        // past empty days do nothing. A day with tasks opens its list from time to the last
        // millisecond before the next day starts.
        if(((CalendarDay) item.getItem()).getCount() <= 0) {
            if(date.compareDate(today) >= 0) {
                view.launchActivity(TaskCreationActivity.createPrefilledTaskIntent(context, new ReminderTask().setAlertTime(time)));
            }
        } else {
            // the range covers the whole selected day
            view.launchActivity(TasksActivity.createIntent(view.getContext(), time, new CalendarTime(AndroidUtils.getLocale(context), time).nextDay(context).toEpochMillis(context) - 1));
        }
    }
    
    @Override
    public void showError(Throwable error) {
        // Failures only change the title; the grid keeps its uncounted cells.
        view.showTitle(view.getContext().getString(R.string.something_went_wront_message));
    }
    
    /**
     * The model's progress callbacks are left empty, so loads show no indicator on this screen.
     */
    @Override
    public void showProgress() {
    }
    
    @Override
    public void showTasks(ArrayList<ReminderTask> tasks) {
        final Locale locale = AndroidUtils.getLocale(view.getContext());
        final HashMap<String, CalendarDay> dayHashMap = new HashMap<>();
        
        // counts the tasks per day
        for(ReminderTask task : tasks) {
            final CalendarDay day = new CalendarDay();
            day.setCount(1);
            // The time is cleared so every task on the same day maps to one key; tasks at 9:00,
            // 14:00 and 18:00 on one day give a single entry with count 3.
            day.setCalendar(new CalendarTime(locale, task.getAlertTime()).clearTime());
            
            final String key = day.toKeyString();
            if(dayHashMap.get(key) != null) {
                CalendarDay hashLink = dayHashMap.get(key);
                hashLink.setCount(hashLink.getCount() + 1);
            } else {
                dayHashMap.put(key, day);
            }
        }
        
        for(CalendarDay day : dayHashMap.values()) {
            // Days outside the displayed grid have no cell and are skipped.
            final CalendarDayAdapter item = view.findItem(day.getCalendar());
            
            if(item != null) {
                // The new cell copies selected and enabled from the old one, so only the count
                // changes.
                day.setSelected(((CalendarDay) item.getItem()).isSelected());
                day.setEnabled(((CalendarDay) item.getItem()).isEnabled());
                view.showItem(new CalendarDayAdapter(day));
            }
        }
    }
    
    @Override
    public void hideProgress() {
    }
    
    @Override
    protected boolean usesEventBus() {
        // Makes BasePresenter register this presenter in onStart, which is how InvalidEvent
        // reaches it.
        return true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so bus registration and the model's start come before the
        // reload.
        reloadIfNeeded();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onSaveClicked() {
        reloadIfNeeded();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvalidEvent e) {
        // Reloads directly, without the validity check and posting that reloadIfNeeded uses.
        reload();
    }
    
    @Override
    public String toString() {
        // The month and year of the shown reminder are appended, so presenters showing different
        // months give different strings.
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("_");
        builder.append(view.getReminder().getMonth());
        builder.append("_");
        builder.append(view.getReminder().getYear());
        
        return builder.toString();
    }
    
}
