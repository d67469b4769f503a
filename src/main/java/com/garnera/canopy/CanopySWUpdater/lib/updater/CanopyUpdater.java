/*
 * Base for updaters that drive a device over SNMP and HTTP, turning each failure into a logged
 * status and a false, -1 or null result. disableUpdate opens a host and session, grants SNMP
 * update permission through setSnmpUpdatePermission, sets the subclass's enable OID to 0, then
 * revokes the permission. The HTTP path runs from transferFilesHttp through createFileDefinitions,
 * then for each file a fresh deviceHttpLogin and uploadFileHttp. Subclasses supply the update
 * mode, the enable OID and how raw status codes are read. Shared state flows between calls:
 * chekSNMPPermission sets m_snmpReadonly, which setSnmpUpdatePermission reads, and getUpdateStatus
 * stores the last raw code in m_currentStatus.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.FileTransfer.FileDefinition;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.http.client.PartEntity;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The base class for PMP updater, it includes common methods 
 * for updating single/multi band Canopy devices
 *
 */

public abstract class CanopyUpdater extends UpdateUtils
{
    /**
     * Read by chekSNMPPermission through getSNMPPermissionOID; a read value of 0 marks the device
     * writable, and any other value marks it read-only.
     */
    final static String OID_SNMP_PERMISSION = "1.3.6.1.4.1.161.19.3.3.2.9.0";
    
    /**
     * Starts at -1, and no code in this class assigns it.
     */
    protected int m_HWPlatform = -1; // board ID
    protected int m_swBootFileType = 1; //1-SW, 2-BT
    /**
     * Lock object shared with subclasses; nothing in this class synchronizes on it.
     */
    protected final Object syncObj = new Object();
    protected boolean m_isR12 = false;
    protected boolean m_debugOn = false;
    /**
     * Last raw status code read by getUpdateStatus, stored before processStatusCode interprets it.
     */
    protected int m_currentStatus = 0;
    /**
     * Set only by chekSNMPPermission, which leaves it unchanged when the read fails; while false,
     * setSnmpUpdatePermission skips the HTTP step.
     */
    protected boolean m_snmpReadonly = false;
    /**
     * Records the value last pushed over HTTP; it keeps its old value when the device is writable,
     * because that path returns early.
     */
    protected boolean m_snmpUpdateCmdOn = false; 
    
    /**
     * Debug turns on only when the severity level is exactly 3; any other level, higher or lower,
     * turns it off.
     */
    protected void checkDebugSetting()
    {
        int level = LoggingUtils.getLogger().getSeverityLevel();

        if (level == 3)
            m_debugOn = true;
        else
            m_debugOn = false;
    }

    /**
     * Returns true only if a response arrived, it reports success, and its first varbind (if any)
     * holds no error value. Each failure logs errorMessage with status -1 plus any detail, e.g.
     * "...error code:5" for varbind error 5. Exceptions from the session reach the caller.
     */
    protected boolean sendSNMPSetRequest(
            SNMPHost host, 
            SNMPSession session, 
            SNMPRequest request,
            DeviceProperties p_devProperties, 
            IUpdateLog p_Logger, 
            String errorMessage) throws Exception
    {
        session.setRequest(request);
        SNMPResponse response = session.sendSync(host);
        if (response == null) {
            UpdateStatus.logStatus(p_devProperties, -1, errorMessage, 1, p_Logger);
            return false;
        } else if (!response.isSuccessfulResponse()) {
            SNMPIOException e = response.getException();
            String msg = errorMessage;
            if (e != null)
                msg += " ," + e.getErrorMessage();
            UpdateStatus.logStatus(p_devProperties, -1, msg, 1, p_Logger);
            return false;
        }
        // A transport success can still carry a per-varbind error, so the first varbind is checked
        // on its own; a response with zero varbinds counts as success.
        if (response.getNumberOfVarbinds() > 0 && response.getVarbind(0).getValue().isError()) {
            int errorCode = response.getVarbind(0).getValue().getErrorCode();
            String msg = errorMessage + ", error code:" + errorCode;
            UpdateStatus.logStatus(p_devProperties, -1, msg, 1, p_Logger);
            return false;
        }
    
        return true;
    }
    
