package ExtUtils;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represent one network element and provide some utility functionality.
 * 
 */
public class NetworkElement
{
	
	/**
	 * Properties for each network elements.
	 * <p>The text input from CNUT holds their values in this order,
	 * separated by ';'.
	 * */
	public static final String PROP_HOSTADDR = "HostAddress";
	/**
	 * Each PROP_ key sits at the position of its PARAM_ index in m_propertyKeyList, so a new key
	 * must be added at the same index in both places.
	 */
	public static final String PROP_MACADDR = "MACAddress";
	public static final String PROP_DEVICETYPE = "DeviceType";
	public static final String PROP_ENCRYPTTYPE = "EncryptionType";
	public static final String PROP_SNMPCOMM = "SNMPCommunity";
	public static final String PROP_PASSWORD = "Password";
	public static final String PROP_SWVERSION = "SoftwareVersion";
	public static final String PROP_BOOTVERSION = "BootVersion";
	public static final String PROP_HWVERSION = "HardwareVersion";
	public static final String PROP_SITENAME = "SiteName";
	public static final String PROP_SITECONTACT = "SiteContact";
	public static final String PROP_SITELOCATION = "SiteLocation";
	public static final String PROP_PARENT_HOST_ADDR = "ParentHostAddr";
	public static final String PROP_PARENT_LOGINID = "ParentloginID";
	public static final String PROP_PARENT_PASSWORD = "ParentPassword";
	public static final String PROP_LOGINID = "loginID";
	public static final String PROP_HTTP_SCHEME = "http.scheme";
	public static final String PROP_SNMP_VERSION = "snmp.Version";
	public static final String PROP_SNMP_SEC_LEVEL = "snmp.SecurityLevel";
	public static final String PROP_SNMP_AUTHEN_PROTOCOL = "snmp.AuthenProtocol";
	public static final String PROP_SNMP_AUTHEN_PASS = "snmp.AuthenPassphrase";
	public static final String PROP_SNMP_PRIV_PROTOCOL = "snmp.PrivProtocol";
	public static final String PROP_SNMP_PRIV_PASS = "snmp.PrivPassphrase";
	public static final String PROP_SNMP_CONTEXT = "snmp.context";
	public static final String PROP_SNMP_PORT = "snmp.Port";

	/** Attribute keys. */
	static final int PARAM_HOST = 0;
	static final int PARAM_ESN = 1;
	static final int PARAM_DEVICETYPE = 2;
	static final int PARAM_ENCRYPTTYPE = 3;
	static final int PARAM_COMMUNITY = 4;
	static final int PARAM_PASSWORD = 5;
	static final int PARAM_SWVER = 6;
	static final int PARAM_BOOTVER = 7;
	static final int PARAM_HWVER = 8;
	static final int PARAM_SITENAME = 9;
	static final int PARAM_SITECONTACT = 10;
	static final int PARAM_SITELOCATION = 11;
	static final int PARAM_PARENT_HOST_ADDR = 12;
	static final int PARAM_PARENTLOGINID = 13;
	static final int PARAM_PARENTPASSWORD = 14;
	static final int PARAM_LOGINID = 15;
	static final int PARAM_HTTP_SCHEME = 16;
	static final int PARAM_SNMP_VERSION = 17;
	static final int PARAM_SNMP_SEC_LEVEL = 18;
	static final int PARAM_SNMP_AUTHEN_PROTOCOL = 19;
	static final int PARAM_SNMP_AUTHEN_PASS = 20;
	static final int PARAM_SNMP_PRIV_PROTOCOL = 21;
	static final int PARAM_SNMP_PRIV_PASS = 22;
	static final int PARAM_SNMP_CONTEXT = 23;
	static final int PARAM_SNMP_PORT = 24;
	
	/** Mapping keys to each element of the input array from CNUT. */
	static final ArrayList<String> m_propertyKeyList = new ArrayList<String>();
	
