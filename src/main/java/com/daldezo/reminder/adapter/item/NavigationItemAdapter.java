/*
 * Shows one ReminderOptions entry as a drawer row with an optional icon, a title and an optional
 * count badge. Views are looked up and themed once at inflation. bindItem then maps interval to
 * the icon, label to the title and offset to the badge, and collapses the row when the item is not
 * visible. Priority serves as the sort key.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.listener.ItemClickListener;
import com.daldezo.reminder.adapter.style.DrawerListItem;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ItemBinder;
import com.daldezo.reminder.util.AndroidUtils;

public class NavigationItemAdapter extends BaseRecyclerAdapter implements KeyProvider {

    public NavigationItemAdapter(ReminderOptions item) {
        super(item);
    }

    public NavigationItemViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, DrawerListItem context) {
        final Theme theme = context.getSettings().getTheme();
        final View itemView = inflater.inflate(R.layout.navigation_drawer_item_layout, parent, false);
        final NavigationItemViewHolder holder = new NavigationItemViewHolder(itemView);

        // The row is made clickable with a background before its children are looked up, so the
        // whole row responds to touches.
        AndroidUtils.setClickableWithBackground(holder.itemView);

        holder.iconView = ((ImageView) itemView.findViewById(R.id.iconIv));
        holder.titleView = ((TextView) itemView.findViewById(R.id.titleTv));
        holder.countView = ((TextView) itemView.findViewById(R.id.countTv));

        holder.applyTheme(theme);

        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
        bindItem(((NavigationItemViewHolder) holder), ((DrawerListItem) context));
    }

    public void bindItem(NavigationItemViewHolder holder, DrawerListItem context) {
        final Theme theme = context.getSettings().getTheme();
        final ReminderOptions item = (ReminderOptions) getItem();

        // A non-zero interval is read as a drawable resource id. The tint is applied after the
        // drawable is set, because setting a new drawable would otherwise lose the tint.
        if(item.hasInterval()) {
            holder.iconView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(holder.itemView.getContext(), item.getInterval()));
            ItemBinder.applyItemImageTint(holder.iconView, theme);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Without an interval, the icon is removed from the layout rather than left as blank
            // space.
            holder.iconView.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.getLabel());

        // Only a positive offset shows the badge. The value is formatted by
        // AndroidUtils.formatCappedCount with a cap of 99.
        if(item.getOffset() > 0) {
            holder.countView.setText(AndroidUtils.formatCappedCount(item.getOffset(), 99));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // As with messages, hidden items keep their slot but get zero height, and fresh layout
        // params are set on every bind.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.isVisible() ? context.getItemHeight() : 0));
    }

    public void attachClickListener(NavigationItemViewHolder holder, OnItemClickListener<NavigationItemAdapter> listener) {
        // Position 0 is always passed, so listeners identify the row through the adapter rather
        // than through a position.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.navigation_drawer_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, ((DrawerListItem) context));
    }

    /**
     * Priority, not position, is the sort key for navigation items.
     */
    public Integer getId() {
        return ((ReminderOptions) getItem()).getPriority();
    }

    @Override
    public Object getKey() {
        return getId();
    }

    public static class NavigationItemViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView countView;



        public NavigationItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The title gets the item text colour, while the badge gets both a text colour and a
         * background from the theme.
         */
        public void applyTheme(Theme theme) {
            ItemBinder.applyItemTextColor(titleView, theme);
            ItemBinder.applyItemTextAndBackground(countView, theme);
        }

    }

}
