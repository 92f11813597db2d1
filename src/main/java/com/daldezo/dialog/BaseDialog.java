/*
 * Base for dialogs built on one layout: an optional title and message, a content area and up to
 * two text buttons over a colored background. Each setter stores its value in a field and updates
 * the matching view only once that view is bound, so configuration works before or after creation.
 * onCreate drops the window background, inflates the base layout and fills default colors for
 * anything not set. initViews then binds the views and replays the stored values through the same
 * setters. Subclasses supply content by overriding createContentView.
 */
package com.daldezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.common.callback.Action;
import com.daldezo.util.view.ViewUtils;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeButtonText;
    private CharSequence positiveButtonText;
    private int backgroundColor;
    private int titleColor;
    private int messageColor;
    private int dialogButtonMargin;
    /**
     * The *Set flags record that a color came from a setter, so applyDefaults leaves it alone.
     */
    private boolean backgroundColorSet;
    private boolean titleColorSet;
    private boolean messageColorSet;
    private boolean dimBehind = true;
    /**
     * Shared by both buttons: setNegativeButton and setPositiveButton each replace it, so the
     * listener passed last handles taps on either button, told apart by the which argument.
     */
    private DialogInterface.OnClickListener buttonListener;

    private RelativeLayout mainLayout;
    private TextView titleTv;
    private TextView messageTv;
    private FrameLayout contentContainer;
    private LinearLayout buttonContainer;
    private TextView negativeButtonTv;
    private TextView positiveButtonTv;

    private LayoutInflater layoutInflater;
    private View customView;
    private Action dismissCallback;

    protected BaseDialog(Context context) {
        super(context, PickerResourceIds.StyleIds.DefaultDialogTheme);
    }

    /**
     * With no window background, the drawable that setBackgroundColor puts on mainLayout is the
     * only background drawn.
     */
    private void removeWindowBackground() {
        getWindow().setBackgroundDrawable(null);
    }

    private void dispatchButtonClick(int which) {
        if (buttonListener != null) {
            buttonListener.onClick(this, which);
        }
    }

    /**
     * Must run before initViews: it reads the margin used by updateButtonMargins and gives unset
     * colors their defaults (a white background, and the primary black text color for title and
     * message).
     */
    private void applyDefaults() {
        this.dialogButtonMargin = getContext().getResources().getDimensionPixelSize(PickerResourceIds.Dimen.dialog_button_margin);

        if (!backgroundColorSet) {
            this.backgroundColor = Color.WHITE;
        }

        if (!titleColorSet) {
            this.titleColor = ContextCompat.getColor(getContext(), PickerResourceIds.AttrIds.colorPrimaryTextBlack);
        }

        if (!messageColorSet) {
            this.messageColor = ContextCompat.getColor(getContext(), PickerResourceIds.AttrIds.colorPrimaryTextBlack);
        }
    }

    private void initViews() {
        this.layoutInflater = LayoutInflater.from(getContext());
        this.mainLayout = (RelativeLayout) findViewById(PickerResourceIds.Id.mainLayout);
        // Replaying through the setters also sets each *Set flag, so after the first creation all
        // three color flags are true.
        setBackgroundColor(backgroundColor);

        // initializing the title
        this.titleTv = (TextView) findViewById(PickerResourceIds.Id.titleTv);
        setTitleColor(titleColor);
        setTitle(title);

        // initializing the message
        this.messageTv = (TextView) findViewById(PickerResourceIds.Id.messageTv);
        setMessageColor(messageColor);
        setMessage(message);

        // initializing the content container
        this.contentContainer = (FrameLayout) findViewById(PickerResourceIds.Id.contentContainerFl);
        // A view passed to setCustomView before creation takes priority; otherwise the subclass
        // builds the content, and a null result hides the container.
        setCustomView(customView != null ? customView : createContentView(getContext(), layoutInflater));

        // initializing the button container
        this.buttonContainer = (LinearLayout) findViewById(PickerResourceIds.Id.buttonContainerLl);
        // Starts hidden; the button setters below make it visible when a button has non-empty
        // text.
        buttonContainer.setVisibility(View.GONE);

        // initializing the buttons
        this.negativeButtonTv = (TextView) findViewById(PickerResourceIds.Id.negativeBtnTv);
        negativeButtonTv.setOnClickListener(this);

        this.positiveButtonTv = (TextView) findViewById(PickerResourceIds.Id.positiveBtnTv);
        this.positiveButtonTv.setOnClickListener(this);

        // Both calls pass buttonListener back in, so the stored shared listener is kept.
        setNegativeButton(negativeButtonText, buttonListener);
        setPositiveButton(positiveButtonText, buttonListener);

        setDimBehind(dimBehind);

        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * The margin goes between the buttons only when both are shown; with one or none, both margins
     * are reset to 0.
     */
    private void updateButtonMargins() {
        if (negativeButtonTv.getVisibility() == View.VISIBLE && positiveButtonTv.getVisibility() == View.VISIBLE) {
            ViewUtils.setRightMargin(negativeButtonTv, dialogButtonMargin);
            ViewUtils.setLeftMargin(positiveButtonTv, dialogButtonMargin);
        } else {
            ViewUtils.setRightMargin(negativeButtonTv, 0);
            ViewUtils.setLeftMargin(positiveButtonTv, 0);
        }
    }

    /**
     * The resource must be a LayerDrawable whose layer with id background is a GradientDrawable,
     * or the casts fail; only that layer is recolored.
     */
    private Drawable createBackgroundDrawable() {
        LayerDrawable defaultBackgroundShape = (LayerDrawable) ContextCompat.getDrawable(getContext(), PickerResourceIds.DrawableIds.dialog_default_background);
        GradientDrawable backgroundShape = (GradientDrawable) defaultBackgroundShape.findDrawableByLayerId(PickerResourceIds.Id.background);

        backgroundShape.setColor(backgroundColor);

        return defaultBackgroundShape;
    }

    protected View createContentView(Context context, LayoutInflater inflater) {
        return null;
    }

    /**
     * Before creation only the field is stored and initViews uses it; afterwards the view is added
     * at once, and null hides the container.
     */
    public void setCustomView(View view) {
        this.customView = view;

        if (contentContainer != null && view != null) {
            contentContainer.addView(view);
            contentContainer.setVisibility(View.VISIBLE);
        } else if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;

        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;

        if (messageTv != null) {
            messageTv.setText(message);
            messageTv.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
        }
    }

    public void setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = negativeButtonText;
        this.buttonListener = listener;

        if (negativeButtonTv != null) {
            negativeButtonTv.setText(negativeButtonText);

            if (!TextUtils.isEmpty(negativeButtonText)) {
                buttonContainer.setVisibility(View.VISIBLE);
                negativeButtonTv.setVisibility(View.VISIBLE);
            } else {
                negativeButtonTv.setVisibility(View.GONE);
            }

            updateButtonMargins();
        }
    }

    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;

        // Works on the window directly, so unlike the other setters it takes effect even before
        // creation.
        if (dimBehind) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = positiveButtonText;
        this.buttonListener = listener;

        if (positiveButtonTv != null) {
            positiveButtonTv.setText(positiveButtonText);

            if (!TextUtils.isEmpty(positiveButtonText)) {
                buttonContainer.setVisibility(View.VISIBLE);
                positiveButtonTv.setVisibility(View.VISIBLE);
            } else {
                positiveButtonTv.setVisibility(View.GONE);
            }

            updateButtonMargins();
        }
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundColorSet = true;

        if (mainLayout != null) {
            ViewUtils.setBackgroundCompat(mainLayout, createBackgroundDrawable());
        }
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
        this.titleColorSet = true;

        if (titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    public void setMessageColor(int color) {
        this.messageColor = color;
        this.messageColorSet = true;

        if (messageTv != null) {
            messageTv.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view's id to BUTTON_NEGATIVE or BUTTON_POSITIVE; nothing happens when no
        // button listener is set.
        int id = v.getId();

        if (id == PickerResourceIds.Id.negativeBtnTv) {
            dispatchButtonClick(DialogInterface.BUTTON_NEGATIVE);
        } else if (id == PickerResourceIds.Id.positiveBtnTv) {
            dispatchButtonClick(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews can find its views, and defaults must be
        // filled before initViews pushes them into those views.
        removeWindowBackground();
        setContentView(PickerResourceIds.Layout.base_dialog_layout);
        applyDefaults();
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.execute();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

}
