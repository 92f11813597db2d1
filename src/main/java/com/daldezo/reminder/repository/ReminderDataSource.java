/*
 * Contract for reading and changing stored reminder tasks, each call taking a Context;
 * ReminderRepository implements it against TaskDatabase, turning a ReminderQuery into either a
 * paged load or a time-range load.
 */
package com.daldezo.reminder.repository;

import android.content.Context;

import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;

import java.util.ArrayList;

public interface ReminderDataSource
{
    ReminderTask updateTask(final Context context, final ReminderTask task);
    
    TaskCounts getStatistics(final Context context);
    
    ArrayList<ReminderTask> query(final Context context, final ReminderQuery query);
    
    ArrayList<ReminderTask> updateTasks(final Context context, final ArrayList<ReminderTask> tasks);
    
    ArrayList<ReminderTask> search(final Context context, final ReminderQuery query);
    
    ArrayList<ReminderTask> deleteAll(final Context context, final ArrayList<ReminderTask> ids);
}
