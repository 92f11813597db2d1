package com.daldezo.reminder.model;

import com.daldezo.reminder.ui.helpers.TaskActions;

/**
 * Named list entry. groupId and timeValue default to -1, and visible defaults to true.
 */
public class ReminderListItem extends NamedId
{
    private int groupId, timeValue;
    private boolean visible;
    public ReminderListItem(final int id, final String name)
    {
        super(id, name);
        
        this.groupId = -1;
        this.timeValue = -1;
        this.visible = true;
    }
    
    /**
     * Sets a groupId for this object.
     */
    public ReminderListItem setGroupId(final int groupId)
    {
        this.groupId = groupId;
        return this;
    }
    
    /**
     * Sets the time value for this object.
     */
    public ReminderListItem setTimeValue(final int timeValue)
    {
        this.timeValue = timeValue;
        return this;
    }
    
    /**
     * @return a groupId
     */
    public int getGroupId()
    {
        return groupId;
    }
    
    /**
     * @return a time value
     */
    public int getTimeValue()
    {
        return timeValue;
    }
    
    /**
     * @return the time resolved from the time value
     */
    public long getFormattedTime()
    {
        // Passes the raw time value, including the -1 default, to TaskActions.getTimeForOption.
        return TaskActions.getTimeForOption(getTimeValue());
    }

}
