package com.daldezo.reminder.model;

import java.io.Serializable;

/**
 * Serializable holder for the number of tasks per category. There is no counter for favorited
 * tasks.
 */
public class TaskCounts implements Serializable
{
    private int overdueTasks, doneTasks, todayTasks, tomorrowTasks, upcomingTasks, somedayTasks;
    public TaskCounts()
    {
        // All counters start at zero, which isEmpty reports as empty.
        this(0, 0, 0, 0, 0, 0);
    }
    
    /**
     * The argument order is done first, then overdue, unlike the field declaration. Swapping the
     * two arguments silently mixes up the counts.
     */
    public TaskCounts(final int doneTasks, final int overdueTasks, final int todayTasks, final int tomorrowTasks, final int upcomingTasks, final int somedayTasks)
    {
        this.doneTasks = doneTasks;
        this.overdueTasks = overdueTasks;
        this.todayTasks = todayTasks;
        this.tomorrowTasks = tomorrowTasks;
        this.upcomingTasks = upcomingTasks;
        this.somedayTasks = somedayTasks;
    }
    
    public int getDoneTasks()
    {
        return doneTasks;
    }
    
    public TaskCounts setDoneTasks(final int doneTasks)
    {
        this.doneTasks = doneTasks;
        return this;
    }
    
    public TaskCounts setOverdueTasks(final int overdueTasks)
    {
        this.overdueTasks = overdueTasks;
        return this;
    }
    
    /**
     * @return true if this instance has 'done' tasks, false otherwise
     */
    public boolean hasDoneTasks()
    {
        // Each has check is a strict greater-than-zero test.
        return doneTasks > 0;
    }
    
    /**
     * @return a number of the overdue tasks
     */
    public int getOverdueTasks()
    {
        return overdueTasks;
    }
    
    public TaskCounts setTodayTasks(final int todayTasks)
    {
        this.todayTasks = todayTasks;
        return this;
    }
    
    /**
     * @return true if this instance has the overdue tasks, false otherwise
     */
    public boolean hasOverdueTasks()
    {
        return overdueTasks > 0;
    }
    
    public TaskCounts setTomorrowTasks(final int tomorrowTasks)
    {
        this.tomorrowTasks = tomorrowTasks;
        return this;
    }
    
    /**
     * @return a number of today's tasks
     */
    public int getTodayTasks()
    {
        return todayTasks;
    }
    
    public TaskCounts setUpcomingTasks(final int upcomingTasks)
    {
        this.upcomingTasks = upcomingTasks;
        return this;
    }
    
    /**
     * @return true if this instance has today's tasks, false otherwise
     */
    public boolean hasTodayTasks()
    {
        return todayTasks > 0;
    }
    
    public TaskCounts setSomedayTasks(final int somedayTasks)
    {
        this.somedayTasks = somedayTasks;
        return this;
    }
    
    /**
     * @return a number of tomorrow's tasks
     */
    public int getTomorrowTasks()
    {
        return tomorrowTasks;
    }
    
    /**
     * @return true if this instance has tomorrow's tasks, false otherwise
     */
    public boolean hasTomorrowTasks()
    {
        return tomorrowTasks > 0;
    }
    
    /**
     * @return a number of upcoming tasks
     */
    public int getUpcomingTasks()
    {
        return upcomingTasks;
    }
    
    /**
     * @return true if this instance has upcoming tasks, false otherwise
     */
    public boolean hasUpcomingTasks()
    {
        return upcomingTasks > 0;
    }
    
    /**
     * @return a number of someday's tasks
     */
    public int getSomedayTasks()
    {
        return somedayTasks;
    }
    
    /**
     * @return true if this instance has someday's tasks, false otherwise
     */
    public boolean hasSomedayTasks()
    {
        return somedayTasks > 0;
    }
    
    /**
     * True when no counter is positive, so negative counts also read as empty.
     */
    public boolean isEmpty()
    {
        return !hasDoneTasks()
               && !hasOverdueTasks()
               && !hasTodayTasks()
               && !hasTomorrowTasks()
               && !hasUpcomingTasks()
               && !hasSomedayTasks();
    }
    
    @Override
    public String toString()
    {
        return "{" + "\n\tOverdue Tasks: " + overdueTasks + ", " + "\n\tDone Tasks: " + doneTasks + ", " + "\n\tToday's Tasks: " + todayTasks + ", " + "\n\tTomorrow's Tasks: " + tomorrowTasks + ", " + "\n\tUpcoming Tasks: " + upcomingTasks + ", " + "\n\tSomeday's Tasks: " + somedayTasks + "\n}";
    }

}
