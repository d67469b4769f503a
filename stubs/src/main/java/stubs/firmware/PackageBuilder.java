/*
 * Stand-in: writes firmware package files in the format PackageFile reads (the device maker's
 * packages are not available), for runs and tests. A package is a zip holding "manifest.mf" and
 * the entries the manifest names (images, action lists, updater classes). A file ending in ".pkg3"
 * is written the way PackageFile.loadPackage reads it back: an object stream holding an int that
 * picks the key (PackageFile.getFileCheckSum), then the zip encrypted with the program's own
 * DESEncrypter. Any other name is written as the plain zip (e.g. DisableAutoUpdate.zip).
 *
 *   java -cp "target/classes:target/lib/*" stubs.firmware.PackageBuilder <out.pkg3>
 *       the stand-in package: stubs/firmware/manifest.mf, its image and action list, the
 *       updater classes StandInDirectUpdater, StandInAutoUpdater and StandInLegacyAutoUpdater, and
 *       the auto-update managers of src/package from target/package-classes
 *   java -cp "target/classes:target/lib/*" stubs.firmware.PackageBuilder <out.pkg3|out.zip> <manifest file> [<entry>=<file> | <file> | <class name>]...
 *       any package: "<entry>=<file>" adds a file under another name, a file adds it under its own
 *       name, anything else is taken as a class name and its class file is added from the classpath
 *
 * From code: PackageBuilder.writePackage(outFile, manifest, entries), with addClass(entries, name).
 */
package stubs.firmware;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.security.DESEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PackageBuilder
{
	/** Folder of the stand-in package's manifest, image and action list. */
	public static final String STANDIN_DIR = "stubs/firmware";

	/** Where the build puts the auto-update managers of src/package (package classes, off the classpath). */
	public static final String MANAGER_DIR = "target/package-classes";

	/** Picks the key of PackageFile.getFileCheckSum; any int will do. */
	protected static final int ALGORITHM = 5;

	public static void main(String[] args) throws IOException
	{
		if (args.length == 1)
		{
			buildStandInPackage(new File(args[0]), new File(STANDIN_DIR));
		}
		else if (args.length >= 2)
		{
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			for (int i = 2; i < args.length; i++)
				addArgument(entries, args[i]);
			writePackage(new File(args[0]), new File(args[1]), entries);
		}
		else
		{
			System.out.println("Usage: PackageBuilder <out.pkg3>");
			System.out.println("       PackageBuilder <out.pkg3|out.zip> <manifest file> [<entry>=<file> | <file> | <class name>]...");
			System.exit(1);
		}
		System.out.println("Package written: " + args[0]);
	}

	/**
	 * Writes the stand-in package from the files in p_dir (manifest.mf, standin.img, actionlist.txt)
	 * and the stand-in updater classes. The image goes in twice: as the direct update image and
	 * under the SM image name the auto-update selects ("SMboot.bin").
	 */
	public static File buildStandInPackage(File p_out, File p_dir) throws IOException
	{
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		addArgument(entries, new File(p_dir, "standin.img").getPath());
		addArgument(entries, "SMboot.bin=" + new File(p_dir, "standin.img").getPath());
		addArgument(entries, new File(p_dir, "actionlist.txt").getPath());
		addClass(entries, StandInDirectUpdater.class.getName());
		addClass(entries, StandInAutoUpdater.class.getName());
		addClass(entries, StandInLegacyAutoUpdater.class.getName());
		String[] managers = { "CanopyAutoUpdateManager", "CanopyAutoUpdateManager$DeviceMonitor", "CanopyAutoUpdateManagerR12" };
		for (int i = 0; i < managers.length; i++)
			addArgument(entries, managers[i] + ".class=" + new File(MANAGER_DIR, managers[i] + ".class").getPath());
		writePackage(p_out, new File(p_dir, PackageFile.MANIFEST_FILE), entries);
		return p_out;
	}

	/**
	 * Writes a package: "manifest.mf" from the file p_manifest, then the entries (zip entry name to
	 * content). Encrypted when the file name ends in ".pkg3".
	 */
	public static void writePackage(File p_out, File p_manifest, Map<String, byte[]> p_entries)
		throws IOException
	{
		ByteArrayOutputStream zipData = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipData);
		zip.putNextEntry(new ZipEntry(PackageFile.MANIFEST_FILE));
		zip.write(readAll(new FileInputStream(p_manifest)));
		zip.closeEntry();
		for (Iterator<Map.Entry<String, byte[]>> it = p_entries.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, byte[]> e = it.next();
			zip.putNextEntry(new ZipEntry(e.getKey()));
			zip.write(e.getValue());
			zip.closeEntry();
		}
		zip.close();

		if (p_out.getParentFile() != null)
			p_out.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(p_out);
		try
		{
			if (p_out.getName().toLowerCase().endsWith(".pkg3"))
			{
				ObjectOutputStream header = new ObjectOutputStream(out);
				header.writeInt(ALGORITHM);
				OutputStream encrypted = new DESEncrypter().getOutputStream(
					PackageFile.getFileCheckSum(null, ALGORITHM), header);
				encrypted.write(zipData.toByteArray());
				encrypted.close();
			}
			else
			{
				out.write(zipData.toByteArray());
			}
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Adds the class file of a class on the classpath under its entry path ("a/b/C.class"), where
	 * the package's class loader looks for it. Nested classes need their own call.
	 */
	public static void addClass(Map<String, byte[]> p_entries, String p_className) throws IOException
	{
		String entry = p_className.replace('.', '/') + ".class";
		InputStream in = PackageBuilder.class.getClassLoader().getResourceAsStream(entry);
		if (in == null)
			throw new IOException("Class not found on the classpath: " + p_className);
		p_entries.put(entry, readAll(in));
	}

	protected static void addArgument(Map<String, byte[]> p_entries, String p_arg) throws IOException
	{
		int pos = p_arg.indexOf('=');
		if (pos > 0)
		{
			p_entries.put(p_arg.substring(0, pos), readAll(new FileInputStream(p_arg.substring(pos + 1))));
			return;
		}
		File f = new File(p_arg);
		if (f.isFile())
			p_entries.put(f.getName(), readAll(new FileInputStream(f)));
		else
			addClass(p_entries, p_arg);
	}

	protected static byte[] readAll(InputStream p_in) throws IOException
	{
		try
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = p_in.read(buf)) > 0)
				data.write(buf, 0, n);
			return data.toByteArray();
		}
		finally
		{
			p_in.close();
		}
	}
}
