/*
 * Lets the user toggle any set of weekdays for a repetition rule, with each day stored as one bit
 * of a mask. Seven text views act as toggle buttons: the selected state marks a chosen day, and
 * each button carries its day bit as a tag. The button order follows the locale, so the row starts
 * on either Monday or Sunday. bindValue selects buttons from the group of a packed value, and
 * getSelectedValue ORs the selected tags back into a mask and packs it.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.BitPacking;
import com.daldezo.reminder.util.DateFormatter;

public class RepetitionDaysDialog extends SingleChoiceDialog
{
	
	// VARIABLES
	private TextView[] dayButtons;
	
	
	// INITIALIZATION
	private RepetitionDaysDialog(final Context context)
	{
		super(context);
	}
	
	public static RepetitionDaysDialog create(final Context context)
	{
		return createWithListener(context, null);
	}
	
	public static RepetitionDaysDialog createWithListener(final Context context, final ResultListener resultListener)
	{
		final RepetitionDaysDialog dialog = new RepetitionDaysDialog(context);
		dialog.setResultListener(resultListener);
		
		return dialog;
	}
	
	
	/**
	 * Finds the button whose Integer tag equals the autoboxed day bit; a bit with no matching
	 * button is ignored.
	 */
	private void setDayChecked(final int day, final boolean state)
	{
		for(final TextView dayButton : dayButtons) {
			if(dayButton.getTag().equals(day)) {
				dayButton.setSelected(state);
				break;
			}
		}
	}
	
	// day flags: Sunday = 1, Monday = 2, ... Saturday = 64
	private void applyDaysMask(final int mask)
	{
		// Each bit is tested separately, so mask 65 (64 + 1) selects Saturday and Sunday and
		// clears the other five days.
		setDayChecked(1, AndroidUtils.hasFlag(mask, 1));
		setDayChecked(2, AndroidUtils.hasFlag(mask, 2));
		setDayChecked(4, AndroidUtils.hasFlag(mask, 4));
		setDayChecked(8, AndroidUtils.hasFlag(mask, 8));
		setDayChecked(16, AndroidUtils.hasFlag(mask, 16));
		setDayChecked(32, AndroidUtils.hasFlag(mask, 32));
		setDayChecked(64, AndroidUtils.hasFlag(mask, 64));
	}
	
	@Override
	protected View onCreateContentView(Context context, AlertDialog.Builder builder, LayoutInflater inflater, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.repetition_days_picker_dialog_layout, null, false);
		
		dayButtons = new TextView[7];
		dayButtons[0] = view.findViewById(R.id.firstDayButtonTv);
		dayButtons[1] = view.findViewById(R.id.secondDayButtonTv);
		dayButtons[2] = view.findViewById(R.id.thirdDayButtonTv);
		dayButtons[3] = view.findViewById(R.id.fourthDayButtonTv);
		dayButtons[4] = view.findViewById(R.id.fifthDayButtonTv);
		dayButtons[5] = view.findViewById(R.id.sixthDayButtonTv);
		dayButtons[6] = view.findViewById(R.id.seventhDayButtonTv);
		
		
		// In a Monday-first locale, Monday takes the first slot with bit 2 and Sunday moves to the
		// last slot with bit 1. Each weekday keeps the same bit in both branches, and only its
		// position changes, so a stored mask means the same days under either locale.
		if(DateFormatter.isDayFirstLocale(AndroidUtils.getLocale(context)))
		{
			dayButtons[0].setText(context.getString(R.string.weekday_name_monday).toUpperCase());
			dayButtons[1].setText(context.getString(R.string.weekday_name_tuesday).toUpperCase());
			dayButtons[2].setText(context.getString(R.string.weekday_name_wednesday).toUpperCase());
			dayButtons[3].setText(context.getString(R.string.weekday_name_thursday).toUpperCase());
			dayButtons[4].setText(context.getString(R.string.weekday_name_friday).toUpperCase());
			dayButtons[5].setText(context.getString(R.string.weekday_name_saturday).toUpperCase());
			dayButtons[6].setText(context.getString(R.string.weekday_name_sunday).toUpperCase());
			
			dayButtons[0].setTag(2);
			dayButtons[1].setTag(4);
			dayButtons[2].setTag(8);
			dayButtons[3].setTag(16);
			dayButtons[4].setTag(32);
			dayButtons[5].setTag(64);
			dayButtons[6].setTag(1);
		} else {
			dayButtons[0].setText(context.getString(R.string.weekday_name_sunday).toUpperCase());
			dayButtons[1].setText(context.getString(R.string.weekday_name_monday).toUpperCase());
			dayButtons[2].setText(context.getString(R.string.weekday_name_tuesday).toUpperCase());
			dayButtons[3].setText(context.getString(R.string.weekday_name_wednesday).toUpperCase());
			dayButtons[4].setText(context.getString(R.string.weekday_name_thursday).toUpperCase());
			dayButtons[5].setText(context.getString(R.string.weekday_name_friday).toUpperCase());
			dayButtons[6].setText(context.getString(R.string.weekday_name_saturday).toUpperCase());
			
			dayButtons[0].setTag(1);
			dayButtons[1].setTag(2);
			dayButtons[2].setTag(4);
			dayButtons[3].setTag(8);
			dayButtons[4].setTag(16);
			dayButtons[5].setTag(32);
			dayButtons[6].setTag(64);
		}
		
		// Passing this as the click listener requires the dialog to be a View.OnClickListener,
		// which it gets through its base class.
		for(TextView dayButton : dayButtons) {
			dayButton.setOnClickListener(this);
		}
		
		return view;
	}
	
	
	@Override
	protected void onViewClicked(final View view)
	{
		// Flipping the selected state both draws the toggle and records the choice that
		// getSelectedValue reads back.
		view.setSelected(!view.isSelected());
	}
	
	
	// BINDING
	@Override
	protected void bindValue(BitPacking.PackedValue value)
	{
		// Only the packed value's group is used, as the day mask.
		applyDaysMask(value.group);
	}
	
	
	// CALLBACKS
	@Override
	protected String getTitle()
	{
		return getContext().getString(R.string.repetition_days_picker_dialog_title);
	}
	
	@Override
	protected void showSelectionError()
	{
		Toast.makeText(getContext(), getContext().getString(R.string.day_selection_error), Toast.LENGTH_LONG).show();
	}
	
	
	// ACCESSORS
	@Override
	protected int getSelectedValue()
	{
		// Example: with Monday (2) and Friday (32) selected, the mask becomes 34.
		int daysMask = 0;
		
		for(final TextView dayButton : dayButtons) {
			daysMask = dayButton.isSelected() ? daysMask | (Integer) dayButton.getTag() : daysMask;
		}
		
		// When no day is selected the method returns -1 instead of packing a zero mask; otherwise
		// the mask is packed with the constants 4 and 0.
		return daysMask == 0 ? -1 : BitPacking.pack(daysMask, 4, 0);
	}
	
}
