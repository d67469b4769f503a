/*
 * Reboots one network element, choosing the route from the form of its host address. A dotted
 * IPv4-style address gets an SNMP set of a reboot OID chosen by device type. An address of the
 * form AP:[...].LUID:[n] goes through an HTTP proxy built from the parent IP and LUID. resetDevice
 * drives the flow, calling createSNMPRequest, createSNMPHost and sendRequest in turn, or
 * createHttpProxy, and reports each route's failures as false with a console message.
 */
package ObviLin;

import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

public class ElementForReset extends NetworkElement {
	/**
	 * Two retry intervals of 5000 each, handed to every SNMP host that createSNMPHost builds.
	 */
	protected static final int[] DEFAULT_WRITE_RETRY_INTERVALS = new int[] {5000, 5000};
	
	//Reboot the device via SNMP or Http Proxy
	public boolean resetDevice(SNMPSession session) {
		String ip = this.getHostAddress();
		
		if (ip == null || ip.length() == 0) {
			System.out.println("Invalid IP address null.");
			return false;
		}
		
		if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {		
			try {
				SNMPRequest request = createSNMPRequest();
				SNMPHost host = createSNMPHost();
				System.out.println("Rebooting " + this.getDeviceType() + " device by SNMP: " + ip);
				
				// Exceptions from createSNMPRequest, createSNMPHost or sendRequest all land in the
				// catch below and become false.
				return sendRequest(session, request, host, ip);
			} catch(Exception e) {
				System.out.println("Failed to reset the device:" + ip + ", error:" + e.toString());
				
				return false;
			}
		} else if (ip.matches("AP\\:\\[(.+)\\]\\.LUID:\\[(\\d{1,3})\\]")) {
			// createHttpProxy returns null when the parent IP is unset or the LUID is below 2,
			// which ends this route as false.
			CanopyWWW2 www = createHttpProxy();
			
			if (www == null) {
				return false;
			}
			
			try {
				// A nonzero login result counts as failure; every exit after the proxy is created
				// destroys it.
				if (www.login() != 0) {
					System.out.println("Failed to login Http Proxy: " + ip);
					www.destroy();					
					
					return false;
				}
								
				System.out.println("Rebooting " + this.getDeviceType() + " device by Http Proxy: " + ip);
				// Success is reported once rebootDevice returns without throwing; it gives no
				// result to check.
				www.rebootDevice();
				www.destroy();
				
				return true;
			} catch(Exception e) {
				System.out.println("Failed to reset device: " + ip + ",error: " + e.toString());
				
				if (www != null) {
					www.destroy();
				}
				
				return false;
			}
		} else {
			// An address of neither form, for example a host name, is rejected without contacting
			// anything.
			System.out.println("Failed to reset device: " + ip + ", Invalid IP: " + ip);
			
			return false;
		}
	}
	
