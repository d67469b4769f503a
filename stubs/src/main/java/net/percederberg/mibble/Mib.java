/*
 * Stand-in for the outside MIB parser library's Mib. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

import java.util.Collection;

public abstract class Mib
{
    public abstract String getName();

    /** The symbols of the MIB, each a MibSymbol. */
    public abstract Collection getAllSymbols();
}
