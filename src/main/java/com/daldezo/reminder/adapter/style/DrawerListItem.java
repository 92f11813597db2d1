/*
 * Holds the navigation drawer's pixel sizes (header width and height, row height and the height of
 * rows that show a message) next to the settings kept by ItemStyle. The constructor is private, so
 * newInstance is the only way to build one: it stores the settings through ItemStyle.init and then
 * reads the four sizes from dimension resources. The setters return this so calls can be chained,
 * and the last three getters repeat the header and message-row values under other names.
 */
package com.daldezo.reminder.adapter.style;

import android.content.Context;
import android.content.res.Resources;

import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderSettings;

public class DrawerListItem extends ItemStyle {

    /**
     * All four sizes stay 0 until newInstance or a setter fills them.
     */
    private int headerWidth = 0;
    private int headerHeight = 0;
    private int itemHeight = 0;
    private int messageItemHeight = 0; // the height for the items that have a message

    private DrawerListItem() {}

    public static DrawerListItem newInstance(Context context, ReminderSettings settings) {
        DrawerListItem drawerListItem = new DrawerListItem();
        // init only stores the settings, so the sizes are filled in afterwards here.
        init(context, drawerListItem, settings);

        Resources resources = context.getResources();
        // getDimensionPixelSize converts each dimension to whole pixels for the current screen
        // density.
        drawerListItem.setHeaderWidth(resources.getDimensionPixelSize(R.dimen.navigation_drawer_header_width));
        drawerListItem.setHeaderHeight(resources.getDimensionPixelSize(R.dimen.navigation_drawer_header_height));
        drawerListItem.setItemHeight(resources.getDimensionPixelSize(R.dimen.navigation_drawer_item_height));
        drawerListItem.setMessageItemHeight(resources.getDimensionPixelSize(R.dimen.navigation_drawer_message_item_height));

        return drawerListItem;
    }

    public DrawerListItem setHeaderWidth(int headerWidth) {
        this.headerWidth = headerWidth;
        return this;
    }

    public int getHeaderWidth() {
        return headerWidth;
    }

    public DrawerListItem setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public DrawerListItem setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public DrawerListItem setMessageItemHeight(int messageItemHeight) {
        this.messageItemHeight = messageItemHeight;
        return this;
    }

    public int getMessageItemHeight() {
        return messageItemHeight;
    }

    /**
     * Return the same values as getHeaderWidth, getHeaderHeight and getMessageItemHeight.
     */
    public int getHeaderImageWidth() { return getHeaderWidth(); }
    public int getHeaderImageHeight() { return getHeaderHeight(); }
    public int getMessageHeight() { return getMessageItemHeight(); }
}
