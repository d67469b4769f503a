/*
 * Changes one device's channel bandwidth over SNMP. updateBandwidth reads the current bandwidth
 * code and maps it to a target code through the string given to setBandwidthSwitch. It then writes
 * that code and, when asked, a reboot value, logging each outcome. setBandwidthSwitch must be
 * called first, because the mapping splits that string, and a session passed into the try block is
 * destroyed before updateBandwidth returns.
 */
package MileRio;

import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.util.HashMap;

public class ElementForBWUpdate extends NetworkElement {
	
	/**
	 * Please update the reboot OIDs based on the SM reboot upgrade
	 */
	protected static final int[] DEFAULT_WRITE_RETRY_INTERVALS = new int[]{5000, 5000};
	/**
	 * Read with a get request and written with a set request; its values are the bandwidth codes
	 * below.
	 */
	protected static final String OID_BANDWIDH = ".1.3.6.1.4.1.161.19.3.3.2.91.0";
	protected static final String REBOOT_DEVICE = ".1.3.6.1.4.1.161.19.3.3.3.2.0";
	/**
	 * Codes 1 to 11 follow the order of the labels in getTargetBandwidth, so code n matches label
	 * index n-1.
	 */
	protected static final int BANDWIDTH_5MHZ = 1;
	protected static final int BANDWIDTH_7MHZ = 2;
	protected static final int BANDWIDTH_10MHZ = 3;
	protected static final int BANDWIDTH_15MHZ = 4;
	protected static final int BANDWIDTH_20MHZ = 5;
	protected static final int BANDWIDTH_30MHZ = 6;
	protected static final int BANDWIDTH_40MHZ = 7;
	protected static final int BANDWIDTH_5_10MHZ = 8;
	protected static final int BANDWIDTH_5_20MHZ = 9;
	protected static final int BANDWIDTH_10_20MHZ = 10;
	protected static final int BANDWIDTH_5_10_20MHZ = 11;
	/**
	 * Semicolon-separated entries that getTargetBandwidth reads by position; null until
	 * setBandwidthSwitch is called.
	 */
	private String channelBandwidthSwitch = null;

	public void setBandwidthSwitch(String bwSwitch){
		this.channelBandwidthSwitch = bwSwitch;
	}
	
	/**
	 * Update the SM bandwidth
	 */
	public boolean updateBandwidth(SNMPSession session, boolean isRebootRequired){
		String ip = getHostAddress();
		if(ip == null || ip.length() == 0){
			System.out.println("Invalid IP address null.");
			return false;
		}
		try{
			SNMPHost host = createSNMPHost();		
			// -1 means the read failed in one of the ways sendRequest reports, and the update then
			// stops and is logged as failed.
			int currentBW = getCurrentBandwidth(session,host);
			if(currentBW != -1){
				int targetBW = getTargetBandwidth(session,host,currentBW);
				if(setTargetBandwidth(session,host,targetBW,isRebootRequired)){
					System.out.println("Successfully updated the channel bandwidth of the device:"+ip);
					return true;
				}
			}
			System.out.println("Failed to update the bandwidth of the device:"+ip);
		} catch(Exception e){
			System.out.println("Failed to update the bandwidth of the device:"+ip+", error:"+e.toString());
		} finally{
			// Runs on every path through the try, so the session cannot be reused after this call.
			// The early return for an empty address skips this step.
			if(session != null){
				session.destroy();
			}
		}
		return false;
	}
	
	protected int getCurrentBandwidth(SNMPSession session, SNMPHost host) throws Exception{
		SNMPRequest request = new SNMPRequest(0);
		request.addVarbindByNumericalOID(OID_BANDWIDH);
		return sendRequest(session,host,request);
	}
	
