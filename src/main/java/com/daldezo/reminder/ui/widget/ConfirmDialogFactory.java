package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builders for the app's plain confirmation dialogs, in the theme of the given context.
 */
public final class ConfirmDialogFactory
{
	
	private ConfirmDialogFactory()
	{
	}
	
	public static AlertDialog.Builder create(final Context context)
	{
		return new AlertDialog.Builder(context);
	}
	
	public static AlertDialog.Builder createDialogBuilder(final Context context)
	{
		return create(context);
	}
	
	public static AlertDialog.Builder createBuilder(final Context context)
	{
		return create(context);
	}
	
}
