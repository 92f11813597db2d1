/*
 * Draws a filled anti-aliased circle, green until setColor changes it. onMeasure makes the view
 * square from its width, onLayout records that size and marks the view laid out, and onDraw paints
 * only after that flag is set.
 */
package com.daldezo.reminder.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MarkerView extends View
{

    private int color;
    private Paint paint;
    private int[] size;

    /**
     * Stays false until the first onLayout, so onDraw draws nothing before the size is known.
     */
    private boolean laidOut;


    public MarkerView(Context context)
    {
        super(context);
        init();
    }


    public MarkerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(21)
    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init()
    {
        this.color = Color.GREEN;

        this.size = new int[2];

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);

        this.laidOut = false;
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(this.laidOut) {
            // The radius is half the laid-out width: a 40 px wide view gets a 20 px radius,
            // centred in the canvas and filling the square edge to edge.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, this.size[0] / 2, this.paint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        this.size[0] = right - left;
        this.size[1] = bottom - top;
        this.laidOut = true;

        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height copies the width spec's size; the height spec and both modes are ignored, so a
        // width spec of 40 px measures 40 by 40.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }


    public void setColor(int color)
    {
        this.color = color;
        this.paint.setColor(color);
        invalidate();
    }

}
