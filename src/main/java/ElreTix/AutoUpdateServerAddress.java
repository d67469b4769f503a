/*
 * Command-line tool that writes an auto-update server address into the "ExtUDIP" parameter of each
 * device returned by a CNUTImporter. main builds an instance, whose constructor runs init() to
 * configure the importer and read its input; only then does the no-argument
 * setAutoUpdateServerAddress() walk the imported list and call the per-device overload. That
 * overload logs in through a CanopyClient and sets the parameter. When no address is supplied, it
 * is derived once from the first device and stored in m_server, which every later device then
 * reuses.
 */
package ElreTix;

import ExtUtils.CNUTImporter;
import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;

public class AutoUpdateServerAddress
{
    private String              m_errMessage  = "";
    /**
     * Empty or null means "derive from this machine". The first successful derivation overwrites
     * it, so later devices skip the lookup.
     */
    private String              m_server      = "";
    private CNUTImporter        m_deviceImport = new CNUTImporter();

    public AutoUpdateServerAddress(String p_args)
    {
        m_server = p_args;

        init();
    }

    private void init()
    {
        System.out.println("\n");
        System.out.println("Canopy Set Autoupdate Server Address Tool");
        System.out.println("\n");

        if ((m_server == null) || (m_server.length() == 0))
            System.out.println("Using Host Address of Current Machine\n");
        else
            System.out.println("Using Host Address: " + m_server + "\n");
        
        // The filter is set before readCNUTInput() so that it applies to the devices read in.
        m_deviceImport.setDeviceTypeFilter(2);
        m_deviceImport.readCNUTInput();
    }

    private void setAutoUpdateServerAddress()
    {
    
        ArrayList<NetworkElement> deviceList = m_deviceImport.getImportedDevices();
        
        // An empty import prints a notice and returns without printing the completion message.
        if ( deviceList.isEmpty() )
        {
            System.out.println("No Elements to Configure");
            return;
        }
        
        // A failure on one device is only printed by the overload, so the loop always continues to
        // the end of the list.
        for (int iLoop = 0; iLoop < deviceList.size(); iLoop++)
        {
            NetworkElement element = deviceList.get(iLoop);
            setAutoUpdateServerAddress(element);
        }
        
        System.out.println("\n");
        System.out.println("Canopy Set Autoupdate Server Address Completed\n");
        System.out.println("Units should be reset to enable configuration changes\n");
    }
    
    public void setErrorMessage(String p_newErrMessage)
    {
        m_errMessage = p_newErrMessage;
    }

    public String getErrorMessage()
    {
        return (m_errMessage);
    }

    /**
     * Returns the local address this machine uses to reach the device, or null if the connection
     * fails. The port follows the device's SSL setting: 443 with SSL, 80 without.
     */
    public String getAutoUpdateServerAddress(NetworkElement element)
    {
        int port = 80;
        if(element.useSSL())
        {
            port = 443;
        }
        try
        {
            return ClientSocketUtilities.getClientAddress(element.getHostAddress(), port, 30000);
        }
        catch (Exception e)
        {
          System.out.println("Failed to connect to AP,"+e.toString());
        }
        return null;
    }

    public boolean setAutoUpdateServerAddress(NetworkElement el)
    {

        CanopyClient www = null;
        boolean blnStatus = false;
        try
        {
            // Derivation happens only while m_server is still empty, so with no argument it runs
            // against the first device and the result is kept for all others. A failed derivation
            // returns false for that device, and the next device tries again.
            if ( ( m_server == null ) || (m_server.length() == 0) )
            {
                m_server = getAutoUpdateServerAddress(el);
                if ( ( m_server == null ) ||  (m_server.length() == 0) )
                {
                    System.out.println("Unable to determine Server IP for specified Host\n");
                    return(false);
                }
            }

            www = new CanopyClient(el.getHostAddress(), el.getUserAccount(), null);
            www.setLogErrors(false);
            www.setUseSSL(el.useSSL());


            String deviceType = el.getDeviceType();
            // All whitespace is removed before the comparison, so a type such as "PMP 450 m" also
            // matches "PMP450m".
            deviceType = deviceType.replaceAll("\\s", "");
            if( deviceType.equalsIgnoreCase("PMP450m") )
            {
                www.setGzip(false);
            }
            
            // login() signals success with 0. Any other value aborts this device with blnStatus
            // still false.
            if( (www.login()) != 0 )
            {
                System.out.println("Failed to login host:" + el.getHostAddress() + ",Error:" +  www.getLastErrorMessage());
                return blnStatus;
            }
            // The whole setting is sent as one "name=value" string, and its boolean result becomes
            // this method's return value.
            blnStatus = www.setDeviceParameters("ExtUDIP="+m_server);
            if (!blnStatus)
            {
                System.out.println("Failed to set Auto Update IP, host:" + el.getHostAddress() + ",Error:" + www.getLastErrorMessage());
            }
        }
        finally
        {
            try
            {
                // release the client session
                www.destroy();
            }
            catch (Exception e)
            { 
               /* no specific action is necessary for exceptions here */
            }
        }//end finally
        return blnStatus;
    }

    public static void printHelp()
    {
        System.out.println("\nHelp Documentation:");
        System.out.println("Configures the Server Address that will initiate/control Autoupdate");
        System.out.println("Supported Device Types: Canopy Access Point only (AP/APAS/ULAP/APL)");
        System.out.println("Usage:");
        System.out.println("java ElreTix.AutoUpdateServerAddress <HostAddress>");
        System.out.println("if <HostAddress> is omitted, this machine will be utilized");
        System.out.println("Example:");
        System.out.println("[This Machine] > java ElreTix.AutoUpdateServerAddress");
        System.out.println("[Alternate IP Address/Machine] > java ElreTix.AutoUpdateServerAddress 10.0.1.1");
        System.out.println("\n");
        System.out.println("To access help, use the -help argument");
        System.out.println("java ElreTix.AutoUpdateServerAddress -help");
    }
    
    public static void main(String[] args)
    {

      // Routes commons-logging to its no-op logger before any client is created, which keeps
      // library output off the console.
      System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.NoOpLog");
      LoggingUtils.getLogger().startInMemoryLogger(1);
          // Only args[0] is used, and any further arguments are ignored. "-help" is matched
          // case-insensitively, and any other first argument is taken as the server address.
          if( args.length != 0)
          {
          if( args[0].equalsIgnoreCase("-help"))
          {
                  printHelp();
          }
          else
          {
                AutoUpdateServerAddress autoUpdAddress = new AutoUpdateServerAddress(args[0]);
                autoUpdAddress.setAutoUpdateServerAddress();
          }
          }
          else
          {
                AutoUpdateServerAddress autoUpdAddress = new AutoUpdateServerAddress("");
                autoUpdAddress.setAutoUpdateServerAddress();
          }
      LoggingUtils.getLogger().stop();
    }

}
