// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use.
package com.zerog.ia.api.pub;

/** The host's error log service, got with getService(CustomError.class). */
public interface CustomError
{
	void appendError(String message, int code);

	void setLogDescription(String description);
}
