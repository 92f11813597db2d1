/*
 * Hosts a TasksFragment for one category and a since/until time window as a browse screen: the
 * toolbar box shows a read-only title from TaskActions.getTitle, and the toolbar offers search and
 * sync buttons. Window and selection mode come from the saved Bundle when present, otherwise from
 * the Intent. initViews sets up the toolbar, selection bar, fragment and ad banner before
 * setupViews applies visibility. The presenter then drives the sync spinner, the banner and the
 * selection bar through the NotificationView methods, and connect and disconnect events are passed
 * on to it.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldezo.reminder.R;
import com.daldezo.reminder.receivers.ConnectivityChecker;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.ui.contracts.ReminderNotificationContract;
import com.daldezo.reminder.ui.fragments.TasksFragment;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.TaskSearchPresenter;
import com.daldezo.reminder.ui.widget.SelectionBar;
import com.daldezo.reminder.ui.widget.SyncButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TasksActivity extends BaseActivity implements View.OnClickListener, ReminderNotificationContract.NotificationView
{
	
	private TasksFragment fragment;
	
	/**
	 * Same object returned by createPresenter, held under its NotificationPresenter type; the
	 * click, back and connectivity handlers call it.
	 */
	private ReminderNotificationContract.NotificationPresenter presenter;
	
	private AdView adView;
	/**
	 * Null until setupToolbar runs; the loading and spin methods check for that and do nothing
	 * before then.
	 */
	private SyncButton syncButton;
	
	private RelativeLayout toolbar;
	private ImageView returnBackButton;
	private ImageView searchButton;
	
	private EditText titleEditText;
	
	// external data
	private int category;
	/**
	 * Defaults to 0, and untilTime to Long.MAX_VALUE, giving the widest window when the Intent
	 * lacks these extras; category defaults to -1.
	 */
	private long sinceTime;
	private long untilTime;
	
	// internal data
	private boolean selectionMode;
	
	private SelectionBar selectionBar;
	
	
	public TasksActivity() {
		super();
	}
	
	
	@Override
	protected void restoreState(final Bundle state) {
		// A saved Bundle wins over the Intent; no query is kept because this screen has no search
		// text.
		if (state != null) {
			category = state.getInt("tasks_category", -1);
			sinceTime = state.getLong("tasks_since_time", 0);
			untilTime = state.getLong("tasks_until_time", Long.MAX_VALUE);
			selectionMode = state.getBoolean("is_selection_mode_enabled", false);
		} else {
			final Intent intent = getIntent();
			
			if (intent != null) {
				category = intent.getIntExtra("tasks_category", -1);
				sinceTime = intent.getLongExtra("tasks_since_time", 0);
				untilTime = intent.getLongExtra("tasks_until_time", Long.MAX_VALUE);
			}
			
			// Fresh launches start outside selection mode.
			selectionMode = false;
		}
		
		super.restoreState(state);
	}
	
	@Override
	protected void saveState(final Bundle state) {
		super.saveState(state);
		
		state.putInt("tasks_category", category);
		state.putLong("tasks_since_time", sinceTime);
		state.putLong("tasks_until_time", untilTime);
		
		state.putBoolean("is_selection_mode_enabled", selectionMode);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tasks_activity_layout;
	}
	
	@Override
	protected void initViews() {
		// setupViews runs last because it touches syncButton, selectionBar and adView; the
		// null-guarded calls would silently do nothing if those were not yet looked up.
		setupToolbar();
		setupSelectionBar();
		setupFragment();
		setupAds();
		setupViews();
	}
	
	private void setupToolbar() {
		final Theme theme = getAppComponent().getTheme();
		
		toolbar = findViewById(R.id.toolbar);
		{
			AndroidUtils.setTopPaddingForStatusBar(toolbar);
			ThemeBinder.ViewBinder.applyViewBackground(toolbar, theme);
		}
		
		returnBackButton = findViewById(R.id.returnBackBtnIv);
		{
			returnBackButton.setOnClickListener(this);
			ThemeBinder.ViewBinder.applyImageTint(returnBackButton, theme);
		}
		
		titleEditText = findViewById(R.id.titleEt);
		{
			// The title comes from category, sinceTime and untilTime, which getPriority,
			// getSnoozeTime and getAlarmTime return.
			titleEditText.setText(TaskActions.getTitle(this, getPriority(), getSnoozeTime(), getAlarmTime()));
			// Disabled and unfocusable, so the shared edit box acts as a plain title here.
			titleEditText.setEnabled(false);
			titleEditText.setFocusable(false);
			titleEditText.clearFocus();
			
			ThemeBinder.ViewBinder.applyTextColors(titleEditText, theme);
		}
		
		searchButton = findViewById(R.id.searchBtnIv);
		{
			searchButton.setEnabled(true);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(this);
			ThemeBinder.ViewBinder.applyImageTint(searchButton, theme);
		}
		
		syncButton = findViewById(R.id.syncBtn);
		{
			syncButton.setOnClickListener(this);
			ThemeBinder.ViewBinder.applySyncButtonColors(syncButton, theme);
		}
		
		// The toolbar's close button is unused on this screen and removed from layout.
		final View moreOptionsButton = findViewById(R.id.moreOptionsBtnIv);
		{
			moreOptionsButton.setEnabled(true);
			moreOptionsButton.setVisibility(View.GONE);
		}
		
		AndroidUtils.applyThemeColors(this, theme);
	}
	
	private void setupSelectionBar() {
		final Theme theme = getAppComponent().getTheme();
		
		selectionBar = findViewById(R.id.selectionBar);
		{
			selectionBar.setOnClickListener(this);
			// getPriority returns category, so category 1 passes 2 and any other, including -1,
			// passes 1.
			selectionBar.setButtonEnabled(R.id.markAsDoneBtnIv, (getPriority() == 1 ? 2 : 1));
			
			ThemeBinder.ViewBinder.applySelectionBarColors(selectionBar, theme);
		}
	}
	
	private void setupFragment() {
		final Theme theme = getAppComponent().getTheme();
		
		final View fragmentHolderView = findViewById(R.id.fragmentHolder);
		{
			ThemeBinder.ViewBinder.applyViewTertiaryBackground(fragmentHolderView, theme);
		}
		
		// Reuses the fragment kept under this tag after recreation instead of adding a new one.
		final Fragment fragmentInstance = getSupportFragmentManager().findFragmentByTag("TasksActivity");
		
		if (fragmentInstance == null) {
			// Category is passed through newInstance here rather than set on the fragment
			// afterwards.
			fragment = TasksFragment.newInstance(1, category, sinceTime, untilTime);
		} else {
			fragment = (TasksFragment) fragmentInstance;
		}
		
		fragment.setShouldCreateSections(false);
		fragment.select();
		
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.fragmentHolder, fragment, "TasksActivity")
		                           .commit();
	}
	
	private void setupAds() {
		adView = findViewById(R.id.adView);
		
		// A banner is requested on every initViews; whether it is visible is decided separately by
		// clearNotification.
		loadAd();
	}
	
	private void setupViews() {
		// The sync button is shown and enabled only when TaskActions.isFeatureEnabled() returns
		// true; otherwise it is hidden and disabled.
		if (TaskActions.isFeatureEnabled()) {
			showLoading();
		} else {
			hideLoading();
		}
		
		if (selectionMode) {
			selectionBar.show(false);
		} else {
			selectionBar.hide(false);
		}
		
		// Despite the name, clearNotification only shows or hides the ad banner according to
		// current connectivity.
		clearNotification();
	}
	
	@Override
	protected Lifecycle createPresenter() {
		final TaskSearchPresenter presenter = new TaskSearchPresenter(this);
		// The cast requires TaskSearchPresenter to implement NotificationPresenter, otherwise a
		// ClassCastException is thrown here.
		this.presenter = (ReminderNotificationContract.NotificationPresenter) presenter;
		
		return presenter;
	}
	
	@Override
	protected boolean shouldMonitorConnectivity() {
		// Opts in to the base class's connectivity monitoring.
		return true;
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		
		overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
	}
	
	public void showLoading() {
		if (syncButton != null) {
			syncButton.setVisibility(View.VISIBLE);
			syncButton.setEnabled(true);
		}
	}
	
	public void hideLoading() {
		if (syncButton != null) {
			syncButton.setVisibility(View.GONE);
			syncButton.setEnabled(false);
		}
	}
	
	@Override
	public void playSound() {
		if (adView != null) {
			// Pauses the banner; stopSound resumes it.
			adView.pause();
		}
	}
	
	@Override
	public void stopSound() {
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void showNotification() {
		if (syncButton != null) {
			// Starts the sync spinner; cancelNotification stops it, passing true.
			syncButton.startSpin();
		}
	}
	
	@Override
	public void cancelNotification() {
		if (syncButton != null) {
			syncButton.stopSpin(true);
		}
	}
	
	@Override
	public void clearNotification() {
		if (ConnectivityChecker.isConnected(this)) {
			showAdView();
		} else {
			hideAdView();
		}
	}
	
	@Override
	public void setSilent(final boolean silent) {
		selectionBar.show(silent);
	}
	
	@Override
	public void setVibrate(final boolean vibrate) {
		selectionBar.hide(vibrate);
	}
	
	@Override
	public void setSound(final boolean sound) {
		// Only records selection mode; saveState persists it and setupViews applies it after
		// recreation.
		selectionMode = sound;
	}
	
	@Override
	public void setNotificationId(final int id) {
		selectionBar.setCount(id);
	}
	
	@Override
	public int getPriority() {
		return category;
	}
	
	@Override
	public long getSnoozeTime() {
		return sinceTime;
	}
	
	@Override
	public long getAlarmTime() {
		return untilTime;
	}
	
	@Override
	public void launchActivity(final Intent intent) {
		startActivity(intent);
	}
	
	public void showAdView() {
		if (adView != null) {
			if (adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void loadAd() {
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	public void hideAdView() {
		if (adView != null) {
			if (adView.getVisibility() != View.GONE) {
				adView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void showBanner() {
		if (adView != null) {
			// Destroys the banner view without clearing the adView field.
			adView.destroy();
		}
	}
	
	@Override
	public void onConnected() {
		// Connection changes are only forwarded here; banner visibility changes only through
		// clearNotification.
		presenter.onDismissRequested();
	}
	
	@Override
	public void onDisconnected() {
		presenter.onCancelRequested();
	}
	
	@Override
	public void onBackPressed() {
		// While the fragment is selectable the press is consumed; otherwise the presenter's
		// onCreate runs before finishing with the reverse transition.
		if (!fragment.isSelectable()) {
			presenter.onCreate();
			super.onBackPressed();
			
			overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
		}
	}
	
	@Override
	public void onClick(final View view) {
		// Besides the selection-bar and back handling shared with the search screen, search and
		// sync clicks go to the presenter; other ids, including moreOptionsBtnIv, are ignored.
		switch (view.getId()) {
			case R.id.editBtnIv : {
				fragment.requestMoreTasks();
				break;
			}
			
			case R.id.deleteBtnIv : {
				fragment.loadNextPage();
				break;
			}
			
			case R.id.markAsDoneBtnIv : {
				fragment.refreshTasks();
				break;
			}
			
			case R.id.returnBackBtnIv : {
				onBackPressed();
				break;
			}
			
			case R.id.searchBtnIv : {
				presenter.onSearchClicked();
				break;
			}
			
			case R.id.syncBtn : {
				presenter.onSyncRequested();
				break;
			}
		}
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	public static Intent createIntent(final Context context, final int category) {
		// Window from 0 to Long.MAX_VALUE, matching restoreState's defaults.
		return createIntent(context, category, 0, Long.MAX_VALUE);
	}
	
	public static Intent createIntent(final Context context, final long sinceTime, final long untilTime) {
		// Category -1 is the same value restoreState uses when no category extra is present.
		return createIntent(context, -1, sinceTime, untilTime);
	}
	
	public static Intent createIntent(final Context context, int category, long sinceTime, long untilTime) {
		final Intent intent = new Intent(context, TasksActivity.class);
		
		intent.putExtra("tasks_category", category);
		intent.putExtra("tasks_since_time", sinceTime);
		intent.putExtra("tasks_until_time", untilTime);
		
		return intent;
	}
	
}
