/*
 * Checks two ways into a task list outside the dashboard. The search button starts
 * TaskSearchActivity, which filters by the typed keyword; a drawer category starts TasksActivity
 * with that category's tasks. Robolectric does not launch started activities, so each intent is
 * taken from the dashboard's shadow and used to build the next activity by hand.
 */
package com.daldezo.reminder.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daldezo.reminder.R;
import com.daldezo.reminder.ui.activities.DashboardActivity;
import com.daldezo.reminder.ui.activities.TaskSearchActivity;
import com.daldezo.reminder.ui.activities.TasksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDrawerTest {

	private Context context;

	@Before
	public void setUp() {
		context = ListsTestSupport.setUp();
	}

	@After
	public void tearDown() {
		ListsTestSupport.tearDown();
	}

	@Test
	public void searchFindsByKeywordAndShowsTheEmptyViewForNoMatch() {
		ListsTestSupport.store(context, "Buy milk", 0);
		ListsTestSupport.store(context, "Call plumber", 0);
		final DashboardActivity dashboard = DashboardListsTest.startDashboard(context);
		// The search button starts the search activity rather than filtering in place. The intent
		// is checked for its class and then launched by hand.
		dashboard.findViewById(R.id.searchBtnIv).performClick();
		final Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TaskSearchActivity.class.getName(), intent.getComponent().getClassName());

		final TaskSearchActivity search = Robolectric.buildActivity(TaskSearchActivity.class, intent).setup().get();
		ListsTestSupport.idle();
		final View holder = search.findViewById(R.id.fragmentHolder);
		((EditText) search.findViewById(R.id.titleEt)).setText("milk");
		// Idling lets the typed keyword take effect. A keyword matching one title leaves only that
		// card.
		ListsTestSupport.idle();
		final ArrayList<String> found = ListsTestSupport.texts(holder);
		assertTrue(found.toString(), found.contains("Buy milk"));
		assertFalse(found.toString(), found.contains("Call plumber"));

		((EditText) search.findViewById(R.id.titleEt)).setText("zebra");
		// A keyword with no match removes the cards and shows the holder's empty view.
		ListsTestSupport.idle();
		assertFalse(ListsTestSupport.texts(holder).contains("Buy milk"));
		assertEquals(View.VISIBLE, holder.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void aDrawerCategoryOpensTasksActivityWithTheListItsCountTells() {
		// Dentist and Haircut at 12 and 13 tomorrow make the tomorrow count 2. The third task,
		// five days later, must stay out of that list.
		final java.util.Calendar tomorrowNoon = java.util.Calendar.getInstance();
		tomorrowNoon.add(java.util.Calendar.DAY_OF_MONTH, 1);
		tomorrowNoon.set(java.util.Calendar.HOUR_OF_DAY, 12);
		ListsTestSupport.store(context, "Dentist", tomorrowNoon.getTimeInMillis());
		ListsTestSupport.store(context, "Haircut", tomorrowNoon.getTimeInMillis() + ListsTestSupport.HOUR);
		ListsTestSupport.store(context, "Someday idea", tomorrowNoon.getTimeInMillis() + 5 * 24 * ListsTestSupport.HOUR);
		final DashboardActivity dashboard = DashboardListsTest.startDashboard(context);

		((android.support.v4.widget.DrawerLayout) dashboard.findViewById(R.id.drawerLayout)).openDrawer(android.support.v4.view.GravityCompat.START, false);
		ListsTestSupport.idle();
		final View drawer = dashboard.findViewById(R.id.navigationDrawer);
		// Any drawer text equal to 2 passes; the tomorrow badge is the one expected to supply it.
		assertTrue(ListsTestSupport.texts(drawer).toString(), ListsTestSupport.texts(drawer).contains("2"));
		// click finds the label's TextView and climbs to the nearest clickable parent, which is
		// the drawer row.
		ListsTestSupport.click(drawer, context.getString(R.string.task_category_tomorrows_tasks));
		final Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TasksActivity.class.getName(), intent.getComponent().getClassName());

		final TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class, intent).setup().get();
		ListsTestSupport.idle();
		final ArrayList<String> shown = ListsTestSupport.texts(tasks.findViewById(R.id.fragmentHolder));
		assertTrue(shown.toString(), shown.contains("Dentist") && shown.contains("Haircut"));
		assertFalse(shown.toString(), shown.contains("Someday idea"));
		// The category's name must appear somewhere in the window, not only in the list holder.
		assertTrue(ListsTestSupport.texts(tasks.getWindow().getDecorView()).contains(context.getString(R.string.task_category_tomorrows_tasks)));
	}
}
