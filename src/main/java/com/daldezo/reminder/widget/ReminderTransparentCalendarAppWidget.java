/*
 * The transparent version of the calendar widget. Before every draw it sets
 * widget_is_transparent_<id> to true, so the parent's onUpdate picks the transparent layout and
 * skips theme colors. Month navigation, cell taps and deletion come from the parent unchanged.
 * handleUpdate is overridden so it queries this class's own widget ids.
 */
package com.daldezo.reminder.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.daldezo.reminder.R;
import com.daldezo.reminder.util.PreferenceStore;

public class ReminderTransparentCalendarAppWidget extends ReminderCalendarAppWidgetProvider
{
    /**
     * Writes the flag for each id and commits once; the parent's removeDates clears it when the
     * widget is deleted.
     */
    private void markTransparent(final Context context, final int[] widgetIds) {
        final PreferenceStore preferences = this.getPreferences(context);
        for (int i = 0; i < widgetIds.length; ++i) {
            preferences.putBoolean("widget_is_transparent_" + widgetIds[i], true);
        }
        preferences.commit();
    }
    
    @Override
    protected void handleUpdate(final Context context, final boolean fullUpdate) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        // Without this override, a full update would query only the opaque calendar's ids and
        // never reset these widgets.
        final int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, ReminderTransparentCalendarAppWidget.class));
        if (fullUpdate) {
            this.resetDates(context, appWidgetIds);
            this.onUpdate(context, instance, appWidgetIds);
            return;
        }
        instance.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView);
    }
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The flag must be committed before super.onUpdate reads it, or a new widget would be
        // drawn once with the opaque layout. The parent's button handling also comes through here.
        this.markTransparent(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
