/*
 * Updates one device from a package file on the command line, then can switch the device to auto
 * update and watch it until it finishes. main sets the order: processParams turns the
 * colon-separated arguments into a DeviceProperties, refreshDevice queries the device, and
 * loadPackage opens the package. Next come updater selection, optional HTTP(S) hosting through
 * startServer and UploadPackageOnHttpServer, and the direct update. After that, if allowed, the
 * device is prepared for auto update and a status-scan loop runs. processParams sets the static
 * flags isAutoUpdate and startHttpServer and the instance field startHttps that later steps read,
 * so it must run first. Every failure ends the JVM through System.exit instead of returning an
 * error.
 */
package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;
import com.garnera.canopy.CanopySWUpdater.lib.updater.AutoUpdateStatusScanner;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.ScanAutoUpdateStatus;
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

public class DeviceAutoUpdate
{
	/**
	 * Argument keys are compared after lowercasing, so "-IPAddress:..." matches "-ipaddress" too.
	 */
	public static final String PARAM_IPADDRESS				= "-ipaddress";
	public static final String PARAM_USER					= "-user";
	public static final String PARAM_PASSWORD				= "-password";
	public static final String PARAM_SNMPCOMMUNITY			= "-snmpcommunity";
	public static final String PARAM_PACKAGE				= "-package";
	public static final String PARAM_AUTOUPDATE_ENABLE		= "-enableautoupdate";
	public static final String PARAM_AU_IMAGE_ORDER		= "-auimageorder";
	public static final String PARAM_TFTP_SERVER			= "-tftpserver";
	public static final String PARAM_TFTP_ROOT				= "-tftproot";
	public static final String PARAM_AUTOUPDATE_SERVER_ADDRESS	= "-autoupdateserveraddress";
	public static final String PARAM_AU_INDEX_ORDER		= "-auindexorder";
	public static final String PARAM_TFTP_MAX				= "-tftpmax";
	public static final String PARAM_FILE_SERVER_TYPE		= "-fileservertype";
	public static final String PARAM_AUTOUPDATE_SM_TYPE	= "-smtype";
	public static final String PARAM_BOOT_FILE				= "-bootfile";
	public static final String PARAM_ACTIONLIST			= "-actionlist";
	public static final String PARAM_DEVICE_TYPE			= "-devicetype";
	public static final String PARAM_CHANNEL_BANDWIDTH		= "-channelbandwidth";
	public static final String PARAM_FORCE_CHANNEL_BANDWIDTH		= "-forceswitchbandwidth";
	public static final String PARAM_SHOW_WARNINGS			= "-showwarnings";

	/**
	 * Only the first separator splits key from value; any later colons stay in the value and are
	 * parsed per parameter.
	 */
	public static final String PARAM_VAL_SEPARATOR			= ":";

	/**
	 * Maps each accepted key to whether it is required. Five are TRUE: ipaddress, package,
	 * enableautoupdate, fileservertype and smtype. processParams copies these into a set and
	 * strikes each one it sees, and any left over ends the run.
	 */
	public static final HashMap<String, Boolean> SUPPORTED_PARAMS = new HashMap<String, Boolean> ();

	static
	{
		SUPPORTED_PARAMS.put(PARAM_IPADDRESS,       	Boolean.TRUE);
		SUPPORTED_PARAMS.put(PARAM_USER,				Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_PASSWORD,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_SNMPCOMMUNITY,		Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_PACKAGE,				Boolean.TRUE);
		SUPPORTED_PARAMS.put(PARAM_AUTOUPDATE_ENABLE,	Boolean.TRUE);
		SUPPORTED_PARAMS.put(PARAM_AU_IMAGE_ORDER,		Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_TFTP_SERVER,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_TFTP_ROOT,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_AUTOUPDATE_SERVER_ADDRESS,	Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_AU_INDEX_ORDER,		Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_TFTP_MAX,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_FILE_SERVER_TYPE,	Boolean.TRUE);
		SUPPORTED_PARAMS.put(PARAM_AUTOUPDATE_SM_TYPE,	Boolean.TRUE);
		SUPPORTED_PARAMS.put(PARAM_BOOT_FILE,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_ACTIONLIST,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_DEVICE_TYPE,			Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_CHANNEL_BANDWIDTH,	Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_FORCE_CHANNEL_BANDWIDTH,	Boolean.FALSE);
		SUPPORTED_PARAMS.put(PARAM_SHOW_WARNINGS,		Boolean.FALSE);

		// Sits in the static initializer, so log4j root output is silenced once at class load,
		// before main runs.
		Logger.getRootLogger().setLevel(Level.OFF);
	}

