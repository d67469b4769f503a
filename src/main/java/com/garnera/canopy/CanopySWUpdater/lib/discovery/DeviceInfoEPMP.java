/*
 * Identifies a radio over SNMP and turns its raw readings into readable device properties.
 * SYS_INFO_OIDS and SYS_INFO_NAMES give the parent class the values to request, and
 * isDeviceSupported reads the reply by those names. It then rewrites coded fields through the
 * static lookup tables and helpers, and decides between the two entries of SUPPORTED_DEVICE_TYPES
 * from the wireless interface mode. On success it copies the whole map into the DeviceProperties.
 * The static maps are filled once at class load and only read afterwards.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Device-type handler whose request list and post-processing are plugged into DeviceTypeInfo
 * through the overridden getters and isDeviceSupported.
 */
public class DeviceInfoEPMP extends DeviceTypeInfo
{
  /**
   * Single OID constants; the request itself uses the literal copies in SYS_INFO_OIDS, so a
   * changed OID must be updated in both places.
   */
  static final String OID_SYS_DESC = ".1.3.6.1.4.1.17713.21.3.5.4.0";
  static final String OID_ESN = ".1.3.6.1.4.1.17713.21.1.1.5.0";
  static final String OID_SW_VERSION = ".1.3.6.1.4.1.17713.21.1.1.17.0";
  static final String OID_RF_FREQBAND = "1.3.6.1.4.1.17713.21.3.8.2.18.0";
  static final String OID_SYS_OID = "1.3.6.1.2.1.1.2.0";
  static final String OID_FPGA_VERSION = ".1.3.6.1.4.1.17713.21.1.1.2.0";
  static final String OID_BOOT_VERSION = ".1.3.6.1.4.1.17713.21.1.1.14.0";
  static final String OID_WIRELESS_INTERFACE_MODE = "1.3.6.1.4.1.17713.21.3.8.2.1.0";
  static final String OID_CONNECTED_AP_MAC_Add = ".1.3.6.1.4.1.17713.21.1.2.19.0";
  static final String OID_GPS_STATUS = ".1.3.6.1.4.1.17713.21.1.1.7.0";
  static final String OID_GPS_SYNC_STATUS = ".1.3.6.1.4.1.17713.21.1.3.1.0";
  static final String OID_REGISTED_STA = ".1.3.6.1.4.1.17713.21.1.2.10.0";
  static final String OID_CHANNEL_BAND = ".1.3.6.1.4.1.17713.21.1.2.2.0";

  /**
   * Returns the shared static array itself, so a caller that writes into it changes it for every
   * later caller.
   */
  @Override
  public String[] getSuppotedDeviceTypes()
  {
    return SUPPORTED_DEVICE_TYPES;
  }


  /**
   * Hardware id, as the decimal string the device reports, mapped to a model description; "-1"
   * stands for no value.
   */
  static final Map<String, String> hW_Map;

  /**
   * GPS status codes "1" to "3" mapped to text, used for the gpsStatus field.
   */
  static final Map<String, String> gps_Status_Map;

  /**
   * GPS sync state codes "0" to "5" mapped to text, used for the gpsSyncStatus field.
   */
  static final Map<String, String> gps_Sync_Status_Map;

