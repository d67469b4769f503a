package com.garnera.canopy.Utility.system;

import com.garnera.canopy.Utility.rmi.CompressedVector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import junit.framework.TestCase;

/**
 * Values that go out and come back through the utility classes: a serialized CompressedVector, an
 * uptime string, the patch version file, and a class loaded twice by name.
 */
public class SystemUtilitiesTest extends TestCase {

	public void testCompressedVectorReadsBackEachElementOnce() throws Exception {
		CompressedVector v = new CompressedVector();
		v.add("a");
		v.add("b");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(v);
		out.close();

		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(v, back);
	}

	public void testUpTimeStringReadsBackInMilliseconds() {
		assertEquals(431537000L, SpecializedDate.parseUpTimeString(SpecializedDate.formatUpTimeString(431537000L)));
	}

	public void testPatchVersionFileKeepsNumbersFrom128() throws Exception {
		File dir = new File("target/patch-version-test");
		dir.mkdirs();
		BuildPatchVersion gen = new BuildPatchVersion();
		gen.setOutputDir(dir.getPath());
		gen.setPatchVersion(130);
		gen.setBuildVersion(200);
		gen.generatePatchVersionFile();

		BuildPatchVersion read = new BuildPatchVersion();
		read.retrieveBuildVersion(new File(dir, "PatchVersion").getPath());
		assertEquals("130", read.getPatchVersionString());
		assertEquals("200", read.getPatchBuildVersionString());
	}

	public void testClassInstanceCreatedTwice() throws Exception {
		DynamicClassLoader loader = new DynamicClassLoader(
				new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }));
		String name = CompressedVector.class.getName();
		Object first = loader.createClassInstance(name);
		Object second = loader.createClassInstance(name);
		assertSame(first.getClass(), second.getClass());
	}
}
