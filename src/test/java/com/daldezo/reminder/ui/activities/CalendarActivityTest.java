/*
 * Drives the calendar screen under Robolectric with a US English locale. Tasks are stored through
 * the repository before the screen opens, and the month page shown is then inspected for per-day
 * counts and clicked for day actions. setUp makes RxJava io() work run on the calling thread and
 * stores default settings before any activity starts. The helpers work in midnights and month
 * titles computed from the current clock, so expectations follow the day the test runs. The last
 * test replays the activity lifecycle by hand to show that a task added above the dashboard is
 * counted when the calendar resumes.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.StringKeyedAdapter;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.fragments.CalendarPageFragment;
import com.daldezo.reminder.util.AndroidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The calendar as the drawer header opens it (CalendarActivity.createIntent): month pages with per-day task counts,
 * month navigation and the day actions. Loads run on the calling thread and reach the main looper as in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class CalendarActivityTest {

	/**
	 * One day in milliseconds, 86,400,000, used to compute the last millisecond of a day.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Context context;
	private ActivityController<CalendarActivity> controller;

	@Before
	public void setUp() {
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		context = RuntimeEnvironment.getApplication();
		// Default settings are inserted before any activity is built, so the screens read a stored
		// settings row.
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
	}

	@After
	public void tearDown() {
		RxJavaPlugins.reset();
	}

	/** Midnight of today plus the given days. */
	private static long day(int plusDays) {
		// Clears every time field before shifting days, so results compare equal to day keys.
		// Calendar.add rolls across month ends: 30 January plus 3 gives 2 February in a non-leap
		// year.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, plusDays);
		return calendar.getTimeInMillis();
	}

	private static String monthTitle(int plusMonths) {
		final Calendar calendar = Calendar.getInstance();
		// The date is pinned to the 1st before months are added. It is formatted in US English as,
		// for example, "March 2024" style text, to match the title shown under the en-rUS
		// qualifier.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, plusMonths);
		return new SimpleDateFormat("MMMM yyyy", Locale.US).format(calendar.getTime());
	}

	private void store(String title, long alertTime) {
		// Edit and creation times are fixed at 1000, so only the alert time varies between stored
		// tasks.
		ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule(title, true)
				.setAlertTimeAndCategory(context, alertTime).setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY)
				.setEditTime(1000L).setCreationTime(1000L));
	}

	private CalendarActivity open() {
		// The controller is kept in a field, so a test can later pause, stop and restart the
		// calendar.
		controller = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.createIntent(context)).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** The month page on screen. */
	private CalendarPageFragment page(CalendarActivity calendar) {
		for(Fragment fragment : calendar.getSupportFragmentManager().getFragments()) {
			// The first fragment with its user-visible hint set is taken to be the month page on
			// screen.
			if(fragment.getUserVisibleHint()) {
				return (CalendarPageFragment) fragment;
			}
		}
		throw new AssertionError("no page on screen");
	}

	private CalendarDay cell(CalendarActivity calendar, long time) {
		// The cell is looked up with a CalendarTime built in the app's locale, the same way the
		// page keys its days.
		return (CalendarDay) page(calendar).findItem(new CalendarTime(AndroidUtils.getLocale(context), time)).getItem();
	}

	private void clickCell(CalendarActivity calendar, long time) {
		final RecyclerView grid = page(calendar).getView().findViewById(R.id.recyclerView);
		// Cells are matched by the day's key string against each adapter item's label, then
		// clicked through their bound view holder.
		final String key = new CalendarDay().setCalendar(new CalendarTime(AndroidUtils.getLocale(context), time)).toKeyString();
		for(int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			if(key.equals(((StringKeyedAdapter) grid.getAdapter()).getItemAt(i).getLabel())) {
				grid.findViewHolderForAdapterPosition(i).itemView.performClick();
				return;
			}
		}
		throw new AssertionError("no cell " + key);
	}

	private String title(CalendarActivity calendar) {
		return ((TextView) calendar.findViewById(R.id.titleTv)).getText().toString();
	}

	@Test
	public void storedTaskShowsAsCountOnItsDayAndTodayIsMarked() {
		// Two alerts, at 10:00 and 15:00, fall on the same day two days ahead.
		store("Dentist", day(2) + 10 * 60 * 60 * 1000L);
		store("Pharmacy", day(2) + 15 * 60 * 60 * 1000L);

		final CalendarActivity calendar = open();

		assertEquals(monthTitle(0), title(calendar));
		// Both tasks count toward that day's cell, giving 2. The day before holds none, giving 0.
		assertEquals(2, cell(calendar, day(2)).getCount());
		assertEquals(0, cell(calendar, day(1)).getCount());
		assertTrue(cell(calendar, day(0)).isEnabled());
	}

	@Test
	public void monthButtonsChangeTheTitle() {
		final CalendarActivity calendar = open();

		calendar.findViewById(R.id.nextMonthBtnIv).performClick();
		assertEquals(monthTitle(1), title(calendar));

		calendar.findViewById(R.id.previousMonthBtnIv).performClick();
		calendar.findViewById(R.id.previousMonthBtnIv).performClick();
		assertEquals(monthTitle(-1), title(calendar));

		calendar.findViewById(R.id.currentMonthBtnIv).performClick();
		assertEquals(monthTitle(0), title(calendar));
	}

	@Test
	public void dayWithTasksOpensTheDayList() {
		store("Dentist", day(2) + 10 * 60 * 60 * 1000L);
		final CalendarActivity calendar = open();

		clickCell(calendar, day(2));

		final Intent started = shadowOf(calendar).getNextStartedActivity();
		assertEquals(TasksActivity.class.getName(), started.getComponent().getClassName());
		// The day list is bounded from midnight of that day to one millisecond before the next
		// midnight. For a day starting at T, the range is T to T + 86,399,999.
		assertEquals(day(2), started.getLongExtra("tasks_since_time", 0));
		assertEquals(day(2) + DAY - 1, started.getLongExtra("tasks_until_time", 0));
	}

	@Test
	public void emptyFutureDayOpensANewTaskOnThatDayAndThePastDoesNothing() {
		final CalendarActivity calendar = open();

		// An empty day three days ahead has no tasks, so the click opens the editor instead of the
		// day list.
		clickCell(calendar, day(3));
		final Intent started = shadowOf(calendar).getNextStartedActivity();
		assertEquals(TaskCreationActivity.class.getName(), started.getComponent().getClassName());
		// The prefilled task's alert is the midnight of the clicked day, with no time of day
		// added.
		assertEquals(day(3), ((ReminderTask) started.getSerializableExtra("task")).getAlertTime());

		calendar.findViewById(R.id.previousMonthBtnIv).performClick();
		ShadowLooper.idleMainLooper();
		// After going back one month, the page's own reminder time supplies a day on that page
		// that lies in the past. Clicking it must start nothing.
		clickCell(calendar, page(calendar).getReminder().toEpochMillis(context));
		assertNull(shadowOf(calendar).getNextStartedActivity());

		calendar.findViewById(R.id.actionButtonFab).performClick();
		final Intent fab = shadowOf(calendar).getNextStartedActivity();
		assertEquals(TaskCreationActivity.class.getName(), fab.getComponent().getClassName());
		// The floating button opens the editor without a prefilled task.
		assertNull(fab.getSerializableExtra("task"));
	}

	@Test
	public void aTaskAddedFromTheCalendarAboveTheDashboardShowsOnReturn() {
		// The dashboard is paused and stopped around the calendar's start, so it sits underneath
		// as it would when the drawer opened the calendar.
		final ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard.pause();
		final CalendarActivity calendar = open();
		dashboard.stop();

		clickCell(calendar, day(3));
		final Intent prefilled = shadowOf(calendar).getNextStartedActivity();
		controller.pause();
		// The editor is built from the exact intent the calendar started, so the prefilled day
		// carries over.
		final ActivityController<TaskCreationActivity> editor = Robolectric.buildActivity(TaskCreationActivity.class, prefilled).setup();
		controller.stop();
		((EditText) editor.get().findViewById(R.id.inputEt)).setText("Dentist");
		editor.get().findViewById(R.id.doneBtnFab).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(editor.get().isFinishing());
		editor.pause();
		// Replays the order Android uses on return: the calendar restarts, starts and resumes, and
		// only then is the finished editor stopped and destroyed. Idling the looper delivers the
		// reload.
		controller.restart().start().resume();
		editor.stop().destroy();
		ShadowLooper.idleMainLooper();

		// The count must reach 1 without the calendar being rebuilt, so the resumed page reloads
		// its counts.
		assertEquals(1, cell(calendar, day(3)).getCount());
	}

}
