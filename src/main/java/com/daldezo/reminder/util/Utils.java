package com.daldezo.reminder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The names the older widget providers call: each hands on to AndroidUtils, except the click guard.
 */
public final class Utils
{
    private static final long CLICK_INTERVAL_MS = 500L;
    
    private static long lastClickTime;
    
    
    public static Locale getLocale(final Context context) {
        return AndroidUtils.getLocale(context);
    }
    
    
    public static Bitmap toBitmap(final Drawable drawable) {
        return AndroidUtils.drawableToBitmap(drawable);
    }
    
    
    public static Drawable getColoredDrawable(final Context context, final int drawableResId, final int color) {
        return AndroidUtils.getTintedDrawable(context, drawableResId, color);
    }
    
    
    /**
     * Click debounce: false for a click that comes within half a second of the last allowed one.
     */
    public static synchronized boolean isClickAllowed() {
        final long now = SystemClock.elapsedRealtime();
        if(lastClickTime > 0 && (now - lastClickTime) < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
