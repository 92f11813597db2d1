/*
 * Shows a titled grid of colour markers in a fresh AlertDialog on each show. setSelectedIndex or
 * setSelectedColor marks one marker by turning on its option's enabled flag and turning off all
 * the others. A tap repeats that marking for the tapped marker, calls both listeners and closes
 * the dialog.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.adapter.recycler.IntegerKeyedAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderOptions;

import java.util.ArrayList;

/**
 * A grid of colour markers. The selected marker shows its indicator; a tap selects the marker,
 * reports it and closes the dialog.
 */
public class MarkerPickerDialog
{
	
	// VARIABLES
	private final Context context;
	private final String title;
	
	/**
	 * Never null: setMarkers swaps in an empty list when it is given null.
	 */
	private ArrayList<MarkerPickerAdapter> markers = new ArrayList<>();
	private boolean dimBehind = true;
	
	/**
	 * Null until the first show, so dismiss does nothing before then.
	 */
	private AlertDialog dialog;
	
	private SelectionListener selectionListener;
	private OnMarkerSelectedListener markerSelectedListener;
	
	
	// INITIALIZATION
	private MarkerPickerDialog(final Context context, final String title)
	{
		this.context = context;
		this.title = title;
	}
	
	public static MarkerPickerDialog create(final Context context, final String title)
	{
		return new MarkerPickerDialog(context, title);
	}
	
	private View createContentView()
	{
		final RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.marker_picker_dialog_layout, null, false);
		recyclerView.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(R.integer.marker_picker_column_count)));
		
		// The adapter gets this same list object, so the enabled flags set on its items are what
		// the grid reads.
		final IntegerKeyedAdapter adapter = new IntegerKeyedAdapter(context, markers);
		adapter.setItemListener(new OnItemClickListener<MarkerPickerAdapter>() {
			@Override
			public void onItemClick(View view, MarkerPickerAdapter item, int position) {
				onMarkerClicked(item);
			}
		});
		recyclerView.setAdapter(adapter);
		
		return recyclerView;
	}
	
	private void onMarkerClicked(final MarkerPickerAdapter marker)
	{
		// indexOf returns -1 for a marker that is not in the list, which leaves no marker
		// selected.
		setSelectedIndex(markers.indexOf(marker));
		
		if(selectionListener != null) {
			selectionListener.onSelected(marker);
		}
		
		if(markerSelectedListener != null) {
			markerSelectedListener.onMarkerSelected(marker);
		}
		
		// The listeners run first, while the dialog is still showing.
		dismiss();
	}
	
	
	// CONFIGURATION
	public void setMarkers(final ArrayList<MarkerPickerAdapter> markers)
	{
		this.markers = (markers != null ? markers : new ArrayList<MarkerPickerAdapter>());
	}
	
	/**
	 * With three markers and index 1, the flags become false, true, false; -1 or an index out of
	 * range clears all three. Each marker's item must be a ReminderOptions, or the cast fails.
	 */
	public void setSelectedIndex(final int index)
	{
		for(int i = 0; i < markers.size(); i++) {
			((ReminderOptions) markers.get(i).getItem()).setEnabled(i == index);
		}
	}
	
	/**
	 * The first marker with an equal colour wins; if no colour matches, no marker is selected.
	 */
	public void setSelectedColor(final int color)
	{
		int index = -1;
		
		for(int i = 0; i < markers.size(); i++) {
			if(markers.get(i).getColor() == color) {
				index = i;
				break;
			}
		}
		
		setSelectedIndex(index);
	}
	
	public void setDimBehind(final boolean dimBehind)
	{
		this.dimBehind = dimBehind;
	}
	
	public void setSelectionListener(final SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}
	
	public void setMarkerSelectedListener(final OnMarkerSelectedListener markerSelectedListener)
	{
		this.markerSelectedListener = markerSelectedListener;
	}
	
	
	// ACTIONS
	public void show()
	{
		// The content and the dialog are rebuilt on every show, so changes to the markers or to
		// dimBehind take effect at the next show. There is no OK button, because a tap is what
		// picks a marker.
		dialog = ConfirmDialogFactory.create(context)
									 .setTitle(title)
									 .setView(createContentView())
									 .setNegativeButton(R.string.dialog_cancel_button_title, null)
									 .create();
		
		// Only the off case needs work; with dimBehind true the window keeps the dimming its theme
		// gives.
		if(!dimBehind) {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		dialog.show();
	}
	
	public void dismiss()
	{
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	
	// INNER CLASSES
	public interface SelectionListener
	{
		
		void onSelected(MarkerPickerAdapter marker);
		
	}
	
	public interface OnMarkerSelectedListener
	{
		
		void onMarkerSelected(MarkerPickerAdapter marker);
		
	}
	
}
