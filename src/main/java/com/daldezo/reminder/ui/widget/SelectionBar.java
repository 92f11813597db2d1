/*
 * A bar in the primary color, padded for the status bar, that shows how many items are selected
 * and up to four icon buttons, and fades in or out on demand. Construction loads the titles and
 * default color, sets the background, then inflates and wires the child layout. The count, the
 * per-button flags and the text color live in fields and reach the views through applyStyle,
 * setCount and setButtonEnabled. One click listener is shared by all four buttons. The count and
 * the shown state survive recreation through SelectionBarState.
 */
package com.daldezo.reminder.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;

public class SelectionBar extends RelativeLayout {
    // Member variables
    private boolean initialized = false;
    /**
     * Set once every child view has been found; applyStyle does nothing before that.
     */
    private boolean inflated = false;
    
    private RelativeLayout container;
    
    private TextView titleView;
    
    private ImageView returnBackButton;
    private ImageView editButton;
    private ImageView markAsDoneButton;
    private ImageView deleteButton;
    
    /**
     * The current fade, kept so that a later show or hide can cancel one that is still running.
     */
    private ValueAnimator animator;
    
    private String singularTitle;
    private String pluralTitle;
    /**
     * Number of selected items; starts at 0 and also decides whether the edit button may show.
     */
    private int count;
    
    /**
     * Tint for the title and all four icons; loadTitles sets it to white and setTextColor replaces
     * it.
     */
    private int textColor;
    
    /**
     * Null until setOnClickListener runs, so the buttons are wired with no listener during
     * inflation.
     */
    private View.OnClickListener clickListener;
    
    /**
     * All four flags start true; each one drives both the enabled state and the visibility of its
     * button, with edit also gated by count.
     */
    private boolean returnBackEnabled = true;
    private boolean editEnabled = true;
    private boolean markAsDoneEnabled = true;
    private boolean deleteEnabled = true;
    
    /**
     * The requested state, set at once by show and hide even while a fade is still running; this
     * is the value that gets saved.
     */
    private boolean shown = true;
    
    
    
    public SelectionBar(Context context) {
        super(context);
        init(context, null);
    }

