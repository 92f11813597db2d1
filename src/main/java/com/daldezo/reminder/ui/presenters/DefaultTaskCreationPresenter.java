/*
 * Presenter with a fresh AlarmModel and a bare Object as its view, built with no arguments.
 */
package com.daldezo.reminder.ui.presenters;

import com.daldezo.reminder.ui.model.AlarmModel;

public class DefaultTaskCreationPresenter extends BasePresenter<AlarmModel, Object>
{
	

	public DefaultTaskCreationPresenter()
	{
		super(new AlarmModel(), new Object());
	}
	
}
