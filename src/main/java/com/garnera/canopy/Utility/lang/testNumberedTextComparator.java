package com.garnera.canopy.Utility.lang;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This class tests the {@link NumberedTextComparator NumberedTextComparator} class.
 */
public class testNumberedTextComparator extends TestCase {

    /**
     * @param  testName  Name of the test case
     */
    public testNumberedTextComparator(String testName) {
        super(testName);
	}
	
    /**
     * @return    the suite of tests in this class
     */
    public static Test suite() {
        TestSuite suite = new TestSuite(testNumberedTextComparator.class);
        return suite;
    }

    public void testText() {
        NumberedTextComparator cmp = new NumberedTextComparator();
        assertTrue(cmp.compare("","") == 0);
        assertTrue(cmp.compare("A","A") == 0);
        assertTrue(cmp.compare("1","1") == 0);
        assertTrue(cmp.compare("2.54","2.54") == 0);
        // The strings differ as text, but tokens are trimmed, so leading whitespace does not
        // count.
        assertTrue(cmp.compare("-2.54"," -2.54") == 0);
        assertTrue(cmp.compare("This is a test -2.54","This is a test  -2.54") == 0);
        assertTrue(cmp.compare("This is a test 2.55","This is a test  2.54") > 0);
        // Numbers compare as numbers: 10 sorts after 2, although "1" sorts before "2" as text.
        assertTrue(cmp.compare("SNMP IP 10","SNMP IP 2") > 0);
    }    
}
