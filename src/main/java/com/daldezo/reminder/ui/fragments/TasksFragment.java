/*
 * Shows reminder tasks in a staggered grid and serves as the view for a presenter made in
 * createPresenter, which it reaches through the AdapterListener field. The list is set by a task
 * type, a category, a since/until time range and a search query, which go in through the factory
 * methods and setters and come back out through the getters the presenter calls. Presenter calls
 * to the view add, remove or rebind adapter items, show or hide the empty view, and turn the
 * adapter's selection mode on or off. Clicks, popup choices, confirmation dialogs and adapter
 * collection changes go back to the presenter. saveState writes the fields to the Bundle and puts
 * the item list in the app cache under the presenter's string plus "items"; restoreState takes it
 * back out, so the same list backs the adapter across recreation.
 */
package com.daldezo.reminder.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.listener.CollectionChangeListener;
import com.daldezo.reminder.adapter.recycler.TaskListAdapter;
import com.daldezo.reminder.adapter.style.TaskStyle;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.TaskItemDelegate;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.listeners.OnItemLongClickListener;
import com.daldezo.reminder.listeners.RecyclerScrollListener;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.ui.contracts.ReminderAdapterContract;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.TaskListPresenter2;
import com.daldezo.reminder.ui.widget.EmptyView;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.SectionSpacingDecoration;
import com.daldezo.widget.ColorItemPopup;
import com.daldezo.widget.listener.PopupItemClickListener;
import com.daldezo.widget.model.PopupMenuItem;

import java.util.ArrayList;

/**
 * Each ReminderAdapterView callback below is wired to the adapter, the empty view or a field by
 * its body; the names alone don't tell which.
 */
public class TasksFragment extends BaseFragment implements ReminderAdapterContract.ReminderAdapterView {
    /**
     * Assigned only in createPresenter; the listeners, restoreState, saveState and the request
     * methods dereference it with no null check.
     */
    private ReminderAdapterContract.AdapterListener presenter;
    
    /**
     * The defaults here are the same ones restoreState falls back to; getItemCount,
     * getSelectedCount, getLastSync and getNextSync return these four fields.
     */
    private int taskType = -1;
    private int category = -1;
    private long sinceTime = 0;
    private long untilTime = Long.MAX_VALUE;
    
    private String searchQuery = "";
    
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    
    private EmptyView emptyView;
    
    private TaskListAdapter adapter;
    
    /**
     * Backs the adapter made in initRecyclerView, so it must be assigned (restoreState does so in
     * both branches) before the views are set up.
     */
    private ArrayList<BaseRecyclerAdapter> items;
    
    /**
     * The last popup that showContextMenu opened, kept so that refresh can dismiss it.
     */
    private ColorItemPopup popupMenu;
    
    /**
     * Only records a flag: it is reported by isRefreshing and saved, while the adapter's own
     * selection mode is switched by showEmpty and scrollToTop.
     */
    private boolean selectionModeEnabled = false;
    /**
     * Read only once, when initRecyclerView builds the adapter, so changing it after that leaves
     * the adapter's sorting as it was.
     */
    private boolean shouldCreateSections = false;
    
    /**
     * Optional outside listener; recyclerScrollListener checks it on every event, so it can be set
     * or replaced at any time.
     */
    private RecyclerScrollListener scrollListener;
    
    private void initEmptyView() {
        final Theme theme = getAppComponent().getTheme();
        
        emptyView = (EmptyView) findView(R.id.emptyView);
        
        // The icon depends on taskType and category: a type of 2, which newInstance(since, until)
        // sets, gives the magnifier; any other type gives an icon picked by category. The image is
        // tinted with the theme's navigation background color.
        emptyView.setImage(AndroidUtils.getTintedDrawable(getContext(), getItemCount() == 2 ? R.mipmap.ic_magnify_96dp : TaskActions.getIconRes(getSelectedCount()), theme.getBackground().getNavigation()));
        emptyView.setText(TaskActions.getEmptyMessage(getContext(), getSelectedCount()));
        
        ThemeBinder.ViewBinder.applyEmptyViewColor(emptyView, theme);
    }
    
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalFadingEdgeEnabled(false);

        AndroidUtils.setItemAnimationsInstant(recyclerView);
        
