package com.daldezo.reminder.ui.presenters;

/**
 * The lifecycle calls that a screen forwards to its presenter; onRestart() releases it after onDestroy().
 */
public interface Lifecycle {

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onRestart();

}
