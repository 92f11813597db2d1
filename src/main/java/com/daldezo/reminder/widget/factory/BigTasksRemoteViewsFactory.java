/*
 * Supplies the rows of a task-list widget. onCreate and onDataSetChanged load up to 30 tasks of
 * the category passed in the creating intent, along with the current settings. getCount and
 * getViewAt then render one row per task, plus a "load more" footer when exactly the limit or more
 * came back. Task rows carry a fill-in intent with mode 1 and the task, and the footer carries
 * mode 2 with no data. tasks and settings stay null until loadTasks runs, and getCount, getViewAt
 * and getLoadingView read them.
 */
package com.daldezo.reminder.widget.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.theme.Theme;
import com.daldezo.reminder.palette.ColorQuad;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.DateFormatter;
import com.daldezo.reminder.util.RemoteViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class BigTasksRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    
    
    private Context context;
    private int category;
    
    private ReminderSettings settings;
    private DateFormatter dateFormatter;
    
    private ReminderTask currentTask;
    private ArrayList<ReminderTask> tasks;
    
    
    public BigTasksRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Reads "tasks_category" from the intent extras, falling back to 3 when the intent or its
        // extras are null.
        this.category = readCategory(intent);
    
        final Locale locale = AndroidUtils.getLocale(context);
        this.dateFormatter = DateFormatter.getInstance(locale);
    }
    
    
    private int readCategory(Intent intent) {
        return (intent != null && intent.getExtras() != null) ? intent.getExtras().getInt("tasks_category", 3) : 3;
    }
    
    /**
     * The host merges this intent into the collection's click template. "mode" and "data" travel
     * inside a nested "data_bundle" Bundle rather than as top-level extras.
     */
    private Intent buildFillInIntent(int mode, Serializable data) {
        final Intent fillInIntent = new Intent();
        final Bundle extras = new Bundle();
        extras.putInt("mode", mode);
        extras.putSerializable("data", data);
        
        fillInIntent.putExtra("data_bundle", extras);
        return fillInIntent;
    }
    
    /**
     * Tints the round marker with SRC_ATOP, so only its opaque pixels take the color. It is then
     * rasterised, because the row receives the marker through setImageViewBitmap.
     */
    private Bitmap createMarkerBitmap(Context context, int markerColor) {
        final Drawable marker = ContextCompat.getDrawable(context, R.mipmap.ic_brightness_1_grey600_18dp);
        marker.setColorFilter(markerColor, PorterDuff.Mode.SRC_ATOP);
        
        final Bitmap bitmap;
        // Drawables with no intrinsic size report -1 or 0, so a 1x1 bitmap is used and the whole
        // canvas is filled with the tinted color.
        if ((marker.getIntrinsicWidth() <= 0) || (marker.getIntrinsicHeight() <= 0)) {
            // Note: single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(marker.getIntrinsicWidth(), marker.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        
        final Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the marker fill the bitmap exactly.
        marker.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        marker.draw(canvas);
        
        return bitmap;
    }
    
    private void loadTasks() {
        // The limit of 30 must match the threshold of 30 used in getCount, getItemId and
        // getViewAt. Otherwise the footer appears at the wrong count.
        this.tasks = ReminderRepository.create().query(
            context,
            new ReminderQuery.Builder()
                .category(category)
                .limit(30)
                .build()
        );
        
        // Settings are reloaded on every refresh, so theme and date-format changes show up on the
        // next data change.
        settings = TaskDatabase.getInstance(context).loadSettings();
    }
    
    /**
     * Every color comes from the theme's surface palette. The three icons are tinted with the hint
     * color and converted to bitmaps for the remote layout.
     */
    private void applyTheme(RemoteViews listItemLayout, Theme theme) {
        final ColorQuad palette = theme.getSurface();
    
        RemoteViewUtils.setViewBackgroundColor(listItemLayout, R.id.contentWrapperRl, palette.getBackgroundColor());
        listItemLayout.setTextColor(R.id.titleTv, palette.getTextColor());
        listItemLayout.setImageViewBitmap(R.id.timeIconIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_query_builder_white_18dp, palette.getHintColor())));
        listItemLayout.setTextColor(R.id.timeTv, palette.getHintColor());
        listItemLayout.setImageViewBitmap(R.id.dateIconIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_event_grey600_18dp, palette.getHintColor())));
        listItemLayout.setTextColor(R.id.dateTv, palette.getHintColor());
        listItemLayout.setImageViewBitmap(R.id.repeatIconIv, AndroidUtils.drawableToBitmap(AndroidUtils.getTintedDrawable(context, R.mipmap.ic_autorenew_grey600_18dp, palette.getHintColor())));
        listItemLayout.setTextColor(R.id.repeatCountTv, palette.getHintColor());
    }
    
    private void releaseResources() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        
        context = null;
        settings = null;
        dateFormatter = null;
    }
    
    
    /**
     * With 30 tasks this returns 31, and position 30 is the footer. With 29 tasks it returns 29
     * and there is no footer.
     */
    @Override
    public int getCount() {
        // one extra position for the "load more" footer when the limit is reached
        return tasks.size() >= 30 ? (tasks.size() + 1) : tasks.size();
    }
    
    @Override
    public long getItemId(int position) {
        // getCount() - 1 >= 30 holds exactly when tasks.size() >= 30. The footer therefore gets id
        // -1, and every other position uses its task's id.
        return (((getCount() - 1) >= 30) && position == (getCount() - 1)) ? -1 : tasks.get(position).getTaskId();
    }
    
    @Override
    public RemoteViews getLoadingView() {
        // The loading row's text uses the background palette's text color, so settings must
        // already be loaded.
        final RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget_loading_view_layout);
        loadingView.setTextColor(R.id.dataLoadIndicatorTv, settings.getTheme().getBackground().getTextColor());
        
        return loadingView;
    }
    
    @Override
    public RemoteViews getViewAt(int position) {
        final Theme theme = settings.getTheme();
        final RemoteViews listItemLayout;
    
        // Same footer test as getItemId: the last position is the footer only when the list
        // reached the limit.
        if (((getCount() - 1) >= 30) && position == (getCount() - 1)) {
            listItemLayout = new RemoteViews(context.getPackageName(), R.layout.big_widget_footer_view_layout);
            listItemLayout.setTextColor(R.id.loadMoreBtnTv, theme.getBackground().getTextColor());
            // Mode 2 with null data marks the footer's "load more" request.
            listItemLayout.setOnClickFillInIntent(R.id.loadMoreBtnTv, buildFillInIntent(2, null));
        } else {
            // currentTask is only assigned and read within this method.
            currentTask = tasks.get(position);
        
            listItemLayout = new RemoteViews(context.getPackageName(), R.layout.widget_task_item_layout);
            
            // The marker is shown only when the task has a marker color. GONE lets the row
            // collapse the marker's space.
            if (currentTask.hasMarkerColor()) {
                listItemLayout.setImageViewBitmap(R.id.markerViewIv, createMarkerBitmap(context, currentTask.getMarkerColor()));
                listItemLayout.setViewVisibility(R.id.markerViewIv, View.VISIBLE);
            } else {
                listItemLayout.setViewVisibility(R.id.markerViewIv, View.GONE);
            }
    
            listItemLayout.setTextViewText(R.id.titleTv, currentTask.getTitle());
            listItemLayout.setTextViewText(R.id.timeTv, dateFormatter.formatTime(context, currentTask.getAlertTime()));
            listItemLayout.setTextViewText(R.id.dateTv, dateFormatter.formatDateWithWeekday(settings.getDateFormat(), settings.isWeekdayVisible(), currentTask.getAlertTime()));
            listItemLayout.setTextViewText(R.id.repeatCountTv, ReminderTask.getRepetitionPolicyName(context, currentTask.getRepetitionPolicy()));
            // Mode 1 carries the serialized task to whatever handles the row click.
            listItemLayout.setOnClickFillInIntent(R.id.itemLayoutRl, buildFillInIntent(1, currentTask));
    
            applyTheme(listItemLayout, theme);
        }
    
        return listItemLayout;
    }
    
    @Override
    public int getViewTypeCount() {
        // the regular item view, plus the "load more" footer view
        return 2;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public void onCreate() {
        loadTasks();
    }
    
    @Override
    public void onDataSetChanged() {
        // The host calls this after a data-changed notification, so the query and settings are
        // rerun before rows are redrawn.
        loadTasks();
    }
    
    @Override
    public void onDestroy() {
        // Clears the list and drops the context, settings and formatter references.
        releaseResources();
    }
    
    
}
