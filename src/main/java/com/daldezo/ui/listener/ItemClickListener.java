/*
 * Callback told which view, item and position a click landed on.
 */
package com.daldezo.ui.listener;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(final View view, final T item, final int position);

}
