/*
 * Stand-in for the outside MIB parser library's SizeConstraint. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.type;

import java.util.ArrayList;

public abstract class SizeConstraint implements Constraint
{
    /** The allowed sizes, each a ValueConstraint or a ValueRangeConstraint. */
    public abstract ArrayList getValues();
}
