package com.garnera.canopy.CanopySWUpdater;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import stubs.device.DeviceStandIn;
import stubs.firmware.PackageBuilder;

/**
 * Shared set-up of the update tests: the stand-in package, stand-in devices on their own loopback
 * addresses (so that other runs on the usual ones do not clash), and command-line runs in-process.
 */
public class StandInUpdates {

	/** One registered SM (LUID 2) whose auto-update status reads 1 (completed), for an AP device file. */
	public static final String REGISTERED_SM =
		"oid.1.3.6.1.4.1.161.19.3.1.7.1.0=i:1\n"
		+ "oid.1.3.6.1.4.1.161.19.3.1.4.1.1.2=i:2\n"
		+ "oid.1.3.6.1.4.1.161.19.3.1.4.1.19.2=i:1\n"
		+ "oid.1.3.6.1.4.1.161.19.3.1.4.1.20.2=s:0a-00-3e-00-00-03\n"
		+ "oid.1.3.6.1.4.1.161.19.3.1.4.1.76.2=i:1\n";

	/** Builds the stand-in package into p_dir. */
	public static File buildPackage(File p_dir) throws Exception {
		return PackageBuilder.buildStandInPackage(new File(p_dir, "standin.pkg3"), new File(PackageBuilder.STANDIN_DIR));
	}

	/** Starts a copy of a stand-in device file on p_address, with p_extra lines added after it. */
	public static void startDevice(File p_dir, String p_deviceFile, String p_address, String p_extra) throws Exception {
		String text = new String(Files.readAllBytes(new File(p_deviceFile).toPath()), StandardCharsets.ISO_8859_1);
		text = text.replaceAll("(?m)^address=.*$", "address=" + p_address) + "\n" + p_extra;
		File copy = new File(p_dir, new File(p_deviceFile).getName());
		p_dir.mkdirs();
		FileWriter w = new FileWriter(copy);
		w.write(text);
		w.close();
		DeviceStandIn.start(new File(p_dir, "standin"), copy.getPath());
	}

	static class ExitCalled extends SecurityException {
		final int m_status;
		ExitCalled(int p_status) {
			super("System.exit(" + p_status + ")");
			m_status = p_status;
		}
	}

	/**
	 * Runs a command-line program's main in this JVM and returns the code it passes to System.exit
	 * (caught with a security manager, which Java 17 still allows), or -1 if it returns.
	 */
	@SuppressWarnings("removal")
	public static int runMain(Class<?> p_program, String... p_args) throws Exception {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p_perm) {
			}
			public void checkPermission(Permission p_perm, Object p_context) {
			}
			public void checkExit(int p_status) {
				throw new ExitCalled(p_status);
			}
		});
		try {
			p_program.getMethod("main", String[].class).invoke(null, (Object)p_args);
			return -1;
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof ExitCalled)
				return ((ExitCalled)e.getCause()).m_status;
			throw e;
		} finally {
			System.setSecurityManager(old);
		}
	}
}
