/*
 * Shows a section title in a settings list from a NamedId's name. The title view is looked up at
 * inflation. Unlike the other row adapters, the theme is applied during binding, not creation, so
 * each bind also restyles the title.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.model.NamedId;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;

public class SettingsSectionAdapter extends BaseRecyclerAdapter {

    public SettingsSectionAdapter(NamedId item) {
        super(item);
    }

    /**
     * No theme is applied here. bindSection does it instead, so the title has no theme colour
     * until the first bind.
     */
    public SettingsSectionViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        final View itemView = inflater.inflate(R.layout.settings_section_title_layout, parent, false);
        final SettingsSectionViewHolder holder = new SettingsSectionViewHolder(itemView);

        holder.titleView = ((TextView) itemView.findViewById(R.id.titleTv));

        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
        bindSection(((SettingsSectionViewHolder) holder), context);
    }

    public void bindSection(SettingsSectionViewHolder holder, ItemStyle context) {
        final NamedId item = (NamedId) getItem();

        // The text is set first, then the theme colour is reapplied on every bind.
        holder.titleView.setText(item.getName());
        holder.applyTheme(context.getSettings().getTheme());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.settings_section_title_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, context);
    }

    public static class SettingsSectionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public TextView titleView;

        public SettingsSectionViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(Theme theme) {
            // Section titles use the theme's tertiary text colour, not the item text colour used
            // by list rows.
            ViewBinder.applyTextTertiaryColor(titleView, theme);
        }

    }

}
