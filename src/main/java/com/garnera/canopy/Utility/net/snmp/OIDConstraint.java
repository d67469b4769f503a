package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Base class for value or size limits on an OID. Its minimum and maximum bounds are BigInteger, so
 * they can exceed the range of a long.
 */
public abstract class OIDConstraint implements Serializable
{
    
    public OIDConstraint() {}
    
    /**
     * @return - The smallest number that the constraint condition can hold.
     */
    public abstract BigInteger getMinimum();
    
    /**
     * @return - the largest number that the constraint condition can hold.
     */
    public abstract BigInteger getMaximum();

    public String toString()
    {
        return "generic OID Constraint";
    }

}
