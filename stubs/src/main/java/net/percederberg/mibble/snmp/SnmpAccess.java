/*
 * Stand-in for the outside MIB parser library's SnmpAccess: the MAX-ACCESS / ACCESS values of an
 * OBJECT-TYPE, compared by identity. Only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.snmp;

public class SnmpAccess
{
    public static final SnmpAccess NOT_ACCESSIBLE = new SnmpAccess( "not-accessible" );
    public static final SnmpAccess ACCESSIBLE_FOR_NOTIFY = new SnmpAccess( "accessible-for-notify" );
    public static final SnmpAccess READ_ONLY = new SnmpAccess( "read-only" );
    public static final SnmpAccess READ_WRITE = new SnmpAccess( "read-write" );
    public static final SnmpAccess READ_CREATE = new SnmpAccess( "read-create" );
    public static final SnmpAccess WRITE_ONLY = new SnmpAccess( "write-only" );
    public static final SnmpAccess NOT_IMPLEMENTED = new SnmpAccess( "not-implemented" );

    private String m_name;

    private SnmpAccess( String name )
    {
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
}
