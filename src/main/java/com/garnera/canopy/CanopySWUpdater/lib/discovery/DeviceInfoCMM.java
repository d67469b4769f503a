/*
 * Recognizes a CMM over SNMP. Loading the class registers five OIDs in the shared MIBDatabase. The
 * base class's sendRequest reads them using the parallel name and OID arrays given here.
 * isDeviceSupported then normalizes the MAC-style ESN, collapses the box type to "CMM" and turns
 * the timing-source code into Slave, Master or Unknown. Only then does it copy the values into the
 * device properties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.HashMap;

public class DeviceInfoCMM extends DeviceTypeInfo
{
   static final String OID_BOX_TYPE        = "1.3.6.1.4.1.161.19.3.4.4.2.0";
   static final String OID_ESN             = "1.3.6.1.4.1.161.19.3.4.4.14.0";
   static final String OID_SW_VERSION      = "1.3.6.1.4.1.161.19.3.4.4.4.0";
   static final String OID_FPGA_VERSION    = "1.3.6.1.4.1.161.19.3.4.4.3.0";
   static final String OID_GPS_TIMING_PULS = "1.3.6.1.4.1.161.19.3.4.3.1.0";  /* timing source of the CMM: '0' - slave, '1' - master */

   /**
    * Parallel to SYS_INFO_NAMES: each OID is returned under the name at the same index, so the
    * order of the two arrays must stay matched.
    */
   public static final String[] SYS_INFO_OIDS =
   {
      OID_BOX_TYPE,
      OID_ESN,
      OID_SW_VERSION,
      OID_FPGA_VERSION,
      OID_GPS_TIMING_PULS,
   };

   public static final String[] SYS_INFO_NAMES =
   {
      "DeviceType",
      "ESN",
      "SWVersion",
      "FPGAVersion",
      "gpsTimingPuls",
   };

   public static final String[] SUPPORTED_DEVICE_TYPES =
   {
      "CMM",
   };

   /**
    * Runs the registration once per class load, before any request uses these OIDs.
    */
   static
   {
      init();
   }

   private static void init()
   {
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_BOX_TYPE, "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_ESN, "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_SW_VERSION, "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_FPGA_VERSION, "", 3, 3));
      MIBDatabase.getInstance().addOidToLookupDatabase(
         new OIDProperties(OID_GPS_TIMING_PULS, "", 2, 3));
   }

   @Override
   protected String[] getRequestNames()
   {
      return SYS_INFO_NAMES;
   }

   @Override
   protected String[] getRequestOIDs()
   {
      return SYS_INFO_OIDS;
   }

   @Override
   public String[] getSuppotedDeviceTypes()
   {
      return SUPPORTED_DEVICE_TYPES;
   }

   /**
    * Errors are appended to errMsg and false is returned. A reply whose type lacks "CMM", or that
    * has no DeviceType at all, also returns false but adds no message.
    */
   @Override
   public boolean isDeviceSupported(DeviceProperties device, SNMPHost host, StringBuffer errMsg)
   {
      HashMap result = null;
      try
      {
         result = sendRequest(host, null);
         // A null or empty reply is reported as a timeout.
         if (result == null || result.isEmpty())
         {
            errMsg.append("SNMP request timeout");
            return false;
         }
      }
      catch(Exception e)
      {
         errMsg.append(e.toString());
         return false;
      }

      if (result.containsKey("DeviceType"))
      {
         // refine network address
         try
         {
            // Normalizes the ESN with stripMACAddress. If that throws, for example when no ESN was
            // returned, the exception is ignored and the ESN is left unchanged.
            String tempMac = (String)result.get("ESN");
            result.put("ESN", VarbindValue.stripMACAddress(tempMac));
         }
         catch(Exception e){}

         // refine device type
         String deviceType = (String)result.get("DeviceType");
         // Any reported type containing "CMM", such as "CMM4", is stored as plain "CMM" so it
         // matches SUPPORTED_DEVICE_TYPES.
         if (deviceType.matches(".*CMM.*") == true)
         {
            deviceType = "CMM";
            result.put("DeviceType", deviceType);

            // refine timing source
            try
            {
               // Maps "0" to Slave and "1" to Master. Any other value, an empty string or a
               // missing entry becomes Unknown.
               String syncSource = (String)result.get("gpsTimingPuls");
               if (syncSource != null && syncSource.length() > 0)
               {
                  if (syncSource.equals("0"))
                     syncSource = "Slave";
                  else if (syncSource.equals("1"))
                     syncSource = "Master";
                  else
                     syncSource = "Unknown";
               }
               else
               {
                  syncSource = "Unknown";
               }
               result.put("gpsTimingPuls", syncSource);
            }
            catch(Exception e){}

            // The device is updated only after it is confirmed as a CMM, so a rejected reply
            // leaves the device unchanged.
            device.addAll(result);
            return true;
         }
      }

      return false;
   }

}
