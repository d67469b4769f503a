/*
 * Shared helpers for pushing a software update package to a device: manifest lookups keyed by
 * device and encryption type, loading package files, clearing the device over telnet and uploading
 * by FTP or staging into a TFTP folder, SNMP checks of registration state and image type, and
 * status code to text mapping. transferFiles drives the main sequence: createFileDefinitions
 * first, then either TFTP staging in auto-update mode or deleteCurrentFiles followed by an FTP
 * upload. checkMasterSlaveRegisterStatus writes its outcome into the device properties, and
 * waitForReRegister reads that property before polling the same check. The telnet client is one
 * instance field shared by every telnet step of an instance.
 */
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
import com.garnera.canopy.Utility.net.snmp.Varbind;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient;

import java.util.ArrayList;

/**
 * Common utility class for device update
 */
public class UpdateUtils {

	/**
	 * SNMP OIDs read together in one request by checkMasterSlaveRegisterStatus: the registration
	 * count is varbind 0 and the registered-to address is varbind 1.
	 */
	final static public String OID_REG_COUNT = "1.3.6.1.4.1.161.19.3.1.7.1.0";
	final static public String OID_REGISTERED_TO = "1.3.6.1.4.1.161.19.3.2.2.9.0";
	/**
	 * Property names under which checkMasterSlaveRegisterStatus stores its results in
	 * DeviceProperties; MSRegStatus holds "1" or "0" and is read back by waitForReRegister.
	 */
	final static public String REG_COUNT_NAME = "regCount";
	final static public String REGISTERED_TO_NAME = "registeredToAp";
	final static public String MASTER_SLAVE_REG_STATUS = "MSRegStatus";
	final static public String TOKEN_PLD_VERSION="PLDVer";
	final static public String TOKEN_IMAGE_TYPE = "IT";
	final static public String SUPPORTED_ITS = "Supported-ITS";
	/**
	 * Image type tokens compared as whole strings against the device's comma-separated IT value in
	 * getImageType.
	 */
	final static public String IT_AL = "MPC860";  // AL
	final static public String IT_SAL = "SAL";  // SAL SAM
	final static public String IT_SALSM = "SALSM";
	final static public String IT_CANVAS = "CANVAS"; // canvas
	final static public String IT_OFDM = "OFDM";
	/**
	 * Boot file codes returned by getImageType; several image type tokens can map to the same
	 * code.
	 */
	final static public int SW_BOOT_FILE_AL = 1;
	final static public int SW_BOOT_FILE_SAL = 2;
	final static public int SW_BOOT_FILE_ALSAL = 3;
	final static public int SW_BOOT_FILE_CANVAS = 4;
	final static public String BLOCK_FILE = "block.bin";
	
	/**
	 * Reused while connected; connectTelnet hands it back as is, and deleteCurrentFiles
	 * disconnects it when done, so the next telnet step reconnects.
	 */
	protected CanopyTelnetClient m_TelnetClient = new CanopyTelnetClient();
	
	/**
	 * Runs once when the class is loaded, so the setting is in place before any method here
	 * creates a CanopyFileTransfer.
	 */
	static
	{
		// Disable the Apache reader thread for file transfers
		CanopyFileTransfer.setApacheReaderThread(false);
	}
	

	/**
	 * Builds the manifest key from DeviceType with all whitespace removed, an encryption part and
	 * the suffix. For example DeviceType "Type A", EncryptionType "None", suffix "-File" gives
	 * "TypeA-AES-File"; if that is missing or empty it retries "TypeA-AES-File-DES". A null or
	 * empty EncryptionType adds no encryption part. DeviceType must be set, since replaceAll is
	 * called on it.
	 */
	protected String getPropertyFromManifest(Manifest mfile,
			DeviceProperties p_devProperties, String suffix) {
		String deviceType = p_devProperties
				.getProperty("DeviceType");
		String encryptionType = p_devProperties
				.getProperty("EncryptionType");

		// Remove space from Device Type in order to get the correct property
		// key in the manifest file
		String key = deviceType.replaceAll("\\s", "");

		if (encryptionType != null && encryptionType.length() > 0) {
			// "None" maps to the AES key variant rather than to a "-None" key.
			if (encryptionType.equalsIgnoreCase("None")) {
				key = key + "-AES";
			} else {
				key = key + "-" + encryptionType;
			}
		}
		key = key + suffix;

		String retVal = mfile.getProperty(key);
		if (retVal == null || retVal.length() == 0) {
			// The DES fallback is appended after the suffix, not in place of the encryption part.
			key = key + "-DES";
			retVal = mfile.getProperty(key);
		}

		// An empty value found by the fallback is reported as null, so callers only need a null
		// check.
		if (retVal != null && retVal.length() == 0) {
			return null;
		}

		return retVal;
	}

