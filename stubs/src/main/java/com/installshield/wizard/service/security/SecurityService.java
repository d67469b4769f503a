// Stand-in for the installer host's security service (com.installshield.wizard.service.security),
// written from its caller com.garnera.canopy.ia.IsAdminRule.
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

public interface SecurityService
{
	boolean isCurrentUserAdmin() throws ServiceException;
}
