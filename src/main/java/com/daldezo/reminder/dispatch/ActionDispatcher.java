/*
 * Routes one list event into a ReminderGroups instance. The integer action picks one of five group
 * operations, and that operation is called once per task in the event's payload, in list order.
 * The dispatcher keeps no state of its own, so every change lands in the groups object passed in.
 */
package com.daldezo.reminder.dispatch;

import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.ReminderGroups;

import java.util.ArrayList;

public class ActionDispatcher {

    /**
     * Applies the event's action code to every item carried by the event.
     */
    public static void dispatch(ReminderListEvent event, ReminderGroups itemGroups) {
        // Codes 1 to 5 map to add, update, delete, check and select. Any other code matches no
        // case and leaves the groups untouched. For the handled codes, event.data must be an
        // ArrayList of ReminderTask or the cast fails at run time. An empty list changes nothing.
        switch(event.action) {
            case 1: {
                for(final ReminderTask item : ((ArrayList<ReminderTask>)event.data)) {
                    itemGroups.addItem(item);
                }

                break;
            }

            case 2: {
                for(final ReminderTask item : ((ArrayList<ReminderTask>)event.data)) {
                    itemGroups.updateItem(item);
                }

                break;
            }

            case 3: {
                for(final ReminderTask item : ((ArrayList<ReminderTask>)event.data)) {
                    itemGroups.deleteItem(item);
                }

                break;
            }

            case 4: {
                for(final ReminderTask item : ((ArrayList<ReminderTask>)event.data)) {
                    itemGroups.checkItem(item);
                }

                break;
            }

            case 5: {
                for(final ReminderTask item : ((ArrayList<ReminderTask>)event.data)) {
                    itemGroups.selectItem(item);
                }

                break;
            }
        }
    }

}
