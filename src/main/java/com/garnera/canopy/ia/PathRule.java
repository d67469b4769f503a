/*
 * Is true, marking the path invalid, when $USER_INSTALL_DIR$ is null, holds a space or tab, or
 * cannot be read without an exception.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

public class PathRule extends CustomCodeRule {
	public boolean evaluateRule() {
		boolean pathInvalid = true;
		try {
			String path = ruleProxy.substitute("$USER_INSTALL_DIR$");
			if (path == null || path.matches(".*[ \t]+.*")) {
				pathInvalid = true;
			}
			else {
				pathInvalid = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return pathInvalid;
	}
}