	private DeviceInfo m_devInfo;
    private String  m_packageFile = null;
    private String m_deviceType = null;
    /**
     * Set when the -ipaddress value ends in ":https". startServer reads it to choose startup
     * config 2 instead of 1 and to pick its log text.
     */
    private boolean startHttps = false;

    /**
     * 15 * 60 * 1000 = 900000 ms. It bounds only the hosted-package wait loop in main.
     */
    public static final long upgradeMaxMonitorTime = 15 * 60 * 1000; // limit the maximum monitoring to be 15 minutes
    /**
     * Static flags that processParams writes and main reads afterwards.
     */
    public static boolean isAutoUpdate = true;
    public static boolean startHttpServer = false;

	public String getPackageName() {	return m_packageFile;	}
    public String getDeviceType(){  return m_deviceType;    }

	/**
	 * Logs the message as severe or info, prints usage if asked, then exits with status 1 on error
	 * or 0 otherwise. It never returns, so code after a call to it does not run.
	 */
	private static void exitCNUTCli(String message, boolean isError, boolean printUsage)
	{
		if (message != null) {
			if (isError) {
				LoggingUtils.getLogger().severe(message);
			}
			else {
				LoggingUtils.getLogger().info(message);
			}
		}
		if (printUsage) {
			showUsage();
		}
		if (isError) {
			System.exit(1);
		}
		else {
			System.exit(0);
		}
	}

	/**
	 * Shorthand for an error exit that also prints usage, giving exit status 1.
	 */
	private static void exitCNUTCli(String message) {
		exitCNUTCli(message, true, true);
	}

	public static void showUsage()
	{
		System.out.println("Usage: prepareForUpgrade -ipaddress:<IPAddress>[:https] -user:<userid> -password:<password> -snmpcommunity:<snmpcommunity>[:SNMPv3 Options] " +
							"-package:<packagepath> -enableautoupdate:<enableautoupdate> -fileservertype:<fileservertype> -smtype:<autoupdatesmtype>");
		System.out.println("");
		System.out.println("Options:");
		System.out.println("SNMPv3 Options :v3[:auth_nopriv|auth_priv:MD5|SHA:authpassphrase:DES|AES:privpassphrase]");
		System.out.println("channelbandwidth(HPAP Only): current:target valid current/target bandwidth value: 5.0, 10.0 or 20.0");
		System.out.println("forceswitchbandwidth(HPAP Only): true/false, Default false will quit switch bandwidth if SM presents under the AP.");
	}

	public DeviceAutoUpdate() {
		m_devInfo = new DeviceInfo();
	}

