/*
 * Screen that runs a backup or a restore of the tasks through TasksBackupRestoreService. A button
 * tap goes to startBackup or startRestore. These record the pending action, check the storage
 * permission on Android M and newer, and ask for confirmation. Then performBackup or
 * performRestore disables both buttons, shows a progress dialog and starts the service. The result
 * comes back as a ProgressEvent on the EventBus main thread, where the activity closes the
 * progress dialog, shows a toast and leaves the screen. If the permission has to be requested
 * first, onRequestPermissionsResult resumes the recorded action.
 */
package com.daldezo.reminder.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.events.EmptyEvent;
import com.daldezo.reminder.events.ProgressEvent;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.services.TasksBackupRestoreService;
import com.daldezo.reminder.ui.presenters.DefaultTaskCreationPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.widget.ConfirmDialogFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TasksBackupRestoreActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mainLayout;

    private RelativeLayout toolbarLayout;
    private EditText titleEditText;
    private ImageView returnBackButton;

    private TextView backupInfoText;
    private Button backupButton;

    private View separator;

    private TextView restoreInfoText;
    private Button restoreButton;

    /**
     * Only one progress dialog is kept at a time; showProgressDialog dismisses the previous one
     * before replacing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the confirmation dialog currently on screen, so it can be closed on pause or when
     * another dialog replaces it.
     */
    private AlertDialog alertDialog;

    /**
     * Either "backup" or "restore", set at the start of each request so the permission callbacks
     * know which operation to resume or report as failed. It is null until a button is tapped.
     */
    private String pendingAction;


    public static Intent createIntent(Context context) {
        return new Intent(context, TasksBackupRestoreActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tasks_backup_restore_activity_layout;
    }

    @Override
    protected Lifecycle createPresenter() {
        return new DefaultTaskCreationPresenter();
    }

    @Override
    protected void initViews() {
        // This entry animation pairs with the reverse pair set in onBackPressed.
        overridePendingTransition(R.anim.default_enter_animation_1_left_to_right, R.anim.default_exit_animation_2);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ThemeBinder.ViewBinder.applyViewTertiaryBackground(mainLayout, getAppComponent().getTheme());

        setupToolbar();
        setupContent();
    }

    private void setupToolbar() {
        final Theme theme = getAppComponent().getTheme();

        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        AndroidUtils.setTopPaddingForStatusBar(toolbarLayout);
        ThemeBinder.ViewBinder.applyViewBackground(toolbarLayout, theme);

        titleEditText = (EditText) findViewById(R.id.titleEt);
        // The title field works as a plain label: disabled, not clickable and not focusable, so it
        // cannot be edited.
        titleEditText.setEnabled(false);
        titleEditText.setClickable(false);
        titleEditText.setFocusable(false);
        titleEditText.setText(getString(R.string.tasks_backup_restore_activity_title));
        ThemeBinder.ViewBinder.applyTextColors(titleEditText, theme);

        returnBackButton = (ImageView) findViewById(R.id.returnBackBtnIv);
        returnBackButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(returnBackButton, theme);

        // The shared toolbar layout also contains search and options buttons, which this screen
        // disables and removes from the layout.
        final View searchButton = findViewById(R.id.searchBtnIv);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);

        final View moreOptionsButton = findViewById(R.id.moreOptionsBtnIv);
        moreOptionsButton.setEnabled(false);
        moreOptionsButton.setVisibility(View.GONE);

        AndroidUtils.applyThemeColors(this, theme);
    }

    private void setupContent() {
        final Theme theme = getAppComponent().getTheme();

        backupInfoText = (TextView) findViewById(R.id.backupInfoTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(backupInfoText, theme);

        backupButton = (Button) findViewById(R.id.backupBtn);
        backupButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyButtonColors(backupButton, theme);

        separator = findViewById(R.id.separator);
        separator.setBackgroundColor(theme.getBackground().getSeparatorColor());

        restoreInfoText = (TextView) findViewById(R.id.restoreInfoTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(restoreInfoText, theme);

        restoreButton = (Button) findViewById(R.id.restoreBtn);
        restoreButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyButtonColors(restoreButton, theme);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ProgressEvent event) {
        // Events with any other progress value are ignored, and the progress dialog stays up.
        if(event.progress == 3) {
            dismissProgressDialog();

            // "restore" and "backup" report a success, "restore_failed" a failed restore, and any
            // other payload a failed backup.
            if("restore".equals(event.getPayload())) {
                // A sticky EmptyEvent stays on the bus after posting, so sticky subscribers that
                // register later still learn that tasks were restored.
                EventBus.getDefault().postSticky(new EmptyEvent());

                showToast(getString(R.string.tasks_backup_restore_tasks_restoring_success_message));
            } else if("backup".equals(event.getPayload())) {
                showToast(getString(R.string.tasks_backup_restore_tasks_backup_success_message));
            } else {
                showToast(getString("restore_failed".equals(event.getPayload()) ? R.string.tasks_backup_restore_failed_to_restore_message : R.string.tasks_backup_restore_failed_to_backup_message));
            }

            // Every finished run, whether it succeeded or failed, closes the screen with the exit
            // animation.
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing the dialogs on pause does not stop a run already started; its result is still
        // handled by onEvent, because the subscription lasts until onDestroy.
        dismissDialog();
        dismissProgressDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered until onDestroy, so a run that ends while the screen is stopped still reports.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onStart, whose isRegistered check keeps a second onStart
        // from registering again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch(requestCode) {
            // 1000 matches the request code passed to requestPermissions in
            // checkStoragePermission.
            case 1000 : {
                // An empty grantResults array counts as a denial and leads to the permission error
                // toast.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if("backup".equals(pendingAction)) {
                        startBackup();
                    } else if("restore".equals(pendingAction)) {
                        startRestore();
                    }
                } else {
                    showPermissionError(pendingAction);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_right_to_left);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.backupBtn : {
                startBackup();
                break;
            }

            case R.id.restoreBtn : {
                startRestore();
                break;
            }

            case R.id.returnBackBtnIv : {
                onBackPressed();
                break;
            }
        }
    }

    // On Android M and newer asks the user for the storage permission first
    private boolean checkStoragePermission() {
        final boolean hasPermission;

        // Below M, storage permission is granted at install time, so the check passes at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!AndroidUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Returns false right away. The operation goes on only later, from
                // onRequestPermissionsResult, if the user grants the permission.
                hasPermission = false;

                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The same listener serves both dialog buttons and tells them apart by the
                        // which argument.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                        } else {
                            // Cancelling reports the pending operation as failed for lack of
                            // permission.
                            showPermissionError(pendingAction);
                        }

                        dialog.dismiss();
                    }
                };

                showConfirmDialog(
                        getString(R.string.tasks_backup_restore_permission_request_message),
                        getString(R.string.dialog_grant_button_title),
                        getString(R.string.dialog_cancel_button_title),
                        onClickListener
                );

            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    /**
     * Puts the matching failure text inside the permission message. A null or unknown operation
     * shows nothing.
     */
    private void showPermissionError(final String operation) {
        if("backup".equals(operation)) {
            showToast(getString(R.string.tasks_backup_restore_permission_not_granted, getString(R.string.tasks_backup_restore_failed_to_backup_message)));
        } else if("restore".equals(operation)) {
            showToast(getString(R.string.tasks_backup_restore_permission_not_granted, getString(R.string.tasks_backup_restore_failed_to_restore_message)));
        }
    }

    private void startBackup() {
        // Recorded before the permission check, so a later grant knows to resume the backup.
        pendingAction = "backup";

        if(checkStoragePermission()) {
            // When a backup file already exists, the user must confirm before performBackup runs;
            // the negative button only closes the dialog.
            if(TasksBackupRestoreService.hasBackupFile()) {
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            performBackup();
                        }

                        dialog.dismiss();
                    }
                };

                showConfirmDialog(
                        getString(R.string.tasks_backup_restore_backup_file_exists_message),
                        getString(R.string.dialog_positive_button_title),
                        getString(R.string.dialog_negative_button_title),
                        onClickListener
                );
            } else {
                performBackup();
            }
        }
    }

    private void performBackup() {
        // Both buttons stay disabled until the screen closes in onEvent, so a second run cannot
        // start while one is in progress.
        disableButtons();
        showProgressDialog(getString(R.string.tasks_backup_restore_tasks_backup_in_progress_message));
        TasksBackupRestoreService.startBackup(this);
    }

    private void startRestore() {
        pendingAction = "restore";

        if(checkStoragePermission()) {
            // Restore always asks for confirmation, while backup asks only when a backup file
            // already exists.
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        performRestore();
                    }

                    dialog.dismiss();
                }
            };

            showConfirmDialog(
                    getString(R.string.tasks_backup_restore_tasks_restoring_warning),
                    getString(R.string.dialog_ok_button_title),
                    getString(R.string.dialog_cancel_button_title),
                    onClickListener
            );
        }
    }

    private void performRestore() {
        disableButtons();
        showProgressDialog(getString(R.string.tasks_backup_restore_tasks_restoring_in_progress_message));
        TasksBackupRestoreService.startRestore(this);
    }

    private void showProgressDialog(final String message) {
        dismissProgressDialog();
        // The dialog has an empty title and shows only the message.
        progressDialog = ProgressDialog.show(this, "", message);
    }

    private void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showConfirmDialog(final String title, final String positiveButtonTitle, final String nevativeButtonTitle, final DialogInterface.OnClickListener clickListener) {
        // Closes any earlier confirmation dialog, so only one is shown at a time.
        dismissDialog();

        final AlertDialog.Builder builder = ConfirmDialogFactory.createBuilder(this);
        builder.setMessage(title);
        builder.setPositiveButton(positiveButtonTitle, clickListener);
        builder.setNegativeButton(nevativeButtonTitle, clickListener);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void dismissDialog() {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void disableButtons() {
        backupButton.setEnabled(false);
        restoreButton.setEnabled(false);
    }

}
