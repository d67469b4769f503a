/*
 * Keeps a named file's contents wholly in memory, copied from an array or read to the end of a
 * stream or file, and gives them back as the array, a new stream or a write to an output stream.
 */
package com.garnera.canopy.Utility.net.FileTransfer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDefinition
{
    private String m_name = "";
    private byte m_data[] = null;
    private String m_errMessage = "";
    private static final int READ_BUF_SIZE = 1024 ;
    
    public String getName () {
        return  m_name ;    
    }
    
    /**
     * The last path segment of the name, as sent in an upload.
     */
    public String getFileName () {
        // Takes the later of the last '/' and last '\' and starts just after it, so
        // "cfg\sub/a.bin" gives "a.bin"; with neither present the index is -1 and the whole name
        // is returned.
        return m_name.substring(Math.max(m_name.lastIndexOf('/'), m_name.lastIndexOf('\\')) + 1);
    }
    
    public long getSize () {
        if ( m_data == null )
            return 0;
        return m_data.length;   
    }
    
    public FileDefinition(String p_name, byte[] p_data) 
    {
        m_name = p_name;
        // Copies element by element, so later changes to the caller's array do not reach this
        // object; a null array throws NullPointerException.
        m_data = new byte[p_data.length];
        for (int i = 0; i < p_data.length; i++)
            m_data[i] = p_data[i];
    }
    
    public FileDefinition(File file) throws Exception {
        this( file.getName(), new FileInputStream( file) );
    }
    
    public FileDefinition(String p_name, InputStream is) throws Exception {
        
        m_name = p_name;
        boolean error = false;
        BufferedInputStream bif = new BufferedInputStream( is );
        ByteArrayOutputStream byteOutputstream =  new ByteArrayOutputStream();

        byte[] temp = new byte[READ_BUF_SIZE ] ;
        int iLength = 0;
        
        try {
            // Reads in 1024-byte chunks until read returns -1, skipping zero-length reads; a read
            // failure becomes the Exception thrown below, while a failure on closing is only
            // recorded.
            while ( ( iLength = is.read( temp, 0 , READ_BUF_SIZE ) ) >= 0 ) {
                
                if( iLength > 0 )
                    byteOutputstream.write(temp, 0, iLength );
            }
        } catch ( IOException e)    {
            m_errMessage = "Error when reading file" + e.getMessage();
            error = true;
        }
        
        if ( error == false )
        {
            m_data = byteOutputstream.toByteArray();
            try {
                byteOutputstream.close();
                bif.close();
            }
            catch ( IOException e ){
                m_errMessage = "Error when closing file" + e.getMessage();
            }
        }
        else
            throw new Exception("Could not Create FileDefinition object because of: " 
                    + m_errMessage );
    }
    
    public byte[] getData()
    {
        return m_data;
    }
    
    public InputStream getDataAsStream()
    {
        // Each call wraps the same array in a new stream, so every reader starts at the first
        // byte.
        return new ByteArrayInputStream(m_data);
    }
    
    public void writeDataToStream(OutputStream os) throws Exception
    {
        os.write(m_data, 0, m_data.length);
    }
}