	protected int getTargetBandwidth(SNMPSession session, SNMPHost host, int currentBW) throws Exception{
	
        int targetBW = -1;
        String col0Data[] = {"5.0", "7.0", "10.0", "15.0", "20.0", "30.0", "40.0", "5.0 - 10.0", "5.0 - 20.0", "10.0 - 20.0", "5.0 - 10.0 - 20.0"};
        // A null switch string throws here, and updateBandwidth catches and logs it.
        String channelBandSwitch[] = channelBandwidthSwitch.split(";");
        String col1Data[] = new String[col0Data.length];
        HashMap<String, Integer> bwMap = new HashMap<>();
        bwMap.put(col0Data[0], BANDWIDTH_5MHZ);

        bwMap.put(col0Data[1], BANDWIDTH_7MHZ);

        bwMap.put(col0Data[2], BANDWIDTH_10MHZ);

        bwMap.put(col0Data[3], BANDWIDTH_15MHZ);

        bwMap.put(col0Data[4], BANDWIDTH_20MHZ);

        bwMap.put(col0Data[5], BANDWIDTH_30MHZ);

        bwMap.put(col0Data[6], BANDWIDTH_40MHZ);

        bwMap.put(col0Data[7], BANDWIDTH_5_10MHZ);

        bwMap.put(col0Data[8], BANDWIDTH_5_20MHZ);

        bwMap.put(col0Data[9], BANDWIDTH_10_20MHZ);
        
        bwMap.put(col0Data[10], BANDWIDTH_5_10_20MHZ);

        	// Each entry is "current:target"; a missing or malformed entry keeps the current bandwidth
        	for (int i=0;i<col0Data.length;i++) {
                try{
                // Entry i is matched by position to label i, and the text before the colon is not
                // checked. For example, "5.0:10.0;7.0:7.0" sets col1Data[0] to "10.0", so a
                // current code 1 yields target code 3.
                String[] rowi = channelBandSwitch[i].split(":");
                col1Data[i] = rowi[1];
                }catch(Exception e){
                	col1Data[i] = col0Data[i];
                }
        	}	
		// A code outside 1 to 11 matches no case and returns -1. A target label absent from bwMap
		// makes get return null, and unboxing that null throws, which updateBandwidth catches.
		switch(currentBW){
		case BANDWIDTH_5MHZ:
			targetBW = bwMap.get(col1Data[0]);;
			break;
		case BANDWIDTH_7MHZ:
			targetBW = bwMap.get(col1Data[1]);
			break;
		case BANDWIDTH_10MHZ:
			targetBW = bwMap.get(col1Data[2]);
			break;
		case BANDWIDTH_15MHZ:
			targetBW = bwMap.get(col1Data[3]);
			break;
		case BANDWIDTH_20MHZ:
			targetBW = bwMap.get(col1Data[4]);
			break;
		case BANDWIDTH_30MHZ:
			targetBW = bwMap.get(col1Data[5]);
			break;
		case BANDWIDTH_40MHZ:
			targetBW = bwMap.get(col1Data[6]);
			break;
		case BANDWIDTH_5_10MHZ:
			targetBW = bwMap.get(col1Data[7]);
			break;
		case BANDWIDTH_5_20MHZ:
			targetBW = bwMap.get(col1Data[8]);
			break;
		case BANDWIDTH_10_20MHZ:
			targetBW = bwMap.get(col1Data[9]);
			break;
		case BANDWIDTH_5_10_20MHZ:
			targetBW = bwMap.get(col1Data[10]);
			break;
		}
		return targetBW;	
	}
	
	protected boolean setTargetBandwidth(SNMPSession session, SNMPHost host, int targetBW, boolean isRebootRequired)throws Exception{
		// The same request object is reused for the reboot send below.
		SNMPRequest request=new SNMPRequest(2);
		request.addVarbindByNumericalOID(OID_BANDWIDH,targetBW);
		System.out.println("Updating Bandwidth of " + getDeviceType() + " device by SNMP: " + getHostAddress());
		
		boolean retVal = false;
		
		if(sendRequest(session,host,request)!=-1)
		{
			retVal = true;
		}
		
		if (isRebootRequired) {
			//Request to reboot after updating bandwidth.
			request.addVarbindByNumericalOID(REBOOT_DEVICE,1L);
			System.out.println("Rebooting the " + getDeviceType() + " device by SNMP: " + getHostAddress());
			// The result is true when either send returns a value other than -1.
			if(sendRequest(session,host,request)!=-1)
			{
				retVal = true;
			}
		}
		
		return retVal;
	}

	protected SNMPHost createSNMPHost() throws Exception {
		String ipAddress = getHostAddress();
		if(ipAddress == null || ipAddress.length() == 0){
			throw new Exception("Invalid IP address");
		}

		SNMPSecurityAccount account = getSNMPAccount();
		SNMPHostInfo info = new SNMPHostInfo();
		info.setIPAddress(ipAddress);
		// Unlike ActionPanel.createSNMPHost, this copies the port and SNMP version from the
		// account and uses the 5000-entry retry intervals.
		info.setPort(account.getPort());
		info.setSNMPVersion(account.getSNMPVersion());
		info.setSecurityAccount(account);
		
		info.setRetryIntervals(DEFAULT_WRITE_RETRY_INTERVALS);

		return SNMPHost.createSNMPHost(info);
	}
	
	protected int sendRequest(SNMPSession session, SNMPHost host, SNMPRequest request)throws Exception{
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		int retVal=-1;
		// Returns -1 for a missing or empty response, an unsuccessful response, or an error value
		// in the first varbind. Only the first varbind is ever read.
		if(response == null || response.getNumberOfVarbinds()==0){
			System.out.println("No response returned.");
		}
		else if(!response.isSuccessfulResponse()){
			SNMPIOException ex = response.getException();
			String msg = "Failed to send request to: " + getHostAddress();
			if(ex != null){
				msg += ", Error Code: " + ex.getErrorCode();
				if(ex.getMessage() != null){
					msg += ". Error: " + ex.getMessage();
				}
			}
			System.out.println(msg);
		}
		 
		else if(response.getVarbind(0).getValue().isError()){
			int errorCode = response.getVarbind(0).getValue().getErrorCode();;
			String msg="Failed to get update status, error code:"+errorCode;
			System.out.println(msg);
		}
		else{
			// The first varbind's numeric value is narrowed to int and returned; for the get
			// request this is the current bandwidth code.
			retVal=(int) response.getVarbind(0).getValue().getNumericalValue();
		}
		return retVal;
	}

}
