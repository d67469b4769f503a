package com.garnera.canopy;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs the first commit's own offline TestCases (they live with the main code in src/main/java).
 * The first commit's device tests, which name fixed device addresses, are not run.
 */
public class FirstCommitTests extends TestCase {

	public static Test suite() {
		TestSuite suite = new TestSuite("First commit offline tests");
		suite.addTestSuite(com.garnera.canopy.Utility.net.testIPAddressRange.class);
		suite.addTestSuite(com.garnera.canopy.Utility.xml.testXMLUtility.class);
		suite.addTestSuite(com.garnera.canopy.Utility.system.testNumberExtractor.class);
		suite.addTestSuite(com.garnera.canopy.Utility.system.testCanopyVersionChecker.class);
		suite.addTestSuite(com.garnera.canopy.Utility.system.testBOSTVersionChecker.class);
		suite.addTestSuite(com.garnera.canopy.Utility.lang.testTypes.class);
		suite.addTestSuite(com.garnera.canopy.Utility.lang.testNumberedTextComparator.class);
		suite.addTestSuite(com.garnera.canopy.Utility.security.testEncryption.class);
		suite.addTestSuite(com.garnera.canopy.Utility.system.testSpecializedDate.class);
		return suite;
	}
}