	/*
	 * Parses the command line arguments into the device, auto update and account properties.
	 */
	private DeviceProperties processParams(String[] args)
	{
		// With no arguments, or "-help" alone, usage is printed and the process exits with status
		// 0.
		if (args == null || args.length == 0 || (args.length == 1 && args[0].equals("-help"))) {
			showUsage();
			System.exit(0);
		}

		HashSet<String> requiredParams = new HashSet<String>();

		// Builds the set of required keys that the parsing loop below strikes off.
		Iterator<String> iter = SUPPORTED_PARAMS.keySet().iterator();
		while(iter.hasNext())
		{
			String key = iter.next();

			if(SUPPORTED_PARAMS.get(key).booleanValue()) {
				requiredParams.add(key);
			}
		}

		DeviceProperties device = new DeviceProperties();
		AutoUpdateProperties auProp = new AutoUpdateProperties();
		auProp.cloneAutoUpdateProperties();
		UserLoginAccount userAccount = new UserLoginAccount();
		SNMPSecurityAccount snmpAccount = new SNMPSecurityAccount();

		for(int iLoop = 0; iLoop < args.length; iLoop++)
		{
			String[] argsField = args[iLoop].split(PARAM_VAL_SEPARATOR, 2);
			if(argsField.length != 2 || argsField[0] == null || argsField[0].length() == 0 ||
				argsField[1] == null || argsField[1].length() == 0)
			{
				continue;
			}

			// The key is lowercased for matching; the value is only trimmed, and its case is kept.
			argsField[0] = argsField[0].trim().toLowerCase();
			argsField[1] = argsField[1].trim();

			try
			{
				// Unknown keys only produce a warning and never count toward the required set.
				if(! SUPPORTED_PARAMS.containsKey(argsField[0]))
				{
					LoggingUtils.getLogger().warn("Unknown parameter: " + argsField[0] + PARAM_VAL_SEPARATOR + argsField[1]);

					continue;
				}

				// A repeated key is harmless here. For keys stored with setProperty, the last
				// occurrence wins.
				requiredParams.remove(argsField[0]);

				if(argsField[0].equals(PARAM_IPADDRESS)) {
					String[] subArgs = argsField[1].split(PARAM_VAL_SEPARATOR);
					if (subArgs.length > 1 && subArgs[subArgs.length-1].equalsIgnoreCase("https")) {
						argsField[1] = subArgs[0];
						device.setProperty("http.scheme", "https");
						this.startHttps = true;
					}
					device.setProperty("HostAddress", argsField[1]);
				}
				else if(argsField[0].equals(PARAM_SNMPCOMMUNITY)) {
					// The expected format is
					// community[:v3[:level:authproto:authpass[:privproto:privpass]]], and a plain
					// community string sets only the security name.
					String[] subArgs = argsField[1].split(PARAM_VAL_SEPARATOR);
					String community = subArgs[0];
					if (community != null && community.length() > 0) {
						snmpAccount.setSecurityName(community);
					}

					// set SNMP Version
					int index = 0;
					// index is pre-incremented before each check, so it walks positions 1 to 6.
					// For example, "public:v3:auth_priv:SHA:authpass1:AES:privpass1" puts v3 at 1,
					// the level at 2, SHA at 3, authpass1 at 4, AES at 5 and privpass1 at 6.
					if (subArgs.length > ++index && subArgs[index] != null && subArgs[index].equalsIgnoreCase("v3")) {
						snmpAccount.setSNMPVersion(2);

						// set Security Level
						if (subArgs.length > ++index && (subArgs[index].equalsIgnoreCase("auth_nopriv") || subArgs[index].equalsIgnoreCase("auth_priv"))) {
							// The level is uppercased to "AUTH_NOPRIV" or "AUTH_PRIV" for the
							// comparison further down. Any other third field skips this whole
							// block silently, leaving only the community and version set.
							String securityLevel = subArgs[index].toUpperCase();

							// set Auth Protocol
							if (subArgs.length > ++index) {
								if (subArgs[index] != null && (subArgs[index].equalsIgnoreCase("MD5") || subArgs[index].equalsIgnoreCase("SHA"))) {
									// The security level is stored only after the auth protocol
									// checks out as MD5 or SHA.
									snmpAccount.setSecurityLevel(securityLevel);
									snmpAccount.setAuthProtocol(subArgs[index].toUpperCase());
								}
								else {
									exitCNUTCli("Invalid Auth Protocol:" + subArgs[index] + ". Select MD5|SHA.");
								}
							}
							else {
								exitCNUTCli("Missing Auth Protocol for v3 security level:" + securityLevel);
							}

							// set Auth passphrase
							String authProtocol = snmpAccount.getAuthProtocol();
							// A length greater than 7 means the auth passphrase needs at least 8
							// characters; a shorter one exits with usage.
							if (subArgs.length > ++index) {
								if (subArgs[index] != null && subArgs[index].length() > 7) {
									snmpAccount.setAuthPassphrase(subArgs[index]);
								}
								else {
									exitCNUTCli("Invalid auth passphrase, must be at least 8 char long.");
								}
							}
							else {
								exitCNUTCli("Missing Auth passphrase Auth Protocol:" + authProtocol);
							}

							// The priv protocol and priv passphrase are read only for AUTH_PRIV.
							// For AUTH_NOPRIV any fields after position 4 are ignored.
							if (securityLevel.equals("AUTH_PRIV")) {
								// set Priv protocol
								if (subArgs.length > ++index) {
									if (subArgs[index] != null && ( subArgs[index].equalsIgnoreCase("DES") || subArgs[index].equalsIgnoreCase("AES"))) {
										snmpAccount.setPrivProtocol(subArgs[index].toUpperCase());
									}
									else {
										exitCNUTCli("Invalid Priv Protocol:" + subArgs[index] + ". Select DES|AES.");
									}
								}
								else {
									exitCNUTCli("Missing Priv protocol for security level:" + authProtocol);
								}

								// set Priv passphrase
								String privProtocol = snmpAccount.getPrivProtocol();
								// Same 8-character minimum as the auth passphrase.
								if (subArgs.length > ++index) {
									if (subArgs[index] != null && subArgs[index].length() > 7) {
										snmpAccount.setPrivPassphrase(subArgs[index]);
									}
									else {
										exitCNUTCli("Invalid Priv passphrase, must be at least 8 char long.");
									}
								}
								else {
									exitCNUTCli("Missing Priv passphrase for Priv Protocol:" + privProtocol);
								}
							}
						}
					}
				}
				else if(argsField[0].equals(PARAM_USER)) {
					userAccount.setLoginID(argsField[1]);
				}
				else if(argsField[0].equals(PARAM_PASSWORD)) {
					userAccount.setPassword(argsField[1]);
				}
				else if(argsField[0].equals(PARAM_DEVICE_TYPE)) {
					String devType = argsField[1];
					// A device type is kept only when isProgrammableDevice accepts it. Otherwise
					// it is ignored, and the "AP" default below applies.
					if(DeviceProperties.isProgrammableDevice(devType)) {
						m_deviceType = devType;
						device.setProperty("DeviceType", m_deviceType);
					}
				}

                else if(argsField[0].equals(PARAM_AUTOUPDATE_ENABLE)){
                    // Boolean.valueOf is true only for "true" in any case, so any other value,
                    // such as "yes", turns auto update off. The raw string is stored as well.
                    auProp.setAutoUpdateEnabled(Boolean.valueOf(argsField[1]));
                    auProp.setProperty("AutoUpdate_Enable", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_AU_IMAGE_ORDER)){
                    auProp.setProperty("auImageOrder", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_TFTP_SERVER)){
                    auProp.setProperty("TFTPServer", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_TFTP_ROOT)){
                    auProp.setProperty("TFTPRoot", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_AUTOUPDATE_SERVER_ADDRESS)){
                    auProp.setProperty("AutoUpdate_Server_Address", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_AU_INDEX_ORDER)){
                    auProp.setProperty("auIndexOrder", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_TFTP_MAX)){
                    auProp.setProperty("TFTPMax", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_FILE_SERVER_TYPE)){
                    if(argsField[1].contains("HTTP")){
                        String[] serverProp = argsField[1].split(":");
                        auProp.setProperty("file_server_type", serverProp[0]);
                        if(serverProp.length > 1){
                            auProp.setProperty("HTTPServer", serverProp[1]);
                        }
                    }
                    else {
                        auProp.setProperty("file_server_type", argsField[1]);
                    }
                }
                else if(argsField[0].equals(PARAM_AUTOUPDATE_SM_TYPE)){

                    // Each listed SM type is mapped to an image file name, and the results are
                    // joined with ';'. For example, "PMP100SM(P10):PMP450SM(P11)" becomes
                    // "boot.image;5x_cat120.img". An unrecognised name adds nothing but still gets
                    // a separator, so "X:PMP100SM(P10)" becomes ";boot.image".
                    String[] smTypes = argsField[1].split(":");// use colon(:) as delimeter for multiple SM types
                    StringBuilder selectedImagesInOrder = new StringBuilder();
                    for(int i=0;i < smTypes.length;i++){

                         if(smTypes[i].equals("PMP100SM(P7/P8/P9)")){
                             selectedImagesInOrder.append("SMboot.bin");
                        }else if(smTypes[i].equals("PMP100SM(P10)")){
                             selectedImagesInOrder.append("boot.image");
                        }else if(smTypes[i].equals("PMP100SM(P11)")){
                             selectedImagesInOrder.append("c25_fskboot.image");
                        }else if(smTypes[i].equals("PMP430SM(P11)")){
                             selectedImagesInOrder.append("57_20_zo55.img");
                        }else if(smTypes[i].equals("PMP450SM(P11)")){
                             selectedImagesInOrder.append("5x_cat120.img");
                        }else if(smTypes[i].equals("PMP450iSM(P13)")){
                             selectedImagesInOrder.append("upgrade.img");
                        }else if(smTypes[i].equals("PMP450bSM(P15)")){
                             selectedImagesInOrder.append("upgrade-p15.img");
                        }

                        if(i < smTypes.length -1){
                             selectedImagesInOrder.append(";") ; // use semicolon(;) as delimeter for multiple images
                        }
                    }

                    String selectedImages = selectedImagesInOrder.toString();
                    // This writes the same auImageOrder key as -auimageorder. Because smtype is
                    // required, whichever of the two appears later in the arguments wins.
                    auProp.setProperty("auImageOrder", selectedImages);
                }
                else if(argsField[0].equals(PARAM_BOOT_FILE)){
                    auProp.setProperty("BootFile", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_ACTIONLIST)){
                    auProp.setProperty("ActionList", argsField[1]);
                }
                else if(argsField[0].equals(PARAM_PACKAGE)) {
					// The name must end in ".pkg3" (case-sensitive), and the file must then exist
					// on disk; either failure exits with usage.
					if(argsField[1].endsWith(".pkg3")==false){
						exitCNUTCli("Invalid package file name: " + argsField[1]);
					}
					this.m_packageFile = argsField[1];

					File f = new File(argsField[1]);
                    if(!f.exists()) {
                        exitCNUTCli("Could not access package file: " + argsField[1]);
                    }
                }
				else if (argsField[0].equals(PARAM_CHANNEL_BANDWIDTH)) {
					// regEX express to check the input value "10.0:10.0" or multiple values such as "10.0:20.0;10.0:5.0"  separator is ";"
					String regExp = "(?:(?:5|10|20)\\.0\\:(?:5|10|20)\\.0;?){1,3}";
					// The pattern accepts one to three current:target pairs of 5.0, 10.0 or 20.0,
					// each optionally followed by ';'. "10.0:20.0;10.0:5.0" passes, while
					// "15.0:10.0" exits.
					if (! argsField[1].matches(regExp)) {
						exitCNUTCli("Invalid channel bandwidth settings: " + argsField[1]);
					}

					device.setProperty("ChannelBandSwitch", argsField[1]);
				}
				else if (argsField[0].equals(PARAM_FORCE_CHANNEL_BANDWIDTH)) {
					// Only the exact lowercase "true" is kept; "TRUE" or anything else is stored
					// as "false".
					if (! argsField[1].equals("true")) {
						argsField[1] = "false";
					}
					device.setProperty("forceChannelBandwidthSwitch", argsField[1]);
				}
				else if (argsField[0].equals(PARAM_SHOW_WARNINGS)) {
					if (! argsField[1].equals("true")) {
						argsField[1] = "false";
					}
					device.setProperty("ShowWarnings", argsField[1]);
				}
                else {
                    LoggingUtils.getLogger().warn("Do not know how to process input parameter:" + argsField[0]);
                    // keep the unhandled parameter as a device property
                    device.setProperty(argsField[0], argsField[1]);
                }
			}
			catch(Exception e)
			{
				// Any runtime exception thrown while handling one argument exits with status 1 and
				// prints usage.
				exitCNUTCli("Failed to process input parameters:" + e.toString());
			}
		}

		// Only the first leftover key, in HashSet order, is reported, even when several are
		// missing.
		if(!requiredParams.isEmpty()) {
			Iterator<String> missingParams = requiredParams.iterator();
			exitCNUTCli("Missing required input parameter:" + missingParams.next());
		}

		// Default to AP if no device type specified
		if (m_deviceType == null) {
			m_deviceType = "AP";
			device.setProperty("DeviceType", m_deviceType);
		}

		//set disable autoupdate on the device
		if (!auProp.isAutoUpdateEnabled()){
			isAutoUpdate = false;
		}

		//set this to start hosting packages automatically for any http options
		if (auProp.getProperty("file_server_type").contains("HTTP")){
			startHttpServer = true;
		}

		// main later fetches the auto update properties back from the device by this same
		// "AutoupdateProperties" key.
		device.setHelperClass("AutoupdateProperties", auProp);
		device.setUserAccount(userAccount);
		device.setSNMPAccount(snmpAccount);
		return device;
	}

