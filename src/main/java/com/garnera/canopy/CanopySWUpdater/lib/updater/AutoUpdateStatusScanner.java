/*
 * Polls the link table of a master device over SNMP and turns each slave row's auto-update status
 * code into a logged progress event. scanAutoupdateSatus drives the work. It fetches rows through
 * the inherited scanForElements and finds per-ESN status changes against an instance cache. It
 * then maps each code through processLinkStatusCode and logs it with UpdateStatus.logStatus. When
 * a slave reaches a final outcome, its host-plus-LUID key goes into two static lists that every
 * instance shares: updatePkgLoadStatus consumes one list to release the master's entry in
 * PackageManager.devicePkgMapping, and checkDeviceSlaveMonitoringCompleted consumes the other
 * together with the slave count recorded on the first non-empty scan. The static initializer
 * registers the scanned OIDs with the MIB lookup database before any instance exists.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.Model.NeProgramService;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;
import com.garnera.canopy.Utility.net.snmp.scanner.SMInSessionValidator;
import com.garnera.canopy.Utility.net.snmp.scanner.SlaveDeviceScanner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Scans the slave devices of a master device for their auto-update link status.
*/
public class AutoUpdateStatusScanner extends SlaveDeviceScanner
{
    /**
     * Read for the slave count through getSlaveCountOID, and registered in init alongside the
     * column OIDs.
     */
    protected static final String OID_REG_COUNT = "1.3.6.1.4.1.161.19.3.1.7.1.0";	
    protected static final String OID_LINK_LUID = "1.3.6.1.4.1.161.19.3.1.4.1.1";
    protected static final String OID_LINK_ESN = "1.3.6.1.4.1.161.19.3.1.4.1.20";
    protected static final String OID_LINK_SESSIONSTATE = "1.3.6.1.4.1.161.19.3.1.4.1.19";
    protected static final String OID_LINK_AUTOUPDATE_STATUS = "1.3.6.1.4.1.161.19.3.1.4.1.76";
    /**
     * Index of the auto-update status column in SCAN_OIDS and DEFAULT_SCAN_NAMES; isNumericalValue
     * pairs it with index 0, the session state column.
     */
    protected static final int POS_AUTOUPDATE_STATUS = 3;
    /**
     * Raw code that processLinkStatusCode reports as "Update Not Applicable"; it keeps such rows
     * out of the first logging branch unless debugging, but they still reach the second branch
     * because the code maps to 100.
     */
    private static int UPDATE_NOT_APPLICABLE_STATUS = 2;
    protected static final String PROP_AUTOUPDATE_LINK_STATUS = "AutoupdateLinkStatus";
    
    /**
     * Parallel to DEFAULT_SCAN_NAMES: rows are read by the name at the same index, so reordering
     * one array without the other breaks the row lookups and the positions checked in
     * isNumericalValue.
     */
    protected static final String[] SCAN_OIDS = {
        OID_LINK_SESSIONSTATE,  // session state
        OID_LINK_LUID,
        OID_LINK_ESN,
        OID_LINK_AUTOUPDATE_STATUS
    };
    
    protected static final String[] DEFAULT_SCAN_NAMES = {
        "SessionStatus",  // session state
        "LinkLUID",
        "ESN",
        PROP_AUTOUPDATE_LINK_STATUS
    };
    
    /**
     * Master device whose links are scanned; its host address prefixes every completion key, and
     * hashCode and equals rely on it.
     */
    protected DeviceProperties m_device = null;
    /**
     * Created lazily by the first scan, completion check or package update, then reused by all of
     * them.
     */
    protected SNMPHost m_host = null;
    
    /**
     * Time of the last detected status change, starting at construction; getIdleTimeInterval
     * measures from here.
     */
    protected long m_lastUpdateTime = System.currentTimeMillis();
    /**
     * Zero means no scan has run since construction or the last reset.
     */
    protected long m_lastScanTime = 0;
    
