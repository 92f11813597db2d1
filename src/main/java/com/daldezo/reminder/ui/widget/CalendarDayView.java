/*
 * Draws one calendar day cell on a Canvas: a day number, a rounded count bubble in the
 * bottom-right corner, a thin indicator bar along the bottom edge and a translucent background
 * while pressed. Sizes are converted from dp and sp once in init, and onMeasure sets the
 * rectangles that drawing reads. Each public setter changes a paint, text or flag and calls
 * invalidate, so onDraw repaints the layers in a fixed order.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldezo.reminder.util.AndroidUtils;

public class CalendarDayView extends View
{

    private static final int darkTextColor = Color.parseColor("#212121"); //dark text color
    private static final int whiteColor = Color.parseColor("#ffffff");
    private static final int greenColor = Color.parseColor("#4ecc5e"); //default count bubble color
    private static final int redColor = Color.parseColor("#F44336"); //default indicator color
    private static final int transparentGrayColor = Color.parseColor("#30CCCCCC"); //default click background color

    /**
     * Paints and Rects are created once in init and reused by every onDraw call; getTextBounds
     * writes into the Rect fields instead of allocating.
     */
    private Paint dayNumberPaint;
    private Paint countPaint;

    private Paint countBackgroundPaint;
    private Paint indicatorPaint;

    private Paint clickBackgroundPaint;

    /**
     * Set in onMeasure from the padding; drawDayNumber places the number relative to its top-left
     * corner.
     */
    private Rect dayNumberRect;
    private Rect dayNumberTextBounds;

    private Rect countTextBounds;
    private RectF countRectF;

    private Rect indicatorRect;

    /**
     * Covers the whole measured view, padding included, and is filled only while pressed.
     */
    private Rect clickRect;

    private String dayNumberText;
    private String countText;

    /**
     * In pixels: init converts 2 dp, but setIndicatorSize takes a raw pixel value.
     */
    private int indicatorSize;

    /**
     * Both are in pixels, converted from 6 dp and 12 dp; at a density of 2 they are 12 px and 24
     * px.
     */
    private int countPadding;
    private int countRadius;

    /**
     * The number and count start visible and the indicator hidden. A visible layer reads its text
     * on every draw, so setDayNumberText and setCountText must be given non-null text before the
     * first draw.
     */
    private boolean dayNumberVisible;
    private boolean countVisible;
    private boolean indicatorVisible;

    /**
     * True between a down event and the matching up, cancel or outside event.
     */
    private boolean pressed;



    public CalendarDayView(final Context context)
    {
        super(context);
        this.init(context);
    }


    public CalendarDayView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context);
    }


    public CalendarDayView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }


    public CalendarDayView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }


    private void init(final Context context)
    {
        this.initDimensions(context);
        this.initPaints(context);
    }


    private void initDimensions(final Context context)
    {
        this.indicatorSize = AndroidUtils.dpToPx(context, 2);

        this.countPadding = AndroidUtils.dpToPx(context, 6);
        this.countRadius = AndroidUtils.dpToPx(context, 12);

        //initializing the Rect instances to reduce GC overhead
        this.dayNumberRect = new Rect();
        this.dayNumberTextBounds = new Rect();

        this.countTextBounds = new Rect();
        this.indicatorRect = new Rect();

        this.clickRect = new Rect();

        this.countRectF = new RectF();

        this.dayNumberVisible = true;
        this.countVisible = true;
        this.indicatorVisible = false;

        this.pressed = false;
    }


    private void initPaints(final Context context)
    {
        this.dayNumberPaint = new Paint();
        this.dayNumberPaint.setAntiAlias(true);
        this.dayNumberPaint.setColor(darkTextColor);
        // Converted from 12 sp to pixels; the text-size setters below take pixel values directly.
        this.dayNumberPaint.setTextSize(AndroidUtils.spToPx(context, 12)); //default text size for the day number
        this.dayNumberPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.dayNumberPaint.setTextAlign(Paint.Align.CENTER);

        this.countPaint = new Paint();
        this.countPaint.setAntiAlias(true);
        this.countPaint.setColor(whiteColor);
        this.countPaint.setTextSize(AndroidUtils.spToPx(context, 12)); //default text size for the count
        this.countPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.countPaint.setTextAlign(Paint.Align.CENTER);

        this.countBackgroundPaint = new Paint();
        this.countBackgroundPaint.setAntiAlias(true);
        this.countBackgroundPaint.setColor(greenColor);

        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setColor(redColor);

        this.clickBackgroundPaint = new Paint();
        this.clickBackgroundPaint.setColor(transparentGrayColor);
    }


    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        // Layers paint in order: the pressed background sits beneath the number, the count bubble
        // covers the number where they overlap, and the indicator bar is drawn over everything.
        this.drawClickBackground(canvas);

        //drawing day number
        this.drawDayNumber(canvas);

        this.drawCount(canvas);

        this.drawIndicator(canvas);
    }


    private void drawClickBackground(final Canvas canvas)
    {
            if(this.pressed) {
                canvas.drawRect(this.clickRect, this.clickBackgroundPaint);
            }
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.dayNumberRect.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        // clickRect ignores padding so the pressed highlight fills the entire cell.
        this.clickRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }


    /**
     * Subtracting the bounds' negative top turns the baseline into a top edge. With a rect top of
     * 4, bounds top of -12 and height 12, y is 22 and the glyphs span 10 to 22.
     */
    private void drawDayNumber(final Canvas canvas)
    {
        //making sure we must draw the day number first
        if(this.dayNumberVisible)
        {
            //getting the bounds of the number's text
            this.dayNumberPaint.getTextBounds(this.dayNumberText, 0, this.dayNumberText.length(), this.dayNumberTextBounds);

            //drawing directly on the canvas
            canvas.drawText(this.dayNumberText,
                            this.dayNumberRect.left - this.dayNumberTextBounds.left + this.dayNumberTextBounds.width() / 2,
                            this.dayNumberRect.top - this.dayNumberTextBounds.top + this.dayNumberTextBounds.height() / 2,
                            this.dayNumberPaint);
        }
    }


    private void drawCount(final Canvas canvas)
    {
        if(this.countVisible)
        {
            //step I: getting the count's text size restrictions in order to determine the overall 'notification count circle'
            //size and position
            this.countPaint.getTextBounds(this.countText, 0, this.countText.length(), this.countTextBounds);

            //step II: determining the actual count's size
            final int actualWidth = Math.max(this.countPadding * 2 + this.countTextBounds.width(), this.countRadius * 2);
            // Each side is at least twice the radius, so short counts get a circle and long ones a
            // pill. With 12 px padding and a 24 px radius, text 14 px wide gives max(38, 48) = 48
            // px, while text 40 px wide gives 64 px.
            final int actualHeight = Math.max(this.countPadding * 2 + this.countTextBounds.height(), this.countRadius * 2);

            //step III: determining the actual position of the count
            final int actualX = getMeasuredWidth() - actualWidth - getPaddingRight();
            // Anchors the bubble to the bottom-right corner inside the padding.
            final int actualY = getMeasuredHeight() - actualHeight - getPaddingBottom();

            //step IV: determining the bounds of the count
            this.countRectF.set(actualX, actualY, actualX + actualWidth, actualY + actualHeight);

            //step V: drawing everything on the canvas
            canvas.drawRoundRect(this.countRectF, this.countRadius, this.countRadius, this.countBackgroundPaint);

            // With centre alignment, x is the bubble's middle. Adding half the text height to the
            // middle y places the baseline so the text sits roughly centred vertically.
            canvas.drawText(this.countText,
                            actualX + actualWidth / 2,
                            actualY + actualHeight / 2 + this.countTextBounds.height() / 2,
                            this.countPaint);
        }
    }


    private void drawIndicator(final Canvas canvas)
    {
        if(this.indicatorVisible)
        {
            // Uses the canvas size rather than the measured size, drawing a full-width bar
            // indicatorSize pixels tall, flush with the bottom edge.
            this.indicatorRect.set(0, canvas.getHeight() - this.indicatorSize, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(this.indicatorRect, this.indicatorPaint);
        }
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Only updates the pressed highlight; the base View still decides whether the event is
        // consumed, and that drives click handling.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.pressed = true;
                invalidate();

                break;
            }

            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                this.pressed = false;
                invalidate();

                break;
            }
        }

        return super.onTouchEvent(event);
    }


    public void setClickBackgroundColor(final int color)
    {
        this.clickBackgroundPaint.setColor(color);
        invalidate();
    }


    public void setCountBackgroundColor(final int color)
    {
        this.countBackgroundPaint.setColor(color);
        invalidate();
    }


    public void setCountText(final String text)
    {
        this.countText = text;
        invalidate();
    }


    public void setCountTextColor(final int color)
    {
        this.countPaint.setColor(color);
        invalidate();
    }


    /**
     * Takes a pixel size, unlike the sp default set in initPaints.
     */
    public void setCountTextSize(final int size)
    {
        this.countPaint.setTextSize(size);
        invalidate();
    }


    public void setCountVisible(final boolean visible)
    {
        this.countVisible = visible;
        invalidate();
    }


    public void setDayNumberText(final String text)
    {
        this.dayNumberText = text;
        invalidate();
    }


    public void setDayNumberTextColor(final int color)
    {
        this.dayNumberPaint.setColor(color);
        invalidate();
    }


    public void setDayNumberTextSize(final int size)
    {
        this.dayNumberPaint.setTextSize(size);
        invalidate();
    }


    public void setDayNumberVisible(final boolean visible)
    {
        this.dayNumberVisible = visible;
        invalidate();
    }


    public void setIndicatorColor(final int color)
    {
        this.indicatorPaint.setColor(color);
        invalidate();
    }


    /**
     * Pixels, applied as-is; the next draw uses the new height for the bottom bar.
     */
    public void setIndicatorSize(final int size)
    {
        this.indicatorSize = size;
        invalidate();
    }


    public void setIndicatorVisible(final boolean visible)
    {
        this.indicatorVisible = visible;
        invalidate();
    }

}
