/*
 * Checks two round trips of ReminderTask: through the app's JSON backup format and through the
 * Google Tasks Task model. Both start from one template with fixed alert, edit, marker and
 * repetition values, so each field can be compared after the trip.
 */
package com.daldezo.reminder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldezo.reminder.model.ReminderTask;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.model.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskExchangeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new task, so marking one as a favourite in the first test leaves the
     * other unchanged.
     */
    private ReminderTask task(String title) {
        return new ReminderTask().setTitleWithSchedule(title, true).setAlertTime(1_900_000_000_000L)
                .setRepetitionPolicy(BitPacking.pack(0, 0, 4)).setMarkerColor(3).setEditTime(1_800_000_000_000L);
    }

    @Test
    public void backupJsonIsParsedBack() {
        final ArrayList<ReminderTask> tasks = new ArrayList<>();
        tasks.add(task("Call mum"));
        tasks.add(task("Pay rent").setFavorited(true));

        final ArrayList<ReminderTask> parsed = TaskJson.parseTasks(context, TaskJson.toJsonArray(tasks));

        assertEquals(2, parsed.size());
        // List order survives parsing: index 1 is the second task added.
        assertEquals("Pay rent", parsed.get(1).getTitle());
        assertTrue(parsed.get(1).isFavorited());
        assertEquals(1_900_000_000_000L, parsed.get(0).getAlertTime());
        assertEquals(BitPacking.pack(0, 0, 4), parsed.get(0).getRepetitionPolicy());
        assertEquals(3, parsed.get(0).getMarkerColor());
    }

    @Test
    public void taskIsMappedToAndFromAGoogleTask() {
        final Task googleTask = task("Water plants").setGoogleTaskId("g1").toGoogleTask();
        assertEquals("g1", googleTask.getId());
        // The edit time becomes the Google task's updated stamp, parsed back here to milliseconds.
        assertEquals(1_800_000_000_000L, DateTime.parseRfc3339(googleTask.getUpdated()).getValue());

        // Mapping back must restore the alert time and repetition as well as the title and edit
        // time.
        final ReminderTask back = new ReminderTask().applyGoogleTask(context, googleTask);
        assertEquals("Water plants", back.getTitle());
        assertEquals(1_800_000_000_000L, back.getEditTime());
        assertEquals(1_900_000_000_000L, back.getAlertTime());
        assertEquals(BitPacking.pack(0, 0, 4), back.getRepetitionPolicy());
    }

    @Test
    public void googleTaskWithoutNotesKeepsTheDefaults() {
        // A task made outside the app carries only an id, a title and updated. The mapping must
        // still take the edit time from updated (5000 ms) and leave the task non-repeating.
        final Task googleTask = new Task().setId("g2").setTitle("From the web").setUpdated(new DateTime(5000L).toStringRfc3339());

        final ReminderTask back = new ReminderTask().applyGoogleTask(context, googleTask);

        assertEquals("From the web", back.getTitle());
        assertEquals(5000L, back.getEditTime());
        assertFalse(back.isRepeating());
    }
}
