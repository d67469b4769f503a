package com.garnera.canopy.Utility.xml;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Command-line tool that merges the config files of an old install into the newly installed ones.
 * Each merge keeps the new file's structure and carries over attribute values from the old file.
 */
public class InstallShieldUpgradeMerge
{
	private static String newFolder;
	private static String oldFolder;
	private static String oldVersion;
	private Document oldDoc;
	private Document newDoc;
	private static final String CURRENT_VERSION = "_2_10";
	private static final String ALERT = "alert.xml";
	private static final String DATABASE = "database.xml";
	private static final String MAINTENANCE = "maintenance.xml";
	private static final String PRIZMCONFIG = "prizmconfig.xml";
	private static final String BAMCONFIG = "bamconfig.xml";

	/**
	 *
	 * Main by which the class is executed. Check for the correct arguments and
	 * gets each argument value. The main call the update() method in order to
	 * start the process.
	 */
	public static void main(String argv[])
	{
		// Exactly three arguments are required: new folder, old folder and old version. Any other
		// count exits with status 1.
		if (argv.length != 3)
		{
			System.err
					.println("Usage: configMerge.jar <New Config Files Folder> <Old Config Files Folder> <Old PrizmEMS Version Upgrading From>");
			System.exit(1);
		}

		// The folders are static fields read by the update methods, so they must be set before
		// update() is called.
		InstallShieldUpgradeMerge obj = new InstallShieldUpgradeMerge();
		newFolder = argv[0];
		oldFolder = argv[1];
		oldVersion = argv[2];

		obj.update();
	}

	/**
	 * Sets the folders for update() when it is called from an installer action instead of main:
	 * the new and old config folders; the driver folders are not merged here.
	 */
	public static void setParameters(String installDir, String newConfigDir, String oldConfigDir,
			String newDriverDir, String oldDriverDir, String newVersion)
	{
		newFolder = newConfigDir;
		oldFolder = oldConfigDir;
	}

	/**
	 * Method update calls the merge method of each config file. The
	 * bamconfig.xml file is only merged when it exists in the old folder.
	 */
	public void update()
	{
		System.out.println("Config folder : " + newFolder);
		System.out.println("Backup folder : " + oldFolder);
		updateAlertConfig();
		updateDatabaseConfig();
		updateMaintenanceConfig();
		// The order matters only because oldDoc and newDoc are shared fields that each step
		// overwrites.
		updatePrizmConfig();

		// The other files are merged unconditionally, so a missing one leaves its load failed and
		// the step does not complete.
		File tempFile =
				new File(oldFolder + "/" + BAMCONFIG);
		if (tempFile.exists())
			updateBamConfig();
	}

	/**
	 * Attribute names are matched ignoring case. These keep the new file's values, so the old file
	 * never overrides them.
	 */
	String[] prizmconfig_ignore_list = {
			"tomcatconnectorconfig",
			"debounceUpTimeRefresh",
			"name",
			"required",
			"classpath",
			"class",
			"configfile",
			"libpath"
	};

	/**
	 * Method updatePrizmConfig merges the "prizmconfig.xml" config file. It
	 * saves a copy of the new file in the old folder, copies the old attribute
	 * values of the root element, the services element and each matching
	 * service (except the attributes on the ignore list) into the new file and
	 * writes it back to the new folder.
	 */
	private void updatePrizmConfig()
	{
		// Read the configration xml file
		try
		{
			oldDoc = XMLUtility.loadDocumentFile(oldFolder + "/" + PRIZMCONFIG);
			newDoc = XMLUtility.loadDocumentFile(newFolder + "/" + PRIZMCONFIG);
		}
		catch (ProcessXMLException xmlex)
		{
			xmlex.printStackTrace();
			return;
		}
		// Before merging, the untouched new file is saved in the old folder with the
		// CURRENT_VERSION suffix, e.g. "prizmconfig.xml_2_10".
		XMLUtility.writeDocumentFile(newDoc, oldFolder + "/" + PRIZMCONFIG + CURRENT_VERSION);

		MergeXML merger = new MergeXML(prizmconfig_ignore_list);

		System.out.println("===> Merging prizmconfig.xml");
		Element oldDocElement = oldDoc.getDocumentElement();
		Element newDocElement = newDoc.getDocumentElement();
		// This merges only the attributes of the root element itself, not those of its children.
		merger.mergeXML(oldDocElement, newDocElement);

		NodeList oldServices = oldDoc.getElementsByTagName("services");
		NodeList newServices = newDoc.getElementsByTagName("services");

		// Only the first "services" element is used. A file without one gives null here.
		Element oldServicesElement = (Element) oldServices.item(0);
		Element newServicesElement = (Element) newServices.item(0);

		System.out.println("Merging Prizm Services");
		merger.mergeXML(oldServicesElement, newServicesElement);

		// Services are paired by their "name" attribute, ignoring case. Services present only in
		// the old file are not added.
		merger.mergeXMLDocument(oldServicesElement, newServicesElement, "service", "name");

		XMLUtility.writeDocumentFile(newDoc, newFolder + "/" + PRIZMCONFIG);
	}

