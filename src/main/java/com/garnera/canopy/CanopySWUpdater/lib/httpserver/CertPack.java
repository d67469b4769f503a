/*
 * Loads an encrypted certificate package bundled with the classes and uses it to issue server
 * keystores. loadPackage reads an algorithm number, derives a key through
 * PackageFile.getFileCheckSum, decrypts the rest into a zip class loader and parses its
 * manifest.mf. generateKeyStore then reads the CA settings from that manifest, loads the generator
 * class and CA keystore from the same package, and asks the generator for a keystore matching the
 * requested spec. loadPackage must succeed before generateKeyStore, which reads the manifest it
 * fills.
 */
package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.CanopySWUpdater.lib.Package.InvalidPackageException;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.http.keystore.KeyStoreSpec;
import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.security.X509CertUtils;
import com.garnera.canopy.Utility.system.ZipClassLoader;

import java.io.ObjectInputStream;
import java.security.KeyStore;
import java.util.Properties;

public class CertPack {
	/**
	 * The loader and manifest are both filled by loadPackage and stay null until then.
	 */
	protected ZipClassLoader m_ClassLoader;
	protected Properties     m_Manifest;
	protected String  m_strFilePath;

	public CertPack(String fileName) {
		m_ClassLoader = null;
		m_Manifest    = null;
		m_strFilePath = fileName;
	}
	/**
	 * The default resource name is resolved relative to this class's package by
	 * getResourceAsStream.
	 */
	public CertPack() {
		m_ClassLoader = null;
		m_Manifest    = null;
		m_strFilePath = "CanopyCert.pkg";
	}

	/**
	 * Every failure after the resource opens, including a missing manifest, is rethrown as
	 * InvalidPackageException with the cause text. Each opened stream is closed afterwards.
	 */
	public void loadPackage() throws InvalidPackageException {
		java.io.InputStream fis = CertPack.class.
		getResourceAsStream(m_strFilePath);

		if (fis == null) {
			throw new InvalidPackageException(
					"Certificate resource package:"+m_strFilePath+" not foud.");

		}
		
		
		java.io.InputStream   zis = null;
		java.io.InputStream   mis = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);

			// The stream order is fixed: the algorithm int, then the key bytes read by
			// getFileCheckSum, then the encrypted body.
			int iAlgorithm = ois.readInt();

			byte [] key = PackageFile.getFileCheckSum(ois, iAlgorithm);
			DESEncrypter des = new DESEncrypter();
			zis = des.getInputStream(key, ois);
			// The manifest and, later, the generator class and CA keystore are all looked up
			// through this loader.
			m_ClassLoader = new ZipClassLoader(zis);
			//now go for the manifest
			mis = m_ClassLoader.getResourceAsStream("manifest.mf");
			if(mis == null){
				throw new InvalidPackageException("Invalid Package, missing Manifest File");
			}
			m_Manifest  = readManifest(mis);
		}catch (Exception ex){
			throw new InvalidPackageException("Error Reading Package "+ex.toString());
		} finally {
			try{
				if (mis != null) mis.close();
			} catch (Exception e)
			{
			}

			try {
				if (zis != null) zis.close();
			}catch (Exception e){}

			try {
				fis.close();
			} catch (Exception e){}
		}
	}

	/**
	 * Parses key=value lines while the reader reports ready. Blank lines and lines without '=' are
	 * skipped, parts are trimmed, and later duplicates overwrite earlier ones. A line with more
	 * than one '=' is stored with an empty value, e.g. "a = b" gives a→"b" and "a=b=c" gives a→"".
	 */
	private java.util.Properties readManifest(java.io.InputStream is) throws Exception{

		java.util.Properties manifest = new java.util.Properties();
		java.io.BufferedReader rdr = new java.io.BufferedReader(
				new java.io.InputStreamReader(is));
		while(rdr.ready()){
			String currentLine = rdr.readLine();
			if (currentLine.trim().length() < 1) continue;

			//else check for the existance of the id and the value
			String [] values = currentLine.split("=");
			if (values.length < 2) continue;
			String fieldName = values[0].trim();
			String fieldValue= "";
			if(values.length == 2)
				fieldValue = values[1].trim();
			manifest.setProperty(fieldName, fieldValue);
		}
		return manifest;
	}
	/**
	 * Each required manifest key that is missing raises InvalidPackageException before any class
	 * is loaded.
	 */
	@SuppressWarnings("unused")
	public KeyStore generateKeyStore(KeyStoreSpec keySpec) throws Exception{

		String genName = this.m_Manifest.getProperty(
		"certGenerator");

		if(genName == null)
			throw new InvalidPackageException(
			"Certificate Generator name not found.");

		String ksName = m_Manifest.getProperty("storeName");

		if(ksName == null)
				throw new InvalidPackageException(
						"CA KeyStore name not found.");

		String alias  = m_Manifest.getProperty("alias");

		if(alias == null)
				throw new InvalidPackageException(
						"CA KeyStore alias not found.");

		String storepass  = m_Manifest.getProperty("storepass");

		if(storepass == null)
				throw new InvalidPackageException(
						"CA KeyStore storepass not found.");
		
		String keypass  = m_Manifest.getProperty("keypass");

		if(keypass == null)
				throw new InvalidPackageException(
						"CA KeyStore keypass not found.");
		
		KeyStoreSpec caKeyStoreSpec = new KeyStoreSpec(ksName, alias, storepass, keypass);
		
		try{
			// The generator class comes from the package's own loader and must implement
			// ICertGenerator. Any Throwable here, including a failed cast or class load, is
			// wrapped in InvalidPackageException.
			ICertGenerator certGen  = (ICertGenerator)m_ClassLoader.loadClass(genName, true).newInstance();

			if(certGen == null)
				throw new InvalidPackageException(
				"Certificate Generator object not found.");      
			// The CA keystore is read as JKS from the package entry named by storeName and opened
			// with storepass.
			KeyStore caKs =  X509CertUtils.loadKeyStore(m_ClassLoader.getResourceAsStream(ksName), 
					storepass, "JKS");

			return certGen.genCertKeyStore(caKeyStoreSpec, caKs, keySpec);
		}catch(Throwable ex){
			throw new InvalidPackageException("Gen Certificate failed."+ex.toString());
		}
	}
}
