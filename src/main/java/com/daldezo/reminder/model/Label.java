/*
 * Serializable label holding text, a list position and a visibility flag, with chained setters
 * that return this. A new label is visible with position -1 until setPosition runs. Text is set
 * only through the constructor.
 */
package com.daldezo.reminder.model;

import java.io.Serializable;

public class Label implements Serializable {

    private int position;
    private String text;
    private boolean visible;

    public Label() {
        this("");
    }

    public Label(final String text) {
        this.position = -1;
        this.text = text;
        this.visible = true;
    }

    public int getPosition() {
        return position;
    }

    public Label setPosition(final int position) {
        this.position = position;
        return this;
    }

    public String getText() {
        return text;
    }

    public Label setVisible(final boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

}
