/*
 * Exercises CanopyFileTransfer against live hosts and local folders as JUnit 3 tests. Each test
 * builds a FileDefinition array, pairing a destination file name with a resource stream loaded
 * next to this class, and asserts that the FTP, TFTP or folder send returns true. setUp creates a
 * fresh CanopyFileTransfer before every test method. suite resolves this class by name through
 * class$ and keeps it in a static field, and main calls setUp and testLocalTFTP directly without a
 * JUnit runner.
 */
package com.garnera.canopy.Utility.net.FileTransfer.Test;

import com.garnera.canopy.Utility.net.FileTransfer.CanopyFileTransfer;
import com.garnera.canopy.Utility.net.FileTransfer.FileDefinition;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class testFileTransfer extends TestCase {
	private CanopyFileTransfer m_CFT;
	public testFileTransfer(String testName) {
		super(testName);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		
		m_CFT = new CanopyFileTransfer();		
	}

	public void testsendFilesFTP() {
		FileDefinition[] files = new FileDefinition[2];
		try {
			files[0] = new FileDefinition("block.bin", testFileTransfer.class.getResourceAsStream("ap_block.bin"));
			files[1] = new FileDefinition("APboot.bin", testFileTransfer.class.getResourceAsStream("ap_boot.bin"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		// The test passes only if the call reports success for this host, the value "test" and
		// both files.
		assertEquals(true, m_CFT.sendFilesFTP("169.254.253.1", "test", files));
	}

	public void testsendFilesFTPPassive() {
		FileDefinition[] files = new FileDefinition[2];
		try {
			files[0] = new FileDefinition("block.bin", testFileTransfer.class.getResourceAsStream("ap_block.bin"));
			files[1] = new FileDefinition("APboot.bin", testFileTransfer.class.getResourceAsStream("ap_boot.bin"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		assertEquals(true, m_CFT.sendFilesFTP("169.254.253.1", "test", files));
	}

	public void testsendFilesTFTP() {
		FileDefinition[] files = new FileDefinition[2];
		try {
			files[0] = new FileDefinition("block.bin", testFileTransfer.class.getResourceAsStream("cmm_block.bin"));
			files[1] = new FileDefinition("boot.bin", testFileTransfer.class.getResourceAsStream("cmm_boot.bin"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		assertEquals(true, m_CFT.sendFilesTFTP("169.254.253.11", files));
	}

	public void testsendFilesFolderForExistingDirectory() {
		FileDefinition[] files = new FileDefinition[1];
		try {
			files[0] = new FileDefinition("cmm_block.bin", testFileTransfer.class.getResourceAsStream("cmm_block.bin"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		// Sends to the folder names TFTPRoot and TFTPSub; the next test expects the same true
		// result with the names A and B.
		assertEquals(true, m_CFT.sendFilesFolder("TFTPRoot", "TFTPSub", files));
	}

	public void testsendFilesFolderForNonExistingDirectory() {
		FileDefinition[] files = new FileDefinition[1];
		try {
			files[0] = new FileDefinition("cmm_block.bin", testFileTransfer.class.getResourceAsStream("cmm_block.bin"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		assertEquals(true, m_CFT.sendFilesFolder("A", "B", files));
	}


	/**
	 * Nothing is asserted here; the test passes as long as testLocalTFTP returns on a fresh
	 * instance without throwing.
	 */
	public void testLocalTFTP() {
		CanopyFileTransfer ft = new CanopyFileTransfer();
		ft.testLocalTFTP("C:\\TFTP-Root");
	}


	static Class class$com$mot$canopy$Utility$net$FileTransfer$Test$testFileTransfer;
	public static Test suite() {
		// The class is looked up by its full name only while the static field is null, and later
		// calls reuse the cached value.
		TestSuite suite = new TestSuite(class$com$mot$canopy$Utility$net$FileTransfer$Test$testFileTransfer == null ? (class$com$mot$canopy$Utility$net$FileTransfer$Test$testFileTransfer = class$("com.garnera.canopy.Utility.net.FileTransfer.Test.testFileTransfer")) : class$com$mot$canopy$Utility$net$FileTransfer$Test$testFileTransfer);
		return suite;
	}

    public static void main(String[] args) throws Exception {
        testFileTransfer theTest = new testFileTransfer("testsendFilesFTP");
        theTest.setUp();
        theTest.testLocalTFTP();
    }
 
	/**
	 * A missing class is rethrown as NoClassDefFoundError with the original message, so callers
	 * need not catch a checked exception.
	 */
	static Class class$(String className) {
		Class i = null;
		try {
			i = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return i;
	}
}
