/*
 * Creates the directory tree named by an installer variable during install, and reports a failed
 * creation as a nonfatal install error; uninstall does nothing.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

public class CreateDirectory extends CustomCodeAction
{
	/**
	 * Set on the first install call, so later calls on the same instance return at once without
	 * touching the disk.
	 */
	private boolean	isLoaded	= false;

	private static final String INSTALL_MESSAGE = "Creating directories";
	private static final String UNINSTALL_MESSAGE = "";
	private static final String ERR_MSG = 
		"CreateDirectory: no source or destination specified.";
	private static final String TARGET_VAR_NAME = "$CreateDirectory_TARGET$";

	public void install(InstallerProxy iProxy) throws InstallException
	{
		if (isLoaded)
		{
			return;
		}
		isLoaded = true;
		String TargetDir = iProxy.substitute(TARGET_VAR_NAME);
		// An empty target only prints to standard error; nothing is created and no exception is
		// raised.
		if (TargetDir.equals(""))
			error(TargetDir);
		else
		{
			try
			{
				createDirectory(TargetDir);
			}
			catch (IOException iOE)
			{
				throw new NonfatalInstallException(
					iOE.getMessage());
			}
		}
	}
	
	public void uninstall(UninstallerProxy iProxy) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return INSTALL_MESSAGE;
	}

	public String getUninstallStatusMessage()
	{
		return UNINSTALL_MESSAGE;
	}

	/**
	 * An existing path, even a plain file, is left as it is, and mkdirs builds any missing
	 * parents. A false result from mkdirs becomes an IOException, which install turns into a
	 * NonfatalInstallException.
	 */
	public static void createDirectory(String TargetDir) throws IOException
	{
		File target = new File(TargetDir);
		if (!target.exists())
		{
			if (target.mkdirs() == false)
				throw new IOException(
					"CopyDirectory: couldn't create directory "
						+ target.getAbsolutePath());
		}
	}

	private void error(String TargetDir)
	{
		System.err.println(ERR_MSG);
		System.err.println("TargetDir: " + TargetDir);
	}	
}
