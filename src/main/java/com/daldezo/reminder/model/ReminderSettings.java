/*
 * Mutable, serializable bundle of reminder preferences with chained setters that return this.
 * createDefault builds one through the positional constructor and then overwrites many fields with
 * its own defaults. Array-valued settings round-trip through comma-separated strings. Static
 * helpers turn integer codes and patterns into localized titles from Context resources.
 * isInAlarmWindow combines the stored alarm time range with the current clock and the
 * do-not-disturb flag. The snooze length and repeat mode are TimeSpanCodec-packed ints rather than
 * plain counts.
 */
package com.daldezo.reminder.model;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daldezo.reminder.R;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.Themes;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.TimeSpanCodec;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents all kinds of settings concerning reminders such as:
 *  - the alarm time window
 *  - the theme
 *  - the vibration pattern
 *  - the font size
 *  - etc.
 */
public class ReminderSettings implements Serializable {

    /**
     * Set only through setInDaylightSavingTime; createDefault records the device's state once, and
     * nothing in this class refreshes it.
     */
    private boolean inDaylightSavingTime;

    private int id;
    private int fontSize;
    private int syncInterval;
    private int snoozeLength;
    private int ledColor;

    private long lastSyncTime;
    /**
     * Two epoch-millis instants, start then end. isInAlarmWindow keeps only their time of day and
     * moves both onto the current date, so the stored dates do not matter there.
     */
    private long[] alarmTimeRange;
    /**
     * Held by reference, so with the defaults this is the same array object as
     * VibrationPatterns.patternOne, and writing into the returned array also changes that
     * constant.
     */
    private long[] vibrationPattern;

    private String dateFormat;
    private String accountName;
    private String defaultRingtoneUri;
    private String taskListId;
    private String storageRingtoneUri;

    private Theme theme;

    private boolean markerColorUsedAsLedColor;
    private boolean deleteDoneTasksEnabled;
    private boolean undoneTasksNotificationEnabled;
    private boolean turnScreenOnEnabled;
    private boolean snoozeLengthPickerEnabled;
    private boolean trackingNotificationEnabled;
    private boolean taskBackupEnabled;
    private boolean doNotDisturbEnabled;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean weekdayVisible;

    /**
     * Two entries; getAmplitudesString and the string setter read and write exactly indices 0 and
     * 1.
     */
    private int[] amplitudes;

    /**
     * Snooze length starts at 0 here and fields outside the argument list stay unset;
     * createDefault replaces many of these values.
     */
    public ReminderSettings(@NonNull final Context context) {
        // Booleans are positional, in the order day name, vibration, sound, do not disturb, task
        // backup, task tracker, snooze length picker, turn screen on, undone tasks notification,
        // delete done tasks, marker colour as LED colour. Do not disturb is off here, so
        // isInAlarmWindow returns false until it is enabled.
        this(
                context,
                Themes.deepBlue,
                "MM/DD/YYYY",
                defaultVibrationPattern,
                getDefaultAlarmTimes(context),
                0,
                defaultColor,
                defaultAmplitudes,
                false,
                false,
                false,
                false,
                false,
                true,
                true,
                false,
                false,
                false,
                true
        );
    }

