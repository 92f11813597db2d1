/*
 * Orders ReminderTask objects by ascending alert time, with equal times comparing as 0. The raw
 * Comparator casts both arguments, so any other element type throws ClassCastException.
 */
package com.daldezo.reminder.util;

import java.util.Comparator;

import com.daldezo.reminder.model.ReminderTask;

public class ReminderComparator implements Comparator
{
    
    public int compareItems(ReminderTask firstTask, ReminderTask secondTask) {
        if(firstTask.getAlertTime()>secondTask.getAlertTime()) {
            return 1;
        } else if(firstTask.getAlertTime()<secondTask.getAlertTime()) {
            return -1;
        } else {
            return 0;
        }
    }
    
    
    @Override
    public int compare(Object firstInput, Object secondInput) {
        final ReminderTask task1 = (ReminderTask)firstInput;
        final ReminderTask task2 = (ReminderTask)secondInput;
        
        return compareItems(task1, task2);
    }
    
}
