/*
 * Stateless ReminderDataSource that forwards each call to the TaskDatabase instance for the given
 * Context, fetched again on every call. query and search pick between a paged load and a
 * time-range load from the ReminderQuery limit, and the two delete paths from the interface and
 * deleteTask record pending deletions before deleting. It also offers a count, a single insert and
 * a bulk delete that skips the pending-deletion step.
 */
package com.daldezo.reminder.repository;

import android.content.Context;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;

import java.util.ArrayList;

public class ReminderRepository implements ReminderDataSource {

    /**
     * No state is held, so each instance from create behaves the same.
     */
    private ReminderRepository() {
    }

    public static ReminderRepository create() {
        return new ReminderRepository();
    }

    public int getCount(final Context context, final int category) {
        return TaskDatabase.getInstance(context).countTasks(category);
    }

    @Override
    public ReminderTask updateTask(final Context context, final ReminderTask task) {
        return TaskDatabase.getInstance(context).updateTask(task);
    }

    @Override
    public TaskCounts getStatistics(final Context context) {
        return TaskDatabase.getInstance(context).loadStatistics();
    }

    @Override
    public ArrayList<ReminderTask> query(final Context context, final ReminderQuery query) {
        // The paged path ignores the time range and the range path ignores the category, so a
        // query filters by one or the other.
        final int limit = query.getLimit();
        final boolean returnEmpty = (limit == 0);
        // Limit -1, the Builder default, and limit 0 both skip the paged load; -1 passes true,
        // false as the last two flags and 0 passes false, true.
        final boolean isLimited = ((limit != -1) && !returnEmpty);

        if (isLimited) {
            // Example: limit 20 with the default offset -1 loads the query category from offset 0,
            // 20 rows.
            return TaskDatabase.getInstance(context).loadTasks(query.getCategory(), Math.max(query.getOffset(), 0), limit);
        }

        return TaskDatabase.getInstance(context).loadTasksInRange(query.getStartTime(),
                                                                  query.getEndTime(),
                                                                  query.getOffset(),
                                                                  limit,
                                                                  !returnEmpty, returnEmpty);
    }

    @Override
    public ArrayList<ReminderTask> updateTasks(final Context context, final ArrayList<ReminderTask> tasks) {
        return TaskDatabase.getInstance(context).updateTasks(tasks);
    }

    @Override
    public ArrayList<ReminderTask> search(final Context context, final ReminderQuery query) {
        // Returns at once without touching the database when the keyword is null or empty.
        if (!query.hasKeyword()) {
            return new ArrayList<>();
        }

        // Unlike query, limit 0 is not special here: any limit other than -1 takes the paged
        // search.
        final boolean isLimited = (query.getLimit() != -1);

        if (isLimited) {
            return TaskDatabase.getInstance(context).searchTasks(query.getKeyword(),
                                                                 query.getCategory(),
                                                                 Math.max(query.getOffset(), 0),
                                                                 query.getLimit());
        }

        // Reached only with limit -1; the time bounds go as a two-element array and the offset is
        // passed unclamped.
        return TaskDatabase.getInstance(context).searchTasks(query.getKeyword(),
                                                             new long[] {query.getStartTime(), query.getEndTime()},
                                                             query.getOffset(), query.getLimit());
    }

    @Override
    public ArrayList<ReminderTask> deleteAll(final Context context, final ArrayList<ReminderTask> tasks) {
        // The tasks are recorded as pending deletions before they are deleted; the returned list
        // is whatever deleteTasks gives back.
        TaskDatabase.getInstance(context).insertPendingDeletions(tasks);
        return TaskDatabase.getInstance(context).deleteTasks(tasks);
    }

    public ReminderTask insertTask(final Context context, final ReminderTask task) {
        return TaskDatabase.getInstance(context).insertTask(task);
    }

    public ReminderTask deleteTask(final Context context, final ReminderTask task) {
        // Same order as deleteAll: record the pending deletion, then delete.
        TaskDatabase.getInstance(context).insertPendingDeletion(task);
        return TaskDatabase.getInstance(context).deleteTask(task);
    }

    public ArrayList<ReminderTask> deleteAllByGoogleId(final Context context, final ArrayList<ReminderTask> tasks) {
        // Unlike deleteAll and deleteTask, records no pending deletions before deleting.
        return TaskDatabase.getInstance(context).deleteTasksByGoogleId(tasks);
    }
}
