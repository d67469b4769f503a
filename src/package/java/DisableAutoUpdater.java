/*
 * Turns auto update off on a device instead of installing an image, then drops the device from the
 * shared HTTP server's registrations by its ESN.
 */
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;
import com.garnera.canopy.CanopySWUpdater.lib.updater.CanopyAutoUpdater;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;

public class DisableAutoUpdater extends CanopyAutoUpdater {
	
	protected boolean checkUpdateRules(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
    {
        // No rule blocks this updater, so every device and package passes.
        return true;
    }
	
	/**
     * Disable the SM auto-update feature and deregister the AP from the HTTP server.
     */
    public boolean prepareForUpgrade(DeviceProperties p_devProperties, PackageFile p_packageFile, IUpdateLog p_Logger)
    {
    	boolean ret = disableUpdate(p_devProperties, p_Logger);
		// Runs even when disableUpdate fails; the value returned is only disableUpdate's result.
		CNUTHttpServer.getInstance().deRegisterAP(p_devProperties.getProperty("ESN"));
		return ret;
    }
}
