package supportinfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Utility class to manage reading text files that indicate which devices the
 * user can download files for. This class reads the individual files that
 * list the pages available for each type of device.
 */
public class DeviceFileLists {

    /**
     * The one file that indicates the other files
     */
    static final String FILES_LIST_FILE = "FileList.txt";

    /**
     * The set of available files, one entry per type of device. Each entry is
     * a vector of DevicePage objects, each holding a title and a page.
     */
    HashMap m_Devices = new HashMap();

    /**
     * Retrieves the vector of device objects for the given category of device
     * 
     * @param strDeviceType
     *            the device type
     * @return the vector of devices - each item is a DevicePage, or null if the
     *         device type is unknown.
     */
    public Vector getDeviceFileList(String strDeviceType) {
        if (!m_Devices.containsKey(strDeviceType)) {
            return null;
        }

        return (Vector) m_Devices.get(strDeviceType);
    }

    /**
     * Public constructor doing the work to build the class from the various
     * files in the module.
     */
    public DeviceFileLists() {
        String fileList = readResource(FILES_LIST_FILE);
        // Lines are split on newline only; readResource rebuilds the text with "\n" after every
        // line, so each entry is one list line and the last element is never empty from a trailing
        // newline.
        String[] files = fileList.split("\n");

        for (int iLoop = 0; iLoop < files.length; iLoop++) {
            // A blank list line trims to an empty name; its resource is not found, readResource
            // returns "" and the loop skips it.
            String resource = files[iLoop].trim();
            String strValue = readResource(resource);
            // An empty or unreadable device file adds no key, so getDeviceFileList returns null
            // for it rather than an empty vector.
            if ((strValue == null) || (strValue.length() == 0)) {
                continue;
            }

            String[] values = strValue.split("\n");
            Vector deviceVector = new Vector();

            // convert to prettier name
            resource = resource.replaceAll("\\.txt", "");

            for (int jLoop = 0; jLoop < values.length; jLoop++) {
                // A line with no comma gives a one-element array, so keyPair[1] throws and the
                // catch drops the line; fields after a second comma are ignored.
                String[] keyPair = values[jLoop].split(",");

                try {
                    DevicePage page = new DevicePage(keyPair[0], keyPair[1]);

                    // Lines such as "Title," or ",page" are dropped, since both parts must be
                    // non-empty.
                    if ((page.getTitle().length() > 0) && (page.getPage().length() > 0)) {
                        deviceVector.add(page);
                    }
                } catch (Exception ex) {
                    // skip lines that are not formatted as "title,page"
                }
            }

            // now that it is read, and properly formatted, sort it by the title
            // before adding it to the hash for later use
            Collections.sort(deviceVector, new Comparator() {
                // Titles compare with String.compareTo, which is case-sensitive, so "Zeta" sorts
                // before "alpha".
                public int compare(Object o1, Object o2) {
                    DevicePage page1 = (DevicePage) o1;
                    DevicePage page2 = (DevicePage) o2;

                    return page1.getTitle().compareTo(page2.getTitle());
                }
            });

            // got it, add it to the hash so we can get at it later
            m_Devices.put(resource, deviceVector);
        }
    }

    /**
     * Utility helper function to return the data from any resource file. This
     * assumes that the desired resource file is where the data also exists and
     * does no searching to attempt to recover it.
     * 
     * @param strResourcePath
     *            resource path relative to this class's directory in which to
     *            find the resource
     * @return the string contents of the specified file
     */
    String readResource(String strResourcePath) {
        // Starting from "" means every failure returns an empty string, never null.
        String strResource = "";

        try {
            // Hook the stream to a reader for grunt work
            InputStream is = this.getClass().getResourceAsStream("deviceFiles/" + strResourcePath);
            // A missing resource gives a null stream; the reader then throws on the first read and
            // the catch returns what was read, here "".
            BufferedReader rdr = new BufferedReader(new InputStreamReader(is));

            while (true) {
                String strCurrent = rdr.readLine();

                if (strCurrent == null) {
                    break;
                }

                // Every line, including the last, ends with "\n", so the text always ends in a
                // newline when anything was read.
                strResource += strCurrent + "\n";
            }
        } catch (Exception ex) {
            // Bah, just return what was read so far
        }

        return strResource;
    }

    /**
     * Main application for debugging.
     * 
     * @param args
     */
    public static final void main(String[] args) {
        new DeviceFileLists();
    }
}
