/*
 * Hosts a snooze-length dialog on an otherwise empty screen, so the dialog can be started from a
 * non-activity context, such as a notification action, and appear over the lock screen. The
 * presenter drives it: showLoading opens the dialog, which sends a chosen value to onTimeSet and
 * reports its dismissal to onConfirm, and resetPicker closes the activity at most once. The task
 * to snooze arrives as a serializable intent extra and is handed to the presenter through
 * getReminder.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.contracts.TimePickerContract;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.SnoozePresenter;
import com.daldezo.reminder.ui.widget.SnoozeLengthDialog;

public class SnoozeLengthPickerDialogWrapperActivity extends BaseActivity implements TimePickerContract.TimePickerView
{
    
    private ReminderTask task;
    private SnoozeLengthDialog pickerDialog;
    
    private TimePickerContract.TimePickerPresenter presenter;
    
    private boolean finished;
    
    public static Intent createIntent(final Context context, final ReminderTask task)
    {
        final Intent intent = new Intent(context, SnoozeLengthPickerDialogWrapperActivity.class);
        // NEW_TASK allows the start from a non-activity context, and EXCLUDE_FROM_RECENTS keeps
        // this screen out of the recent apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("task", task);
        
        return intent;
    }
    
    private void readTaskFromIntent()
    {
        // Yields null when there is no intent or no task extra.
        task = getIntent() != null ? (ReminderTask)getIntent().getSerializableExtra("task") : null;
    }
    
    @Override
    protected void restoreState(final Bundle savedState)
    {
        // The task is read from the intent on every creation, finished only on the first one.
        readTaskFromIntent();
        if(savedState == null) {
            finished = false;
        }
        
        super.restoreState(savedState);
    }
    
    @Override
    public void initViews()
    {
    
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.stub_layout;
    }
    
    @Override
    protected Lifecycle createPresenter()
    {
        final SnoozePresenter presenter = new SnoozePresenter(this);
        this.presenter = (TimePickerContract.TimePickerPresenter)presenter;
        return presenter;
    }
    
    @Override
    protected void initComponents()
    {
        super.initComponents();
        // Zero for both resources turns off the window animation, so only the dialog appears to
        // open.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public void showLoading()
    {
        pickerDialog = SnoozeLengthDialog.createDefault(this);
        pickerDialog.setSnoozeSelectedListener(new SnoozeLengthDialog.SnoozeSelectionListener()
        {
            @Override
            public void onSnoozeSelected(int result)
            {
                presenter.onTimeSet(result);
            }
        });
        pickerDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onConfirm();
            }
        });
        // The dialog starts on the snooze length stored in the app component.
        pickerDialog.setSnoozeValue(getAppComponent().getSnoozeLength());
        pickerDialog.setDimBehind(true);
        pickerDialog.setCancelable(false);
        pickerDialog.show();
    }
    
    @Override
    public void hideLoading()
    {
        if(pickerDialog != null) {
            // Called as the presenter is destroyed, so this dismissal has no one to report to.
            pickerDialog.setDismissListener((DialogInterface.OnDismissListener) null);
            pickerDialog.dismiss();
        }
    }
    
    @Override
    public void resetPicker()
    {
        // The flag makes a repeated call a no-op, so finish and its transition override run only
        // once.
        if(!finished) {
            finish();
            overridePendingTransition(0, 0);
            finished = true;
        }
    }
    
    @Override
    public ReminderTask getReminder()
    {
        return task;
    }
    
    @Override
    public Context getContext()
    {
        return this;
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Lets the dialog show over the lock screen, dismiss a non-secure keyguard, wake the
        // screen and keep it on while open.
        getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD
                                     | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                     | LayoutParams.FLAG_TURN_SCREEN_ON
                                     | LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                                     | LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    
}
