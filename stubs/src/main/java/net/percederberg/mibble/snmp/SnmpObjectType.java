/*
 * Stand-in for the outside MIB parser library's SnmpObjectType. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibType;

/** The type of an OBJECT-TYPE symbol. */
public abstract class SnmpObjectType extends MibType
{
    public abstract MibType getSyntax();

    public abstract SnmpAccess getAccess();
}
