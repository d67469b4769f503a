package com.garnera.canopy.Utility.security;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Routines for interfacing with X509 Certificates and Key Stores
 */
public class X509CertUtils {
   
   
   static final String IPV4_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

   /**
    * The loadStream method gets an InputStream from the Certificate or Key Store file
    */
   public static InputStream loadStream (String str) throws IOException
   {
      // Reads the whole file into memory so the caller gets a stream that needs no closing; the
      // file streams themselves are never closed here.
      FileInputStream fis = new FileInputStream(str);
      DataInputStream dis = new DataInputStream(fis);
      // The buffer is sized from available(), which for a local file is normally the remaining
      // length; an empty file gives a zero-length stream.
      byte[] bytes = new byte[dis.available()];
      dis.readFully(bytes);
      return new ByteArrayInputStream(bytes);
   }
   
   public static void importKey(String str_PrivateKey, String str_CertChain, String password, String jksStorePath, String alias) throws Exception {
      // Uses the one password for both the key entry and the store, and always writes a JKS store.
      importKey(str_PrivateKey, str_CertChain, password, password, jksStorePath, alias, "JKS");
   }
   
   /**
   * The importKey method is used to import a private key, certificate, and a chain of certificates
   * into a key store of the given type.
   * The private key must be in PKCS#8 format.
   * 
   * @param str_PrivateKey
   * @param str_CertChain
   * @param keyPassword - the password for the private key in the key store
   * @param storePassword - the password for the key store itself
   * @param keyStorePath
   * @param alias
   * @param storeType - the type of store file, e.g. JKS
   */
   public static void importKey (String str_PrivateKey, String str_CertChain, String keyPassword, String storePassword, String keyStorePath, String alias, String storeType)
     throws Exception {
      // Any file already at keyStorePath is replaced: an empty store is created, written out, then
      // read back before the key is added.
      KeyStore ks = KeyStore.getInstance(storeType);
      
      // Loading with a null stream initializes an empty store, which must happen before store() or
      // setKeyEntry() may be called.
      ks.load(null, storePassword.toCharArray());
      ks.store(new FileOutputStream(keyStorePath), storePassword.toCharArray());
      ks.load(new FileInputStream(keyStorePath), storePassword.toCharArray());

      InputStream is_PrivateKey = null;
      byte[] bytes_PrivateKey = null;
      KeyFactory	factoryRSA  = null;
      try
      {
         is_PrivateKey = loadStream (str_PrivateKey);
         // Sized from available() on the in-memory stream, so this is the full length of the key
         // file.
         bytes_PrivateKey = new byte[is_PrivateKey.available()];

         factoryRSA = KeyFactory.getInstance("RSA");

         is_PrivateKey.read(bytes_PrivateKey,0,is_PrivateKey.available());
      }
      catch (Exception e)
      {
         LoggingUtils.getLogger().severe("Exception : " + e.getMessage());
         throw (e);
      }
      finally {
         if (is_PrivateKey != null) {
            is_PrivateKey.close();
         }
      }
      // The key bytes must be an unencrypted PKCS#8 RSA key; any other format fails here with an
      // exception.
      PrivateKey ks_PrivateKey = (factoryRSA.generatePrivate(new PKCS8EncodedKeySpec(bytes_PrivateKey)));

      Certificate[] ks_CertChain;
      CertificateFactory factoryX509 = CertificateFactory.getInstance("X.509");
      // Parses every certificate in the file, which may hold a single certificate or a whole
      // chain.
      Collection certs = factoryX509.generateCertificates(loadStream (str_CertChain));
      ks_CertChain = new Certificate[certs.toArray().length];

      // With one certificate the file is parsed a second time and that certificate fills the
      // single-slot array; with several, the parsed list becomes the chain in file order.
      if (certs.size()==1)
      {
         InputStream temp_CertChain = loadStream (str_CertChain);
         LoggingUtils.getLogger().info("One certificate, no chain.");
         ks_CertChain[0] = factoryX509.generateCertificate(temp_CertChain);
      }
      else
      {
         LoggingUtils.getLogger().info("Certificate chain length: " + certs.size());
         // The chain order is the order in the file, so the key's own certificate must come first
         // for setKeyEntry to accept it.
         ks_CertChain = (Certificate[])certs.toArray(ks_CertChain);
      }

      ks.setKeyEntry(alias, ks_PrivateKey, keyPassword.toCharArray(), ks_CertChain);
      LoggingUtils.getLogger().info("Key and certificate stored.");
      LoggingUtils.getLogger().info("Alias:" + alias);

      // Writes the store a second time, now holding the new entry under alias.
      ks.store(new FileOutputStream(keyStorePath), storePassword.toCharArray());
   }
   
