/*
 * Stand-in for the outside MIB parser library's MibType. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

public abstract class MibType
{
    public abstract MibTypeTag getTag();

    /** True when the type is defined through the named type, e.g. "DisplayString". */
    public abstract boolean hasReferenceTo( String name );
}
