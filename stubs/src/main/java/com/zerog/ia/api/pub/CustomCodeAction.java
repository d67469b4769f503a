// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use.
package com.zerog.ia.api.pub;

/** An action the installer host runs at install or uninstall time. */
public abstract class CustomCodeAction
{
	/** Set by the host before install() / uninstall(), to the proxy it passes. */
	protected static InstallerProxy installerProxy;
	protected static UninstallerProxy uninstallerProxy;

	public abstract void install(InstallerProxy proxy) throws InstallException;

	public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