  static
  {
    hW_Map = new HashMap<String, String>();
    hW_Map.put("-1", "Not available");
    hW_Map.put("0", "5 GHz Connectorized Radio with Sync");
    hW_Map.put("1", "5 GHz Connectorized Radio");
    hW_Map.put("2", "5 GHz Integrated Radio");
    hW_Map.put("3", "2.4 GHz Connectorized Radio with Sync");
    hW_Map.put("4", "2.4 GHz Connectorized Radio");
    hW_Map.put("5", "2.4 GHz Integrated Radio");
    hW_Map.put("6", "5 GHz Force 200 (ROW)");
    hW_Map.put("8", "5 GHz Force 200 (FCC)");
    hW_Map.put("9", "2.4 GHz Force 200");
    hW_Map.put("10", "ePMP 2000");
    hW_Map.put("11", "5 GHz Force 180 (ROW)");
    hW_Map.put("12", "5 GHz Force 180 (FCC)");
    hW_Map.put("13", "5 GHz Force 190 Radio (ROW/ETSI)");
    hW_Map.put("14", "5 GHz Force 190 Radio (FCC)");
    hW_Map.put("16", "6 GHz Force 180 Radio");
    hW_Map.put("17", "6 GHz Connectorized Radio with Sync");
    hW_Map.put("18", "6 GHz Connectorized Radio");
    hW_Map.put("19", "2.5 GHz Connectorized Radio with Sync");
    hW_Map.put("20", "2.5 GHz Connectorized Radio");
    hW_Map.put("22", "5 GHz Force 130 Radio");
    hW_Map.put("23", "2.4 GHz Force 130 Radio");
    hW_Map.put("24", "5 GHz Force 200L Radio");
    hW_Map.put("33", "5 GHz PTP550 Integrated Radio");
    hW_Map.put("34", "5 GHz PTP550 Connectorized Radio");
    hW_Map.put("35", "5 GHz Force 300-25 Radio (FCC)");
    hW_Map.put("36", "5 GHz Force 300-25 Radio (ROW/ETSI)");
    hW_Map.put("37", "ePMP3000 (FCC)");
    hW_Map.put("38", "5 GHz Force 300-16 Radio (FCC)");
    hW_Map.put("39", "5 GHz Force 300-16 Radio (ROW/ETSI)");
    hW_Map.put("40", "ePMP3000 (ROW/ETSI)");
    hW_Map.put("41", "5 GHz PTP 550E Integrated Radio");
    hW_Map.put("42", "5 GHz PTP 550E Connectorized Radio");
    hW_Map.put("43", "5 GHz ePMP3000L (FCC)");
    hW_Map.put("44", "5 GHz ePMP3000L (ROW/ETSI)");
    hW_Map.put("45", "5 GHz Force 300 Connectorized Radio without GPS (FCC)");
    hW_Map.put("46", "5 GHz Force 300 Connectorized Radio without GPS (ROW/ETSI)");
    hW_Map.put("47", "5 GHz Force 300-13 Radio (FCC)");
    hW_Map.put("48", "5 GHz Force 300-13 Radio (ROW/ETSI)");
    hW_Map.put("49", "5 GHz Force 300-19 Radio (FCC)");
    hW_Map.put("50", "5 GHz Force 300-19 Radio (ROW/ETSI)");
    hW_Map.put("51", "5 GHz Force 300-19R IP67 Radio (ROW/ETSI)");
    hW_Map.put("52", "5 GHz Force 300-19R IP67 Radio (FCC)");
    hW_Map.put("53", "5 GHz ePMP Client MAXrP IP67 Radio (FCC)");
    hW_Map.put("54", "5 GHz ePMP Client MAXrP IP67 Radio (ROW/ETSI)");
    hW_Map.put("55", "5 GHz Force 300-25 Radio V2 (FCC)");
    hW_Map.put("58", "5 GHz Force 300-25L Radio");
    hW_Map.put("59", "5 GHz Force 300-13LC Connectorized Radio");
    hW_Map.put("60", "5 GHz Force 300-22L Radio");
    hW_Map.put("61", "5 GHz Force 300-13L Radio");
    hW_Map.put("62", "5 GHz ePMP MP 3000");
    hW_Map.put("100", "ePMP Elevate NSM5-XW");
    hW_Map.put("110", "ePMP Elevate NSlocoM5-XW");
    hW_Map.put("111", "ePMP Elevate NSlocoM2-XW");
    hW_Map.put("112", "ePMP Elevate NSlocoM2-V2-XW");
    hW_Map.put("113", "ePMP Elevate NSlocoM2-V3-XW");
    hW_Map.put("120", "ePMP Elevate RM5-XW-V1");
    hW_Map.put("121", "ePMP Elevate RM5-XW-V2");
    hW_Map.put("130", "ePMP Elevate NBE-M5-16-XW");
    hW_Map.put("131", "ePMP Elevate NBE-M5-19-XW");
    hW_Map.put("132", "ePMP Elevate NBE-M2-13-XW");
    hW_Map.put("140", "ePMP Elevate SXTLITE5 BOARD");
    hW_Map.put("141", "ePMP Elevate INTELBRAS BOARD");
    hW_Map.put("142", "ePMP Elevate LHG5 BOARD");
    hW_Map.put("143", "ePMP Elevate Disc Lite BOARD");
    hW_Map.put("144", "ePMP Elevate 911L BOARD");
    hW_Map.put("145", "ePMP Elevate Sextant BOARD");
    hW_Map.put("150", "ePMP Elevate PBE-M5-300-XW");
    hW_Map.put("151", "ePMP Elevate PBE-M5-400-XW");
    hW_Map.put("152", "ePMP Elevate PBE-M5-620-XW");
    hW_Map.put("153", "ePMP Elevate PBE-M2-400-XW");
    hW_Map.put("154", "ePMP Elevate PBE-M5-400-ISO-XW");
    hW_Map.put("155", "ePMP Elevate PBE-M5-300-ISO-XW");
    hW_Map.put("156", "ePMP Elevate PBE-M5-600-ISO-XW");
    hW_Map.put("160", "ePMP Elevate AG-HP-5G-XW");
    hW_Map.put("161", "ePMP Elevate AG-HP-2G-XW");
    hW_Map.put("162", "ePMP Elevate LB-M5-23-XW");
    hW_Map.put("170", "ePMP Elevate NSM5-XM-V1");
    hW_Map.put("171", "ePMP Elevate NSM5-XM-V2");
    hW_Map.put("173", "ePMP Elevate NS-M2-V1");
    hW_Map.put("176", "ePMP Elevate NS-M2-V2");
    hW_Map.put("180", "ePMP Elevate NSlocoM5-XM-V1");
    hW_Map.put("181", "ePMP Elevate NSlocoM5-XM-V2");
    hW_Map.put("183", "ePMP Elavate NSloco-M2");
    hW_Map.put("193", "ePMP Elevate NB-5G22-XM");
    hW_Map.put("194", "ePMP Elevate NB-5G25-XM");
    hW_Map.put("195", "ePMP Elevate NB-XM");
    hW_Map.put("196", "ePMP Elevate NB-M2-V1-XM");
    hW_Map.put("197", "ePMP Elevate NB-M2-V2-XM");
    hW_Map.put("220", "ePMP Elevate NS-M6");
    hW_Map.put("230", "ePMP Elevate AG-M5-23-XM");
    hW_Map.put("231", "ePMP Elevate AG-M5-28-XM");
    hW_Map.put("232", "ePMP Elevate AG-HP-5G-XM");
    hW_Map.put("233", "ePMP Elevate AG-M2-16-XM");
    hW_Map.put("234", "ePMP Elevate AG-M2-20-XM");
    hW_Map.put("235", "ePMP Elevate AG-M2-HP-XM");
    hW_Map.put("236", "ePMP Elevate BM-M2-HP-XM");
    hW_Map.put("237", "ePMP Elevate BM-M5-HP-XM");
    hW_Map.put("241", "ePMP Elevate RM5-V1-XM");
    hW_Map.put("242", "ePMP Elevate RM5-V2-XM");
    hW_Map.put("243", "ePMP Elevate RM5-V3-XM");
    hW_Map.put("244", "ePMP Elevate RM5-V4-XM");
    hW_Map.put("245", "ePMP Elevate RM2-V1-XM");
    hW_Map.put("246", "ePMP Elevate RM2-V2-XM");
    hW_Map.put("247", "ePMP Elevate RM2-V3-XM");
    hW_Map.put("248", "ePMP Elevate RM2-V4-XM");

    gps_Status_Map = new HashMap<String, String>();
    gps_Status_Map.put("1", "GPS Synced");
    gps_Status_Map.put("2", "NonGPS Synced");
    gps_Status_Map.put("3", "CMM Sync Device Allocation");

    gps_Sync_Status_Map = new HashMap<String, String>();
    gps_Sync_Status_Map.put("0", "The Initialization State");
    gps_Sync_Status_Map.put("1", "The No Synchronization State");
    gps_Sync_Status_Map.put("2", "The Synchronization State");
    gps_Sync_Status_Map.put("3", "The Hold Off State");
    gps_Sync_Status_Map.put("4", "The Regaining Sync State");
    gps_Sync_Status_Map.put("5", "The Free Run State Device Allocation: AP");
  }

