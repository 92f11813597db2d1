/*
 * Drives the settings screen under Robolectric and reads each outcome back from the task database.
 * It checks that switch, single-choice and dialog rows store the value the user picks, that the
 * tracker row posts or clears its notification, and that restoring defaults resets both storage
 * and rows. Every test starts from default settings inserted in setUp and opens the screen through
 * open(). row() finds a row's view by setting id, and click() and confirm() idle the main looper
 * after each action so dialog and list updates land before the next assertion.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.SettingsAdapter;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings screen as the drawer opens it: rows change their setting, show the new value and keep it.
 * A tall screen keeps every row laid out; saves run on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SettingsActivityTest {

	private Context context;
	/**
	 * Set by open() and replaced by each reopening; tearDown destroys whichever screen it holds
	 * last, so every test must call open() at least once.
	 */
	private ActivityController<SettingsActivity> controller;

	@Before
	public void setUp() {
		// Runs Rx io work on the calling thread, so a save started by a row has reached the
		// database by the time click() returns and stored() reads it back.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		context = RuntimeEnvironment.getApplication();
		// Each test starts from the defaults, which gives the toggles and the restore-defaults
		// test a baseline to compare against.
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// Removes the scheduler override so it does not carry over into other test classes.
		RxJavaPlugins.reset();
	}

	private SettingsActivity open() {
		controller = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(context)).setup();
		// Lets work posted during setup, such as the first fill of the list, finish before a row
		// is looked up.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private View row(final int settingId) {
		final RecyclerView list = controller.get().findViewById(R.id.recyclerView);
		final SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
		// The adapter item is then matched by identity (!=), not equals, so the position found
		// belongs to that exact object; the id must be one the adapter holds, because the loop has
		// no bound of its own.
		final Object item = adapter.findSettingById(settingId);
		int position = 0;
		while(adapter.getItemAt(position) != item) {
			position++;
		}
		// Idling first lets any rebind left pending by the previous change finish, so the holder
		// found shows current text.
		ShadowLooper.idleMainLooper();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private void click(final int settingId) {
		row(settingId).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String value(final int settingId) {
		return ((TextView) row(settingId).findViewById(R.id.descriptionTv)).getText().toString();
	}

	private boolean switchedOn(final int settingId) {
		return ((CompoundButton) row(settingId).findViewById(R.id.settingSwitch)).isChecked();
	}

	/**
	 * Presses OK on the newest dialog, so a click that opened a dialog must come first.
	 */
	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The order matches switchRows in the first test, so index i is the flag that a click on
	 * switchRows[i] should flip.
	 */
	private static boolean[] flags(final ReminderSettings settings) {
		return new boolean[] {settings.isWeekdayVisible(), settings.isDeleteDoneTasksEnabled(), settings.isSnoozeLengthPickerEnabled(), settings.isMarkerColorUsedAsLedColor()};
	}

	private static ReminderSettings stored(final Context context) {
		return TaskDatabase.getInstance(context).loadSettings();
	}

	@Test
	public void switchChoiceAndDialogRowsStoreTheirValueAndKeepItAfterReopening() {
		open();

		// switch rows (day name, delete done tasks, advanced snooze picker, marker colour as LED): each flips its own flag
		final int[] switchRows = {21, 23, 25, 27};
		// The test starts from whatever is stored rather than assuming values. Each pass flips
		// only its own entry, so comparing the whole array also proves that no other flag moved.
		final boolean[] expected = flags(stored(context));
		for(int i = 0; i < switchRows.length; i++) {
			click(switchRows[i]);
			expected[i] = !expected[i];
			assertArrayEquals(expected, flags(stored(context)));
		}

		// single choice: "report tasks as" offers notification / alarm
		click(32);
		final ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, options.getAdapter().getCount());
		// Selects the option at position 1; the assertion below expects it to be stored as report
		// mode 2.
		options.performItemClick(options.getChildAt(1), 1, 1);
		confirm();
		assertEquals(2, stored(context).getDefaultReportMode());
		final String alarm = ReminderTask.getReportModeName(context, 2);
		assertEquals(alarm, value(32));

		// dialog: snooze length
		click(24);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).setValue(15);
		confirm();
		// The row text is checked against the title built from the value actually stored, not from
		// the picker's 15.
		final int snooze = stored(context).getSnoozeLength();
		final String snoozeTitle = ReminderSettings.getRepeatModeTitle(context, snooze);
		assertEquals(snoozeTitle, value(24));

		// Destroying and reopening rebuilds every row from the database, so the checks below prove
		// persistence rather than view state.
		controller.pause().stop().destroy();
		open();
		assertEquals(alarm, value(32));
		assertEquals(snoozeTitle, value(24));
		for(int i = 0; i < switchRows.length; i++) {
			assertEquals(expected[i], switchedOn(switchRows[i]));
		}
	}

	@Test
	public void vibrationPatternWithoutANameTakesTheFirstPatternOnOk() {
		// Stores a one-element pattern that has no name, so OK must fall back to patternOne.
		TaskDatabase.getInstance(context).updateSettings(stored(context).setVibrationPattern(new long[] {0}));
		open();
		click(7);
		confirm();
		assertArrayEquals(ReminderSettings.VibrationPatterns.patternOne, stored(context).getVibrationPattern());
	}

	@Test
	public void taskTrackerRowPostsAndRemovesTheTrackerNotification() {
		final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		open();
		// The test works from the current state either way, and two clicks return it to that
		// state.
		final boolean wasOn = stored(context).isTrackingNotificationEnabled();

		click(2);
		assertEquals(!wasOn, stored(context).isTrackingNotificationEnabled());
		// The tracker notification must exist exactly when the stored flag is on, checked after
		// each toggle.
		assertEquals(!wasOn, shadowOf(notifications).getNotification(1000000000) != null);

		click(2);
		assertEquals(wasOn, stored(context).isTrackingNotificationEnabled());
		assertEquals(wasOn, shadowOf(notifications).getNotification(1000000000) != null);
	}

	@Test
	public void restoreDefaultsAfterConfirmationResetsTheStoredSettingsAndTheRows() {
		open();
		// Defaults captured before any change act as the reference for the reset.
		final ReminderSettings defaults = stored(context);
		click(21);
		click(29);
		final ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		options.performItemClick(options.getChildAt(1), 1, 1);
		confirm();
		// Proves the choice row really changed, so the later equality shows the reset and not a
		// no-op.
		assertFalse(defaults.getDoneButtonBehavior() == stored(context).getDoneButtonBehavior());

		// Opens the restore-defaults confirmation, which confirm() then accepts.
		click(3);
		confirm();

		final ReminderSettings reset = stored(context);
		assertEquals(defaults.getDoneButtonBehavior(), reset.getDoneButtonBehavior());
		assertEquals(defaults.isWeekdayVisible(), reset.isWeekdayVisible());
		// The rows must also be redrawn from the reset values, not only the database updated.
		assertEquals(ReminderSettings.getDoneButtonTitle(context, defaults.getDoneButtonBehavior()), value(29));
		assertEquals(defaults.isWeekdayVisible(), switchedOn(21));
	}
}