   public static KeyStore createKeyStore(String certificatePath, String keyStorePath, String keyStorePassword) throws Exception {
      FileInputStream fis = new FileInputStream(certificatePath);
      BufferedInputStream bfis = new BufferedInputStream(fis);
      return createKeyStore(bfis, keyStorePath, keyStorePassword);
   }

   public static KeyStore createKeyStore(InputStream certificateStream,
                                         String keyStorePath,
                                         String keyStorePassword)
      throws Exception
   {
      // Builds a JKS store in memory only; nothing is written to keyStorePath.
      KeyStore keystore = KeyStore.getInstance("JKS");

      // A null stream and null password give an empty, initialized store.
      keystore.load(null, null);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      Certificate cert = cf.generateCertificate(certificateStream);

      // keyStorePath is used as the alias of the trusted certificate entry, not as a file path.
      keystore.setCertificateEntry(keyStorePath, cert); 

      return keystore;
   }

   public static KeyStore loadKeyStore (String pathname, String password)
     throws Exception
   {
      return loadKeyStore( pathname, password, "JKS", null );
   }
   
   
   /**
    * With resourceClass null, pathname is a file path; otherwise it is looked up as a class
    * resource relative to that class.
    */
   public static KeyStore loadKeyStore (String pathname, String password, String storeType, Class resourceClass )
     throws Exception
   {
      //Load a Key Store from a file or class resource using a supplied password.
      InputStream is = null;

      if (resourceClass == null)
      {
         FileInputStream fis = new FileInputStream(pathname);
         is = fis;
      }
      else
      {
         is = resourceClass.getResourceAsStream(pathname);
      }
      return loadKeyStore(is, password, storeType);
   }

   /**
    * Get a KeyStore from input stream
    * @param is
    * @param password
    * @param storeType
    * @return
    * @throws Exception
    */
   
   public static KeyStore loadKeyStore(InputStream is, String password, String storeType) throws Exception {

      KeyStore ks = KeyStore.getInstance(storeType);
      // A null stream gives an empty, initialized store instead of reading one.
      ks.load(is, password.toCharArray());
      return ks;
   }

   /**
    * Returns all the valid local IP addresses on the machine
    * @return
    */
   public static ArrayList<String> scanLocalIPAddresses()
   {
      return scanLocalIPAddresses(false);
   }
   /**
    * Collects every non-loopback address on every interface; with ignoreIPv6 only dotted-quad
    * strings are kept.
    */
   public static ArrayList<String> scanLocalIPAddresses(boolean ignoreIPv6)
   {
      ArrayList<String> list = new ArrayList<String>();
      try
      {
         Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
         for (NetworkInterface netint : Collections.list(nets))
         {
            Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
            for (InetAddress inetAddress : Collections.list(inetAddresses))
            {
               // Ignore loop-back address
               if(inetAddress.isLoopbackAddress())
                  continue;

               // Ignore invalid address
               String addr = inetAddress.getHostAddress();
               if(addr == null)
                  continue;
               if (ignoreIPv6)
               {
                  if (!addr.matches(IPV4_PATTERN))
                     continue;
               }
               // Add valid IP address
               list.add(addr);
            }
         }
      }
      catch(Exception ex)
      {
         // Ignore
      }
      // Any failure while scanning interfaces gives the addresses found so far, possibly an empty
      // list.
      return list;
   }

   /**
    * Returns host when it equals a local non-loopback address, otherwise the first such address
    * found, and host unchanged only when none exists.
    */
   public static String verifyLocalIPAddress(String host)
   {
      String firstAddr = null;
      try
      {
         Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
         for (NetworkInterface netint : Collections.list(nets))
         {
            Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
            for (InetAddress inetAddress : Collections.list(inetAddresses))
            {
               //
               // Ignore loop-back address
               //
               if(inetAddress.isLoopbackAddress())
                  continue;

               //
               // Cache first valid IP address
               //
               if(firstAddr == null)
                  firstAddr = inetAddress.getHostAddress();

               //
               // If IP address match then stop search
               //
               if(host != null && host.equals(inetAddress.getHostAddress()))
                  return host;
            }
         }
      }
      catch(Exception ex)
      {
         // Ignore
      }

      //
      // If IP address doesn't match any of local network interfaces
      // then use the first available IP address
      //
      if(firstAddr != null)
         return firstAddr;

      return host;
   }
}
