/*
 * Drives a device's automatic software update. getActionList reads an action-list template from
 * the package, fills in the TFTP folder and puts server, package-ID and session-limit directives
 * in front of it. transferFiles then sends that list and the image files, either over HTTP with
 * the AP as file server or by upload plus a copy into a TFTP root. programDevice then turns
 * auto-update on or off over SNMP and reads back a status, which processStatusCode turns into a
 * message. The m_isEnableAutoUpdate flag steers both programDevice and processStatusCode, and
 * orderBySMNum can reorder the image list beforehand from the registered SM platforms.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.Manifest;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.net.FileTransfer.FileDefinition;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.SNMPTableProcessor;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class CanopyAutoUpdater extends CanopyUpdater implements IAutoUpdater
{
	
	// auto-update snmp OID definitions 
	
	public static final String OID_AUTOUPDATE_AP_STATUS		= "1.3.6.1.4.1.161.19.3.1.7.36.0";
	public static final String		OID_AUTOUPDATE_ACTION_FILE		= "1.3.6.1.4.1.161.19.3.1.1.98.0";
	public static final String		OID_ENABLE_AUTOUPDATE			= "1.3.6.1.4.1.161.19.3.1.1.99.0";
	// action file name
	public static final String AUTOUPDATE_ACTION_FILE_NAME = "actionList.acl";
	public static final String BOOT_FILE_SUFFIX			= "-Autoupdate-Image";
	
	/**
	 * Starts true. When true, programDevice also sets the action file name and writes 1 to the
	 * enable OID. When false, processStatusCode reports "Auto-Update Disabled" and returns 0
	 * whatever the status code is.
	 */
	protected boolean m_isEnableAutoUpdate = true;
	/**
	 * Set only inside checkAndUpdateImageFilesToTransfer, when the register status check returns
	 * 1; it is then used to read the product-type table.
	 */
	private SNMPHost m_host = null;
	
	protected abstract boolean checkUpdateRules(DeviceProperties p_devProperties,
	        							PackageFile p_packageFile, IUpdateLog p_Logger);
	
	/* (non-Javadoc)
	 * @see com.garnera.canopy.CanopySWUpdater.lib.updater.CanopyUpdater#getUpdateMode()
	 */
	protected int getUpdateMode()
    {
    	return 1;
    }
	
	/**
	 * Returns false if the HTTP login yields no client. Otherwise it returns the result of
	 * uploading the list under AUTOUPDATE_ACTION_FILE_NAME.
	 */
	protected boolean uploadActionListFile(DeviceProperties p_devProperties, IUpdateLog p_Logger,
			String actionList)
	{
		UpdateStatus.logStatus(p_devProperties, 5, 
				"Uploading Auto-Update Action List..", 2, p_Logger);
		
		CanopyClient www = deviceHttpLogin(p_devProperties, p_Logger);
		if (www == null)
        	return false;
		
		try
		{
			// getBytes() with no argument encodes the list in the platform's default charset.
			FileDefinition actionFile = new FileDefinition(AUTOUPDATE_ACTION_FILE_NAME, actionList.getBytes());
			return uploadFileHttp(www, p_devProperties, p_Logger, actionFile);
		}	
		finally
		{
			// Runs in finally, so the HTTP client is destroyed whether the upload succeeds, fails
			// or throws.
			if (www != null)
				www.destroy();
		}	
	} // end uploadActionListFile
	
	/**
	 * transferFiles is a semicolon-separated list of file names. With an "AP" file server, the
	 * list and action list go to transferFilesHttp and the separate action-list upload is skipped.
	 * For any other server type the action list is uploaded first; only "TFTP" also copies images,
	 * and other types return true after the upload.
	 */
	public boolean transferFiles(DeviceProperties p_devProperties, PackageFile p_packageFile,
								IUpdateLog p_Logger, String transferFiles, String actionList)
	{
		AutoUpdateProperties auProp = (AutoUpdateProperties) p_devProperties.getHelperClass("AutoupdateProperties");
		String fileServerType = auProp.getProperty("file_server_type");
		// AP as file server transfers the files over HTTP
		if(fileServerType != null && fileServerType.equals("AP"))
			{
				// Limit the transferred images to the selected Auto Update SM types, in their order.
				String selectedImagesInOrder = auProp.getProperty("auImageOrder");
				// A missing or blank auImageOrder skips filtering, so the full transferFiles list
				// is sent unchanged.
				if(null != selectedImagesInOrder && !selectedImagesInOrder.trim().equals(""))
				{
					String updatedTransferFiles = checkAndUpdateImageFilesToTransfer(selectedImagesInOrder, transferFiles,
																					p_devProperties, p_Logger);
				
					// Null means the user cancelled the autoupdate because of registered PMP 450i SMs or PMP 450b SMs.
					if(updatedTransferFiles == null)
					{
						UpdateStatus.logStatus(p_devProperties, -1, 
								"Autoupdate Cancelled", 0, p_Logger);
						return false;
					}
				
					// This will be case for AP, if the selected AutoUpdate SM Type(s) does not have 
					//corresponding images in the package.
					if(updatedTransferFiles.equals(""))
					{
						UpdateStatus.logStatus(p_devProperties, -1, 
								"Error Transferring Files: Invalid Auto Update SM Type(s) selected.", 0, p_Logger);
						return false;
					}
					
					// The filtered list keeps the selection order and ends with ";", for example
					// "b.img;a.img;".
					transferFiles = updatedTransferFiles;
				}
			
				return transferFilesHttp(p_devProperties, p_packageFile, p_Logger, transferFiles, actionList);
			}
		
		if (!uploadActionListFile(p_devProperties, p_Logger, actionList))
			return false;

		if (fileServerType.equals("TFTP"))
		{
			String tftpRoot = auProp.getProperty("TFTPRoot");
			String tftpServer = auProp.getProperty("TFTPServer");
			// Both the TFTP root folder and the server address must be non-empty before any file
			// definitions are built.
			if (tftpRoot == null || tftpRoot.length() <= 0 || tftpServer == null || tftpServer.length() <= 0)
			{
				UpdateStatus.logStatus(p_devProperties, -1,
					        "Error Transferring Files: Invalid TFTP root folder or TFTP server IP.", 0, p_Logger);
				return false;
			}
				
			// For example, "a.img;b.img" gives two names. Trailing empty pieces are dropped by
			// String.split.
			String[] fileNames = transferFiles.split(";");
			FileDefinition[] fileDefArr = createFileDefinitions(fileNames, p_devProperties, p_packageFile, p_Logger);
			if (fileDefArr == null)
				return false;
			
			CanopyFileTransfer fileTransfer = new CanopyFileTransfer();
			UpdateStatus.logStatus(p_devProperties, 2,
					"Transferring Files to TFTP, " + transferFiles, 2, p_Logger);
			// Files are written into this package-defined subfolder under tftpRoot, not directly
			// into the root.
			String tftpFolder = p_packageFile.getAutoUpdaterTFTPFolder(p_devProperties);
			if(!fileTransfer.sendFilesFolder(tftpRoot, tftpFolder, fileDefArr))
			{
				UpdateStatus.logStatus(p_devProperties, -1,
				        "Error Transferring Files!!" + fileTransfer.getErrorMessage(), 0, p_Logger);
				return false;
			}			
		}				
			
		return true;
	} // end transferFiles
	
	/**
	 * Returns the selected images that appear in transferFiles, in selection order, each followed
	 * by ";". It returns "" when none match and null when the CNUT user declines the dialog.
	 * Matching uses substring containment: with selection "x.img;y.img" and transferFiles
	 * "y.img;z.img", the result is "y.img;" and a partial-match warning is logged.
	 */
	private String checkAndUpdateImageFilesToTransfer(String selectedImagesInOrder,
													String transferFiles,
													DeviceProperties p_devProperties,
													IUpdateLog p_Logger)
	{
		
		String[] selectedImages = selectedImagesInOrder.split(";");
		StringBuilder updatedImages = new StringBuilder();
		
		String deviceType = p_devProperties.getProperty("DeviceType");
		String verString = CanopyVersionChecker.extractVersion(p_devProperties.getProperty("SWVersion"));
		String appName = UpdateManager.getAppName();
		System.out.println("App Name: " + appName);
				
		// Keep only the selected images that are part of the files to transfer.
		boolean notFound = false;
		for(int i = 0; i < selectedImages.length;i++)
		{
			if(transferFiles.contains(selectedImages[i]) )
			{
				updatedImages.append(selectedImages[i]);
				updatedImages.append(";");
			}
			else
				notFound = true;
		}
		//AP has some images included in the package but not all.
		if(notFound && !updatedImages.toString().equals(""))
		{
			UpdateStatus.logStatus(p_devProperties, 4, 
					"One or more images for selected Auto Update SM Types not found in the package. " +
					"Updating file transfer list to: " + updatedImages.toString(), 
					0, p_Logger);
		}
		
		//If a 450 AP has 20.0 or above version and user is trying to update 450i SMs or 450b SMs using AP as a file server, 
		//show alert to user and let him decide whether to proceed or cancel autoupdate
		if ((CanopyVersionChecker.compareVersion(verString, "20.0") >= 0) && (deviceType != null && deviceType.equals("PMP 450 AP")))
				{
					// A single-column OID read as a table through SNMPTableProcessor. Each row's
					// value is compared below against product type codes 5 and 7.
					String productTypeOID[] = new String[1];
					productTypeOID[0] = "1.3.6.1.4.1.161.19.3.1.4.1.90";
					
					int status = checkMasterSlaveRegisterStatus(p_devProperties, p_Logger);
					// The table is read only when checkMasterSlaveRegisterStatus returns 1; any
					// other value leaves the list as filtered above.
					if (status == 1) {
						try
						{
							m_host = p_devProperties.createSNMPHost();
						} catch (Exception e) {
							UpdateStatus.logStatus(p_devProperties, -1, 
									"Failed to create SNMP host", 1, p_Logger);
						}
						
						Vector productTypeData = SNMPTableProcessor.getTable(m_host, productTypeOID, -1, null);
						
						Iterator it = productTypeData.iterator();
						
						// ShowWarnings counts only when it equals "true", ignoring case. Otherwise
						// the CLI path removes the images without asking.
						String showWarningVal = p_devProperties.getProperty("ShowWarnings");
						boolean showWarnings = false;
						if (null != showWarningVal )
						{
							if ("true".equalsIgnoreCase(showWarningVal))
								showWarnings = true; 
						}
						boolean is450iOr450b = false;
							// The loop stops at the first row with product type 5 or 7, or once
							// neither upgrade image is left in the list.
							while(it.hasNext() && !is450iOr450b && (updatedImages.toString().contains("upgrade-p15.img") || updatedImages.toString().contains("upgrade.img")) ) {
								String productString = it.next().toString();
								// Takes the text after the last "=" and drops the final character.
								// A row whose text ends in "=7" followed by one closing character
								// gives "7".
								int secondLastIndex = productString.length() -1;
								String productType = productString.substring(productString.lastIndexOf("=")+1,secondLastIndex);
								//Product type 5 for PMP 450i SMs and Product type 7 for PMP 450b SMs
								if (productType.equals("5") || productType.equals("7")) {
									
									// Exclude upgrade-p15.img and upgrade.img from the files to transfer
									is450iOr450b = true;
									if (null != appName && appName.equals("CNUT")) {
											int ret = JOptionPane.showConfirmDialog(null, "Warning: PMP 450i SMs and PMP 450b SMs registered to PMP 450 AP(20.0 or above firmware) " +
											"cannot be autoupdated using AP as a file server. \nDo you want to proceed with the upgrade anyway?", "Auto Upgrade Alert", 
                                            JOptionPane.YES_NO_OPTION);
								
											// A return of 1 is JOptionPane.NO_OPTION. Yes, or
											// closing the dialog, continues and removes the
											// images.
											if (ret == 1) {
								    	 		UpdateStatus.logStatus(p_devProperties, 100, 
															"Auto Update Cancelled", 2, p_Logger);
								    	 		// Returning null makes transferFiles log "Autoupdate
								    	 		// Cancelled" and return false.
								    	 		return null;
											}
											
									} else if (null != appName && appName.equals("CLI")) {
										    if (showWarnings) {
										    	System.out.println("Warning: PMP 450i SMs and PMP 450b SMs registered to PMP 450 AP(20.0 or above firmware) " +
														"cannot be autoupdated using AP as a file server.");
												System.out.println("Do you want to proceed with the upgrade anyway? Enter your preference (Y/N):");
												Scanner scanner = new Scanner(System.in);
												String input = scanner.nextLine();
												// The length is checked before trimming, so " Y"
												// counts as invalid while "y" is accepted. Any
												// refusal ends the whole JVM with exit status 0.
												if (input.length() != 1) {
													System.out.println("Invalid input. Upgrade Cancelled.");
													System.exit(0);
												} else if (!input.trim().equalsIgnoreCase("Y")){
													System.out.println("Upgrade Cancelled.");
													System.exit(0);
												}
										    }
									}
									// Applications other than CNUT and CLI reach this point
									// without any prompt.
									if (updatedImages.toString().contains("upgrade-p15.img")) {
										int i = updatedImages.indexOf("upgrade-p15.img");
										if (i != -1) {
											// Deletes the name together with its trailing ";".
											// Starting from "upgrade-p15.img;upgrade.img;", this
											// step leaves "upgrade.img;" and the next one leaves
											// "". The caller then reports that the selected SM
											// types are invalid.
											updatedImages.delete(i, i + "upgrade-p15.img;".length());
										}
									}
									if (updatedImages.toString().contains("upgrade.img")) {
										int i = updatedImages.indexOf("upgrade.img");
										if (i != -1) {
											updatedImages.delete(i, i + "upgrade.img;".length());
										}
									}
							}
						}
							
					}
				}
		
		return updatedImages.toString();
	}
	
	/**
	 * Counts registered SMs per HWPlatform in AutoUpdateOrder. It then writes the reordered index
	 * and image lists from getSortedAutoupdateOrder back into the base properties, with element 0
	 * holding the index order and element 1 the image order. It returns without changes when there
	 * are no base properties, no registered SMs, or no sorted result.
	 */
	public void orderBySMNum(DeviceProperties p_devProperties)
	{
		AutoUpdateProperties auProp = p_devProperties.getBaseAutoUpdateProperties();
		if (auProp == null)
			return;
		// Get the list of SMs
		DeviceInfo devInfo = new DeviceInfo();
		DeviceProperties_LUID[] smList = devInfo.getAPRegisteredSMList(p_devProperties);
		if (smList == null || smList.length == 0)
			return;
		// Get the default image list and index list
		String auImageOrder = auProp.getProperty("auImageOrder");
		String auIndexOrder = auProp.getProperty("auIndexOrder");
		
		AutoUpdateOrder updateOrder = new AutoUpdateOrder(auIndexOrder, auImageOrder);
		
		for (int i = 0; i < smList.length; i++)
		{
			
			String hwp = smList[i].getProperty("HWPlatform");
			// SMs with a missing or empty platform are left out of the counts.
			if (hwp != null && hwp.length() > 0)
				updateOrder.incPlatformCount(smList[i].getProperty("HWPlatform"));
		}
		
		// Swap the image order and index order based on its SM number.
		String[] sortedOrder = updateOrder.getSortedAutoupdateOrder();
		if (sortedOrder == null)
			return;
		
		auProp.setProperty("auIndexOrder", sortedOrder[0]);
		auProp.setProperty("auImageOrder", sortedOrder[1]);
		return;
	}
	
	protected String getActionList(String actionListFile, DeviceProperties p_devProperties,
    							   PackageFile p_packageFile, IUpdateLog p_Logger)
    {
    	String  actionList = "";
    	//Read the template file into a string
    	try
	    {
    		// Get resource as stream
			java.io.InputStream actionStream = p_packageFile.getResourceAsStream(actionListFile);
			// A missing resource is turned into an IOException so that it takes the same
			// log-and-null path as a read failure.
			if (actionStream == null)
				throw new IOException("Missing action list file: " + actionListFile);
			InputStreamReader in = new InputStreamReader(actionStream);
			
			//Create an input stream object	
			BufferedReader buffReader = new BufferedReader(in);
			
			//Stores each line
			String  LineFromFile = null;		
			while ((LineFromFile = buffReader.readLine()) != null)
			{
				// Every line, including the last, is ended with CRLF whatever line endings the
				// template had.
				actionList += LineFromFile + "\r\n";
			} // while
		}
		catch(IOException e)
		{
			UpdateStatus.logStatus(p_devProperties, -1,
					                "Failed to read action list file," + e.toString(), 
					                0, p_Logger);
			return null;
		}
		
		if (actionList == null || actionList.length() == 0)
		{
			UpdateStatus.logStatus(p_devProperties, -1,
	                "Action list is empty from: " + actionListFile, 
	                0, p_Logger);
			return null;
		}
		
		Manifest mfile = p_packageFile.getManifest();
		String fileServer = null;
		AutoUpdateProperties auProp = (AutoUpdateProperties) p_devProperties.getHelperClass("AutoupdateProperties");
		boolean setMaxSMs = false;
		boolean setPI = false;
		if (p_devProperties.usingTFTPServer())
		{
			fileServer = auProp.getProperty("TFTPServer");			
			String tftpFolderString= mfile.getDeviceEntry(p_devProperties, "AutoUpdateTFTPFolder");
		    
		    if(tftpFolderString == null)
		        tftpFolderString = "";
		    else if (tftpFolderString.length() > 0)
		    {
		    	// Determine file separator
				String fs = System.getProperty("file.separator", "/");
				if (fs.compareTo("/") != 0)
				{
					// This literal is four backslashes, which replaceAll writes as two. When the
					// folder is later used as a replacement at the <TFTPFolder> step, those two
					// collapse to one, so "a/b" ends up as "a\b" in the action list.
					fs = "\\\\\\\\";	// correct regex expression
					tftpFolderString= tftpFolderString.replaceAll("/", fs);
				}
		    }
			// Escaping < and > makes them literal, so only the exact text "<TFTPFolder>" is
			// replaced.
			actionList= actionList.replaceAll("\\<TFTPFolder\\>", tftpFolderString);
			setMaxSMs = true;
		}
		else
		{
			if (p_devProperties.usingHTTPServer())
			{
				// HTTPServer falls back to AutoUpdate_Server_Address. HTTP always gets "@PI", and
				// gets "@SS" only when httpAllImage is "true".
				fileServer = auProp.getProperty("HTTPServer");
				if (fileServer == null || fileServer.length() == 0)
					fileServer = auProp.getProperty("AutoUpdate_Server_Address");
				setPI = true;
				if (auProp.getProperty("httpAllImage") != null && auProp.getProperty("httpAllImage").equals("true"))
					setMaxSMs = true;
			}
			else
			{
				// With neither a TFTP nor an HTTP server in use, only the placeholder is cleared:
				// no directives are added and no server address is required.
				actionList= actionList.replaceAll("\\<TFTPFolder\\>", "");
				return actionList;
			}
			actionList= actionList.replaceAll("\\<TFTPFolder\\>", "");
		}
			
		if(fileServer == null || fileServer.length() == 0)
		{
			UpdateStatus.logStatus(p_devProperties, -1,
					"HTTP/TFTP Server IP address missing.", 0, p_Logger);
			return null;
		}
		
		//put tftp_server statement at begin of action list
		actionList  ="@SR " + fileServer +"\r\n" + actionList;
		
		if (setPI)
		{
			String pid = String.valueOf(p_packageFile.getPackageID());
			//put package id statement at begin of action list
			actionList  = "@PI " + pid +"\r\n" + actionList;
		}
		if (setMaxSMs)
		{
			String tftpMax= auProp.getProperty("TFTPMax");
			if(tftpMax != null && tftpMax.length() > 0)
				actionList  = "@SS " + tftpMax +"\r\n" + actionList;
		}
		return actionList;
    }
	
	/* (non-Javadoc)
	 * @see com.garnera.canopy.CanopySWUpdater.lib.updater.CanopyUpdater#getUpdateEnableOID()
	 */
	protected String getUpdateEnableOID()
	{
		return OID_ENABLE_AUTOUPDATE;
	}
	
	/**
	 * Appends a readable text for the device status to message. It returns 0 only for status 1, or
	 * for any status when auto-update is being disabled, and returns -1 for every other code
	 * including unknown ones.
	 */
	protected int processStatusCode(int status, StringBuilder message)
	{
		int retval = -1;
		String statusStr = "(status:" + status +").";
		
		// Process Auto-update disabled status
		if (!m_isEnableAutoUpdate)
		{
			message.append("Auto-Update Disabled").append(statusStr);
			return 0;
		}
		
		// Process other generic status code
		switch (status)
		{
		case 0:
			message.append("Auto-Update process not started");
			break;
		
		case 1:
			message.append("Auto-Update Enabled");
			retval = 0;
			break;
			
		case 2:
			message.append("Auto Update Already Enabled").append(statusStr);
			break;
						
		case 200:
			message.append("Action List File Not Found").append(statusStr);
			break;
		
		case 201:
			message.append("Action List Invalid").append(statusStr);
			break;
	
		case 202:
			message.append("Image File Not Found").append(statusStr);
			break;
		
		case 203:
			message.append("Image File Not Valid").append(statusStr);
			break;
	
		case 204:
			message.append("Action Unknown Param").append(statusStr);
			break;
		
		case 205:
			message.append("Action File Size Zero").append(statusStr);
			break;
		
		case 206:
			message.append("Action File Read Error").append(statusStr);
			break;
		
		case 207:
			message.append("Action No Address Match").append(statusStr);
			break;

		case 208:
			message.append("Action Session Count Too Big").append(statusStr);
			break;
		
		case 209:
			message.append(",Action File Open Error").append(statusStr);
			break;
			
		default:
			message.append("Unexpected update status code").append(statusStr);
			break;
			
		} // end switch
		
		return retval;	
	}
	
	/**
	 * Logs, creates the SNMP host and session, raises the update permission, then sets the enable
	 * OID, plus the action file name when enabling. It waits and reads the AP status, returning
	 * false if getUpdateStatus gives -1. A failure to create the host or session returns before
	 * the permission is changed.
	 */
	protected boolean programDevice(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
		String statusMessage = "Disabling Auto Update...";
		if (m_isEnableAutoUpdate)
			statusMessage = "Enabling Auto Update...";
		UpdateStatus.logStatus(p_devProperties, 3, statusMessage, 2, p_Logger);
		
    	// Create host and SNMP stuff
    	SNMPHost host = null;
    	try	{
    		host = p_devProperties.createSNMPHost();
    	} catch (Exception e) {
    		UpdateStatus.logStatus(p_devProperties, -1, "Failed to create SNMPHost to enable auto update, " + e.toString(), 
    				1, p_Logger);
    		return false;
    	}
    	SNMPSession session = null;
		try {
			session = SNMPBuilder.createSNMPSession();
		} catch (Exception e) {
			UpdateStatus.logStatus(p_devProperties, -1, "Failed to create SNMP session to enable auto update, " + e.toString(), 
					1, p_Logger);
			return false;
		}
		 // Change SNMP setting
		setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 1);
		
		try  
		{
			SNMPRequest request = new SNMPRequest(2);
			
			// Enable/Disable auto update
			int enable = 0;
			if (m_isEnableAutoUpdate)
			{
				enable = 1;
				// Set action file name
				request.addVarbindByNumericalOID(OID_AUTOUPDATE_ACTION_FILE, AUTOUPDATE_ACTION_FILE_NAME);
			}
			// Sent as one request, so enabling sets both the action file name and the enable flag
			// together.
			request.addVarbindByNumericalOID(getUpdateEnableOID(), enable);
			
			if (!sendSNMPSetRequest(host, session, request, p_devProperties, p_Logger, "Failed to enable auto update"))
			{
				return false;
			}
			// Wait briefly before reading the status
			synchronized (syncObj) {
				try	{
					syncObj.wait(1000);
				} catch(Exception e){}
			}
			// Do a read to check status.
			request  = new SNMPRequest(0);
			request.addVarbindByNumericalOID(OID_AUTOUPDATE_AP_STATUS);
	        session.setRequest(request);
	    
	        StringBuilder message = new StringBuilder();
	        
	        int retVal = getUpdateStatus(host, session, message);
	        if (retVal == -1)
	        {
				UpdateStatus.logStatus(p_devProperties, -1, message.toString(), 
				           1, p_Logger);
				return false;
	        }
	        
	        UpdateStatus.logStatus(p_devProperties, 0,
		    		message.toString(), 2, p_Logger);
	        
	        return true;
		} catch (Exception e) {
			UpdateStatus.logStatus(p_devProperties, -1, "Failed to update device," + e.toString(), 
					1, p_Logger);
		
		    return false;
		} finally {
			// Runs on success, failure and exception alike: it destroys the session and then sets
			// the update permission back to 0.
			if (session != null)
			{
				session.destroy();
				setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 0);
			}
		}
	} // end programDevice
}
