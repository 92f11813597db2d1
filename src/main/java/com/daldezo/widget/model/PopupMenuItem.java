/*
 * A serializable popup menu entry holding an id, a title and an optional tag. Every constructor
 * chains to the three-argument one. Without an id the item gets -1, and the no-argument form gives
 * an empty title and a null tag. The tag has to be serializable for the item to serialize.
 */
package com.daldezo.widget.model;

import java.io.Serializable;

public class PopupMenuItem implements Serializable  {

    private int id;
    private String title;
    private Object tag;

    public PopupMenuItem() {
        this("");
    }


    public PopupMenuItem(final int id, final String title) {
        this(id, title, null);
    }


    public PopupMenuItem(final int id, final String title, final Object tag) {
        this.id = id;
        this.title = title;
        this.tag = tag;
    }


    public PopupMenuItem(final String title) {
        this(-1, title);
    }


    public PopupMenuItem(final String title, final Object tag) {
        this(-1, title, tag);
    }


    public String getTitle() {
        return title;
    }


    public Object getTag() {
        return tag;
    }
}
