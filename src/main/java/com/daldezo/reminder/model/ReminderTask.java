package com.daldezo.reminder.model;

import android.content.Context;
import android.text.TextUtils;

import com.daldezo.reminder.R;
import com.daldezo.reminder.linkify.LinkExtractor;
import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.BitPacking;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.util.TaskJson;
import com.daldezo.reminder.util.TimeSpanCodec;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serializable model of one reminder. Setters return this so calls can be chained. Unset fields
 * use sentinel values: -1 for marker color and in-advance type, and 0 for alert time, report-until
 * time and quiet hours.
 */
public class ReminderTask implements Serializable
{
    // Categories
    public final static int TASKS_ALL = -1;
    public final static int TASKS_FAVORITED = 0;
    public final static int TASKS_DONE = 1;
    public final static int TASKS_OVERDUE = 2;
    public final static int TASKS_TODAY = 3;
    public final static int TASKS_TOMORROW = 4;
    public final static int TASKS_UPCOMING = 5;
    public final static int TASKS_SOMEDAY = 6;

    // Task Repetition Rate
    public final static int NO_REPETITION_POLICY = 1;
    // Task Report Modes
    public final static int REPORT_MODE_NOTIFICATION = 1;
    public final static int REPORT_MODE_ALARM = 2;
    private int taskId;
    private String googleTaskId, title;
    private int category, repetitionPolicy, reportMode, inAdvanceType, quietHours, markerColor;
    private long localId, creationTime, alertTime, reportUntilTime, editTime, lastSyncTime;
    private boolean favorited, archived, done, synced, reported, flagged;
    private ContactDetails schedule;
    /**
     * Defaults are id -1, category -1, an empty title, no alert time, no repetition, notification
     * mode, in-advance disabled (-1) and no quiet hours.
     */
    public ReminderTask()
    {
        this(-1, -1, "", 0, NO_REPETITION_POLICY, REPORT_MODE_NOTIFICATION, -1, 0, 0, 0, false, false, false, false, false);
    }
    
    /**
     * Marker color always starts at -1 and report-until time at 0. Local id, last sync time,
     * Google Task id, flag and schedule keep their field defaults. Note that isReportIssued comes
     * before isSynced in the argument list.
     */
    public ReminderTask(int id, int category, String title, long alertTime, int repetitionPolicy, int reportMode, int inAdvanceAmount, int quietHours, long editTime, long creationTime, boolean isFavorited, boolean isArchived, boolean isDone, boolean isReportIssued, boolean isSynced)
    {
        this.taskId = id;
        this.category = category;
        this.title = title;
        this.alertTime = alertTime;
        this.repetitionPolicy = repetitionPolicy;
        this.reportMode = reportMode;
        this.inAdvanceType = inAdvanceAmount;
        this.quietHours = quietHours;
        this.markerColor = -1;
        this.reportUntilTime = 0;
        this.editTime = editTime;
        this.creationTime = creationTime;
        this.favorited = isFavorited;
        this.archived = isArchived;
        this.done = isDone;
        this.reported = isReportIssued;
        this.synced = isSynced;
    }
    
    /**
     * Re-Applies the metadata of the task.
     */
    private void applyMetadata(final Context context, final String metaString)
    {
        // Null comes back for an empty string, and then no field is touched.
        final HashMap<String, String> metadata = parseMetadata(metaString);
        
        if(metadata != null)
        {
            // For a non-empty map, every missing key resets its field to the default instead of
            // keeping the old value. Numeric values go through parseInt or parseLong, which throw
            // NumberFormatException on non-numeric text. The repetition_policy value goes through
            // setCategory, which writes the repetition policy field.
            setCategory(!TextUtils.isEmpty(metadata.get("repetition_policy")) ? Integer.parseInt(metadata.get("repetition_policy")) : NO_REPETITION_POLICY);
            setMarkerColor(!TextUtils.isEmpty(metadata.get("marker_color")) ? Integer.parseInt(metadata.get("marker_color")) : -1);
            // Goes through setAlertTimeAndCategory, so the category is recomputed from the new
            // alert time. A missing value gives 0, which yields TASKS_SOMEDAY.
            setAlertTimeAndCategory(context, !TextUtils.isEmpty(metadata.get("alert_time")) ? Long.parseLong(metadata.get("alert_time")) : 0);
            setLocalId(!TextUtils.isEmpty(metadata.get("last_alert_time")) ? Long.parseLong(metadata.get("last_alert_time")) : 0);
            setLastSyncTime(!TextUtils.isEmpty(metadata.get("last_sync_time")) ? Long.parseLong(metadata.get("last_sync_time")) : 0);
            setCreationTime(!TextUtils.isEmpty(metadata.get("creation_time")) ? Long.parseLong(metadata.get("creation_time")) : 0);
            // parseBoolean yields true only for "true", ignoring case. Any other text reads as
            // false.
            setFavorited(!TextUtils.isEmpty(metadata.get("is_favorited")) ? Boolean.parseBoolean(metadata.get("is_favorited")) : false);
            setReported(!TextUtils.isEmpty(metadata.get("is_reported")) ? Boolean.parseBoolean(metadata.get("is_reported")) : false);
            setDone(!TextUtils.isEmpty(metadata.get("is_done")) ? Boolean.parseBoolean(metadata.get("is_done")) : false);
        }
    }
    