	static {
		// The add order must match the PARAM_ constants and the ';' field order of the CNUT text,
		// because updateFromCNUT stores values by position.
		m_propertyKeyList.add(PROP_HOSTADDR);
		m_propertyKeyList.add(PROP_MACADDR);
		m_propertyKeyList.add(PROP_DEVICETYPE);
		m_propertyKeyList.add(PROP_ENCRYPTTYPE);
		m_propertyKeyList.add(PROP_SNMPCOMM);
		m_propertyKeyList.add(PROP_PASSWORD);
		m_propertyKeyList.add(PROP_SWVERSION);
		m_propertyKeyList.add(PROP_BOOTVERSION);
		m_propertyKeyList.add(PROP_HWVERSION);
		m_propertyKeyList.add(PROP_SITENAME);
		m_propertyKeyList.add(PROP_SITECONTACT);
		m_propertyKeyList.add(PROP_SITELOCATION);
		m_propertyKeyList.add(PROP_PARENT_HOST_ADDR);
		m_propertyKeyList.add(PROP_PARENT_LOGINID);
		m_propertyKeyList.add(PROP_PARENT_PASSWORD);
		m_propertyKeyList.add(PROP_LOGINID);
		m_propertyKeyList.add(PROP_HTTP_SCHEME);
	    m_propertyKeyList.add(PROP_SNMP_VERSION);
	    m_propertyKeyList.add(PROP_SNMP_SEC_LEVEL);
	    m_propertyKeyList.add(PROP_SNMP_AUTHEN_PROTOCOL);
	    m_propertyKeyList.add(PROP_SNMP_AUTHEN_PASS);
	    m_propertyKeyList.add(PROP_SNMP_PRIV_PROTOCOL);
	    m_propertyKeyList.add(PROP_SNMP_PRIV_PASS);
	    m_propertyKeyList.add(PROP_SNMP_CONTEXT);
	    m_propertyKeyList.add(PROP_SNMP_PORT);
	}
		
    /**
     * The regular expression pattern for the host IP address.
     * <p>Examples:
     * 10.110.100.1
     * 192.168.168.168
     * */
    public static final String IPADDR_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    
    /**
     * The regular expression pattern for the host address of wireless device.
     * <p>Examples:
     * AP:[172.168.100.1].LUID:[2]
     * */
    public static final String SMADDR_PATTERN = "AP\\:\\[(.+)\\]\\.LUID:\\[(\\d{1,3})\\]";
   
    /**
     * The compiled form of SMADDR_PATTERN, capturing the parent AP address
     * and the LUID.
     */
    public static final Pattern smAddrPattern = Pattern.compile(SMADDR_PATTERN);
    
	/** The parameter delimiter in text string. */
	private static final String DELIMITER = ";";
	
	/**
	 * Used by Canopy(SM) for agency and Canopy AP for Canopy SM 
	 * when this device uses a proxy to perform HTTP operations
	 **/
	protected int m_luid = -1;
	
	/** The IP address of the parent AP, valid only this device using proxy. */
	protected String m_parentIP= null;
	
	/**
	 * Holds every field parsed from CNUT, keyed by the PROP_ names; absent fields stay unset
	 * rather than empty.
	 */
	protected Properties m_properties = new Properties();
	
	
	/** Default constructor. */
    public NetworkElement()
    { /* empty */ }
    
    /**
     * Retrieves the value based on the parameterEntry name.
     * 
     * @param key the key for parameter name.
     * @return the value of the parameterEntry, if none, return null. 
     */
    public String getProperty(String key)
    {
    	return m_properties.getProperty(key);
    }
    
    /**
     * Get host address.
     * 
     * @return the host address.
     */
    public String getHostAddress()
    {
    	return m_properties.getProperty(PROP_HOSTADDR);
    }
    
    /**
     * Set the host address.
     * 
     * @param strAddr the host address(IP address).
     */
    public void setHostAddress(String strAddr)
    {
    	m_properties.setProperty(PROP_HOSTADDR, strAddr);
    }

