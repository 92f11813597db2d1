/*
 * Handles a settings list: taps and switch toggles reach onGroupSelected, which dispatches on the
 * record id to a handler that changes the ReminderSettings object read through currentSettings(),
 * saves it through the model and then refreshes list rows, widgets, alarms or the sync job. Values
 * chosen in pickers return through the MultiSelectContract callbacks, most of which store the
 * value, save it and rewrite the description of the row at a fixed list position. Linking a Google
 * account runs as a chain: checkAccountPermission, pickAccount, onActivityResult,
 * authenticateWithAccount, loadTasksWithCredential and, when no matching task list exists,
 * restoreTasksFromBackup. Theme changes arrive as sticky ConfigEvents on the EventBus.
 */
package com.daldezo.reminder.ui.presenters;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.SettingItemDelegate;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.events.ConfigEvent;
import com.daldezo.reminder.events.DefaultEvent;
import com.daldezo.reminder.events.ReminderEvent;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderRecord;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.receivers.ConnectivityChecker;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.services.SyncScheduler;
import com.daldezo.reminder.tasks.RequestTask;
import com.daldezo.reminder.tasks.callback.ResultCallback;
import com.daldezo.reminder.ui.activities.TasksBackupRestoreActivity;
import com.daldezo.reminder.ui.activities.ThemesActivity;
import com.daldezo.reminder.ui.contracts.MultiSelectContract;
import com.daldezo.reminder.ui.model.SettingsModel;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.tasks.model.TaskList;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

public class SettingsPresenter extends ListPresenter<SettingsModel, MultiSelectContract.SelectionView> implements MultiSelectContract.SelectionPresenter {
	
	/**
	 * The object returned by view.getAlertDialog() builds the model here and serves as the Context
	 * for strings, resources, intents and services throughout the class.
	 */
	public SettingsPresenter(final MultiSelectContract.SelectionView view) {
		super(new SettingsModel(view.getAlertDialog()), view);
	}
	
	/**
	 * Reached for item id 9; it only calls view.enableActions and leaves the settings unchanged.
	 */
	private void handleClearCache(final SettingItemDelegate settingItemDelegate) {
		view.enableActions();
	}
	