    /**
     * Figures out the category the task should belong to based on the specified alert time.
     */
    public static int getCategoryForTime(final Context context, final long time)
    {
        // The reference point is midnight at the start of today in the user's locale. A day is
        // taken as a fixed 86,400,000 ms, so every bucket boundary is a whole multiple of that
        // past midnight.
        final CalendarTime calendarTimeNow = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        calendarTimeNow.setHour(0);
        calendarTimeNow.setMinute(0);
        calendarTimeNow.setSecond(0);
        calendarTimeNow.setMillisecond(0);
        
        // Example: with midnight M and an alert at M + 30 h, timeDiff is 108,000,000 ms. That is
        // at least one day and under two, so the result is TASKS_TOMORROW.
        final long timeDiff = time - calendarTimeNow.toEpochMillis(context);
        // Stays -1 when no branch below matches.
        int category = -1;
        
        // Order matters here. 0 must be tested before the past-time check, because 0 is also
        // earlier than now and would otherwise land in TASKS_OVERDUE.
        if(time == 0)
        {
            category = TASKS_SOMEDAY;
        }
        else if(time < System.currentTimeMillis())
        {
            // Any nonzero time before the current instant is overdue, even if it falls earlier
            // today.
            category = TASKS_OVERDUE;
        }
        else if(timeDiff > 0 && timeDiff >= time - System.currentTimeMillis() && timeDiff < 86400000)  // before the next midnight and not earlier than the current time
        {
            category = TASKS_TODAY;
        }
        else if(timeDiff >= 86400000 && timeDiff < (86400000 * 2))                // greater than tomorrow's midnight and less than the day after tomorrow's midnight
        {
            category = TASKS_TOMORROW;
        }
        else if(timeDiff >= (86400000 * 2))
        {
            category = TASKS_UPCOMING;
        }
        
        return category;
    }
    
    /**
     * Returns a time range that the specified category is responsible for.
     */
    public static long[] getCategoryTimeRange(final Context context, final int category)
    {
        // Bounds are inclusive. OVERDUE ends at now - 1 and TODAY starts at now, so the two ranges
        // meet without overlapping.
        final long[] timeRange = new long[2];
        final CalendarTime calendarTimeNow = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        calendarTimeNow.setHour(0);
        calendarTimeNow.setMinute(0);
        calendarTimeNow.setSecond(0);
        calendarTimeNow.setMillisecond(0);
        
        switch(category)
        {
            case ReminderTask.TASKS_OVERDUE:
            {
                timeRange[0] = 1;
                timeRange[1] = System.currentTimeMillis() - 1;
                break;
            }
            case ReminderTask.TASKS_TODAY:
            {
                timeRange[0] = System.currentTimeMillis();
                timeRange[1] = (calendarTimeNow.toEpochMillis(context) + 86400000) - 1;
                break;
            }
            case ReminderTask.TASKS_TOMORROW:
            {
                timeRange[0] = (calendarTimeNow.toEpochMillis(context) + 86400000);
                timeRange[1] = ((calendarTimeNow.toEpochMillis(context) + (86400000 * 2)) - 1);
                break;
            }
            case ReminderTask.TASKS_UPCOMING:
            {
                timeRange[0] = (calendarTimeNow.toEpochMillis(context) + (86400000 * 2));
                timeRange[1] = Long.MAX_VALUE;
                break;
            }
            case ReminderTask.TASKS_SOMEDAY:
            {
                // SOMEDAY is the single value 0, which matches tasks without an alert time.
                timeRange[0] = 0;
                timeRange[1] = 0;
                break;
            }
            default:
            {
                // TASKS_ALL, TASKS_FAVORITED, TASKS_DONE and unknown ids get the whole range, so
                // they are not limited by time.
                timeRange[0] = 0;
                timeRange[1] = Long.MAX_VALUE;
                break;
            }
        }
        
        return timeRange;
    }
    
