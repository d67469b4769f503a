/*
 * Picks the earlier install to compare against and compares the product version with it. A
 * fallback install dir is settled first. The first usable entry of the comma-separated location
 * list then fixes an index, and that index picks the matching entry of the version list. The
 * chosen version goes to CanopyVersionChecker.compareVersion, and the result, version and location
 * are written back to installer variables for later steps.
 */
package com.garnera.canopy.ia;

import com.garnera.canopy.Utility.system.CanopyVersionChecker;
import com.zerog.ia.api.pub.CustomCodeRule;

public class CompareVersion extends CustomCodeRule {
	public boolean evaluateRule() {
		String regCompVersions = ruleProxy.substitute("$REG_COMPONENT_VERSIONS$");
		String regCompLocations = ruleProxy.substitute("$REG_COMPONENT_LOCATIONS$");
		String newVersion = ruleProxy.substitute("$PRODUCT_VERSION_NUMBER$");
		String userInstallDir = ruleProxy.substitute("$USER_INSTALL_DIR$");
		
		
		// A missing install dir, or one without the product folder name, becomes a fixed path
		// whose form follows os.name.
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
				// If no entry qualifies, mark stays -1 and the whole unsplit list is kept as the
				// location.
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
		String oldVersion;
		if (regCompVersions != null && regCompVersions.length() != 0) {
			String[] versions = regCompVersions.split(",");
			for (int i = 0; i < versions.length; i++) {
				if (versions[i] != null && versions[i].trim().length() > 0) {
					oldVersion = versions[i].trim();
					regCompVersions = oldVersion;
					// With mark 1 and versions "5.0,6.1", step 0 stores 5.0 and continues, and
					// step 1 stores 6.1 and stops; with mark -1 the first non-blank version wins.
					if (i != mark && mark >= 0) {
						continue;
					}
					break;
				}
			}
		}
		else {
			regCompVersions = "0";
		}
		int versionDiff = 0;
		try {
			versionDiff = CanopyVersionChecker.compareVersion(newVersion, regCompVersions);
			ruleProxy.setVariable("$VERSION_DIFF$", String.valueOf(versionDiff));
			ruleProxy.setVariable("$REG_COMPONENT_VERSIONS$", regCompVersions);
			ruleProxy.setVariable("$REG_COMPONENT_LOCATIONS$", regCompLocations);
			ruleProxy.setVariable("$STD_LOCATIONS$", regCompLocations);
			// Only a positive result makes the rule true; on any exception the other variables
			// stay unchanged and VERSION_DIFF holds the error text instead of a number.
			return versionDiff > 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			ruleProxy.setVariable("$VERSION_DIFF$", "Unexpected Error: " + e.toString());
			return false;
		}
	}
}
