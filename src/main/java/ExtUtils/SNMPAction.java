package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The base class for communitating with the target devices via SNMP.
 */
public abstract class SNMPAction {

	/** The write retry intervals. */
	protected static final int[] DEFAULT_WRITE_RETRY_INTERVALS = {3000, 3000};

	/** The target elements. */
	protected ArrayList<NetworkElement> m_elementList = new ArrayList<NetworkElement>();
	
	/*
	 * Abstract methods.
	 */
	protected abstract boolean saveAndRebootDevice(SNMPSession session, SNMPHost host, String address);
	
	// Set target device list.
	public void setTargetDevices(ArrayList<NetworkElement> devices) {
		// Replaces the whole target list, so devices from earlier calls do not remain.
		this.m_elementList.clear();
		this.m_elementList.addAll(devices);
	}
	
	/**
	 * Create an SNMP host based on the given element.
	 * 
	 * @param element the target device.
	 * @return the created host.
	 * @throws Exception when error occurs while creating the SNMP host.
	 */
	protected SNMPHost createSNMPHost(NetworkElement element)
	throws Exception
	{
		String ipAddress = element.getHostAddress();
		if (ipAddress == null || ipAddress.length() == 0)
			throw new Exception("Invalid IP address");
		
		SNMPSecurityAccount account = element.getSNMPAccount();
		SNMPHostInfo info = new SNMPHostInfo();
		info.setIPAddress(ipAddress);
		info.setSecurityAccount(account);
		// And retry for the WRITE actions
		info.setRetryIntervals(DEFAULT_WRITE_RETRY_INTERVALS);
		
		return SNMPHost.createSNMPHost(info);
	}
	
	/**
	 * Send the SNMP request to one device.
	 * 
	 * @param session the SNMP session.
	 * @param request the SNMP request.
	 * @param host the target host.
	 * @param address the ip address of this host.
	 * @return true for succeeded, false otherwise.
	 * @throws Exception runtime errors.
	 */
	protected boolean sendRequest(SNMPSession session, SNMPRequest request,
			SNMPHost host, String address)
	throws Exception
	{
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		// A failed response is logged with the error code and message when available; the caller
		// gets false, not an exception.
		if (!response.isSuccessfulResponse()) {
		
			SNMPIOException ex = response.getException();
			String msg = "Failed to send request to: " + address;
			if (ex != null) {
				msg += ", Error Code: " + ex.getErrorCode();
				if (ex.getMessage() != null) {
					msg += (". Error: " + ex.getMessage());
				}
			}
			System.out.println(msg);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Send the SNMP get request to one device.
	 * 
	 * @param session the SNMP session.
	 * @param request the SNMP request.
	 * @param host the target host.
	 * @param address the ip address of this host.
	 * @return the varbind list of the response, null if the request failed.
	 * @throws Exception runtime errors.
	 */
	protected Vector sendGetRequest(SNMPSession session, SNMPRequest request,
			SNMPHost host, String address)
	throws Exception
	{
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		// Same failure handling as sendRequest, but returns null so callers must check before
		// reading varbinds.
		if (!response.isSuccessfulResponse()) {
		
			SNMPIOException ex = response.getException();
			String msg = "Failed to send request to: " + address;
			if (ex != null) {
				msg += ", Error Code : " + ex.getErrorCode();
				if (ex.getMessage() != null) {
					msg += (". Error: " + ex.getMessage());
				}
			}
			System.out.println(msg);
			return null;
		}
		
		return response.getVarbindList();
	}
	
	/**
	 * Execution the action, default is set commands.
	 */
	public void executeAction(SNMPRequest request) {
		if (m_elementList.isEmpty()) {
			System.out.println("No target devices.");
			return;
		}
		
		// create SNMP session
		SNMPSession session = null;
		try {
			session = SNMPBuilder.createSNMPSession();
		} catch (Exception e) {
			System.out.println("Failed to create SNMP session, " + e.toString());
			if (session != null)
				session.destroy();
			// A session that cannot be created ends this action.
			return;
		}
		
		for (int i = 0; i < m_elementList.size(); i++)
		{
			NetworkElement element = m_elementList.get(i);
			
			try {
				// Create a SNMP host for this element
				System.out.println("Process device at: " + element.getHostAddress());
				
				SNMPHost host = createSNMPHost(element);
				System.out.println("sending set parameters");
				// A device whose set request fails is skipped without the save and reboot step.
				if (!sendRequest(session, request, host, element.getHostAddress()))
					continue;
				if (saveAndRebootDevice(session, host, element.getHostAddress()))
				{
					String msg = "Successfully Set device at: " + element.getHostAddress();
					System.out.println(msg);
				}
				
			} catch (Exception e) {
				// An error on one device is logged and the loop moves on, so the remaining devices
				// are still processed.
				System.out.println("Failed to send SNMP request, " + e.getMessage());
				continue;
			}
		}
		
		if (session != null)
			session.destroy();		
	}
	
}