    //slave device mac address to slave device properties mapping
    protected final HashMap<String, HashMap> m_slaveDeviceList = new HashMap<String, HashMap>();

    /**
     * Shared by all scanners: keys of slaves that reached a final status, cleared by
     * checkDeviceSlaveMonitoringCompleted once every current slave of that master is present.
     */
    protected static LinkedList m_processSlaveList;
    /**
     * Holds the same keys but is consumed separately by updatePkgLoadStatus, so releasing the
     * package mapping and reporting completion never remove each other's keys.
     */
    protected static LinkedList m_SlaveList;
    /**
     * Master host address to the number of slave rows seen on its first non-empty scan; removed
     * when monitoring completes so the next cycle records a fresh count.
     */
    protected static Map slaveDeviceCountMap;
    
    /**
     * When true, every status change is logged, including intermediate steps that map to 5.
     */
    protected boolean m_debugOn = false;
    
    /**
     * Runs once at class load, so the lookup database knows the OIDs before any scan.
     */
    static
    {
        //call once to intialize oid look up DB
        init();
        m_processSlaveList = new LinkedList();
        m_SlaveList = new LinkedList();
        slaveDeviceCountMap = new HashMap();
    }
    
    /**
     * No SNMP host is created here; the first call that needs one creates it.
     */
    public AutoUpdateStatusScanner(DeviceProperties device)
    {
        m_device = device;
    }
    
    public void setDebug(boolean debug)
    {
        m_debugOn = debug;
    }
    
