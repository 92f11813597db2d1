/*
 * Adds to BasePresenter a handler that keeps at most one pending runnable, plus a dataset size
 * carried through the saved-state bundle.
 */
package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;
import android.os.Handler;

import com.daldezo.reminder.ui.model.StatefulSettingsView;
import com.daldezo.reminder.util.AndroidUtils;

public class ListPresenter<M extends StatefulSettingsView, V> extends BasePresenter<M, V> {
    
    private static final Class<?> TAG = ListPresenter.class;
    
    private static final String PREVIOUS_DATASET_SIZE_KEY = AndroidUtils.buildClassKey(TAG, "previous_dataset_size");
    
    
    private Handler handler;
    private Runnable pendingRunnable;
    protected int previousDatasetSize;
    
    
    protected ListPresenter(M model, V view) {
        super(model, view);
        handler = new Handler();
    }
    
    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        
        if (bundle != null) {
            // Defaults to 0 when the key is missing or there is no bundle.
            previousDatasetSize = bundle.getInt(PREVIOUS_DATASET_SIZE_KEY, 0);
        } else {
            previousDatasetSize = 0;
        }
    }
    
    protected void postRunnable(Runnable r) {
        // The previous runnable is removed first, so if two calls arrive before the looper runs,
        // only the second executes.
        handler.removeCallbacks(pendingRunnable);
        pendingRunnable = r;
        handler.post(pendingRunnable);
    }
    
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putInt(PREVIOUS_DATASET_SIZE_KEY, previousDatasetSize);
    }
    
}
