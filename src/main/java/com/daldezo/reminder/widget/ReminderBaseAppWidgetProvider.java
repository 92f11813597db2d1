/*
 * Base provider for the app's list and calendar widgets. The static helpers send
 * ACTION_APPWIDGET_UPDATE to five provider classes, each carrying a "full_update" flag. onReceive
 * first lets the framework run its usual callbacks, then routes the two custom click actions and
 * the app's own flagged updates to subclass handlers. Subclasses must implement
 * handleListItemClick and handleUpdate, and may override handleButtonClick.
 */
package com.daldezo.reminder.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class ReminderBaseAppWidgetProvider extends AppWidgetProvider {
    
    
    /**
     * Sends the flag as false. Each provider's handleUpdate decides what a partial refresh means.
     */
    public static void requestPartialUpdate(Context context) {
        broadcastUpdate(context, false);
    }
    
    public static void requestFullUpdate(Context context) {
        broadcastUpdate(context, true);
    }
    
    /**
     * Sends one explicit broadcast per provider class. A provider class missing from this list
     * never receives app-initiated refreshes. Each block builds a new Intent, so changing one
     * block's extras does not affect the others.
     */
    public static void broadcastUpdate(Context context, boolean fullUpdate) {
        Intent intent = new Intent(context, ReminderBigAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("full_update", fullUpdate);
        context.sendBroadcast(intent);
        
        
        intent = new Intent(context, ReminderSmallTasksAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("full_update", fullUpdate);
        context.sendBroadcast(intent);
        
        
        intent = new Intent(context, ReminderCalendarAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("full_update", fullUpdate);
        context.sendBroadcast(intent);
        
        
        intent = new Intent(context, ReminderTransparentCalendarAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("full_update", fullUpdate);
        context.sendBroadcast(intent);
    
        
        intent = new Intent(context, ReminderSmallAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("full_update", fullUpdate);
        context.sendBroadcast(intent);
    }
    
    
    protected abstract void handleListItemClick(Context context, Intent intent);
    protected abstract void handleUpdate(Context context, boolean fullUpdate);
    
    
    /**
     * Does nothing by default, so providers without buttons do not need to override it.
     */
    protected void handleButtonClick(Context context, Intent intent) {}
    
    
    /**
     * These lifecycle overrides only delegate to the framework behaviour.
     */
    @Override
    public void onAppWidgetOptionsChanged(
        Context context,
        AppWidgetManager appWidgetManager,
        int appWidgetId,
        Bundle newOptions
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
    
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so that system updates, deletions and enable/disable still reach onUpdate and
        // the other callbacks before the custom routing below.
        super.onReceive(context, intent);
        
        // Intents with a null or empty action are ignored. Action names are compared
        // case-insensitively.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equalsIgnoreCase("list_item_click_event_report")) {
                handleListItemClick(context, intent);
            } else if (intent.getAction().equalsIgnoreCase("button_click_event_report")) {
                handleButtonClick(context, intent);
            } else if (intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && intent.hasExtra("full_update")) {
                // Only the app's own update broadcasts carry "full_update"; the system's update
                // was already handled by onUpdate in super.onReceive.
                handleUpdate(context, intent.getExtras().getBoolean("full_update", false));
            }
        }
    }
    
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
    
    
}
