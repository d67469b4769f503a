/*
 * Is true when the installer's security service reports that the current user is not an
 * administrator, and it keeps a progress message in $RESULT_MESSAGE$.
 */
package com.garnera.canopy.ia;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeRule;

public class IsAdminRule extends CustomCodeRule {
	public boolean evaluateRule() {
		ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating User Permission ...");
		
		SecurityService ss = (SecurityService)ruleProxy.getService(SecurityService.class);
		boolean iExecute = false;
		boolean isAdminUser = false;
		try {
			isAdminUser = ss.isCurrentUserAdmin();
			if(isAdminUser) {
				iExecute = false;
			} else {
				iExecute = true;
			}
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating User Permission Done.");
		} catch (ServiceException e) {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating User Permission Failed." + e.toString());
			e.printStackTrace();
		}		
		return(iExecute);
	}
}
