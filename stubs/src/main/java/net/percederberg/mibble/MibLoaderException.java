/*
 * Stand-in for the outside MIB parser library's MibLoaderException: a MIB file could not be
 * loaded; getLog() holds the messages. Only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

public class MibLoaderException extends Exception
{
    private MibLoaderLog m_log = new MibLoaderLog();

    public MibLoaderException( String message )
    {
        super( message );
        m_log.add( message );
    }

    public MibLoaderLog getLog()
    {
        return m_log;
    }
}
