/*
 * A CardView whose height is measured with the width's measure spec, so the card comes out square
 * at whatever width it is given.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SquareCardView extends CardView {
    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice, so an exact width of 300 px also yields a height of 300
        // px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
