/*
 * Packs three small fields into one int and back: value1 in bits 7 to 16, value2 in bits 3 to 6,
 * value3 in bits 0 to 2. pack does not mask, so values must fit 10, 4 and 3 bits or they spill
 * into their neighbour. For example, pack(2, 5, 3) gives 256 + 40 + 3 = 299, which unpacks to 2,
 * 5, 3.
 */
package com.daldezo.reminder.util;

public class BitPacking
{
    
    public static int pack(int value1, int value2, int value3) {
        int result = 0;
        result |= value1 << 7; // 10 bits
        result |= value2 << 3; // 4 bits
        result |= value3 << 0; // 3 bits
        
        return result;
    }
    
    
    public static PackedValue unpack(int packedValue) {
        final int value1 = (packedValue >> 7) & 0x3FF;
        final int value2 = (packedValue >> 3) & 0xF;
        final int value3 = (packedValue >> 0) & 0x7;
        
        return new PackedValue(value1, value2, value3);
    }
    
    
    @SuppressWarnings("WeakerAccess")
    public static class PackedValue
    {
        
        public final int group;
        public final int index;
        public final int slot;
        public final int type; // the name TaskCreationActivity reads for slot
        
        public PackedValue(int group, int index, int slot) {
            this.group = group;
            this.index = index;
            this.slot = slot;
            this.type = slot;
        }
        
    }
    
}
