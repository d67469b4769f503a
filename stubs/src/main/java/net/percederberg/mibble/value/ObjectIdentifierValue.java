/*
 * Stand-in for the outside MIB parser library's ObjectIdentifierValue. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

/** Its toString() is the numeric OID, e.g. "1.3.6.1.2.1.1.1". */
public abstract class ObjectIdentifierValue extends MibValue
{
    /** The symbol name of this OID component, or null when it has none. */
    public abstract String getName();

    /** The OID one component shorter, or null at the top. */
    public abstract ObjectIdentifierValue getParent();
}
