/*
 * Is true when the file at $LIC_FILE_PATH$ has a line containing " uncounted " in any case, with a
 * space on both sides; each line read up to that match is echoed to standard output.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.BufferedReader;
import java.io.FileReader;

public class LicFileRule extends CustomCodeRule {
	/**
	 * Never reset, so once it is set, every later evaluation on this instance is true.
	 */
	private boolean uncounted = false;
	
	public boolean evaluateRule() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(ruleProxy.substitute("$LIC_FILE_PATH$")));
			String s;
			while((s = br.readLine()) != null) {
				System.out.println(s);
				if(s.toLowerCase().indexOf(" uncounted ") >= 0) {
					uncounted = true;
					break;
				}
			}
			br.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if(uncounted) {
			return true;
		}
		else {
			return false;
		}
	}
}
