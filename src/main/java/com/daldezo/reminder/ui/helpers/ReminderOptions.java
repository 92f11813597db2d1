/*
 * Builds the option lists shown in pickers and maps a task's current values back to an entry in
 * those lists. Each builder has a lookup partner that depends on the payloads it sets:
 * getRepetitionOptions with indexOfRepetition, getFrequencyOptions with indexOfValue, and
 * getMarkerOptions with findMarker. toMenuItems turns parsed phone matches into menu items, and
 * formatRepetition renders a packed repetition policy as text.
 */
package com.daldezo.reminder.ui.helpers;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.daldezo.model.Item;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.widget.SingleChoiceDialog2;
import com.daldezo.reminder.util.BitPacking;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.linkify.model.Match;
import com.daldezo.reminder.linkify.model.PhoneMatch;

import java.util.ArrayList;

public class ReminderOptions
{


    /**
     * Compares only the unpacked slot, so other packed fields such as group and index are ignored.
     * Each payload must be an Integer, since it is cast and unboxed before unpacking. Returns the
     * first matching position, or -1 for null or empty input or when nothing matches.
     */
    public static int indexOfRepetition(ArrayList<ReminderNote> items, ReminderTask task)
    {

        if(items == null || items.size() == 0 || task == null) {
            return -1;
        }

        final int size = items.size();
        final BitPacking.PackedValue packedValue = BitPacking.unpack(task.getRepetitionPolicy());

        for(int i = 0; i < size; i++) {

            if(BitPacking.unpack((Integer) items.get(i).getPayload()).slot == packedValue.slot) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Produces the policy name followed directly, with no space, by a parenthesised phrase: the
     * "every" string, the packed group as an integer, and the plural name of the time unit chosen
     * by the packed index, in the form name(every N units).
     */
    public static String formatRepetition(Context context, int repetitionPolicy)
    {
        final BitPacking.PackedValue packedValue = BitPacking.unpack(repetitionPolicy);

        return String.format("%s(%s %d %s)", ReminderTask.getRepetitionPolicyName(context, repetitionPolicy),
                                             context.getString(R.string.task_repetition_policy_custom_every),
                                             packedValue.group,
                                             DateFormatter.getTimeUnitPluralName(context, packedValue.index));
    }

    /**
     * Items appear in dialog order, not payload order: policies 1 to 6 come first, then 0, then 7.
     * A list position therefore differs from a policy value, so callers locate a task's entry with
     * indexOfRepetition.
     */
    public static ArrayList<ReminderNote> getRepetitionOptions(Context context)
    {
        final ArrayList<ReminderNote> items = new ArrayList<>();

        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 1), -1, 1));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 2), -1, 2));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 3), -1, 3));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 4), -1, 4));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 5), -1, 5));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 6), -1, 6));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 0), -1, 0));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getRepetitionPolicyName(context, 7), -1, 7));

        return items;
    }


    /**
     * Only PhoneMatch entries produce items; emails, URLs and any other matches are skipped, which
     * is why hasLinkItems in TaskActions checks only for phone numbers. The label is the formatted
     * number with spaces stripped, and the match itself is attached as data so a caller can
     * recover it from the chosen item. A null list throws NullPointerException.
     */
    public static ArrayList<Item> toMenuItems(ArrayList<? extends Match> matches)
    {
        ArrayList<Item> items = new ArrayList<>();

        for(Match match : matches) {

            if(match instanceof PhoneMatch) {
                items.add(new Item(R.mipmap.ic_phone_white_18dp, ((PhoneMatch) match).getFormattedNumber().replace(" ", "")).setData(match));
            }

        }

        return items;
    }


    /**
     * A task without a marker color resolves to the entry whose payload is -1, the no-marker row
     * from getMarkerOptions. A task with a color resolves to the first entry whose color is equal.
     * Returns null for null or empty input or when nothing matches.
     */
    public static MarkerPickerAdapter findMarker(ArrayList<MarkerPickerAdapter> adapters, ReminderTask task)
    {

        if(adapters == null || adapters.size() == 0 || task == null) {
            return null;
        }

        final int size = adapters.size();

        for(int i = 0; i < size; i++) {

            if(!task.hasMarkerColor()) {

                // The model type is fully qualified because this helper class shares the simple
                // name ReminderOptions. equals(-1) compares against a boxed Integer, so only an
                // Integer payload of -1 matches.
                if(((com.daldezo.reminder.model.ReminderOptions) adapters.get(i).getItem()).getPayload().equals(-1)) {
                    return adapters.get(i);
                }

            } else {

                if(adapters.get(i).getColor() == task.getMarkerColor()) {
                    return adapters.get(i);
                }

            }

        }

        return null;
    }

    /**
     * Returns seventeen entries: first the no-marker row, with payload -1 and a gray color, then
     * markers 1 to 16, each with a payload equal to the number in its title. findMarker compares
     * resolved colors and returns the first hit, so if two resources resolved to the same color,
     * the earlier entry would win.
     */
    public static ArrayList<MarkerPickerAdapter> getMarkerOptions(Context context)
    {
        final ArrayList<MarkerPickerAdapter> items = new ArrayList<>();

        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_no_marker_item_title), ContextCompat.getColor(context, R.color.colorSecondaryTextGray), -1));

        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 1", ContextCompat.getColor(context, R.color.redMarkerColor), 1));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 2", ContextCompat.getColor(context, R.color.pinkMarkerColor), 2));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 3", ContextCompat.getColor(context, R.color.purpleMarkerColor), 3));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 4", ContextCompat.getColor(context, R.color.indigoMarkerColor), 4));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 5", ContextCompat.getColor(context, R.color.blueMarkerColor), 5));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 6", ContextCompat.getColor(context, R.color.cyanMarkerColor), 6));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 7", ContextCompat.getColor(context, R.color.greenMarkerColor), 7));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 8", ContextCompat.getColor(context, R.color.lightGreenMarkerColor), 8));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 9", ContextCompat.getColor(context, R.color.orangeMarkerColor), 9));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 10", ContextCompat.getColor(context, R.color.deepOrangeMarkerColor), 10));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 11", ContextCompat.getColor(context, R.color.yellowMarkerColor), 11));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 12", ContextCompat.getColor(context, R.color.lightPurpleMarkerColor), 12));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 13", ContextCompat.getColor(context, R.color.deepPurpleMarkerColor), 13));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 14", ContextCompat.getColor(context, R.color.tealMarkerColor), 14));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 15", ContextCompat.getColor(context, R.color.limeMarkerColor), 15));
        items.add(MarkerPickerAdapter.create(context.getString(R.string.option_item_marker_item_title) + " 16", ContextCompat.getColor(context, R.color.amberMarkerColor), 16));

        return items;
    }


    /**
     * Compares each payload with the task's report mode using equals and returns the first equal
     * position. Returns -1 for null or empty input or when nothing matches. It searches the list
     * built by getFrequencyOptions.
     */
    public static int indexOfValue(ArrayList<ReminderNote> items, ReminderTask task)
    {

        if(items == null || items.size() == 0 || task == null) {
            return -1;
        }

        final int size = items.size();

        for(int i = 0; i < size; i++) {

            if(items.get(i).getPayload().equals(task.getReportMode())) {
                return i;
            }

        }

        return -1;
    }

    /**
     * Holds two report modes with payloads 1 and 2, the values indexOfValue compares against a
     * task's report mode.
     */
    public static ArrayList<ReminderNote> getFrequencyOptions(Context context)
    {
        final ArrayList<ReminderNote> items = new ArrayList<>();

        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getReportModeName(context, 1), -1, 1));
        items.add(SingleChoiceDialog2.createItem(context, ReminderTask.getReportModeName(context, 2), -1, 2));

        return items;
    }


}
