/*
 * Starts the dashboard over stored tasks and checks what its tabs list. The tab for -1 shows
 * undone tasks under section titles, the tab for 0 shows only starred ones, and an empty tab shows
 * its empty view. The static tab and startDashboard helpers are shared with the other list tests.
 */
package com.daldezo.reminder.ui.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.activities.DashboardActivity;
import com.daldezo.reminder.ui.fragments.TasksFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DashboardListsTest {

	private Context context;

	@Before
	public void setUp() {
		context = ListsTestSupport.setUp();
	}

	@After
	public void tearDown() {
		ListsTestSupport.tearDown();
	}

	static TasksFragment tab(DashboardActivity dashboard, int category) {
		for(Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
			// Tabs are told apart by getSelectedCount(). The first match wins, and a missing tab
			// fails with its number in the message.
			if(fragment instanceof TasksFragment && ((TasksFragment) fragment).getSelectedCount() == category) {
				return (TasksFragment) fragment;
			}
		}
		throw new AssertionError("no tab for category " + category);
	}

	static DashboardActivity startDashboard(Context context) {
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(context)).setup().get();
		// Runs the work queued on the main looper, so the lists are loaded before anything reads
		// them.
		ListsTestSupport.idle();
		return dashboard;
	}

	@Test
	public void tabsListUndoneTasksInSectionsAndTheStarredOnes() {
		// A task three days ahead and the undated ones give the upcoming and someday section
		// titles checked below.
		ListsTestSupport.store(context, "Pay rent", System.currentTimeMillis() + 3 * 24 * ListsTestSupport.HOUR);
		final ReminderTask starred = ListsTestSupport.store(context, "Call mom", 0);
		// The setters' results go straight to updateTask. The done task must then drop out of the
		// all tab.
		ReminderRepository.create().updateTask(context, starred.setFavorited(true));
		final ReminderTask done = ListsTestSupport.store(context, "Old chore", 0);
		ReminderRepository.create().updateTask(context, done.setDone(true));

		final DashboardActivity dashboard = startDashboard(context);

		final ArrayList<String> all = ListsTestSupport.texts(tab(dashboard, -1).getView());
		assertTrue(all.toString(), all.contains("Pay rent") && all.contains("Call mom"));
		assertTrue(all.toString(), all.contains(context.getString(R.string.task_category_upcoming_tasks))
				&& all.contains(context.getString(R.string.task_category_somedays_tasks)));
		assertFalse(all.toString(), all.contains("Old chore"));

		final ArrayList<String> favourites = ListsTestSupport.texts(tab(dashboard, 0).getView());
		assertTrue(favourites.toString(), favourites.contains("Call mom"));
		assertFalse(favourites.toString(), favourites.contains("Pay rent"));
	}

	@Test
	public void anEmptyTabShowsItsEmptyView() {
		final DashboardActivity dashboard = startDashboard(context);

		// No tasks are stored, so the favourites tab is empty and shows the message TaskActions
		// gives for 0.
		final View emptyView = tab(dashboard, 0).getView().findViewById(R.id.emptyView);
		assertTrue(emptyView.getVisibility() == View.VISIBLE);
		assertTrue(ListsTestSupport.texts(emptyView).contains(com.daldezo.reminder.ui.helpers.TaskActions.getEmptyMessage(context, 0)));
	}
}
