package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.PTP810Utility;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.codec.binary.Base64;
import org.pf.six.Element;

public class CanopyNetworkElementNode extends DefaultMutableTreeNode {

    CanopyNetworkTreeModel m_ModelReference = null;
    public static final String PROP_MODE_EXTRACTSLAVEINFO = "extractSlaveInfo";

    public static final String PROP_TRY_BOTH_PROTOCOL_REFRESH = "tryBothProtocolDuringRefresh";

    //  GET/SET the database model reference...
    //  Nodes without a model reference of their own find it by traversing the parent chain
    void setModelReference(CanopyNetworkTreeModel ref) {
        m_ModelReference = ref;
    }

    //  Element Type List (for converting from short name)
    static JElementTypes m_ElementTypes = new JElementTypes();

    //  Property names that are used in the 'm_Properties' hash table for storing the property values...
    public static final String PROP_HOST_ADDRESS = "hostAddress";
    public static final String PROP_TYPE_SHORT_NAME = "typeShortName";
    public static final String PROP_TYPE_LONG_NAME = "typeLongName";
    public static final String PROP_TYPE_CLASS_NAME = "typeClassName";
    public static final String PROP_PROGRAMMABLE = "programmable";
    public static final String PROP_USERADD = "userAdd";
    public static final String PROP_TIMESTAMP = "timestamp";
    public static final String PROP_STATE_INFO = "stateInfo";
    public static final String PROP_NODE_EXPANDED = "nodeExpanded";

    //  These are the properties accessed by the updater when it tries to program elements.
    public static final String PROP_DEV_ESN = "deviceESN";
    public static final String PROP_DEV_SWVER = "softwareVersion";
    public static final String PROP_DEV_BOOTVER = "bootVersion";
    public static final String PROP_DEV_HWVER = "hwVersion";
    public static final String PROP_DEV_ENCRYPT = "encryptionType";
    public static final String PROP_DEV_SLAVE_COUNTER = "slaveCounter";
    public static final String PROP_SITE_NAME = "siteName";
    public static final String PROP_SITE_CONTACT = "siteContact";
    public static final String PROP_SITE_LOCATION = "siteLocation";
    public static final String PROP_SYS_UPTIME = "sysUpTime";
    public static final String PROP_DETECTED_PARENT = "detectedParent";
    public static final String PROP_DETECTED_PARENT_LOGIN_ID = "detectedParentLoginID";
    public static final String PROP_DETECTED_PARENT_PASSWORD = "detectedParentPassword";
    public static final String PROP_AUTOUPDATE_SERVER_ADDRESS = "AutoUpdateServerAddress";
    public static final String PROP_HW_PLATFORM = "HWPlatform";
    public static final String PROP_ANTENNA_TYPE = "antennaType";
    public static final String PROP_CHANNEL_FREQ = "ChannelFreq";
    public static final String PROP_ODU_OPERATION_MODE = "oduOperationMode";
    public static final String PROP_GPS_TIMING_PULS = "gpsTimingPuls";
    public static final String PROP_GPS_SYNC_STATUS = "gpsSyncStatus";
    public static final String PROP_GPS_STATUS = "gpsStatus";

    //  These are the properties used by the updater when it tries to gain access to elements.
    public static final String DEV_SEC_USER_LOGIN_ID = "user.LoginID";    
    public static final String DEV_SEC_USER_PASSWORD = "telnetFtpPassword";
    public static final String DEV_SEC_PASSWORD_ENCRYPTED = "encryptedPassword";
    public static final String DEV_SEC_SNMP_SEC_NAME = "snmpCommunity";
    public static final String DEV_SEC_SNMP_VERSION = "snmp.Version";
    public static final String DEV_SEC_SNMP_SEC_LEVEL = "snmp.SecurityLevel";
    public static final String DEV_SEC_SNMP_AUTH_PROTOCOL = "snmp.AuthProtocol";
    public static final String DEV_SEC_SNMP_AUTH_PASSPHRASE = "snmp.AuthPassphrase";
    public static final String DEV_SEC_SNMP_PRIV_PROTOCOL = "snmp.PrivProtocol";
    public static final String DEV_SEC_SNMP_PRIV_PASSPHRASE = "snmp.PrivPassphrase";
    public static final String DEV_SEC_SNMP_PORT = "snmp.Port";

    // IP Address pattern...
    public static final String IPADDR_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    public static final String SMADDR_PATTERN = "AP\\:\\[(.+)\\]\\.LUID:\\[(\\d{1,3})\\]"; 
    public static final Pattern smAddrPattern = Pattern.compile(SMADDR_PATTERN);
    private static final String PASSWORD_ENCRYPTION_KEY = "Canopy91744";
    
    protected CanopyNetworkElementState m_state = null;
    protected CanopyNetworkElementState m_progress = null;
    protected int m_lastOperationStatus = 0;
    
    private Icon m_icon = m_defaultIcon;
    private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/default.png"));
    
    public CanopyNetworkElementNode() {
        // Initialize
        m_state = new CanopyNetworkElementState(this);
        m_progress = new CanopyNetworkElementState(this);
    }    
    
    protected void setIcon(Icon Val) {
        m_icon = Val;
    }
    
    protected Icon getIcon() {        
        return m_icon;
    }

    public int getLastOperationStatus(){
        return m_lastOperationStatus;
    }
    public void setLastOperationStatus(int status){
        m_lastOperationStatus = status;
    }
    
    public boolean isNodeExpanded() {        
        String retVal = getProperty(CanopyNetworkElementNode.PROP_NODE_EXPANDED, false);
        if(retVal != null && retVal.equals("true")) {
            return true;
        }
        return false;        
    }
    
    public void setNodeExpanded(boolean Expanded) {
        setProperty(CanopyNetworkElementNode.PROP_NODE_EXPANDED, (Expanded ? ("true") : ("false")));
    }
    
    //  The current operation status of this element...
    public CanopyNetworkElementState getStateProgress() {
        return m_progress;
    }
    public void setStateProgress(CanopyNetworkElementState state) {
        m_progress = state;
    }
    
    public CanopyNetworkElementState getState() {
        return m_state;        
    }

    public void setState(int state, String msg) {
        m_state.setState(state, msg);
        
        m_state.setProgress(state);
        
        setProperty(CanopyNetworkElementNode.PROP_STATE_INFO, msg);
        setProperty(CanopyNetworkElementNode.PROP_TIMESTAMP, m_state.getTimestamp());
    }
    
    public void setState(CanopyNetworkElementState state) {
        m_state = state;
        
        setProperty(CanopyNetworkElementNode.PROP_STATE_INFO, m_state.getMessage());
        setProperty(CanopyNetworkElementNode.PROP_TIMESTAMP, m_state.getTimestamp());
    }
    
    public void updateState(CanopyNetworkElementState state) {
        setState(state);
        
        CanopyNetworkTreeModel ref = getModelReference();
        if(ref != null) {
            ref.fireNodeChanged(this);
        }
    }
    
    public void updateState(int state, String msg) {
        setState(state, msg);
        
        CanopyNetworkTreeModel ref = getModelReference();
        if(ref != null) {
            ref.fireNodeChanged(this);
        }
    }
    
    //  To find the model reference for this node, we first check if we have one, if not then go to the parent to
    //  ask for it, at some point, we should reach the top-level item and that one should have the model reference...
    public CanopyNetworkTreeModel getModelReference() {
        if(m_ModelReference != null) {
            return m_ModelReference;
        }
        if((CanopyNetworkElementNode)getParent() != null) {
            return ((CanopyNetworkElementNode)getParent()).getModelReference();
        }
        return null;
    }

    //  The selection state of this object (value that changes when the checkbox is checked)
    private Boolean m_Selected = Boolean.FALSE;
    public void setSelected(Boolean Val) {
        m_Selected = Val;
        
        //  Make sure to update the global selection list, to keep track of all items selected!
        getModelReference().updateSelectionList(this);
    }
    public Boolean getSelected() { return m_Selected; }
    
