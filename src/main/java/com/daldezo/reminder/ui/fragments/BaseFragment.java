/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, creates the presenter
 * through createPresenter, restores saved state and then lets the subclass wire its views, always
 * in that order. The onStart, onStop, onPause and onResume callbacks are forwarded to the
 * presenter, which exists only once onCreateView has run. Saved state lives in a nested bundle
 * under one key. It holds the selected flag plus whatever a presenter implementing
 * PresenterCallbacks writes. One alert dialog is tracked at a time; it is dismissed before a
 * replacement is shown and when the view is destroyed.
 */
package com.daldezo.reminder.ui.fragments;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.PresenterCallbacks;
import com.daldezo.reminder.util.AndroidUtils;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Filled in initialize, so it stays null until onCreateView has run.
	 */
	protected Resources resources;
	/**
	 * Root inflated in onCreateView; findView searches only inside it.
	 */
	protected View view;
	
	private Handler handler;
	/**
	 * Set by createPresenter during initialize; the lifecycle forwards below dereference it
	 * without a null check.
	 */
	private Lifecycle presenter;
	/**
	 * Last dialog built by showTitledDialog, kept so it can be closed before a replacement appears
	 * or in onDestroyView.
	 */
	protected AlertDialog dialog;
	
	/* Flag */
	private boolean selected;
	/**
	 * Set only at the end of onCreateView, after setupViews and onViewsReady have returned.
	 */
	private boolean viewCreated;
	
	
	public final boolean isViewCreated() {
		return viewCreated;
	}
	
	public void select() {
		selected = true;
	}
	
	public void deselect() {
		selected = false;
	}
	
	public boolean isSelectable() {
		return false;
	}
	
	protected void releasePresenter() {
		presenter.onDestroy();
		presenter.onRestart();
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T)view.findViewById(id);
	}
	
	/**
	 * Receives the nested bundle, or null on a first creation, in which case selected keeps its
	 * value and the presenter callback is still called with null.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			this.selected = savedInstanceState.getBoolean(STATE_IS_SELECTED, false);
		}
		
		if(presenter instanceof PresenterCallbacks) {
			((PresenterCallbacks)presenter).restoreState(savedInstanceState);
		}
	}
	
	protected void onViewCreated(View createdView) {}
	
	protected void showDialog(CharSequence message, CharSequence positiveButtonLabel, CharSequence negativeButtonLabel, DialogInterface.OnClickListener listener) {
		showTitledDialog(null, message, positiveButtonLabel, negativeButtonLabel, listener);
	}
	
	/**
	 * Both buttons share one listener, which tells them apart by the which argument
	 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). A null title, as showDialog passes,
	 * leaves the dialog untitled.
	 */
	protected void showTitledDialog(CharSequence title, CharSequence message, CharSequence positiveButtonLabel, CharSequence negativeButtonLabel, DialogInterface.OnClickListener listener) {
		dismissDialog();
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		
		dialogBuilder.setCancelable(true);
		dialogBuilder.setPositiveButton(positiveButtonLabel, listener);
		dialogBuilder.setNegativeButton(negativeButtonLabel, listener);
		
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	public void showToast(String message) {
		AndroidUtils.showToast(getContext(), message);
	}
	
	protected void saveState(Bundle outStateBundle) {
		outStateBundle.putBoolean(STATE_IS_SELECTED, this.selected);
		
		if(presenter instanceof PresenterCallbacks) {
			((PresenterCallbacks)presenter).saveState(outStateBundle);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		this.handler = new Handler();
		// attachToRoot is false: the container only supplies layout params, and the fragment
		// manager attaches the returned view itself.
		this.view = inflater.inflate(getLayoutResId(), container, false);
		
		// The order matters: the hooks run after inflation so findView works, initialize creates
		// the presenter before restoreState forwards to it, and setupViews runs after the restore
		// so it sees restored fields.
		onViewCreated(this.view);
		initialize();
		restoreState(state != null ? state.getBundle("state_bundle") : null);
		setupViews();
		onViewsReady();
		
		this.viewCreated = true;
		
		return this.view;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		dismissDialog();
		releasePresenter();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.presenter.onResume();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.presenter.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Subclass and presenter state go into their own bundle under "state_bundle", the key
		// onCreateView unwraps.
		Bundle stateBundle = new Bundle();
		saveState(stateBundle);
		outState.putBundle("state_bundle", stateBundle);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.presenter.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		this.presenter.onPause();
	}
	
	
	protected void initialize() {
		this.resources = getContext().getResources();
		this.presenter = createPresenter();
	}
	
	protected abstract void setupViews();
	
	protected void onViewsReady() {}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser) {
			select();
		} else {
			deselect();
		}
	}
	
	protected void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public String toString() {
		return this.presenter.toString();
	}
	
	public void onPrepare() {}
	
	/**
	 * Returns the data manager held by the AppController singleton, typed as ReminderSettings.
	 */
	public ReminderSettings getAppComponent() {
		return AppController.getInstance().getDataManager();
	}
	
	protected abstract int getLayoutResId();
	protected abstract Lifecycle createPresenter();
	
	/**
	 * Key inside the nested state bundle, not the fragment's outer bundle.
	 */
	public static final String STATE_IS_SELECTED = "is_selected";
	
}
