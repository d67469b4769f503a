/*
 * Stand-in for the outside MIB parser library's MibTypeTag. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

public abstract class MibTypeTag
{
    /** True for the tag of the given category (1 is APPLICATION) and value. */
    public abstract boolean equals( int category, int value );
}
