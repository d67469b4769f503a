/*
 * Command-line tool that updates one device with one package file and exits with a status code (0
 * when done or nothing to do, 1 on bad input or a failed step, 2 otherwise). main runs the steps
 * in order: parse arguments into DeviceProperties, query the device, load the package, check that
 * the package applies, and get an updater for the device. It may then start the shared HTTP(S)
 * server and register the package on it, and finally run the update. The https choice made while
 * parsing is kept in an instance field, which later decides how the server starts. Any failed
 * check calls exitCNUTCli, which ends the JVM, so later steps can assume the earlier ones worked.
 */
package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.security.X509CertUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * DirectUpdateDevice.java
 *
 * Updates a device
 * using a specified upgrade package
 */

public class DirectUpdateDevice {

    /**
     * Keys are matched after the user's key is trimmed and lower-cased, so each constant must stay
     * lower-case or it can never match.
     */
    public static final String PARAM_IPADDRESS = "-ipaddress";
    public static final String PARAM_USER = "-user";
    public static final String PARAM_PASSWORD = "-password";
    public static final String PARAM_SNMPCOMMUNITY = "-snmpcommunity";
    public static final String PARAM_PACKAGE = "-package";
    public static final String PARAM_AUTOUPDATEIP = "-autoupdateip";
    public static final String PARAM_DEVICE_TYPE = "-devicetype";
    public static final String PARAM_CHANNEL_BANDWIDTH = "-channelbandwidth";
    public static final String PARAM_FORCE_CHANNEL_BANDWIDTH = "-forceswitchbandwidth";
    public static final String PARAM_SHOW_WARNINGS = "-showwarnings";

    /**
     * Only the first colon splits key from value, so values may contain colons of their own
     * (host:https, SNMPv3 fields, bandwidth pairs).
     */
    public static final String PARAM_VAL_SEPARATOR = ":";

    /**
     * Maps each accepted key to whether it is required; only -ipaddress and -package are true, and
     * processParams builds its missing-parameter check from this map.
     */
    public static final HashMap<String, Boolean> SUPPORTED_PARAMS = new HashMap<String, Boolean>();

    static {
        SUPPORTED_PARAMS.put(PARAM_IPADDRESS, true);
        SUPPORTED_PARAMS.put(PARAM_USER, false);
        SUPPORTED_PARAMS.put(PARAM_PASSWORD, false);
        SUPPORTED_PARAMS.put(PARAM_SNMPCOMMUNITY, false);
        SUPPORTED_PARAMS.put(PARAM_PACKAGE, true);
        SUPPORTED_PARAMS.put(PARAM_AUTOUPDATEIP, false);
        SUPPORTED_PARAMS.put(PARAM_DEVICE_TYPE, false);
        SUPPORTED_PARAMS.put(PARAM_CHANNEL_BANDWIDTH, false);
        SUPPORTED_PARAMS.put(PARAM_FORCE_CHANNEL_BANDWIDTH, false);
        SUPPORTED_PARAMS.put(PARAM_SHOW_WARNINGS, false); 
    }

    /**
     * Logs the message (if any) as severe or info, optionally prints usage, then exits with 1 for
     * errors and 0 otherwise; it never returns, so code after a call to it does not run.
     */
    private static void exitCNUTCli(String message, boolean isError, boolean printUsage) {
        if (message != null) {
            if (isError) {
                LoggingUtils.getLogger().severe(message);
            } else {
                LoggingUtils.getLogger().info(message);
            }
        }
        if (printUsage) {
            showUsage();
        }
        if (isError) {
            System.exit(1);
        } else {
            System.exit(0);
        }
    }

    /**
     * Shorthand for an error exit with usage printed, exit code 1.
     */
    private static void exitCNUTCli(String message) {
        exitCNUTCli(message, true, true);
    }

