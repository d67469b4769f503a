/*
 * Saves settings and reboots one device over SNMP, but only when a reboot appears needed. The
 * three requests are built once in the constructor and reused for each device. saveAndRebootDevice
 * first reads REBOOT_REQUIRED_OID. Unless that read gives 0, it then sends the save request and
 * the reboot request, in that order, through the ActionPanel send helpers.
 */
package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.Varbind;

import java.util.Vector;

public class CPEActionPanel extends ActionPanel {
    private static final String REBOOT_REQUIRED_OID = "1.3.6.1.4.1.10529.300.2.2.0";
    private static final String REBOOT_OID = "1.3.6.1.4.1.10529.300.2.1.0";
    private static final String ENABLE_AUTO_SAVE_OID = "1.3.6.1.4.1.10529.300.2.3.0";

    /**
     * Sent with sendGetRequest, while the other two go through sendRequest.
     */
    private SNMPRequest m_rebootRequiredRequest = new SNMPRequest(0);
    private SNMPRequest m_saveRequest = new SNMPRequest(2);
    private SNMPRequest m_rebootRequest = new SNMPRequest(2);

    public CPEActionPanel() {
        try {
            m_rebootRequiredRequest.addVarbindByNumericalOID(REBOOT_REQUIRED_OID);
            m_saveRequest.addVarbindByNumericalOID(ENABLE_AUTO_SAVE_OID, 0L);
            m_rebootRequest.addVarbindByNumericalOID(REBOOT_OID, 255L);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean saveAndRebootDevice(SNMPSession session, SNMPHost host, String ip) {
        try {
            Vector varbindList = sendGetRequest(session, m_rebootRequiredRequest, host, ip);
            // Save and reboot are skipped only on a clean numeric 0. No reply, an empty list, an
            // error value or any other number all fall through to save and reboot.
            if (varbindList != null && !varbindList.isEmpty()) {
                Varbind varbind = (Varbind) varbindList.get(0);
                if (varbind.getValue() != null && !varbind.getValue().isError() && varbind.getValue().getNumericalValue() == 0) {
                    System.out.println("Reboot not required.");
                    return true;
                }
            }

            System.out.println("sending save parameters");
            // The reboot is sent only after the save succeeds; a failed save returns false without
            // rebooting.
            if (!sendRequest(session, m_saveRequest, host, ip)) {
                System.out.println("Failed save parameters");
                return false;
            }
            System.out.println("reboot deive ..");
            if (!sendRequest(session, m_rebootRequest, host, ip)) {
                System.out.println("Failed to reboot device");
                return false;
            }
        } catch (Exception ex) {
            System.out.println("Failed to save and reboot the device, error:" + ex.toString());
            return false;
        }
        return true;
    }
}
