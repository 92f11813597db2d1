/*
 * Describes a reminder entry with an id, order, title, description and four flags. It is created
 * through a chain of constructors that all end in the six-argument one, and the shorter
 * constructors fill in -1 for id and order when those are not given. Setters return this for
 * chaining.
 */
package com.daldezo.reminder.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ReminderRecord implements Serializable {
	
	
	//=============================================================
	//						FIELDS
	//=============================================================
	//
	
	private int id;
	private int order;
	private String title, description;
	private boolean starred, locked, synced, hidden;
	
	
	//=============================================================
	//						IMPLEMENTATION
	//=============================================================
	//
	
	public ReminderRecord() {
		// Gives id -1, order -1, an empty title and description, not starred and not locked.
		this(-1, -1, "", "", false, false);
	}
	
	public ReminderRecord(int order, String title, String description) {
		this(-1, order, title, description, false, false);
	}
	
	/**
	 * Unlike the three-argument form, this one passes true for starred, so any record built with a
	 * locked argument starts starred. Example: new ReminderRecord("a", "b", false) has order -1,
	 * starred true and locked false.
	 */
	public ReminderRecord(int order, String title, String description, boolean locked) {
		this(-1, order, title, description, true, locked);
	}
	
	public ReminderRecord(String title, String description) {
		this(-1, title, description);
	}
	
	public ReminderRecord(String title, String description, boolean locked) {
		this(-1, title, description, locked);
	}
	
	public ReminderRecord(int id, int order, String title, String description, boolean starred, boolean locked) {
		this.id = id;
		this.order = order;
		this.title = title;
		this.description = description;
		this.starred = starred;
		this.locked = locked;
		
		// synced and hidden start true for every record, and only hidden has a setter.
		this.synced = true;
		this.hidden = true;
	}
	
	public int getId() {
		return id;
	}
	
	public ReminderRecord setId(int id) {
		this.id = id;
		return this;
	}
	
	public ReminderRecord setDescription(String description) {
		this.description = description;
		return this;
	}
	
	public ReminderRecord setLocked(boolean locked) {
		this.locked = locked;
		return this;
	}
	
	public ReminderRecord setHidden(boolean hidden) {
		this.hidden = hidden;
		return this;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean hasDescription() {
		// False for both a null and an empty description.
		return !TextUtils.isEmpty(description);
	}
	
	public boolean isStarred() {
		return starred;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
}
