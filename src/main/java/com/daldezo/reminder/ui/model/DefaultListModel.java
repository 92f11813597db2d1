/*
 * Builds a TaskListModel with -1 and attaches a view whose four callbacks do nothing, so calls on
 * that view have no effect.
 */
package com.daldezo.reminder.ui.model;

import com.daldezo.reminder.model.ReminderTask;

import java.util.ArrayList;

public class DefaultListModel extends TaskListModel {

    // A view that ignores all updates
    private TaskListView listener = new TaskListView() {
        @Override
        public void showTasks(ArrayList<ReminderTask> tasks) {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void showError(Throwable error) {

        }
    };

    public DefaultListModel() {
        super(-1);
        // The view is attached in the constructor, before any other method can run.
        setView(listener);
    }

}
