package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;

import java.util.HashMap;

public class PLVSlaveDeviceScanner extends SlaveDeviceScanner {
    /**
     * OID for querying the number of registered devices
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
    private static final String OID_PLVB_LINK_OPSTATUS = "1.3.6.1.4.1.161.19.3.5.4.1.6";


    /**
     * The string used for name of device description attribute in device
     * information map.
     */
    public static final String PROP_DEVICE_DESCR = "linkDescr";

    /**
     * The string used for name of ip attribute in device information map.
     */
    public static final String PROP_LINK_IP = "HostAddress";

    /**
     * The string used for name of operational status attribute in device
     * information map.
     */
    public static final String PROP_OPSTATUS = "OperStatus";


    /**
     * List of device attributes, represented by OIDs, to scan
     */
    private static final String[] PLVB_SCAN_OIDS = { OID_PLVB_LINK_SESSIONSTATE, // link
            // state
            OID_PLVB_LINK_LUID, // Modem Id
            OID_PLVB_LINK_ESN, // ESN
            OID_PLVB_LINK_IP, // Modem's IP
            OID_PLVB_LINK_SWVER, // SW Version
            OID_PLVB_LINK_BOOTVER, // BOOT Version
            OID_PLVB_LINK_FPGAVER, // FPGA Version
            OID_PLVB_LINK_DESCR, OID_PLVB_LINK_OPSTATUS };

    /**
     * Assign String names for the attributes in the above OID list. The names
     * and OIDs are correlated by order in array and will be used as keys in
     * the device attribute HashMap. These are the default names.
     */
    protected static final String[] PLVB_DEFAULT_SCAN_NAMES = { "SessionStatus", // linkstate
            "LinkLUID", // LUID
            "ESN", "HostAddress", "SWVersion", "BootVersion", "FPGAVersion", PROP_DEVICE_DESCR, PROP_OPSTATUS };

    /**
     * Return a TableRowValidator to parse the output of scanning a device for a
     * match with a given mac address (ESN)
     * 
     * @param mac
     *            string used to match device
     * @return A base SlaveDeviceScanner.DeviceValidator, which is a
     *         TableRowValidator
     */
    protected TableRowValidator getMACValidator(String mac) {
        // The session-state column is checked against 0 and the ESN column, at position 2 in the
        // scan list, against the given MAC, so a device matches only when it is connected and its
        // ESN is equal.
        return new SlaveDeviceScanner.DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0, OID_PLVB_LINK_ESN, 2, mac);
    }

    /**
     * @see SlaveDeviceScanner#getScanOIDs()
     */
    @Override
    protected String[] getScanOIDs() {
        return PLVB_SCAN_OIDS;
    }

    /**
     * @see SlaveDeviceScanner#getScanNames()
     */
    @Override
    protected String[] getScanNames() {
        return PLVB_DEFAULT_SCAN_NAMES;
    }

    /**
     * @see SlaveDeviceScanner#getSlaveCountOID()
     */
    @Override
    protected String getSlaveCountOID() {
        return OID_PLVB_REG_COUNT;
    }

    /**
     * @see SlaveDeviceScanner#getValidator()
     */
    @Override
    protected TableRowValidator getValidator() {
        // This validator accepts rows by session state alone, with no MAC filter.
        return new SlaveDeviceScanner.DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0);
    }

    /**
     * @see SlaveDeviceScanner#processDeviceAttributes(HashMap)
     */
    @Override
    protected void processDeviceAttributes(HashMap devAttributes) {
        // The site name is built from the LUID already in the map; if no LUID was scanned, the
        // name ends in "null".
        devAttributes.put("Site Name", "PLV Modem " + devAttributes.get("LinkLUID"));
    }

    /**
     * Return the state value that indicates a valid connection.
     * 
     * @return 0;
     */
    @Override
    protected int getValidSessionState() {
        // The value 0 must agree with the state that the DeviceValidator instances above compare
        // against.
        return 0;
    }

    /**
     * Checks if an attribute is a numerical attribute. An attribute is numerical
     * if the numbers it represents are the attribute itself, rather than an
     * index into an external array or enumeration.
     * 
     * @param attrno
     *            index of the attribute (0-based)
     * @return 0 and 8 are numeric, all others are not.
     */
    @Override
    protected boolean isNumericalValue(int attrno) {
        // Indexes 0 and 8 are session state and operational status in the scan arrays; if those
        // arrays are reordered, this check must change with them.
        if (attrno == 0 || // session state
                attrno == 8) // operational status
            return true;
        return false;
    }

    /**
     * Add new OIDs to the MIBDatabase.
     */
    public static void init() {
        // Each OID is registered with an empty name and fixed numeric properties so the lookup
        // database can resolve these table columns without a loaded MIB; call this before
        // scanning.
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_REG_COUNT, "", 2, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_ESN, "", 1, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_LUID, "", 2, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_IP, "", 9, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_SWVER, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_BOOTVER, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_FPGAVER, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_SESSIONSTATE, "", 2, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_DESCR, "", 3, 3));
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_PLVB_LINK_OPSTATUS, "", 2, 3));
    }
}
