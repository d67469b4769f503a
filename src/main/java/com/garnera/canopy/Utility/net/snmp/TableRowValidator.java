package com.garnera.canopy.Utility.net.snmp;

/**
 * To validate the rows of a table before they are kept
 */
public interface TableRowValidator {
    /**
     * To determine whether a row is valid
     * @param row TableRow
     * @return whether the row is valid
     */
    boolean isValid(TableRow row);
}
