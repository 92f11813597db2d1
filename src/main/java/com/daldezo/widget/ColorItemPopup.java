/*
 * Modal popup list of PopupMenuItem entries with a fixed content width and a white background. The
 * background tint and the text color can be changed after creation.
 */
package com.daldezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.daldezo.widget.adapter.ArrayListAdapter;
import com.daldezo.widget.adapter.PopupMenuAdapter;
import com.daldezo.widget.model.PopupMenuItem;
import com.daldezo.reminder.util.AndroidUtils;

import java.util.ArrayList;

public class ColorItemPopup extends ItemPopup<PopupMenuItem> {
	
	public ColorItemPopup(final Context context, final View anchor) {
		super(context,anchor);
		applyDefaults(context);
	}
	
	
	private void applyDefaults(final Context context) {
		// 250 is converted from dp to pixels before it is passed to setContentWidth.
		setContentWidth(AndroidUtils.dpToPx(context, 250));
		setModal(true);
		setBackgroundTint(Color.WHITE);
	}
	
	
	@Override
	protected ArrayListAdapter<PopupMenuItem> createAdapter(final Context context) {
		// Called from the superclass constructor. It starts with an empty list that addItem fills,
		// using text color #212121.
		return new PopupMenuAdapter(context, Color.parseColor("#212121"), new ArrayList<PopupMenuItem>());
	}
	
	
	public void setPrimaryColor(final int color) {
		setBackgroundTint(color);
	}
	
	
	/**
	 * The value is passed on as the adapter's text color. The cast holds because createAdapter
	 * returns a PopupMenuAdapter.
	 */
	public void setSecondaryColor(final int position) {
		if(getAdapter()!=null) {
			((PopupMenuAdapter)getAdapter()).setTextColor(position);
		}
	}

}
