/*
 * Adds Bundle-based state saving and restoring to the Lifecycle callbacks a presenter implements.
 */
package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;

public interface PresenterCallbacks extends Lifecycle {
	
	void saveState(final Bundle state);
	
	void restoreState(final Bundle state);
	
}
