/*
 * Static helpers with no fields of their own: API-level checks choose which platform call runs,
 * theme attributes and drawables are resolved and tinted, units are converted, permissions are
 * checked or requested, and view intents are started for the web, the dialer and mail. Several
 * helpers are chains of others, so a change to one spreads. setClickableWithBackground runs
 * through getSelectableItemBackgroundDrawable, getSelectableItemBackgroundResId and
 * getStyledResourceId before setBackgroundCompat. setCursorColor hands a tinted copy to
 * setCursorDrawable, and applyThemeColors calls setStatusBarColor2 and setTaskColor.
 */
package com.daldezo.reminder.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldezo.reminder.R;
import com.daldezo.reminder.theme.Theme;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * NewApi lint is silenced for the whole class; the runtime SDK checks inside the methods take its
 * place, so any new call to a newer API needs its own check.
 */
@SuppressLint("NewApi")
public class AndroidUtils
{

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    public static boolean isJellyBeanOrLater() {
        return (getSdkVersion() >= 16);
    }


    public static boolean isKitkatOrLater() {
        return (getSdkVersion() >= 19);
    }


    public static boolean isLollipopOrLater() {
        return (getSdkVersion() >= 21);
    }

    
    public static boolean isOreoOrLater() {
        return (getSdkVersion() >= Build.VERSION_CODES.O);
    }


    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set in flags: flags 0b0110 with flag 0b0010 gives
        // true, while flag 0b1010 gives false. A flag of 0 always matches.
        return ((flags & flag) == flag);
    }


    public static boolean isViewAttached(View view) {
        // isAttachedToWindow exists from API 19; on older levels a non-null window token is taken
        // as the sign that the view is attached.
        return (isKitkatOrLater()) ? view.isAttachedToWindow() : (view.getWindowToken() != null);
    }


    public static void showToast(final Context context, final String toastMessage) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }


    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        // mutate gives the drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource. SRC_ATOP keeps the drawable's alpha shape and
        // paints it in tintColor. The same object is returned.
        drawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    public static Drawable getSelectableItemBackgroundDrawable(Context context) {
        return ContextCompat.getDrawable(context, getSelectableItemBackgroundResId(context));
    }


    public static Drawable getTintedDrawable(Context context, int drawableResId, int tintColor) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        return tintDrawable(drawable, tintColor);
    }


    public static int getSelectableItemBackgroundResId(Context context) {
        final int[] ATTRS = new int[]{R.attr.selectableItemBackground};
        return getStyledResourceId(context, ATTRS, 0);
    }


    public static int getStyledResourceId(Context context, int[] ATTRS, int index) {
        // Reads the attribute at index from the context's theme, giving 0 when it is not set.
        // recycle hands the TypedArray back to the system, so it must not be read after that line.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        final int resId = typedArray.getResourceId(index, 0);
        typedArray.recycle();

        return resId;
    }


    public static int getActionBarHeight(Context context) {
        final int[] attrs = new int[]{android.R.attr.actionBarSize};
        final TypedValue actionBarObj = new TypedValue();
        final TypedArray typedArray = context.obtainStyledAttributes(actionBarObj.data, attrs);

        final int actionBarHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        return actionBarHeight;
    }


    public static int getStatusBarHeight(Context context) {
        final Resources res = context.getResources();

        final int result = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        return result;
    }


    /**
     * applyDimension multiplies by the screen density, and for sp also by the user's font scale.
     * The cast truncates, so 3 dp at density 1.5 is 4.5 and comes back as 4.
     */
    public static int dpToPx(Context context, int dip) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }


    public static int spToPx(Context context, int sp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    public static int getStreamVolume(Context context, int streamType) {
        final AudioManager am = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));

        // getSystemService can return null; the volume then reads as 0, the same as a muted
        // stream.
        if(am != null) {
            return am.getStreamVolume(streamType);
        } else {
            return 0;
        }
    }


    public static int withAlpha(final int color, final float alpha) {
        // alpha is a fraction from 0 to 1 that replaces the color's own alpha. The product is
        // truncated, so 0.5 gives 127. This method does not clamp alpha to that range.
        return Color.argb((int)(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }


    public static String buildClassKey(final Class<?> clazz, final String key) {
        // Prefixes key with the full class name, so AndroidUtils and "count" give
        // com.daldezo.reminder.util.AndroidUtils_count, and the same key from two classes stays
        // distinct.
        return (clazz.getName() + "_" + key);
    }


    public static Locale getLocale(final Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }


    public static boolean isDaylightTime() {
        final TimeZone timeZone = TimeZone.getDefault();
        // Asks whether the default zone is in daylight saving right now, while usesDaylightTime
        // asks whether the zone observes it at all.
        return (timeZone != null && timeZone.inDaylightTime(new Date()));
    }


    public static boolean usesDaylightTime() {
        final TimeZone timeZone = TimeZone.getDefault();
        return (timeZone != null && timeZone.useDaylightTime());
    }


    public static void clearItemAnimator(final RecyclerView recyclerView) {
        if(recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.setItemAnimator(null);
        }
    }


    /**
     * Unlike clearItemAnimator, which drops every item animation, this keeps the animator and only
     * makes change animations take no time.
     */
    public static void setItemAnimationsInstant(final RecyclerView recyclerView) {
        if(recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
    }


    public static Uri getResourceUri(final int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                com.daldezo.reminder.Artworks.packageName + "/" + String.valueOf(resourceId));
    }


    public static void setCursorColor(final EditText editText, final int color) {
        if(editText != null) {
            final Drawable drawable = ContextCompat.getDrawable(editText.getContext(), R.drawable.edit_text_cursor_drawable);

            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            setCursorDrawable(editText, drawable);
        }
    }


    // There is no public API for the cursor drawable, so the private fields are set through reflection.
    public static void setCursorDrawable(final EditText editText, final Drawable drawable) {
        // Any reflection failure, such as a field missing on the running Android build, is
        // swallowed and the default cursor stays.
        try {
            if(editText != null && drawable != null) {
                final Field f1 = TextView.class.getDeclaredField("mCursorDrawableRes");
                f1.setAccessible(true);

                Class<?> clazz = TextView.class;
                Object extractedEditor = editText;

                // From API 16 the cursor fields live on the Editor object that TextView keeps in
                // mEditor, so the lookup moves to that object's class. Below API 16 they sit on
                // TextView itself.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Field f2 = TextView.class.getDeclaredField("mEditor");
                    f2.setAccessible(true);

                    extractedEditor = f2.get(editText);
                    clazz = extractedEditor.getClass();
                }

                final Field f3 = clazz.getDeclaredField("mCursorDrawable");
                f3.setAccessible(true);

                f3.set(extractedEditor, (Object)(new Drawable[]{ drawable, drawable }));
            }
        } catch(Exception e) { }
    }


    public static void setStartDrawable(final TextView textView, final Drawable startDrawable) {
        // The drawable goes in the left slot, not the relative start slot, so in right-to-left
        // layouts it still shows on the left.
        textView.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, null, null);
    }


    public static boolean hasPermission(final Context context, final String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }


    public static boolean hasPermissions(final Context context, final String... permissions) {
        // Null or empty input counts as not granted. The loop stops at the first missing
        // permission, so true comes back only when every one is granted.
        if(context == null || permissions == null || permissions.length == 0) return false;

        boolean hasPermissions = false;

        for(String permission : permissions) {
            if(hasPermission(context, permission)) {
                hasPermissions = true;
            } else {
                hasPermissions = false;
                break;
            }
        }

        return hasPermissions;
    }


    public static boolean checkOrRequestPermissions(Activity activity, int requestCode, String... permissions) {
        // Below API 23 permissions are granted at install, so true is returned. Otherwise a
        // missing permission starts the system request and false is returned. The answer arrives
        // later in the activity's onRequestPermissionsResult with requestCode.
        if(getSdkVersion() >= 23 && !hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }

        return true;
    }


    public static <T> ArrayList<T> singletonList(T object) {
        final ArrayList<T> objects = new ArrayList<>();
        objects.add(object);
        return objects;
    }


    public static void openUrl(final Context context, final String url) {
        try {
            context.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://"+url))));
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(context, "Not Found.", Toast.LENGTH_SHORT).show();
        }
    }


    public static void openUri(final Context context, final String uri) {
        // Unlike openUrl, the URI is used as given and an ActivityNotFoundException reaches the
        // caller.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }


    public static void dialPhone(final Context context, final String phoneNumber) {
        try {
            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed.
            context.startActivity((new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))));
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(context, "Not Found.", Toast.LENGTH_SHORT).show();
        }
    }


    public static void sendEmail(final Context context, final String emailAddress) {
        try {
            context.startActivity((new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null))));
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(context, "Not Found.", Toast.LENGTH_SHORT).show();
        }
    }


    public static void dialNumber(Context context, long number) {
        dialPhone(context, Long.toString(number));
    }


    public static void setTaskColor(final Activity activity, final int color) {
        if(AndroidUtils.isLollipopOrLater()) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(activity.getString(R.string.app_name), BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_updated_reminder_logo_48dp), color));
        }
    }


    public static String formatCappedCount(final int count, final int max) {
        // Counts above max become max followed by +: count 120 with max 99 gives "99+", while 99
        // itself stays "99".
        if(count>max) {
            return (max + "+");
        } else {
            return Integer.toString(count);
        }
    }


    public static String toHexColor(final int color) {
        // toHexString drops leading zeros. An opaque color gives eight digits (0xFF00FF00 becomes
        // #ff00ff00), but one with alpha 0 gives fewer (0x0000FF00 becomes #ff00).
        return "#" + Integer.toHexString(color);
    }


    public static void setClickableWithBackground(final View view) {
        if(view != null) {
            view.setClickable(true);
            setBackgroundCompat(view, getSelectableItemBackgroundDrawable(view.getContext()));
        }
    }


    public static void setBackgroundCompat(final View view, final Drawable drawable) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    public static void setStatusBarColor2(@NonNull final Activity activity, @ColorInt final int color) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }


    public static void applyThemeColors(@NonNull final Activity activity, @NonNull final Theme theme) {
        setStatusBarColor2(activity, theme.getColors().getStatusBarColor());
        setTaskColor(activity, theme.getColors().getPrimaryColor());
    }


    public static void setTopPaddingForStatusBar(final View view) {
        // This runs only on API 19 exactly. The top padding is overwritten with the status bar
        // height rather than added to, so top padding from the layout is replaced.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            view.setPadding(view.getPaddingLeft(), getStatusBarHeight(view.getContext()), view.getPaddingRight(), view.getPaddingBottom());
        }
    }


    public static void checkPlayServices(final Activity activity, final int errorDialogRequestId) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        // Only errors the user can fix open the platform dialog; success and unfixable codes show
        // nothing. The dialog's outcome comes back to the activity's onActivityResult under
        // errorDialogRequestId.
        if(apiAvailability.isUserResolvableError(resultCode)) {
            showErrorDialog(activity, resultCode, errorDialogRequestId);
        }
    }


    public static boolean isPlayServicesAvailable(final Context context) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

        return (resultCode == ConnectionResult.SUCCESS);
    }


    private static Dialog showErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
        final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
        dialog.show();

        return dialog;
    }


    public static boolean hasEmailApp(final Context context) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 is the MIME type of an email message, so any activity that accepts it for
        // sending counts as an email app.
        emailIntent.setType("message/rfc822");

        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        return list.size() > 0;
    }


    @Nullable
    public static Bitmap drawableToBitmap(final @Nullable Drawable drawable) {
        if(drawable == null) {
            return null;
        } else {
            // createBitmap needs a positive intrinsic width and height, so a drawable without an
            // intrinsic size, which reports -1, cannot be converted here. The drawable's bounds
            // are left set to its intrinsic size afterwards.
            final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
        
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        
            return bitmap;
        }
    }

    public static void setStatusBarColor(@NonNull final Activity activity, @ColorInt final int color) { setStatusBarColor2(activity, color); }
}
