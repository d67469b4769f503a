/*
 * Narrows the comma-separated list in $REG_COMPONENT_LOCATIONS$ to one location and stores it in
 * both that variable and $STD_LOCATIONS$. The same steps run at install and at uninstall. The
 * selection is the same as in CompareVersion, so given the same variables the two pick the same
 * earlier location.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ProcessRegCompLocation extends CustomCodeAction {

	public void install(InstallerProxy iProxy) throws InstallException {
		String regCompLocations = iProxy.substitute("$REG_COMPONENT_LOCATIONS$");
		String userInstallDir = iProxy.substitute("$USER_INSTALL_DIR$");
		// A missing install dir, or one lacking the product folder name, falls back to a fixed
		// path chosen by os.name; it is used only when the location list is empty.
		if(userInstallDir == null || userInstallDir.length() == 0 || userInstallDir.indexOf("Prizm") < 0) {
    		userInstallDir = "C:\\Canopy\\Prizm";
    		String osName = System.getProperty("os.name");
    		if(osName.toUpperCase().indexOf("WINDOWS") < 0) {
    			userInstallDir = "/usr/local/Canopy/Prizm";
    		}
		}
		int mark = -1;
		if (regCompLocations != null && regCompLocations.length() != 0) {
			String[] locations = regCompLocations.split(",");
			for (int i = 0; i < locations.length; i++) {
				// The first entry that is non-blank, lacks "NULL" and contains the product folder
				// name wins. For a list of "NULL" followed by a path holding that name, the path
				// is chosen. If no entry qualifies, the whole unsplit list is kept.
				if (locations[i] != null && locations[i].trim().length() > 0 && locations[i].indexOf("NULL") < 0
						 && locations[i].indexOf("Prizm") >= 0
				) {
					mark = i;
					regCompLocations = locations[i];
					break;
				}
			}
		}
		else {
			regCompLocations = userInstallDir;
		}		
		installerProxy.setVariable("$REG_COMPONENT_LOCATIONS$", regCompLocations);
		installerProxy.setVariable("$STD_LOCATIONS$", regCompLocations);		
	}
	public void uninstall(UninstallerProxy uProxy) throws InstallException {
		// Uninstall repeats the same selection, so both variables are also set when the
		// uninstaller runs.
		String regCompLocations = uProxy.substitute("$REG_COMPONENT_LOCATIONS$");
		String userInstallDir = uProxy.substitute("$USER_INSTALL_DIR$");
		if(userInstallDir == null || userInstallDir.length() == 0 || userInstallDir.indexOf("Prizm") < 0) {
    		userInstallDir = "C:\\Canopy\\Prizm";
    		String osName = System.getProperty("os.name");
    		if(osName.toUpperCase().indexOf("WINDOWS") < 0) {
    			userInstallDir = "/usr/local/Canopy/Prizm";
    		}
		}
		int mark = -1;
		if (regCompLocations != null && regCompLocations.length() != 0) {
			String[] locations = regCompLocations.split(",");
			for (int i = 0; i < locations.length; i++) {
				if (locations[i] != null && locations[i].trim().length() > 0 && locations[i].indexOf("NULL") < 0
						 && locations[i].indexOf("Prizm") >= 0
				) {
					mark = i;
					regCompLocations = locations[i];
					break;
				}
			}
		}
		else {
			regCompLocations = userInstallDir;
		}
		uninstallerProxy.setVariable("$REG_COMPONENT_LOCATIONS$", regCompLocations);
		uninstallerProxy.setVariable("$STD_LOCATIONS$", regCompLocations);
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}
}
