// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use.
package com.zerog.ia.api.pub;

/** An action's failure that the host logs and goes on from. */
public class NonfatalInstallException extends InstallException
{
	public NonfatalInstallException(String message)
	{
		super(message);
	}
}
