/*
 * Renders one settings row from a ReminderRecord: createViewHolder inflates the row and caches its
 * title, description and switch views, bindSetting fills them and either enables or dims them, and
 * the two listener binders attach click and checked handlers. A switch is shown and wired only
 * when isStarred() is true, and only then is it handed to the click listener. For rows whose
 * isHidden() is false, bindSetting removes any click listeners, so a listener attached by
 * bindClickListener before bindSetting is lost while one attached after it stays.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.listener.CheckableClickListener;
import com.daldezo.reminder.adapter.listener.ItemCheckedChangeListener;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.adapter.style.SettingStyle;
import com.daldezo.reminder.listeners.OnItemCheckedListener;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderRecord;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;
import com.daldezo.reminder.ui.widget.AdvancedSwitch;

public class SettingItemDelegate extends BaseRecyclerAdapter
                                 implements KeyProvider
{
    
    public SettingItemDelegate(final ReminderRecord item)
    {
        super(item);
    }
    
    
    public SettingItemViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final SettingStyle style)
    {
        final View view = layoutInflater.inflate(R.layout.settings_setting_item_layout, parent, false);
        final SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);
        
        viewHolder.titleView = (TextView) view.findViewById(R.id.titleTv);
        viewHolder.descriptionView = (TextView) view.findViewById(R.id.descriptionTv);
        viewHolder.switchView = (AdvancedSwitch) view.findViewById(R.id.settingSwitch);
        
        return viewHolder;
    }
    
    
    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final ItemStyle style)
    {
        bindSetting((SettingItemViewHolder) viewHolder, (SettingStyle) style);
    }
    
    
    public void bindSetting(final SettingItemViewHolder viewHolder, final SettingStyle style)
    {
        final ReminderRecord setting = (ReminderRecord) getItem();
        
        viewHolder.titleView.setText(setting.getTitle());
        
        // Without a description the view is hidden with GONE so the row collapses to the title;
        // its old text is left as it was.
        if(setting.hasDescription()) {
            viewHolder.descriptionView.setText(setting.getDescription());
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
        
        // The switch is shown only for starred records, with its checked state taken from
        // isLocked(); otherwise it takes no space.
        if(setting.isStarred()) {
            viewHolder.switchView.setVisibility(View.VISIBLE);
            viewHolder.switchView.setCheckedNotifying(setting.isLocked(), false);
        } else {
            viewHolder.switchView.setVisibility(View.GONE);
        }
        
        // Records reporting isHidden() true get full opacity and enabled views; all others are
        // dimmed to half opacity, disabled and stripped of click listeners.
        if(setting.isHidden()) {
            viewHolder.titleView.setAlpha(1.0f);
            viewHolder.descriptionView.setAlpha(1.0f);
            
            viewHolder.itemView.setEnabled(true);
            
            viewHolder.switchView.setEnabled(true);
        } else {
            viewHolder.titleView.setAlpha(0.5f);
            viewHolder.descriptionView.setAlpha(0.5f);
            
            viewHolder.itemView.setEnabled(false);
            // Clearing the listener here means a disabled row cannot fire a click even if one was
            // bound earlier to this recycled holder.
            viewHolder.itemView.setOnClickListener(null);
    
            viewHolder.switchView.setEnabled(false);
            viewHolder.switchView.setOnClickListener(null);
        }
        
        // Theme colors come from the style on every bind, not only when the holder is created.
        viewHolder.applyTheme(style.getSettings().getTheme());
    }
    
    
    public void bindSwitchListener(final SettingItemViewHolder viewHolder, final OnItemCheckedListener<SettingItemDelegate, ReminderRecord> listener)
    {
        final ReminderRecord source = (ReminderRecord) getItem();
        
        // Non-starred rows get a null listener so a recycled holder does not keep a handler left
        // from a starred record bound before.
        if(source.isStarred()) {
            viewHolder.switchView.setOnCheckedChangeListener(new ItemCheckedChangeListener<>(SettingItemDelegate.this,
                                                                                             source,
                                                                                             0,
                                                                                             listener));
        } else {
            viewHolder.switchView.setOnCheckedChangeListener(null);
        }
    }
    
    
    public void bindClickListener(final SettingItemViewHolder viewHolder, final OnItemClickListener<SettingItemDelegate> listener)
    {
        // The switch is handed to CheckableClickListener only for starred records, matching when
        // bindSetting makes it visible; for all other records null is passed instead.
        viewHolder.itemView.setOnClickListener(new CheckableClickListener<>(SettingItemDelegate.this,
                                                                            0,
                                                                            ((ReminderRecord) getItem()).isStarred() ? viewHolder.switchView : null,
                                                                            listener));
    }
    
    
    @Override
    public int getLayoutResId()
    {
        return R.layout.settings_setting_item_layout;
    }
    
    
    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater, final ItemStyle style)
    {
        return createViewHolder(parent, layoutInflater, ((SettingStyle) style));
    }
    
    
    @Override
    public Object getKey()
    {
        // The key is the record's getId(), so two records with the same id give equal keys.
        return getSettingId();
    }
    
    
    public Integer getSettingId()
    {
        return ((ReminderRecord) getItem()).getId();
    }
    
    
    public static class SettingItemViewHolder extends BaseViewHolder
    {
    
        public TextView titleView;
        public TextView descriptionView;
        public AdvancedSwitch switchView;
     
        
        public SettingItemViewHolder(final View view)
        {
            super(view);
        }
    
        /**
         * Title and description take different theme text colors, and the switch colors are set
         * through ThemeBinder.
         */
        public void applyTheme(final Theme theme)
        {
            ViewBinder.applyTextQuaternaryColor(titleView, theme);
            ViewBinder.applyTextQuinaryColor(descriptionView, theme);
            ThemeBinder.applySwitchColors(switchView, theme);
        }
        
    }
    
}
