/*
 * A view contract that adds Bundle-based save and restore of state to ModelLifecycle.
 */
package com.daldezo.reminder.ui.model;

import android.os.Bundle;

public interface StatefulSettingsView extends ModelLifecycle
{

    void saveState(final Bundle outState);
    void restoreState(final Bundle savedInstanceState);

}