    static {
        // Turns off every log4j logger under the root; messages in this tool go through
        // LoggingUtils instead.
        Logger.getRootLogger().setLevel(Level.OFF);
    }

    /**
     * Prints the syntax on standard output; the text is built from the same constants the parser
     * matches on, so renaming a constant changes the help text too.
     */
    public static void showUsage() {
        System.out.println("Usage: updatedevice " + PARAM_IPADDRESS + PARAM_VAL_SEPARATOR
                + "<IPAddress>[:https] " + PARAM_USER + PARAM_VAL_SEPARATOR
                + "<userid> " + PARAM_PASSWORD + PARAM_VAL_SEPARATOR
                + "<password> " + PARAM_SNMPCOMMUNITY + PARAM_VAL_SEPARATOR
                + "<snmpcommunity>[:SNMPv3 Options] " + PARAM_PACKAGE + PARAM_VAL_SEPARATOR
                + "<packagepath> [" + PARAM_AUTOUPDATEIP + PARAM_VAL_SEPARATOR
                + "<autoupdateip>] [" + PARAM_CHANNEL_BANDWIDTH + PARAM_VAL_SEPARATOR
                + "<channelbandwidth>] [" + PARAM_FORCE_CHANNEL_BANDWIDTH + PARAM_VAL_SEPARATOR
                + "<true/false>] [" + PARAM_SHOW_WARNINGS + PARAM_VAL_SEPARATOR
                + "<true/false>]");
        System.out.println("");
        System.out.println("Options:");
        System.out.println("SNMPv3 Options :v3[:auth_nopriv|auth_priv:MD5|SHA:authpassphrase:DES|AES:privpassphrase]");
        System.out.println("channelbandwidth(HPAP Only): current:target valid current/target bandwidth value: 5.0, 10.0 or 20.0");
        System.out.println("forceswitchbandwidth(HPAP Only): true/false, Default false will quit switch bandwidth if SM presents under the AP.");
        System.out.println("showwarnings: true/false, Default false will supress all warning dailogs/messages and proceed with execution.");
    }

    /**
     * Filled in by refreshDevice; its error message is reported when the device query fails.
     */
    private DeviceInfo m_devInfo = new DeviceInfo();
    private String m_packageFile = null;
    private String m_deviceType = null;
    /**
     * Set when -ipaddress ends in :https, and read by startServer to pick the HTTPS startup
     * setting.
     */
    private boolean startHttps = false;
    /**
     * Default max monitoring time 15 mins.
     */
    public final static long upgradeMaxMonitorTime = 15 * 60 * 1000;
    
    public String getPackageName() {
        return m_packageFile;
    }

    public String getDeviceType() {
        return m_deviceType;
    }

