/*
 * Drives a reminder list screen: it loads tasks through TaskListModel with a query built from the
 * view's category, keyword and sync window, and turns clicks, swipes and favorite toggles into
 * task changes. A selection mode, tested through view.isRefreshing(), collects tasks in
 * selectedTasks and uses each task's archived flag as its selected marker. Marking done, undoing
 * and deleting cancel or create alarms through AlarmManagingService, persist through the model,
 * then post ReminderListEvents for other subscribers. Events from others are applied to the
 * visible rows according to the current filter, and events this presenter posted itself are
 * skipped. The selection is kept in the app cache under a key built from toString(), and
 * restoreState must run before any method that touches selectedTasks.
 */
package com.daldezo.reminder.ui.presenters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.TaskItemDelegate;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.events.InvalidEvent;
import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.events.ReminderSavedEvent;
import com.daldezo.reminder.events.StatusEvent;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.contracts.ReminderAdapterContract;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.model.TaskListModel;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.ClipboardHelper;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.util.ShareHelper;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import java.io.Serializable;
import java.util.ArrayList;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListPresenter2 extends ListPresenter<TaskListModel, ReminderAdapterContract.ReminderAdapterView> implements ReminderAdapterContract.AdapterListener, TaskListModel.TaskListView {

    /**
     * Null until restoreState runs; it holds the tasks whose archived flag is set as the selection
     * marker, in the order they were picked.
     */
    private ArrayList<ReminderTask> selectedTasks;
    /**
     * Created in the constructor from the view's context and released and nulled in onDestroy.
     */
    private ClipboardHelper helper;


    public TaskListPresenter2(final ReminderAdapterContract.ReminderAdapterView view) {
        // The model is sized from the view's current item count, and setView(this) makes this
        // presenter the model's TaskListView, so load results and errors come back through
        // showTasks and showError.
        super(new TaskListModel(view.getItemCount()), view);
        model.setView(this);
        helper = ClipboardHelper.create(view.getContext());
    }

    private void updateTask(final ReminderTask task, final Consumer<ReminderTask> callback) {
        ((TaskListModel) model).loadTask(view.getContext(), task, callback);
    }

    private void setSelectionMode(final boolean refreshing) {
        // Acts when selection mode is off, or when the caller forces it with true; onItemLongClick
        // passes false and calls it only when the mode is off.
        if(!view.isRefreshing() || refreshing) {
            view.scrollToTop();
            view.setSelectionMode(true);

            EventBus.getDefault().post(StatusEvent.withStatus2(this));
        }
    }

    private void clearSelection(final boolean refreshing) {
        if(view.isRefreshing() || refreshing) {
            // The count is taken once before the loop, and each pass removes index 0, so every
            // selected task is cleared. For example, with 3 selected, c is 3 and three removals
            // empty the list while each task is unmarked and rebound.
            for(int i = 0, c = selectedTasks.size(); i < c; i++) {
                view.bindItem(new TaskItemDelegate(selectedTasks.remove(0).setArchived(false)));
            }

            view.showEmpty();
            view.setSelectionMode(false);

            EventBus.getDefault().post(StatusEvent.withStatus3(this));
        }
    }

    private void updateSelectionState(final ArrayList<BaseRecyclerAdapter> items) {
        // A full refresh is used when no items remain or all remaining items are of one kind,
        // according to TaskActions; otherwise the view just drops its selection.
        if (items.isEmpty() || TaskActions.isAllOfKind(items)) {
            view.notifyDataSetChanged();
        } else {
            view.clearSelection();
        }
    }

    private void markTasksAsDone(final ArrayList<ReminderTask> tasks) {
        final Context context = view.getContext();
        final ReminderSettings settings = getSettings();
        // getSelectedCount() serves as the current filter here: -1 for the all-tasks list, 0 for
        // favorites, 1 for done tasks, and any other value for a category.
        final int currentFilter = view.getSelectedCount();

        // Alarms for the whole batch are cancelled first; a task that is rescheduled below gets a
        // new alarm from rescheduleTask.
        AlarmManagingService.startServiceWithData(view.getContext(), "cancel_alarms", tasks);

        final ArrayList<ReminderTask> shared = new ArrayList<>();
        final ArrayList<ReminderTask> pending = new ArrayList<>();
        final ArrayList<ReminderTask> deleted = new ArrayList<>();

        for (final ReminderTask task : tasks) {
            NotificationHelper.cancelNotification(context, task.getTaskId());
            view.deselectReminder(task);

            // A repeating task is moved to its next occurrence instead of being finished, but only
            // when the done-button behavior is 1 and the task is not report-due at its next repeat
            // time; every other task is marked done.
            if (task.isRepeating() && settings.getDoneButtonBehavior() == 1 && !task.isReportDue(task.getNextRepeatTime(context))) {
                rescheduleTask(task);

                // A rescheduled task stays visible only in the all-tasks list or in its own
                // category.
                if(currentFilter == -1 || task.getCategory() == currentFilter) {
                    view.updateReminder(task);
                }

                pending.add(task);
            } else {
                task.setDone(true);
                task.setReported(true);
                // Clearing archived drops the selection marker before the task is saved.
                task.setArchived(false);
                task.setSynced(false);
                task.setEditTime(System.currentTimeMillis());

                // With delete-done enabled, the finished task goes to the shared list, which is
                // sorted and posted as action 5. Otherwise it goes to deleted, which is filtered
                // and posted as action 4, and it is redrawn only in the favorites list.
                if (settings.isDeleteDoneTasksEnabled()) {
                    shared.add(task);
                } else {
                    if(currentFilter == 0) {
                        view.updateReminder(task);
                    }

                    deleted.add(task);
                }
            }
        }

        // The three lists are processed together in model.execute, and the events, tracker, widget
        // update and selection reset run only in the completion consumer, after all three are
        // done.
        model.execute(new Function<String, Boolean>() {

            @Override
            public Boolean apply(final String arg) throws Exception {
                ((TaskListModel) model).sortTasks(context, shared);
                ((TaskListModel) model).filterTasks(context, pending);
                ((TaskListModel) model).filterTasks(context, deleted);

                return true;
            }

        }, new Consumer<Boolean>() {

            @Override
            public void accept(final Boolean arg) throws Exception {
                EventBus.getDefault().post(ReminderListEvent.forAction1(pending, TaskListPresenter2.this));
                EventBus.getDefault().post(ReminderListEvent.forAction4(deleted, TaskListPresenter2.this));
                EventBus.getDefault().post(ReminderListEvent.forAction5(shared, TaskListPresenter2.this));

                updateTaskTracker();
                ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
                // Passing false leaves the selection alone unless selection mode is still on.
                clearSelection(false);

                view.showTitle(context.getString(R.string.toast_message_marked_as_done) + ".");
            }

        });
    }

    private void reloadTasks() {
        // The reload runs only when model.isLoading() returns false.
        if(!model.isLoading()) {
            // The model is refreshed and the expanded rows collapsed before a new load is queued.
            model.refresh();
            view.collapseAll();
            loadTasks();
        }
    }

    private void deleteTasks(final ArrayList<ReminderTask> tasks) {
        final Context context = view.getContext();

        // Alarms are cancelled and notifications removed before the async preparation, so a
        // deleted task cannot fire while it is being processed.
        AlarmManagingService.startServiceWithData(context, "cancel_alarms", tasks);

        for (final ReminderTask task : tasks) {
            NotificationHelper.cancelNotification(context, task.getTaskId());
            view.deselectReminder(task);
        }

        ((TaskListModel) model).prepareTasksAsync(context, tasks, new Consumer<ArrayList<ReminderTask>>() {

            @Override
            public void accept(final ArrayList<ReminderTask> tasks) throws Exception {
                // The prepared list from the model, not the incoming one, is what other
                // subscribers receive as action 5.
                EventBus.getDefault().post(ReminderListEvent.forAction5(tasks, TaskListPresenter2.this));

                clearSelection(false);
                updateTaskTracker();

                ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
            }

        });
    }

    private void loadTasks() {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                // The query is built when the posted runnable runs, so it uses the view's filter
                // and sync window at that moment, not at the time of the call.
                model.loadTasks(view.getContext(), createTaskFilter());
            }

        });
    }

    private void toggleTaskSelection(final ReminderTask task) {
        // The archived flag marks selection: the first toggle adds the task and the second removes
        // it; once the last one is removed, selection mode ends.
        task.setArchived(!task.isArchived());
        view.bindItem(new TaskItemDelegate(task));

        if(task.isArchived()) {
            selectedTasks.add(task);
        } else {
            selectedTasks.remove(task);
        }

        if(selectedTasks.size() == 0) {
            clearSelection(false);
        } else {
            EventBus.getDefault().post(StatusEvent.create(selectedTasks.size(), this));
        }
    }

    private ReminderQuery createTaskFilter() {
        // The repository reads limit -1 as all undone tasks of the range, 0 as the favorited ones, and any other
        // limit as a capped list of the category: a category list takes no cap.
        return new ReminderQuery.Builder().limit(view.getSelectedCount() < 1 ? view.getSelectedCount() : Integer.MAX_VALUE).category(view.getSelectedCount()).keyword(view.getFilter()).startTime(view.getLastSync()).endTime(view.getNextSync()).build();
    }

    private ReminderSettings getSettings() {
        // The data manager itself is returned as the ReminderSettings.
        return AppController.getInstance().getDataManager();
    }

    private void markTaskAsUndone(final ReminderTask task) {
        final Context context = view.getContext();
        final int currentFilter = view.getSelectedCount();

        // Filter 0 selects the row, filter 1 deselects it, and any other filter redraws it.
        if(currentFilter == 0) {
            view.selectReminder(task);
        } else if(currentFilter == 1) {
            view.deselectReminder(task);
        } else {
            view.updateReminder(task);
        }

        task.setDone(false);
        task.setSynced(false);
        // The current alert time is passed back in so the category is computed again for an undone
        // task.
        task.setAlertTimeAndCategory(context, task.getAlertTime());
        task.setEditTime(System.currentTimeMillis());

        // A new alarm is created only for an unreported task whose alert time is still in the
        // future; a past alert is left without one.
        if (!task.isReported() && task.getAlertTime() > System.currentTimeMillis()) {
            AlarmManagingService.startServiceWithData(context, "create", (Serializable) task);
        }

        updateTask(task, new Consumer<ReminderTask>() {

            @Override
            public void accept(final ReminderTask task) throws Exception {
                EventBus.getDefault().post(ReminderListEvent.forAction4(task, TaskListPresenter2.this));

                updateTaskTracker();
                ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
                view.showTitle(context.getString(R.string.toast_message_marked_as_undone) + ".");
            }

        });
    }

    private void rescheduleTask(final ReminderTask task) {
        final Context context = view.getContext();

        task.setDone(false);
        task.setReported(false);
        task.setArchived(false);
        task.setSynced(false);
        // The alert time moves forward by the policy's delay: an alert at 1,000,000 ms with a
        // delay of 86,400,000 ms becomes 87,400,000 ms.
        task.setAlertTimeAndCategory(context, task.getAlertTime() + ReminderTask.getNextAlertDelay(context, task.getRepetitionPolicy()));
        task.setEditTime(System.currentTimeMillis());

        AlarmManagingService.startServiceWithData(context, "create", (Serializable) task);
    }

    private void persistTaskState(final ReminderTask task) {
        // Saves the task through the model's loadTask with a callback that does nothing; callers
        // have already updated the view.
        updateTask(task, new Consumer<ReminderTask>() {

            @Override
            public void accept(final ReminderTask task) throws Exception { }

        });
    }

    @Override
    public void restoreState(final Bundle state) {
        super.restoreState(state);

        if(state != null) {
            // removeOrDefault takes the list out of the cache, so it is restored once. The key
            // depends on toString(), so if the item count, selected count or sync bounds differ
            // from those at saving, the lookup misses and an empty selection is used.
            selectedTasks = AppController.getInstance().getCache().removeOrDefault(toString() + "selected_tasks", new ArrayList<ReminderTask>());
        } else {
            selectedTasks = new ArrayList<>();
        }
    }

    @Override
    public void onItemClick(final View v, final TaskItemDelegate item) {
        // In selection mode a tap toggles the task; otherwise it opens the postpone screen for it.
        if(view.isRefreshing()) {
            toggleTaskSelection((ReminderTask) item.getItem());
        } else {
            view.launchActivity(TaskCreationActivity.createPostponeTaskIntent(view.getContext(), (ReminderTask) item.getItem()));
        }
    }

    @Override
    public void onReminderClick(final ReminderTask task) {
        // A non-repeating task is deleted instead of marked done when delete-done is enabled; a
        // repeating task always goes through markTasksAsDone, which may reschedule it.
        if(getSettings().isDeleteDoneTasksEnabled() && !task.isRepeating()) {
            onRemindersChanged(AndroidUtils.singletonList(task));
        } else {
            markTasksAsDone(AndroidUtils.singletonList(task));
        }
    }

    @Override
    public void onQueryChanged(final String query) {
        // The running load is stopped first, because reloadTasks does nothing while
        // model.isLoading() is true.
        model.stop();
        reloadTasks();
    }

    @Override
    public void showError(final Throwable error) {
        view.showTitle(view.getContext().getString(R.string.something_went_wront_message));
    }

    @Override
    public void onRemindersChanged(final ArrayList<ReminderTask> tasks) {
        deleteTasks(tasks);
    }

    @Override
    public void onItemsMoved(final ArrayList<BaseRecyclerAdapter> items, final BaseRecyclerAdapter movedItem) {
        updateSelectionState(items);
    }

    @Override
    public boolean hasSelection() {
        // When selection mode is on, the call is used up by clearing the selection and returns
        // true. Otherwise the cached selection for this key is dropped and false is returned.
        if(view.isRefreshing()) {
            clearSelection(false);
            return true;
        } else {
            AppController.getInstance().getCache().removeOrDefault(toString() + "selected_tasks", null);
            return false;
        }
    }

    @Override
    public void showTasks(final ArrayList<ReminderTask> tasks) {
        // Each task the model delivers is passed to view.removeReminder.
        for (final ReminderTask task : tasks) {
            view.removeReminder(task);
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void saveState(final Bundle state) {
        super.saveState(state);
        // The key must match the one restoreState builds from toString(), so it only works when
        // the view's counts and sync bounds are unchanged.
        AppController.getInstance().getCache().put(toString() + "selected_tasks", selectedTasks);
    }

    @Override
    public void onReminderLongClick(final ReminderTask task) {
        markTaskAsUndone(task);
    }

    @Override
    public void onItemsRemoved(final ArrayList<BaseRecyclerAdapter> items) {
        updateSelectionState(items);
    }

    @Override
    public void onItemsReordered(final ArrayList<BaseRecyclerAdapter> items, final BaseRecyclerAdapter draggedItem) {
        updateSelectionState(items);
    }

    @Override
    public boolean onItemLongClick(final View v, final TaskItemDelegate item) {
        // Starts selection mode and selects the pressed task; it returns false without acting when
        // the mode is already on.
        if(!view.isRefreshing()) {
            setSelectionMode(false);
            toggleTaskSelection((ReminderTask) item.getItem());
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionCleared() {
        // The selected list itself is passed in; clearSelection empties it only after the batch
        // work completes.
        markTasksAsDone(selectedTasks);
    }

    @Override
    public void onItemSwipe(final View v, final TaskItemDelegate item) {
        if(!view.isRefreshing()) {
            view.showContextMenu(v, (ReminderTask) item.getItem());
        }
    }

    @Override
    public void onReminderSwiped(final ReminderTask task) {
        clearSelection(false);

        view.launchActivity(TaskCreationActivity.createEditTaskIntent(view.getContext(), task));
    }

    @Override
    public void onItemsSelected(final ArrayList<BaseRecyclerAdapter> items) {
        updateSelectionState(items);
    }

    @Override
    public void onItemTouch(final View v, final TaskItemDelegate item) {
        if(!view.isRefreshing()) {
            final ReminderTask task = (ReminderTask) item.getItem();
            // The favorite flag is flipped and the task marked unsynced with a new edit time
            // before it is posted and saved.
            task.setFavorited(!task.isFavorited());
            task.setSynced(false);
            task.setEditTime(System.currentTimeMillis());

            // In the favorites list (filter 0), a task that has just lost its favorite is
            // deselected instead of redrawn.
            if(view.getSelectedCount() == 0 && !task.isFavorited()) {
                view.deselectReminder(task);
            } else {
                view.bindItem(item);
            }

            EventBus.getDefault().post(ReminderListEvent.forAction3(task, this));

            persistTaskState(task);
        }
    }

    @Override
    public void onReminderDeleted(final ReminderTask task) {
        // Copies the task title to the clipboard through the helper created in the constructor.
        helper.setText(task.getTitle());
        view.showTitle(view.getContext().getString(R.string.copied_to_clipboard_message));
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * Called after every done, undone and delete change so the counts shown in the tracking
     * notification stay current.
     */
    protected void updateTaskTracker() {
        if (getSettings().isTrackingNotificationEnabled()) {
            ((TaskListModel)model).loadSummary(view.getContext(), new Consumer<TaskCounts>() {

                @Override
                public void accept(final TaskCounts taskCounts) throws Exception {
                    // Every tracking notification uses the same fixed id. The summary is built
                    // only when isTrackingNotificationEnabled() is true.
                    NotificationHelper.showNotification(view.getContext(), 1000000000, NotificationHelper.buildTrackingNotification(view.getContext(), taskCounts));
                }

            });
        }
    }

    @Override
    public void onReminderCompleted(final ReminderTask task) {
        ShareHelper.share(view.getContext(), task.getTitle(), view.getContext().getString(R.string.sharing_dialog_title));
    }

    @Override
    public void onStart() {
        super.onStart();

        // A reload is attempted for an empty or still loading view, but reloadTasks skips it while
        // the model reports a load in progress.
        if(view.isEmpty() || view.isLoading()) {
            reloadTasks();
        }
    }

    @Override
    public void onReminderArchived(final ReminderTask task) {
        view.showReminder(task);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        view.refresh();
    }

    @Override
    public void onLoadMore() {
        if(!selectedTasks.isEmpty()) {
            // The first task is read before onReminderSwiped clears the selection, so the edit
            // screen still gets that task.
            onReminderSwiped(selectedTasks.get(0));
        }
    }

    @Override
    public void onRefresh() {
        view.setReminders(selectedTasks);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is created once with the presenter, so it is released with it.
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ReminderSavedEvent event) {
        view.showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ReminderListEvent event) {
        // Events this presenter posted are skipped, since the view was already changed before they
        // were sent.
        if(!isOwnEvent(event)) {
            final int currentFilter = view.getSelectedCount();

            switch (event.action) {
                case 1: {
                    for (final ReminderTask task : (ArrayList<ReminderTask>) event.data) {
                        // Action 1 keeps a task when it fits the current list. With filter 0, a
                        // favorited task in category 3 is redrawn; with filter -1, a done task in
                        // category 2 is deselected, because neither the first test nor the
                        // category test holds.
                        if ((currentFilter == -1 && !task.isDone()) ||
                                (task.getCategory() == currentFilter ||
                                        (currentFilter == 0 && task.isFavorited()) ||
                                        (currentFilter == 1 && task.isDone()))) {
                            view.updateReminder(task);
                        } else {
                            view.deselectReminder(task);
                        }
                    }

                    break;
                }

                case 2: {
                    view.removeReminders((ArrayList<ReminderTask>) event.data);
                    break;
                }

                case 3: {
                    for (final ReminderTask task : (ArrayList<ReminderTask>) event.data) {
                        // Action 3 is decided by favorite state only in the favorites list; in
                        // every other list the task is selected.
                        if (currentFilter == 0) {
                            if (task.isFavorited()) {
                                view.updateReminder(task);
                            } else {
                                view.deselectReminder(task);
                            }
                        } else {
                            view.selectReminder(task);
                        }
                    }

                    break;
                }

                case 4: {
                    for (final ReminderTask task : (ArrayList<ReminderTask>) event.data) {
                        // Action 4 is checked in this order: the done list keeps done tasks, the
                        // favorites list keeps the row's current selection state, any other list
                        // drops done tasks and redraws undone ones that are in the all-tasks list
                        // or in their own category. An undone task from another category is left
                        // untouched.
                        if (currentFilter == 1) {
                            if (task.isDone()) {
                                view.updateReminder(task);
                            } else {
                                view.deselectReminder(task);
                            }
                        } else if (currentFilter == 0) {
                            if (view.isReminderSelected(task)) {
                                view.selectReminder(task);
                            } else {
                                view.updateReminder(task);
                            }
                        } else if (task.isDone()) {
                            view.deselectReminder(task);
                        } else if (currentFilter == -1 || task.getCategory() == currentFilter) {
                            view.updateReminder(task);
                        }
                    }

                    break;
                }

                // Any action other than 1 to 5 is ignored.
                case 5: {
                    view.appendReminders((ArrayList<ReminderTask>) event.data);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final InvalidEvent event) {
        reloadTasks();
    }

    @Override
    public String toString() {
        // The string also prefixes the cache key for the selection, so it changes whenever the
        // item count, selected count or sync bounds change.
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString())
               .append("_")
               .append(view.getItemCount())
               .append("_")
               .append(view.getSelectedCount())
               .append("_")
               .append(view.getLastSync())
               .append("_")
               .append(view.getNextSync());

        return builder.toString();
    }

}
