/*
 * Event-driven task list presenter that keeps a ReminderGroups cache of tasks seen in ItemEvents.
 * Sticky ItemEvents from other senders are merged into the cache and fanned out as one
 * ReminderListEvent per task in each group, while ReminderListEvents from others are applied to
 * the cache by ActionDispatcher. Across state saves the cache is parked in the AppController cache
 * under a key built from toString and the ReminderGroups class name. restoreState assigns the
 * field and onViewAttached reads it, so restoreState has to run first.
 */
package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.events.StatusEvent;
import com.daldezo.reminder.dispatch.ActionDispatcher;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.contracts.ReminderOptionsContract.OptionsPresenter;
import com.daldezo.reminder.ui.contracts.ReminderOptionsContract.OptionsView;
import com.daldezo.reminder.ui.model.AlarmModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListPresenter extends ListPresenter<AlarmModel, OptionsView> implements OptionsPresenter
{
	
	/**
	 * Assigned only in restoreState; null before that.
	 */
	private ReminderGroups tasks; // Cache
	
	
	public TaskListPresenter(final OptionsView view)
	{
		super(new AlarmModel(), view);
	}
	
	@Override
	public void onNameChanged(final String newName)
	{
		// Loading shows only for a non-empty name.
		if(newName.length() > 0)
		{
			view.showLoading();
		}
	}
	
	@Override
	public void onOptionSelected(final int position)
	{
		if(position == 1 && view.getSelectedOption() > 0 && view.isEnabled())
		{
			view.showDialog();
		}
	}
	
	@Override
	protected boolean usesEventBus()
	{
		return true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onViewAttached()
	{
		final AppController app = AppController.getInstance();
		
		// Drops any entry still parked under this presenter's key, then re-posts a non-empty cache
		// as a sticky ItemEvent from this presenter.
		app.getCache().removeOrDefault(TaskListPresenter.this + ReminderGroups.class.getName(), null);
		
		if(!tasks.isEmpty())
		{
			EventBus.getDefault().postSticky(ItemEvent.create(tasks, this));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDismissRequested()
	{
		view.dismissDialog();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onHideRequested()
	{
		view.hideLoading();
	}
	
	@Override
	public void saveState(final Bundle state)
	{
		super.saveState(state);
		
		// caching the entries
		final AppController app = AppController.getInstance();
		// The key depends on toString, which includes the view's option count and start and end
		// times, so these must read the same at restore for the entry to be found.
		app.getCache().put(TaskListPresenter.this + ReminderGroups.class.getName(), tasks);
	}
	
	@Override
	public void restoreState(final Bundle savedState)
	{
		super.restoreState(savedState);
		
		if(savedState != null)
		{
			final AppController app = AppController.getInstance();
			// Takes the parked groups out of the cache, falling back to an empty ReminderGroups
			// when none are found.
			tasks = app.getCache().removeOrDefault(TaskListPresenter.this + ReminderGroups.class.getName(), new ReminderGroups());
		}
		else
		{
			tasks = new ReminderGroups();
		}
	}
	
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		
		builder.append(super.toString())
				.append("_")
				.append(view.getOptionCount())
				.append("_")
				.append(view.getStartTime())
				.append("_")
				.append(view.getEndTime());
		
		return builder.toString();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusEvent event)
	{
		// Events sent by this presenter are ignored; status values other than 1, 2 and 3 fall
		// through unhandled.
		if(isOwnEvent(event))
		{
			return;
		}
		
		switch(event.status)
		{
			case 1:
			{
				view.setSelectedOption(event.extra);
				
				break;
			}
			case 2:
			{
				view.setEnabled(true);
				view.setExpanded(true);
				view.setLocked(true);
				
				break;
			}
			case 3:
			{
				view.hideSelectionBar(true);
				view.setChecked(true);
				view.setLocked(false);
				
				break;
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final ItemEvent event)
	{
		// Skips its own events and ones already marked; the event.post() call at the end is paired
		// with this isPosted check.
		if(isOwnEvent(event) || event.isPosted())
		{
			return;
		}
		
		// The whole payload is merged into the cache, then each task in each of the five groups
		// becomes one ReminderListEvent through the matching forAction factory.
		tasks.merge(event.data);
		
		if(event.data.hasPending())
		{
			for(final ReminderTask task : ((ReminderGroups)event.data).getPending().values())
			{
				EventBus.getDefault().post(ReminderListEvent.forAction1(task, this));
			}
		}
		
		if(event.data.hasCompleted())
		{
			for(final ReminderTask task : ((ReminderGroups)event.data).getCompleted().values())
			{
				EventBus.getDefault().post(ReminderListEvent.forAction2(task, this));
			}
		}
		
		if(event.data.hasArchived())
		{
			for(final ReminderTask task : ((ReminderGroups)event.data).getArchived().values())
			{
				EventBus.getDefault().post(ReminderListEvent.forAction3(task, this));
			}
		}
		
		if(event.data.hasDeleted())
		{
			for(final ReminderTask task : ((ReminderGroups)event.data).getDeleted().values())
			{
				EventBus.getDefault().post(ReminderListEvent.forAction4(task, this));
			}
		}
		
		if(event.data.hasShared())
		{
			for(final ReminderTask task : ((ReminderGroups)event.data).getShared().values())
			{
				EventBus.getDefault().post(ReminderListEvent.forAction5(task, this));
			}
		}
		
		event.post();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final ReminderListEvent event)
	{
		if(isOwnEvent(event))
		{
			return;
		}
		
		// Events from other senders are applied to the cached groups.
		ActionDispatcher.dispatch(event, this.tasks);
	}
	
}
