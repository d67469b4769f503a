/*
 * Stand-in for the outside MIB parser library's IntegerType. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

public abstract class IntegerType extends MibType
{
    public abstract boolean hasConstraint();

    public abstract Constraint getConstraint();
}