	/**
	 * main calls this after processParams; it relies on the HostAddress and accounts that
	 * processParams set. It exits on a failed device query. The properties it reads afterwards
	 * (DeviceType, ESN, SWVersion, EncryptionType) are taken from the device object after that
	 * query.
	 */
	private void refreshDevice(DeviceProperties device)
	{
		LoggingUtils.getLogger().info("Accessing Device- " + device.getHostAddress());

		if (!m_devInfo.getDeviceInfo(device))
		{
			LoggingUtils.getLogger().severe("Unable to extract Device Information - " + device.getHostAddress());
			exitCNUTCli("Error:" + m_devInfo.getErrorMessage());
		}
        else {
            String deviceType = device.getProperty("DeviceType");
            deviceType.replaceAll("\\s","");
            // These are plain substring tests, so any type string containing "SM" anywhere is
            // rejected as well, and the process exits with status 1.
            if(deviceType.contains("ePMP")||deviceType.contains("PTP650")||deviceType.contains("PTP700")
                    || deviceType.contains("PTP810") ||deviceType.contains("PTP670") ||deviceType.contains("SM")){
                LoggingUtils.getLogger().severe("Auto update is not supported for device type - " + deviceType);
				exitCNUTCli("Error: Auto update is not supported for device type - " + deviceType);
            }
            if(device.getProperty("EncryptionType")!=null&&device.getProperty("EncryptionType").length()>0){
                // The encryption suffix goes only into this local string for the log line; the
                // device's DeviceType property is unchanged.
                deviceType += "-" + device.getProperty("EncryptionType");
            }
            LoggingUtils.getLogger().info("Device Info- MAC: " + device.getProperty("ESN") + "; TYPE: " + deviceType
            + "; CURRENT: " + device.getProperty("SWVersion"));
        }
	}

