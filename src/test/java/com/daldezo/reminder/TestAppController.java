package com.daldezo.reminder;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.util.DateFormatter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of AppController for every test (its naming rule), so that each test opens its
 * own database and has its own event bus: the TaskDatabase and EventBus singletons would otherwise keep the previous
 * test's (and its screens' subscriptions).
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        try {
            final Field instance = TaskDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            final Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // DateFormatter keeps the formats of the locale the first test ran in (a test may set another locale).
            final Field formatter = DateFormatter.class.getDeclaredField("instance");
            formatter.setAccessible(true);
            formatter.set(null, null);
        } catch(ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
