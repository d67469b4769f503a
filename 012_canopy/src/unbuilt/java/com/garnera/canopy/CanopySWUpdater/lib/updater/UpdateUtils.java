package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.Manifest;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.net.FileTransfer.FileDefinition;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient;

import java.util.ArrayList;

public class UpdateUtils
{
	public static final String OID_REG_COUNT = "1.3.6.1.4.1.161.19.3.1.7.1.0";
	public static final String OID_REGISTERED_TO = "1.3.6.1.4.1.161.19.3.2.2.9.0";
	
	public static final String REG_COUNT_NAME = "regCount";
	public static final String REGISTERED_TO_NAME = "registeredToAp";
	public static final String MASTER_SLAVE_REG_STATUS = "MSRegStatus";
	// registeredToAp and regCount will be set during registration status check, null or empty means
	//     not checked, does not mean M/S registered 
    //  "1" - Master/Slave registered; "0" - not Master/Slave registered

	public static final String TOKEN_PLD_VERSION = "PLDVer";
	public static final String TOKEN_IMAGE_TYPE = "IT";
	public static final String SUPPORTED_ITS = "Supported-ITS";

	public static final String IT_AL = "MPC860";
	public static final String IT_SAL = "SAL";
	public static final String IT_SALSM = "SALSM";
	public static final String IT_CANVAS = "CANVAS";
	public static final String IT_OFDM = "OFDM";

	public static final int SW_BOOT_FILE_AL = 1;
	public static final int SW_BOOT_FILE_SAL = 2;
	public static final int SW_BOOT_FILE_ALSAL = 3;
	public static final int SW_BOOT_FILE_CANVAS = 4;
	
	public static final String BLOCK_FILE = "block.bin";
    
    static
    {
        CanopyFileTransfer.setApacheReaderThread(false);
    }

	protected CanopyTelnetClient m_TelnetClient;
	
	public UpdateUtils()
	{
		//create a new telnet client
		m_TelnetClient = new CanopyTelnetClient();
	}
	
	/**
	 * Builds the manifest key as DeviceType, then "-EncryptionType" when that is non-empty, then
	 * suffix, e.g. "AP" + "-DES" + "Ver" gives "AP-DESVer". An empty manifest value is returned as
	 * null.
	 */
	protected String getPropertyFromManifest(Manifest mfile, DeviceProperties p_devProperties, String suffix)
	{
		// Find the key
		String deviceType = p_devProperties.getProperty("DeviceType");
		String encryptionType = p_devProperties.getProperty("EncryptionType");
		// A null DeviceType makes the key begin with "null", since string concatenation turns null
		// into that text.
		String key = deviceType;
		if(encryptionType != null && encryptionType.length() > 0)
		{
			key += "-" + encryptionType;
		}
		key += suffix;
		String retVal = mfile.getProperty(key);
		
		// Treat an empty value as missing
		if(retVal != null && retVal.length() == 0)
		{
			retVal = null;
		}
		
		return retVal;
	}
	
	protected FileDefinition[] createFileDefinitions(String fileNames[], DeviceProperties p_devProperties,
	                                                  PackageFile p_packageFile, IUpdateLog p_Logger)
	{
		FileDefinition fileDefs[] = new FileDefinition[fileNames.length];
		
		for (int i=0; i<fileNames.length; i++)
		{
			try
			{
				fileDefs[i] = new FileDefinition(fileNames[i], p_packageFile.getResourceAsStream(fileNames[i]));
			}
			catch (Exception e)
			{
				UpdateStatus.logStatus(p_devProperties, -1, "Cannot load SW Upgrade file: " + fileNames[i] + " from package! " + e.toString(), 0, p_Logger);
				// One unreadable file voids the whole array, so callers get null and no partial
				// transfer starts.
				fileDefs = null;
				break;
			}
		}
		
		return (fileDefs);
	}	
	
	protected CanopyTelnetClient connectTelnet(DeviceProperties p_devProperties)
	{
		return connectTelnet(p_devProperties,  null);
	}
	
