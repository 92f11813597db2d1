/*
 * A small sync indicator made of a cloud icon with a 12 dp refresh icon centered over it, and only
 * the refresh icon turns. startSpin builds an endlessly repeating rotation. stopSpin ends it
 * either after the turn in progress or at once, and both ways reset the angle to 0. The
 * initialized flag guards the spin paths, and the two color setters tint one icon each.
 */
package com.daldezo.reminder.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;

public class SyncButton extends FrameLayout {

    /**
     * Null until the first startSpin and again after a hard stopSpin; once it stops running, the
     * next startSpin replaces it.
     */
    private ValueAnimator animator;
    private ImageView syncIcon;
    private ImageView cloudIcon;

    private boolean initialized = false;

    private boolean spinning = false;


    public SyncButton(Context context) {
        super(context);
        init();
    }

    public SyncButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SyncButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SyncButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        LayoutParams cloudParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cloudParams.gravity = Gravity.CENTER;

        cloudIcon = new ImageView(getContext());
        cloudIcon.setLayoutParams(cloudParams);
        cloudIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cloudIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_cloud_grey600_24dp));
        addView(cloudIcon);

        // The refresh icon is added after the cloud, so it draws on top of it, and it is fixed at
        // 12 by 12 dp whatever its drawable's size.
        LayoutParams syncParams = new LayoutParams(AndroidUtils.dpToPx(getContext(), 12), AndroidUtils.dpToPx(getContext(), 12));
        syncParams.gravity = Gravity.CENTER;

        syncIcon = new ImageView(getContext());
        syncIcon.setLayoutParams(syncParams);
        syncIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_autorenew_grey600_18dp));
        addView(syncIcon);

        initialized = true;
    }


    private void setSecondaryButtonRotation(float angle) {
        if(initialized) {
            syncIcon.setRotation(angle);
        }
    }


    public void startSpin() {
        if(initialized) {

            // A spin that is already running is left alone, so repeated calls neither stack
            // animators nor restart the turn.
            if((animator == null) || (!animator.isRunning())) {
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Maps progress from 0 to 1 onto degrees: halfway through the 1500 ms
                        // turn, 0.5 gives 180 degrees.
                        setSecondaryButtonRotation(((float) animator.getAnimatedValue()) * 360.0f);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Both end paths reset the icon to upright, so it never stays at a partial
                        // angle.
                        setSecondaryButtonRotation(0.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        setSecondaryButtonRotation(0.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setStartDelay(0);
                animator.start();
            }

        }
    }


    public void stopSpin(boolean smooth) {
        if((initialized) && (animator != null) && (animator.isRunning())) {

            if(smooth) {
                // With no repeats left, the animator ends after the pass in progress, and
                // onAnimationEnd then resets the angle. The animator stays non-null, so startSpin
                // builds a new one only after this one stops.
                animator.setRepeatCount(0);
            } else {
                // Cancel fires onAnimationCancel, which puts the icon back at 0 degrees at once.
                animator.cancel();
                animator = null;
            }

        }
    }


    /**
     * Tints the refresh icon's current drawable; setPrimaryTextColor below does the same for the
     * cloud.
     */
    public void setPrimaryColor(int color) {
        if(syncIcon != null) {
            syncIcon.setImageDrawable(AndroidUtils.tintDrawable(syncIcon.getDrawable(), color));
        }
    }


    public void setPrimaryTextColor(int color) {
        if(cloudIcon != null) {
            cloudIcon.setImageDrawable(AndroidUtils.tintDrawable(cloudIcon.getDrawable(), color));
        }
    }

}
