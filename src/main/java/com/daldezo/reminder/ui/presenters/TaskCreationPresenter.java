/*
 * Drives a reminder create/edit screen by turning view callbacks (tabs, pages, pickers, dialogs,
 * activity results) into changes on the ReminderTask held by the view and into view updates.
 * Picker flows take two steps: onItemSelected and onItemRemoved open a date or time picker with a
 * request code, and the same code coming back through onReminderUpdated or onReminderRemoved
 * routes the picked CalendarTime into the task. Saving runs from onAlarmCancelled through
 * saveTask. It checks the title, persists through ReminderRepository, posts a sticky ItemEvent,
 * schedules the alarm and closes the screen. The view's tab count picks branches throughout, with
 * 2 and 3 taking their own paths.
 */
package com.daldezo.reminder.ui.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;

import com.daldezo.model.Item;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.data.utils.CursorUtils;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TimeRange;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.contracts.ReminderDetailsContract.DetailsPresenter;
import com.daldezo.reminder.ui.contracts.ReminderDetailsContract.DetailsView;
import static com.daldezo.reminder.ui.helpers.ReminderOptions.toMenuItems;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.model.AlarmModel;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.linkify.model.Match;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskCreationPresenter extends BasePresenter<AlarmModel, DetailsView> implements DetailsPresenter
{
	

	/**
	 * The presenter keeps no fields of its own; task state is read from the view on each call.
	 */
	public TaskCreationPresenter(final DetailsView view)
	{
		super(new AlarmModel(), view);
	}
	
	
	@Override
	public void onRefresh()
	{
		// Clearing quiet hours is mirrored by passing null to the two view methods that
		// updateRepeatTime and updateRepeatEnd feed with picked times.
		this.view.getReminder().clearQuietHours();
		this.view.cancelReminder(null);
		this.view.completeReminder(null);
		this.view.setVibrate(true);
	}
	
	@Override
	public void onVoiceInputClicked()
	{
		view.showEmpty();
	}
	
	@Override
	public void onTabSelected(final int tabPosition)
	{
		// Only position 1006 reacts; any other position is ignored.
		if(tabPosition == 1006)
		{
			view.showEmpty();
		}
	}
	
	@Override
	public void onTabReselected(final int tabPosition)
	{
		// The reselected position is applied as a postpone option, which also leaves the screen.
		applyRepeatOption(tabPosition);
	}
	
	@Override
	public void onPageSelected(final int position)
	{
		view.getReminder().setCategory(position);
		view.setPage(position);
		
		// Page 1 turns on archived and LED, and every other page turns on favorite and sound; both
		// branches only set flags to true.
		if(position == 1)
		{
			view.setArchived(true);
			view.setLed(true);
		}
		else
		{
			view.setFavorite(true);
			view.setSound(true);
		}
	}
	
	@Override
	public void onSwipe(final int position)
	{
		// The position is kept as report mode, which onClose later reads back to select a tab.
		view.getReminder().setReportMode(position);
		view.removeTab(position);
	}
	
	@Override
	public void onSnoozed(final int position)
	{
		// The position is kept as in-advance type; onReset reads it back as priority, and onDone
		// resets it to -1.
		view.getReminder().setInAdvanceType(position);
		view.setInAdvanceValue(position);
	}
	
	@Override
	public void onAlarmSet(final ReminderSettings settings)
	{
		// With the picker enabled, the snooze length only moves the progress value; otherwise it
		// is applied at once as a postpone option and the screen closes.
		if(settings.isSnoozeLengthPickerEnabled())
		{
			view.setProgressValue(settings.getSnoozeLength());
		}
		else
		{
			applyRepeatOption(settings.getSnoozeLength());
		}
	}
	
	@Override
	public void onAlarmCancelled(final ReminderSettings settings)
	{
		// With three tabs this toggles the done state instead of saving; any other tab count goes
		// through the save path.
		if(view.getTabCount() == 3)
		{
			addTaskToCalendar(view.getReminder());
		}
		else
		{
			saveTask(settings, view.getReminder());
		}
	}
	
	@Override
	public void onValueChanged(final int actionCode, final Object changeInfo)
	{
		// Code 1006 is the one appendSpeechResult opens its dialog with; the result is appended
		// after a space, e.g. title "Call" and change "back" give "Call back".
		if(actionCode == 1006)
		{
			view.setTitleText(view.getTitleText() + " " + changeInfo);
		}
	}
	
	@Override
	public void onContactPickerRequested()
	{
		view.hideEmpty();
	}
	
	@Override
	public void onUserInteraction()
	{
		// Only three-tab mode reacts; favorite and sound are set only for a repeating task.
		if(view.getTabCount() == 3)
		{
			view.setColor(2);
			view.setSaveEnabled(true);
			view.setRepeat(true);
			
			if(view.getReminder().isRepeating())
			{
				view.setFavorite(true);
				view.setSound(true);
			}
		}
	}
	
	@Override
	public void onRemoveUntilClicked()
	{
		// Zeroing the until time and passing null to removeReminder and scheduleReminder undoes
		// what addTaskReminder and updateTaskStartTime set up.
		view.getReminder().setReportUntilTime(0L);
		
		view.removeReminder(null);
		view.scheduleReminder(null);
		
		view.setDetailEnabled(true);
	}
	
	@Override
	public void onLoad()
	{
		view.finishView();
	}
	
	@Override
	public void onAddPhoneNumberClicked()
	{
		// Any match that is not a PhoneMatch, null included, ends as showItem(null).
		final Match match = TaskActions.findAction(view.getReminder(), view.getCurrentTab());
		
		if(match != null && match instanceof PhoneMatch)
		{
			view.showItem((PhoneMatch)match);
		}
		else
		{
			view.showItem((PhoneMatch)null);
		}
	}
	
	@Override
	protected boolean usesEventBus()
	{
		// This screen does not subscribe to the event bus; persistTask posts to it directly
		// through EventBus.getDefault().
		return false;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		final ReminderTask task = view.getReminder();
		
		// The task's notification is cancelled unless the view has exactly one tab.
		if(view.getTabCount() != 1)
		{
			NotificationHelper.cancelNotification(view.getContext(), task.getTaskId());
		}
		
		// Outside three-tab mode saving is off and loading shows; in three-tab mode a schedule
		// with phone matches makes the screen read-only, else saving is off.
		if(view.getTabCount() != 3)
		{
			view.setSaveEnabled(false);
			view.showLoading();
		}
		else
		{
			if(task.hasSchedule() && task.getSchedule().hasPhoneMatches())
			{
				view.setEditable(false);
			}
			else
			{
				view.setSaveEnabled(false);
			}
		}
		
		// showError runs in every branch, last.
		view.showError();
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
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		view.showKeyboard();
		view.hideKeyboard();
		view.clearFocus();
		view.notifyChanged();
		view.dismissRepetitionPolicyPicker();
		view.dismissRepetitionDaysPicker();
		view.showLoading2();
		view.hideUndo();
		view.dismissPhoneNumberDialog();
		view.showUndo();
	}
	
	@Override
	public void saveState(Bundle state)
	{
		super.saveState(state);
	}
	
	@Override
	public void restoreState(Bundle savedState)
	{
		super.restoreState(savedState);
	}
	
	@Override
	public void onSave()
	{
		// This only shows the details; persisting happens in saveTask, reached from
		// onAlarmCancelled.
		view.showDetails(view.getReminder());
	}
	
	@Override
	public void onClose()
	{
		view.selectTab(view.getReminder().getReportMode());
	}
	
	@Override
	public void onReset()
	{
		view.setPriority(view.getReminder().getInAdvanceType());
	}
	
	@Override
	public void onDone()
	{
		final ReminderTask task = view.getReminder();
		
		// The in-advance type is reset to -1, and that same -1 is then shown as the in-advance
		// value.
		task.setInAdvanceType(-1);
		
		view.setInAdvanceValue(task.getInAdvanceType());
	}
	
	@Override
	public void onReload()
	{
		if(view.isEditable())
		{
			view.hideLoading();
		}
		else
		{
			view.showLoading();
		}
	}
	
	@Override
	public void onReminderSelected(final ReminderTask task)
	{
		// With more than one number a menu is shown and the choice returns through onItemPicked; a
		// single number is dialed at once.
		if(TaskActions.hasLinkItems(task))
		{
			final ArrayList<PhoneMatch> phones = task.getSchedule().getPhoneMatches();
			
			if(phones.size() > 1)
			{
				view.showGroups(toMenuItems(phones));
			}
			else
			{
				dial(phones.get(0));
			}
		}
	}
	
	@Override
	public void onItemPicked(final Item item)
	{
		// Items whose data is not a PhoneMatch are ignored.
		if(item.getData() instanceof PhoneMatch)
		{
			dial((PhoneMatch)item.getData());
		}
	}
	
	@Override
	public void onReminderUpdated(final int requestCode, final CalendarTime calendar)
	{
		// 1000 comes from the date picker openStartTimePicker opens and 1002 from
		// openEndTimePicker; other codes are ignored.
		switch(requestCode)
		{
			case 1000:
			{
				updateTaskDate(calendar);
				
				break;
			}
			case 1002:
			{
				addTaskReminder(calendar);
				
				break;
			}
		}
	}
	
	@Override
	public void onReminderRemoved(final int requestCode, final CalendarTime calendar)
	{
		// These codes come from the time pickers: 1003 from openEndDatePicker, 1001 from
		// openStartDatePicker, 1004 and 1005 from the repeat start and end pickers.
		switch(requestCode)
		{
			case 1003:
			{
				updateTaskStartTime(calendar);
				
				break;
			}
			case 1001:
			{
				updateTaskTimeRange(calendar);
				
				break;
			}
			case 1004:
			{
				updateRepeatTime(calendar);
				
				break;
			}
			case 1005:
			{
				updateRepeatEnd(calendar);
				
				break;
			}
		}
	}
	
	@Override
	public void onItemChanged(final MarkerPickerAdapter adapter)
	{
		// The marker color is -1 when the selected option's payload equals -1, otherwise the
		// option's count.
		view.getReminder().setMarkerColor(((ReminderOptions)adapter.getItem()).getPayload().equals(-1) ? -1 : ((ReminderOptions)adapter.getItem()).getCount());
		view.showItem(adapter);
	}
	
	@Override
	public void onItemSelected(final int requestCode)
	{
		// Opens the date pickers whose results return through onReminderUpdated under the same
		// codes.
		switch(requestCode)
		{
			case 1000:
			{
				openStartTimePicker();
				
				break;
			}
			case 1002:
			{
				openEndTimePicker();
				
				break;
			}
		}
	}
	
	@Override
	public void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// Only code 1007 is handled; it continues to onContactPickerRequested, and grantResults is
		// not read here.
		if(requestCode == 1007)
		{
			onContactPickerRequested();
		}
	}
	
	@Override
	public void onItemRemoved(final int requestCode)
	{
		switch(requestCode)
		{
			case 1001:
			{
				openStartDatePicker();
				
				break;
			}
			case 1003:
			{
				openEndDatePicker();
				
				break;
			}
			case 1004:
			{
				openRepeatStartPicker();
				
				break;
			}
			case 1005:
			{
				openRepeatEndPicker();
				
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Each branch needs RESULT_OK and non-null data; otherwise it only logs.
		switch(requestCode)
		{
			case 1007:
			{
				if(resultCode == Activity.RESULT_OK && data != null)
				{
					loadContact(data.getData());
				}
				else
				{
					Log.e("TaskCreationActivityPresenter", "Something went wrong with the Contact Picker(onActivityResult(...)).");
				}
				
				break;
			}
			case 1006:
			{
				if(resultCode == Activity.RESULT_OK && data != null)
				{
					// Recognizer results list the most likely text first, and handleSpeechResults
					// uses only that entry.
					final ArrayList<String> transcript = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					
					handleSpeechResults(transcript);
				}
				else
				{
					Log.e("TaskCreationActivityPresenter", "Something went wrong with the Speech Recognition(onActivityResult(...)).");
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onTransitionChanged(final PhoneMatch match, final PhoneMatch newMatch)
	{
		// With no old match the number is appended as a contact entry with an empty name;
		// otherwise the text between the old match's first two indices is replaced and the title
		// re-synced.
		if(match == null)
		{
			appendContactEntry("", newMatch.getFormattedNumber());
		}
		else
		{
			view.setItemText(match.getIndices()[0], match.getIndices()[1], newMatch.getFormattedNumber());
			updateTaskTitle();
		}
	}
	
	@Override
	public boolean isValid()
	{
		// Always returns true, after hiding loading.
		view.hideLoading();
		
		return true;
	}
	
	
	private void updateTaskStartTime(final CalendarTime calendar)
	{
		final ReminderTask task = view.getReminder();
		// Starts from the existing until time, or now when there is none, and replaces only hour
		// and minute, so an until time of 09:00 with 18:30 picked becomes 18:30 on the same day.
		final CalendarTime time = new CalendarTime(AndroidUtils.getLocale(view.getContext()), ((task.hasReportUntilTime() ? task.getReportUntilTime() : System.currentTimeMillis())));
		
		time.setHour(calendar.getHour());
		time.setMinute(calendar.getMinute());
		
		task.setReportUntilTime(time.toEpochMillis(view.getContext()));
		
		view.scheduleReminder(calendar);
		view.setRemoveUntilButtonVisible(true);
	}
	
	private void updateTaskTimeRange(final CalendarTime calendar)
	{
		// Edits the view's selected time in place: hour and minute from the pick, seconds zeroed,
		// and milliseconds set to the clock's current millisecond part (0 to 999).
		final CalendarTime time = view.getSelectedReminder();
		
		time.setHour(calendar.getHour());
		time.setMinute(calendar.getMinute());
		
		time.setSecond(0);
		time.setMillisecond((int)(System.currentTimeMillis() % 1000));
		
		view.setSilent(true);
		view.addReminder(calendar);
	}
	
	private void updateTaskDate(final CalendarTime calendar)
	{
		// Only year, month and day are copied, so the selected time of day stays.
		final CalendarTime time = view.getSelectedReminder();
		
		time.setYear(calendar.getYear());
		time.setMonth(calendar.getMonth());
		time.setDay(calendar.getDay());
		
		time.setSecond(0);
		time.setMillisecond((int)(System.currentTimeMillis() % 1000));
		
		view.setNotify(true);
		view.setDateValue(calendar);
	}
	
	private void updateRepeatTime(final CalendarTime calendar)
	{
		final ReminderTask task = view.getReminder();
		// Quiet hours are stored encoded; the decoded end is kept and only the start changes, e.g.
		// 22:00–07:00 with 23:15 picked becomes 23:15–07:00.
		final TimeRange range = TimeRange.decode(task.getQuietHours());
		
		task.setQuietHours(TimeRange.encode(new TimeRange.Builder()
														.setStartHour(calendar.getHour())
														.setStartMinute(calendar.getMinute())
														.setEndHour(range.getEndHour())
														.setEndMinute(range.getEndMinute())
														.build()));
		
		view.completeReminder(calendar);
		view.setLocked(true);
	}
	
	private void updateRepeatEnd(final CalendarTime calendar)
	{
		final ReminderTask task = view.getReminder();
		// Mirror of updateRepeatTime: the start is kept and only the end takes the picked hour and
		// minute.
		final TimeRange range = TimeRange.decode(task.getQuietHours());
		
		task.setQuietHours(TimeRange.encode(new TimeRange.Builder()
													.setStartHour(range.getStartHour())
													.setStartMinute(range.getStartMinute())
													.setEndHour(calendar.getHour())
													.setEndMinute(calendar.getMinute())
													.build()));
		
		view.cancelReminder(calendar);
		view.setLocked(true);
	}
	
	private void addTaskReminder(final CalendarTime calendar)
	{
		final ReminderTask task = view.getReminder();
		
		// we need to get the current time part and set it
		// as the prefix for the date we've got, so we get
		// the correct time(their hours and minutes) for the repeat ending.
		final CalendarTime time = new CalendarTime(AndroidUtils.getLocale(view.getContext()), ((task.hasReportUntilTime() ? task.getReportUntilTime() : System.currentTimeMillis())));
		
		time.setYear(calendar.getYear());
		time.setMonth(calendar.getMonth());
		time.setDay(calendar.getDay());
		
		// The merged value becomes the until time; removeReminder here and scheduleReminder in
		// updateTaskStartTime are what onRemoveUntilClicked later clears.
		task.setReportUntilTime(time.toEpochMillis(view.getContext()));
		
		view.removeReminder(calendar);
		view.setRemoveUntilButtonVisible(true);
	}
	
	private void applyRepeatOption(final int option)
	{
		// Postpones the task by the option, then leaves the screen.
		TaskActions.postpone(view.getContext(), view.getReminder(), option);
		
		view.onBackPressed();
	}
	
	private void openStartTimePicker()
	{
		// Opens at the task's alert time with two tabs, else at the selected time once the view
		// reports changes, else at now.
		long millis = System.currentTimeMillis();
		
		if(view.getTabCount() == 2)
		{
			millis = view.getReminder().getAlertTime();
		}
		else if(view.isChanged())
		{
			millis = view.getSelectedReminder().toEpochMillis(view.getContext());
		}
		
		view.showDatePicker(1000, new CalendarTime(AndroidUtils.getLocale(view.getContext()), millis));
	}
	
	private void openEndTimePicker()
	{
		final ReminderTask task = view.getReminder();
		// Opens at the until time, or at now when there is none.
		final long millis = (task.hasReportUntilTime() ? task.getReportUntilTime() : System.currentTimeMillis());
		
		view.showDatePicker(1002, new CalendarTime(AndroidUtils.getLocale(view.getContext()), millis));
	}
	
	private void openStartDatePicker()
	{
		// Same choice as openStartTimePicker, except the middle case checks isLoading instead of
		// isChanged.
		long millis = System.currentTimeMillis();
		
		if(view.getTabCount() == 2)
		{
			millis = view.getReminder().getAlertTime();
		}
		else if(view.isLoading())
		{
			millis = view.getSelectedReminder().toEpochMillis(view.getContext());
		}
		
		// set the date and time to the current system date and time
		// or the one preset before.
		view.showTimePicker(1001, new CalendarTime(AndroidUtils.getLocale(view.getContext()), millis));
	}
	
	private void openEndDatePicker()
	{
		final ReminderTask task = view.getReminder();
		final long millis = (task.hasReportUntilTime() ? task.getReportUntilTime() : System.currentTimeMillis());
		
		view.showTimePicker(1003, new CalendarTime(AndroidUtils.getLocale(view.getContext()), millis));
	}
	
	private void openRepeatStartPicker()
	{
		final ReminderTask task = view.getReminder();
		// Opens at now unless quiet hours exist; then clearTime resets the time before the stored
		// start hour and minute are set.
		final TimeRange range = TimeRange.decode(task.getQuietHours());
		
		final CalendarTime time = new CalendarTime(AndroidUtils.getLocale(view.getContext()), System.currentTimeMillis());
		
		if(task.hasQuietHours())
		{
			time.clearTime().setHour(range.getStartHour()).setMinute(range.getStartMinute());
		}
		
		view.showTimePicker(1004, time);
	}
	
	private void openRepeatEndPicker()
	{
		final ReminderTask task = view.getReminder();
		final TimeRange range = TimeRange.decode(task.getQuietHours());
		
		final CalendarTime time = new CalendarTime(AndroidUtils.getLocale(view.getContext()), System.currentTimeMillis());
		// The default is one hour ahead, wrapping at midnight: 23:40 gives 00:40, as only the hour
		// field changes and the date stays.
		time.setHour((time.getHour() + 1) % 24);
		
		if(task.hasQuietHours())
		{
			time.clearTime().setHour(range.getEndHour()).setMinute(range.getEndMinute());
		}
		
		view.showTimePicker(1005, time);
	}
	
	private void scheduleAlarm(final ReminderTask task)
	{
		// Only a task that is neither reported nor done is handed to AlarmManagingService with the
		// "create" action.
		if(!task.isReported() && !task.isDone())
		{
			AlarmManagingService.startServiceWithData(view.getContext(), "create", (Serializable)task);
		}
	}
	
	private void scheduleRepeatAlarm()
	{
		final Context context = view.getContext();
		
		// Shows a tracking notification built from repository statistics under the fixed id
		// 1000000000.
		NotificationHelper.showNotification(context, 1000000000, NotificationHelper.buildTrackingNotification(context, ReminderRepository.create().getStatistics(context)));
	}
	
	private void updateTaskTitle()
	{
		// Copies the current title text into the task after the title or description text changes.
		view.getReminder().setTitleWithSchedule(view.getTitleText(), true);
	}
	
	private void addTaskToCalendar(final ReminderTask task)
	{
		// Toggles done against the current state, then closes the screen.
		if(task.isDone())
		{
			TaskActions.markAsUndone(view.getContext(), task);
		}
		else
		{
			TaskActions.markAsDone(view.getContext(), task);
		}
		
		view.onBackPressed();
	}
	
	private void saveTask(final ReminderSettings settings, final ReminderTask task)
	{
		// A title that is blank after trimming is rejected first; saving also needs two-tab mode
		// or a view that reports saving, or an alert-time error is shown.
		if(TextUtils.isEmpty(view.getTitleText().trim()))
		{
			view.showToast(view.getContext().getString(R.string.task_title_not_set_error));
		}
		else if(view.getTabCount() == 2 || view.isSaving())
		{
			// persistTask runs first so the done and reported flags it sets on the view's reminder
			// are in place when scheduleAlarm checks them.
			persistTask(settings);
			scheduleAlarm(task);
			
			view.onBackPressed();
		}
		else
		{
			view.showToast(view.getContext().getString(R.string.task_alert_time_is_not_upcoming_error_message));
		}
	}
	
	private void persistTask(final ReminderSettings settings)
	{
		final Context context = view.getContext();
		
		final String title = view.getTitleText();
		final ReminderTask task = view.getReminder();
		final CalendarTime time = view.getSelectedReminder();
		
		// A task that does not repeat loses any until time before it is stored.
		if(!task.isRepeating())
		{
			task.setReportUntilTime(0);
		}
		
		// Two tabs means an existing task is updated; any other count inserts a new one.
		if(view.getTabCount() == 2)
		{
			// Saving changes
			task.setTitleWithSchedule(title.trim(), true);
			
			task.setAlertTimeAndCategory(context, time.toEpochMillis(context));
			task.setEditTime(System.currentTimeMillis());
			// Done and reported both survive only if the alert time is not after the edit time, so
			// an alert moved 1000 ms past now clears both and the task can fire again.
			task.setDone(task.isDone() && task.getAlertTime() <= task.getEditTime());
			task.setReported(task.isReported() && !(task.getAlertTime() > task.getEditTime()));
			
			task.setSynced(false);
			
			ReminderRepository.create().updateTask(context, task);
			
			// Sticky ItemEvent carrying the task as pending, sent by this presenter;
			// TaskListPresenter merges such events into its cache.
			EventBus.getDefault().postSticky(ItemEvent.create(new ReminderGroups().addPending(task), this));
		}
		else
		{
			// Saving a new task
			task.setTitleWithSchedule(title.trim(), true);
			
			task.setAlertTimeAndCategory(context, time.toEpochMillis(context));
			task.setEditTime(System.currentTimeMillis());
			task.setCreationTime(System.currentTimeMillis());
			task.setFavorited(false);
			task.setDone(false);
			task.setReported(false);
			task.setSynced(false);
			task.setLocalId(0L); // make sure there's no local id
			
			// The object returned by insertTask, not task, is what gets posted.
			final ReminderTask insertedTask = ReminderRepository.create().insertTask(context, task);
			
			EventBus.getDefault().postSticky(ItemEvent.create(new ReminderGroups().addPending(insertedTask), this));
		}
		
		if(settings.isTrackingNotificationEnabled())
		{
			scheduleRepeatAlarm();
		}
		
		// Widgets get a partial update after every save, new or edited.
		ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
	}
	
	private void loadContact(final Uri contact)
	{
		Cursor cursor = null;
		
		try
		{
			
			// Reads name and number from the first row of the picked contact with "" given as
			// default; any exception shows a generic toast, and finally closes the cursor whatever
			// happens.
			if(contact != null)
			{
				final String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
				cursor = view.getContext().getContentResolver().query(contact, projection, null, null, null);
				
				if(cursor.moveToFirst())
				{
					final int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					final int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					
					final String name = CursorUtils.getStringOrDefault(cursor, nameIndex, "");
					final String phone = CursorUtils.getStringOrDefault(cursor, phoneIndex, "");
					
					appendContactEntry(name, phone);
				}
			}
			
		}
		catch(final Exception e)
		{
			view.showToast(view.getContext().getString(R.string.something_went_wront_message));
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	private void handleSpeechResults(final ArrayList<String> transcript)
	{
		// A null or empty transcript is ignored.
		if((transcript != null) && (transcript.size() > 0))
		{
			appendSpeechResult(transcript.get(0));
		}
	}
	
	private void appendSpeechResult(final String result)
	{
		if(!TextUtils.isEmpty(result))
		{
			view.showCustomDialog(1006, "", result, result);
		}
	}
	
	private void appendContactEntry(final String name, final String phone)
	{
		// The name gets a leading space only when present, so the template receives "" or " " plus
		// the name; the entry starts on a new line.
		view.setDescription("\n" + view.getContext().getString(R.string.task_creation_phone_entry_template, (TextUtils.isEmpty(name) ? "" : " " + name), phone));
		updateTaskTitle();
	}
	
	private void dial(final PhoneMatch match)
	{
		AndroidUtils.dialPhone(view.getContext(), match.getFormattedNumber());
	}
	
}