	protected CanopyTelnetClient connectTelnet(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
		// The one telnet client is reused across calls; an existing connection is returned as is,
		// without checking that it is for this device's HostAddress.
		if(m_TelnetClient.isConnected())
		{
			return m_TelnetClient;
		}

		if (m_TelnetClient.connectServer(p_devProperties.getProperty("HostAddress"), p_devProperties.getUserAccount()) == false)
		{
			if(p_Logger != null)
			{
				UpdateStatus.logStatus(p_devProperties, -1,"Error Connecting to device via telnet interface!!",0, p_Logger);
			}
			return null;
		}
		
		return m_TelnetClient;
	}
	
	/**
	 * deleteCurrentFiles method does two things
	 * (1) Delete all files currently in the current working directory, except those listed in keepFiles
	 * (2) Close the Telnet Session after the deletion
	 */
	public boolean deleteCurrentFiles(DeviceProperties p_devProperties, IUpdateLog p_Logger, String keepFiles)
	{
		CanopyTelnetClient client = connectTelnet(p_devProperties, p_Logger);
		ArrayList cmdResult = null;
		
		if(client != null)
		{
			//get a list of all the files
			cmdResult = client.sendCommand("ls", true);
			String ArrayIndexLine = "";
			String[] FilesPerLine = null;
			
			// Have a seperate parse for delete files
			for(int iLoop = 0; iLoop < cmdResult.size(); iLoop++)
			{
				ArrayIndexLine = (String) cmdResult.get(iLoop);
				FilesPerLine = ArrayIndexLine.split("\\t");

				for(int i = 0; i < FilesPerLine.length; i++)
				{
					String remoteFile = FilesPerLine[i];
					
					if(remoteFile != null && remoteFile.length() != 0)
					{
						// Ignore ls and Telnet files
						if(!remoteFile.equals("ls") && remoteFile.indexOf("Telnet") < 0 && 
						   !(keepFiles != null && keepFiles.indexOf(remoteFile) >=0)) // keep files listed in keepFiles
						{
							m_TelnetClient.sendCommand("rm " + remoteFile, true);
						}
					}
				}
			}
			// Closing here means the next connectTelnet opens a fresh session, which transferFiles
			// depends on after files are deleted.
			client.disconnectServer();
		}
		else
		{
			return false;
		}
		
		return true;
	}

	public boolean transferFiles(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger, String transferFiles, String auxFiles)
	{
		FileDefinition fileDefArr[] = null;
		
		String fileNames[] = transferFiles.split(";");
		fileDefArr = createFileDefinitions(fileNames, p_devProperties, p_packageFile, p_Logger);

		if(fileDefArr == null)
		{
			return false;
		}
		
		//create a file transfer interface
		CanopyFileTransfer FileTransfer = new CanopyFileTransfer();
		//In auto update mode use TFTP when it is configured, otherwise FTP
		if(p_devProperties.getUpdateMode() == 1)
		{
			AutoUpdateProperties auProp = (AutoUpdateProperties)(p_devProperties.getHelperClass("AutoupdateProperties"));
			// A null TFTPRoot or TFTPServer passes this check, since only the empty string is
			// rejected; an auto-update device without both set falls through to the FTP path
			// below.
			if(!"".equals(auProp.getProperty("TFTPRoot")) && !"".equals(auProp.getProperty("TFTPServer")))
			{
			   //we have everthing we need for TFTP
				UpdateStatus.logStatus(p_devProperties, 2, "Transferring Files to TFTP, " + transferFiles, 2, p_Logger);
		
				// Send the files to the proper folder
				String tftpFolder = p_packageFile.getAutoUpdaterTFTPFolder(p_devProperties);
				if (FileTransfer.sendFilesFolder(auProp.getProperty("TFTPRoot"), tftpFolder, fileDefArr) == false)
				{
					UpdateStatus.logStatus(p_devProperties, -1, "Error Transferring Files!!" + FileTransfer.getErrorMessage(), 0, p_Logger);
					return false;
				}
				return true;
			}

		}
		//Everything below is the FTP case
		//delete the file currently on the canopy device
		if(deleteCurrentFiles(p_devProperties, p_Logger, auxFiles) == false)
		{
			return false;
		}

		//check if we should exit
		if(p_Logger.isExitRequested()) 
		{
			return true;
		}
		
		UpdateStatus.logStatus(p_devProperties, 2, "Transferring Files " + transferFiles + " to " + p_devProperties.getProperty("DeviceType"), 2, p_Logger);
		if (FileTransfer.sendFilesFTP(p_devProperties.getProperty("HostAddress"), p_devProperties.getUserAccount(), fileDefArr) == false)
		{
			UpdateStatus.logStatus(p_devProperties, -1, "Error Transferring Files!!" + FileTransfer.getErrorMessage(), 0, p_Logger);
			return false;
		}
		
		return true;
	}
	
