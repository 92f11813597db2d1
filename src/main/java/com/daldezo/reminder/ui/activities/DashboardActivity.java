/*
 * Runs the main task screen. It has a themed toolbar with back, search and sync buttons, a
 * navigation drawer of filter and menu entries, a two-page tab pager of TasksFragment instances, a
 * floating action button and a banner ad. The MainPresenter made in createPresenter receives
 * clicks, tab changes and drawer selections. It calls back through the SettingsView methods to
 * update drawer counts, the selection bar, the sync spinner and the drawer lock. initDrawer needs
 * restoreState to have set drawerItems first, and selection mode and the drawer list are written
 * to the instance state bundle so a recreated screen gets them back.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.Artworks;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.MessageAdapter;
import com.daldezo.reminder.adapter.item.NavigationHeaderAdapter;
import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.adapter.item.SeparatorAdapter;
import com.daldezo.reminder.sorting.ViewHolderAction;
import com.daldezo.reminder.pager.TabPagerAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.listeners.OnTabSelectedListener;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.Label;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.model.TaskSchedule;
import com.daldezo.reminder.receivers.ConnectivityChecker;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;
import com.daldezo.reminder.palette.ColorQuintet;
import com.daldezo.reminder.ui.contracts.ReminderSettingsContract;
import com.daldezo.reminder.ui.fragments.BaseFragment;
import com.daldezo.reminder.ui.fragments.TasksFragment;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.MainPresenter;
import com.daldezo.reminder.ui.widget.CustomTabLayout;
import com.daldezo.reminder.ui.widget.CustomViewPager;
import com.daldezo.reminder.ui.widget.DrawerToggleAdapter;
import com.daldezo.reminder.ui.widget.NavigationDrawer;
import com.daldezo.reminder.ui.widget.SelectionBar;
import com.daldezo.reminder.ui.widget.SyncButton;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity
								implements View.OnClickListener,
											ReminderSettingsContract.SettingsView {
	
	/**
	 * Set in createPresenter to the same MainPresenter that is returned to the base class; every
	 * click, tab and drawer callback here is forwarded to it.
	 */
	private ReminderSettingsContract.SettingsPresenter presenter;
	
	private CoordinatorLayout coordinatorLayout;
	
	private Toolbar toolbar;
	
	private CustomTabLayout tabLayout;
	
	private ImageView backButton;
	private ImageView searchButton;
	
	private SyncButton syncButton;
	
	private EditText titleEditText;
	
	private SelectionBar selectionBar;
	
	private AdView adView;
	
	private DrawerLayout drawerLayout;
	private DrawerToggleAdapter drawerToggle;
	private NavigationDrawer navigationDrawer;
	
	private CustomViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	
	private FloatingActionButton actionButton;
	
	/**
	 * Drawer entries. populateDrawerItems builds them only when the list is empty, and saveState
	 * stores them as a Serializable under drawer_options, so a recreated activity reuses them with
	 * their counts.
	 */
	private ArrayList<BaseRecyclerAdapter> drawerItems;
	
	/**
	 * True while selection mode is on. updateViewState uses it to set the selection bar, the
	 * drawer lock and pager touch handling, and it is saved under is_selection_mode_enabled.
	 */
	private boolean selectionModeEnabled;
	
	
	@Override
	public void onBackPressed() {
		// Back presses are ignored entirely while the pager adapter reports a visible fragment.
		// Otherwise an open drawer is closed and that uses up the press. Only with the drawer
		// closed is the presenter told and the default back handling run.
		if(!pagerAdapter.hasVisibleFragment()) {
			if(navigationDrawer != null) {
				if(navigationDrawer.isDrawerOpen()) {
					navigationDrawer.closeDrawer();
					
					return;
				}
			}
			
			presenter.onBackPressed();
			
			super.onBackPressed();
		}
	}
	
	
	/**
	 * populateDrawerItems runs before setItems so the drawer receives a filled list, and the
	 * header is added last through loadDrawerHeader. Header clicks and item clicks both go to the
	 * presenter; item clicks pass along the clicked NavigationItemAdapter as the new filter.
	 */
	private void initDrawer() {
		drawerLayout = findViewById(R.id.drawerLayout);
		
		populateDrawerItems();
		
		navigationDrawer = findViewById(R.id.navigationDrawer);
		navigationDrawer.attachDrawer(drawerLayout);
		navigationDrawer.setItemsSelectable(false);
		navigationDrawer.setAutocloseable(false);
		navigationDrawer.setItems(drawerItems);
		navigationDrawer.setTheme(getAppComponent().getTheme());
		navigationDrawer.setOnHeaderItemClickListener(new OnItemClickListener<ViewHolderAction>() {
			@Override
			public void onItemClick(View v, ViewHolderAction item, int position) {
				presenter.onDrawerHeaderClicked();
			}
		});
		navigationDrawer.setOnItemClickListener(new OnItemClickListener<NavigationItemAdapter>() {
			@Override
			public void onItemClick(View v, NavigationItemAdapter item, int position) {
				presenter.onFilterChanged(item);
			}
		});
		
		loadDrawerHeader();
	}
	
	/**
	 * Relies on initSelectionBar having run, because the translucent status bar branch resizes
	 * selectionBar too. It also relies on initDrawer having set drawerLayout, which decides
	 * whether the drawer toggle is wired.
	 */
	private void initToolbar() {
		Theme theme = getAppComponent().getTheme();
		
		toolbar = findViewById(R.id.toolbar);
		ViewBinder.applyViewBackground(toolbar, theme);
		
		backButton = findViewById(R.id.returnBackBtnIv);
		backButton.setOnClickListener(this);
		ViewBinder.applyImageTint(backButton, theme);
		
		titleEditText = findViewById(R.id.toolbarTitleEt);
		// The title field is display only here: it is disabled, not focusable, and any focus is
		// cleared.
		titleEditText.setEnabled(false);
		titleEditText.setFocusable(false);
		titleEditText.clearFocus();
		ViewBinder.applyTextColors(titleEditText, theme);
		
		syncButton = findViewById(R.id.syncBtn);
		syncButton.setOnClickListener(this);
		ViewBinder.applySyncButtonColors(syncButton, theme);
		
		searchButton = findViewById(R.id.searchBtnIv);
		searchButton.setOnClickListener(this);
		ViewBinder.applyImageTint(searchButton, theme);
		
		if(resources.getBoolean(R.bool.windowTranslucentStatus)) {  // Compatibility with the translucent statusbar mode
			// The toolbar and selection bar grow by the status bar height and pad their content
			// down by the same amount, so content sits below the status bar drawn over them. For
			// example, a 56 px action bar plus a 24 px status bar gives an 80 px toolbar with 24
			// px of top padding; the int cast truncates the float sum.
			final float statusBarHeight = AndroidUtils.getStatusBarHeight(this);
			final int toolbarHeight = (int) (AndroidUtils.getActionBarHeight(this) + statusBarHeight);
			final RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
			
			toolbar.setLayoutParams(toolbarParams);
			toolbar.setPadding(0, (int) statusBarHeight, 0, 0);
			
			// The selection bar gets the same LayoutParams instance as the toolbar, so both take
			// the same height.
			selectionBar.setLayoutParams(toolbarParams);
			selectionBar.setPadding(0, (int) statusBarHeight, 0, 0);
		}
		
		AndroidUtils.setStatusBarColor(this, theme.getBackground().getStatusBarColor());
		AndroidUtils.setTaskColor(this, theme.getNavigation().getPrimary());
		
		// Only when a drawer layout exists is the toolbar installed as the action bar with an
		// empty title and the drawer toggle wired. Its indicator takes the navigation text color,
		// and syncState is called after the listener is registered.
		if(drawerLayout != null) {
			setSupportActionBar(toolbar);
			setTitle("");
			
			drawerToggle = new DrawerToggleAdapter(
								this,
								drawerLayout,
								toolbar,
								R.string.drawer_opened_title,
								R.string.drawer_closed_title
			);
			
			drawerLayout.addDrawerListener(drawerToggle);
			drawerToggle.setIndicatorColor(theme.getNavigation().getText());
			drawerToggle.setDrawerIndicatorEnabled(true);
			drawerToggle.syncState();
		}
	}
	
	private void initSelectionBar() {
		Theme theme = getAppComponent().getTheme();
		
		selectionBar = findViewById(R.id.selectionBar);
		selectionBar.setOnClickListener(this);
		ViewBinder.applySelectionBarColors(selectionBar, theme);
	}
	
	/**
	 * Must run after initViewPager, because setupWithViewPager builds one tab per pager page and
	 * initTabLabels then reads tabs 0 and 1. Selecting a tab reports its position to
	 * onOptionChanged, while reselecting the current tab reports it to onPositionChanged instead.
	 */
	private void initTabs() {
		Theme theme = getAppComponent().getTheme();
		
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		
		initTabLabels();
		
		tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				presenter.onOptionChanged(tab.getPosition());
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				presenter.onPositionChanged(tab.getPosition());
			}
		});
		
		ThemeBinder.applyTabLayoutColors(tabLayout, theme);
	}
	
	/**
	 * getTabAt returns null for a missing index, so this expects the pager to hold both pages
	 * added in setupPagerFragments.
	 */
	private void initTabLabels() {
		tabLayout.getTabAt(0).setCustomView(createTabView(
																		ContextCompat.getDrawable(this, R.mipmap.ic_assignment_black_24dp),
																		resources.getString(R.string.dashboard_tab_all_tasks_title)));
		
		tabLayout.getTabAt(1).setCustomView(createTabView(
																			ContextCompat.getDrawable(this, R.mipmap.ic_star_24dp),
																			resources.getString(R.string.dashboard_tab_favorited_tasks_title)));
	}
	
	/**
	 * The adapter is given the pager's view id before fragments are added. The offscreen limit
	 * equals the page count, so every page stays alive rather than being destroyed when swiped
	 * away.
	 */
	private void initViewPager() {
		viewPager = findViewById(R.id.viewPager);
		ViewBinder.applyViewTertiaryBackground(viewPager, getAppComponent().getTheme());
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setViewPagerId(viewPager.getId());
		
		setupPagerFragments();
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
	}
	
	private void initActionButton() {
		actionButton = findViewById(R.id.actionButtonFab);
		actionButton.setOnClickListener(this);
		ViewBinder.applyFabColors(actionButton, getAppComponent().getTheme());
	}
	
	private void initAds() {
		adView = findViewById(R.id.adView);
		loadAd();
	}
	
	
	/**
	 * After recreation the fragment manager may still hold the pages, so each one is looked up by
	 * its tag first and created only when absent. Page 0 is built with type -1 and sections, and
	 * page 1 with type 0 and no sections; a reused fragment keeps its own settings, because the
	 * setShouldCreateSections calls apply only to new ones.
	 */
	private void setupPagerFragments() {
		BaseFragment fragment1 = pagerAdapter.findFragmentByTag(pagerAdapter.getFragmentTag(0));
		
		if(fragment1 == null) {
			fragment1 = TasksFragment.newInstanceForType(-1);
			((TasksFragment) fragment1).setShouldCreateSections(true);
		}
		
		pagerAdapter.addFragment(fragment1);
		
		BaseFragment fragment2 = pagerAdapter.findFragmentByTag(pagerAdapter.getFragmentTag(1));
		
		if(fragment2 == null) {
			fragment2 = TasksFragment.newInstanceForType(0);
			((TasksFragment) fragment2).setShouldCreateSections(false);
		}
		
		pagerAdapter.addFragment(fragment2);
	}
	
	/**
	 * Fills the list only when it has no entries, so a list restored from the bundle is kept as it
	 * is. It adds six hidden filter entries with priorities 2 to 7 and a hidden message at
	 * position 13. Then come settings, about, feedback and remove-ads entries split by separators.
	 * Each ReminderOptions carries a label string, an icon resource in setInterval and an offset
	 * of 0, which showCategory later replaces with a count. showCategory fetches these through
	 * getItem(2) to getItem(7) and getItem(13), matching the values set here.
	 */
	private void populateDrawerItems() {
		if((drawerItems == null) || (drawerItems.size() <= 0)) {
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(2)
																.setLabel(resources.getString(R.string.task_category_done_tasks))
																.setInterval(R.mipmap.ic_clipboard_check_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(3)
																.setLabel(resources.getString(R.string.task_category_overdue_tasks))
																.setInterval(R.mipmap.ic_assignment_black_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(4)
																.setLabel(resources.getString(R.string.task_category_todays_tasks))
																.setInterval(R.mipmap.ic_assignment_black_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(5)
																.setLabel(resources.getString(R.string.task_category_tomorrows_tasks))
																.setInterval(R.mipmap.ic_assignment_black_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(6)
																.setLabel(resources.getString(R.string.task_category_upcoming_tasks))
																.setInterval(R.mipmap.ic_assignment_black_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(7)
																.setLabel(resources.getString(R.string.task_category_somedays_tasks))
																.setInterval(R.mipmap.ic_assignment_black_24dp)
																.setOffset(0)
																.setVisible(false)
			));
			
			// Hidden until showCategory finds the task counts empty.
			drawerItems.add(new MessageAdapter(new Label(resources.getString(R.string.navigation_drawer_no_reminders_message)).setPosition(13).setVisible(false)));
			
			drawerItems.add(new SeparatorAdapter());
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(8)
																.setLabel(resources.getString(R.string.navigation_drawer_settings_option))
																.setInterval(R.mipmap.ic_settings_grey600_24dp)
																.setOffset(0)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(9)
																.setLabel(resources.getString(R.string.navigation_drawer_about_option))
																.setInterval(R.mipmap.ic_info_grey600_24dp)
																.setOffset(0)
			));
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(10)
																.setLabel(resources.getString(R.string.navigation_drawer_feedback_option))
																.setInterval(R.mipmap.ic_announcement_grey600_24dp)
																.setOffset(0)
			));
			
			drawerItems.add(new SeparatorAdapter());
			
			drawerItems.add(new NavigationItemAdapter(
										new ReminderOptions()
																.setPriority(11)
																.setLabel(resources.getString(R.string.setting_title_remove_ads))
																.setInterval(R.mipmap.ic_professional_hexagon_grey600_24dp)
																.setOffset(0)
			));
			
			// The extra entry with priority 12, and its separator, are added only on KitKat or
			// later.
			if(AndroidUtils.isKitkatOrLater()) {
				drawerItems.add(new SeparatorAdapter());
				
				drawerItems.add(new NavigationItemAdapter(
											new ReminderOptions()
																	.setPriority(12)
																	.setLabel(resources.getString(R.string.navigation_drawer_owly_option))
																	.setInterval(R.mipmap.ic_owly_notification_without_glare_black_24dp)
																	.setOffset(0)
				));
			}
		}
	}
	
	/**
	 * Applies the stored selectionModeEnabled to the views without animation. In selection mode
	 * the bar is shown, the drawer is locked through enableSave, and tab and pager touch handling
	 * are turned off; otherwise each of these is reversed. The sync button is shown or hidden by
	 * TaskActions.isFeatureEnabled, and the ad by current connectivity.
	 */
	private void updateViewState() {
		if(TaskActions.isFeatureEnabled()) {
			hideLoading();
		} else {
			showError();
		}
		
		if(selectionModeEnabled) {
			selectionBar.show(false);
			
			enableSave();
		} else {
			selectionBar.hide(false);
			
			disableSave();
		}
		
		setExpanded(!selectionModeEnabled);
		
		updateAdVisibility();
	}
	
	/**
	 * The day of month indexes Artworks.artworks modulo its length, so day 31 with 12 artworks
	 * picks index 31 % 12 = 7. The image URI is stored in the title field and the build time in
	 * the schedule; showLoading compares that time with the current date.
	 */
	private void loadDrawerHeader() {
		// The header artwork is picked by the current day
		final Uri imageUri = AndroidUtils.getResourceUri(Artworks.artworks[DateFormatter.getInstance(AndroidUtils.getLocale(this)).getDayOfMonth(System.currentTimeMillis()) % Artworks.artworks.length]);
		final CalendarTime calendarTime = new CalendarTime(AndroidUtils.getLocale(this), System.currentTimeMillis());
		final TaskSchedule taskSchedule = new TaskSchedule()
																.setPosition(1)
																.setTitle(imageUri.toString())
																.setTime(calendarTime);
		
		// The header uses position 1, the index showLoading reads back with getItem(1).
		navigationDrawer.addItem(new NavigationHeaderAdapter(taskSchedule));
	}
	
	private void loadAd() {
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	
	/**
	 * CLEAR_TOP together with SINGLE_TOP brings an existing dashboard to the front, finishing any
	 * activities above it, and hands it the intent instead of creating a second instance.
	 */
	public static Intent createIntent(Context context) {
		final Intent intent = new Intent(context, DashboardActivity.class);
		intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		
		return (intent);
	}
	
	
	/**
	 * Inflates one tab view and tints both the icon and the title with the navigation palette's
	 * text color, the same color initToolbar gives the drawer toggle indicator.
	 */
	private View createTabView(Drawable icon, String title) {
		final ColorQuintet colors = getAppComponent().getTheme().getNavigation();
		
		final View viewLayout = View.inflate(this, R.layout.custom_tab_layout, null);
		((ImageView) viewLayout.findViewById(R.id.icon)).setImageDrawable(AndroidUtils.tintDrawable(icon, colors.getText()));
		
		final TextView titleText = viewLayout.findViewById(R.id.title);
		titleText.setTextColor(colors.getText());
		titleText.setText(title);
		
		return (viewLayout);
	}
	
	
	@Override
	public void showDatePicker() {
		// Forwards to onPrepare of the fragment on the current page, and does nothing before
		// initViewPager has created the adapter.
		if(pagerAdapter != null) {
			pagerAdapter.getFragment(viewPager.getCurrentItem()).onPrepare();
		}
	}
	
	/**
	 * Recreates the screen: it finishes this instance and starts a fresh one from createIntent,
	 * with a fade transition.
	 */
	@Override
	public void showTimePicker() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
		startActivity(DashboardActivity.createIntent(this));
	}
	
	@Override
	public Context getContext() {
		return (this);
	}
	
	/**
	 * Passes the value straight to the selection bar's count.
	 */
	@Override
	public void setColor(int color) {
		selectionBar.setCount(color);
	}
	
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		// With no saved bundle the screen starts outside selection mode with an empty list, which
		// populateDrawerItems then fills. With a bundle, both values come back from the keys
		// written in saveState. The base call runs last, after these fields are set.
		if(savedInstanceState != null) {
			selectionModeEnabled = savedInstanceState.getBoolean("is_selection_mode_enabled", false);
			
			drawerItems = (ArrayList) savedInstanceState.getSerializable("drawer_options");
		} else {
			selectionModeEnabled = false;
			
			drawerItems = new ArrayList<>();
		}
		
		super.restoreState(savedInstanceState);
	}
	
	
	@Override
	public void showCategory(TaskCounts taskCounts) {
		// Each filter entry takes its count as the offset and its visibility from the matching has
		// method, then addItem hands the same adapter back to the drawer. Indices 2 to 7 and 13
		// must stay in line with the order built in populateDrawerItems, because the casts expect
		// those exact adapter types there.
		final NavigationItemAdapter completedTasks = (NavigationItemAdapter) navigationDrawer.getItem(2);
		((ReminderOptions) completedTasks.getItem()).setOffset(taskCounts.getDoneTasks());
		((ReminderOptions) completedTasks.getItem()).setVisible(taskCounts.hasDoneTasks());
		navigationDrawer.addItem(completedTasks);
		
		NavigationItemAdapter passedTasks = (NavigationItemAdapter) navigationDrawer.getItem(3);
		((ReminderOptions) passedTasks.getItem()).setOffset(taskCounts.getOverdueTasks());
		((ReminderOptions) passedTasks.getItem()).setVisible(taskCounts.hasOverdueTasks());
		navigationDrawer.addItem(passedTasks);
		
		NavigationItemAdapter todaysTasks = (NavigationItemAdapter) navigationDrawer.getItem(4);
		((ReminderOptions) todaysTasks.getItem()).setOffset(taskCounts.getTodayTasks());
		((ReminderOptions) todaysTasks.getItem()).setVisible(taskCounts.hasTodayTasks());
		navigationDrawer.addItem(todaysTasks);
		
		NavigationItemAdapter tomorrowsTasks = (NavigationItemAdapter) navigationDrawer.getItem(5);
		((ReminderOptions) tomorrowsTasks.getItem()).setOffset(taskCounts.getTomorrowTasks());
		((ReminderOptions) tomorrowsTasks.getItem()).setVisible(taskCounts.hasTomorrowTasks());
		navigationDrawer.addItem(tomorrowsTasks);
		
		NavigationItemAdapter upcomingTasks = (NavigationItemAdapter) navigationDrawer.getItem(6);
		((ReminderOptions) upcomingTasks.getItem()).setOffset(taskCounts.getUpcomingTasks());
		((ReminderOptions) upcomingTasks.getItem()).setVisible(taskCounts.hasUpcomingTasks());
		navigationDrawer.addItem(upcomingTasks);
		
		NavigationItemAdapter somedaysTasks = (NavigationItemAdapter) navigationDrawer.getItem(7);
		((ReminderOptions) somedaysTasks.getItem()).setOffset(taskCounts.getSomedayTasks());
		((ReminderOptions) somedaysTasks.getItem()).setVisible(taskCounts.hasSomedayTasks());
		navigationDrawer.addItem(somedaysTasks);
		
		// The no-reminders message is shown only when the counts report empty.
		final MessageAdapter noTasksTextMessage = (MessageAdapter) navigationDrawer.getItem(13);
		((Label) noTasksTextMessage.getItem()).setVisible(taskCounts.isEmpty());
		navigationDrawer.addItem(noTasksTextMessage);
	}
	
	@Override
	public void showSettingTitle(final String message) {
		// The snackbar stays for 5000 ms, because setDuration replaces LENGTH_LONG. Its action
		// opens TaskCreationActivity prefilled with a new task whose title is this message.
		Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
		snackbar.setAction(getString(R.string.dialog_add_button_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(TaskCreationActivity.createPrefilledTaskIntent(DashboardActivity.this, new ReminderTask().setTitleOnly(message)));
			}
		});
		snackbar.setDuration(5000);
		
		ThemeBinder.applySnackbarColors(snackbar, getAppComponent().getTheme());
		
		snackbar.show();
	}
	
	
	@Override
	public void setEnabled(boolean enabled) {
		// Passes the flag to selectionBar.show, the same call updateViewState makes with false.
		selectionBar.show(enabled);
	}
	
	@Override
	protected void saveState(Bundle outState) {
		// Writes the two keys that restoreState reads; every drawer item must be serializable for
		// putSerializable to store the list.
		super.saveState(outState);
		
		outState.putBoolean("is_selection_mode_enabled", selectionModeEnabled);
		outState.putSerializable("drawer_options", drawerItems);
	}
	
	@Override
	public void hideSelectionBar(boolean animate) {
		selectionBar.hide(animate);
	}
	
	@Override
	public void launchActivity(Intent intent) {
		startActivity(intent);
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Only records the mode; the bar, the drawer lock and touch handling follow it when
		// updateViewState next runs.
		selectionModeEnabled = checked;
	}
	
	@Override
	public void setExpanded(boolean expanded) {
		// Passing false stops the tabs and the pager from handling touches, so pages cannot be
		// switched while selection mode is on.
		tabLayout.setTouchEventHandlingEnabled(expanded);
		viewPager.setTouchEventHandlingEnabled(expanded);
	}
	
	@Override
	protected void initViews() {
		// The order below matters. The drawer comes first so the toolbar can wire its toggle, the
		// selection bar comes before the toolbar that resizes it, the pager comes before the tabs
		// bound to it, and updateViewState runs last once every view it touches exists.
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		
		initDrawer();
		initSelectionBar();
		initToolbar();
		initViewPager();
		initTabs();
		initActionButton();
		initAds();
		updateViewState();
	}
	
	@Override
	protected int getLayoutId() {
		return (R.layout.dashboard_activity_layout);
	}
	
	@Override
	protected Lifecycle createPresenter() {
		// Keeps a typed reference for callbacks and returns the same object to the base class as
		// its Lifecycle.
		final MainPresenter mainPresenter = new MainPresenter(this);
		presenter = mainPresenter;
		return (mainPresenter);
	}
	
	
	@Override
	public void showLoading() {
		// Skipped before initDrawer has run. Otherwise it reads the header at position 1, whose
		// stored time is the moment loadDrawerHeader built it.
		if(navigationDrawer != null) {
			final NavigationHeaderAdapter headerItem = (NavigationHeaderAdapter) navigationDrawer.getItem(1);
			final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(this), System.currentTimeMillis());
			
			// Reload the header once the day has changed
			if(((TaskSchedule) headerItem.getItem()).getTime().compareDate(currentTime) != 0) {
				loadDrawerHeader();
			}
		}
	}
	
	@Override
	public void hideLoading() {
		// The null checks here and in showError, clearFields and finishView let these calls arrive
		// before initToolbar has found the sync button.
		if(syncButton != null) {
			syncButton.setVisibility(View.VISIBLE);
			syncButton.setEnabled(true);
		}
	}
	
	@Override
	public void showError() {
		if(syncButton != null) {
			syncButton.setVisibility(View.GONE);
			syncButton.setEnabled(false);
		}
	}
	
	@Override
	public void clearFields() {
		// Starts the sync button spinning; finishView stops it, passing true.
		if(syncButton != null) {
			syncButton.startSpin();
		}
	}
	
	@Override
	public void finishView() {
		if(syncButton != null) {
			syncButton.stopSpin(true);
		}
	}
	
	
	public void updateAdVisibility() {
		// Called from updateViewState. showAd and hideAd change visibility only when it differs
		// and do nothing without an ad view.
		if(ConnectivityChecker.isConnected(this)) {
			showAd();
		} else {
			hideAd();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes the toolbar buttons, the action button and the edit, delete and mark-as-done ids.
		// The last three act on the current page's fragment through the pager adapter, and the
		// sync button calls presenter.onCreate.
		int id = v.getId();
		
		switch(id) {
			case R.id.returnBackBtnIv: {
				onBackPressed();
				
				break;
			}
			case R.id.searchBtnIv: {
				presenter.onSearchButtonClicked();
				break;
			}
			case R.id.syncBtn: {
				presenter.onCreate();
				break;
			}
			case R.id.actionButtonFab: {
				presenter.onActionButtonClicked();
				break;
			}
			
			case R.id.editBtnIv: {
				pagerAdapter.onFragmentShown(viewPager.getCurrentItem());
				break;
			}
			case R.id.deleteBtnIv: {
				pagerAdapter.onFragmentRefreshed(viewPager.getCurrentItem());
				break;
			}
			case R.id.markAsDoneBtnIv: {
				pagerAdapter.onFragmentHidden(viewPager.getCurrentItem());
				break;
			}
		}
	}
	
	public void showAd() {
		if((adView != null) && (adView.getVisibility() != View.VISIBLE)) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideAd() {
		if((adView != null) && (adView.getVisibility() != View.GONE)) {
			adView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void refresh() {
		// Builds a RateThisApp config with the values 3 and 5 and custom dialog strings. init,
		// onCreate and showRateDialogIfNeeded then run in that order, and the last shows the
		// dialog only when the library's conditions are met.
		final com.kobakei.ratethisapp.RateThisApp.Config builder = new com.kobakei.ratethisapp.RateThisApp.Config(3, 5);
		builder.setTitle(R.string.rating_dialog_title);
		builder.setMessage(R.string.rating_dialog_message);
		builder.setYesButtonText(R.string.rating_dialog_yes_button_title);
		builder.setNoButtonText(R.string.rating_dialog_no_button_title);
		builder.setCancelButtonText(R.string.rating_dialog_cancel_button_title);
		
		com.kobakei.ratethisapp.RateThisApp.init(builder);
		com.kobakei.ratethisapp.RateThisApp.onCreate(this);
		com.kobakei.ratethisapp.RateThisApp.showRateDialogIfNeeded(this);
	}
	
	@Override
	protected void destroyPresenter() {
		super.destroyPresenter();
	}
	
	
	@Override
	public void enableSave() {
		// Locks the drawer. updateViewState calls this in selection mode and calls disableSave,
		// which unlocks it, otherwise; both skip the call when the drawer is absent.
		if(navigationDrawer != null) {
			navigationDrawer.lockDrawer();
		}
	}
	
	@Override
	public void disableSave() {
		if(navigationDrawer != null) {
			navigationDrawer.unlockDrawer();
		}
	}
	
}
