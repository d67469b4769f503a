package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.swing.CompositeIcon;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Concrete class for AccessPoint Type Element AP
 * 
 */
public class CanopyNetworkElementNode_AP extends CanopyNetworkElementNode
{
    /**
     * Property key under which the boot file switch interval is stored.
     */
    public static final String BOOT_FILE_SWITCH_INTERVAL = "BootFileSwitchInterval";

    /**
     * Lower bound for the boot file switch interval; it is not applied within this class.
     */
    public static final int MIN_SWITCH_INTERVAL = 1200;

    /**
     * Shared by all AP nodes; derived classes can supply a different base icon through getAPIcon.
     */
    private static ImageIcon m_defaultIcon = new ImageIcon(
            CanopyNetworkElementNode.class.getResource("icons/ap.png"));
    /**
     * Overlay added on top of the base icon while autoupdate is enabled.
     */
    protected static ImageIcon m_autoOnIcon = new ImageIcon(
            CanopyNetworkElementNode.class.getResource("icons/auto_on.png"));
    
    /**
     * Replaced with a fresh instance each time createDeviceProperties runs, so settings from an
     * earlier task never leak into the next one.
     */
    private AutoUpdateProperties	 m_auProp            = new AutoUpdateProperties();
    
    /**
     * Package-visible and never assigned in this class.
     */
    CanopyNetworkElementNode_Group m_LuidNode = null;
    /**
     * Slot 0 holds the base icon and slot 1 the optional autoupdate overlay; getIcon depends on
     * this layout.
     */
    protected CompositeIcon m_apIcon = new CompositeIcon();
    
    /**
     * Constructor
     */
    public CanopyNetworkElementNode_AP()
    {
        // Called from the constructor, so an override of getAPIcon runs before the subclass's own
        // fields are initialised.
        m_apIcon.addIcon(getAPIcon());
        // The composite is registered once here; getIcon changes its contents in place instead of
        // replacing it.
        super.setIcon(m_apIcon);
    }

    /**
     * Return the default icon for the AP node. Allow derived classes to change the default icon
     * @return default icon for the AP node
     */
    protected Icon getAPIcon()
    {
        return m_defaultIcon;
    }

    /**
     * Return the composite icon of AP or AP/SM
     * @return the composite icon of AP or AP/SM
     */
    @Override
    protected Icon getIcon()
    {
        // Drops any overlay from the previous call first, so repeated calls never stack several
        // autoupdate icons.
        m_apIcon.removeIcon(1);
        if (this.autoupdateEnabled())
            m_apIcon.addIcon(m_autoOnIcon);
        return m_apIcon;
    }

    /**
     * Create a Sm Node upon request, the device properties needed to be offered to completely
     * populate the SM node parameters
     */
    protected CanopyNetworkElementNode_SM createSMNode(DeviceProperties_LUID device)
    {
        // Allocate the node for the SM
        CanopyNetworkElementNode_SM newSM = new CanopyNetworkElementNode_SM();

        // Flag that SM was auto discovered, used to exclude SM when user
        // selected/unselect all SM for programmable filtering
        // Also used to flag it as virtual (to identify the configuration file source, so we can
        // display the configuration warning)
        newSM.setAutoDiscovered(true);
        // A virtual SM is one built from the AP's registration list rather than from a
        // configuration file.
        newSM.setVirtual(true);

        // Record the host address of the parent AP so this information is
        // carried through the operation
        newSM.setProperty("detectedParent", getProperty("hostAddress", false));

        // Create the profile for the newly discovered SM
        newSM.setProperty("deviceESN", device.getProperty("ESN"));
        // The SM fields are copied from the LUID record; missing values are copied through exactly
        // as the device reports them.
        newSM.setProperty("softwareVersion", device.getProperty("SWVersion"));
        newSM.setProperty("bootVersion", device.getProperty("BootVersion"));
        newSM.setProperty("hwVersion", device.getProperty("FPGAVersion"));
        newSM.setProperty("siteName", device.getProperty("Site Name"));

        // Type names and the programmable flag are fixed here, because an SM found through the AP
        // has no profile of its own.
        newSM.setProperty("typeShortName", "SM");
        newSM.setProperty("typeLongName", "Canopy Subscriber Module (SM)");
        newSM.setProperty("programmable", "true");
        
        // Copy the encryption property from the parent to this child
        newSM.setProperty("encryptionType", getProperty("encryptionType", false));
        return newSM;
    }

