// Stand-in for the installer host's service exception (com.installshield.wizard.service), written
// from its caller com.garnera.canopy.ia.IsAdminRule.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
}
