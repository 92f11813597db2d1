/*
 * Holds paging flags for subclasses: whether the data source is exhausted, whether a load is
 * running and whether the model is stopped. Only the exhausted flag is saved to and restored from
 * a Bundle. stop() cancels subscriptions through BaseModel, then marks the model stopped and
 * clears loading.
 */
package com.daldezo.reminder.ui.model;

import android.os.Bundle;

import com.daldezo.reminder.util.AndroidUtils;

public abstract class PaginatedModel extends BaseModel {

    private static final Class<?> modelClass = PaginatedModel.class;
    /**
     * The key is built once per class, because the field is static.
     */
    private static final String databaseExhaustedKey = AndroidUtils.buildClassKey(modelClass, "is_database_exhausted");

    private boolean databaseExhausted;
    private boolean loading;

    private boolean stopped;

    protected PaginatedModel() {

    }

    @Override
    public void stop() {
        super.stop();

        stopped = true;
        // A cancelled load never completes, so the loading flag is cleared here.
        resetLoading();
    }

    @Override
    public void restoreState(final Bundle savedState) {
        super.restoreState(savedState);

        // A null bundle means there is no saved state, so the flag resets. A missing key also
        // gives false.
        if(savedState != null) {
            databaseExhausted = savedState.getBoolean(databaseExhaustedKey, false);
        } else {
            databaseExhausted = false;
        }
    }

    protected final void setStopped(final boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void saveState(final Bundle outState) {
        super.saveState(outState);
        // Only databaseExhausted is saved; loading and stopped are not kept across the save.
        outState.putBoolean(databaseExhaustedKey, databaseExhausted);
    }

    protected final void setDatabaseExhausted(final boolean databaseExhausted) {
        this.databaseExhausted = databaseExhausted;
    }

    public final boolean isLoading() {
        return loading;
    }

    public void resetLoading() {
        loading = false;
    }

}
