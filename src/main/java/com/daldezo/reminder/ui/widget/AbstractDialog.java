/*
 * Builds one AlertDialog in the constructor, around a content view that the subclass creates, with
 * OK and Cancel buttons and an optional neutral button. When the dialog is shown, the OK and
 * neutral buttons get click handlers that first ask onConfirm or onCancel. The dialog closes only
 * if that call returns true. A subclass therefore keeps the dialog open by returning false, and
 * any dismissal then reaches both registered dismiss listeners.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daldezo.reminder.R;

/**
 * An AlertDialog with custom content made by the subclass. OK goes to onConfirm and the neutral
 * button (shown only when the "neutral_button_title" argument is set) to onCancel; the dialog
 * closes only when they return true. The negative button just closes it.
 */
public abstract class AbstractDialog
{
	
	// VARIABLES
	private final Context context;
	private final AlertDialog dialog;
	
	private DialogInterface.OnDismissListener onDismissListener;
	private DialogDismissListener dismissListener;
	
	
	// INITIALIZATION
	protected AbstractDialog(final Context context, final Bundle args)
	{
		this.context = context;
		
		final AlertDialog.Builder builder = ConfirmDialogFactory.create(context);
		// This runs inside this constructor, before a subclass's field initializers and
		// constructor body, so an override must not rely on its own fields yet.
		builder.setView(onCreateContentView(context, builder, LayoutInflater.from(context), args));
		builder.setPositiveButton(R.string.dialog_ok_button_title, null);
		builder.setNegativeButton(R.string.dialog_cancel_button_title, null);
		
		// A null args bundle or an empty title both leave the dialog without a neutral button.
		final String neutralButtonTitle = (args != null ? args.getString("neutral_button_title") : null);
		
		if(!TextUtils.isEmpty(neutralButtonTitle)) {
			builder.setNeutralButton(neutralButtonTitle, null);
		}
		
		// This fires on every dismissal (OK, neutral, Cancel or back) and calls the platform
		// listener before the plain one.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(onDismissListener != null) {
					onDismissListener.onDismiss(dialogInterface);
				}
				
				if(dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
		
		this.dialog = builder.create();
		// The button listeners are set once the buttons exist, so a false result keeps the dialog open.
		this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Putting the listener directly on the button replaces AlertDialog's own
				// click-and-close handling, so closing depends on onConfirm's result.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(onConfirm()) {
							dismiss();
						}
					}
				});
				
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(onCancel()) {
							dismiss();
						}
					}
				});
			}
		});
	}
	
	protected abstract View onCreateContentView(Context context, AlertDialog.Builder builder, LayoutInflater inflater, Bundle args);
	
	
	// CALLBACKS
	protected boolean onConfirm()
	{
		return true;
	}
	
	protected boolean onCancel()
	{
		return true;
	}
	
	
	// CONFIGURATION
	public void setDimBehind(final boolean dimBehind)
	{
		if(dimBehind) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	public void setCancelable(final boolean cancelable)
	{
		dialog.setCancelable(cancelable);
	}
	
	/**
	 * Setting a listener again replaces the earlier one; each of the two listener kinds is kept
	 * separately.
	 */
	public void setDismissListener(final DialogInterface.OnDismissListener onDismissListener)
	{
		this.onDismissListener = onDismissListener;
	}
	
	public void setDismissListener(final DialogDismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}
	
	
	// ACTIONS
	public void show()
	{
		dialog.show();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	
	// ACCESSORS
	public Context getContext()
	{
		return context;
	}
	
	protected AlertDialog getDialog()
	{
		return dialog;
	}
	
	
	// INNER CLASSES
	public interface DialogDismissListener
	{
		
		void onDismiss();
		
	}
	
}
