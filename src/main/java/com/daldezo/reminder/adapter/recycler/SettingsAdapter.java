package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.SettingItemDelegate;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.adapter.style.SettingStyle;
import com.daldezo.reminder.listeners.OnItemCheckedListener;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.ReminderRecord;

import java.util.ArrayList;

/**
 * Settings list whose rows using the setting layout carry a ReminderRecord and a switch.
 */
public class SettingsAdapter extends KeyedRecyclerAdapter<Integer, BaseRecyclerAdapter, BaseRecyclerAdapter.BaseViewHolder> {

    private SettingStyle style;
    private OnItemClickListener<SettingItemDelegate> itemListener;
    private OnItemCheckedListener<SettingItemDelegate, ReminderRecord> settingListener;

    public SettingsAdapter(final Context context, final ArrayList<BaseRecyclerAdapter> items) {
        super(context, items);
        this.style = SettingStyle.newInstance(context, AppController.getInstance().getDataManager());
        // Runs after style is set, so binding it triggers sees the settings style.
        this.setItems(items); // this manually forces the binding of the items
    }


    /**
     *
     * Sets the setting change listener.
     *
     * @param listener A listener which is used to handle the checked state changes of the setting items.
     *
     */
    public void setSettingListener(final OnItemCheckedListener<SettingItemDelegate, ReminderRecord> listener) {
        this.settingListener = listener;
    }


    /**
     *
     * Sets the click listener.
     *
     * @param listener A listener which is used to handle the clicks on the setting items.
     *
     */
    public void setItemListener(final OnItemClickListener<SettingItemDelegate> listener) {
        this.itemListener = listener;
    }


    /**
     *
     * Finds the {@link SettingItemDelegate} whose setting id is equal to {@code settingId}.
     *
     * @param settingId The id of the setting which should be looked for.
     *
     * @return The delegate for the specified setting if present, null otherwise.
     *
     */
    public SettingItemDelegate findSettingById(final int settingId) {
        // Linear scan that returns the first match. Only rows with the setting layout are
        // compared.
        final int totalItems = getItemCount();

        for(int i = 0; i < totalItems; i++) {
            final BaseRecyclerAdapter item = getItemAt(i);

            if(item.getLayoutResId() == R.layout.settings_setting_item_layout) {
                // Setting rows must hold a ReminderRecord, or this cast throws.
                if(((ReminderRecord)((SettingItemDelegate)item).getItem()).getId() == settingId) {
                    return (SettingItemDelegate)item;
                }
            }
        }

        // No setting row with that id exists.
        return null;
    }

    @Override
    protected void bindSpecialItem(final BaseRecyclerAdapter.BaseViewHolder vh, final int position, final BaseRecyclerAdapter item) {
        super.bindSpecialItem(vh, position, item);

        // attaching the listener which redirects the events of an item click to our delegate
        if(item.getLayoutResId() == R.layout.settings_setting_item_layout) {
            final SettingItemDelegate settingItem = (SettingItemDelegate)item;
            final SettingItemDelegate.SettingItemViewHolder settingItemVh = (SettingItemDelegate.SettingItemViewHolder)vh;

            // Both listeners are rebound on every bind so a recycled row reports its current
            // setting. Null listeners are passed through as they are.
            settingItem.bindClickListener(settingItemVh, itemListener);
            settingItem.bindSwitchListener(settingItemVh, settingListener);
        }
    }

    @Override
    public ItemStyle getItemStyle() {
        return this.style;
    }
}
