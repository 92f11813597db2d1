/*
 * Template for the app's screens: onCreate inflates the subclass layout, builds the handler,
 * resources and presenter, passes the nested saved bundle to restoreState and then lets the
 * subclass wire its views. The Android lifecycle callbacks forward to the presenter returned by
 * createPresenter. onSaveInstanceState packs subclass and presenter state into a child bundle that
 * onCreate reads back on recreation. Subclasses that return true from shouldMonitorConnectivity
 * get a connectivity receiver that is registered in onResume and removed in onPause.
 */
package com.daldezo.reminder.ui.activities;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.receivers.ConnectivityChecker;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.PresenterCallbacks;

public abstract class BaseActivity extends AppCompatActivity implements ConnectivityChecker.ConnectivityListener {

    protected Resources resources;
    protected Handler handler;

    /**
     * Created in initComponents and cleared by destroyPresenter; it stays null when
     * shouldSkipSetup returns true, because onCreate then skips setup.
     */
    private Lifecycle presenter;
    private ConnectivityChecker connectivityReceiver;

    /**
     * Records whether connectivityReceiver is currently registered, so onPause and onResume never
     * unregister or register it twice.
     */
    private boolean receiverRegistered;
    private boolean destroyed;
    private boolean initialized;


    protected abstract int getLayoutId();

    protected abstract Lifecycle createPresenter();

    protected abstract void initViews();

    /**
     * Returning true makes onCreate skip inflation, component creation, state restore and view
     * setup, and initialized stays false.
     */
    protected boolean shouldSkipSetup() {
        return false;
    }

    protected void afterInitViews() {
        // Does nothing...
    }

    protected boolean shouldMonitorConnectivity() {
        return false;
    }

    @Override
    public void onConnected() {
        // Does nothing...
    }

    @Override
    public void onDisconnected() {
        // Does nothing...
    }

    /**
     * Runs before restoreState and initViews, so a subclass may assign fields inside
     * createPresenter and rely on them while it builds its views.
     */
    protected void initComponents() {
        handler = new Handler();
        resources = getResources();
        presenter = createPresenter();
    }

    /**
     * Receives the child bundle stored under "saved_state", or null on a fresh start. A presenter
     * that does not implement PresenterCallbacks gets no state.
     */
    protected void restoreState(final Bundle savedState) {
        if(presenter instanceof PresenterCallbacks) {
            ((PresenterCallbacks)presenter).restoreState(savedState);
        }
    }

    protected void saveState(final Bundle outState) {
        if(presenter instanceof PresenterCallbacks) {
            ((PresenterCallbacks)presenter).saveState(outState);
        }
    }


    public void showToast(final String message) {
        AndroidUtils.showToast(this, message);
    }

    private void registerConnectivityReceiver() {
        // Registers only when the subclass opts in and no receiver is registered. A receiver left
        // from an earlier pause is replaced by a new instance.
        if(shouldMonitorConnectivity() && (connectivityReceiver == null || !receiverRegistered)) {
            connectivityReceiver = new ConnectivityChecker(this);
            registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    private void unregisterConnectivityReceiver() {
        if(receiverRegistered && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. Views must exist before initViews looks them up, and restoreState
        // runs first so subclass data such as adapter items is ready when the views are built.
        if(!shouldSkipSetup()) {
            setContentView(getLayoutId());
            initComponents();
            restoreState((savedInstanceState != null) ? savedInstanceState.getBundle("saved_state") : null);
            initViews();
            afterInitViews();

            initialized = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterConnectivityReceiver();
        presenter.onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerConnectivityReceiver();
        presenter.onStop();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Subclass and presenter state go into their own bundle, kept apart from the framework's
        // entries in outState.
        final Bundle data = new Bundle();
        saveState(data);
        outState.putBundle("saved_state", data);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.onPause();
    }

    /**
     * Subclasses override this to release their own objects after calling super. The null check
     * makes a second call do nothing.
     */
    protected void destroyPresenter() {
        if(presenter != null) {
            presenter.onDestroy();
            presenter.onRestart();
            presenter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyPresenter();
        destroyed = true;
    }

    /**
     * Returns the app-wide settings object from the AppController singleton, where subclasses read
     * the current theme.
     */
    public ReminderSettings getAppComponent() {
        return AppController.getInstance().getDataManager();
    }

    protected boolean isInitialized() {
        return initialized;
    }

    @Override
    public String toString() {
        return (presenter != null) ? presenter.toString() : super.toString();
    }

}
