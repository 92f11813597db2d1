/*
 * Models a phone hit: the national number as a long, its formatted text, and [start, end] offsets
 * from Match. It has two round-trip formats: JSON
 * {"indices":[start,end],"number":n,"formatted_number":s} and the comma-joined string
 * "start,end,number,formatted". The no-argument constructor yields a blank instance for fromJson
 * or deserialize to fill in. serialize and toJson read both index slots, so indices must be set
 * first.
 */
package com.daldezo.reminder.linkify.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMatch extends Match {


    private long number;
    private String formattedNumber;


    public PhoneMatch() {
        // Blank state: number 0, empty text and null indices.
        this(0, "", null);
    }

    public PhoneMatch(final long number,
                      final String formattedNumber,
                      final int from, final int to) {
        this(number, formattedNumber, new int[] {from, to});
    }

    public PhoneMatch(final long number,
                      final String formattedNumber,
                      final int[] indices) {
        super(indices);
        this.number = number;
        this.formattedNumber = formattedNumber;
    }

    //
    // Auxiliary methods block
    //
    
    public Match fromJson(final JSONObject jsonObject) {
        // Null input changes nothing. Indices are replaced only when at least two entries are
        // present. A missing "number" becomes 0 and a missing "formatted_number" becomes "". A
        // JSONException is printed, and fields set before it stay changed.
        if(jsonObject != null) {
            try {
                if(jsonObject.has("indices") && !jsonObject.isNull("indices")) {
                    final JSONArray jsonIndices = jsonObject.getJSONArray("indices");
                    
                    if(jsonIndices != null && jsonIndices.length() >= 2) {
                        setIndices(jsonIndices.getInt(0), jsonIndices.getInt(1));
                    }
                }
                
                setNumber(jsonObject.has("number") ? jsonObject.getLong("number") : 0);
                setFormattedNumber(jsonObject.has("formatted_number") ? jsonObject.getString("formatted_number") : "");
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        return this;
    }
    
    public Match deserialize(final String serializedData) {
        // Null or empty input changes nothing. The input needs four comma-separated parts.
        if(!TextUtils.isEmpty(serializedData)) {
            // For "5,17,5551234,555-1234", the indices become [5,17], the number 5551234 and the
            // formatted text "555-1234".
            final String[] parts = serializedData.split(",");
            
            setIndices(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            // A non-numeric third part throws NumberFormatException, which this method does not
            // catch.
            setNumber(Long.parseLong(parts[2]));
            setFormattedNumber(parts[3]);
        }
        
        return this;
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        
        try {
            jsonObject = new JSONObject();
            
            final JSONArray jsonIndices = new JSONArray();
            jsonIndices.put(indices[0]);
            jsonIndices.put(indices[1]);
            jsonObject.put("indices", jsonIndices);
            // The number is stored as a JSON number, which getLong reads back in fromJson.
            jsonObject.put("number", number);
            jsonObject.put("formatted_number", formattedNumber);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }
    
    public String serialize() {
        final StringBuilder builder = new StringBuilder();
        
        // Field order matches what deserialize expects: start, end, number, formatted text.
        builder.append(indices[0]).append(",");
        builder.append(indices[1]).append(",");
        builder.append(number).append(",");
        builder.append(formattedNumber);
        
        return builder.toString();
    }

    //
    // Setter methods block
    //

    public PhoneMatch setNumber(long number) {
        // Setters return this so they can be chained.
        this.number = number;

        return this;
    }

    public PhoneMatch setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;

        return this;
    }

    //
    // Getter methods block
    //

    public long getNumber() {
        return number;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

}
