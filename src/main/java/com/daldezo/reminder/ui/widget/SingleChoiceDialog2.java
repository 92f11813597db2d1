/*
 * Wraps an AlertDialog that shows a radio list of ReminderNote titles with OK and Cancel buttons.
 * The constructor builds the dialog once from the item titles. Tapping a row records its index and
 * notifies the item-click listener. OK passes the item at the recorded index to the confirm
 * listener, but only when that index is in range. createItem is a helper that other dialogs use to
 * make list entries carrying a title, an optional resolved color and a payload.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderNote;

import java.util.ArrayList;

public class SingleChoiceDialog2 implements DialogInterface.OnClickListener,
											DialogInterface.OnDismissListener
{
	
	// VARIABLES
	private Context context;
	
	private String title;
	private ArrayList<ReminderNote> items;
	private String[] labels;
	
	/**
	 * -1 means no row is checked, which AlertDialog's single-choice list also takes as no initial
	 * selection.
	 */
	private int selectedIndex = -1;
	private boolean dimBehind = true;
	
	private AlertDialog dialog;
	
	private ConfirmListener confirmListener;
	private ItemClickListener itemClickListener;
	
	
	// HANDLERS
	private DialogInterface.OnClickListener itemClickHandler = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is the row position in labels; labels are built in item order, so it is also
			// the index into items.
			selectedIndex = which;
			
			if(itemClickListener != null) {
				itemClickListener.onItemClick(items.get(selectedIndex));
			}
		}
		
	};
	
	
	// INITIALIZATION
	private SingleChoiceDialog2(Context context, String title, ArrayList<ReminderNote> items, int selectedIndex)
	{
		this.context = context;
		this.title = title;
		this.items = items;
		this.selectedIndex = selectedIndex;
		
		// The listener fields are read only when a click happens, so listeners set after
		// construction by the factories still take effect.
		buildDialog();
	}
	
	public static ReminderNote createItem(Context context, String title, int color, Object payload)
	{
		final ReminderNote item = new ReminderNote();
		item.setTitle(title);
		// A color of -1 means none and is kept as -1; any other value is treated as a color
		// resource id and resolved to a color.
		item.setWeight(color != -1 ? ContextCompat.getColor(context, color) : -1);
		item.setPayload(payload);
		
		return item;
	}
	
	public static SingleChoiceDialog2 create(Context context, String title, ArrayList<ReminderNote> items, int selectedIndex)
	{
		return createWithConfirmListener(context, title, items, selectedIndex, null);
	}
	
	public static SingleChoiceDialog2 createWithConfirmListener(Context context, String title, ArrayList<ReminderNote> items, int selectedIndex, ConfirmListener confirmListener)
	{
		final SingleChoiceDialog2 dialog = new SingleChoiceDialog2(context, title, items, selectedIndex);
		dialog.setConfirmListener(confirmListener);
		
		return dialog;
	}
	
	private void buildDialog()
	{
		if(items == null) {
			// A null list is replaced by an empty one, so labels and the range checks still work
			// and the dialog shows no rows.
			items = new ArrayList<>();
		}
		
		labels = collectLabels();
		
		AlertDialog.Builder builder = ConfirmDialogFactory.create(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(labels, selectedIndex, itemClickHandler);
		builder.setPositiveButton(context.getString(R.string.dialog_ok_button_title), this);
		builder.setNegativeButton(context.getString(R.string.dialog_cancel_button_title), this);
		builder.setOnDismissListener(this);
		
		dialog = builder.create();
		// Applies the stored dim setting, true by default, to the newly created window.
		setDimBehind(dimBehind);
	}
	
	private String[] collectLabels()
	{
		final int size = items.size();
		final String[] result = new String[size];
		
		for(int i=0; i<size; i++) {
			result[i] = items.get(i).getTitle();
		}
		
		return result;
	}
	
	/**
	 * Writes titles in place into the array the list was built from, so the adapter that wraps
	 * that array shows the new titles after notifyDataSetChanged.
	 */
	private void refreshLabels()
	{
		final int size = items.size();
		
		for(int i=0; i<size; i++) {
			labels[i] = items.get(i).getTitle();
		}
	}
	
	
	private boolean hasValidSelection()
	{
		return selectedIndex >= 0 && selectedIndex < items.size();
	}
	
	
	// SHOW & DISMISS
	public void show()
	{
		if(dialog != null) {
			dialog.show();
		}
	}
	
	
	// CONFIGURATION
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		
		if(dialog != null && dialog.getListView() != null) {
			// The index is checked against the adapter's row count; an out-of-range value is still
			// stored but no row is checked.
			if(this.selectedIndex >= 0 && this.selectedIndex < dialog.getListView().getAdapter().getCount()) {
				dialog.getListView().setItemChecked(selectedIndex, true);
			}
		}
	}
	
	public void setConfirmListener(ConfirmListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}
	
	public void setItemClickListener(ItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}
	
	public void setDimBehind(boolean dimBehind)
	{
		this.dimBehind = dimBehind;
		
		if(dialog != null)
		{
			if(dimBehind) {
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		}
	}
	
	public void refresh()
	{
		if(dialog != null && dialog.getListView() != null)
		{
			if(dialog.getListView().getAdapter() instanceof ArrayAdapter)
			{
				refreshLabels();
				((ArrayAdapter) dialog.getListView().getAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	public void dismiss()
	{
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	
	// CALLBACKS
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			if(hasValidSelection() && confirmListener != null) {
				confirmListener.onConfirm(items.get(selectedIndex));
			}
		}
		
		// Both buttons close the dialog; Cancel does nothing else.
		dialog.dismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
	
	}
	
	
	// INNER CLASSES
	public interface ConfirmListener
	{
		
		void onConfirm(ReminderNote item);
		
	}
	
	public interface ItemClickListener
	{
		
		void onItemClick(ReminderNote item);
		
	}
	
}
