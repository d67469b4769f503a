package com.garnera.canopy.ia;

import com.garnera.canopy.Utility.xml.InstallShieldUpgradeMerge;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class MergeXMLConfig extends CustomCodeAction {
	public void install(InstallerProxy proxy) throws InstallException {
		try {
			String userInstallDir = proxy.substitute("$USER_INSTALL_DIR$");
			String newVersion = proxy.substitute("$PRODUCT_VERSION_NUMBER$");
			if(userInstallDir == null || userInstallDir.length() == 0) {
				// Thrown inside the try, so it is also reported below with code 98.
				throw new NonfatalInstallException("Invalid USER_INSTALL_DIR");
			}
			
			// Current layout dirs are paired with the copies kept under upgrade/.
			String newConfigDir = userInstallDir + "/config/";
			String oldConfigDir = userInstallDir + "/upgrade/config/";
			String newDriverDir = userInstallDir + "/3rdParty/Java/jdbc_drivers/";
			String oldDriverDir = userInstallDir + "/upgrade/jdbc_drivers/";
			
			// Parameters are set statically before the merger is created and run.
			InstallShieldUpgradeMerge.setParameters(userInstallDir, 
					newConfigDir, oldConfigDir, newDriverDir, oldDriverDir, newVersion);
			InstallShieldUpgradeMerge iup = new InstallShieldUpgradeMerge();
			iup.update();
		}
		catch(Exception e) {
			// Errors are logged with code 98 and still rethrown as nonfatal.
			CustomError err = (CustomError)proxy.getService(CustomError.class);
			err.appendError("Merge XML Configuration file error: " + e.toString(), 98);
			err.setLogDescription("Merge XML Configuration file error: " + e);
			e.printStackTrace();
			throw new NonfatalInstallException(e.toString());
		}
	}

	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Merging xml configuration files...";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
