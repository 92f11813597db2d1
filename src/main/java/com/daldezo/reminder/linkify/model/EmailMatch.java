/*
 * Models an email hit as the matched address plus the [start, end] offsets held by Match. It has
 * two round-trip formats: a JSON object {"indices":[start,end],"email":address} and a comma-joined
 * string "start,end,address". The no-argument constructor builds a blank instance for fromJson or
 * deserialize to fill in. serialize and toJson read indices[0] and indices[1], so indices must be
 * set before they are called.
 */
package com.daldezo.reminder.linkify.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailMatch extends Match {


    private String address;

    public EmailMatch() {
        // Blank state: empty address and null indices, so hasIndices() is false until indices are
        // filled.
        this("", null);
    }

    public EmailMatch(final String address,
                      final int from, final int to) {
        this(address, new int[] {from, to});
    }

    public EmailMatch(final String address,
                      final int[] indices) {
        super(indices);
        this.address = address;
    }

    //
    // Auxiliary methods block
    //

    public Match fromJson(final JSONObject jsonObject) {
        // Null input leaves the object as it was. Indices change only when "indices" is present,
        // non-null and holds at least two entries. A missing "email" key resets the address to "".
        // A JSONException is printed, and fields set before it keep their new values.
        if(jsonObject != null) {
            try {
                if(jsonObject.has("indices") && !jsonObject.isNull("indices")) {
                    final JSONArray jsonIndices = jsonObject.getJSONArray("indices");
                    
                    if(jsonIndices != null && jsonIndices.length() >= 2) {
                        setIndices(jsonIndices.getInt(0), jsonIndices.getInt(1));
                    }
                }
                
                setAddress(jsonObject.has("email") ? jsonObject.getString("email") : "");
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        return this;
    }
    
    public Match deserialize(final String serializedData) {
        if(!TextUtils.isEmpty(serializedData)) {
            final String[] parts = serializedData.split(",");
            
            setIndices(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            setAddress(parts[2]);
        }
        
        return this;
    }
    
    public String serialize() {
        final StringBuilder builder = new StringBuilder();
        
        builder.append(indices[0]).append(",");
        builder.append(indices[1]).append(",");
        builder.append(address);
        
        return builder.toString();
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        
        try {
            // A JSONException is printed and the object built so far is returned.
            jsonObject = new JSONObject();
            
            final JSONArray jsonIndices = new JSONArray();
            jsonIndices.put(indices[0]);
            jsonIndices.put(indices[1]);
            jsonObject.put("indices", jsonIndices);
            jsonObject.put("email", address);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }


    //
    // Setter methods block
    //

    public EmailMatch setAddress(String address) {
        // Returns this so setters can be chained.
        this.address = address;

        return this;
    }

    //
    // Getter methods block
    //

    public String getAddress() {
        return address;
    }

}
