/*
 * Serves classes and resources from an archive that ZipResources reads fully into memory when the
 * loader is built, from a file name or a stream. Class names are turned into entry names by
 * formatClassName before lookup, while resource names are used as given. An absent entry yields
 * null.
 */
package com.garnera.canopy.Utility.system;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipClassLoader extends MultiClassLoader
{
	private ZipResources zipResources;

	public ZipClassLoader(String jarName) throws IOException
	{
		try
		{
			zipResources=new ZipResources(jarName);
		}
		catch(IOException e)
		{
			throw e;
		}
	}

	public ZipClassLoader(InputStream jarInputStream) throws IOException
	{
		try
		{
			zipResources=new ZipResources(jarInputStream);
		}
		catch(IOException e)
		{
			throw e;
		}
	}

	public ZipResources getZipResource() {
		return zipResources;
	}
	protected byte[] loadClassBytes(String className)
	{
		className=formatClassName(className);
		return zipResources.getResource(className);
	}
	
	public InputStream getResourceAsStream(String name)
	{
		byte[] resourceData=zipResources.getResource(name);
		if (resourceData==null)
		{
			return null;
		}
		else
		{
			return new ByteArrayInputStream(resourceData); 
		}
	}
}
