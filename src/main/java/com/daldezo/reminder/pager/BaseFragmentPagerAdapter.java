/*
 * Serves a fixed-order list of BaseFragment pages to a ViewPager. Fragments are added with
 * addFragment and served by position, and the item id equals the position. getFragmentTag rebuilds
 * the tag FragmentPagerAdapter gives each page, so callers can find an existing page through
 * findFragmentByTag. setViewPagerId must be called before tags are built.
 */
package com.daldezo.reminder.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldezo.reminder.ui.fragments.BaseFragment;

import java.util.ArrayList;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	
	protected FragmentManager fragmentManager;
	protected ArrayList<BaseFragment> fragments;
    protected int viewPagerId;
	
	
	
	protected BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		
		this.fragmentManager = fragmentManager;
		this.fragments = new ArrayList<>();
	}
	
	public BaseFragment findFragmentByTag(String tag) {
		// Returns null, rather than throwing, when there is no manager, no fragment with the tag,
		// or a fragment that is not a BaseFragment.
		if(fragmentManager == null) return null;
		
		final Fragment fragment = fragmentManager.findFragmentByTag(tag);
		
		return ((fragment != null && fragment instanceof BaseFragment) ? ((BaseFragment) fragment) : null);
	}
	
	public void addFragment(BaseFragment fragment) {
		fragments.add(fragment);
	}
	
	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}
	
	@Override
	public int getCount() {
		return (fragments != null ? fragments.size() : 0);
	}
	
	@Override
	public long getItemId(int position) {
		// Using the position as the id means FragmentPagerAdapter tags each page by its index,
		// which is what getFragmentTag relies on.
		return position;
	}

	public boolean hasVisibleFragment() {
		for(BaseFragment fragment : fragments) {
			// The pager counts as having a visible page as soon as one fragment is selectable. An
			// empty list returns false.
			if(fragment.isSelectable()) {
				return true;
			}
		}

		return false;
	}

    public BaseFragment getFragmentAt(int position) {
        // Out-of-range positions, such as -1 or a value equal to the size, return null instead of
        // throwing.
        return ((fragments != null && position >= 0 && position < fragments.size()) ? fragments.get(position) : null);
    }
	
	/**
	 * Used to explicitly set the {@link ViewPager}'s ID,
	 * which is required for the {@link #getFragmentTag(int)} method.
	 * 
	 * @param viewPagerId the View Pager ID.
	 */
	public void setViewPagerId(int viewPagerId) {
		this.viewPagerId = viewPagerId;
	}
	
	public BaseFragment getFragment(int position) {
		return getFragmentAt(position);
	}

    public String getFragmentTag(int position) {
        // For example, viewPagerId 5 and position 2 give "android:switcher:5:2". Before
        // setViewPagerId is called, the id part is 0.
        return "android:switcher:" + viewPagerId + ":" + position;
    }

}
