/*
 * Describes the SNMP table scan of the slave devices registered on an access point. The scanner
 * base class reads the parallel OID and name arrays it provides. init registers lookup entries for
 * these OIDs in the shared MIBDatabase, and DeviceInfo calls it from its static initializer before
 * any scan runs. The hardware platform column, at position 7, is treated as numeric and optional.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.scanner.CanopySlaveDeviceScanner;

public class CNUTCanopySlaveScanner extends CanopySlaveDeviceScanner
{
   private static final String OID_APBH_LINK_PLATFORM = "1.3.6.1.4.1.161.19.3.1.4.1.45";

   /**
    * Parallel to CNUT_SCAN_NAMES: the OID at index i is reported under the name at the same index.
    * Reordering either array breaks the position checks in isNumericalValue and isOptional.
    */
   private static final String[] CNUT_SCAN_OIDS =
      {
         "1.3.6.1.4.1.161.19.3.1.4.1.19",
         "1.3.6.1.4.1.161.19.3.1.4.1.1",
         "1.3.6.1.4.1.161.19.3.1.4.1.20",
         "1.3.6.1.4.1.161.19.3.1.4.1.33",
         "1.3.6.1.4.1.161.19.3.1.4.1.30",
         "1.3.6.1.4.1.161.19.3.1.4.1.31",
         "1.3.6.1.4.1.161.19.3.1.4.1.32",
         OID_APBH_LINK_PLATFORM,
      };

   protected static final String[] CNUT_SCAN_NAMES =
      {
         "SessionStatus",
         "LinkLUID",
         "ESN",
         "Site Name",
         "SWVersion",
         "BootVersion",
         "FPGAVersion",
         "HWPlatform",
      };

  public final static String PROP_HW_PLATFORM = "HWPlatform";
   /**
    * Must match the index of OID_APBH_LINK_PLATFORM and "HWPlatform" in both scan arrays, which is
    * the eighth entry.
    */
   public static final int POS_HW_PLATFORM = 7;

   protected String[] getScanOIDs()
   {
      return CNUT_SCAN_OIDS;
   }

   protected String[] getScanNames()
   {
      return CNUT_SCAN_NAMES;
   }

   /**
    * Adds lookup entries to the process-wide MIBDatabase singleton. Run it before scanning so that
    * the OIDs are known to the lookup database.
    */
   public static void init()
   {
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.7.1.0", "", 2, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.1", "", 2, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.20", "", 1, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.30", "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.31", "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.32", "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties("1.3.6.1.4.1.161.19.3.1.4.1.33", "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_APBH_LINK_PLATFORM, "", 2, 3));
   }

   /**
    * Only positions 0 and POS_HW_PLATFORM are reported as numeric. Every other column, such as ESN
    * or SWVersion, is not.
    */
   protected boolean isNumericalValue(int index)
   {
      // position 0 is the session status
      if (index == 0 || index == POS_HW_PLATFORM)
         return true;

      return false;
   }

   /**
    * Only the hardware platform column is optional. Every other scanned column is reported as not
    * optional.
    */
   public boolean isOptional(int pos)
   {
      if (pos == POS_HW_PLATFORM)
         return true;

      return false;
   }
}
