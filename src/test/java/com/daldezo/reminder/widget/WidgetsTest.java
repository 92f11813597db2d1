/*
 * Drives the home-screen widgets end to end through Robolectric's ShadowAppWidgetManager. Each
 * test creates widget instances, inserts tasks through ReminderRepository, and then acts as the
 * host: it runs the configuration activity, clicks buttons, or binds a RemoteViewsFactory's rows
 * to a real list or grid. It then checks the shown text and the started activity's intent. Default
 * settings are stored in TaskDatabase before every test. Two helpers read private fields by
 * reflection to find the adapter intent the provider set.
 */
package com.daldezo.reminder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.activities.WidgetConfigurationActivity;
import com.daldezo.reminder.widget.services.WidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AppWidgetManager, taken afresh in each setUp.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Storing default settings first means providers and services read settings that exist
        // from the start of each test.
        TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /** Last millisecond of the day that is daysFromToday away. */
    private long endOfDay(int daysFromToday) {
        // Uses the default time zone. Adding to DAY_OF_YEAR rolls months and years, so 31 December
        // plus 1 gives 1 January at 23:59:59.999.
        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day.getTimeInMillis();
    }

    private ReminderTask insertTask(String title, long alertTime) {
        return ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule(title, true)
                .setAlertTimeAndCategory(context, alertTime).setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY));
    }

    /**
     * Idling runs the pending intent's launch; getNextStartedActivity then returns null if nothing
     * was started.
     */
    private Intent clickAndGetStartedActivity(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the provider handed to setRemoteAdapter, as the widget host would bind it. */
    private Intent remoteAdapterIntent(int widgetId) {
        // Reads fields by name from the shadow and from RemoteViews (widgetInfos, lastRemoteViews,
        // mActions). The helper fails if those names differ in the Robolectric or Android version
        // in use.
        final Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        final RemoteViews views = ReflectionHelpers.getField(infos.get(widgetId), "lastRemoteViews");
        for(Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            // Matching by simple name avoids referring to the action's class directly.
            if(action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                return ReflectionHelpers.getField(action, "mIntent");
            }
        }
        // Reaching here means the provider's last views never set a remote adapter.
        throw new AssertionError("no remote adapter");
    }

    @Test
    public void configuredListWidgetListsItsCategoryAndARowOpensTheTask() {
        insertTask("Call the bank", endOfDay(1));
        insertTask("Water plants", endOfDay(1) - 3600000L);
        insertTask("Next week", endOfDay(7));
        // The widget exists before configuration, so the activity receives a valid id.
        final int widgetId = widgets.createWidget(ReminderBigAppWidgetProvider.class, R.layout.big_widget_layout);

        // The host opens the configuration screen; the user picks "Tomorrow" (the fifth option).
        final WidgetConfigurationActivity configuration = Robolectric.buildActivity(WidgetConfigurationActivity.class,
                new Intent(context, WidgetConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        final RecyclerView options = configuration.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand so it creates view holders. Without
        // this, findViewHolderForAdapterPosition(4) would return null.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 1600);
        options.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Picking an option must finish the configuration activity.
        assertTrue(configuration.isFinishing());

        final View widget = widgets.getViewFor(widgetId);
        assertEquals(context.getString(R.string.task_category_tomorrows_tasks), ((TextView) widget.findViewById(R.id.titleTv)).getText().toString());

        final RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(WidgetService.class).onGetViewFactory(remoteAdapterIntent(widgetId));
        factory.onCreate();
        // Two of the three tasks fall tomorrow, at 23:59:59.999 and one hour earlier. The task
        // seven days out is left off.
        assertEquals(2, factory.getCount());

        // Act as the host: show the rows in the widget's list and tap the first one.
        final ListView list = widget.findViewById(R.id.listView);
        showRows(widget, list, factory);
        final View row = list.getChildAt(0);
        final String title = ((TextView) row.findViewById(R.id.titleTv)).getText().toString();
        // Passing the factory's id mimics the host's tap. The row's fill-in intent, merged into
        // the list's template, must start the activity.
        list.performItemClick(row, 0, factory.getItemId(0));
        ShadowLooper.idleMainLooper();

        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TaskCreationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("mode", 0)); // postponing
        // Compared by title because the factory's row order is not asserted.
        assertEquals(title, ((ReminderTask) opened.getSerializableExtra("task")).getTitle());
    }

    /** Acts as the host: shows the factory's rows in the widget's list or grid and lays the widget out. */
    private void showRows(View widget, android.widget.AbsListView list, final RemoteViewsService.RemoteViewsFactory factory) {
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return factory.getItemId(position); }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                // The host marks the factory's views as collection items, which lets their fill-in intents apply.
                final RemoteViews row = factory.getViewAt(position);
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
                return row.apply(context, parent);
            }
        });
        // Laying the widget out at 480×800 makes the list create its child rows, which getChildAt
        // reads afterwards.
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 800);
    }

    @Test
    public void transparentCalendarWidgetOpensTheEditorForAnEmptyDayOfNextMonth() {
        final int widgetId = widgets.createWidget(ReminderTransparentCalendarAppWidget.class, R.layout.calendar_widget_transparent_layout);
        // The provider sends new views, so getViewFor is called again below to use the rebuilt
        // widget.
        widgets.getViewFor(widgetId).findViewById(R.id.nextMonthBtnIv).performClick();
        ShadowLooper.idleMainLooper();
        final View widget = widgets.getViewFor(widgetId);
        final RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(com.daldezo.reminder.widget.services.CalendarWidgetService.class).onGetViewFactory(remoteAdapterIntent(widgetId));
        factory.onCreate();
        final android.widget.GridView grid = widget.findViewById(R.id.gridView);
        showRows(widget, grid, factory);

        // The middle of the grid is a day of next month, with no tasks.
        grid.performItemClick(grid.getChildAt(17), 17, factory.getItemId(17));
        ShadowLooper.idleMainLooper();

        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskCreationActivity.class.getName(), opened.getComponent().getClassName());
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(((ReminderTask) opened.getSerializableExtra("task")).getAlertTime());
        final Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        // Only the month is compared. From December, next month is January, and both sides give 0
        // although the year differs.
        assertEquals(nextMonth.get(Calendar.MONTH), day.get(Calendar.MONTH));
    }

    private String monthTitle(Calendar month) {
        // Localised full month name in the default locale, as the widget title is expected to
        // spell it.
        return month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    @Test
    public void calendarWidgetShowsTheMonthAndNextMovesIt() {
        // Two widgets with consecutive ids: each button moves only its own widget.
        final int[] widgetIds = widgets.createWidgets(ReminderCalendarAppWidgetProvider.class, R.layout.calendar_widget_layout, 2);
        final int widgetId = widgetIds[0];
        final Calendar month = Calendar.getInstance();
        TextView title = widgets.getViewFor(widgetId).findViewById(R.id.titleTv);
        assertTrue(title.getText().toString().contains(monthTitle(month)));
        assertTrue(title.getText().toString().contains(String.valueOf(month.get(Calendar.YEAR))));

        widgets.getViewFor(widgetId).findViewById(R.id.nextMonthBtnIv).performClick();
        ShadowLooper.idleMainLooper();

        // Captured before add, so the second widget can be checked against the month it started
        // on.
        final String thisMonth = monthTitle(month);
        // Calendar.add rolls the year, so December becomes January of the next year, and the year
        // check follows.
        month.add(Calendar.MONTH, 1);
        title = widgets.getViewFor(widgetId).findViewById(R.id.titleTv);
        assertTrue(title.getText().toString(), title.getText().toString().contains(monthTitle(month)));
        assertTrue(title.getText().toString().contains(String.valueOf(month.get(Calendar.YEAR))));
        // The second widget must still show the current month, so navigation is kept per widget
        // id.
        assertTrue(((TextView) widgets.getViewFor(widgetIds[1]).findViewById(R.id.titleTv)).getText().toString().contains(thisMonth));
    }

    @Test
    public void countWidgetShowsTodaysCountAfterATaskChangeAndOpensTheApp() {
        // The widget is created before any task exists, so the count can only come from the later
        // update.
        final int widgetId = widgets.createWidget(ReminderSmallAppWidgetProvider.class, R.layout.small_widget_layout);
        insertTask("Today one", endOfDay(0));
        insertTask("Today two", endOfDay(0) - 1000L);
        insertTask("Tomorrow", endOfDay(1));
        // What a save, done or delete sends; the home screen later rebuilds from the last views.
        ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
        // Idling delivers the update, so the provider has sent new views before the views are
        // rebuilt from the last ones.
        ShadowLooper.idleMainLooper();
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);

        final View widget = widgets.getViewFor(widgetId);
        // Only the two tasks due today count: endOfDay(0) and one second before it. Tomorrow's
        // task is excluded.
        assertEquals("2", ((TextView) widget.findViewById(R.id.countTv)).getText().toString());
        final Intent opened = clickAndGetStartedActivity(widget, R.id.mainLayout);
        assertEquals("com.daldezo.reminder.ui.activities.SplashActivity", opened.getComponent().getClassName());
    }

    /**
     * The system's own update reaches the provider with the ids and without the app's "full_update" extra; the home
     * screen later rebuilds the widget from the last views it was sent.
     */
    private void systemUpdate(int widgetId) {
        // Calls the provider's onReceive directly instead of broadcasting, so only this provider
        // handles the update.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
    }

    @Test
    public void textAndVoiceWidgetsOpenTaskCreationInTheirModeAfterAnUpdate() {
        final int textId = widgets.createWidget(ReminderTextInputAppWidget.class, R.layout.text_input_widget_layout);
        final int voiceId = widgets.createWidget(ReminderVoiceInputAppWidget.class, R.layout.voice_input_widget_layout);
        systemUpdate(textId);
        systemUpdate(voiceId);

        final Intent text = clickAndGetStartedActivity(widgets.getViewFor(textId), R.id.mainLayout);
        assertEquals(TaskCreationActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(1, text.getIntExtra("mode", 0));
        // A default of -1 makes a missing flags extra fail, so the text widget must send 0
        // explicitly.
        assertEquals(0, text.getIntExtra("flags", -1));

        final Intent voice = clickAndGetStartedActivity(widgets.getViewFor(voiceId), R.id.mainLayout);
        assertEquals(TaskCreationActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(1, voice.getIntExtra("mode", 0));
        assertEquals(1, voice.getIntExtra("flags", 0)); // launched by speech
    }
}
