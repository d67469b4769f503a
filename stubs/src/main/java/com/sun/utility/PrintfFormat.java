/*
 * Stand-in for the outside PrintfFormat class: printf-style formatting of one value, handed on to
 * String.format. Written from the callers in this project; only the members they use.
 */
package com.sun.utility;

public class PrintfFormat
{
    private String m_format;

    public PrintfFormat( String format )
    {
        m_format = format;
    }

    public String sprintf( long value )
    {
        return String.format( m_format, value );
    }
}