	/**
	 * If the PackageFile constructor fails, the process exits. The return null after the exit call
	 * is only reached in form, since exitCNUTCli never returns.
	 */
	private PackageFile loadPackage() {
        LoggingUtils.getLogger().info("Loading Package- " +  m_packageFile);
        PackageFile pkg;

		try {
			pkg = new PackageFile(m_packageFile);
		}
		catch(Exception e) {
			exitCNUTCli("Failed to load package file - " + m_packageFile + "," + e.toString());
            return null;
		}
        return pkg;
    }

	public static void main(String[] args)
	{
		LoggingUtils.getLogger().setSeverityLevel(2);
		// The SNMP session and trap classes are chosen by name. This must happen before
		// refreshDevice opens any SNMP session.
		SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
		SNMPBuilder.setTrapClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JTrapReceiver");

		// use a limit of 10 SNMP sessions
		SNMPBuilder.setMaxSessionNumber(10);

		UpdateManager.setAppName("CLI");

		DeviceAutoUpdate cliAutoUpdater = new DeviceAutoUpdate();
		DeviceProperties device = cliAutoUpdater.processParams(args);
		cliAutoUpdater.refreshDevice(device);
		PackageFile pkg = cliAutoUpdater.loadPackage();
        // A package that does not fit the device is not treated as an error; the run ends with
        // status 0.
        if(!pkg.supportsDevice(device))
        {
            LoggingUtils.getLogger().info("The package:" + pkg.getFilePath() + " is not applicable to " + device.getProperty("DeviceType") +  ":" + device.getProperty("SWVersion"));
            System.exit(0);
		}

		// Locate the appropriate upgrade method
        IUpdater iUpdater=null;
		try {
            // An exception here is swallowed and treated the same as a null updater, which leads
            // to the exit just below.
            iUpdater = pkg.getUpdaterForDevice(device);
		}
		catch(Exception e) {
		}
        if(iUpdater == null){
            exitCNUTCli("Selected Package does not support this device type - " + device.getProperty("DeviceType"));
        }

		// Reads the preferences from a path relative to the working directory. A missing or
		// unreadable file yields null instead of an exception.
		Properties prop = loadPreference();

		// Decide whether devices (require hosting packages on HTTP(s) server)
        boolean isHostedPackagesRequired = false;
        // contains is a substring test, so a preference list such as "AP;PTP" also matches any
        // device type that appears inside it. Hosting also starts when the file server type
        // includes HTTP.
        if(prop != null && prop.getProperty("Device_Type_Need_Hosted_PKG") != null
			&& prop.getProperty("Device_Type_Need_Hosted_PKG").contains(device.getProperty("DeviceType")))
			isHostedPackagesRequired = true;
		// Host package in HTTP(s) server
		if(isHostedPackagesRequired || startHttpServer){
			try {
				LoggingUtils.getLogger().info(device.getProperty("DeviceType") + " needs packages to be hosted on HTTP(s) server. ");
				// An empty Properties lets startServer store the chosen HTTPServer address. With
				// no Device_Type_Need_Hosted_PKG entry, though, UploadPackageOnHttpServer
				// registers nothing.
				if (prop == null) {
					prop = new Properties();
				}
				cliAutoUpdater.startServer(prop);
				UploadPackageOnHttpServer(pkg, prop);
			} catch(Exception ex) {
				LoggingUtils.getLogger().severe(ex.getMessage());
				// Server start and upload failures exit with status 2, apart from the 0/1 statuses
				// used elsewhere.
				System.exit(2);
			}
		}

		// Run upgrade
        IUpdateLog logger = new StandardOutUpdateLog();
        iUpdater.updateDevice(device, pkg, logger);
        // Only the first reported status is checked here. A failed update ends the run with exit
        // status 0.
        int result = logger.getNextStatus().getProgress();
        if (result == UpdateStatus.PROGRESS_COMPLETED_FAILURE) {
            System.exit(0);
        }
		// For hosted packages the loop polls once a second until a completed status (success,
		// no-op or failure) or 900000 ms have passed. That is at most about 900 polls.
		if (isHostedPackagesRequired) {	// monitor upgrade status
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
				if (result == UpdateStatus.PROGRESS_COMPLETED_SUCCESS || result == UpdateStatus.PROGRESS_COMPLETED_NOOP || result == UpdateStatus.PROGRESS_COMPLETED_FAILURE || totalTime >= upgradeMaxMonitorTime) {
					waitflag = false ;
				}
			}
		}

