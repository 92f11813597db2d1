/*
 * A FrameLayout that measures its height with its width's spec, so it comes out square at the
 * width its parent grants and ignores the height spec entirely.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is reused for the height, so a spec of at most 250 px lets both sides
        // reach up to 250 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
