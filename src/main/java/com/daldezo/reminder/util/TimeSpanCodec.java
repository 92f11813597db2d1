/*
 * Stores a duration as one int, with the amount in bits 4 to 11 and the unit code in bits 0 to 3,
 * and turns the unpacked TimeSpan into milliseconds or a localized label. For example, pack(15, 2)
 * gives 240 + 2 = 242, which unpacks to 15 minutes, or 900000 ms. pack does not mask, so an amount
 * above 255 loses its high bits and a unit above 15 spills into the amount.
 */
package com.daldezo.reminder.util;

import android.content.Context;

import com.daldezo.reminder.R;

public class TimeSpanCodec
{
    
    public static int pack(int amount, int unit) {
        int result = 0;
        result |= amount << 4; // 8 bits
        result |= unit << 0; // 4 bits
        
        return result;
    }
    
    
    public static TimeSpan unpack(int packedValue) {
        final int amount = (packedValue >> 4) & 0xFF;
        final int unit = (packedValue >> 0) & 0xF;
        
        return new TimeSpan(amount, unit);
    }
    
    
    @SuppressWarnings("WeakerAccess")
    public static class TimeSpan
    {
        
        public final int amount, unit;
        
        public TimeSpan(int amount, int unit) {
            this.amount = amount;
            this.unit = unit;
        }
        
        
        /**
         * Unit codes 2 to 5 are minutes to weeks, and any other code gives 0. The cast to long
         * comes before the multiply, so 255 weeks, about 1.5e11 ms, does not overflow int.
         */
        public long toMillis() {
            switch(unit) {
                case 2: { // minutes
                    return (long)amount*60_000;
                }
                
                case 3: { // hours
                    return (long)amount*60*60*1_000;
                }
                
                case 4: { // days
                    return (long)amount*24*60*60*1_000;
                }
                
                case 5: { // weeks
                    return (long)amount*7*24*60*60*1_000;
                }
                
                default: {
                    return 0;
                }
            }
        }
    
    
        public String format(final Context context) {
            // The singular word is used only when amount is exactly 1, so 0 takes the plural word.
            // A unit outside 2 to 5 gives an empty string.
            final boolean isSingular = amount == 1;
        
            switch(unit) {
                case 2: { // minutes
                    return (amount + " " + (isSingular ? context.getString(R.string.time_unit_minute_singular) : context.getString(R.string.time_unit_minute_plural)));
                }
            
                case 3: { // hours
                    return (amount + " " + (isSingular ? context.getString(R.string.time_unit_hour_singular) : context.getString(R.string.time_unit_hour_plural)));
                }
            
                case 4: { // days
                    return (amount + " " + (isSingular ? context.getString(R.string.time_unit_day_singular) : context.getString(R.string.time_unit_day_plural)));
                }
            
                case 5: { // weeks
                    return (amount + " " + (isSingular ? context.getString(R.string.time_unit_week_singular) : context.getString(R.string.time_unit_week_plural)));
                }
            
                default: {
                    return "";
                }
            }
        }

        // Names the callers use for the two above.
        public String getLabel(final Context context) { return format(context); }
        public String getTitle(final Context context) { return format(context); }
        public long getMillis() { return toMillis(); }
        
    }
    
}
