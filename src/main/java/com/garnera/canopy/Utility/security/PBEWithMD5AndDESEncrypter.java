package com.garnera.canopy.Utility.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBEWithMD5AndDESEncrypter is a class that uses the PBEWithMD5AndDES cipher to encrypt/decrypt 
 * an InputStream or OutputStream with the provided password.  
 * Simply get an EncrypterStream from an existing stream object and read/write
 * to the existing stream, but use the encrypted stream as input/output.<br>
 * <br>
 * <code>
 *	PBEWithMD5AndDESEncrypter crypt = new PBEWithMD5AndDESEncrypter();
 * <br><br>
 * <br><u>Outputting an encrypted stream:</u><br>
 * <br>
 * 	    OutputStream opStream = new FileOutputStream("unencrypted_out.dat");<br>
 *	    <code>Object obj = new Object();</code><br>
 *	OutputStream objOut = crypt.getOutputStream(pwd, opStream);<br>
 *	ObjectOutputStream objOpStream = new ObjectOutputStream(objOut);<br>
 *	objOpStream.writeObject(obj);<br>
 * <br>
 * <br><u>Creating an encrypted byte array:</u><br>
 * <br>
 * 	ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();<br>
 * 	OutputStream writeStream = crypt.getOutputStream(pwd, encryptedStream);<br>
 * 	writeStream.write(data);<br>
 * 	writeStream.flush();<br>
 * 	writeStream.close();<br>
 * 	encryptedData = encryptedStream.toByteArray();<br>
 * <br>
 * <br><u>Inputting an encrypted stream:</u><br>
 * <br>
 * 	 InputStream ipStream = new FileInputStream("encrypted_in.dat");<br>
 * 	 InputStream objIn = crypt.getInputStream(pwd, ipStream);<br>
 * 	 objIn = new ObjectInputStream(objIn);<br>
 *     <code>Object obj = objIn.readObject();</code><br>
 * <br>
 * <br><u>Creating an unencrypted byte array:</u><br>
 * <br>
 *	ByteArrayInputStream encryptedIS = new ByteArrayInputStream(encryptedData);<br>
 *	 ByteArrayOutputStream UnEncryptedOS = new ByteArrayOutputStream(); <br>
 *	InputStream inputStream = crypt.getInputStream(pwd, encryptedIS);<br>
 *          int iNext = 0;<br>
 *         while (true) {<br>
 *         iNext = inputStream.read();<br>
 *         if (iNext < 0)<br>
 *            break;<br>
 *         UnEncryptedOS.write(iNext);<br>
 *          }<br>
 *        UnEncryptedOS.flush();<br>
 *        UnEncryptedOS.close();<br>
 *       decryptedData = UnEncryptedOS.toByteArray();<br>
 * </code>
 * 
 * 
 */
public class PBEWithMD5AndDESEncrypter {

	/**
	 * Uses the default salt and iteration count declared below.
	 */
	public PBEWithMD5AndDESEncrypter() {

	}

	/**
	 * Data only decrypts with an encrypter built with the same salt and count. The array is kept
	 * by reference, so later changes to it by the caller alter the key. PBEWithMD5AndDES expects
	 * an 8-byte salt.
	 */
	public PBEWithMD5AndDESEncrypter(byte[] diffsalt, int diffItCount) {
		salt = diffsalt;
		iterationCount = diffItCount;
	}

	byte[] salt = { (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
			(byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08 };
	int iterationCount = 0x1b;

	/**
	 * Returns null if key or cipher setup fails. A null passPhrase throws NullPointerException.
	 */
	protected Cipher getCipher(int iMode, char[] passPhrase) {
		try {
			// Passphrases shorter than 8 characters get a fixed 10-character suffix, so "Test"
			// becomes 14 characters. Unlike the DES class, every character counts toward the key.
			if (passPhrase.length < 8) {
				String strTemp = new String(passPhrase);
				strTemp += "tpyrcnESED";
				passPhrase = strTemp.toCharArray();
			}
			KeySpec keySpec = new PBEKeySpec(passPhrase, salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
					.generateSecret(keySpec);
			Cipher retVal = Cipher.getInstance(key.getAlgorithm());

			// The derived key carries only the password, so the salt and count reach the cipher
			// here. They must match the ones given to the key spec.
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt,
					iterationCount);
			retVal.init(iMode, key, paramSpec);

			return retVal;
		} catch (InvalidAlgorithmParameterException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
		return null;
	}

	/**
	 * Returns an InputStream that when read will contain an unencrypted version
	 * of the data from the passed in InputStream.
	 * 
	 * @param password
	 * @param is
	 * @return
	 */
	public InputStream getInputStream(char[] password, InputStream is) {
		try {
			// Any exception is printed and null is returned.
			return new CipherInputStream(is, getCipher(Cipher.DECRYPT_MODE,
					password));
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}

		return null;
	}

	public InputStream getInputStream(String password, InputStream is) {
		// The String and char[] forms give the same key for the same text.
		return getInputStream(password.toCharArray(), is);
	}

	/**
	 * Returns an OutputStream that will take plain text and write it as
	 * encrypted data to the OutputStream
	 * 
	 * @param password
	 * @param os
	 * @return
	 */
	public OutputStream getOutputStream(char[] password, OutputStream os) {
		try {
			return new CipherOutputStream(os, getCipher(Cipher.ENCRYPT_MODE,
					password));
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}

		return null;
	}

	public OutputStream getOutputStream(String password, OutputStream os) {
		return getOutputStream(password.toCharArray(), os);
	}

}
