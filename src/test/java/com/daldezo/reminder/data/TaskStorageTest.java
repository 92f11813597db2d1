/*
 * Exercises task and settings storage through ReminderRepository and the TaskDatabase singleton. A
 * task is inserted, loaded by id, updated and deleted. A category query with a limit is checked
 * for its size and first row, and the settings row is written, read and updated. A database
 * reopened at another stored version, with no settings row, must still yield its tasks. Each test
 * starts on an empty database because the test application clears the singleton before the app is
 * created.
 */
package com.daldezo.reminder.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.theme.Themes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every task built here has no repetition and the same edit and creation times, so tasks
     * differ only in title and alert time.
     */
    private ReminderTask newTask(String title, long alertTime) {
        return new ReminderTask().setTitleWithSchedule(title, true).setAlertTimeAndCategory(context, alertTime)
                .setRepetitionPolicy(ReminderTask.NO_REPETITION_POLICY).setEditTime(1000L).setCreationTime(1000L);
    }

    @Test
    public void taskIsStoredLoadedUpdatedAndDeleted() {
        final ReminderRepository repository = ReminderRepository.create();
        final long tomorrow = System.currentTimeMillis() + 26 * 60 * 60 * 1000L;

        final ReminderTask stored = repository.insertTask(context, newTask("Buy milk", tomorrow).setMarkerColor(7));
        assertNotNull(stored);
        final ReminderTask loaded = TaskDatabase.getInstance(context).loadTask(stored.getTaskId());
        assertEquals("Buy milk", loaded.getTitle());
        // The alert time is compared to the millisecond, so storage must hand back exactly the
        // value that was passed in.
        assertEquals(tomorrow, loaded.getAlertTime());
        assertEquals(7, loaded.getMarkerColor());

        repository.updateTask(context, loaded.setTitleOnly("Buy oat milk"));
        assertEquals("Buy oat milk", TaskDatabase.getInstance(context).loadTask(stored.getTaskId()).getTitle());

        repository.deleteTask(context, loaded);
        assertNull(TaskDatabase.getInstance(context).loadTask(stored.getTaskId()));
    }

    @Test
    public void limitedQueryReturnsAtMostTheLimitOfTheCategory() {
        final ReminderRepository repository = ReminderRepository.create();
        // The three upcoming tasks are a millisecond apart, and the assertion expects the earliest
        // one first. The task with alert time 0 must not count toward the limit of the upcoming
        // category.
        final long inThreeDays = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L;
        for(int i = 0; i < 3; i++) {
            repository.insertTask(context, newTask("Upcoming " + i, inThreeDays + i));
        }
        repository.insertTask(context, newTask("Someday", 0));

        final ArrayList<ReminderTask> upcoming = repository.query(context,
                new ReminderQuery.Builder().category(ReminderTask.TASKS_UPCOMING).limit(2).build());
        // Three tasks qualify and the limit is 2, so exactly two come back.
        assertEquals(2, upcoming.size());
        assertEquals("Upcoming 0", upcoming.get(0).getTitle());
    }

    @Test
    public void settingsRowIsWrittenAndReadBack() {
        final TaskDatabase database = TaskDatabase.getInstance(context);
        final ReminderSettings settings = ReminderSettings.createDefault(context);
        settings.setTheme(Themes.teal);
        settings.setDateFormat("DD.MM.YYYY");
        database.insertSettings(settings);

        final ReminderSettings loaded = database.loadSettings();
        // The theme is compared by its name, and the pattern comes back through getDatePattern as
        // it was set.
        assertEquals("Teal", loaded.getTheme().getName());
        assertEquals("DD.MM.YYYY", loaded.getDatePattern());
        assertEquals(settings.getSnoozeLength(), loaded.getSnoozeLength());

        loaded.setDateFormat("YYYY-MM-DD");
        database.updateSettings(loaded);
        // The update is checked on a fresh loadSettings rather than on the object in hand, so it
        // has to reach the stored row.
        assertEquals("YYYY-MM-DD", database.loadSettings().getDateFormat());
    }

    /** A widget or receiver can open the database before the first start has written the settings row. */
    @Test
    public void upgradeWithoutASettingsRowKeepsTheTasks() {
        final TaskDatabase database = TaskDatabase.getInstance(context);
        ReminderRepository.create().insertTask(context, newTask("Kept", 0));
        // Writing version 44 and then closing means the next access reopens the file, and the open
        // helper finds 44 on disk instead of its own version.
        database.getWritableDatabase().setVersion(44);
        database.close();

        // loadTasks performs that reopening; the task inserted before the version change must
        // still come back.
        assertEquals("Kept", database.loadTasks(-1, -1, -1).get(0).getTitle());
        assertNull(database.loadSettings());
    }

    /** The default notification and alarm sounds are android.resource URIs with fixed ids of the two raw sounds. */
    @Test
    public void defaultSoundUrisNameTheRawSounds() {
        // The URI's last path segment is parsed as an integer resource id and resolved to a name,
        // so this fails if the URI ends in anything other than a numeric id.
        assertEquals("com.daldezo.reminder:raw/notification_sound", context.getResources().getResourceName(
                Integer.parseInt(android.net.Uri.parse(ReminderSettings.getDefaultNotificationUri(context)).getLastPathSegment())));
        assertEquals("com.daldezo.reminder:raw/alarm_sound", context.getResources().getResourceName(
                Integer.parseInt(android.net.Uri.parse(ReminderSettings.getDefaultRingtoneUri(context)).getLastPathSegment())));
    }
}
