package com.daldezo.reminder.ui.util;

import com.daldezo.reminder.ui.helpers.ReminderOptions;

/**
 * The option-list helpers under the name TaskCreationActivity reads them by: all of them are
 * ReminderOptions' static methods (that activity also imports model.ReminderOptions, so it cannot
 * import this one under its own name).
 */
public class OptionUtils extends ReminderOptions
{
}
