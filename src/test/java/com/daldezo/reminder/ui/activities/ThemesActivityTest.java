/*
 * Walks dashboard → settings → themes with three activity controllers, pausing and stopping each
 * screen as the next one opens on top of it. After a theme other than the stored one is clicked
 * and the themes screen is closed, the test checks the stored theme, the settings toolbar colour
 * and theme row, and the full widget update broadcast. It then checks that the dashboard, left
 * untouched while covered, restarts itself exactly once when shown again. Rx io and computation
 * work run on the calling thread, so loads and saves finish before each check.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.SettingsAdapter;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.theme.Themes;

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

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Dashboard → settings → themes: the theme picked is stored, applied to the settings screen and the widgets, and the
 * dashboard starts again once when the user comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ThemesActivityTest {

	private Application context;

	@Before
	public void setUp() {
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		// Theme work may run on the computation scheduler too, so both are routed to the calling
		// thread.
		RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
		context = RuntimeEnvironment.getApplication();
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
	}

	@After
	public void tearDown() {
		// Removes both scheduler overrides so they do not leak into other test classes.
		RxJavaPlugins.reset();
	}

	@Test
	public void pickedThemeIsStoredAndAppliedAndTheDashboardRestartsOnce() {
		final ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(context)).setup();
		ShadowLooper.idleMainLooper();
		// Pausing and stopping puts the dashboard in the covered state it must later return from.
		dashboard.pause().stop();
		final ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(context)).setup();
		ShadowLooper.idleMainLooper();
		settings.pause().stop();
		final ActivityController<ThemesActivity> themes = Robolectric.buildActivity(ThemesActivity.class, ThemesActivity.createIntent(context)).setup();
		ShadowLooper.idleMainLooper();

		// Picks the first theme unless it is already stored, otherwise the second, so the click
		// always changes the theme.
		final int pick = (Themes.getAll().get(0).getId() == TaskDatabase.getInstance(context).loadSettings().getTheme().getId()) ? 1 : 0;
		final Theme picked = Themes.getAll().get(pick);
		final RecyclerView grid = themes.get().findViewById(R.id.recyclerView);
		grid.findViewHolderForAdapterPosition(pick).itemView.performClick();
		// Closing the themes screen returns toward settings.
		themes.get().findViewById(R.id.returnBackBtnIv).performClick();
		themes.pause().stop().destroy();
		ShadowLooper.idleMainLooper();

		assertEquals(picked.getId(), TaskDatabase.getInstance(context).loadSettings().getTheme().getId());

		// the settings screen stays on top, in the new theme, with the theme row relabelled
		settings.restart();
		ShadowLooper.idleMainLooper();
		assertFalse(settings.get().isFinishing());
		final View expected = new View(context);
		// The expected colour comes from applying the picked theme to a plain view through the
		// same binder, so the test needs no colour value of its own.
		ThemeBinder.ViewBinder.applyViewBackground(expected, picked);
		assertEquals(((ColorDrawable) expected.getBackground()).getColor(),
				((ColorDrawable) settings.get().findViewById(R.id.toolbar).getBackground()).getColor());
		final RecyclerView list = settings.get().findViewById(R.id.recyclerView);
		final Object themeRow = ((SettingsAdapter) list.getAdapter()).findSettingById(14);
		int position = 0;
		// The same identity search as in the settings tests; the theme row is looked up by setting
		// id 14.
		while(((SettingsAdapter) list.getAdapter()).getItemAt(position) != themeRow) {
			position++;
		}
		assertEquals(picked.getName(),
				((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.descriptionTv)).getText().toString());

		// the widgets were asked to redraw in full
		boolean widgetsUpdated = false;
		for(Intent broadcast : shadowOf(context).getBroadcastIntents()) {
			// Passes on any ACTION_APPWIDGET_UPDATE broadcast whose full_update extra is true;
			// partial updates do not count.
			widgetsUpdated |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(broadcast.getAction()) && broadcast.getBooleanExtra("full_update", false);
		}
		assertTrue(widgetsUpdated);

		// the dashboard was left alone while the settings screen was on top, and starts again once on return
		assertFalse(dashboard.get().isFinishing());
		// The dashboard started nothing while it was covered.
		assertNull(shadowOf(dashboard.get()).getNextStartedActivity());
		settings.get().onBackPressed();
		settings.pause().stop().destroy();
		// Back closes settings, and restarting the dashboard stands for the user coming back to
		// it.
		dashboard.restart();
		ShadowLooper.idleMainLooper();
		assertTrue(dashboard.get().isFinishing());
		// On return the dashboard finishes itself and starts a new DashboardActivity.
		assertEquals(DashboardActivity.class.getName(), shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());
		// No second start is recorded, so the dashboard restarted exactly once.
		assertNull(shadowOf(dashboard.get()).getNextStartedActivity());
		dashboard.pause().stop().destroy();
	}

}
