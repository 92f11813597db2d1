/*
 * Builds the large home-screen widget, which shows the tasks of one category in a themed list.
 * Each widget's category comes from shared preferences under its widget id and defaults to 3. The
 * category is sent with a per-widget intent to WidgetService, which fills the list. The header
 * icons open the app or start a new task, and a tap on a list row arrives as a broadcast that
 * opens either the app or the postpone screen for that row's task. Stored categories are removed
 * when widgets are deleted.
 */
package com.daldezo.reminder.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.PreferenceStore;
import com.daldezo.reminder.util.RemoteViewUtils;
import com.daldezo.reminder.widget.services.WidgetService;

public class ReminderBigAppWidgetProvider extends ReminderBaseAppWidgetProvider {
	
	
	/**
	 * Opens, reads and releases the store for each call, so a category stored for a widget is read
	 * again on every update.
	 */
	private int readWidgetCategory(final Context context, final int appWidgetId) {
		final PreferenceStore prefStore = PreferenceStore.open(context, "reminder.shared_preferences");
		final int category = prefStore.getInt("widget_id_"+appWidgetId, 3);
		
		prefStore.release();
		
		return category;
	}
	
	private void clearWidgetPreferences(final Context context, final int[] appWidgetIds) {
		final PreferenceStore prefStore = PreferenceStore.open(context, "reminder.shared_preferences");
	
		// Removes only the keys of the deleted widgets. Keys of other widgets stay in place.
		for(int i=0, size=appWidgetIds.length; i < size; i++) {
			prefStore.remove("widget_id_"+appWidgetIds[i]);
		}
		
		prefStore.release();
	}
	
	private Intent createItemClickIntent(final Context context) {	
		// Sets an explicit target and a fixed action. It is used as the list's pending intent
		// template, and each row's fill-in intent adds the "data_bundle" extra.
		final Intent intent = new Intent(context, ReminderBigAppWidgetProvider.class);
		intent.setAction("list_item_click_event_report");
		
		return intent;
	}
	
	@Override
	protected void handleListItemClick(final Context context, final Intent data) {
		// Does nothing unless the row supplied a data bundle.
		if((context != null) && (data != null) && (data.getBundleExtra("data_bundle") != null)) {
			final Intent intent;
			
			// Mode 2 opens the app through its splash screen. Any other mode reads the serialized
			// task under "data" and opens postponing for it.
			if((data.getBundleExtra("data_bundle").getInt("mode")) == 2) {
				intent = SplashActivity.createIntent(context);
				// A timestamp action makes each launched intent distinct from earlier ones that
				// differ only in their extras.
				intent.setAction(Long.toString(System.currentTimeMillis()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = TaskCreationActivity.createPostponeTaskIntent(context, ((ReminderTask)(data.getBundleExtra("data_bundle").getSerializable("data"))));
				intent.setAction(Long.toString(System.currentTimeMillis()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void handleUpdate(final Context context, final boolean isAppLaunch) {
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		final int[] allWidgetIds = manager.getAppWidgetIds(new ComponentName(context, ReminderBigAppWidgetProvider.class));
		
		// An app launch rebuilds every widget in full. Other changes only tell the list views to
		// reload their data.
		if(isAppLaunch) {
			onUpdate(context, manager, allWidgetIds);
		} else {
			manager.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.listView);
		}
	}
	
	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		clearWidgetPreferences(context, appWidgetIds);
	}
    
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// The theme is loaded once and applied to every widget in this update.
		final Theme currentTheme = TaskDatabase.getInstance(context).loadSettings().getTheme();
    	
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
        	final int appWidgetId = appWidgetIds[i];
        	final int currentCategory = readWidgetCategory(context, appWidgetId);
			
			final Intent serviceIntent = new Intent(context, WidgetService.class);
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			serviceIntent.putExtra("tasks_category", currentCategory);
			// Intent equality ignores extras, so turning the intent into a data URI keeps the
			// adapter intents of different widgets and categories separate.
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.big_widget_layout);
			
			// setting the color properties to the included views
			RemoteViewUtils.setViewBackgroundColor(views, R.id.mainLayout, currentTheme.getMainTheme().getPrimaryColor());
			RemoteViewUtils.setViewBackgroundColor(views, R.id.toolbar, currentTheme.getToolbarTheme().getBackgroundColor());
			views.setTextViewText(R.id.titleTv, ReminderTask.getCategoryName(context, currentCategory));
			views.setTextColor(R.id.titleTv, currentTheme.getToolbarTheme().getPrimaryColor());
			views.setImageViewBitmap(R.id.appIconIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_status_18, currentTheme.getToolbarTheme().getPrimaryColor())));
			views.setImageViewBitmap(R.id.newTaskBtnIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_add_white_18dp, currentTheme.getToolbarTheme().getPrimaryColor())));
			
			// Chooses between the two setRemoteAdapter overloads based on the API level.
			if(Build.VERSION.SDK_INT >= 14) {
				views.setRemoteAdapter(R.id.listView, serviceIntent);
			} else {
				views.setRemoteAdapter(appWidgetIds[i], R.id.listView, serviceIntent);
			}
			
			// The empty container is shown in place of the list whenever the adapter has no rows.
			views.setEmptyView(R.id.listView, R.id.emptyViewContainerRl);
			views.setImageViewBitmap(R.id.emptyViewIconIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_clipboard_outline_96dp, currentTheme.getMainTheme().getSecondaryColor())));
			views.setTextViewText(R.id.emptyViewTitleTv, context.getString(R.string.empty_view_default_message));
			views.setTextColor(R.id.emptyViewTitleTv, currentTheme.getMainTheme().getSecondaryColor());
			
			// Request codes 100, 101 and 102 keep the three pending intents separate.
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
			views.setOnClickPendingIntent(R.id.appIconIv, PendingIntent.getActivity(context, 100, SplashActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
			views.setOnClickPendingIntent(R.id.newTaskBtnIv, PendingIntent.getActivity(context, 101, TaskCreationActivity.createNewTaskIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
			
			views.setPendingIntentTemplate(R.id.listView, PendingIntent.getBroadcast(context, 102, createItemClickIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
			
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        
        // Makes each list reload from WidgetService, so an updated category or task set is shown.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView);
        
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
	
}
