/*
 * Stand-in for the outside MIB parser library's CompoundConstraint. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.type;

import java.util.ArrayList;

public abstract class CompoundConstraint implements Constraint
{
    /** The alternatives, each a Constraint. */
    public abstract ArrayList getConstraintList();
}
