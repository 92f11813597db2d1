/*
 * Shows a list of selectable items inside a BaseDialog and reports the picked item to a callback.
 * Colors, typeface and items set before the dialog is created are only stored. createContentView
 * runs during creation, builds the adapter and replays them. From then on, each setter also pushes
 * its value to the adapter and refreshes it. Clicking an item calls the callback, if one is set,
 * and then dismisses the dialog.
 */
package com.daldezo.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.daldezo.common.callback.Consumer;
import com.daldezo.model.Item;
import com.daldezo.ui.adapter.ItemPickerAdapter;
import com.daldezo.ui.listener.ItemClickListener;

import java.util.ArrayList;

public class ActionPickerDialog extends BaseDialog {
    private ListView listView;
    private ItemPickerAdapter itemAdapter;
    private ArrayList<Item> items;

    private int itemTextColor;
    private int itemSecondaryTextColor;
    private Typeface typeface;

    private Consumer<Item> itemSelectedCallback;

    /**
     * Both colors start from the same color resource and the typeface from the system default;
     * callers obtain instances through create.
     */
    private ActionPickerDialog(Context context) {
        super(context);

        this.itemTextColor = ContextCompat.getColor(context, PickerResourceIds.AttrIds.colorSecondaryTextGray);
        this.itemSecondaryTextColor = ContextCompat.getColor(context, PickerResourceIds.AttrIds.colorSecondaryTextGray);
        this.typeface = Typeface.DEFAULT;
    }

    public static ActionPickerDialog create(Context context) {
        return new ActionPickerDialog(context);
    }

    @Override
    protected View createContentView(Context context, LayoutInflater inflater) {
        // An empty list is used when setItems was not called or was given null, so the adapter
        // starts with a non-null list.
        if (items == null) {
            this.items = new ArrayList<>();
        }

        this.listView = (ListView) inflater.inflate(PickerResourceIds.Layout.action_picker_dialog_layout, null, false);
        this.itemAdapter = new ItemPickerAdapter(context, items);

        // applying the style attributes
        setItemTextColor(itemTextColor);
        // Now that itemAdapter exists, the setters forward the stored values: the text color
        // becomes the adapter's icon tint and the secondary color its text color.
        setItemSecondaryTextColor(itemSecondaryTextColor);
        setTypeface(typeface);

        // once the default attrs are applied, listening for the item clicks
        this.itemAdapter.setOnItemClickListener(new ItemClickListener<Item>() {
            @Override
            public void onItemClick(View view, Item item, int position) {
                if (itemSelectedCallback != null) {
                    itemSelectedCallback.accept(item);
                }

                // The dialog is dismissed after the callback even when no callback is set.
                dismiss();
            }
        });

        // attaching the adapter
        this.listView.setAdapter(itemAdapter);

        return listView;
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;

        if (itemAdapter != null) {
            itemAdapter.setIconTint(color);
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;

        if (itemAdapter != null) {
            itemAdapter.setTypeface(typeface);
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemSelectedCallback(Consumer<Item> callback) {
        this.itemSelectedCallback = callback;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;

        if (itemAdapter != null) {
            itemAdapter.setItems(items);
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void setItemSecondaryTextColor(int color) {
        this.itemSecondaryTextColor = color;

        if (itemAdapter != null) {
            itemAdapter.setTextColor(color);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();

        // super.show() runs onCreate the first time, so the fixed width from the dimension
        // resource is applied on every show once the content exists; the height wraps the list.
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(PickerResourceIds.Dimen.action_picker_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
