/*
 * Reads every non-directory entry of a zip stream into memory at construction, keyed by entry
 * name, and keeps each entry's header size in a second table. Later lookups are plain table reads
 * that return null for unknown names.
 */
package com.garnera.canopy.Utility.system;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipResources
{
	private Hashtable htSizes=new Hashtable();
	private Hashtable htJarContents=new Hashtable();
	/**
	 * One buffer of this size is allocated per init call and reused for every entry.
	 */
	private static final int READ_BUF_SIZE=1048576;	// 1MB Read buffer

	public ZipResources(String jarFileName) throws IOException
	{
		FileInputStream fileInputStream=new FileInputStream(jarFileName);
		BufferedInputStream buffInputStream=new BufferedInputStream(fileInputStream);
		ZipInputStream zipStream=new ZipInputStream(buffInputStream);
		init(zipStream);
	}
	
	public ZipResources(InputStream jarInputStream) throws IOException
	{
		BufferedInputStream buffInputStream=new BufferedInputStream(jarInputStream);
		ZipInputStream zipStream=new ZipInputStream(buffInputStream);
		init(zipStream);
	}

	public byte[] getResource(String name)
	{
		return (byte[])htJarContents.get(name);
	}
	
	public Integer getResourceSize(String name)
	{
		return (Integer) htSizes.get(name);
	}

	private void init(ZipInputStream p_zipInputStream) throws IOException
	{
		byte[] btemp=new byte[READ_BUF_SIZE];

		while(true)
		{
			ZipEntry nextEntry=p_zipInputStream.getNextEntry();
			if(nextEntry == null) break;
			if(nextEntry.isDirectory()) continue;

			// getSize() is -1 when the entry header lacks the size, so this table can hold -1
			// while htJarContents holds the real bytes.
			htSizes.put(nextEntry.getName(),new Integer((int)nextEntry.getSize()));

			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			boolean error = false;

			try
			{
				while(true)
				{	
					// A return of -1 marks the end of the current entry, not the archive, which
					// ends this loop so getNextEntry can move on.
					int iLength=p_zipInputStream.read(btemp,0,READ_BUF_SIZE);
					if(iLength<0) break;
					if(iLength==0) continue;
					bos.write(btemp,0,iLength);
				}
			}
			catch(IOException e)
			{
				error = true;
			}

			if (error)
			{
				// One failed entry aborts the whole construction, and the message names that
				// entry.
				throw new IOException("Error Extracting File: "+nextEntry.getName());
			}

			// A repeated entry name overwrites the earlier bytes and size.
			htJarContents.put(nextEntry.getName(),bos.toByteArray());
		}
	}
	
	/**
	 * Builds one listing line: d or f, the storage method, the name, a tab, the size, and for
	 * deflated entries the compressed size after a slash.
	 */
	private String dumpZipEntry(ZipEntry ze) 
	{
		 StringBuffer sb = new StringBuffer();
		 if (ze.isDirectory()) 
		 {
		      sb.append("d ");
		 } 
		 else 
		 {
		      sb.append("f ");
		 }
		 if (ze.getMethod() == ZipEntry.STORED) 
		 {
		      sb.append("stored   ");
		 } 
		 else 
		 {
		      sb.append("defalted ");
		 }
		 sb.append(ze.getName());
		 sb.append("\t");
		 sb.append("" + ze.getSize());
		 if (ze.getMethod() == ZipEntry.DEFLATED) 
		 {
		      sb.append("/" + ze.getCompressedSize());
		 }
		 return (sb.toString());
	}
}
