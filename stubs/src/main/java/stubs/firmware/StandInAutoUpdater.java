/*
 * Stand-in for the auto-update (SM auto-update enable/disable) class a firmware package carries
 * (the device maker's packages are not available). Named by the stand-in package's manifest
 * (stubs/firmware/manifest.mf) and built into it by PackageBuilder. The work is the code of
 * CanopyAutoUpdater and CanopyUpdater: action list, file transfer, the SNMP enable and its status.
 */
package stubs.firmware;

import com.garnera.canopy.CanopySWUpdater.lib.Package.Manifest;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.CanopyAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;

public class StandInAutoUpdater extends CanopyAutoUpdater
{
	/**
	 * Only the auto-updatable types (APs) serve SM auto-update.
	 */
	protected boolean checkUpdateRules(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
	{
		if (p_devProperties.isAutoUpdatableDevice())
			return true;
		UpdateStatus.logStatus(p_devProperties, -1,
			"Auto-Update not supported by " + p_devProperties.getProperty("DeviceType"), 0, p_Logger);
		return false;
	}

	/**
	 * With auto-update enabled in the device's auto-update properties: builds the action list the
	 * manifest names for the scheduler mode ("<device key>-ActionList-HWS/-SWS"), transfers it with
	 * the SM images ("<device key>-Autoupdate-Image") and enables auto-update. Otherwise disables it.
	 */
	public boolean prepareForUpgrade(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
	{
		checkDebugSetting();
		if (!checkUpdateRules(p_devProperties, p_packageFile, p_Logger))
			return false;
		AutoUpdateProperties auProp = (AutoUpdateProperties) p_devProperties.getHelperClass("AutoupdateProperties");
		if (auProp == null)
		{
			UpdateStatus.logStatus(p_devProperties, -1, "Missing Auto Update Properties.", 0, p_Logger);
			return false;
		}
		m_isEnableAutoUpdate = auProp.isAutoUpdateEnabled();
		if (!m_isEnableAutoUpdate)
			return disableUpdate(p_devProperties, p_Logger);

		Manifest mfile = p_packageFile.getManifest();
		String actionListKey = "1".equals(p_devProperties.getProperty("SchedulerMode"))
			? Manifest.KEY_AUTO_UPDATE_ACTION_LIST_HWS : Manifest.KEY_AUTO_UPDATE_ACTION_LIST_SWS;
		String actionListFile = getPropertyFromManifest(mfile, p_devProperties, "-" + actionListKey);
		String files = getPropertyFromManifest(mfile, p_devProperties, BOOT_FILE_SUFFIX);
		if (actionListFile == null || files == null)
		{
			UpdateStatus.logStatus(p_devProperties, -1,
				"No auto-update action list or image in the package for " + p_devProperties.getProperty("DeviceType"), 0, p_Logger);
			return false;
		}
		String actionList = getActionList(actionListFile, p_devProperties, p_packageFile, p_Logger);
		if (actionList == null)
			return false;
		if (!transferFiles(p_devProperties, p_packageFile, p_Logger, files, actionList))
			return false;
		return programDevice(p_devProperties, p_Logger);
	}
}