		// Without auto update enabled, the run stops after the direct update.
		if (!isAutoUpdate) {
			// no more processing
			System.exit(0);
		}

		// Prepare the device for auto update
        IAutoUpdater iAutoUpdater = null ;
		try {
            iAutoUpdater = pkg.getAutoUpdaterForDevice(device);
		}
		catch(Exception e) {
        }
        if(iAutoUpdater == null){
            exitCNUTCli("Selected Package does not support this device type - " + device.getProperty("DeviceType"));
        }

		// Enable autoupdate on the device
        logger = new StandardOutUpdateLog();
        // A fresh log keeps the statuses from prepareForUpgrade apart from those of the direct
        // update.
        iAutoUpdater.prepareForUpgrade(device, pkg, logger);

		// monitor upgrade status
        ScanAutoUpdateStatus.updateInMonitorRefreshQueue(device.getHostAddress());
        // The host is queued, and then the loop scans back to back with no pause until the scanner
        // reports slave monitoring complete and the host is removed. Scan exceptions are printed,
        // and the loop goes on.
        AutoUpdateStatusScanner statusScanner = new AutoUpdateStatusScanner(device);
		while (ScanAutoUpdateStatus.getMonitorRefreshQueueSize() != 0){
			try{
				statusScanner.scanAutoupdateSatus(logger);
			}catch (Exception e){
				System.out.println("Exception: " + e.toString());
			}

			if(statusScanner.checkDeviceSlaveMonitoringCompleted())
                ScanAutoUpdateStatus.removeFromMonitorRefreshQueue(device.getHostAddress());
		}

