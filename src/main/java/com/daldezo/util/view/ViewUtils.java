/*
 * Static helpers for margin changes and an API-level switch when setting a view background.
 */
package com.daldezo.util.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {


	//checks for the current sdk int
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	
	
	public static void setLeftMargin(View view, int margin) {
		setMargins(view,margin, -1, -1, -1);
	}


	/**
	 * -1 means keep the current margin, so a margin of -1 cannot be set this way. A null view, or
	 * one whose layout params aren't MarginLayoutParams, is left unchanged. The params are passed
	 * back through setLayoutParams so the change takes effect.
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom) {

		if(view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

			params.leftMargin = (left == -1) ? params.leftMargin : left;
			params.topMargin = (top == -1) ? params.topMargin : top;
			params.rightMargin = (right == -1) ? params.rightMargin : right;
			params.bottomMargin = (bottom == -1) ? params.bottomMargin : bottom;

			view.setLayoutParams(params);
		}

	}
	
	
	/**
	 * View.setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(final View view, final Drawable drawable) {
		
		if(view!=null) {
			if(isJellyBeanOrLater()) {
				view.setBackground(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		}
		
	}
	
	

	public static void setRightMargin(View view, int margin) {
		setMargins(view, -1, -1, margin, -1);
	}


	//checks if the android api version is 16 or above
	public static boolean isJellyBeanOrLater() {
		return (getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN);
	}



}