    /**
     * Arrays are stored by reference. Fields not listed, including accountName, taskListId,
     * storageRingtoneUri and fontSize, keep Java defaults (null, 0 or false).
     */
    public ReminderSettings(@NonNull final Context context,
                            @NonNull final Theme theme,
                            @NonNull final String dateFormat,
                            @NonNull final long[] vibrationPattern,
                            @NonNull final long[] alarmTimeRange,
                            final int snoozeLength,
                            final int ledColor,
                            @NonNull final int[] amplitudes,
                            final boolean weekdayVisible,
                            final boolean vibrationEnabled,
                            final boolean soundEnabled,
                            final boolean doNotDisturbEnabled,
                            final boolean taskBackupEnabled,
                            final boolean trackingNotificationEnabled,
                            final boolean snoozeLengthPickerEnabled,
                            final boolean turnScreenOnEnabled,
                            final boolean undoneTasksNotificationEnabled,
                            final boolean deleteDoneTasksEnabled,
                            final boolean markerColorUsedAsLedColor) {
        this.theme = theme;
        this.dateFormat = dateFormat;
        // Always the bundled resource URI, since the constructor takes no ringtone argument;
        // setDefaultRingtoneUri can change it later.
        this.defaultRingtoneUri = getDefaultRingtoneUri(context);
        this.alarmTimeRange = alarmTimeRange;
        this.vibrationPattern = vibrationPattern;
        this.snoozeLength = snoozeLength;
        this.ledColor = ledColor;
        this.amplitudes = amplitudes;
        this.weekdayVisible = weekdayVisible;
        this.vibrationEnabled = vibrationEnabled;
        this.soundEnabled = soundEnabled;
        this.doNotDisturbEnabled = doNotDisturbEnabled;
        this.taskBackupEnabled = taskBackupEnabled;
        this.trackingNotificationEnabled = trackingNotificationEnabled;
        this.snoozeLengthPickerEnabled = snoozeLengthPickerEnabled;
        this.turnScreenOnEnabled = turnScreenOnEnabled;
        this.undoneTasksNotificationEnabled = undoneTasksNotificationEnabled;
        this.deleteDoneTasksEnabled = deleteDoneTasksEnabled;
        this.markerColorUsedAsLedColor = markerColorUsedAsLedColor;
    }

    /**
     * Static fields are initialized when the class loads, before any constructor runs, so the
     * constructors above see these values even though they are declared later.
     */
    public static final long[] defaultVibrationPattern = VibrationPatterns.patternOne;

    /**
     * A TimeSpanCodec-packed value, not a plain minute count; snoozeLength stores the same
     * encoding.
     */
    public static final int defaultSnoozeMinutes = SnoozeDurations.fifteenMinutes;
    public static final int defaultColor = Color.parseColor("#607D8B");
    public static final int[] defaultAmplitudes = VibrationAmplitudes.maxAmplitude;
    /**
     * The upper-case aliases hold the same values, and DEFAULT_AMPLITUDES is the same array object
     * as defaultAmplitudes and VibrationAmplitudes.maxAmplitude.
     */
    public static final int DEFAULT_SNOOZE_MINUTES = defaultSnoozeMinutes;
    public static final int DEFAULT_COLOR = defaultColor;
    public static final int[] DEFAULT_AMPLITUDES = defaultAmplitudes;

    /**
     * Fields of an interface are implicitly public static final, but the arrays themselves stay
     * writable. Their lengths of 4, 6 and 2 differ, and getVibrationPatternName uses the length to
     * pick a candidate before comparing elements.
     */
    public interface VibrationPatterns {
        long[] patternOne = {0, 250, 100, 250};
        long[] patternTwo = {0, 250, 50, 250, 50, 250};
        long[] patternThree = {0, 1000};
    }

    /**
     * Each level repeats one value in both slots; getAmplitudeLabel compares whole arrays against
     * these by content.
     */
    public interface VibrationAmplitudes {
        int[] maxAmplitude = {1000, 1000};
        int[] halfAmplitude = {500, 500};
        int[] thirdAmplitude = {333, 333};
        int[] quarterAmplitude = {250, 250};
        int[] lowAmplitude = {100, 100};
    }

    /**
     * Code 1 gives the postpone title and code 2 the mark-as-done title; any other code returns an
     * empty string.
     */
    public static String getDoneButtonTitle(@NonNull final Context context, final int doneButtonBehavior) {
        String doneButtonTitle = "";

        if(doneButtonBehavior == 1) {
            doneButtonTitle = context.getString(R.string.done_button_behavior_title_postpone);
        } else if(doneButtonBehavior == 2) {
            doneButtonTitle = context.getString(R.string.done_button_behavior_title_mark_as_done);
        }

        return doneButtonTitle;
    }

