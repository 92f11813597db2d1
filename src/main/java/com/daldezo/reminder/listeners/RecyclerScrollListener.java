/*
 * RecyclerView scroll listener whose two callbacks do nothing; a subclass overrides only the
 * scroll events it needs.
 */
package com.daldezo.reminder.listeners;

import android.support.v7.widget.RecyclerView;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //Do nothing
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //Do nothing
    }

}
