/*
 * A RelativeLayout that is normally square, using its width as the height. When adjustSquareness
 * is on and the width is larger than the available height, it keeps its own height spec instead.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    /**
     * Set to true by init in every constructor; setAdjustSquareness can turn it off so that the
     * width always drives the height.
     */
    private boolean adjustSquareness;


    public SquareRelativeLayout(final Context context) {
        super(context);
        init();
    }


    public SquareRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        adjustSquareness = true;
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Picks the height spec. With a width of 400 and a height of 300 while adjusting, the 300
        // height spec is kept. With a width of 200 and a height of 300, the width spec is used,
        // which gives a 200 by 200 view.
        super.onMeasure(widthMeasureSpec, (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec) && adjustSquareness) ? heightMeasureSpec : widthMeasureSpec);
    }
    
    
    
    public void setAdjustSquareness(final boolean adjustSquareness) {
        this.adjustSquareness = adjustSquareness;
    }
    
}
