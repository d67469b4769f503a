/*
 * Defines types that write their value to a byte stream and read it back.
 */
package com.garnera.canopy.Utility.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IType {
    public void writeValue(OutputStream out) throws IOException;
    public void readValue(InputStream in) throws IOException, java.lang.ClassNotFoundException;
}
