/*
 * Describes a multi-selection screen as two interfaces. The presenter receives selection events by
 * index, position, id, note, group or date range, plus activity and permission results. It answers
 * through the view, which runs bulk reminder actions, dialogs and toasts and shows loading, empty
 * and undo states. The two interfaces hold no shared state of their own, so any selection the
 * presenter needs comes from the view's getSelectedCount and getItemAt. Neither interface fixes an
 * order of calls.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.adapter.item.SettingItemDelegate;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.theme.Theme;

import java.util.ArrayList;

/**
 * The contract interface, describing the view and the underlying operations related to it
 */
public interface MultiSelectContract
{
    
    interface SelectionView
    {
        /**
         * The ids here are long values, while onIdsSelected takes them after the requestCode;
         * because the types differ, swapping the argument order gives a compile error rather than
         * a silent mix-up.
         */
        void showIds(final long[] ids, final int requestCode);
        
        void applyTheme(final Theme theme);
        
        void removeItem(final int position);
        
        void showDetail(final BaseRecyclerAdapter item);
        
        void removeItems(final ArrayList<BaseRecyclerAdapter> items);
        
        /**
         * Each bulk action takes an ArrayList together with a requestCode, so the code travels
         * with the batch it belongs to; callers cannot pass any other List type.
         */
        void deleteReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        void launchActivity(final Intent intent);
        
        void completeReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        void snoozeReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        void archiveReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        void restoreReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        void moveReminders(final ArrayList<MarkerPickerAdapter> items, final int requestCode);
        
        void shareReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
        
        AppCompatActivity getAlertDialog();
        
        void hideLoading();
        
        /**
         * Shaped like Android's permission request, whose result comes back with the same
         * requestCode and matching permission and grant-result arrays, which onPermissionResult
         * accepts as they are.
         */
        void askForPermissions(final String[] permissions, final int requestCode);
        
        void enableActions();
        
        int getSelectedCount();
    
        void launchActivityForResult(final Intent intent, final int requestCode);
    
        void showItems(final ArrayList<BaseRecyclerAdapter> items);
        
        void showMessage(final String message);
    
        void showToast(final String message);
        
        void showLoading();
        
        void clearSelection();
    
        void hideEmptyState();
        
        void finishSelection();
        
        void refreshList();
        
        void showEmptyState();
        
        void disableActions();
        
        void notifyDataChanged();
        
        void showUndo();
        
        void hideUndo();
        
        void showReminders(final ArrayList<ReminderNote> reminders, final int requestCode);
    
        /**
         * The title, message and positiveLabel are all Strings, so passing them in the wrong order
         * still compiles; Android calls the callback with the dialog and the clicked button's
         * which value.
         */
        void showConfirmDialog(final String title,
                               final String message,
                               final String positiveLabel,
                               final DialogInterface.OnClickListener callback);
        
        SettingItemDelegate getItemAt(final int position);
        
    }
    
    interface SelectionPresenter
    {
        
        void onItemRemoved(final int index);
        
        void onItemDismissed(final int index);
        
        void onIdsSelected(final int requestCode, final long[] ids);
        
        /**
         * The positions are int indexes, unlike the long ids taken by onIdsSelected.
         */
        void onPositionsSelected(final int[] positions);
        
        void onItemLongPressed(final int position);
    
        void onItemMoved(final int position);
        
        void onItemToggled(final int index);
        
        void onReminderChanged(final ReminderNote note);
        
        void onQueryChanged(final String query);
        
        void onActivityResult(final int requestCode, final int resultCode, final Intent data);
        
        void onPermissionResult(final int requestCode,
                                final String[] permissions,
                                final int[] grantResults);
        
        void onReminderSelected(final ReminderNote note);
        
        void onReminderDeselected(final ReminderNote note);
        
        void onGroupToggled(final SettingItemDelegate item, final boolean toggled);
        
        void onGroupSelected(final SettingItemDelegate item);
        
        /**
         * Both ends of the range are CalendarTime values; the signature itself does not require
         * start to come before end.
         */
        void onRangeSelected(final CalendarTime start, final CalendarTime end);
        
    }
    
}