    /**
     * Positions follow SCAN_OIDS order: 0 is session state and 3 is auto-update status, which
     * scanAutoupdateSatus casts to Integer.
     */
    protected boolean isNumericalValue(int index)
    {
        if (index == 0 || index == POS_AUTOUPDATE_STATUS)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the shared static array itself, not a copy, and getScanNames does the same.
     */
    protected String[] getScanOIDs()
    {
        return SCAN_OIDS;
    }
    
    protected String[] getScanNames()
    {
        return DEFAULT_SCAN_NAMES;
    }
    
    protected String getSlaveCountOID()
    {
        return OID_REG_COUNT;
    }
    
    /**
     * Returns a new validator on each call; the MAC variant is built with the given address.
     */
    protected TableRowValidator getValidator()
    {
        return new SMInSessionValidator();
    }
    
    protected TableRowValidator getMACValidator(String mac)
    {
        return new SMInSessionValidator(mac);
    }
    
    /**
     * Registers the count OID and the four column OIDs with the MIBDatabase singleton; the ESN
     * entry differs from the others only in its third constructor argument.
     */
    public static void init()
    {
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(
                OID_REG_COUNT, "", 2, 3));
        
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_LINK_LUID, "",
                2, 3));
        
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_LINK_SESSIONSTATE, "",
                2, 3));
        
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_LINK_ESN, "",
                1, 3));
        
        MIBDatabase.getInstance().addOidToLookupDatabase(new OIDProperties(OID_LINK_AUTOUPDATE_STATUS, "",
                2, 3));
    }
    
    public DeviceProperties getDeviceProperties()
    {
        return m_device;
    }
    
    /**
     * Milliseconds since the last status change, or since construction or reset if nothing
     * changed.
     */
    public long getIdleTimeInterval()
    {
        return System.currentTimeMillis() - m_lastUpdateTime;
    }
    
    /**
     * While m_lastScanTime is 0, this returns the current epoch time in milliseconds, far larger
     * than any real interval.
     */
    public long getScanTimeInterval()
    {
        long tmIntvl = System.currentTimeMillis() - m_lastScanTime;
        
        return tmIntvl;
    }
    
    /**
     * True only when the master has more than one queued auto-update action.
     */
    public boolean hasMutiImages()
    {
        return (m_device.getAutoUpdateActionQueueSize() > 1);
    }
    
    /**
     * Zeroing the scan time makes getScanTimeInterval very large again, while the idle clock
     * restarts now.
     */
    public void resetTimeIntervals()
    {
        m_lastUpdateTime = System.currentTimeMillis();
        m_lastScanTime = 0;
    }
    
    /**
     * Returns true when at least one slave's status differs from its cached value, and false for a
     * null or empty scan or when nothing changed; exceptions from host creation or scanning
     * propagate to the caller.
     */
    public boolean scanAutoupdateSatus(IUpdateLog logger)  throws Exception
    {
        // Stamped before scanning, so a scan that throws or returns nothing still resets the scan
        // interval.
        m_lastScanTime = System.currentTimeMillis();
        
        if (m_host == null)
        {
            m_host = m_device.createSNMPHost();
        }
        
        Vector<HashMap> slaveDevices = scanForElements(m_host);
        
        if (slaveDevices == null || slaveDevices.isEmpty())
        {
            return false;
        }
        
        // Only the first count per master is kept until checkDeviceSlaveMonitoringCompleted
        // removes it; later scans with more or fewer rows do not overwrite it.
        if (!slaveDeviceCountMap.containsKey(m_device.getHostAddress())) {
            slaveDeviceCountMap.put(m_device.getHostAddress(), slaveDevices.size());
        }
        
        boolean hasStatusChanged = false;
        
        //process valid slave device properties
        for (int i = 0; i < slaveDevices.size(); i++)
        {
            HashMap device = slaveDevices.get(i);
            
            //currently, we only care for device with mac address, so ignore everything without esn
            String mac = (String)device.get("ESN");
            // Rows are cached and logged by ESN, so a row without one is skipped before any cache
            // lookup.
            if (mac == null || mac.length() == 0)
            {
                continue;
            }
            Integer status = (Integer)device.get(PROP_AUTOUPDATE_LINK_STATUS);
            // A row without a status is not cached, so it counts as new once a status appears.
            if(status ==null)
            {
                continue;
            }
            HashMap currDevice = m_slaveDeviceList.get(mac);
            Integer currentStatus = currDevice == null ? null : (Integer)currDevice.get(PROP_AUTOUPDATE_LINK_STATUS);
            
            // A first sighting or a changed code counts, while a repeated code is ignored, so each
            // transition is logged once.
            if(currentStatus ==null || !currentStatus.equals(status))
            {
                m_lastUpdateTime = System.currentTimeMillis();
                // The cached map is the same object that receives the HostAddress label below.
                m_slaveDeviceList.put(mac, device);
                
                Integer luid = (Integer)device.get("LinkLUID");
                String luidStr = (luid == null ? "" : luid.toString());
                String hostName = "AP:["+m_device.getHostAddress()+"]LUID:[" + luidStr+"]";
                device.put("HostAddress", hostName);
                
                StringBuilder message = new StringBuilder();
                // For example, code 132 returns 3 and appends "Auto-Update In
                // Progress(status:132).".
                int st = processLinkStatusCode(status.intValue(), message);
                
                // With debug off, this branch takes every outcome except intermediate steps (5)
                // and raw code 2; with debug on it takes all of them.
                if ((st != 5 && status.intValue() != UPDATE_NOT_APPLICABLE_STATUS) || m_debugOn)
                {
                    // Failures are logged with severity 1 and every other outcome with 2.
                    int severity = (st == -1 ? 1 : 2);
                    DeviceProperties slaveDev = new DeviceProperties();
                    slaveDev.setProperty("ESN", mac);
                    slaveDev.setProperty("HostAddress", hostName);
                    if (st == 5)
                    {
                        UpdateStatus.logStatus(slaveDev, 5, message.toString(), severity, logger);
                    } 
                    else if (st == 1)
                    {
                        UpdateStatus.logStatus(slaveDev, 1, message.toString(), severity, logger);
                    } 
                    else if (st == 3)
                    {
                        UpdateStatus.logStatus(slaveDev, 3, message.toString(), severity, logger);
                    }
                    else if (st == 100)
                    {
                        //this is the final status of autoupdate for the slave device, mark process as done
                       UpdateStatus.logStatus(slaveDev, 100, message.toString(), severity, logger);
                       if (!m_processSlaveList.contains(m_device.getHostAddress() + luid))
                       {
                            m_processSlaveList.add(m_device.getHostAddress() + luid);
                       }
                       if (!m_SlaveList.contains(m_device.getHostAddress() + luid))
                       {
                            m_SlaveList.add(m_device.getHostAddress() + luid);
                       }
                       // Rescans the master and releases its package mapping if every current
                       // slave is now final.
                       updatePkgLoadStatus();
                    }
                    else if (st == -1)
                    {
                        //this is the final status of autoupdate for the slave device, mark process as done
                        UpdateStatus.logStatus(slaveDev, -1, message.toString(), severity, logger);
                        if (!m_processSlaveList.contains(m_device.getHostAddress() + luid))
                        {
                            m_processSlaveList.add(m_device.getHostAddress() + luid);
                        }
                        if (!m_SlaveList.contains(m_device.getHostAddress() + luid))
                        {
                            m_SlaveList.add(m_device.getHostAddress() + luid);
                        }
                        updatePkgLoadStatus();
                    }
                }
                else if((st == 5 && status.intValue() == UPDATE_NOT_APPLICABLE_STATUS) || st == 100 || st == -1)
                {
                      int severity = (st == -1 ? 1 : 2);
                      DeviceProperties slaveDev = new DeviceProperties();
                      slaveDev.setProperty("ESN", mac);
                      slaveDev.setProperty("HostAddress", hostName);
                      // Logs st itself as the outcome code, which is 100 or -1 here.
                      UpdateStatus.logStatus(slaveDev, st, message.toString(), severity, logger);
                      if (!m_processSlaveList.contains(m_device.getHostAddress() + luid))
                      {
                           m_processSlaveList.add(m_device.getHostAddress() + luid);
                      }
                      if (!m_SlaveList.contains(m_device.getHostAddress() + luid))
                      {
                           m_SlaveList.add(m_device.getHostAddress() + luid);
                      }
                      updatePkgLoadStatus();
                }
                // Set for every changed row, whether or not it was logged.
                hasStatusChanged = true;
            }
        }
        
        return hasStatusChanged;
    }
