/*
 * Shows a scrollable month calendar: a ViewPager of 500 pages, one per month, with toolbar buttons
 * and a floating button that forward to a DaysPresenter through the ReminderDetailContract. The
 * presenter drives the screen back through showReminder, showReminderWithFlag, removeReminder and
 * setItemChecked, while page swipes go to it through onOptionSelected. The date is restored from
 * the saved Bundle, the launching Intent or the current time. The month list goes into the
 * app-wide cache across recreation rather than into the Bundle. initViews reads currentDate, so
 * restoreState must already have set it.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.pager.DelegatingPagerAdapter;
import com.daldezo.reminder.pager.SimplePagerAdapter;
import com.daldezo.reminder.listeners.PageChangeListener;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ViewBinder;
import com.daldezo.reminder.ui.contracts.ReminderDetailContract;
import com.daldezo.reminder.ui.fragments.CalendarPageFragment;
import com.daldezo.reminder.ui.presenters.DaysPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarActivity extends BaseActivity implements View.OnClickListener, ReminderDetailContract.DetailView {
	
	/**
	 * Date whose month and year fill the toolbar title; removeReminder replaces it.
	 */
	private CalendarTime currentDate;
	/**
	 * First-of-month dates, one per pager page; index i is the date for page i.
	 */
	private ArrayList<CalendarTime> dates;
	private ReminderDetailContract.DetailPresenter presenter;
	
	private RelativeLayout toolbar;
	private ImageView returnBackButton;
	private TextView titleText;
	private ImageView previousMonthButton;
	private ImageView nextMonthButton;
	private ImageView currentMonthButton;
	
	private ViewPager viewPager;
	private FloatingActionButton actionButton;
	
	
	private SimplePagerAdapter pagerAdapter;
	
	
	public static Intent createIntent(final Context context) {
		// Today in the device locale with the time cleared, so the extra holds a day and not an
		// instant.
		final CalendarTime date = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
		date.clearTime();
		
		return createIntent(context, date);
	}
	
	public static Intent createIntent(final Context context, final CalendarTime date) {
		final Intent intent = new Intent(context, CalendarActivity.class);
		intent.putExtra("date", date);
		
		return intent;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.calendar_activity_layout;
	}
	
	@Override
	protected Lifecycle createPresenter() {
		final DaysPresenter daysPresenter = new DaysPresenter(this);
		// Keeps a second, contract-typed reference to the same presenter for click and page
		// callbacks; the cast fails at runtime if DaysPresenter does not implement
		// DetailPresenter.
		this.presenter = (ReminderDetailContract.DetailPresenter)daysPresenter;
		
		return daysPresenter;
	}
	
	@Override
	public Context getContext() {
		return CalendarActivity.this;
	}
	
	@Override
	public int getCurrentPosition() {
		// Before initialization viewPager may not exist yet, so 0 is reported instead of reading
		// it.
		return isInitialized() ? viewPager.getCurrentItem() : 0;
	}
	
	@Override
	public void launchActivity(Intent intent) {
		startActivity(intent);
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		// Sets the opening animation; onBackPressed sets the matching reverse pair.
		overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);
	}
	
	@Override
	protected void initViews() {
		setupToolbar();
		// Must run after setupToolbar, because showReminder below writes into titleText.
		setupViewPager();
		setupFab();
		
		showReminder(currentDate);
		// Passing false jumps straight to the month's page without an animated scroll.
		showReminderWithFlag(currentDate, false);
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			currentDate = (CalendarTime)savedInstanceState.getSerializable("date");
			// The list comes back from the cache under getItemsKey and is removed from it; if
			// absent, the empty default makes populateDates rebuild it.
			dates = AppController.getInstance().getCache().removeOrDefault(getItemsKey(), new ArrayList<CalendarTime>());
		}else if(getIntent() != null) {
			currentDate = (CalendarTime)getIntent().getSerializableExtra("date");
		}else {
			currentDate = new CalendarTime(AndroidUtils.getLocale(this), System.currentTimeMillis()).clearTime();
		}
		
		super.restoreState(savedInstanceState);
	}
	
	@Override
	protected void saveState(final Bundle outState) {
		super.saveState(outState);
		outState.putSerializable("date", currentDate);
		
		// Stored outside the Bundle, so the 500-entry list does not go through the Bundle; the key
		// is the same fixed string for every instance.
		AppController.getInstance().getCache().put(getItemsKey(), dates);
	}
	
	@Override
	protected void destroyPresenter() {
		super.destroyPresenter();
	}
	
	private void setupToolbar() {
		final Theme theme = getAppComponent().getTheme();
		
		this.toolbar = (RelativeLayout)findViewById(R.id.toolbar);
		AndroidUtils.setTopPaddingForStatusBar(toolbar);
		ViewBinder.applyViewBackground(toolbar, theme);
		
		this.returnBackButton = (ImageView)findViewById(R.id.returnBackBtnIv);
		this.returnBackButton.setOnClickListener(this);
		ViewBinder.applyImageTint(returnBackButton, theme);
		
		this.titleText = (TextView)findViewById(R.id.titleTv);
		this.titleText.setText("");
		ViewBinder.applyTextColors(titleText, theme);
		
		this.previousMonthButton = (ImageView)findViewById(R.id.previousMonthBtnIv);
		this.previousMonthButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_keyboard_arrow_left_white_24dp));
		this.previousMonthButton.setEnabled(true);
		this.previousMonthButton.setOnClickListener(this);
		ViewBinder.applyImageTint(previousMonthButton, theme);
		
		this.nextMonthButton = (ImageView)findViewById(R.id.nextMonthBtnIv);
		this.nextMonthButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_keyboard_arrow_right_white_24dp));
		this.nextMonthButton.setEnabled(true);
		this.nextMonthButton.setOnClickListener(this);
		ViewBinder.applyImageTint(nextMonthButton, theme);
		
		this.currentMonthButton = (ImageView)findViewById(R.id.currentMonthBtnIv);
		this.currentMonthButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_calendar_white_24dp));
		this.currentMonthButton.setEnabled(true);
		this.currentMonthButton.setOnClickListener(this);
		ViewBinder.applyImageTint(currentMonthButton, theme);
		
		AndroidUtils.applyThemeColors(this, theme);
	}
	
	private void setupViewPager() {
		// Fills dates before the adapter exists, since the fragment provider reads
		// dates.get(position).
		populateDates();
		
		this.viewPager = (ViewPager)findViewById(R.id.viewPager);
		this.viewPager.setPageMargin(resources.getDimensionPixelSize(R.dimen.calendar_activity_page_spacing));
		this.viewPager.addOnPageChangeListener(new PageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				// Each swipe reports the new page index to the presenter, which may then call back
				// showReminder or removeReminder.
				presenter.onOptionSelected(position);
				
			}
			
		});
		
		ViewBinder.applyViewTertiaryBackground(viewPager, getAppComponent().getTheme());
		
		// The page count of 500 matches the 500 entries built by populateDates, so every position
		// the provider receives indexes into dates.
		this.pagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), 500);
		this.pagerAdapter.setProvider(new DelegatingPagerAdapter.FragmentProvider() {
			
			@Override
			public Fragment getFragment(final int position) {
				return CalendarPageFragment.newInstance(dates.get(position));
			}
			
		});
		
		this.viewPager.setAdapter(pagerAdapter);
	}
	
	private void setupFab() {
		this.actionButton = (FloatingActionButton)findViewById(R.id.actionButtonFab);
		this.actionButton.setOnClickListener(this);
		
		ViewBinder.applyFabColors(actionButton, getAppComponent().getTheme());
	}
	
	private void populateDates() {
		// Rebuilds only when nothing was restored, so a list taken from the cache is reused as is.
		if((dates == null) || dates.isEmpty()) {
			dates = new ArrayList<>();
			
			// one page per month, starting roughly 250 months before the current one
			final Locale locale = AndroidUtils.getLocale(this);
			CalendarTime calendarTime = new CalendarTime(locale, System.currentTimeMillis()).subtractMonths(250).setDay(1).clearTime();
			for(int i = 0; i < 500; i++) {
				// Each page gets a fresh CalendarTime built from the stepped date's millis, not
				// the shared calendarTime object that nextMonth advances.
				dates.add(new CalendarTime(locale, calendarTime.nextMonth().toEpochMillis(this)));
			}
		}
	}
	
	private String getItemsKey() {
		final StringBuilder keyBuilder = new StringBuilder();
		
		// Yields the constant key "CalendarActivity_items".
		keyBuilder.append("CalendarActivity").append("_items");
		
		return keyBuilder.toString();
	}
	
	@Override
	public void showReminder(final CalendarTime date) {
		setTitle(DateFormatter.getInstance(AndroidUtils.getLocale(getContext())).formatMonthYear(currentDate.toEpochMillis(getContext())));
	}
	
	@Override
	public void showReminderWithFlag(CalendarTime date, boolean needsDelay) {
		setItemChecked(getPositionForDate(date), needsDelay);
	}
	
	@Override
	public void removeReminder(CalendarTime date) {
		this.currentDate = date;
	}
	
	/**
	 * Scans pages in order and returns the first whose fragment date has the same month and year,
	 * ignoring the day; for example, the 17th of a month matches that month's page. Returns 0 when
	 * nothing matches or there are no pages.
	 */
	public int getPositionForDate(final CalendarTime date) {
		final int count = getPageCount();
		for(int i = 0; i < count; i++) {
			if(pagerAdapter.getItem(i) instanceof CalendarPageFragment) {
				final CalendarTime monthDate = ((CalendarPageFragment)pagerAdapter.getItem(i)).getReminder();
				
				if((date.getMonth() == monthDate.getMonth()) && (date.getYear() == monthDate.getYear())) {
					return i;
				}
			}
		}
		
		return 0;
	}
	
	public int getPageCount() {
		// 0 before setupViewPager has created the adapter.
		return ((pagerAdapter != null) ? pagerAdapter.getCount() : 0);
	}
	
	public void setTitle(final String title) {
		this.titleText.setText(title);
	}
	
	@Override
	public CalendarPageFragment createFragment(final int page) {
		return (CalendarPageFragment)pagerAdapter.getItem(page);
	}
	
	@Override
	public void setItemChecked(final int position, final boolean needsDelay) {
		// Raises negative positions to 0 before paging, so -3 becomes 0, while 120 passes through
		// unchanged when there are 500 pages.
		final int adjustedPosition = Math.max(0, Math.min(position, getPageCount()));
		// needsDelay is the smoothScroll flag: true animates the move to the page, false jumps.
		this.viewPager.setCurrentItem(adjustedPosition, needsDelay);
	}
	
	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
			case R.id.returnBackBtnIv:
				onBackPressed();
				break;
			case R.id.previousMonthBtnIv:
				presenter.onPreviousClicked();
				break;
			case R.id.nextMonthBtnIv:
				presenter.onNextClicked();
				break;
			case R.id.currentMonthBtnIv:
				presenter.onTodayClicked();
				break;
			case R.id.actionButtonFab:
				presenter.onDetach();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The presenter is told before super.onBackPressed so it runs while the activity is still
		// alive.
		presenter.onSaveState();
		super.onBackPressed();
		// Called after super.onBackPressed so this exit animation replaces the default one.
		overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
	}
	
}
