package com.daldezo.reminder.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a piece of plain text through the system chooser.
 */
public class ShareHelper
{
    
    public static void share(final Context context, final String text, final String chooserTitle)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        
        final Intent chooser = Intent.createChooser(intent, chooserTitle);
        // The context may be the application's, which needs a new task to start an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
    
}