    /**
     * Set the SNMP security community name, just an alternative to
     * the PROP_SNMPCOMM property.
     * 
     * @param community the community name.
     */
    public void setCommunity(String community)
    {
    	m_properties.setProperty(PROP_SNMPCOMM, community);
    }
    
    /**
     * Get the login id to access the device web UI. 
     * 
     * @return the login id.
     */
    public String getLoginID()
    {
    	// Falls back to "root" when no login id was supplied, which matches the radio default in
    	// getUserAccount.
    	return m_properties.getProperty(PROP_LOGINID, "root");
    }
    
    /**
     * Get the central access password for all devices.
     * 
     * @return the password.
     */
    public String getPassword()
    {
    	return m_properties.getProperty(PROP_PASSWORD, "");
    }
    
    /**
     * Get the device type which used to identify the device.
     * 
     * @return the device type.
     */
    public String getDeviceType()
    {
    	return m_properties.getProperty(PROP_DEVICETYPE, "");
    }
    
    /**
     * Set the central access password for all devices.
     * 
     * @param pwd the password.
     */
    public void setPassword(String pwd)
    {
    	m_properties.setProperty(PROP_PASSWORD, pwd);
    }
    
    /**
     * Get device's Hardware address(MAC) address.
     * 
     * @return the mac address
     */
    public String getMAC()
    {
    	return m_properties.getProperty(PROP_MACADDR);
    }
    
    /**
     * Get encryption type of wireless device.
     * 
     * @return encryption type.
     */
    public String getEncryptionType() {
    	return m_properties.getProperty(PROP_ENCRYPTTYPE);
    }
    
    /**
     * Get the device's software version.
     * 
     * @return the software version.
     */
    public String getSoftwareVersion()
    {
    	// Upper-cased so version comparisons do not depend on the case used in the input text.
    	return m_properties.getProperty(PROP_SWVERSION, "").toUpperCase();
    }
    
    /**
     * Update member data of this instance using input string
     * from CNUT.
     * 
     * @param strElement the attribute text string, values separated by ';' in the order of the property keys.
     * @return true succeeded, otherwise, failed.
     */
    public boolean updateFromCNUT(String strElement)
    {
		// String.split drops trailing empty fields, so a line ending in ";;" yields fewer params
		// than keys; the loop bound below handles that.
		String[] params = strElement.split(DELIMITER);
		try {
			// A line with fewer than three fields throws ArrayIndexOutOfBounds here, which the
			// catch turns into false; a blank device type is also rejected.
			if (params[PARAM_DEVICETYPE].trim().length() == 0) {
				return false;
			}
			
			// Extra fields beyond the known keys are ignored, and missing trailing ones leave
			// those properties unset.
			for (int i = 0; i < params.length && i < m_propertyKeyList.size(); i++)
				m_properties.setProperty(m_propertyKeyList.get(i), params[i]);

			// LUID parsing runs after the host address is stored, since processLUID reads it back
			// from the properties.
			if (isCanopySM())
				processLUID();
			return true;
		} catch (Exception e){
			System.out.println("ERROR: " + strElement);
			System.out.println("----->" + e.toString());
			return false;
		}
    }
    
    /**
     * Extract the software version from the full property string.
     * 
     * @return the software version.
     */
    public String getSWVersion()
    {
    	return (CanopyVersionChecker.extractVersion(m_properties.getProperty(PROP_SWVERSION, "")));
    }
        
    /**
     * Parse the host address to assure it is in one of the follow IP format:
     * <li>
     * xxx.xxx.xxx.xxx
     * <li>
     * <conditional> AP:[xxx.xxx.xxx.xxx].LUID:[x]
     * 
     * @param useSMPattern true to apply IP address pattern of SM to this check.
     * @return true for valid ip address, false otherwise.
     */
    public boolean isValidIP(boolean useSMPattern)
    {
    	String ip = getHostAddress();
    	if (ip == null || ip.length() == 0)
    		return false;
    	
    	if (ip.matches(IPADDR_PATTERN))
    		return true;
		
		// The AP:[...].LUID:[n] form is accepted only when asked for and only for SM-type devices.
		if (useSMPattern && isCanopySM()) {
	    	if (ip.matches(SMADDR_PATTERN))
	    		return true;
		}
		
		return false;
    }
    
