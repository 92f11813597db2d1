/*
 * Shows one CalendarDay as a calendar cell. The holder is inflated and themed once, then bindDay
 * fills in the day number, the count badge and the indicator from the day and the current theme.
 * The key used for sorting is the day's key string.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.ui.widget.CalendarDayView;
import com.daldezo.reminder.util.AndroidUtils;

public class CalendarDayAdapter extends BaseRecyclerAdapter implements KeyProvider {

	public CalendarDayAdapter(CalendarDay calendarDay) {
		super(calendarDay);
	}
	
	/**
	 * The inflated root view is itself the CalendarDayView, so no findViewById lookup is needed.
	 * The count colours are applied here once, at creation, and are not applied again when the
	 * holder is rebound.
	 */
	public CalendarDayViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
		final View itemView = inflater.inflate(R.layout.calendar_day_item_new_layout, parent, false);
		final CalendarDayViewHolder holder = new CalendarDayViewHolder(itemView);
		
		holder.dayView = ((CalendarDayView) itemView);
		holder.applyTheme(context.getSettings().getTheme());
		
		return holder;
	}
	
	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
		bindDay(((CalendarDayViewHolder) holder), context);
	}
	
	public void bindDay(CalendarDayViewHolder holder, ItemStyle context) {
		final Theme theme = context.getSettings().getTheme();
        final CalendarDay day = (CalendarDay) getItem();
		final int count = day.getCount();
		
		holder.dayView.setDayNumberText(Integer.toString(day.getCalendar().getDayOfMonth()));
        // Selected days draw the number at full opacity and all other days at half opacity, using
        // the same theme text colour.
        holder.dayView.setDayNumberTextColor(AndroidUtils.withAlpha(theme.getSurface().getTextColor(), (day.isSelected() ? 1.0F : 0.5F)));
        // The surface background is set again on every bind, in addition to the value applyTheme
        // sets at creation.
        holder.dayView.setBackgroundColor(theme.getSurface().getBackgroundColor());
        // The badge text is capped at two characters: a count of 7 shows "7", but 12 shows "9+".
        holder.dayView.setCountText(count < 10 ? Integer.toString(count) : "9+");
        // A count of zero or less hides the badge completely.
        holder.dayView.setCountVisible(count > 0);
        holder.dayView.setIndicatorVisible(day.isEnabled());
	}
	
	public void attachClickListener(CalendarDayViewHolder holder, OnItemClickListener<CalendarDayAdapter> listener) {
		// The click listener is always created with 0 as its position argument and with this
		// adapter as the clicked item.
		holder.itemView.setOnClickListener(new ItemClickListener<CalendarDayAdapter>(this, 0, listener));
	}

    @Override
    public int getLayoutResId() {
        return R.layout.calendar_day_item_new_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, context);
    }

    /**
     * The label doubles as the sort key, so two days with the same key string are treated as the
     * same entry.
     */
    public String getLabel() {
        return ((CalendarDay) getItem()).toKeyString();
    }

    @Override
    public Object getKey() {
        return getLabel();
    }

    public static class CalendarDayViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		
		public CalendarDayView dayView;



        public CalendarDayViewHolder(View itemView) {
            super(itemView);
        }

		public void applyTheme(Theme theme) {
			dayView.setBackgroundColor(theme.getSurface().getBackgroundColor());
			dayView.setCountTextColor(theme.getDivider().getAccentTextColor());
			dayView.setCountBackgroundColor(theme.getDivider().getAccentColor());
		}
		
	}

}
