package com.garnera.canopy.Utility.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DESEncrypter is a class that uses the DES cipher to encrypt/decrypt an
 * InputStream or OutputStream with the provided password. Simply get an
 * EncrypterStream from an existing stream object and read/write to the existing
 * stream, but use the encrypted stream as input/output.<br>
 * <br>
 * <code>
 *  DESEncrypter crypt = new DESEncrypter();
 * <br>
 * <br>
 * <br><u>Outputting an encrypted stream:</u><br>
 * <br>
 *      OutputStream opStream = new FileOutputStream("unencrypted_out.dat");
 * <br>
 *      <code>Object obj = new Object();</code><br>
 *  OutputStream objOut = crypt.getOutputStream(pwd, opStream);<br>
 *  ObjectOutputStream objOpStream = new ObjectOutputStream(objOut);<br>
 *  objOpStream.writeObject(obj);<br>
 * <br>
 * <br><u>Creating an encrypted byte array:</u><br>
 * <br>
 *  ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();
 * <br>
 *  OutputStream writeStream = crypt.getOutputStream(pwd, encryptedStream);
 * <br>
 *  writeStream.write(data);
 * <br>
 *  writeStream.flush();
 * <br>
 *  writeStream.close();
 * <br>
 *  encryptedData = encryptedStream.toByteArray();
 * <br>
 * <br>
 * <br><u>Inputting an encrypted stream:</u><br>
 * <br>
 *   InputStream ipStream = new FileInputStream("encrypted_in.dat");
 * <br>
 *   InputStream objIn = crypt.getInputStream(pwd, ipStream);
 * <br>
 *   objIn = new ObjectInputStream(objIn);
 * <br>
 *       <code>Object obj = objIn.readObject();</code>
 * <br>
 * <br>
 * <br><u>Creating an unencrypted byte array:</u>
 * <br>
 *  ByteArrayInputStream encryptedIS = new
 * ByteArrayInputStream(encryptedData);<br>
 *  ByteArrayOutputStream UnEncryptedOS = new ByteArrayOutputStream(); <br>
 *  InputStream inputStream = crypt.getInputStream(pwd, encryptedIS);<br>
 *   int iNext = 0;<br>
 *   while (true) {<br>
 *    iNext = inputStream.read();<br>
 *    if (iNext < 0)<br>
 *     break;<br>
 *    UnEncryptedOS.write(iNext);<br>
 *   }<br>
 *   UnEncryptedOS.flush();<br>
 *   UnEncryptedOS.close();<br>
 *   decryptedData = UnEncryptedOS.toByteArray();<br>
 * </code>
 * 
 */
public class DESEncrypter {

 /**
  * Appended to passphrases shorter than 8 bytes, because DESKeySpec needs at least 8 key bytes.
  */
 final static byte[] s_PassPadd = "retsedenc".getBytes();

 /**
  * Builds a DES cipher for iMode, keyed from the first 8 bytes of passPhrase. Returns null if the
  * key or cipher cannot be set up. A null passPhrase throws NullPointerException, which none of
  * these catches handles.
  */
 protected Cipher getCipher(int iMode, byte[] passPhrase) {
  try {
   // A 4-byte password such as "Test" becomes 13 bytes, and an empty one becomes just the 9
   // padding bytes. Passphrases of 8 bytes or more are used as given.
   if (passPhrase.length < 8) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bos.write(passPhrase, 0, passPhrase.length);
    bos.write(s_PassPadd, 0, s_PassPadd.length);
    passPhrase = bos.toByteArray();
   }

   // Only the first 8 bytes are read, so passphrases that share those bytes give the same key.
   KeySpec keySpec = new DESKeySpec(passPhrase);
   SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
   // With the default provider "DES" means ECB mode with PKCS5 padding. Output is rounded up to
   // whole 8-byte blocks, so 13 bytes encrypt to 16 and 16 bytes encrypt to 24.
   Cipher retVal = Cipher.getInstance(key.getAlgorithm());
   retVal.init(iMode, key);
   return retVal;
  }
  catch (InvalidKeySpecException e) {
  } catch (NoSuchPaddingException e) {
  } catch (NoSuchAlgorithmException e) {
  } catch (InvalidKeyException e) {
  }
  return null;
 }

 /**
  * Returns an InputStream that when read will contain an unencrypted version of
    * the data from the passed in InputStream.
  * 
  * @param password
  * @param is
  * @return
  */
 public InputStream getInputStream(byte[] password, InputStream is) {
  try {
   // Any exception here, including one from a null password, is printed and null is returned.
   return new CipherInputStream(is, getCipher(Cipher.DECRYPT_MODE, password));
  } catch (Exception e) {
   System.out.println(e.toString());
   e.printStackTrace();
  }

  return null;
 }

 public InputStream getInputStream(String password, InputStream is) {
  // The String is turned into bytes with the platform default charset, so both ends must share
  // that charset for non-ASCII passwords.
  return getInputStream(password.getBytes(), is);
 }

 /**
  * Returns an OutputStream that will take plain text and write it as encrypted
    * data to the OutputStream
  * 
  * @param password
  * @param os
  * @return
  */
 public OutputStream getOutputStream(byte[] password, OutputStream os) {
  try {
   return new CipherOutputStream(os, getCipher(Cipher.ENCRYPT_MODE, password));
  } catch (Exception e) {
   System.out.println(e.toString());
   e.printStackTrace();
  }

  return null;
 }

 public OutputStream getOutputStream(String password, OutputStream os) {
  return getOutputStream(password.getBytes(), os);
 }

 /**
  * Encrypts a byte array with the specified password and returns a 2nd
     * encrypted byte array. This is a convenience method which makes it easy to
     * encrypt a byte array without having to know how to use the Cipher API.
  * 
  * @param pwd
  * @param data
  * @return
  */
 public static byte[] encryptByteArray(String pwd, byte[] data) {
  // If no stream could be created, the write fails inside the try and an empty array is returned.
  DESEncrypter crypt = new DESEncrypter();
  ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();
  OutputStream writeStream = crypt.getOutputStream(pwd, encryptedStream);
  try {
   writeStream.write(data);
   writeStream.flush();
   // close, not flush, emits the final padded block. Without it the last block is missing from the
   // result.
   writeStream.close();
  } catch (Exception e) {

  }
  return encryptedStream.toByteArray();
 }

 /**
  * Decrypts a byte array with the specified password and returns a 2nd
     * decrypted byte array. This is a convenience method which makes it easy to
     * decrypt a byte array without having to know how to use the Cipher API.
  * 
  * @param pwd
  * @param data
  * @return
  */
 public static byte[] decryptByteArray(String pwd, byte[] data) {
  DESEncrypter crypt = new DESEncrypter();
  ByteArrayInputStream encryptedIS = new ByteArrayInputStream(data);
  ByteArrayOutputStream UnEncryptedOS = new ByteArrayOutputStream();
  // Reads one byte at a time until -1. Any exception ends the loop and the bytes read so far are
  // returned.
  InputStream inputStream = crypt.getInputStream(pwd, encryptedIS);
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

  }

  return UnEncryptedOS.toByteArray();
 }

}
