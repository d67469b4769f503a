/*
 * Supplies the PLV G1 details that the generic SlaveDeviceScanner needs to read a per-link SNMP
 * table: the column OIDs, a property name for each column, the OID of the registered count, and
 * validators that select rows by session state and, optionally, by ESN. The OID and name arrays
 * are parallel, so the column indexes used by the validators and by isNumericalValue are positions
 * in them. The static init registers every OID declared here with the shared MIBDatabase.
 */
package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;

import java.util.HashMap;

public class PLVG1SlaveDeviceScanner extends SlaveDeviceScanner {

    /**
     * Scalar instance OID (trailing .0) returned by getSlaveCountOID; unlike the link OIDs below,
     * it is not in the scan list.
     */
    private static final String OID_PLVB_REG_COUNT = "1.3.6.1.4.1.161.19.3.5.7.1.0";
    private static final String OID_PLVB_LINK_LUID = "1.3.6.1.4.1.161.19.3.5.4.1.1";
    private static final String OID_PLVB_LINK_IP = "1.3.6.1.4.1.161.19.3.5.4.1.31";
    private static final String OID_PLVB_LINK_ESN = "1.3.6.1.4.1.161.19.3.5.4.1.20";
    private static final String OID_PLVB_LINK_SESSIONSTATE = "1.3.6.1.4.1.161.19.3.5.4.1.19";
    private static final String OID_PLVB_LINK_SWVER = "1.3.6.1.4.1.161.19.3.5.4.1.25";
    private static final String OID_PLVB_LINK_BOOTVER = "1.3.6.1.4.1.161.19.3.5.4.1.26";
    private static final String OID_PLVB_LINK_FPGAVER = "1.3.6.1.4.1.161.19.3.5.4.1.27";
    private static final String OID_PLVB_LINK_DESCR = "1.3.6.1.4.1.161.19.3.5.4.1.2";

    public static final String PROP_DEVICE_DESCR = "linkDescr";
    public static final String PROP_LINK_IP = "HostAddress";

    /**
     * Order is significant: index i here pairs with name i in PLVB_DEFAULT_SCAN_NAMES, so session
     * state is column 0, LUID is column 1 and ESN is column 2.
     */
    private static final String[] PLVB_SCAN_OIDS = { OID_PLVB_LINK_SESSIONSTATE,
        OID_PLVB_LINK_LUID, OID_PLVB_LINK_ESN, OID_PLVB_LINK_IP,
        OID_PLVB_LINK_SWVER, OID_PLVB_LINK_BOOTVER, OID_PLVB_LINK_FPGAVER,
        OID_PLVB_LINK_DESCR };

    protected static final String[] PLVB_DEFAULT_SCAN_NAMES = { "SessionStatus", "LinkLUID", "ESN",
        PROP_LINK_IP,
        "SWVersion", "BootVersion", "FPGAVersion", PROP_DEVICE_DESCR };


    /**
     * @return a TableRowValidator for the supplied mac address
     */
    @Override
    protected TableRowValidator getMACValidator(String mac) {

        // Indexes 0 and 2 are the positions of the session-state and ESN OIDs in PLVB_SCAN_OIDS,
        // so both checks read the columns that match their OIDs.
        return new DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0, OID_PLVB_LINK_ESN, 2, mac);
    }


    /**
     * @return array of OIDs to scan for PLV
     */
    @Override
    protected String[] getScanOIDs() {

        return PLVB_SCAN_OIDS;
    }


    /**
     * @return array of property names for PLV Base
     */
    @Override
    protected String[] getScanNames() {

        return PLVB_DEFAULT_SCAN_NAMES;
    }


    /**
     * @return 1.3.6.1.4.1.161.19.3.5.7.1.0
     */
    @Override
    protected String getSlaveCountOID() {

        return OID_PLVB_REG_COUNT;
    }


    /**
     * @return a TableRowValidator.
     */
    @Override
    protected TableRowValidator getValidator() {

        // Column 0 is the session state, the same column getMACValidator checks, but here no ESN
        // match is required.
        return new DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0);
    }


    /**
     * Stores an appropriate descriptor for the Site Name property of a PLV G1 FSU
     */
    @Override
    protected void processDeviceAttributes(HashMap devAttributes) {

        // "LinkLUID" is the name at index 1 of the scan names, so rows carrying LUID 5 get "PLV
        // Modem 5"; if the key is absent, string concatenation yields "PLV Modem null".
        devAttributes.put("Site Name", "PLV Modem " + devAttributes.get("LinkLUID"));
    }


    /**
     * @return 0, which is the valid table row session state for PLV G1
     */
    @Override
    protected int getValidSessionState() {

        // Same value as the state passed alongside column 0 to the validators.
        return 0;
    }


    /**
     * @return true if the column at this index holds a numerical value, otherwise false
     */
    @Override
    protected boolean isNumericalValue(int column) {

        // Only column 0, the session state, is treated as numeric; every other column, including
        // the LUID and the versions, is not.
        if (column == 0) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Initialize PLV properties.
     */
    public static void init() {

        // Registers all nine OIDs declared in this class, including the count OID that the scan
        // list leaves out.
        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_REG_COUNT, "", 2, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_ESN, "", 1, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_LUID, "", 2, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_IP, "", 9, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_SWVER, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_BOOTVER, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_FPGAVER, "", 3, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_SESSIONSTATE, "", 2, 3));

        MIBDatabase.getInstance().addOidToLookupDatabase(
                new OIDProperties(OID_PLVB_LINK_DESCR, "", 3, 3));
    }
}
