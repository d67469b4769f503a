/*
 * Accepts a device for a manifest only when its update mode is 1, it still supports auto update,
 * and its auto-update properties show auto update turned off.
 */
import com.garnera.canopy.CanopySWUpdater.lib.Package.Manifest;
import com.garnera.canopy.CanopySWUpdater.lib.Package.ManifestDeviceSupport;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

public class DisableAutoUpdateSupport extends ManifestDeviceSupport  {


	public boolean supportsDevice(DeviceProperties p_devProperties,
			Manifest p_manifest) {

		if ( p_devProperties.getUpdateMode() != 1 ) {
			return false;
		}
		
		//the device must still support auto update
		if ( p_devProperties.isAutoUpdatableDevice() == false ) {
			return false;
		}
		
		// The helper is looked up by name and cast, so a helper of another type under this key
		// would throw ClassCastException rather than return false.
		AutoUpdateProperties autoProp = (AutoUpdateProperties )p_devProperties.getHelperClass("AutoupdateProperties");
		
		if ( autoProp == null ) {
			return false;
		}

		if ( autoProp.isAutoUpdateEnabled() != false ) {
			return false;
		}
		
		return true;
	}
}
