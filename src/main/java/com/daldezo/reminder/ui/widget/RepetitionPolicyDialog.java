/*
 * Builds a repetition rule from an interval and a time unit, each chosen on its own number picker.
 * The unit picker shows six unit titles, and the payload of the item at each position is that
 * unit's code; indexOfUnit maps a code back to a position. bindValue loads both pickers from the
 * inherited packed value, and getSelectedValue packs the interval, the unit code and the inherited
 * slot back together.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.util.BitPacking;

import java.util.ArrayList;

public class RepetitionPolicyDialog extends SingleChoiceDialog
{
	
	// VARIABLES
	private NumberPicker intervalPicker;
	private NumberPicker unitPicker;
	private ArrayList<ReminderNote> unitItems;
	
	
	// INITIALIZATION
	private RepetitionPolicyDialog(final Context context)
	{
		super(context);
	}
	
	public static RepetitionPolicyDialog create(final Context context)
	{
		return createWithListener(context, null);
	}
	
	public static RepetitionPolicyDialog createWithListener(final Context context, final ResultListener resultListener)
	{
		final RepetitionPolicyDialog dialog = new RepetitionPolicyDialog(context);
		dialog.setResultListener(resultListener);
		
		return dialog;
	}
	
	
	/**
	 * Linear search for the position of a unit code. For example, code 5 gives index 3 and code 1
	 * gives -1. It also returns -1 before the list is built.
	 */
	private int indexOfUnit(final int unit)
	{
		if(unitItems == null || unitItems.size() == 0) {
			return -1;
		}
		
		final int size = unitItems.size();
		
		for(int i=0; i<size; i++) {
			if(unitItems.get(i).getPayload().equals(unit)) {
				return i;
			}
		}
		
		return -1;
	}
	
	
	private ArrayList<ReminderNote> buildUnitItems(final Context context)
	{
		final ArrayList<ReminderNote> items = new ArrayList<>();
		// The payloads 2 to 7 are autoboxed Integers, and their order must match picker positions
		// 0 to 5.
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_minute_plural), -1, 2));
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_hour_plural), -1, 3));
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_day_plural), -1, 4));
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_week_plural), -1, 5));
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_month_plural), -1, 6));
		items.add(SingleChoiceDialog2.createItem(context, context.getString(R.string.time_unit_year_plural), -1, 7));
		
		return items;
	}
	
	@Override
	protected View onCreateContentView(Context context, AlertDialog.Builder builder, LayoutInflater inflater, Bundle savedInstanceState)
	{
		unitItems = buildUnitItems(context);
		
		final View view = inflater.inflate(R.layout.repetition_policy_composing_dialog_layout, null, false);
		
		intervalPicker = view.findViewById(R.id.numberPicker);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values
		// change by scrolling rather than typing.
		intervalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The smallest interval offered is 2, not 1.
		intervalPicker.setMinValue(2);
		intervalPicker.setMaxValue(1000);
		intervalPicker.setValue(2);
		
		unitPicker = view.findViewById(R.id.timeUnitPicker);
		unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		unitPicker.setMinValue(0);
		unitPicker.setMaxValue(5);
		unitPicker.setValue(0);
		// The display strings must cover all six picker values, 0 to 5, in the same order as
		// unitItems.
		unitPicker.setDisplayedValues(new String[] {
										unitItems.get(0).getTitle(),
										unitItems.get(1).getTitle(),
										unitItems.get(2).getTitle(),
										unitItems.get(3).getTitle(),
										unitItems.get(4).getTitle(),
										unitItems.get(5).getTitle()
		});
		
		return view;
	}
	
	
	@Override
	protected void bindValue(final BitPacking.PackedValue value)
	{
		if(intervalPicker != null) {
			// A group of 0 falls back to 2, the picker's minimum.
			intervalPicker.setValue(this.value.group != 0 ? this.value.group : 2);
		}
		
		if(unitPicker != null)
		{
			final int index = indexOfUnit(this.value.index);
			// A unit code with no entry selects the first unit, minutes.
			unitPicker.setValue(index == -1 ? 0 : index);
		}
	}
	
	
	// ACCESSORS
	@Override
	protected int getSelectedValue()
	{
		final int interval = intervalPicker.getValue();
		// Unboxes the payload at the picker's position; for example, position 2 gives the day code
		// 4.
		final int unit = (int) (unitItems.get(unitPicker.getValue()).getPayload());
		
		// The slot is copied unchanged from the inherited value, so only the interval and the unit
		// come from the pickers.
		return BitPacking.pack(interval, unit, this.value.slot);
	}
	
}
