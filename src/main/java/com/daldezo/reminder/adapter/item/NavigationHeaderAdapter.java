/*
 * Shows the drawer header for a TaskSchedule: a background image loaded with Glide and a short
 * date line. The holder is created and themed once. bindHeader then loads or clears the image
 * depending on whether the schedule has a title, and formats its time with the device locale.
 * perform wires up clicks, and the schedule's position serves as the sort key.
 */
package com.daldezo.reminder.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.sorting.ViewHolderAction;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.adapter.style.DrawerListItem;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.TaskSchedule;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;

public class NavigationHeaderAdapter extends BaseRecyclerAdapter implements ViewHolderAction<NavigationHeaderAdapter.NavigationHeaderViewHolder>, KeyProvider {
	
	public NavigationHeaderAdapter(TaskSchedule schedule) {
        super(schedule);
	}

	public NavigationHeaderViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, DrawerListItem context) {
		final Theme theme = context.getSettings().getTheme();
        final View itemView = inflater.inflate(R.layout.navigation_drawer_header_view_layout, parent, false);
		final NavigationHeaderViewHolder holder = new NavigationHeaderViewHolder(itemView);
		
		holder.backgroundView = ((ImageView) itemView.findViewById(R.id.bgImgIv));
		holder.titleView = ((TextView) itemView.findViewById(R.id.textTv));

        holder.applyTheme(theme);
		
		return holder;
	}
	
	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
		bindHeader(((NavigationHeaderViewHolder) holder), (DrawerListItem) context);
	}
	
	public void bindHeader(NavigationHeaderViewHolder holder, DrawerListItem context) {
		// The holder view's Context is needed both for the locale and for resolving the schedule's
		// time.
		final Context appContext = holder.itemView.getContext();
        final TaskSchedule schedule = (TaskSchedule) getItem();
		
		// The schedule's title is passed to Glide as the image source.
		if(schedule.hasTitle()) {
			// The image is decoded at the header size supplied by the drawer context, the source
			// data is kept in the disk cache, and the image is centre-cropped to fill the header.
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
															.override(context.getHeaderImageWidth(), context.getHeaderImageHeight())
															.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
															.skipMemoryCache(false)
															.centerCrop();
															
			com.bumptech.glide.Glide.with(holder.backgroundView)
									.load(schedule.getTitle())
									.apply(options)
									.into(holder.backgroundView);
		} else {
			// Clearing cancels any pending load for this recycled view before blanking it, so a
			// late result cannot put a previous header's image back.
			com.bumptech.glide.Glide.with(holder.backgroundView).clear(holder.backgroundView);
			holder.backgroundView.setImageDrawable(null);
		}
		
		if(schedule.hasTime()) {
			// The time is resolved against the Context and then formatted as a short date in the
			// device's locale.
			holder.titleView.setText(DateFormatter.getInstance(AndroidUtils.getLocale(appContext)).formatShortDate(schedule.getTime().resolveTime(appContext)));
		} else {
			// Clearing the text stops a recycled holder from showing an old date when the schedule
			// has no time.
			holder.titleView.setText(null);
		}
	}
	
	/**
	 * Unlike the other adapters, the click wiring lives in perform, from ViewHolderAction, and the
	 * listener receives the adapter as that interface type. The position argument is always 0.
	 */
	public void perform(NavigationHeaderViewHolder holder, OnItemClickListener<ViewHolderAction<NavigationHeaderViewHolder>> listener) {
		holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
	}

    @Override
    public int getLayoutResId() {
        return R.layout.navigation_drawer_header_view_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, ((DrawerListItem) context));
    }

    /**
     * The schedule's position is used as the sort key.
     */
    public Integer getId() {
        return ((TaskSchedule) getItem()).getPosition();
    }

    @Override
    public Object getKey() {
        return getId();
    }

    public static class NavigationHeaderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		
		public ImageView backgroundView;
		public TextView titleView;



        public NavigationHeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(Theme theme) {

        }
		
	}
	
}
