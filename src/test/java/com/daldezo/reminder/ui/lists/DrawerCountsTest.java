/*
 * Fills the database with tasks in each category and reads the navigation drawer's rows to check
 * the count beside each label. drawer opens the drawer without animation, idles, and maps each
 * shown row's first text to its second. The second test moves the dashboard and editor through the
 * lifecycle of a real switch and back. It checks that a task saved in the editor reaches both the
 * list and the drawer count without a relaunch.
 */
package com.daldezo.reminder.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.activities.DashboardActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DrawerCountsTest {

	private Context context;

	@Before
	public void setUp() {
		context = ListsTestSupport.setUp();
	}

	@After
	public void tearDown() {
		ListsTestSupport.tearDown();
	}

	/**
	 * Only the hour is set, so minutes and seconds stay as they are now. Adding whole days through
	 * Calendar keeps the date right across month ends.
	 */
	private static long noon(int daysFromToday) {
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		return calendar.getTimeInMillis();
	}

	/** The drawer's shown rows (a hidden one keeps zero height): label to its count badge, "" for none. */
	private static LinkedHashMap<String, String> drawer(DashboardActivity dashboard) {
		((DrawerLayout) dashboard.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
		// With no animation the drawer opens at once, and idling lays out its rows.
		ListsTestSupport.idle();
		final RecyclerView rows = (RecyclerView) ((ViewGroup) dashboard.findViewById(R.id.navigationDrawer)).getChildAt(0);
		final LinkedHashMap<String, String> shown = new LinkedHashMap<>();
		// Child 0 is never read. A row counts only with a nonzero height and some text, and a
		// label met twice keeps its last badge.
		for(int i = 1; i < rows.getChildCount(); i++) {
			final ArrayList<String> texts = ListsTestSupport.texts(rows.getChildAt(i));
			if(rows.getChildAt(i).getLayoutParams().height != 0 && !texts.isEmpty()) {
				shown.put(texts.get(0), texts.size() > 1 ? texts.get(1) : "");
			}
		}
		return shown;
	}

	@Test
	public void eachDrawerCategoryShowsItsCount() {
		// Expected counts are one done, two overdue, one tomorrow, three upcoming on days 3 to 5,
		// and one undated someday. No task falls today, so the today row stays hidden, and the
		// no-reminders row is hidden because tasks exist.
		ReminderRepository.create().updateTask(context, ListsTestSupport.store(context, "Done", 0).setDone(true));
		ListsTestSupport.store(context, "Late 1", System.currentTimeMillis() - 2 * ListsTestSupport.HOUR);
		ListsTestSupport.store(context, "Late 2", System.currentTimeMillis() - 3 * ListsTestSupport.HOUR);
		ListsTestSupport.store(context, "Tomorrow", noon(1));
		ListsTestSupport.store(context, "Later 1", noon(3));
		ListsTestSupport.store(context, "Later 2", noon(4));
		ListsTestSupport.store(context, "Later 3", noon(5));
		ListsTestSupport.store(context, "Someday", 0);

		final LinkedHashMap<String, String> shown = drawer(DashboardListsTest.startDashboard(context));

		assertEquals("1", shown.get(context.getString(R.string.task_category_done_tasks)));
		assertEquals("2", shown.get(context.getString(R.string.task_category_overdue_tasks)));
		assertEquals("1", shown.get(context.getString(R.string.task_category_tomorrows_tasks)));
		assertEquals("3", shown.get(context.getString(R.string.task_category_upcoming_tasks)));
		assertEquals("1", shown.get(context.getString(R.string.task_category_somedays_tasks)));
		assertFalse(shown.toString(), shown.containsKey(context.getString(R.string.task_category_todays_tasks))
				|| shown.containsKey(context.getString(R.string.navigation_drawer_no_reminders_message)));
	}

	@Test
	public void aTaskSavedInTheEditorShowsOnTheDashboardWhenTheUserComesBack() {
		final ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(context)).setup();
		ListsTestSupport.idle();
		final DashboardActivity dashboard = controller.get();
		dashboard.findViewById(R.id.actionButtonFab).performClick();
		final Intent intent = shadowOf(dashboard).getNextStartedActivity();

		// Pausing the dashboard before the editor starts, and stopping it afterwards, follows the
		// order Android uses when one activity covers another.
		controller.pause();
		final ActivityController<TaskCreationActivity> editor = Robolectric.buildActivity(TaskCreationActivity.class, intent).setup();
		controller.stop();
		((EditText) editor.get().findViewById(R.id.inputEt)).setText("Buy stamps");
		editor.get().findViewById(R.id.doneBtnFab).performClick();
		ListsTestSupport.idle();
		assertTrue(editor.get().isFinishing());
		// Coming back runs the reverse order. The editor pauses, the dashboard restarts and
		// resumes, and only then does the editor stop and get destroyed.
		editor.pause();
		controller.restart().start().resume();
		editor.stop().destroy();
		ListsTestSupport.idle();

		assertTrue(ListsTestSupport.texts(DashboardListsTest.tab(dashboard, -1).getView()).contains("Buy stamps"));
		// The editor's task is the only stored row, so the first loaded task gives the category
		// whose drawer label must read 1.
		final int category = TaskDatabase.getInstance(context).loadTasks(-1, -1, -1).get(0).getCategory();
		assertEquals("1", drawer(dashboard).get(ReminderTask.getCategoryName(context, category)));
	}
}