        // The span count comes from a resource, so it can change with configuration; the spacing
        // decoration is given that same count.
        layoutManager = new StaggeredGridLayoutManager(resources.getInteger(R.integer.tasks_activity_row_count), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionSpacingDecoration(layoutManager.getSpanCount(), resources.getDimensionPixelSize(R.dimen.card_margin)));
        // Removed again in releasePresenter.
        recyclerView.addOnScrollListener(recyclerScrollListener);

        // The adapter is built over the same items list that saveState caches, so items restored
        // from the cache appear without a reload.
        adapter = new TaskListAdapter(getContext(), items);
        adapter.setSortEnabled(shouldCreateSections);
        adapter.setCollectionChangeListener(sectionChangeListener);
        adapter.setItemClickListener(itemClickListener);
        // The listener bodies, not the field names, decide what the presenter gets: the long-click
        // hook ends in onItemLongClick, the options hook in onItemSwipe and the favorite hook in
        // onItemTouch.
        adapter.setItemLongClickListener(itemLongClickListener);
        adapter.setOptionsClickListener(checkClickListener);
        adapter.setFavoriteClickListener(menuClickListener);
        recyclerView.setAdapter(adapter);
    }
    
    private void updateEmptyView() {
        // Runs after initRecyclerView, so the adapter exists; when restored items are already
        // there, clearSelection hides the empty view.
        if(getTasksCount() > 0) {
            this.clearSelection();
        }
    }
    
    public static TasksFragment newInstance(final int type, final int category, final long sinceTime, final long untilTime) {
        final TasksFragment fragment = new TasksFragment();
        
        fragment.setTaskType(type);
        fragment.setCategory(category);
        fragment.setSinceTime(sinceTime);
        fragment.setUntilTime(untilTime);
        
        return fragment;
    }
    
    public static TasksFragment newInstance(final long sinceTime, final long untilTime) {
        // Type 2 with no category (-1) over the given time range; this type makes the empty view
        // show the magnifier.
        return newInstance(2, -1, sinceTime, untilTime);
    }
    
    public static TasksFragment newInstanceForType(final int type) {
        // Type 1, with the given value stored as the category and the time range open from 0 to
        // Long.MAX_VALUE.
        return newInstance(1, type, 0, Long.MAX_VALUE);
    }
    
    @Override
    protected void releasePresenter() {
        super.releasePresenter();

        if(recyclerView != null) {
            // Unregisters the listener added in initRecyclerView; the null check covers a release
            // before the views were set up.
            recyclerView.removeOnScrollListener(recyclerScrollListener);
        }
    }
    
    @Override
    public void refresh() {
        if(popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Only makes the empty view visible; the adapter is not notified here, and showProgress
        // does that instead.
        emptyView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void clearSelection() {
        emptyView.setVisibility(View.GONE);
    }
    
    @Override
    public void showProgress() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void showEmpty() {
        if(adapter != null) {
            adapter.setSelectionMode(true);
        }
    }
    
    @Override
    public void scrollToTop() {
        if(adapter != null) {
            adapter.setSelectionMode(false);
        }
    }
    
    @Override
    public void collapseAll() {
        if(adapter != null) {
            // Empties the adapter; the empty view is left as it is until notifyDataSetChanged
            // shows it.
            adapter.clearAll();
        }
    }
    
    @Override
    public void launchActivity(final Intent intent) {
        startActivity(intent);
    }

    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showTitle(final String title) {
        showToast(title);
    }

    
    @Override
    protected int getLayoutResId() {
        return R.layout.tasks_fragment_layout;
    }

    @Override
    protected Lifecycle createPresenter() {
        final TaskListPresenter2 taskListPresenter = new TaskListPresenter2(this);
        // TaskListPresenter2 must implement AdapterListener, or this cast throws
        // ClassCastException.
        this.presenter = (ReminderAdapterContract.AdapterListener) taskListPresenter;

        return taskListPresenter;
    }
    
    @Override
    public boolean isSelectable() {
        if(!this.presenter.hasSelection()) {
            // With no selection, the cached item list for this presenter's key is dropped so a
            // later restoreState won't pick it up.
            AppController.getInstance().getCache().removeOrDefault(this.presenter.toString() + "items", null);
            
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public void onPrepare() {
        if(this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void appendReminders(ArrayList<ReminderTask> reminders) {
        // Each reminder goes through deselectReminder, which deletes its wrapped item from the
        // adapter.
        for(ReminderTask current : reminders) {
            this.deselectReminder(current);
        }
    }

    public void moveTaskInAdapter(final ReminderTask reminder) {
        if(this.adapter != null) {
            // Inserts at the position findTaskPosition reports for this reminder; when the adapter
            // is null the call is skipped.
            this.adapter.addItemAt(this.getTaskPosition(reminder), TaskActions.wrapTask(reminder));
        }
    }
    
    @Override
    public int getItemCount() {
        return this.taskType;
    }

    @Override
    public int getSelectedCount() {
        return this.category;
    }

    @Override
    public long getLastSync() {
        return this.sinceTime;
    }

    @Override
    public long getNextSync() {
        return this.untilTime;
    }

    @Override
    public String getFilter() {
        return this.searchQuery;
    }

    @Override
    public boolean isEmpty() {
        return (this.getTasksCount() == 0);
    }

    @Override
    public boolean isRefreshing() {
        return this.selectionModeEnabled;
    }

    @Override
    public boolean isLoading() {
        // Derived from the items list directly rather than from the adapter.
        return TaskActions.isAllOfKind(this.items);
    }

    @Override
    public void selectReminder(ReminderTask reminder) {
        if(this.adapter != null) {
            this.adapter.removeItem(TaskActions.wrapTask(reminder));
        }
    }

    @Override
    public void deselectReminder(ReminderTask reminder) {
        if(this.adapter != null) {
            this.adapter.deleteItem(TaskActions.wrapTask(reminder));
        }
    }

    @Override
    public boolean isReminderSelected(ReminderTask reminder) {
        // False before the adapter exists; otherwise it checks whether the adapter holds the
        // wrapped reminder.
        return ((this.adapter != null) && (this.adapter.containsItem(TaskActions.wrapTask(reminder))));
    }

    @Override
    public void updateReminder(ReminderTask reminder) {
        // The old item is deleted first, so the position looked up in moveTaskInAdapter is found
        // without it and the reminder is inserted again there.
        this.deselectReminder(reminder);
        this.moveTaskInAdapter(reminder);
    }

    @Override
    public void removeReminders(ArrayList<ReminderTask> reminders) {
        for(ReminderTask current : reminders) {
            // Each reminder goes through selectReminder, which calls the adapter's removeItem.
            this.selectReminder(current);
        }
    }

    @Override
    public void removeReminder(ReminderTask reminder) {
        if(this.adapter != null) {
            // Adds the wrapped reminder to the adapter through addItem.
            this.adapter.addItem(TaskActions.wrapTask(reminder));
        }
    }
    
    @Override
    protected void setupViews() {
        // The empty view is set up before the adapter, and updateEmptyView needs both, so it runs
        // last.
        initEmptyView();
        initRecyclerView();

        updateEmptyView();
    }
    
    public void setUntilTime(final long untilTime) {
        this.untilTime = untilTime;
    }
    
    public void setCategory(final int category) {
        this.category = category;
    }
    
    public void setTaskType(final int type) {
        this.taskType = type;
    }
    
    
    public void requestMoreTasks() {
        this.presenter.onLoadMore();
    }
    
    public void setSinceTime(final long sinceTime) {
        this.sinceTime = sinceTime;
    }
    
    public void setScrollListener(final RecyclerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    
    public void refreshTasks() {
        // Named for refreshing, but it calls the presenter's onSelectionCleared.
        this.presenter.onSelectionCleared();
    }
    
    public void loadNextPage() {
        // Calls onRefresh on the presenter, whereas requestMoreTasks calls onLoadMore.
        this.presenter.onRefresh();
    }
    
    public void setShouldCreateSections(final boolean shouldCreateSections) {
        this.shouldCreateSections = shouldCreateSections;
    }
    
    
    @Override
    public void setReminders(final ArrayList<ReminderTask> items) {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button passes the whole list to onRemindersChanged; any other
                // button just closes the dialog.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.onRemindersChanged(items);
                }
                
                dialog.dismiss();
            }
        };

        showDialog(getString(R.string.tasks_deletion_confirmation_dialog_message),
                getString(R.string.dialog_positive_button_title),
                getString(R.string.dialog_negative_button_title),
                clickListener);
    }
    
    @Override
    public void showReminder(final ReminderTask item) {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // Same confirmation as setReminders, but the single reminder is wrapped in a
                    // one-item list.
                    presenter.onRemindersChanged(AndroidUtils.singletonList(item));
                }
                
                dialog.dismiss();
            }
        };

        showDialog(getString(R.string.task_deletion_confirmation_dialog_message),
                getString(R.string.dialog_positive_button_title),
                getString(R.string.dialog_negative_button_title),
                clickListener);
    }

    @Override
    public void bindItem(final TaskItemDelegate delegate) {
        // The delegate is updated in the adapter before the visible row is looked up, and the
        // false argument is passed straight to the adapter.
        adapter.removeItem(delegate, false);
        
        // findViewHolderForAdapterPosition returns null when the row is not laid out, for example
        // when it is off screen; the cast assumes any holder found is a TaskItemViewHolder.
        final TaskItemDelegate.TaskItemViewHolder vh = (TaskItemDelegate.TaskItemViewHolder) recyclerView.findViewHolderForAdapterPosition(adapter.indexOfItem(delegate));
        
        if(vh != null) {
            // Only visible rows are rebound at once, with the adapter's style cast to TaskStyle.
            delegate.bindTask(vh, (TaskStyle) adapter.getItemStyle());
        }
    }

    public void setSearchQuery(String query, boolean shouldCancelAutoReset) {
        final String currentQuery = searchQuery;
        // The new query is stored before any check, so a blank query is still kept and saved even
        // though the presenter is not told about it.
        this.searchQuery = query;
        
        if(!TextUtils.isEmpty(query.trim())) {
            // Example: with "milk" stored, passing "milk" with false makes no call, while passing
            // true does. Before the view is created nothing is sent, but the query is still stored
            // for getFilter.
            if((!query.equals(currentQuery) || shouldCancelAutoReset) && isViewCreated()) {
                presenter.onQueryChanged(query);
            }
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putInt("tasks_type", this.taskType);
        outState.putInt("tasks_category", this.category);
        outState.putLong("tasks_since_time", this.sinceTime);
        outState.putLong("tasks_until_time", this.untilTime);
        outState.putString("search_query", this.searchQuery);
        outState.putBoolean("is_selection_mode_enabled", this.selectionModeEnabled);
        outState.putBoolean("should_create_sections", this.shouldCreateSections);

        // The item list goes into the process-wide cache, not the Bundle, under a key made from
        // presenter.toString(); restoreState and isSelectable use the same key.
        AppController.getInstance().getCache().put(presenter.toString() + "items", items);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.taskType = savedInstanceState.getInt("tasks_type", -1);
            this.category = savedInstanceState.getInt("tasks_category", -1);
            this.sinceTime = savedInstanceState.getLong("tasks_since_time", 0);
            this.untilTime = savedInstanceState.getLong("tasks_until_time", Long.MAX_VALUE);
            this.searchQuery = savedInstanceState.getString("search_query", "");
            this.selectionModeEnabled = savedInstanceState.getBoolean("is_selection_mode_enabled", false);
            this.shouldCreateSections = savedInstanceState.getBoolean("should_create_sections", false);

            // removeOrDefault takes the list out of the cache, so it is restored only once; when
            // nothing is cached, a new empty list is used.
            this.items = AppController.getInstance().getCache().removeOrDefault(presenter.toString() + "items", new ArrayList<BaseRecyclerAdapter>());
        } else {
            this.items = new ArrayList<>();
            // With no saved state, selection mode starts off and the list starts empty, whatever
            // was set before.
            this.selectionModeEnabled = false;
        }

        // Runs after the fields and items are set, so the base class sees the restored values.
        super.restoreState(savedInstanceState);
    }

    @Override
    public void setSelectionMode(boolean shouldEnable) {
        this.selectionModeEnabled = shouldEnable;
    }
    
    public int getTasksCount() {
        // Zero while the adapter is missing, so isEmpty reports true before the views are set up.
        return this.adapter != null ? this.adapter.getItemCount() : 0;
    }
    
    /**
     * Returns a specific position of the task
     */
    public int getTaskPosition(final ReminderTask reminder) {
        // Falls back to 0 when there is no adapter.
        return (this.adapter != null) ? this.adapter.findTaskPosition(reminder) : 0;
    }

    @Override
    public void showContextMenu(final View anchor, ReminderTask reminder) {
        // dismiss any popup that is still showing
        refresh();
        
        PopupItemClickListener menuListener = new PopupItemClickListener<PopupMenuItem>() {
            @Override
            public void onItemClick(View view, PopupMenuItem item, int position) {
                // Tags are compared with equals against autoboxed Integers, so only Integer tags 1
                // to 6 match; any other tag does nothing.
                if(item.getTag().equals(1)) {
                    presenter.onReminderClick(reminder);
                } else if(item.getTag().equals(2)) {
                    presenter.onReminderLongClick(reminder);
                } else if(item.getTag().equals(3)) {
                    presenter.onReminderSwiped(reminder);
                } else if(item.getTag().equals(4)) {
                    presenter.onReminderDeleted(reminder);
                } else if(item.getTag().equals(5)) {
                    presenter.onReminderCompleted(reminder);
                } else if(item.getTag().equals(6)) {
                    presenter.onReminderArchived(reminder);
                }
            }
        };
        
        // Kept so that the next showContextMenu or refresh can dismiss this popup.
        popupMenu = (ColorItemPopup) TaskActions.showTaskPopupMenu(getContext(), anchor, reminder, menuListener);
    }
    
    
    
    private OnItemClickListener<TaskItemDelegate> itemClickListener = new OnItemClickListener<TaskItemDelegate>() {
        @Override
        public void onItemClick(View view, TaskItemDelegate item, int position) {
            // The adapter position is ignored; the presenter gets only the view and the delegate.
            presenter.onItemClick(view, item);
        }
    };

    private OnItemLongClickListener<TaskItemDelegate> itemLongClickListener = new OnItemLongClickListener<TaskItemDelegate>() {
        @Override
        public boolean onItemLongClick(View view, TaskItemDelegate item, int position) {
            // The presenter's result is returned as is, so it decides whether the long click is
            // consumed.
            return presenter.onItemLongClick(view, item);
        }
    };

    private OnItemClickListener<TaskItemDelegate> checkClickListener = new OnItemClickListener<TaskItemDelegate>() {
        @Override
        public void onItemClick(View view, TaskItemDelegate item, int position) {
            presenter.onItemSwipe(view, item);
        }
    };

    private OnItemClickListener<TaskItemDelegate> menuClickListener = new OnItemClickListener<TaskItemDelegate>() {
        @Override
        public void onItemClick(View view, TaskItemDelegate item, int position) {
            presenter.onItemTouch(view, item);
        }
    };
    
    /**
     * Forwards both callbacks to scrollListener only when one is set.
     */
    private RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };
    
    private CollectionChangeListener<ArrayList<BaseRecyclerAdapter>, BaseRecyclerAdapter> sectionChangeListener =
            new CollectionChangeListener<ArrayList<BaseRecyclerAdapter>, BaseRecyclerAdapter>() {
        @Override
        public void onItemReplaced(ArrayList<BaseRecyclerAdapter> collection, BaseRecyclerAdapter itemToRemove, BaseRecyclerAdapter newItem) {
        }

        @Override
        public void onItemRemoved(ArrayList<BaseRecyclerAdapter> collection, BaseRecyclerAdapter item) {
            // A single removal is reported to the presenter as onItemsReordered, with the whole
            // collection.
            presenter.onItemsReordered(collection, item);
        }

        @Override
        public void onItemInserted(ArrayList<BaseRecyclerAdapter> collection, BaseRecyclerAdapter item) {
            // A single insertion is reported to the presenter as onItemsMoved.
            presenter.onItemsMoved(collection, item);
        }

        @Override
        public void onItemsRemoved(ArrayList<BaseRecyclerAdapter> items) {
            // A bulk removal is passed to onItemsSelected.
            presenter.onItemsSelected(items);
        }

        @Override
        public void onItemsAdded(ArrayList<BaseRecyclerAdapter> collection) {
            // A bulk addition is passed to the presenter's onItemsRemoved.
            presenter.onItemsRemoved(collection);
        }
    };
}