	/************************************************************************************
	 * name: checkMasterSlaveRegisterStatus
	 * Check device's Master Slave Registration status
	 * 
	 * @param devProp
	 * @param p_Logger
	 * 
	 * @return 
	 *      0 - normal state, no master/slave register
	 *     -1 - error state, can not get master/slave register information
	 *      1 - master/slave registered, registered_To_Ap or reg_count is set 
	 * 
	 * @ see this.waitForReRegister()
	 ************************************************************************************/
	public int checkMasterSlaveRegisterStatus(DeviceProperties devProp, IUpdateLog p_Logger)
    {
        // Create the SNMP host information
        SNMPHost host = null;
        int status = 0;
        try
        {
            host = devProp.createSNMPHost();
        }
        catch(Exception ex)
        {
        	String msg = "Failed to create SNMPHost for check master slave registered status, " + ex.toString(); 
        	UpdateStatus.logStatus(devProp, 3, msg, 1, p_Logger);
        	return -1;
        }
            
        // Send the request.
        try
        {
            // The two OIDs are added in a fixed order, so varbind 0 is regCount and varbind 1 is
            // registeredToAp below.
            SNMPRequest request = new SNMPRequest(0);
            request.addVarbindByNumericalOID(OID_REG_COUNT);
            request.addVarbindByNumericalOID(OID_REGISTERED_TO);
            SNMPSession session = SNMPBuilder.createSNMPSession();
            session.setRequest(request);
            SNMPResponse response = session.sendSync(host);
            // The session is closed as soon as the reply arrives, before any checks on it, so
            // later failures do not leave it open.
            session.destroy();
            
            if (!response.isSuccessfulResponse())
            {
            	SNMPIOException ex = response.getException();
            	String msg = "Failed to get device Master/Slave register Info";
            	if (ex != null)
            		msg += " ," + ex.toString();
            	UpdateStatus.logStatus(devProp, 3, msg, 1, p_Logger);
            	status = -1;
            }
            else
            {
            	// Only one varbind decides the result: when regCount reads without error,
            	// registeredToAp is never looked at, even if regCount is 0. A zero count then
            	// leaves status 0 rather than falling through to the MAC check.
            	if(!response.getVarbind(0).getValue().isError())
            	{
        			int regCount = (int)response.getVarbind(0).getValue().getNumericalValue();
        			devProp.setProperty(REG_COUNT_NAME, String.valueOf(regCount));
        			if(regCount > 0) // exit, regCount is set 
        			{
        				devProp.setProperty(MASTER_SLAVE_REG_STATUS, "1");
        				status = 1;
        			}
            	}
            	else if(!response.getVarbind(1).getValue().isError())
            	{
            		String mac = response.getVarbind(1).getValue().getStringValue();
            		mac = mac == null ? "" : mac;
            		// A value shorter than 12 characters, including null mapped to "", counts as
            		// not registered; 12 matches the hex digits of a MAC address with no
            		// separators.
            		if(mac.length() >= 12) // registered_To_Ap is set
            		{
            			devProp.setProperty(REGISTERED_TO_NAME, mac);
            			devProp.setProperty(MASTER_SLAVE_REG_STATUS, "1");
            			status = 1;
            		}
            	}
            	else
            	{
            		String msg = "Failed to get device Master/Slave register Info, No valid SNMP varbind returned.";
                	UpdateStatus.logStatus(devProp, 3, msg, 1, p_Logger);
                	status = -1;
            	}
            }
        }
        catch(Exception error)
        {
        	String msg = "Failed to get device Master/Slave register Info," +  error.toString();
        	UpdateStatus.logStatus(devProp, 3, msg, 1, p_Logger);
        	status = -1;
        }
        
        // if status is zero or -1, set registration status to 0
        if(status <= 0)
        	devProp.setProperty(MASTER_SLAVE_REG_STATUS, "0");
        
        return status;
    }
    
