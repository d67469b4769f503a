package com.garnera.canopy.Utility.system;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * BuildVersion
 * 
 * Syntax: java BuildVersion -M <major version> -m <minor version> -b <build
 * version> <build version file name>
 * 
 * -M major version
 * 
 * -m minor version
 * 
 * -b (build version)
 * 
 * build version file name
 */
public class BuildVersion {

	// Major Version
	private int majorVersion = 0;

	// Minor Version
	private int minorVersion = 0;

	// Build Version
	private int buildVersion = 0;

	// Reserved
	private int reserved = 0;

	// Version Timestamp
	private long timestamp = System.currentTimeMillis();

	// Timestamp Message Format
	private static final String tmFormat = "MM.dd.yyyy HH:mm:ss";

	/**
	 * BuildVersion
	 */
	public BuildVersion() {
	}

	/**
	 * Set major version
	 * 
	 * @param majorVersion
	 */
	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	/**
	 * Set minor version
	 * 
	 * @param minorVersion
	 */
	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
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
	 * Generate Build Version File
	 */
	public void generateBuildVersionFile(String fileName) throws Exception {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// The write order is three version bytes, the timestamp and then the reserved byte;
			// retrieveBuildVersion reads in exactly this order.
			fos = new FileOutputStream(fileName);
			oos = new ObjectOutputStream(fos);
			// Write major, minor & build version (3 bytes)
			oos.writeByte(majorVersion);
			oos.writeByte(minorVersion);
			oos.writeByte(buildVersion);

			// Write time stamp (8 bytes)
			oos.writeLong(timestamp);

			// Write reserved (1 byte)
			oos.writeByte(reserved);
		} finally {
			if (oos != null) {
				oos.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Read the build version file and set its data into this object
	 */
	public void retrieveBuildVersion(String patchFileName) throws Exception {
		FileInputStream fis = null;
		ObjectInputStream iis = null;
		try {
			fis = new FileInputStream(patchFileName);
			iis = new ObjectInputStream(fis);
			// Read major, minor, and build version
			majorVersion = iis.readByte();
			minorVersion = iis.readByte();
			buildVersion = iis.readByte();
			// Read timestamp
			timestamp = iis.readLong();
			// Read reserved
			reserved = iis.readByte();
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
	 * Return the build version string
	 * 
	 * @return String
	 */
	public String getBuildVersionString() {
		return majorVersion + "." + minorVersion + "." + buildVersion;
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
	 * Return the message followed by the build version string and timestamp
	 * 
	 * @return String
	 */
	public String getCompleteVersionString(String message) {
		String s = getBuildVersionString() + "(TS=" + getBuildTimestampString() + ")";
		return message + s;
	}

	/**
	 * showUsage
	 */
	public static void showUsage() {
		System.out.println("Usage: buildPatchVersion -M <major version> -m <minor version> -b <build version>");
	}

	/**
	 * main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// Three flags, each with its value, make up the six arguments required.
		if ((args == null) || (args.length < 6)) {
			showUsage();
			System.exit(1);
		}

		BuildVersion gen = new BuildVersion();
		String versionFile = null;
		String temp = null;
		int i = 0;

		HashMap paramMap = new HashMap();
		paramMap.put("-M", "Major Version");
		paramMap.put("-m", "Minor Version");
		paramMap.put("-b", "Build Version");

		try {
			for (i = 0; i < args.length; i++) {
				String p = args[i].trim();
				if (p.equals("-M")) {
					// If a flag is the last argument, the missing value throws and the catch exits
					// with status 1.
					gen.setMajorVersion(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-M");
				} else if (p.equals("-m")) {
					gen.setMinorVersion(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-m");
				} else if (p.equals("-b")) {
					gen.setBuildVersion(Integer.parseInt(args[++i].trim()));
					paramMap.remove("-b");
				} else if (i == (args.length - 1)) {
					// Get build version file name
					versionFile = args[i];
				}
			}

			// With no file name given, this tool uses the same default name as BuildPatchVersion.
			if (versionFile == null) {
				versionFile = "PatchVersion";
			}

			if (!paramMap.isEmpty()) {
				temp = (String) paramMap.keySet().iterator().next();
				String tempStr = (String) paramMap.get(temp);
				System.out.println("Missing input parameter: " + temp + " " + tempStr);

				showUsage();
				System.exit(1);
			}

			System.out.println("Generating Build Version File to " + versionFile);

			// Build & Retrieve Build Version
			gen.generateBuildVersionFile(versionFile);
			// The file is read back so the printed string shows the persisted values, including
			// the truncated bytes.
			gen.retrieveBuildVersion(versionFile);

			System.out.println(gen.getCompleteVersionString("Version Generated:"));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

}
