/*
 * Extends the fragment pager with visibility hooks for a ViewPager. Each hook looks up the page at
 * the given position and acts only when it is a TasksFragment. Shown pages request more tasks,
 * hidden pages refresh, and refreshed pages load their next page.
 */
package com.daldezo.reminder.pager;

import android.support.v4.app.FragmentManager;

import com.daldezo.reminder.ui.fragments.BaseFragment;
import com.daldezo.reminder.ui.fragments.TasksFragment;

public class TabPagerAdapter extends BaseFragmentPagerAdapter {

	public TabPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void onFragmentShown(int position) {
		// getFragmentAt returns null for an out-of-range position, and the instanceof check then
		// skips it.
		final BaseFragment fragment = getFragmentAt(position);

		if (fragment instanceof TasksFragment)
			((TasksFragment) fragment).requestMoreTasks();
	}

	public void onFragmentHidden(int position) {
		final BaseFragment fragment = getFragmentAt(position);

		if (fragment instanceof TasksFragment)
			((TasksFragment) fragment).refreshTasks();
	}

	public void onFragmentRefreshed(int position) {
		final BaseFragment fragment = getFragmentAt(position);

		if (fragment instanceof TasksFragment) {
			((TasksFragment) fragment).loadNextPage();
		}
	}
	
}