    /**
     * Matching ignores case, so dd/mm/yyyy also counts. Any string that matches neither of the two
     * checked formats, the default MM/DD/YYYY included, gets the month-first name.
     */
    public static String getDateFormatName(@NonNull final Context context, @NonNull final String dateFormat) {
        String name = "";

        if(dateFormat.equalsIgnoreCase("DD/MM/YYYY")) {
            name = context.getString(R.string.date_format_dd_mm_yyyy);
        } else if(dateFormat.equalsIgnoreCase("YYYY/MM/DD")) {
            name = context.getString(R.string.date_format_yyyy_mm_dd);
        } else {
            name = context.getString(R.string.date_format_mm_dd_yyyy);
        }

        return name;
    }

    /**
     * The array length selects a candidate: 4 for pattern one, 6 for pattern two, 2 for pattern
     * three. A single differing element at that length switches the result to the custom name, so
     * {0, 250, 100, 300} is custom while {0, 250, 100, 250} is pattern one. Any other length above
     * 1 is custom, and an array of length 0 or 1 returns an empty string.
     */
    public static String getVibrationPatternName(@NonNull final Context context, @NonNull final long[] vibrationPattern) {
        String patternName = "";
        boolean isCustom = true;

        if(vibrationPattern.length == VibrationPatterns.patternOne.length) {
            for(int i = 0; i < vibrationPattern.length; i++) {
                if(vibrationPattern[i] != VibrationPatterns.patternOne[i]) {
                    isCustom = false;
                    break;
                }
            }

            patternName = context.getString(R.string.vibration_pattern_number_1);
        } else if(vibrationPattern.length == VibrationPatterns.patternTwo.length) {
            for(int i = 0; i < vibrationPattern.length; i++) {
                if(vibrationPattern[i] != VibrationPatterns.patternTwo[i]) {
                    isCustom = false;
                    break;
                }
            }

            patternName = context.getString(R.string.vibration_pattern_number_2);
        } else if(vibrationPattern.length == VibrationPatterns.patternThree.length) {
            for(int i = 0; i < vibrationPattern.length; i++) {
                if(vibrationPattern[i] != VibrationPatterns.patternThree[i]) {
                    isCustom = false;
                    break;
                }
            }

            patternName = context.getString(R.string.vibration_pattern_number_3);
        } else if(vibrationPattern.length > 1) {
            patternName = context.getString(R.string.vibration_pattern_custom);
        }

        if(!isCustom) {
            patternName = context.getString(R.string.vibration_pattern_custom);
        }

        return patternName;
    }

    /**
     * repeatMode is a TimeSpanCodec-packed int, and its decoded form supplies the localized title.
     */
    public static String getRepeatModeTitle(@NonNull final Context context, final int repeatMode) {
        return TimeSpanCodec.unpack(repeatMode).getTitle(context);
    }

    /**
     * Arrays.equals compares contents, so a freshly built {500, 500} still matches halfAmplitude.
     * maxAmplitude, any unrecognized array and a null argument all fall through to a single star.
     */
    public static String getAmplitudeLabel(@NonNull final int[] amplitudes) {
        String label;

        if(Arrays.equals(VibrationAmplitudes.halfAmplitude, amplitudes)) {
            label = "**";
        } else if(Arrays.equals(VibrationAmplitudes.thirdAmplitude, amplitudes)) {
            label = "***";
        } else if(Arrays.equals(VibrationAmplitudes.quarterAmplitude, amplitudes)) {
            label = "****";
        } else if(Arrays.equals(VibrationAmplitudes.lowAmplitude, amplitudes)) {
            label = "*****";
        } else {
            label = "*";
        }

        return label;
    }