	/**
	 * Method updateAlertConfig merges the "alert.xml" config file. It saves a
	 * copy of the new file in the old folder, copies the old attribute values
	 * of the DelayOffset and MinimumPeriod elements into the new file and
	 * writes it back to the new folder.
	 */
	private void updateAlertConfig()
	{
		// Read the configration xml file
		try
		{
			oldDoc = XMLUtility.loadDocumentFile(oldFolder + "/" + ALERT);
			newDoc = XMLUtility.loadDocumentFile(newFolder + "/" + ALERT);
		}
		catch (ProcessXMLException xmlex)
		{
			xmlex.printStackTrace();
		}
		XMLUtility.writeDocumentFile(newDoc, oldFolder + "/" + ALERT + CURRENT_VERSION);

		MergeXML merger = new MergeXML();

		System.out.println("===> Merging alert.xml");

		System.out.println("Merging DelayOffset");
		merger.mergeXMLElementByTag("DelayOffset", oldDoc.getDocumentElement(), newDoc
				.getDocumentElement());

		System.out.println("Merging MinimumPeriod");
		merger.mergeXMLElementByTag("MinimumPeriod", oldDoc.getDocumentElement(), newDoc
				.getDocumentElement());

		XMLUtility.writeDocumentFile(newDoc, newFolder + "/" + ALERT);
	}

	/**
	 * Method updateMaintenanceConfig merges the "maintenance.xml" config file.
	 * It saves a copy of the new file in the old folder, copies the old
	 * attribute values of each matching maintjob into the new file, imports
	 * the old maintjob entries that the new file lacks and writes it back to
	 * the new folder.
	 */
	private void updateMaintenanceConfig()
	{
		// Read the configration xml file
		try
		{
			oldDoc = XMLUtility.loadDocumentFile(oldFolder + "/" + MAINTENANCE);
			newDoc = XMLUtility.loadDocumentFile(newFolder + "/" + MAINTENANCE);
		}
		catch (ProcessXMLException xmlex)
		{
			xmlex.printStackTrace();
			return;
		}
		XMLUtility.writeDocumentFile(newDoc, oldFolder + "/" + MAINTENANCE + CURRENT_VERSION);

		MergeXML merger = new MergeXML();

		System.out.println("===> Merging maintenance.xml");

		NodeList oldMaint = oldDoc.getElementsByTagName("MAINTENANCE");
		NodeList newMaint = newDoc.getElementsByTagName("MAINTENANCE");

		Element oldMaintElement = (Element) oldMaint.item(0);
		Element newMaintElement = (Element) newMaint.item(0);

		// Matching jobs take the old attribute values first. Then old jobs whose name is absent
		// from the new file are appended.
		merger.mergeXMLDocument(oldMaintElement, newMaintElement, "maintjob", "name");

		// importXMLDocument compares names with case sensitivity, while the merge step ignores
		// case.
		merger.importXMLDocument(oldMaintElement, newMaintElement, "maintjob", "name");

		XMLUtility.writeDocumentFile(newDoc, newFolder + "/" + MAINTENANCE);
	}

	/**
	 * Method updateDatabaseConfig merges the "database.xml" config file. It
	 * saves a copy of the new file in the old folder, copies the old attribute
	 * values of each matching database element into the new file, imports the
	 * old driver entries that the new file lacks and writes it back to the new
	 * folder.
	 */
	private void updateDatabaseConfig()
	{
		// Read the configration xml file
		try
		{
			oldDoc = XMLUtility.loadDocumentFile(oldFolder + "/" + DATABASE);
			newDoc = XMLUtility.loadDocumentFile(newFolder + "/" + DATABASE);
		}
		catch (ProcessXMLException xmlex)
		{
			xmlex.printStackTrace();
			return;
		}
		XMLUtility.writeDocumentFile(newDoc, oldFolder + "/" + DATABASE + CURRENT_VERSION);

		MergeXML merger = new MergeXML();

		System.out.println("===> Merging database.xml");

		NodeList oldDriver = oldDoc.getElementsByTagName("database");
		NodeList newDriver = newDoc.getElementsByTagName("database");

		Element oldDriverElement = (Element) oldDriver.item(0);
		Element newDriverElement = (Element) newDriver.item(0);

		// This applies to the "database" root itself when its tag matches, and to any nested
		// "database" elements.
		merger.mergeXMLDocument(oldDriverElement, newDriverElement, "database", "name");
		// Only "driver" entries are imported. Other old elements are not carried over.
		merger.importXMLDocument(oldDriverElement, newDriverElement, "driver", "name");

		XMLUtility.writeDocumentFile(newDoc, newFolder + "/" + DATABASE);
	}

	/**
	 * Method updateBamConfig saves a copy of the new "bamconfig.xml" config
	 * file in the old folder and replaces the new file with the old one.
	 */
	private void updateBamConfig()
	{
		// Read the configration xml file
		try
		{
			oldDoc = XMLUtility.loadDocumentFile(oldFolder + "/" + BAMCONFIG);
			newDoc = XMLUtility.loadDocumentFile(newFolder + "/" + BAMCONFIG);
		}
		catch (ProcessXMLException xmlex)
		{
			xmlex.printStackTrace();
			return;
		}
		XMLUtility.writeDocumentFile(newDoc, oldFolder + "/" + BAMCONFIG + CURRENT_VERSION);

		System.out.println("===> Merging bamconfig.xml");

		/* right now old file will do fine */
		XMLUtility.writeDocumentFile(oldDoc, newFolder + "/" + BAMCONFIG);
	}

}
