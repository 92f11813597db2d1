/*
 * Extends the support-library drawer toggle so that the drawer's open and close events reach an
 * optional ViewActionListener after the base toggle has handled them, and lets callers recolor the
 * arrow drawable.
 */
package com.daldezo.reminder.ui.widget;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.daldezo.reminder.listeners.ViewActionListener;

public class DrawerToggleAdapter extends android.support.v7.app.ActionBarDrawerToggle
{
	
	// VARIABLES
	private ViewActionListener drawerListener;
	
	public DrawerToggleAdapter(final Activity activity, final DrawerLayout drawerLayout, final Toolbar toolbar, final int openDrawerContentDescRes, final int closeDrawerContentDescRes)
	{
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
	}
	
	@Override
	public void onDrawerOpened(final View drawerView)
	{
		// The base toggle handles the event first, so the indicator is already updated when the
		// listener is told.
		super.onDrawerOpened(drawerView);
		
		// Opening maps to the listener's first action and closing to its second; with no listener
		// set, only the base toggle reacts.
		if(drawerListener != null) {
			drawerListener.onFirstAction(drawerView);
		}
	}
	
	@Override
	public void onDrawerClosed(final View drawerView)
	{
		super.onDrawerClosed(drawerView);
		
		if(drawerListener != null) {
			drawerListener.onSecondAction(drawerView);
		}
	}
	
	public void setIndicatorColor(final int color)
	{
		getDrawerArrowDrawable().setColor(color);
	}
	
}
