/*
 * Shows a themed divider row. It carries no item, and the theme is applied once at inflation
 * because binding has nothing per row to set.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ItemBinder;

public class SeparatorAdapter extends BaseRecyclerAdapter {

    public SeparatorAdapter() {
        // The wrapped item is null, so getItem returns null for separators.
        super(null);
    }

    public SeparatorViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        final Theme theme = context.getSettings().getTheme();
        final View itemView = inflater.inflate(R.layout.separator_layout, parent, false);
        final SeparatorViewHolder holder = new SeparatorViewHolder(itemView);

        // This is the only place the separator is styled. Later binds do not reapply the theme.
        holder.applyTheme(theme);

        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
        bindSeparator(((SeparatorViewHolder) holder), context);
    }

    /**
     * Intentionally empty: every separator looks the same, so a recycled holder needs no update.
     */
    public void bindSeparator(SeparatorViewHolder holder, ItemStyle context) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.separator_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, context);
    }

    public static class SeparatorViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(Theme theme) {
            // The background is applied to the whole item view, since the layout has no child
            // views to look up.
            ItemBinder.applyItemBackground(itemView, theme);
        }

    }

}