    /**
     * Compares against the localized names from resources, ignoring case. The custom name and any
     * unknown string map to pattern one. The returned array is the shared constant itself.
     */
    public static long[] getVibrationPatternFromName(@NonNull final Context context, @NonNull final String vibrationPatternName) {
        if(vibrationPatternName.equalsIgnoreCase(context.getString(R.string.vibration_pattern_number_3))) {
            return VibrationPatterns.patternThree;
        } else if(vibrationPatternName.equalsIgnoreCase(context.getString(R.string.vibration_pattern_number_2))) {
            return VibrationPatterns.patternTwo;
        } else {
            // return patternOne by default
            return VibrationPatterns.patternOne;
        }
    }

    /**
     * Code 1 is manual and code 2 automatic; other codes yield an empty string.
     */
    public static String getSyncModeName(@NonNull final Context context, final int syncMode) {
        String syncModeName = "";

        if(syncMode == 1) {
            syncModeName = context.getString(R.string.sync_mode_manual);
        } else if(syncMode == 2) {
            syncModeName = context.getString(R.string.sync_mode_auto);
        }

        return syncModeName;
    }

    /**
     * Uses the same codes as getIntervalMillis: 1 is once a day, 2 twice a day and 3 every hour;
     * anything else gives an empty string.
     */
    public static String getSyncingIntervalName(@NonNull final Context context, final int syncingIntervalType) {
        String syncingIntervalName = "";

        if(syncingIntervalType == 1) {
            syncingIntervalName = context.getString(R.string.syncing_interval_once_a_day);
        } else if(syncingIntervalType == 2) {
            syncingIntervalName = context.getString(R.string.syncing_interval_twice_a_day);
        } else if(syncingIntervalType == 3) {
            syncingIntervalName = context.getString(R.string.syncing_interval_every_hour);
        }

        return syncingIntervalName;
    }

    /**
     * Starts from the Context constructor and then overwrites fields; calls such as setTheme and
     * setDateFormat repeat what that constructor already set. The net changes are font size 16,
     * and snooze length defaultSnoozeMinutes instead of 0. Sound, vibration and turn-screen-on are
     * switched on, and a storage ringtone URI is set. The codes become done button 1, report mode
     * 1, sync mode 2 and sync interval 3, which getIntervalMillis maps to one hour. Weekday
     * visibility and do-not-disturb stay off as the constructor left them.
     */
    public static ReminderSettings createDefault(@NonNull final Context context) {
        final ReminderSettings settings = new ReminderSettings(context);

        settings.setTheme(Themes.deepBlue);

        settings.setFontSize(16);

        settings.setDateFormat("MM/DD/YYYY");
        settings.setVibrationPattern(ReminderSettings.defaultVibrationPattern);
        settings.setDoneButtonBehavior(1);
        settings.setDefaultReportMode(1);

        settings.setSnoozeLength(ReminderSettings.defaultSnoozeMinutes);
        settings.setDefaultRingtoneUri(ReminderSettings.getDefaultRingtoneUri(context));
        settings.setStorageRingtoneUri(ReminderSettings.getDefaultNotificationUri(context));

        settings.setVibrationEnabled(true);
        settings.setSoundEnabled(true);
        settings.setTrackingNotificationEnabled(true);
        settings.setSnoozeLengthPickerEnabled(true);
        settings.setTurnScreenOnEnabled(true);
        settings.setUndoneTasksNotificationEnabled(false);
        settings.setDeleteDoneTasksEnabled(false);

        settings.setTaskBackupEnabled(false);
        settings.setSyncMode(2);
        settings.setSyncInterval(3);
        settings.setAutoDismiss(false);

        settings.setInDaylightSavingTime(AndroidUtils.isDaylightTime());

        return settings;
    }

    /**
     * The URI points into this app's own package resources; getResolvedRingtoneUri falls back to
     * it when the storage permission is missing.
     */
    public static String getDefaultRingtoneUri(@NonNull final Context context) {
        return "android.resource://" + context.getPackageName() + "/2131558402";
    }