    /**
     * @return the name of the specified task category.
     */
    public static String getCategoryName(final Context context, final int category)
    {
        // A null context or an unknown id gives an empty string.
        if(context == null)
        {
            return "";
        }
        
        String name = "";
        
        switch(category)
        {
            case ReminderTask.TASKS_ALL:        name = context.getString(R.string.task_category_all_tasks);       break;
            case ReminderTask.TASKS_FAVORITED:  name = context.getString(R.string.task_category_favorited_tasks); break;
            case ReminderTask.TASKS_DONE:       name = context.getString(R.string.task_category_done_tasks);      break;
            case ReminderTask.TASKS_OVERDUE:    name = context.getString(R.string.task_category_overdue_tasks);   break;
            case ReminderTask.TASKS_TODAY:      name = context.getString(R.string.task_category_todays_tasks);    break;
            case ReminderTask.TASKS_TOMORROW:   name = context.getString(R.string.task_category_tomorrows_tasks); break;
            case ReminderTask.TASKS_UPCOMING:   name = context.getString(R.string.task_category_upcoming_tasks);  break;
            case ReminderTask.TASKS_SOMEDAY:    name = context.getString(R.string.task_category_somedays_tasks);  break;
            default:                                                                                              break;
        }
        
        return name;
    }
    
    /**
     * @return the name of the specified task repetition rate.
     */
    public static String getRepetitionPolicyName(final Context context, final int policy)
    {
        // A null context returns an empty string. The BitPacking slot picks the name, and the slot
        // numbers match getNextAlertDelay and describeRepetitionPolicy. Any slot not listed falls
        // back to the repeat-once name.
        if(context == null)
        {
            return "";
        }
        
        String name;
        
        switch(BitPacking.unpack(policy).slot)
        {
            case 2: name = context.getString(R.string.task_repetition_policy_repeat_hourly);         break;
            case 3: name = context.getString(R.string.task_repetition_policy_repeat_daily);           break;
            case 4: name = context.getString(R.string.task_repetition_policy_repeat_weekly);         break;
            case 5: name = context.getString(R.string.task_repetition_policy_repeat_monthly);        break;
            case 6: name = context.getString(R.string.task_repetition_policy_repeat_yearly);          break;
            case 7: name = context.getString(R.string.task_repetition_policy_custom);               break;
            case 0: name = context.getString(R.string.task_repetition_policy_on_days);                                break;
            default: name = context.getString(R.string.task_repetition_policy_repeat_once); break;
        }
        
        return name;
    }
    
    /**
     * Parses the specified metadata string into a key-value map.
     */
    public static HashMap<String, String> parseMetadata(final String metadata)
    {
        // Expects "key:value" pairs joined by ';'. Null or empty input returns null, not an empty
        // map, so callers must check for null.
        if(TextUtils.isEmpty(metadata))
        {
            return null;
        }
        
        final HashMap<String, String> metaData = new HashMap<String, String>(); // Data map
        final String[] eventData = metadata.split(";"); // retrieving the individual elements
        
        for(String data : eventData) // looping through and extracting the content
        {
            // Pairs without ':' or with an empty value are skipped, because split drops trailing
            // empty strings. Only the text up to a second ':' is kept, so "a:b:c" stores "b" under
            // "a". A repeated key keeps its last value.
            final String[] bits = data.split(":"); // splitting to get the individual values
            
            if(bits != null && bits.length >= 2)
            {
                metaData.put(bits[0], bits[1]);
            }
        }
        
        return metaData;
    }
    
    /**
     * @return the name of the specified report mode.
     */
    public static String getReportModeName(final Context context, final int mode)
    {
        // A null context or an unknown mode gives an empty string.
        if(context == null)
        {
            return "";
        }
        
        String modeName;
        
        if(mode == ReminderTask.REPORT_MODE_NOTIFICATION)
        {
            modeName = context.getString(R.string.task_report_mode_notification);
        }
        else if(mode == ReminderTask.REPORT_MODE_ALARM)
        {
            modeName = context.getString(R.string.task_report_mode_alarm);
        }
        else
        {
            modeName = "";
        }
        
        return modeName;
    }
    
