package com.garnera.canopy.CanopySWUpdater.lib.Package;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateUtils;
import com.garnera.canopy.Utility.system.ZipClassLoader;

import junit.framework.TestCase;

/**
 * The default package DisableAutoUpdate.zip that PackageManager falls back to: it loads from the
 * class path, its src/package classes come from the package itself, and its manifest picks the
 * auto-update manager by the device's release; a manifest's list of supported image types.
 */
public class DefaultPackageTest extends TestCase {

	static DeviceProperties device(String type, String sw, boolean autoUpdate) {
		DeviceProperties dev = new DeviceProperties();
		dev.setProperty("HostAddress", "127.0.0.2");
		dev.setProperty("DeviceType", type);
		dev.setProperty("EncryptionType", "None");
		dev.setProperty("SWVersion", sw);
		dev.setUpdateMode(1);
		AutoUpdateProperties auProp = new AutoUpdateProperties();
		auProp.setAutoUpdateEnabled(autoUpdate);
		dev.setHelperClass("AutoupdateProperties", auProp);
		return dev;
	}

	public void testDefaultPackageTakesAPToDisableOnly() throws Exception {
		PackageManager mgr = new PackageManager();
		PackageFile pkg = PackageManager.getDefaultDisablePackage();
		assertNotNull("DisableAutoUpdate.zip not loaded from the class path", pkg);
		// the support class is the package's own, not one of the program's
		assertTrue(pkg.getClassObject("DisableAutoUpdateSupport").getClass().getClassLoader() instanceof ZipClassLoader);

		assertSame(pkg, mgr.findPackageForDevice(device("AP", "CANOPY 15.2 AP-None", false)));
		assertNull(mgr.findPackageForDevice(device("SM", "CANOPY 15.2 SM-None", false)));
		assertNull(mgr.findPackageForDevice(device("AP", "CANOPY 15.2 AP-None", true)));
	}

	public void testManifestPicksManagerByRelease() throws Exception {
		new PackageManager();
		Manifest manifest = PackageManager.getDefaultDisablePackage().getManifest();
		assertEquals("CanopyAutoUpdateManagerR12",
				manifest.getDeviceEntry(device("AP", "CANOPY 12.0 AP-None", false), Manifest.TYPE_AUTO_UPDATE_MGR));
		assertEquals("CanopyAutoUpdateManager",
				manifest.getDeviceEntry(device("PMP 450 AP", "CANOPY 11.2 AP-None", false), Manifest.TYPE_AUTO_UPDATE_MGR));
		assertEquals("DisableAutoUpdater",
				manifest.getDeviceEntry(device("AP", "CANOPY 15.2 AP-None", false), Manifest.TYPE_AUTO_UPDATER));
	}

	/** An image type is supported only when the manifest lists it whole, not as part of another type. */
	public void testImageTypeMatchesWholeListEntry() {
		DeviceProperties dev = device("SM", "CANOPY 15.2 SM-None", false);
		dev.setProperty(DeviceProperties.PROP_SW_VERSION_DETAIL, "IT;SAL");
		Manifest manifest = new Manifest();
		manifest.setProperty(UpdateUtils.SUPPORTED_ITS, "AL,SALSM");
		assertEquals(-1, UpdateUtils.getImageTypeSupportStatus(dev, manifest));
		manifest.setProperty(UpdateUtils.SUPPORTED_ITS, "AL,SAL");
		assertEquals(1, UpdateUtils.getImageTypeSupportStatus(dev, manifest));
	}
}
