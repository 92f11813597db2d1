/*
 * Holds the one Application object in a static field, set in onCreate, and creates shared services
 * on first use: a job dispatcher on a Google Play driver, the settings loaded from the task
 * database, and an in-memory cache. Each getter checks its field for null, builds the object once,
 * then hands out the same instance.
 */
package com.daldezo.reminder;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.daldezo.reminder.cache.Cache;
import com.daldezo.reminder.cache.CacheFactory;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

public class AppController extends MultiDexApplication {
    private static AppController instance;
    private FirebaseJobDispatcher jobDispatcher;
    private ReminderSettings dataManager;
    private Cache<String, Object> cache;

    public static AppController getInstance() {
        return instance;
    }

    /**
     * Only the first call's context is used to build the driver. Later calls ignore their context
     * and return the same dispatcher.
     */
    public FirebaseJobDispatcher getJobDispatcher(final Context context) {
        if(jobDispatcher == null) {
            final GooglePlayDriver driver = new GooglePlayDriver(context);
            jobDispatcher = new FirebaseJobDispatcher(driver);
        }

        return jobDispatcher;
    }

    /**
     * Passing null makes the next getDataManager call reload the settings from the database.
     */
    public void setDataManager(final ReminderSettings dataManager) {
        this.dataManager = dataManager;
    }

    /**
     *
     * Lazily loads the settings from the database on first access.
     *
     */
    public ReminderSettings getDataManager() {
        if(dataManager == null) {
            dataManager = TaskDatabase.getInstance(getApplicationContext()).loadSettings();
        }

        return dataManager;
    }

    /**
     *
     * Lazily creates the in-memory cache on first access.
     *
     */
    public Cache<String, Object> getCache() {
        if(cache == null) {
            cache = CacheFactory.create(Cache.StorageType.IN_MEMORY, true);
        }

        return cache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so callers such as the adapter constructors
        // that call getInstance().getDataManager() depend on onCreate having finished.
        instance = this;
    }
}
