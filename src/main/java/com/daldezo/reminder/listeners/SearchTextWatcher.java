/*
 * Turns each edit of a search field into one of two listener calls: a new query string, or a
 * notice that the field is now empty.
 */
package com.daldezo.reminder.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports each change of a search input: the new query, or that the input was cleared.
 */
public class SearchTextWatcher implements TextWatcher {

    private final SearchListener listener;

    public SearchTextWatcher(final SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only this callback does work, so each edit is reported once, after the text has changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Without a listener, edits are ignored.
        if(listener == null) {
            return;
        }

        // Deleting the last character calls onSearchCleared instead of passing an empty query,
        // while a field holding only spaces still counts as a query.
        if(s.length() == 0) {
            listener.onSearchCleared();
        } else {
            listener.onSearchQueryChanged(s.toString());
        }
    }

    public interface SearchListener {

        void onSearchQueryChanged(String searchQuery);

        void onSearchCleared();

    }

}
