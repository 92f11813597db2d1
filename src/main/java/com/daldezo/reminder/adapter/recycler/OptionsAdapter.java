/*
 * Shows ReminderNote titles, one row per note, all using view type 1. Each bind reads the current
 * theme's text and divider colours through AppController. It also attaches a new click listener
 * that forwards the row's view, note and position to the listener set through setItemListener.
 */
package com.daldezo.reminder.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderNote;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ReminderNote> items;
	/**
	 * May stay null, in which case row clicks are ignored.
	 */
	private OnItemClickListener<ReminderNote> itemListener; // the OnItemClickListener
	
	
	public OptionsAdapter(Context context, ArrayList<ReminderNote> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	
	//-----------------------------------------------------------------------------------------------
	
	
	public void setItemListener(OnItemClickListener<ReminderNote> itemListener) {
		this.itemListener = itemListener;
	}
	
	
	//-----------------------------------------------------------------------------------------------
	
	
	public ReminderNote getItem(int position) {
		// Gives null for a null list or an out-of-range position instead of throwing.
		if( (items != null) && (position >= 0 && position < items.size()) ) {
			return items.get(position);
		}
		
		return null;
	}

	
	//-----------------------------------------------------------------------------------------------

	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createOptionViewHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createOptionViewHolder only builds OptionsViewHolder instances.
		bindOptionViewHolder((OptionsViewHolder)holder, position);
	}

	@Override
	public int getItemCount() {
		return ((items != null) ? items.size() : 0);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every row reports type 1, the only type that creation and binding handle.
		return 1;
	}
	
	
	//----------------------------------------------------------------------------------------------
	
	
	public OptionsViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
		OptionsViewHolder holder =  null;
		
		// Any other view type leaves holder null and returns it as is.
		if(viewType == 1) {
			View item = inflater.inflate(R.layout.widget_configuration_option_item_layout, parent, false);
			holder = new OptionsViewHolder(item);
			holder.title = (TextView) item.findViewById(R.id.titleTv);
			holder.separator = item.findViewById(R.id.separator);
		}
		
		return holder;
	}
	
	public void bindOptionViewHolder(OptionsViewHolder holder, int position) {
		if(holder != null) {
			ReminderNote item = getItem(position);
			
			// When the note is missing, the row keeps whatever it showed before.
			if( (holder.getItemViewType() == 1) && (item != null) ) {
				holder.title.setText(item.getTitle());
				// Colours are read on every bind, so a theme change reaches rows as they are
				// rebound.
				holder.title.setTextColor(AppController.getInstance().getDataManager().getTheme().getTextPalette().getTextColor());

				holder.separator.setBackgroundColor(AppController.getInstance().getDataManager().getTheme().getBackgroundPalette().getDividerColor());
				// A new listener is made per bind, so it carries the position and note from this
				// bind.
				holder.rootView.setOnClickListener(new OptionClickListener(position, item));
			}
		}
	}
	
	
	//-------------------------------------------------------------------------------------------------
	
	
	public static class OptionsViewHolder extends RecyclerView.ViewHolder {
		
		public TextView title;
		public View separator;
		
		/**
		 * Kept so the whole row, not only the title, receives the click listener.
		 */
		private View rootView;
		
		public OptionsViewHolder(View view) {
			super(view);
			rootView = view;
		}
	}
	
	
	//--------------------------------------------------------------------------------------------------
	
	
	private class OptionClickListener implements View.OnClickListener {
		
		private int position;
		private ReminderNote note;
		
		public OptionClickListener(int position, ReminderNote note) {
			this.position = position;
			this.note = note;
		}

		@Override
		public void onClick(View v) {
			// Clicks do nothing until a listener has been set.
			if(itemListener != null) {
				itemListener.onItemClick(v, note, position);
			}
		}
	}
	
}
