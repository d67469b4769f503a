package com.garnera.canopy.Utility.lang;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class UInt16 represent the base type of a Java Int, but used to handle the case of
 * when an unsigned value has to be represented.
 */
public class UInt16 implements IType {

    /**
     * The value
     */
    int m_Value = 0;
    
    /**
     * Creates a UInt16 with the value 0
     */
    public UInt16() {
    }
    
    /**
     * Creates a UInt16 with the given value
     */
    public UInt16(int value) {
        setValue(value);        
    }
    
    /**
     * @return int that represents an unsigned Short (UInt16)
     */
    public int getValue() {
        return m_Value;
    }
    
    /**
     * @param value - Integer (will truncated to a UInt16)
     */
    public void setValue(int value) {
        // Keeps the low 16 bits, so the value is always 0..65535. For example, 0x12345 becomes
        // 0x2345 and -1 becomes 65535.
        m_Value = (value & 0x00FF) | (value & 0xFF00);
    }
    
    /**
     * Reads a number in from the input stream.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readValue(InputStream in) throws IOException, ClassNotFoundException {
        byte[] data = new byte[2];
        new DataInputStream(in).readFully(data);
        // Big-endian, matching writeValue. The bytes 0x01, 0x02 give 258.
        m_Value = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }
    
    /**
     * Writes a number value to an output stream, high byte first
     * @param out
     * @throws IOException
     */
    public void writeValue(OutputStream out) throws IOException {
        try {
            // High byte first. Exceptions are printed, not thrown.
            out.write((byte)((m_Value >>8) & 0xFF));
            out.write((byte)(m_Value & 0xFF));
        } catch (Exception e) {
            System.out.println("Exception e: " + e.toString());
        }
    }
    
    /**
     * toString is debugging method 
     */
    public String toString() {
        return Integer.toString(m_Value);
    }
    
    /**
     * @return size in BYTES of the UInt16
     */
    public int getSize() { return 2; }
}