    public void waitForReRegister(DeviceProperties p_devProperties, IUpdateLog p_Logger)
    {
		// device should be master slave registered
    	String statusProp = p_devProperties.getProperty(MASTER_SLAVE_REG_STATUS);
    	if(statusProp != null && statusProp.length() != 0 && statusProp.equals("1"))
    	{
    		int status = 0;
    		// Timeout and poll period in milliseconds; BH and BH20 get 300000 ms and 5000 ms
    		// instead of 60000 ms and 1000 ms.
    		int interval = 60 * 1000; // registration timeout, default to 1 minute
    		int minInterval = 1000;   // check registration status interval, default to 1 sec
    		boolean messageSend = false;
    		
    		// For BH and BH20 devices, timeout is 5 min, interval is 5 sec
    		String devType = p_devProperties.getProperty("DeviceType");
    		if(devType != null && (devType.equals("BH") || devType.equals("BH20")))
    		{
    			interval = 5 * 60 * 1000; // 5 min
    			minInterval = 5 * 1000;   // 5 sec
    		}
    		
    		long lastTime = System.currentTimeMillis();
    		
    		do
    		{
    			if(!messageSend)
    			{
    				messageSend = true;
    				UpdateStatus.logStatus(p_devProperties, 3, "Waiting for master/slave to re-register ..", 2, p_Logger);
    			}
    			
    			status = this.checkMasterSlaveRegisterStatus(p_devProperties, p_Logger);
    			
    			if(status != 0) // status can be -1 or 1, do not need to check further
    				break;
    			
    			try { Thread.sleep(minInterval); }
    			catch (Exception ex) {}
    			
    		} while(interval > (System.currentTimeMillis() - lastTime));
    		
    		if(status == 0) // status is timed out
    		{
    			UpdateStatus.logStatus(p_devProperties, 3, "Waiting for master/slave re-register timeout", 2, p_Logger);
    		}
    	} // status is registered
    }

    /**
     * Returns 0 when either the device image type or the manifest list is missing (nothing to
     * compare), 1 when any comma-separated device type is listed, and -1 when none are.
     */
    public static int getImageTypeSupportStatus(DeviceProperties p_devProperties, Manifest p_manifest)
	{
		// Find the current image type
		String imageTypes = p_devProperties.getSWVersionDetailValue(TOKEN_IMAGE_TYPE);
		if(imageTypes == null || imageTypes.length() == 0)
			return 0;
		
		// Find the supported image type
		String supportedIts = p_manifest.getProperty(SUPPORTED_ITS);
		if(supportedIts == null || supportedIts.length() == 0)
			return 0;

		String[] imageTypeArray = imageTypes.split(",");
		for(int i = 0; i < imageTypeArray.length; i++)
		{
			if(imageTypeArray[i] != null)
			{
				// look if it is supported, as a whole entry of the manifest's comma-separated list
				if(("," + supportedIts + ",").indexOf("," + imageTypeArray[i] + ",") >= 0)
				{
					return 1;
				}
			}
		}

		return -1;
	}
    
    /**
     * Returns the boot file code for the first comma-separated image type that is recognised, e.g.
     * "FOO,SALSM" gives SW_BOOT_FILE_SAL; -1 when no type is set or none match.
     */
    public static int getImageType(DeviceProperties p_devProperties)
	{
		// Find the key
		String imageTypes = p_devProperties.getSWVersionDetailValue(TOKEN_IMAGE_TYPE);
		if(imageTypes == null || imageTypes.length() == 0)
		{
			//image type not found
			return -1;
		}
		
		String[] imageTypeArray = imageTypes.split(",");
		for(int i = 0; i < imageTypeArray.length; i++)
		{
			if(imageTypeArray[i] != null)
			{
				// map the image type to its boot file type
				if(	imageTypeArray[i].equals(UpdateUtils.IT_AL))
				{
					return UpdateUtils.SW_BOOT_FILE_AL;
				}
				else if(imageTypeArray[i].equals(UpdateUtils.IT_SAL) || imageTypeArray[i].equals(UpdateUtils.IT_SALSM))
				{
					return UpdateUtils.SW_BOOT_FILE_SAL;
				}
				else if(imageTypeArray[i].equals(UpdateUtils.IT_CANVAS) || imageTypeArray[i].equals(UpdateUtils.IT_OFDM))
				{
					return UpdateUtils.SW_BOOT_FILE_CANVAS;
				}
			}
		}
		
		return -1;
	}
}
