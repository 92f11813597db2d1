/*
 * Wraps a single model item so it can be shown as one list row. Subclasses supply the layout,
 * holder creation and binding through RecyclerItemAdapter, while this base class keeps the item
 * and uses the layout id as the view type.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldezo.reminder.adapter.style.ItemStyle;

public abstract class BaseRecyclerAdapter<IM, VH extends BaseRecyclerAdapter.BaseViewHolder, CR extends ItemStyle> implements RecyclerItemAdapter<VH, CR> {

    private IM item;



    public BaseRecyclerAdapter(IM item) {
        this.item = item;
    }

    public IM getItem() {
        return item;
    }

    /** The view type of an item is its layout id. */
    public int getViewType() {
        return getLayoutResId();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the wrapped item, so adapters of different subclasses that hold
        // equal items compare equal. Any non-adapter object falls back to identity comparison.
        return (o instanceof BaseRecyclerAdapter ? getItem().equals(((BaseRecyclerAdapter) o).getItem()) : super.equals(o));
    }



    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

}
