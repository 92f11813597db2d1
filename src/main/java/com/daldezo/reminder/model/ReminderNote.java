/*
 * Holds a titled note with three int fields, pinned and ready flags, and an arbitrary payload. It
 * is built through constructors and through chainable setters that return this.
 */
package com.daldezo.reminder.model;

import java.io.Serializable;

public class ReminderNote implements Serializable {
	
	
	//=============================================================
	//					FIELDS
	//=============================================================
	//
	
	private int kind;
	private int weight;
	private int slot;
	
	private String title;
	private Object payload;
	
	private boolean pinned;
	private boolean ready;
	
	
	//=============================================================
	//					IMPLEMENTATION
	//=============================================================
	
	public ReminderNote() {
		// Defaults are kind -1, weight -1, slot 0, an empty title and not pinned, with payload
		// left null.
		this(-1, -1, 0, "", false);
	}
	
	public ReminderNote(String title) {
		this(-1, -1, 0, title, false);
	}
	
	public ReminderNote(int kind, int weight, int slot, String title, boolean pinned) {
		this.kind = kind;
		this.weight = weight;
		this.slot = slot;
		this.title = title;
		this.pinned = pinned;
		
		// Every constructor reaches this one, so ready is true on each new note.
		this.ready = true;
	}
	
	public ReminderNote setWeight(int weight) {
		this.weight = weight;
		return this;
	}
	
	public ReminderNote setPayload(Object payload) {
		this.payload = payload;
		return this;
	}
	
	public ReminderNote setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Object getPayload() {
		return payload;
	}
}
