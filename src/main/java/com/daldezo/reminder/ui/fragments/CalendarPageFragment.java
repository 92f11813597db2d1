/*
 * Shows one calendar page as a seven-column grid of day cells under seven weekday headers, ordered
 * Monday-first or Sunday-first by locale. createPresenter builds a TasksPresenter and keeps it as
 * listener. Through the EditView contract, showItems fills the grid and showDate marks a day,
 * while cell clicks go back to the presenter through onItemChanged. The page's pivot date comes
 * from newInstance, is exposed through getReminder and is carried across recreation in the
 * saved-state bundle. A day counts as selected when the CalendarDay its cell wraps is enabled.
 */
package com.daldezo.reminder.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.StringKeyedAdapter;
import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.ui.animation.ViewAnimationManager;
import com.daldezo.reminder.ui.contracts.ReminderEditContract;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.TasksPresenter;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.GridSpacingItemDecoration;

import java.util.ArrayList;

public class CalendarPageFragment extends BaseFragment implements ReminderEditContract.EditView {
	
	/* Data */
	private CalendarTime pivotDate;
	/**
	 * Last list passed to showItems; it is also the list the adapter is built with in
	 * setupRecyclerView.
	 */
	private ArrayList<CalendarDayAdapter> events;
	/**
	 * Same object as BaseFragment's presenter, typed as the edit presenter; it is null until
	 * createPresenter runs in onCreateView.
	 */
	private ReminderEditContract.EditPresenter listener;
	
	/* Views */
	private TextView firstDayNameView;
	private TextView secondDayNameView;
	private TextView thirdDayNameView;
	private TextView fourthDayNameView;
	private TextView fifthDayNameView;
	private TextView sixthDayNameView;
	private TextView seventhDayNameView;
	
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private StringKeyedAdapter adapter;
	
	/* Helper */
	private ViewAnimationManager fadeHelper;
	
	
	/**
	 * The pivot date is set on the instance rather than in an arguments bundle, so after a system
	 * recreation it comes back only through restoreState.
	 */
	public static CalendarPageFragment newInstance(CalendarTime pivotDate) {
		final CalendarPageFragment fragment = new CalendarPageFragment();
		
		fragment.setPivotDate(pivotDate);
		
		return fragment;
	}
	
	/**
	 * Needs resources and the inflated view, so it runs from setupViews, after initialize.
	 */
	private void bindDayNames() {
		final int greenMarkerColor = ContextCompat.getColor(getContext(), R.color.greenMarkerColor);
		final int redMarkerColor = ContextCompat.getColor(getContext(), R.color.redMarkerColor);
		
		this.firstDayNameView = findView(R.id.firstDayNameTv);
		this.secondDayNameView = findView(R.id.secondDayNameTv);
		this.thirdDayNameView = findView(R.id.thirdDayNameTv);
		this.fourthDayNameView = findView(R.id.fourthDayNameTv);
		this.fifthDayNameView = findView(R.id.fifthDayNameTv);
		this.sixthDayNameView = findView(R.id.sixthDayNameTv);
		this.seventhDayNameView = findView(R.id.seventhDayNameTv);
		
		// Monday-first week: the weekend takes the last two columns
		if(DateFormatter.isDayFirstLocale(AndroidUtils.getLocale(getContext()))) {
			this.firstDayNameView.setText(resources.getString(R.string.weekday_name_monday).toUpperCase());
			this.secondDayNameView.setText(resources.getString(R.string.weekday_name_tuesday).toUpperCase());
			this.thirdDayNameView.setText(resources.getString(R.string.weekday_name_wednesday).toUpperCase());
			this.fourthDayNameView.setText(resources.getString(R.string.weekday_name_thursday).toUpperCase());
			this.fifthDayNameView.setText(resources.getString(R.string.weekday_name_friday).toUpperCase());
			this.sixthDayNameView.setText(resources.getString(R.string.weekday_name_saturday).toUpperCase());
			this.seventhDayNameView.setText(resources.getString(R.string.weekday_name_sunday).toUpperCase());
			
			this.firstDayNameView.setBackgroundColor(greenMarkerColor);
			this.secondDayNameView.setBackgroundColor(greenMarkerColor);
			this.thirdDayNameView.setBackgroundColor(greenMarkerColor);
			this.fourthDayNameView.setBackgroundColor(greenMarkerColor);
			this.fifthDayNameView.setBackgroundColor(greenMarkerColor);
			this.sixthDayNameView.setBackgroundColor(redMarkerColor);
			this.seventhDayNameView.setBackgroundColor(redMarkerColor);
		} else {
			this.firstDayNameView.setText(resources.getString(R.string.weekday_name_sunday).toUpperCase());
			this.secondDayNameView.setText(resources.getString(R.string.weekday_name_monday).toUpperCase());
			this.thirdDayNameView.setText(resources.getString(R.string.weekday_name_tuesday).toUpperCase());
			this.fourthDayNameView.setText(resources.getString(R.string.weekday_name_wednesday).toUpperCase());
			this.fifthDayNameView.setText(resources.getString(R.string.weekday_name_thursday).toUpperCase());
			this.sixthDayNameView.setText(resources.getString(R.string.weekday_name_friday).toUpperCase());
			this.seventhDayNameView.setText(resources.getString(R.string.weekday_name_saturday).toUpperCase());
			
			this.firstDayNameView.setBackgroundColor(redMarkerColor);
			this.secondDayNameView.setBackgroundColor(greenMarkerColor);
			this.thirdDayNameView.setBackgroundColor(greenMarkerColor);
			this.fourthDayNameView.setBackgroundColor(greenMarkerColor);
			this.fifthDayNameView.setBackgroundColor(greenMarkerColor);
			this.sixthDayNameView.setBackgroundColor(greenMarkerColor);
			this.seventhDayNameView.setBackgroundColor(redMarkerColor);
		}
	}
	
