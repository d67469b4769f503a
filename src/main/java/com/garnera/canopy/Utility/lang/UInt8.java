package com.garnera.canopy.Utility.lang;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class UInt8 represent the base type of a Java Short, but used to handle the case of
 * when an unsigned value has to be represented.
 */
public class UInt8 implements IType {

    /**
     * The value
     */
    short m_Value = 0;
    
    /**
     * Creates a UInt8 with the value 0
     */
    public UInt8() {
    }
    
    /**
     * Creates a UInt8 with the given value
     */
    public UInt8(int value) {
        setValue(value);
    }
    
    /**
     * @return int that represents an unsigned byte (UInt8)
     */
    public int getValue() {
        return m_Value;
    }
    
    /**
     * @param value - Integer (will truncated to a UInt8)
     */
    public void setValue(int value) {
        // Keeps the low 8 bits: 300 becomes 44 and -1 becomes 255. The short holds the unsigned
        // 0..255 range.
        m_Value = (short)(value & 0x00FF);
    }
    
    /**
     * Reads a number in from the input stream.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readValue(InputStream in) throws IOException, ClassNotFoundException {
        byte[] data = new byte[1];
        new DataInputStream(in).readFully(data);
        // Masking undoes the sign extension of byte, so the byte 0xE6 (-26 as a Java byte) reads
        // as 230.
        m_Value = (short) (data[0] & 0xFF);
    }
    
    /**
     * Writes a number value to an output stream
     * @param out
     * @throws IOException
     */
    public void writeValue(OutputStream out) throws IOException {
        out.write((byte)(m_Value & 0xFF));
    }
    
    /**
     * toString is debugging method 
     */
    public String toString() {
        return Integer.toString(m_Value);
    }
    
    /**
     * @return size in BYTES of the UInt8
     */
    public int getSize() { return 1; }

}
