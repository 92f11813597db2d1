package com.daldezo.reminder.ui.model;

/**
 * A contract, specifying the relevant lifecycle-related actions that various model objects can
 * perform
 */
public interface ModelLifecycle {

    /**
     * Is invoked every time the model starts.
     */
    void onStart();

    /**
     * Is invoked every time the model resumes.
     */
    void onResume();

    /**
     * Is invoked every time the model pauses.
     */
    void onPause();

    /**
     * Is invoked every time the model is destroyed.
     */
    void onDestroy();

    /**
     * Is invoked every time the model stops.
     */
    void onStop();

}
