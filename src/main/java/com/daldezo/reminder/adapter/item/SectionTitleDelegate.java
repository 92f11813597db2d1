/*
 * Renders a section header row in a RecyclerView list: createViewHolder inflates the header layout
 * and caches its icon and title views, and bindSection then fills them from the ReminderListItem
 * held by the delegate and tints them with the theme taken from the TaskStyle. The same item also
 * supplies the group id as the row's key and its formatted time as the value returned by get().
 * The overrides that take an ItemStyle cast it to TaskStyle, so callers must pass a TaskStyle.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.sorting.Provider;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.adapter.style.TaskStyle;
import com.daldezo.reminder.model.ReminderListItem;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;

public class SectionTitleDelegate extends BaseRecyclerAdapter
                                  implements KeyProvider, Provider
{

    public SectionTitleDelegate(final ReminderListItem item)
    {
        super(item);
    }

    public SectionTitleViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final TaskStyle style)
    {
        final View view = layoutInflater.inflate(R.layout.section_title_layout, parent, false);

        // In a StaggeredGridLayoutManager the header spans all columns instead of taking one cell;
        // under other layout managers the params are of another type and are left alone.
        if(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }

        final SectionTitleViewHolder viewHolder = new SectionTitleViewHolder(view);

        viewHolder.iconView = (ImageView) view.findViewById(R.id.iconIv);
        viewHolder.titleView = (TextView) view.findViewById(R.id.titleTv);

        return viewHolder;
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final ItemStyle style)
    {
        // Both casts throw ClassCastException if the holder was not created by this delegate or
        // the style is not a TaskStyle.
        bindSection((SectionTitleViewHolder) viewHolder, (TaskStyle) style);
    }

    public void bindSection(final SectionTitleViewHolder viewHolder, final TaskStyle style)
    {
        final Theme theme = style.getSettings().getTheme();
        final ReminderListItem section = (ReminderListItem) getItem();

        // The item's id is passed to ContextCompat.getDrawable as a drawable resource id; without
        // an id the icon is cleared so a recycled holder does not keep the previous section's
        // image.
        if(section.hasId()) {
            viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(viewHolder.itemView.getContext(),
                                                                           section.getId()));
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }

        viewHolder.titleView.setText(section.getName());

        // The theme is reapplied on every bind, so a recycled holder picks up the current style's
        // theme.
        viewHolder.applyTheme(theme);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.section_title_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final ItemStyle style)
    {
        return createViewHolder(parent, layoutInflater, (TaskStyle) style);
    }

    @Override
    public Object getKey()
    {
        // The key is the group id rather than an item id, so two sections that share a group id
        // yield equal keys.
        return getSectionId();
    }

    public Integer getSectionId()
    {
        return ((ReminderListItem) getItem()).getGroupId();
    }

    @Override
    public Object get()
    {
        return getTimestamp();
    }

    public Long getTimestamp()
    {
        return ((ReminderListItem) getItem()).getFormattedTime();
    }

    public static class SectionTitleViewHolder extends BaseViewHolder
    {

        // region Fields
        public ImageView iconView;
        public TextView titleView;
        // endregion

        public SectionTitleViewHolder(final View view)
        {
            super(view);
        }

        public void applyTheme(final Theme theme)
        {
            ViewBinder.applyImageSecondaryTint(iconView, theme);
            ViewBinder.applyTextSecondaryColor(titleView, theme);
        }

    }

}