    /**
     * @return a delay before the next repetition.
     */
    public static long getNextAlertDelay(final Context context, final int policy)
    {
        // Returns a delay in milliseconds counted from now. Unknown slots, an unknown custom unit
        // and an empty day mask all return 0.
        final BitPacking.PackedValue unpacked = BitPacking.unpack(policy);
        
        switch(unpacked.slot)
        {
            case 2:
            {
                // The fixed delays use int arithmetic. The largest, one week, is 604,800,000 ms
                // and stays below Integer.MAX_VALUE.
                return 60 * 60 * 1000;
            }
            case 3:
            {
                return 24 * 60 * 60 * 1000;
            }
            case 4:
            {
                return 7 * 24 * 60 * 60 * 1000;
            }
            case 5:
            {
                // Seconds are cleared, so the target is the start of the current minute one month
                // ahead. The delay therefore comes out slightly under a full month.
                final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
                currentTime.setSecond(0);
                currentTime.setMillisecond((int) (System.currentTimeMillis() % 1000));
                
                // Months are zero-based, so December (11) wraps to January (0) of the next year.
                if(currentTime.getMonth() == 11)
                {
                    currentTime.setMonth(0);
                    currentTime.setYear(currentTime.getYear() + 1);
                }
                else
                {
                    currentTime.setMonth(CalendarTime.findMonthWithDays(context, currentTime.getDay(), currentTime.getMonth() + 1, currentTime.getYear()));
                }
                
                return (currentTime.toEpochMillis(context) - System.currentTimeMillis());
            }
            case 6:
            {
                final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
                currentTime.setSecond(0);
                currentTime.setMillisecond((int) (System.currentTimeMillis() % 1000));
                currentTime.setYear(currentTime.getYear() + 1);
                currentTime.setMonth(CalendarTime.findMonthWithDays(context, currentTime.getDay(), currentTime.getMonth(), currentTime.getYear()));
                
                return (currentTime.toEpochMillis(context) - System.currentTimeMillis());
            }
            case 7: // Custom Policy
            {
                if(unpacked.index == 2) // minutes
                {
                    // The long literals keep the multiplication in long, so a large count cannot
                    // overflow int. Example: index 2 with group 90 gives 5,400,000 ms.
                    return (unpacked.group * 60L * 1000);
                }
                else if(unpacked.index == 3) // hours
                {
                    return (unpacked.group * 60L * 60 * 1000);
                }
                else if(unpacked.index == 4) // days
                {
                    return (unpacked.group * 24L * 60 * 60 * 1000);
                }
                else if(unpacked.index == 5) // weeks
                {
                    return (unpacked.group * 7L * 24 * 60 * 60 * 1000);
                }
                else if(unpacked.index == 6) // months
                {
                    final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
                    currentTime.setSecond(0);
                    currentTime.setMillisecond((int) (System.currentTimeMillis() % 1000));
                    
                    // Example: month 10 plus a group of 3 gives 13. That becomes month 13 % 12 =
                    // 1, and the year grows by 13 / 12 = 1.
                    final int totalMonths = currentTime.getMonth() + unpacked.group;
                    final int newMonth = totalMonths % 12;
                    final int newYear = currentTime.getYear() + (totalMonths / 12);
                    
                    currentTime.setMonth(CalendarTime.findMonthWithDays(context, currentTime.getDay(), newMonth, newYear));
                    currentTime.setYear(newYear);
                    
                    return (currentTime.toEpochMillis(context) - System.currentTimeMillis());
                }
                else if(unpacked.index == 7) // years
                {
                    final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
                    currentTime.setSecond(0);
                    currentTime.setMillisecond((int) (System.currentTimeMillis() % 1000));
                    currentTime.setYear(currentTime.getYear() + unpacked.group);
                    currentTime.setMonth(CalendarTime.findMonthWithDays(context, currentTime.getDay(), currentTime.getMonth(), currentTime.getYear()));
                    
                    return (currentTime.toEpochMillis(context) - System.currentTimeMillis());
                }
                else
                {
                    // the code should never reach this path
                    return 0;
                }
            }
            case 0: // OnDays Policy
            {
                // if 'no days were selected', return 0
                if(unpacked.group == 0)
                {
                    // An empty day mask selects no day, so there is no next day to wait for.
                    return 0;
                }
                else // otherwise, figure out where the selected day is and return an appropriate delay
                {
                    // The group holds the day mask. The scan starts with a one-day delay at the
                    // current day-of-week index and adds one day per index until it reaches an
                    // enabled one, wrapping with % 7. Example: if only the index two past the
                    // start is enabled, the delay is three days.
                    int dayOfWeek = DateFormatter.getInstance(AndroidUtils.getLocale(context)).getDayOfWeek(System.currentTimeMillis());
                    final boolean[] daysEnabledMatrix = getRepetitionDays(unpacked.group);
                    
                    // "going over all the days for that week"
                    long delay = (24 * 60 * 60 * 1000);
                    
                    while(daysEnabledMatrix[(dayOfWeek % daysEnabledMatrix.length)] != true)
                    {
                        // adding the delay as we go over the differen week days
                        delay += (24 * 60 * 60 * 1000);
                        dayOfWeek++;
                    }
                    
                    return delay;
                }
            }
            default:
            {
                return 0;
            }
        }
    }
    