	/**
	 * Passes model.dateFormatPatterns together with the index that model.findDateFormatIndex
	 * returns for the stored date format.
	 */
	private void showDefaultListSummary(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).showReminders(model.dateFormatPatterns, model.findDateFormatIndex(currentSettings().getDateFormat()));
	}
	
	/**
	 * Like the other switch handlers, this reads the state that onGroupToggled wrote through
	 * setLocked just before dispatching. No separate save is needed because
	 * applyNotificationSettings saves at its end.
	 */
	private void setFirstDayOfWeek(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setTrackingNotificationEnabled(isLocked);
		applyNotificationSettings();
	}
	
	/**
	 * The listener resets the settings only for the positive button, but it calls view.showUndo
	 * for whichever button closes the dialog.
	 */
	private void confirmReset() {
		final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					resetSettings();
				}
				view.showUndo();
			}
		};
		
		// The dialog strings come from the resources of the object returned by
		// view.getAlertDialog().
		final Resources resources = view.getAlertDialog().getResources();
		
		view.showConfirmDialog(resources.getString(R.string.settings_resetting_dialog_title),
							   resources.getString(R.string.dialog_positive_button_title),
							   resources.getString(R.string.dialog_negative_button_title),
							   onClickListener);
	}
	
	/**
	 * The sound flag is set before the rows are rebuilt, so model.buildSoundSettings already sees
	 * the new value even though the save runs after the rebuild.
	 */
	private void setReminderTime(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setSoundEnabled(isLocked);
		
		view.removeItems(model.buildSoundSettings(view.getAlertDialog(), view.getAlertDialog().getResources(), currentSettings()));
		saveSettings(currentSettings());
	}
	
	/**
	 * Reached for item id 5; it only calls view.hideLoading.
	 */
	private void openAccountPicker(final SettingItemDelegate settingItemDelegate) {
		view.hideLoading();
	}
	
	/**
	 * Same pattern as setReminderTime, applied to the vibration flag and the vibration rows.
	 */
	private void setDefaultSnooze(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setVibrationEnabled(isLocked);
		
		view.removeItems(model.buildVibrationSettings(view.getAlertDialog(), view.getAlertDialog().getResources(), currentSettings()));
		saveSettings(currentSettings());
	}
	
	/**
	 * Same pattern as setReminderTime, applied to the do-not-disturb flag and the do-not-disturb
	 * rows.
	 */
	private void setDefaultPriority(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setDoNotDisturbEnabled(isLocked);
		
		view.removeItems(model.buildDoNotDisturbSettings(view.getAlertDialog(), view.getAlertDialog().getResources(), currentSettings()));
		saveSettings(currentSettings());
	}
	
	/**
	 * Requests a TaskList named with the same title that loadTasksWithCredential searches for.
	 * Both outcomes call view.hideUndo, so the indicator started by authenticateWithAccount ends
	 * on every path through this request.
	 */
	private void restoreTasksFromBackup(final GoogleCredential googleCredential) {
		RequestTask.create(view.getAlertDialog(), googleCredential,
						   "reminder_app_tasks",
						   new ResultCallback<TaskList>() {
							   @Override
							   public void onSuccess(final TaskList result) {
								   // Stores the id that loadTasksWithCredential would otherwise
								   // have found by title. Saving it here lets updateSyncScheduler
								   // see the linked list.
								   currentSettings().setTaskListId(result.getId());
								   saveSettings(currentSettings());
								   updateSyncScheduler();
								   view.hideUndo();
							   }
							   
							   @Override
							   public void onError(final Exception exception) {
								   view.hideUndo();
								   view.showToast(view.getAlertDialog().getString(R.string.info_message_authentication_failed));
							   }
						   })
				  .execute();
	}
	
	/**
	 * Reached for item id 30; it opens TasksBackupRestoreActivity.
	 */
	private void openBackupScreen(final SettingItemDelegate settingItemDelegate) {
		view.launchActivity(TasksBackupRestoreActivity.createIntent(view.getAlertDialog()));
	}
	
	/**
	 * Item id 18 starts the account-linking chain at its first gate.
	 */
	private void checkBackupPermission(final SettingItemDelegate settingItemDelegate) {
		checkAccountPermission();
	}
	
	/**
	 * Reached for item id 14; it opens ThemesActivity. The row at position 14 gets its label back
	 * through onEvent.
	 */
	private void openThemesScreen(final SettingItemDelegate settingItemDelegate) {
		view.launchActivity(ThemesActivity.createIntent(view.getAlertDialog()));
	}
	
	/**
	 * Reached for item id 31; it only calls view.showEmptyState.
	 */
	private void openAccountRestore(final SettingItemDelegate settingItemDelegate) {
		view.showEmptyState();
	}
	
	/**
	 * saveSettings receives the value that setMarkerColorUsedAsLedColor returns, so this relies on
	 * that setter returning the settings object.
	 */
	private void setWeekStart(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		saveSettings(currentSettings().setMarkerColorUsedAsLedColor(isLocked));
	}
	
	/**
	 * The rows are rebuilt from model.buildItems right away and do not wait for the save. The
	 * ReminderEvent and the sync scheduler update run only in the save callback, after the backup
	 * flag has been persisted.
	 */
	private void setAutoBackup(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setTaskBackupEnabled(isLocked);
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				EventBus.getDefault().post(new ReminderEvent(currentSettings()));
				updateSyncScheduler();
			}
		});
		
		((MultiSelectContract.SelectionView)view).removeItems(model.buildItems(view.getAlertDialog(), view.getAlertDialog().getResources(), currentSettings()));
	}
	
	/**
	 * The periodic sync follows the switch and the linked account, as it does at each start
	 * (SplashActivity).
	 */
	private void updateSyncScheduler() {
		// isComplete() decides the outcome: complete settings start the periodic job with the
		// current settings, and anything else stops it on the same job dispatcher.
		if(currentSettings().isComplete()) {
			SyncScheduler.startScheduler(AppController.getInstance().getJobDispatcher(view.getAlertDialog()), currentSettings());
		} else {
			SyncScheduler.stopScheduler(AppController.getInstance().getJobDispatcher(view.getAlertDialog()));
		}
	}
	
	/**
	 * A UserRecoverableAuthException launches its recovery intent under request code 11.
	 * onActivityResult then retries with the account name saved through setAccountName. Other
	 * errors end in a toast.
	 */
	private void authenticateWithAccount(final String accountName) {
		// Shows the authenticating message first; the view.hideUndo calls on the error path here
		// and on the later success and error paths end it.
		view.showMessage(view.getAlertDialog().getString(R.string.info_message_authenticating));
		
		RequestTask.create(view.getAlertDialog(), accountName,
						   new ResultCallback<GoogleCredential>() {
							   @Override
							   public void onSuccess(final GoogleCredential result) {
								   loadTasksWithCredential(result);
							   }
							   
							   @Override
							   public void onError(final Exception exception) {
								   view.hideUndo();
								   
								   // Only a UserRecoverableAuthException gets a retry. Its intent
								   // result returns under code 11, where RESULT_OK reruns this
								   // method.
								   if(exception instanceof UserRecoverableAuthException) {
									   view.launchActivityForResult(((UserRecoverableAuthException)exception).getIntent(),
																	11);
								   } else {
									   view.showToast(view.getAlertDialog().getString(R.string.info_message_authentication_failed));
								   }
							   }
						   })
				  .execute();
	}
	
	/**
	 * Fetches every task list on the account and scans for the title "reminder_app_tasks". The
	 * first exact, case-sensitive match wins. For example, with lists titled Work and
	 * reminder_app_tasks, the id at index 1 is stored and the loop stops. An empty result or no
	 * match falls through to restoreTasksFromBackup with the same credential.
	 */
	private void loadTasksWithCredential(final GoogleCredential googleCredential) {
		RequestTask.create(view.getAlertDialog(), googleCredential,
						   new ResultCallback<ArrayList<TaskList>>() {
							   @Override
							   public void onSuccess(final ArrayList<TaskList> result) {
								   boolean taskListFound = false;
								   
								   for(int t=0, tl=result.size(); t<tl; t++) {
									   if(result.get(t).getTitle().equals("reminder_app_tasks")) {
										   currentSettings().setTaskListId(result.get(t).getId());
										   taskListFound = true;
										   
										   break;
									   }
								   }
								   
								   // the app's task list gets created when the account has none yet
								   if(taskListFound) {
									   // Persists the task list id set inside the loop before the
									   // sync scheduler reads the settings.
									   saveSettings(currentSettings());
									   updateSyncScheduler();
									   view.hideUndo();
								   } else {
									   // No save happens on this branch; the id is stored and
									   // saved only in restoreTasksFromBackup's success callback.
									   restoreTasksFromBackup(googleCredential);
								   }
							   }
							   
							   @Override
							   public void onError(final Exception exception) {
								   view.hideUndo();
								   view.showToast(view.getAlertDialog().getString(R.string.info_message_authentication_failed));
							   }
						   })
				  .execute();
	}
	
	/**
	 * Three gates run in order. With no connection, it calls view.clearSelection and stops. When
	 * Play Services are missing, it asks AndroidUtils to resolve that under code 12, and
	 * onActivityResult reruns this check on RESULT_OK. Otherwise it continues to pickAccount.
	 * onPermissionResult code 13 also re-enters here.
	 */
	private void checkAccountPermission() {
		if(!ConnectivityChecker.isConnected(view.getAlertDialog())) {
			view.clearSelection();
		} else if(!AndroidUtils.isPlayServicesAvailable(view.getAlertDialog())) {
			AndroidUtils.checkPlayServices(view.getAlertDialog(), 12);
		} else {
			pickAccount();
		}
	}
	
	private void pickAccount() {
		// When checkOrRequestPermissions returns false nothing is launched here; a later
		// onPermissionResult with code 13 and granted permissions reruns checkAccountPermission.
		if(AndroidUtils.checkOrRequestPermissions(view.getAlertDialog(), 13,
												  new String[]{Manifest.permission.GET_ACCOUNTS})) {
			final String[] accountTypes = new String[]{"com.google"};
			
			// The chooser is limited to "com.google" accounts, and its result arrives in
			// onActivityResult under code 10.
			view.launchActivityForResult(AccountPicker.newChooseAccountIntent(null, null, accountTypes, true, null,
																			  null, null, null),
										 10);
		}
	}
	
	/**
	 * updateAlarmService saves the settings, so this handler does not save them itself.
	 */
	private void setSnoozeSetting(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setUndoneTasksNotificationEnabled(isLocked);
		updateAlarmService();
	}
	
	/**
	 * Starts or stops the undone tasks notifier after the save reports back. isUndoneTasksNotificationEnabled is
	 * read when the callback runs, not when the save starts.
	 */
	private void updateAlarmService() {
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				if(currentSettings().isUndoneTasksNotificationEnabled()) {
					AlarmManagingService.startUndoneTasksNotifier(view.getAlertDialog());
				} else {
					AlarmManagingService.stopUndoneTasksNotifier(view.getAlertDialog());
				}
			}
		});
	}
	
	/**
	 * The switch state goes to setSnoozeLengthPickerEnabled, and the settings are saved with no
	 * follow-up action.
	 */
	private void setAlarmSound(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setSnoozeLengthPickerEnabled(isLocked);
		saveSettings(currentSettings());
	}
	
	/**
	 * The switch state goes to setWeekdayVisible; refreshWidgets then saves it and refreshes
	 * widgets and listeners.
	 */
	private void setAlarmVolume(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setWeekdayVisible(isLocked);
		refreshWidgets();
	}
	
	/**
	 * The switch state goes to setDeleteDoneTasksEnabled, and the settings are saved with no
	 * follow-up action.
	 */
	private void setDefaultTime(final SettingItemDelegate settingItemDelegate) {
		final boolean isLocked = ((ReminderRecord)(settingItemDelegate.getItem())).isLocked();
		
		currentSettings().setDeleteDoneTasksEnabled(isLocked);
		saveSettings(currentSettings());
	}
	
	/**
	 * Passes the stored snooze length, as an int, to view.removeItem.
	 */
	private void showLanguageSummary(final SettingItemDelegate settingItemDelegate) {
		view.removeItem(currentSettings().getSnoozeLength());
	}
	
	/**
	 * The defaults keep the current settings' id through setId, so they are saved under the same
	 * id. saveSettingsThen also hands the defaults to AppController.setDataManager, the holder
	 * that currentSettings() reads. Widgets and DefaultEvent listeners are notified only after the
	 * save reports back, while the list is reloaded at once.
	 */
	private void resetSettings() {
		saveSettingsThen(ReminderSettings.createDefault(view.getAlertDialog())
										 .setId(currentSettings().getId()),
						 new Consumer<Boolean>() {
							 @Override
							 public void accept(final Boolean value) throws Exception {
								 ReminderBaseAppWidgetProvider.requestPartialUpdate(view.getAlertDialog());
								 EventBus.getDefault().post(new DefaultEvent());
							 }
						 });
		
		((MultiSelectContract.SelectionView)view).showItems(model.getSettingsItems(view.getAlertDialog()));
	}
	
	/**
	 * Passes model.priorityOptions with the index that model.findPriorityIndex returns for the
	 * stored amplitudes.
	 */
	private void showThemeSummary(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).shareReminders(model.priorityOptions, model.findPriorityIndex(currentSettings().getAmplitudes()));
	}
	
	/**
	 * Shows or cancels the tracking notification to match isTrackingNotificationEnabled, then saves.
	 */
	private void applyNotificationSettings() {
		// Reads the settings once, so the same object is checked and then saved.
		final ReminderSettings currentSettings = currentSettings();
		
		// 1000000000 is the id of the task tracking notification
		if(currentSettings.isTrackingNotificationEnabled()) {
			// The notification is built from the repository's current statistics. The
			// "update_task_tracker" service action is started only when tracking is on; turning
			// tracking off cancels the notification and starts nothing.
			NotificationHelper.showNotification(view.getAlertDialog(),
												1000000000,
												NotificationHelper.buildTrackingNotification(view.getAlertDialog(),
																							 ReminderRepository.create()
																											   .getStatistics(view.getAlertDialog())));
			AlarmManagingService.startServiceWithAction(view.getAlertDialog(), "update_task_tracker");
		} else {
			NotificationHelper.cancelNotification(view.getAlertDialog(),
												  1000000000);
		}
		
		saveSettings(currentSettings);
	}
	
	/**
	 * Saves with a null callback, so nothing runs after the save.
	 */
	private void saveSettings(final ReminderSettings reminderSettings) {
		saveSettingsThen(reminderSettings, null);
	}
	
	/**
	 * model.saveSettings receives the callback, which runs when the save reports its Boolean
	 * result. AppController.setDataManager is called right away, without waiting. Callbacks across
	 * this class call currentSettings() when they run, not when the save starts.
	 */
	private void saveSettingsThen(final ReminderSettings reminderSettings, final Consumer<Boolean> callback) {
		model.saveSettings(view.getAlertDialog(), reminderSettings, callback);
		AppController.getInstance().setDataManager(reminderSettings);
	}
	
	/**
	 * The stored vibration pattern is turned into its name with
	 * ReminderSettings.getVibrationPatternName, and the index of that name is passed with
	 * model.vibrationPatternNames.
	 */
	private void showRingtoneChooser(final SettingItemDelegate settingItemDelegate) {
		view.askForPermissions(model.vibrationPatternNames, model.findVibrationPatternIndex(ReminderSettings
																											.getVibrationPatternName(
																													view.getAlertDialog(),
																													currentSettings().getVibrationPattern())));
	}
	
	/**
	 * Passes model.syncModeOptions with the index found for the stored sync mode.
	 */
	private void showPriorityOptions(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).snoozeReminders(model.syncModeOptions, model.findSyncModeIndex(currentSettings().getSyncMode()));
	}
	
	/**
	 * Passes model.dayNameOptions with the index found for the stored default report mode.
	 */
	private void showVibrationOptions(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).completeReminders(model.dayNameOptions, model.findDayNameIndex(currentSettings().getDefaultReportMode()));
	}
	
	/**
	 * Passes model.fontSizeOptions with the index found for the stored font size.
	 */
	private void showRingtoneSummary(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).restoreReminders(model.fontSizeOptions, model.findFontSizeIndex(currentSettings().getFontSize()));
	}
	
	/**
	 * Passes model.doneButtonOptions with the index found for the stored done button behavior.
	 */
	private void showDateSummary(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).deleteReminders(model.doneButtonOptions, model.findDoneButtonIndex(currentSettings().getDoneButtonBehavior()));
	}
	
	/**
	 * The index comes from model.findReportModeIndex applied to the stored sync interval, and it
	 * is passed with model.reportOptions.
	 */
	private void showTimeoutChooser(final SettingItemDelegate settingItemDelegate) {
		view.archiveReminders(model.reportOptions, model.findReportModeIndex(currentSettings().getSyncInterval()));
	}
	
	/**
	 * Passes model.colorOptions with the index found for the stored LED color.
	 */
	private void showLanguageChooser(final SettingItemDelegate settingItemDelegate) {
		((MultiSelectContract.SelectionView)view).moveReminders(model.colorOptions, model.findColorIndex(currentSettings().getLedColor()));
	}
	
	/**
	 * Saves the current settings, then refreshes widgets and posts a ReminderEvent once the save
	 * reports back.
	 */
	private void refreshWidgets() {
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				ReminderBaseAppWidgetProvider.requestPartialUpdate(view.getAlertDialog());
				EventBus.getDefault().post(new ReminderEvent(currentSettings()));
			}
		});
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Codes 14 and 15 share the ringtone picker handling: 14 stores the default ringtone URI
		// and 15 stores the storage ringtone URI. A result other than RESULT_OK is ignored. A null
		// picked URI is only logged, and nothing is saved or rebuilt.
		if((requestCode == 14) || (requestCode == 15)) {
			if(resultCode == Activity.RESULT_OK) {
				final Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				if(ringtoneUri != null) {
					if(requestCode == 14) {
						currentSettings().setDefaultRingtoneUri(ringtoneUri.toString());
					} else {
						currentSettings().setStorageRingtoneUri(ringtoneUri.toString());
					}
					
					saveSettings(currentSettings());
					
					((MultiSelectContract.SelectionView)view).removeItems(model.buildSoundSettings(view.getAlertDialog(),
																								view.getAlertDialog()
																									.getResources(),
																								currentSettings()));
				} else {
					Log.e("SettingsActivityPresenter", "Failed to pick the ringtone");
				}
			}
		} else if(requestCode == 12) {
			if(resultCode == Activity.RESULT_OK) {
				checkAccountPermission();
			} else {
				view.showToast(view.getAlertDialog().getString(R.string.info_message_google_play_services_not_found));
			}
		} else if(requestCode == 10) {
			// All four conditions must hold: RESULT_OK, non-null data, non-null extras and a
			// non-empty account name. If any fails, the result is dropped silently.
			if((resultCode == Activity.RESULT_OK) && (data != null) && (data.getExtras() != null)) {
				final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				
				if(!TextUtils.isEmpty(accountName)) {
					// The account name is stored through setAccountName and saved before
					// authenticating, because the retry under code 11 reads it back from there.
					currentSettings().setAccountName(accountName);
					
					saveSettings(currentSettings());
					
					((MultiSelectContract.SelectionView)view).removeItems(model.buildItems(view.getAlertDialog(),
																						   view.getAlertDialog()
																							   .getResources(),
																						   currentSettings()));
					// Authentication runs asynchronously, so the ReminderEvent below is posted
					// before it finishes and carries the new account name but not yet a task list
					// id.
					authenticateWithAccount(accountName);
					EventBus.getDefault().post(new ReminderEvent(currentSettings()));
				}
			}
		} else if(requestCode == 11) {
			// Code 11 returns from the recovery intent that authenticateWithAccount launched. Only
			// RESULT_OK retries.
			if(resultCode == Activity.RESULT_OK) {
				authenticateWithAccount(currentSettings().getAccountName());
			}
		}
	}
	
	@Override
	public void onPermissionResult(final int requestCode, final String[] permissions, final int[] results) {
		// Grant status is taken from AndroidUtils.hasPermissions over the requested permission
		// names, not from the results array. If any is missing, the same toast appears whatever
		// the request code.
		if(!AndroidUtils.hasPermissions(view.getAlertDialog(), permissions)) {
			view.showToast(view.getAlertDialog().getString(R.string.info_message_account_access_denied));
		} else {
			// Code 13 resumes the account chain. Codes 16 and 17 only call view.hideLoading and
			// view.showEmptyState, and other codes do nothing.
			switch(requestCode) {
				case 13:
					checkAccountPermission();
					break;
				case 16:
					view.hideLoading();
					break;
				case 17:
					view.showEmptyState();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onReminderSelected(final ReminderNote reminder) {
		// The payload must be an Integer, or the cast throws ClassCastException. The rows are
		// rebuilt at once, while the ReminderEvent waits for the save.
		currentSettings().setSyncMode((Integer)(reminder.getPayload()));
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				EventBus.getDefault().post(new ReminderEvent(currentSettings()));
			}
		});
		((MultiSelectContract.SelectionView)view).removeItems(model.buildItems(view.getAlertDialog(),
																			   view.getAlertDialog().getResources(),
																			   currentSettings()));
	}
	
	@Override
	public void onReminderChanged(final ReminderNote reminder) {
		// The font size is changed in memory but not saved here. The posted ConfigEvent carries
		// the current theme, and onEvent in this class saves the settings when it receives that
		// event.
		final ReminderSettings settings = currentSettings();
		
		settings.setFontSize((Integer)(reminder.getPayload()));
		
		// The row at list position 19 takes the chosen title as its description and is then passed
		// to view.showDetail.
		SettingItemDelegate settingItemDelegate = view.getItemAt(19);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(reminder.getTitle());
		view.showDetail(settingItemDelegate);
		
		EventBus.getDefault().post(new ConfigEvent(settings.getTheme()));
	}
	
	@Override
	public void onReminderDeselected(final ReminderNote reminder) {
		// The payload must be an Integer. The row at position 17 is updated right away and does
		// not wait for the save callback.
		currentSettings().setSyncInterval((Integer)(reminder.getPayload()));
		
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				EventBus.getDefault().post(new ReminderEvent(currentSettings()));
			}
		});
		
		final SettingItemDelegate vibrationSettingItemDelegate = view.getItemAt(17);
		((ReminderRecord)vibrationSettingItemDelegate.getItem()).setDescription(reminder.getTitle());
		view.showDetail(vibrationSettingItemDelegate);
	}
	
	@Override
	public void onRangeSelected(final CalendarTime startTime, final CalendarTime endTime) {
		// Both times are converted to epoch millis with the view's Context before being stored as
		// a pair. The do-not-disturb rows are then rebuilt from the saved settings object.
		currentSettings().setAlarmTimeRange(startTime.toEpochMillis(view.getAlertDialog()), endTime.toEpochMillis(view.getAlertDialog()));
		saveSettings(currentSettings());
		
		((MultiSelectContract.SelectionView)view).removeItems(model.buildDoNotDisturbSettings(view.getAlertDialog(),
																					view.getAlertDialog().getResources(),
																					currentSettings()));
	}
	
	@Override
	public void onIdsSelected(final int which, final long[] resultIds) {
		// which must be a valid index into model.vibrationPatternNames. With four names, which 3
		// stores resultIds as given, and which 1 stores the pattern that
		// getVibrationPatternFromName returns for names[1].
		final ReminderSettings settings = currentSettings();
		
		// the last option stands for a custom pattern
		if(which == (model.vibrationPatternNames.length - 1)) {
			settings.setVibrationPattern(resultIds);
		} else {
			settings.setVibrationPattern(ReminderSettings.getVibrationPatternFromName(view.getAlertDialog(),
																					  model.vibrationPatternNames[which]));
		}
		
		saveSettings(settings);
		
		// The row at position 7 is labelled with the chosen pattern's name, including the custom
		// entry's name.
		final SettingItemDelegate ringtoneSettingItemDelegate = view.getItemAt(7);
		((ReminderRecord)ringtoneSettingItemDelegate.getItem()).setDescription(model.vibrationPatternNames[which]);
		view.showDetail(ringtoneSettingItemDelegate);
	}
	
	@Override
	public void onPositionsSelected(final int[] positions) {
		// The positions array is stored as the amplitudes, and the row at position 28 shows the
		// label that ReminderSettings.getAmplitudeLabel builds from it.
		currentSettings().setAmplitudes(positions);
		saveSettings(currentSettings());
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(28);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(ReminderSettings.getAmplitudeLabel(positions));
		view.showDetail(settingItemDelegate);
	}
	
	@Override
	public void onItemDismissed(final int index) {
		// The index is compared with the index that findVibrationPatternIndex returns for the last
		// pattern name. A match calls view.refreshList; any other index must be valid for
		// vibrationPatternNames, and that entry's pattern is shown with -1 as the second argument.
		if(index == model.findVibrationPatternIndex(model.vibrationPatternNames[model.vibrationPatternNames.length - 1])) {
			view.refreshList();
		} else {
			view.showIds(ReminderSettings.getVibrationPatternFromName(view.getAlertDialog(),
																	  model.vibrationPatternNames[index]),
						 -1);
		}
	}
	
	@Override
	public void onItemToggled(final int position) {
		// The position is stored as the done button behavior, and the row at position 29 is
		// labelled with the matching title.
		currentSettings().setDoneButtonBehavior(position);
		saveSettings(currentSettings());
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(29);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(ReminderSettings.getDoneButtonTitle(view.getAlertDialog(), position));
		view.showDetail(settingItemDelegate);
	}
	
	@Override
	public void onItemRemoved(final int position) {
		// The position is stored as the default report mode, and the row at position 32 is
		// labelled with ReminderTask's name for it.
		currentSettings().setDefaultReportMode(position);
		saveSettings(currentSettings());
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(32);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(ReminderTask.getReportModeName(view.getAlertDialog(), position));
		view.showDetail(settingItemDelegate);
	}
	
	@Override
	public void onItemLongPressed(final int position) {
		// The same int is stored as the LED color and turned into the row's description by
		// AndroidUtils.toHexColor for the row at position 26.
		currentSettings().setLedColor(position);
		saveSettings(currentSettings());
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(26);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(AndroidUtils.toHexColor(position));
		view.showDetail(settingItemDelegate);
	}
	
	@Override
	public void onItemMoved(final int position) {
		// The position is stored as the snooze length, and the row at position 24 is labelled with
		// ReminderSettings.getRepeatModeTitle for that value.
		currentSettings().setSnoozeLength(position);
		saveSettings(currentSettings());
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(24);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(ReminderSettings.getRepeatModeTitle(view.getAlertDialog(), position));
		view.showDetail(settingItemDelegate);
	}
	
	@Override
	public void onQueryChanged(final String query) {
		// The query string is stored as the date format unchanged. Widgets and ReminderEvent
		// listeners are updated after the save, and the row at position 1 is relabelled at once.
		currentSettings().setDateFormat(query);
		
		saveSettingsThen(currentSettings(), new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean value) throws Exception {
				ReminderBaseAppWidgetProvider.requestPartialUpdate(view.getAlertDialog());
				EventBus.getDefault().post(new ReminderEvent(currentSettings()));
			}
		});
		
		final SettingItemDelegate settingItemDelegate = view.getItemAt(1);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(ReminderSettings.getDateFormatName(view.getAlertDialog(), query));
		view.showDetail(settingItemDelegate);
	}
	
	/**
	 * Ids 10 to 13, 20 and any id not listed reach the default branch and do nothing. Toggle
	 * handlers read the switch state from the record, so they must be reached through
	 * onGroupToggled or after setLocked.
	 */
	@Override
	public void onGroupSelected(final SettingItemDelegate item) {
		// dispatches by the id of the settings item
		switch(((ReminderRecord)(item.getItem())).getId()) {
			case 1:
				showDefaultListSummary(item);
				break;
			case 2:
				setFirstDayOfWeek(item);
				break;
			case 3:
				confirmReset();
				break;
			case 4:
				setReminderTime(item);
				break;
			case 5:
				openAccountPicker(item);
				break;
			case 6:
				setDefaultSnooze(item);
				break;
			case 7:
				showRingtoneChooser(item);
				break;
			case 8:
				setDefaultPriority(item);
				break;
			case 9:
				handleClearCache(item);
				break;
			case 14:
				openThemesScreen(item);
				break;
			case 15:
				setAutoBackup(item);
				break;
			case 16:
				showPriorityOptions(item);
				break;
			case 17:
				showTimeoutChooser(item);
				break;
			case 18:
				checkBackupPermission(item);
				break;
			case 19:
				showRingtoneSummary(item);
				break;
			case 21:
				setAlarmVolume(item);
				break;
			case 22:
				setSnoozeSetting(item);
				break;
			case 23:
				setDefaultTime(item);
				break;
			case 24:
				showLanguageSummary(item);
				break;
			case 25:
				setAlarmSound(item);
				break;
			case 26:
				showLanguageChooser(item);
				break;
			case 27:
				setWeekStart(item);
				break;
			case 28:
				showThemeSummary(item);
				break;
			case 29:
				showDateSummary(item);
				break;
			case 30:
				openBackupScreen(item);
				break;
			case 31:
				openAccountRestore(item);
				break;
			case 32:
				showVibrationOptions(item);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The switch state is written to the record before dispatching because the toggle handlers
	 * read it back through isLocked. Non-toggle ids also get the state written and then run their
	 * normal tap handler.
	 */
	@Override
	public void onGroupToggled(final SettingItemDelegate item, final boolean state) {
		((ReminderRecord)item.getItem()).setLocked(state);
		onGroupSelected(item);
	}
	
	/**
	 * Returns true; onEvent below is this presenter's EventBus subscriber.
	 */
	@Override
	protected boolean usesEventBus() {
		return true;
	}
	
	/**
	 * Sticky delivery means the most recent sticky ConfigEvent reaches this method on the main
	 * thread when the presenter subscribes. The theme is applied to the view and to the row at
	 * position 14 at once. Widgets and DefaultEvent listeners wait for the save. event.post() is
	 * called only while isPosted() is false.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final ConfigEvent event) {
		final ReminderSettings currentSettings = currentSettings();
		currentSettings.setTheme(event.data);
		
		saveSettingsThen(currentSettings, new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean success) throws Exception {
				ReminderBaseAppWidgetProvider.broadcastUpdate(view.getAlertDialog(), true);
				
				EventBus.getDefault().post(new DefaultEvent());
			}
		});
		
		view.applyTheme(event.data);
		
		SettingItemDelegate settingItemDelegate = view.getItemAt(14);
		((ReminderRecord)settingItemDelegate.getItem()).setDescription(currentSettings.getTheme().getLabel());
		view.showDetail(settingItemDelegate);
		
		if(!event.isPosted()) {
			event.post();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The list is reloaded only when nothing is selected. showItems runs through postRunnable
		// instead of immediately.
		if(view.getSelectedCount() == 0) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					view.showItems(model.getSettingsItems(view.getAlertDialog()));
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// After the base pause, these view calls run in this fixed order on every pause.
		super.onPause();
		
		view.showUndo();
		view.showLoading();
		view.finishSelection();
		view.disableActions();
		view.notifyDataChanged();
		view.hideEmptyState();
		view.hideUndo();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Both state methods only delegate to the base presenter.
	 */
	@Override
	public void saveState(final Bundle state) {
		super.saveState(state);
	}
	
	@Override
	public void restoreState(final Bundle state) {
		super.restoreState(state);
	}
	
	/**
	 * The settings are fetched from AppController on each call instead of being kept in a field,
	 * so delayed callbacks read whatever the holder contains when they run.
	 */
	private ReminderSettings currentSettings() {
		return AppController.getInstance().getDataManager();
	}
	
}
