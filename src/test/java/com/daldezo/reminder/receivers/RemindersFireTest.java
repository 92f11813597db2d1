/*
 * Drives reminders end to end through the entry points Android uses. Tasks are stored and their
 * alarms set, and then the earliest held alarm is fired by moving the clock to it and sending its
 * PendingIntent. Broadcasts are delivered and asynchronous receivers are joined. The tests then
 * inspect stored tasks, posted notifications, started activities and remaining alarms. setUp
 * writes a settings row with the snooze picker off, and tests that need other settings update that
 * row before they schedule anything.
 */
package com.daldezo.reminder.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.activities.AlarmActivity;
import com.daldezo.reminder.ui.activities.SnoozeLengthPickerDialogWrapperActivity;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.BitPacking;
import com.daldezo.reminder.util.TimeSpanCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Reminders fire from where Android starts them: the PendingIntent AlarmManager holds, a notification's action, a
 * system broadcast. The clock stands at Friday 31 January 2025, 10:00 UTC (the app's classes are instrumented so that
 * their System.currentTimeMillis() reads Robolectric's clock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daldezo.reminder")
public class RemindersFireTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from the real AlarmManager, so it sees every alarm the app sets during a test.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private long now;
    /**
     * Holds the JVM default zone from before setUp, since the default is process-wide and would
     * otherwise leak into later tests.
     */
    private TimeZone zone;

    @After
    public void restoreTheZone() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2025, Calendar.JANUARY, 31, 10, 0, 0);
        now = calendar.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(now);

        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the snooze picker off, so postpone snoozes by the default length (15 minutes by default)
        TaskDatabase.getInstance(app).insertSettings(ReminderSettings.createDefault(app).setSnoozeLengthPickerEnabled(false));
    }

    /** Stores a task and sets its alarm as the editor does when it saves one. */
    private ReminderTask schedule(String title, long alertTime, int repetitionPolicy, int reportMode) {
        // insertTask returns the task carrying its stored id, which the tests then use as the
        // notification id and to reload the row.
        final ReminderTask task = ReminderRepository.create().insertTask(app, new ReminderTask().setTitleWithSchedule(title, true)
                .setAlertTimeAndCategory(app, alertTime).setRepetitionPolicy(repetitionPolicy).setReportMode(reportMode)
                .setEditTime(now).setCreationTime(now));
        AlarmManagingService.handleTaskAlarmAction(app, "create", task);
        return task;
    }

    /** Moves the clock to the next alarm AlarmManager holds and fires its PendingIntent. */
    private ShadowAlarmManager.ScheduledAlarm fireNextAlarm() throws Exception {
        // The clock moves to the trigger time before send, so the receiver runs as though the
        // alarm came due on time.
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        alarm.operation.send();
        deliver();
        return alarm;
    }

    /** Delivers the pending broadcasts and joins the receivers' worker threads through their pending results. */
    private void deliver() throws Exception {
        // The first idle dispatches the broadcasts. A receiver that went async has its work
        // finished on another thread, so its pending result's future is awaited for up to 10
        // seconds. The second idle runs whatever that work posted back to the main thread.
        ShadowLooper.idleMainLooper();
        for(ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            final ShadowBroadcastReceiver receiver = Shadow.extract(wrapper.getBroadcastReceiver());
            if(receiver.wentAsync()) {
                ((ShadowBroadcastPendingResult) Shadow.extract(receiver.getOriginalPendingResult())).getFuture().get(10, TimeUnit.SECONDS);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A snooze counts from the moment it is asked for, which opening a screen moves on by a few milliseconds. */
    private static void assertWithinASecond(long expected, long actual) {
        // The range is half-open, from the expected value up to just under one second later.
        assertTrue("expected " + expected + " but was " + actual, actual >= expected && actual < expected + 1000);
    }

    private ReminderTask stored(ReminderTask task) {
        return TaskDatabase.getInstance(app).loadTask(task.getTaskId());
    }

    @Test
    public void dueTaskNotifiesAndItsDoneActionMarksItDone() throws Exception {
        final ReminderTask task = schedule("Call the bank", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_NOTIFICATION);
        fireNextAlarm();

        // Notifications are looked up under the task's id.
        final Notification notification = notifications.getNotification(task.getTaskId());
        assertNotNull(notification);
        assertEquals("Call the bank", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Done comes first and postpone second; the later tests press them by these indexes.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.mark_as_done_btn_title), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.postpone_btn_title), notification.actions[1].title.toString());

        notification.actions[0].actionIntent.send();
        deliver();

        assertTrue(stored(task).isDone());
        assertNull(notifications.getNotification(task.getTaskId()));
        // Marking the task done must also cancel its alarm, leaving none held.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void postponeActionSnoozesByTheSnoozeLength() throws Exception {
        final ReminderTask task = schedule("Take the pills", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_NOTIFICATION);
        // The alarm fires at now + 30 minutes; with the 15-minute default snooze, the new alert is
        // now + 45 minutes.
        final long firedAt = fireNextAlarm().getTriggerAtMs();

        notifications.getNotification(task.getTaskId()).actions[1].actionIntent.send();
        deliver();

        final ReminderTask postponed = stored(task);
        assertEquals(firedAt + 15 * MINUTE, postponed.getAlertTime());
        // The postponed task is no longer reported, so its new alarm is handled as a fresh due
        // time.
        assertFalse(postponed.isReported());
        assertEquals(firedAt + 15 * MINUTE, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void withTheSnoozePickerOnPostponeSnoozesByThePickedLength() throws Exception {
        TaskDatabase.getInstance(app).updateSettings(TaskDatabase.getInstance(app).loadSettings().setSnoozeLengthPickerEnabled(true));
        // Clearing the data manager makes the app reload settings, so the picker flag just stored
        // is what it reads.
        AppController.getInstance().setDataManager(null); // as the settings screen does when it saves
        final ReminderTask task = schedule("Take the pills", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_NOTIFICATION);
        final long firedAt = fireNextAlarm().getTriggerAtMs();

        notifications.getNotification(task.getTaskId()).actions[1].actionIntent.send();
        // With the picker on, postpone starts the picker screen rather than snoozing straight
        // away.
        final Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(SnoozeLengthPickerDialogWrapperActivity.class.getName(), picker.getComponent().getClassName());
        // The dialog read next is the one shown after recreation, so the picked values must
        // survive the activity being rebuilt.
        Robolectric.buildActivity(SnoozeLengthPickerDialogWrapperActivity.class, picker).setup().recreate(); // a rotation
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(40);
        ((NumberPicker) dialog.findViewById(R.id.timeUnitPicker)).setValue(0); // minutes
        // A value of 40 with unit 0 asks for 40 minutes. The snooze counts from this click, hence
        // the one-second tolerance on the new alert time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliver();

        assertWithinASecond(firedAt + 40 * MINUTE, stored(task).getAlertTime());
        assertEquals(stored(task).getAlertTime(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void doneActionDeletesTheTaskWhenDoneTasksAreDeleted() throws Exception {
        // With done tasks deleted, the done action must remove the row rather than mark it.
        TaskDatabase.getInstance(app).updateSettings(TaskDatabase.getInstance(app).loadSettings().setDeleteDoneTasksEnabled(true));
        final ReminderTask task = schedule("Call the bank", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_NOTIFICATION);
        fireNextAlarm();

        notifications.getNotification(task.getTaskId()).actions[0].actionIntent.send();
        deliver();

        assertNull(stored(task));
    }

    @Test
    public void alarmModeOpensTheAlarmScreenWhoseDoneButtonMarksTheTaskDone() throws Exception {
        final ReminderTask task = schedule("Leave for the airport", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_ALARM);
        fireNextAlarm();

        // In alarm mode no notification is posted; the alarm screen is started instead.
        assertNull(notifications.getNotification(task.getTaskId()));
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());

        final AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        // the alarm keeps going once its screen is open
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("Leave for the airport", ((TextView) alarm.findViewById(R.id.taskTitleEt)).getText().toString());
        assertTitlesReadable(alarm);
        // A second alarm screen is built after switching to the black theme, so title contrast is
        // checked under both themes.
        AppController.getInstance().getDataManager().setTheme(com.daldezo.reminder.theme.Themes.pitchBlack);
        assertTitlesReadable(Robolectric.buildActivity(AlarmActivity.class, started).setup().get());

        alarm.findViewById(R.id.markAsDoneBtnLl).performClick();
        deliver();

        // Pressing done finishes the screen and marks the stored task done.
        assertTrue(alarm.isFinishing());
        assertTrue(stored(task).isDone());
    }

    /** The task's title reads on the card, and the top bar's title on the bar. */
    private static void assertTitlesReadable(AlarmActivity alarm) {
        // A contrast ratio of at least 3 is required for the task title against the card and for
        // the bar title against the top bar.
        final int card = ((android.support.v7.widget.CardView) alarm.findViewById(R.id.containerCardView)).getCardBackgroundColor().getDefaultColor();
        final int bar = ((android.graphics.drawable.ColorDrawable) alarm.findViewById(R.id.topBarLl).getBackground()).getColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((TextView) alarm.findViewById(R.id.taskTitleEt)).getCurrentTextColor(), card) >= 3);
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((TextView) alarm.findViewById(R.id.titleTv)).getCurrentTextColor(), bar) >= 3);
    }

    @Test
    public void dailyTaskMovesToTheNextDayWhenItFires() throws Exception {
        final int daily = BitPacking.pack(0, 0, 3);
        // A daily task is still notified when it fires, and its stored alert and next alarm move
        // exactly one day on, unreported.
        final ReminderTask task = schedule("Water the plants", now + 30 * MINUTE, daily, ReminderTask.REPORT_MODE_NOTIFICATION);
        fireNextAlarm();

        assertNotNull(notifications.getNotification(task.getTaskId()));
        final ReminderTask next = stored(task);
        assertEquals(now + 30 * MINUTE + DAY, next.getAlertTime());
        assertFalse(next.isReported());
        assertEquals(now + 30 * MINUTE + DAY, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void bootCompletedSetsTheAlarmOfAStoredFutureTaskAgain() throws Exception {
        // No alarm is set here, so any alarm found for this task afterwards was set by the boot
        // receiver.
        final ReminderTask task = ReminderRepository.create().insertTask(app, new ReminderTask().setTitleWithSchedule("Pay the rent", true)
                .setAlertTimeAndCategory(app, now + 2 * DAY).setEditTime(now).setCreationTime(now));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        deliver();

        assertEquals(now + 2 * DAY, taskAlarm(task).getTriggerAtMs());
    }

    @Test
    public void timeZoneChangeAcrossDaylightTimeSetsTheAlarmsAgain() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        final ReminderSettings settings = TaskDatabase.getInstance(app).loadSettings();
        // The stored daylight-time flag is set to the opposite of the current state, so the
        // receiver sees a change. Afterwards the flag must match the zone again.
        TaskDatabase.getInstance(app).updateSettings(settings.setInDaylightSavingTime(!AndroidUtils.isDaylightTime()));
        final ReminderTask task = ReminderRepository.create().insertTask(app, new ReminderTask().setTitleWithSchedule("Pay the rent", true)
                .setAlertTimeAndCategory(app, now + 2 * DAY).setEditTime(now).setCreationTime(now));

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        deliver();

        assertEquals(now + 2 * DAY, taskAlarm(task).getTriggerAtMs());
        assertEquals(AndroidUtils.isDaylightTime(), TaskDatabase.getInstance(app).loadSettings().isInDaylightSavingTime());
    }

    /**
     * Matches the task_id extra in each alarm's saved intent, because other alarms may be held at
     * the same time.
     */
    private ShadowAlarmManager.ScheduledAlarm taskAlarm(ReminderTask task) {
        for(ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if(shadowOf(alarm.operation).getSavedIntent().getIntExtra("task_id", -1) == task.getTaskId()) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for task " + task.getTaskId());
    }

    @Test
    public void inAdvanceReminderShowsFirstAndTheAlarmFollows() throws Exception {
        final ReminderTask task = ReminderRepository.create().insertTask(app, new ReminderTask().setTitleWithSchedule("Board meeting", true)
                .setAlertTimeAndCategory(app, now + 3 * 60 * MINUTE).setInAdvanceType(TimeSpanCodec.pack(1, 3)).setEditTime(now).setCreationTime(now));
        AlarmManagingService.handleTaskAlarmAction(app, "create", task);

        // The alert is three hours ahead, and the first alarm fires at two hours with the
        // in-advance title naming the advance span.
        assertEquals(now + 2 * 60 * MINUTE, fireNextAlarm().getTriggerAtMs());
        final String early = notifications.getNotification(task.getTaskId()).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertEquals(app.getString(R.string.message_advanced_reminder, TimeSpanCodec.unpack(TimeSpanCodec.pack(1, 3)).getLabel(app)), early);

        // The second alarm fires at the alert time itself, with the app name as title, and the
        // task is then marked reported.
        assertEquals(now + 3 * 60 * MINUTE, fireNextAlarm().getTriggerAtMs());
        assertEquals(app.getString(R.string.app_name), notifications.getNotification(task.getTaskId()).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(stored(task).isReported());
    }

    @Test
    public void unansweredAlarmTimesOutIntoAMissedReminderAndASnooze() throws Exception {
        final ReminderTask task = schedule("Leave for the airport", now + 30 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_ALARM);
        final long firedAt = fireNextAlarm().getTriggerAtMs();
        final ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // Letting two minutes pass with no answer makes the alarm screen finish itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(controller.get().isFinishing());
        // Running the screen down to destroy must stop the vibration. The timeout posts a
        // missed-reminder notification and snoozes from that moment, so the alert is fired time +
        // 2 + 15 minutes.
        controller.pause().stop().destroy();
        deliver();

        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(app.getString(R.string.message_missed_reminder), notifications.getNotification(task.getTaskId()).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertWithinASecond(firedAt + 2 * MINUTE + 15 * MINUTE, stored(task).getAlertTime()); // snoozed at the timeout
    }

    @Test
    public void undoneTasksNotifierRemindsOfAnOverdueTaskEveryQuarterOfAnHour() throws Exception {
        final ReminderSettings settings = TaskDatabase.getInstance(app).loadSettings();
        // The tracking notification is turned off so that only the notifier's alarm and the
        // overdue task are involved.
        TaskDatabase.getInstance(app).updateSettings(settings.setUndoneTasksNotificationEnabled(true).setTrackingNotificationEnabled(false));
        final ReminderTask task = ReminderRepository.create().insertTask(app, new ReminderTask().setTitleWithSchedule("Reply to Anna", true)
                .setAlertTimeAndCategory(app, now - 60 * MINUTE).setReported(true).setEditTime(now).setCreationTime(now));

        AlarmManagingService.scheduleUndoneTasksNotifier(app);
        // The overdue task was reported an hour ago. The notifier fires 15 minutes from now, names
        // the task, and sets itself again for now + 30 minutes.
        assertEquals(now + 15 * MINUTE, fireNextAlarm().getTriggerAtMs());

        assertEquals("Reply to Anna", notifications.getNotification(task.getTaskId()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(now + 30 * MINUTE, alarms.getNextScheduledAlarm().getTriggerAtMs());

        // That reminder is silent; a due task after it still sounds and vibrates.
        final ReminderTask due = schedule("Call the bank", now + 20 * MINUTE, ReminderTask.NO_REPETITION_POLICY, ReminderTask.REPORT_MODE_NOTIFICATION);
        // The clock now stands at +15 minutes; the due task's alarm at +20 comes before the
        // notifier's at +30, so this fires the task.
        fireNextAlarm();
        final NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notifications.getNotification(due.getTaskId()).getChannelId());
        assertTrue(channel.shouldVibrate());
        // The due task's channel must vibrate and must not use the silent sound that the
        // notifier's reminder uses.
        assertFalse(AndroidUtils.getResourceUri(R.raw.silent_sound).equals(channel.getSound()));
    }

    @Test
    public void trackerShowsTodaysCountAtMidnightAndIsSetForTheNextOne() throws Exception {
        // now is 10:00 UTC, so subtracting 10 hours gives today's midnight and adding a day gives
        // tomorrow's. Tasks at 09:00 and 18:00 tomorrow count; the one a week later does not, so
        // the count is 2.
        final long tomorrowMidnight = now - 10 * 60 * MINUTE + DAY;
        final ReminderRepository repository = ReminderRepository.create();
        repository.insertTask(app, new ReminderTask().setTitleWithSchedule("Dentist", true).setAlertTimeAndCategory(app, tomorrowMidnight + 9 * 60 * MINUTE));
        repository.insertTask(app, new ReminderTask().setTitleWithSchedule("Gym", true).setAlertTimeAndCategory(app, tomorrowMidnight + 18 * 60 * MINUTE));
        repository.insertTask(app, new ReminderTask().setTitleWithSchedule("Next week", true).setAlertTimeAndCategory(app, tomorrowMidnight + 7 * DAY));

        AlarmManagingService.updateTaskTracker(app);
        assertEquals(tomorrowMidnight, fireNextAlarm().getTriggerAtMs());

        final Notification tracker = notifications.getNotification(1000000000);
        // The remote content view is inflated into a throwaway parent so the rendered title text
        // can be read.
        final TextView title = tracker.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.titleTv);
        assertEquals("2 " + app.getString(R.string.amount_of_tasks_plural), title.getText().toString());
        // After firing, the tracker is set for the following midnight, one day later.
        assertEquals(tomorrowMidnight + DAY, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

}
