/*
 * Configures the SlaveDeviceScanner superclass for a second link table. PLVB_SCAN_OIDS and
 * PLVB_DEFAULT_SCAN_NAMES pair up by index, with session state at 0 and ESN at 2, the positions
 * its validators use. Unlike CanopySlaveDeviceScanner, it reads a host address in place of a site
 * name and builds the site name in processDeviceAttributes. It also overrides getValidSessionState
 * to return 1 and treats only field 0 as numerical. init registers every OID declared here in the
 * MIBDatabase singleton.
 */
package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;

import java.util.HashMap;

public class PLVSlaveDeviceScanner extends SlaveDeviceScanner {
	
	/**
	 * Scalar .0 instance that getSlaveCountOID returns as the slave count.
	 */
	private static final String OID_PLVB_REG_COUNT			= "1.3.6.1.4.1.161.19.3.8.1.1.1.10.0";
	private static final String OID_PLVB_LINK_LUID			= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.1";
	private static final String OID_PLVB_LINK_IP			= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.4";
	private static final String OID_PLVB_LINK_ESN			= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.3";
	private static final String OID_PLVB_LINK_SESSIONSTATE	= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.8";
	private static final String OID_PLVB_LINK_SWVER			= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.6";
	private static final String OID_PLVB_LINK_BOOTVER		= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.7";
	private static final String OID_PLVB_LINK_FPGAVER		= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.5";
	private static final String OID_PLVB_LINK_DESCR			= "1.3.6.1.4.1.161.19.3.8.1.1.9.1.2";
	
	public static final String PROP_DEVICE_DESCR		= "linkDescr";
	/**
	 * The names array repeats "HostAddress" as a literal at index 3, so changing this constant
	 * alone would not rename that entry.
	 */
	public static final String PROP_LINK_IP				= "HostAddress";
	
	/**
	 * The order here does not follow the column numbers (8, 1, 3, 4, 6, 7, 5, 2); only the array
	 * position links each OID to its name.
	 */
	private static final String[] PLVB_SCAN_OIDS = {
		OID_PLVB_LINK_SESSIONSTATE, 
		OID_PLVB_LINK_LUID,
		OID_PLVB_LINK_ESN,
		OID_PLVB_LINK_IP,
		OID_PLVB_LINK_SWVER,
		OID_PLVB_LINK_BOOTVER,
		OID_PLVB_LINK_FPGAVER,
		OID_PLVB_LINK_DESCR
	};
	
	
	
	protected static final String[] PLVB_DEFAULT_SCAN_NAMES = {
		"SessionStatus",
		"LinkLUID",
		"ESN",
		"HostAddress",
		"SWVersion",
		"BootVersion",
		"FPGAVersion",
		PROP_DEVICE_DESCR
	};
	
	protected TableRowValidator getMACValidator(String macString){
		// 0 and 2 are the indices of the session-state and ESN columns in PLVB_SCAN_OIDS.
		return new DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0, OID_PLVB_LINK_ESN, 2, macString);
	}// end getMACValidator()
	
	protected String[] getScanOIDs(){
		return PLVB_SCAN_OIDS;
	}
	protected String[] getScanNames(){
		return PLVB_DEFAULT_SCAN_NAMES;
	}
	protected String getSlaveCountOID(){
		return OID_PLVB_REG_COUNT;
	}
	protected TableRowValidator getValidator(){
		return new DeviceValidator(OID_PLVB_LINK_SESSIONSTATE, 0);
	}// end getValidator()
	
	/**
	 * No site-name OID is scanned, so the name is built from LinkLUID and overwrites any existing
	 * "Site Name". For example, LinkLUID 3 gives "PLV Modem 3", and a missing LinkLUID gives "PLV
	 * Modem null" because HashMap.get returns null.
	 */
	protected void processDeviceAttributes(HashMap devAttributes){
		// Prepare the site name
		devAttributes.put("Site Name", "PLV Modem "+devAttributes.get("LinkLUID"));		
	}// end processDeviceAttributes()
	
	/**
	 * Returns 1 in place of the superclass value; CanopySlaveDeviceScanner does not override this
	 * method.
	 */
	protected int getValidSessionState(){
		return 1;
	}
	
	/**
	 * Only the session-state column at index 0 is numerical, so even the LinkLUID at index 1 is
	 * treated as non-numerical.
	 */
	protected boolean isNumericalValue(int fieldPos) {
		if (fieldPos == 0) {
			return true;
		}
		
		return false;
	}
	/**
	 * Unlike the Canopy scanner, this also registers session state; the IP column takes a third
	 * argument of 9 where the others use 1 to 3, passed as given.
	 */
	public static void init(){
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
	}// end init()
	
}
