package com.garnera.canopy.Utility.lang;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class UInt32 represent the base type of a Java Long, but used to handle the case of
 * when an unsigned value has to be represented.
 */
public class UInt32 implements IType {

    /**
     * The value
     */
    long m_Value = 0;
    
    /**
     * Creates a UInt32 with the value 0
     */
    public UInt32() {
    }
    
    /**
     * Creates a UInt32 with the given value
     */
    public UInt32(long value) {
        setValue(value);        
    }
    
    /**
     * @return long that represents an unsigned Long (UInt32)
     */
    public long getValue() {
        return m_Value;
    }
    
    /**
     * @param value - Long (will truncated to a UInt32)
     */
    public void setValue(long value) {
        // Keeps the low 32 bits in a long, so the value is always 0..4294967295. For example, -1L
        // becomes 4294967295.
        m_Value = (value & 0xFFL) | (value & 0xFF00L) | (value & 0xFF0000L) | (value & 0xFF000000L);
    }
    
    /**
     * Reads a number in from the input stream.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readValue(InputStream in) throws IOException, ClassNotFoundException {
        byte[] data = new byte[4];
        new DataInputStream(in).readFully(data);
        // Masking with 0xFFL widens to long, so a top byte of 0x80 gives 2147483648 and not a
        // negative value.
        m_Value = ((data[0] & 0xFFL) << 24 | ((data[1] & 0xFFL) << 16) | ((data[2] & 0xFFL) << 8) | (data[3] & 0xFFL));
    }
    
    /**
     * Writes a number value to an output stream, high byte first
     * @param out
     * @throws IOException
     */
    public void writeValue(OutputStream out) throws IOException {
    	// High byte first. Each cast keeps only the low 8 bits of the shifted value.
    	out.write((byte)(int)(m_Value >> 24 & 0xFF));
        out.write((byte)(int)(m_Value >> 16 & 0xFF));
    	out.write((byte)(int)(m_Value >> 8 & 0xFF));
    	out.write((byte)(int)(m_Value & 0xFF));
    }
    
    /**
     * toString is debugging method 
     */
    public String toString() {
        return Long.toString(m_Value);
    }
    
    /**
     * @return size in BYTES of the UInt32
     */
    public int getSize() { return 4; }
}
