/*
 * Runs the screen for creating, editing or postponing a reminder task, and for turning shared text
 * into a new task. On a fresh start the launch mode, flags and serialized task come from the
 * intent. After recreation they come from the saved Bundle. Either way, initTask or the restored
 * fields build the alert CalendarTime before initViews binds the themed views and applyTaskState
 * fills the option rows. The activity then acts as a passive view for a DetailsPresenter: onClick
 * forwards every tap to the presenter, and the presenter calls back through the contract methods
 * to open pickers, show or hide sections and buttons, rewrite row texts, or start speech and
 * contact activities. Each kind of dialog is kept in a field so that showing a new one dismisses
 * the one before.
 */
package com.daldezo.reminder.ui.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daldezo.dialog.ActionPickerDialog;
import com.daldezo.dialog.BaseDialog;
import com.daldezo.common.callback.Consumer;
import com.daldezo.model.Item;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderNote;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TimeRange;
import com.daldezo.reminder.theme.ThemeBinder;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.ui.animation.ViewAnimationManager;
import com.daldezo.reminder.ui.animation.animators.ViewAnimator;
import com.daldezo.reminder.ui.contracts.ReminderDetailsContract;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.ui.presenters.TaskCreationPresenter;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.util.OptionUtils;
import com.daldezo.reminder.ui.widget.AbstractDialog;
import com.daldezo.reminder.ui.widget.ConfirmDialogFactory;
import com.daldezo.reminder.ui.widget.MarkerPickerDialog;
import com.daldezo.reminder.ui.widget.SingleChoiceDialog2;
import com.daldezo.reminder.ui.widget.PhoneNumberDialog;
import com.daldezo.reminder.ui.widget.RepetitionDaysDialog;
import com.daldezo.reminder.ui.widget.RepetitionPolicyDialog;
import com.daldezo.reminder.ui.widget.SingleChoiceDialog;
import com.daldezo.reminder.ui.widget.SnoozeLengthDialog;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.BitPacking;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.util.SoftKeyboardHelper;
import com.daldezo.reminder.util.TimeSpanCodec;
import com.daldezo.reminder.linkify.model.PhoneMatch;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A single onClick serves every clickable view in the layout and dispatches on the view id. The
 * contract methods are the presenter's only way to read or change this screen's state.
 */
public class TaskCreationActivity extends BaseActivity implements ReminderDetailsContract.DetailsView, View.OnClickListener
{
    //==============================================================================================
    // the keys of the extra data related to the current activity
    //==============================================================================================

    private static final String STARTUP_MODE = "mode";
    /**
     * Key for an int of bit flags read back with AndroidUtils.hasFlag; FLAG_LAUNCHED_BY_SPEECH is
     * the only bit defined here.
     */
    private static final String STARTUP_FLAGS = "flags";
    /**
     * Key for the serialized ReminderTask; createNewTaskIntent and createVoiceTaskIntent store
     * null under it.
     */
    private static final String EXTRA_TASK = "task";

    /**
     * Bundle keys for saveState and restoreState. The mode is saved under STARTUP_MODE, the same
     * key the intent uses.
     */
    private static final String SAVE_STATE_TASK_OBJECT = "task_object";
    private static final String SAVE_STATE_DATE_OBJECT = "date_object";
    private static final String SAVE_STATE_IS_INITIAL_DATE_SET = "is_initial_date_set";
    private static final String SAVE_STATE_IS_INITIAL_TIME_SET = "is_initial_time_set";

    /**
     * Launch modes. initTask treats MODE_TASK_CREATION and MODE_SHARED_DATA alike when building
     * the alert time, but applyTaskState fills the title and option rows from the task in every
     * mode except MODE_TASK_CREATION.
     */
    private static final int MODE_TASK_CREATION = 1;
    private static final int MODE_TASK_EDITING = 2;
    private static final int MODE_TASK_POSTPONING = 3;
    /**
     * Set by readIntent for ACTION_SEND text shares, and by createPrefilledTaskIntent.
     */
    private static final int MODE_SHARED_DATA = 4;

    /**
     * Checked by applyTaskState to keep the input unfocused, and by showError, which launches
     * speech input once and then clears this bit.
     */
    private static final int FLAG_LAUNCHED_BY_SPEECH = 1;

    /**
     * Request codes for startActivityForResult. The presenter receives them through
     * onActivityResult, so it must recognise these values. PICK_CONTACT_REQ_CODE also serves as
     * the permission request code in hideEmpty.
     */
    private static final int REC_SPEECH_REQ_CODE = 1006;
    private static final int PICK_CONTACT_REQ_CODE = 1007;

    //==============================================================================================