    /**
     * Only Used within Auto-Update to get current Information on ESNs 
     */
    public void refreshSlaveVersionString(DeviceInfo p_devInfo)
    {
        // Lighter variant of the refresh: it only updates versions and adds missing SMs, with no
        // login prompt and no progress state.
        String hostAddress = getProperty("hostAddress", false);
        SNMPHost host;
        SNMPSecurityAccount account = getSNMPAccount();
        if (account == null)
        {
            // With no SNMP account the slave counter keeps its previous value.
            return;
        }
        host = SNMPHost.createSNMPHost(hostAddress, account, DeviceProperties.SNMP_DEFAULT_INTERVALS);
        
        DeviceProperties_LUID[] LUIDs = p_devInfo.getAPRegisteredSMList(host);
        if ((LUIDs == null) || (LUIDs.length == 0))
        {
        	// Both a failed query (null) and an empty list reset the counter to 0.
        	setProperty("slaveCounter", "0");
        	return;
        }
        this.setProperty("slaveCounter", String.valueOf(LUIDs.length));

        for (int iLoop = 0; iLoop < LUIDs.length; iLoop++)
        {
            // Received the LUID Reference, now must query the SM to determine its basic
            // configuration which is necessary to ultimately create the SM
            if (LUIDs[iLoop] == null) continue;

            boolean found = false;
            // SMs are matched by ESN across the whole SM root, so an SM that moved to another AP
            // is updated in place instead of duplicated.
            CanopyNetworkElementNode_SM tempSM = this.getModelReference().getSMRootElement().findSM( LUIDs[iLoop].getProperty( "ESN" ) );
            if (tempSM != null)
            {
                found = true;
                tempSM.setProperty("softwareVersion", LUIDs[iLoop].getProperty("SWVersion"));
                tempSM.setProperty("bootVersion", LUIDs[iLoop].getProperty("BootVersion"));
                tempSM.setProperty("hwVersion", LUIDs[iLoop].getProperty("FPGAVersion"));
                tempSM.setProperty("siteName", LUIDs[iLoop].getProperty("Site Name"));
            }
            else
            {
                tempSM = createSMNode( LUIDs[iLoop] );
                
                int RegSMID = LUIDs[iLoop].getLUID();
                String LUID = String.valueOf(RegSMID);
                // The LUID is zero-padded to three digits, for example 7 becomes "007" and 42
                // becomes "042"; values of 100 and above are left unchanged.
                if (RegSMID < 10) 
                {
                    LUID = "00" + LUID;
                } 
                else if (RegSMID < 100) 
                {
                    LUID = "0" + LUID;
                } 
                // New SMs get a pseudo address naming the parent AP and the LUID until a real IP
                // is learned.
                tempSM.setProperty("hostAddress", "AP:[" + hostAddress + "].LUID:["+LUID+"]");
                this.getModelReference().getSMRootElement().add( tempSM );
            }
        }
        
        // The tree is notified once after the loop, not once per SM.
        CanopyNetworkTreeModel   ref = getModelReference();
        if (ref != null)
            ref.fireNodeChanged(this);
        
    }
    
