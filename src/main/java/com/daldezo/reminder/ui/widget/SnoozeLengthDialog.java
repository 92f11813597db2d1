/*
 * Asks for a snooze or postpone length and reports it as a value encoded by TimeSpanCodec. Type 1
 * offers only a minute count from 5 to 120. Type 2 adds a picker for minutes, hours, days or
 * weeks, counts from 1, and accepts an optional custom title. Every factory ends in
 * createConfigured, which stores the type and titles in a Bundle. onCreateContentView reads type
 * and title from the bundle it receives, builds the unit list and the default span, and then
 * inflates the pickers. Confirm packs the picker values for the result listener, and cancel
 * notifies the cancel listener.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.util.TimeSpanCodec;

import java.util.ArrayList;

public class SnoozeLengthDialog extends AbstractDialog
{
	
	// VARIABLES
	// 1 - quick snooze (minutes only), 2 - postpone (selectable time unit)
	private int type;
	private String title;
	
	/**
	 * Starts at the five-minute default set in initState; setSnoozeValue replaces it.
	 */
	private TimeSpanCodec.TimeSpan snoozeValue;
	
	private NumberPicker valuePicker;
	private NumberPicker unitPicker;
	private TextView subtitleView;
	
	private ArrayList<ReminderNote> unitItems;
	
	private SnoozeSelectionListener resultListener;
	private CancelListener cancelListener;
	
	
	// INITIALIZATION
	private SnoozeLengthDialog(final Context context, final Bundle args)
	{
		super(context, args);
	}
	
	private static Bundle buildArgs(final int type, final String title, final String neutralButtonTitle)
	{
		final Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("title", title);
		args.putString("neutral_button_title", neutralButtonTitle);
		
		return args;
	}
	
	public static SnoozeLengthDialog create(final Context context)
	{
		return createWithListener(context, null);
	}
	
	public static SnoozeLengthDialog createDefault(final Context context)
	{
		return createPostpone(context);
	}
	
	private static SnoozeLengthDialog createWithType(final Context context, final int type, final SnoozeSelectionListener resultListener)
	{
		return createConfigured(context, type, null, null, resultListener);
	}
	
	private static SnoozeLengthDialog createConfigured(final Context context, final int type, final String title, final String neutralButtonTitle, final SnoozeSelectionListener resultListener)
	{
		final SnoozeLengthDialog dialog = new SnoozeLengthDialog(context, buildArgs(type, title, neutralButtonTitle));
		dialog.setResultListener(resultListener);
		
		return dialog;
	}
	
	/**
	 * The listener-only factories give the minutes-only type 1. The title-based factories,
	 * including createPostpone and createDefault, give type 2.
	 */
	public static SnoozeLengthDialog createWithListener(final Context context, final SnoozeSelectionListener resultListener)
	{
		return createWithType(context, 1, resultListener);
	}
	
	public static SnoozeLengthDialog createWithTitleAndListener(final Context context, final String title, final SnoozeSelectionListener resultListener)
	{
		return createWithTitlesAndListener(context, title, null, resultListener);
	}
	
	public static SnoozeLengthDialog createWithTitles(final Context context, final String title, final String neutralButtonTitle)
	{
		return createWithTitlesAndListener(context, title, neutralButtonTitle, null);
	}
	
	public static SnoozeLengthDialog createWithTitlesAndListener(final Context context, final String title, final String neutralButtonTitle, final SnoozeSelectionListener resultListener)
	{
		return createConfigured(context, 2, title, neutralButtonTitle, resultListener);
	}
	
	public static SnoozeLengthDialog createPostpone(final Context context)
	{
		return createPostponeWithListener(context, null);
	}
	
	public static SnoozeLengthDialog createPostponeWithListener(final Context context, final SnoozeSelectionListener resultListener)
	{
		return createWithTitleAndListener(context, null, resultListener);
	}
	
	private void readArguments(final Bundle args)
	{
		if(args != null)
		{
			// A bundle without a type falls back to 1. With a null bundle, type stays at the field
			// default 0 and title stays null; inflateContent and computeSnoozeMinutes then take
			// the type-2 path, but setSnoozeValue does not move the unit picker.
			this.type = args.getInt("type", 1);
			this.title = args.getString("title");
		}
	}
	
	
	/**
	 * Returns the position of the item whose Integer payload equals the unit code, or -1 when
	 * there is none.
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
	
	
	private View inflateContent(final AlertDialog.Builder builder, final LayoutInflater inflater)
	{
		final boolean isQuickSnoozeModel = (type == 1);
		
		// Type 1 always uses the snooze-length title. Otherwise a non-empty custom title wins over
		// the postpone default.
		final String title = (isQuickSnoozeModel ? getContext().getString(R.string.setting_title_snooze_length) : (!TextUtils.isEmpty(this.title) ? this.title : getContext().getString(R.string.postpone_by)));
		
		builder.setTitle(title);
		
		final View view = inflater.inflate(R.layout.snooze_length_picker_dialog_layout, null, false);
		
		subtitleView = view.findViewById(R.id.contentPart2Tv);
		subtitleView.setVisibility(isQuickSnoozeModel ? View.VISIBLE : View.GONE);

		valuePicker = view.findViewById(R.id.numberPicker);
		// Wrapping lets the count roll from 120 back to the minimum.
		valuePicker.setWrapSelectorWheel(true);
		valuePicker.setMinValue(isQuickSnoozeModel ? 5 : 1);
		valuePicker.setMaxValue(120);
		valuePicker.setValue(isQuickSnoozeModel ? 5 : 1);
		
		unitPicker = view.findViewById(R.id.timeUnitPicker);
		unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		unitPicker.setWrapSelectorWheel(false);
		unitPicker.setMinValue(0);
		// Only four units are offered, so positions 0 to 3 map to the payload codes 2 to 5.
		unitPicker.setMaxValue(3);
		unitPicker.setValue(0);
		unitPicker.setDisplayedValues(new String[] {
										unitItems.get(0).getTitle(),
										unitItems.get(1).getTitle(),
										unitItems.get(2).getTitle(),
										unitItems.get(3).getTitle()
		});
		// In type 1 the unit picker is built but hidden, and computeSnoozeMinutes fixes the unit
		// code to 2 there.
		unitPicker.setVisibility(isQuickSnoozeModel ? View.GONE : View.VISIBLE);
		
		return view;
	}
	
	
	private void initState()
	{
		// The default span is unpacked from the five-minute settings constant into an amount and a
		// unit.
		this.snoozeValue = TimeSpanCodec.unpack(ReminderSettings.SnoozeDurations.fiveMinutes);
		this.unitItems = buildUnitItems();
	}
	
	private ArrayList<ReminderNote> buildUnitItems()
	{
		final ArrayList<ReminderNote> items = new ArrayList<>();
		items.add(SingleChoiceDialog2.createItem(getContext(), getContext().getString(R.string.time_unit_minute_plural), -1, 2));
		items.add(SingleChoiceDialog2.createItem(getContext(), getContext().getString(R.string.time_unit_hour_plural), -1, 3));
		items.add(SingleChoiceDialog2.createItem(getContext(), getContext().getString(R.string.time_unit_day_plural), -1, 4));
		items.add(SingleChoiceDialog2.createItem(getContext(), getContext().getString(R.string.time_unit_week_plural), -1, 5));
		
		return items;
	}
	
	private int computeSnoozeMinutes()
	{
		if(type == 1)
		{
			// Code 2 matches the first unit item, minutes. For example, picker value 15 is packed
			// with unit 2.
			return TimeSpanCodec.pack(valuePicker.getValue(), 2);
		} else {
			// The unit is the payload at the unit picker's position; for example, position 1 gives
			// the hours code 3.
			return TimeSpanCodec.pack(valuePicker.getValue(), (int) unitItems.get(unitPicker.getValue()).getPayload());
		}
	}
	
	
	@Override
	protected View onCreateContentView(Context context, AlertDialog.Builder builder, LayoutInflater inflater, Bundle savedInstanceState)
	{
		readArguments(savedInstanceState);
		// Order matters here: the type must be read and unitItems built before inflateContent uses
		// them for the title and the display strings.
		initState();
		
		final View view = inflateContent(builder, inflater);
		
		return view;
	}
	
	
	// CONFIGURATION
	public void setSnoozeValue(final int snoozeMinutes)
	{
		// -1 means no value, so the current span and pickers are left unchanged.
		if(snoozeMinutes == -1) {
			return;
		}
		
		this.snoozeValue = TimeSpanCodec.unpack(snoozeMinutes);
		
		// The pickers exist only after inflation. A value set earlier is stored, but initState
		// later replaces it with the five-minute default, so it never reaches the pickers.
		if(valuePicker != null) {
			valuePicker.setValue(snoozeValue.amount);
		}
		
		// The unit is applied only in type 2; type 1 always stays in minutes.
		if(type == 2 && unitPicker != null) {
			unitPicker.setValue(indexOfUnit(snoozeValue.unit));
		}
	}
	
	
	public void setCancelListener(final CancelListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}
	
	public void setResultListener(final SnoozeSelectionListener resultListener)
	{
		this.resultListener = resultListener;
	}
	
	public void setSnoozeSelectedListener(final SnoozeSelectionListener resultListener)
	{
		setResultListener(resultListener);
	}
	
	
	// CALLBACKS
	@Override
	protected boolean onConfirm()
	{
		if(resultListener != null) {
			resultListener.onSnoozeSelected(computeSnoozeMinutes());
		}
		
		return true;
	}
	
	@Override
	protected boolean onCancel()
	{
		if(cancelListener != null) {
			cancelListener.onCancelled();
		}
		
		return true;
	}
	
	
	// INNER CLASSES
	public interface SnoozeSelectionListener
	{
		
		void onSnoozeSelected(int snoozeMinutes);
		
	}
	
	public interface CancelListener
	{
		
		void onCancelled();
		
	}
	
}
