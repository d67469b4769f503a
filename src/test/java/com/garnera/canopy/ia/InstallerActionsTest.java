package com.garnera.canopy.ia;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.xml.InstallShieldUpgradeMerge;
import com.garnera.canopy.Utility.xml.XMLUtility;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.ExampleHost;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

import junit.framework.TestCase;

/**
 * The installer rules and actions of com.garnera.canopy.ia, run through the stand-in installer host.
 */
public class InstallerActionsTest extends TestCase {

	private File m_dir;

	protected void setUp() throws Exception {
		m_dir = Files.createTempDirectory("ia").toFile();
	}

	protected void tearDown() {
		delete(m_dir);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	private static boolean evaluate(CustomCodeRule rule, String name, String value, CustomCodeRuleProxy proxy) {
		proxy.setVariable(name, value);
		return ExampleHost.evaluate(rule, proxy);
	}

	private static void write(File file, String xml) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(xml);
		out.close();
	}

	public void testPasswordRuleAcceptsGoodRefusesEachKindOfBad() {
		CustomCodeRuleProxy proxy = new CustomCodeRuleProxy();
		assertFalse(evaluate(new PasswordRule(), "$MY_PASSWORD$", "Secret123", proxy));
		String[][] bad = { { "", "null or blank" }, { "Sec123", "less than 8" }, { "SECRET123", "no lower case" },
				{ "secret123", "no upper case" }, { "1Secret23", "start with number" }, { "SecretOne", "no numbers" },
				{ "Secret#123", "special characters" }, { "Secret 123", "special characters" } };
		for (int i = 0; i < bad.length; i++) {
			assertTrue(bad[i][0], evaluate(new PasswordRule(), "$MY_PASSWORD$", bad[i][0], proxy));
			assertTrue(bad[i][0], proxy.substitute("$RESULT_MESSAGE$").indexOf(bad[i][1]) >= 0);
		}
	}

	public void testPortUnavailableOnPortInUse() throws Exception {
		ServerSocket inUse = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			CustomCodeRuleProxy proxy = new CustomCodeRuleProxy();
			assertTrue(evaluate(new PortUnavailable(), "$USER_SELECTED_PORT$", "" + inUse.getLocalPort(), proxy));
			assertTrue(proxy.substitute("$RESULT_MESSAGE$").indexOf("unavailable") >= 0);
		} finally {
			inUse.close();
		}
	}

	public void testCreateDirectory() throws Exception {
		File target = new File(m_dir, "a/b");
		InstallerProxy proxy = new InstallerProxy();
		proxy.setVariable("$CreateDirectory_TARGET$", target.getPath());
		ExampleHost.install(new CreateDirectory(), proxy);
		assertTrue(target.isDirectory());

		proxy.setVariable("$CreateDirectory_TARGET$", new File(target, "x").getPath());
		target.delete();
		write(target, "a file where a folder should be");
		try {
			ExampleHost.install(new CreateDirectory(), proxy);
			fail("a folder under a file was created");
		} catch (NonfatalInstallException expected) {
		}
	}

	public void testEncPwdLicMgrWritesEncryptedPassword() throws Exception {
		File config = new File(m_dir, "config/licensing.xml");
		write(config, "<licensing><server username=\"\" password=\"plain\"/><admin password=\"plain\"/></licensing>");
		InstallerProxy proxy = new InstallerProxy();
		proxy.setVariable("$MY_USER_NAME$", "admin");
		proxy.setVariable("$MY_PASSWORD$", "Secret123");
		proxy.setVariable("$MY_INSTALL_DIR$", m_dir.getPath());
		proxy.setVariable("$MY_ENCRYPT_KEY$", "k3y");
		ExampleHost.install(new EncPwdLicMgr(), proxy);

		Element server = (Element)XMLUtility.loadDocumentFile(config).getElementsByTagName("server").item(0);
		String stored = server.getAttribute("password");
		assertFalse(stored.indexOf("Secret123") >= 0 || stored.equals("plain"));
		assertEquals("Secret123", new String(DESEncrypter.decryptByteArray("k3y", Base64.decodeBase64(stored.getBytes()))));
		assertEquals("admin", server.getAttribute("username"));
	}

	public void testMergeXMLConfigMergesOldValueIntoNew() throws Exception {
		// every config file the merge class names gets the same small content, old and new
		String[] dirs = { "config", "upgrade/config" };
		String[] delay = { "10", "25" };
		Field[] fields = InstallShieldUpgradeMerge.class.getDeclaredFields();
		for (int f = 0; f < fields.length; f++) {
			fields[f].setAccessible(true);
			if (!Modifier.isStatic(fields[f].getModifiers()) || !String.valueOf(fields[f].get(null)).endsWith(".xml"))
				continue;
			for (int i = 0; i < 2; i++)
				write(new File(m_dir, dirs[i] + "/" + fields[f].get(null)), "<c><DelayOffset value=\"" + delay[i]
						+ "\"/><MinimumPeriod value=\"1\"/><database name=\"m\"/><MAINTENANCE/><services/></c>");
		}
		InstallerProxy proxy = new InstallerProxy();
		proxy.setVariable("$USER_INSTALL_DIR$", m_dir.getPath());
		ExampleHost.install(new MergeXMLConfig(), proxy);

		assertEquals("25", XMLUtility.getAttribute(XMLUtility.loadDocumentFile(new File(m_dir, "config/alert.xml"))
				.getDocumentElement(), "DelayOffset", "value"));
	}

	public void testMergeXMLConfigLeavesNewFileWhoseOldCopyIsMissing() throws Exception {
		String[] names = { "alert.xml", "maintenance.xml", "prizmconfig.xml" };
		String[] dirs = { "config", "upgrade/config" };
		for (int n = 0; n < names.length; n++)
			for (int i = 0; i < 2; i++)
				write(new File(m_dir, dirs[i] + "/" + names[n]), "<c><DelayOffset value=\"1\"/><MinimumPeriod value=\"1\"/>"
						+ "<database name=\"m\"/><MAINTENANCE/><services/></c>");
		write(new File(m_dir, "config/database.xml"), "<db><database name=\"m\"/></db>"); // no old copy
		InstallerProxy proxy = new InstallerProxy();
		proxy.setVariable("$USER_INSTALL_DIR$", m_dir.getPath());
		ExampleHost.install(new MergeXMLConfig(), proxy);

		assertEquals("db", XMLUtility.loadDocumentFile(new File(m_dir, "config/database.xml")).getDocumentElement()
				.getTagName());
	}
}