	/**
	 * Creates one FileDefinition per name, in the same order, each reading its stream from the
	 * package. Any single failure logs the file name and returns null for the whole batch, so
	 * callers never get a partly filled array; an empty name list gives an empty array.
	 */
	protected FileDefinition[] createFileDefinitions(String[] fileNames,
			DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
	{
		FileDefinition[] fileDefs = new FileDefinition[fileNames.length];
		for (int i = 0; i < fileNames.length; i++)
		{
			try
			{
				fileDefs[i] = new FileDefinition(fileNames[i], p_packageFile
						.getResourceAsStream(fileNames[i]));
			} catch (Exception e)
			{
				UpdateStatus.logStatus(p_devProperties, -1, "Cannot load SW Upgrade file: "
						+ fileNames[i] + " from package! " + e.toString() , 0, p_Logger );
				
				return null;
			}
		}

		return fileDefs;
	}

	/**
	 * Same as the logging variant but stays silent on a failed connection.
	 */
	protected CanopyTelnetClient connectTelnet(DeviceProperties p_devProperties)
	{
		return connectTelnet(p_devProperties, null);
	}

	/**
	 * Returns the shared client while it is connected, without comparing it with this device's
	 * HostAddress. Otherwise connects with HostAddress and the device user account; on failure it
	 * logs only when a logger is given and returns null.
	 */
	protected CanopyTelnetClient connectTelnet(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
		if (m_TelnetClient.isConnected())
			return m_TelnetClient;

		if (!m_TelnetClient.connectServer(p_devProperties
				.getProperty("HostAddress"),
				p_devProperties.getUserAccount()))
		{
			if (p_Logger != null)
				UpdateStatus.logStatus(p_devProperties, -1, "Error Connecting to device via telnet interface!!" , 
						0, p_Logger);
			return null;
		}

		return m_TelnetClient;
	}
	
	/**
	 * Lists the device directory over telnet and removes every listed entry except those named in
	 * keepFiles. Returns false only when the telnet connection fails; the result of each rm
	 * command is not checked.
	 */
	public boolean deleteCurrentFiles(DeviceProperties p_devProperties, IUpdateLog p_Logger, String keepFiles)
	{
		CanopyTelnetClient client = connectTelnet(p_devProperties, p_Logger);
		ArrayList cmdResult = null;
		
		if (client != null) 
		{
			// Each output line may hold several names separated by tabs, so every line is split
			// again below.
			cmdResult = client.sendCommand("ls", true);

			// Delete every listed file on the device except those named in keepFiles.
			String ArrayIndexLine = ""; 
			String[] FilesPerLine = null;
			String remoteFile = null;
			for(int iLoop = 0; iLoop < cmdResult.size(); iLoop++ )
			{
				ArrayIndexLine = (String)cmdResult.get(iLoop);
				FilesPerLine = ArrayIndexLine.split("\\t");
				for(int i = 0; i< FilesPerLine.length; i++)
				{
					remoteFile = FilesPerLine[i];
					if (remoteFile != null && remoteFile.length() != 0
							&& !remoteFile.equals("ls")
							// skip telnet client output that is not a file name
							&& remoteFile.indexOf("Telnet") < 0) 
					{
						// keepFiles is matched by substring, so with keepFiles "a.bin;b.bin" the
						// entries "a.bin", "b.bin" and also "a" or "bin" are all kept. A null
						// keepFiles removes everything listed.
						if (keepFiles == null || keepFiles.indexOf(remoteFile) < 0)
						{
							// m_TelnetClient is the same object that connectTelnet returned as
							// client.
							m_TelnetClient.sendCommand(
									"rm " + remoteFile, true);
						}
					}
				}
			}
			// Disconnecting here means a later connectTelnet call opens a fresh session.
			client.disconnectServer();
		} 
		else 
		{
			return false;
		}
		
		return true;
	}

	/**
	 * transferFiles is a semicolon-separated list of package file names, and auxFiles is the keep
	 * list passed on to deleteCurrentFiles. Returns true when files were staged or uploaded, and
	 * also when an exit is requested after deletion.
	 */
	public boolean transferFiles(DeviceProperties p_devProperties,
			PackageFile p_packageFile, IUpdateLog p_Logger, String transferFiles, String auxFiles)
	{
		// Transfer files
		String[] fileNames = transferFiles.split(";");

		FileDefinition[] fileDefArr = createFileDefinitions(
				fileNames, p_devProperties, p_packageFile, p_Logger);

		// Nothing is deleted on the device if any package file fails to load.
		if (fileDefArr == null)
			return false;

		CanopyFileTransfer FileTransfer = new CanopyFileTransfer();

		// Update mode 1 stages files into a TFTP folder and returns without touching the device,
		// but only when both TFTPRoot and TFTPServer are non-empty; otherwise it falls through to
		// the delete and FTP path below.
		if (p_devProperties
				.getUpdateMode() == 1) 
		{
			// Update mode 1 needs the helper class registered as "AutoupdateProperties" to be an
			// AutoUpdateProperties, or the cast throws.
			AutoUpdateProperties auProp = (AutoUpdateProperties) p_devProperties
					.getHelperClass("AutoupdateProperties");

			if (auProp.getProperty("TFTPRoot") != null
					&& auProp
							.getProperty("TFTPRoot")
							.length() > 0
					&& auProp
							.getProperty("TFTPServer") != null
					&& auProp
							.getProperty("TFTPServer")
							.length() > 0) 
			{

				// Autoupdate Mode
				UpdateStatus.logStatus(p_devProperties, 2, 
						"Transferring Files to TFTP, " + transferFiles,
						2, p_Logger);

				String tftpFolder = p_packageFile
						.getAutoUpdaterTFTPFolder(p_devProperties);

				if (!FileTransfer
						.sendFilesFolder(
								auProp
										.getProperty("TFTPRoot"),
								tftpFolder, fileDefArr)) {
					UpdateStatus.logStatus(p_devProperties, -1, 
							"Error Transferring Files!!"
							+ FileTransfer.getErrorMessage(), 
							0, p_Logger);
					return false;
				}

				return true;
			}
		}

		// Delete the current files on the device before uploading the new ones.
		if (!deleteCurrentFiles(p_devProperties, p_Logger, auxFiles))
		{
			return false;
		}

		// After deleting, have some time to process it.
		try {
			// A fixed 3 second pause; an interruption only cuts it short and is otherwise ignored.
			Thread.sleep(3000);
		} catch (Exception e) {
		}

		// p_Logger must be non-null here. An exit request at this point returns true with the
		// device files already deleted and nothing uploaded.
		if (p_Logger.isExitRequested())
			return true;

		UpdateStatus.logStatus(p_devProperties, 2, 
				"Transferring Files " + transferFiles + " to host: "
				+ p_devProperties
						.getProperty("HostAddress"),
				2, p_Logger);

		// Uploads all loaded definitions by FTP to HostAddress with the device user account; on
		// failure the transfer's own error message is appended to the log.
		if (!FileTransfer.sendFilesFTP(p_devProperties
				.getProperty("HostAddress"),
				p_devProperties.getUserAccount(), fileDefArr))
		{
			UpdateStatus
					.logStatus(p_devProperties, -1, 
							"Error Transferring Files!!"
							+ FileTransfer.getErrorMessage(),
							0, p_Logger);
			return false;
		}

		return true;
	}
	
	/**
	 * function to check master slave register status 
	 * @param devProp
	 * @param p_Logger
	 * @return: 1 = registered, 0 = not registered, -1 = failed to get SNMP response
	 */
	public int checkMasterSlaveRegisterStatus(DeviceProperties devProp, IUpdateLog p_Logger )
	{
		SNMPSession session;
		SNMPHost host = null;
		int status = 0;
		
		try
		{
			// A failure here returns -1 before the final step, so MSRegStatus is left as it was.
			host = devProp.createSNMPHost();
		}
		catch(Exception e)
		{
			UpdateStatus.logStatus(devProp, 3,
					"Failed to create SNMPHost for check master slave registered status, " + e.toString(),
					1, p_Logger);
			
			return -1;  // Just return here, instead of trying to create SNMP object
		}

		try
		{
			// Both OIDs go in one request, so the varbind indexes below follow the order they are
			// added.
			SNMPRequest request = new SNMPRequest(0);
			request.addVarbindByNumericalOID(OID_REG_COUNT);
			
			request.addVarbindByNumericalOID(OID_REGISTERED_TO);
			SNMPResponse response;
			
			session = SNMPBuilder.createSNMPSession();
			session.setRequest(request);
			response = session.sendSync(host);
			session.destroy();
			
			if(!response.isSuccessfulResponse())
			{
				//failed to obtain registered SNMP request
				SNMPIOException e = response.getException();
				String msg = "Failed to get device Master/Slave register Info";
				if(e != null)
				{
					msg += " ," + e.toString();
				}

				UpdateStatus.logStatus(devProp, 3, msg, 1, p_Logger);
				
				status =  -1;
			}
			else if(!response.getVarbind(0).getValue().isError())
			{
				// When the count varbind is valid only the count decides: a count of 0 leaves
				// status 0 and the registered-to varbind is not consulted.
				int regCount = (int) response.getVarbind(0).getValue().getNumericalValue();
				
				devProp.setProperty(REG_COUNT_NAME, String.valueOf(regCount));
				 
				if (regCount > 0 )
				{
					devProp.setProperty(REG_COUNT_NAME, String.valueOf(regCount));
					devProp.setProperty(MASTER_SLAVE_REG_STATUS, "1");
					status =  1;
				}
			}
			else if(!response.getVarbind(1).getValue().isError())
			{
				// Reached only when the count varbind is an error; an address shorter than 12
				// characters leaves status 0.
				String mac = response.getVarbind(1).getValue().getStringValue();
				if(mac == null )
					mac = "";
				
				//MAC Address must be equal or larger than 12 characters to be valid
				if(mac.length() >= 12)
				{
					devProp.setProperty(REGISTERED_TO_NAME, mac);
					devProp.setProperty(MASTER_SLAVE_REG_STATUS, "1");
					
					status =  1;
				}
			}
			else
			{
				UpdateStatus.logStatus(devProp, 3,
						"Failed to get device Master/Slave register Info, No valid SNMP varbind returned.",
						1, p_Logger);
				// Both varbinds being errors is treated like a failed request.
				status = -1;
			}
		}
		catch (Exception e)
		{
			UpdateStatus.logStatus(devProp, 3,
					"Failed to get device Master/Slave register Info," + e.toString(), 1, p_Logger);
			status =  -1;
		}
		
		if(status <= 0)
		{
			// Both "not registered" and "failed" store "0", so a later waitForReRegister will not
			// wait on this device.
			devProp.setProperty(MASTER_SLAVE_REG_STATUS, "0");
		}
		return status;
	}
	
	/**
	 * A suspend function which will suspend calling thread until maximum 
	 * timeout is expired or master/slave registered is done
	 * @param p_devProperties
	 */
	public void waitForReRegister(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
		// Waits only when an earlier check stored MSRegStatus "1", so
		// checkMasterSlaveRegisterStatus must have run before the update for this to do anything.
		String statusProp = p_devProperties
								.getProperty(UpdateUtils.MASTER_SLAVE_REG_STATUS);
							
		if (statusProp != null && statusProp.length() != 0
				&& statusProp.equals("1")) 
		{
			int timeout = 60000;
			int interval = 1000;
			String devType = p_devProperties.getProperty("DeviceType");
			if (devType != null && (devType.equals("BH")
					|| devType.equals("BH20")
					))
			{
				// BH and BH20 device types get 300 seconds polled every 5 seconds instead of 60
				// seconds polled every second.
				timeout = 300 * 1000;
				interval = 5000;
			}
			
			long lastTime = System.currentTimeMillis();
			boolean messageSend = false;
			int status;
			
			do{
				// The waiting message is logged once, on the first pass only.
				if(!messageSend)
				{
					messageSend = true;
					UpdateStatus.logStatus(p_devProperties, 4,
							"Waiting for master/slave to re-register ..", 
							2, p_Logger);
				}
				status = checkMasterSlaveRegisterStatus(p_devProperties, p_Logger);
				// Returns on 1 (registered again) and also on -1 (SNMP failure), so only a result
				// of 0 keeps polling.
				if (status != 0)
					return;
				
				try 
				{
					// Elapsed time is checked after the sleep, so with 60000 ms and 1000 ms steps
					// it makes about 60 checks, each stretched by its SNMP round trip.
					Thread.sleep(interval);
				} catch (Exception e) 
				{
				}
			}	
			while(timeout > System.currentTimeMillis() - lastTime);
				
			UpdateStatus.logStatus(p_devProperties, 4,
					"Waiting for master/slave re-register timeout", 
					2, p_Logger);
		}
	}
	
	/**
	 * Returns 0 when either the device or the manifest gives no image type list, 1 if any device
	 * type appears in the supported list, and -1 otherwise; matching is by whole entry of the
	 * manifest's comma-separated list.
	 */
	public static int getImageTypeSupportStatus(DeviceProperties p_devProperties, Manifest p_manifest)
	{
		String imageTypes = p_devProperties.getSWVersionDetailValue(UpdateUtils.TOKEN_IMAGE_TYPE);
		if(imageTypes == null || imageTypes.length() == 0)
			return 0;
		
		String supportedIts = p_manifest.getProperty(UpdateUtils.SUPPORTED_ITS);
		if(supportedIts == null || supportedIts.length() == 0)
			return 0;
		
		String[] imageTypeArray = imageTypes.split(",");
		for(int i=0; i < imageTypeArray.length; i++)
		{
			// Wrapping both sides in commas forces whole-entry matches: device type "SAL" against
			// a supported list of "SALSM,OFDM" searches ",SALSM,OFDM," for ",SAL," and does not
			// match.
			if(imageTypeArray[i] != null && ("," + supportedIts + ",").indexOf("," + imageTypeArray[i] + ",") >= 0 )
				return 1;
		}
		 
		return -1;
	}
	
	/**
	 * Returns the boot file code of the first recognised token in the device's IT list, or -1 when
	 * the list is missing or holds none. Tokens are checked in list order, so "OFDM,MPC860" gives
	 * 4, not 1; SALSM maps to the SAL code and OFDM to the CANVAS code.
	 */
	public static int getImageType(DeviceProperties p_devProperties)
	{

		String imageTypes = p_devProperties.getSWVersionDetailValue(UpdateUtils.TOKEN_IMAGE_TYPE);
		if(imageTypes == null || imageTypes.length() == 0) 
			return -1;
	
		String[] imageTypeArray = imageTypes.split(",");
		
		for(int i=0; i < imageTypeArray.length; i++)
		{
			if(imageTypeArray[i] != null )
			{
				//See if the device supports AL first, if not, then check if it supports SAL/SAM
					
				if(imageTypeArray[i].equals(UpdateUtils.IT_AL))
	               return UpdateUtils.SW_BOOT_FILE_AL;
				else if(imageTypeArray[i].equals(UpdateUtils.IT_SAL) || imageTypeArray[i].equals(UpdateUtils.IT_SALSM))
					return UpdateUtils.SW_BOOT_FILE_SAL;
				else if ((imageTypeArray[i]).equals(UpdateUtils.IT_CANVAS) || (imageTypeArray[i]).equals(UpdateUtils.IT_OFDM))
					return UpdateUtils.SW_BOOT_FILE_CANVAS;
			}
		}
		    
		return -1;
	}

	protected boolean isValidSNMPReponse(SNMPResponse response, String msg, DeviceProperties p_devProperties,
			IUpdateLog p_Logger)
	{
		// Defaults to treating an invalid response as fatal, which logs with severity -1.
		return isValidSNMPReponse(response, msg, p_devProperties, p_Logger, true);
	}
	
	protected boolean isValidSNMPReponse(SNMPResponse response, String msg, DeviceProperties p_devProperties,
			IUpdateLog p_Logger, boolean exitOnError)
	{
		// exitOnError only picks the severity passed to logStatus; both paths return false the
		// same way.
		int severity = exitOnError ? -1 : 5;
		if (!response.isSuccessfulResponse())
		{
			if (response.getException() != null)
				msg += ", " + response.getException().getErrorMessage();

			UpdateStatus.logStatus(p_devProperties, 
					severity, msg, 1, p_Logger);
			return false;
		}

		// A response that arrived is still rejected if any varbind carries an error; the message
		// names the first failing OID.
		for (int i = 0; i < response.getNumberOfVarbinds(); i++)
		{
			if (response.getVarbind(i).getValue().isError())
			{

				UpdateStatus.logStatus(p_devProperties, 
						severity, msg + ", Varbind error "
						+ response.getVarbind(i).getNumericalOID(), 
						1, p_Logger);
				return false;
			}
		}

		return true;

	}
	
	/**
	 * Sends a single SNMP get for oid and returns its value as text, with CR and LF removed from
	 * string values. Any exception, a null or empty oid, a failed response, a non-numeric
	 * non-string value, or a reply OID that the requested OID does not end with all give null.
	 */
	public static String queryOID(DeviceProperties p_devProperties, String oid, String errorMessage)
	{
		boolean error = false;
		String result = null;
		  
		SNMPRequest request = new SNMPRequest(0);
		
		try
		{
			SNMPHost host = SNMPHost.createSNMPHost(
					p_devProperties
							.getHostAddress(), 
					p_devProperties.getSNMPAccount(),
					DeviceProperties.SNMP_DEFAULT_INTERVALS);

			SNMPResponse response = null;
			SNMPSession snmp_Session =  SNMPBuilder.createSNMPSession();
			
			if (oid != null && !oid.equals(""))
			{
				request.addVarbindByNumericalOID(oid);
				snmp_Session.setRequest(request);
				response =  snmp_Session.sendSync(host);
				snmp_Session.destroy();
			}
			
			
			
			if (response != null && response.isSuccessfulResponse()) { // We received a good response

				Varbind curVarbind = null;
				VarbindValue curValue = null;
				String curOID = null;
				String responseString = null;

				if (response.getVarbinds().size() != 0) {
					curVarbind = response.getVarbind(0);
					curValue = curVarbind.getValue();
					curOID = curVarbind.getNumericalOID();
					if (curValue.isNumerical()) {
						responseString = String.valueOf(curValue
								.getNumericalValue());
					} else if (curValue.isString()) {
						responseString = curValue.getStringValue().replaceAll("(\\r|\\n)", "");
					} else {
						System.out.println("error:....");
						error = true;

					}
					// Accepts the reply only when the requested OID ends with the returned OID;
					// equal OIDs pass this check.
					if (curOID == null || curOID.equals("") || error || oid == null
							|| !oid.endsWith(curOID)) {
						// We received a response, but with invalid varbinds
						
					} else {

						// We received a good response with valid responses
						result = responseString;
					}
				}

			} else if (response != null && !response.isSuccessfulResponse()) {
				
			}
		}
		catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Matches the code as an exact string, so "01" or " 1" fall to "Unknown version"; a null code
	 * throws.
	 */
	public static String getHardwareVersion(String versionCode) {
		String result = "Unknown version";

		if (versionCode.equals("-1")) {
			result = "SKU not available";
		} else if (versionCode.equals("0")) {
			result = "5 Ghz GPS Synchronized";
		} else if (versionCode.equals("1")) {
			result = "5 Ghz Connectorized";
		} else if (versionCode.equals("2")) {
			result = "5 Ghz Integrated";
		} else if (versionCode.equals("3")) {
			result = "2.4 Ghz GPS Synchronized";
		} else if (versionCode.equals("4")) {
			result = "2.4 Connectorized";
		} else if (versionCode.equals("5")) {
			result = "2.4 Ghz Integrated";
		}
		
		return result;
	}
	
	/**
	 * Codes "0" to "7" are the only ones recognised; any other string gives "Unknown status", and
	 * a null code throws.
	 */
	public static String getStatusMessage(String statusCode) {
		String result = "Unknown status";
		
		if (statusCode.equals("0")) {
			result = "No SW Update is pending";
		} else if (statusCode.equals("1")) {
			result = "Uploading image to device";
		} else if (statusCode.equals("2")) {
			result = "Verifying SHA2 signature";
		} else if (statusCode.equals("3")) {
			result = "Executing pre-update script";
		} else if (statusCode.equals("4")) {
			result = "Uploading image to flash";
		} else if (statusCode.equals("5")) {
			result = "Uploading u-boot to flash";
		} else if (statusCode.equals("6")) {
			result = "Executing post-update script";
		} else if (statusCode.equals("7")) {
			result = "Waiting for reboot";
		}
				
		return result;
	}
	
	// Maps a device status message to a coarser update status code
	public static int getWMStatusCode(String message) {
		// Matches the exact texts produced by getStatusMessage, plus "Rebooting", which
		// getStatusMessage never returns. For example code "4" becomes "Uploading image to flash",
		// which maps to 2. "Unknown status" and any other text give -1.
		int result = -1;

		if (message.equals("No SW Update is pending")) {
			result = 0;
		} else if (message.equals("Uploading image to device")) {
			result = 1;
		} else if (message.equals("Verifying SHA2 signature")) {
			result = 2;
		} else if (message.equals("Executing pre-update script")) {
			result = 2;
		} else if (message.equals("Uploading image to flash")) {
			result = 2;
		} else if (message.equals("Uploading u-boot to flash")) {
			result = 3;
		} else if (message.equals("Executing post-update script")) {
			result = 3;
		} else if (message.equals("Waiting for reboot")) {
			result = 11;
		} else if (message.equals("Rebooting")) {
			result = 11;
		}

		return result;
	}
}
