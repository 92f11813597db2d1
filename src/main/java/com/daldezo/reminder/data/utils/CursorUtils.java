/*
 * Reads one column of a cursor's current row, falling back to the given default when the cursor is
 * null or the index is negative, as getColumnIndex gives -1 for an unknown column.
 */
package com.daldezo.reminder.data.utils;

import android.database.Cursor;

public class CursorUtils
{
    
    public static String getStringOrDefault(Cursor cursor, int index, String def) {
        return ((cursor != null && index >= 0) ? cursor.getString(index) : def);
    }
    
    public static int getIntOrDefault(Cursor cursor, int index, int def) {
        return ((cursor != null && index >= 0) ? cursor.getInt(index) : def);
    }
    
    public static long getLongOrDefault(Cursor cursor, int index, long def) {
        return ((cursor != null && index >= 0) ? cursor.getLong(index) : def);
    }
    
}
