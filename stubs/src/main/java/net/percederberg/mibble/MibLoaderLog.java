/*
 * Stand-in for the outside MIB parser library's MibLoaderLog: the messages of a failed load.
 * Only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

import java.io.PrintWriter;
import java.util.ArrayList;

public class MibLoaderLog
{
    private ArrayList m_messages = new ArrayList();

    void add( String message )
    {
        m_messages.add( message );
    }

    /** Prints one message a line. */
    public void printTo( PrintWriter out )
    {
        for ( int i = 0; i < m_messages.size(); i++ )
            out.println( m_messages.get( i ) );
    }
}