    /**
     * Same scheme as the ringtone URI with a different fixed id; getResolvedNotificationUri falls
     * back to it.
     */
    public static String getDefaultNotificationUri(@NonNull final Context context) {
        return "android.resource://" + context.getPackageName() + "/2131558400";
    }

    /**
     * Both ends use today's date, but only their time of day matters to isInAlarmWindow. The
     * result spans 00:00:00.000 to 08:00:00.000, so the default window covers the first eight
     * hours of the day.
     */
    public static long[] getDefaultAlarmTimes(@NonNull final Context context) {
        final CalendarTime startCalendar = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        startCalendar.setHour(0);
        startCalendar.setMinute(0);
        startCalendar.setSecond(0);
        startCalendar.setMillisecond(0);

        final CalendarTime endCalendar = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        endCalendar.setHour(8);
        endCalendar.setMinute(0);
        endCalendar.setSecond(0);
        endCalendar.setMillisecond(0);

        return new long[]{ startCalendar.toEpochMillis(context), endCalendar.toEpochMillis(context) };
    }

    /**
     * Maps interval codes to AlarmManager constants. Code 1 is one day (86,400,000 ms), code 2
     * half a day (43,200,000 ms) and code 3 one hour (3,600,000 ms). Any other code returns 0.
     */
    public static long getIntervalMillis(final int syncingIntervalType) {
        long interval = 0;

        if(syncingIntervalType == 1) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if(syncingIntervalType == 2) {
            interval = AlarmManager.INTERVAL_HALF_DAY;
        } else if(syncingIntervalType == 3) {
            interval = AlarmManager.INTERVAL_HOUR;
        }

        return interval;
    }

    /**
     * Example: code 3 gives 3,600,000 / 1000 = 3600 seconds. The largest case, one day, is 86,400
     * seconds, well inside int range. Unknown codes give 0.
     */
    public static int getIntervalSeconds(final int syncingIntervalType) {
        return (int)(getIntervalMillis(syncingIntervalType)/1000);
    }

    /**
     * Each value is TimeSpanCodec.pack of an amount and a second code, so these are packed ints to
     * store or compare as a whole, not minute counts.
     */
    public interface SnoozeDurations {
        int fiveMinutes = TimeSpanCodec.pack(5, 2);
        int fifteenMinutes = TimeSpanCodec.pack(15, 2);
        int thirtyMinutes = TimeSpanCodec.pack(30, 2);
        int oneHour = TimeSpanCodec.pack(1, 3);
    }

    public boolean isTaskBackupEnabled() {
        return taskBackupEnabled;
    }

    public boolean isTrackingNotificationEnabled() {
        return trackingNotificationEnabled;
    }

    public boolean isSnoozeLengthPickerEnabled() {
        return snoozeLengthPickerEnabled;
    }

    public boolean isInDaylightSavingTime() {
        return inDaylightSavingTime;
    }

    public boolean isTurnScreenOnEnabled() {
        return turnScreenOnEnabled;
    }

    public boolean isUndoneTasksNotificationEnabled() {
        return undoneTasksNotificationEnabled;
    }

    public boolean isDeleteDoneTasksEnabled() {
        return deleteDoneTasksEnabled;
    }

    public boolean isMarkerColorUsedAsLedColor() {
        return markerColorUsedAsLedColor;
    }

    public int getId() {
        return id;
    }

    public ReminderSettings setId(final int id) {
        this.id = id;
        return this;
    }

