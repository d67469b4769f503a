/*
 * Reads device records from standard input, one per line, and turns each into a NetworkElement
 * through updateFromCNUT. It keeps in m_deviceList only the records that pass its checks. A record
 * is dropped if it has no device type, if IP checking is on and its host address has neither
 * accepted form, or if a type filter is set and the type is not in it. setDeviceTypeFilter must
 * run before readCNUTInput for the filter to apply. Callers then read the result through
 * getImportedDevices, isEmpty or getDeviceCount.
 */
package ExtUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class CNUTImporter {
    /**
     * Selectors for setDeviceTypeFilter; DEVICE_ALL, like any value without a case there, leaves
     * the filter empty so every type passes.
     */
    public static final int DEVICE_ALL = 0;
    public static final int DEVICE_CANOPY = 1;
    public static final int DEVICE_CANOPY_AP = 2;
    public static final int DEVICE_CANOPY_SM = 3;
    public static final int DEVICE_WIMAX_PMP = 4;
    public static final int DEVICE_WIMAX_CPE = 5;
    public static final int DEVICE_HSBH = 6;

    /**
     * readCNUTInput only appends to this list, so a second call adds to what the first kept;
     * getImportedDevices hands out this same list.
     */
    protected ArrayList<NetworkElement> m_deviceList = new ArrayList<NetworkElement>();
    /**
     * Monitor for the timed waits in readCNUTInput and waitForReady.
     */
    private final Object syncObj = new Object();
    /**
     * When true, readCNUTInput drops records whose host address fails validateIPAddr.
     */
    protected boolean validateIP = true;
    /**
     * Device types stored with whitespace removed; an empty set means no filtering.
     */
    protected HashSet<String> m_deviceTypeFilter = new HashSet<String>();
    protected int m_filterType = DEVICE_ALL;

    public CNUTImporter() {
    }

    /**
     * Accepts every device when no filter is set. Otherwise it strips all whitespace from the type
     * and needs an exact, case-sensitive match, so "PMP 450 AP" matches "PMP450AP" but "pmp450ap"
     * does not. The type must not be null, which readCNUTInput checks before calling.
     */
    protected boolean validateDeviceType(NetworkElement device) {
        if (m_deviceTypeFilter.isEmpty())
            return true;
        String deviceType = device.getDeviceType().replaceAll("\\s", "");/*remove blanks in search of device type*/
        if (m_deviceTypeFilter.contains(deviceType))
            return true;
        return false;
    }

    /**
     * Replaces any earlier filter: the set is cleared first and then filled with the chosen group,
     * so DEVICE_CANOPY_SM after DEVICE_CANOPY leaves just SM and OSU.
     */
    public void setDeviceTypeFilter(int fixedType) {
        m_filterType = fixedType;
        m_deviceTypeFilter.clear();
        switch (fixedType) {
            case DEVICE_CANOPY:
                m_deviceTypeFilter.add("AP");
                m_deviceTypeFilter.add("APL");
                m_deviceTypeFilter.add("APAS");
                m_deviceTypeFilter.add("BH");
                m_deviceTypeFilter.add("BH20");
                m_deviceTypeFilter.add("BH2");
                m_deviceTypeFilter.add("BH4");
                m_deviceTypeFilter.add("BH10");
                m_deviceTypeFilter.add("BHUL");
                m_deviceTypeFilter.add("BHUL450");
                m_deviceTypeFilter.add("PTP450i");
                m_deviceTypeFilter.add("PTP450b");
                m_deviceTypeFilter.add("CMM");
                m_deviceTypeFilter.add("CMM4");
                m_deviceTypeFilter.add("SM");
                m_deviceTypeFilter.add("ULAP");
                m_deviceTypeFilter.add("OSU");
                m_deviceTypeFilter.add("PMP450AP");
                m_deviceTypeFilter.add("PMP450SM");
                m_deviceTypeFilter.add("PMP450iAP");
                m_deviceTypeFilter.add("PMP450iSM");
                m_deviceTypeFilter.add("PMP450m");
                m_deviceTypeFilter.add("PMP450bAP");
                m_deviceTypeFilter.add("PMP450bSM");
                break;
            case DEVICE_CANOPY_AP:
                m_deviceTypeFilter.add("AP");
                m_deviceTypeFilter.add("APL");
                m_deviceTypeFilter.add("APAS");
                m_deviceTypeFilter.add("ULAP");
                m_deviceTypeFilter.add("PMP450AP");
                m_deviceTypeFilter.add("PMP450iAP");
                m_deviceTypeFilter.add("PMP450m");
                m_deviceTypeFilter.add("PMP450bAP");
                break;
            case DEVICE_CANOPY_SM:
                m_deviceTypeFilter.add("SM");
                m_deviceTypeFilter.add("OSU");
                break;
            case DEVICE_WIMAX_PMP:
                m_deviceTypeFilter.add("PMP");
                break;
            case DEVICE_WIMAX_CPE:
                m_deviceTypeFilter.add("CPE");
                break;
            case DEVICE_HSBH:
                //stored without blanks, as device types are compared with blanks removed
                m_deviceTypeFilter.add("HSBH30/60");
                m_deviceTypeFilter.add("HSBH300");
                m_deviceTypeFilter.add("HSBH500");
                m_deviceTypeFilter.add("HSBH150/300");
                m_deviceTypeFilter.add("HSBH800");
                break;
            default:
                //accept all type of devices.
                break;
        }
    }

    protected boolean validateIPAddr(NetworkElement element) {
        if (element.getHostAddress() == null || element.getHostAddress().length() == 0)
            return false;
        if (!element.getHostAddress().matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")
                && !element.getHostAddress().matches("AP\\:\\[(.+)\\]\\.LUID:\\[(\\d{1,3})\\]"))
            return false;
        return true;
    }

    /**
     * Polls up to 10 times with a 500 ms wait between checks, about 5 seconds in all, and returns
     * whether the reader has buffered input by then.
     */
    private boolean waitForReady(BufferedReader rdr) throws IOException {
        int iReaderWait = 0;
        while (iReaderWait < 10 && !rdr.ready())  //wait for reader ready
        {
            // Object.wait needs the monitor held, hence the synchronized block; here the wait acts
            // as a timed pause.
            synchronized (syncObj) {
                try {
                    syncObj.wait(500);
                } catch (Exception ex) {
                }
                iReaderWait++;
            }
        }
        return rdr.ready();
    }

    public ArrayList<NetworkElement> getImportedDevices() {
        return m_deviceList;
    }

    /**
     * Returns 0 when at least one device is held, 1 when none is, and -1 if reading throws; on -1
     * the collected messages are not printed.
     */
    public int readCNUTInput() {
        ArrayList<String> processResults = new ArrayList<String>();
        try {
            BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
            int iReaderWait = 0;
            // The first wait is longer, up to 10 checks a second apart (about 10 seconds), so the
            // first input has time to arrive.
            while (iReaderWait < 10 && !rdr.ready())  //wait for reader ready
            {
                synchronized (syncObj) {
                    try {
                        syncObj.wait(1000);
                    } catch (Exception ex) {
                    }
                    iReaderWait++;
                }
            }

            // The loop ends as soon as no data is buffered, so input that arrives after the wait
            // for the next line times out is never read.
            while (waitForReady(rdr))  //there is imported device in the list.
            {
                String elementString = rdr.readLine();
                // Blank lines and end of input (null) are skipped without a message.
                if (elementString == null || elementString.length() == 0)
                    continue;
                NetworkElement element = new NetworkElement();
                element.updateFromCNUT(elementString);
                // Checks run in this order and the first failure drops the record with one
                // message, so a record with no type is reported as such even if its address is
                // also bad.
                if (element.getDeviceType() == null || element.getDeviceType().length() == 0) {
                    processResults.add("Drop device : invalid device type.");
                    continue;
                }
                // validateIP is tested first, so with it off the address is never examined.
                if (validateIP && !validateIPAddr(element)) {
                    processResults.add("Drop device : " + element.getHostAddress() + ", invalid ipaddress.");
                    continue;
                }
                if (!validateDeviceType(element)) {
                    processResults.add("Drop device : " + element.getHostAddress() + ", unsupported device type:" + element.getDeviceType());
                    continue;
                }
                m_deviceList.add(element);
                processResults.add("Device imported from CNUT : " + element.getHostAddress());
                //wait for next device in the loop condition
            }
        } catch (Exception ex) {
            System.out.println("Faled to read selected elements input, " + ex.toString());
            return -1;
        }
        //print fail reasons
        for (int i = 0; i < processResults.size(); i++)
            System.out.println(processResults.get(i));

        // Tests the whole list, so devices kept by an earlier call still count toward a 0 result.
        if (m_deviceList.isEmpty()) {
            System.out.println("No supported devices imported from CNUT.");
            return 1;
        }
        return 0;
    }

    public int getFilterType() {
        return m_filterType;
    }

    public boolean isEmpty() {
        return m_deviceList.isEmpty();
    }

    public int getDeviceCount() {
        return m_deviceList.size();
    }

}
