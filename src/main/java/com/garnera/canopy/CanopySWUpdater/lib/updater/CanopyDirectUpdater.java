/*
 * Drives a device software update over SNMP and then checks the result. programDevice turns on
 * update permission, sets the enable-update OID and polls the device's update status every 20
 * seconds. processStatusCode turns each status code into fail (-1), success (0) or still in
 * progress (5). On success the device is rebooted by SNMP, or over HTTP if that fails.
 * verifyDevice then waits for the device to come back, compares its software and boot versions
 * with the package manifest, and can wait for master/slave re-registration. It compares the
 * register count against the regCount baseline that programDevice stored.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.Manifest;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.Map;

/**
 * Implements the common logic of updating a device via SNMP.
 *
 */
public abstract class CanopyDirectUpdater extends CanopyUpdater implements IUpdater
{
    public static final String BOOT_FILE_SUFFIX = "-Update-Image";
    public static final String OID_ENABLE_UPDATE = "1.3.6.1.4.1.161.19.3.3.3.6.0";
    public static final String OID_UPDATE_STATUS = "1.3.6.1.4.1.161.19.3.3.1.88.0";
	public static final String OID_REBOOT = ".1.3.6.1.4.1.161.19.3.3.3.2.0"; // reboot command
	/**
	 * Wait between status polls and between device-up checks, in milliseconds (20 seconds).
	 */
	public static final int STATUS_WAIT_INTERVAL = 20000;

    protected boolean m_autoUpdateServerAddressSet = false;
    /**
     * When true, verifyDevice waits for master/slave re-registration after the version checks
     * pass.
     */
    protected boolean m_checkReRegister = true;

    /**
     * Register count read at the start of programDevice; waitForReRegister treats re-registration
     * as done only when the device reports this same count again.
     */
    protected int regCount = 0;
    /**
     * Total number of "No response returned." status results programDevice accepts before it
     * aborts.
     */
    public static final int MAX_ATTEMPTS = 5;
    /**
     * Keys looked up in the device's timeout parameter map; both values are in seconds.
     */
    protected static final String MAX_REREGISTER_WAITING_TIME = "Max Re-Register Waiting Time(sec)";
    protected static final String REREGISTER_CHECK_INTERVAL = "Re-Register Check Interval(sec)";


