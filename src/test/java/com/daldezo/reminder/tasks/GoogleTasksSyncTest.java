/*
 * Runs Google Tasks synchronization end to end under Robolectric against a TasksServer that is
 * started fresh for each test, with TasksApiClient aimed at its root URL so the app and the
 * helpers reach the same server. The helpers set up both sides: linkedSettings makes a list on the
 * server and stores settings that name it, remote adds server tasks through the API, and local
 * looks up database rows by title. setUp makes AsyncTask bodies and RxJava io() chains run on the
 * calling thread. Each test then acts through a click, a service intent or a scheduled alarm,
 * idles the main looper so posted results land, and asserts on the server and the database.
 * tearDown undoes both overrides before the server stops.
 */
package com.daldezo.reminder.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.recycler.SettingsAdapter;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.services.SyncScheduler;
import com.daldezo.reminder.services.TaskSynchronizationService;
import com.daldezo.reminder.stubs.TasksServer;
import com.daldezo.reminder.ui.activities.DashboardActivity;
import com.daldezo.reminder.ui.activities.SettingsActivity;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Google Tasks sync against the local replacement server: linking an account in Settings, sync now from the
 * dashboard, and the periodic sync job scheduled at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleTasksSyncTest {

    /**
     * One account name serves as the credential's account, the stored linked account and the text
     * the settings row is expected to show.
     */
    private static final String ACCOUNT = "someone@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, so lists and tasks made in one test are never seen by another.
     */
    private TasksServer server;
    /**
     * Lets the helpers read and write the server directly, bypassing the app's own sync code, to
     * seed state and to check results.
     */
    private GoogleCredential credential;

    @Before
    public void setUp() throws Exception {
        server = TasksServer.start(0);
        // The override is set before the credential is obtained, so every client call made after
        // this point goes to this server.
        TasksApiClient.setRootUrl(server.getRootUrl());
        credential = TasksApiClient.getCredential(context, ACCOUNT);
        // Background work runs in place: AsyncTask bodies and the model's io() chains; results still go through
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The trampoline scheduler runs each io() chain on the calling thread, so a click or a
        // service call has finished its database and network work by the time it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Without this reset, the trampoline handler would stay installed for any test class that
        // runs later in the same JVM.
        RxJavaPlugins.reset();
        TasksApiClient.setRootUrl(null);
        server.stop();
    }

    /** Sync on, the account linked to a list made on the server; returns the list id. */
    private String linkedSettings(final boolean syncOn) throws Exception {
        // This is the same list title that the linking test expects the app to create when the
        // server has no lists.
        final String listId = TasksApiClient.createTaskList(credential, "reminder_app_tasks").getId();
        final ReminderSettings settings = ReminderSettings.createDefault(context);
        settings.setTaskBackupEnabled(syncOn);
        settings.setAccountName(ACCOUNT);
        settings.setTaskListId(listId);
        // The settings hold the list id created above, so a sync targets that list and not a new
        // one.
        TaskDatabase.getInstance(context).insertSettings(settings);
        return listId;
    }

    private ReminderTask newTask(final String title) {
        // The alert is placed 26 hours ahead, 93,600,000 ms, so it is always in the future
        // whatever the time of day the test runs. Edit and creation times are taken from the
        // current clock.
        return new ReminderTask().setTitleWithSchedule(title, false)
                .setAlertTimeAndCategory(context, System.currentTimeMillis() + 26 * 60 * 60 * 1000L)
                .setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY)
                .setEditTime(System.currentTimeMillis()).setCreationTime(System.currentTimeMillis());
    }

    private Task remote(final String listId, final String title) throws Exception {
        // The task is built with the same builder as local tasks and converted with toGoogleTask.
        // The returned Task carries the id that the server assigned, which tests use to edit or
        // delete it later.
        return TasksApiClient.insertTask(credential, listId, newTask(title).toGoogleTask());
    }

    private ReminderTask local(final String title) {
        // Scans every task that loadTasks returns for these arguments and gives the first exact
        // title match, or null. The tests keep titles unique so that a match is unambiguous.
        for(ReminderTask task : TaskDatabase.getInstance(context).loadTasks(-1, 0, -1)) {
            if(task.getTitle().equals(title)) {
                return task;
            }
        }
        return null;
    }

    private ArrayList<String> remoteTitles(final String listId) throws Exception {
        final ArrayList<String> titles = new ArrayList<>();
        // Reads the list through the API, not the app, so assertions see what the server really
        // holds after a sync.
        for(Task task : TasksApiClient.getTasks(credential, listId)) {
            titles.add(task.getTitle());
        }
        return titles;
    }

    /** Runs the service that the last startService call asked for, as Android would. */
    private void runStartedSyncService() {
        Intent intent;
        // getNextStartedService removes intents from the queue in the order they were started, so
        // any other services queued first are discarded here. If the queue runs out before a sync
        // intent appears, the assert fails.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no sync service started", intent);
        } while(!TaskSynchronizationService.class.getName().equals(intent.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the IntentService is built
        // around the captured intent and its handler is invoked directly. The looper is then idled
        // so callbacks posted to the main thread are delivered.
        Robolectric.buildIntentService(TaskSynchronizationService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    private View settingsRow(final Activity activity, final int settingId) {
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        final SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
        // The position is found by identity against the adapter's own item object, so the setting
        // id must exist in the adapter.
        final Object item = adapter.findSettingById(settingId);
        int position = 0;
        while(adapter.getItemAt(position) != item) position++;
        // A fixed 480 by 8000 pixel layout gives the RecyclerView room to bind rows far down the
        // list, so the row at that position has a view holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts with backup enabled but no account or list stored, and an empty server. The account
     * is then linked through the settings screen.
     */
    @Test
    public void linkingAnAccountStoresItAndCreatesTheAppsListWhenTheServerHasNone() throws Exception {
        TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context).setTaskBackupEnabled(true));
        // GET_ACCOUNTS is granted before the screen starts, so the account row can be exercised
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        final ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(context)).setup();
        ShadowLooper.idleMainLooper();
        final SettingsActivity activity = controller.get();

        // In this flow, clicking the row with setting id 18 starts an activity for result. The
        // test answers it on the next lines.
        settingsRow(activity, 18).performClick();
        ShadowLooper.idleMainLooper();
        final Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and an account name under
        // AccountManager.KEY_ACCOUNT_NAME, the shape of result an account chooser returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        ShadowLooper.idleMainLooper();

        final ArrayList<TaskList> lists = TasksApiClient.getTaskLists(credential);
        // The server started empty, so exactly one list proves that linking created it, and no
        // more than once.
        assertEquals(1, lists.size());
        assertEquals("reminder_app_tasks", lists.get(0).getTitle());
        final ReminderSettings stored = TaskDatabase.getInstance(context).loadSettings();
        assertEquals(ACCOUNT, stored.getAccountName());
        assertEquals(lists.get(0).getId(), stored.getTaskListId());
        // The row is fetched again after the result, so the check reads the rebound description,
        // which must now show the account.
        assertEquals(ACCOUNT, ((TextView) settingsRow(activity, 18).findViewById(R.id.descriptionTv)).getText().toString());

        // The periodic sync is scheduled without a restart, and its job pulls what the server holds.
        remote(lists.get(0).getId(), "Pulled by the job");
        runSyncJob();
        assertNotNull(local("Pulled by the job"));
    }

    /** Runs the sync job that AlarmManager holds, as the job dispatcher does when its alarm goes off. */
    private void runSyncJob() {
        // Every alarm is scanned. The last one whose saved PendingIntent targets SyncScheduler is
        // kept, and alarms for other components are skipped.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for(ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            final Intent fired = shadowOf(scheduled.operation).getSavedIntent();
            if(SyncScheduler.class.getName().equals(fired.getComponent().getClassName())) {
                alarm = scheduled;
            }
        }
        assertNotNull("no sync job scheduled", alarm);
        // The sync job must repeat hourly. Any other interval fails the test.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);

        // Delivers the alarm's own saved intent to a freshly built SyncScheduler service, with
        // flags 0 and start id 1, the way it would arrive when the alarm fires.
        Robolectric.buildService(SyncScheduler.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void syncNowSendsANewLocalTaskAndStoresANewRemoteOne() throws Exception {
        final String listId = linkedSettings(true);
        remote(listId, "From the server");
        // One task exists only on the server and one only in the database, so a single sync must
        // move data in both directions.
        TaskDatabase.getInstance(context).insertTask(newTask("Made here"));
        final DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.createIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();
        // The dashboard's sync button only queues the sync service. runStartedSyncService then
        // runs it.
        activity.findViewById(R.id.syncBtn).performClick();
        runStartedSyncService();

        assertTrue(remoteTitles(listId).contains("Made here"));
        // A Google task id on the local row shows that the upload result was written back locally.
        assertTrue(local("Made here").hasGoogleTaskId());
        assertNotNull(local("From the server"));
        assertTrue(local("From the server").hasGoogleTaskId());
        Intent started;
        // Drains every service the sync started and runs the AlarmManagingService ones, so alarms
        // for newly pulled tasks get scheduled before the check below.
        while((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if(AlarmManagingService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(AlarmManagingService.class, started).create().handleIntent();
            }
        }
        boolean alarmSet = false;
        for(ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm belongs to the pulled task when its saved intent's task_id extra equals
            // that task's local id. The -1 default never matches a stored id.
            alarmSet |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("task_id", -1) == local("From the server").getTaskId();
        }
        assertTrue("no alarm for the new remote task", alarmSet);
    }

    @Test
    public void aRemoteDeletionAndANewerRemoteEditReachTheLocalDatabase() throws Exception {
        final String listId = linkedSettings(true);
        final Task kept = remote(listId, "Edited there");
        final Task deleted = remote(listId, "Deleted there");
        // The first sync runs directly through TaskSyncUtil, so both server tasks exist locally,
        // with their Google ids, before the server-side changes.
        TaskSyncUtil.syncTasks(context, TaskDatabase.getInstance(context).loadSettings());
        assertNotNull(local("Deleted there"));

        TasksApiClient.deleteTask(credential, listId, deleted.getId());
        kept.setTitle("Edited there, later");
        // The server copy is deleted and retitled after the local copies were pulled, so the
        // second sync must apply both changes.
        TasksApiClient.updateTask(credential, listId, kept);
        TaskSynchronizationService.startSync(context);
        runStartedSyncService();

        assertNull(local("Deleted there"));
        assertNull(local("Edited there"));
        // The old title is gone and the new title keeps the same Google task id, so the edit
        // updated the existing row instead of adding a second one.
        assertEquals(kept.getId(), local("Edited there, later").getGoogleTaskId());
    }

    @Test
    public void aPendingDeletionIsSentAndEveryPageOfRemoteTasksIsRead() throws Exception {
        final String listId = linkedSettings(true);
        final Task gone = remote(listId, "Deleted here");
        // Alongside the task marked for deletion, 25 more tasks are put on the server, and each
        // one must reach the database.
        for(int i = 0; i < 25; i++) {
            remote(listId, "Remote " + i);
        }
        // The pending deletion is recorded by Google task id only. The task was never stored
        // locally.
        TaskDatabase.getInstance(context).insertPendingDeletion(gone.getId());

        assertTrue(TaskSyncUtil.syncTasks(context, TaskDatabase.getInstance(context).loadSettings()));

        assertFalse(remoteTitles(listId).contains("Deleted here"));
        assertNull(local("Deleted here"));
        // Counting every local task checks two things: all 25 remote tasks were read, and the
        // deleted one was not pulled back in.
        assertEquals(25, TaskDatabase.getInstance(context).loadTasks(-1, 0, -1).size());
    }

    @Test
    public void theJobScheduledAtTheStartPerformsASyncWhenItRuns() throws Exception {
        final String listId = linkedSettings(true);
        remote(listId, "Pulled by the job");
        // Only the splash screen is launched here. Scheduling the job is left to the app's startup
        // path, and runSyncJob then finds and fires it.
        Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(context)).setup();
        ShadowLooper.idleMainLooper();
        runSyncJob();

        assertNotNull(local("Pulled by the job"));
    }

    @Test
    public void turningSyncOffInTheSettingsCancelsTheJob() throws Exception {
        linkedSettings(true);
        Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(context)).setup();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm count is recorded after startup, so cancelling the sync job must leave exactly
        // one alarm fewer.
        final int scheduled = alarms.getScheduledAlarms().size();

        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();
        // In this flow, clicking the row with setting id 15 turns task backup off, which the next
        // assertion checks in the stored settings.
        settingsRow(activity, 15).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(TaskDatabase.getInstance(context).loadSettings().isTaskBackupEnabled());
        assertEquals(scheduled - 1, alarms.getScheduledAlarms().size());
    }
}
