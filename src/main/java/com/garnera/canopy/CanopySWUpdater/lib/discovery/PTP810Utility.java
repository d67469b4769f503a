/*
 * Reads firmware version data from a device over SNMP and turns SNMP responses into plain values.
 * getActiveImageVersion makes two synchronous requests on one session: first the active bank
 * number for a firmware type index, then the version string from the column of that bank. Each
 * request is set on the session before a send helper runs. Failures mostly surface as a null or
 * Integer.MIN_VALUE result, with the reason appended to a caller-supplied buffer.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;

/**
 * Class contains internal help utility and SNMP OIDs.
 * 
 */
public class PTP810Utility {

	//SNMP OIDs
	public static final String FIRMWARE_IMAGE_ACTIVE_BANK_OID = ".1.3.6.1.4.1.18489.1.2.1.5.6.1.1.2";
	/**
	 * These are the bank version columns: getActiveBankVersionColumnOID picks one by bank number,
	 * and the type index is appended as the row.
	 */
	public static final String FIRMWARE_IMAGE_BANK1_VERSION_OID = ".1.3.6.1.4.1.18489.1.2.1.5.6.1.1.3";
	public static final String FIRMWARE_IMAGE_BANK2_VERSION_OID = ".1.3.6.1.4.1.18489.1.2.1.5.6.1.1.4";

	/**
	 * Type indexes are kept as strings so they can be appended directly as the last OID component.
	 */
	public static final String MASTER_IO_FPGA_TYPE_INDEX = "4";
	public static final String BOOTLOADER_TYPE_INDEX = "10";
	public static final String KERNEL_TYPE_INDEX = "1";
	public static final String CONTROLLER_FPGA_TYPE_INDEX = "3";
	public static final String ODU_TYPE_INDEX = "5";
	public static final String MODEM_EAST_FIRMWARE_TYPE_INDEX = "11";
	public static final String MODEM_WEST_FIRMWARE_TYPE_INDEX = "12";
	public static final String EX_IO_FPGA_TYPE_INDEX = "13";
	public static final String MODEM_EAST_FPGA_TYPE_INDEX = "14";
	public static final String MODEM_WEST_FPGA_TYPE_INDEX = "15";
	public static final String MODES_TYPE_INDEX = "6";
	public static final String CHANNELS_TYPE_INDEX = "7";
	public static final String ODU_EAST_FW_TYPE_INDEX = "8";
	public static final String ODU_WEST_FW_TYPE_INDEX = "9";

	/**
	 * Builds the active-bank OID as column, '.', then oidIndex, so index "4" gives
	 * FIRMWARE_IMAGE_ACTIVE_BANK_OID + ".4". If the first read fails, getIntOIDValue returns
	 * Integer.MIN_VALUE, no column matches, and null is returned with the reason already in
	 * errMsg. Exceptions from either send are caught and their message appended, leaving null.
	 */
	public static String getActiveImageVersion(SNMPSession session, DeviceProperties device, SNMPHost host, StringBuffer errMsg, String oidIndex) {
		String imageVersion = null;
		StringBuilder activeBankOID = new StringBuilder();
		StringBuilder activeBankVersionOID = new StringBuilder();
		activeBankOID.append(FIRMWARE_IMAGE_ACTIVE_BANK_OID);
		activeBankOID.append('.');
		activeBankOID.append(oidIndex);

		try {
			// The session holds the request to send, so each read sets a fresh one before calling
			// the send helper.
			SNMPRequest request = new SNMPRequest(0);
			request.addVarbindByNumericalOID(activeBankOID.toString());
			session.setRequest(request);
			int activeBank = getIntOIDValue(host, session, errMsg);
			// Bank 1 or 2 maps to its version column; any other value, including the
			// Integer.MIN_VALUE failure marker, yields null.
			String activeBankVersionColumnOID = getActiveBankVersionColumnOID(activeBank);
			if(activeBankVersionColumnOID == null)
				return null;
			activeBankVersionOID.append(activeBankVersionColumnOID);
			activeBankVersionOID.append('.');
			activeBankVersionOID.append(oidIndex);
			
			request = new SNMPRequest(0);
			request.addVarbindByNumericalOID(activeBankVersionOID.toString());
			session.setRequest(request);
			imageVersion = getStringOIDValue(host, session, errMsg);
		} catch (Exception exception) {
			errMsg.append(exception.getMessage());
		}
		return imageVersion;
	}
	public static String getActiveBankVersionColumnOID(int bankType) {
		switch (bankType) {
			case 1: return  FIRMWARE_IMAGE_BANK1_VERSION_OID;
			case 2: return  FIRMWARE_IMAGE_BANK2_VERSION_OID;
		}
		return null;
	}

