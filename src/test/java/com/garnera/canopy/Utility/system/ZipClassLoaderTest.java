package com.garnera.canopy.Utility.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * A package file is a zip holding manifest.mf and the package's classes; ZipClassLoader must serve
 * both, loading classes the program does not know from the zip.
 */
public class ZipClassLoaderTest extends TestCase {

	public void testLoadsClassAndManifestFromPackageZip() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(zip);
		zos.putNextEntry(new ZipEntry("manifest.mf"));
		zos.write("Package Version=4\n".getBytes("US-ASCII"));
		zos.putNextEntry(new ZipEntry("zipped/Updater.class"));
		zos.write(emptyClass("zipped/Updater"));
		zos.close();

		ZipClassLoader loader = new ZipClassLoader(new ByteArrayInputStream(zip.toByteArray()));

		InputStream manifest = loader.getResourceAsStream("manifest.mf");
		assertNotNull(manifest);
		assertEquals('P', manifest.read());

		Class updater = loader.loadClass("zipped.Updater", true);
		assertSame(loader, updater.getClassLoader());
		assertNotNull(updater.newInstance());
		// loading again gives the same class, and the program's own classes come from the parent
		assertSame(updater, loader.loadClass("zipped.Updater", true));
		assertSame(ZipResources.class, loader.loadClass(ZipResources.class.getName(), true));
		try {
			loader.loadClass("zipped.Missing", true);
			fail("a class in neither the parent nor the zip must not load");
		} catch (ClassNotFoundException expected) {
		}
	}

	/** Class file of a public class with only a public no-argument constructor. */
	private static byte[] emptyClass(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xCAFEBABE);
		out.writeShort(0);
		out.writeShort(49);
		out.writeShort(10);                                       // constant pool #1..#9
		out.writeByte(7); out.writeShort(2);                      // #1 class #2
		out.writeByte(1); out.writeUTF(name);                     // #2
		out.writeByte(7); out.writeShort(4);                      // #3 class #4
		out.writeByte(1); out.writeUTF("java/lang/Object");       // #4
		out.writeByte(1); out.writeUTF("<init>");                 // #5
		out.writeByte(1); out.writeUTF("()V");                    // #6
		out.writeByte(12); out.writeShort(5); out.writeShort(6);  // #7 name and type
		out.writeByte(10); out.writeShort(3); out.writeShort(7);  // #8 Object.<init>
		out.writeByte(1); out.writeUTF("Code");                   // #9
		out.writeShort(0x21);                                     // public, super
		out.writeShort(1); out.writeShort(3);                     // this, super
		out.writeShort(0); out.writeShort(0);                     // no interfaces, no fields
		out.writeShort(1);                                        // one method
		out.writeShort(1); out.writeShort(5); out.writeShort(6);  // public <init>()V
		out.writeShort(1); out.writeShort(9); out.writeInt(17);   // its Code attribute
		out.writeShort(1); out.writeShort(1); out.writeInt(5);    // stack, locals, code length
		out.writeByte(0x2a); out.writeByte(0xb7); out.writeShort(8); out.writeByte(0xb1);
		out.writeShort(0); out.writeShort(0);                     // no handlers, no attributes
		out.writeShort(0);                                        // no class attributes
		return bytes.toByteArray();
	}
}