  /**
   * Exact-key lookup with no trimming; an unknown id or null gives null, so callers trim first as
   * isDeviceSupported does.
   */
  public static String getHwMessageFromVersion(String ver)
  {
    return hW_Map.get(ver);
  }

  /**
   * Reverse lookup by linear scan of the entries, returning the key whose description equals msg
   * exactly. A null or unmatched msg returns "", not null. Descriptions in the table are distinct,
   * so HashMap iteration order does not change the result.
   */
  public static String getHwVersionFromMessage(String msg)
  {
    String ver = "";
    Set<Entry<String, String>> set = hW_Map.entrySet();
    Iterator<Entry<String, String>> iterator = set.iterator();
    Entry<String, String> mentry;
    while (iterator.hasNext())
    {
      mentry = iterator.next();
      String value = mentry.getValue();
      if ((msg == null) || (!msg.equals(value))) continue;
      ver = mentry.getKey();
      break;
    }
    return ver;
  }

  /**
   * Same contract as the hardware lookup: an unknown code gives null.
   */
  public static String getGPSStatusMessageFromNumber(String ver)
  {
    return gps_Status_Map.get(ver);
  }

  /**
   * Same scan as getHwVersionFromMessage, over the GPS status table; no match or null gives "".
   */
  public static String getGPSStatusNumberFromMessage(String msg)
  {
    String ver = "";
    Set<Entry<String, String>> set = gps_Status_Map.entrySet();
    Iterator<Entry<String, String>> iterator = set.iterator();
    Entry<String, String> mentry;
    while (iterator.hasNext())
    {
      mentry = iterator.next();
      String value = mentry.getValue();
      if ((msg == null) || (!msg.equals(value))) continue;
      ver = mentry.getKey();
      break;
    }
    return ver;
  }

