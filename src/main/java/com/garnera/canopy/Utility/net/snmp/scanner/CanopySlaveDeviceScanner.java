/*
 * Feeds the SlaveDeviceScanner superclass the table OIDs, property names and validators for
 * reading registered slave devices. APBH_SCAN_OIDS and APBH_DEFAULT_SCAN_NAMES pair up by index,
 * and the positions given to DeviceValidator and isNumericalValue point at the session-state, ESN
 * and platform entries. Both arrays must therefore keep the same order. init registers the OIDs in
 * the shared MIBDatabase singleton.
 */
package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;

public class CanopySlaveDeviceScanner extends SlaveDeviceScanner {
	
	/**
	 * Ends in .0, so it is a single scalar instance and not a column; getSlaveCountOID returns it.
	 */
	private static final String OID_APBH_REG_COUNT			= "1.3.6.1.4.1.161.19.3.1.7.1.0";
	private static final String OID_APBH_LINK_LUID			= "1.3.6.1.4.1.161.19.3.1.4.1.1";
	private static final String OID_APBH_LINK_ESN			= "1.3.6.1.4.1.161.19.3.1.4.1.20";
	private static final String OID_APBH_LINK_SITENAME		= "1.3.6.1.4.1.161.19.3.1.4.1.33";
	private static final String OID_APBH_LINK_SESSIONSTATE	= "1.3.6.1.4.1.161.19.3.1.4.1.19";
	private static final String OID_APBH_LINK_SWVER			= "1.3.6.1.4.1.161.19.3.1.4.1.30";
	private static final String OID_APBH_LINK_BOOTVER		= "1.3.6.1.4.1.161.19.3.1.4.1.31";
	private static final String OID_APBH_LINK_FPGAVER		= "1.3.6.1.4.1.161.19.3.1.4.1.32";
	private static final String OID_APBH_LINK_PLATFORM		= "1.3.6.1.4.1.161.19.3.1.4.1.45";
	
	/**
	 * Reused as the last scan name, so the platform value's name lines up with
	 * OID_APBH_LINK_PLATFORM at index 7.
	 */
	public static final String PROP_HW_PLATFORM			= "HWPlatform";
	
	/**
	 * Index of OID_APBH_LINK_PLATFORM in APBH_SCAN_OIDS, counting from session state at 0; it must
	 * move if either array is reordered.
	 */
	public static final int POS_PLATFORM		= 7;
	
	/**
	 * Session state must stay at index 0 because both validators and isNumericalValue refer to
	 * that position.
	 */
	private static final String[] APBH_SCAN_OIDS = {
		OID_APBH_LINK_SESSIONSTATE,
		OID_APBH_LINK_LUID,
		OID_APBH_LINK_ESN,
		OID_APBH_LINK_SITENAME,
		OID_APBH_LINK_SWVER,
		OID_APBH_LINK_BOOTVER,
		OID_APBH_LINK_FPGAVER,
		OID_APBH_LINK_PLATFORM
	};
	
	protected static final String[] APBH_DEFAULT_SCAN_NAMES = {
		"SessionStatus",
		"LinkLUID",
		"ESN",
		"Site Name",
		"SWVersion",
		"BootVersion",
		"FPGAVersion",
		PROP_HW_PLATFORM
	};
	
	protected String[] getScanOIDs(){
		return APBH_SCAN_OIDS;
	}
	
	protected String getSlaveCountOID(){
		return OID_APBH_REG_COUNT;
	}

	protected TableRowValidator getValidator(){
		// The 0 is the index of the session-state column in APBH_SCAN_OIDS.
		return new DeviceValidator(OID_APBH_LINK_SESSIONSTATE, 0);
	}// end getValidator()
	protected TableRowValidator getMACValidator(String macString){
		// Adds the ESN column, which sits at index 2 in APBH_SCAN_OIDS, together with the MAC
		// string to match.
		return new DeviceValidator(OID_APBH_LINK_SESSIONSTATE, 0, OID_APBH_LINK_ESN, 2, macString);
	}// end getMACValidator()
	
	protected String[] getScanNames(){
		return APBH_DEFAULT_SCAN_NAMES;
	}
	
	/**
	 * Session state is the one scanned OID not registered here; the numeric OIDProperties
	 * arguments are passed as given.
	 */
	public static void init(){
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_REG_COUNT, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_LUID, "", 2, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_ESN, "", 1, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_SWVER, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_BOOTVER, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_FPGAVER, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_SITENAME, "", 3, 3));
		MIBDatabase.getInstance().addOidToLookupDatabase(
				new OIDProperties(OID_APBH_LINK_PLATFORM, "", 2, 3));
	}// end init()
	
	/**
	 * Only session state (0) and platform (7) count as numerical; for example, fieldPos 2 (ESN)
	 * returns false.
	 */
	protected boolean isNumericalValue(int fieldPos) {
		if (fieldPos == 0 || fieldPos == POS_PLATFORM) {
			return true;
		}
		
		return false;
	}
}
