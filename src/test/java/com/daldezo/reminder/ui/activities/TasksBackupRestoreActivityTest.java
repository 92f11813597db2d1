/*
 * Runs the backup and restore screen end to end. Tasks are inserted through the repository, the
 * screen's buttons and confirmation dialogs are pressed, and the service the screen started is run
 * by hand with runStartedService. After that the database, the latest toast and whether the screen
 * is finishing are checked. The success test backs up three tasks, empties the database, restores
 * them and runs the alarm service the restore started; the failure test restores without a backup
 * file and backs up onto a path held by a folder. EmptiedListener counts EmptyEvents on the
 * default EventBus.
 */
package com.daldezo.reminder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.daldezo.reminder.R;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.EmptyEvent;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.services.TasksBackupRestoreService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Settings → backup and restore: a backup writes every task to the backup file once storage access is granted;
 * a restore into an emptied database brings the tasks back with their alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksBackupRestoreActivityTest {

	private Application context;
	/**
	 * Registered only in the success test, before the restore, and unregistered in tearDown.
	 */
	private final EmptiedListener emptied = new EmptiedListener();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TaskDatabase.getInstance(context).insertSettings(ReminderSettings.createDefault(context));
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(emptied);
		// Clears sticky events as well, so none reach the next test.
		EventBus.getDefault().removeAllStickyEvents();
	}

	/** Runs the service the screen started, as Android would on the service's worker thread. */
	private void runStartedService(final Class<? extends IntentService> type) throws Exception {
		// Takes the next started service and asserts its type, so calls must follow the order in
		// which the screen starts services.
		final Intent intent = shadowOf(context).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		final IntentService service = Robolectric.buildService(type, intent).create().get();
		final Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
		// onHandleIntent is protected, so it is called through reflection with the same intent.
		handle.setAccessible(true);
		handle.invoke(service, intent);
		// Lets any work the service posted to the main thread run before the checks.
		ShadowLooper.idleMainLooper();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static TreeSet<String> titles(final ArrayList<ReminderTask> tasks) {
		// A sorted set compares restored and saved titles whatever the load order; equal titles
		// would merge, which the numbered names avoid.
		final TreeSet<String> titles = new TreeSet<>();
		for(ReminderTask task : tasks) {
			titles.add(task.getTitle());
		}
		return titles;
	}

	@Test
	public void backupThenRestoreIntoAnEmptiedDatabaseBringsTheTasksBack() throws Exception {
		// 26 hours ahead keeps every alert time upcoming; each task is set a minute after the one
		// before.
		final long tomorrow = System.currentTimeMillis() + 26 * 60 * 60 * 1000L;
		for(int i = 0; i < 3; i++) {
			ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule("Task " + i, true)
					.setAlertTimeAndCategory(context, tomorrow + i * 60000L).setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY)
					.setEditTime(1000L).setCreationTime(1000L));
		}
		// Titles are read from the database, so the comparison after restore uses what was
		// actually stored.
		final TreeSet<String> saved = titles(TaskDatabase.getInstance(context).loadTasks(-1, -1, -1));
		assertEquals(3, saved.size());

		// backup: storage access is asked for first
		ActivityController<TasksBackupRestoreActivity> screen = Robolectric.buildActivity(TasksBackupRestoreActivity.class,
				TasksBackupRestoreActivity.createIntent(context)).setup();
		screen.get().findViewById(R.id.backupBtn).performClick();
		// Accepts the backup confirmation, after which the screen asks for storage access.
		confirm();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// No permission prompt is shown under Robolectric, so the grant is set on the shadow and
		// the result callback is called directly with a granted result.
		screen.get().onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		runStartedService(TasksBackupRestoreService.class);
		assertTrue(TasksBackupRestoreService.hasBackupFile());
		assertEquals(context.getString(R.string.tasks_backup_restore_tasks_backup_success_message), ShadowToast.getTextOfLatestToast());
		// The screen closes itself after a successful backup.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();

		// Empties the database so the restored titles can only come from the backup file.
		TaskDatabase.getInstance(context).deleteTasks(TaskDatabase.getInstance(context).loadTasks(-1, -1, -1));
		assertEquals(0, TaskDatabase.getInstance(context).loadTasks(-1, -1, -1).size());

		// restore, after its warning; the lists hear of it through an EmptyEvent
		EventBus.getDefault().register(emptied);
		screen = Robolectric.buildActivity(TasksBackupRestoreActivity.class, TasksBackupRestoreActivity.createIntent(context)).setup();
		screen.get().findViewById(R.id.restoreBtn).performClick();
		confirm();
		screen.pause().stop(); // the user leaves while it runs
		runStartedService(TasksBackupRestoreService.class);
		assertEquals(saved, titles(TaskDatabase.getInstance(context).loadTasks(-1, -1, -1)));
		assertEquals(context.getString(R.string.tasks_backup_restore_tasks_restoring_success_message), ShadowToast.getTextOfLatestToast());
		// Exactly one EmptyEvent per restore.
		assertEquals(1, emptied.events.size());
		assertTrue(screen.get().isFinishing());

		// the restored tasks get their alarms
		runStartedService(AlarmManagingService.class);
		// One alarm is scheduled for each of the three restored tasks.
		assertEquals(3, shadowOf((AlarmManager) context.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		screen.destroy();
	}

	@Test
	public void aRestoreWithoutABackupFileAndABackupThatCannotBeWrittenReportFailures() throws Exception {
		// A task exists so the backup has something to write.
		ReminderRepository.create().insertTask(context, new ReminderTask().setTitleWithSchedule("Task", true));
		// Granted up front so the backup below goes to the service without a permission request.
		shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final ActivityController<TasksBackupRestoreActivity> screen = Robolectric.buildActivity(TasksBackupRestoreActivity.class,
				TasksBackupRestoreActivity.createIntent(context)).setup();
		screen.get().findViewById(R.id.restoreBtn).performClick();
		confirm();
		// No backup has been written in this test, so the restore has nothing to read and must
		// report failure.
		runStartedService(TasksBackupRestoreService.class);
		assertEquals(context.getString(R.string.tasks_backup_restore_failed_to_restore_message), ShadowToast.getTextOfLatestToast());
		screen.pause().stop().destroy();

		// a folder stands where the backup file goes
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "backup.ai.rem.bk").mkdirs());
		final ActivityController<TasksBackupRestoreActivity> backup = Robolectric.buildActivity(TasksBackupRestoreActivity.class,
				TasksBackupRestoreActivity.createIntent(context)).setup();
		backup.get().findViewById(R.id.backupBtn).performClick();
		// No confirm() here, unlike the first backup: the service is expected to have been started
		// by the click.
		runStartedService(TasksBackupRestoreService.class);
		assertEquals(context.getString(R.string.tasks_backup_restore_failed_to_backup_message), ShadowToast.getTextOfLatestToast());
		backup.pause().stop().destroy();
	}

	public static class EmptiedListener {
		final ArrayList<EmptyEvent> events = new ArrayList<>();

		@Subscribe
		public void onEvent(final EmptyEvent event) {
			events.add(event);
		}
	}
}
