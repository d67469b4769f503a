/*
 * Stand-in for the outside MIB parser library's NumberValue. This stand-in reads no MIB files (MibLoader.load
 * always fails), so nothing makes one of these; only the members MibbleMIBDatabase uses.
 */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

/** Its toString() is the number in decimal. */
public abstract class NumberValue extends MibValue
{
}