	private void setupRecyclerView() {
		this.recyclerView = findView(R.id.recyclerView);
		this.recyclerView.setVerticalScrollBarEnabled(false);
		this.recyclerView.setHorizontalFadingEdgeEnabled(false);
		AndroidUtils.clearItemAnimator(this.recyclerView);
		// Seven spans match the seven header columns, so each row of cells lines up under a
		// weekday name.
		this.layoutManager = new GridLayoutManager(getContext(), 7);
		this.recyclerView.setLayoutManager(this.layoutManager);
		this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(7, resources.getDimensionPixelSize(R.dimen.calendar_page_recycler_view_item_spacing), true));
		
		adapter = new StringKeyedAdapter(getContext(), events);
		// Clicks go to listener, which is already set because createPresenter ran in initialize
		// before setupViews.
		adapter.setItemListener(new OnItemClickListener<CalendarDayAdapter>() {
			@Override
			public void onItemClick(View view, CalendarDayAdapter item, int position) {
				listener.onItemChanged(item);
			}
		});
		recyclerView.setAdapter(this.adapter);
	}
	
	@Override
	public void select() {
		super.select();
		
		// select can arrive through setUserVisibleHint before onCreateView has created the
		// presenter, while listener is still null.
		if(this.listener != null) {
			this.listener.onSaveClicked();
		}
	}
	
	@Override
	protected void releasePresenter() {
		super.releasePresenter();
		
		// The null check lets a repeated release skip this; the helper is dropped so a later
		// onCreateView can create a fresh one in initialize.
		if(this.fadeHelper != null) {
			this.fadeHelper.release();
			this.fadeHelper = null;
		}
	}
	
	/**
	 * Fragment.getContext returns null while the fragment is detached, so callers get null then.
	 */
	public Context getViewContext() {
		return getContext();
	}
	
	@Override
	public void launchActivity(Intent i) {
		startActivity(i);
	}
	
	@Override
	public void showTitle(final String title) {
		showToast(title);
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			this.pivotDate = (CalendarTime)savedInstanceState.getSerializable(STATE_PIVOT_DATE);
		}
		
		// pivotDate is restored before the presenter's restore callback runs, so that callback can
		// already read it through getReminder.
		super.restoreState(savedInstanceState);
	}
	
	@Override
	public void showItem(CalendarDayAdapter item) {
		this.adapter.removeItem(item);
	}
	
	@Override
	public void showDate(CalendarTime calendarTime) {
		// findItem returns null for a time that has no cell on this page, and updateSelection then
		// does nothing.
		final CalendarDayAdapter calendarDay = findItem(calendarTime);
		
		updateSelection(calendarDay);
	}
	
	@Override
	public void showItems(final ArrayList<CalendarDayAdapter> events) {
		this.adapter.setItems((this.events = events));
		// The grid is set fully transparent before a 500 ms fade, so new items appear gradually;
		// fadeHelper and recyclerView must already exist, that is, initialize and setupViews must
		// have run.
		this.recyclerView.setAlpha(0.f);
		this.fadeHelper.fadeIn(this.recyclerView, 500L);
	}
	
	@Override
	public CalendarDayAdapter findItem(CalendarTime calendarTime) {
		// A throwaway CalendarDay is built only to compute the key string. Cells are matched by
		// that key against each label in a linear scan, returning the first match, so the item
		// need not be the adapter's own instance.
		final CalendarDay calendarDayObj = new CalendarDay();
		calendarDayObj.setCalendar(calendarTime);
		
		final int itemCount = this.adapter.getItemCount();
		
		for(int i=0; i<itemCount; i++) {
			if(this.adapter.getItemAt(i).getLabel().equals(calendarDayObj.toKeyString())) {
				return this.adapter.getItemAt(i);
			}
		}
		
		return null;
	}
	
	@Override
	public CalendarTime getReminder() {
		// It may be null on a recreated fragment until restoreState has read the saved value.
		return this.pivotDate;
	}
	
	@Override
	protected void saveState(Bundle outStateBundle) {
		// super writes the selected flag and presenter state first; the pivot date joins the same
		// nested bundle, which compiles only because CalendarTime is Serializable.
		super.saveState(outStateBundle);
		
		outStateBundle.putSerializable(STATE_PIVOT_DATE, this.pivotDate);
	}
	
	/**
	 * A null item is ignored. Otherwise the day found by findSelectedItem has its CalendarDay
	 * disabled, and the cell matching item's calendar is looked up again by key and enabled.
	 */
	public void updateSelection(CalendarDayAdapter item) {
		if(item != null) {
			final CalendarDayAdapter currentlySelectedDay = findSelectedItem();
			
			if(currentlySelectedDay != null) {
				((CalendarDay)currentlySelectedDay.getItem()).setEnabled(false);
				this.adapter.removeItem(currentlySelectedDay);
			}
			
			final CalendarDayAdapter newSelectedDay = findItem(((CalendarDay)item.getItem()).getCalendar());
			
			if(newSelectedDay != null) {
				((CalendarDay)newSelectedDay.getItem()).setEnabled(true);
				this.adapter.removeItem(newSelectedDay);
			}
		}
	}
	
	@Override
	public boolean isValid() {
		return (this.adapter == null || this.adapter.getItemCount() == 0);
	}
	
	/**
	 * Returns the first cell whose CalendarDay is enabled, or null. Every item must wrap a
	 * CalendarDay or the cast throws ClassCastException.
	 */
	public CalendarDayAdapter findSelectedItem() {
		final int itemCount = this.adapter.getItemCount();
		
		for(int i=0; i<itemCount; i++) {
			if(((CalendarDay)this.adapter.getItemAt(i).getItem()).isEnabled()) {
				return this.adapter.getItemAt(i);
			}
		}
		
		return null;
	}
	
	public void setPivotDate(CalendarTime pivotDate) {
		this.pivotDate = pivotDate;
	}
	
	@Override
	protected void initialize() {
		// super runs first so resources and the presenter exist; fadeHelper is created before
		// setupViews and any showItems call.
		super.initialize();
		this.fadeHelper = ViewAnimationManager.create();
	}
	
	@Override
	protected void setupViews() {
		bindDayNames();
		setupRecyclerView();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.calendar_page_fragment_layout;
	}
	
	@Override
	protected Lifecycle createPresenter() {
		// The cast requires TasksPresenter to implement EditPresenter, or creation fails with
		// ClassCastException.
		final TasksPresenter presenter = new TasksPresenter(this);
		this.listener = (ReminderEditContract.EditPresenter)presenter;
		return presenter;
	}
	
	/**
	 * Stored beside STATE_IS_SELECTED inside the nested bundle written by saveState.
	 */
	public static final String STATE_PIVOT_DATE = "pivot_date";
	
}