    /**
     * English labels used by toString; unknown slots read "Once".
     */
    public static String describeRepetitionPolicy(final int policy)
    {
        final BitPacking.PackedValue unpacked = BitPacking.unpack(policy);
        String result = "Once";
        
        switch(unpacked.slot)
        {
            case 2:
            {
                result = "Hourly"; // describes an hourly-repetitive task
                break;
            }
            case 3:
            {
                result = "Daily"; // describes a daily-repetitive task
                break;
            }
            case 4:
            {
                result = "Weekly"; // describes a weekly-repetitive task
                break;
            }
            case 5:
            {
                result = "Monthly"; // describes a monthly-repetitive task
                break;
            }
            case 6:
            {
                result = "Yearly"; // describes a yearly-repetitive task
                break;
            }
            case 7:
            {
                result = "Custom"; // describes a custom-repetitive task
                break;
            }
            case 0:
            {
                result = "On Days"; // describes a task that repeats on certain days
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Unknown modes give an empty string.
     */
    public static String describeReportMode(final int reportMode)
    {
        String result = "";
        
        if(reportMode == ReminderTask.REPORT_MODE_NOTIFICATION)
        {
            result = "Notification";
        }
        else if(reportMode == ReminderTask.REPORT_MODE_ALARM)
        {
            result = "Alarm";
        }
        
        return result;
    }
    
    /**
     * Returns an array containing a representation of the days on which a repetitive
     * task with the 'On Days' repetition policy should happen
     */
    public static boolean[] getRepetitionDays(final int daysMask)
    {
        // Bit i of the mask maps to index i, covering bits 0 to 6. Higher bits are ignored.
        // Example: 0x05 enables indexes 0 and 2.
        final boolean[] daysArray = new boolean[]
        {
            AndroidUtils.hasFlag(daysMask, 0x00000001),
            AndroidUtils.hasFlag(daysMask, 0x00000002),
            AndroidUtils.hasFlag(daysMask, 0x00000004),
            AndroidUtils.hasFlag(daysMask, 0x00000008),
            AndroidUtils.hasFlag(daysMask, 0x00000010),
            AndroidUtils.hasFlag(daysMask, 0x00000020),
            AndroidUtils.hasFlag(daysMask, 0x00000040),
        };
        
        return daysArray;
    }
    
    /**
     * @return a creation time
     */
    public long getCreationTime()
    {
        return creationTime;
    }
    
    /**
     * @return true if the task has been favorited by the user, false otherwise
     */
    public boolean isFavorited()
    {
        return favorited;
    }
    
    /**
     * @return true if the task has been archived by the user, false otherwise
     */
    public boolean isArchived()
    {
        return archived;
    }
    
    /**
     * @return true if the task has been reported earlier, false otherwise
     */
    public boolean isReported()
    {
        return reported;
    }
    
    /**
     * @return true if the task has been marked as done by the user, false otherwise
     */
    public boolean isDone()
    {
        return done;
    }
    
    /**
     * @return true if the task has a repetitive nature, false otherwise
     */
    public boolean isRepeating()
    {
        // Any value other than 1 counts as repeating.
        return repetitionPolicy != NO_REPETITION_POLICY;
    }
    
    /**
     * @return true if the task has been synced with the online service provider (e.g. Google), false otherwise
     */
    public boolean isSynced()
    {
        return synced;
    }
    
    /**
     * @return true if the task has been flagged, false otherwise
     */
    public boolean isFlagged()
    {
        return flagged;
    }
    
    /**
     * @return true if the task is due, false otherwise
     */
    public boolean isDueNow()
    {
        // Relies only on the report-until check; the alert time itself is not consulted.
        return isReportDue(System.currentTimeMillis());
    }
    
    /**
     * @return the Task instance associated with this task
     */
    public Task toGoogleTask()
    {
        final Task googleTask = new Task();
        // Without a stored Google Task id, null is passed instead.
        googleTask.setId(hasGoogleTaskId() ? getGoogleTaskId() : null); // setting the id
        googleTask.setTitle(getTitle());
        googleTask.setUpdated(new DateTime(getEditTime()).toStringRfc3339());
        googleTask.setDeleted(isFlagged());
        // Metadata is written as JSON, while applyGoogleTask accepts both JSON and the key:value
        // format.
        googleTask.setNotes(TaskJson.toMetaJson(this).toString());
        return googleTask;
    }
    
    /**
     * @return the task id
     */
    public int getTaskId()
    {
        return taskId;
    }
    
    /**
     * Returns the first repetition time after the current time,
     * or the alert time itself for non-repeating or not yet passed tasks.
     */
    public long getNextRepeatTime(final Context context)
    {
        // Non-repeating tasks, and tasks whose alert is still ahead, return the alert time
        // unchanged.
        if(repetitionPolicy == NO_REPETITION_POLICY || alertTime > System.currentTimeMillis())
        {
            return alertTime;
        }
        
        long time = alertTime;
        final long currentTime = System.currentTimeMillis();
        
        // Steps forward until the time is strictly after now, or until the policy gives no delay.
        // Example: an hourly task with its alert at 10:00, checked at 12:30, steps to 11:00, 12:00
        // and then returns 13:00. Monthly, yearly and calendar-based custom steps are measured from
        // now, not from the stepped time.
        while(time <= currentTime)
        {
            final long delay = getNextAlertDelay(context, repetitionPolicy);
            
            if(delay <= 0)
            {
                break;
            }
            
            time += delay;
        }
        
        return time;
    }
    
    /**
     * Sets the task id of the current task.
     */
    public ReminderTask setTaskId(final int id)
    {
        this.taskId = id;
        return this;
    }
    
    /**
     * Sets the alert time of the current task.
     */
    public ReminderTask setAlertTime(final long time)
    {
        // Leaves the category unchanged. Use setAlertTimeAndCategory to keep the two consistent.
        this.alertTime = time;
        return this;
    }
    
    /**
     * Sets the alert time of the current task and updates the task category accordingly.
     */
    public ReminderTask setAlertTimeAndCategory(final Context context, final long time)
    {
        this.alertTime = time;
        this.category = getCategoryForTime(context, time);
        
        return this;
    }
    
    /**
     * Applies the contents of the specified Task instance to the current task.
     */
    public ReminderTask applyGoogleTask(final Context context, final Task task)
    {
        // A null edit time becomes 0 and a null flag becomes false. The title is set without
        // extracting contact details, so the current schedule stays.
        setGoogleTaskId(task.getId());
        setTitleOnly(task.getTitle());
        setEditTime(task.getUpdated() != null ? DateTime.parseRfc3339(task.getUpdated()).getValue() : 0);
        setFlagged(task.getDeleted() != null ? task.getDeleted() : false);
        
        // The same value is read as JSON when it parses as such, and otherwise as key:value
        // metadata. In the metadata branch an empty value changes nothing.
        if(!TextUtils.isEmpty(task.getNotes()) && TaskJson.isJson(task.getNotes()))
        {
            TaskJson.updateTask(context, TaskJson.parseJson(task.getNotes()), this);
        }
        else
        {
            applyMetadata(context, task.getNotes());
        }
        
        return this;
    }
    
    /**
     * Sets the schedule details associated with the current task.
     */
    public ReminderTask setSchedule(final ContactDetails details)
    {
        this.schedule = details;
        return this;
    }
    
    /**
     * Sets the Google Task id of the current task.
     */
    public ReminderTask setGoogleTaskId(final String id)
    {
        this.googleTaskId = id;
        return this;
    }
    
    /**
     * Sets the title text, as well as the optional schedule details.
     * @note: If the 'extractContactDetails' value is set to false, the 
     * schedule details are left unchanged.
     */
    public ReminderTask setTitleWithSchedule(final String title, final boolean extractContactDetails)
    {
        this.title = title;
        
        // When true, the schedule is replaced even if no emails, phones or URLs are found. When
        // false, it is left as is.
        if(extractContactDetails)
        {
            final ArrayList<EmailMatch> emails = new ArrayList<EmailMatch>();
            final ArrayList<PhoneMatch> phones = new ArrayList<PhoneMatch>();
            final ArrayList<UrlMatch> urls = new ArrayList<UrlMatch>();
            
            // extracting the data
            LinkExtractor.extractAll(title, emails, phones, urls);
            
            final ContactDetails contactDetails = new ContactDetails(emails, phones, urls);
            setSchedule(contactDetails);
        }
        
        return this;
    }
    
    /**
     * Sets the favorite state for the current task item.
     */
    public ReminderTask setFavorited(final boolean favorited)
    {
        this.favorited = favorited;
        return this;
    }
    
    /**
     * Sets the repetition policy of the current task.
     */
    public ReminderTask setCategory(final int newRepetitionPolicy)
    {
        // Despite its name this writes the repetition policy. The category field changes only
        // through the constructor or setAlertTimeAndCategory.
        this.repetitionPolicy = newRepetitionPolicy;
        return this;
    }
    
    public ReminderTask setRepetitionPolicy(final int newRepetitionPolicy)
    {
        return setCategory(newRepetitionPolicy);
    }
    
    /**
     * Sets the local id of the current reminder task.
     */
    public ReminderTask setLocalId(final long id)
    {
        this.localId = id;
        return this;
    }
    
    /**
     * Sets the title of the current reminder task.
     */
    public ReminderTask setTitleOnly(final String title)
    {
        // Keeps the current schedule.
        return setTitleWithSchedule(title, false);
    }
    
    /**
     * Sets the archived state for the current task.
     */
    public ReminderTask setArchived(final boolean archived)
    {
        this.archived = archived;
        return this;
    }
    
    /**
     * @return a Google Task id
     */
    public String getGoogleTaskId()
    {
        return googleTaskId;
    }
    
    /**
     * Returns the label representing the specified in advance type.
     */
    public String getInAdvanceLabel(Context context)
    {
        return TimeSpanCodec.unpack(inAdvanceType).getLabel(context);
    }
    
    /**
     * Sets the report mode for the current task.
     */
    public ReminderTask setReportMode(final int mode)
    {
        this.reportMode = mode;
        return this;
    }
    
    /**
     * Sets the report state for the current task.
     */
    public ReminderTask setReported(final boolean reported)
    {
        this.reported = reported;
        return this;
    }
    
    /**
     * Sets the last sync time of the current task.
     */
    public ReminderTask setLastSyncTime(final long time)
    {
        this.lastSyncTime = time;
        return this;
    }
    
    /**
     * @return true if the current task has an associated Google Task id, false otherwise
     */
    public boolean hasGoogleTaskId()
    {
        // Null and empty ids both count as missing.
        return !TextUtils.isEmpty(googleTaskId);
    }
    
    /**
     * @return true if the alert time of the task is within its quiet hours, false otherwise
     */
    public boolean isInQuietHours(final Context context)
    {
        // Only repeating tasks with nonzero quiet hours can be in quiet hours.
        if(!isRepeating() || !hasQuietHours())
        {
            return false;
        }
        
        final TimeRange quietHours = TimeRange.decode(getQuietHours());
        final Locale locale = AndroidUtils.getLocale(context);
        
        final CalendarTime calendarTimeNow = new CalendarTime(locale, System.currentTimeMillis());
        final CalendarTime calendarTimeQuietHoursStart = new CalendarTime(locale, System.currentTimeMillis()).clearTime().setHour(quietHours.getStartHour()).setMinute(quietHours.getStartMinute());
        final CalendarTime calendarTimeQuietHoursEnd = new CalendarTime(locale, System.currentTimeMillis()).clearTime().setHour(quietHours.getEndHour()).setMinute(quietHours.getEndMinute());
        
        // When start is after end, the range crosses midnight, so one bound is moved by a day to
        // make a continuous interval. Example: quiet hours of 22:00 to 06:00, checked at 23:00,
        // move the end to 06:00 tomorrow.
        if(calendarTimeQuietHoursStart.toEpochMillis(context) > calendarTimeQuietHoursEnd.toEpochMillis(context))
        {
            if((calendarTimeQuietHoursStart.getHour() <= 23 && calendarTimeNow.getHour() >= 0) && calendarTimeNow.toEpochMillis(context) <= calendarTimeQuietHoursEnd.toEpochMillis(context))
            {
                calendarTimeQuietHoursStart.previousDay(context);
            }
            else if(calendarTimeNow.toEpochMillis(context) >= calendarTimeQuietHoursStart.toEpochMillis(context) && calendarTimeNow.getHour() <= 23)
            {
                calendarTimeQuietHoursEnd.nextDay(context);
            }
        }
        
        // Both bounds are inclusive.
        return (getAlertTime() >= calendarTimeQuietHoursStart.toEpochMillis(context) && getAlertTime() <= calendarTimeQuietHoursEnd.toEpochMillis(context));
    }
    
    public int getCategory()
    {
        return category;
    }
    
    /**
     * Sets the in-advance type for the current task.
     * -1 means that the reminder will be triggered at the alert time of this reminder task.
     */
    public ReminderTask setInAdvanceType(final int type)
    {
        // -1 disables the in-advance offset.
        this.inAdvanceType = type;
        return this;
    }
    
    /**
     * Sets the time until when the task should be reported.
     */
    public ReminderTask setReportUntilTime(final long time)
    {
        this.reportUntilTime = time;
        return this;
    }
    
    /**
     * Sets the done state for the current task item.
     */
    public ReminderTask setDone(final boolean isDone)
    {
        this.done = isDone;
        return this;
    }
    
    public int getEffectiveCategory()
    {
        // A done task reports TASKS_DONE whatever its stored category.
        return done ? TASKS_DONE : category;
    }
    
    /**
     * Sets the synced state for the current task item.
     */
    public ReminderTask setSynced(final boolean isSynced)
    {
        this.synced = isSynced;
        return this;
    }
    
    /**
     * Sets the quiet hours start and end times.
     */
    public ReminderTask setQuietHours(final int quietHours)
    {
        this.quietHours = quietHours;
        return this;
    }
    
    /**
     * Sets the edit time of the current reminder task.
     */
    public ReminderTask setEditTime(final long editTime)
    {
        this.editTime = editTime;
        return this;
    }
    
    /**
     * @return the title of the task
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * Sets the flagged state for the current task.
     */
    public ReminderTask setFlagged(final boolean isFlagged)
    {
        this.flagged = isFlagged;
        return this;
    }
    
    /**
     * Sets the marker color for the current task.
     */
    public ReminderTask setMarkerColor(final int newMarkerColor)
    {
        this.markerColor = newMarkerColor;
        return this;
    }
    
    /**
     * Sets the creation time of the current task.
     */
    public ReminderTask setCreationTime(final long time)
    {
        this.creationTime = time;
        return this;
    }
    
    /**
     * @return the alert time of the task
     */
    public long getAlertTime()
    {
        return alertTime;
    }
    
    /**
     * @return whether the task's report is due or not
     */
    public boolean isReportDue(final long time)
    {
        // True only for repeating tasks whose report-until time is set and is at or before the
        // given time.
        return isRepeating() && (hasReportUntilTime() && getReportUntilTime() <= time);
    }
    
    /**
     * Returns the effective alert time(if the IAT is applicable, then take it into account, otherwise, just return the alert time).
     */
    public long getEffectiveAlertTime()
    {
        // Example: an alert 2 h away with a 1 h in-advance amount gives the alert time minus 1 h.
        // With only 30 min left, the offset is dropped and the alert time itself is returned.
        return isInAdvanceApplicable() ? (getAlertTime() - getInAdvanceAmount()) : getAlertTime();
    }
    
    /**
     * @return true if the task has alert time, false otherwise
     */
    public boolean hasAlertTime()
    {
        // 0 or a negative value counts as no alert time.
        return alertTime > 0;
    }
    
    /**
     * @return the local id of the task
     */
    public long getLocalId()
    {
        return localId;
    }
    
    /**
     * @return the task's last sync time
     */
    public long getLastSyncTime()
    {
        return lastSyncTime;
    }
    
    /**
     * @return a time until when the task should be reported
     */
    public long getReportUntilTime()
    {
        return reportUntilTime;
    }
    
    /**
     * @return true if the task has the 'report until' time set, false otherwise
     */
    public boolean hasReportUntilTime()
    {
        // 0 means unset.
        return this.reportUntilTime != 0;
    }
    
    /**
     * @return a repetition policy
     */
    public int getRepetitionPolicy()
    {
        return repetitionPolicy;
    }
    
    /**
     * @return a current task report mode
     */
    public int getReportMode()
    {
        return reportMode;
    }
    
    /**
     * Returns a type of the in-advance amount. 
     * -1 means that the in-advannce amount isn't enabled.
     */
    public int getInAdvanceType()
    {
        return inAdvanceType;
    }
    
    /**
     * @return the in-advance amount decoded from the in-advance type
     */
    public long getInAdvanceAmount()
    {
        return TimeSpanCodec.unpack(inAdvanceType).toMillis();
    }
    
    /**
     * @return true if the 'in advance' parameter is applicable at all, false otherwise
     */
    public boolean isInAdvanceApplicable()
    {
        // Returns false once the time left before the alert is no longer greater than the amount,
        // so the effective alert time is always later than now.
        return inAdvanceType != -1 && (getAlertTime() - System.currentTimeMillis()) > getInAdvanceAmount();
    }
    
    public ReminderTask clearQuietHours()
    {
        // 0 is the value hasQuietHours treats as none.
        return setQuietHours(0);
    }
    
    /**
     * @return the quiet hours start and end times
     */
    public int getQuietHours()
    {
        return quietHours;
    }
    
    /**
     * @return true if quiet hours are specified, false otherwise
     */
    public boolean hasQuietHours()
    {
        return quietHours != 0;
    }
    
    /**
     * @return a marker color for the reminder
     */
    public int getMarkerColor()
    {
        return markerColor;
    }
    
    /**
     * @return true if the task has a marker color, false otherwise
     */
    public boolean hasMarkerColor()
    {
        // -1 is the unset value set by the constructors.
        return markerColor != -1;
    }
    
    /**
     * @return a ContactDetails instance containing the contact details associated with the current task
     */
    public ContactDetails getSchedule()
    {
        return schedule;
    }
    
    /**
     * @return true if the task has any contact details, false otherwise
     */
    public boolean hasSchedule()
    {
        // A schedule that exists but is empty counts as none.
        return schedule != null && !schedule.isEmpty();
    }
    
    /**
     * @return the task edit time
     */
    public long getEditTime()
    {
        return editTime;
    }
    
    @Override
    public String toString()
    {
        // Shows the English describe labels and the decoded in-advance amount instead of the raw
        // codes.
        return "Task: {" + "\n\tid: " + taskId + ", " + "\n\tgooleTaskId: " + googleTaskId + ", " + "\n\tcategory: " + category + ", " + "\n\ttitle: " + title + ", " + "\n\talertTime: " + alertTime + ", " + "\n\treportUntilTime: " + reportUntilTime + ", " + "\n\tlastSyncTime: " + lastSyncTime + ", " + "\n\trepetitionPolicy: " + describeRepetitionPolicy(repetitionPolicy) + ", " + "\n\treportMode: " + describeReportMode(reportMode) + ", " + "\n\tinAdvanceAmount: " + TimeSpanCodec.unpack(inAdvanceType).toMillis() + ", " + "\n\teditTime: " + editTime + ", " + "\n\tcreationTime: " + creationTime + ", " + "\n\tmarkerColor: " + markerColor + ", " + "\n\tisFavorited: " + favorited + ", " + "\n\tisDone: " + done + ", " + "\n\tisSynced: " + synced + ", " + "\n\tisReported: " + reported + "\n}";
    }

    // Names the Google Tasks sync reads.
    public String getGoogleId() { return getGoogleTaskId(); }
    public boolean isGoogleTask() { return hasGoogleTaskId(); }
    public long getModificationTime() { return getEditTime(); }
    public long getLocalModificationTime() { return getEditTime(); }
    public boolean isCompleted() { return isDone(); }
    public boolean isDeleted() { return isFlagged(); }
}
