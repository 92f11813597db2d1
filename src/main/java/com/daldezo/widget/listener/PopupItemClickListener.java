package com.daldezo.widget.listener;

import android.view.View;

/**
 *
 * A listener used to handle item clicks.
 *
 */

public interface PopupItemClickListener<T> {


    /**
     *
     * Invoked when an item has been clicked.
     *
     * @param view A view that has been clicked by the user.
     * @param item A logical item that has been selected by the user.
     * @param position A position of the item that has been clicked.
     *
     */

    void onItemClick(View view, T item, int position);
}
