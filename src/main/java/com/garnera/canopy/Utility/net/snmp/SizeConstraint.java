package com.garnera.canopy.Utility.net.snmp;

import java.math.BigInteger;

/**
 * This class provides a constraint on the size of an object
 */

public class SizeConstraint extends RangeConstraint
{
	public SizeConstraint(BigInteger min, BigInteger max)
	{
		super(min, max);
	}
	/**
	 * Returns a string representation of the size constraint 
	 */
	public String toString()
	{
		// The bounds are those of RangeConstraint; here they limit the object's size rather than
		// its value.
		return "size minimum="+getMinimum()+", size maximum="+getMaximum();
	}
}
