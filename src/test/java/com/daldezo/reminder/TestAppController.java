package com.daldezo.reminder;

import com.daldezo.reminder.data.TaskDatabase;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of AppController for every test (its naming rule), so that each test opens its
 * own database: the TaskDatabase singleton would otherwise keep the previous test's.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        try {
            final Field instance = TaskDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch(ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
