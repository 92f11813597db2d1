/*
 * A RelativeLayout that can paint a rounded highlight behind its children and, when asked, turn
 * touches into that highlight. Touches that land outside any direct Button or ImageButton child
 * are passed from onInterceptTouchEvent to onTouchEvent without being taken from the children.
 * When reflectTouches is set, onTouchEvent switches to the selected color on press and back on
 * release. onSizeChanged supplies the padded bounds that onDraw needs.
 */
package com.daldezo.reminder.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class TaskContentContainer extends RelativeLayout {

    private Paint paint;

    private RectF bounds;

    /**
     * Index 0 holds the unselected color and index 1 the selected one; both are 0 until setColors
     * runs.
     */
    private int[] colors;

    /**
     * Stays 0 until setCornerRadius is called, which draws square corners.
     */
    private int cornerRadius;

    private boolean selected;

    /**
     * False until the first size change, so onDraw never draws with empty bounds.
     */
    private boolean sized;

    private boolean reflectTouches;


    public TaskContentContainer(Context context) {
        super(context);
        initialize();
    }


    public TaskContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public TaskContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    @SuppressLint("NewApi")
    public TaskContentContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }


    private void initialize() {
        colors = new int[2];
        selected = false;
        sized = false;

        reflectTouches = false;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bounds = new RectF();
        // A layout does not draw by default, and onDraw paints the highlight.
        setWillNotDraw(false);
    }


    /**
     * Hit-tests only direct children, and only Button or ImageButton ones, using each child's
     * position and measured size with inclusive edges. A button at x 100 that is 40 wide covers x
     * 100 to 140.
     */
    private boolean isTouchOutsideButtons(final MotionEvent event) {
        int childCount = getChildCount();

        for(int i=0; i<childCount; i+=1) {
            final View child = getChildAt(i);

            if(child != null) {
                if((child instanceof Button) || (child instanceof ImageButton)) {
                    if((event.getX() >= child.getX()) && (event.getX() <= (child.getX() + child.getMeasuredWidth()))) {
                        if((event.getY() >= child.getY()) && (event.getY() <= (child.getY() + child.getMeasuredHeight()))) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    public void setColors(int unselectedColor, int selectedColor) {
        colors[0] = unselectedColor;
        colors[1] = selectedColor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // This paints before super.onDraw, and children draw after onDraw, so the highlight sits
        // behind them.
        if((sized) && selected) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        super.onDraw(canvas);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(isTouchOutsideButtons(event)) {
            onTouchEvent(event);
        }

        // Returning false leaves every event flowing on to the children; this view only watches
        // them here.
        return false;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if((w != oldw) || (h != oldh)) {
            // The bounds are inset by the padding, so the highlight stays inside it.
            bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            sized = true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(reflectTouches) {
            // ACTION_DOWN selects, and the release, cancel and leave actions deselect; any other
            // action leaves the highlight as it is.
            switch(event.getAction()) {

                case MotionEvent.ACTION_DOWN : {
                    setContainerSelected(true);
                    break;
                }

                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_OUTSIDE :
                case MotionEvent.ACTION_SCROLL :
                case MotionEvent.ACTION_HOVER_EXIT : {
                    setContainerSelected(false);
                    break;
                }

            }
        }

        return super.onTouchEvent(event);
    }


    public void setContainerSelected(boolean selected) {
        this.selected = selected;
        // The paint color is changed only here, and invalidate asks for a redraw so that the
        // highlight appears or disappears.
        paint.setColor(colors[(selected)? 1 : 0]);
        invalidate();
    }


    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    public void setShouldReflectTouches(final boolean reflect) {
        this.reflectTouches = reflect;
    }

}
