/*
 * Shows one Label as a single line of message text in a drawer list. The holder is inflated and
 * themed once. Each bind sets the text and either expands the row to the drawer's message height
 * or collapses it to zero height, depending on the label's visibility.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.adapter.style.DrawerListItem;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.model.Label;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.theme.ThemeBinder.ItemBinder;

public class MessageAdapter extends BaseRecyclerAdapter implements KeyProvider {

    public MessageAdapter(Label item) {
        super(item);
    }

    /**
     * Takes a DrawerListItem rather than a plain ItemStyle because binding needs getMessageHeight.
     * createViewHolder and bindViewHolder cast to it, so any other ItemStyle causes a
     * ClassCastException.
     */
    public MessageViewHolder inflateHolder(ViewGroup parent, LayoutInflater inflater, DrawerListItem context) {
        final Theme theme = context.getSettings().getTheme();
        final View itemView = inflater.inflate(R.layout.message_item_layout, parent, false);
        final MessageViewHolder holder = new MessageViewHolder(itemView);

        holder.messageView = ((TextView) itemView.findViewById(R.id.messageTv));

        holder.applyTheme(theme);

        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ItemStyle context) {
        bindMessage(((MessageViewHolder) holder), ((DrawerListItem) context));
    }

    public void bindMessage(MessageViewHolder holder, DrawerListItem context) {
        final Label item = (Label) getItem();

        holder.messageView.setText(item.getText());
        // Hidden labels keep their row but get a height of 0. The layout params are replaced on
        // every bind, so a recycled holder never keeps a previous row's height.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.isVisible() ? context.getMessageHeight() : 0));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.message_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemStyle context) {
        return inflateHolder(parent, inflater, ((DrawerListItem) context));
    }

    /**
     * The label's position is used as the sort key.
     */
    public Integer getId() {
        return ((Label) getItem()).getPosition();
    }

    @Override
    public Object getKey() {
        return getId();
    }

    public static class MessageViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public TextView messageView;



        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(Theme theme) {
            ItemBinder.applyItemTextColor(messageView, theme);
        }

    }

}
