/*
 * Discovers what a networked device is and what sits behind it, mostly over SNMP. getDeviceInfo
 * reads SNMP data through DeviceInfo_SNMP and then refines DeviceType from the "IT"
 * software-version detail. Unsupported types are marked Generic. The slave-list methods run a
 * scanner and turn each returned map into a DeviceProperties_LUID keyed by its link id. isDeviceUp
 * probes TCP reachability and can switch the stored http.scheme. Results come back as null or
 * false, and the reason is left in the error message, which is shared per instance and cleared at
 * the start of getDeviceInfo and each slave scan.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.scanner.PLVSlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.scanner.SlaveDeviceScanner;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Class for getting the infromation of Canopy device types.
 */
public class DeviceInfo
{

   /**
    * Registers the slave-scan OIDs once, when the class loads, so any later scan finds them in the
    * lookup database.
    */
   static
   {
      CNUTCanopySlaveScanner.init();
   }

   // last error message
   private String m_errMessage = "";

   public DeviceInfo()
   {
   }

   /**
    * set the last error message
    *
    * @param p_newErrMessage
    */
   public void setErrorMessage(String p_newErrMessage)
   {
      m_errMessage = p_newErrMessage;
   }

   /**
    * get the last error message
    *
    * @return p_newErrMessage last error message
    */
   public String getErrorMessage()
   {
      return m_errMessage;
   }

   /**
    * This method connects to the device identified by ipaddress. If successful,
    * it obtains the properties of device.
    * 
    * @param ipAddress
    * @param snmpAccount
    * @param userAccount
    * @param deviceType
    * @return
    */
   public DeviceProperties getDeviceInfo(String ipAddress, SNMPSecurityAccount snmpAccount,
         UserLoginAccount userAccount, String deviceType)
   {
      // A null or empty type defaults to "AP", so the type refinement below treats the device as
      // an access point.
      if (deviceType == null || deviceType.length() == 0)
         deviceType = "AP";

      DeviceProperties device = new DeviceProperties();
      device.setProperty("DeviceType", deviceType);
      device.setProperty("HostAddress", ipAddress);
      device.setSNMPAccount(snmpAccount);
      // Without a login account, telnet support is switched off on the properties.
      if (userAccount != null) {
         device.setUserAccount(userAccount);
      } else {
         device.setTelnetSupport(false);
      }

      // Returns null when detection fails, and the reason is then available from getErrorMessage.
      if ( getDeviceInfo(device ) ) {
          return device;
      }
      return null;
   }

