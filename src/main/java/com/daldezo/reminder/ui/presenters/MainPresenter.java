package com.daldezo.reminder.ui.presenters;

import android.content.Context;

import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.DefaultEvent;
import com.daldezo.reminder.events.EmptyEvent;
import com.daldezo.reminder.events.InvalidEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.events.ReminderEvent;
import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.events.StatusEvent;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.services.TaskSynchronizationService;
import com.daldezo.reminder.ui.activities.AboutActivity;
import com.daldezo.reminder.ui.activities.CalendarActivity;
import com.daldezo.reminder.ui.activities.FeedbackActivity;
import com.daldezo.reminder.ui.activities.SettingsActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.activities.TaskSearchActivity;
import com.daldezo.reminder.ui.activities.TasksActivity;
import com.daldezo.reminder.ui.contracts.ReminderSettingsContract;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.model.DefaultListModel;
import com.daldezo.reminder.util.AndroidUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the dashboard: the drawer's entries, the toolbar buttons, the action button, the
 * drawer's category counts and the events that other screens post while the dashboard lives.
 */
public class MainPresenter extends ListPresenter<DefaultListModel, ReminderSettingsContract.SettingsView> implements ReminderSettingsContract.SettingsPresenter {
	
	/**
	 * The category of the tab shown: -1 all tasks (tab 0), 0 favorites (tab 1).
	 */
	private int category;
	private boolean started;
	private boolean restartPending;
	
	
	public MainPresenter(final ReminderSettingsContract.SettingsView view) {
		super(new DefaultListModel(), view);
		this.category = -1;
	}
	
	private void loadCounts() {
		model.loadSummary(view.getContext(), new Consumer<TaskCounts>() {
			@Override
			public void accept(final TaskCounts counts) throws Exception {
				// The view is released after onDestroy, when a late result has nowhere to go.
				if(view != null) {
					view.showCategory(counts);
				}
			}
		});
	}
	
	@Override
	protected boolean usesEventBus() {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(restartPending) {
			restartPending = false;
			view.showTimePicker();
			return;
		}
		
		view.showLoading();
		loadCounts();
		
		// The rating check counts one launch per dashboard.
		if(!started) {
			started = true;
			view.refresh();
		}
	}
	
	/**
	 * The drawer's entries: priorities 2 to 7 are the task categories 1 (done) to 6 (someday).
	 */
	@Override
	public void onFilterChanged(final NavigationItemAdapter navigationItem) {
		final Context context = view.getContext();
		final int priority = ((ReminderOptions) navigationItem.getItem()).getPriority();
		
		switch(priority) {
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
				view.launchActivity(TasksActivity.createIntent(context, priority - 1));
				break;
			case 8 :
				view.launchActivity(SettingsActivity.createIntent(context));
				break;
			case 9 :
				view.launchActivity(AboutActivity.createIntent(context));
				break;
			case 10 :
				view.launchActivity(FeedbackActivity.createIntent(context));
				break;
			case 11 :
				AndroidUtils.openUri(context, "market://details?id=" + context.getPackageName());
				break;
			case 12 :
				AndroidUtils.openUri(context, "market://search?q=" + ((ReminderOptions) navigationItem.getItem()).getLabel());
				break;
		}
	}
	
	@Override
	public void onOptionChanged(final int position) {
		category = position - 1;
	}
	
	@Override
	public void onPositionChanged(final int position) {
		view.showDatePicker();
	}
	
	/**
	 * The sync button.
	 */
	@Override
	public void onCreate() {
		if(TaskActions.isFeatureEnabled()) {
			TaskSynchronizationService.startSync(view.getContext());
		}
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onDrawerHeaderClicked() {
		view.launchActivity(CalendarActivity.createIntent(view.getContext()));
	}
	
	@Override
	public void onSearchButtonClicked() {
		view.launchActivity(TaskSearchActivity.createIntent(view.getContext(), category));
	}
	
	@Override
	public void onActionButtonClicked() {
		view.launchActivity(TaskCreationActivity.createNewTaskIntent(view.getContext()));
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusEvent event) {
		if(!isOwnEvent(event)) {
			switch(event.status) {
				case 1: {
					view.setColor(event.extra);
					break;
				}
				
				case 2: {
					view.setEnabled(true);
					view.setExpanded(false);
					view.setChecked(true);
					view.enableSave();
					break;
				}
				
				case 3: {
					view.hideSelectionBar(true);
					view.setExpanded(true);
					view.setChecked(false);
					view.disableSave();
					break;
				}
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final CodeEvent event) {
		if(!isOwnEvent(event) && !event.isPosted()) {
			switch(event.code) {
				case 1: {
					EventBus.getDefault().post(new InvalidEvent());
					EventBus.getDefault().postSticky(CodeEvent.create(0, this));
					loadCounts();
					// Only the reload is marked handled: the sync's start and end also reach a category list above.
					event.post();
					break;
				}
				
				case 2: {
					view.clearFields();
					break;
				}
				
				case 3: {
					view.finishView();
					loadCounts();
					break;
				}
			}
		}
	}
	
	// Priority -1: a screen opened above the dashboard (calendar, day list, search) takes a change first and hands
	// its changes down when it is left.
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = -1)
	public void onEvent(final ItemEvent event) {
		// The changes made on another screen reach the dashboard's lists once.
		if(!isOwnEvent(event) && !event.isPosted()) {
			final ReminderGroups groups = event.data;
			
			if(groups.hasPending()) {
				for(ReminderTask task : groups.getPending().values()) {
					EventBus.getDefault().post(ReminderListEvent.forAction1(task, this));
				}
			}
			
			if(groups.hasCompleted()) {
				for(ReminderTask task : groups.getCompleted().values()) {
					EventBus.getDefault().post(ReminderListEvent.forAction2(task, this));
				}
			}
			
			if(groups.hasArchived()) {
				for(ReminderTask task : groups.getArchived().values()) {
					EventBus.getDefault().post(ReminderListEvent.forAction3(task, this));
				}
			}
			
			if(groups.hasDeleted()) {
				for(ReminderTask task : groups.getDeleted().values()) {
					EventBus.getDefault().post(ReminderListEvent.forAction4(task, this));
				}
			}
			
			if(groups.hasShared()) {
				for(ReminderTask task : groups.getShared().values()) {
					EventBus.getDefault().post(ReminderListEvent.forAction5(task, this));
				}
			}
			
			loadCounts();
			event.post();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final ReminderListEvent event) {
		// A change made on one of the dashboard's own lists.
		loadCounts();
	}
	
	/**
	 * A restore replaced the tasks.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final EmptyEvent event) {
		if(!event.isPosted()) {
			EventBus.getDefault().post(new InvalidEvent());
			loadCounts();
			event.post();
		}
	}
	
	/**
	 * The theme, the font size or the defaults changed (the settings screen posts this once they
	 * are saved): the dashboard starts again, once, when it comes back to the front.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final DefaultEvent event) {
		restartPending = true;
	}
	
	/**
	 * The settings changed: the sync button shows while sync is on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final ReminderEvent event) {
		if(TaskActions.isFeatureEnabled()) {
			view.hideLoading();
		} else {
			view.showError();
		}
	}
	
}
