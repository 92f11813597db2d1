/*
 * Base for the email, phone and URL hit types. It holds a two-element [start, end] offset array
 * and is Serializable, so subclasses can be serialized along with it.
 */
package com.daldezo.reminder.linkify.model;

import java.io.Serializable;

public abstract class Match implements Serializable {


    protected int[] indices;
    
    public Match(final int[] indices) {
        this.indices = indices;
    }
    
    //
    // Auxiliary methods block
    //
    
    public boolean isInRange(final int index) {
        // Both bounds count as inside: with [3,18], indices 3 and 18 are in range and 19 is not.
        // Without indices the result is always false.
        return hasIndices() ? (index >= indices[0] && index <= indices[1]) : false;
    }

    //
    // Setter methods block
    //

    public Match setIndices(final int from, final int to) {
        return setIndices(new int[] {from, to});
    }

    public Match setIndices(final int[] indices) {
        // Keeps the given array itself, so getIndices hands out that same array.
        this.indices = indices;

        return this;
    }

    //
    // Getter methods block
    //

    public int[] getIndices() {
        return indices;
    }

    public boolean hasIndices() {
        return indices != null && indices.length >= 2;
    }
    
}
