/*
 * Settings screen that shows a list of setting rows and opens a picker dialog for whichever
 * setting the presenter asks about. Row clicks and toggles go from the adapter to this activity
 * and then to the presenter, which calls back into one of the view methods to show a dialog; each
 * dialog's confirm callback reports the chosen value to the presenter. Every dialog kind has its
 * own field and a matching method that dismisses it, and each show method calls that method before
 * building a new dialog, so at most one dialog of each kind is open and the field holds the newest
 * one. The opening and closing animations come from a bit mask read from the launching intent or
 * the saved state.
 */
package com.daldezo.reminder.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.SettingsAdapter;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.adapter.item.SettingItemDelegate;
import com.daldezo.reminder.listeners.OnItemCheckedListener;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderRecord;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.ui.contracts.MultiSelectContract;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.SettingsPresenter;
import com.daldezo.reminder.ui.widget.ConfirmDialogFactory;
import com.daldezo.reminder.ui.widget.MarkerPickerDialog;
import com.daldezo.reminder.ui.widget.ReminderOptionsDialog;
import com.daldezo.reminder.ui.widget.SingleChoiceDialog2;
import com.daldezo.reminder.ui.widget.SnoozeLengthDialog;
import com.daldezo.reminder.ui.widget.VibrationPatternComposerDialog;
import com.daldezo.reminder.util.AndroidUtils;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements MultiSelectContract.SelectionView,
                                                              View.OnClickListener,
                                                              OnItemCheckedListener<SettingItemDelegate, ReminderRecord>,
                                                              OnItemClickListener<SettingItemDelegate>
{
    
    
    /**
     * Bit mask for the screen transitions: bit 1 enables the enter and bit 8 the exit animation
     * when opening, bit 2 the enter and bit 4 the exit animation when closing. The default 15 is
     * 1+2+4+8, so all four animations play.
     */
    private int animationFlags;
    private CoordinatorLayout coordinatorLayout;
    
    
    private RelativeLayout toolbar;
    
    private ImageView returnBackButton;
    private ImageView moreOptionsButton;
    private EditText titleView;
    
    
    
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SettingsAdapter adapter;
    
    /**
     * Setting rows shown by the adapter; saved into the bundle so the list survives recreation.
     */
    private ArrayList<BaseRecyclerAdapter> items;
    
    private SingleChoiceDialog2 pickerDialog;
    private VibrationPatternComposerDialog durationPickerDialog;
    
    
    private MarkerPickerDialog colorPickerDialog;
    
    
    private AlertDialog alertDialog;
    
    /**
     * Last pattern produced by the composer dialog opened in refreshList; it stays null until a
     * pattern is composed, and askForPermissions passes it to the presenter as it is.
     */
    private long[] vibrationPattern;
    /**
     * Choice currently checked in the pattern list dialog, updated on every item tap so the OK
     * button reports the latest choice.
     */
    private int selectedPatternIndex;
    private Vibrator vibrator;
    
    private SnoozeLengthDialog valuePickerDialog;
    private ReminderOptionsDialog reminderOptionsDialog;
    
    private MultiSelectContract.SelectionPresenter presenter;
    
    private ProgressDialog progressDialog;
    
    @Override
    public void restoreState(final Bundle savedState)
    {
        // A saved bundle wins over the intent, so a recreated screen keeps the flags and rows it
        // had rather than re-reading the launch extras.
        if(savedState != null) {
        
            animationFlags = savedState.getInt("animation_flags", 15);
            
            items = (ArrayList<BaseRecyclerAdapter>)savedState.getSerializable("saved_state_items");
        
        } else {
        
            // On a fresh start the rows begin empty and are filled later through showItems; the
            // flags fall back to 15 (every animation) when the intent or its extra is missing.
            final Intent intent = getIntent();
            
            if(intent != null) {
                animationFlags = intent.getIntExtra("animation_flags", 15);
            } else {
                animationFlags = 15;
            }
            
            items = new ArrayList<>();
        
        }
        
        super.restoreState(savedState);
    }
    
    @Override
    protected void saveState(final Bundle savedState)
    {
        super.saveState(savedState);
        
        savedState.putSerializable("animation_flags", animationFlags);
        savedState.putSerializable("saved_state_items", items);
    }
    
    @Override
    protected void initViews()
    {
        // Plays the opening animation pair picked from animationFlags bits 1 and 8.
        overrideTransition(1);
        
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        
        initToolbar();
        initRecyclerView();
        
        // Must run after initToolbar and initRecyclerView, because applyTheme reads the toolbar
        // views, the coordinator layout and the adapter, which are all null before those calls.
        applyTheme(getAppComponent().getTheme());
    }
    
    @Override
    protected void initComponents()
    {
        super.initComponents();
        
        // Used by showIds to play a vibration pattern.
        this.vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.settings_activity_layout;
    }
    
    @Override
    protected Lifecycle createPresenter()
    {
        final SettingsPresenter presenter = new SettingsPresenter(this);
        // The same presenter object is kept under the selection contract type so the view methods
        // can call it; the cast fails at creation if SettingsPresenter does not implement that
        // contract.
        this.presenter = (MultiSelectContract.SelectionPresenter)presenter;
        return presenter;
    }
    
    
    private void initToolbar()
    {
        toolbar = (RelativeLayout)findViewById(R.id.toolbar);
        AndroidUtils.setTopPaddingForStatusBar(toolbar);
        
        titleView = (EditText)findViewById(R.id.titleEt);
        // The title field is disabled, so this toolbar's text box only acts as a fixed label.
        titleView.setEnabled(false);
        titleView.setText(getString(R.string.settings_activity_title));
        
        returnBackButton = (ImageView)findViewById(R.id.returnBackBtnIv);
        returnBackButton.setOnClickListener(this);
        
        // The search and more-options buttons are both disabled and hidden on this screen, leaving
        // only the back button active.
        final View searchButton = findViewById(R.id.searchBtnIv);
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.GONE);
        
        moreOptionsButton = (ImageView)findViewById(R.id.moreOptionsBtnIv);
        moreOptionsButton.setEnabled(false);
        moreOptionsButton.setVisibility(View.GONE);
    }
    
    private void initRecyclerView()
    {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        AndroidUtils.clearItemAnimator(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        // The adapter starts from the current items list; the activity registers as both
        // listeners, so row clicks reach onItemClick and switch toggles reach onItemChecked.
        adapter = new SettingsAdapter(this, items);
        adapter.setItemListener(this);
        adapter.setSettingListener(this);
        
        recyclerView.setAdapter(adapter);
    }
    
    public static Intent createIntent(final Context context)
    {
        // 15 sets all four transition bits, so every opening and closing animation plays.
        return createIntentWithFlags(context, 15);
    }
    
    public static Intent createIntentWithFlags(final Context context, final int animationFlags)
    {
        final Intent intent = new Intent(context, SettingsActivity.class);
        // Brings an existing instance of this screen forward instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("animation_flags", animationFlags);
        
        return intent;
    }
    
    
    
    
    
    @Override
    public void refreshList()
    {
        // Dismisses any earlier composer dialog before opening a new one, keeping only one open.
        notifyDataChanged();
        durationPickerDialog = VibrationPatternComposerDialog.create(this);
        durationPickerDialog.setListener(new VibrationPatternComposerDialog.OnPatternComposedListener()
        {
            @Override
            public void onPatternComposed(long[] pattern)
            {
                // Only stores the pattern; nothing is sent to the presenter until the OK button of
                // the pattern list dialog in askForPermissions.
                vibrationPattern = pattern;
            }
        });
        
        durationPickerDialog.show();
    }
    
    @Override
    public void notifyDataChanged()
    {
        if(durationPickerDialog != null) {
            durationPickerDialog.dismiss();
        }
    }
    
    @Override
    public void enableActions()
    {
        disableActions();
        
        reminderOptionsDialog = ReminderOptionsDialog.create(this);
        reminderOptionsDialog.setResultListener(new ReminderOptionsDialog.ResultListener()
        {
            @Override
            public void onResult(CalendarTime start, CalendarTime end)
            {
                presenter.onRangeSelected(start, end);
            }
        });
        reminderOptionsDialog.show();
    }
    
    @Override
    public void disableActions()
    {
        if(reminderOptionsDialog != null) {
            reminderOptionsDialog.dismiss();
        }
    }
    
    @Override
    public void showUndo()
    {
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    
    @Override
    public void hideUndo()
    {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public void clearSelection()
    {
        // Shows a long snackbar with the no-internet message whose action opens the system
        // settings screen; the explicit duration of 5000 ms replaces LENGTH_LONG.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.info_message_no_internet_connection), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.settings_activity_title), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        snackbar.setDuration(5000);
        ThemeBinder.applySnackbarColors(snackbar, getAppComponent().getTheme());
        snackbar.show();
    }
    
    @Override
    public AppCompatActivity getAlertDialog()
    {
        // Hands the activity itself to the presenter, which can use it as a context or host for
        // dialogs.
        return this;
    }
    
    @Override
    public int getSelectedCount()
    {
        // Counts the rows held here, or 0 when the list is null.
        return items != null ? items.size() : 0;
    }
    
    @Override
    public void launchActivityForResult(final Intent intent, final int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }
    
    
    
    
    @Override
    public void removeItems(ArrayList<BaseRecyclerAdapter> result)
    {
        // Each row is removed through the adapter one at a time, in the order of the given list.
        for(BaseRecyclerAdapter item : result) {
            adapter.removeItem(item);
        }
    }
    
    @Override
    public void showLoading()
    {
        if(valuePickerDialog != null) {
            valuePickerDialog.dismiss();
        }
    }
    
    @Override
    public void hideLoading()
    {
        // The picker starts only when the permission helper returns true; otherwise nothing is
        // launched here. The picked tone comes back under request code 14 through onActivityResult
        // to the presenter.
        if(AndroidUtils.checkOrRequestPermissions(this, 16, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}))
        {
            Intent intent = new Intent();
            intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.ringtone_picker_dialog_title));
            // Hides the default and silent entries, so only real notification tones can be chosen.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            startActivityForResult(intent, 14);
        }
    }
    
    @Override
    public void showEmptyState()
    {
        // Same flow as hideLoading but lists alarm tones, and the result returns under request
        // code 15.
        if(AndroidUtils.checkOrRequestPermissions(this, 17, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}))
        {
            Intent intent = new Intent();
            intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.ringtone_picker_dialog_title));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            startActivityForResult(intent, 15);
        }
    }
    
    @Override
    public void hideEmptyState()
    {
        if(colorPickerDialog != null) {
            colorPickerDialog.dismiss();
        }
    }
    
    @Override
    public void showItems(ArrayList<BaseRecyclerAdapter> items)
    {
        // The list is stored even if the adapter does not exist yet, so initRecyclerView can hand
        // it over when the adapter is built.
        this.items = items;
        
        if(adapter != null) {
            adapter.setItems(items);
        }
    }
    
    @Override
    public void finishSelection()
    {
        if(pickerDialog != null) {
            pickerDialog.dismiss();
        }
    }
    
    @Override
    public void showDetail(BaseRecyclerAdapter item)
    {
        adapter.removeItem(item);
    }
    
    @Override
    public SettingItemDelegate getItemAt(final int position)
    {
        // The position is passed unchanged to the adapter's lookup.
        return adapter.findSettingById(position);
    }
    
    @Override
    public void launchActivity(final Intent intent)
    {
        startActivity(intent);
    }
    
    
    @Override
    public void showMessage(final String message)
    {
        // Closes any earlier progress dialog so a second call replaces it instead of stacking a
        // new one over it.
        hideUndo();
        // Shows an indeterminate progress dialog with an empty title and the given message.
        progressDialog = ProgressDialog.show(this, "", message);
    }
    
    @Override
    public void showConfirmDialog(final String message, final String positiveLabel, final String negativeLabel, final DialogInterface.OnClickListener listener)
    {
        // Closes any earlier alert so the new one replaces it in the alertDialog field.
        showUndo();
    
        final AlertDialog.Builder builder = ConfirmDialogFactory.createDialogBuilder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        // One listener serves both buttons, so it must tell them apart by the button value it
        // receives.
        builder.setPositiveButton(positiveLabel, listener);
        builder.setNegativeButton(negativeLabel, listener);
    
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    
    
    
    
    
    @Override
    public void applyTheme(final Theme theme)
    {
        ThemeBinder.ViewBinder.applyViewBackground(toolbar, theme);
        ThemeBinder.ViewBinder.applyTextColors(titleView, theme);
        ThemeBinder.ViewBinder.applyImageTint(returnBackButton, theme);
        AndroidUtils.applyThemeColors(this, theme);
        ThemeBinder.ViewBinder.applyViewTertiaryBackground(coordinatorLayout, theme);
        // Rows already on screen are redrawn so they pick up the new colours.
        adapter.refreshRegularItems();
    }
    
    
    
    
    
    
    @Override
    public void showReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        // Each single-choice picker below follows the same steps: close the previous picker, build
        // a new one with its own title, options and preselected index, and on confirm send the
        // chosen option's payload to a different presenter method. Here the payload must be a
        // String, or the cast throws ClassCastException.
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_date_format), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                presenter.onQueryChanged((String)note.getPayload());
            }
        });
        
        pickerDialog.show();
    }
    
    @Override
    public void showIds(final long[] pattern, final int index)
    {
        // Plays the pattern on the device vibrator; under the Vibrator API, the index is where in
        // the pattern to restart, and -1 plays it once.
        vibrator.vibrate(pattern, index);
    }
    
    @Override
    public void askForPermissions(final String[] items, final int index)
    {
        // Index -1 means nothing is selected yet, so the first entry is preselected; for example
        // -1 becomes 0 and 3 stays 3.
        this.selectedPatternIndex = index != -1 ? index : 0;
        final DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    // Only OK reports the choice, sending the checked index together with the last
                    // composed pattern; Cancel only closes the dialog.
                    presenter.onIdsSelected(selectedPatternIndex, vibrationPattern);
                }
                
                dialog.dismiss();
            }
        };
        
        final DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                selectedPatternIndex = which;
                // Every tap on an entry is reported straight away, before OK or Cancel is pressed.
                presenter.onItemDismissed(selectedPatternIndex);
            }
        };
        
        // Shares the alertDialog field with showConfirmDialog, so opening this list closes any
        // open confirmation and the reverse.
        showUndo();
    
        final AlertDialog.Builder builder = ConfirmDialogFactory.createDialogBuilder(this);
        builder.setTitle(getString(R.string.vibration_pattern_picker_dialog_title));
        builder.setSingleChoiceItems(items, selectedPatternIndex, itemListener);
        builder.setPositiveButton(getString(R.string.dialog_ok_button_title), actionListener);
        builder.setNegativeButton(getString(R.string.dialog_cancel_button_title), actionListener);
    
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    @Override
    public void removeItem(final int index)
    {
        showLoading();
        
        valuePickerDialog = SnoozeLengthDialog.create(this);
        valuePickerDialog.setDimBehind(true);
        // The given index is used as the value the snooze dialog starts on.
        valuePickerDialog.setSnoozeValue(index);
        valuePickerDialog.setSnoozeSelectedListener(new SnoozeLengthDialog.SnoozeSelectionListener()
        {
            @Override
            public void onSnoozeSelected(int result)
            {
                presenter.onItemMoved(result);
            }
        });
    
        valuePickerDialog.show();
    }
    
    @Override
    public void deleteReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_done_button_behavior), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener() {
            @Override
            public void onConfirm(ReminderNote note) {
                // The payload here must be an Integer, or the cast throws ClassCastException.
                presenter.onItemToggled((Integer)note.getPayload());
            }
        });
        
        pickerDialog.show();
    }
    
    @Override
    public void shareReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_led_pattern), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                // The payload here must be an int array.
                presenter.onPositionsSelected((int[])note.getPayload());
            }
        });
        
        pickerDialog.show();
    }
    
    @Override
    public void completeReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_report_tasks_as), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                // The payload here must be an Integer.
                presenter.onItemRemoved((Integer)note.getPayload());
            }
        });
        
        pickerDialog.show();
    }
    
    @Override
    public void snoozeReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_data_synchronization_mode), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                // The whole chosen option is passed on, not just its payload.
                presenter.onReminderSelected(note);
            }
        });
        
        pickerDialog.show();
    }
    
    @Override
    public void restoreReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_font_size), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                presenter.onReminderChanged(note);
            }
        });
    
        pickerDialog.show();
    }
    
    @Override
    public void archiveReminders(final ArrayList<ReminderNote> reminders, final int index)
    {
        finishSelection();
        pickerDialog = SingleChoiceDialog2.create(this, getString(R.string.setting_title_data_synchronization_interval), reminders, index);
        pickerDialog.setDimBehind(true);
        pickerDialog.setConfirmListener(new SingleChoiceDialog2.ConfirmListener()
        {
            @Override
            public void onConfirm(ReminderNote note)
            {
                presenter.onReminderDeselected(note);
            }
        });
    
        pickerDialog.show();
    }
    
    @Override
    public void moveReminders(final ArrayList<MarkerPickerAdapter> markers, final int index)
    {
        // Closes any earlier marker picker before opening a new one.
        hideEmptyState();
        colorPickerDialog = MarkerPickerDialog.create(this, getString(R.string.color_picker_dialog_title));
        colorPickerDialog.setDimBehind(true);
        colorPickerDialog.setMarkers(markers);
        colorPickerDialog.setSelectedIndex(index);
        colorPickerDialog.setMarkerSelectedListener(new MarkerPickerDialog.OnMarkerSelectedListener()
        {
            @Override
            public void onMarkerSelected(MarkerPickerAdapter item)
            {
                // The chosen marker's item must be a ReminderOptions; only its count is sent to
                // the presenter.
                presenter.onItemLongPressed(((ReminderOptions)item.getItem()).getCount());
            }
        });
        
        colorPickerDialog.show();
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the presenter, including the ringtone picker results under codes 14
        // and 15.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the presenter act on the answer to a permission request.
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        
        // Runs after super.onBackPressed so the closing animation pair, picked from bits 2 and 4,
        // replaces the default one for this finish.
        overrideTransition(2);
    }
    
    // 1 - opening transition, 2 - closing transition
    public void overrideTransition(final int transitionType)
    {
        if(transitionType == 1)
        {
            final boolean hasEnterAnimation = ((animationFlags & 1) == 1);
            final boolean hasExitAnimation = ((animationFlags & 8) == 8);
            // A cleared bit gives 0, which means no animation for that side; for example flags 9
            // (1+8) animate both sides when opening and neither when closing.
            overridePendingTransition(hasEnterAnimation ? R.anim.default_enter_animation_1_left_to_right : 0, hasExitAnimation ? R.anim.default_exit_animation_2 : 0);
        }
        else if(transitionType == 2)
        {
            final boolean hasEnterAnimation = ((animationFlags & 2) == 2);
            final boolean hasExitAnimation = ((animationFlags & 4) == 4);
            overridePendingTransition(hasEnterAnimation ? R.anim.default_enter_animation_2 : 0, hasExitAnimation ? R.anim.default_exit_animation_1_right_to_left : 0);
        }
    }
    
    @Override
    public void onClick(View view)
    {
        // Only the back button is wired to this listener; any other view id is ignored.
        switch(view.getId())
        {
            case R.id.returnBackBtnIv:
                onBackPressed();
                break;
        }
    }
    
    @Override
    public void onItemClick(View view, SettingItemDelegate item, int position)
    {
        presenter.onGroupSelected(item);
    }
    
    @Override
    public void onItemChecked(CompoundButton button, SettingItemDelegate item, ReminderRecord data, int index, boolean isChecked)
    {
        presenter.onGroupToggled(item, isChecked);
    }
    
}