    public SelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public SelectionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    
    
    
    /**
     * Pushes textColor, the title and all button visibility to the views, which makes it the
     * single place that reapplies the whole look.
     */
    private void applyStyle() {
        if(inflated) {
            titleView.setTextColor(textColor);
            // During inflateViews, initialized is still false, so this only stores the count;
            // later calls also refresh the title and the edit button.
            setCount(count);
    
            returnBackButton.setImageDrawable(AndroidUtils.tintDrawable(returnBackButton.getDrawable(), textColor));
            editButton.setImageDrawable(AndroidUtils.tintDrawable(editButton.getDrawable(), textColor));
            markAsDoneButton.setImageDrawable(AndroidUtils.tintDrawable(markAsDoneButton.getDrawable(), textColor));
            deleteButton.setImageDrawable(AndroidUtils.tintDrawable(deleteButton.getDrawable(), textColor));
    
            returnBackButton.setVisibility(returnBackEnabled ? View.VISIBLE : View.GONE);
            editButton.setVisibility((editEnabled && count == 1) ? View.VISIBLE : View.GONE);
            markAsDoneButton.setVisibility(markAsDoneEnabled ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
        }
    }
    
    
    
    /**
     * Fades alpha linearly over 150 ms. Target 1 fades to 1.0 and any other target to 0.0, and
     * only target 2 sets the view GONE at the end. Starting from getAlpha() lets a reversed fade
     * continue from where the cancelled one stopped: a show begun at alpha 0.4 runs from 0.4 to
     * 1.0 instead of jumping.
     */
    private void animateVisibility(final int target) {
        // Cancelling first keeps two animators from writing alpha at the same time.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
        
        animator = ValueAnimator.ofFloat(getAlpha(), (target == 1)? 1.0f : 0.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setAlpha((float)animator.getAnimatedValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Set at the start of both fades, so a fade-in that begins from GONE can actually
                // be seen.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(target == 2) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        animator.start();
    }
    
    
    
    /**
     * Loads the two title strings that setCount picks between, and the default white text color.
     */
    private void loadTitles(final Context context) {
        singularTitle = context.getString(R.string.selection_bar_singular_title);
        pluralTitle = context.getString(R.string.selection_bar_plural_title);
        textColor = Color.WHITE;
    }
    
    
    
    /**
     * Order matters: the titles and the color must exist before inflateViews, because its
     * applyStyle call reads textColor.
     */
    private void init(final Context context, final AttributeSet attrs) {
        loadTitles(context);
        applyBackground(context);
        inflateViews(context);
        
        initialized = true;
    }
    
    
    
    private void applyBackground(final Context context) {
        AndroidUtils.setTopPaddingForStatusBar(this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
    
    
    
    /**
     * Inflates with attachToRoot false and adds the container only at the end, after every child
     * is found and set up. The first visibility pass here ignores count. applyStyle then runs with
     * inflated set and hides the edit button, because count is still 0.
     */
    private void inflateViews(final Context context) {
        container = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.selection_bar_layout, this, false);
        
        titleView = (TextView)container.findViewById(R.id.titleTv);
        
        returnBackButton = (ImageView)container.findViewById(R.id.returnBackBtnIv);
        editButton = (ImageView)container.findViewById(R.id.editBtnIv);
        markAsDoneButton = (ImageView)container.findViewById(R.id.markAsDoneBtnIv);
        deleteButton = (ImageView)container.findViewById(R.id.deleteBtnIv);
        
        returnBackButton.setEnabled(returnBackEnabled);
        editButton.setEnabled(editEnabled);
        markAsDoneButton.setEnabled(markAsDoneEnabled);
        deleteButton.setEnabled(deleteEnabled);
        
        returnBackButton.setVisibility(returnBackEnabled ? View.VISIBLE : View.GONE);
        editButton.setVisibility(editEnabled ? View.VISIBLE : View.GONE);
        markAsDoneButton.setVisibility(markAsDoneEnabled ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);

        returnBackButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        markAsDoneButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
    
        inflated = true;
        applyStyle();
    
        addView(container);
        // The framework saves and restores view state only for views that have an id; this keeps
        // saving on for this one.
        setSaveEnabled(true);
    }
    
    
    
    
    /**
     * Controls the visibility/enabled state of the buttons.
     *
     * @param id - the id of the corresponding button.
     * @param state - 1 to enable and show the button, any other value to disable and hide it.
     */
    public void setButtonEnabled(final int id, final int state) {
        // Ids other than the four button ids fall through and change nothing. The stored flag is
        // also read again by the next applyStyle call.
        switch(id) {
            case R.id.returnBackBtnIv : {
                returnBackEnabled = (state == 1);
    
                if(initialized) {
                    returnBackButton.setEnabled(returnBackEnabled);
                    returnBackButton.setVisibility(returnBackEnabled ? View.VISIBLE : View.GONE);
                }
    
                break;
            }
    
            case R.id.editBtnIv : {
                editEnabled = (state == 1);
    
                if(initialized) {
                    editButton.setEnabled(editEnabled);
                    // Edit keeps the count rule, so enabling it while 3 items are selected leaves
                    // it hidden until the count becomes 1.
                    editButton.setVisibility((editEnabled && count == 1) ? View.VISIBLE : View.GONE);
                }
    
                break;
            }
    
            case R.id.markAsDoneBtnIv : {
                markAsDoneEnabled = (state == 1);
    
                if(initialized) {
                    markAsDoneButton.setEnabled(markAsDoneEnabled);
                    markAsDoneButton.setVisibility(markAsDoneEnabled ? View.VISIBLE : View.GONE);
                }
    
                break;
            }
    
            case R.id.deleteBtnIv : {
                deleteEnabled = (state == 1);
    
                if(initialized) {
                    deleteButton.setEnabled(deleteEnabled);
                    deleteButton.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
                }
    
                break;
            }
        }
    }
    
    
    
    /**
     * Shows the {@link SelectionBar}.
     *
     * @param animated - 'true' if the transition should be animated, 'false' otherwise.
     */
    public void show(final boolean animated) {
        if(animated) {
            animateVisibility(1);
        } else {
            // A running fade is cancelled so it cannot keep writing alpha after the jump to fully
            // shown.
            if(animator != null && animator.isRunning()) {
                animator.cancel();
            }
            setAlpha(1.0f);
            setVisibility(VISIBLE);
        }
        
        shown = true;
    }
    
    
    
    /**
     * Hides the {@link SelectionBar}.
     *
     * @param animated - 'true' if the transition should be animated, 'false' otherwise.
     */
    public void hide(final boolean animated) {
        if(animated) {
            animateVisibility(2);
        } else {
            setAlpha(0.0f);
            setVisibility(GONE);
        }
    
        shown = false;
    }
    
    
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on onSaveInstanceState below always producing a SelectionBarState for
        // this view.
        final SelectionBarState savedState = (SelectionBarState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCount(savedState.count);
        
        // Restores without animation, so the bar appears straight away in its saved state.
        if(savedState.shown) {
            show(false);
        } else {
            hide(false);
        }
    }
    
    
    
    @Override
    protected Parcelable onSaveInstanceState() {
        // The View's own state is wrapped inside ours, and onRestoreInstanceState unwraps it
        // before reading count and shown.
        final Parcelable parcelable = super.onSaveInstanceState();
        final SelectionBarState state = new SelectionBarState(parcelable);
        
        state.count = count;
        state.shown = shown;
        
        return state;
    }
    
    
    
    /**
     * A count of 1 uses singularTitle; any other count, including 0, uses pluralTitle. For
     * example, 3 gives "3 " + pluralTitle. The edit button shows only for exactly one item, and
     * only while editEnabled is set.
     */
    public void setCount(int count) {
        this.count = count;
    
        if(initialized) {
            titleView.setText(count + " " + ((count == 1)? singularTitle : pluralTitle));
            editButton.setVisibility((editEnabled && count == 1)? VISIBLE : GONE);
        }
    }
    
    
    
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only the four buttons get the listener; super.setOnClickListener is not called, so the
        // bar itself stays without one.
        this.clickListener = onClickListener;
    
        if(initialized) {
            returnBackButton.setOnClickListener(onClickListener);
            editButton.setOnClickListener(onClickListener);
            markAsDoneButton.setOnClickListener(onClickListener);
            deleteButton.setOnClickListener(onClickListener);
        }
    }
    
    
    
    /**
     * Reapplies the whole style rather than the color alone, so the title and the button
     * visibility are refreshed as well.
     */
    public void setTextColor(final int color) {
        this.textColor = color;
        
        applyStyle();
    }
    
    
    
    // Inner Classes
    private static class SelectionBarState extends BaseSavedState {
        int count;
        boolean shown;
        
        
        
        private SelectionBarState(final Parcel in) {
            super(in);
    
            // Missing keys fall back to count 0 and shown true, the same values a new bar starts
            // with.
            final Bundle savedValues = in.readBundle(getClass().getClassLoader());
            count = savedValues.getInt("count", 0);
            shown = savedValues.getBoolean("is_visible", true);
        }
        
        
        
        /**
         * Used when saving; onSaveInstanceState fills in count and shown afterwards.
         */
        private SelectionBarState(final Parcelable state) {
            super(state);
        }
        
        
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            final Bundle values = new Bundle();
            values.putInt("count", count);
            values.putBoolean("is_visible", shown);
            out.writeBundle(values);
        }
        
        
        
        /**
         * The framework uses this Parcelable creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SelectionBarState> CREATOR = new Parcelable.Creator<SelectionBarState>() {
            @Override
            public SelectionBarState createFromParcel(Parcel source) {
                return new SelectionBarState(source);
            }
    
            @Override
            public SelectionBarState[] newArray(int size) {
                return new SelectionBarState[size];
            }
        };
    }
    
}
