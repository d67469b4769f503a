/*
 * JUnit 3 test case that round-trips one fixed sentence through each of the two encrypter classes.
 * Each test writes the plaintext through the encrypting stream into memory and asserts the
 * ciphertext differs from it. It then reads the ciphertext back through the decrypting stream with
 * the same password and asserts the bytes match. Hex dumps of each stage are printed to standard
 * output.
 */
package com.garnera.canopy.Utility.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class testEncryption extends TestCase {

	public testEncryption(String testName) {
		super(testName);
	}

	/**
	 * JUnit builds the suite by reflection from every public method whose name starts with "test",
	 * so both round-trip tests run.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite(testEncryption.class);

		return suite;
	}

	/**
	 * Returns true only when both arrays have the same length and equal bytes at every index; a
	 * length mismatch returns false without comparing contents.
	 */
	private boolean compareBytes(byte[] b1, byte[] b2) {
		if (b1.length != b2.length)
			return false;

		for (int iLoop = 0; iLoop < b1.length; iLoop++)
			if (b1[iLoop] != b2[iLoop])
				return false;

		return true;
	}

	public void testEncryption_PBEWithMD5AndDES() {
		System.out.println("testEncryption_PBEWithMD5AndDES");
		PBEWithMD5AndDESEncrypter crypt = new PBEWithMD5AndDESEncrypter();
		// "Test" has four characters, fewer than eight, so getCipher appends its fixed padding to
		// the password before deriving the key.
		String pwd = "Test";
		String data = "Now is the winter of our discontent. We will encrypt and decrypt this string";

		byte[] unencryptedData = data.getBytes();
		dumpBytes("Unencrypted", unencryptedData);

		ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();
		OutputStream writeStream = crypt.getOutputStream(pwd, encryptedStream);

		assertNotNull(writeStream);

		try {
			writeStream.write(data.getBytes());
			writeStream.flush();
			// Closing the cipher stream finishes the cipher and writes the final padded block;
			// reading toByteArray before close would miss the tail of the ciphertext.
			writeStream.close();
		} catch (Exception e) {
			fail(e.toString());
		}
		byte[] encryptedData = encryptedStream.toByteArray();
		dumpBytes("Encrypted", encryptedData);
		// Passes when the lengths differ or any byte differs, so it only shows that the output is
		// not the plaintext.
		assertEquals(false, compareBytes(unencryptedData, encryptedData));

		ByteArrayInputStream encryptedIS = new ByteArrayInputStream(
				encryptedData);
		ByteArrayOutputStream UnEncryptedOS = new ByteArrayOutputStream();
		InputStream inputStream = crypt.getInputStream(pwd, encryptedIS);
		assertNotNull(inputStream);

		try {
			int iNext = 0;
			// read returns each byte as 0 to 255 until the ciphertext is used up, then -1, which
			// ends the loop.
			while (true) {
				iNext = inputStream.read();
				if (iNext < 0)
					break;
				UnEncryptedOS.write(iNext);
			}
			UnEncryptedOS.flush();
			UnEncryptedOS.close();
		} catch (Exception e) {
			fail(e.toString());
		}
		byte[] decryptedData = UnEncryptedOS.toByteArray();
		dumpBytes("Decrypted", decryptedData);
		assertEquals(true, compareBytes(unencryptedData, decryptedData));
	}

	public void testEncryption_DES() {
		System.out.println("testEncryption_DES");
		DESEncrypter crypt = new DESEncrypter();
		// Same four-character password, so DESEncrypter also takes its padding branch, padding the
		// password bytes rather than its characters.
		String pwd = "Test";
		String data = "Now is the winter of our discontent. We will encrypt and decrypt this string";

		byte[] unencryptedData = data.getBytes();
		dumpBytes("Unencrypted", unencryptedData);

		ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();
		OutputStream writeStream = crypt.getOutputStream(pwd, encryptedStream);

		assertNotNull(writeStream);

		try {
			writeStream.write(data.getBytes());
			writeStream.flush();
			writeStream.close();
		} catch (Exception e) {
			fail(e.toString());
		}
		byte[] encryptedData = encryptedStream.toByteArray();
		dumpBytes("Encrypted", encryptedData);
		assertEquals(false, compareBytes(unencryptedData, encryptedData));

		ByteArrayInputStream encryptedIS = new ByteArrayInputStream(
				encryptedData);
		ByteArrayOutputStream UnEncryptedOS = new ByteArrayOutputStream();
		InputStream inputStream = crypt.getInputStream(pwd, encryptedIS);
		assertNotNull(inputStream);

		try {
			int iNext = 0;
			while (true) {
				iNext = inputStream.read();
				if (iNext < 0)
					break;
				UnEncryptedOS.write(iNext);
			}
			UnEncryptedOS.flush();
			UnEncryptedOS.close();
		} catch (Exception e) {
			fail(e.toString());
		}
		byte[] decryptedData = UnEncryptedOS.toByteArray();

		dumpBytes("Decrypted", decryptedData);
		assertEquals(true, compareBytes(unencryptedData, decryptedData));
	}

	private void dumpBytes(String header, byte[] data) {
		System.out.print(header + " :");

		// Integer.toHexString works on the sign-extended int, so a byte 0x80 prints as ffffff80
		// while 0x7f prints as 7f.
		for (int iLoop = 0; iLoop < data.length; iLoop++)
			System.out.print(" " + Integer.toHexString(data[iLoop]));
		System.out.println("");
	}

	/**
	 * Runs only the DES round trip, outside any JUnit runner.
	 */
	public static void main(String[] args) {
		testEncryption test = null;

		test = new testEncryption("testEncryption_DES");
		test.testEncryption_DES();

	}
}
