package com.garnera.canopy.Utility.system;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
 * 
 * BuildPatchVersion is used to perform automatic build timestamp in an Application.
 * It generates a patch version file that maintain the version of the application
 * with build timestamp, and a version.txt file in the output directory.
 * 
 * Usage: java BuildPatchVersion -p <patch version> -b <build version> -r <release version> -x [<preffix>] -e [<extension number>] [<patch version file name>]
 *
 * <patch version>: Major patch version numbering. 
 * <build version>: Build number.
 * <release version>: Release version format - #.#.#(<release track>)  ; where # is number
 * <preffix>: Preffix placed in front of the patch version.
 * <extension number>: Minor number. An extension number to the patch version.
 * <patch version file name>: Generated Patch Version file name. Default is "PatchVersion".
 * 
 * The generated PatchVersion File can be read by using retrieveBuildVersion method
 * to set the data into this object.
 * 
 * The printed version string has the form:
 * <release version>.<preffix><patch version>(<release track>.<patch version>.<build version>) (<Build timestamp>)
 * 
 */
public class BuildPatchVersion {
	// Patch Version
	private int patchVersion = 0;

	// Build Version
	private int buildVersion = 0;

	// Patch Version extension number
	private int patchExt = 0;

	// Reserved
	private int reserved = 0;

	// Canopy release version number
	private String releaseVersion = "";

	// Canopy release build number
	private String releaseBuildVersion = "";

	// Version file name
	private String versionFile = "PatchVersion";

	// Output directory of the generated patch version file
	private String outputDir = ".";

	// Preffix of the version
	private String preffix = "";

	// Version Timestamp
	private long timestamp = System.currentTimeMillis();

	// Timestamp Message Format
	private static final String tmFormat = "MM.dd.yyyy HH:mm:ss";

	public BuildPatchVersion() {
	}

	/**
	 * Set patch version
	 * 
	 * @param patchVersion
	 */
	public void setPatchVersion(int patchVersion) {
		this.patchVersion = patchVersion;
	}

	/**
	 * Set patch version extension. This is an additional extension number to the
	 * current patch version.
	 * 
	 * @param patchExt
	 */
	public void setPatchExt(int patchExt) {
		this.patchExt = patchExt;
	}

