/*
 * Checks the launch path. The splash activity starts the dashboard and finishes itself, and the
 * dashboard built from that same intent shows two tabs. Each tab's title is read from its custom
 * view and compared with the string resources.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherHandsOverToDashboardWithItsTwoTabs() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// The splash activity must have started the dashboard by the end of setup.
		final Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Building the dashboard from the captured intent keeps any extras the splash activity
		// passed along.
		final ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, next).setup();
		ShadowLooper.idleMainLooper();
		final DashboardActivity dashboard = controller.get();

		final TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
		assertEquals(2, tabs.getTabCount());
		// Each tab uses a custom view, so its title is read from that view's title TextView, not
		// from the tab text.
		assertEquals(dashboard.getString(R.string.dashboard_tab_all_tasks_title),
				((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
		assertEquals(dashboard.getString(R.string.dashboard_tab_favorited_tasks_title),
				((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
	}

}
