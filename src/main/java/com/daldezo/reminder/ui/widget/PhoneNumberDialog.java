/*
 * Shows a dialog with a text field for a phone number and checks the number against Android's
 * phone pattern on confirm. The number can be set before or after the content view exists:
 * setPhoneNumber keeps it in a field and copies it into the EditText once inflateInput has found
 * it, and getPhoneNumber reads the live text whenever the field exists. A number that fails the
 * pattern raises a toast and makes onConfirm return false; a number that matches goes to the
 * optional listener and onConfirm returns true.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldezo.common.callback.Consumer;
import com.daldezo.reminder.R;
import com.daldezo.reminder.util.AndroidUtils;

public class PhoneNumberDialog extends AbstractDialog
{
	
	// VARIABLES
	private String phoneNumber;
	
	private EditText inputField;
	
	private Consumer<String> validPhoneListener;
	
	
	// INITIALIZATION
	private PhoneNumberDialog(final Context context)
	{
		super(context, null);
	}
	
	public static PhoneNumberDialog create(final Context context, final String phoneNumber)
	{
		final PhoneNumberDialog dialog = new PhoneNumberDialog(context);
		dialog.setPhoneNumber(phoneNumber);
		
		return dialog;
	}
	
	
	private View inflateInput(final AlertDialog.Builder builder, final LayoutInflater inflater)
	{
		builder.setTitle(R.string.task_creation_phone_entry_dialog_title);
		final View view = inflater.inflate(R.layout.phone_number_input_dialog_layout, null, false);
		inputField = view.findViewById(R.id.inputEt);
		// Pushes a number set before inflation into the newly found field.
		setPhoneNumber(phoneNumber);
		
		return view;
	}
	
	
	@Override
	protected View onCreateContentView(Context context, AlertDialog.Builder builder, LayoutInflater inflater, Bundle savedInstanceState)
	{
		return inflateInput(builder, inflater);
	}
	
	
	// CONFIGURATION
	public void setValidPhoneListener(final Consumer<String> validPhoneListener)
	{
		this.validPhoneListener = validPhoneListener;
	}
	
	public void setPhoneNumber(final String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
		
		if(inputField != null) {
			inputField.setText(this.phoneNumber);
		}
	}
	
	
	// CALLBACKS
	@Override
	protected boolean onConfirm()
	{
		// Patterns.PHONE needs at least two digits, so an empty field fails here and shows the
		// toast.
		if(!Patterns.PHONE.matcher(getPhoneNumber()).matches())
		{
			AndroidUtils.showToast(getContext(), getContext().getString(R.string.task_creation_phone_entry_dialog_invalid_input_message));
			
			return false;
		} else {
			
			if(validPhoneListener != null) {
				validPhoneListener.accept(getPhoneNumber());
			}
			
			return true;
		}
	}
	
	
	// ACCESSORS
	public String getPhoneNumber()
	{
		// Before inflation the stored value is returned; after that the field's text wins, so the
		// user's edits are what gets validated and reported.
		return inputField != null ? inputField.getText().toString() : this.phoneNumber;
	}
	
}
