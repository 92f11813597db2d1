/*
 * Shows and hides the soft keyboard for a given view through InputMethodManager and remembers
 * which of the two it did last. The manager is looked up once in create(). After release() drops
 * the manager and the Context, every call is ignored and isShown returns false.
 */
package com.daldezo.reminder.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardHelper
{
    
    private Context context;
    private InputMethodManager inputMethodManager;
    
    private boolean shown;
    private boolean released;
    
    
    private SoftKeyboardHelper(Context context)
    {
        this.context = context;
        
        this.inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        this.shown = false;
        this.released = false;
    }
    
    
    public static SoftKeyboardHelper create(Context context)
    {
        return new SoftKeyboardHelper(context);
    }
    
    
    public void showkeyboard(final View targetEditText)
    {
        if((!released) && (targetEditText != null))
        {
            inputMethodManager.showSoftInput(targetEditText, 0);
            
            // shown records only what this helper last asked for. If the user closes the keyboard,
            // the flag stays true.
            shown = true;
        }
    }
    
    
    public void hideKeyboard(final View targetEditText)
    {
        if((!released) && (targetEditText != null))
        {
            // Hiding uses the view's window token, so any view in the same window works here, not
            // only the edit field.
            inputMethodManager.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
            
            shown = false;
        }
    }
    
    
    public boolean isShown()
    {
        return (!released) && shown;
    }
    
    
    public void release()
    {
        if(!released)
        {
            this.context = null;
            this.inputMethodManager = null;
            this.released = true;
        }
    }
    
    
    /**
     * Has a different capitalisation but delegates to showkeyboard, so the two names behave the
     * same.
     */
    public void showKeyboard(final View targetEditText) { showkeyboard(targetEditText); }
    
}
