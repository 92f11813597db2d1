/*
 * Models a URL hit: the matched URL text plus [start, end] offsets from Match. It has two
 * round-trip formats: JSON {"indices":[start,end],"url":text} and the comma-joined string
 * "start,end,url". The no-argument constructor builds a blank instance for fromJson or deserialize
 * to fill in. serialize and toJson need indices set first.
 */
package com.daldezo.reminder.linkify.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlMatch extends Match {


    private String url;

    public UrlMatch() {
        this("", null);
    }

    public UrlMatch(final String url,
                    final int from, final int to) {
        this(url, new int[] {from, to});
    }

    public UrlMatch(final String url,
                    final int[] indices) {
        super(indices);
        this.url = url;
    }

    //
    // Auxiliary methods block
    //

    public Match fromJson(final JSONObject jsonObject) {
        // Null input changes nothing. Indices are replaced only when at least two entries exist. A
        // missing "url" key resets the URL to "". A JSONException is printed, leaving earlier
        // fields changed.
        if(jsonObject != null) {
            try {
                if(jsonObject.has("indices") && !jsonObject.isNull("indices")) {
                    final JSONArray jsonIndices = jsonObject.getJSONArray("indices");
                    
                    if(jsonIndices != null && jsonIndices.length() >= 2) {
                        setIndices(jsonIndices.getInt(0), jsonIndices.getInt(1));
                    }
                }
    
                setUrl(jsonObject.has("url") ? jsonObject.getString("url") : "");
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        return this;
    }
    
    public Match deserialize(final String serializedData) {
        if(!TextUtils.isEmpty(serializedData)) {
            final String[] parts = serializedData.split(",", 3);
            
            setIndices(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            setUrl(parts[2]);
        }
        
        return this;
    }
    
    public String serialize() {
        final StringBuilder builder = new StringBuilder();
        
        // Writes the start,end,url layout that deserialize splits back apart.
        builder.append(indices[0]).append(",");
        builder.append(indices[1]).append(",");
        builder.append(url);
        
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
            jsonObject.put("url", url);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }
    

    //
    // Setter methods block
    //

    public UrlMatch setUrl(String url) {
        // Returns this so setters can be chained.
        this.url = url;

        return this;
    }

    //
    // Getter methods block
    //

    public String getUrl() {
        return url;
    }

}
