/*
 * Command-line entry point that updates one device's software from a package file. main runs in a
 * fixed order: init fills the accepted-parameter set, then name:value arguments are parsed into a
 * Properties map, the package is opened, and the device is queried using the SNMP and login
 * accounts. The package then supplies an updater matching that device, and the updater runs while
 * reporting to a StandardOutUpdateLog. Any failure before the update ends the process with exit
 * code 1; after the update the code is 0 or 2, chosen from the last status the log holds.
 */
package com.garnera.canopy.CanopySWUpdater.cli;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdater;
import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashSet;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DirectUpdateDevice {
    // Parameter constants for commandline operation
    public final static String PARAM_IPADDRESS = "-ipaddress";
    public final static String PARAM_USER = "-user";
    public final static String PARAM_PASSWORD = "-password";
    public final static String PARAM_SNMPCOMMUNITY = "-snmpcommunity";
    public final static String PARAM_PACKAGE = "-package";
    public final static String PARAM_AUTOUPDATEIP = "-autoupdateip"; //optional
    public final static String PARAM_DEVICE_TYPE = "-devicetype";

    public final static String PARAM_VAL_SEPARATOR=":"; //commandline parameter value separator character

    //Parameters requiring values must be listed here
    public final static HashSet SUPPORTED_PARAMS = new HashSet();

    //Initializer
    private static void init() {
    	SUPPORTED_PARAMS.add(PARAM_IPADDRESS);
    	SUPPORTED_PARAMS.add(PARAM_USER);
    	SUPPORTED_PARAMS.add(PARAM_PASSWORD);
    	SUPPORTED_PARAMS.add(PARAM_SNMPCOMMUNITY);
    	SUPPORTED_PARAMS.add(PARAM_PACKAGE);
    	SUPPORTED_PARAMS.add(PARAM_AUTOUPDATEIP);
    	SUPPORTED_PARAMS.add(PARAM_DEVICE_TYPE);


	//Hide logging
	Logger logger = Logger.getRootLogger();
	logger.setLevel(Level.OFF);
    }

    //Show program usage
    public static void showUsage() {
    	System.out.println("Usage: updatedevice " + PARAM_IPADDRESS + ":<IPAddress> " + PARAM_USER + ":<userid> " + PARAM_PASSWORD + ":<password> " + PARAM_SNMPCOMMUNITY + ":<snmpcommunity> " + PARAM_PACKAGE + ":<packagepath> [" + PARAM_AUTOUPDATEIP + ":<autoupdateip]");
    }

    static DeviceInfo s_devInfo = new DeviceInfo();
    public static void main (String[] args) {
	// Init constants
	init();

	//Parse command arguments and load into hashmap
	Properties params = new Properties();

	LoggingUtils.getLogger().setSeverityLevel(2);
	for (int iLoop=0; iLoop<args.length; iLoop++) {
		// The limit of 2 splits only at the first colon, so -package:C:\pkg.zip gives name
		// -package and value C:\pkg.zip; an argument with no colon gives one field and is skipped.
		String[] argsField = args[iLoop].split(PARAM_VAL_SEPARATOR, 2);
		if ((argsField.length == 2) && (argsField[0] != null) && (argsField[1] != null))
		{
			argsField[0] = argsField[0].trim();
			// Names are trimmed and lowercased so -IPAddress still matches; names not in
			// SUPPORTED_PARAMS are dropped without notice, and a repeated name keeps its last
			// value.
			argsField[0] = argsField[0].toLowerCase();

			try {
				if (SUPPORTED_PARAMS.contains(argsField[0])) {
					params.setProperty(argsField[0], argsField[1].trim());
				}
			} catch (Exception e) {
				//Not a valid parameter
				LoggingUtils.getLogger().severe("Invalid Parameter - " + argsField[0]);
				showUsage();
				System.exit(1);
			}
		}
	}

	//Device discovery - Get device properties
	DeviceProperties device = null;
	PackageFile pkg = null;

	//If passive ftp then use it
	if ( CanopyFileTransfer.getPassiveFTPMode() )
		LoggingUtils.getLogger().info("Use passive ftp");
	else
		LoggingUtils.getLogger().info("Use active ftp");

	//Extract package
	LoggingUtils.getLogger().info("Loading Package- " + params.getProperty(PARAM_PACKAGE, "Not specified"));
    // Any exception from opening the package ends the run with code 1 after printing usage.
    try {
        pkg = new PackageFile(params.getProperty(PARAM_PACKAGE));
	} catch (Exception e) {
		//Unable to open package file
		LoggingUtils.getLogger().severe( ";Invalid Package File - " + params.getProperty(PARAM_PACKAGE));
		showUsage();
		System.exit(1);
	}

	//We have package, now get device details
	//Get login account
    UserLoginAccount loginaccount = new UserLoginAccount();
    //update with user / password from arguments
    loginaccount.setLoginID(params.getProperty(PARAM_USER, "root"));
    loginaccount.setPassword(params.getProperty(PARAM_PASSWORD, ""));

	//Get SNMPSecurityAccount
    //update with snmpcommunity value
    SNMPSecurityAccount snmpAccount = new SNMPSecurityAccount();
    snmpAccount.setSecurityName(params.getProperty(PARAM_SNMPCOMMUNITY, "Canopy"));
    snmpAccount.setSNMPVersion(1);
    
    //Access Device
    LoggingUtils.getLogger().info("Accessing Device- " + params.getProperty(PARAM_IPADDRESS, "Not specified"));

    // Exceptions are swallowed here; failure is detected instead by device still being null, and
    // the DeviceInfo error message is logged just below.
    try {
    	device = s_devInfo.getDeviceInfo(  params.getProperty(PARAM_IPADDRESS, ""),snmpAccount, loginaccount, params.getProperty(PARAM_DEVICE_TYPE));
    } catch (Exception e) {
    	//already handled in following lines
    }

    if (device == null ) {
		LoggingUtils.getLogger().severe( "Unable to extract Device Information - " + params.getProperty(PARAM_IPADDRESS));
		LoggingUtils.getLogger().severe("Error:" + s_devInfo.getErrorMessage());
		showUsage();
		System.exit(1);
    }

	// The combined type, such as T-E for device type T and encryption type E, is used only in log
	// lines; with no encryption type it is the plain device type.
	String deviceType = device.getProperty("DeviceType");
    if ((device.getProperty("EncryptionType") != null) &&
        (device.getProperty("EncryptionType").length()>0)) {
    	deviceType += "-" + device.getProperty("EncryptionType");
    }

    LoggingUtils.getLogger().info ("Device Info- MAC: " + device.getProperty("ESN") + "; TYPE: " + deviceType + "; CURRENT: " + device.getProperty("SWVersion"));
    //Get Updater for device TYPE
    IUpdater iUpdater = null;
    
    // A null updater, whether no match was found or an exception was thrown, exits with code 1
    // without printing usage.
    try {
    	iUpdater = pkg.getUpdaterForDevice(device);
    } catch (Exception e) {
    	//already handled by following lines
    }
    
	if (iUpdater == null) {
		LoggingUtils.getLogger().severe("Selected Package does not support this device type - " + deviceType);
		System.exit(1);
	}

	//Update device
    IUpdateLog updateLog = new StandardOutUpdateLog();
	// Attaches the auto-update server address, or the default when -autoupdateip is absent, to the
	// device object before the updater receives it.
	AutoUpdateProperties auProp = new AutoUpdateProperties();
	auProp.setProperty("AutoUpdate_Server_Address", params.getProperty(PARAM_AUTOUPDATEIP, ""));
	device.setHelperClass("AutoupdateProperties", auProp);

	// The updater reports through updateLog; only the last status stored decides the exit code
	// that follows: progress 0 exits 0, any other value exits 2.
	iUpdater.updateDevice(device, pkg, updateLog);

	//Check code returned and exit
	if (updateLog.getNextStatus().getProgress()==0)
		System.exit(0); //Updated
	else
		System.exit(2);	//Failed
    }
}
