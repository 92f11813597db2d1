/*
 * Shows two time pickers that follow the device's 12- or 24-hour setting. When OK is pressed, both
 * picked times go to the result listener as CalendarTime values. This dialog serves as its own
 * button listener.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.util.AndroidUtils;

/**
 * Picks the do-not-disturb time window: a start and an end time of day.
 */
public class ReminderOptionsDialog implements DialogInterface.OnClickListener
{
	
	// VARIABLES
	private final Context context;
	
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	
	private AlertDialog dialog;
	
	private ResultListener resultListener;
	
	
	// INITIALIZATION
	private ReminderOptionsDialog(final Context context)
	{
		this.context = context;
	}
	
	public static ReminderOptionsDialog create(final Context context)
	{
		return new ReminderOptionsDialog(context);
	}
	
	private View createContentView()
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.reminder_options_dialog_layout, null, false);
		final boolean is24Hour = DateFormat.is24HourFormat(context);
		
		startTimePicker = view.findViewById(R.id.startTimePicker);
		startTimePicker.setIs24HourView(is24Hour);
		
		endTimePicker = view.findViewById(R.id.endTimePicker);
		endTimePicker.setIs24HourView(is24Hour);
		
		return view;
	}
	
	/**
	 * Starts from the current time in the app's locale and sets the picker's hour and minute.
	 * getCurrentHour is 0 to 23 even in 12-hour view, so 10:30 PM gives 22 and 30.
	 */
	private CalendarTime toCalendarTime(final TimePicker picker)
	{
		return new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis())
				.setHour(picker.getCurrentHour())
				.setMinute(picker.getCurrentMinute());
	}
	
	
	// CALLBACKS
	@Override
	public void onClick(final DialogInterface dialogInterface, final int which)
	{
		// Cancel also calls this method but is ignored. Start and end are passed exactly as
		// picked, so a window from 22:00 to 07:00 arrives with the end earlier than the start.
		if(which == DialogInterface.BUTTON_POSITIVE && resultListener != null) {
			resultListener.onResult(toCalendarTime(startTimePicker), toCalendarTime(endTimePicker));
		}
	}
	
	
	// CONFIGURATION
	public void setResultListener(final ResultListener resultListener)
	{
		this.resultListener = resultListener;
	}
	
	
	// ACTIONS
	public void show()
	{
		// The picker fields are replaced on each show, so the results always come from the dialog
		// currently open.
		dialog = ConfirmDialogFactory.create(context)
									 .setTitle(R.string.setting_title_do_not_disturb)
									 .setView(createContentView())
									 .setPositiveButton(R.string.dialog_ok_button_title, this)
									 .setNegativeButton(R.string.dialog_cancel_button_title, this)
									 .create();
		dialog.show();
	}
	
	public void dismiss()
	{
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	
	// INNER CLASSES
	public interface ResultListener
	{
		
		void onResult(CalendarTime start, CalendarTime end);
		
	}
	
}