		// once upgrade monitoring is completed, disable the autoupdate on the device
        AutoUpdateProperties auProp  = (AutoUpdateProperties)device.getHelperClass("AutoupdateProperties");
        // This only sets AutoUpdate_Enable to false on the helper properties, and only when auto
        // update was enabled.
        if (auProp != null && auProp.isAutoUpdateEnabled()) {
			auProp.setProperty("AutoUpdate_Enable", "false");
            System.out.println("Disabled autoupdate on device");
        }
		System.out.println("Device upgrade monitoring is completed");
		System.exit(0);
	}

	/**
	 * The HTTPServer address comes from the passed-in Properties, which in main is the preference
	 * file or an empty set, not the -fileservertype value. A stored address is re-checked against
	 * the local interfaces and replaced in memory if it differs. With no stored address, the
	 * default local IP is used.
	 */
	private void startServer(Properties m_prop) throws Exception {
		int defaultStartConf;
		if (this.startHttps) {
			defaultStartConf = 2;
		}
		else {
			defaultStartConf = 1;
		}

		int startupConfig = defaultStartConf;
		String ip = m_prop.getProperty("HTTPServer");
		if(ip != null && ip.length() > 0) {
			// verify ip address again if user has more than one network card
			String ip2 = X509CertUtils.verifyLocalIPAddress(ip);
			if(!ip.equals(ip2)) {
				LoggingUtils.getLogger().info("Server IP address has changed since last start. You may need to re-configure the HTTP Server!!");
				m_prop.setProperty("HTTPServer", ip2);
				ip = ip2;
			}
		}
		else {
			ip = CNUTHttpServer.getDefaultLocalIP();
			m_prop.setProperty("HTTPServer", ip);
		}

		CNUTHttpServer server = CNUTHttpServer.getInstance();
		server.setStartupConfig(startupConfig);
		server.setHostname(ip);

		LoggingUtils.getLogger().info("Starting Http Server on host:" + ip);
		try {
			server.start();
			// start() can return without an exception while the server is still not running; that
			// case is only logged as a warning and is not treated as a failure.
			if(server.isServerStarted()) {
				if (this.startHttps) {
					LoggingUtils.getLogger().info("CNUT Https Server started.");
				}
				else {
					LoggingUtils.getLogger().info("CNUT Http Server started.");
				}
			}
			else {
				if (this.startHttps) {
					LoggingUtils.getLogger().warn("CNUT Https server not started.");
				}
				else {
					LoggingUtils.getLogger().warn("CNUT Http server not started.");
				}
			}
		}
		catch(BindException be) {
			// An "Address already in use" message is rewritten to name the last address the server
			// tried to bind. Every failure is rethrown as a plain Exception, which main logs
			// before exiting with status 2.
			String error = be.toString();
			String addr = CNUTHttpServer.getInstance().getLastAddrBind();
			if(addr != null && error != null) {
				if(error.contains("Address already in use")) {
					error = "Addresss: " + addr + " already in use.";
				}
			}
			throw new Exception("Failed to start Http(s) server, "  + error);
		}
		catch(Exception e) {
			throw new Exception("Failed to start Http(s) server, "  + e.toString());
		}
	}

    /**
     * Loads key=value preferences. A missing file or any read error returns null, so callers must
     * check for null.
     */
    public static Properties loadPreference(){
        String fileName="../pref/canopy_swupdater_pref.txt";
        Properties prop=new Properties();
        try{
        prop.load(new FileInputStream(fileName));
        }catch(Exception e){
            return null;
        }
        return prop;
    }

    /**
     * Registers the package with the server under its package ID. This happens only if an entry in
     * the manifest's semicolon-separated "Supported Devices" list appears as a substring of the
     * preference list. It registers at most once, returning at the first match. A null prop, a
     * missing preference list or an empty manifest list leaves nothing hosted.
     */
    public static void UploadPackageOnHttpServer(PackageFile p_packageFile, Properties prop) throws Exception{

        if(prop!= null){
			//get list of device supported by http access
            String supportedDevices = prop.getProperty("Device_Type_Need_Hosted_PKG");
			// added below this to check whether this package is supported by the device.
            if(null != supportedDevices){
                try {
					String supportedDevicesFromManifest;
					String[] supportedDeviceArrayFromManifest;

					//get supported device list from the menifest file
					supportedDevicesFromManifest = p_packageFile.getManifest().getProperty("Supported Devices");
					if(supportedDevicesFromManifest!=null && !supportedDevicesFromManifest.isEmpty()){
						supportedDeviceArrayFromManifest = supportedDevicesFromManifest.split(";");
					} else {
						return;
					}

					if(supportedDeviceArrayFromManifest != null && supportedDeviceArrayFromManifest.length != 0){
						for(String deviceType : supportedDeviceArrayFromManifest){
							if(supportedDevices.contains(deviceType.trim())){
							//hosting in http server
							LoggingUtils.getLogger().debug("Hosting :-"+ p_packageFile.getFilePath()+" with ID ("+ p_packageFile.getPackageID() +")");
							CNUTHttpServer.getInstance().registerAP("" + p_packageFile.getPackageID(), p_packageFile);
							return;
						}
					}
					}else{
						return;
					}
				}catch(Exception ex){
					// The exception is rethrown unchanged, so main's catch handles it and exits
					// with status 2.
					throw ex;
				}
			}
        }
    }

}
