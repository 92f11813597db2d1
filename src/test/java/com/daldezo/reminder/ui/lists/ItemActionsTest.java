/*
 * Drives the actions on task cards in the dashboard's all tab: the star, the ⋮ menu's done and
 * delete entries, the multi-selection bar, and links inside titles. Each test stores its tasks
 * first, then calls start(). start() launches the dashboard and keeps it, its all tab and that
 * tab's RecyclerView in fields for the helpers. Results are checked both in the database, through
 * ListsTestSupport.load, and in the cards on screen.
 */
package com.daldezo.reminder.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.activities.DashboardActivity;
import com.daldezo.reminder.ui.fragments.TasksFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

	private Context context;
	private DashboardActivity dashboard;
	private TasksFragment all;
	private RecyclerView list;

	@Before
	public void setUp() {
		context = ListsTestSupport.setUp();
	}

	@After
	public void tearDown() {
		ListsTestSupport.tearDown();
	}

	private void start() {
		dashboard = DashboardListsTest.startDashboard(context);
		all = DashboardListsTest.tab(dashboard, -1);
		list = all.getView().findViewById(R.id.recyclerView);
	}

	/** Opens the card's ⋮ menu and picks the entry with the tag TaskActions gives it (1 done ... 6 delete). */
	private void pickFromMenu(String title, int position) throws Exception {
		ListsTestSupport.card(list, title).findViewById(R.id.optionsImgBtn).performClick();
		// The popup lives in the fragment's private popupMenu field. Reflection opens that field
		// so an entry can be clicked by its index.
		final Field field = TasksFragment.class.getDeclaredField("popupMenu");
		field.setAccessible(true);
		final ListPopupWindow popup = (ListPopupWindow) field.get(all);
		// No view is passed, and the position serves as both index and id. In these tests, 0 marks
		// a task done and 4 asks to delete it.
		popup.getListView().performItemClick(null, position, position);
		ListsTestSupport.idle();
	}

	@Test
	public void theStarTogglesFavouriteAndSavesIt() {
		final ReminderTask task = ListsTestSupport.store(context, "Water plants", 0);
		start();

		ListsTestSupport.card(list, "Water plants").findViewById(R.id.favoriteImgBtn).performClick();
		ListsTestSupport.idle();

		// The change reaches both the database and the favourites tab without a relaunch.
		assertTrue(ListsTestSupport.load(context, task).isFavorited());
		assertTrue(ListsTestSupport.texts(DashboardListsTest.tab(dashboard, 0).getView()).contains("Water plants"));
	}

	@Test
	public void markDoneFromTheMenuMovesTheTaskOutOfAll() throws Exception {
		final ReminderTask task = ListsTestSupport.store(context, "Feed cat", 0);
		start();

		pickFromMenu("Feed cat", 0);

		assertTrue(ListsTestSupport.load(context, task).isDone());
		// Done tasks leave the all tab, so the card disappears from this same list.
		assertFalse(ListsTestSupport.texts(list).contains("Feed cat"));
	}

	@Test
	public void deleteFromTheMenuRemovesTheTaskOnlyAfterConfirming() throws Exception {
		final ReminderTask task = ListsTestSupport.store(context, "Old plan", 0);
		start();

		pickFromMenu("Old plan", 4);
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling leaves the task in place. Only the positive button below deletes it, after
		// which loading by id returns null.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ListsTestSupport.idle();
		assertTrue(ListsTestSupport.texts(list).contains("Old plan"));

		pickFromMenu("Old plan", 4);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListsTestSupport.idle();

		assertNull(ListsTestSupport.load(context, task));
		assertFalse(ListsTestSupport.texts(list).contains("Old plan"));
	}

	/**
	 * The h1200dp qualifier gives a tall screen, so all four cards and both section titles are
	 * laid out as list children for card() and titles() to search.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1200dp")
	public void selectionBarMarksTheTwoSelectedTasksDone() {
		final java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
		// Tasks one and two fall tomorrow at 10 and 11, in one section. Tasks three and four, 3
		// and 10 days ahead, share the upcoming section that remains once the first two are done.
		final ReminderTask first = ListsTestSupport.store(context, "Task one", tomorrow.getTimeInMillis());
		final ReminderTask second = ListsTestSupport.store(context, "Task two", tomorrow.getTimeInMillis() + ListsTestSupport.HOUR);
		ListsTestSupport.store(context, "Task three", System.currentTimeMillis() + 3 * 24 * ListsTestSupport.HOUR);
		ListsTestSupport.store(context, "Task four", System.currentTimeMillis() + 10 * 24 * ListsTestSupport.HOUR);
		start();

		// A long click starts selection with the first card, and a plain click then adds the
		// second.
		ListsTestSupport.card(list, "Task one").findViewById(R.id.contentWrapperRl).performLongClick();
		ListsTestSupport.idle();
		ListsTestSupport.card(list, "Task two").findViewById(R.id.contentWrapperRl).performClick();
		ListsTestSupport.idle();
		// The highlight of a selected card is painted in the container's onDraw, which a view that does not draw skips.
		assertFalse(ListsTestSupport.card(list, "Task two").findViewById(R.id.contentWrapperRl).willNotDraw());
		dashboard.findViewById(R.id.markAsDoneBtnIv).performClick();
		ListsTestSupport.idle();

		assertTrue(ListsTestSupport.load(context, first).isDone() && ListsTestSupport.load(context, second).isDone());
		// Only the other section and its cards are left, without a relaunch.
		assertEquals(java.util.Arrays.asList(context.getString(R.string.task_category_upcoming_tasks), "Task three", "Task four"), titles());
		// Acting on the selection ends it, so the bar is hidden.
		assertTrue(dashboard.findViewById(R.id.selectionBar).getVisibility() != View.VISIBLE);

		ListsTestSupport.card(list, "Task three").findViewById(R.id.contentWrapperRl).performLongClick();
		ListsTestSupport.idle();
		ListsTestSupport.card(list, "Task four").findViewById(R.id.contentWrapperRl).performClick();
		ListsTestSupport.idle();
		dashboard.findViewById(R.id.deleteBtnIv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListsTestSupport.idle();
		// Deleting the last two tasks removes their section title as well, leaving no children.
		assertEquals(java.util.Collections.emptyList(), titles());
	}

	/** The section titles and card titles the list shows, top to bottom. */
	private java.util.List<String> titles() {
		final java.util.ArrayList<String> titles = new java.util.ArrayList<>();
		for(int i = 0; i < list.getChildCount(); i++) {
			// Every child, whether section title or card, is read through its titleTv view, so a
			// child without one would fail here.
			titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.titleTv)).getText().toString());
		}
		return titles;
	}

	/**
	 * The US locale lets the phone number in the title be found as a link, alongside the mail and
	 * web addresses.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "en-rUS")
	public void aLinkInATitleOpensItsIntentWhenTapped() {
		ListsTestSupport.store(context, "Mail bob@example.com, call 650-253-0000 or see https://example.org/plan", 0);
		start();

		final android.widget.TextView title = ListsTestSupport.card(list, "Mail bob@example.com, call 650-253-0000 or see https://example.org/plan").findViewById(R.id.titleTv);
		final android.text.Spanned text = (android.text.Spanned) title.getText();
		final java.util.ArrayList<String> opened = new java.util.ArrayList<>();
		// Each link is clicked in the order getSpans returns it, and the activity it starts is
		// taken right after. This pairs each link with its intent.
		for(android.text.style.ClickableSpan link : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
			link.onClick(title);
			final android.content.Intent intent = org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity();
			// The scheme-specific part leaves out the scheme, so the phone link shows only its
			// digits after tel:.
			opened.add(intent.getAction() + " " + intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart());
		}
		assertEquals("[android.intent.action.SENDTO mailto:bob@example.com, android.intent.action.DIAL tel:6502530000, "
				+ "android.intent.action.VIEW https://example.org/plan]", opened.toString());
	}
}
