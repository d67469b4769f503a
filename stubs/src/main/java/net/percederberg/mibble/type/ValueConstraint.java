/*
 * Stand-in for the outside MIB parser library's ValueConstraint. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibValue;

public abstract class ValueConstraint implements Constraint
{
    public abstract MibValue getValue();
}