    private void applyOrientation() {
        // Devices whose resources set isATablet follow the sensor; all others are locked to
        // portrait.
        if(resources.getBoolean(R.bool.isATablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //==============================================================================================

    private void initToolbar() {
        // The theme is read from the app component once and applied to every view this method
        // binds.
        final Theme tcp = getAppComponent().getTheme();

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        AndroidUtils.setTopPaddingForStatusBar(toolbar);
        ThemeBinder.ViewBinder.applyViewBackground(toolbar, tcp);

        returnBackButton = (ImageView) findViewById(R.id.returnBackBtnIv);
        returnBackButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(returnBackButton, tcp);

        moreOptionsButton = (ImageView) findViewById(R.id.moreOptionsBtnIv);
        // The more-options button is disabled and hidden here and gets no click listener, so
        // onClick never sees its id.
        moreOptionsButton.setEnabled(false);
        moreOptionsButton.setVisibility(View.GONE);

        inputEditText = (EditText) findViewById(R.id.inputEt);
        // The focus listener caches the cursor position that getCurrentTab later returns.
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        ThemeBinder.ViewBinder.applyTextColors(inputEditText, tcp);

        separator = findViewById(R.id.separator);
        separator.setBackgroundColor(tcp.getColorScheme().getSeparatorColor());
        
        // The input-row buttons and the floating buttons are bound from within initToolbar, before
        // initOptions runs.
        initButtons();
        
        // Applied after the toolbar views are bound, using the same theme as the per-view bindings
        // above.
        AndroidUtils.applyThemeColors(this, getAppComponent().getTheme());
    }

    private void initButtons() {
        final Theme tcp = getAppComponent().getTheme();

        // Every button registers this activity as its listener, and onClick tells them apart by
        // id.
        voiceInputButton = (ImageView) findViewById(R.id.voiceInputBtnIv);
        voiceInputButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(voiceInputButton, tcp);

        addPhoneNumberButton = (ImageView) findViewById(R.id.addPhoneNumberBtnIv);
        addPhoneNumberButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(addPhoneNumberButton, tcp);

        addContactButton = (ImageView) findViewById(R.id.addContactBtnIv);
        addContactButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(addContactButton, tcp);

        keyboardSwitchButton = (ImageView) findViewById(R.id.keyboardSwitchBtnIv);
        keyboardSwitchButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageTint(keyboardSwitchButton, tcp);

        // The three floating buttons get FAB colours instead of an image tint. applyTaskState
        // later sets their visibility and scale by mode.
        callButton = (FloatingActionButton) findViewById(R.id.callBtnFab);
        callButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyFabColors(callButton, tcp);

        postponeButton = (FloatingActionButton) findViewById(R.id.postponeBtnFab);
        postponeButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyFabColors(postponeButton, tcp);

        doneButton = (FloatingActionButton) findViewById(R.id.doneBtnFab);
        doneButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyFabColors(doneButton, tcp);
    }

    //==============================================================================================

    private void initOptions() {
        // Every option row follows one pattern. The row layout is clickable, the icon gets a round
        // background tinted with the row's own colour, and the title and value texts use the
        // theme's secondary text colour.
        final Theme tcp = getAppComponent().getTheme();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ThemeBinder.ViewBinder.applyViewTertiaryBackground(scrollView, tcp);

        dateOptionLayout = (LinearLayout) findViewById(R.id.dateOptionLl);
        dateOptionLayout.setOnClickListener(this);

        dateOptionIcon = (ImageView) findViewById(R.id.dateOptionIconIv);
        // createIconBackground tints the shared drawable task_creation_option_icon_bg with the
        // given colour, so each row only supplies its colour resource.
        AndroidUtils.setBackgroundCompat(dateOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.date_option_icon_background_color)));

        dateOptionTitle = (TextView) findViewById(R.id.dateOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(dateOptionTitle, tcp);

        dateOptionValue = (TextView) findViewById(R.id.dateOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(dateOptionValue, tcp);

        timeOptionLayout = (LinearLayout) findViewById(R.id.timeOptionLl);
        timeOptionLayout.setOnClickListener(this);

        timeOptionIcon = (ImageView) findViewById(R.id.timeOptionIconIv);
        AndroidUtils.setBackgroundCompat(timeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.time_option_icon_background_color)));

        timeOptionTitle = (TextView) findViewById(R.id.timeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(timeOptionTitle, tcp);

        timeOptionValue = (TextView) findViewById(R.id.timeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(timeOptionValue, tcp);

        //--------------------------------

        repeatModeOptionLayout = (LinearLayout) findViewById(R.id.repeatModeOptionLl);
        repeatModeOptionLayout.setOnClickListener(this);

        repeatModeOptionIcon = (ImageView) findViewById(R.id.repeatModeOptionIconIv);
        AndroidUtils.setBackgroundCompat(repeatModeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.repeat_mode_option_icon_background_color)));

        repeatModeOptionTitle = (TextView) findViewById(R.id.repeatModeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(repeatModeOptionTitle, tcp);

        repeatModeOptionValue = (TextView) findViewById(R.id.repeatModeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(repeatModeOptionValue, tcp);

        markerOptionLayout = (LinearLayout) findViewById(R.id.markerOptionLl);
        markerOptionLayout.setOnClickListener(this);

        markerOptionIcon = (ImageView) findViewById(R.id.markerOptionIconIv);
        AndroidUtils.setBackgroundCompat(markerOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.marker_option_icon_background_color)));

        markerOptionTitle = (TextView) findViewById(R.id.markerOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(markerOptionTitle, tcp);

        markerOptionValue = (TextView) findViewById(R.id.markerOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(markerOptionValue, tcp);

        //--------------------------------

        reportModeOptionLayout = (LinearLayout) findViewById(R.id.reportModeOptionLl);
        reportModeOptionLayout.setOnClickListener(this);

        reportModeOptionIcon = (ImageView) findViewById(R.id.reportModeOptionIconIv);
        AndroidUtils.setBackgroundCompat(reportModeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.report_mode_option_icon_background_color)));

        reportModeOptionTitle = (TextView) findViewById(R.id.reportModeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(reportModeOptionTitle, tcp);

        reportModeOptionValue = (TextView) findViewById(R.id.reportModeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(reportModeOptionValue, tcp);

        inAdvanceOptionLayout = (LinearLayout) findViewById(R.id.inAdvanceOptionLl);
        inAdvanceOptionLayout.setOnClickListener(this);

        inAdvanceOptionIcon = (ImageView) findViewById(R.id.inAdvanceOptionIconIv);
        AndroidUtils.setBackgroundCompat(inAdvanceOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.in_advance_option_icon_background_color)));

        inAdvanceOptionTitle = (TextView) findViewById(R.id.inAdvanceOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(inAdvanceOptionTitle, tcp);

        inAdvanceOptionValue = (TextView) findViewById(R.id.inAdvanceOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(inAdvanceOptionValue, tcp);

        //--------------------------------

        reportUntilSectionLayout = (LinearLayout) findViewById(R.id.reportUntilSectionLl);

        // The until section's outer layout gets no click listener; only its date row, its time row
        // and its remove button react to taps.
        reportUntilSectionTitle = (TextView) findViewById(R.id.reportUntilSectionTitleTv);
        reportUntilSectionTitle.setText(R.string.task_creation_report_until_section_title);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(reportUntilSectionTitle, tcp);

        // The id removeUntiBtnIv is spelled this way in the layout, and the onClick case must use
        // the same spelling.
        removeUntilButton = (ImageView) findViewById(R.id.removeUntiBtnIv);
        removeUntilButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageSecondaryTint(removeUntilButton, tcp);

        untilDateOptionLayout = (LinearLayout) findViewById(R.id.untilDateOptionLl);
        untilDateOptionLayout.setOnClickListener(this);

        untilDateOptionIcon = (ImageView) findViewById(R.id.untilDateOptionIconIv);
        // The until rows reuse the date and time icon colours of the main rows.
        AndroidUtils.setBackgroundCompat(untilDateOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.date_option_icon_background_color)));

        untilDateOptionTitle = (TextView) findViewById(R.id.untilDateOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(untilDateOptionTitle, tcp);

        untilDateOptionValue = (TextView) findViewById(R.id.untilDateOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(untilDateOptionValue, tcp);

        untilTimeOptionLayout = (LinearLayout) findViewById(R.id.untilTimeOptionLl);
        untilTimeOptionLayout.setOnClickListener(this);

        untilTimeOptionIcon = (ImageView) findViewById(R.id.untilTimeOptionIconIv);
        AndroidUtils.setBackgroundCompat(untilTimeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.time_option_icon_background_color)));

        untilTimeOptionTitle = (TextView) findViewById(R.id.untilTimeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(untilTimeOptionTitle, tcp);

        untilTimeOptionValue = (TextView) findViewById(R.id.untilTimeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(untilTimeOptionValue, tcp);

        //--------------------------------

        silenceTimeSectionLayout = (LinearLayout) findViewById(R.id.silenceTimeSectionLl);

        // As with the until section, only the two silence time rows and the remove button inside
        // this section are clickable.
        silenceTimeSectionTitle = (TextView) findViewById(R.id.silenceTimeSectionTitleTv);
        silenceTimeSectionTitle.setText(R.string.task_creation_silence_time_section_title);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(silenceTimeSectionTitle, tcp);

        removeSilenceTimeButton = (ImageView) findViewById(R.id.removeSilenceTimeBtnIv);
        removeSilenceTimeButton.setOnClickListener(this);
        ThemeBinder.ViewBinder.applyImageSecondaryTint(removeSilenceTimeButton, tcp);

        silenceSinceTimeOptionLayout = (LinearLayout) findViewById(R.id.silenceSinceTimeOptionLl);
        silenceSinceTimeOptionLayout.setOnClickListener(this);

        silenceSinceTimeOptionIcon = (ImageView) findViewById(R.id.silenceSinceTimeOptionIconIv);
        AndroidUtils.setBackgroundCompat(silenceSinceTimeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.time_option_icon_background_color)));

        silenceSinceTimeOptionTitle = (TextView) findViewById(R.id.silenceSinceTimeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(silenceSinceTimeOptionTitle, tcp);

        silenceSinceTimeOptionValue = (TextView) findViewById(R.id.silenceSinceTimeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(silenceSinceTimeOptionValue, tcp);

        silenceUntilTimeOptionLayout = (LinearLayout) findViewById(R.id.silenceUntilTimeOptionLl);
        silenceUntilTimeOptionLayout.setOnClickListener(this);

        silenceUntilTimeOptionIcon = (ImageView) findViewById(R.id.silenceUntilTimeOptionIconIv);
        AndroidUtils.setBackgroundCompat(silenceUntilTimeOptionIcon, createIconBackground(ContextCompat.getColor(this, R.color.time_option_icon_background_color)));

        silenceUntilTimeOptionTitle = (TextView) findViewById(R.id.silenceUntilTimeOptionTitleTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(silenceUntilTimeOptionTitle, tcp);

        silenceUntilTimeOptionValue = (TextView) findViewById(R.id.silenceUntilTimeOptionValueTv);
        ThemeBinder.ViewBinder.applyTextSecondaryColor(silenceUntilTimeOptionValue, tcp);
    }

    //==============================================================================================

    private void initTask() {
        // In creation and shared-data modes, a null task (new-task intents carry none) is replaced
        // by a fresh ReminderTask. A shared task keeps the title readIntent gave it. Its report
        // mode is then overwritten with the app's default.
        if((mode == MODE_TASK_CREATION) || (mode == MODE_SHARED_DATA)) {
            task = task == null ? new ReminderTask() : task;
            task.setReportMode(getAppComponent().getDefaultReportMode());

            // The start point is the task's own alert time when it has one, otherwise now. The
            // result of TaskActions.ensureFuture replaces dateTime.
            dateTime = new CalendarTime(AndroidUtils.getLocale(this), (task.hasAlertTime() ? task.getAlertTime() : System.currentTimeMillis()));
            dateTime = TaskActions.ensureFuture(this, dateTime);
        } else {
            // Editing and postponing need the intent to carry a task, because getAlertTime is
            // called on it without a null check.
            dateTime = new CalendarTime(AndroidUtils.getLocale(this), task.getAlertTime());
        }
    }

    /**
     * Called from initViews once every view is bound. It writes dateTime into the date and time
     * rows and then sets text, visibility and focus from task, mode and flags.
     */
    private void applyTaskState() {
        setDateValue(dateTime);
        addReminder(dateTime);

        // Every mode except plain creation copies the task's title and option values into the
        // rows. This includes shared data, where the title is the shared text.
        if(mode != MODE_TASK_CREATION) {
            inputEditText.setText(task.getTitle());

            setPage(task.getRepetitionPolicy());
            showItem(OptionUtils.findMarker(markers, task));
            removeTab(task.getReportMode());
            setInAdvanceValue(task.getInAdvanceType());

            // Rewrites the matching repetitionPolicies entry so the repetition picker later shows
            // this task's own value.
            refreshRepetitionItem(task);

            // Both until rows come from one CalendarTime. removeReminder writes the date row and
            // scheduleReminder writes the time row.
            if(task.hasReportUntilTime()) {
                final CalendarTime reportUntilTime = new CalendarTime(AndroidUtils.getLocale(this), task.getReportUntilTime());

                removeReminder(reportUntilTime);
                scheduleReminder(reportUntilTime);
            }

            // Quiet hours are stored as a packed int and decoded into a TimeRange. Each end is put
            // on today's date with the time cleared and then set to its hour and minute, only so
            // it can be formatted as a time. For example, a start of 22:00 becomes today at 22:00
            // and is shown in the since row.
            if(task.hasQuietHours()) {
                final TimeRange timeRange = TimeRange.decode(task.getQuietHours());
                final Locale locale = AndroidUtils.getLocale(this);
                final CalendarTime since = new CalendarTime(locale, System.currentTimeMillis()).clearTime().setHour(timeRange.getStartHour()).setMinute(timeRange.getStartMinute());
                final CalendarTime until = new CalendarTime(locale, System.currentTimeMillis()).clearTime().setHour(timeRange.getEndHour()).setMinute(timeRange.getEndMinute());

                completeReminder(since);
                cancelReminder(until);
            }
        } else {
            removeTab(task.getReportMode());
        }

        // Every false argument here means no animation. Postponing shows the postpone button; the
        // other modes hide it through setRepeat. The done button is shown in both branches.
        if(mode == MODE_TASK_POSTPONING) {
            setPostponeButtonVisible(false);
            setDoneButtonVisible(false);
        } else {
            setRepeat(false);
            setDoneButtonVisible(false);
        }

        // The until section is shown only for a repeating task that has an until time, or for any
        // repeating task in edit mode. Its remove button appears only when an until time exists.
        // For example, a repeating task without an until time in edit mode shows the section with
        // the remove button hidden. Any other task hides both the section and the button.
        if(task.isRepeating() && (task.hasReportUntilTime() || (mode == MODE_TASK_EDITING))) {
            setFavorite(false);

            if(task.hasReportUntilTime()) { setRemoveUntilButtonVisible(false); } else { setDetailEnabled(false); }
        } else {
            setArchived(false);
            setDetailEnabled(false);
        }

        // The silence section follows the same rule with quiet hours. setSound shows the section,
        // setLocked shows its remove button, setVibrate hides that button and setLed hides the
        // section.
        if(task.isRepeating() && (task.hasQuietHours() || (mode == MODE_TASK_EDITING))) {
            setSound(false);

            if(task.hasQuietHours()) { setLocked(false); } else { setVibrate(false); }
        } else {
            setLed(false);
            setVibrate(false);
        }

        // The input is focused unless the launch came from speech or the mode is postponing. Focus
        // changes go through focusChangeListener, which notifies the presenter only on gaining
        // focus.
        if(!AndroidUtils.hasFlag(this.flags, FLAG_LAUNCHED_BY_SPEECH) && (mode != MODE_TASK_POSTPONING)) {
            inputEditText.requestFocus();
        } else {
            inputEditText.clearFocus();
        }
    }

    //==============================================================================================

    /**
     * Creates an intent to launch the Task Creation Screen
     *
     * @param context - the context in which the resulting intent will be used
     *
     * @return intent
     */
    public static Intent createNewTaskIntent(final Context context) {
        // No task is passed, so initTask creates a fresh one.
        return createIntent(context, null, TaskCreationActivity.MODE_TASK_CREATION, 0);
    }

    /**
     * Creates an intent to launch the Task Creation Screen
     *
     * @param context - the context in which the resulting intent will be used
     * @param task - the task to initialize the screen with
     *
     * @return intent
     */
    public static Intent createPrefilledTaskIntent(final Context context, final ReminderTask task) {
        // The given task is stored in the intent. initTask keeps it but replaces its report mode
        // with the app default.
        return createIntent(context, task, TaskCreationActivity.MODE_SHARED_DATA, 0);
    }

    /**
     * Creates an intent to launch the Task Creation Screen
     *
     * @param context - the context in which the resulting intent will be used
     * @param task - the task to initialize the screen with
     * @param mode - the mode in which to launch the screen
     * @param flags - the launch flags
     *
     * @return intent
     */
    private static Intent createIntent(final Context context, final ReminderTask task, final int mode, final int flags) {
        final Intent intent = new Intent(context, TaskCreationActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP means that, if this activity already runs in the task, the
        // activities above it are closed and the intent goes to the existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(STARTUP_MODE, mode);
        intent.putExtra(STARTUP_FLAGS, flags);
        // A null task is stored as a null extra, and readIntent reads it back as null.
        intent.putExtra(EXTRA_TASK, task);

        return intent;
    }

    /**
     * Creates an intent to launch the Task Creation Screen using voice input
     *
     * @param context - the context in which the resulting intent will be used
     *
     * @return intent
     */
    public static Intent createVoiceTaskIntent(final Context context) {
        // The same as a new task, except for FLAG_LAUNCHED_BY_SPEECH, which lets showError start
        // speech recognition once.
        return createIntent(context, null, TaskCreationActivity.MODE_TASK_CREATION, FLAG_LAUNCHED_BY_SPEECH);
    }

    /**
     * Creates an intent to launch the Task Creation Screen to edit an existing Task
     *
     * @param context - the context in which the resulting intent will be used
     * @param task - the task to edit
     *
     * @return intent
     */
    public static Intent createEditTaskIntent(final Context context, final ReminderTask task) {
        // Edit mode keeps the task's existing alert time, even if it lies in the past.
        return createIntent(context, task, TaskCreationActivity.MODE_TASK_EDITING, 0);
    }

    //==============================================================================================

    /**
     * Creates an intent to launch the Task Creation Screen to postpone an expired Task
     *
     * @param context - the context in which the resulting intent will be used
     * @param task - the task to postpone
     *
     * @return intent
     */
    public static Intent createPostponeTaskIntent(final Context context, final ReminderTask task) {
        // In postponing mode refreshRepetitionItem does nothing, and applyTaskState shows the
        // postpone button.
        return createIntent(context, task, TaskCreationActivity.MODE_TASK_POSTPONING, 0);
    }

    //==============================================================================================

    /**
     * Reads the data contained in the supplied intent, and fills the corresponding
     * fields with it.
     *
     * @param i - the intent to read the data from
     */
    private void readIntent(final Intent i) {
        // A null intent leaves mode, flags and task at their Java defaults.
        if(i != null) {
            // A share counts only when the action equals ACTION_SEND, ignoring case, and the MIME
            // type starts with "text/", as in "text/plain". Any startup extras are then ignored,
            // and EXTRA_TEXT becomes the title of a new task.
            if(!TextUtils.isEmpty(i.getAction())
                    && i.getAction().equalsIgnoreCase(Intent.ACTION_SEND)
                    && !TextUtils.isEmpty(i.getType()) && i.getType().startsWith("text/")) {
                mode = MODE_SHARED_DATA;
                flags = 0;

                task = new ReminderTask();
                task.setTitleOnly(i.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                // For other intents, a missing mode defaults to creation and missing flags to 0.
                // The task may be null.
                mode = i.getIntExtra(STARTUP_MODE, MODE_TASK_CREATION);
                flags = i.getIntExtra(STARTUP_FLAGS, 0);
                task = (ReminderTask) i.getSerializableExtra(EXTRA_TASK);
            }
        }
    }

    //==============================================================================================

    private void showRelativeTimePicker(final ReminderNote note) {
        // Any earlier RepetitionPolicyDialog is dismissed first, so that a single one is open. A
        // selection writes the formatted title and the chosen index into the note and refreshes
        // the list picker so its row shows the new text.
        dismissRepetitionPolicyPicker();
        relativePicker = RepetitionPolicyDialog.create(this);
        relativePicker.setSelectionListener(new SingleChoiceDialog.SelectionListener() {
            @Override
            public void onSelected(int selectedIndex) {
                note.setTitle(OptionUtils.formatRepetition(TaskCreationActivity.this, selectedIndex));
                note.setPayload(Integer.valueOf(selectedIndex));
                if(optionPicker != null) optionPicker.refresh();
            }
        });
        relativePicker.setDismissListener(new AbstractDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
                // If the payload still equals the Integer 7 when the dialog closes, the list
                // picker's selection is reset to the index of the task's current policy.
                if(note.getPayload().equals(7)) {
                    optionPicker.setSelectedIndex(OptionUtils.indexOfRepetition(repetitionPolicies, task));
                }
            }
        });
        // The payload must be an Integer, because the cast is unchecked.
        relativePicker.setSelectedValue(((Integer) note.getPayload()).intValue());
        relativePicker.setDimBehind(false);
        relativePicker.show();
    }

    /**
     * Works like showRelativeTimePicker, but a selection only stores the index in the note and
     * does not refresh the list picker.
     */
    private void showRepetitionUnitPicker(final ReminderNote note) {
        dismissRepetitionDaysPicker();

        repetitionUnitPicker = RepetitionDaysDialog.create(this);
        repetitionUnitPicker.setSelectionListener(new SingleChoiceDialog.SelectionListener() {
            @Override
            public void onSelected(int selectedIndex) {
                note.setPayload(Integer.valueOf(selectedIndex));
            }
        });
        repetitionUnitPicker.setDismissListener(new AbstractDialog.DialogDismissListener() {
            @Override
            public void onDismiss() {
                // A payload still equal to 0 when the dialog closes resets the list picker to the
                // task's current policy index.
                if(note.getPayload().equals(0)) {
                    optionPicker.setSelectedIndex(OptionUtils.indexOfRepetition(repetitionPolicies, task));
                }
            }
        });
        repetitionUnitPicker.setSelectedValue(((Integer) note.getPayload()).intValue());
        repetitionUnitPicker.setDimBehind(false);
        repetitionUnitPicker.show();
    }

    /**
     * Skipped in postponing mode and for a null task. The task's packed repetition policy is
     * unpacked to read its type. Only for types 7 and 0 is the matching list entry given the
     * task's full packed policy as payload and a matching title. For other types, or when no entry
     * matches (index -1), the list is left alone.
     */
    private void refreshRepetitionItem(ReminderTask reminderTask) {
        if((mode != MODE_TASK_POSTPONING) && (reminderTask != null)) {
            final int taskRepetitionType = BitPacking.unpack(reminderTask.getRepetitionPolicy()).type;
            final int index = OptionUtils.indexOfRepetition(repetitionPolicies, reminderTask);

            if(index != -1) {
                if(taskRepetitionType == 7) {
                    this.repetitionPolicies.get(index).setTitle(OptionUtils.formatRepetition(this, reminderTask.getRepetitionPolicy()));
                    this.repetitionPolicies.get(index).setPayload(Integer.valueOf(reminderTask.getRepetitionPolicy()));
                } else if(taskRepetitionType == 0) {
                    this.repetitionPolicies.get(index).setTitle(ReminderTask.getRepetitionPolicyName(this, reminderTask.getRepetitionPolicy()));
                    this.repetitionPolicies.get(index).setPayload(Integer.valueOf(reminderTask.getRepetitionPolicy()));
                }
            }
        }
    }

    /**
     * Returns a fresh tinted copy of one shared drawable for each caller, so every row can have
     * its own colour.
     */
    private Drawable createIconBackground(int color) {
        return AndroidUtils.getTintedDrawable(this, R.drawable.task_creation_option_icon_bg, color);
    }

    //==============================================================================================

    @Override
    protected void initComponents() {
        // The base class is initialised first. The keyboard helper and the animation manager
        // created here are released and nulled in destroyPresenter.
        super.initComponents();

        keyboardHelper = SoftKeyboardHelper.create(this);
        animator = ViewAnimationManager.create();

        applyOrientation();

        // The three option lists are built once per instance. Pickers and refreshRepetitionItem
        // change their entries in place, so edits persist while this activity lives.
        repetitionPolicies = OptionUtils.getRepetitionOptions(this);
        markers = OptionUtils.getMarkerOptions(this);
        reportModes = OptionUtils.getFrequencyOptions(this);

        // The screen slides in from the bottom; onBackPressed uses the reverse pair when leaving.
        overridePendingTransition(R.anim.default_enter_animation_1_bottom_to_top, R.anim.default_exit_animation_2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_creation_activity_layout;
    }

    @Override
    protected void initViews() {
        // The toolbar and the options are bound first because applyTaskState writes into views
        // from both.
        this.mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        initToolbar();
        initOptions();

        applyTaskState();
    }

    //==============================================================================================

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        // After recreation, mode, task, dateTime and the two initial-set booleans come from the
        // bundle, and the intent is not read again.
        if(savedInstanceState != null) {
            this.mode = savedInstanceState.getInt(STARTUP_MODE, MODE_TASK_CREATION);
            this.task = (ReminderTask) savedInstanceState.getSerializable(SAVE_STATE_TASK_OBJECT);
            this.dateTime = (CalendarTime) savedInstanceState.getSerializable(SAVE_STATE_DATE_OBJECT);
            this.initialDateSet = savedInstanceState.getBoolean(SAVE_STATE_IS_INITIAL_DATE_SET, false);
            this.initialTimeSet = savedInstanceState.getBoolean(SAVE_STATE_IS_INITIAL_TIME_SET, false);
        } else {
            // On a fresh start the intent supplies mode, flags and task, and both booleans start
            // false.
            readIntent(getIntent());
            this.initialDateSet = false;
            this.initialTimeSet = false;

            // Runs only after the intent has been read, so mode and task are already in place.
            initTask();
        }

        // The base class is called after the fields are set, so the task state exists before the
        // views are filled.
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void saveState(final Bundle outState) {
        // The trimmed input text is copied into the task before it is serialized, so a title typed
        // but not yet saved survives recreation.
        super.saveState(outState);

        this.task.setTitleOnly(this.inputEditText.getText().toString().trim());

        outState.putSerializable(SAVE_STATE_TASK_OBJECT, task);
        outState.putSerializable(SAVE_STATE_DATE_OBJECT, dateTime);
        outState.putInt(STARTUP_MODE, mode);
        outState.putBoolean(SAVE_STATE_IS_INITIAL_DATE_SET, initialDateSet);
        outState.putBoolean(SAVE_STATE_IS_INITIAL_TIME_SET, initialTimeSet);
    }

    /**
     * A helper method which helps to create and initialize the presenter
     * that will be responsible for processing the data provided by and observed by these views.
     */
    @Override
    protected Lifecycle createPresenter() {
        // The presenter is built around this view. The cast means TaskCreationPresenter must
        // implement DetailsPresenter as well as Lifecycle, or a ClassCastException follows. The
        // base class receives the same object as the Lifecycle.
        final TaskCreationPresenter taskCreationPresenter = new TaskCreationPresenter(this);
        this.presenter = (ReminderDetailsContract.DetailsPresenter) taskCreationPresenter;
        return taskCreationPresenter;
    }

    //==============================================================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results, including the contact-permission request from hideEmpty, go to the
        // presenter.
        this.presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the speech and contact-pick activities go to the presenter, which tells them
        // apart by request code.
        this.presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while presenter.isValid returns false. When it returns true, the
        // activity finishes with the top-to-bottom exit animation.
        if(this.presenter.isValid()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.default_enter_animation_2, R.anim.default_exit_animation_1_top_to_bottom);
        }
    }

    //==============================================================================================

    @Override
    protected void destroyPresenter() {
        // Both helpers are released and nulled, so a second call does nothing.
        super.destroyPresenter();

        if(keyboardHelper != null) {
            this.keyboardHelper.release();
            this.keyboardHelper = null;
        }
        if(animator != null) {
            this.animator.release();
            this.animator = null;
        }
    }

    //==============================================================================================

    @Override
    public void showCustomDialog(final int marker, final String title, final String message, final Object tag) {
        // Any earlier alert dialog is closed first through showKeyboard. The positive button
        // passes marker and tag to onValueChanged; the negative button passes marker to
        // onTabSelected. Any other button only dismisses.
        showKeyboard();
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        presenter.onValueChanged(marker, tag);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        presenter.onTabSelected(marker);
                        break;
                }
                dialog.dismiss();
            }
        };
        final AlertDialog.Builder builder = ConfirmDialogFactory.create(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dialog_ok_button_title), listener);
        builder.setNegativeButton(getString(R.string.dialog_repeat_button_title), listener);
        alertDialog = builder.create();
        alertDialog.show();
    }

    //------

    @Override
    public void setDetailEnabled(final boolean animate) {
        // Hides the remove-until button. The animated path sets GONE only when the fade ends. The
        // immediate path also sets alpha to 0, so a later fade-in starts from transparent.
        if(animate) {
            animator.fadeOut(this.removeUntilButton, 300L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    removeUntilButton.setVisibility(View.GONE);
                }
            });
        } else {
            this.removeUntilButton.setAlpha(0.0f);
            this.removeUntilButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRemoveUntilButtonVisible(final boolean animate) {
        // The button is made visible before fading in, or the animation would not show. The
        // non-animated path restores full alpha.
        this.removeUntilButton.setVisibility(View.VISIBLE);
        if(animate) {
            animator.fadeIn(this.removeUntilButton, 300L);
        } else {
            this.removeUntilButton.setAlpha(1.0f);
        }
    }

    @Override
    public void setArchived(final boolean animate) {
        // Hides the whole until section in the same way setDetailEnabled hides its remove button.
        if(animate) {
            animator.fadeOut(this.reportUntilSectionLayout, 300L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    reportUntilSectionLayout.setVisibility(View.GONE);
                }
            });
        } else {
            this.reportUntilSectionLayout.setAlpha(0.0f);
            this.reportUntilSectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishView() {
        // notifyChanged closes whatever list picker is open, whether a repetition or a report-mode
        // picker, since both share optionPicker. The new picker opens on the task's current
        // repetition policy. Confirming passes the chosen payload to onPageSelected.
        this.notifyChanged();
        optionPicker = SingleChoiceDialog2.create(this, resources.getString(R.string.repetition_policy_picker_dialog_title), repetitionPolicies, OptionUtils.indexOfRepetition(repetitionPolicies, task));
        optionPicker.setConfirmListener(new SingleChoiceDialog2.ConfirmListener() {
            @Override
            public void onConfirm(ReminderNote note) {
                presenter.onPageSelected((Integer) note.getPayload());
            }
        });
        optionPicker.setItemClickListener(new SingleChoiceDialog2.ItemClickListener() {
            @Override
            public void onItemClick(final ReminderNote note) {
                // A tapped entry of type 7 or 0 opens a second picker; other types open nothing.
                // If the task's own policy has the same type, the note first takes the task's full
                // policy, so the second picker opens on the current value.
                final int selectedRepetitionType = BitPacking.unpack(((Integer) note.getPayload()).intValue()).type;
                if (selectedRepetitionType == 7) {
                    if(BitPacking.unpack(task.getRepetitionPolicy()).type == 7) note.setPayload(Integer.valueOf(task.getRepetitionPolicy()));
                    showRelativeTimePicker(note);
                } else if (selectedRepetitionType == 0){
                    if(BitPacking.unpack(task.getRepetitionPolicy()).type == 0) note.setPayload(Integer.valueOf(task.getRepetitionPolicy()));
                    showRepetitionUnitPicker(note);
                }
            }
        });
        optionPicker.show();
    }

    @Override
    public void dismissPhoneNumberDialog() {
        // Closes the phone-number dialog if one has been shown.
        if(textInputDialog != null) textInputDialog.dismiss();
    }

    @Override
    public void notifyChanged() {
        // Closes the list picker if one has been shown. Called before either list picker is
        // rebuilt.
        if(optionPicker != null) this.optionPicker.dismiss();
    }

    //------

    @Override
    public void showEmpty() {
        // Starts free-form speech recognition. The result arrives in onActivityResult under
        // REC_SPEECH_REQ_CODE.
        final Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Specify free form input
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        final Locale locale = AndroidUtils.getLocale(this);
        // The language tag joins language and country with a hyphen, for example "en" and "US"
        // give "en-US". A locale without a country gives just "en".
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry());

        try {
            // On a device with no recognizer the start throws ActivityNotFoundException, and a
            // toast is shown instead.
            startActivityForResult(speechIntent, REC_SPEECH_REQ_CODE);
        } catch (ActivityNotFoundException exception) {
            showToast(getString(R.string.speech_recognition_not_supported_error_message));
        }
    }

    @Override
    public void hideEmpty() {
        // The contact picker starts only when checkOrRequestPermissions returns true for
        // READ_CONTACTS. The same request code is used for the permission request and for the
        // pick.
        if(AndroidUtils.checkOrRequestPermissions(this, PICK_CONTACT_REQ_CODE, new String[] {Manifest.permission.READ_CONTACTS})) {
            final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            // With the phone CONTENT_URI and content type, the picker lists phone-number rows
            // instead of whole contacts.
            pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(pickContactIntent, PICK_CONTACT_REQ_CODE);
        }
    }

    @Override
    public void showError() {
        // Acts only on a speech launch. It starts recognition and clears the bit, so later calls
        // do nothing. For example, flags 1 becomes 0.
        if(AndroidUtils.hasFlag(this.flags, FLAG_LAUNCHED_BY_SPEECH)) {
            showEmpty();
            this.flags &= ~FLAG_LAUNCHED_BY_SPEECH;
        }
    }

    @Override
    public void showLoading() {
        // Focus is requested before the keyboard is asked for, so the keyboard targets the input.
        this.inputEditText.requestFocus();
        this.keyboardHelper.showKeyboard(this.inputEditText);
    }

    @Override
    public void hideLoading() {
        // onClick calls this for every view except the keyboard switch button.
        this.keyboardHelper.hideKeyboard(this.inputEditText);
        this.inputEditText.clearFocus();
    }

    @Override
    public void setItemText(final int start, final int end, final String text) {
        // Replaces the characters from start up to end in the live Editable. Both indices must lie
        // within the current text.
        this.inputEditText.getText().replace(start, end, text);
    }

    @Override
    public void setTitleText(final String text) {
        // Replaces the whole text, while setDescription appends to it.
        this.inputEditText.setText(text);
    }

    @Override
    public void showKeyboard() {
        // Closes the alert dialog if one has been shown. showCustomDialog calls this before
        // building a new one.
        if(alertDialog != null) alertDialog.dismiss();
    }

    @Override
    public void showLoading2() {
        // Closes the list dialog if one has been shown. showGroups calls this first.
        if(listDialog != null) listDialog.dismiss();
    }

    @Override
    public void dismissRepetitionPolicyPicker() {
        if(relativePicker != null) relativePicker.dismiss();
    }

    @Override
    public void dismissRepetitionDaysPicker() {
        if(repetitionUnitPicker != null) repetitionUnitPicker.dismiss();
    }

    //------

    @Override
    public void setColor(final int color) {
        // Writes the mode field that getTabCount reads, so the presenter can read and change the
        // launch mode through these two methods.
        this.mode = color;
    }

    @Override
    public int getTabCount() {
        return this.mode;
    }

    @Override
    public ReminderTask getReminder() {
        // Returns the activity's own task reference, the same object saveState serializes and the
        // call button hands to the presenter.
        return this.task;
    }

    @Override
    public CalendarTime getSelectedReminder() {
        // Returns the dateTime field that applyTaskState displayed and isSaving compares with the
        // clock.
        return this.dateTime;
    }

    @Override
    public void showTimePicker(final int marker, final CalendarTime time) {
        // clearFocus closes any earlier time picker. The picker shows 24-hour format when the
        // locale formatter does not use a 12-hour clock.
        clearFocus();
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The result is forwarded only while the picker view is shown. The date part is
                // today's date, not the date of the time argument. For example, choosing 09:30
                // yields today at 09:30, which goes to onReminderRemoved with the caller's marker.
                if(view.isShown()) {
                    final CalendarTime calendarTime = new CalendarTime(System.currentTimeMillis());
                    calendarTime.clearTime();
                    calendarTime.setHour(hourOfDay);
                    calendarTime.setMinute(minute);

                    presenter.onReminderRemoved(marker, calendarTime);
                }
            }
        }, time.getHour(), time.getMinute(), !DateFormatter.getInstance(AndroidUtils.getLocale(this)).uses12HourClock(this));
        timePickerDialog.show();
    }

    @Override
    public void showDatePicker(final int marker, final CalendarTime time) {
        // hideKeyboard closes any earlier date picker before a new one is built.
        hideKeyboard();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based (0 is January). The month goes in from getMonth
                // and comes back through setMonth without conversion, so both use that base. The
                // time of day stays cleared, so the result is midnight of the chosen date.
                if(view.isShown()) {
                    final CalendarTime calendarTime = new CalendarTime(System.currentTimeMillis());
                    calendarTime.clearTime();
                    calendarTime.setYear(year);
                    calendarTime.setMonth(monthOfYear);
                    calendarTime.setDay(dayOfMonth);

                    presenter.onReminderUpdated(marker, calendarTime);
                }
            }
        }, time.getYear(), time.getMonth(), time.getDay());

        datePickerDialog.show();
    }

    @Override
    public void clearFocus() {
        if(timePickerDialog != null) timePickerDialog.dismiss();
    }

    @Override
    public void hideKeyboard() {
        if(datePickerDialog != null) datePickerDialog.dismiss();
    }

    //------

    @Override
    public void selectTab(final int selectedIndex) {
        // Closes any open list picker, then opens the report-mode list. The preselected index is
        // found by matching a throwaway task whose report mode is selectedIndex. Confirming an
        // entry with a null payload does nothing; any other entry's int goes to onSwipe.
        this.notifyChanged();

        optionPicker = SingleChoiceDialog2.create(this, resources.getString(R.string.task_creation_report_mode_option_title), reportModes, OptionUtils.indexOfValue(reportModes, new ReminderTask().setReportMode(selectedIndex)));
        optionPicker.setConfirmListener(new SingleChoiceDialog2.ConfirmListener() {
            @Override
            public void onConfirm(ReminderNote note) {
                if(note.getPayload() != null) {
                    presenter.onSwipe(((Integer) note.getPayload()).intValue());
                }
            }
        });
        optionPicker.show();
    }

    @Override
    public void showDetails(final ReminderTask details) {
        // showUndo closes any earlier marker picker. The current marker colour is preselected when
        // the task has one; otherwise the first entry is.
        this.showUndo();

        markerPicker = MarkerPickerDialog.create(this, getString(R.string.marker_picker_dialog_title));
        markerPicker.setMarkers(markers);
        if(details.hasMarkerColor()) {
            markerPicker.setSelectedColor(details.getMarkerColor());
        } else {
            markerPicker.setSelectedIndex(0);
        }
        markerPicker.setSelectionListener(new MarkerPickerDialog.SelectionListener() {
            @Override
            public void onSelected(MarkerPickerAdapter note) {
                presenter.onItemChanged(note);
            }
        });
        markerPicker.show();
    }

    @Override
    public void removeTab(final int position) {
        // Writes the localized name of the given report mode into the report-mode row.
        // applyTaskState calls it with the task's report mode.
        this.reportModeOptionValue.setText(ReminderTask.getReportModeName(this, position));
    }

    @Override
    public void setDescription(final String body) {
        // Appends to the current text instead of replacing it.
        this.inputEditText.append(body);
    }

    //------

    @Override
    public String getTitleText() {
        // Returns the raw text without trimming; saveState trims before storing.
        return this.inputEditText.getText().toString();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isEditable() {
        // Reads keyboardHelper, which exists only between initComponents and destroyPresenter.
        return keyboardHelper.isShown();
    }

    @Override
    public boolean isChanged() {
        // isChanged and isLoading return initialDateSet and initialTimeSet, which setNotify and
        // setSilent write. Both are saved with the state and start false on a fresh launch.
        return this.initialDateSet;
    }

    @Override
    public boolean isLoading() {
        return this.initialTimeSet;
    }

    @Override
    public boolean isSaving() {
        // True only when dateTime is strictly later than now; a time equal to the current
        // millisecond gives false.
        return this.dateTime.toEpochMillis(this) > System.currentTimeMillis();
    }

    @Override
    public void setNotify(final boolean value) {
        this.initialDateSet = value;
    }

    @Override
    public void setSilent(final boolean value) {
        this.initialTimeSet = value;
    }

    //------

    @Override
    public void setPriority(final int value) {
        // hideUndo closes any earlier snooze dialog, because this method and setProgressValue
        // share valuePicker. A chosen length goes to onSnoozed, and the cancel action calls
        // onDone.
        hideUndo();
        valuePicker = SnoozeLengthDialog.createWithTitles(this, resources.getString(R.string.task_creation_in_advance_option_title), resources.getString(R.string.dialog_remove_button_title));
        valuePicker.setResultListener(new SnoozeLengthDialog.SnoozeSelectionListener() {
            @Override
            public void onSnoozeSelected(int snoozeLength) {
                presenter.onSnoozed(snoozeLength);
            }
        });
        valuePicker.setCancelListener(new SnoozeLengthDialog.CancelListener() {
            @Override
            public void onCancelled() {
                presenter.onDone();
            }
        });
        valuePicker.setSnoozeValue(value);
        valuePicker.setDimBehind(false);
        valuePicker.show();
    }

    @Override
    public void setProgressValue(final int value) {
        hideUndo();
        // Unlike setPriority, this dialog has no cancel listener. A chosen length goes to
        // onTabReselected.
        valuePicker = SnoozeLengthDialog.createDefault(this);
        valuePicker.setResultListener(new SnoozeLengthDialog.SnoozeSelectionListener() {
            @Override
            public void onSnoozeSelected(int snoozeLength) {
                presenter.onTabReselected(snoozeLength);
            }
        });
        valuePicker.setSnoozeValue(value);
        valuePicker.setDimBehind(false);
        valuePicker.show();
    }

    //------

    @Override
    public void setSaveEnabled(final boolean animate) {
        // Hides the call button. The animated path shrinks it and sets GONE when done. The
        // immediate path zeroes both scales, so a later scaleIn grows it from nothing.
        if(animate) {
            animator.scaleOut(this.callButton, 150L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    callButton.setVisibility(View.GONE);
                }
            });
        } else {
            this.callButton.setScaleX(0.0f);
            this.callButton.setScaleY(0.0f);
            this.callButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditable(final boolean animate) {
        // Made visible before scaling in; the non-animated path restores full scale.
        this.callButton.setVisibility(View.VISIBLE);
        if(animate) {
            animator.scaleIn(this.callButton, 150L);
        } else {
            this.callButton.setScaleX(1.0f);
            this.callButton.setScaleY(1.0f);
        }
    }

    //------

    @Override
    public void setRepeat(final boolean animate) {
        // Hides the postpone button the same way setSaveEnabled hides the call button.
        // applyTaskState calls it for every mode except postponing.
        if(animate) {
            animator.scaleOut(this.postponeButton, 150L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    postponeButton.setVisibility(View.GONE);
                }
            });
        } else {
            this.postponeButton.setScaleX(0.0f);
            this.postponeButton.setScaleY(0.0f);
            this.postponeButton.setVisibility(View.GONE);
        }
    }

    public void setPostponeButtonVisible(final boolean animate) {
        // Made visible before scaling in. applyTaskState calls it only in postponing mode.
        this.postponeButton.setVisibility(View.VISIBLE);
        if(animate) {
            animator.scaleIn(this.postponeButton, 150L);
        } else {
            this.postponeButton.setScaleX(1.0f);
            this.postponeButton.setScaleY(1.0f);
        }
    }

    //------

    @Override
    public void cancelReminder(final CalendarTime reminder) {
        if(reminder != null) {
            // Writes the silence-until time row. A null time shows the default time text, and the
            // formatted time is trimmed of padding.
            this.silenceUntilTimeOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatTime(this, reminder.toEpochMillis(this)).trim());
        } else {
            this.silenceUntilTimeOptionValue.setText(R.string.task_creation_time_option_default_value);
        }
    }

    //------

    public void setDoneButtonVisible(final boolean animate) {
        // Made visible before scaling in. applyTaskState calls it for every mode.
        this.doneButton.setVisibility(View.VISIBLE);
        if(animate) {
            animator.scaleIn(this.doneButton, 150L);
        } else {
            this.doneButton.setScaleX(1.0f);
            this.doneButton.setScaleY(1.0f);
        }
    }

    //------

    @Override
    public void addReminder(CalendarTime time) {
        // Writes the main time row. Unlike the until and silence rows, it has no null case, so
        // time must not be null.
        this.timeOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatTime(this, time.toEpochMillis(this)).trim());
    }

    @Override
    public void setDateValue(CalendarTime time) {
        // Date pattern and weekday visibility come from the app component, so the row follows the
        // user's date settings.
        dateOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatDateWithWeekday(getAppComponent().getDatePattern(), getAppComponent().isWeekdayVisible(), time.toEpochMillis(this)));
    }

    @Override
    public void removeReminder(CalendarTime alertTime) {
        // Writes the until date row. A null time shows the default date text.
        if(alertTime != null) {
            untilDateOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatDateWithWeekday(getAppComponent().getDatePattern(), getAppComponent().isWeekdayVisible(), alertTime.toEpochMillis(this)));
        } else {
            untilDateOptionValue.setText(R.string.task_creation_date_option_default_value);
        }
    }

    //------

    @Override
    public void setPage(int value) {
        // Writes the localized name of the given packed repetition policy into the repeat-mode
        // row.
        repeatModeOptionValue.setText(ReminderTask.getRepetitionPolicyName(this, value));
    }

    @Override
    public int getCurrentTab() {
        // Returns the position cached by focusChangeListener at the last focus change, not the
        // live cursor. For example, if focus was lost with the cursor at 5, this returns 5 until
        // focus changes again.
        return selectionStart;
    }

    public int getInputSelectionStart() {
        return inputEditText.getSelectionStart();
    }

    //------

    @Override
    public void setLed(boolean animate) {
        // Hides the whole silence section; the immediate path also zeroes its alpha for a later
        // fade-in.
        if(animate) {
            animator.fadeOut(silenceTimeSectionLayout, 300L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    silenceTimeSectionLayout.setVisibility(View.GONE);
                }
            });
        } else {
            this.silenceTimeSectionLayout.setAlpha(0.0f);
            this.silenceTimeSectionLayout.setVisibility(View.GONE);
        }
    }

    //------

    @Override
    public void setInAdvanceValue(int value) {
        // -1 shows the default text. Any other value is unpacked by TimeSpanCodec and formatted.
        if(value == -1) {
            this.inAdvanceOptionValue.setText(resources.getString(R.string.task_creation_in_advance_option_default_value));
        } else {
            this.inAdvanceOptionValue.setText(TimeSpanCodec.unpack(value).format(this));
        }
    }

    //------

    @Override
    public void showItem(final MarkerPickerAdapter item) {
        // The item must wrap ReminderOptions. A payload of -1 uses the default icon color; any
        // other uses getCount as the color.
        final ReminderOptions reminderOptions = (ReminderOptions) item.getItem();
        AndroidUtils.setBackgroundCompat(this.markerOptionIcon, createIconBackground(reminderOptions.getPayload().equals(Integer.valueOf(-1)) ? ContextCompat.getColor(this, R.color.marker_option_icon_background_color) : reminderOptions.getCount()));
        this.markerOptionValue.setText(reminderOptions.getLabel());
    }

    //------

    @Override
    public void scheduleReminder(CalendarTime time) {
        if(time != null) {
            // Writes the until time row. A null time shows the default time text.
            this.untilTimeOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatTime(this, time.toEpochMillis(this)).trim());
        } else {
            this.untilTimeOptionValue.setText(R.string.task_creation_time_option_default_value);
        }
    }

    @Override
    public void completeReminder(CalendarTime time) {
        // Writes the silence-since time row. A null time shows the default time text.
        if(time != null) {
            silenceSinceTimeOptionValue.setText(DateFormatter.getInstance(AndroidUtils.getLocale(this)).formatTime(this, time.toEpochMillis(this)).trim());
        } else {
            silenceSinceTimeOptionValue.setText(R.string.task_creation_time_option_default_value);
        }
    }

    //------

    @Override
    public void setSound(boolean animate) {
        // Shows the silence section, making it visible before any fade-in.
        this.silenceTimeSectionLayout.setVisibility(View.VISIBLE);

        if(animate) {
            animator.fadeIn(this.silenceTimeSectionLayout, 300L);
        } else {
            this.silenceTimeSectionLayout.setAlpha(1.0f);
        }
    }

    //------

    @Override
    public void setFavorite(boolean animate) {
        // Shows the until section, making it visible before any fade-in.
        this.reportUntilSectionLayout.setVisibility(View.VISIBLE);

        if(animate) {
            animator.fadeIn(this.reportUntilSectionLayout, 300L);
        } else {
            this.reportUntilSectionLayout.setAlpha(1.0f);
        }
    }

    @Override
    public void setLocked(boolean animate) {
        // Shows the remove-silence button, making it visible before any fade-in.
        this.removeSilenceTimeButton.setVisibility(View.VISIBLE);
        if(animate) {
            animator.fadeIn(this.removeSilenceTimeButton, 300L);
        } else {
            this.removeSilenceTimeButton.setAlpha(1.0f);
        }
    }

    //------

    @Override
    public void showUndo() {
        // showUndo closes the marker picker if one has been shown, and hideUndo closes the snooze
        // dialog.
        if(markerPicker != null) markerPicker.dismiss();
    }

    @Override
    public void hideUndo() {
        if(valuePicker != null) valuePicker.dismiss();
    }

    //------

    @Override
    public void setVibrate(boolean animate) {
        // Hides the remove-silence button in the same way setDetailEnabled hides the remove-until
        // button.
        if(animate) {
            animator.fadeOut(this.removeSilenceTimeButton, 300L, new ViewAnimator.AnimationListener() {
                @Override
                public void onEnd(boolean isSuccess) {
                    removeSilenceTimeButton.setVisibility(View.GONE);
                }
            });
        } else {
            this.removeSilenceTimeButton.setAlpha(0.0f);
            this.removeSilenceTimeButton.setVisibility(View.GONE);
        }
    }

    //------

    @Override
    public void showItem(final PhoneMatch number) {
        // Closes any earlier phone dialog. It is prefilled with the match's formatted number, or
        // left empty when number is null.
        dismissPhoneNumberDialog();
        textInputDialog = PhoneNumberDialog.create(this, (number != null ? number.getFormattedNumber() : ""));
        textInputDialog.setValidPhoneListener(new Consumer<String>() {
            @Override
            public void accept(String value) {
                // The presenter receives the original match, which may be null, and a new
                // PhoneMatch built from the entered text with -1 for the other three arguments.
                presenter.onTransitionChanged(number, new PhoneMatch(-1L, value, -1, -1));
            }
        });
        textInputDialog.show();
    }

    @Override
    public void showGroups(final ArrayList<Item> list) {
        // Closes any earlier list dialog. Items are shown bold and themed. A tapped item goes to
        // onItemPicked, and the dialog is kept in listDialog for later dismissal.
        showLoading2();
        final ActionPickerDialog actionPicker = ActionPickerDialog.create(this);
        actionPicker.setTypeface(Typeface.DEFAULT_BOLD);
        actionPicker.setItems(list);
        actionPicker.setOnItemSelectedCallback(new Consumer<Item>() {
            @Override
            public void accept(Item item) {
                presenter.onItemPicked(item);
            }
        });
        ThemeBinder.CommonColorBinder.applyCommonColors(actionPicker, getAppComponent().getTheme());
        listDialog = actionPicker;
        listDialog.show();
    }

    //==============================================================================================

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden before every click except the keyboard switch button, so that
        // button's onReload runs with the keyboard as it was.
        int id = v.getId();
        if(id != R.id.keyboardSwitchBtnIv) {
            hideLoading();
        }
        switch (id) {
            case R.id.returnBackBtnIv:
                onBackPressed();
                break;

            case R.id.dateOptionLl:
                // Every option row and input button notifies onUserInteraction before its own
                // call; the three floating buttons do not. Date rows pass a distinct number to
                // onItemSelected and time rows to onItemRemoved, and that number comes back to
                // showDatePicker or showTimePicker as the marker.
                presenter.onUserInteraction();
                presenter.onItemSelected(1000);
                break;

            case R.id.timeOptionLl:
                presenter.onUserInteraction();
                presenter.onItemRemoved(1001);
                break;

            case R.id.repeatModeOptionLl:
                presenter.onUserInteraction();
                presenter.onLoad();
                break;

            case R.id.markerOptionLl:
                presenter.onUserInteraction();
                presenter.onSave();
                break;

            case R.id.reportModeOptionLl:
                presenter.onUserInteraction();
                presenter.onClose();
                break;

            case R.id.inAdvanceOptionLl:
                presenter.onUserInteraction();
                presenter.onReset();
                break;

            case R.id.untilDateOptionLl:
                presenter.onUserInteraction();
                presenter.onItemSelected(1002);
                break;

            case R.id.untilTimeOptionLl:
                presenter.onUserInteraction();
                presenter.onItemRemoved(1003);
                break;

            case R.id.removeUntiBtnIv:
                presenter.onUserInteraction();
                presenter.onRemoveUntilClicked();
                break;

            case R.id.silenceSinceTimeOptionLl:
                presenter.onUserInteraction();
                presenter.onItemRemoved(1004);
                break;

            case R.id.silenceUntilTimeOptionLl:
                presenter.onUserInteraction();
                presenter.onItemRemoved(1005);
                break;

            case R.id.removeSilenceTimeBtnIv:
                presenter.onUserInteraction();
                presenter.onRefresh();
                break;

            case R.id.voiceInputBtnIv:
                presenter.onUserInteraction();
                presenter.onVoiceInputClicked();
                break;

            case R.id.addPhoneNumberBtnIv:
                presenter.onUserInteraction();
                presenter.onAddPhoneNumberClicked();
                break;

            case R.id.addContactBtnIv:
                presenter.onUserInteraction();
                presenter.onContactPickerRequested();
                break;

            case R.id.keyboardSwitchBtnIv:
                presenter.onUserInteraction();
                presenter.onReload();
                break;

            case R.id.callBtnFab:
                // The call button passes the live task object, the same one getReminder returns.
                presenter.onReminderSelected(task);
                break;

            case R.id.postponeBtnFab:
                // The postpone and done buttons pass the app component to the presenter.
                presenter.onAlarmSet(getAppComponent());
                break;

            case R.id.doneBtnFab:
                presenter.onAlarmCancelled(getAppComponent());
                break;

            default:
                break;
        }
    }

    //==============================================================================================

    private ReminderDetailsContract.DetailsPresenter presenter;

    // remembers the cursor position and notifies the presenter when the input gains focus
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Caches the cursor on both gaining and losing focus, but notifies the presenter only on
        // gaining it.
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            selectionStart = getInputSelectionStart();
            if(hasFocus) {
                presenter.onUserInteraction();
            }
        }
    };

    //==============================================================================================

    private AlertDialog alertDialog;
    /**
     * Each dialog field keeps the last dialog shown of its kind, so the next show can dismiss it
     * first. optionPicker is shared by the repetition and report-mode lists, and valuePicker by
     * both snooze dialogs.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private SingleChoiceDialog2 optionPicker;
    private RepetitionPolicyDialog relativePicker;
    private RepetitionDaysDialog repetitionUnitPicker;
    private MarkerPickerDialog markerPicker;
    private SnoozeLengthDialog valuePicker;
    private PhoneNumberDialog textInputDialog;
    private BaseDialog listDialog;

    /**
     * Created in initComponents and nulled in destroyPresenter, so the methods that use them
     * depend on that window.
     */
    private SoftKeyboardHelper keyboardHelper;
    private ViewAnimationManager animator;

    //==============================================================================================

    private RelativeLayout mainLayout;
    private RelativeLayout toolbar;
    private ImageView returnBackButton;
    private ImageView moreOptionsButton;
    private EditText inputEditText;
    private View separator;

    private ImageView voiceInputButton;
    private ImageView addPhoneNumberButton;
    private ImageView addContactButton;
    private ImageView keyboardSwitchButton;

    // Date

    private LinearLayout dateOptionLayout;
    private ImageView dateOptionIcon;
    private TextView dateOptionTitle;
    private TextView dateOptionValue;

    // Time

    private LinearLayout timeOptionLayout;
    private ImageView timeOptionIcon;
    private TextView timeOptionTitle;
    private TextView timeOptionValue;

    // Repeat Mode

    private LinearLayout repeatModeOptionLayout;
    private ImageView repeatModeOptionIcon;
    private TextView repeatModeOptionTitle;
    private TextView repeatModeOptionValue;

    // Marker

    private LinearLayout markerOptionLayout;
    private ImageView markerOptionIcon;
    private TextView markerOptionTitle;
    private TextView markerOptionValue;

    // Report Mode

    private LinearLayout reportModeOptionLayout;
    private ImageView reportModeOptionIcon;
    private TextView reportModeOptionTitle;
    private TextView reportModeOptionValue;

    // In Advance

    private LinearLayout inAdvanceOptionLayout;
    private ImageView inAdvanceOptionIcon;
    private TextView inAdvanceOptionTitle;
    private TextView inAdvanceOptionValue;

    // Until (Date)

    private LinearLayout reportUntilSectionLayout;
    private TextView reportUntilSectionTitle;
    private ImageView removeUntilButton;
    private LinearLayout untilDateOptionLayout;
    private ImageView untilDateOptionIcon;
    private TextView untilDateOptionTitle;
    private TextView untilDateOptionValue;

    // Until (Time)

    private LinearLayout untilTimeOptionLayout;
    private ImageView untilTimeOptionIcon;
    private TextView untilTimeOptionTitle;
    private TextView untilTimeOptionValue;

    // Silence Time

    private LinearLayout silenceTimeSectionLayout;
    private TextView silenceTimeSectionTitle;
    private ImageView removeSilenceTimeButton;
    private LinearLayout silenceSinceTimeOptionLayout;
    private ImageView silenceSinceTimeOptionIcon;
    private TextView silenceSinceTimeOptionTitle;
    private TextView silenceSinceTimeOptionValue;

    // Silence Until Time

    private LinearLayout silenceUntilTimeOptionLayout;
    private ImageView silenceUntilTimeOptionIcon;
    private TextView silenceUntilTimeOptionTitle;
    private TextView silenceUntilTimeOptionValue;

    //==============================================================================================

    private ScrollView scrollView;

    //==============================================================================================

    private ReminderTask task;
    private CalendarTime dateTime;
    /**
     * Written by setNotify and setSilent and read by isChanged and isLoading.
     */
    private boolean initialDateSet;
    private boolean initialTimeSet;

    //==============================================================================================

    private ArrayList<ReminderNote> repetitionPolicies;
    /**
     * OptionUtils.findMarker picks the task's entry from this list for the marker row, and
     * showDetails gives the list to the marker picker.
     */
    private ArrayList<MarkerPickerAdapter> markers;
    private ArrayList<ReminderNote> reportModes;

    //==============================================================================================

    private FloatingActionButton callButton;
    private FloatingActionButton postponeButton;
    private FloatingActionButton doneButton;

    //==============================================================================================

    private int mode;
    /**
     * Bit flags from the intent; showError clears FLAG_LAUNCHED_BY_SPEECH after using it.
     */
    private int flags;
    /**
     * Cursor position cached by focusChangeListener and returned by getCurrentTab.
     */
    private int selectionStart;

    //==============================================================================================
}
