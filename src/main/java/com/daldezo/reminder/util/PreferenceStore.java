/*
 * Wraps one private SharedPreferences file and a single editor held for the store's life, so puts
 * collect until commit writes them all. The put...AndCommit methods put one value and then commit
 * everything pending, not just that key. After release every writer returns null and every getter
 * returns its default, so a chain of calls on a released store fails at the next call.
 */
package com.daldezo.reminder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceStore
{
    
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    
    private boolean released;
    
    
    private PreferenceStore(final Context context, final String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.released = false;
    }
    
    
    public static PreferenceStore open(final Context context, final String name) {
        // A null or empty name gives null instead of a store, so callers must check the result.
        if(TextUtils.isEmpty(name)) return null;
        return new PreferenceStore(context, name);
    }
    
    
    public PreferenceStore remove(final String key) {
        if(released) return null;
        
        this.editor.remove(key);
        return this;
    }
    
    
    public PreferenceStore putInt(final String key, final int value) {
        if(released) return null;
        
        this.editor.putInt(key, value);
        return this;
    }
    
    
    public PreferenceStore putString(final String key, final String value) {
        if(released) return null;
        
        this.editor.putString(key, value);
        return this;
    }
    
    
    public PreferenceStore putBoolean(final String key, final boolean value) {
        if(released) return null;
        
        this.editor.putBoolean(key, value);
        return this;
    }
    
    
    public void commit() {
        if(released) return;
        
        // commit blocks until the values are written to disk.
        this.editor.commit();
    }
    
    
    public PreferenceStore putIntAndCommit(final String key, final int value) {
        if(released) return null;
        
        putInt(key, value);
        commit();

        return this;
    }
    
    
    public PreferenceStore putStringAndCommit(final String key, final String value) {
        if(released) return null;
        
        putString(key, value);
        commit();
        
        return this;
    }
    
    
    public PreferenceStore putBooleanAndCommit(final String key, final boolean value) {
        if(released) return null;
        
        putBoolean(key, value);
        commit();
        
        return this;
    }
    
    
    public void release() {
        // Edits not yet committed are dropped with the editor.
        this.prefs = null;
        this.editor = null;
        this.released = true;
    }
    
    
    public int getInt(final String key, final int def) {
        // Reads see the file's saved values, not uncommitted puts on the editor.
        return released ? def : prefs.getInt(key, def);
    }
    
    
    public String getString(final String key, final String def) {
        return released ? def : prefs.getString(key, def);
    }
    
    
    public boolean getBoolean(final String key, final boolean def) {
        return released ? def : prefs.getBoolean(key, def);
    }
    
}
