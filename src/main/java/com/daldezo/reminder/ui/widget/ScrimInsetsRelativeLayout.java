/*
 * A RelativeLayout that paints a foreground drawable over the areas covered by system window
 * insets, reading that drawable from the design library's insetForeground attribute. The insets
 * listener stores the latest insets and turns drawing on only when the insets are non-empty and a
 * drawable exists. draw then paints four edge strips over the children.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ScrimInsetsRelativeLayout extends RelativeLayout
{

    private Drawable scrim;
    /**
     * Null until the first insets are dispatched; draw skips the scrim while it is null.
     */
    private Rect insets;
    /**
     * Reused for each strip so draw allocates nothing per frame.
     */
    private Rect tempRect = new Rect();


    public ScrimInsetsRelativeLayout(final Context context)
    {
        this(context, null);
    }


    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    @SuppressWarnings("NewApi")
    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout,
                                                            defStyleAttr,
                                                            com.daldezo.reminder.R.style.Widget_Design_ScrimInsetsFrameLayout);
        this.scrim = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        a.recycle();

        // Drawing starts disabled; the insets listener enables it once there is something to
        // paint.
        setWillNotDraw(true);

        ViewCompat.setOnApplyWindowInsetsListener(this,
            new android.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets)
                {
                    if(ScrimInsetsRelativeLayout.this.insets == null) {
                        ScrimInsetsRelativeLayout.this.insets = new Rect();
                    }

                    ScrimInsetsRelativeLayout.this.insets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    ScrimInsetsRelativeLayout.this.setWillNotDraw(ScrimInsetsRelativeLayout.this.insets.isEmpty()
                                                                  || ScrimInsetsRelativeLayout.this.scrim == null);
                    ViewCompat.postInvalidateOnAnimation(ScrimInsetsRelativeLayout.this);

                    // Consuming the system window insets means the children are not offered them
                    // again.
                    return insets.consumeSystemWindowInsets();
                }
            });
    }


    @Override
    public void draw(final Canvas canvas)
    {
        super.draw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        if(this.insets != null && this.scrim != null) {
            final int sc = canvas.save();
            // Translating by the scroll offset keeps the strips at the view's visible edges
            // instead of moving them with scrolled content.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            this.tempRect.set(0, 0, width, this.insets.top);
            this.scrim.setBounds(this.tempRect);
            this.scrim.draw(canvas);

            // Bottom
            this.tempRect.set(0, height - this.insets.bottom, width, height);
            this.scrim.setBounds(this.tempRect);
            this.scrim.draw(canvas);

            // Left
            this.tempRect.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
            // The side strips span only from the top inset to the bottom inset, so corners are not
            // painted twice. For a 1080 by 1920 view with insets 0, 63, 0, 0, the top strip covers
            // 0 to 63, the bottom strip is empty and the side strips have zero width.
            this.scrim.setBounds(this.tempRect);
            this.scrim.draw(canvas);

            // Right
            this.tempRect.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
            this.scrim.setBounds(this.tempRect);
            this.scrim.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(this.scrim != null) {
            // Registering this view as the drawable's callback lets an animated or changing scrim
            // request redraws; detaching clears it so the drawable no longer refers to this view.
            this.scrim.setCallback(this);
        }
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(this.scrim != null) {
            this.scrim.setCallback(null);
        }
    }

}
