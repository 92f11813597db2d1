/*
 * Receives two separate actions, each handed the view that triggered it.
 */
package com.daldezo.reminder.listeners;

import android.view.View;

public interface ViewActionListener {

    void onFirstAction(View view);

    void onSecondAction(View view);
}