    /**
     * refresh Network Abstraction related information
     */
    @Override
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties,
            DeviceInfo p_devInfo, JWndMain.SWUpdateTask task)
    {
        // The base refresh must succeed first; otherwise the AP is left as the base class set it.
        if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
            return (false);

        String hostAddress = getProperty("hostAddress" , false);

        // Task type 1 is the only type that reports SM-list progress and the final "Refreshed"
        // state.
        if (task.getTaskType() == 1)
        {
            updateState(3, "Refreshing SM List");

            task.logInfo("Refreshing SM List: " + getProperty("hostAddress", false));
            task.setProgress(task.getCurrentProgress(), "Refreshing SM List: " + hostAddress, true);
        }

        if (!p_devProperties.getSNMPsupport())
        {
            updateState(-1, "No SNMP support");
            return (false);
        }

        // A cancel counts as a successful refresh, so it returns true.
        if (task.isCanceled())
        {
            updateState(0, "Refresh Canceled");
            return (true);
        }

        // Get the list of SMs registered to this AP        
        SNMPHost host;
        SNMPSecurityAccount account = getSNMPAccount();
        if (account == null)
        {
            updateState(-1, "No SNMP security account information.");
            return false;
        }
        host = SNMPHost.createSNMPHost(hostAddress, account, DeviceProperties.SNMP_DEFAULT_INTERVALS);
        
        DeviceProperties_LUID[] LUIDs = p_devInfo.getAPRegisteredSMList(host);
        int numSM = 0;
        // The counter is reset before the query, so a failed query leaves 0 rather than a stale
        // count.
        setProperty("slaveCounter", "0");
        if ((LUIDs != null) && (LUIDs.length > 0))
        {
            numSM = LUIDs.length;

            this.setProperty("slaveCounter", String.valueOf(numSM));
            
            String strExtractInfo = getProperty("extractSlaveInfo", true);
            // Boolean.valueOf yields false for null or any text other than "true", so this
            // extraction is opt-in.
            boolean bUpdateSlaveDevice = Boolean.valueOf(strExtractInfo);
            
            // The same list is shared across all SMs in this refresh; accounts that succeed are
            // appended to it, so later SMs try them first.
            ArrayList smAccountList = getSlaveUserAccountList();
            boolean newNodeAdded = false;
           
            for (int iLoop = 0; iLoop < numSM; iLoop++)
            {
                // Cancellation is checked per SM; SMs already handled keep their updates.
                if (task.isCanceled())
                {
                    updateState(0, "Refresh Canceled");
                    return (true);
                }

                // Received the LUID Reference, now must query the SM to determine its basic
                // configuration which is necessary to ultimately create the SM

                if (LUIDs[iLoop] == null)
                    continue;
                
                boolean found = false;
                // Existing SMs are re-parented to this AP by overwriting detectedParent with this
                // AP's address.
                CanopyNetworkElementNode_SM tempSM = this.getModelReference().getSMRootElement().findSM( LUIDs[iLoop].getProperty( "ESN" ) );
                if (tempSM != null)
                {
                    found = true;
                    tempSM.setProperty("detectedParent", getProperty("hostAddress" , false));
                    tempSM.setProperty("deviceESN", LUIDs[iLoop].getProperty( "ESN" ));
                    tempSM.setProperty("softwareVersion", LUIDs[iLoop].getProperty("SWVersion"));
                    tempSM.setProperty("bootVersion", LUIDs[iLoop].getProperty("BootVersion"));
                    tempSM.setProperty("hwVersion", LUIDs[iLoop].getProperty("FPGAVersion"));
                    tempSM.setProperty("siteName", LUIDs[iLoop].getProperty("Site Name"));
                }
                else
                {
                    tempSM = createSMNode( LUIDs[iLoop] );
                    newNodeAdded = true;
                }
                
                // Add the User Account used to access the parent AP and the SMs
                UserLoginAccount masterAccount = this.getUserAccount();
                // The AP's credentials are stored on each SM so it can later be reached through
                // this AP.
                if((masterAccount != null))
                {
                    tempSM.setProperty("detectedParentLoginID",   masterAccount.getLoginID());
                    tempSM.setProperty("detectedParentPassword",  masterAccount.getPassword());
                }
                // Marked as refreshed before the address and config steps below, which may still
                // fail silently.
                tempSM.setState(100, "Refreshed");
                
                // Padded the same way as in refreshSlaveVersionString, for example 5 becomes
                // "005".
                int RegSMID = LUIDs[iLoop].getLUID();
                String LUID = String.valueOf(RegSMID);
                if (RegSMID < 10) 
                {
                    LUID = "00" + LUID;
                } 
                else if (RegSMID < 100) 
                {
                    LUID = "0" + LUID;
                } 
                if (found)
                {
                    String ip = tempSM.getProperty("hostAddress", false);
                    // Only a dotted-quad address can be queried directly; a pseudo
                    // "AP:[..].LUID:[..]" address cannot.
                    if (ip != null && ip.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+"))
                        tempSM.refreshNetworkElementSNMPInfo(p_devProperties, p_devInfo);
                    else
                    {
                        // An address the user entered, or one set by updateSlaveConfigInformation
                        // (userAdd=true), is never overwritten with the pseudo address.
                        String userAdd = tempSM.getProperty("userAdd", false);
                        if (userAdd == null || !Boolean.valueOf(userAdd))
                            tempSM.setProperty("hostAddress", "AP:[" + hostAddress + "].LUID:["+LUID+"]");
                    }
                }
                else 
                {
                    tempSM.setProperty("hostAddress", "AP:[" + hostAddress + "].LUID:["+LUID+"]");
                    this.getModelReference().getSMRootElement().add( tempSM );
                    
                    // Config extraction runs only for newly added SMs; SMs already in the tree are
                    // not logged into again.
                    if (bUpdateSlaveDevice)
                    {
                        try
                        {
                            // Parsing the padded string gives back the numeric LUID, for example
                            // "007" becomes 7.
                            int iLUID = Integer.parseInt(LUID);
                            // Its failures are swallowed so that one unreachable SM does not stop
                            // the rest of the refresh.
                            updateSlaveConfigInformation(LUIDs[iLoop], tempSM, smAccountList, iLUID, p_devInfo, task);
                            String ip = tempSM.getProperty("hostAddress", false);
                            if (ip != null && ip.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+"))
                                tempSM.refreshNetworkElementSNMPInfo(p_devProperties, p_devInfo);
                        }
                        catch(Exception e)
                        {
                        }
                    }
                }
            }
            
            // The SM root is expanded only when something was added, so the user's tree layout is
            // otherwise left alone.
            if (newNodeAdded)
            {
                try 
                {
                    this.getModelReference().fireExpandTreeNode(this.getModelReference().getSMRootElement());
                    
                }
                catch (Exception e) {}
            }
        }
        
        // Task type 1 is the only type that sets the final "Refreshed" state.
        if (task.getTaskType() == 1)
        {
            updateState(100, "Refreshed");
        }
        
        // It is possible that no SM is registered, so a count of 0 indicates
        // that the AP has no SMs registered, not that we failed to get a response from the SNMP Request
        if (numSM < 0)
        {
            // numSM starts at 0 and is only set from an array length, so this warning branch is
            // never reached.
            task.logWarn("Unable to retrieve SM List via SNMP from AP: " + getProperty("hostAddress" , false)
                    + ", Check SNMP Configuration for Element");
        }
        else if (numSM == 0)
        {
            task.logInfo("No SMs registered to AP " + getProperty("hostAddress" , false));
        }
        
        return (true);
    }
    /**
     * Create DeviceProperties object
     */
    @Override
    public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto)
    {
        // The base class builds the common properties; this method adds only the autoupdate
        // helper.
        DeviceProperties retVal = super.createDeviceProperties(task, qAuto);

        // Check if auto update is enabled or not.
        m_auProp = new AutoUpdateProperties();
        // The server address is looked up with a hierarchy search, so it can be inherited from a
        // parent group.
        m_auProp.setProperty("AutoUpdate_Server_Address", getProperty("AutoUpdateServerAddress", true));
        retVal.setHelperClass("AutoupdateProperties", m_auProp);
        // Either the task's autoupdate status of 1 or the qAuto flag turns autoupdate on.
        if ( (task.getAutoUpdateStatus() == 1) || (qAuto == true))
        {
            retVal.setUpdateMode(1);
            m_auProp.setAutoUpdateEnabled(true);
            // In TFTP mode only the TFTP settings are sent; the image order, index order and
            // timing values below are skipped.
            if (task.getFileServerType().equals("TFTP"))
            {
                m_auProp.setProperty("TFTPRoot", task.getTftpRootFolder());
                m_auProp.setProperty("TFTPServer", task.getTftpServerIP());
                m_auProp.setProperty("TFTPMax", (new Integer(task.getMaxTftpFileTransfer()))
                        .toString());
            }
            else
            {
                // The TFTP keys are cleared to empty strings rather than left unset.
                m_auProp.setProperty("TFTPRoot", "");
                m_auProp.setProperty("TFTPServer", "");
                m_auProp.setProperty("TFTPMax", "");

                if ( (task.m_auImageOrder != null) && (task.m_auImageOrder.length() > 0))
                {
                    m_auProp.setProperty("auImageOrder", task.m_auImageOrder);

                    // Only the first entry of the ";"-separated order picks SwitchFileOrder; an
                    // unknown first image sets nothing.
                    String[] imageArray = task.m_auImageOrder.split(";");
                    if (imageArray.length > 0)
                    {
                        if (imageArray[0].equals("boot.image"))
                        {
                            m_auProp.setProperty("SwitchFileOrder", "S");
                        }
                        else if (imageArray[0].equals("c25_fskboot.image"))
                        {
                            m_auProp.setProperty("SwitchFileOrder", "P11_FSK");
                        }
                        else if (imageArray[0].equals("c16_fskboot.image"))
                        {
                            m_auProp.setProperty("SwitchFileOrder", "P11_FSKSM");
                        }
                    }
                }

                if ( (task.m_auIndexOrder != null) && (task.m_auIndexOrder.length() > 0))
                {
                    m_auProp.setProperty("auIndexOrder", task.m_auIndexOrder);
                }

                if ( (task.m_auImageOrder != null) && (task.m_auImageOrder.length() > 0))
                {
                    m_auProp.setProperty("auImageOrder", task.m_auImageOrder);
                }

                // The retry wait is held to at least 3, for example 1 becomes 3 and then 3000.
                int retryWaitCount = task.m_autoupdateRetryWaitCount;
                if (retryWaitCount < 3)
                {
                    retryWaitCount = 3; // restrict the interval to a minimum of 3
                }

                // Both values are multiplied by 1000 before being set, for example 3 becomes 3000.
                m_auProp.setRetrayWaitInterval(retryWaitCount * 1000);
                m_auProp.setBootFileSwitchActionDelay(task.m_autoupdateSwitchInterval * 1000);
            }
        }
        else
        {
            // Status 0 still sets update mode 1 but explicitly disables autoupdate; any other
            // status sets mode 0.
            if (task.getAutoUpdateStatus() == 0)
            {
                retVal.setUpdateMode(1);
                m_auProp.setAutoUpdateEnabled(false);
            }
            else
            {
                retVal.setUpdateMode(0);
            }
        }
        return retVal;
    }
    
    /**
     * Additional AP Type Specific validation of the task
     */
    @Override
    protected boolean isValidTask(JWndMain.SWUpdateTask task, boolean qAuto)
    {
        if (task.isCanceled())
        {
            return (false);
        }
        
        // Throws if "programmable" is unset, because compareTo is called on the lookup result.
        if ( 0 != (this.getProperty("programmable", /* searchHierarchy */ false).compareTo("true")) )
        {
        	return (false);
        }

        return true;
    }

    /**
     * Update slave config information, which includes IP, login ID, password, SNMP community string
     * 
     * In Model we assume that Ethernet IP Address and Canopy Network IP Address have always NOT been the same,
     * so we must identify the IP address which can be accessed via web browser; when neither works
     * the slave is treated as not reachable
     *  
     */
    public void updateSlaveConfigInformation(DeviceProperties deviceProp,
            CanopyNetworkElementNode_SM sm, ArrayList smAccountList, int iSlaveLUID, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task)
    {
        // The SM is reached through the AP's address plus the LUID, not through any address of its
        // own.
        String masterIP = getProperty("hostAddress", false);

        // Only SM is required
        CanopyWWW2 www = new CanopyWWW2(masterIP, null, getProperty("softwareVersion", false), iSlaveLUID,
                sm.getProperty("deviceESN", false), sm.getProperty("softwareVersion", false));
        // Saved accounts are tried first; the user is prompted only when none of them works.
        UserLoginAccount findAccount = www.discoverUserLogin(null, smAccountList, false);
        if (findAccount == null)
        {
            JDlgPassword pwdDlg = null;
            boolean bConnected = false;
            do
            {
                // The dialog is built once and shown again after each failed login.
                if (pwdDlg == null)
                {
                    String strPrompt = "Login ID/Password Required for:\n";
                    strPrompt += "SM: " + sm.getProperty("deviceESN", false) + " ( "
                            + sm.getProperty("siteName", false) + " )\n";
                    strPrompt += "Connected To AP:\n";
                    strPrompt += "AP: " + getProperty("hostAddress", false) + " ( "
                            + getProperty("siteName", false) + " )\n";
                    strPrompt += "At LUID: " + iSlaveLUID + "\n";

                    pwdDlg = new JDlgPassword(strPrompt, JWndMain.getMainWindow(), true);
                }
                
                pwdDlg.show();    //This is modal dialog
                String password = pwdDlg.getPassword();
                // A null password means the user cancelled; the SM is left without config info.
                if (password == null)
                {
                    www.destroy();
                    return;
                }
                
                
                String loginID = pwdDlg.getLoginID();
                if ( (loginID == null) || (loginID.length() == 0) )
                {
                    // An empty login ID defaults to "root".
                    loginID = "root";
                }
                
                if (findAccount == null)
                {                    // Not set in above rounds
                    findAccount = new UserLoginAccount();
                }
                
                findAccount.setLoginID(loginID);
                findAccount.setPassword(password);
                
                try 
                {
                    // Only a return value of 0 counts as success; anything else prompts again.
                    if (www.login(findAccount) == 0)
                    {                        // Add the valid User Login into the smAccountList
                        smAccountList.add(findAccount);
                        bConnected = true;
                    }
                    else
                    {
                        continue;
                    }
                }
                catch (Exception e) {}/*network issue or other issue*/
            }
            while (bConnected == false);
        }

        boolean bIPAccessible = true;
        if (www.getIPConfiguration() != null)
        {
            String strPublicIP = www.getInputValue("PublicIP");
            String strLan1IP = www.getInputValue("Lan1IP");
            String strNat = www.getInputValue("NAPT");
            String strLan4IP = www.getInputValue("Lan4IP");
            String strPublicRFIP = www.getInputValue("PublicIPRF");
            
            // Without Lan1IP the public IP is forced to "0", so the SM is treated as not
            // reachable.
            if ((strLan1IP == null) || (strLan1IP.length() == 0))
                strPublicIP = "0";  
            
            // Under some circumstance SM EIP will be blank
            if ((strPublicIP == null) || (strPublicIP.length() == 0) || (strPublicIP.compareTo("0") == 0))
            {// PublicIP == 0 or PublicIP is blank
                strPublicIP = "0";
                // A blank or "0" public IP still counts as reachable when both the RF public IP
                // flag and NAT are "1".
                if ("1".equals(strPublicRFIP) && "1".equals(strNat))
                    strPublicIP = "1";
            }

            // Pick the address to use for the SM: none when the public IP is off,
            // the NAT address (Lan4IP) when NAT is on and it is set, otherwise Lan1IP.
            if (strPublicIP.compareTo("0") == 0)
            {
                bIPAccessible = false;
            }
            else
            {
                // strNat is dereferenced here without a null check.
                if (strNat.equals("0"))
                {// If NAT/NAPT is disabled. Then it's EIP
                    sm.setProperty("hostAddress", strLan1IP);
                }
                else
                {// If NAT/NAPT is enabled. Choose the connected NAT IP, which is Lan4IP.
                    // strLan4IP = "0.0.0.0" indicate that Lan4 is not acquired from nat connection, then there is no choice of Lan1IP.
                    if (strLan4IP.length() == 0 || (strLan4IP.compareTo("0.0.0.0") == 0))
                    {// If NAT or ROUTER nat IP is not available, then use Lan1IP(EIP),
                        sm.setProperty("hostAddress", strLan1IP);
                    }
                    else
                    {// If NAT connection is made. Then choose Lan4IP.
                    	sm.setProperty("hostAddress", strLan4IP);
                    }
                }   
            }
            // Flag the IP as not derived from the LUID
            sm.setProperty("userAdd", "true");
        }
 
        // Check if the sm user account is the same as approved account by uesr
        UserLoginAccount smRootAccount = this.getModelReference().getSMRootElement().getUserAccount();
        if (smRootAccount != null)
        {
            try
            {
                // Catches a null findAccount, or a null login ID or password, and skips the
                // comparison in that case.
                if (!findAccount.getLoginID().equals(smRootAccount.getLoginID())
                        || !findAccount.getPassword().equals(smRootAccount.getPassword()))
                {// If discovered findAccount is not same as inputed smRootAccount, then modify.
                    sm.setUserAccount(findAccount);
                }
            }
            catch (Exception ex)
            {}
        }

        // The SNMP community is read only when the SM has a reachable address.
        if (bIPAccessible)
        {
            if (www.getSMConfiguration() != null)
            {
                String strCommunity = "";
                try
                {
                    strCommunity = (www.getInputValue("SNMPComString")).trim();
                }
                catch (Exception ex)
                {
                }
                
                // Null or empty community strings are ignored.
                if (strCommunity != null && strCommunity.length() > 0)
                {
                    // Not accept null or empty string
                    SNMPSecurityAccount snmpAccount = this.getModelReference().getSMRootElement().getSNMPAccount();
                    if (snmpAccount != null && snmpAccount.getSecurityName() != null)
                    {
                        // The SM gets the root's SNMP account with the community read from the SM
                        // when it differs from the root's security name.
                        if (!snmpAccount.getSecurityName().equals(strCommunity))
                        {
                            snmpAccount.setSecurityName(strCommunity);
                            sm.setSNMPAccount(snmpAccount);
                        }
                    }
                }
            }
        }
        
        // Reached on every path except the cancelled prompt, which calls destroy itself before
        // returning.
        www.destroy();
    }
}
