/*
 * Checks that setTitleWithSchedule with its flag set finds e-mail addresses, phone numbers and web
 * addresses in a title, and that a link containing a comma survives the repository and database
 * round trip. Also checks that a theme found by name gives its colour values, and that every theme
 * keeps its About text at a contrast of at least 3 against its layout background.
 */
package com.daldezo.reminder.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ContactDetails;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.repository.ReminderRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TitleLinksAndThemesTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void linksAreFoundInATitle() {
        final ContactDetails details = new ReminderTask()
                .setTitleWithSchedule("Mail bob@example.com, call 650-253-0000 or see https://example.org/plan", true)
                .getSchedule();

        // The US qualifier on this test determines the locale the phone number is read in, and the
        // digits come back as one long value.
        assertEquals("bob@example.com", details.getEmails().get(0).getAddress());
        assertEquals(6502530000L, details.getPhoneNumbers().get(0).getNumber());
        // Only the explicit web address counts as a URL in this title. The domain inside the
        // e-mail address is not reported as a second one.
        assertEquals(1, details.getUrls().size());
        assertEquals("https://example.org/plan", details.getUrls().get(0).getUrl());

        // a web address of its own that is also an address's domain; a stored link with a comma
        assertEquals("example.com", new ReminderTask().setTitleWithSchedule("Ask bob@example.com about example.com", true)
                .getSchedule().getUrls().get(0).getUrl());
        // The task is stored through the repository and read back by its id, so the URL checked is
        // the one rebuilt from the database.
        final ReminderTask stored = ReminderRepository.create().insertTask(RuntimeEnvironment.getApplication(),
                new ReminderTask().setTitleWithSchedule("See https://example.org/a,b", true));
        assertEquals("https://example.org/a,b", TaskDatabase.getInstance(RuntimeEnvironment.getApplication())
                .loadTask(stored.getTaskId()).getSchedule().getUrls().get(0).getUrl());
    }

    @Test
    public void themeFoundByNameGivesItsColours() {
        final Theme teal = ThemeFinder.findByName("teal");

        // A lowercase lookup still serializes to the capitalised name.
        assertEquals("Teal", teal.serialize());
        assertEquals(Color.parseColor("#607D8B"), teal.getColorSet().getPrimaryColor());
        assertEquals(Color.parseColor("#455A64"), teal.getColors().getStatusBarColor());
        assertEquals(Color.WHITE, teal.getPrimaryColors().getTextColor());
        assertEquals(Color.parseColor("#00BCD4"), teal.getItemColors().getCountBackgroundColor());

        // the About screen's texts stand in this colour on the screen's layout colour
        for(Theme theme : Themes.getAll()) {
            // calculateContrast returns a ratio from 1 to 21. A failing theme is reported by its
            // name as the assertion message.
            assertTrue(theme.getName(), ColorUtils.calculateContrast(theme.getBackground().getTextColor(), theme.getLayoutColors().getBackgroundColor()) >= 3);
        }
    }
}
