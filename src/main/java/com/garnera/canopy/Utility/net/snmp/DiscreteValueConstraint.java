/*
 * Holds a list of allowed values and derives its smallest and largest entry by scanning the whole
 * list. The list passed in is stored as is, not copied, and every element must be a BigInteger or
 * the scans throw ClassCastException.
 */
package com.garnera.canopy.Utility.net.snmp;

import java.math.BigInteger;
import java.util.ArrayList;

public class DiscreteValueConstraint extends OIDConstraint {

    private ArrayList discreteValues;

    private static BigInteger MAX_UNSIGNED_64 = new BigInteger("18446744073709551615"); // (2^64)-1
    private static BigInteger MIN_64 = new BigInteger(Long.toString(Long.MIN_VALUE));


    public DiscreteValueConstraint(ArrayList values) {
        discreteValues = values;
    }

    public ArrayList getDiscreteValues() {
        return discreteValues;
    }

    public BigInteger getMinimum() {
        // The scan starts from the largest unsigned 64-bit value, so an empty list returns that
        // value; the list {3, 7} returns 3.
        BigInteger myMin = MAX_UNSIGNED_64;
        for (int i = 0; i < discreteValues.size(); i++) {
            BigInteger currentValue = (BigInteger) discreteValues.get(i);
            if (currentValue.compareTo(myMin) < 0) {
                myMin = currentValue;
            }
        }
        return myMin;
    }

    public BigInteger getMaximum() {
        // The scan starts from Long.MIN_VALUE as a BigInteger, so an empty list returns that
        // value; {3, 7} returns 7.
        BigInteger myMax = MIN_64;
        for (int i = 0; i < discreteValues.size(); i++) {
            BigInteger currentValue = (BigInteger) discreteValues.get(i);
            if (currentValue.compareTo(myMax) > 0) {
                myMax = currentValue;
            }
        }
        return myMax;
    }

    public String toString() {
        String result = "discrete value constraint=";
        if (discreteValues.size() == 0) {
            result = result + "<EMPTY>";
        }
        // Every value is followed by a comma, including the last, so {1, 2} gives "discrete value
        // constraint=1,2,".
        for (int i = 0; i < discreteValues.size(); i++) {
            result = result + discreteValues.get(i).toString() + ",";
        }


        return result;
    }
}
