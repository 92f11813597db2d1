/*
 * Fills a list with Item rows, each an icon and a title, reusing inflated rows through a
 * ViewHolder kept in the view's tag. getView looks the item up by position, takes a tinted icon
 * from a per-id cache, applies the shared text color and typeface, and attaches a handler that
 * passes the view, item and position to the registered ItemClickListener.
 */
package com.daldezo.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.dialog.PickerResourceIds;
import com.daldezo.model.Item;
import com.daldezo.ui.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemPickerAdapter extends ArrayAdapter {
	
	private Context context;
	
	private int titleMarginLeft;
	private int iconTint, textColor;
	private Typeface typeface;
	
	private ArrayList<Item> items;
	private LayoutInflater inflater;
	private ItemClickListener<Item> itemClickListener;
	private HashMap<Integer,Drawable> iconCache;
	
	
	public ItemPickerAdapter(final Context context, final ArrayList<Item> items) {
		// The list also goes to the superclass, but getCount and getItem read the items field, so
		// setItems alone changes what is shown. Layout id 0 is never inflated because getView
		// inflates its own layout.
		super(context, 0, items);
		
		this.context=context;
		this.items=items;
		this.inflater=LayoutInflater.from(context);
		
		initDefaults();
	}
	
	
	private void initDefaults() {
		titleMarginLeft=(int)context.getResources().getDimension(PickerResourceIds.Dimen.action_picker_dialog_title_margin_left);
		// Icon tint and text color start from the same color resource.
		iconTint=ContextCompat.getColor(context, PickerResourceIds.AttrIds.colorSecondaryTextGray);
		textColor=ContextCompat.getColor(context, PickerResourceIds.AttrIds.colorSecondaryTextGray);
		typeface=Typeface.DEFAULT;
		iconCache=new HashMap<>();
	}
	
	
	/**
	 * Keeps one tinted drawable per resource id, and rows with the same id share that instance.
	 * mutate() keeps the filter off other drawables loaded from the same resource. The tint in
	 * effect at first load stays, so setIconTint only affects ids not yet cached.
	 */
	private Drawable loadIcon(final int iconResId) {
		Drawable icon=null;
		
		if(iconCache.get(iconResId)==null) {
			icon=ContextCompat.getDrawable(context, iconResId);
			icon.mutate();
			icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
			
			iconCache.put(iconResId,icon);
		} else {
			icon=iconCache.get(iconResId);
		}
		
		return icon;
	}
	
	
	/**
	 * The color and typeface setters don't refresh the list; they apply the next time getView
	 * binds a row.
	 */
	public void setIconTint(final int tintColor) {
		this.iconTint=tintColor;
	}
	
	
	public void setTypeface(final Typeface typeface) {
		this.typeface=typeface;
	}
	
	
	public void setOnItemClickListener(final ItemClickListener<Item> listener) {
		this.itemClickListener=listener;
	}
	
	
	public void setItems(final ArrayList<Item> items) {
		this.items=items;
		notifyDataSetChanged();
	}
	
	
	public void setTextColor(final int textColor) {
		this.textColor=textColor;
	}
	
	
	/**
	 * Returns null for a null list or an out-of-range position, and getView then leaves the row
	 * unbound.
	 */
	public Item getItemAt(final int position) {
		return ((items!=null && position>=0 && position<items.size()) ? items.get(position) : null);
	}

	
	@Override
	public int getCount() {
		return ((items!=null) ? items.size() : 0);
	}

	
	@Override
	public Object getItem(final int position) {
		return getItemAt(position);
	}
	
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Item item=getItemAt(position);
		final ViewHolder viewHolder;
		
		if(convertView==null) {
			convertView=inflater.inflate(PickerResourceIds.Layout.action_item_layout, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.icon=(ImageView)convertView.findViewById(PickerResourceIds.Id.iconIv);
    	    viewHolder.title=(TextView)convertView.findViewById(PickerResourceIds.Id.titleTv);
    	    
    	    convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		if(viewHolder!=null && item!=null) {
			// The item id doubles as the icon's drawable resource id; ids of zero or less hide the
			// icon and indent the title by titleMarginLeft. Both branches set visibility and
			// padding, because a recycled row keeps the previous item's state.
			if(item.isSelectable()) {
				viewHolder.icon.setImageDrawable(loadIcon(item.getId()));
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.title.setPadding(0,0,0,0);
			} else {
				viewHolder.icon.setVisibility(View.GONE);
				viewHolder.title.setPadding(titleMarginLeft,0,0,0);
			}
			
			viewHolder.title.setTextColor(textColor);
			viewHolder.title.setTypeface(typeface);
			viewHolder.title.setText(item.getTitle());
			
			// A new handler on each bind ties the click to this row's current position and item.
			convertView.setOnClickListener(new ItemClickHandler(position, item));
		}
		
		return convertView;
	}
	
	
	private class ItemClickHandler implements View.OnClickListener{
		
		private int position;
		private Item item;
		
		public ItemClickHandler(final int position, final Item item) {
			this.position=position;
			this.item=item;
		}

		@Override
		public void onClick(final View view) {
			// The listener is read at click time, so one set after binding still receives clicks.
			if(itemClickListener!=null) {
				itemClickListener.onItemClick(view, item, position);
			}
		}
		
	}
	
	
	private class ViewHolder{
		public ImageView icon;
		public TextView title;
	}
	
}
