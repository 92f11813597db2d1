/*
 * Static helpers for task screens. They pick icons, empty-state messages and titles for a category
 * filter, show a task's popup menu, resolve which link in a task contains a position, and compute
 * the times for date options 3 to 5. No task state changes here: postpone, markAsDone and
 * markAsUndone send explicit broadcasts to ActionReceiver carrying the task and a send_event flag.
 * showTaskPopupMenu and isFeatureEnabled read the app-wide settings from AppController.
 */
package com.daldezo.reminder.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.SectionTitleDelegate;
import com.daldezo.reminder.adapter.item.TaskItemDelegate;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ContactDetails;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.receivers.ActionReceiver;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;
import com.google.common.base.Preconditions;
import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.Match;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;
import com.daldezo.widget.ColorItemPopup;
import com.daldezo.widget.ItemPopup;
import com.daldezo.widget.listener.PopupItemClickListener;
import com.daldezo.widget.model.PopupMenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class TaskActions
{


    /**
     * Categories 0 and 1 have their own icons; any other value, negative included, falls back to
     * the outline icon.
     */
    public static int getIconRes(int category)
    {
        switch(category) {

            case 0: {
                return R.mipmap.ic_star_96dp;
            }

            case 1: {
                return R.mipmap.ic_clipboard_check_96dp;
            }

            default: {
                return R.mipmap.ic_clipboard_outline_96dp;
            }

        }
    }

    /**
     * Returns the weekday unchanged unless DateFormatter reports a day-first locale, in which case
     * toIsoWeekday converts it. getWeekStart uses the result to count the grid's leading cells.
     */
    public static int localizeWeekday(Locale locale, int isoWeekday)
    {
        return (DateFormatter.isDayFirstLocale(locale) ? DateFormatter.toIsoWeekday(isoWeekday) : isoWeekday);
    }

    /**
     * The first row toggles state and is numbered 2 (undone) for a finished task or 1 (done)
     * otherwise. Edit, copy, share and delete follow, numbered 3 to 6. A null task or missing
     * settings throws at isDone or getTheme. The popup is returned already shown, so the caller
     * can keep a handle to it.
     */
    public static ItemPopup showTaskPopupMenu(Context context, View view, ReminderTask task, PopupItemClickListener<PopupMenuItem> listener)
    {
        final ReminderSettings reminderSettings = AppController.getInstance().getDataManager();
        final ColorItemPopup popup = new ColorItemPopup(context, view);

        if(task.isDone()) {
            popup.addItem(new PopupMenuItem(context.getString(R.string.undone_btn_title), 2));
        } else {
            popup.addItem(new PopupMenuItem(context.getString(R.string.done_btn_title), 1));
        }

        popup.addItem(new PopupMenuItem(context.getString(R.string.edit_btn_title), 3));
        popup.addItem(new PopupMenuItem(context.getString(R.string.copy_text_btn_title), 4));
        popup.addItem(new PopupMenuItem(context.getString(R.string.share_btn_title), 5));
        popup.addItem(new PopupMenuItem(context.getString(R.string.delete_btn_title), 6));

        ThemeBinder.ViewBinder.applyHintColors(popup, reminderSettings.getTheme());
        popup.setItemSelectedListener(listener);
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.task_popup_menu_width));
        popup.show();

        return popup;
    }

    /**
     * Returns a new CalendarTime and never changes the argument; a null argument counts as now.
     * Any time not after now is replaced with today at the current hour and then moved on with
     * advanceHour. Example: at 14:20, a time from yesterday becomes today at 14:00 before
     * advanceHour runs. A future time keeps its value.
     */
    public static CalendarTime ensureFuture(Context context, CalendarTime calendarTime)
    {
        Preconditions.checkNotNull(context);

        final Locale locale = AndroidUtils.getLocale(context);
        final long now = System.currentTimeMillis();
        final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), now);
        final CalendarTime time = new CalendarTime(locale, calendarTime != null ? calendarTime.toEpochMillis(context) : now);

        if(time.toEpochMillis(context) <= now) {
            // Clearing first drops the old minutes and seconds, because only the hour is copied
            // from the current time.
            time.clearTime();
            time.setDay(currentTime.getDay());
            time.setMonth(currentTime.getMonth());
            time.setYear(currentTime.getYear());
            time.setHour(currentTime.getHour());
            time.advanceHour(context);
        }

        return time;
    }

    /**
     * Returns the match whose range contains position, checking phone numbers, then emails, then
     * URLs, so a phone match wins where ranges overlap. Returns null for an inactive task or when
     * no range contains the position.
     */
    public static Match findAction(ReminderTask task, int position)
    {
        if(!isActive(task)) {
            return null;
        }

        ContactDetails contactDetails = task.getSchedule();

        if(contactDetails.hasPhoneNumbers()) {

            for(PhoneMatch match : contactDetails.getPhoneNumbers()) {

                if(match.isInRange(position)) {
                    return match;
                }

            }

        }

        if(contactDetails.hasEmails()) {

            for(EmailMatch match : contactDetails.getEmails()) {

                if(match.isInRange(position)) {
                    return match;
                }

            }

        }

        if(contactDetails.hasUrls()) {

            for(UrlMatch match : contactDetails.getUrls()) {

                if(match.isInRange(position)) {
                    return match;
                }

            }

        }

        return null;
    }

    public static void markAsUndone(Context context, ReminderTask task)
    {
        // Always sends send_event as true.
        sendMarkAsUndone(context, task, true);
    }

    /**
     * Guards getSchedule: findAction and hasLinkItems dereference the schedule only after this
     * returns true.
     */
    public static boolean isActive(ReminderTask task)
    {
        return (task != null && task.hasSchedule());
    }

    /**
     * Option 3 gives the current instant, 4 midnight tomorrow and 5 midnight the day after
     * tomorrow; any other option yields 0. Days are computed in the locale of the application
     * context taken from AppController.
     */
    public static long getTimeForOption(int item)
    {
        long time = 0;
        final Context applicationContext = AppController.getInstance().getApplicationContext();

        switch(item) {

            case 3: {
                time = System.currentTimeMillis();
                break;
            }

            case 4: {
                final CalendarTime tomorrow = new CalendarTime(AndroidUtils.getLocale(applicationContext), System.currentTimeMillis());
                tomorrow.clearTime();
                tomorrow.nextDay(applicationContext);
                time = tomorrow.toEpochMillis(applicationContext);
                break;
            }

            case 5: {
                final CalendarTime dayAfterTomorrow = new CalendarTime(AndroidUtils.getLocale(applicationContext), System.currentTimeMillis());
                dayAfterTomorrow.clearTime();
                dayAfterTomorrow.nextDay(applicationContext);
                dayAfterTomorrow.nextDay(applicationContext);
                time = dayAfterTomorrow.toEpochMillis(applicationContext);
                break;
            }

        }

        return time;
    }

    /**
     * Only category 0 has its own message; every other value uses the default one.
     */
    public static String getEmptyMessage(Context context, int category)
    {
        final int resId;

        switch(category) {

            case 0: {
                resId = R.string.empty_view_favorites_message;
                break;
            }

            default: {
                resId = R.string.empty_view_default_message;
                break;
            }

        }

        return context.getString(resId);
    }

    public static void markAsDone(Context context, ReminderTask task)
    {
        sendMarkAsDone(context, task, true);
    }

    /**
     * A category filter other than -1 takes priority and yields the category name. Otherwise a
     * date range is titled by its start date alone, and endTime only needs to be non-zero. With
     * neither, the literal "Title" is returned.
     */
    public static String getTitle(Context context, int filterCategory, long startTime, long endTime)
    {
        final String title;

        if(filterCategory != -1) {
            title = ReminderTask.getCategoryName(context, filterCategory);
        } else {

            if(startTime != 0 && endTime != 0) {
                title = DateFormatter.getInstance(AndroidUtils.getLocale(context)).formatShortDate(startTime);
            } else {
                title = "Title";
            }

        }

        return title;
    }

    /**
     * Only phone numbers count here, matching toMenuItems, which turns nothing but PhoneMatch
     * entries into items.
     */
    public static boolean hasLinkItems(ReminderTask task)
    {
        return (isActive(task)
             && task.getSchedule().hasPhoneNumbers());
    }

    public static void postpone(Context context, ReminderTask task, int snoozeLength)
    {
        // Always notifies, by passing true as send_event.
        postponeBy(context, task, snoozeLength, true);
    }

    /**
     * The task goes out as the data extra and the snooze length as snooze_length. notifyListeners
     * is sent under send_event, the same key the two mark methods use for their flags.
     */
    public static void postponeBy(Context context, ReminderTask task, int snoozeLength, boolean notifyListeners)
    {
        final Intent intent = new Intent(context, ActionReceiver.class);
        intent.setAction("postpone");
        intent.putExtra("data", task);
        intent.putExtra("snooze_length", snoozeLength);
        intent.putExtra("send_event", notifyListeners);
        context.sendBroadcast(intent);
    }

    /**
     * The boolean is sent under the shared send_event key next to the task in data, with action
     * mark_as_done.
     */
    public static void sendMarkAsDone(Context context, ReminderTask task, boolean disableReminder)
    {
        final Intent intent = new Intent(context, ActionReceiver.class);
        intent.setAction("mark_as_done");
        intent.putExtra("data", task);
        intent.putExtra("send_event", disableReminder);
        context.sendBroadcast(intent);
    }

    /**
     * Same extras as sendMarkAsDone, differing only in the mark_as_undone action.
     */
    public static void sendMarkAsUndone(Context context, ReminderTask task, boolean reEnableReminder)
    {
        final Intent intent = new Intent(context, ActionReceiver.class);
        intent.setAction("mark_as_undone");
        intent.putExtra("data", task);
        intent.putExtra("send_event", reEnableReminder);
        context.sendBroadcast(intent);
    }

    /**
     * Returns false when no settings object exists yet or when it is not complete.
     */
    public static boolean isFeatureEnabled()
    {
        final ReminderSettings reminderSettings = AppController.getInstance().getDataManager();
        return reminderSettings != null && reminderSettings.isComplete();
    }

    /**
     * Returns true only for a non-empty list made entirely of SectionTitleDelegate items, stopping
     * at the first other item. Examples: [title, title] gives true, [title, task] gives false, and
     * an empty list gives false. A null list throws NullPointerException.
     */
    public static boolean isAllOfKind(ArrayList<BaseRecyclerAdapter> views)
    {
        boolean result = false;

        for(BaseRecyclerAdapter delegate : views) {

            if(delegate instanceof SectionTitleDelegate) {
                result = true;
            } else {
                result = false;
                break;
            }

        }

        return (result & !views.isEmpty());
    }

    public static TaskItemDelegate wrapTask(ReminderTask task)
    {
        return new TaskItemDelegate(task);
    }


}
