/*
 * Runs small maintenance jobs on an IntentService worker thread. The public request methods start
 * the service with an action string. onHandleIntent matches it case-insensitively to one private
 * worker, which either clears pending events through TaskDatabase or runs the link parser once.
 * Null intents, empty actions and unknown actions are ignored.
 */
package com.daldezo.reminder.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.linkify.LinkExtractor;
import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;

import java.util.ArrayList;

public class TaskManagingService extends IntentService {


    private static final String SAVE_TASK_ACTION = "save_task";
    private static final String DELETE_PENDING_ITEMS_ACTION = "delete_pending_events";
    private static final String INITIALIZE_PARSING_UTILS_ACTION = "initialize_parsing_utils";


    public TaskManagingService() {
        super("TaskManagingService");
    }

    private void saveTask() {

    }

    public static void requestDeletePendingEvents(Context context) {
        startServiceWithAction(context, DELETE_PENDING_ITEMS_ACTION);
    }

    private static void startServiceWithAction(Context context, String action) {
        Intent intent = new Intent(context, TaskManagingService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    private void deletePendingEvents() {
        TaskDatabase.getInstance(this).clearPendingEvents();
    }

    public static void requestParsingUtilsInit(Context context) {
        startServiceWithAction(context, INITIALIZE_PARSING_UTILS_ACTION);
    }

    /**
     * Runs the LinkExtractor on a sample text to initialize the parsing utilities.
     */
    private void initializeParsingUtils() {
        // The matches go into fresh lists that are discarded; only the call itself matters.
        LinkExtractor.extractAll("some number 5-555-555, and email example.exmp5@domain.com, and a link google.com", new ArrayList<EmailMatch>(), new ArrayList<PhoneMatch>(), new ArrayList<UrlMatch>());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty action exits before any comparison.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equalsIgnoreCase(SAVE_TASK_ACTION)) {
                saveTask();
            } else if(intent.getAction().equalsIgnoreCase(DELETE_PENDING_ITEMS_ACTION)) {
                deletePendingEvents();
            } else if(intent.getAction().equalsIgnoreCase(INITIALIZE_PARSING_UTILS_ACTION)) {
                initializeParsingUtils();
            }
        }
    }

}
