/*
 * Turns any object into a short label: a Lifecycle through its toString, a String as itself,
 * anything else as its class name, and null as an empty string.
 */
package com.daldezo.reminder.util;

import com.daldezo.reminder.ui.presenters.Lifecycle;

public class Descriptions
{

    public static String describe(final Lifecycle lifecycle) {
        return lifecycle != null ? lifecycle.toString() : "";
    }


    public static String describe(final Object object) {
        if(object instanceof Lifecycle) {
            return describe((Lifecycle) object);
        } else if(object instanceof String) {
            return (String) object;
        } else {
            return (object != null ? object.getClass().getName() : "");
        }
    }

}