  /**
   * An unknown sync code gives null.
   */
  public static String getGPSSyncStatusMessageFromNumber(String ver)
  {
    return gps_Sync_Status_Map.get(ver);
  }

  /**
   * Reverse scan over the sync table; returns "" when nothing matches.
   */
  public static String getGPSSyncStatusNumberFromMessage(String msg)
  {
    String ver = "";
    Set<Entry<String, String>> set = gps_Sync_Status_Map.entrySet();
    Iterator<Entry<String, String>> iterator = set.iterator();
    Entry<String, String> mentry;
    while (iterator.hasNext())
    {
      mentry = iterator.next();
      String value = mentry.getValue();
      if ((msg == null) || (!msg.equals(value))) continue;
      ver = mentry.getKey();
      break;
    }
    return ver;
  }

  /**
   * The comparison is case-insensitive but the codes are digits, so only "1" (20 MHz) and "2" (40
   * MHz) translate. Any other value, including null, yields "".
   */
  public static String getChannelBandwidth(String msg) {
    String ver = "";
    if ("1".equalsIgnoreCase(msg)) {
      ver = "20 MHz";
    } else if ("2".equalsIgnoreCase(msg)) {
      ver = "40 MHz";
    }
    return ver;
  }

  /**
   * Order matters: entry i is stored under SYS_INFO_NAMES[i], so the first OID (the same as
   * OID_SYS_OID) arrives as DeviceType and the fifth (OID_SYS_DESC) as SysDesc. Both arrays must
   * keep the same length and order.
   */
  public static final String[] SYS_INFO_OIDS = { "1.3.6.1.2.1.1.2.0", ".1.3.6.1.4.1.17713.21.1.1.5.0", ".1.3.6.1.4.1.17713.21.1.1.17.0", "1.3.6.1.4.1.17713.21.3.8.2.18.0", ".1.3.6.1.4.1.17713.21.3.5.4.0", ".1.3.6.1.4.1.17713.21.1.1.2.0", ".1.3.6.1.4.1.17713.21.1.1.14.0", "1.3.6.1.4.1.17713.21.3.8.2.1.0", ".1.3.6.1.4.1.17713.21.1.2.19.0", ".1.3.6.1.4.1.17713.21.1.1.7.0", ".1.3.6.1.4.1.17713.21.1.3.1.0", ".1.3.6.1.4.1.17713.21.1.2.10.0", ".1.3.6.1.4.1.17713.21.1.2.2.0" };

  /**
   * Keys of the reply map that isDeviceSupported reads and rewrites; renaming one here requires
   * renaming its string literal there too.
   */
  public static final String[] SYS_INFO_NAMES = { "DeviceType", "ESN", "SWVersion", "FrequencyBand", "SysDesc", "FPGAVersion", "BootVersion", "wirelessInterfaceMode", "detectedParent", "gpsStatus", "gpsSyncStatus", "numOfSTA", "ChannelFreq" };

