package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Manifest Provides an interface for retrieving information about a Package.
 */
public class Manifest extends Properties {

    /**
     * Provides information about the current version of the
     * Package based on its manifest.
     * <p>
     * <b>KEY: package version</b>
     * <br>Value: version number
     * <br>Optional: No
     * <br>Semantics: Current Version of the package.
     */
    public static final String PACKAGE_VERSION = "Package Version";
    public static final String PACKAGE_INFO = "Package Info";

    /**
     * Provides information about the Update implementer to be used with a
     * for a particular Device Type.
     * <p>
     * <b>KEY: UpdateImplementer</b>
     * <br>Value: Class name
     * <br>Optional: No
     * <br>Semantics: Class will be used for Updating the supported Devices
     * on which it was announced.
     */
    public static final String KEY_UPDATE_IMPL = "UpdateImplementer";

    /**
     * Provides information about the Auto Update implementer to be used with
     * a particular device type.
     * <p>
     * <b>KEY: AutoUpdateImplementer</b>
     * <br>Optional: No
     * <br>Semantics: Class will be used for Auto Updating the supported
     * Devices on which it was announced.
     */
    public static final String KEY_AUTO_UPDATE_IMPL = "AutoUpdateImplementer";

    /**
     * Provides information about the boot version of the image to be
     * used with a particular device type.
     */
    public static final String KEY_BOOT_VERSION = "Boot Version String";

    /**
     * Provides information about the software version of the image to be
     * used with a particular device type.
     */
    public static final String KEY_SOFTWARE_VERSION = "Software Version String";

    /**
     * Provides information about the FPGA version of the image to be
     * used with a particular device type.
     */
    public static final String KEY_FPGA_VERSION = "FPGA Version Strings";

    /**
     * Provide information about the Hardware Scheduler state.
     * The value can be YES/NO.
     */
    public static final String KEY_HW_SCH_REQ = "Hardware Scheduler Required";

    /**
     * Provide TFTP folder location to be used with the AutoUpdateImplementer
     * for a particular device type.
     */
    public static final String KEY_AUTO_UPDATE_TFTPFOLDER = "AutoUpdateTFTPFolder";

    /**
     * Provide the FFile name to be used to apply update action lists.
     * It will be used if Hardware Scheduler is supported
     */
    public static final String KEY_AUTO_UPDATE_ACTION_LIST_HWS = "ActionList-HWS";

    /**
     * Provide the FFile name to be used to apply update action lists.
     * It will be used if Software Scheduler is supported
     */
    public static final String KEY_AUTO_UPDATE_ACTION_LIST_SWS = "ActionList-SWS";

    /**
     * Provide the manager to use during auto update for a particular Device Type.
     * <p>
     * <b>KEY: AutoUpdateManager</b>
     * <br>Optional: Yes
     * <br>Semantics: Executable command will be used by the AutoUpdate Utility 
     *                for managing Actions processing by the Autoupdate Interface
     *                Utilities
     * 
     * Note that this property is device specific.
     */
    public static final String KEY_AUTO_UPDATE_MGR = "AutoUpdateManager";

    /**
     * Construct a Manifest.
     */
    public Manifest() {
    }

    /**
     * Looks up "<device key>-<p_key>", e.g. DeviceType "AP", EncryptionType "DES", KEY_UPDATE_IMPL
     * gives "AP-DES-UpdateImplementer". Returns null when absent, and "" when the entry exists
     * with an empty value.
     */
    public String getDeviceEntry(DeviceProperties p_devProperties, String p_key) {
    	String lookup = getDeviceKey( p_devProperties) + "-" + p_key;

    	if( super.containsKey( lookup)) {
    		return super.getProperty( lookup);
    	}

    	return null;
    }

    /**
     * Encryption type is appended only when non-empty. A null DeviceType is concatenated as the
     * text "null", e.g. "null-UpdateImplementer".
     */
    protected String getDeviceKey( DeviceProperties p_devProperties) {
    	String deviceType = p_devProperties.getProperty( "DeviceType");
    	String encryptionType = p_devProperties.getProperty( "EncryptionType");
    	String key = deviceType;

    	if( encryptionType != null && encryptionType.length() > 0) {
    		return key + "-" + encryptionType;
    	}
    	return key;
    }

    /**
     * Reads a Manifest from the specified InputStream.
     *
     * @param  is InputStream from which the Manifest is to be read.
     *
     * @exception InvalidPackageException containing details about the
     * Invalid Package Exception.
     */
    public void readManifest(InputStream is) throws InvalidPackageException {
        // read file and load properties
        BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
        // Entries from an earlier read are dropped first. A failure partway through leaves only
        // the lines read so far.
        super.clear();
        try {
            while (rdr.ready()) {
                String currentLine = rdr.readLine();
                // Blank lines are skipped.
                if (currentLine.trim().length() < 1)
                    continue;
                
                // "key=" splits to one part and is skipped. "a=b=c" splits to three parts and
                // stores "a" with an empty value. "=v" stores an empty key.
                String[] values = currentLine.split("=");
                if (values.length < 2)
                    continue;

                String fieldName = values[0].trim();
                String fieldValue = "";

                if ((values.length) == 2) {
                    fieldValue = values[1].trim();
                }
                                
                super.setProperty(fieldName, fieldValue);
            }
        } catch (Exception e) {
            // Any read or parse error, including a runtime one, is reported as an invalid package.
            // Only the message text is kept.
            throw new InvalidPackageException(e.toString());
        }
    }
}
