/*
 * Renders popup menu entries, inflating each row from popup_menu_item_layout and showing the
 * item's title in one shared text color. Rows are recycled through a ViewHolder stored as the view
 * tag. setTextColor refreshes every shown row.
 */
package com.daldezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.widget.model.PopupMenuItem;

import java.util.ArrayList;

public class PopupMenuAdapter extends ArrayListAdapter<PopupMenuItem> {

    private int textColor;

    public PopupMenuAdapter(final Context context, final int textColor, final ArrayList<PopupMenuItem> items) {
        super(context, items);
        this.textColor = textColor;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PopupMenuItem item = getItem(position);
        ViewHolder holder;

        // A row is inflated only when there is no recycled view. The holder is stored as the tag,
        // so reused rows skip the findViewById lookups.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.popup_menu_item_layout, parent, false);
            holder.itemView = convertView;
            holder.titleView = (TextView)convertView.findViewById(R.id.titleTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A null item leaves a recycled row showing its previous contents.
        if(holder != null && item != null) {
            // binding the data
            holder.titleView.setTextColor(textColor);
            // The color is reapplied on every bind, so recycled rows pick up a color changed by
            // setTextColor.
            holder.titleView.setText(item.getTitle());
        }

        return convertView;
    }


    private class ViewHolder {
        public View itemView;
        public TextView titleView;
    }
}
