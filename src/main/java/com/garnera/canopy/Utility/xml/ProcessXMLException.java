/*
 * Checked exception for XML processing failures, built empty, with a message, or wrapping a cause.
 */
package com.garnera.canopy.Utility.xml;

/** Generic Parser exception */
public class ProcessXMLException extends Exception
{

    public ProcessXMLException()
    {
	super();
    }

    public ProcessXMLException(String msg)
    {
	super(msg);
    }

    public ProcessXMLException(Throwable t)
    {
	super(t);
    }
}
