/*
 * Supplies the data behind the settings screen. The constructor fills fixed option lists for
 * single-choice pickers, each entry pairing a display title with a stored value. The find*Index
 * methods map a stored setting value back to a position in one of those lists, returning -1 when
 * nothing matches. getSettingsItems reads the current ReminderSettings from AppController and
 * joins seven section builders into one flat list of section headers and id-tagged rows.
 * saveSettings passes a settings object to TaskDatabase through the inherited execute call and
 * reports the boolean result to an optional callback.
 */
package com.daldezo.reminder.ui.model;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.adapter.item.SettingItemDelegate;
import com.daldezo.reminder.adapter.item.SettingsSectionAdapter;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.NamedId;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderRecord;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.ui.helpers.ReminderOptions;
import com.daldezo.reminder.ui.widget.SingleChoiceDialog2;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;

import java.util.ArrayList;

public class SettingsModel extends BaseSettingsModel
{

    /**
     * These lists are built once in the constructor and are final. In the lists built here, each
     * entry's payload holds the stored setting value that the matching find*Index method compares
     * against, so list order defines the index a picker sees.
     */
    public final ArrayList<ReminderNote> dateFormatPatterns;
    public final ArrayList<ReminderNote> doneButtonOptions;
    public final ArrayList<ReminderNote> dayNameOptions;
    public final ArrayList<ReminderNote> syncModeOptions;

    public final ArrayList<ReminderNote> reportOptions; // data synchronization interval options
    public final ArrayList<ReminderNote> themeOptions;
    public final ArrayList<ReminderNote> fontSizeOptions;
    public final ArrayList<ReminderNote> priorityOptions;
    /**
     * Entries are compared only through getColor() in findColorIndex, so the list order here is
     * the colour picker's index order.
     */
    public final ArrayList<MarkerPickerAdapter> colorOptions;

    /**
     * These are localized display strings, not codes. findVibrationPatternIndex matches against
     * this text, so a lookup only succeeds with a name in the current locale's wording.
     */
    public final String[] vibrationPatternNames;


    /**
     * Each builder reads only the context and global helpers, never another field, so the order of
     * these assignments carries no dependency.
     */
    public SettingsModel(final Context context)
    {
        vibrationPatternNames = buildVibrationPatternNames(context);
        dateFormatPatterns = buildDateFormatPatterns(context);
        doneButtonOptions = buildDoneButtonOptions(context);
        dayNameOptions = ReminderOptions.getFrequencyOptions(context);
        syncModeOptions = buildSyncModeOptions(context);
        reportOptions = buildReportOptions(context);
        themeOptions = buildThemeOptions(context);
        fontSizeOptions = buildFontSizeOptions(context);
        priorityOptions = buildPriorityOptions(context);
        colorOptions = buildColorOptions(context);
    }


    /**
     * Four names, with the custom pattern last at index 3.
     */
    private String[] buildVibrationPatternNames(final Context context)
    {
        return new String[] {
                context.getString(R.string.vibration_pattern_number_1),
                context.getString(R.string.vibration_pattern_number_2),
                context.getString(R.string.vibration_pattern_number_3),
                context.getString(R.string.vibration_pattern_custom)
        };
    }

    /**
     * The payload is the raw pattern string, which is what findDateFormatIndex compares. For
     * example, "YYYY/MM/DD" is at index 1. The title comes from getDateFormatName, the same call
     * buildGeneralSettings uses for the row summary.
     */
    private ArrayList<ReminderNote> buildDateFormatPatterns(final Context context)
    {
        final ArrayList<ReminderNote> patterns = new ArrayList<>();

        patterns.add(SingleChoiceDialog2.createItem(context,
                                                    ReminderSettings.getDateFormatName(context, "DD/MM/YYYY"),
                                                    -1,
                                                    "DD/MM/YYYY"));

        patterns.add(SingleChoiceDialog2.createItem(context,
                                                    ReminderSettings.getDateFormatName(context, "YYYY/MM/DD"),
                                                    -1,
                                                    "YYYY/MM/DD"));

        patterns.add(SingleChoiceDialog2.createItem(context,
                                                    ReminderSettings.getDateFormatName(context, "MM/DD/YYYY"),
                                                    -1,
                                                    "MM/DD/YYYY"));

        return patterns;
    }

