/*
 * Splits the reminder details screen into a large view and a presenter. The view renders a
 * ReminderTask's fields, tabs, pickers and dialogs, plus undo, loading and empty states. The
 * presenter receives lifecycle, tab, page, item, value, alarm, permission and activity-result
 * calls. The view also reports state through getters such as isLoading, isSaving, isChanged,
 * isEditable, getCurrentTab, getTabCount and getReminder, which the presenter can query before it
 * acts. Reminder times pass between the two as CalendarTime values, often paired with an int
 * index.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

import com.daldezo.model.Item;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.linkify.model.PhoneMatch;

import java.util.ArrayList;

/**
 * The contract interface, describing the view and the underlying operations related to it
 */
public interface ReminderDetailsContract
{
    
    interface DetailsView
    {
        
        /**
         * The date and time pickers take an index together with the CalendarTime, so each call
         * carries both values.
         */
        void showDatePicker(final int index, final CalendarTime reminder);
    
        void setDateValue(final CalendarTime reminder);
        
        void removeReminder(final CalendarTime reminder);
        
        void showTimePicker(final int index, final CalendarTime reminder);
    
        void addReminder(final CalendarTime reminder);
        
        void cancelReminder(final CalendarTime reminder);
    
        void selectTab(final int index);
        
        void removeTab(final int index);
    
        void dismissPhoneNumberDialog();
    
        void setInAdvanceValue(final int index);
        
        void scheduleReminder(final CalendarTime reminder);
        
        void onBackPressed();
    
        /**
         * The data argument is typed Object, so an implementation must check its type before
         * casting it; title and subtitle are both Strings and compile in either order.
         */
        void showCustomDialog(final int requestCode, final String title, final String subtitle, Object data);
        
        CalendarTime getSelectedReminder();
        
        void showLoading();
    
        void hideLoading();
    
        void setEditable(final boolean editable);
    
        void setTitleText(final String title);
        
        void setDescription(final String description);
        
        void setPriority(final int priority);
        
        void setColor(final int color);
    
        void setRemoveUntilButtonVisible(final boolean visible);
        
        void setSilent(final boolean silent);
    
        void setSound(final boolean sound);
        
        void setLed(final boolean led);
        
        void setVibrate(final boolean vibrate);
        
        void setFavorite(final boolean favorite);
    
        void setArchived(final boolean archived);
    
        void setLocked(final boolean locked);
        
        void setProgressValue(final int progress);
    
        void setRepeat(final boolean repeat);
        
        void setNotify(final boolean notify);
        
        void setPage(final int index);
    
        void setDetailEnabled(final boolean enabled);
    
        /**
         * The index and position are both ints, so swapping them compiles without a warning.
         */
        void setItemText(final int index, final int position, final String text);
    
        void finishView();
        
        void showLoading2();
        
        void notifyChanged();
    
        void showDetails(final ReminderTask task);
        
        /**
         * showItem is overloaded for PhoneMatch and MarkerPickerAdapter, and Java picks the
         * version from the argument's static type; a bare null argument is ambiguous and does not
         * compile.
         */
        void showItem(final PhoneMatch phoneMatch);
        
        void showError();
        
        void showItem(final MarkerPickerAdapter item);
        
        void showToast(final String message);
        
        void showKeyboard();
    
        void setSaveEnabled(final boolean enabled);
        
        void hideKeyboard();
    
        Context getContext();
        
        void showGroups(final ArrayList<Item> groups);
        
        void completeReminder(final CalendarTime reminder);
        
        int getCurrentTab();
    
        int getTabCount();
        
        void showUndo();
        
        void clearFocus();
        
        void hideUndo();
        
        boolean isLoading();
    
        boolean isSaving();
    
        boolean isChanged();
        
        boolean isEditable();
        
        void showEmpty();
        
        String getTitleText();
    
        void hideEmpty();
        
        void dismissRepetitionPolicyPicker();
        
        ReminderTask getReminder();
    
        void dismissRepetitionDaysPicker();
        
    }
    
    interface DetailsPresenter
    {
        
        /**
         * The lifecycle methods mirror Android's callbacks, but nothing in the interface orders
         * them, so the host must forward each one at the matching moment.
         */
        void onStart();
    
        void onDestroy();
        
        void onResume();
    
        void onStop();
        
        void onPause();
    
        void onDone();
    
        void onReset();
    
        void onReload();
    
        void onLoad();
    
        void onSave();
        
        void onClose();
    
        void onTabSelected(final int index);
        
        void onTabReselected(final int index);
    
        void onReminderSelected(final ReminderTask note);
        
        /**
         * Receives the previous and the current PhoneMatch together as a pair.
         */
        void onTransitionChanged(final PhoneMatch last, final PhoneMatch current);
        
        /**
         * The type is an int tag and data is an Object, so the implementation must read data
         * according to type.
         */
        void onValueChanged(final int type, final Object data);
    
        void onPageSelected(final int index);
        
        void onItemSelected(final int index);
    
        void onItemRemoved(final int index);
    
        /**
         * Shaped like Android's onRequestPermissionsResult: grantResults lines up with permissions
         * index by index.
         */
        void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults);
    
        void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    
        void onItemPicked(final Item item);
    
        void onItemChanged(final MarkerPickerAdapter item);
    
        /**
         * This method and onReminderRemoved pass the index next to the CalendarTime, in the same
         * way as the view's picker methods.
         */
        void onReminderUpdated(final int index, final CalendarTime reminder);
        
        void onReminderRemoved(final int index, final CalendarTime reminder);
        
        void onAlarmSet(final ReminderSettings info);
        
        void onAlarmCancelled(final ReminderSettings info);
    
        void onSwipe(final int index);
    
        void onRefresh();
    
        /**
         * This is the only presenter method here that returns a value.
         */
        boolean isValid();
        
        void onSnoozed(final int minutes);
        
        void onUserInteraction();
        
        void onRemoveUntilClicked();
        
        void onVoiceInputClicked();
        
        void onAddPhoneNumberClicked();
        
        void onContactPickerRequested();
        
    }
    
}