    public ReminderSettings setLastSyncTime(final long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    /**
     * Allocates a new array on every call, so an array returned earlier by getAlarmTimeRange keeps
     * the old values. The start may be later than the end, and isInAlarmWindow treats that as a
     * window across midnight.
     */
    public ReminderSettings setAlarmTimeRange(final long start, final long end) {
        alarmTimeRange = new long[2];
        alarmTimeRange[0] = start;
        alarmTimeRange[1] = end;

        return this;
    }

    public ReminderSettings setTheme(@NonNull final Theme theme) {
        this.theme = theme;
        return this;
    }

    public ReminderSettings setAccountName(@NonNull final String accountName) {
        this.accountName = accountName;
        return this;
    }

    public ReminderSettings setWeekdayVisible(final boolean weekdayVisible) {
        this.weekdayVisible = weekdayVisible;
        return this;
    }

    public ReminderSettings setAmplitudes(@NonNull final int[] amplitudes) {
        this.amplitudes = amplitudes;
        return this;
    }

    public ReminderSettings setVibrationPattern(@NonNull final long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
        return this;
    }

    /**
     * With READ_EXTERNAL_STORAGE granted, the stored URI is returned as is, including one set by
     * setDefaultRingtoneUri. Without the permission, the bundled resource URI is used.
     */
    public String getResolvedRingtoneUri(@NonNull final Context context) {
        String resolvedRingtoneUri = "";

        if(AndroidUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            resolvedRingtoneUri = defaultRingtoneUri;
        } else {
            resolvedRingtoneUri = getDefaultRingtoneUri(context);
        }

        return resolvedRingtoneUri;
    }

    public ReminderSettings setFontSize(final int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public ReminderSettings setTaskListId(@NonNull final String taskListId) {
        this.taskListId = taskListId;
        return this;
    }

    public ReminderSettings setVibrationEnabled(final boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * storageRingtoneUri stays null unless setStorageRingtoneUri has run, as it does in
     * createDefault. So with the permission granted, an object built by the constructors alone
     * returns null here.
     */
    public String getResolvedNotificationUri(@NonNull final Context context) {
        String resolvedNotificationUri = "";

        if(AndroidUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            resolvedNotificationUri = storageRingtoneUri;
        } else {
            resolvedNotificationUri = getDefaultNotificationUri(context);
        }

        return resolvedNotificationUri;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Returns new CalendarTime objects on each call, so callers may change them without touching
     * alarmTimeRange; the range must hold at least two entries.
     */
    public CalendarTime[] getAlarmCalendars(@NonNull final Context context) {
        return new CalendarTime[]{
            new CalendarTime(AndroidUtils.getLocale(context), alarmTimeRange[0]),
            new CalendarTime(AndroidUtils.getLocale(context), alarmTimeRange[1])
        };
    }

    public ReminderSettings setDateFormat(@NonNull final String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public ReminderSettings setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        return this;
    }

    public ReminderSettings setDoneButtonBehavior(final int doneButtonBehavior) {
        this.doneButtonBehavior = doneButtonBehavior;
        return this;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Returns false whenever do-not-disturb is off. Otherwise both stored alarm times are moved
     * onto today's date and compared with the current time, bounds inclusive. With the default
     * 00:00 to 08:00 range, 07:59 is inside and 08:00:00.001 is outside.
     */
    public boolean isInAlarmWindow(@NonNull final Context context) {
        boolean isInAlarmWindow = true;

        /*
         * First of all, updating the alarm calendars with the current day, month, and year
         */
        final CalendarTime currentCalendar = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        final CalendarTime[] alarmCalendars = getAlarmCalendars(context);

        alarmCalendars[0].setDay(currentCalendar.getDay());
        alarmCalendars[0].setMonth(currentCalendar.getMonth());
        alarmCalendars[0].setYear(currentCalendar.getYear());

        alarmCalendars[1].setDay(currentCalendar.getDay());
        alarmCalendars[1].setMonth(currentCalendar.getMonth());
        alarmCalendars[1].setYear(currentCalendar.getYear());

        // A start later than the end on the same date means the window crosses midnight, for
        // example 22:00 to 06:00. At 03:00 the current time is before today's end, so the start
        // moves back to yesterday 22:00 and 03:00 falls inside. At 23:00 the current time is past
        // today's start, so the end moves to tomorrow 06:00. At 12:00 neither branch runs, and
        // 12:00 is after 06:00, so the result is false.
        if(alarmCalendars[0].toEpochMillis(context) > alarmCalendars[1].toEpochMillis(context)) {
            if(alarmCalendars[0].getHour() <= 23 && currentCalendar.getHour() >= 0 && currentCalendar.toEpochMillis(context) <= alarmCalendars[1].toEpochMillis(context)) {
                // If the current time falls within the midnight window, we should use the previous day
                alarmCalendars[0].previousDay(context);
            } else if(currentCalendar.toEpochMillis(context) >= alarmCalendars[0].toEpochMillis(context) && currentCalendar.getHour() <= 23) {
                alarmCalendars[1].nextDay(context);
            }
        }

        final long currentTimeMillis = currentCalendar.toEpochMillis(context);
        final long startAlarmTime = alarmCalendars[0].toEpochMillis(context);
        final long endAlarmTime = alarmCalendars[1].toEpochMillis(context);

        if(!doNotDisturbEnabled) {
            isInAlarmWindow = false;
        } else if((currentTimeMillis < startAlarmTime) || (currentTimeMillis > endAlarmTime)) {
            isInAlarmWindow = false;
        }

        return isInAlarmWindow;
    }

    public ReminderSettings setDefaultRingtoneUri(@NonNull final String defaultRingtoneUri) {
        this.defaultRingtoneUri = defaultRingtoneUri;
        return this;
    }

    public ReminderSettings setDoNotDisturbEnabled(final boolean doNotDisturbEnabled) {
        this.doNotDisturbEnabled = doNotDisturbEnabled;
        return this;
    }

    public ReminderSettings setDefaultReportMode(final int defaultReportMode) {
        this.defaultReportMode = defaultReportMode;
        return this;
    }

    public boolean hasAccountName() {
        return (!TextUtils.isEmpty(accountName));
    }

    public ReminderSettings setStorageRingtoneUri(@NonNull final String storageRingtoneUri) {
        this.storageRingtoneUri = storageRingtoneUri;
        return this;
    }

    public ReminderSettings setTaskBackupEnabled(final boolean taskBackupEnabled) {
        this.taskBackupEnabled = taskBackupEnabled;
        return this;
    }

    public ReminderSettings setSyncMode(final int syncMode) {
        this.syncMode = syncMode;
        return this;
    }

    public String getTaskListId() {
        return taskListId;
    }

    /**
     * Parses a comma-separated list with Long.parseLong, which does not trim. So "0,250" works,
     * but "0, 250" throws NumberFormatException, and so does an empty string. This is the inverse
     * of getVibrationPatternString.
     */
    public ReminderSettings setVibrationPattern(@NonNull final String vibrationPatternString) {
        final String[] strings = vibrationPatternString.split(",");

        final long[] pattern = new long[strings.length];

        for(int index = 0; index < pattern.length; index++) {
            pattern[index] = Long.parseLong(strings[index]);
        }

        vibrationPattern = pattern;

        return this;
    }

    public ReminderSettings setTrackingNotificationEnabled(final boolean trackingNotificationEnabled) {
        this.trackingNotificationEnabled = trackingNotificationEnabled;
        return this;
    }

    public ReminderSettings setSyncInterval(final int syncInterval) {
        this.syncInterval = syncInterval;
        return this;
    }

    /**
     * Zero until set; createDefault sets all three.
     */
    private int syncMode;
    private int doneButtonBehavior;
    private int defaultReportMode;

    public boolean hasTaskListId() {
        return (!TextUtils.isEmpty(taskListId));
    }

    /**
     * Expects the start,end form written by getAlarmTimeRangeString. Parts beyond the second are
     * ignored, and fewer than two parts throw ArrayIndexOutOfBoundsException.
     */
    public ReminderSettings setAlarmTimeRange(@NonNull final String timeRangeLongs) {
        final String[] strings = timeRangeLongs.split(",");
        return setAlarmTimeRange(Long.parseLong(strings[0]), Long.parseLong(strings[1]));
    }

    public ReminderSettings setSnoozeLengthPickerEnabled(final boolean snoozeLengthPickerEnabled) {
        this.snoozeLengthPickerEnabled = snoozeLengthPickerEnabled;
        return this;
    }

    private boolean autoDismiss;

    public ReminderSettings setSnoozeLength(final int snoozeLength) {
        this.snoozeLength = snoozeLength;
        return this;
    }

    public int getDoneButtonBehavior() {
        return doneButtonBehavior;
    }

    /**
     * A null or empty string, or one with fewer than two comma parts, leaves the current
     * amplitudes unchanged. Otherwise a new two-entry array takes the first two parsed values and
     * drops any further parts, so "300,300,50" becomes {300, 300}.
     */
    public ReminderSettings setAmplitudes(final String amplitudesString) {
        if(!TextUtils.isEmpty(amplitudesString)) {
            final String[] strings = amplitudesString.split(",");

            if(strings != null && strings.length >= 2) {
                amplitudes = new int[2];

                amplitudes[0] = Integer.parseInt(strings[0]);
                amplitudes[1] = Integer.parseInt(strings[1]);
            }
        }

        return this;
    }

    public ReminderSettings setAutoDismiss(final boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public ReminderSettings setLedColor(final int ledColor) {
        this.ledColor = ledColor;
        return this;
    }

    public int getDefaultReportMode() {
        return defaultReportMode;
    }

    public ReminderSettings setInDaylightSavingTime(final boolean inDaylightSavingTime) {
        this.inDaylightSavingTime = inDaylightSavingTime;
        return this;
    }

    public ReminderSettings setTurnScreenOnEnabled(final boolean turnScreenOnEnabled) {
        this.turnScreenOnEnabled = turnScreenOnEnabled;
        return this;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public ReminderSettings setUndoneTasksNotificationEnabled(final boolean undoneTasksNotificationEnabled) {
        this.undoneTasksNotificationEnabled = undoneTasksNotificationEnabled;
        return this;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public ReminderSettings setDeleteDoneTasksEnabled(final boolean deleteDoneTasksEnabled) {
        this.deleteDoneTasksEnabled = deleteDoneTasksEnabled;
        return this;
    }

    /**
     * True only when backup is on and both the account name and the task list id are non-empty;
     * TextUtils.isEmpty counts null as empty.
     */
    public boolean isComplete() {
        return (isTaskBackupEnabled()
                && hasAccountName()
                && hasTaskListId());
    }

    public ReminderSettings setMarkerColorUsedAsLedColor(final boolean markerColorUsedAsLedColor) {
        this.markerColorUsedAsLedColor = markerColorUsedAsLedColor;
        return this;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    /**
     * Joins the entries with commas and no spaces, so {0, 250, 100, 250} becomes "0,250,100,250",
     * which setVibrationPattern(String) parses back. An empty array gives an empty string.
     */
    public String getVibrationPatternString() {
        String patternString = "";

        for(int index = 0; index < vibrationPattern.length; index++) {
            patternString += (index == 0)
                    ? vibrationPattern[index]
                    : ("," + vibrationPattern[index]);
        }

        return patternString;
    }

    public long[] getAlarmTimeRange() {
        return alarmTimeRange;
    }

    /**
     * Fixed two-value form that setAlarmTimeRange(String) reads back.
     */
    public String getAlarmTimeRangeString() {
        return alarmTimeRange[0] + "," + alarmTimeRange[1];
    }

    public int getSnoozeLength() {
        return snoozeLength;
    }

    public int getLedColor() {
        return ledColor;
    }

    public int[] getAmplitudes() {
        return amplitudes;
    }

    /**
     * Writes only the first two amplitudes, matching what setAmplitudes(String) keeps.
     */
    public String getAmplitudesString() {
        return amplitudes[0] + "," + amplitudes[1];
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isWeekdayVisible() {
        return weekdayVisible;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isDoNotDisturbEnabled() {
        return doNotDisturbEnabled;
    }

    // The date format under the name some callers read.
    public String getDatePattern() { return getDateFormat(); }
}