  public static final String[] SUPPORTED_DEVICE_TYPES = { "ePMP_AP", "ePMP_STA" };

  @Override
  protected String[] getRequestOIDs()
  {
    return SYS_INFO_OIDS;
  }

  @Override
  protected String[] getRequestNames() {
    return SYS_INFO_NAMES;
  }

  /**
   * Returns true only when the reply is non-empty, contains DeviceType, and has a numeric
   * wirelessInterfaceMode. Only transport failures write to errMsg; a reply that is present but
   * unusable returns false silently.
   */
  @Override
  public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg) {
    HashMap result = null;
    try {
      // Both a null and an empty reply are reported as a timeout.
      result = sendRequest(host, null);
      if ((result == null) || (result.isEmpty())) {
        errMsg.append("SNMP request timeout");
        return false;
      }
    } catch (Exception e) {
      errMsg.append(e.toString());
      return false;
    }try
    {
      // Each field below is rewritten in its own try with an empty catch, so a failure on one
      // field leaves the others processed and never aborts detection.
      String tempVer = (String)result.get("FPGAVersion");
      if (tempVer != null) {
        // keep the raw hardware id before replacing it with its description
        result.put("EncryptionType", tempVer);
        // Example: a raw " 2 " is trimmed to "2" and becomes "5 GHz Integrated Radio". An id
        // missing from the table stores null under FPGAVersion, while EncryptionType keeps the raw
        // id.
        tempVer = getHwMessageFromVersion(tempVer.trim());
        result.put("FPGAVersion", tempVer);
      }
    }
    catch (Exception e) {
    }
    try {
      // The ESN is normalised through VarbindValue.stripMACAddress before it is stored back.
      String tempMac = (String)result.get("ESN");
      if (tempMac != null)
        result.put("ESN", VarbindValue.stripMACAddress(tempMac));
    } catch (Exception e) {
    }
    try {
      // Replaces the code with a bandwidth label; for example "2" becomes "40 MHz", and an
      // unlisted code becomes "".
      String channelFreq = (String)result.get("ChannelFreq");
      if (channelFreq != null)
        result.put("ChannelFreq", getChannelBandwidth(channelFreq));
    } catch (Exception e) {
    }
    
    try
    {
      // The code is looked up untrimmed, so any surrounding spaces or an unknown value store null
      // under gpsStatus.
      String gpsStatus = (String)result.get("gpsStatus");
      if (gpsStatus != null) {
        gpsStatus = getGPSStatusMessageFromNumber(gpsStatus);
        result.put("gpsStatus", gpsStatus);
      }
    } catch (Exception e) {
    }
    try {
      // Same translation as gpsStatus, using the sync-state table.
      String gpsSyncStatus = (String)result.get("gpsSyncStatus");
      if (gpsSyncStatus != null) {
        gpsSyncStatus = getGPSSyncStatusMessageFromNumber(gpsSyncStatus);
        result.put("gpsSyncStatus", gpsSyncStatus);
      }
    } catch (Exception e) {
    }
    try {
      String swVersion = (String)result.get("SWVersion");
      if (swVersion != null)
        result.put("SWVersion", swVersion);
    }
    catch (Exception e) {
    }
    // DeviceType only has to be present as a key; its reported value is replaced below by one of
    // the two supported type names.
    if (result.containsKey("DeviceType")) {
      String WI_mode = (String)result.get("wirelessInterfaceMode");
      if ((WI_mode != null) && (!WI_mode.isEmpty()))
        try {
          // A non-numeric mode throws and is caught below, returning false. A missing or empty
          // mode falls through to the false after the if.
          int desc = Integer.parseInt(WI_mode);

          // Mode 1 is classed as the AP type and the parent field is cleared to "". Every other
          // integer, such as 0 or 2, is classed as the STA type.
          if (desc == 1) {
            result.put("DeviceType", "ePMP_AP");

            result.put("detectedParent", "");
          } else {
            result.put("DeviceType", "ePMP_STA");
            String tempMac = (String)result.get("detectedParent");
            result.put("detectedParent", tempMac);
          }
          // Only reached after classification, so DeviceProperties receives the translated values
          // plus EncryptionType and the chosen DeviceType.
          device.addAll(result);
          return true;
        } catch (Exception e) {
          return false;
        }
      return false;
    }

    return false;
  }
}