// Set the overall Status for a device out of the Autoupdate Link Status values as given below
//-1   ==> Failure
//100 ==> Finished
//1 ==> Started
//3 ==> In Progress
//5 ==> Intermediate update step

    protected int processLinkStatusCode(int statusCode, StringBuilder message)
    {
        // Only codes of 100 and above carry this suffix; 0, 1 and 2 get plain text.
        String statusStr = "(status:"+statusCode+").";
        // Codes 0, 1, 2 and 131 all end as 100, and any unlisted code, such as 150, becomes a -1
        // failure with "Unexpected update status code".
        switch(statusCode)
        {
            case 0:
            {
                message.append("Auto Update process idle.");
                return 100;
            }
            case 1:
            {
                message.append("Auto-Update Completed.");
                return 100;
            }
            case 2:
            {
                message.append("Update Not Applicable.");
                return 100;
            }
            case 100:
            {
                message.append("Boot File Open").append(statusStr);
                return 5;
            }
            case 101:
            {
                message.append("Boot LFW Complete").append(statusStr);
                return 5;
            }
            case 102:
            {
                message.append("Boot Update Successful").append(statusStr);
                return 5;
            }
            case 103:
            {
                message.append("Boot File Close").append(statusStr);
                return 5;
            }
            case 104:
            {
                message.append("Boot Done").append(statusStr);
                return 5;
            }
            case 105:
            {
                message.append("Application File Open").append(statusStr);
                return 5;
            }
            case 106:
            {
                message.append("Valid Image File").append(statusStr);
                return 5;
            }
            case 107:
            {
                message.append("Alternate Boot Address Update").append(statusStr);
                return 5;
            }
            case 108:
            {
                message.append("Erase Complete").append(statusStr);
                return 5;
            }
            case 109:
            {
                message.append("Burn Complete").append(statusStr);
                return 5;
            }
            case 110:
            {
                message.append("Valid Image").append(statusStr);
                return 5;
            }
            case 111:
            {
                message.append("Main Boot Address Update").append(statusStr);
                return 5;
            }
            case 112:
            {
                message.append("Valid Alternate Image").append(statusStr);
                return 5;
            }
            case 113:
            {
                message.append("Valid Main Image").append(statusStr);
                return 5;
            }
            case 120:
            {
                message.append("Auto-Update Started").append(statusStr);
                return 1;
            }
            case 131:
            {
                message.append("Auto-Update Completed").append(statusStr);
                return 100;
            }
           case 132:
            {
                message.append("Auto-Update In Progress").append(statusStr);
                return 3;
            }
            //error case
            case 200:
            {
                message.append("Application File Open Fail").append(statusStr);
                return -1;
            }
            case 201:
            {
                message.append("Invalid File Image").append(statusStr);
                return -1;
            }
            case 202:
            {
                message.append("Invalid Image").append(statusStr);
                return -1;
            }
            case 203:
            {
                message.append("Invalid Alternate Image").append(statusStr);
                return -1;
            }
            case 204:
            {
                message.append("Invalid Main Image").append(statusStr);
                return -1;
            }
            case 205:
            {
                message.append("Action File Size Zero").append(statusStr);
                return -1;
            }
            case 206:
            {
                message.append("Action File Read Error").append(statusStr);
                return -1;
            }
            case 207:
            {
                message.append("Action No Address Match").append(statusStr);
                return -1;
            }
            case 208:
            {
                message.append("Action Session Count Too Big").append(statusStr);
                return -1;
            }
            case 209:
            {
                message.append("Action File Open Error").append(statusStr);
                return -1;
            }
            case 253:
            {
                message.append("Failed Handle Creation").append(statusStr);
                return -1;
            }
            case 254:
            {
                message.append("Failed to connect to server").append(statusStr);
                return -1;
            }
            case 255:
            {
                message.append("Failed to set TFTP Server").append(statusStr);
                return -1;
            }
            case 256:
            {
                message.append("Incorrect upgrade image attempted for specified device Or Failed to set max file size").append(statusStr);
                return -1;
            }
            case 257:
            {
                message.append("Failed to set block size").append(statusStr);
                return -1;
            }
            case 258:
            {
                message.append("Couldn't get file from server").append(statusStr);
                return -1;
            }
            case 259:
            {
                message.append("Failed scanf").append(statusStr);
                return -1;
            }
            case 260:
            {
                message.append("Failed to parse update message").append(statusStr);
                return -1;
            }
            default:
            {
                message.append("Unexpected update status code").append(statusStr);
                return -1;
            }
        }
    }
    
    /**
     * Hash and equality follow the master device, so two scanners for the same device are
     * interchangeable in hash collections.
     */
    public int hashCode()
    {
        return m_device.hashCode();
    }
    
    public boolean equals(Object o)
    {
        if (o instanceof AutoUpdateStatusScanner)
        {
            AutoUpdateStatusScanner scanner = (AutoUpdateStatusScanner)o;
            DeviceProperties dev = scanner.getDeviceProperties();
            if (dev == null)
            {
                return false;
            }
            
            return m_device.equals(dev);
        }
        
        return false;
    }
    public void getSlaveDeviceList(SNMPHost host)  {
        // Appends this scan's rows to the static NeProgramService.slaveDevices collection.
        NeProgramService.slaveDevices.addAll(scanForElements(host));
    }
  
   /**
    * Returns true once every slave currently reported for this master has a key in
    * m_processSlaveList, then removes those keys and the recorded count; returns false otherwise,
    * including when an exception is caught and logged.
    */
   public boolean checkDeviceSlaveMonitoringCompleted() 
   {
        int processCompletedCount =0;
        try 
        {
            if (m_host == null)
            {
                m_host = m_device.createSNMPHost();
            }

            int slaveDeviceCount = 0;
            // The expected count is 0 when no scan has recorded one for this master.
            if (!slaveDeviceCountMap.isEmpty() && slaveDeviceCountMap.containsKey(m_device.getHostAddress())) {
                slaveDeviceCount = (Integer) slaveDeviceCountMap.get(m_device.getHostAddress());
            }
            Vector<HashMap> slaveDevices = scanForElements(m_host);
        
            // Java precedence reads this as (non-null and non-empty) or (recorded count differs
            // from row count); a null scan result makes size() throw, which lands in the
            // NullPointerException handler and returns false.
            if (slaveDevices != null && !slaveDevices.isEmpty() || slaveDeviceCount!=slaveDevices.size()) {
                for (int i = 0; i < slaveDevices.size(); i++)
                {
                    Integer luid = (Integer)slaveDevices.get(i).get("LinkLUID");
                    if (m_processSlaveList.contains(m_device.getHostAddress() + luid)) {
                        processCompletedCount++;
                    }
                    // The count can equal the row count only on the last row: with 3 rows all
                    // final this returns true at i = 2, and with 2 of 3 final the loop ends and
                    // returns false.
                    if (processCompletedCount == slaveDevices.size()) {
                        for (int j = 0; j < slaveDevices.size(); j++)
                        {
                            // Removes the keys of all current rows so the next update cycle starts
                            // from an empty list for this master.
                            m_processSlaveList.remove(m_device.getHostAddress() + slaveDevices.get(j).get("LinkLUID"));
                        }
                        slaveDeviceCountMap.remove(m_device.getHostAddress());
                        return true;
                    }
                }
                return false;
            }
            // no slave devices left and none were expected
            slaveDeviceCountMap.remove(m_device.getHostAddress());
            return true;
        } catch (NullPointerException e) {
         Logger.getLogger(AutoUpdateStatusScanner.class.getName()).log(Level.SEVERE, null, e);
        } catch (Exception ex) {
            Logger.getLogger(AutoUpdateStatusScanner.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
        
    }
    private void updatePkgLoadStatus() {
        int processCompletedCount =0;
        try 
        {
            if (m_host == null)
            {
                m_host = m_device.createSNMPHost();
            }
            // Rescans instead of reusing the calling scan's rows, so completion is judged against
            // the master's current slave list.
            Vector<HashMap> slaveDevices = scanForElements(m_host);
        
            if (slaveDevices != null || !slaveDevices.isEmpty()) {
                for (int i = 0; i < slaveDevices.size(); i++)
                {
                    Integer luid = (Integer)slaveDevices.get(i).get("LinkLUID");
                    if (m_SlaveList.contains(m_device.getHostAddress() + luid)) {
                        processCompletedCount++;
                    }
                }
                // all slave devices are done, release the package mapping of this device
                if (processCompletedCount == slaveDevices.size()) {
                    for(int i2 = 0;i2<slaveDevices.size();i2++)
                    {
                        final Integer luid1 = (Integer) slaveDevices.get(i2).get("LinkLUID");
                        m_SlaveList.remove(m_device.getHostAddress() + luid1);
                    }
                    // Removes only the entry whose key equals this master's host address.
                    for (Iterator it = PackageManager.devicePkgMapping.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        final String hostAddr = (String) entry.getKey();
                        if(hostAddr.equals(m_device.getHostAddress())) {
                            PackageManager.devicePkgMapping.remove(hostAddr);
                        }
                  }
                }
            }
        }catch (Exception ex) {
             // Failures are logged and swallowed, so the calling scan carries on with its
             // remaining rows.
             Logger.getLogger(AutoUpdateStatusScanner.class.getName()).log(Level.SEVERE, null, ex);
        } 
    }
}
