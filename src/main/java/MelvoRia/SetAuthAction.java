package MelvoRia;

import ExtUtils.SNMPAction;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.Varbind;

import java.util.Vector;

/**
 * Represents an action of setting the SNMP authentication parameters of a
 * device.
 */
public class SetAuthAction extends SNMPAction
	{
	 	// ----------------------------------- Members-------------------------------------
			 
	/**
	 * OID to set to 1 to reboot the device.
	 */
	private static final String REBOOT_OID = "1.3.6.1.4.1.161.19.3.3.3.2.0";

	/**
	 * OID to query to determine if the device must be rebooted (0 = no).
	 */
	private static final String REBOOT_REQUIRED = "1.3.6.1.4.1.161.19.3.3.3.4.0";

	/**
	 * Query request to confirm whether or not a reboot is required
	 */
	private SNMPRequest m_rebootRequiredRequest;

	/**
	 * Reboot request
	 */
	private SNMPRequest m_rebootRequest;

	/**
	 * Constructor.
	 */
	public SetAuthAction()
		{
		super();

		// The integers passed here select the kind of SNMP request: 0 for the query and 2 for the
		// reboot set.
		m_rebootRequiredRequest = new SNMPRequest (0);
		m_rebootRequest = new SNMPRequest (2);

		try 
			{
			// If adding either varbind throws, the exception is swallowed and the request keeps
			// whatever varbinds it had, so later sends may carry an incomplete request.
			m_rebootRequiredRequest.addVarbindByNumericalOID(REBOOT_REQUIRED);
			m_rebootRequest.addVarbindByNumericalOID (REBOOT_OID, 1L);
			}

		catch (Exception exc)
			{
			// Ignored
			} 
		}
			 
	// 	------------------------------------------- Protected Methods ------------------------------------

    /**
     * Make an SNMP request to reboot the device, unless the device reports
     * that no reboot is required.
     * 
     * @param session the SNMP session
     * @param device the device to reboot
     * @param write_community the device write community
     * 
     * @return true if no reboot is required or the reboot request succeeds, else false.
     */
    @Override
    protected boolean saveAndRebootDevice (SNMPSession session,
            							   SNMPHost device,
            							   String write_community)
    	{
		try
			{				
			// The reboot-required query is sent with the write community, so a device that only
			// answers reads on another community still gets a reply here.
			Vector reboot_required = sendGetRequest (session, m_rebootRequiredRequest, device, write_community);
			if (reboot_required != null && !reboot_required.isEmpty())
				{
				Varbind bind = (Varbind) reboot_required.get(0);

			    // Skipping the reboot needs positive proof: a value that is present, not an error,
			    // and exactly 0. An empty reply, a null value, an error or any nonzero number
			    // falls through to the reboot.
			    if (bind.getValue() != null && !bind.getValue().isError() && bind.getValue().getNumericalValue() == 0L)
					{
					System.out.println("Reboot not required.");
					return true;
					}
				}
			
			System.out.println("reboot deive ..");
	        // reboot the device because a reboot is required or could not be ruled out
            if (sendRequest (session, m_rebootRequest, device, write_community) == false)
	        	{
	            System.out.println("Failed to reboot device");
	            return false;
               }			
			}
		
		
		catch (Exception exc)
			{
			// Any exception from either request, including the cast of the first varbind, ends
			// here and reports failure instead of propagating.
			System.out.println("Failed to save and reboot the device, error:" + exc.toString());
			return false;
			}

		return true;
		}	
	}
