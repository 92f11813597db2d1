/*
 * Reads and writes plain text through the system ClipboardManager, which create() looks up once
 * from the given Context. After release() drops the Context and the manager, getText returns an
 * empty string and setText does nothing.
 */
package com.daldezo.reminder.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardHelper
{
    
    private Context context;
    private ClipboardManager clipboardManager;
    private boolean released;
    
    
    private ClipboardHelper(Context context)
    {
        this.context = context;
        this.clipboardManager = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.released = false;
    }
    
    
    public static ClipboardHelper create(Context context)
    {
        return new ClipboardHelper(context);
    }
    
    
    public String getText()
    {
        // A clip is read only when its description lists plain text. When the helper is released,
        // the clipboard is empty or the clip is of another type, the result is an empty string.
        if((!released) && hasText() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
        {
            final ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            // Only the first item of the clip is read. If that item has no text, the result is
            // null rather than an empty string.
            return ((item != null) && (!TextUtils.isEmpty(item.getText()))) ? item.getText().toString() : null;
        }
        else
        {
            return "";
        }
    }
    
    
    public void setText(final String text)
    {
        if(!released)
        {
            // Null or empty text is ignored, so the current clip stays on the clipboard instead of
            // being cleared.
            if(!TextUtils.isEmpty(text))
            {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        }
    }
    
    
    public boolean hasText()
    {
        return (clipboardManager.hasPrimaryClip() && (clipboardManager.getPrimaryClip().getItemCount() > 0));
    }
    
    
    public void release()
    {
        if(!released)
        {
            this.context = null;
            this.clipboardManager = null;
            this.released = true;
        }
    }
    
    
}
