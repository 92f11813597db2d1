/*
 * An AbstractDialog for picking one int value. A packed value comes in through setSelectedValue
 * and is unpacked by BitPacking for the subclass to show. On OK, getSelectedValue is read back and
 * passed to the selection listener.
 */
package com.daldezo.reminder.ui.widget;

import android.content.Context;
import android.view.View;

import com.daldezo.reminder.util.BitPacking;

/**
 * Picks one value, packed by BitPacking. Confirming with no valid value (-1) shows the selection
 * error and keeps the dialog open.
 */
public abstract class SingleChoiceDialog extends AbstractDialog implements View.OnClickListener
{
	
	// VARIABLES
	protected BitPacking.PackedValue value = BitPacking.unpack(0);
	
	private SelectionListener selectionListener;
	
	
	// INITIALIZATION
	protected SingleChoiceDialog(final Context context)
	{
		// Null args means this dialog never has a neutral button.
		super(context, null);
		
		// getTitle runs here, from the base constructor chain, before a subclass's fields are set.
		if(getTitle() != null) {
			getDialog().setTitle(getTitle());
		}
	}
	
	
	// BINDING
	protected abstract void bindValue(BitPacking.PackedValue value);
	
	protected abstract int getSelectedValue();
	
	/**
	 * The unpacked value is stored before bindValue runs, so the subclass can also read it from
	 * the field.
	 */
	public void setSelectedValue(final int packedValue)
	{
		this.value = BitPacking.unpack(packedValue);
		bindValue(this.value);
	}
	
	
	// CALLBACKS
	@Override
	public void onClick(final View view)
	{
		onViewClicked(view);
	}
	
	protected void onViewClicked(final View view)
	{
	}
	
	protected String getTitle()
	{
		return null;
	}
	
	protected void showSelectionError()
	{
	}
	
	@Override
	protected boolean onConfirm()
	{
		final int selectedValue = getSelectedValue();
		
		// -1 means nothing valid is chosen: showSelectionError runs and false keeps the dialog
		// open; any other value, 0 included, is accepted.
		if(selectedValue == -1) {
			showSelectionError();
			return false;
		}
		
		if(selectionListener != null) {
			selectionListener.onSelected(selectedValue);
		}
		
		return true;
	}
	
	
	// CONFIGURATION
	public void setSelectionListener(final SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}
	
	/**
	 * ResultListener extends SelectionListener, so both setters write the same field and the last
	 * call wins.
	 */
	public void setResultListener(final ResultListener resultListener)
	{
		this.selectionListener = resultListener;
	}
	
	
	// INNER CLASSES
	public interface SelectionListener
	{
		
		void onSelected(int value);
		
	}
	
	public interface ResultListener extends SelectionListener
	{
	}
	
}
