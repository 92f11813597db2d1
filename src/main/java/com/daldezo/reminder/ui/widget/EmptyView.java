/*
 * A RelativeLayout that shows an image and a message. Setters store their value in a field and
 * push it to the child views only when the view is reported attached. On attach, bindViews finds
 * the children by id and replays the stored image, text and colour through the same setters.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;

public class EmptyView extends RelativeLayout
{

    //views
    private ImageView imageView;
    private TextView textView;

    /**
     * Holds whichever was set last: a Bitmap, a Drawable or an Integer resource id. applyImage
     * picks the ImageView call by runtime type.
     */
    private Object image;
    /**
     * Either a String or an Integer string resource id, replayed by applyText.
     */
    private Object text;

    /**
     * Defaults to white and is reapplied on every attach, even if no setter was called.
     */
    private int textColor;


    public EmptyView(final Context context)
    {
        super(context);
        initDefaults(context);
    }


    public EmptyView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initDefaults(context);
    }


    public EmptyView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
    }


    public EmptyView(final Context context, final AttributeSet attrs,
                     final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults(context);
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        bindViews();
    }


    private void bindViews()
    {
        this.imageView = (ImageView) findViewById(R.id.image);
        this.textView = (TextView) findViewById(R.id.text);

        // The layout must supply an ImageView with id image and a TextView with id text as
        // descendants; if either is missing, attaching throws IllegalStateException.
        if((this.imageView == null || this.textView == null)) {
            throw new IllegalStateException("Insufficient amount of child views. " +
                                            "Should contain the following children: " +
                                            "ImageView(image) & TextView(text)");
        }

        this.applyImage();
        this.applyText();
    }


    private void initDefaults(final Context context)
    {
        this.textColor = Color.WHITE;
    }


    private void applyImage()
    {
        if(this.image instanceof Bitmap) {
            setImage((Bitmap)this.image);
        } else if(this.image instanceof Drawable) {
            setImage((Drawable)this.image);
        } else if(this.image instanceof Integer) {
            // The int cast unboxes the stored Integer, so the resource-id overload runs rather
            // than the Drawable or Bitmap one.
            setImage((int)this.image);
        }
    }


    private void applyText()
    {
        if(this.text instanceof String) {
            setText((String)this.text);
        } else if(this.text instanceof Integer) {
            setText((int)this.text);
        }

        setTextColor(this.textColor);
    }


    public void setImage(final int id)
    {
        this.image = id;

        // The attached check guards the child-view reference, which stays null until bindViews
        // runs on attach; before that, only the field is stored.
        if(AndroidUtils.isViewAttached(this)) {
            this.imageView.setImageResource(id);
        }
    }


    public void setImage(final Bitmap bitmap)
    {
        this.image = bitmap;

        if(AndroidUtils.isViewAttached(this)) {
            this.imageView.setImageBitmap(bitmap);
        }
    }


    public void setImage(final Drawable drawable)
    {
        this.image = drawable;

        if(AndroidUtils.isViewAttached(this)) {
            this.imageView.setImageDrawable(drawable);
        }
    }


    public void setText(final int id)
    {
        this.text = id;

        if(AndroidUtils.isViewAttached(this)) {
            this.textView.setText(id);
        }
    }


    public void setText(final String text)
    {
        this.text = text;

        if(AndroidUtils.isViewAttached(this)) {
            this.textView.setText(text);
        }
    }


    public void setTextColor(final int color)
    {
        this.textColor = color;

        if(AndroidUtils.isViewAttached(this)) {
            this.textView.setTextColor(color);
        }
    }

}