    //  Set selected for me and all my child when selecting the select all checkbox
    protected void setSelectedAll(Boolean val) {
    	setSelected(val);
    	for(int i=0; i<getChildCount(); ++i) {	        
	        ((CanopyNetworkElementNode)getChildAt(i)).setSelectedAll(val);
    	}
    }
    
    //  Map the host address of this node and all its children to the device ESN (or the host address itself) in the given hashmap...
    public void collectAllIPHostnames(HashMap ips) {
        //  Grab my host address first...
        String host = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false);
        if(host != null && host.length() > 0) {
                       
            String macAddr = host;
            if(isProgrammable() == true ) {
                macAddr = getProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false);
                if(macAddr == null) { macAddr = host; }
            }
            ips.put(host, macAddr);
            
        }

        //  Now go through all children and handle them too...
        for(int i=0; i<getChildCount(); ++i) {
            ((CanopyNetworkElementNode)getChildAt(i)).collectAllIPHostnames(ips);
        }
    }

    private boolean m_isVirtual = false;
    protected void setVirtual(boolean Value) {
        m_isVirtual = Value;
    }
    public boolean isVirtual() {
        return m_isVirtual;
    }
    
    //	True if this node is a root node...
    private boolean m_isRootNode = false;
    public boolean isRootNode() { return m_isRootNode; }
    public void setRootNode(boolean b) { m_isRootNode = b; }
    
    //  For the display name output, return the host address
    public String toString() {  
    	return getProperty("hostAddress",false);
    }
    
    //-------------------------------------------------------------
    //--------  Property Management...  ---------------------------
    //-------------------------------------------------------------
    //  A collection of key/value pairs representing the current  state information and such for a given element
    //  Keys are always text objects, and values are text vars (type string...)
    HashMap m_Properties = new ValidatingHashMap();    
    public HashMap getProperties() { return m_Properties; }
    
    public void setProperty(String key, String value) {
        m_Properties.put(key, value);
    }
    public void clearProperty(String key) {
        m_Properties.remove(key);
    }
    
    public boolean hasProperty(String key, boolean checkParent) {
        if(m_Properties.containsKey(key)) {
            return true;
        }
        if(checkParent == true && getParent() != null) {
            return ((CanopyNetworkElementNode)getParent()).hasProperty(key, checkParent);
        }
        return false;
    }
    
    private String getLongNameForDevice() {
        //  This is the element type name generated by the remote device...
        String defaultValue = (String)m_Properties.get(CanopyNetworkElementNode.PROP_TYPE_LONG_NAME);
        String typeID = (String)m_Properties.get(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME);
        if(typeID == null) { return defaultValue; }
      
        //  On the local PC, we have a translate table for device type to long name (this one could have more updated information)
        String translatedValue = m_ElementTypes.getLongNameForTypeShortName( typeID );
        
        //  I prefer to display the translated value over the local device name value, but we will do that ONLY when the translated value is available...
        if(translatedValue != null && translatedValue.length() > 0) {
            return translatedValue;
        }
        
        //  There is no translate value, show the default value from the device....
        return defaultValue;
    }
    
    public String getProperty(Object key, boolean checkParent) {
        if(CanopyNetworkElementNode.PROP_TYPE_LONG_NAME.equalsIgnoreCase(key.toString()) == true) {
            return getLongNameForDevice();
        }
        
        if(m_Properties.containsKey(key)) {
            return (String)m_Properties.get(key);
        }
        if(checkParent == true && getParent() != null) {
            return ((CanopyNetworkElementNode)getParent()).getProperty(key, checkParent);
        }
        
        return "";
    }
    
    //-------------------------------------------------------------
    //-------------------------------------------------------------
    //-------------------------------------------------------------
    //  Mainly to be used by the NetworkTree File Parser to navigate through the file and show the 'progress' by
    //  letting the model show the user the interface has changed...
    public void add(CanopyNetworkElementNode newNode) {
        super.add(newNode);
        
        //  Now notify the model about the change: (model might be null in some cases, like when building new trees from scratch)
        if(getModelReference() != null) {
            getModelReference().fireNodeInserted(newNode);
        }    
        newNode.setModelReference(getModelReference());
    }
    
    //  These are used by "saveToXML" and "loadFromXML" to translate property names and values to and from XML codes.
    public static final String STR_XML_TRANSLATE_TO_CODES[] = {
        "\"", "&#34;",
        "'", "&#39;",
        "<<", "&#171;",
        ">>", "&#187;",
        "<", "&#8249;",
        ">", "&#8250;"
    };
    public static final String STR_XML_TRANSLATE_FROM_CODES[] = {
        "&#34;", "\"",
        "&#39;", "'",
        "&#171;", "<<",
        "&#187;", ">>",
        "&#8249;", "<",
        "&#8250;", ">"
    };
    public HashMap getTranslatedMap(Map source, String[] translationArray) {
        //  Make a translated copy of the given map...
        HashMap retVal = new HashMap();
        
        Iterator sourceIterator = source.keySet().iterator();
        while(sourceIterator.hasNext()) {
            String strKeyName = sourceIterator.next().toString();
            String strKeyValue = source.get(strKeyName).toString();
            
            //  Run through the set replacing string values with codes in the translation array...
            for(int iLoop=0; iLoop<translationArray.length; iLoop+=2) {
                try {
                    strKeyName = strKeyName.replaceAll(translationArray[iLoop], translationArray[iLoop+1]);
                    strKeyValue = strKeyValue.replaceAll(translationArray[iLoop], translationArray[iLoop+1]);
                } catch(Exception E) {  /* nothing to do */  }
            }            
            retVal.put(strKeyName, strKeyValue);
        }

        return retVal;
    }
    
    public String getDeviceTypeMap(String deviceType) {
    	HashMap<String, String> retVal = new HashMap<String, String>();
    	retVal.put("PTP450i", "PTP 450i");
    	retVal.put("PTP450b", "PTP 450b");
    	retVal.put("HSBH300", "HSBH 300");
    	retVal.put("HSBH500", "HSBH 500");
    	retVal.put("PTP650", "PTP 650");
    	retVal.put("HSBH800", "HSBH 800");
    	retVal.put("PTP810", "PTP 810");
    	retVal.put("PTP700", "PTP 700");
    	retVal.put("PTP670", "PTP 670");
    	retVal.put("OFDMAP", "OFDM AP");
    	retVal.put("PMP450AP", "PMP 450 AP");
    	retVal.put("PMP450SM", "PMP 450 SM");
    	retVal.put("PMP450iAP", "PMP 450i AP");
    	retVal.put("PMP450iSM", "PMP 450i SM");
    	retVal.put("PMP450m", "PMP 450m");
    	retVal.put("PMP450bAP", "PMP 450b AP");
    	retVal.put("PMP450bSM", "PMP 450b SM");
    	retVal.put("OFDMSM", "OFDM SM");
    	retVal.put("OFDMBH", "OFDM BH");
    	
    	return retVal.get(deviceType);    	
    }

    public String getSaveDeviceTypeMap(String deviceType) {
    	HashMap<String, String> retVal = new HashMap<String, String>();
    	retVal.put("PTP 450i","PTP450i");
    	retVal.put("PTP 450b","PTP450b");
    	retVal.put("HSBH 300","HSBH300");
    	retVal.put("HSBH 500","HSBH500");
    	retVal.put("PTP 650","PTP650");
    	retVal.put("HSBH 800","HSBH800");
    	retVal.put("PTP 810","PTP810");
    	retVal.put("PTP 700","PTP700");
    	retVal.put("PTP 670","PTP670");
    	retVal.put("OFDM AP","OFDMAP");
    	retVal.put("PMP 450 AP","PMP450AP");
    	retVal.put("PMP 450 SM","PMP450SM");
    	retVal.put("PMP 450i AP","PMP450iAP");
    	retVal.put("PMP 450i SM","PMP450iSM");
    	retVal.put("PMP 450m","PMP450m");
    	retVal.put("PMP 450b AP","PMP450bAP");
    	retVal.put("PMP 450b SM","PMP450bSM");
    	retVal.put("OFDM SM","OFDMSM");
    	retVal.put("OFDM BH","OFDMBH");
    	
    	return retVal.get(deviceType);    	
    }
    
    //      Save the current element and its children to the XML root for persistence...
    public void saveToXML(Element theElement, int source) {
        theElement.setName("Element");  

        //  Store the fully qualified node class name so the element type can be recreated on load
        setProperty(CanopyNetworkElementNode.PROP_TYPE_CLASS_NAME, getClass().getName());
        
        String password = null;
        String parentPassword = null;
        if(m_Properties.containsKey("telnetFtpPassword")){
            password = (String)m_Properties.get("telnetFtpPassword");
            String encryptedPassword = "";
            if(password != null && password.length() > 0){
                byte[] pwd = DESEncrypter.encryptByteArray(PASSWORD_ENCRYPTION_KEY, password.getBytes());
                byte[] base64pwd = Base64.encodeBase64(pwd);
                encryptedPassword = new String(base64pwd);
            }
            m_Properties.put("encryptedPassword", encryptedPassword);
            m_Properties.put("telnetFtpPassword", "");
            if(password == null)
                password = "";
        }
        
        if(m_Properties.containsKey("detectedParentPassword")){
            parentPassword = (String)m_Properties.get("detectedParentPassword");
            String detectedParentPassword = "";
            if(parentPassword != null && parentPassword.length() > 0){
                byte[] pwd = DESEncrypter.encryptByteArray(PASSWORD_ENCRYPTION_KEY, parentPassword.getBytes());
                byte[] base64pwd = Base64.encodeBase64(pwd);
                detectedParentPassword = new String(base64pwd);
            }
            m_Properties.put("detectedParentPassword", detectedParentPassword);
            if(parentPassword == null)
            	parentPassword = "";
        }

        //  Save out all attributes in the properties hashmap to the current element...
        String deviceType = null;
        if(source == 2){
            deviceType =  getSaveDeviceTypeMap((String)m_Properties.get(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME));
        }else{
           deviceType = (String)m_Properties.get(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME);
        }
        theElement.getAttributes().putAll( getTranslatedMap(m_Properties, STR_XML_TRANSLATE_TO_CODES) );
        if(deviceType != null)
            theElement.setAttribute(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, deviceType);
        
        if(password != null){
            m_Properties.put("telnetFtpPassword", password);
        }
        
        if(parentPassword != null){
            m_Properties.put("detectedParentPassword", parentPassword);
        }
        
        //  Recurse through my live inserted children to write THEIR element and children to their child elements
        for(int i=0; i<getChildCount(); ++i) {
            Element newChild = new Element();
            ((CanopyNetworkElementNode)getChildAt(i)).saveToXML(newChild, source);
            theElement.addChild(newChild);
        }
    }

    //  Telnet and FTP account information (simple user login ID and PW)
    public void setUserAccount(UserLoginAccount account) {
        String loginID = account.getLoginID();
        if(loginID == null ||loginID.length() == 0) {
            loginID = "root";
        }
        String password = account.getPassword();
        if(password == null) {
            password = "";
        }
        
        setProperty(CanopyNetworkElementNode.DEV_SEC_USER_LOGIN_ID, loginID);
        setProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, password);
    }
    public UserLoginAccount getUserAccount() { return getUserAccount(true); }
    public UserLoginAccount getUserAccount(boolean checkParent) {
        String loginID = getProperty(CanopyNetworkElementNode.DEV_SEC_USER_LOGIN_ID, checkParent);
        if(loginID == null ||loginID.length() == 0) {
            loginID = "root";
        }

        String password = getProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, checkParent);
        if(password == null) {
            password = "";
        }
        
        UserLoginAccount account = new UserLoginAccount();
        account.setLoginID(loginID);
        account.setPassword(password);

        return account;
    }
    
    //  SNMP Account information...
    public void setSNMPAccount(SNMPSecurityAccount account) {
        
        if(account.getSecurityName() == null || account.getSecurityName().length() == 0) {
            return;
        }
        
        //  Always set security name
        setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_NAME, account.getSecurityName());
        
        int version = account.getSNMPVersion();
        if(version == -1) {
            version = 1;
        }
        //  Only a non-default port is stored
        if((account.getPort() != 161) && (account.getPort() > 0)) {
        	setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PORT, String.valueOf(account.getPort()));
        }
        else{
        	clearProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PORT);
        }
        setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_VERSION, SNMPHost.getVersionString(version));
        
        if(version != 2) {
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
            return;
        }

        String securityLevel = account.getSecurityLevel();
        if( securityLevel == null || 
            (!securityLevel.equals("AUTH_PRIV") && !securityLevel.equals("AUTH_NOPRIV")) ) {
            
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
            return;
        }
        
        setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, securityLevel);

        try {
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PROTOCOL, account.getAuthProtocol());
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PASSPHRASE, account.getAuthPassphrase());
        } catch(Exception E) {
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
            return;
        }

        if(securityLevel.equals("AUTH_NOPRIV")) {
            //  Done (Auth Without Priv)
            return;
        }
        
        try {
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PROTOCOL, account.getPrivProtocol());
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PASSPHRASE, account.getPrivPassphrase());
        } catch(Exception E) {
            setProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, "AUTH_NOPRIV");
        }

        //  Done (Auth With Priv)
    }
    
    //  Return full SNMP account information using user settings if appropriate or the defaults if that is required...
    public SNMPSecurityAccount getSNMPAccount() { return getSNMPAccount(true); }
    public SNMPSecurityAccount getSNMPAccount(boolean checkParent) {
        SNMPSecurityAccount account;
        
        String securityName = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_NAME, checkParent);
        if(securityName == null || securityName.length() == 0) {
            securityName = "Canopy";
        }

        account = new SNMPSecurityAccount();
        account.setSecurityName(securityName);
        
        String port = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PORT, checkParent);
        if((port != null) && (port.length() > 0)) {
        	try
        	{
        		int portNum = Integer.parseInt(port);
        		if(portNum > 0) {
        			account.setPort(portNum);
        		}
        	}
        	catch (Exception e){
        		
        	}
        }
        
        String version = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_VERSION, checkParent);
        account.setSNMPVersion(SNMPHost.getProtocolVersionFromString(version));
        if(account.getSNMPVersion() == -1) {
            //  Unknown version, fall back to the default
            account.setSNMPVersion(1);
        }
        
        if(account.getSNMPVersion() != 2) {
            //  Not SNMP v3, so no authentication or privacy
            account.setSecurityLevel("NOAUTH_NOPRIV");
            return account;
        }
        
        String securityLevel = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL, checkParent);
        if(securityLevel == null || securityLevel.length() == 0) {
            account.setSecurityLevel("NOAUTH_NOPRIV");
            return account;
        }
        
        if( !securityLevel.equals("AUTH_PRIV") && !securityLevel.equals("AUTH_NOPRIV")) {
            account.setSecurityLevel("NOAUTH_NOPRIV");
            return account;
        }
        
        String authProtocol = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PROTOCOL, checkParent);
        if(authProtocol == null || authProtocol.length() == 0) {
            account.setSecurityLevel("NOAUTH_NOPRIV");
            return account;
        }
        
        //  Everything went good, lets fill out the other authentication details...
        account.setSecurityLevel(securityLevel);
        account.setAuthProtocol(authProtocol);
        account.setAuthPassphrase(getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PASSPHRASE, checkParent));
        
        //  If we are not doing strict authentication, we can return the account now, we don't need to worry about private protocol...
        if(securityLevel.equals("AUTH_NOPRIV")) {
            return account;
        }
        
        String privProtocol = getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PROTOCOL, checkParent);
        if(privProtocol == null || privProtocol.length() == 0) {
            //  Drop from the authentication/private protocol to just authentication and return...
            account.setSecurityLevel("AUTH_NOPRIV");
            return account;
        }
        
        //  Fill in the last item, the private protocol...
        account.setPrivProtocol(privProtocol);
        account.setPrivPassphrase(getProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PASSPHRASE, checkParent));
        
        return account;
    }
    
    public void resetToDefaults() {
        //  User ID and Password are removed to be default it to the USER login for the root ID.
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_USER_LOGIN_ID);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD);
        
        //  SNMP information is removed...
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_NAME);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_LEVEL);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_VERSION);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PROTOCOL);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_AUTH_PASSPHRASE);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PROTOCOL);
        m_Properties.remove(CanopyNetworkElementNode.DEV_SEC_SNMP_PRIV_PASSPHRASE);
        
        //  HTTP protocol type is removed as well...
        m_Properties.remove("http.scheme");
    }
    public boolean isUseDefaults() {
        // return true the node is using default properties...
        if(hasProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, false) == false || hasProperty(CanopyNetworkElementNode.DEV_SEC_SNMP_SEC_NAME, false) == false) {
            return true;
        }
        return false;
    }
    
    public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {

        DeviceProperties retVal = new DeviceProperties();

        //  Host address of the device...
        retVal.setProperty("HostAddress", getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false));

        UserLoginAccount userAccount = getUserAccount();
        if(userAccount == null) {
            //  Did not have a USER Login/PW account to communicate with the unit, bad state and report to the NE the account is no good...
            task.logWarn("Could not determine User login/password account.");
            updateState(-1, "Could not determine User Account.");
            return null;
        }
        
        SNMPSecurityAccount snmpAccount = getSNMPAccount();
        if(snmpAccount == null) {
            //  Did not have an SNMP account to communicate with the unit, bad state and report to the NE the account is no good...
            task.logWarn("Could not determine SNMP acccount.");
            updateState(-1, "Could not determine SNMP Account.");
            return null;
        }
        
        retVal.setUserAccount(userAccount);
        retVal.setSNMPAccount(snmpAccount);
        
        //  This part is really optional but it could have an meaning to the updater as well:
        String httpScheme = getProperty("http.scheme", true);
        if(httpScheme != null && httpScheme.equalsIgnoreCase("https")) {
            retVal.setProperty("http.scheme", httpScheme);
        }

        //  Copy the currently known device information into the properties
        retVal.setProperty("ESN", getProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false));
        retVal.setProperty("SWVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_SWVER, false));        
        retVal.setProperty("BootVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_BOOTVER, false));
        retVal.setProperty("EncryptionType", getProperty(CanopyNetworkElementNode.PROP_DEV_ENCRYPT, false));
        retVal.setProperty("FPGAVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_HWVER, false));
        retVal.setProperty("Site Name", getProperty(CanopyNetworkElementNode.PROP_SITE_NAME, false));
        retVal.setProperty("Site Location", getProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION, false));
        retVal.setProperty("SysUpTime", getProperty(CanopyNetworkElementNode.PROP_SYS_UPTIME, false));
        retVal.setProperty("DeviceType", getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false));
        
        DeviceProperties.loadTimeOutParams(retVal);
        
        return retVal;
    }
    
    public DeviceProperties createDeviceProperties() {

        DeviceProperties retVal = new DeviceProperties();

        //  Host address of the device...
        retVal.setProperty("HostAddress", getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false));

        UserLoginAccount userAccount = getUserAccount();
        if(userAccount == null) {
            //  Did not have a USER Login/PW account to communicate with the unit, bad state and report to the NE the account is no good...
            LoggingUtils.getLogger().warn("Could not determine User login/password account.");
            updateState(-1, "Could not determine User Account.");
            return null;
        }
        
        SNMPSecurityAccount snmpAccount = getSNMPAccount();
        if(snmpAccount == null) {
            //  Did not have an SNMP account to communicate with the unit, bad state and report to the NE the account is no good...
            LoggingUtils.getLogger().warn("Could not determine SNMP acccount.");
            updateState(-1, "Could not determine SNMP Account.");
            return null;
        }
        
        retVal.setUserAccount(userAccount);
        retVal.setSNMPAccount(snmpAccount);
        
        //  This part is really optional but it could have an meaning to the updater as well:
        String httpScheme = getProperty("http.scheme", true);
        if(httpScheme != null && httpScheme.equalsIgnoreCase("https")) {
            retVal.setProperty("http.scheme", httpScheme);
        }

        //  Copy the currently known device information into the properties
        retVal.setProperty("ESN", getProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false));
        retVal.setProperty("SWVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_SWVER, false));        
        retVal.setProperty("BootVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_BOOTVER, false));
        retVal.setProperty("EncryptionType", getProperty(CanopyNetworkElementNode.PROP_DEV_ENCRYPT, false));
        retVal.setProperty("FPGAVersion", getProperty(CanopyNetworkElementNode.PROP_DEV_HWVER, false));
        retVal.setProperty("Site Name", getProperty(CanopyNetworkElementNode.PROP_SITE_NAME, false));
        retVal.setProperty("Site Location", getProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION, false));
        retVal.setProperty("SysUpTime", getProperty(CanopyNetworkElementNode.PROP_SYS_UPTIME, false));
        retVal.setProperty("DeviceType", getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false));
        
        DeviceProperties.loadTimeOutParams(retVal);
        
        return retVal;
    }

    //-------------------------------------------------------------
    //-------------------------------------------------------------
    //-------------------------------------------------------------
    //  Properties kept for elements of an unsupported type, which are loaded as group nodes
    static String s_DefaultGroupProperties[] = {
        CanopyNetworkElementNode.PROP_HOST_ADDRESS,
        CanopyNetworkElementNode.PROP_DEV_BOOTVER,
        CanopyNetworkElementNode.PROP_DEV_ENCRYPT,
        CanopyNetworkElementNode.PROP_DEV_ESN,
        CanopyNetworkElementNode.PROP_DEV_HWVER,
        CanopyNetworkElementNode.PROP_DEV_SWVER,
        CanopyNetworkElementNode.PROP_SITE_CONTACT,
        CanopyNetworkElementNode.PROP_SITE_LOCATION,
        CanopyNetworkElementNode.PROP_SITE_NAME,
        CanopyNetworkElementNode.PROP_STATE_INFO
    };
    
    //  For changing this node and all it's children from the XML file format to a rendered version using its properties list.
    public void loadFromXML(Element theElement, boolean loadChildren) {
        //  Transfer all the attributes from the element node (the XML data structure) to the property list to encapsulate it more...
        m_Properties.putAll(getTranslatedMap(theElement.getAttributes(), CanopyNetworkElementNode.STR_XML_TRANSLATE_FROM_CODES));
        
        //  Decrypt the stored password if present
        String encryptedPassword = (String)m_Properties.get("encryptedPassword");
        String password = (String)m_Properties.get("telnetFtpPassword");
        if(encryptedPassword != null && encryptedPassword.length() > 0) {
            byte[] decBytes = Base64.decodeBase64(encryptedPassword.getBytes());
            byte[] pwdBytes = DESEncrypter.decryptByteArray(PASSWORD_ENCRYPTION_KEY, decBytes);
            password = new String(pwdBytes);
            m_Properties.put("telnetFtpPassword", password);
        }
        String encryptedParentPassword = (String)m_Properties.get("detectedParentPassword");
        if(encryptedParentPassword != null && encryptedParentPassword.length() > 0) {
            byte[] decBytes = Base64.decodeBase64(encryptedParentPassword.getBytes());
            byte[] pwdBytes = DESEncrypter.decryptByteArray(PASSWORD_ENCRYPTION_KEY, decBytes);
            // Older archives may hold the parent password unencrypted; it is then kept as it is.
            if(pwdBytes != null)
                m_Properties.put("detectedParentPassword", new String(pwdBytes));
        }

        m_state.reset(this);
        if(loadChildren == false) { return; }
        
        //  Load the child elements...
        Element[] childList = theElement.getChildren();
        if(childList == null) { return; }
        CanopyNetworkElementNode newChild = null;
        for(int i=0; i<childList.length; ++i) {
           //  Remap the device type to new device type
           String typeShortName =  getDeviceTypeMap(childList[i].getAttribute(PROP_TYPE_SHORT_NAME)); 
           if(typeShortName != null)
               childList[i].setAttribute(PROP_TYPE_SHORT_NAME, typeShortName);
            try {
                Class objectFactory = null;
                try{
                    //  Use the stored class name; EPMP entries are mapped to the AP or SM class by their short name
                    String typeClassName=childList[i].getAttribute(CanopyNetworkElementNode.PROP_TYPE_CLASS_NAME);  
                    if(typeClassName.endsWith("CanopyNetworkElementNode_EPMP")){
                        if(childList[i].getAttribute(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME).equals("ePMP_AP")){
                            typeClassName = CanopyNetworkElementNode_EPMP_AP.class.getName();
                        }else{
                            typeClassName = CanopyNetworkElementNode_EPMP_SM.class.getName();
                        }
                    }
                    objectFactory = Class.forName(typeClassName);                    
                    
                }catch(Throwable E) {}
                
                if(objectFactory == null) {

                    //  This is an unsupported type, change it to a simple group node and show the user the type to facilitate
                    //  adding in better support for it...
                    objectFactory = CanopyNetworkElementNode_Group.class;
                    childList[i].setAttribute(CanopyNetworkElementNode.PROP_STATE_INFO, "UNSUPPORTED TYPE: " + 
                            childList[i].getAttribute(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME) + ": " +
                            childList[i].getAttribute(CanopyNetworkElementNode.PROP_TYPE_LONG_NAME));
                    
                    //  For unsupported nodes, a group node is used to represent them.  However, we don't want to keep many of there attributes
                    //  because they will hulk up the XML tree with attributes from the recalled site.. just keep the default group ones
                    //  and keep going...
                    HashMap temp = new HashMap();
                    temp.putAll(childList[i].getAttributes());
                    childList[i].getAttributes().clear();
                    for(int jLoop=0; jLoop<s_DefaultGroupProperties.length; ++jLoop) {
                        if(temp.containsKey(s_DefaultGroupProperties[jLoop]) == true) {
                            //  Add that item to the set so when we get to the group object recall to retrieve its attributes,
                            //  those attributes show up properly in the tree
                            childList[i].setAttribute(s_DefaultGroupProperties[jLoop], (String)temp.get(s_DefaultGroupProperties[jLoop]));
                        }
                    }               
                }
                                
                //  Create the new child generated from the loading tree in the class file, manually load its attributes
                //  then continue...
                newChild = (CanopyNetworkElementNode)objectFactory.newInstance();
                newChild.setModelReference(getModelReference());
                newChild.loadFromXML(childList[i], true);
                
                //  Attach to self
                add(newChild);
            } catch (Exception E) {
                System.err.println("Element Recall Error: " + E.toString());
            }
            
        }
    }

    public void expandNode() {
        //  Expand this node and its expanded children in the tree view
    	if(isNodeExpanded() != true) return;
    	getModelReference().fireExpandTreeNode(this);
    	for(int i=0; i<getChildCount(); ++i) {
            CanopyNetworkElementNode newChild = (CanopyNetworkElementNode) getChildAt(i);
            newChild.expandNode();
    	}        
    }
    
    public boolean hasSelectedParent() {
    	CanopyNetworkElementNode parentX = (CanopyNetworkElementNode)getParent(); 
    	
        if(parentX == null || parentX.isRoot() ) {
        	return false;
        } else if(parentX.getSelected()) {
        	return true;
        }
        return parentX.hasSelectedParent();
    }

    public boolean refreshVersionString(DeviceInfo p_devInfo) {
        
        //  We can only refresh the version of a unit if the unit was marked 'programmable'
        if(getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false).compareTo("true") != 0) {
            return false;
        }

        //  Host address of the unit
        String hostAddress = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false);        
        
        //  Obtain the login account for the unit
        UserLoginAccount userAccount = getUserAccount();
        
        //  Get the SNMP account info
        SNMPSecurityAccount snmpAccount = getSNMPAccount();
        if(snmpAccount == null) {
            return false;
        }
        
        String devType = getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false);
        
        DeviceProperties retVal = p_devInfo.getDeviceInfo(hostAddress, snmpAccount, userAccount, devType);
        if(retVal == null) {
            return false;
        }
        
        try {
            setProperty(CanopyNetworkElementNode.PROP_DEV_ESN,      retVal.getProperty("ESN"));
            setProperty(CanopyNetworkElementNode.PROP_DEV_SWVER,    retVal.getProperty("SWVersion"));
            setProperty(CanopyNetworkElementNode.PROP_DEV_BOOTVER,  retVal.getProperty("BootVersion"));
            setProperty(CanopyNetworkElementNode.PROP_DEV_HWVER,    retVal.getProperty("FPGAVersion"));
            String encryptionMode = retVal.getProperty("EncryptionTypeDetailed");
            if(encryptionMode == null || encryptionMode.equals("")) {
                encryptionMode = retVal.getProperty("EncryptionType");
            }           
            setProperty(CanopyNetworkElementNode.PROP_DEV_ENCRYPT,  encryptionMode);
            
            setProperty(CanopyNetworkElementNode.PROP_SITE_NAME,    retVal.getProperty("Site Name"));
            setProperty(CanopyNetworkElementNode.PROP_SITE_CONTACT, retVal.getProperty("Site Contact"));
            setProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION, retVal.getProperty("Site Location"));
            setProperty(CanopyNetworkElementNode.PROP_SYS_UPTIME,   retVal.getProperty("SysUpTime"));
            setProperty(CanopyNetworkElementNode.PROP_HW_PLATFORM,  retVal.getProperty("HWPlatform"));
            if(retVal.containsKey(CanopyNetworkElementNode.PROP_CHANNEL_FREQ)){
                setProperty(CanopyNetworkElementNode.PROP_CHANNEL_FREQ,  retVal.getProperty("ChannelFreq"));
            }
        }
        catch (Exception e) { }
        
        CanopyNetworkTreeModel ref = getModelReference();
        if(ref != null) {
            ref.fireNodeChanged(this);
        }

        return true;
    }
    
    public boolean refreshNetworkStatus(DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
        return refreshNetworkStatusImpl(createDeviceProperties(task, false), p_devInfo, task);
    }
    
    //  Update the device properties with information regarding the current network NE, this helps the UI know
    //  how the NE is described by the network 'at this current time'...  Since each NE can be in a different state
    //  we don't want to assume the account information is the same for all NE as well...
    
    //  Returning 'true' means the device is up and responding; returning 'false' means the unit couldn't be reached
    //  or refreshed, and the node state reflects it.
    protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
        
        if(p_devProperties == null) {
            return false;
        }
        
        //  Generic devices are refreshed even when not marked programmable
        String deviceType = p_devProperties.getProperty("DeviceType");        
        boolean isGeneric =  (deviceType != null) && (deviceType.equals("Generic"));
        
        //  For a canceled task, we just do nothing
        if(task.isCanceled()) {
            updateState(0, "Refresh Canceled");
            return false;
        }
        
        //  We can only refresh the version of a unit if the unit was marked 'programmable'
        if(getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false).compareTo("true") != 0 && isGeneric==false) {
            return false;
        }
        
        //  Host address of the unit
        String hostAddress = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false);
        task.logInfo("Refreshing NE at:" + hostAddress);
        
        //  Update the progress of the task now...
        int progress = task.getCurrentProgress();
        if(task.getTaskType() == 1){
           progress += task.getProgressInterval();
        }else{
           progress += task.getUpdateInterval();
        }
        task.setProgress(progress, "Refreshing NE at:" + hostAddress, true);

        //  For a canceled task, we just do nothing
        if(task.isCanceled()) {
            updateState(0, "Refresh Canceled");
            return true;
        }
        
        //  Go into a refreshing state so we know something is in the works
        if(task.getTaskType() == 1){
            updateState(3, "Refreshing");
        }
        
        //  Check to see if the device is up/still responding
        if(p_devInfo.isDeviceUp(p_devProperties) == true) {
            
            //  Update the properties with the current security information related the device so we can properly access it for 
            //  any updating that is required...
            
            UserLoginAccount userAccount = getUserAccount();
        
            SNMPSecurityAccount snmpAccount = getSNMPAccount();
            if(snmpAccount == null) {
                //  Did not have an SNMP account to communicate with the unit, bad state and report to the NE the account is no good...
                task.logWarn("Access NE at:" + hostAddress + " failed, Element node has no SNMP security account available.");
                updateState(-1, "Element node has no SNMP security account information available.");
                return false;
            }
            
            if(userAccount != null) {
                //  Load properties in with user account information...
                p_devProperties.setUserAccount(userAccount);
            } else {
                p_devProperties.setTelnetSupport(false);
            }
            p_devProperties.setSNMPAccount(snmpAccount);
            
            //  Pull as much device information as possible with the new device properties to we can remotely handle
            //  this NE as appropriate...
            if(p_devInfo.getDeviceInfo(p_devProperties) == false) {
                String errMsg = p_devInfo.getErrorMessage();
                task.logWarn("NE at:" + hostAddress + " " + errMsg);
                updateState(-1, errMsg);
                return false;
            }
            //  Log a non-fatal error message, it indicates that some 'SNMP' information failed to load
            String errMsg = p_devInfo.getErrorMessage();
            if(errMsg != null && errMsg.length() > 0) {
                task.logWarn("NE at:" + hostAddress + " " + errMsg);
            }
            
            try {
                setProperty(CanopyNetworkElementNode.PROP_DEV_ESN, p_devProperties.getProperty("ESN"));
                setProperty(CanopyNetworkElementNode.PROP_DEV_SWVER, p_devProperties.getProperty("SWVersion"));
                setProperty(CanopyNetworkElementNode.PROP_DEV_BOOTVER, p_devProperties.getProperty("BootVersion"));
                setProperty(CanopyNetworkElementNode.PROP_DEV_HWVER, p_devProperties.getProperty("FPGAVersion"));
                String encryptionMode = p_devProperties.getProperty("EncryptionTypeDetailed");
                if(encryptionMode == null || encryptionMode.equals("")) {
                    encryptionMode = p_devProperties.getProperty("EncryptionType");
                }
                setProperty(CanopyNetworkElementNode.PROP_DEV_ENCRYPT, encryptionMode);
                setProperty(CanopyNetworkElementNode.PROP_SITE_NAME, p_devProperties.getProperty("Site Name"));
                setProperty(CanopyNetworkElementNode.PROP_SITE_CONTACT, p_devProperties.getProperty("Site Contact"));
                setProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION, p_devProperties.getProperty("Site Location"));
                
                setProperty(CanopyNetworkElementNode.PROP_SYS_UPTIME, p_devProperties.getProperty("SysUpTime"));
                setProperty(CanopyNetworkElementNode.PROP_HW_PLATFORM, p_devProperties.getProperty("HWPlatform"));
                if(p_devProperties.containsKey("ODUOperationMode")){
                    setProperty(CanopyNetworkElementNode.PROP_ODU_OPERATION_MODE, PTP810Utility.getODUOpModeString(p_devProperties.getProperty("ODUOperationMode")));
                }
                
                if(p_devProperties.containsKey(CanopyNetworkElementNode.PROP_GPS_SYNC_STATUS)){
                    setProperty(CanopyNetworkElementNode.PROP_GPS_SYNC_STATUS, p_devProperties.getProperty("gpsSyncStatus"));
                }
                
                if(p_devProperties.containsKey(CanopyNetworkElementNode.PROP_ANTENNA_TYPE)){
                    setProperty(CanopyNetworkElementNode.PROP_ANTENNA_TYPE,  p_devProperties.getProperty("antennaType"));
                }
                
                if(p_devProperties.containsKey("http.scheme")){
                    setProperty("http.scheme",  p_devProperties.getProperty("http.scheme"));
                }
                
                if(p_devProperties.containsKey(CanopyNetworkElementNode.PROP_CHANNEL_FREQ)){
                    setProperty(CanopyNetworkElementNode.PROP_CHANNEL_FREQ,  p_devProperties.getProperty("ChannelFreq"));
                }
                
                //  If the type of unit has changed, let the node handle the type change
                if(p_devProperties.getProperty("DeviceType").compareTo(getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false)) != 0) {
                    return handleIncorrectDeviceType(p_devProperties.getProperty("DeviceType"), p_devInfo, task);
                }
            } catch(Exception E) { /* do nothing */ }
            
            //  Don't mark the unit 'bad' if extra network info wasn't found, just so long as the unit was supporting SNMP, the network
            //  info will show up as 'unknown' and that is ok...
            boolean extraInfoOK;
            
            if(p_devProperties.getSNMPsupport() == true) {
                extraInfoOK = true;
            } else {
                extraInfoOK = false;
            }

            //  Update the progress again to show that the refresh operation is now complete...
            if(task.getTaskType() == 1){
               if(extraInfoOK == true) {            
                   updateState(100, "Refreshed");
                   task.logInfo("NE at:" + hostAddress + " refreshed.");
               } else {
            	   
            	   //  PLV-M1 units count as refreshed without SNMP support
            	   String devType = p_devProperties.getProperty("DeviceType");
            	   if(devType != null && devType.equals("PLV-M1")) {
                   	updateState(100, "Refreshed");
                   	task.logInfo("NE at:" + hostAddress + " refreshed.");
            	   } else {
                   	updateState(100, "No SNMP response");
                   	return false;            		   
            	   }
               }
            }else{
               //  Automatically update the display to show any changes in program status for the device as well...
               getModelReference().fireNodeChanged(this);
            }
            return true;
        }
        
        //  Mark the unit as in a non-operational state and move on  
        task.logWarn("NE at:" + hostAddress + " Not responding, status/version unknown.");
        updateState(-1, "Not responding");
        return false;
    }

    protected boolean refreshNetworkElementSNMPInfo(DeviceInfo p_devInfo) {
    	String hostAddress = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS,
    			false);

    	if ((hostAddress == null) || (hostAddress.length() == 0)) {
    		LoggingUtils.getLogger().warn("Invalid ip address.");
    		return false;
    	}

    	SNMPSecurityAccount snmp = getSNMPAccount();
    	if (snmp == null) {
    		LoggingUtils.getLogger().warn("Invalid SNMP security account");
    		return false;
    	}
    	// Create SNMP host object with default intervals
    	SNMPHost.createSNMPHost(hostAddress, snmp,
    			DeviceProperties.SNMP_DEFAULT_INTERVALS);

    	DeviceProperties devProp = p_devInfo.getDeviceInfo(hostAddress, snmp,
    			null, null);

    	if (devProp == null) {
    		updateState(100, "No SNMP response");
    		return false;
    	}

    	setProperty(CanopyNetworkElementNode.PROP_SITE_NAME,
    			devProp.getProperty("Site Name"));
    	setProperty(CanopyNetworkElementNode.PROP_SITE_CONTACT,
    			devProp.getProperty("Site Contact"));
    	setProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION,
    			devProp.getProperty("Site Location"));
        setProperty(CanopyNetworkElementNode.PROP_SYS_UPTIME, devProp.getProperty("SysUpTime"));
        setProperty(CanopyNetworkElementNode.PROP_ANTENNA_TYPE, devProp.getProperty("antennaType"));
        setProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, devProp.getProperty("DeviceType"));
        setProperty(CanopyNetworkElementNode.PROP_CHANNEL_FREQ, devProp.getProperty("ChannelFreq"));
        
    	return true;
    }
    
    protected boolean isValidTask(JWndMain.SWUpdateTask task, boolean qAuto) {
 
    	//  Skip canceled tasks... they can be added back again latter!
        if(task.isCanceled()) {
            return false;
        }

        //  We need to know if this item can be programmed
        if(getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false).compareTo("true") != 0) {
            return false;
        }
        
        if(task.getAutoUpdateStatus() == -1 && !qAuto) {
        	return true;
        }

    	return false;
    }
    public boolean enqueueDevice(UpdateManager p_manager, JWndMain.SWUpdateTask task, boolean qAuto) {
    	
    	if(isValidTask(task, qAuto) == false) { return false; }
    	
        updateState(1, "Queued...");
        
        String hostAddress = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS,
                false);
        
        String msg = "Queue NE:" + hostAddress + " for updating";
        if(qAuto || task.getAutoUpdateStatus() == 1){
            if(task.autoupdateChannelBandwidth()) {        
               msg = "Queue AP:" + hostAddress + " enable SM channel bandwidth autoupdate.";
            } else {   	
               msg = "Queue AP:" + hostAddress + " enable SM autoupdate.";
            }
        }else if(task.getAutoUpdateStatus() == 0) {
            msg = "Queue AP:" + hostAddress + " disable SM autoupdate.";
        }
        
        task.setProgress(task.getCurrentProgress() + task.getUpdateInterval(), msg, true);
        task.appendLog(msg);
        
        //  Create the device properties for the update manager so the UM doesn't need to know about the device nodes in the tree to perform
        //  the update...
        DeviceProperties dev = createDeviceProperties(task, qAuto);
        if(dev == null) {
        	return false;
        }
        //  Queue the properties VO with the update manager, it will know what to do with it
        p_manager.queueDevice( dev );        
        
        return true;
    }
    
    //  Most of the object tree needs to be recursive, so we 'make a point' to do just that!
    public void addToProgList(LinkedList updateList) {
        
        //  Filter through the list of objects in this branch and find those that are
        //  candidates for programming and add them to the list.
        //  The root node is by default unprogrammable, so it is skipped.
        if(isRoot() == false && updateList.contains(this) == false) {
            if( getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false).compareTo("true") == 0) {
                // Verify that this node has not already been added with a different host name
                boolean duplicate = false;
                for (int i = 0; i < updateList.size(); i++)
                {
                  CanopyNetworkElementNode node = (CanopyNetworkElementNode)updateList.get(i);                    
                  if(node.hasDuplicateIP(this)){
                      duplicate = true;
                      break;
                  }
                }
                if(!duplicate){
                    updateList.add(this);
                }else{
                    LoggingUtils.getLogger().warn("Drop node with duplicate IP: " + this.getProperty("hostAddress",false) + " for prog.");
                }
            }
        }
        
        // loop through each child in the JTree (recursive)
        for(int j = 0; j < getChildCount(); ++j) {
            CanopyNetworkElementNode childNode = (CanopyNetworkElementNode)getChildAt(j);
            childNode.addToProgList(updateList);
        }
    }
    
    public void addToProgListForRefresh(LinkedList updateList) {
        
        if (isProgrammableForRefresh() && updateList.contains(this) == false) {
            // Verify that this node has not already been added with a different host name
            boolean duplicate = false;
            for (int i = 0; i < updateList.size(); i++)
            {
              CanopyNetworkElementNode node = (CanopyNetworkElementNode)updateList.get(i);
              if(node.hasDuplicateIP(this)){
                  duplicate = true;
                  break;
              }
            }
            if(!duplicate){
                updateList.add(this);
            }else{
                LoggingUtils.getLogger().warn("Drop node with duplicate IP: " + this.getProperty("hostAddress",false) + " for prog.");
            }
        }
        
        // loop through each child in the JTree (recursive)
        for(int j = 0; j < getChildCount(); ++j) {
            CanopyNetworkElementNode childNode = (CanopyNetworkElementNode)getChildAt(j);
            childNode.addToProgListForRefresh(updateList);
        }
    }
        
    public boolean isProgrammableForRefresh() {
        return !isRoot() && (isProgrammable() || (this instanceof CanopyNetworkElementNode_Generic));
    }
    
    public boolean isProgrammable() {
      return !isRoot() && getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false).compareTo("true") == 0;
    }

    public boolean isAutoUpdatable() {
        if(isProgrammable()==false)
            return false;
        String deviceType = getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false);
        if(deviceType == null){
            return false;
        }
        return DeviceProperties.isAutoUpdatableDevice(deviceType);
    }
    
    public boolean validForPrograme(int programeLevel, boolean branch, ArrayList ipList) {
        //  Collect the host addresses of nodes with auto update enabled
        if(ipList != null && autoupdateEnabled())
            ipList.add(getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false));
        if(programeLevel == 3) {
            if(isAutoUpdatable() && !autoupdateEnabled()) {
                return true;
            }
        } else if(programeLevel == 2) {
            if(isAutoUpdatable()) {
                return true;
            }
        } else if(programeLevel == 1) {
            if(isProgrammable() && !autoupdateEnabled()) {
                return true;
            }
        } else if(programeLevel == 4) {
        	if(!autoupdateEnabled() && isChannelBandwidthAutoUpdatable()) {
        		return true;
        	}
        } else if(programeLevel == 5) {
        	if (canUploadCert())
        		return true;
        } else if(isProgrammableForRefresh())
        	return true;
        
        if(branch == false) return false;
        
        for(int j = 0; j < getChildCount(); ++j) {
            CanopyNetworkElementNode childNode = (CanopyNetworkElementNode)getChildAt(j);
            if(childNode.validForPrograme(programeLevel, branch, ipList)==true) {
                return true;
            }
        }
        
        return false;
    }
    
    public String getCurrentTimestamp() {
          SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
          return fmt.format(new Date());
    }
          
    public String getPropertyString(String delimiter) {
    	  SNMPSecurityAccount account = getSNMPAccount();
		  if(account == null)
			  account = new SNMPSecurityAccount();
		  String communityString = account.getSecurityName();
		  String snmpVerString = "v2c";
		  int snmpVer = account.getSNMPVersion();
		  String snmpSecurityLevel = account.getSecurityLevel();
		  String snmpAuthProtocol = "";
		  String snmpAuthPwd = "";
		  String snmpPrivProtocol = "";
		  String snmpPrivPwd = "";
		  if(snmpVer == 2){
			  snmpVerString = "v3";
			  if(snmpSecurityLevel.equals("AUTH_NOPRIV")|| snmpSecurityLevel.equals("AUTH_PRIV")){
				  snmpAuthProtocol = account.getAuthProtocol();
				  snmpAuthPwd = account.getAuthPassphrase();
				  if(snmpSecurityLevel.equals("AUTH_PRIV")){
					  snmpPrivProtocol = account.getPrivProtocol();
					  snmpPrivPwd = account.getPrivPassphrase();
				  }
			  }
		  }
		  
		UserLoginAccount userAccount = getUserAccount();  
  		String password = "";
  		String loginID = "root";
		if(userAccount != null)
			password = userAccount.getPassword();
		if(userAccount != null)
			loginID = userAccount.getLoginID();
        String parentLoginID = getProperty(CanopyNetworkElementNode.PROP_DETECTED_PARENT_LOGIN_ID, false);
        if(parentLoginID == null || parentLoginID.length() == 0) {
        	parentLoginID = "root";
        }
		String retVal = "";
		retVal = getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false) + delimiter + 
		   getProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false) + delimiter + 
		   getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false) + delimiter +
		   getProperty(CanopyNetworkElementNode.PROP_DEV_ENCRYPT, false) + delimiter +
		   communityString + delimiter + password + delimiter + 
		   getProperty(CanopyNetworkElementNode.PROP_DEV_SWVER, false) + delimiter + 
		   getProperty(CanopyNetworkElementNode.PROP_DEV_BOOTVER, false) + delimiter +
		   getProperty(CanopyNetworkElementNode.PROP_DEV_HWVER, false) + delimiter +
		   "\"" + getProperty(CanopyNetworkElementNode.PROP_SITE_NAME, false) + "\"" + delimiter + 
		   "\"" + getProperty(CanopyNetworkElementNode.PROP_SITE_CONTACT, false) + "\"" + delimiter +
		   "\"" + getProperty(CanopyNetworkElementNode.PROP_SITE_LOCATION, false) + "\"" + delimiter +
		   getProperty(CanopyNetworkElementNode.PROP_DETECTED_PARENT, false) + delimiter +
		   parentLoginID + delimiter +
		   getProperty(CanopyNetworkElementNode.PROP_DETECTED_PARENT_PASSWORD, false) + delimiter +
		   loginID + delimiter +
		   getProperty("http.scheme", false) + delimiter;
           
        retVal += snmpVerString + delimiter + snmpSecurityLevel + delimiter +
             snmpAuthProtocol + delimiter + snmpAuthPwd + delimiter +
             snmpPrivProtocol + delimiter + snmpPrivPwd;
           
           return retVal;
    }

    public void sortByColumn(NeNodeMergeSorter sorter) {
    	int numChildren = getChildCount();
    	if(numChildren == 0) return;
    	if(numChildren ==1) {
    		((CanopyNetworkElementNode)getChildAt(0)).sortByColumn(sorter);
    		return;
    	}
    	CanopyNetworkElementNode nodes[] = new CanopyNetworkElementNode[numChildren];
    	for(int i = 0; i<numChildren; ++i) {
    		nodes[i] = (CanopyNetworkElementNode)getChildAt(i);
    	}
    	
    	sorter.sort(nodes);
    	
    	for(int j=0; j<numChildren; ++j) {
    		CanopyNetworkTreeModel ref = getModelReference();
			if(ref != null) {
				ref.fireNodeRemoved(nodes[j]);
    		}
			nodes[j].removeFromParent();
			add(nodes[j]);
			nodes[j].sortByColumn(sorter);
			if(isNodeExpanded() && ref != null && nodes[j].isNodeExpanded()) {
				ref.fireExpandTreeNode(nodes[j]);
			}
    	}
    }

    public boolean handleIncorrectDeviceType(String newType, DeviceInfo p_devInfo, JWndMain.SWUpdateTask task) {
    	
    	String classType = m_ElementTypes.getClassForTypeShortName(newType);
    	String oldType = getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false);
    	if(classType.compareTo(getClass().getName()) == 0) {
    		//  Make the type name change automatically on the current node 
    		setProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, newType);
    		String msg = "NE at:" + getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS,
                    false) + " Type corrected from " + oldType + " to " + newType;
    		task.logWarn(msg);
    		task.logInfo("NE at:" + getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false) + " refreshed.");
    		updateState(100, "Refreshed");
    		return true;
    	} 
    	
    	//  Make a new node of the correct type and move the 'critical' information from the node being replaced to prime it
    	//  to perform the correct refresh operation to get it fully updated and functional
    	CanopyNetworkElementNode newNode = m_ElementTypes.createNewElement(newType);
    	if(newNode == null) {
    		//  We can't determine the type of the node we need to generate, it is an unknown quality so just write the error and move on
    		String msg = "NE at:" + getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS,
                    false) + " Type detected as unknown type: " + newType;
    		task.logWarn(msg);    		    		
    		task.logInfo("NE at:" + getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false) + " refreshed.");
    		updateState(100, "Refreshed");
    		return true;    
    	}
    	
    	//  Make sure the 'IP address' gets transfered to the new node
    	if(hasProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false) == true) {
    		newNode.setProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false));
    	}
    	if(hasProperty("http.scheme", false) == true){
    		newNode.setProperty("http.scheme", getProperty("http.scheme", false));
    	}
    	if(hasProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false) == true) {
    		newNode.setProperty(CanopyNetworkElementNode.PROP_DEV_ESN, getProperty(CanopyNetworkElementNode.PROP_DEV_ESN, false));
    	}
    	
    	//  If this node is using the 'defaults' for its security information, skip copying that information over
    	//  this will keep the resulting 'use defaults' in an intelligent state
    	if(isUseDefaults() == false) {
    		SNMPSecurityAccount snmpAccount = getSNMPAccount(false);
    		if(snmpAccount != null) {
    			newNode.setSNMPAccount(snmpAccount);
    		}
    		
    		UserLoginAccount userAccount = getUserAccount(false);
    		if(userAccount != null) {
    			newNode.setUserAccount(userAccount);
    		}
    	}
    	
    	// Swap node
    	getModelReference().replaceNode(this, newNode);
    	String msg = "NE at:" + getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS,
    			false) + " Type corrected from " + oldType + " to " + newType;
    	task.logWarn(msg);

    	
    	//  Go into a refresh on the new item with the new node to get its final state and then refresh
    	//  the model so the user sees the change
    	newNode.refreshNetworkStatus(p_devInfo, task);
    	if(newNode instanceof CanopyNetworkElementNode_BHBase) {
           try {               
                ((CanopyNetworkElementNode_BHBase)newNode).linkMasterSlaveNode(getModelReference().getNetworkRootElement());
           } catch(Exception E) { /* do nothing */ }
        }else if(newNode instanceof CanopyNetworkElementNode_EPMPBase){
            try {
                ((CanopyNetworkElementNode_EPMPBase)newNode).linkMasterSlaveNode(getModelReference().getNetworkRootElement());
            } catch (Exception e) {
                
            }
        }
    	
    	
    	
    	//  This node has been replaced, so all queuing and activity on it is to 'end'
    	return false;
    }
    
    public Vector getChildren() {
    	return children;
    }
    
    public String getDisplayLogName() {
    	String strHost = getProperty("hostAddress", false);
    	if(hasProperty("siteName",false) == true) {
    		strHost = strHost + " ( SITE=" + getProperty("siteName",false) + " )";
    	}
    	return strHost;
    }
    
    private boolean m_autoupdateEnabled = false;
    
    public void setAutoupdateEnabled(boolean b) {
    	m_autoupdateEnabled = b;
    }
    
    public boolean autoupdateEnabled() {
    	return m_autoupdateEnabled;
    }
    
    protected ArrayList getSlaveUserAccountList(){
        ArrayList smAccountList = getModelReference().getSMRootElement().getSMUserAccountList();
        
        UserLoginAccount masterAccount = getUserAccount();
        if(masterAccount != null){
            boolean dup = false;
            for(int i=0; i<smAccountList.size(); i++){
                UserLoginAccount smAccount = (UserLoginAccount)smAccountList.get(i);
                try{
                  if(masterAccount.getLoginID().equals(smAccount.getLoginID()) &&
                          masterAccount.getPassword().equals(smAccount.getPassword())){
                      dup = true;
                      break;
                  }
                }catch(Exception E){
                  
                }
            }
            if(dup == false)
                smAccountList.add(masterAccount);
        }
        
        UserLoginAccount rootAccount = getModelReference().getNetworkRootElement().getUserAccount();
        if(rootAccount != null){
            boolean dup = false;
            for(int i=0; i<smAccountList.size(); i++){
                UserLoginAccount smAccount = (UserLoginAccount)smAccountList.get(i);
                try{
                  if(rootAccount.getLoginID().equals(smAccount.getLoginID()) &&
                          rootAccount.getPassword().equals(smAccount.getPassword())){
                      dup = true;
                      break;
                  }
                }catch(Exception E){
                  
                }
            }
            if(dup == false)
                smAccountList.add(rootAccount);
            
        }else{
            return smAccountList;
        }
        return smAccountList;
    }
    
    public boolean hasDuplicateIP(CanopyNetworkElementNode node) {
      try{
          
          return getProperty("hostAddress",false).equals(node.getProperty("hostAddress",false));
      }
      catch(Exception e) {
          return false;
      }
    }

    public boolean hasDuplicateESN(CanopyNetworkElementNode node) {
      String esn = node.getProperty("deviceESN",false);
      if(esn==null || esn.length()==0)
          return false;
      String myESN = getProperty("deviceESN",false);
      if(myESN==null || myESN.length()==0)
          return false;
      return myESN.equals(esn);
    }    
    
    public String getDeviceTypeName() {
    	 String shortName = getProperty("typeShortName",false);
         if(getProperty("encryptionType", false).length()>0 && 
        		 !"ePMP_AP".equals(shortName) && !"ePMP_STA".equals(shortName))
             return shortName + " - " + getProperty("encryptionType",false) ;
         else
             return shortName;
    }
    
    public boolean isChannelBandwidthAutoUpdatable() {
    	String deviceType = (String)m_Properties.get(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME);
		if(deviceType != null && deviceType.contains("PMP450")) {
			return true;						
		}
		
		return false;
    }
    
    public boolean canUploadCert() {
    	return false;
    }

}