   /**
    * This method connects to the device identified by ipaddress. If successful,
    * it obtains the properties of device.
    * 
    * @param p_properties
    * @return
    */
   public boolean getDeviceInfo(DeviceProperties p_properties)
   {
      setErrorMessage("");

      try
      {
         if (!p_properties.getSNMPSupport())
         {
            setErrorMessage("Device does not support SNMP.");
            return false;
         }

         // read SNMP info first
         DeviceInfo_SNMP snmpDiscMode = new DeviceInfo_SNMP();
         // An SNMP failure without its own message is reported with generic text, so a false
         // result always carries a non-empty message.
         if (!snmpDiscMode.getDeviceInfo(p_properties))
         {
            String snmpError = snmpDiscMode.getErrorMessage();
            if (snmpError != null && snmpError.length() > 0)
            {
               setErrorMessage(snmpError);
               return false;
            }
            else
            {
               setErrorMessage("Unknow Error");
               return false;
            }
         }
         p_properties.setSNMPsupport(true);
         // A successful read can still leave a message from the SNMP step. It is copied here, so
         // the result is true with a warning attached.
         String snmpError = snmpDiscMode.getErrorMessage();
         if (snmpError != null && snmpError.length() > 0)
         {
            setErrorMessage(snmpError);
         }

         // refine the product type from the hardware type detail
         String deviceType = p_properties.getProperty("DeviceType");
         // Only these four starting types are refined. For example, an "SM" whose detail is
         // "CC120_OFDM" takes the same name as a C200_MIMO SM, while any other OFDM or CANVAS SM
         // becomes "OSU".
         if (deviceType != null &&
                 (deviceType.equals("AP") || deviceType.equals("APAS")
                         || deviceType.equals("SM") || deviceType.equals("BHUL450")))
         {
            String typeDetail = p_properties.getSWVersionDetailValue("IT");

            // The OFDM test matches anywhere in the string and runs first, so a detail such as
            // "CC120_OFDM" never reaches the later branches.
            if (typeDetail != null && (typeDetail.matches(".*OFDM.*") || typeDetail.equals("CANVAS")))
            {
               if (deviceType.equals("AP") || deviceType.equals("APAS"))
               {
                  p_properties.setProperty("DeviceType", "ULAP");
               }
               else if (deviceType.equals("SM"))
               {
                  if (typeDetail.equals("CC120_OFDM"))
                  {
                     p_properties.setProperty("DeviceType", "PMP 450 SM");
                  }
                  else
                  {
                     p_properties.setProperty("DeviceType", "OSU");
                  }
               }
            }
            else if (typeDetail != null && (typeDetail.equals("C200_COMBO") || typeDetail.equals("C200_MIMO")))
            {
               if (deviceType.equals("AP"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450 AP");
               }
               else if (deviceType.equals("SM"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450 SM");
               }
            }
            else if (typeDetail != null && typeDetail.equals("SOC110"))
            {
               if (deviceType.equals("AP"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450i AP");
               }
               else if (deviceType.equals("SM"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450i SM");
               }
               else
               {
                  p_properties.setProperty("DeviceType", "PTP 450i");
               }
            }
            else if (typeDetail != null && (typeDetail.equals("K7O3C7") || typeDetail.equals("K7O3C73G")))
            {
                // Only an AP is renamed. SM, APAS and BHUL450 keep their type for these details.
                if (deviceType.equals("AP")) { p_properties.setProperty("DeviceType", "PMP 450m"); }
            }
            else if (typeDetail != null && typeDetail.equals("450b_SOC110"))
            {
               if (deviceType.equals("AP"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450b AP");
               }
               else if (deviceType.equals("SM"))
               {
                  p_properties.setProperty("DeviceType", "PMP 450b SM");
               }
               else
               {
                  p_properties.setProperty("DeviceType", "PTP 450b");
               }
            }
         }
         // An unsupported type still returns true. The device is relabelled "Generic", and the
         // message names the refined type it was detected as.
         if (!p_properties.isSupportedDevice())
         {
            setErrorMessage("Device type: " + p_properties.getProperty("DeviceType") + " not supported.");
            p_properties.setProperty("DeviceType", "Generic");
         }

         return true;
      }
      catch (Throwable t)
      {
         // Catches Throwable, so even errors such as a missing class come back as false with the
         // stack text in the message.
         setErrorMessage(LoggingUtils.getThrowableString("Exception Retrieving Device Information", t));
         return false;
      }
   }

   /**
    * deviceType is ignored. Only the HTTP port is probed, with a one-second timeout.
    */
   public boolean isDeviceUp(String p_hostAddress, String deviceType)
   {
      ClientSocketUtilities socketUtil = new ClientSocketUtilities();
      return socketUtil.testServerAddress(p_hostAddress, ClientSocketUtilities.PORT_HTTP, 1000);
   }

   /**
    * Probes the device's testing port for up to three seconds. If that fails and the
    * "tryBothProtocolDuringRefresh" setting is not "false", it probes the alternate port. If the
    * main window or its properties cannot be loaded, the error is swallowed and both protocols are
    * tried.
    */
   public boolean isDeviceUp(DeviceProperties devProperties) {
       String hostAddress  = devProperties.getHostAddress();
       int port = devProperties.getDeviceTestingPort();
       ClientSocketUtilities socketUtil = new ClientSocketUtilities();
       boolean returnValue = socketUtil.testServerAddress(hostAddress, port, 3000);

       if (!returnValue) {
           boolean isTryBothProtocol = true;
           try {
               final Properties prop = JWndMain.getMainWindow().getProperties();
               if (prop != null) {
                   final String isTryBothProtocolStr = prop.getProperty("tryBothProtocolDuringRefresh");
                   if(isTryBothProtocolStr != null && !isTryBothProtocolStr.isEmpty()){
                       isTryBothProtocol = Boolean.valueOf(isTryBothProtocolStr);
                   } 
               }
           }catch(NoClassDefFoundError | Exception e){     
           }
           if(isTryBothProtocol) {   // test the other protocol
	       port = devProperties.getAlternateDeviceTestingPort();
	       returnValue = socketUtil.testServerAddress(hostAddress, port, 3000);
	       // Flips http.scheme to match the port that answered. A missing or non-https scheme
	       // becomes "https", and "https" becomes "http".
	       if (returnValue) {
	           // swap protocol temporarily
	           String scheme = devProperties.getProperty("http.scheme");
	           if (scheme != null && scheme.equalsIgnoreCase("https")) {
	               devProperties.setProperty("http.scheme", "http");
	           } else {
	               devProperties.setProperty("http.scheme", "https");
	           }
	       }
           }
       }
       return returnValue;
   }
   
   /**
    * This method connects to the device described by the given properties. If successful,
    * it obtains the list of registered SMs of given AP.
    * 
    * @param p_devProperties
    * @return
    */
   public DeviceProperties_LUID[] getAPRegisteredSMList(DeviceProperties p_devProperties)
   {
      // create SNMP host
      SNMPHost host = null;
      try
      {
         // Returns null if the SNMP host cannot be built or creation throws, with the reason in
         // the error message.
         host = p_devProperties.createSNMPHost();
         if (host == null)
         {
            setErrorMessage("Failed to create SNMP host.");
            return null;
         }
      }
      catch(Exception e)
      {
         setErrorMessage(e.toString());
         return null;
      }

      return getAPRegisteredSMList(host);
   }

   /**
    * This method connects to the device identified by ipaddress. If successful,
    * it obtains the list of registered SMs of given AP.
    *
    * @param host
    * @return
    */
   public DeviceProperties_LUID[] getAPRegisteredSMList(SNMPHost host)
   {
      return getSlaveList(new CNUTCanopySlaveScanner(), host);
   }

   /**
    * This method obtains the list of modems behind the given PLV master, as
    * getAPRegisteredSMList does for an AP; deviceType is not used.
    *
    * @param host
    * @param deviceType
    * @return
    */
   public DeviceProperties_LUID[] getModemList(SNMPHost host, String deviceType)
   {
      return getSlaveList(new PLVSlaveDeviceScanner(), host);
   }

   /**
    * Each scanned element is a HashMap of column name to value. Its "LinkLUID" becomes the LUID
    * and the rest become properties. A null or empty scan gives null. An element without a
    * LinkLUID leaves a null slot in the array, so callers must check each entry.
    */
   private DeviceProperties_LUID[] getSlaveList(SlaveDeviceScanner scanner, SNMPHost host)
   {
      setErrorMessage("");

      Vector devices = scanner.scanForElements(host);
      if(devices != null && devices.isEmpty() == false)
      {
         DeviceProperties_LUID[] devproperties = new DeviceProperties_LUID[devices.size()];
         for(int i=0; i<devices.size(); i++)
         {
            HashMap device = (HashMap)devices.get(i);
            // Removing the link id before addAll keeps it out of the copied property map, so it is
            // stored only as the LUID.
            Integer luid = (Integer)device.remove("LinkLUID");
            if(luid != null)
            {
               devproperties[i] = new DeviceProperties_LUID();
               devproperties[i].setLUID(luid);
               devproperties[i].addAll(device);
            }
         }

         return devproperties;
      }

      return null;
   }

    /**
    * This method connects to the device identified by ipaddress. If successful,
    * it obtains systom infomation of the given network element.
    *
    * @param host
    * @return
    */
   public DeviceProperties getSysInfo(SNMPHost host)
   {
      // Returns the filled properties only when DeviceInfo_SNMP reports success, and null
      // otherwise.
      DeviceInfo_SNMP snmpAccess = new DeviceInfo_SNMP();
      DeviceProperties sysInfo = new DeviceProperties();
      if(snmpAccess.getSysInfo(host, sysInfo) == true) {
          return sysInfo;
      }
      return null;
   }
}
