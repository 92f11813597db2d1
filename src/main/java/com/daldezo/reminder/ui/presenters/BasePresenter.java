package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;

import com.daldezo.reminder.events.BaseEvent;
import com.daldezo.reminder.ui.model.StatefulSettingsView;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds a model and a view and forwards state and lifecycle calls to the model. Subclasses opt
 * into event bus registration through usesEventBus.
 */
public abstract class BasePresenter<M extends StatefulSettingsView, V> implements PresenterCallbacks {
    
    protected M model;
    protected V view;
    private boolean destroyed;
    
    
    protected BasePresenter(final M model, final V view) {
        this.model = model;
        this.view = view;
        this.destroyed = false;
    }
    
    @Override
    public void restoreState(Bundle savedInstanceState) {
        model.restoreState(savedInstanceState);
    }
    
    /**
     * An event counts as own when it is tagged with this presenter, which lets subclasses skip
     * their own posts.
     */
    protected boolean isOwnEvent(BaseEvent<?> event) {
        return event.hasTag(this);
    }
    
    @Override
    public void saveState(Bundle bundle) {
        model.saveState(bundle);
    }
    
    protected boolean usesEventBus() {
        return false;
    }
    
    @Override
    public void onStart() {
        model.onStart();
        
        // Registering here and unregistering in onDestroy both depend on usesEventBus, so its
        // result must not change during the presenter's life. A screen starts again after each
        // stop, while it stays registered until onDestroy.
        if(usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
            // subscribes this presenter to the event bus
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onResume() {
        model.onPause();
    }
    
    @Override
    public void onPause() {
        model.onStop();
    }
    
    @Override
    public void onStop() {
        model.onResume();
    }
    
    @Override
    public void onDestroy() {
        model.onDestroy();
        
        if(usesEventBus()) {
            // unsubscribes this presenter from the event bus
            EventBus.getDefault().unregister(this);
        }
    }
    
    @Override
    public void onRestart() {
        view = null;
        model = null;
        destroyed = true;
    }
    
    @Override
    public String toString() {
        // Joins the presenter, model and view class names with underscores, e.g. "P_M_V".
        // DaysPresenter uses this string as part of a cache key.
        final StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName());
        builder.append("_");
        builder.append(model.getClass().getName());
        builder.append("_");
        builder.append(view.getClass().getName());
        
        return builder.toString();
    }
    
}
