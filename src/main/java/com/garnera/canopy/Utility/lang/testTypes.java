/*
 * Checks that UInt8, UInt16 and UInt32 values survive a round trip: writeValue into a byte array,
 * then readValue into a fresh instance. Each test sets a value and checks the written length
 * against the type's width in bytes. It then prints some bytes in hex and compares the value read
 * back with the one written.
 */
package com.garnera.canopy.Utility.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This class tests the {@link UInt8}, {@link UInt16} and {@link UInt32} classes.
 */
public class testTypes extends TestCase {

    /**
     * @param  testName  Name of the test case
     */
    public testTypes(String testName) {
        super(testName);
	}
	
    /**
     * @return    the suite of tests in this class
     */
    public static Test suite() {
        TestSuite suite = new TestSuite(testTypes.class);
        return suite;
    }

	public void testUint8() {
	    UInt8 test = new UInt8();
	    test.setValue(230);
	    assertEquals(test.getValue(), 230);
	    byte[] bytes = getByteArray(test);
	    assertEquals(bytes.length,1);
	    // 230 is 0xE6, so the signed byte is -26, which toHexString sign-extends and prints as
	    // FFFFFFE6; readValue masks with 0xFF, so 230 still comes back.
	    System.out.println(Integer.toHexString(bytes[0]).toUpperCase());
	    
	    UInt8 test2 = new UInt8();
	    fromByteArray(test2,bytes);
	    assertEquals(test2.getValue(), 230);
	}
	
	public void testUint16() {
	    UInt16 test = new UInt16(10);
	    assertEquals(test.getValue(), 10);
	    byte[] bytes = getByteArray(test);
	    assertEquals(bytes.length,2);
	    System.out.println(Integer.toHexString(bytes[0]).toUpperCase());
	    System.out.println(Integer.toHexString(bytes[1]).toUpperCase());

	    UInt16 test2 = new UInt16();
	    fromByteArray(test2,bytes);
	    assertEquals(test2.getValue(), 10);
	}

	public void testUInt32() {
	    UInt32 test = new UInt32(3L);
	    assertEquals(test.getValue(), 3L);
	    byte[] bytes = getByteArray(test);
	    assertEquals(bytes.length,4);
	    // 3 is written high byte first as 00 00 00 03, so these two lines print 0 and 0, and the
	    // low bytes are not shown.
	    System.out.println(Integer.toHexString(bytes[0]).toUpperCase());
	    System.out.println(Integer.toHexString(bytes[1]).toUpperCase());

	    UInt32 test2 = new UInt32();
	    fromByteArray(test2,bytes);
	    assertEquals(test2.getValue(), 3L);
	}


	protected byte[] getByteArray(IType value) {
	    try {
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        value.writeValue(bos);
	        bos.flush();
	        bos.close();
	        return bos.toByteArray();
	    } catch (Exception e) {
	        // An empty array on failure makes the caller's length assertion fail, so the exception
	        // itself does not propagate.
	        return new byte[0];
	    }
	}

	protected void fromByteArray(IType value,byte[] bytes) {
	    try {
	        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
	        // A failed read is swallowed and the instance keeps its previous value (0 for a fresh
	        // one), so the caller's value assertion reports the failure.
	        value.readValue(bis);
	        bis.close();
	    } catch (Exception e) {
	    }
	}
	
    public static void main(String[] args)
    {
        // The name passed to the constructor matters only to a JUnit runner; calling testUInt32
        // directly runs just that one test.
        testTypes types = new testTypes("testUint8");
        types.testUInt32();
    }    
}
