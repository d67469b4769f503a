/*
 * Stand-in for the direct updater class a firmware package carries (the device maker's packages
 * are not available). Named by the stand-in package's manifest (stubs/firmware/manifest.mf) and
 * built into it by PackageBuilder. The update itself is the code of CanopyDirectUpdater and
 * CanopyUpdater: upload the images over HTTP, start the update and reboot over SNMP, verify.
 */
package stubs.firmware;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.CanopyDirectUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;

public class StandInDirectUpdater extends CanopyDirectUpdater
{
	/**
	 * Sends the images the manifest names for the device ("<device key>-Update-Image", ';'
	 * separated), programs the device and verifies the new version.
	 */
	public boolean updateDevice(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
	{
		checkDebugSetting();
		String files = getPropertyFromManifest(p_packageFile.getManifest(), p_devProperties, BOOT_FILE_SUFFIX);
		if (files == null)
		{
			UpdateStatus.logStatus(p_devProperties, -1,
				"No update image in the package for " + p_devProperties.getProperty("DeviceType"), 0, p_Logger);
			return false;
		}
		if (!transferFilesHttp(p_devProperties, p_packageFile, p_Logger, files, null))
			return false;
		if (!programDevice(p_devProperties, p_Logger))
			return false;
		return verifyDevice(p_devProperties, p_Logger, p_packageFile);
	}
}
