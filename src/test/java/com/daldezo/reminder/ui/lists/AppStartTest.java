/*
 * Launches the dashboard many times to check when the rating prompt appears, and starts the splash
 * to check the two dynamic shortcuts it publishes. The prompt needs both five launches and an
 * install time at least three days old. Each test moves the stored install time back between
 * launches, so that one condition is met before the other. The shortcut intents are then fed to
 * the editor to see which one starts speech recognition.
 */
package com.daldezo.reminder.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.speech.RecognizerIntent;

import com.daldezo.reminder.R;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Context context;

	@Before
	public void setUp() {
		context = ListsTestSupport.setUp();
	}

	@After
	public void tearDown() {
		ListsTestSupport.tearDown();
	}

	/** The rating stand-in keeps the install time where the first launch wrote it; the test moves it back. */
	private void installedDaysAgo(int days) {
		// commit() writes synchronously, so the next launch reads the moved time. For 3 days the
		// time goes back 3 × 24 × 3,600,000 = 259,200,000 ms.
		context.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
				.putLong("install_time", System.currentTimeMillis() - days * 24 * ListsTestSupport.HOUR).commit();
	}

	@Test
	public void theRatingPromptWaitsForThreeDaysAndFiveLaunches() {
		// Five launches on a fresh install reach the launch count but not the age, so no dialog
		// shows.
		for(int launch = 1; launch <= 5; launch++) {
			DashboardListsTest.startDashboard(context);
			assertNull("launch " + launch, ShadowAlertDialog.getLatestAlertDialog());
		}

		installedDaysAgo(2);
		DashboardListsTest.startDashboard(context);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// On the seventh launch the install is three days old and both conditions hold. On the
		// sixth, at two days old, they did not.
		installedDaysAgo(3);
		DashboardListsTest.startDashboard(context);
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.rating_dialog_title), shadowOf(prompt).getTitle().toString());
	}

	@Test
	public void theRatingPromptWaitsForTheFifthLaunchOfAnOldInstall() {
		// The first launch records the install time. Moving it back leaves only the launch count
		// unmet.
		DashboardListsTest.startDashboard(context);
		installedDaysAgo(3);
		for(int launch = 2; launch <= 4; launch++) {
			DashboardListsTest.startDashboard(context);
			assertNull("launch " + launch, ShadowAlertDialog.getLatestAlertDialog());
		}
		DashboardListsTest.startDashboard(context);
		assertEquals(context.getString(R.string.rating_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theStartPublishesTheTwoShortcutsEachOpeningTheEditorInItsMode() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Removes from the queue the activity the splash starts, which this test does not check.
		shadowOf(splash).getNextStartedActivity();
		final List<ShortcutInfo> shortcuts = context.getSystemService(ShortcutManager.class).getDynamicShortcuts();
		assertEquals(2, shortcuts.size());

		final Intent text = shortcuts.get(0).getIntent();
		assertEquals(context.getString(R.string.shortcut_title_text_task), shortcuts.get(0).getLongLabel().toString());
		final TaskCreationActivity textEditor = Robolectric.buildActivity(TaskCreationActivity.class, text).setup().get();
		ListsTestSupport.idle();
		// The text shortcut opens the editor without starting any other activity. The voice one
		// below starts speech recognition for a result.
		assertNull(shadowOf(textEditor).getNextStartedActivity());

		final Intent voice = shortcuts.get(1).getIntent();
		assertEquals(context.getString(R.string.shortcut_title_voice_task), shortcuts.get(1).getLongLabel().toString());
		final TaskCreationActivity voiceEditor = Robolectric.buildActivity(TaskCreationActivity.class, voice).setup().get();
		ListsTestSupport.idle();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(voiceEditor).getNextStartedActivityForResult().intent.getAction());
	}
}