    /**
     * Turns the argument list into DeviceProperties holding the host, credentials, device type and
     * optional settings; it exits the JVM on help, bad values or a missing required key instead of
     * returning.
     */
    private DeviceProperties processParams(String[] args) {

        // No arguments, or just -help, prints usage and exits with 0.
        if ((args == null) || (args.length == 0)
                || ((args.length == 1) && args[0].equals("-help"))) {
            showUsage();
            System.exit(0);
        }

        // Starts with every key marked required; each key seen below is removed, so what remains
        // at the end is missing.
        HashSet<String> requiredParams = new HashSet<String>();
        Iterator<String> iter1 = SUPPORTED_PARAMS.keySet().iterator();
        while (iter1.hasNext()) {
            String key = iter1.next();
            if (SUPPORTED_PARAMS.get(key).booleanValue()) {
                requiredParams.add(key);
            }
        }

        DeviceProperties device = new DeviceProperties();
        AutoUpdateProperties auProp = new AutoUpdateProperties();
        UserLoginAccount userAccount = new UserLoginAccount();
        SNMPSecurityAccount snmpAccount = new SNMPSecurityAccount();

        for (int iLoop = 0; iLoop < args.length; iLoop++) {
            // An argument with no colon, or with an empty key or value (such as "-package:"), is
            // skipped without a warning; for a required key this shows up later as "Missing
            // required input parameter".
            String[] argsField = args[iLoop].split(":", 2);

            if ((argsField.length != 2) || (argsField[0] == null)
                    || (argsField[0].length() == 0) || (argsField[1] == null)
                    || (argsField[1].length() == 0)) {
                continue;
            }

            // Only the key is lower-cased, so "-IPAddress:x" is accepted while the value keeps its
            // case.
            argsField[0] = argsField[0].trim().toLowerCase();
            argsField[1] = argsField[1].trim();

            try {
                if (!SUPPORTED_PARAMS.containsKey(argsField[0])) {
                    LoggingUtils.getLogger().warn("Unknown parameter: " + argsField[0] + ":" + argsField[1]);
                    continue;
                }

                // The key counts as given once it is known and its value is not empty, even if the
                // value is rejected later.
                requiredParams.remove(argsField[0]);

                if (argsField[0].equals(PARAM_IPADDRESS)) {
                    // For "-ipaddress:<host>:https" the value "<host>:https" splits into
                    // ["<host>", "https"], so HostAddress becomes "<host>" and the scheme becomes
                    // https; without the https suffix the whole value is stored as the host.
                    String[] subArgs = argsField[1].split(":");
                    if (subArgs.length > 1 && subArgs[subArgs.length - 1].equalsIgnoreCase("https")) {
                        argsField[1] = subArgs[0];
                        device.setProperty("http.scheme", "https");
                        startHttps = true;
                    }
                    device.setProperty("HostAddress", argsField[1]);
                } else if (argsField[0].equals(PARAM_SNMPCOMMUNITY)) {
                    // Fields are community[:v3[:level:authProto:authPass[:privProto:privPass]]],
                    // read left to right with index advanced before each length check.
                    String[] subArgs = argsField[1].split(":");
                    String community = subArgs[0];
                    if (community != null && community.length() > 0) {
                        snmpAccount.setSecurityName(community);
                    }
                    // For "public:v3:auth_priv:SHA:abcdefgh:AES:ijklmnop", index 1 is v3, 2 is the
                    // level, 3 SHA, 4 the auth passphrase, 5 AES and 6 the priv passphrase.
                    int index = 0;
                    if (subArgs.length > ++index) {
                        if (subArgs[index] != null && subArgs[index].equalsIgnoreCase("v3")) {
                            // This is SNMPv3.
                            snmpAccount.setSNMPVersion(2);
                            if (subArgs.length > ++index) {
                                // A level other than auth_nopriv or auth_priv makes the remaining
                                // fields be ignored, with no error.
                                if (subArgs[index].equalsIgnoreCase("auth_nopriv") || subArgs[index].equalsIgnoreCase("auth_priv")) {
                                    String securityLevel = subArgs[index].toUpperCase();
                                    if (subArgs.length > ++index) {
                                        if (subArgs[index] != null && (subArgs[index].equalsIgnoreCase("MD5") || subArgs[index].equalsIgnoreCase("SHA"))) {
                                            snmpAccount.setSecurityLevel(securityLevel);
                                            snmpAccount.setAuthProtocol(subArgs[index].toUpperCase());
                                        } else {
                                            exitCNUTCli("Invalid Auth Protocol:" + subArgs[index] + ". Select MD5|SHA.");
                                        }
                                    } else {
                                        exitCNUTCli("Missing Auth Protocol for v3 security level:" + securityLevel);
                                    }
                                    // Read back from the account only to name the protocol in the
                                    // message below.
                                    String authProtocol = snmpAccount.getAuthProtocol();
                                    if (subArgs.length > ++index) {
                                        // A length above 7 means a passphrase must have at least 8
                                        // characters; "abcdefg" is rejected and the JVM exits.
                                        if (subArgs[index] != null && subArgs[index].length() > 7) {
                                            snmpAccount.setAuthPassphrase(subArgs[index]);
                                        } else {
                                            exitCNUTCli("Invalid auth passphrase, must be at least 8 char long.");
                                        }
                                    } else {
                                        exitCNUTCli("Missing Auth passphrase Auth Protocol:" + authProtocol);
                                    }
                                    // The level was upper-cased above, so auth_priv in any case
                                    // reaches this branch, and only it needs the priv protocol and
                                    // passphrase.
                                    if (securityLevel.equals("AUTH_PRIV")) {
                                        if (subArgs.length > ++index) {
                                            if (subArgs[index] != null && (subArgs[index].equalsIgnoreCase("DES") || subArgs[index].equalsIgnoreCase("AES"))) {
                                                snmpAccount.setPrivProtocol(subArgs[index].toUpperCase());
                                            } else {
                                                exitCNUTCli("Invalid Priv Protocol:" + subArgs[index] + ". Select DES|AES.");
                                            }
                                        } else {
                                            exitCNUTCli("Missing Priv protocol for security level:" + authProtocol);
                                        }
                                        String privProtocol = snmpAccount.getPrivProtocol();

                                        if (subArgs.length > ++index) {
                                            if (subArgs[index] != null && subArgs[index].length() > 7) {
                                                snmpAccount.setPrivPassphrase(subArgs[index]);
                                            } else {
                                                exitCNUTCli("Invalid Priv passphrase, must be at least 8 char long.");
                                            }
                                        } else {
                                            exitCNUTCli("Missing Priv passphrase for Priv Protocol:" + privProtocol);

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (argsField[0].equals(PARAM_USER)) {
                    userAccount.setLoginID(argsField[1]);
                } else if (argsField[0].equals(PARAM_PASSWORD)) {
                    userAccount.setPassword(argsField[1]);
                } else if (argsField[0].equals(PARAM_DEVICE_TYPE)) {
                    String devType = argsField[1];

                    // A type that isProgrammableDevice rejects is ignored without a message, and
                    // the type then falls back to the default set after the loop.
                    if (DeviceProperties.isProgrammableDevice(devType)) {
                        m_deviceType = devType;
                        device.setProperty("DeviceType",
                                m_deviceType);
                    }
                } else if (argsField[0].equals(PARAM_AUTOUPDATEIP)) {
                    auProp.setProperty("AutoUpdate_Server_Address", argsField[1]);
                    device.setHelperClass("AutoupdateProperties", auProp);
                } else if (argsField[0].equals(PARAM_PACKAGE)) {
                    // The suffix check is case-sensitive, so "x.PKG3" is rejected; the file must
                    // also exist, checked next.
                    if (!argsField[1].endsWith(".pkg3")) {
                        exitCNUTCli("Invalid package file name: "
                                + argsField[1]);
                    }
                    m_packageFile = argsField[1];
                    File f = new File(argsField[1]);
                    if (!f.exists()) {
                        exitCNUTCli("Could not access package file: "
                                + argsField[1]);
                    }
                } else if(argsField[0].equals(PARAM_CHANNEL_BANDWIDTH)){
                    // One to three current:target pairs, each 5.0, 10.0 or 20.0, optionally
                    // separated by ";": "5.0:10.0;10.0:20.0" passes, while "5.0:15.0" and "5:10"
                    // fail.
                    String regExp = "(?:(?:5|10|20)\\.0\\:(?:5|10|20)\\.0;?){1,3}";
                    
                    if(!argsField[1].matches(regExp)){
                        exitCNUTCli("Invalid channel bandwidth settings: " + argsField[1]);
                    }
                    device.setProperty("ChannelBandSwitch",argsField[1]);
                }else if(argsField[0].equals(PARAM_FORCE_CHANNEL_BANDWIDTH)){
                    // Any value other than the exact text "true" is stored as "false", so "TRUE"
                    // turns into "false".
                    if(!argsField[1].equals("true")){
                        argsField[1] = "false";
                    }
                    device.setProperty("forceChannelBandwidthSwitch",argsField[1]);
                }else if(argsField[0].equals(PARAM_SHOW_WARNINGS)){
                    if(!argsField[1].equals("true")){
                        argsField[1] = "false";
                    }
                    device.setProperty("ShowWarnings", argsField[1]);
                } else {
                    LoggingUtils.getLogger().warn(
                            "Do not know how to process input parameter:" + argsField[0]);
                    device.setProperty(argsField[0], argsField[1]);
                }
            } catch (Exception e) {
                exitCNUTCli("Failed to process input parameters:" + e.toString());
            }
        }

        // Only the first missing key is named, and the order depends on HashSet iteration.
        if (!requiredParams.isEmpty()) {

            Iterator<String> iter = requiredParams.iterator();
            exitCNUTCli("Missing required input parameter:"
                    + iter.next());
        }

        // Without an accepted -devicetype, the device is treated as "AP".
        if (m_deviceType == null) {
            m_deviceType = "AP";
            device.setProperty("DeviceType", m_deviceType);
        }

        device.setUserAccount(userAccount);
        device.setSNMPAccount(snmpAccount);

        return device;
    }

    /**
     * Queries the device through m_devInfo, which fills properties such as ESN, SWVersion and
     * EncryptionType in the given DeviceProperties; a failed query exits with 1.
     */
    private void refreshDevice(DeviceProperties device) {  
        LoggingUtils.getLogger().info("Accessing Device- " + device.getHostAddress());
        if (!m_devInfo.getDeviceInfo(device)) {
            LoggingUtils.getLogger().severe("Unable to extract Device Information - " + device.getHostAddress());
            exitCNUTCli("Error:" + m_devInfo.getErrorMessage());
        } else {
            // The logged type has the encryption type added when there is one, e.g. "AP-xyz"; only
            // the log line changes, not the stored property.
            String deviceType = device.getProperty("DeviceType");
            if (device.getProperty("EncryptionType") != null && device.getProperty("EncryptionType").length() > 0) {
                deviceType += "-" + device.getProperty("EncryptionType");
            }
            LoggingUtils.getLogger().info("Device Info- MAC: " + device.getProperty("ESN") + "; TYPE: " + deviceType + "; CURRENT: " + device.getProperty("SWVersion"));
        }
    }

    /**
     * Parses the file named by -package; a parse error exits with 1, so a null return is never
     * reached by callers.
     */
    private PackageFile loadPackage() {
        LoggingUtils.getLogger().info("Loading Package- " + m_packageFile);
        try {
            PackageFile pkg = new PackageFile(m_packageFile);
            return pkg;
        } catch (Exception e) {
            exitCNUTCli("Failed to load package file - " + m_packageFile + "," + e.toString());
        }
        return null;
    }

    /**
     * The SNMP session and trap classes and the session limit are set before any device is
     * queried, because refreshDevice and the updater open SNMP sessions through SNMPBuilder.
     */
    public static void main(String[] args) {

        LoggingUtils.getLogger().setSeverityLevel(2);
        SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
        SNMPBuilder.setTrapClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JTrapReceiver");
        SNMPBuilder.setMaxSessionNumber(10);

        UpdateManager.setAppName("CLI");

        DirectUpdateDevice cliUpdater = new DirectUpdateDevice();

        // Parsing must come first: it sets m_packageFile, m_deviceType and startHttps, which later
        // steps read.
        DeviceProperties device = cliUpdater.processParams(args);

        cliUpdater.refreshDevice(device);

        PackageFile pkg = cliUpdater.loadPackage();

        // The device must have been refreshed first, since the check uses the type and software
        // version read from it; a package that does not apply is not an error, so this exits with
        // 0.
        if (!pkg.supportsDevice(device)) {
            LoggingUtils.getLogger().info("The package:" + pkg.getFilePath() + " is not applicable to "
                    + device.getProperty("DeviceType") + ":" + device.getProperty("SWVersion"));
            System.exit(0);
        }

        // An exception here leaves iUpdater null, which is then handled like an unsupported device
        // type.
        IUpdater iUpdater = null;
        try {
            iUpdater = pkg.getUpdaterForDevice(device);
        } catch (Exception ex) {
            // ignore exceptions, we will take care of this below.
        }
        
        if (iUpdater == null) {
            exitCNUTCli("Selected Package does not support this device type - "
                    + device.getProperty("DeviceType"));
        }else{
            LoggingUtils.getLogger().info("iUpdater: " + iUpdater);
        }

        // Preferences are optional; when the file can't be read, prop is null and no server is
        // started.
        Properties prop = loadPreference();
        boolean isHostedPackagesRequired = false;
        // This is a substring test on the raw property text, so a device type that is part of any
        // listed entry counts as a match.
        if (prop != null && prop.getProperty("Device_Type_Need_Hosted_PKG") != null && prop.getProperty("Device_Type_Need_Hosted_PKG").contains(device.getProperty("DeviceType"))) {
           isHostedPackagesRequired = true;
        }

        // The server is started before the package is registered on it, and both happen before
        // updateDevice so the device can fetch the package; any failure here exits with 2.
        if (isHostedPackagesRequired) {
            try {
                LoggingUtils.getLogger().info(device.getProperty("DeviceType") + " needs packages to be hosted on HTTP(s) server. ");
                cliUpdater.startServer(prop);
                UploadPackageOnHttpServer(pkg, prop);
            } catch (Exception ex) {
                LoggingUtils.getLogger().severe(ex.getMessage());
                System.exit(2);
            }
        }
        // The log keeps only the latest status, so the progress read below is whatever
        // updateDevice last reported.
        IUpdateLog logger = new StandardOutUpdateLog();
        iUpdater.updateDevice(device, pkg, logger);

        // A finished success or no-op result exits with 0 right away, with no monitoring.
        int result = logger.getNextStatus().getProgress();
        if (result == UpdateStatus.PROGRESS_COMPLETED_SUCCESS || result == UpdateStatus.PROGRESS_COMPLETED_NOOP) {
            System.exit(0);
        }
        // For hosted packages the status is polled once a second until it reports success, no-op
        // or failure, or until upgradeMaxMonitorTime (15 × 60 × 1000 = 900000 ms) has passed.
        if (isHostedPackagesRequired) {
            boolean waitflag = true;
            long startTime = System.currentTimeMillis();
            while (waitflag) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    java.util.logging.Logger.getLogger(DirectUpdateDevice.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                }
                result = logger.getNextStatus().getProgress();
                long totalTime = System.currentTimeMillis() - startTime;
                if (result == UpdateStatus.PROGRESS_COMPLETED_SUCCESS || result == UpdateStatus.PROGRESS_COMPLETED_NOOP || result == UpdateStatus.PROGRESS_COMPLETED_FAILURE || totalTime >= upgradeMaxMonitorTime) {// stop on progress 0, 100 or -1, or after the monitor timeout
                    waitflag = false;
                    continue;
                }
            }
        }
        // Every path that reaches here, with or without monitoring, exits with code 2.
        System.exit(2);
    }
    
    /**
     * Configures and starts the shared CNUTHttpServer on the address from the HTTPServer
     * preference or on the default local IP; failures are wrapped in an Exception whose message
     * starts with "Failed to start Http(s) server".
     */
    private void startServer(Properties m_prop) throws Exception {
        int defaultStartConf = 1;

        // The startup setting is 1 by default and 2 when -ipaddress asked for https.
        if (startHttps) {
            defaultStartConf = 2;
        }
        int startupConfig = defaultStartConf;
        String ip = m_prop.getProperty("HTTPServer");
        // X509CertUtils.verifyLocalIPAddress may return a different address; when it does, that
        // one is used and written back into the in-memory preferences only.
        if (ip != null && ip.length() > 0) {
          String ip2 =  X509CertUtils.verifyLocalIPAddress(ip);
            if(!ip.equals(ip2)){
            LoggingUtils.getLogger().info("Server IP address has changed since last start. You may need to re-configure the HTTP Server!!");
            m_prop.setProperty("HTTPServer",ip2);
            ip = ip2;
            }
        } else {
            ip = CNUTHttpServer.getDefaultLocalIP();
            m_prop.setProperty("HTTPServer", ip);
        }
        CNUTHttpServer server = CNUTHttpServer.getInstance();
        server.setStartupConfig(startupConfig);
        server.setHostname(ip);
        LoggingUtils.getLogger().info("Starting Http Server on host:" + ip);
        try {
            server.start();
            if (server.isServerStarted()) {
                if (startHttps) {
                    LoggingUtils.getLogger().info("CNUT Https Server started.");
                } else {
                    LoggingUtils.getLogger().info("CNUT Http Server started.");
                }
            } else {
                if (startHttps) {
                    LoggingUtils.getLogger().warn("CNUT Https server not started.");
                } else {
                    LoggingUtils.getLogger().warn("CNUT Http server not started.");
                }
            }
        } catch (BindException be) {
            String error = be.toString();
            // For an address-in-use bind error, the message is rewritten to name the address the
            // server last tried to bind.
            String addr = CNUTHttpServer.getInstance().getLastAddrBind();
            if (addr != null && error != null
                    && error.contains("Address already in use")) {
                error = "Addresss: "
                        + addr + " already in use.";
            }
            throw new Exception("Failed to start Http(s) server, " + error);
        } catch (Exception e) {
            throw new Exception("Failed to start Http(s) server, " + e.toString());
        }
    }
    
     /**
      * Reads preferences from a path relative to the current working directory; any failure,
      * including a missing file, returns null rather than throwing.
      */
     public static Properties loadPreference() {
        String fileName = "../pref/canopy_swupdater_pref.txt";
        Properties prop = new Properties();

        try {
            prop.load(new FileInputStream(fileName));
            return prop;
        } catch (Exception ex) {
        }

        return null;
    }
     
    /**
     * Registers the package on the shared server under its package ID, but only when a device type
     * from the manifest's semicolon-separated "Supported Devices" list appears in the
     * hosted-package preference; with null preferences or no match it does nothing.
     */
    public static void UploadPackageOnHttpServer(PackageFile p_packageFile, Properties prop) throws Exception{  
        if (prop != null) {
            String supportedDevices = prop.getProperty("Device_Type_Need_Hosted_PKG");

            if (null != supportedDevices) {
                try {
                    String supportedDevicesFromManifest = p_packageFile.getManifest().getProperty("Supported Devices");
                    if (supportedDevicesFromManifest != null && !supportedDevicesFromManifest.isEmpty()) {
                        String[] supportedDeviceArrayFromManifest = supportedDevicesFromManifest.split(";");
                        if (supportedDeviceArrayFromManifest != null && supportedDeviceArrayFromManifest.length != 0) {
                            for (String deviceType : supportedDeviceArrayFromManifest) {
                                // Substring test: with the preference "X;Y" and the manifest "Z;
                                // X", the trimmed "X" matches, so the package is registered once
                                // and the method returns.
                                if (supportedDevices.contains(deviceType.trim())) {
                                    LoggingUtils.getLogger().debug("Hosting :-" + p_packageFile.getFilePath() + " with ID (" + p_packageFile.getPackageID() + ")");
                                    CNUTHttpServer.getInstance().registerAP("" + p_packageFile.getPackageID(), p_packageFile);
                                    return;
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                   throw ex;
                }

            }
        }
    
    }
}
