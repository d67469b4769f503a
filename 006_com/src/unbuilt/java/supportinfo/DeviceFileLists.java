/*
 * Builds, at construction, a map from device type to a title-sorted Vector of DevicePage entries,
 * read from classpath resources under deviceFiles/ beside this class. FileList.txt names one
 * resource per line, and each named resource holds title,page lines. getDeviceFileList then
 * answers lookups from that map, which only the constructor fills.
 */
package supportinfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

//*****************************************************************************
public class DeviceFileLists
{
   static final String FILES_LIST_FILE       = "FileList.txt";

   HashMap     m_Devices   = new HashMap();
   
   public Vector getDeviceFileList(String strDeviceType)
   {
      // An unknown device type gives null rather than an empty Vector, so callers must check for
      // it.
      if (!m_Devices.containsKey(strDeviceType))
      {
         return null;
      }
      
      return (Vector)m_Devices.get(strDeviceType);
   }

   //==========================================================================
   // Constructor
   //==========================================================================
   public DeviceFileLists()
   {
      String   strResource;
      String   strValue;
      String   fileList;
      String[]    files;

      fileList = readResource(FILES_LIST_FILE);
      // The text always ends in a newline, but split drops trailing empty strings, so no blank
      // final entry appears.
      files = fileList.split("\n");

      for (int iLoop = 0; iLoop < files.length; iLoop++)
      {
         // Strip leading and trailing white space
         strResource = files[iLoop].trim();
         
         strValue = readResource(strResource);
         if (strValue == null || strValue.length() == 0)
         {
            continue;
         }
         
         String values[] = strValue.split("\n");
         Vector deviceVector = new Vector();

         // Removes every .txt occurrence, so a resource pumps.txt is stored under the key pumps.
         strResource = strResource.replaceAll("\\.txt", "");

         for (int jLoop = 0; jLoop < values.length; jLoop++)
         {
            String keyPair[] = values[jLoop].split(",");
            try
            {
               // A line without a comma leaves keyPair with one element, so keyPair[1] throws and
               // the empty catch skips that line; any fields after the second are ignored.
               DevicePage  device = new DevicePage(keyPair[0], keyPair[1]);
               //only add if device is filled in
               if ((device.getTitle().length() > 0) &&
                     (device.getPage().length() > 0))
               {
                  deviceVector.add(device);
               }
            }
            catch (Exception e)
            {
            }
         }

         // Sort the values based on their titles
         Collections.sort(deviceVector, new Comparator(){
            
            // String.compareTo orders by character code, so titles starting with uppercase letters
            // sort before those starting with lowercase ones.
            public int compare(Object o1, Object o2){
               DevicePage d1 = (DevicePage)o1;
               DevicePage d2 = (DevicePage)o2;
               return d1.getTitle().compareTo(d2.getTitle());
            }});

         m_Devices.put(strResource, deviceVector);
      }
   }

   //==========================================================================
   String readResource(String strResourcePath)
   {
      
      String strResource = "";
      try
      {
         // If the resource is absent the stream is null, building the reader throws, and the catch
         // leaves an empty string, which the constructor skips.
         InputStream is = this.getClass().getResourceAsStream("deviceFiles/" + strResourcePath);
         BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
         
         while (true)
         {
            String strCurrent = rdr.readLine();
            if (strCurrent == null)
            {
               break;
            }
            
            strResource += strCurrent+"\n";
         }
      }
      catch (Exception e)
      {
      }
      
      return strResource;
   }
   
   //==========================================================================
   public static final void main(String args[])
   {
      DeviceFileLists test = new DeviceFileLists();
   }
}