	/**
	 * Set build version
	 * 
	 * @param buildVersion
	 */
	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}

	/**
	 * Set reserved data
	 * 
	 * @param reserved
	 */
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	/**
	 * Set the version generated file name. Default is PatchVersion
	 * 
	 * @param versionFile
	 */
	public void setVersionFile(String versionFile) {
		this.versionFile = versionFile;
	}

	/**
	 * Set output directory for the generated PatchVersion File
	 * 
	 * @param outputDir
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * Set release version
	 * 
	 * @param releaseVersion
	 */
	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	/**
	 * Set release build version
	 * 
	 * @param releaseBuildVersion
	 */
	public void setReleaseBuildVersion(String releaseBuildVersion) {
		this.releaseBuildVersion = releaseBuildVersion;
	}

	/**
	 * Set preffix.
	 * 
	 * @param preffix
	 */
	public void setPreffix(String preffix) {
		this.preffix = preffix;
	}

	/**
	 * Generate Patch Version File
	 */
	public void generatePatchVersionFile() throws Exception {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// The byte order written here must match retrieveBuildVersion field by field; adding
			// or reordering a field breaks reading of existing files.
			fos = new FileOutputStream(outputDir + "/" + versionFile);
			oos = new ObjectOutputStream(fos);
			// Write patch version + build version (2 bytes)
			oos.writeByte(patchVersion);
			oos.writeByte(buildVersion);
			// Write time stamp (8 bytes)
			oos.writeLong(timestamp);

			// Write Preffix (String object)
			oos.writeObject(preffix);

			// Write reserved (1 byte)
			oos.writeByte(reserved);
			// Write Release Version (String object)
			oos.writeObject(releaseVersion);
			// Write Patch extension version (4 bytes)
			oos.writeInt(patchExt);
			
		} finally {
			// Closing the object stream also closes fos; the second close has no further effect.
			if (oos != null) {
				oos.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * buildPatchVersion
	 * 
	 * @throws Exception
	 */
	public void buildPatchVersion() throws Exception {
		// Generate the PatchVersion File
		generatePatchVersionFile();

		// Generate the version.txt file
		generateVersionTxtFile();
	}
	

	
	/**
	 * Writes version.txt into the output directory with the TS, VERSION and
	 * BUILD_SN entries.
	 * 
	 * @throws Exception
	 */
	public void generateVersionTxtFile()throws Exception {
		PrintWriter fOut = null;
		try{
			// version.txt is written without the file having been read back, so it reflects the
			// in-memory values.
			fOut = new PrintWriter(outputDir + "/"+"version.txt");
			fOut.println("TS="+getBuildTimestampString());
			fOut.println("VERSION="+getCompletePatchVersionString());
			fOut.println("BUILD_SN="+getCompletePatchBuildVersion());
		}finally{
			if (fOut != null) {
				fOut.close();
			}
		}
	}

	/**
	 * Read the patch version file and set its data into this object
	 */
	public void retrieveBuildVersion(String patchFileName) throws Exception {
		FileInputStream fis = null;
		ObjectInputStream iis = null;
		try {
			fis = new FileInputStream(patchFileName);
			iis = new ObjectInputStream(fis);
			// Read patch & build version (unsigned bytes, 0 to 255)
			patchVersion = iis.readUnsignedByte();
			buildVersion = iis.readUnsignedByte();
			// Read timestamp
			timestamp = iis.readLong();
			// Read Preffix (String object)
			preffix = (String) iis.readObject();
			// Read reserved
			reserved = iis.readByte();
			// Read Release Version (String object)
			releaseVersion = (String) iis.readObject();
			// Read Patch extension version (4 bytes)
			patchExt = iis.readInt();

		} finally {
			if (iis != null) {
				iis.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Return the patch version string
	 * 
	 * @return String
	 */
	public String getPatchVersionString() {
		String s = String.valueOf(patchVersion);
		// The extension is appended only when positive, e.g. patch 3 with ext 2 gives "3.2", and
		// with ext 0 just "3".
		if (patchExt > 0) {
			s = s + "." + patchExt;
		}
		return s;
	}

	/**
	 * Return the patch build version string
	 * 
	 * @return String
	 */
	public String getPatchBuildVersionString() {
		return String.valueOf(buildVersion);
	}

	/**
	 * getBuildTimestampString
	 * 
	 * @return String
	 */
	public String getBuildTimestampString() {
		return (new SimpleDateFormat(tmFormat)).format(new Date(timestamp));
	}

	/**
	 * getCompletePatchVersionString
	 * 
	 * @return String
	 */
	String getCompletePatchVersionString() {
		
		String buildPostfix = releaseVersion;
		String majorBuild = null;
		try {
			// Get any build number
			int eIndex = buildPostfix.indexOf("(");
			// Only a "(" after position 0 counts. "1.2.3(R5)" gives majorBuild "R5" and
			// buildPostfix "1.2.3"; the last character is dropped on the assumption that it is
			// ")".
			if (eIndex > 0) {
				majorBuild = buildPostfix.substring(eIndex);
				majorBuild = majorBuild.substring(1, majorBuild.length() - 1);
				buildPostfix = buildPostfix.substring(0, eIndex);
			}
		} catch (Exception e) {
		}

		String v = getPatchVersionString();

		String s = buildPostfix + "." + preffix + v;

		return s;
	}

	/**
	 * getCompletePatchBuildVersion
	 * 
	 * @return String
	 */
	String getCompletePatchBuildVersion() {
		String buildPostfix = releaseVersion;
		String majorBuild = null;
		String s = "";
		try {
			// Get any build number
			int eIndex = buildPostfix.indexOf("(");
			if (eIndex > 0) {
				majorBuild = buildPostfix.substring(eIndex);
				majorBuild = majorBuild.substring(1, majorBuild.length() - 1);
				buildPostfix = buildPostfix.substring(0, eIndex);
			}
		} catch (Exception e) {
		}

		String v = getPatchVersionString();

		// BUILD_SN is empty unless the release version carries a non-empty parenthesised track.
		if ((majorBuild != null) && (majorBuild.length() > 0)) {
			s = majorBuild + "." + v + "." + getPatchBuildVersionString();
		}
		return s;
	}

	/**
	 * Return the version string
	 * 
	 * @return String
	 */
	public String getVersionString() {
		String buildPostfix = releaseVersion;
		String majorBuild = null;
		try {
			// Get any build number
			int eIndex = buildPostfix.indexOf("(");
			if (eIndex > 0) {
				majorBuild = buildPostfix.substring(eIndex);
				majorBuild = majorBuild.substring(1, majorBuild.length() - 1);
				buildPostfix = buildPostfix.substring(0, eIndex);
			}
		} catch (Exception e) {
		}

		String v = getPatchVersionString();

		String s = buildPostfix + "." + preffix + v;

		if ((majorBuild != null) && (majorBuild.length() > 0)) {
			// Example: release "1.2.3(R5)", prefix "P", patch 4, build 7 gives "1.2.3.P4(R5.4.7)".
			s = s + "(" + majorBuild + "." + v + "." + getPatchBuildVersionString() + ")";
		}
		return s;
	}

	/**
	 * Return the patch version string and timestamp
	 * 
	 * @return String
	 */
	public String getCompleteVersionString() {
		return getVersionString() + " (" + getBuildTimestampString() + ")";
	}

	/**
	 * showUsage
	 */
	public static void showUsage() {
		System.out.println("Usage: buildPatchVersion -p <patch version> -b <build version> -r <release version>");
	}

	/**
	 * main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// Six arguments are the minimum for the three required flags, each followed by its value.
		if ((args == null) || (args.length < 6)) {
			showUsage();
			System.exit(1);
		}

		BuildPatchVersion gen = new BuildPatchVersion();
		String versionFile = null;
		String temp = null;
		int i = 0;

		HashMap paramMap = new HashMap();
		paramMap.put("-p", "Patch Version");
		paramMap.put("-b", "Build Version");
		paramMap.put("-r", "Release Version");
		paramMap.put("-x", "Preffix");
		paramMap.put("-e", "Patch Version Extension");

		try {
			for (i = 0; i < args.length; i++) {
				String p = args[i].trim();
				if (p.equals("-p")) {
					// The value is taken from the next argument; a flag given last throws
					// ArrayIndexOutOfBoundsException, which the outer catch reports with exit code
					// 1.
					gen.setPatchVersion(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-p");
				} else if (p.equals("-b")) {
					gen.setBuildVersion(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-b");
				} else if (p.equals("-r")) {
					gen.setReleaseVersion(args[++i].trim());
					paramMap.remove("-r");
				} else if (p.equals("-x")) {
					gen.setPreffix(args[++i].trim());
					paramMap.remove("-x");
				} else if (p.equals("-e")) {
					gen.setPatchExt(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-e");
				} else if (i == (args.length - 1)) {
					// Get patch version file name
					versionFile = args[i];
					if ((versionFile == null) || (versionFile.length() == 0)) {
						versionFile = "PatchVersion";
					}
					gen.setVersionFile(versionFile);
				}
			}

			// No file name given: use the default version file name
			if (versionFile == null) {
				versionFile = "PatchVersion";
			}

			// The flags are removed as they are seen, so any key still in the map was missing.
			// -x and -e are optional, so they are dropped before the check.
			paramMap.remove("-x");
			paramMap.remove("-e");
			if (!paramMap.isEmpty()) {
				temp = (String) paramMap.keySet().iterator().next();
				String tempStr = (String) paramMap.get(temp);
				System.out.println("Missing input parameter: " + temp + " " + tempStr);

				showUsage();
				System.exit(1);
			}

			System.out.println("Generating Patch Version File to " + versionFile);

			// Build & Retrieve Patch Version
			gen.buildPatchVersion();
			// The file is read back from versionFile relative to the working directory, while
			// generation wrote to outputDir; with the default outputDir "." both paths agree.
			gen.retrieveBuildVersion(versionFile);

			System.out.println("Patch Version: " + gen.getCompleteVersionString());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}
}
