/*
 * Carries settings for a reminder: interval, count, offset, priority, label, enabled and visible
 * flags, and an optional payload. Setters return this so calls can be chained, as in new
 * ReminderOptions().setInterval(5).setEnabled(true).
 */
package com.daldezo.reminder.model;

import java.io.Serializable;

public class ReminderOptions implements Serializable {
	
	
	//=============================================================
	//					FIELDS
	//=============================================================
	//
	
	private Object payload;
	
	private String label;
	
	private int priority;
	private int interval, count, offset;
	private boolean enabled, visible;
	
	
	//=============================================================
	//					IMPLEMENTATION
	//=============================================================
	//
	
	public ReminderOptions() {
		// Defaults are interval -1, count -1, offset 0, an empty label and disabled. Priority
		// starts at 0 and payload at null, since neither constructor sets them.
		this(-1, -1, 0, "", false);
	}
	
	public ReminderOptions(int interval, int count, int offset, String label, boolean enabled) {
		this.interval = interval;
		this.count = count;
		this.offset = offset;
		this.label = label;
		this.enabled = enabled;
		
		// Both constructors leave visible true, and only setVisible can turn it off.
		this.visible = true;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public ReminderOptions setPriority(int priority) {
		this.priority = priority;
		return this;
	}
	
	public ReminderOptions setPayload(Object payload) {
		this.payload = payload;
		return this;
	}
	
	public ReminderOptions setLabel(String label) {
		this.label = label;
		return this;
	}
	
	public ReminderOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public ReminderOptions setInterval(int interval) {
		this.interval = interval;
		return this;
	}
	
	public ReminderOptions setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}
	
	public ReminderOptions setCount(int count) {
		this.count = count;
		return this;
	}
	
	public boolean hasInterval() {
		// -1 is the no-interval marker and the value the no-argument constructor starts with.
		// Calling setInterval(-1) clears the interval again.
		return interval!=-1;
	}
	
	public int getCount() {
		return count;
	}
	
	public ReminderOptions setOffset(int offset) {
		this.offset = offset;
		return this;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isVisible() {
		return visible;
	}
}