	/**
	 * Sends the request already set on the session and narrows the first varbind's numeric value
	 * to int. Integer.MIN_VALUE marks an invalid response whose reason isValidResponse has
	 * appended to message; send exceptions propagate.
	 */
	public static int getIntOIDValue(SNMPHost host, SNMPSession session, StringBuffer message) throws Exception {
		SNMPResponse response = session.sendSync(host);
		if (isValidResponse(response, message)) {
			int retCode = (int) response.getVarbind(0).getValue().getNumericalValue();
			return retCode;
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Same flow as getIntOIDValue, but returns the first varbind as a string, or null when the
	 * response is invalid.
	 */
	public static String getStringOIDValue(SNMPHost host, SNMPSession session, StringBuffer message) throws Exception {
		SNMPResponse response = session.sendSync(host);
		if (isValidResponse(response, message)) {
			String retCode = response.getVarbind(0).getValue().getStringValue();
			return retCode;
		} else {
			return null;
		}
	}

	/**
	 * Checks three things in order: a missing or varbind-less response, a failed request (its
	 * exception text is appended only when one is attached), and an error value in the first
	 * varbind, whose numeric code is appended. Returns true only when all three pass; only the
	 * first varbind is inspected.
	 */
	public static boolean isValidResponse(SNMPResponse response, StringBuffer message) {
		
		if(response == null ||response.getNumberOfVarbinds() == 0){
			message.append("No response returned.");
			return false;
		}
		
		if (!response.isSuccessfulResponse()) {
			SNMPIOException e = response.getException();
			if(e!= null){
				
				message.append("Failed SNMP Request");
				message.append(e.getErrorMessage());
			}
			return false;
		} else if (response.getVarbind(0).getValue().isError()) {
			int errorCode = response.getVarbind(0).getValue().getErrorCode();
			message.append("Failed SNMP Request. Error Code:");
			message.append(errorCode);
			return false;
		}
		return true;
	}

	/**
	 * Sends the request already set on the session and reports success through isValidResponse.
	 */
	public static boolean sendSNMPSetRequest(SNMPHost host, SNMPSession session, SNMPRequest request, StringBuffer errorMessage) throws Exception {
		SNMPResponse response = session.sendSync(host);
		return isValidResponse(response, errorMessage);
	}

	/**
	 * Returns null, with the exception text appended to errMsg, when the session cannot be
	 * created.
	 */
	public static SNMPSession getSNMPSession(StringBuffer errMsg) {
		SNMPSession session = null;
		try {
			session = SNMPBuilder.createSNMPSession();
		} catch (Exception exception) {
			errMsg.append("Failed to create SNMP session to enable auto update, " + exception.toString());
			return null;
		}
		return session;
	}
	/**
	 * Maps a numeric mode code to its display name. Text that is not an integer, or null, leaves
	 * opMode at Integer.MAX_VALUE and, like codes outside 1..7, is returned unchanged; e.g. "3"
	 * gives "Protected Diversity" and "9" gives "9".
	 */
	public static String getODUOpModeString(String oduOpMode){
		int opMode = Integer.MAX_VALUE;
		try{
			opMode = Integer.parseInt(oduOpMode);
		}catch(Exception e){
			//ignore exception
		}
		switch(opMode){
			case 1:return "Standard";
			case 2:return "Protected Non-Diversity";
			case 3:return "Protected Diversity";
			case 4:return "East-West";
			case 5:return "East-East";
			case 6:return "2+0 XPIC";
			case 7:return "2+2 XPIC";
			default: return oduOpMode;
		}
	}
}
