/*
 * Reboots a subscriber module over SNMP, but only when the device reports that a reboot is
 * required. The constructor builds two reusable requests once: a get of REBOOT_REQUIRED and a set
 * of REBOOT_OID to 1. saveAndRebootDevice first sends the get through the inherited
 * sendGetRequest. A successful, non-error value of zero ends early with success. Any other outcome
 * falls through to the set, sent through sendRequest, whose result becomes the return value.
 */
package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.Varbind;

import java.util.Vector;

public class SMActionPanel extends ActionPanel {
	
	/** The reboot oids */
	private static final String REBOOT_OID = "1.3.6.1.4.1.161.19.3.3.3.2.0";
	private static final String REBOOT_REQUIRED = "1.3.6.1.4.1.161.19.3.3.3.4.0";

	// Request types: 0 is a get request, 2 is a set request.
	private SNMPRequest m_rebootRequiredRequest = new SNMPRequest(0);
	private SNMPRequest m_rebootRequest = new SNMPRequest(2);
	
	/** Constructions */
	public SMActionPanel() {
		try {
			m_rebootRequiredRequest.addVarbindByNumericalOID(REBOOT_REQUIRED);
			m_rebootRequest.addVarbindByNumericalOID(REBOOT_OID, 1L);
		}
		catch (Exception e) { /* empty */ }
	}
	
	/**
	 * Save and reboot the device. 
	 */
	@Override
	public boolean saveAndRebootDevice(SNMPSession session, SNMPHost host, String address) {
		// Check whether a reboot is required
		try {
			Vector varbindList = sendGetRequest(session, m_rebootRequiredRequest, host, address);
			// A failed get returns null, so a device that cannot be queried still gets the reboot
			// set.
			if (varbindList != null && !varbindList.isEmpty()) {
				Varbind varbind = (Varbind) varbindList.get(0);
				if (varbind.getValue() != null && !varbind.getValue().isError()
						&& varbind.getValue().getNumericalValue() == 0L) {
					System.out.println("Reboot not required.");
					return true;
				}
			}
			
			// do the reboot
			System.out.println("reboot deive ..");
			if (sendRequest(session, m_rebootRequest, host, address))
				return true;
			
			System.out.println("Failed to reboot device");
			return false;
		}
		catch (Exception e) {
			System.out.println("Failed to save and reboot the device, error:" + e.toString());
		}
		return false;
	}

}
