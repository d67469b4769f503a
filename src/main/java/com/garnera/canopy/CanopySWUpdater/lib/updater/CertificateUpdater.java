/*
 * Uploads a certificate file to a CPE or a Canopy SM and reports each step through
 * UpdateStatus.logStatus to the given IUpdateLog. updateDevice picks the path from the DeviceType
 * property. The CPE path logs in with a WiMaxCPEClient, clears the chosen slots, uploads and then
 * asks over SNMP whether a reboot is needed. The SM path checks the firmware version and the
 * address, builds a direct or relayed CanopyClient, logs in and hands off to uploadAAACertificate.
 * That method clears slots, posts a multipart upload, burns the file to flash, pauses and may
 * reboot the device. Each client is destroyed in a finally block once its path ends.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.http.client.PartEntity;
import com.garnera.canopy.Utility.net.http.client.WiMaxCPEClient;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.ArrayList;

public class CertificateUpdater 
{
	/**
	 * Private lock used only for the timed pause in uploadAAACertificate. Nothing in this class
	 * calls notify on it, so each wait runs its full timeout unless the thread is interrupted.
	 */
	private final Object waitObj = new Object();
	
	public boolean updateDevice(DeviceProperties p_devProperties,
	  								CertificatePackage pkg,
	  			    				IUpdateLog p_Logger)
	{
		boolean result=false;
		// If getProperty returns null, the first equals call throws NullPointerException instead
		// of logging.
		String devType = p_devProperties.getProperty("DeviceType");
		
		if (devType.equals("CPE"))
		{
			result=updateWiMaxCPE(p_devProperties,pkg,p_Logger);
		}
		else if(devType.equals("SM")||devType.equals("OSU")||
				devType.equals("OFDM SM")||devType.equals("PMP 450 SM"))
		{
			result=updateCanopySM(p_devProperties,pkg,p_Logger);
		}
		else{
			// Types outside the five listed are logged as unsupported, and the method returns
			// false without contacting the device.
			UpdateStatus.logStatus(p_devProperties, -1,"Un-supported Device Type:"+devType,1,p_Logger);
		}
		return result;
	}
	
	public boolean updateWiMaxCPE(DeviceProperties p_devProperties,
						  	 		  CertificatePackage pkg,
						  	 		  IUpdateLog p_Logger)
	{
		UpdateStatus.logStatus(p_devProperties, 1,"PMP 320 CPE Uploading Certificate",2,p_Logger);
		
		String ipAddr=p_devProperties.getHostAddress();
		
		if( ipAddr==null || !(ipAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")))
		{
			UpdateStatus.logStatus(p_devProperties, -1,"No valid IP/Parent IP address",1,p_Logger);
			return false;
		}
		
		/*make sure we can connect to the target*/
		ClientSocketUtilities socketUtil=new ClientSocketUtilities();
		// Probing the HTTP port first turns an unreachable host into a clear log line instead of a
		// login error.
		if(!socketUtil.testServerAddress(ipAddr, ClientSocketUtilities.PORT_HTTP, 3000))
		{
			UpdateStatus.logStatus(p_devProperties, -1,"IP address:"+ipAddr+" not accessible.",1,p_Logger);
			return false;
		}
		
		int ret=0;
		WiMaxCPEClient www =new WiMaxCPEClient(ipAddr, p_devProperties.getUserAccount());
		
		try 
		{
			ret=www.login();
			if(ret!=0)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Could not login.",1,p_Logger);
				return false;
			}
			
			// Failures and exceptions in the delete step are only logged, so the upload goes ahead
			// even if a slot could not be cleared.
			deleteCPECertificate(www,pkg,p_devProperties,p_Logger);
			
			boolean succ=www.uploadCertificate(pkg.m_fileName,pkg.m_fileContent);
			if(!succ)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Failed to upload certificate file. status code:"+
							www.getRespStatusCode(),0,p_Logger);
				return false;
			}
			
			// Any value other than 1, including -1 for a failed SNMP query, takes the "Reboot not
			// required" branch.
			if(isRebootRequired(p_devProperties,p_Logger)==1)
			{
				UpdateStatus.logStatus(p_devProperties, 0,"Upload complete(Reboot device required).",2,p_Logger);
			}
			else
			{
				UpdateStatus.logStatus(p_devProperties, 0,"Upload complete (Reboot not required).",2,p_Logger);
			}
		} 
		catch (Exception e) 
		{
			UpdateStatus.logStatus(p_devProperties, -1,"Failed to upload certificate file. Error:"+e.toString(),
					0,p_Logger);
			return false;
		}
		finally
		{
			// Runs on every exit after the client is built, including the early return after a
			// failed login.
			www.destroy();
		}
			
		return true;
	}
	
	public boolean updateCanopySM(DeviceProperties p_devProperties,
	 		  								CertificatePackage pkg,
	 		  								IUpdateLog p_Logger)
	{
		UpdateStatus.logStatus(p_devProperties, 1,"Canopy SM Uploading Certificate",2,p_Logger);
		/* version check*/
		String currentVersion = p_devProperties.getProperty("SWVersion");
		// A negative result means the SWVersion is older than 11.0, and the device is rejected
		// before any address check or connection.
		if(CanopyVersionChecker.compareVersion(currentVersion, "11.0")< 0)
		{
			UpdateStatus.logStatus(p_devProperties, -1,"Cannot uploading certificate, device firmware version must be 11.0 or up",1,p_Logger);
			return false;
		}
		
		String ipAddr=p_devProperties.getHostAddress();
		int luid=-1;
		
		// Only when the device's own address is unusable is it reached through detectedParent, and
		// only then are port reachability and LUID checked. A valid direct address skips both
		// checks and leaves luid at -1.
		if( ipAddr==null || !(ipAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")))
		{
			/*if ip address is not defined*/
			ipAddr=p_devProperties.getProperty("detectedParent");
			if(ipAddr==null || ipAddr.length()==0)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"No valid IP/Parent IP address",1,p_Logger);
				return false;
			}
			
			/*check IP accessibility */
			ClientSocketUtilities socketUtil=new ClientSocketUtilities();
			boolean accessible=socketUtil.testServerAddress(ipAddr, p_devProperties.getDeviceTestingPort(), 3000);
			if(!accessible)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Parent IP address:"+ipAddr+" not accessible.",1,p_Logger);
				return false;
			}
			
			/*if it is slave device, check the LUID*/
			String strLuid=p_devProperties.getProperty("LUID");
			if(strLuid==null || strLuid.length()==0)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"No valid LUID.",1,p_Logger);
				return false;
			}
			
			try 
			{
				luid=Integer.parseInt(strLuid);
			} 
			catch (Exception e) 
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Not valid LUID:"+strLuid,1,p_Logger);
				return false;
			}
		}
		
		String swVersion=p_devProperties.getProperty("SWVersion");
		String esn = p_devProperties.getProperty("ESN");
		
		int ret=0;
		// The ESN is required on both the direct and the relayed path, even though only the
		// relayed client constructor takes it.
		if(esn ==null|| esn.length()==0) 
		{
			UpdateStatus.logStatus(p_devProperties, -1,"Invalid MAC Address.",1,p_Logger);
			return false;
		}
		
		CanopyClient www = null;
		
		// Only a LUID of 2 or more selects the relayed client. For example, LUID "5" builds a
		// client that talks to the parent with luid 5 and the ESN. LUID "1", or the direct path's
		// -1, builds a plain client aimed at ipAddr, which may be the parent's address.
		if(luid>=2){
			www=new CanopyClient(ipAddr, p_devProperties.getUserAccount(),
					  null,luid,esn,swVersion);
		}
		else{
			www=new CanopyClient(ipAddr, p_devProperties.getUserAccount(),
	  		          					swVersion);
		}
		
		String scheme = p_devProperties.getProperty("http.scheme");
		if(scheme != null && scheme.equalsIgnoreCase("https")) {
			www.setUseSSL(true);
		}
		
		try 
		{
			ret=www.login();
			if(ret!=0)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Failed to upload certificate file. " +
										"Login authentication failed.",0,p_Logger);
				return false;
			}
			
			// check the slots first if deleteOption ==0 only
			if(pkg.m_deleteOption == 0) 
			{
				// A slot counts as used if the page shows either its delete control or its
				// "updated" text. The upload is refused only when both slots are used and no
				// delete was chosen. A null page skips this check.
				String html = www.getHtmlPage(1, 8);
				if(html != null) 
				{
					boolean cert1 = html.contains("DeleteCert1") | html.contains("Certificate 1 updated");
					boolean cert2 = html.contains("DeleteCert2") | html.contains("Certificate 2 updated");
					
					if(cert1 && cert2) 
					{
						UpdateStatus.logStatus(p_devProperties, -1,"Both certificate slots are used. " +
												"Plase select delete options.",1,p_Logger);
						return false;
					}
				}
			}
			// upload certificate file
			if(uploadAAACertificate(www,pkg,p_devProperties,p_Logger))
				 return true;
		}
		catch (Exception e) 
		{
			UpdateStatus.logStatus(p_devProperties, -1,"Failed to upload certificate file. Error:"+e.toString(),
					0,p_Logger);
			return false;
		}
		finally
		{
			www.destroy();
		}
			
		return false;
	}
	
    /**
     * check if reboot the device is required after applying web settings
     *
	 * @return 1, if reboot required, 0 if not required, -1, if get status failed
     */
    private int isRebootRequired(DeviceProperties devProp, IUpdateLog p_Logger)
   {
    	// Defaults to the SM OID. A DeviceType of "CPE" switches to the CPE OID, and a missing
    	// DeviceType keeps the default.
    	String isRebootRequiredOID="1.3.6.1.4.1.161.19.3.3.3.4.0";

    	if(devProp.getProperty("DeviceType")!=null && 
    		devProp.getProperty("DeviceType").equals("CPE"))
    		isRebootRequiredOID="1.3.6.1.4.1.10529.300.2.2.0";

    	final String logPrefix="Failed to check device reboot status";

    	SNMPHost host=null;

    	try
    	{
    	    // SNMP settings come from the device properties. A failure here returns -1 before any
    	    // request is sent.
    	    host = devProp.createSNMPHost();
    	}
    	catch(Exception x)
    	{
    		UpdateStatus.logStatus(devProp,
    				5, 
    				"Failed to create SNMPHost for check reboot status, "+x.toString(),
    				1, p_Logger);

    		return -1;
    	}

        try 
        {
	    	//start SNMP session
	    	SNMPRequest request = new SNMPRequest(0);
	
	    	request.addVarbindByNumericalOID(isRebootRequiredOID);
	
	        SNMPSession session = SNMPBuilder.createSNMPSession();
	        session.setRequest(request);
	        SNMPResponse response= session.sendSync(host);
	        session.destroy();
	        
	        int result=0;
	        if (!response.isSuccessfulResponse())
	        {
	        	SNMPIOException x = response.getException();
	
	            String msg="Failed to get device reboot status";
	            if (x != null)
	            	msg +=" ,"+x.getErrorMessage();
	            
	        	UpdateStatus.logStatus(devProp, 
	        			5,
	        			msg, 
	        			1, p_Logger);
	        	
	            result = -1;
	        }
	        else if (response.getNumberOfVarbinds() == 0)
	        {
	            UpdateStatus.logStatus(devProp, 
	        			  5, 
	        			  logPrefix + ", No valid SNMP response returned.",
	        			  1, p_Logger);
	            result = -1;
	        }
	        else if (!response.getVarbind(0).getValue().isError())
	        {
	        	// The first varbind's number is returned cast to int. updateWiMaxCPE treats 1 as
	        	// reboot required.
	        	result = (int)response.getVarbind(0).getValue().getNumericalValue();
	        }
	        else 
	        {
	        	UpdateStatus.logStatus(devProp, 
	        					  5, 
	        					  logPrefix + ", code:"+ response.getVarbind(0).getValue().getErrorCode(), 
	        					  1, p_Logger);
	        	result = -1;
	        }

	        return result;
        } 
        catch (Exception e)
        {
        	UpdateStatus.logStatus(devProp, 
        			  5, 
        			  logPrefix+"," +e.toString(), 
        			  1, p_Logger);
            return -1;
        }
    }
    
    
    //***********************************************************************************
    //Helper methods
    //***********************************************************************************
    
    /**
	 * Deletes the certificate slots selected by the package's delete option
	 * (1 = slot 1, 2 = slot 2, 3 = both).
	 */
	public void deleteCertificate(CanopyClient www,
			CertificatePackage pkg,
			DeviceProperties p_devProperties,
			IUpdateLog p_Logger) 
	{
        // Option 0 deletes nothing. 1 clears slot 1, 2 clears slot 2, and 3 clears slot 1 and then
        // slot 2. Any other value matches neither test and deletes nothing.
        if (pkg.getDeleteOption() == 0) {
            return;
        }
        

        if (pkg.getDeleteOption() == 1 || pkg.getDeleteOption() == 3) 
        {
            UpdateStatus.logStatus(p_devProperties, 
        			  5, 
        			  "Deleting certificate 1 ..", 
        			  2, p_Logger);

            String slot1Cmd = pkg.getDeleteCmd(1);
			// The result of setDeviceParameters is not checked, so a failed delete is neither
			// logged nor stops the upload.
			www.setDeviceParameters(slot1Cmd);
        }
        if (pkg.getDeleteOption() == 2 || pkg.getDeleteOption() == 3) 
        {
            UpdateStatus.logStatus(p_devProperties, 
		        			  5, 
		        			  "Deleting certificate 2 ..", 
		        			  2, p_Logger);            
			
            String slot2Cmd = pkg.getDeleteCmd(2);
			www.setDeviceParameters(slot2Cmd);
        }
	}

	
	/**
	 * Uploads the package's certificate file, burns it into flash and
	 * optionally reboots the device.
	 *
	 * @return true if the certificate was uploaded and stored
	 */
	public boolean uploadAAACertificate(CanopyClient www,
													CertificatePackage pkg,
													DeviceProperties p_devProperties, 
													IUpdateLog p_Logger)
	{
		// File name, content and store command are all checked before any request, so a bad
		// package never reaches the device.
		if(pkg.m_fileName==null || pkg.m_fileName.length()==0){
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to upload certificate file, no certificate file name.", 
					  0, p_Logger);
			return false;
		}
		if(pkg.m_fileContent==null|| pkg.m_fileContent.length==0){
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to upload certificate file, no certificate file.", 
					  0, p_Logger);
			return false;
		}
		if(pkg.m_storeTargetCmd==null||pkg.m_storeTargetCmd.length()==0){
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to upload certificate file, no certificate target defined.", 
					  0, p_Logger);
			return false;
		}
		
		// Slots are cleared before the upload so the new file can land in a freed slot.
		deleteCertificate(www,pkg,p_devProperties,p_Logger);
		
		/* upload certificate file*/
		ArrayList<PartEntity> partList = new ArrayList<PartEntity>();
		

		// The same session id is sent in the multipart form and again in the burn-flash request.
		String sessionId = www.isMasterDevice() ? www.getMasterSessionId() : www.getSlaveSessionId();
		PartEntity ent1 = new PartEntity("Session", sessionId);
		partList.add(ent1);
		
		// Relayed devices also need the ESN in the form so the request reaches the right unit.
		if(!www.isMasterDevice()){
			PartEntity ent3 = new PartEntity("mac_esn", www.getSlaveEsn());
			partList.add(ent3);
		}
		// The parts are sent in the order Session, mac_esn (relayed devices only), the file as
		// text/plain, then ok=upload.
		final String partName = pkg.m_partName;
		PartEntity ent4 = new PartEntity(partName, pkg.m_fileName, pkg.m_fileContent);
		ent4.contentType="text/plain";
		partList.add(ent4);
		
		PartEntity ent2 = new PartEntity("ok", "upload");
		partList.add(ent2);
		
		UpdateStatus.logStatus(p_devProperties, 
				  5, 
				  "Uploading certificate file:"+pkg.m_fileName, 
				  2, p_Logger);
		
		String targetPage = "upload.cgi";
		boolean succ = www.sendMultiPartRequest(targetPage,partList);
		 
		if(!succ) 
		{
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to upload certificate file," + www.getLastErrorMessage(), 
					  0, p_Logger);
			return false;
		}

		// A request can be sent yet still fail on the device, so the HTTP status must also be 200.
		if (www.getRespStatusCode() != 200) {
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to upload certificate file, Code: " + www.getRespStatusCode(), 
					  0, p_Logger);
			return false;
		}
		
		
		/* burn the uploaded certificate into the flash*/
		String certTarget = pkg.getBurnFlashCmd();
		// The burn command is built up by appending. If getBurnFlashCmd returns "X", a relayed
		// device with ESN E and session S gets "X&mac_esn=E&Session=S", and a direct device gets
		// "X&Session=S".
		if(!www.isMasterDevice()){// not for master device.
			certTarget += "&mac_esn=" + www.getSlaveEsn();
		}
		certTarget += "&Session=" + sessionId;
		
		UpdateStatus.logStatus(p_devProperties, 
				  5,
				  "Burn flash uploaded certificate ..", 
				  2, p_Logger);
        
		succ = www.sendPostRequest("himom.cgi", certTarget);
		
		if(!succ) {
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to flush certificate file, No response.", 
					  0, p_Logger);
			return false;
		}
		if(www.getRespStatusCode() != 200) 
		{
			UpdateStatus.logStatus(p_devProperties, 
					  -1, 
					  "Failed to flush certificate file, Code: " + www.getRespStatusCode(), 
					  0, p_Logger);
			return false;
		}

		synchronized (waitObj)
		{
			try
			{
				// This gives the device time after burning to flash before any reboot. In Java a
				// zero timeout means no timeout, so m_waitTime 0 returns only on notify or
				// interrupt. A negative value throws and is ignored here.
				waitObj.wait(pkg.m_waitTime);
			}
			catch(Exception x)
			{
				/*ignore*/
			}
		}
		
		if(pkg.m_rebootDevice)
		{
			UpdateStatus.logStatus(p_devProperties, 
					  3,
					  "Rebooting device to make the certificate effective immediately.", 
					  2, p_Logger);
			
			// The reboot result is not checked, and "Upload complete." is logged right after the
			// reboot is requested.
			www.reboot();
			UpdateStatus.logStatus(p_devProperties, 
					  0,
					  "Upload complete.", 
					  2, p_Logger);

		}
		else{
			UpdateStatus.logStatus(p_devProperties, 
					  0,
					  "Upload complete without reboot, the certificate might not be effective.", 
					  2, p_Logger);
		}
		
		return true;
	}
	
	public void deleteCPECertificate(WiMaxCPEClient www,
							CertificatePackage pkg,
							DeviceProperties p_devProperties, 
							IUpdateLog p_Logger) 
	{
	    // Uses the same option values as deleteCertificate, but calls the CPE client's
	    // deleteCertificate and logs its status code when it returns false.
	    if (pkg.getDeleteOption() == 0) {
	        return;
	    }
	 
	    try
	    {
		    if (pkg.getDeleteOption() == 1 || pkg.getDeleteOption() == 3) 
		    {
		        UpdateStatus.logStatus(p_devProperties, 
		        		5,
		        		"Deleting certificate 1 ..", 
		        		2, p_Logger);
		
		        if(!www.deleteCertificate(1))
		        {
		            UpdateStatus.logStatus(p_devProperties, 
		            		5, 
		            		"Failed to delete cert1, status code : " + www.getRespStatusCode(), 
		            		1, p_Logger);
		        }
		    }
		    
		    if (pkg.getDeleteOption() == 2 || pkg.getDeleteOption() == 3) 
		    {
		        UpdateStatus.logStatus(p_devProperties, 
		    			5,
		    			"Deleting certificate 2 ..", 
		    			2,
		    			p_Logger);
		    
		        if(!www.deleteCertificate(2))
		        {
		            UpdateStatus.logStatus(p_devProperties, 
		    				5, 
		    				"Failed to delete cert2, status code : " + www.getRespStatusCode(), 
		    				1, p_Logger);                   
		        }
		    }
	    }
	    catch(Exception x)
	    {
            // Any exception, including one from slot 1, skips the remaining deletes and is only
            // logged, so the caller goes on to upload.
            UpdateStatus.logStatus(p_devProperties, 
    				5, 
    				"Failed to delete certificate,"+x.toString(), 
    				1, p_Logger); 
	    }
	}
}
