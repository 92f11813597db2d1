/*
 * Records a custom vibration pattern in a dialog: holding the record button vibrates the device,
 * and each press and each gap between presses is stored as a duration in milliseconds. A 3-second
 * countdown runs on a Timer thread, but every view change and tick is posted to a main-looper
 * Handler, so shared state is only changed on the UI thread. Recording stops when the countdown
 * reaches zero or when the stop button is used. The restart, play and stop buttons then replay the
 * stored durations once, clear them, or end playback. Pressing the positive button hands the
 * durations to the listener as an Android vibration pattern.
 */
package com.daldezo.reminder.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.reminder.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A dialog allowing the user to record a custom vibration pattern
 * by pressing and releasing the record button.
 */
public class VibrationPatternComposerDialog implements DialogInterface.OnClickListener,
                                                       DialogInterface.OnDismissListener,
                                                       View.OnClickListener {

    /**
     * Vibrates 100 ms on and 0 ms off. With repeat index 0 it loops, giving a continuous vibration
     * while the record button is held.
     */
    private static final long[] vibrationPattern = new long[] { 0, 100, 0 };

    private Context context;
    private LayoutInflater layoutInflater;

    private android.support.v7.app.AlertDialog dialog;

    private TextView timeTextView;
    private ImageView recordingIndicator;
    private ImageView restartButton;
    private ImageView playPauseButton;
    private ImageView stopButton;
    private ImageView recordButton;

    private ValueAnimator blinkAnimator;
    private Timer timer;
    private Vibrator vibrator;
    private Handler handler;
    private Runnable completionRunnable;

    private boolean timerRunning = false;
    private boolean recording = false;
    private boolean pressed = false;
    private boolean vibrating = false;
    private boolean hasPattern = false;

    /**
     * Counts down from 3000 in 20 ms steps. It is displayed as the recording time left.
     */
    private long remainingMillis;
    /**
     * Both are -1 until the first press. A releaseTime of -1 tells the touch handler that no gap
     * has been measured yet.
     */
    private long releaseTime, pressStartTime;
    /**
     * Alternating off/on durations in the Vibrator pattern layout. The first entry is always the
     * initial delay of 0. Pressing at 1000, releasing at 1300, pressing at 1500 and releasing at
     * 1650 gives [0, 300, 200, 150].
     */
    private ArrayList<Long> intervals;

    private OnPatternComposedListener listener;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch(event.getActionMasked() & event.getAction()) {
                case MotionEvent.ACTION_DOWN : {
                    // Once a pattern exists, returning false refuses the gesture, so the recording
                    // cannot be extended until restart clears it.
                    if(!hasPattern) {
                        if(!recording) {
                            onRecordPressed();
                        }

                        pressStartTime = System.currentTimeMillis();

                        // The first press adds no gap, because the leading 0 already fills the
                        // delay slot and keeps on-durations at odd indexes.
                        if(releaseTime != -1) {
                            intervals.add(pressStartTime-releaseTime);
                        }

                        vibrator.vibrate(vibrationPattern, 0);

                        view.setSelected(true);
                        view.setPressed(true);
                        pressed = true;
                    } else {
                        return false;
                    }
                } break;

                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_OUTSIDE : {
                    // Ignores up or cancel events when no press was being tracked, such as
                    // gestures refused because a pattern already exists.
                    if(pressed) {
                        releaseTime = System.currentTimeMillis();
                        // Stores the press length as the next "on" duration.
                        intervals.add(releaseTime-pressStartTime);

                        vibrator.cancel();

                        view.setSelected(false);
                        view.setPressed(false);
                        view.performClick();

                        pressed = false;
                    }
                } break;
            }

            return true;
        }
    };

    /** Serves as a factory method */
    public static VibrationPatternComposerDialog create(final Context context) {
        return create(context, null);
    }

    /** Serves as a factory method */
    public static VibrationPatternComposerDialog create(final Context context, final OnPatternComposedListener listener) {
        final VibrationPatternComposerDialog vibrationPatternComposerDialog = new VibrationPatternComposerDialog(context);
        vibrationPatternComposerDialog.setListener(listener);

        return vibrationPatternComposerDialog;
    }

    private VibrationPatternComposerDialog(final Context context) {
        this.context = context;
        // Uses the main looper so that Timer ticks and view updates posted here run on the UI
        // thread.
        this.handler = new Handler(this.context.getMainLooper());
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        this.layoutInflater = LayoutInflater.from(context);

        // initDialog must run first because it finds the recording indicator view that
        // tintRecordIcon colors.
        initDialog();
        tintRecordIcon();
        resetTimer();
    }

    private void showTime(final long millis) {
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(timeTextView != null) {
                    timeTextView.setText(formatTime(millis));
                }
            }
        });
    }

    private void setViewAlpha(final View view, final float alpha) {
        if(view != null) {
            postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(alpha);
                }
            });
        }
    }

    private void setViewVisibility(final View view, final int visibility) {
        if(view != null) {
            postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
        }
    }

    private void postOnUiThread(final Runnable runnable) {
        if(handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    private String formatTime(final long millis) {
        // Splits milliseconds into whole seconds and the rest. Under the next line's rule, 1050
        // gives "01:05", 2980 gives "02:98", and 3000 gives "03:00".
        final int seconds = (int)(millis/1000L);
        final int remainder = (int)(millis%1000L);

        // two-digit hundredths of a second
        String remainderFormatted = (remainder < 10) ? "00" : ((remainder < 100) ? "0" + (remainder / 10) : String.valueOf(remainder).substring(0, 2));
        String secondsFormatted = seconds < 10 ? "0" + seconds : String.valueOf(seconds);

        return secondsFormatted + ":" + remainderFormatted;
    }

    private void initDialog() {
        // Seeds the pattern with the 0 ms initial delay that resetRecording also restores.
        intervals = new ArrayList<>();
        intervals.add(0L);

        pressStartTime = -1L;
        releaseTime = -1L;

        final android.support.v7.app.AlertDialog.Builder dialogBuilder = ConfirmDialogFactory.createDialogBuilder(context);
        dialogBuilder.setTitle(context.getString(R.string.vibration_pattern_composer_dialog_title));
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_ok_button_title), this);
        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_cancel_button_title), this);
        dialogBuilder.setOnDismissListener(this);

        final View dialogContentView = layoutInflater.inflate(R.layout.vibration_pattern_composer_dialog_layout, null, false);

        timeTextView = (TextView)dialogContentView.findViewById(R.id.timeTrackerTv);
        timeTextView.setText(formatTime(3000L));

        recordingIndicator = (ImageView)dialogContentView.findViewById(R.id.recordingIndicatorIv);
        restartButton = (ImageView)dialogContentView.findViewById(R.id.restartBtnIv);
        playPauseButton = (ImageView)dialogContentView.findViewById(R.id.playPauseBtnIv);
        stopButton = (ImageView)dialogContentView.findViewById(R.id.stopBtnIv);
        recordButton = (ImageView)dialogContentView.findViewById(R.id.recordBtnIv);

        // Starts in the idle state, where only the record button is shown.
        restartButton.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);

        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        // Uses a touch listener rather than a click listener because recording needs both the
        // press and release times.
        recordButton.setOnTouchListener(touchListener);

        dialogBuilder.setView(dialogContentView);
        dialog = dialogBuilder.create();
    }

    private void tintRecordIcon() {
        if(recordingIndicator != null) {
            if(recordingIndicator.getDrawable() != null) {
                recordingIndicator.getDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimaryRed), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void startBlinking() {
        // Clears any earlier animator first, so repeated starts do not leave two animators
        // fighting over the alpha.
        stopBlinking();

        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The animator is created on the UI thread, where stopBlinking also reads and
                // clears it.
                blinkAnimator = ValueAnimator.ofFloat(0F, 1F);
                blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        setViewAlpha(recordingIndicator, ((Float)animator.getAnimatedValue()));
                    }
                });

                blinkAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // ValueAnimator.cancel also triggers onAnimationEnd after this, so the
                        // queued alpha updates end with the indicator fully visible.
                        setViewAlpha(recordingIndicator, 0F);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setViewAlpha(recordingIndicator, 1F);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // do nothing
                    }
                });

                // Repeats forever in reverse mode, fading 0 to 1 and back every 500 ms until it is
                // cancelled.
                blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                blinkAnimator.setDuration(500L);

                blinkAnimator.start();
            }
        });
    }

    private void stopBlinking() {
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(blinkAnimator != null) {
                    if(blinkAnimator.isRunning()) {
                        blinkAnimator.cancel();
                        blinkAnimator = null;
                    }
                }
            }
        });
    }

    private void startTimer() {
        // Cancels any running timer so that only one countdown exists.
        stopTimer();

        // Each tick captures its own timer, which the guard below compares against the timer
        // field.
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks queued before this timer was stopped or replaced are ignored.
                        if(timer != currentTimer || !timerRunning) {
                            return;
                        }

                        showTime(remainingMillis);

                        // From 3000, after 150 steps of 20 ms the tick shows 00:00 and ends
                        // recording. pauseRecording stops the timer, so no further ticks are
                        // handled.
                        if(remainingMillis <= 0L) {
                            pauseRecording();
                            showPlaybackControls();
                        } else {
                            remainingMillis -= 20L;
                        }
                    }
                });
            }
        }, 0, 20L);

        // stopTimer only cancels while this flag is true, and queued ticks check it before they
        // act.
        timerRunning = true;
    }

    private void stopTimer() {
        // Does nothing when no timer is running, so it is safe to call before every start or
        // reset.
        if(timer != null && timerRunning) {
            timer.cancel();
            timer.purge();
            timerRunning = false;
        }
    }

    private void resetTimer() {
        stopTimer();
        remainingMillis = 3000L;
    }

    private void showPlaybackControls() {
        setViewVisibility(restartButton, View.VISIBLE);
        setViewVisibility(playPauseButton, View.VISIBLE);
        setViewVisibility(stopButton, View.GONE);
        setViewVisibility(recordButton, View.GONE);
    }

    private void togglePlayback() {
        // Stops any current playback first, so pressing play replays the pattern from its start.
        stopVibration();
        startVibration();
        setViewVisibility(playPauseButton, View.GONE);
        setViewVisibility(stopButton, View.VISIBLE);
    }

    private void startVibration() {
        // Needs at least one recorded duration beyond the initial delay. The vibrating flag
        // prevents overlapping playbacks.
        if(hasRecordedPattern() && !vibrating) {
            // Repeat index -1 plays the pattern once.
            vibrator.vibrate(getPatternArray(), -1);

            completionRunnable = new Runnable() {
                @Override
                public void run() {
                    finishPlayback();
                }
            };

            // The sum of all durations is how long the one-shot pattern lasts, so the stop and
            // play controls come back when it ends.
            handler.postDelayed(completionRunnable, getPatternDuration());

            vibrating = true;
        }
    }

    private void stopVibration() {
        if(vibrating) {
            vibrator.cancel();
            vibrating = false;
        }
    }

    private void startRecording() {
        // Stops the timer and blinking from any earlier recording before new ones start.
        pauseRecording();
        startBlinking();
        startTimer();
        recording = true;
    }

    private void pauseRecording() {
        if(recording) {
            stopTimer();
            stopBlinking();
            recording = false;
            // Locks the recording once at least one press has been stored. After that the touch
            // handler refuses new presses.
            hasPattern = hasRecordedPattern();
        }
    }

    private void finishPlayback() {
        stopVibration();
        pauseRecording();

        // Removes the scheduled completion, so a stop press is not followed by a second, delayed
        // finishPlayback.
        handler.removeCallbacks(completionRunnable);

        // A recording that ended with nothing pressed returns to the idle state instead of showing
        // playback controls for an empty pattern.
        if(hasRecordedPattern()) {
            setViewVisibility(restartButton, View.VISIBLE);
            setViewVisibility(playPauseButton, View.VISIBLE);
            setViewVisibility(stopButton, View.GONE);
            setViewVisibility(recordButton, View.GONE);
        } else {
            resetRecording();
        }
    }

    private void onRecordPressed() {
        startRecording();

        setViewVisibility(restartButton, View.VISIBLE);
        setViewVisibility(playPauseButton, View.GONE);
        setViewVisibility(stopButton, View.VISIBLE);
    }

    private void resetRecording() {
        stopVibration();
        // Drops any pending completion, so a restart during playback is not followed by a late
        // finishPlayback.
        handler.removeCallbacks(completionRunnable);
        stopBlinking();
        resetTimer();

        // Shows the restored 3000 ms as "03:00".
        showTime(remainingMillis);

        setViewVisibility(restartButton, View.GONE);
        setViewVisibility(playPauseButton, View.GONE);
        setViewVisibility(stopButton, View.GONE);
        setViewVisibility(recordButton, View.VISIBLE);

        // Restores the same starting state as initDialog: only the 0 ms delay, and no press or
        // release time.
        intervals.clear();
        intervals.add(0L);

        pressStartTime = -1L;
        releaseTime = -1L;

        hasPattern = false;
        recording = false;
        vibrating = false;
    }

    private long[] getPatternArray() {
        // Unboxes the durations into the long[] shape that Vibrator.vibrate and the listener
        // expect.
        final int size = intervals.size();
        final long[] patternArray = new long[size];

        for(int i=0; i < size; i++) {
            patternArray[i] = intervals.get(i);
        }

        return patternArray;
    }

    private long getPatternDuration() {
        // For [0, 300, 200, 150] this returns 650 ms.
        long duration = 0;
        final int size = intervals.size();

        for(int i=0; i < size; i++) {
            duration += intervals.get(i);
        }

        return duration;
    }

    private boolean hasRecordedPattern() {
        // The list always holds the initial 0, so more than one entry means at least one press was
        // stored.
        return intervals != null && intervals.size() > 1;
    }

    public void show() {
        if(dialog != null) {
            dialog.show();
        }
    }

    public void setListener(final OnPatternComposedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Cancel, or OK with nothing recorded, closes the dialog without calling the listener.
            if(hasRecordedPattern() && listener != null) {
                listener.onPatternComposed(getPatternArray());
            }
        }

        // Dismissing leads to onDismiss, which stops the timer, blinking and vibration.
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.restartBtnIv : {
                resetRecording();
            } break;

            case R.id.playPauseBtnIv : {
                togglePlayback();
            } break;

            case R.id.stopBtnIv : {
                finishPlayback();
            } break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops every running effect, so closing the dialog never leaves the device vibrating or a
        // countdown ticking.
        stopBlinking();
        stopTimer();
        stopVibration();

        if(handler != null) {
            handler.removeCallbacks(completionRunnable);
        }
    }

    /**
     * Serves as the {@link OnPatternComposedListener}
     * allowing to react to the pattern which was composed.
     */
    public interface OnPatternComposedListener {
        void onPatternComposed(final long[] patternArray);
    }

}
