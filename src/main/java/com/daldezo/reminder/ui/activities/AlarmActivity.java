/*
 * Shows a full-screen alarm card for one ReminderTask, turns the screen on over the lock screen,
 * and ignores the back key. The task comes from the launching intent or, after recreation, from
 * saved state. setupTopBar reads the task, so it must be set before initViews runs. Button taps
 * and group picks go to the AlarmPresenter through presenter2. The presenter drives the view
 * through the contract: notifyDataChanged starts a looping vibration, showEmptyView stops it,
 * showGroups opens a picker dialog and clearList closes the screen.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldezo.dialog.ActionPickerDialog;
import com.daldezo.dialog.BaseDialog;
import com.daldezo.common.callback.Consumer;
import com.daldezo.model.Item;
import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.ui.contracts.ReminderListContract;
import com.daldezo.reminder.ui.presenters.AlarmPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.widget.MarkerView;
import com.daldezo.reminder.util.AndroidUtils;

import java.util.ArrayList;

public class AlarmActivity extends BaseActivity implements View.OnClickListener, ReminderListContract.ReminderListView {
	
	/**
	 * Waveform timings in milliseconds: no delay, 1000 on, then 2000 off. The repeat index is 0,
	 * so this three-second cycle loops until cancelled.
	 */
	private static final long[] vibrationPattern=new long[] { 0, 1000, 2000 };
	
	private Vibrator vibrator;
	
	private ReminderTask task;
	
	private CardView containerCardView;
	private LinearLayout topBarLl;
	private ImageView appIconIv;
	private TextView titleTv;
	private ImageView callBtnIv;
	private ImageView editBtnIv;
	private MarkerView markerView;
	private EditText taskTitleEt;
	private View separator;
	
	private LinearLayout postponeBtnLl;
	private ImageView postponeBtnIconIv;
	private TextView postponeBtnTitleTv;
	
	private LinearLayout markAsDoneBtnLl;
	private ImageView markAsDoneBtnIconIv;
	private TextView markAsDoneTitleTv;
	
	/**
	 * This is the same object that createPresenter returns, held as an ItemListener so taps and
	 * picker choices can be forwarded to it.
	 */
	private ReminderListContract.ItemListener presenter2;
	
	private BaseDialog dialog;
	
	/**
	 * Becomes true on the first button tap and is reported through isEditMode.
	 */
	private boolean userInteracted;
	
	
    /**
     * NEW_TASK lets this start from a context that is not an Activity. CLEAR_TOP clears activities
     * above an existing instance. EXCLUDE_FROM_RECENTS keeps the alarm out of the recents list.
     * The task goes under the key "task", which restoreState reads back.
     */
    public static void launch(Context context, ReminderTask reminderTask) {
    	final Intent intent=new Intent(context, AlarmActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    	intent.putExtra("task", reminderTask);
        context.startActivity(intent);
    }
    
    
    @Override
    protected void initComponents() {
    	super.initComponents();
    	this.vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	this.userInteracted=false;
    }
    
    
    @Override
    public void restoreState(Bundle savedState) {
    	
    	// Saved state takes priority over the intent, so a recreated screen keeps the task stored
    	// by saveState. If neither source is present, task stays null and setupTopBar fails on it.
    	if(savedState!=null) {
    		this.task=(ReminderTask) savedState.getSerializable("task");
    	} else if(getIntent()!=null) {
    		this.task=(ReminderTask) getIntent().getSerializableExtra("task");
    	}
    	
    	super.restoreState(savedState);
    }
    
    
    @Override
    protected void saveState(Bundle outState) {
    	super.saveState(outState);
    	
    	outState.putSerializable("task", this.task);
    }
    
    
	@Override
	protected void initViews() {
		setupContainer();
		setupTopBar();
		setupBottomButtons();
	}
	
	
	private void setupContainer() {
		this.containerCardView=(CardView) findViewById(R.id.containerCardView);
		ThemeBinder.CardColorBinder.applyCardViewBackground(this.containerCardView, getAppComponent().getTheme());
	}
	
	
	private void setupTopBar() {
		final Theme theme=getAppComponent().getTheme();
		
		this.topBarLl=(LinearLayout) findViewById(R.id.topBarLl);
			ThemeBinder.ViewColorBinder.applyViewBackground(this.topBarLl, theme);
		this.appIconIv=(ImageView) findViewById(R.id.appIconIv);
			ThemeBinder.ViewColorBinder.applyImageTint(this.appIconIv, theme);
		this.titleTv=(TextView) findViewById(R.id.titleTv);
			ThemeBinder.ViewColorBinder.applyTextColors(this.titleTv, theme);
		this.callBtnIv=(ImageView) findViewById(R.id.callBtnIv);
			this.callBtnIv.setOnClickListener(this);
			ThemeBinder.ViewColorBinder.applyImageTint(this.callBtnIv, theme);
		this.editBtnIv=(ImageView) findViewById(R.id.editBtnIv);
			this.editBtnIv.setOnClickListener(this);
			ThemeBinder.ViewColorBinder.applyImageTint(this.editBtnIv, theme);
		this.markerView=(MarkerView) findViewById(R.id.markerView);
		// The marker is shown only when the task has a color; otherwise GONE removes it from
		// layout.
		if(this.task.hasMarkerColor()) {
			this.markerView.setColor(this.task.getMarkerColor());
			this.markerView.setVisibility(View.VISIBLE);
		} else {
			this.markerView.setVisibility(View.GONE);
		}
		this.taskTitleEt=(EditText) findViewById(R.id.taskTitleEt);
			this.taskTitleEt.setText(this.task.getTitle());
			// A null key listener, no focus and no cursor make the title read-only while it stays
			// enabled.
			this.taskTitleEt.setKeyListener(null);
			this.taskTitleEt.setFocusable(false);
			this.taskTitleEt.setCursorVisible(false);
			ThemeBinder.ViewColorBinder.applyTextColors(this.taskTitleEt, theme);
		this.separator=findViewById(R.id.separator);
			this.separator.setBackgroundColor(theme.getBackground().getSeparatorColor());
	}
	
	
	private void setupBottomButtons() {
		final Theme theme=getAppComponent().getTheme();
		
		this.postponeBtnLl=(LinearLayout) findViewById(R.id.postponeBtnLl);
			this.postponeBtnLl.setOnClickListener(this);
		this.postponeBtnIconIv=(ImageView) findViewById(R.id.postponeBtnIconIv);
			// Each icon keeps its own background drawable, tinted with a fixed color resource
			// rather than a theme color.
			AndroidUtils.setBackgroundCompat(this.postponeBtnIconIv, AndroidUtils.tintDrawable(this.postponeBtnIconIv.getBackground(), ContextCompat.getColor(this, R.color.marker_option_icon_background_color)));
		this.postponeBtnTitleTv=(TextView) findViewById(R.id.postponeBtnTitleTv);
			ThemeBinder.ViewColorBinder.applyTextSecondaryColor(this.postponeBtnTitleTv, theme);
		this.markAsDoneBtnLl=(LinearLayout) findViewById(R.id.markAsDoneBtnLl);
			this.markAsDoneBtnLl.setOnClickListener(this);
		this.markAsDoneBtnIconIv=(ImageView) findViewById(R.id.markAsDoneBtnIconIv);
			AndroidUtils.setBackgroundCompat(this.markAsDoneBtnIconIv, AndroidUtils.tintDrawable(this.markAsDoneBtnIconIv.getBackground(), ContextCompat.getColor(this, R.color.repeat_mode_option_icon_background_color)));
		this.markAsDoneTitleTv=(TextView) findViewById(R.id.markAsDoneTitleTv);
			ThemeBinder.ViewColorBinder.applyTextSecondaryColor(this.markAsDoneTitleTv, theme);
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.alarm_activity_layout;
	}
	
	
	@Override
	protected Lifecycle createPresenter() {
		final AlarmPresenter presenter=new AlarmPresenter(this);
		// The cast requires AlarmPresenter to implement ItemListener.
		this.presenter2=(ReminderListContract.ItemListener) presenter;
		return presenter;
	}
    
    
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
    	final Window window=getWindow(); 
    	// Added once the window exists. These flags show the alarm over the lock screen, turn the
    	// screen on and keep it on, and dismiss the keyguard.
    	window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
    	                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    	                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    	                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    	                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
    
    
    /**
     * super is not called, so the only ways out are the buttons or the presenter calling
     * clearList.
     */
    @Override
    public void onBackPressed() {
    	// Overridden to prevent going back...
    }
    
    
    /**
     * Here the loading calls only toggle the call button: visible for showLoading, removed for
     * hideLoading.
     */
    @Override
	public void showLoading() {
    	this.callBtnIv.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void hideLoading() {
		this.callBtnIv.setVisibility(View.GONE);
	}
	
	
	@Override
	public void showGroups(final ArrayList<Item> groups) {
		// Any dialog already open is dismissed first, so only one picker shows at a time.
		dismissDialog();
		final ActionPickerDialog dialog=ActionPickerDialog.create(this);
			  dialog.setTypeface(Typeface.DEFAULT_BOLD);
			  dialog.setItems(groups);
			  dialog.setOnItemSelectedCallback(new Consumer<Item>() {
				  
				  @Override
				  public void accept(Item object) {
					  presenter2.onGroupSelected(object);
				  }
				  
			  });
			  ThemeBinder.CommonColorBinder.applyCommonColors(dialog, getAppComponent().getTheme());
		this.dialog=dialog;
		this.dialog.show();
	}
    
    
    @Override
	public void clearList() {
		finish();
	}
	
	
	/**
	 * dialog is never reset to null, so later calls dismiss the same dialog again even if it is
	 * already closed.
	 */
	public void dismissDialog() {
		if(this.dialog!=null) {
			this.dialog.dismiss();
		}
	}
	
	
	@Override
	protected void destroyPresenter() {
		super.destroyPresenter();
		// With the vibrator null, later notifyDataChanged and showEmptyView calls do nothing.
		this.vibrator=null;
	}
	
	
	@Override
	public void startIntent(Intent intent) {
		startActivity(intent);
	}
    
    
    @Override
	public void notifyDataChanged() {
    	// Vibrates only while the presenter is alive and the app component reports vibration
    	// enabled. Repeat index 0 loops the pattern indefinitely, so showEmptyView must be called
    	// to stop it. Oreo and later take a VibrationEffect; older versions use the array overload
    	// with the same meaning.
    	if(this.vibrator!=null && getAppComponent().isVibrationEnabled()) {
    		if(AndroidUtils.isOreoOrLater()) {
    			this.vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, 0));
    		} else {
    			//noinspection deprecation
    			this.vibrator.vibrate(vibrationPattern, 0);
    		}
    	}
    	
	}
    
    
    @Override
	public void showEmptyView() {
		if(this.vibrator!=null) {
			this.vibrator.cancel();
		}
	}
    
    
    @Override
    public void onClick(View v) {
    	// Set before dispatch, so the presenter sees isEditMode as true while it handles this tap.
    	this.userInteracted=true;
		
		switch(v.getId()) {
		
			case R.id.callBtnIv: {
				this.presenter2.onReminderDeleted(this.task);
				break;
			}
			
			case R.id.editBtnIv: {
				this.presenter2.onReminderSelected(this.task);
				break;
			}
			
			case R.id.markAsDoneBtnLl: {
				this.presenter2.onReminderShared(this.task);
				break;
			}
			
			case R.id.postponeBtnLl: {
				this.presenter2.onReminderCompleted(this.task);
				break;
			}
			
		}
	}

	@Override
	public Context getContext() {
		return this;
	}


	@Override
	public ReminderTask getSelectedReminder() {
		return task;
	}


	@Override
	public boolean isEditMode() {
		return userInteracted;
	}
	
}
