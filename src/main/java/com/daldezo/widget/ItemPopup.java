package com.daldezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

import com.daldezo.widget.adapter.ArrayListAdapter;
import com.daldezo.widget.listener.PopupItemClickListener;

public abstract class ItemPopup<ItemType> extends ListPopupWindow {
	
	private ArrayListAdapter<ItemType> adapter;
	
	private PopupItemClickListener<ItemType> itemSelectedListener;
	
	/**
	 * dismiss() runs after the callback whether or not a listener is set.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if(itemSelectedListener!=null) {
				// The item is fetched from the adapter by the clicked index i.
				itemSelectedListener.onItemClick(view, adapter.getItem(i), i);
			}
			
			dismiss();
		}
    };
    
    
    /**
     * init runs inside this constructor, before any subclass field initializers. createAdapter
     * overrides must not depend on subclass instance fields.
     */
    protected ItemPopup(final Context context, final View anchor) {
		super(context);
		init(context, anchor);
	}
	
	
	private void init(final Context context, final View anchor) {
		// The adapter must exist before it is passed to setAdapter(...), and addItem and getAdapter rely on
		// it being set from here on.
		adapter = createAdapter(context);
		setAnchorView(anchor);
		setAdapter(adapter);
		setOnItemClickListener(itemClickListener);
		setBackgroundTint(Color.WHITE);
	}
	
	
	/**
	 * Called once during construction. The result is kept for the life of the popup.
	 */
	protected abstract ArrayListAdapter<ItemType> createAdapter(final Context context);
	
	
	public void setItemSelectedListener(final PopupItemClickListener<ItemType> listener) {
		this.itemSelectedListener = listener;
	}
	
	
	public void addItem(final ItemType item) {
		adapter.addItem(item);
	}
	
	
	protected ArrayListAdapter<ItemType> getAdapter() {
		return adapter;
	}
	
	
	/**
	 * Does nothing when getBackground() returns null.
	 */
	public void setBackgroundTint(final int tintColor) {
		Drawable background = getBackground();
		
		if(background != null) {
			background.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			setBackgroundDrawable(background);
		}
	}

}
