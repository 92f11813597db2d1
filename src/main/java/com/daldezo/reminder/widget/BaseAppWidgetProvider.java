package com.daldezo.reminder.widget;

/**
 * The name the older widget providers extend; the hooks and click actions are those of
 * ReminderBaseAppWidgetProvider.
 */
public abstract class BaseAppWidgetProvider extends ReminderBaseAppWidgetProvider
{
}
