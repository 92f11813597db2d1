/*
 * Runs a snooze picker for one reminder: starting it cancels that reminder's notification, and a
 * chosen number of minutes is sent as a "postpone" broadcast to ActionReceiver before the picker
 * resets.
 */
package com.daldezo.reminder.ui.presenters;

import android.content.Intent;

import com.daldezo.reminder.receivers.ActionReceiver;
import com.daldezo.reminder.ui.contracts.TimePickerContract;
import com.daldezo.reminder.ui.model.AlarmModel;
import com.daldezo.reminder.util.NotificationHelper;

public class SnoozePresenter extends BasePresenter<AlarmModel, TimePickerContract.TimePickerView> implements TimePickerContract.TimePickerPresenter {
	
	public SnoozePresenter(final TimePickerContract.TimePickerView view) {
		super(new AlarmModel(), view);
	}
	
	private void postponeReminder(final int snoozeTime) {
		// The explicit intent carries the view's reminder under "data" and the minutes under
		// "snooze_length".
		final Intent actionReceiverIntent = new Intent(view.getContext(), ActionReceiver.class);
		actionReceiverIntent.setAction("postpone");
		actionReceiverIntent.putExtra("data", view.getReminder());
		actionReceiverIntent.putExtra("snooze_length", snoozeTime);
		
		view.getContext().sendBroadcast(actionReceiverIntent);
	}
	
	@Override
	public void onConfirm() {
		view.resetPicker();
	}
	
	@Override
	public void onTimeSet(final int minutesToAdd) {
		postponeReminder(minutesToAdd);
		view.resetPicker();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		NotificationHelper.cancelNotification(view.getContext(), view.getReminder().getTaskId());
		view.showLoading();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		view.hideLoading();
		view.resetPicker();
	}
	
}
