/*
 * Packs up to four values into one int, one byte each, with byte0 in the lowest 8 bits, and splits
 * such an int back into the four bytes through UnpackedBytes.
 */
package com.daldezo.reminder.util;

/**
 * The packer/unpacker of separate bytes.
 */

public class BytePacker
{
    
    
    public static int pack(int byte0, int byte1, int byte2)
    {
        return pack(byte0, byte1, byte2, 0);
    }
    
    
    public static int pack(int byte0, int byte1, int byte2, int byte3)
    {
        // Each argument is masked to its low 8 bits before the shift, so 256 adds 0 and -1 adds
        // 0xff. For example, pack(0x12, 0x34, 0x56) gives 0x00563412.
        return (byte0 & 0xff) << 0 | (byte1 & 0xff) << 8 | (byte2 & 0xff) << 16 | (byte3 & 0xff) << 24;
    }
    
    
    public static UnpackedBytes unpack(int bytes)
    {
        return new UnpackedBytes(bytes);
    }
    
    
    public static class UnpackedBytes
    {
        public final int byte0;
        public final int byte1;
        public final int byte2;
        public final int byte3;
        
        
        private UnpackedBytes(int packedBytes)
        {
            // The right shift copies the sign bit, so each field is masked after it. This keeps
            // every field in 0..255, and byte3 of 0x80000000 comes out as 128, not -128.
            this.byte0 = (packedBytes >> 0) & 0xff;
            this.byte1 = (packedBytes >> 8) & 0xff;
            this.byte2 = (packedBytes >> 16) & 0xff;
            this.byte3 = (packedBytes >> 24) & 0xff;
        }
    
    }
    
    
}
