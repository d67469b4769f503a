// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use.
package com.zerog.ia.api.pub;

/** An action's failure; the host stops the install. */
public class InstallException extends Exception
{
	public InstallException(String message)
	{
		super(message);
	}
}
