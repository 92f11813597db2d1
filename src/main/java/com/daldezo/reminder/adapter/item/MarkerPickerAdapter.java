/*
 * Shows one colour choice in a marker picker. A ReminderOptions object carries the colour, and the
 * holder's marker view draws that colour. A check indicator is shown while the option is enabled.
 * The colour also serves as the item's key for sorting.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.ui.widget.MarkerView;

public class MarkerPickerAdapter extends BaseRecyclerAdapter implements KeyProvider {
	
	public MarkerPickerAdapter(ReminderOptions reminderOptions) {
		super(reminderOptions);
	}

    /**
     * Creates a marker with an empty title and no payload.
     */
    public static MarkerPickerAdapter create(int color) {
        return create("", color);
    }

    public static MarkerPickerAdapter create(String title, int color) {
        return create(title, color, null);
    }

    public static MarkerPickerAdapter create(String title, int color, Object payload) {
        // The colour is stored in both priority and count. getColor and the sort key read
        // priority, while bindMarker draws count, so the two agree only for instances built
        // through these factories.
        return new MarkerPickerAdapter(new ReminderOptions().setPriority(color).setLabel(title).setCount(color).setPayload(payload));
    }

	/**
	 * Both child views are looked up once here and kept in the holder, so binding does no further
	 * view lookups.
	 */
	public MarkerPickerViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
		final View itemView = inflater.inflate(R.layout.marker_picker_item_layout, parent, false);
		final MarkerPickerViewHolder holder = new MarkerPickerViewHolder(itemView);
		
		holder.markerView = ((MarkerView) itemView.findViewById(R.id.markerView));
		holder.indicatorView = ((ImageView) itemView.findViewById(R.id.indicatorIv));
		holder.applyTheme(context.getSettings().getTheme());
		
		return holder;
	}
	
	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
		bindMarker(((MarkerPickerViewHolder) holder), context);
	}
	
	public void bindMarker(MarkerPickerViewHolder holder, ItemStyle context) {
		final ReminderOptions reminderOptions = (ReminderOptions) getItem();
		
		// The drawn colour comes from count, not priority. With the constructor called directly,
		// these two fields can differ.
		holder.markerView.setColor(reminderOptions.getCount());
		
		// GONE, rather than INVISIBLE, removes the indicator's space from the layout when the
		// option is disabled.
		if(reminderOptions.isEnabled()) {
			holder.indicatorView.setVisibility(View.VISIBLE);
		} else {
			holder.indicatorView.setVisibility(View.GONE);
		}
	}
	
	public void attachClickListener(MarkerPickerViewHolder holder, OnItemClickListener<MarkerPickerAdapter> listener) {
		// Position 0 is passed regardless of where the row sits in the list.
		holder.itemView.setOnClickListener(new ItemClickListener<MarkerPickerAdapter>(this, 0, listener));
	}

    @Override
    public int getLayoutResId() {
        return R.layout.marker_picker_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, context);
    }

    public Integer getColor() {
        return ((ReminderOptions) getItem()).getPriority();
    }

    /**
     * The key is the boxed colour value, so two markers with the same colour share a key.
     */
    @Override
    public Object getKey() {
        return getColor();
    }

    public static class MarkerPickerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		
		private MarkerView markerView;
		private ImageView indicatorView;



        public MarkerPickerViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(Theme theme) {

        }
		
	}
	
}
