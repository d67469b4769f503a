/*
 * Stand-in for the outside MIB parser library's Constraint. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.type;

public interface Constraint
{
}