	//Create the reboot request
	protected SNMPRequest createSNMPRequest() throws Exception {
		// Each branch below adds exactly one varbind, the reboot OID for the type, with value 1,
		// except CPE, which sets 255.
		SNMPRequest request = new SNMPRequest(2);

		String defOID = "1.3.6.1.4.1.161.19.3.3.3.2.0";
		String devType =  this.getDeviceType();
		 // Whitespace is stripped before matching, so "PTP 650" selects the PTP650 OID and "HSBH
		 // 150/300" the HSBH150/300 one.
		 devType = devType.replaceAll("\\s","");
		
		// An empty type and any type no branch matches (the last else) both get the default OID
		// already held in defOID.
		if (devType == null || devType.length() == 0) {
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
		} else if (devType.equals("CMM")) {
			defOID = "1.3.6.1.4.1.161.19.3.4.7.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
		} else if (devType.equalsIgnoreCase("CMM4")) {
			defOID = "1.3.6.1.4.1.161.19.3.6.6.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
		} else if (devType.equalsIgnoreCase("PMP")) {
			//PMP reboot OID
			defOID = "1.3.6.1.4.1.32584.1.3.1.7.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("CPE")) {
			//CPE reboot OID
			defOID = "1.3.6.1.4.1.10529.300.2.1.0";
			
			request.addVarbindByNumericalOID(defOID, 255l);
			
			return request;
		} else if (devType.equalsIgnoreCase("PMPF")) {
			//PMPFlexible reboot OID
			defOID = "1.3.6.1.4.1.17713.20.1.3.1.7.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("ePMP_AP") || devType.equalsIgnoreCase("ePMP_STA")) {
			//ePMP reboot OID
			defOID = "1.3.6.1.4.1.17713.21.4.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("CPEF")) {	
			//CPEFlexible reboot OID
			defOID = "1.3.6.1.4.1.17713.20.2.22.6.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("PTP650")) {	
			//PTP650 reboot OID
			defOID = "1.3.6.1.4.1.17713.7.18.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("PTP700")) {	
			//PTP700 reboot OID
			defOID = "1.3.6.1.4.1.17713.9.18.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.equalsIgnoreCase("PTP670")) {	
			//PTP670 reboot OID
			defOID = "1.3.6.1.4.1.17713.11.18.1.0";
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else if (devType.startsWith("HSBH")) {
			//for HSB
			if (devType.equalsIgnoreCase("HSBH800")) {
				defOID = "1.3.6.1.4.1.17713.8.18.1.0";
			} else if (devType.equalsIgnoreCase("HSBH500")) {
				defOID = "1.3.6.1.4.1.17713.5.18.1.0";
			} else if (devType.equalsIgnoreCase("HSBH150/300")) {
				defOID = "1.3.6.1.4.1.17713.6.18.1.0";
			} else {
				defOID = "1.3.6.1.4.1.17713.1.18.1.0";
			}
			
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		} else {
			request.addVarbindByNumericalOID(defOID, 1l);
			
			return request;
			
		}		
	}
	
	/**
	 * Builds the SNMP target from the host address and the element's SNMP security account; the
	 * empty-address check repeats the one in resetDevice, whose catch would turn the exception
	 * into false.
	 */
	protected SNMPHost createSNMPHost() throws Exception {
		String ipAddress = this.getHostAddress();
		
		if (ipAddress == null || ipAddress.length() == 0) {
			throw new Exception("Invalid IP address");
		}
		
		SNMPSecurityAccount account = this.getSNMPAccount();
		SNMPHostInfo info = new SNMPHostInfo();
		info.setIPAddress(ipAddress);
		info.setSecurityAccount(account);
		info.setRetryIntervals(ElementForReset.DEFAULT_WRITE_RETRY_INTERVALS);
		
		return SNMPHost.createSNMPHost(info);
	}

	//Send the reboot request via the SNMP Session
	protected boolean sendRequest(SNMPSession session, SNMPRequest request, SNMPHost host, String ip) throws Exception {
		// ResetUnit shares one session across elements, so the request must be set right before
		// each synchronous send.
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		// An unsuccessful response is reported as false, not thrown, with the exception's error
		// code and message added when present.
		if (!response.isSuccessfulResponse()) {
			SNMPIOException ex = response.getException();
			
			String msg = "Failed to send request to: " + ip;
			if (ex != null) {
				msg = msg + ", Error Code: " + ex.getErrorCode();
				if (ex.getMessage() != null) {
					msg = msg + ". Error: " + ex.getMessage();
				}
			}
			System.out.println(msg);
			
			return false;
		}
		
		return true;
	}
	
	protected CanopyWWW2 createHttpProxy() {
		// A LUID of 1 or less, or a missing parent IP, yields null, as does any exception while
		// building the proxy; resetDevice treats null as failure.
		if (m_parentIP == null || m_luid < 2) {
			return null;
		} else {
			try {
				UserLoginAccount account = this.getUserAccount();
				CanopyWWW2 www = new CanopyWWW2(m_parentIP, account, null, m_luid, this.getMAC(), this.getSWVersion());
				
				return www;
			} catch(Exception e) {
				System.out.println("Failed to create Http Proxy, error: " + e.toString());
				return null;
			}
		}
	}
}
