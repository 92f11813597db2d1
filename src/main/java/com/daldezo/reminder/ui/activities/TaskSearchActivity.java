/*
 * Hosts a TasksFragment limited to one category and a since/until time window, and turns the
 * toolbar edit box into a live search field. Category, window, query and selection mode come from
 * the saved Bundle when one exists and otherwise from the launching Intent, and saveState writes
 * them back under the same keys. initViews wires the toolbar, the selection bar and the fragment,
 * then restores the query text and selection mode. Text edits reach searchListener, which forwards
 * each query to both the presenter and the fragment, while the presenter drives this view through
 * the OptionsView methods.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldezo.reminder.R;
import com.daldezo.reminder.listeners.RecyclerScrollListener;
import com.daldezo.reminder.listeners.SearchTextWatcher;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.SoftKeyboardHelper;
import com.daldezo.reminder.ui.contracts.ReminderOptionsContract;
import com.daldezo.reminder.ui.fragments.TasksFragment;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.TaskListPresenter;
import com.daldezo.reminder.ui.widget.SelectionBar;

public class TaskSearchActivity extends BaseActivity implements View.OnClickListener, ReminderOptionsContract.OptionsView
{
	
	/**
	 * Either a new instance or the one the fragment manager kept under the tag
	 * "TaskSearchActivity"; the search listener, click handler and back handler all call into it.
	 */
	private TasksFragment fragment;
	/**
	 * The same object that createPresenter hands to the base class, kept under its
	 * OptionsPresenter type for the callbacks here.
	 */
	private ReminderOptionsContract.OptionsPresenter searchPresenter;
	
	private ImageView returnBackButton;
	private ImageView moreOptionsButton;
	
	private RelativeLayout toolbar;
    private EditText searchEditText;
	
	/**
	 * The watcher currently attached to searchEditText, kept so setChecked and setExpanded can
	 * detach it; null until setChecked first runs.
	 */
	private SearchTextWatcher textWatcher;
    private SoftKeyboardHelper keyboardManager;
	
	// external data
	private int category;
	/**
	 * Defaults to 0, and untilTime defaults to Long.MAX_VALUE, so missing extras leave the widest
	 * window a long allows.
	 */
	private long sinceTime;
	private long untilTime;
	/**
	 * Starting text for the search box; when read from the Intent it stays null if no extra was
	 * put.
	 */
	private String query;
	
	// internal data
	private boolean selectionMode;
	
	private SelectionBar selectionBar;
	
	
	public TaskSearchActivity() {
		super();
	}
	
	
	@Override
	protected void restoreState(final Bundle state) {
		// A saved Bundle wins over the Intent, so text typed before recreation is restored instead
		// of the launch query.
		if (state != null) {
			category = state.getInt("tasks_category", -1);
			sinceTime = state.getLong("tasks_since_time", 0);
			untilTime = state.getLong("tasks_until_time", Long.MAX_VALUE);
			
			query = state.getString("search_query", "");
			
			selectionMode = state.getBoolean("is_selection_mode_enabled", false);
		} else {
			final Intent intent = getIntent();
			
			if (intent != null) {
				category = intent.getIntExtra("tasks_category", -1);
				sinceTime = intent.getLongExtra("tasks_since_time", 0);
				untilTime = intent.getLongExtra("tasks_until_time", Long.MAX_VALUE);
				
				// Unlike the Bundle branch, no default is given here, so query is null when the
				// extra is absent.
				query = intent.getStringExtra("search_query");
			}
			
			// A fresh launch always starts outside selection mode.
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
		
		// Saves the live edit-box text through getQueryText rather than the launch query, so what
		// the user typed is what recreation restores.
		state.putString("search_query", getQueryText());
		
		state.putBoolean("is_selection_mode_enabled", selectionMode);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.task_search_activity_layout;
	}
	
	@Override
	protected void initViews() {
		// Order matters: restoreSearchState uses searchEditText and selectionBar, which the
		// earlier setup steps look up.
		setupToolbar();
		setupSelectionBar();
		setupFragment();
		restoreSearchState();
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
		
		searchEditText = findViewById(R.id.titleEt);
		{
			searchEditText.setText("");
			searchEditText.setHint(R.string.task_search_activity_text_input_hint);
			ThemeBinder.ViewBinder.applyTextColors(searchEditText, theme);
		}
		
		moreOptionsButton = findViewById(R.id.moreOptionsBtnIv);
		{
			moreOptionsButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_close_black_24dp));
			moreOptionsButton.setEnabled(true);
			moreOptionsButton.setOnClickListener(this);
			// Hides moreOptionsButton right after it is configured, so the close icon stays hidden
			// until showLoading is called.
			hideLoading();
			ThemeBinder.ViewBinder.applyImageTint(moreOptionsButton, theme);
		}
		
		// The sync and search buttons exist in this layout but have no role on this screen, so
		// both are disabled and removed from layout.
		final View syncButton = findViewById(R.id.syncBtn);
		{
			syncButton.setEnabled(false);
			syncButton.setVisibility(View.GONE);
		}
		
		final View searchButton = findViewById(R.id.searchBtnIv);
		{
			searchButton.setEnabled(false);
			searchButton.setVisibility(View.GONE);
		}
		
		AndroidUtils.applyThemeColors(this, theme);
	}
	
	private void setupSelectionBar() {
		final Theme theme = getAppComponent().getTheme();
		
		selectionBar = findViewById(R.id.selectionBar);
		{
			selectionBar.setOnClickListener(this);
			// getOptionCount returns category, so category 1 passes 2 and any other category,
			// including the default -1, passes 1.
			selectionBar.setButtonEnabled(R.id.markAsDoneBtnIv, (getOptionCount() == 1 ? 2 : 1));
			
			ThemeBinder.ViewBinder.applySelectionBarColors(selectionBar, theme);
		}
	}
	
	private void setupFragment() {
		final Theme theme = getAppComponent().getTheme();
		
		final View fragmentHolderView = findViewById(R.id.fragmentHolder);
		{
			ThemeBinder.ViewBinder.applyViewTertiaryBackground(fragmentHolderView, theme);
		}
		
		// After recreation the fragment manager may still hold the earlier fragment under this
		// tag; reusing it keeps its state instead of creating a second one.
		final Fragment fragmentInstance = getSupportFragmentManager().findFragmentByTag("TaskSearchActivity");
		
		if (fragmentInstance == null) {
			fragment = TasksFragment.newInstance(sinceTime, untilTime);
		} else {
			fragment = (TasksFragment) fragmentInstance;
		}
		
		// Category, sections flag and selection are applied on every pass, since newInstance only
		// receives the time window.
		fragment.setCategory(category);
		fragment.setShouldCreateSections(false);
		fragment.select();
		
		// Forwards the scroll-state value to the presenter as a selected option; destroyPresenter
		// clears this listener again.
		fragment.setScrollListener(new RecyclerScrollListener()
		{
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int position) {
				searchPresenter.onOptionSelected(position);
			}
		});
		
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.fragmentHolder, fragment, "TaskSearchActivity")
		                           .commit();
	}
	
	private void restoreSearchState() {
		// The text goes in before setChecked attaches a new watcher, so restoring it is not
		// delivered to searchListener through that watcher.
		searchEditText.setText(query);
		
		// Selection mode restores with the box disabled, the keyboard hidden and the bar shown
		// without animation; otherwise the box takes input and the keyboard opens.
		if (selectionMode) {
			setExpanded(true);
			selectionBar.show(false);
		} else {
			setChecked(true);
			selectionBar.hide(false);
		}
	}
	
	@Override
	protected Lifecycle createPresenter() {
		final TaskListPresenter presenter = new TaskListPresenter(this);
		// The cast requires TaskListPresenter to implement OptionsPresenter, otherwise a
		// ClassCastException is thrown here.
		this.searchPresenter = (ReminderOptionsContract.OptionsPresenter) presenter;
		
		return presenter;
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		
		// Forward transition on entry; onBackPressed plays the matching reverse pair.
		overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
		
		keyboardManager = SoftKeyboardHelper.create(this);
	}
	
	@Override
	public void showLoading() {
		moreOptionsButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideLoading() {
		moreOptionsButton.setVisibility(View.GONE);
	}
	
	public void showKeyboard() {
		searchEditText.requestFocus();
		keyboardManager.showKeyboard(searchEditText);
	}
	
	@Override
	public void showDialog() {
		searchEditText.clearFocus();
		keyboardManager.hideKeyboard(searchEditText);
	}
	
	@Override
	public void dismissDialog() {
		searchEditText.getText().clear();
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		selectionBar.show(enabled);
	}
	
	@Override
	public void hideSelectionBar(final boolean animate) {
		selectionBar.hide(animate);
	}
	
	@Override
	public void setSelectedOption(final int option) {
		selectionBar.setCount(option);
	}
	
	@Override
	public int getSelectedOption() {
		// The fragment's task count, or 0 before setupFragment has assigned the fragment.
		return (fragment != null ? fragment.getTasksCount() : 0);
	}
	
	@Override
	public int getOptionCount() {
		return category;
	}
	
	@Override
	public boolean isEnabled() {
		// False before the views are looked up, so early presenter calls get false instead of a
		// NullPointerException.
		return (searchEditText != null && searchEditText.hasFocus());
	}
	
	@Override
	public void setChecked(final boolean value) {
		// Detaching the previous watcher first keeps repeated calls from stacking watchers, so
		// each text change is delivered once.
		searchEditText.removeTextChangedListener(textWatcher);
		searchEditText.addTextChangedListener(textWatcher = new SearchTextWatcher(searchListener));
		searchEditText.setEnabled(true);
		
		if (value) {
			showKeyboard();
		}
	}
	
	@Override
	public void setExpanded(final boolean value) {
		// Detaches the watcher before disabling the box so no further edits reach searchListener;
		// value only decides whether the keyboard is also hidden.
		searchEditText.removeTextChangedListener(textWatcher);
		searchEditText.setEnabled(false);
		
		if (value) {
			showDialog();
		}
	}
	
	@Override
	public void setLocked(final boolean value) {
		// Only records the flag; saveState persists it and restoreSearchState acts on it after
		// recreation.
		selectionMode = value;
	}
	
	@Override
	public long getStartTime() {
		return sinceTime;
	}
	
	@Override
	public long getEndTime() {
		return untilTime;
	}
	
	@Override
	protected void destroyPresenter() {
		super.destroyPresenter();
		
		// The null checks let this run even when these fields were never assigned.
		if (keyboardManager != null) {
			keyboardManager.release();
			keyboardManager = null;
		}
		
		if (fragment != null) {
			// Keeps the fragment from holding a listener that calls into the destroyed presenter.
			fragment.setScrollListener(null);
		}
	}
	
	public String getQueryText() {
		// Returns an empty string until the base class reports the views ready, which keeps
		// saveState from reading a null searchEditText.
		return (isInitialized() ? searchEditText.getText().toString() : "");
	}
	
	@Override
	public void onBackPressed() {
		// While the fragment is selectable the press is consumed and the activity stays; otherwise
		// the presenter is notified, the watcher detached and the keyboard hidden before finishing
		// with the reverse animation.
		if (!fragment.isSelectable()) {
			searchPresenter.onViewAttached();
			setExpanded(true);
			
			super.onBackPressed();
			overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
		}
	}
	
	@Override
	public void onClick(final View view) {
		// markAsDoneBtnIv is a selection-bar button, returnBackBtnIv and moreOptionsBtnIv are
		// toolbar buttons; ids not listed are ignored.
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
			
			case R.id.moreOptionsBtnIv : {
				searchPresenter.onDismissRequested();
				break;
			}
		}
	}
	
	public static Intent createIntent(final Context context, final int category, final String query) {
		// Uses 0 and Long.MAX_VALUE, the same defaults restoreState falls back to.
		return createIntent(context, category, 0, Long.MAX_VALUE, query);
	}
	
	public static Intent createIntent(final Context context, final int category) {
		// Passes an empty query rather than null, so the restored query is an empty string.
		return createIntent(context, category, "");
	}
	
	public static Intent createIntent(final Context context, int category, long sinceTime, long untilTime, final String query) {
		final Intent intent = new Intent(context, TaskSearchActivity.class);
		
		intent.putExtra("tasks_category", category);
		intent.putExtra("tasks_since_time", sinceTime);
		intent.putExtra("tasks_until_time", untilTime);
		
		intent.putExtra("search_query", query);
		
		return intent;
	}
	
	/**
	 * Each changed query updates both the presenter and the fragment filter; clearing resets the
	 * filter to empty and collapses the fragment's items.
	 */
	private SearchTextWatcher.SearchListener searchListener = new SearchTextWatcher.SearchListener()
	{
		@Override
		public void onSearchQueryChanged(final String searchQuery) {
			searchPresenter.onNameChanged(searchQuery);
			fragment.setSearchQuery(searchQuery, true);
		}
		
		@Override
		public void onSearchCleared() {
			searchPresenter.onHideRequested();
			fragment.setSearchQuery("", false);
			fragment.collapseAll();
		}
	};
	
}
