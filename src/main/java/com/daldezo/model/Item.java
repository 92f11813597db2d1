/*
 * Holds a list entry's id, title and optional payload. The id is -1 unless given, and only ids
 * above zero count as selectable, so the title-only constructors make non-selectable entries.
 */
package com.daldezo.model;

import java.io.Serializable;

public class Item implements Serializable {
	
	private int id;
	private String title;
	
	private Object data;
	
	
	public Item() {
		this("");
	}
	
	
	public Item(final String title) {
		this(-1,title);
	}
	
	
	public Item(final int id, final String title) {
		this(id,title,null);
	}
	
	
	public Item(final int id, final String title, final Object data) {
		this.id=id;
		this.title=title;
		this.data=data;
	}
	
	
	public int getId() {
		return id;
	}
	
	
	public Item setData(final Object data) {
		this.data=data;
		
		return this;
	}
	
	
	public boolean isSelectable() {
		return (id>0);
	}
	
	
	public String getTitle() {
		return title;
	}
	
	
	public Object getData() {
		return data;
	}
	
}
