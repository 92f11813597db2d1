/*
 * Exercises the task editor in each mode it is opened in (new, edit, postpone, shared text and
 * voice). It builds the activity from the intent its caller would send, presses views, answers
 * dialogs and then reads the tasks back from the database. Each UI step is followed by an idle of
 * the main looper so posted dialog work finishes first, and click() returns the newest dialog so
 * the test can fill it in. Started services and sent broadcasts are only recorded by Robolectric,
 * so alarm and postpone effects are checked by running the service or delivering the broadcast by
 * hand.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TimeRange;
import com.daldezo.reminder.receivers.ActionReceiver;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.interpolators.ElasticInterpolator;
import com.daldezo.reminder.util.BitPacking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The task editor's jobs, each started with the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class TaskEditorTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The editor reads settings when it starts, so defaults are stored before any activity is
		// built.
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
	}

	private TaskCreationActivity open(final Intent intent) {
		// setup() takes the activity through create, start and resume before the idle.
		final TaskCreationActivity activity = Robolectric.buildActivity(TaskCreationActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the latest dialog even if this click opened none, so callers that cast the result
	 * rely on the click opening one.
	 */
	private static Dialog click(final TaskCreationActivity activity, final int id) {
		activity.findViewById(id).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Used for framework dialogs such as the date and time pickers.
	 */
	private static void ok(final Dialog dialog) {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Used for support-library AlertDialogs; the cast differs from ok().
	 */
	private static void okCompat(final Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void setTime(final TaskCreationActivity activity, final int row, final int hour, final int minute) {
		final TimePickerDialog picker = (TimePickerDialog) click(activity, row);
		// Sets the picker first so that OK hands these values to the editor's listener.
		picker.updateTime(hour, minute);
		ok(picker);
	}

	private static String text(final TaskCreationActivity activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ArrayList<ReminderTask> stored() {
		// Passing -1 for all three arguments is how these tests fetch every stored task.
		return TaskDatabase.getInstance(context).loadTasks(-1, -1, -1);
	}

	private ReminderTask store(final String title, final long alertTime) {
		final ReminderTask task = new ReminderTask().setTitleOnly(title).setAlertTimeAndCategory(context, alertTime)
				.setCreationTime(System.currentTimeMillis()).setEditTime(System.currentTimeMillis());
		task.setReportMode(1);
		// Bypasses the editor; the returned task is the one the edit and postpone intents are
		// built from.
		return TaskDatabase.getInstance(context).insertTask(task);
	}

	private static Calendar tomorrowAt(final int hour, final int minute) {
		final Calendar calendar = Calendar.getInstance();
		// Tomorrow keeps the time upcoming whatever the clock reads. Seconds stay as now, which is
		// why comparisons go by minute.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return calendar;
	}

	/** Runs the AlarmManagingService request the editor started, as Android would. */
	private void runAlarmService() {
		Intent request;
		// Drains every started service, running only AlarmManagingService requests and skipping
		// the rest.
		while((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if(request.getComponent().getClassName().equals(AlarmManagingService.class.getName())) {
				Robolectric.buildIntentService(AlarmManagingService.class, request).create().handleIntent();
			}
		}
	}

	private static void assertSameMinute(final Calendar expected, final long actual) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(actual);
		// Only day of year, hour and minute are compared, so seconds, milliseconds and the year
		// are ignored.
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.DAY_OF_YEAR));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), calendar.get(Calendar.MINUTE));
	}

	@Test
	public void newTaskIsStoredWithItsTimeAndAlarm() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createNewTaskIntent(context));
		final Calendar when = tomorrowAt(9, 30);

		((EditText) activity.findViewById(R.id.inputEt)).setText("Call the bank");
		final DatePickerDialog date = (DatePickerDialog) click(activity, R.id.dateOptionLl);
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		ok(date);
		setTime(activity, R.id.timeOptionLl, 9, 30);
		// Saving both stores the task and finishes the editor.
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		final ArrayList<ReminderTask> tasks = stored();
		assertEquals(1, tasks.size());
		assertEquals("Call the bank", tasks.get(0).getTitle());
		assertSameMinute(when, tasks.get(0).getAlertTime());
		assertTrue(activity.isFinishing());

		// The editor only starts the alarm service; running it is what puts the alarm into the
		// shadow AlarmManager.
		runAlarmService();
		final ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(tasks.get(0).getAlertTime(), alarm.getTriggerAtMs());
		// The alarm's PendingIntent must carry the task id under task_id.
		assertEquals(tasks.get(0).getTaskId(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("task_id", -1));
	}

	@Test
	public void pickedDateAndReportModeSurviveARotation() {
		final ActivityController<TaskCreationActivity> controller =
				Robolectric.buildActivity(TaskCreationActivity.class, TaskCreationActivity.createNewTaskIntent(context)).setup();
		idle();
		final Calendar when = tomorrowAt(9, 30);
		// The day after tomorrow at 9:30: a pick made on the 10th gives the 12th.
		when.add(Calendar.DAY_OF_MONTH, 1);
		final DatePickerDialog date = (DatePickerDialog) click(controller.get(), R.id.dateOptionLl);
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		ok(date);
		final AlertDialog modes = (AlertDialog) click(controller.get(), R.id.reportModeOptionLl);
		// Selects the report mode at position 1.
		shadowOf(modes.getListView()).performItemClick(1);
		okCompat(modes);
		final String mode = text(controller.get(), R.id.reportModeOptionValueTv);

		// recreate() destroys the activity and builds a new one from its saved state, so the date
		// and mode must come back through that state.
		controller.recreate();
		idle();
		final TaskCreationActivity activity = controller.get();
		assertEquals(mode, text(activity, R.id.reportModeOptionValueTv));
		((EditText) activity.findViewById(R.id.inputEt)).setText("Renew the passport");
		setTime(activity, R.id.timeOptionLl, 9, 30);
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		// The date was picked only before the rotation and the time only after it, so this match
		// needs both.
		assertSameMinute(when, stored().get(0).getAlertTime());
		assertEquals(mode, ReminderTask.getReportModeName(context, stored().get(0).getReportMode()));
	}

	@Test
	public void emptyTitleAndPastTimeAreRefused() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createNewTaskIntent(context));

		// With no title, saving must be refused with the title error.
		activity.findViewById(R.id.doneBtnFab).performClick();
		assertEquals(context.getString(R.string.task_title_not_set_error), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.inputEt)).setText("Too late");
		final Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		final DatePickerDialog date = (DatePickerDialog) click(activity, R.id.dateOptionLl);
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		ok(date);
		// The title is set now, but yesterday's date makes the alert time past, so the upcoming
		// check refuses the save.
		activity.findViewById(R.id.doneBtnFab).performClick();
		assertEquals(context.getString(R.string.task_alert_time_is_not_upcoming_error_message), ShadowToast.getTextOfLatestToast());

		assertEquals(0, stored().size());
		// Neither refusal stores a task or closes the editor.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void editKeepsTheIdAndMovesTheTime() {
		final ReminderTask task = store("Water the plants", tomorrowAt(8, 0).getTimeInMillis());
		final TaskCreationActivity activity = open(TaskCreationActivity.createEditTaskIntent(context, task));
		// Opening in edit mode fills the input with the stored title.
		assertEquals("Water the plants", text(activity, R.id.inputEt));

		setTime(activity, R.id.timeOptionLl, 18, 45);
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		final ArrayList<ReminderTask> tasks = stored();
		assertEquals(1, tasks.size());
		// The edit updates the same row instead of adding a new one.
		assertEquals(task.getTaskId(), tasks.get(0).getTaskId());
		assertSameMinute(tomorrowAt(18, 45), tasks.get(0).getAlertTime());
	}

	@Test
	public void postponeMovesTheAlertByThePickedLength() throws Exception {
		// An alert a minute in the past, as for a task that has already fired.
		final ReminderTask task = store("Take the pills", System.currentTimeMillis() - 60000L);
		final TaskCreationActivity activity = open(TaskCreationActivity.createPostponeTaskIntent(context, task));

		// The snooze-length picker is on by default: postpone by 2 hours.
		final AlertDialog picker = (AlertDialog) click(activity, R.id.postponeBtnFab);
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(2);
		((NumberPicker) picker.findViewById(R.id.timeUnitPicker)).setValue(1);
		// Captured just before OK so the expected new time is before plus two hours.
		final long before = System.currentTimeMillis();
		okCompat(picker);
		assertTrue(activity.isFinishing());

		// The editor does not write the task itself: it sends a broadcast to ActionReceiver, taken
		// here as the first recorded one.
		final Intent postpone = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(ActionReceiver.class.getName(), postpone.getComponent().getClassName());
		// Delivered as Android does, then waited for: the receiver works on its own thread until finish().
		final BroadcastReceiver.PendingResult result = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
				ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false));
		final ActionReceiver receiver = new ActionReceiver();
		receiver.setPendingResult(result);
		// onReceive returns before its work is done, and the bounded get below makes a receiver
		// that never finishes fail instead of hang.
		receiver.onReceive(context, postpone);
		((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture().get(10, TimeUnit.SECONDS);

		final long alertTime = stored().get(0).getAlertTime();
		// Accepts one minute either side, exclusive: with before at 12:00:00 the alert must fall
		// after 13:59:00 and before 14:01:00.
		assertTrue(Math.abs(alertTime - before - TimeUnit.HOURS.toMillis(2)) < TimeUnit.MINUTES.toMillis(1));
	}

	@Test
	public void weeklyDaysAndQuietHoursAreStoredAndReadBack() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createNewTaskIntent(context));
		((EditText) activity.findViewById(R.id.inputEt)).setText("Gym");

		final AlertDialog options = (AlertDialog) click(activity, R.id.repeatModeOptionLl);
		shadowOf(options.getListView()).performItemClick(6); // the week-days option
		idle();
		final AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// Toggles the second and fourth day buttons.
		days.findViewById(R.id.secondDayButtonTv).performClick();
		days.findViewById(R.id.fourthDayButtonTv).performClick();
		okCompat(days);
		okCompat(options);
		setTime(activity, R.id.silenceSinceTimeOptionLl, 22, 30);
		setTime(activity, R.id.silenceUntilTimeOptionLl, 7, 0);
		// 22:30 is shown as 10:30, so the label is in 12-hour form; startsWith leaves any AM/PM
		// suffix unchecked.
		assertTrue(text(activity, R.id.silenceSinceTimeOptionValueTv).startsWith("10:30"));
		assertTrue(text(activity, R.id.silenceUntilTimeOptionValueTv).startsWith("7:00"));
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		final ReminderTask saved = stored().get(0);
		// 2 | 8 is 10, bits 1 and 3, matching the second and fourth day buttons pressed above.
		assertEquals(BitPacking.pack(2 | 8, 4, 0), saved.getRepetitionPolicy());
		final TimeRange quiet = TimeRange.decode(saved.getQuietHours());
		assertEquals(22, quiet.getStartHour());
		assertEquals(30, quiet.getStartMinute());
		// The end minute is not checked here, only the end hour.
		assertEquals(7, quiet.getEndHour());

		// Reopening the saved task in edit mode must show the stored repeat policy and quiet hours
		// again.
		final TaskCreationActivity edit = open(TaskCreationActivity.createEditTaskIntent(context, saved));
		assertEquals(ReminderTask.getRepetitionPolicyName(context, saved.getRepetitionPolicy()), text(edit, R.id.repeatModeOptionValueTv));
		assertTrue(text(edit, R.id.silenceSinceTimeOptionValueTv).startsWith("10:30"));
		assertTrue(text(edit, R.id.silenceUntilTimeOptionValueTv).startsWith("7:00"));
	}

	@Test
	public void pickedMarkerColourIsStored() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createNewTaskIntent(context));
		((EditText) activity.findViewById(R.id.inputEt)).setText("Birthday");

		final AlertDialog picker = (AlertDialog) click(activity, R.id.markerOptionLl);
		// The grid is reached as the grandparent of an indicator view inside the picker; the cell
		// at position 5 is then clicked.
		final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.indicatorIv).getParent().getParent();
		grid.findViewHolderForAdapterPosition(5).itemView.performClick();
		idle();
		// The option label is the marker title followed by the picked position.
		assertEquals(context.getString(R.string.option_item_marker_item_title) + " 5", text(activity, R.id.markerOptionValueTv));
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		assertEquals(context.getColor(R.color.blueMarkerColor), stored().get(0).getMarkerColor());
	}

	@Test
	public void sharedTextOpensAPrefilledTask() {
		// A plain-text ACTION_SEND addressed to the editor, like a share from another app.
		final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk")
				.setClass(context, TaskCreationActivity.class);
		final TaskCreationActivity activity = open(share);

		assertEquals("Buy milk", text(activity, R.id.inputEt));
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();
		// The shared text is saved as the title with no other input.
		assertEquals("Buy milk", stored().get(0).getTitle());
	}

	@Test
	public void voiceInputIsConfirmedThenAppended() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createVoiceTaskIntent(context));
		// Voice mode starts speech recognition as soon as it opens; the recorded request is
		// fetched so it can be answered.
		final Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		assertEquals("en-US", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		((EditText) activity.findViewById(R.id.inputEt)).setText("Note:");

		final ArrayList<String> heard = new ArrayList<>();
		heard.add("buy bread");
		// Delivers one heard phrase as the recognizer's result, which the editor asks to confirm
		// before using.
		shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		idle();
		final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		okCompat(confirm);

		// The phrase is appended to the existing text after a space.
		assertEquals("Note: buy bread", text(activity, R.id.inputEt));
	}

	@Test
	public void addedPhoneNumberIsDialledFromThePostponeScreen() {
		final TaskCreationActivity activity = open(TaskCreationActivity.createNewTaskIntent(context));
		((EditText) activity.findViewById(R.id.inputEt)).setText("Dentist");
		final AlertDialog phone = (AlertDialog) click(activity, R.id.addPhoneNumberBtnIv);
		((EditText) phone.findViewById(R.id.inputEt)).setText("+1 555 123 4567");
		okCompat(phone);
		// The phone entry goes on a new line after the title, built from the template with an
		// empty first argument.
		assertEquals("Dentist\n" + context.getString(R.string.task_creation_phone_entry_template, "", "+1 555 123 4567"), text(activity, R.id.inputEt));
		setTime(activity, R.id.timeOptionLl, 23, 59);
		activity.findViewById(R.id.doneBtnFab).performClick();
		idle();

		// Reopens the stored task in postpone mode, where the number in its text shows the call
		// button.
		final TaskCreationActivity postpone = open(TaskCreationActivity.createPostponeTaskIntent(context, stored().get(0)));
		assertEquals(View.VISIBLE, postpone.findViewById(R.id.callBtnFab).getVisibility());
		postpone.findViewById(R.id.callBtnFab).performClick();
		final Intent dial = shadowOf(postpone).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Only the digits 555 are looked for in the dial URI, so its exact formatting is not
		// checked.
		assertTrue(dial.getData().getSchemeSpecificPart().contains("555"));

		// the call, postpone and done buttons scale in on ScaleAnimator's curve, which meets its bounce without a jump
		final ElasticInterpolator curve = new ElasticInterpolator(0.25f, 0.25f, 1);
		assertEquals(curve.getInterpolation(0.2499f), curve.getInterpolation(0.25f), 0.001f);
	}

}