    /**
     * Sends whatever request is already set on the session, so the caller must set it first.
     * Returns -1 with a reason appended to message for no response, an empty response, a failure
     * or a varbind error; otherwise returns the subclass's processStatusCode result.
     */
    protected int getUpdateStatus(SNMPHost host, SNMPSession session, StringBuilder message) throws Exception
    {
        SNMPResponse response = session.sendSync(host);
        // A null response and a response with no varbinds both fall to the "No response returned."
        // branch.
        if (response != null && response.getNumberOfVarbinds() != 0) {
            if (!response.isSuccessfulResponse()) {
                SNMPIOException e = response.getException();
                String msg = "Failed to get update status";
                if (e != null)
                    msg += " ," + e.getErrorMessage();
                message.append(msg);
                return -1;
            } else if (response.getVarbind(0).getValue().isError()) {
                int errorCode = response.getVarbind(0).getValue().getErrorCode();
                String msg = "Failed to get update status, error code:" + errorCode;  
                message.append(msg);
                return -1;
            }
            // The numeric value is narrowed to int by the cast before it is stored and
            // interpreted.
            int retCode = (int)response.getVarbind(0).getValue().getNumericalValue();
            m_currentStatus = retCode;
            return processStatusCode(retCode, message);
        }
        else {
            message.append("No response returned.");
            return -1;
        }
    }
    
    /**
     * A mode of 1 makes disableUpdate's log text read "Auto-Update"; any other value reads
     * "Update".
     */
    protected abstract int getUpdateMode();

    /**
     * OID that disableUpdate sets to 0L.
     */
    protected abstract String getUpdateEnableOID();
    
    /**
     * Maps the raw code to the int that getUpdateStatus returns, appending any description to
     * message.
     */
    protected abstract int processStatusCode(int statusCode, StringBuilder message);
    
    protected boolean disableUpdate (DeviceProperties p_devProperties, IUpdateLog p_Logger)
    {
        return disableUpdate (p_devProperties, p_Logger, false);
    }
    