    /**
     * Performs the actual device update.
     *
     * @param p_devProperties Contains all the information necessary to
     *        update the device.
     * @param p_Logger Optional utility to obtain status of update/errors.
     *        Can be null.
     * @return true on Success, false on failure.
     */
    protected boolean programDevice(DeviceProperties p_devProperties, IUpdateLog p_Logger)
    {
        // read the register count
        try
        {
        	// Keeps the register count from before programming as the baseline for
        	// waitForReRegister; if it is missing or not a number, the field keeps its previous
        	// value.
        	regCount = Integer.parseInt(p_devProperties.getProperty("regCount"));
        } catch (Exception e1) {/*not need take action*/}

    	UpdateStatus.logStatus(p_devProperties, 3, "Programming ...", 2, p_Logger);

        int currentStatus = 0;
        // Starts at 1 and is never reset, so no-response results are counted over the whole poll,
        // not only in a row.
        int noResponseCounts = 1;
        // Prepare device for programming by turning on the Update flag
        SNMPHost host = null;
        SNMPSession session;
        try
        {
            host = p_devProperties.createSNMPHost();
        }
        catch(Exception e)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                "Failed to create SNMPHost to enable device update, " + e.toString(), 1, p_Logger);
            return false;
        }
        try
        {
            session = SNMPBuilder.createSNMPSession();
        }
        catch(Exception e)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                "Failed to create SNMP session to enable device update, " +
                e.toString(), 1, p_Logger);
            return false;
        }
        // turn on the update permission
        setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 1);

        try
        {
            // Value 1 on the enable-update OID starts programming; clearR12Files writes 0 to the
            // same OID.
            SNMPRequest request = new SNMPRequest(2);
            request.addVarbindByNumericalOID(OID_ENABLE_UPDATE, 1L);
            if(!sendSNMPSetRequest(host, session, request, p_devProperties, p_Logger, "Failed to enable update"))
                return false;

        	    // Puts the status-OID get request on the session before polling, replacing the
        	    // enable request.
        	    request = new SNMPRequest(0);
                request.addVarbindByNumericalOID(OID_UPDATE_STATUS);
                session.setRequest(request);

                while (true)
                {
                    synchronized(syncObj)
                    {
                        try
                        {
                            // Waits on the shared syncObj for up to 20 seconds, so other code can
                            // notify syncObj to cut the wait short.
                            syncObj.wait(STATUS_WAIT_INTERVAL);
                        }
                        catch (Exception ignore) { }
                    }
                    StringBuilder message = new StringBuilder();
                    int retVal = getUpdateStatus(host, session, message);
                    // getUpdateStatus gives -1 on failure, 0 when the update is done, and any
                    // other value while it is still running.
                    if (retVal == -1)
                    {
                    	// Only a missing response is retried; any other failure, such as status 0
                    	// "Update not started.", ends the update at once.
                    	if (message.toString().equalsIgnoreCase("No response returned."))
                    	{
                    		// The pre-increment makes the messages read "Attempting 2 of 5"
                    		// through "5 of 5"; the fifth no-response result sees 5 < 5 fail and
                    		// aborts.
                    		if (noResponseCounts < MAX_ATTEMPTS)
                    		{
                                UpdateStatus.logStatus(p_devProperties, 5,
                                		message.toString() + "Attempting " + ++noResponseCounts + " of "
                                		+ MAX_ATTEMPTS + " to connect to the device...",
                                		1, p_Logger);
                                continue;
                    		}
                    		else
                    		{
                                UpdateStatus.logStatus(p_devProperties, -1,
                                        "All attempts have been failed to connect to the device; aborting the Update process. Please try to refresh the NE and reboot the same when it gets refreshed successfully.",
                                        1, p_Logger);
                                return false;
                    		}
                    	}
                    	else 
                    		{
                    			UpdateStatus.logStatus(p_devProperties, -1, message.toString(), 1, p_Logger);
                                return false;
                    		}
                    }
                    else if (retVal == 0)
                    {
                    	// Reboots over SNMP first; if that fails, the HTTP path also sets the
                    	// Autoupdate server address before rebooting, and only a failure there
                    	// fails the update.
                    	if (!setSNMPReboot(p_devProperties, p_Logger, session))
                    	{
                    		if (!setAutoUpdateIPAndReboot(p_devProperties, p_Logger))
                                return false;
                    	}
                    	return true;
                    }
                    if (m_debugOn)
                    {
                        // In debug mode the progress message is logged only when m_currentStatus
                        // differs from the last value logged, so repeated polls of the same stage
                        // stay quiet.
                        if(currentStatus != m_currentStatus)
                        {
                            currentStatus = m_currentStatus;
                            UpdateStatus.logStatus(p_devProperties, 5,
                            	message.toString(),  2, p_Logger);
                        }
                    }
                }
            }
        catch (Exception e)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                "Failed to update device," + e.toString(), 1, p_Logger);
            return false;
        }
        finally
        {
            if (session != null)
            {
                // Runs on every exit path, including the success return after a reboot.
                session.destroy();
                // clear the update flag when programming done
                setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 0);
            }
        }
    }

    /**
     * Performs the necessary verification steps required to verify that the
     * update was performed successfully.
     *
     * @param p_devProperties Contains all the information necessary to
     *        update the device.
     * @param p_Logger Optional utility to obtain status of update/errors.
     *        Can be null.
     * @param p_packageFile Contains the manifest data to do verification.
     * @return true on Success, false on failure.
     */
    protected boolean verifyDevice(DeviceProperties p_devProperties, IUpdateLog p_Logger, PackageFile p_packageFile)
    {
        // wait for device restart, max 5 minutes
        int count = 0;
        boolean deviceRestarted = false;
        DeviceInfo info = new DeviceInfo();
        // Checks at most 15 times, one check after each 20-second wait, giving about 5 minutes for
        // the device to restart.
        while (count++ < 15)
        {
            synchronized(syncObj)
            {
                try { syncObj.wait(STATUS_WAIT_INTERVAL); } catch (Exception ignore) { }
            }
            if (info.isDeviceUp(p_devProperties))
            {
                deviceRestarted = true;
                break;
            }
        }
        if (!deviceRestarted)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                    "Reboot failed: Timeout on re-connecting to device", 0, p_Logger);
            return false;
        }

        UpdateStatus.logStatus(p_devProperties, 4, "Verify update.",
                2, p_Logger);

        // short pause before reading the device information
        synchronized(syncObj)
            {
                // Waits 5 seconds after the device answers before reading its details.
                try { syncObj.wait(5 * 1000); } catch (Exception ignore) { }
            }

        Manifest mFile = p_packageFile.getManifest();

        DeviceInfo devInfo = new DeviceInfo();
        // getDeviceInfo is expected to refresh p_devProperties; the SWVersion and BootVersion
        // values read below come from there.
        if (!devInfo.getDeviceInfo(p_devProperties))
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                "Verification failed: Could not connect to device in order to verify!" +
                "status/version unknown. Please try to manually refresh the NE and verify its status/version.", 
                0, p_Logger);
            return false;
        }

        String deviceSWVersion = p_devProperties.getProperty("SWVersion").trim();
        String manifestSWVersion = mFile.getProperty("Software Version String").trim();
        // Fails unless the device now reports the package's version (compareVersion 0 = equal).
        if (CanopyVersionChecker.compareVersion(deviceSWVersion,manifestSWVersion) != 0)
        {
            UpdateStatus.logStatus(p_devProperties, -1,
                "Verification failed: Mismatch between package SW version and device SW version!",
                0, p_Logger);
            return false;
        }

        // The boot version is checked only when m_HWPlatform is below 10.
        if (m_HWPlatform < 10)
        {
            String deviceBootVersion = p_devProperties.getProperty("BootVersion").trim();
            String manifestBootVersion = mFile.getProperty("Boot Version String").trim();
            // Uses substring containment, not equality: a device boot string "Boot 1.2a" passes
            // when the manifest says "1.2".
            if (!(deviceBootVersion.indexOf(manifestBootVersion) >= 0))
            {
                UpdateStatus.logStatus(p_devProperties, -1,
                "Verification failed: Mismatch between package Boot version and device Boot version!",
                0, p_Logger);
                return false;
            }
        }

        if (m_checkReRegister)
        {
            Map<String, Integer> timeOutParams = p_devProperties.getTimeOutParams();

            // A missing or negative wait falls back to 600 seconds; zero is kept, which still
            // gives one check because waitForReRegister uses a do-while loop.
            int timeout = ((timeOutParams.get(MAX_REREGISTER_WAITING_TIME) == null) ||
                    (timeOutParams.get(MAX_REREGISTER_WAITING_TIME) < 0)) ? 600 : timeOutParams.get(MAX_REREGISTER_WAITING_TIME);

            // A missing, zero or negative interval falls back to 20 seconds, so the wait between
            // checks is never zero.
            int interval = ((timeOutParams.get(REREGISTER_CHECK_INTERVAL) == null) ||
                    (timeOutParams.get(REREGISTER_CHECK_INTERVAL) <= 0)) ? 20 : timeOutParams.get(REREGISTER_CHECK_INTERVAL);
            try
            {
            	// Both values are converted to milliseconds; any exception is ignored, so a
            	// re-registration problem never fails a verification that has passed.
            	this.waitForReRegister(p_devProperties, p_Logger, timeout * 1000, interval * 1000);
            }
            catch (Exception ignore) { }
        }

        // everything passes, declare success
        UpdateStatus.logStatus(p_devProperties, 0, "Completed Success", 2, p_Logger);
        return true;
    }

    // check master slave re-register status
    public void waitForReRegister(DeviceProperties p_devProperties, IUpdateLog p_Logger, int timeout, int interval)
    {
        String statusProp = p_devProperties.getProperty("MSRegStatus");
        // Waits only when MSRegStatus is exactly "1"; otherwise it returns at once.
        if (statusProp == null || statusProp.length() == 0 || !statusProp.equals("1"))
        	return;

        String strTimeout = String.valueOf(timeout / 1000);
        long lastTime = System.currentTimeMillis();
        UpdateStatus.logStatus(p_devProperties, 4,
        		"Waiting max " + strTimeout + " secs to re-register ..", 2, p_Logger);
        do
        {
            // Each pass runs a new registration check, then reads regCount from the device
            // properties again.
            int status = this.checkMasterSlaveRegisterStatus(p_devProperties, p_Logger);
            int registerCount = 0;

            try
            {
            	// If the count is missing or not a number it stays 0, which matches only when the
            	// baseline is also 0.
            	registerCount = Integer.parseInt(p_devProperties.getProperty("regCount"));
            }
            catch (Exception e) {/*not take action*/}

            if (status != 0 && registerCount == regCount)
            {
            	// register succeed
            	return;
            }
            synchronized(syncObj)
            {
                try { syncObj.wait(interval); } catch (Exception ignore) { }
            }
        } while (timeout > System.currentTimeMillis() - lastTime);

        UpdateStatus.logStatus(p_devProperties, 3,
        		"Waiting for master/slave re-register timeout", 2, p_Logger);
    }

    /**
     * Get IP address of the Autoupdate Server (update application).
     * The configured AutoUpdate server address is used if present,
     * otherwise the local client address used to reach the device.
     *
     * @param p_devProperties Contains the device information.
     * @param p_Logger A container used to log status messages captured
     *        during the update.
     * @return The new Autoupdate server IP address or null if not found
     */
	protected static String getAutoUpdateServerAddress(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
        // A non-empty address configured in the AutoupdateProperties helper takes priority;
        // otherwise this falls back to the local address.
        String autoUpdateServerIP = null;

        AutoUpdateProperties auProp = (AutoUpdateProperties)p_devProperties.getHelperClass("AutoupdateProperties");
        if (auProp != null)
        {
        	autoUpdateServerIP = auProp.getProperty("AutoUpdate_Server_Address");

        	if (autoUpdateServerIP != null && autoUpdateServerIP.length() > 0)
        		return autoUpdateServerIP;
        }

		try
		{
			// Finds the local address this host uses to reach the device on port 80, with a
			// 30-second timeout, so the device is pointed back at this machine.
			return ClientSocketUtilities.getClientAddress(
					p_devProperties.getHostAddress(), 80, 
					30000);
		}
		catch (Exception e)
		{
        	UpdateStatus.logStatus(p_devProperties, 3,
        			"Failed to get client IP. Error: " + e.toString(), 0, p_Logger);
			// Returns null after logging; the caller then logs that the address must be set by
			// hand.
			return null;
		}
	}
	
	/**
	 * Reboot the device through SNMP
	 * 
	 * @param p_devProperties 	Contains all the information necessary to
	 *        					update the device.
	 * @param p_Logger 			Used to post any errors.
	 * @param session 			SM SNMP session 
	 * @return true if the device has been reboot
	 *		   false if reboot fail
	 */
	protected boolean setSNMPReboot(DeviceProperties p_devProperties, 
									IUpdateLog p_Logger, 
									SNMPSession session)
	{	
	    SNMPHost host = null;
		//
		// Get SNMPHost object
		//
	    try 
		{	    	
	        // Creates its own host but uses the caller's session, whose current request is
	        // replaced below.
	        host = p_devProperties.createSNMPHost();
		}
		catch(Exception e)
		{
			UpdateStatus.logStatus(p_devProperties, 3,
					"Update completed, " + "failed to create SNMPHost for restart. CNUT will try to reboot the device using HTTP request" +
					 e.toString(), 1, p_Logger);
			return false;
		}
		//
        // Send reboot command
        //
		try {
            SNMPRequest request = new SNMPRequest(2);
            request.addVarbindByNumericalOID(OID_REBOOT, 1L);
			session.setRequest(request);
			
	   		SNMPResponse response = session.sendSync(host);
			//
			// Check for responses
			//
	   		if (response == null || !response.isSuccessfulResponse() || response.getNumberOfVarbinds() <= 0)
        	{	
        		String msg = "SNMPIOException : Failed to get device SNMP response.";
        		if (response != null && response.getException() != null) 
        		{
        			msg += "," + response.getException().getErrorMessage();
        		}
            	
           		throw new SNMPIOException(msg);
        	}

        	// The session is destroyed here only on success; on failure it is left to the caller.
        	session.destroy();
        	UpdateStatus.logStatus(p_devProperties, 4, "Update completed, reboot device...", 
				2, p_Logger);

            return true;        	
		}
		catch(Exception e)
		{
			UpdateStatus.logStatus(p_devProperties, 3,
					"Update completed, failed to reboot device. Retrying with HTTP request..."+ " (" + e.getMessage() + ")",
					1, p_Logger);
			// Returning false makes programDevice fall back to the HTTP login and reboot.
			return false;
		}
	}
	
	/**
	 * Reboot the device, Before reboot the device, determine the Autoupdate
	 * IP address, set it in the device.
	 *
	 * @param p_devProperties Contains all the information necessary to
	 *        update the device.
	 * @param p_Logger Used to post any errors.
	 * @return true on reboot request and return successfully, false on any error or fail
	 * 		   reboot request.
	 */
	protected boolean setAutoUpdateIPAndReboot(DeviceProperties p_devProperties, IUpdateLog p_Logger)
	{
	    // A null client means the HTTP login failed; that is logged as a failure needing manual
	    // reboot.
	    CanopyClient www = deviceHttpLogin(p_devProperties, p_Logger);
		if (www == null)
		{
			UpdateStatus.logStatus(p_devProperties, -1, 
					"Failed to reboot device, manual reboot required before next upgrade attempt", 
					0, p_Logger);
		    return false;
		}

		try
		{
		 	//
		 	// If supported set the Autoupdate Server IP address
		 	//
	        if (p_devProperties.isAutoUpdatableDevice())
	        {
				// Applies only to devices that support autoupdate; failing to find or set the
				// address is logged but does not stop the reboot.
				String autoUpdateServerAddress = getAutoUpdateServerAddress(p_devProperties, p_Logger);

				if (autoUpdateServerAddress != null && autoUpdateServerAddress.length() != 0)
				{
					UpdateStatus.logStatus(p_devProperties, 3,
						"Configuring Autoupdate Server (Update Application) Address to " + autoUpdateServerAddress,
						2,
						p_Logger);
					
					// Sets the device parameter ExtUDIP to the address;
					// m_autoUpdateServerAddressSet records that this worked.
					if (www.setDeviceParameters("ExtUDIP=" + autoUpdateServerAddress))
					{
						m_autoUpdateServerAddressSet = true;
						UpdateStatus.logStatus(p_devProperties, 3,
							"Autoupdate Server (Update Application) Address Configured",
							2,
							p_Logger);					
					}
					else
					{
						UpdateStatus.logStatus(p_devProperties, 3,
								"Failed to Configure Autoupdate Server (Update Application) Address. " + www.getLastErrorMessage(), 
								0, p_Logger);
					}
				}
				else
				{
					UpdateStatus.logStatus(p_devProperties, 3,
						"Unable to determine Autoupdate Server (Update Application) Address. May " +
						"need to be configured manually if Autoupdate Enable Fails", 1, p_Logger);
				}
	        }

			UpdateStatus.logStatus(p_devProperties, 4, 
					"Device rebooted successfully...", 2, p_Logger);
			// The return value depends only on whether the HTTP reboot request succeeds.
			if (!www.reboot())
			{
				UpdateStatus.logStatus(p_devProperties, -1, 
						"Failed to reboot device, manual reboot required before next upgrade attempt" + www.getLastErrorMessage(),
						0, p_Logger);
			    return false;
			}
			
			return true;
		}
	    catch (Exception e)
	    {
        	UpdateStatus.logStatus(p_devProperties, 3,
			"Failed to login to device HTTP/HTTPS interface, Error: " + e.toString(), 0, p_Logger);
            return false;
	    }
	    finally
	    {
		    // The HTTP client is released on every path after a successful login.
		    if (www != null)
		    	www.destroy();
	    }
	}

	@Override
	protected int getUpdateMode() {
		return 0;
	}

	@Override
	protected String getUpdateEnableOID() {
		return OID_ENABLE_UPDATE;
	}

	@Override
	protected int processStatusCode(int statusCode, StringBuilder message) {
		// Appended to most texts, so code 112 gives "Erase Complete(status:112)."
		String statusStr = "(status:" + statusCode + ").";
		switch(statusCode)
		{
		    case 0:
		    	message.append("Update not started.");
		    	// "Not started" counts as failure, so programDevice stops polling instead of
		    	// waiting.
		    	return -1;
		    case 1:
		    	message.append("Update Success.");
		        return 0;
		    case 101:
			case 107:
		    	message.append("Application File Open").append(statusStr);
		    	return 5;
		    case 208:
		    	message.append("Application File Open Failed").append(statusStr);
		    	return -1;
		    case 109:
			case 114:
				message.append("Valid Image File").append(statusStr);
				return 5;
			case 110:
				message.append("Update Alernate Image").append(statusStr);
				return 5;
			case 112:
				message.append("Erase Complete").append(statusStr);
				return 5;
			case 211:
			case 215:
				message.append("Invalid File Image").append(statusStr);
				return -1;
		    case 117:
				message.append("Burning Alternate Image").append(statusStr);
				return 5;
			case 119:
				message.append("Burning Main Image").append(statusStr);
				return 5;
			case 218:
				message.append("Invalid Alternate Image").append(statusStr);
				return -1;
			case 113:
				message.append("Burn Complete").append(statusStr);
				return 5;
			case 220:
				message.append("Invalid Main Image").append(statusStr);
				return -1;
			case 102:
				message.append("Updating Boot Block").append(statusStr);
				return 5;
			case 204:
				message.append("Boot Block Update Failed").append(statusStr);
				return -1;
			case 103:
				message.append("Updated Boot Block").append(statusStr);
				return 5;
			case 104:
				message.append("Burn Started").append(statusStr);
				return 5;
			case 105:
				message.append("Boot Block File Closed").append(statusStr);
				return 5;
			case 106:
				message.append("Boot Block Update Complete").append(statusStr);
				return 5;
			default:
				// Unknown codes are split at 200: 150 gives "Unexpected update status
				// code(status:150)." and keeps polling, while 250 gives a failure text and ends
				// the update.
				if (statusCode < 200)
				{
					message.append("Unexpected update status code").append(statusStr);
					return 5;
				}
				else
				{
					message.append("Update Failure-Unexpected update status code").append(statusStr);
					return -1;
				}
		}
	}

	/**
	 * Clear previously uploaded R12 files on the device.
	 */
	protected boolean clearR12Files(DeviceProperties p_devProperties, 
									IUpdateLog p_Logger,
									StringBuilder message)
	{
	    SNMPHost host = null;
		SNMPSession session;
		try
		{
			host = p_devProperties.createSNMPHost();
		}
		catch(Exception e)
		{
			String msg = "Failed to create SNMPHost to enable device update, " + e.toString();
			message.append(msg);

			return false;
		}
		try
		{
			session = SNMPBuilder.createSNMPSession();
		}
		catch(Exception e)
		{
			String msg = "Failed to create SNMP session to enable device update, " +
			e.toString();
			message.append(msg);

			return false;
		}
		try
        {
            SNMPRequest request = new SNMPRequest(2);
            // Value 0 on the same OID that programDevice sets to 1.
            request.addVarbindByNumericalOID(OID_ENABLE_UPDATE, 0L);
            session.setRequest(request);

		    SNMPResponse response = session.sendSync(host);
		
		    if (!response.isSuccessfulResponse())
		    {
                String msg = "Failed to clear file";
		        if (response.getException() != null)
		            msg += "," + response.getException().getMessage();
               message.append(msg);

                return false;
			}
            message.append("Files cleared.");

			return true;
		}
		catch (Exception e)
		{
            String msg = "Failed to clear files," + e.toString();
            message.append(msg);

            return false;
		}
		finally 
	    {
			// Destroys the session whether the clear worked or not.
			if (session != null) 
			{
	            session.destroy();
		    }
		}
	}
}