    /**
     * The payloads are the ints 1 and 2, and the titles come from getDoneButtonTitle.
     * findDoneButtonIndex(2) therefore returns 1.
     */
    private ArrayList<ReminderNote> buildDoneButtonOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getDoneButtonTitle(context, 1), -1, 1));
        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getDoneButtonTitle(context, 2), -1, 2));

        return options;
    }

    /**
     * Sync mode codes 1 and 2 are stored as payloads at indexes 0 and 1. buildItems treats code 2
     * specially for the interval row.
     */
    private ArrayList<ReminderNote> buildSyncModeOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getSyncModeName(context, 1), -1, 1));
        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getSyncModeName(context, 2), -1, 2));

        return options;
    }

    /**
     * Interval codes 1 to 3 map to indexes 0 to 2.
     */
    private ArrayList<ReminderNote> buildReportOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getSyncingIntervalName(context, 1), -1, 1));
        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getSyncingIntervalName(context, 2), -1, 2));
        options.add(SingleChoiceDialog2.createItem(context, ReminderSettings.getSyncingIntervalName(context, 3), -1, 3));

        return options;
    }

    /**
     * The payload is the Theme object itself and the title is its name. Order and count follow
     * whatever Themes.getAll() yields.
     */
    private ArrayList<ReminderNote> buildThemeOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        for(final Theme theme : Themes.getAll())
        {
            options.add(SingleChoiceDialog2.createItem(context, theme.getName(), -1, theme));
        }

        return options;
    }

    /**
     * The loop covers 12, 14, …, 32, which is 11 entries labelled like "16 pt" with the int size
     * as payload. A size s sits at index (s - 12) / 2, so 16 is at index 2. Odd sizes such as 13
     * have no entry.
     */
    private ArrayList<ReminderNote> buildFontSizeOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        for(int i = 12; i <= 32; i += 2)
        {
            options.add(SingleChoiceDialog2.createItem(context, i + " pt", -1, i));
        }

        return options;
    }

    /**
     * The titles are one to five asterisks and the payloads are amplitude constants.
     * findPriorityIndex matches on these asterisk titles, not on the payloads.
     */
    private ArrayList<ReminderNote> buildPriorityOptions(final Context context)
    {
        final ArrayList<ReminderNote> options = new ArrayList<>();

        options.add(SingleChoiceDialog2.createItem(context, "*", -1, ReminderSettings.VibrationAmplitudes.maxAmplitude));
        options.add(SingleChoiceDialog2.createItem(context, "**", -1, ReminderSettings.VibrationAmplitudes.halfAmplitude));
        options.add(SingleChoiceDialog2.createItem(context, "***", -1, ReminderSettings.VibrationAmplitudes.thirdAmplitude));
        options.add(SingleChoiceDialog2.createItem(context, "****", -1, ReminderSettings.VibrationAmplitudes.quarterAmplitude));
        options.add(SingleChoiceDialog2.createItem(context, "*****", -1, ReminderSettings.VibrationAmplitudes.lowAmplitude));

        return options;
    }

    /**
     * Eleven colours are resolved to ints through ContextCompat, so the values are the current
     * theme's resource colours, with colorPrimary at index 0.
     */
    private ArrayList<MarkerPickerAdapter> buildColorOptions(final Context context)
    {
        final ArrayList<MarkerPickerAdapter> colorItems = new ArrayList<>();

        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.colorPrimary)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.redMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.pinkMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.purpleMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.indigoMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.blueMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.cyanMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.greenMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.lightGreenMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.orangeMarkerColor)));
        colorItems.add(MarkerPickerAdapter.create(ContextCompat.getColor(context, R.color.deepOrangeMarkerColor)));

        return colorItems;
    }

    /**
     * Resolves the settings' ringtone URI. If it equals the default ringtone URI, the localized
     * "default" label is shown. Otherwise the title is asked from RingtoneManager, and an empty
     * string is shown when no Ringtone can be made for the URI.
     */
    private String getNotificationSoundTitle(final Context context,
                                             final Resources res,
                                             final ReminderSettings settings)
    {
        final String uri = settings.getResolvedRingtoneUri(context);
        final String description;

        if(uri.equals(ReminderSettings.getDefaultRingtoneUri(context)))
        {
            description = res.getString(R.string.setting_description_default);
        }
        else
        {
            final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));

            description = (ringtone != null) ? ringtone.getTitle(context) : "";
        }

        return description;
    }

    /**
     * Works like getNotificationSoundTitle, but reads the resolved notification URI and compares
     * it with the default notification URI. The result is the "default" label, the ringtone's
     * title, or "" when RingtoneManager returns null.
     */
    private String getAlarmSoundTitle(final Context context,
                                      final Resources res,
                                      final ReminderSettings settings)
    {
        final String uri = settings.getResolvedNotificationUri(context);
        final String description;

        if(uri.equals(ReminderSettings.getDefaultNotificationUri(context)))
        {
            description = res.getString(R.string.setting_description_default);
        }
        else
        {
            final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));

            description = (ringtone != null) ? ringtone.getTitle(context) : "";
        }

        return description;
    }

    /**
     * getAlarmTimeRange() must hold at least two values: element 0 is formatted as the start time
     * and element 1 as the end time. Both use the locale's DateFormatter, and the four parts are
     * joined with single spaces into "<from> <start> <until> <end>".
     */
    private String getDoNotDisturbDescription(final Context context,
                                              final Resources res,
                                              final ReminderSettings settings)
    {
        final long[] range = settings.getAlarmTimeRange();
        final String[] parts = new String[] {
                res.getString(R.string.setting_description_do_not_disturb_from),
                DateFormatter.getInstance(AndroidUtils.getLocale(context)).formatTime(context, range[0]),
                res.getString(R.string.setting_description_do_not_disturb_until),
                DateFormatter.getInstance(AndroidUtils.getLocale(context)).formatTime(context, range[1])
        };

        return (parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[3]);
    }

    /**
     * Exact int comparison of colour values, so alpha must match too. The first equal entry wins,
     * and an unlisted colour gives -1.
     */
    public int findColorIndex(final int color)
    {
        final int count = colorOptions.size();
        int res = -1;

        for(int i = 0; i < count; i++)
        {
            if(colorOptions.get(i).getColor() == color)
            {
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * Turns the amplitude array into a label with getAmplitudeLabel, then compares it
     * case-insensitively with the asterisk titles from buildPriorityOptions. The LED pattern row
     * uses the same label call, so the row text and this lookup stay consistent. No matching title
     * gives -1.
     */
    public int findPriorityIndex(final int[] priority)
    {
        final String priorityName = ReminderSettings.getAmplitudeLabel(priority);
        final int count = priorityOptions.size();
        int res = -1;

        for(int i = 0; i < count; i++)
        {
            if(priorityOptions.get(i).getTitle().equalsIgnoreCase(priorityName))
            {
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * Returns -1 early for an empty list or a null/empty pattern. Otherwise the pattern is
     * compared with each payload string, so "MM/DD/YYYY" gives 2 and an unknown pattern gives -1.
     */
    public int findDateFormatIndex(final String pattern)
    {
        if(dateFormatPatterns != null && !dateFormatPatterns.isEmpty() && !TextUtils.isEmpty(pattern))
        {
            int res = -1;
            final int count = dateFormatPatterns.size();

            for(int i = 0; i < count; i++)
            {
                if(dateFormatPatterns.get(i).getPayload().equals(pattern))
                {
                    res = i;
                    break;
                }
            }

            return res;
        }

        return -1;
    }

    /**
     * Wraps the frequency in a new ReminderTask through setReportMode and lets
     * ReminderOptions.indexOfValue search dayNameOptions. The matching rule lives in that helper.
     */
    public int findDayNameIndex(final int frequency)
    {
        return ReminderOptions.indexOfValue(dayNameOptions, new ReminderTask().setReportMode(frequency));
    }

    /**
     * -1 is treated as "no code" and returns -1 at once. The int is boxed for equals, so only an
     * Integer payload of the same value matches. For example, code 3 gives index 2.
     */
    public int findReportModeIndex(final int reportModeCode)
    {
        if(reportOptions != null && !reportOptions.isEmpty() && reportModeCode != -1)
        {
            int res = -1;
            final int count = reportOptions.size();

            for(int i = 0; i < count; i++)
            {
                if(reportOptions.get(i).getPayload().equals(reportModeCode))
                {
                    res = i;
                    break;
                }
            }

            return res;
        }

        return -1;
    }

    /**
     * Case-insensitive match on display names. A null pattern never equals anything, so it falls
     * through to -1.
     */
    public int findVibrationPatternIndex(final String pattern)
    {
        int res = -1;
        final int count = vibrationPatternNames.length;

        for(int i = 0; i < count; i++)
        {
            if(vibrationPatternNames[i].equalsIgnoreCase(pattern))
            {
                res = i;
                break;
            }
        }

        return res;
    }


    /**
     * Same scheme as findReportModeIndex: -1 returns -1 immediately, and otherwise the boxed code
     * is matched against the payloads. Code 2 gives index 1.
     */
    public int findSyncModeIndex(final int syncMode)
    {
        if(syncModeOptions != null && !syncModeOptions.isEmpty() && syncMode != -1)
        {
            int res = -1;
            final int count = syncModeOptions.size();

            for(int i = 0; i < count; i++)
            {
                if(syncModeOptions.get(i).getPayload().equals(syncMode))
                {
                    res = i;
                    break;
                }
            }

            return res;
        }

        return -1;
    }

    /**
     * -1 short-circuits, and other sizes are matched against the 12–32 payloads. For example, 32
     * gives 10 and 30 gives 9.
     */
    public int findFontSizeIndex(final int fontSize)
    {
        if(fontSizeOptions != null && !fontSizeOptions.isEmpty() && fontSize != -1)
        {
            int res = -1;
            final int count = fontSizeOptions.size();

            for(int i = 0; i < count; i++)
            {
                if(fontSizeOptions.get(i).getPayload().equals(fontSize))
                {
                    res = i;
                    break;
                }
            }

            return res;
        }

        return -1;
    }

    /**
     * Unlike the other int lookups, there is no -1 guard. Any value without a matching payload, -1
     * included, ends the loop with -1.
     */
    public int findDoneButtonIndex(final int buttonStyle)
    {
        if(doneButtonOptions != null && !doneButtonOptions.isEmpty())
        {
            int res = -1;
            final int count = doneButtonOptions.size();

            for(int i = 0; i < count; i++)
            {
                if(doneButtonOptions.get(i).getPayload().equals(buttonStyle))
                {
                    res = i;
                    break;
                }
            }

            return res;
        }

        return -1;
    }

    /**
     * Fetches the live settings once and hands the same object to every section builder. The
     * concatenation order below is the on-screen order of sections. All row ids across the
     * sections are distinct (1–9, 14–19 and 21–32), so a new row needs an unused id to stay
     * distinguishable.
     */
    public ArrayList<BaseRecyclerAdapter> getSettingsItems(final Context context)
    {
        final Resources res = context.getResources();
        final ReminderSettings settings = AppController.getInstance().getDataManager();
        final ArrayList<BaseRecyclerAdapter> allItems = new ArrayList<>();

        allItems.addAll(buildGeneralSettings(context, res, settings));
        allItems.addAll(buildItems(context, res, settings));
        allItems.addAll(buildAppearanceSettings(context, res, settings));
        allItems.addAll(buildSoundSettings(context, res, settings));
        allItems.addAll(buildVibrationSettings(context, res, settings));
        allItems.addAll(buildLedSettings(context, res, settings));
        allItems.addAll(buildDoNotDisturbSettings(context, res, settings));

        return allItems;
    }

    /**
     * The three-argument ReminderRecord constructor builds toggle rows with an empty description
     * and the boolean state. The two-argument form builds value rows whose description is the
     * current value's display name.
     */
    public ArrayList<BaseRecyclerAdapter> buildGeneralSettings(final Context context,
                                                               final Resources res,
                                                               final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> generalSettings = new ArrayList<>();

        generalSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_general))));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_date_format), ReminderSettings.getDateFormatName(context, settings.getDateFormat())).setId(1)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_done_button_behavior), ReminderSettings.getDoneButtonTitle(context, settings.getDoneButtonBehavior())).setId(29)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_report_tasks_as), ReminderTask.getReportModeName(context, settings.getDefaultReportMode())).setId(32)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_snooze_length), ReminderSettings.getRepeatModeTitle(context, settings.getSnoozeLength())).setId(24)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_advanced_snooze_length_picker), "", settings.isSnoozeLengthPickerEnabled()).setId(25)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_day_name), "", settings.isWeekdayVisible()).setId(21)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_delete_done_tasks), "", settings.isDeleteDoneTasksEnabled()).setId(23)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_undone_tasks_notifications), "", settings.isUndoneTasksNotificationEnabled()).setId(22)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_task_tracker), "", settings.isTrackingNotificationEnabled()).setId(2)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_backup_and_restore), res.getString(R.string.setting_description_backup_and_restore)).setId(30)));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_restore_defaults), "").setId(3)));

        return generalSettings;
    }

    /**
     * Builds the synchronization section. Its last three rows depend on earlier settings through
     * their setHidden flags.
     */
    public ArrayList<BaseRecyclerAdapter> buildItems(final Context context,
                                                            final Resources res,
                                                            final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> generalSettings = new ArrayList<>();

        generalSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_synchronization))));
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_data_synchronization), "", settings.isTaskBackupEnabled()).setId(15)));
        // When there is no account name, the row shows the account_not_set string instead of an
        // empty value. Its setHidden flag is the backup toggle alone.
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_data_synchronization_google_account), settings.hasAccountName() ? settings.getAccountName() : res.getString(R.string.account_not_set)).setHidden(settings.isTaskBackupEnabled()).setId(18)));
        // The mode row's flag needs both backup enabled and an account name.
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_data_synchronization_mode), ReminderSettings.getSyncModeName(context, settings.getSyncMode())).setHidden(settings.isTaskBackupEnabled() && settings.hasAccountName()).setId(16)));
        // The interval row adds a third condition: the sync mode must equal code 2. With mode 1
        // its flag is false even when backup and account are set.
        generalSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_data_synchronization_interval), ReminderSettings.getSyncingIntervalName(context, settings.getSyncInterval())).setHidden(settings.isTaskBackupEnabled() && settings.hasAccountName() && settings.getSyncMode() == 2).setId(17)));

        return generalSettings;
    }

    /**
     * The font size row reuses the "N pt" text from buildFontSizeOptions, so the summary matches
     * the picker label for listed sizes.
     */
    public ArrayList<BaseRecyclerAdapter> buildAppearanceSettings(final Context context,
                                                                  final Resources res,
                                                                  final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> appearanceSettings = new ArrayList<>();

        appearanceSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_appearance))));
        appearanceSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_theme), settings.getTheme().getName()).setId(14)));
        appearanceSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_font_size), settings.getFontSize() + " pt").setId(19)));

        return appearanceSettings;
    }

    /**
     * The two sound rows take their setHidden flag from the sound toggle. Their descriptions come
     * from the two title helpers, which may create Ringtone objects through RingtoneManager.
     */
    public ArrayList<BaseRecyclerAdapter> buildSoundSettings(final Context context,
                                                             final Resources res,
                                                             final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> notificationSettings = new ArrayList<>();

        notificationSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_sound))));
        notificationSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_sounds), "", settings.isSoundEnabled()).setId(4)));
        notificationSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_notification_sound), getNotificationSoundTitle(context, res, settings)).setHidden(settings.isSoundEnabled()).setId(5)));
        notificationSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_alarm_sound), getAlarmSoundTitle(context, res, settings)).setHidden(settings.isSoundEnabled()).setId(31)));

        return notificationSettings;
    }

    /**
     * The pattern row's setHidden flag follows the vibration toggle. Its text comes from
     * getVibrationPatternName, not from vibrationPatternNames.
     */
    public ArrayList<BaseRecyclerAdapter> buildVibrationSettings(final Context context,
                                                                 final Resources res,
                                                                 final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> vibrationSettings = new ArrayList<>();

        vibrationSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_vibration))));
        vibrationSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_vibrations), "", settings.isVibrationEnabled()).setId(6)));
        vibrationSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_vibration_pattern), ReminderSettings.getVibrationPatternName(context, settings.getVibrationPattern())).setHidden(settings.isVibrationEnabled()).setId(7)));

        return vibrationSettings;
    }

    /**
     * The colour is shown as hex text from AndroidUtils.toHexColor.
     */
    public ArrayList<BaseRecyclerAdapter> buildLedSettings(final Context context,
                                                           final Resources res,
                                                           final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> ledSettings = new ArrayList<>();

        // This section title is the literal "LED" rather than a string resource, so it is not
        // localized.
        ledSettings.add(new SettingsSectionAdapter(new NamedId("LED")));
        ledSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_led_color), AndroidUtils.toHexColor(settings.getLedColor())).setId(26)));
        ledSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_use_task_marker_color_as_led_color), "", settings.isMarkerColorUsedAsLedColor()).setId(27)));
        ledSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_led_pattern), ReminderSettings.getAmplitudeLabel(settings.getAmplitudes())).setId(28)));

        return ledSettings;
    }

    /**
     * The schedule row's setHidden flag follows the do-not-disturb toggle. Its text is the
     * assembled from/until time description.
     */
    public ArrayList<BaseRecyclerAdapter> buildDoNotDisturbSettings(final Context context,
                                                                    final Resources res,
                                                                    final ReminderSettings settings)
    {
        final ArrayList<BaseRecyclerAdapter> doNotDisturbSettings = new ArrayList<>();

        doNotDisturbSettings.add(new SettingsSectionAdapter(new NamedId(res.getString(R.string.settings_category_title_do_not_disturb))));
        doNotDisturbSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_do_not_disturb), res.getString(R.string.setting_description_do_not_disturb), settings.isDoNotDisturbEnabled()).setId(8)));
        doNotDisturbSettings.add(new SettingItemDelegate(new ReminderRecord(res.getString(R.string.setting_title_do_not_disturb_me), getDoNotDisturbDescription(context, res, settings)).setHidden(settings.isDoNotDisturbEnabled()).setId(9)));

        return doNotDisturbSettings;
    }

    /**
     * The first function ignores its string argument and returns updateSettings' boolean. That
     * value reaches the callback only on success. Errors are only logged, so the callback is not
     * called when saving fails.
     */
    public void saveSettings(final Context context,
                             final ReminderSettings settings,
                             final io.reactivex.functions.Consumer<Boolean> callback)
    {
        execute(
                new io.reactivex.functions.Function<String, Boolean>()
                {

                    @Override
                    public Boolean apply(String key) throws Exception
                    {
                        return TaskDatabase.getInstance(context).updateSettings(settings);
                    }

                },
                new io.reactivex.functions.Consumer<Boolean>()
                {

                    @Override
                    public void accept(Boolean result) throws Exception
                    {
                        // The callback is optional, and a null callback simply drops the result.
                        if(callback != null)
                        {
                            callback.accept(result);
                        }
                    }

                },
                new io.reactivex.functions.Consumer<Throwable>()
                {

                    @Override
                    public void accept(Throwable error) throws Exception
                    {
                        // The log tag is "BaseDataLoadingModel", not this class's name.
                        Log.e("BaseDataLoadingModel", "> Something went wrong while saving the App Settings. Error: " + error.getLocalizedMessage());
                    }

                });
    }

}
