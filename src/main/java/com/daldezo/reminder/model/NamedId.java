/*
 * Pairs a name with an int id, using -1 to mean the name has no id.
 */
package com.daldezo.reminder.model;

import java.io.Serializable;

public class NamedId implements Serializable {
    
    
    private int id;
    private String name;
    

    public NamedId(int id, String name) {
        this.id = id;
        this.name = name;
    }
    
    public NamedId(String name) {
        this(-1, name);
    }
    
    public int getId() {
        return id;
    }
    
    /**
     * Any value other than -1, including 0 and other negatives, counts as an id.
     */
    public boolean hasId() {
        return(id!=-1);
    }
    
    public String getName() {
        return name;
    }
}