    /**
     * continueOnSuccess only changes the status logged on success, 3 instead of 0. If host or
     * session creation fails, it returns false before any permission change. The result of the
     * grant call is not checked, so the set is attempted either way; the finally block destroys
     * the session and revokes with value 0.
     */
    protected boolean disableUpdate (DeviceProperties p_devProperties, IUpdateLog p_Logger, boolean continueOnSuccess)
    {
        String type = getUpdateMode() == 1 ? "Auto-Update" : "Update";
        UpdateStatus.logStatus(p_devProperties, 5, "Disabling " + type, 2, p_Logger);
     // Now, we can send SNMP request now
        SNMPHost host = null;
       
        try {
            host = p_devProperties.createSNMPHost();
        } catch (Exception e) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to create SNMPHost to disable " + type + "," + e.toString(), 1, p_Logger);
            return false;
        }
        SNMPSession session = null;
        try {
            session = SNMPBuilder.createSNMPSession();
        } catch (Exception e) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to create SNMP session to disable " + type + "," + e.toString(), 1, p_Logger);
            return false;
        }
        setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 1);
        try {
            SNMPRequest request = new SNMPRequest(2);
            // SNMPSet request message
            request.addVarbindByNumericalOID(getUpdateEnableOID(), 0L);
            session.setRequest(request);
            SNMPResponse response = session.sendSync(host);
            if (!response.isSuccessfulResponse()) {
                String msg = "Failed to disable " + type;
                // A failed set adds the session's exception text when one is present.
                if (response.getException() != null)
                    msg += "," + response.getException().getErrorMessage();
                UpdateStatus.logStatus(p_devProperties, -1, msg, 1, p_Logger);
                return false;
            } else {
                int status = 0;
                if (continueOnSuccess)
                    status = 3;
                UpdateStatus.logStatus(p_devProperties, status, type + " Disabled.", 2, p_Logger);
                return true;
            }
        } catch (Exception e) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to " + type + e.toString(), 2, p_Logger);
            return false;
        } finally {
            // Holds whenever this try was reached, since a failed session creation returns
            // earlier.
            if (session != null) {
                session.destroy();
                setSnmpUpdatePermission(host, session, p_devProperties, p_Logger, 0);
            }
        }
    }
 
    /**
     * Only "https", in any case, enables SSL; an empty or missing scheme means http. On a failed
     * login, the client is destroyed and one retry runs with SSL flipped, unless the main window
     * properties set tryBothProtocolDuringRefresh to false. Returns a logged-in client that the
     * caller must destroy, or null after logging.
     */
    protected CanopyClient deviceHttpLogin(DeviceProperties p_devProperties, IUpdateLog p_Logger)
    {
        String ipAddr = p_devProperties.getHostAddress();
        boolean result = true; 
        String swVersion = p_devProperties.getProperty("SWVersion");
        CanopyClient www = new CanopyClient(ipAddr, p_devProperties.getUserAccount(), swVersion);
        String scheme = p_devProperties.getProperty("http.scheme");
        if (scheme == null || scheme.length() == 0)
            scheme = "http"; //default scheme
        if (scheme.equalsIgnoreCase("https"))//case insensitive
            www.setUseSSL(true);
        String deviceType = p_devProperties.getProperty("DeviceType");
        // Gzip is turned off for this device type, and again for the retry client because that is
        // a fresh object.
        if (deviceType.equalsIgnoreCase("PMP 450m"))
            www.setGzip(false);

        try {
            
            if (www.login() != 0) {
                result = false;
                boolean isTryBothProtocol = true;
                // Both errors are swallowed, leaving the retry enabled by default.
                try {//do this because of jvm does not have the awt library
                     //but we don't need the mainwindow to set that
                    Properties prop = JWndMain.getMainWindow().getProperties();
                    if (prop != null) {
                        String isTryBothProtocolStr = prop.getProperty("tryBothProtocolDuringRefresh");
                        if (isTryBothProtocolStr != null && !isTryBothProtocolStr.isEmpty()) {
                            // Boolean.valueOf gives false for any text other than "true", ignoring
                            // case, so "yes" disables the retry.
                            isTryBothProtocol = Boolean.valueOf(isTryBothProtocolStr);
                        }
                    }
                } catch (NoClassDefFoundError ex) {

                } catch (Exception ex) {

                }
                if (isTryBothProtocol) {
                    //OK,try the other protocol
                    boolean wasSSL = www.isUseSSL();
                    www.destroy();
                    // The new client is switched to the opposite of the scheme used in the
                    // first attempt.
                    www = new CanopyClient(ipAddr, p_devProperties.getUserAccount(), swVersion); 
                    // Example: a first attempt over https fails, so the retry runs over plain
                    // http.
                    www.setUseSSL(!wasSSL);
                    if (deviceType.equalsIgnoreCase("PMP 450m"))
                        www.setGzip(false);
                    if (www.login() == 0)
                        result = true;
                }
            }

            if (result) 
                return www;
            else {
                UpdateStatus.logStatus(p_devProperties, -1, 
                        "Login authentication failed, please verify HTTP(s) credentials on the device(s) are correct.",
                        0, p_Logger);
                www.destroy();
                return null;
            }
        } catch (Exception e) {
            www.destroy();
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to connect/login to device," + e.toString(), 
                    0, p_Logger);
            return null;
        }
    }

    /**
     * transferFiles is a semicolon-separated list of package resource names; a non-null actionList
     * is uploaded first as actionList.acl. Each file gets its own login and upload, and the first
     * failure returns false.
     */
    protected boolean transferFilesHttp(DeviceProperties p_devProperties, 
            PackageFile p_packageFile, IUpdateLog p_Logger, String transferFiles, String actionList)
    {
        if (actionList != null)
            transferFiles = "actionList.acl;" + transferFiles;

        String scheme = p_devProperties.getProperty("http.scheme");
        if (scheme == null || scheme.length() == 0)
            scheme = "http"; //set default scheme
        String ipAddr = p_devProperties.getHostAddress();
        UpdateStatus.logStatus(p_devProperties, 2, "Transferring Files " + transferFiles + " to host:" + ipAddr + " by " + scheme, 2, p_Logger);

        // E.g. "a.pkg;b.pkg" with an action list splits into ["actionList.acl", "a.pkg", "b.pkg"].
        String[] fileNames = transferFiles.split(";");
        FileDefinition[] fileDefArr = createFileDefinitions(fileNames, p_devProperties, p_packageFile, p_Logger, actionList);
        if (fileDefArr == null)
            return false;

        CanopyClient www = null;
        try {
            for (int i = 0; i < fileDefArr.length; i++) {
                //Login
                www = deviceHttpLogin(p_devProperties, p_Logger);
                if (www == null)
                    return false;
                
                // Only the third and later uploads (i = 2 onward) refresh the main page first.
                if (i > 1) {
                    // Refresh the main page before uploading further files
                    www.refreshMainPage();
                }

                //Upload file
                if (!uploadFileHttp(www, p_devProperties, p_Logger, fileDefArr[i]))
                    return false;

                if (www != null)
                    www.destroy(); //may not be needed
            }
        } catch(Exception e) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to upload files," + e.toString(), 
                    0, p_Logger);
            return false;
        } finally {
            // Covers the early-return paths, where the current iteration's client is still open.
            if (www != null)
                www.destroy();
        }
        return true;
    }

    /**
     * Builds one FileDefinition per name, in the same order. With actionList, slot 0 holds its
     * bytes under fileNames[0], the prepended "actionList.acl", and loading starts at index 1. Any
     * resource that fails to load logs its name and returns null for the whole array.
     */
    protected FileDefinition[] createFileDefinitions(String[] fileNames,
            DeviceProperties p_devProperties, PackageFile p_packageFile,
            IUpdateLog p_Logger, String actionList)
    {
        int startPos = 0;
        FileDefinition[] fileDefs = new FileDefinition[fileNames.length];
        if (actionList != null) {
            fileDefs[0] = new FileDefinition(fileNames[0], actionList.getBytes());
            startPos = 1;
        }

        for(int i = startPos; i < fileNames.length; i++) {
            try {
                fileDefs[i] = new FileDefinition(fileNames[i], p_packageFile.getResourceAsStream(fileNames[i]));
            } catch (Exception e) {
               UpdateStatus.logStatus(p_devProperties, -1, "Cannot load SW Upgrade file: " + fileNames[i] + " from package! " + e.toString(), 
                        0, p_Logger);
               return null;
            }
        }
        return fileDefs;
    }

    /**
     * Posts a three-part multipart form to upload.cgi: the login's session id, the file, then
     * ok=upload. Success needs both a successful send and HTTP 200; any other code, e.g. 302, is
     * logged and gives false.
     */
    protected boolean uploadFileHttp(CanopyClient www, DeviceProperties p_devProperties, 
            IUpdateLog p_Logger, FileDefinition fileDef)
    {
        ArrayList<PartEntity> partList = new ArrayList<PartEntity>();

        String sessionId = www.getMasterSessionId();
        PartEntity session = new PartEntity ("Session", sessionId);
        partList.add(session);

        PartEntity fileEnt = new PartEntity ("file", fileDef.getFileName(), fileDef.getData());
        fileEnt.contentType = "application/octet-stream";
        // Action list files (.acl) are sent as text/plain; every other file is sent as binary.
        if (fileEnt.fileName.endsWith(".acl"))
            fileEnt.contentType = "text/plain";
        partList.add(fileEnt);

        PartEntity ok = new PartEntity ("ok", "upload");
        partList.add(ok);

        // Send the Multi-part http Request
        if (!www.sendMultiPartRequest("upload.cgi", partList)) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to upload file " + fileDef.getName() + "," + www.getLastErrorMessage(), 
                    0, p_Logger);
            return false;
        }

        if (www.getRespStatusCode() != HttpURLConnection.HTTP_OK) {
            UpdateStatus.logStatus(p_devProperties, -1, "Failed to upload file " + fileDef.getName() + ", Code: " + www.getRespStatusCode(), 
                    0, p_Logger);
            return false;
        }
        return true;
    }
    
    protected String getSNMPPermissionOID() // pmp can override this method if needed
    {
        return OID_SNMP_PERMISSION;
    }
    
    /**
     * The value read sets m_snmpReadonly: 0 means writable, and anything else means read-only. A
     * null, failed or empty response is only logged, leaving the flag unchanged and still
     * returning true. False comes only from a thrown exception.
     */
    protected boolean chekSNMPPermission(SNMPHost host, SNMPSession session, DeviceProperties p_devProperties, IUpdateLog p_Logger)
    {
        // First, check SNMP permission, set snmpReadonly field
        try {
            SNMPRequest request = new SNMPRequest(0);
            // add varbind
            request.addVarbindByNumericalOID(getSNMPPermissionOID());
            session.setRequest(request);
            SNMPResponse response = session.sendSync(host);

            if (response == null ||  !response.isSuccessfulResponse() || response.getNumberOfVarbinds() <= 0) {
                String msg = "Failed to check device SNMP permission.";
                if (response != null && response.getException() != null)
                    msg += "," + response.getException().getErrorMessage();

                UpdateStatus.logStatus(p_devProperties, 5, msg, 1, p_Logger);
            } else {
                if (response.getVarbind(0).getValue().getNumericalValue() == 0)
                    m_snmpReadonly = false;
                else
                    m_snmpReadonly = true;
            }
            return true;
        } catch (Exception e) {
            UpdateStatus.logStatus(p_devProperties, 5, "Failed to check device SNMP permission," + e.toString(), 1, p_Logger);
            return false;
        }
    }

    /**
     * A value of 1 grants and 0 revokes. A grant first refreshes m_snmpReadonly, while a revoke
     * relies on the flag from an earlier check. For a writable device nothing else happens.
     * Otherwise it logs in over HTTP and writes SNMPUpdateCmdEnHidden=value, using
     * deviceHttpLogin's scheme and gzip rules but no protocol retry.
     */
    protected boolean setSnmpUpdatePermission(SNMPHost host, SNMPSession session, DeviceProperties p_devProperties, IUpdateLog p_Logger, int value)
    {
        if (value == 1 && !chekSNMPPermission(host, session, p_devProperties, p_Logger))
            return false;
        // We dont need to do anything following, if the device is not SNMPReadonly
        if (!m_snmpReadonly)
            return true;
         
        String ipAddr = p_devProperties.getHostAddress();
        String swVersion = p_devProperties.getProperty("SWVersion");
        CanopyClient www = new CanopyClient(ipAddr, p_devProperties.getUserAccount(), swVersion);
        String scheme = p_devProperties.getProperty("http.scheme");
        if (scheme == null || scheme.length() == 0)
            scheme = "http"; //default scheme
        if (scheme.equalsIgnoreCase("https"))//case insensitive
            www.setUseSSL(true);
        String deviceType = p_devProperties.getProperty("DeviceType");
        if (deviceType.equalsIgnoreCase("PMP 450m"))
            www.setGzip(false);

        try {
            if (www.login() != 0) {
                UpdateStatus.logStatus(p_devProperties, 5, 
                        "Failed to set SNMP Update permission, login authentication failed," + www.getLastErrorMessage(),
                        0, p_Logger);
                return false;
            }

            // A rejected parameter write is only logged; the method still records the value in
            // m_snmpUpdateCmdOn and returns true.
            if (!www.setDeviceParameters("SNMPUpdateCmdEnHidden=" + value)) {
                UpdateStatus.logStatus(p_devProperties, 5, "Failed to set device SNMP permission," + www.getLastErrorMessage(), 1, p_Logger);
            }
            if (value == 1)
                m_snmpUpdateCmdOn = true;
            else
                m_snmpUpdateCmdOn = false;
            return true;
        } catch(Exception e) {
            UpdateStatus.logStatus(p_devProperties, 5, 
                    "Failed to set SNMP Update permission, connect/login to device," + e.toString(),
                    0, p_Logger);
            return false;
        } finally {
            if (www != null)
                www.destroy();
        }
    }
}