    /**
     * Evaluate the given device type to see if it is Canopy subscriber module.
     * 
     * @return true for Canopy subscriber module, false otherwise.
     */
    protected boolean isCanopySM()
    {
    	String elementType = getDeviceType();
    	if (elementType == null || elementType.length() == 0)
    		return false;
    	
    	// Device type match is case-insensitive; "sm", "OSU" and "ofdmsm" all count as subscriber
    	// modules.
    	if (elementType.equalsIgnoreCase("SM") || elementType.equalsIgnoreCase("OSU")
    	    || elementType.equalsIgnoreCase("OFDMSM")) {
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Evaluate the given device type to see if it is Canopy radio,
     * includes Canopy AP and Canopy SM.
     * 
     * @return true for Canopy radio, false for 
     * 		CPE, PMP, HSBH or CMM4-ES types.
     */
    protected boolean isCanopyRadio()
    {
    	String elementType = getDeviceType();
    	// An unknown or empty device type is treated as a Canopy radio.
    	if (elementType == null || elementType.length() == 0)
    		return true;
    	
    	// startsWith is case-sensitive here, unlike the equalsIgnoreCase checks, so "hsbh..." is
    	// still treated as a radio.
    	if (elementType.equalsIgnoreCase("CPE") || elementType.equalsIgnoreCase("PMP")
    		|| elementType.startsWith("HSBH") || elementType.startsWith("CMM4-ES")) {
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * Get the user login account for this canopy radio. 
     * 
     * @return the account.
     */
    public UserLoginAccount getUserAccount()
    {
    	// Apply the default account settings.
    	String defID = "root", defPwd = "";
	    // Non-radio types get a different default account; any stored login id or password still
	    // overrides these defaults.
	    if (!isCanopyRadio()) {
	    	defID = "administrator";
	    	defPwd = "motorola";
	    }

	    UserLoginAccount act = new UserLoginAccount();
	    act.setLoginID(m_properties.getProperty(PROP_LOGINID, defID));
	    act.setPassword(m_properties.getProperty(PROP_PASSWORD, defPwd));
	    return act;
    }
    
    /**
     * Get the SNMP account for this Canopy radio.
     * 
     * @return the account.
     */
    public SNMPSecurityAccount getSNMPAccount()
    {
    	String securityName = getProperty(PROP_SNMPCOMM);
    	boolean noSecurityName = false;
    	// With no community given, a default security name is used and no SNMPv3 settings are read
    	// at all.
    	if (securityName == null || securityName.length() == 0) {
    		noSecurityName = true;
    		securityName = isCanopyRadio() ? "Canopy" : "private";
    	}
    	
    	SNMPSecurityAccount account = new SNMPSecurityAccount();
    	account.setSecurityName(securityName);
    	// No SNMPv3 account parameters
    	if (noSecurityName)
    		return account;
    	
    	String version = getProperty(PROP_SNMP_VERSION);
    	account.setSNMPVersion(SNMPHost.getProtocolVersionFromString(version));
    	// An unrecognised version string maps to -1 and is replaced by 1; any version other than 2
    	// is sent without authentication or privacy.
    	if (account.getSNMPVersion() == -1)
        	account.setSNMPVersion(1);
    	if (account.getSNMPVersion() != 2) {
    		account.setSecurityLevel("NOAUTH_NOPRIV");
    		return account;
    	}
    	
    	// SNMPv3
    	String securityLevel = getProperty(PROP_SNMP_SEC_LEVEL);
    	if (securityLevel == null || securityLevel.length() == 0) {
    		account.setSecurityLevel("NOAUTH_NOPRIV");
    		return account;
    	}
    	
    	// Only AUTH_PRIV and AUTH_NOPRIV are honoured; any other level, including "AUTH_PRIV" in
    	// other case, falls back to NOAUTH_NOPRIV.
    	if (securityLevel.equals("AUTH_PRIV") || securityLevel.equals("AUTH_NOPRIV")) {
    		String authProtocol = getProperty(PROP_SNMP_AUTHEN_PROTOCOL);
    		if (authProtocol == null || authProtocol.length() == 0) {
    			account.setSecurityLevel("NOAUTH_NOPRIV");
        		return account;
    		}
    	}
    	else {
    		account.setSecurityLevel("NOAUTH_NOPRIV");
    		return account;
    	}
    	
		account.setSecurityLevel(securityLevel);
		account.setAuthProtocol(getProperty(PROP_SNMP_AUTHEN_PROTOCOL));
		account.setAuthPassphrase(getProperty(PROP_SNMP_AUTHEN_PASS));
		
		if (securityLevel.equals("AUTH_NOPRIV"))
			return account;
		
		// AUTH_PRIV without a privacy protocol is downgraded to AUTH_NOPRIV instead of failing.
		String privProtocol = getProperty(PROP_SNMP_PRIV_PROTOCOL);
		if (privProtocol == null || privProtocol.length() == 0) {
			account.setSecurityLevel("AUTH_NOPRIV");
    		return account;
		}
		
		account.setPrivProtocol(privProtocol);
		account.setPrivPassphrase(getProperty(PROP_SNMP_PRIV_PASS));
		return account;
    }
    
    /**
     * When the host address is in format of SMADDR_PATTERN,
     * get the parent ip address and LUID value.
     */
    protected void processLUID()
    {
    	String ip = getHostAddress();
    	// Plain IP addresses carry no LUID, so the parent IP and LUID keep their defaults of null
    	// and -1.
    	if (ip == null || ip.length() == 0 || ip.matches(IPADDR_PATTERN))
    		return;
    	
		Matcher m = smAddrPattern.matcher(getHostAddress());
		if (m.find()) {
			try {
				m_parentIP = m.group(1);
				String strLUID = m.group(2);
				m_luid = Integer.parseInt(strLUID);
			}
			catch (Exception e) {}
		}
    }
    
    /**
     * Get the luid value, only valid for canopy sm when using proxy.
     * 
     * @return the luid value.
     */
    public int getLUID()
    {
    	return m_luid;
    }
    
    /**
     * @return the IP address of parent access point.
     */
    public String getParentIP()
    {
    	return m_parentIP;
    }
    
    /**
     * @return true indicates a proxy (SM) to perform HTTP operations. 
     */
    public boolean usingProxy()
    {
    	// True only for SM types whose address is written as AP:[...].LUID:[n].
    	return (isCanopySM() && getHostAddress() != null
    			&& getHostAddress().matches(SMADDR_PATTERN));
    }

 	/**
     * @return true to use https to perform HTTP operations.
	 */
    public boolean useSSL()
    {
    	return (m_properties.getProperty(PROP_HTTP_SCHEME) != null
    	        && m_properties.getProperty(PROP_HTTP_SCHEME).equalsIgnoreCase("https"));
    }
        
    /**
     * Create a suitable Canopy HTTP client for this Canopy radio,
     * including Canopy AP and Canopy SM, up to the different settings.
     * 
     * @return the created client.
     */
    public CanopyClient createCanopyHttpClient()
    {
    	// Returns null for non-radio types; callers must handle a null client.
    	if (!isCanopyRadio())
    		return null;

	    UserLoginAccount account = getUserAccount();
		CanopyClient www = null;
		// A proxied client goes through the parent AP and needs both the parent IP and a LUID of
		// at least 2, otherwise null is returned.
		if (usingProxy()) {
			// Create a proxy-based client
			if (m_parentIP == null || m_luid < 2)
				return null;
			www = new CanopyClient(m_parentIP, account, null, m_luid, getMAC(), getSWVersion());
		}
		else {
			// Create one original common client
			www = new CanopyClient(getHostAddress(), account, getSWVersion());
		}
		
		return www;
    }		
}
