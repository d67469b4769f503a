package com.garnera.canopy.Utility.net.snmp;

import java.math.BigInteger;

/**
 * <p>Title: RangeConstraint.java </p>
 * 
 * <p>Description: This class represents the range constraints defined in  
 *                 MIBs. </p>
 */

public class RangeConstraint extends OIDConstraint {

    //This could be extended to handle special values as well. 
    private BigInteger minimum;
    private BigInteger maximum;

    /**
     * Constructor. 
     * 
     * @param min           minimum value for the range
     * @param max           maximum value for the range
     */
    public RangeConstraint(BigInteger min, BigInteger  max) {
       // The bounds are stored as given; min is not checked against max and null is accepted.
       minimum = min;
       maximum = max;
    }

    /**
     * Get minimum value. 
     * 
     * @return       minimum value for the range
     */
    @Override
    public BigInteger getMinimum() {
       return minimum;
    }

    /**
     * Get maximum value. 
     * 
     * @return       maximum value for the range
     */
    @Override
    public BigInteger getMaximum() {
       return maximum;
    }

    /**
     * Get its string format.
     * 
     * @return       this object stringified format
     */
    @Override
    public String toString() {
      // Throws NullPointerException if either bound was built as null.
      return "range minimum=" + getMinimum().toString() + ", range maximum=" + getMaximum().toString();
    }
}
