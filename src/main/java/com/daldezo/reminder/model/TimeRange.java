/*
 * Holds a start and end time of day as hour and minute fields, built through the nested Builder
 * and converted to and from a single int with BytePacker. encode hands the four fields to
 * BytePacker.pack, and decode reads them back from the unpacked bytes through a new Builder, so
 * the argument order in encode and the byte names in decode must stay paired.
 */
package com.daldezo.reminder.model;

import com.daldezo.reminder.util.BytePacker;

import java.io.Serializable;

public class TimeRange implements Serializable
{
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    /**
     * Copies the builder's fields once; all four fields are final, so the range cannot change
     * afterwards.
     */
    private TimeRange(final Builder builder)
    {
        this.startHour = builder.startHour;
        this.startMinute = builder.startMinute;
        this.endHour = builder.endHour;
        this.endMinute = builder.endMinute;
    }
    
    /**
     * Packs the time range into an unsinged bytes.
     */
    public static int encode(final TimeRange range)
    {
        // The argument order sets the byte layout: start minute, start hour, end minute, end hour.
        return BytePacker.pack(
                    range.getStartMinute(),
                    range.getStartHour(),
                    range.getEndMinute(),
                    range.getEndHour()
               );
    }
    
    /**
     * Unpacks the time range.
     */
    public static TimeRange decode(final int timeBytes)
    {
        final BytePacker.UnpackedBytes unpackedBytes = BytePacker.unpack(timeBytes);
        
        // byte1 is the start hour and byte0 the start minute, mirroring the order encode passes to
        // pack; changing only one side would swap hours and minutes.
        return (new Builder())
                    .setStartHour(unpackedBytes.byte1)
                    .setStartMinute(unpackedBytes.byte0)
                    .setEndHour(unpackedBytes.byte3)
                    .setEndMinute(unpackedBytes.byte2)
                    .build();
    }
    
    public static final class Builder
    {
        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        /**
         * Every field starts at zero, so a setter left uncalled yields 0 for that field; no setter
         * checks the hour or minute range.
         */
        public Builder() {
            this.startHour = 0;
            this.startMinute = 0;
            this.endHour = 0;
            this.endMinute = 0;
        }
        
        public Builder setStartHour(final int startHour)
        {
            this.startHour = startHour;
            return this;
        }
        
        public TimeRange build()
        {
            return new TimeRange(this);
        }
        
        public Builder setStartMinute(final int startMinute)
        {
            this.startMinute = startMinute;
            return this;
        }
        
        public Builder setEndHour(final int endHour)
        {
            this.endHour = endHour;
            return this;
        }
        
        public Builder setEndMinute(final int endMinute)
        {
            this.endMinute = endMinute;
            return this;
        }
    }
    
    public int getStartHour()
    {
        return startHour;
    }
    
    public int getStartMinute()
    {
        return startMinute;
    }
    
    public int getEndHour()
    {
        return endHour;
    }
    
    public int getEndMinute()
    {
        return endMinute;
    }

}
