/*
 * Holds one network device as a string Properties map, plus enable and lock flags, scheduling
 * flags, a status and an optional list of child elements. Several update methods fill the same
 * properties from different sources: a semicolon line in updateFromCNUT, the Perl device info
 * line, a DeviceProperties discovery result, or a LUID entry. For a LUID entry the element becomes
 * an "SM" that inherits host address, password, login ID, encryption and radio band from its
 * parent. Getters turn the properties back into an HTTP address, a login account, an SNMP account
 * or a DeviceProperties object.
 */
package TelneLio;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkElement
{
	boolean m_bEnable=true;
	public boolean getEnabled()
	{
		return m_bEnable;
	}

	/**
	 * Enabling is refused while the element is locked, so a locked element always ends with
	 * m_bEnable false.
	 */
	public void setEnabled( boolean bEnable )
	{
		m_bEnable=bEnable;
		if ( m_bLocked )
			m_bEnable=false;
	}
	
	boolean m_bLocked=false;
	public boolean getLocked()
	{
		return m_bLocked;
	}

	/**
	 * Re-applying the current value forces enabled to false when locking; unlocking does not
	 * re-enable, so a caller must call setEnabled(true) again.
	 */
	public void setLocked( boolean bLocked )
	{
		m_bLocked=bLocked;
		setEnabled( getEnabled() );
	}
	
	
	/**
	 * Public, so other classes read and write it directly with the PROP_ keys below; Properties
	 * rejects null values, so setProperty with a missing value throws NullPointerException, which
	 * the update methods catch as a failure.
	 */
	public Properties PROPERTIES = new Properties();
	public static final String PROP_HOSTADDR               = "Host Address";
	public static final String PROP_MACADDR                = "MAC Address";
	public static final String PROP_DEVICETYPE             = "Device Type";
	public static final String PROP_ENCRYPTTYPE            = "Encryption Address";
	public static final String PROP_SNMPCOMM               = "SNMP Community";
	public static final String PROP_PASSWORD               = "Password";
	public static final String PROP_SWVERSION              = "Software Version";
	public static final String PROP_BOOTVERSION            = "Boot Version";
	public static final String PROP_HWVERSION              = "Hardware Version";
	public static final String PROP_HWPLATFORM             = "HW Platform";
	public static final String PROP_RADIOBAND              = "Radio Band";
	public static final String PROP_SMLUID             	   = "SM LUID";
	public static final String PROP_HOSTRFPVTIP            = "RF Private IP";
	public static final String PROP_HOSTRFPVTSUBNET        = "RF Private Subnet";
	public static final String PROP_LOGINID        		   = "loginID";
	
	
	

	
	/**
	 * These indexes match the semicolon fields in updateFromCNUT; only 0 through 8 and 15 are read
	 * there.
	 */
	static final int PARAM_HOST                   = 0;
	static final int PARAM_ESN                    = 1;
	static final int PARAM_DEVICETYPE             = 2;
	static final int PARAM_ENCRYPTTYPE            = 3;
	static final int PARAM_COMMUNITY              = 4;
	static final int PARAM_PASSWORD               = 5;
	static final int PARAM_SWVER                  = 6;
	static final int PARAM_BOOTVER                = 7;
	static final int PARAM_HWVER                  = 8;
	static final int PARAM_SITENAME               = 9;
	static final int PARAM_SITECONTACT            = 10;
	static final int PARAM_SITELOCATION           = 11;
	static final int PARAM_DETECTEDPARENT         = 12;
	static final int PARAM_DETECTEDPARENTLOGINID  = 13;
	static final int PARAM_DETECTEDPARENTPASSWORD = 14;
	static final int PARAM_LOGINID                = 15;
	
	
	
	public String getHostAddress()
	{
		return PROPERTIES.getProperty( PROP_HOSTADDR );
	}
	
	public void setHostAddress( String strAddr )
	{
		PROPERTIES.setProperty( PROP_HOSTADDR, strAddr );
	}
	
	public String getLoginID()
	{
		return PROPERTIES.getProperty( PROP_LOGINID,"root" );
	}
	
	public String getPassword()
	{
		return PROPERTIES.getProperty( PROP_PASSWORD,"" );
	}
	
	public void setPassword( String pwd )
	{
		 PROPERTIES.setProperty( PROP_PASSWORD, pwd );
	}
	
	public String getDeviceType()
	{
		return PROPERTIES.getProperty( PROP_DEVICETYPE );
	}
	
	public int getLUID()
	{
		try
		{
			// A missing or non-numeric LUID gives 0, since parseInt throws on both.
			return Integer.parseInt( PROPERTIES.getProperty( PROP_SMLUID ) );
		}
		catch( Exception e )
		{}
		return 0;
	}
	
	public String getHostHttpAddress()
	{
		if ( PROPERTIES.containsKey( PROP_SMLUID ) )
			return getHostAddress() + ":1080";
		return getHostAddress();
	}
	
	public String getMAC()
	{
	    return PROPERTIES.getProperty( PROP_MACADDR );
	}

	/**
	 * Together the patterns match an optionally signed integer, with spaces allowed after the
	 * sign, then an optional fraction, then an optional exponent.
	 */
	private static String RegEx_Decimal = "(\\+|\\-)?\\s*\\d+";
	private static String RegEx_Double = RegEx_Decimal +"(\\.\\d+)?";
	private static String RegEx_Exponent = RegEx_Double +"([E|e]" + RegEx_Decimal+")?";

	public String getSoftwareVersion()
	{
		return PROPERTIES.getProperty( PROP_SWVERSION,"" ).toUpperCase();
	}
	
	public double extractSoftwareVersion()
	{
		NetworkElement el=this;
		String temp=el.PROPERTIES.getProperty( PROP_SWVERSION,"" ).toUpperCase();
		
		// Text without "CANOPY" returns 0 before any matching is done.
		if ( temp.indexOf("CANOPY")<0 )
			return 0;
			
     	Pattern p = Pattern.compile( RegEx_Exponent);
     	Matcher m = p.matcher( temp );

     	double fVal=0.0;
     	// The first number in the text is used; for "CANOPY 7.3.6 SM" the match is "7.3", giving
     	// 7.3. Whitespace between a sign and its digits is removed before parsing, and a failed
     	// parse leaves 0.0.
     	if ( m.find() )
     	{
     		String regtemp = m.group();
     		regtemp = regtemp.replaceAll("\\s", "");
        		
     		try
     		{
     			fVal=Double.parseDouble( regtemp );
     		}
     		catch ( Exception e )
     		{}
     	}
     	return fVal;
	}
	
	
	
	public boolean updateFromCNUT( String strElement )
	{
	    // String.split drops trailing empty fields, so a line ending in empty fields comes out
	    // shorter; a line with fewer than nine fields fails below and returns false, but
	    // properties set before the missing index stay set.
	    String params[] = strElement.split(";");
	    try
	    {
	    	// An empty or blank device type rejects the line before any property is changed.
	    	if( params[PARAM_DEVICETYPE].trim().length() == 0 )    // Device type
		        return false;

		    PROPERTIES.setProperty( PROP_HOSTADDR,         params[PARAM_HOST] );
		    PROPERTIES.setProperty( PROP_MACADDR,          params[PARAM_ESN] );
		    PROPERTIES.setProperty( PROP_DEVICETYPE,       params[PARAM_DEVICETYPE] );
		    PROPERTIES.setProperty( PROP_ENCRYPTTYPE,      params[PARAM_ENCRYPTTYPE] );
		    PROPERTIES.setProperty( PROP_SNMPCOMM,         params[PARAM_COMMUNITY] );
		    PROPERTIES.setProperty( PROP_PASSWORD,         params[PARAM_PASSWORD] );
		    PROPERTIES.setProperty( PROP_SWVERSION,        params[PARAM_SWVER] );
		    PROPERTIES.setProperty( PROP_BOOTVERSION,      params[PARAM_BOOTVER] );
		    PROPERTIES.setProperty( PROP_HWVERSION,        params[PARAM_HWVER] );
		    // The login ID is taken from field 15 only when there are at least 16 fields;
		    // otherwise it is "root".
		    if ( params.length>PARAM_LOGINID )
		    	PROPERTIES.setProperty( PROP_LOGINID,          params[PARAM_LOGINID] );
		    else PROPERTIES.setProperty( PROP_LOGINID,     "root" );
		    
		    return true;
	    }
		catch ( Exception e )
		{
			System.out.println("ERROR: "+ strElement );
			System.out.println("----->" + e.toString() );
			return false;
		}
 
	}
	
	public boolean updateFromElementScript( String strElement )
	{
	    // Field order here differs from the property order: 0 MAC, 1 software, 2 boot, 3 hardware
	    // version, 4 encryption, 5 device type, 6 platform, 7 band; fewer than eight fields
	    // returns false after the earlier fields are stored.
	    String params[] = strElement.split(";");
	    try
	    {
		    PROPERTIES.setProperty( PROP_MACADDR,          params[0] );
		    PROPERTIES.setProperty( PROP_SWVERSION,        params[1] );
		    PROPERTIES.setProperty( PROP_BOOTVERSION,      params[2] );
		    PROPERTIES.setProperty( PROP_HWVERSION,        params[3] );
		    PROPERTIES.setProperty( PROP_DEVICETYPE,       params[5] );
		    PROPERTIES.setProperty( PROP_ENCRYPTTYPE,      params[4] );
		    PROPERTIES.setProperty( PROP_HWPLATFORM,       params[6] );
		    PROPERTIES.setProperty( PROP_RADIOBAND,        params[7] );
		    return true;
	    }
		catch ( Exception e )
		{
			System.out.println("ERROR: "+ strElement );
			System.out.println("----->" + e.toString() );
			return false;
		}
	}
	

	/**
	 * The discovery keys ESN, FPGAVersion and FrequencyBand map to the MAC, hardware version and
	 * radio band properties; any exception while copying returns false and leaves the properties
	 * already copied in place.
	 */
	public boolean updateElement( DeviceProperties p_Element )
	{
	    try
	    {
		    PROPERTIES.setProperty( PROP_MACADDR,          p_Element.getProperty("ESN") );
		    PROPERTIES.setProperty( PROP_SWVERSION,        p_Element.getProperty("SWVersion") );
		    PROPERTIES.setProperty( PROP_BOOTVERSION,      p_Element.getProperty("BootVersion") );
		    PROPERTIES.setProperty( PROP_HWVERSION,        p_Element.getProperty("FPGAVersion") );
		    PROPERTIES.setProperty( PROP_DEVICETYPE,       p_Element.getProperty("DeviceType") );
		    PROPERTIES.setProperty( PROP_ENCRYPTTYPE,      p_Element.getProperty("EncryptionType") );
		    PROPERTIES.setProperty( PROP_HWPLATFORM,       p_Element.getProperty("HWPlatform") );
		    PROPERTIES.setProperty( PROP_RADIOBAND,        p_Element.getProperty("FrequencyBand") );
		    return true;
	    }
		catch ( Exception e )
		{
			System.out.println("----->" + e.getMessage() );
			return false;
		}
	}
	
	
	public boolean updateFromLUIDScript( String strElement, NetworkElement parent )
	{
	    String params[] = strElement.split(";");
	    // Lines with fewer than two fields are rejected up front; lines with two to four fields
	    // still fail inside the try at the first missing index, with the LUID and MAC already
	    // stored.
	    if( params.length < 2 )
	    	return false;

	    try
	    {
	    	
		    PROPERTIES.setProperty( PROP_SMLUID,           params[0] );
		    PROPERTIES.setProperty( PROP_MACADDR,          params[1] );
		    PROPERTIES.setProperty( PROP_SWVERSION,        params[2] );
		    PROPERTIES.setProperty( PROP_BOOTVERSION,      params[3] );
		    PROPERTIES.setProperty( PROP_HWVERSION,        params[4] );
		    // A LUID entry carries no address or credentials of its own, so the child takes the
		    // parent's host address, password and login ID, and shares its encryption type and
		    // radio band.
		    PROPERTIES.setProperty( PROP_DEVICETYPE,       "SM" );
		    PROPERTIES.setProperty( PROP_ENCRYPTTYPE,      parent.PROPERTIES.getProperty( PROP_ENCRYPTTYPE ) );
		    PROPERTIES.setProperty( PROP_RADIOBAND,        parent.PROPERTIES.getProperty( PROP_RADIOBAND ) );
		    PROPERTIES.setProperty( PROP_HOSTADDR,         parent.PROPERTIES.getProperty( PROP_HOSTADDR ) );
		    PROPERTIES.setProperty( PROP_PASSWORD,         parent.PROPERTIES.getProperty( PROP_PASSWORD ) );
		    PROPERTIES.setProperty( PROP_LOGINID,          parent.PROPERTIES.getProperty( PROP_LOGINID ) );

		    return true;
	    }
		catch ( Exception e )
		{
			System.out.println("ERROR: "+ strElement );
			System.out.println("----->" + e.toString() );
			return false;
		}
	}
	
	
	
	public boolean updateLUID( DeviceProperties_LUID Element, NetworkElement parent )
	{
	    try
	    {
	    	// The LUID is stored as text so that getLUID and getHostHttpAddress treat this element
	    	// like one filled by updateFromLUIDScript.
	    	PROPERTIES.setProperty( PROP_SMLUID,		   new Integer( Element.getLUID() ).toString() );
		    PROPERTIES.setProperty( PROP_MACADDR,          Element.getProperty("ESN") );
		    PROPERTIES.setProperty( PROP_SWVERSION,        Element.getProperty("SWVersion") );
		    PROPERTIES.setProperty( PROP_BOOTVERSION,      Element.getProperty("BootVersion") );
		    PROPERTIES.setProperty( PROP_HWVERSION,        Element.getProperty("FPGAVersion") );
		    PROPERTIES.setProperty( PROP_DEVICETYPE,       "SM" );
		    PROPERTIES.setProperty( PROP_ENCRYPTTYPE,      parent.PROPERTIES.getProperty( PROP_ENCRYPTTYPE ) );
		    PROPERTIES.setProperty( PROP_RADIOBAND,        parent.PROPERTIES.getProperty( PROP_RADIOBAND ) );
		    PROPERTIES.setProperty( PROP_HOSTADDR,         parent.PROPERTIES.getProperty( PROP_HOSTADDR ) );
		    PROPERTIES.setProperty( PROP_PASSWORD,         parent.PROPERTIES.getProperty( PROP_PASSWORD ) );
		    PROPERTIES.setProperty( PROP_LOGINID,          parent.PROPERTIES.getProperty( PROP_LOGINID ) );
		    return true;
	    }
		catch ( Exception e )
		{
			System.out.println("----->" + e.getMessage() );
			return false;
		}
	}
	

	/**
	 * Created on the first addChild; until then the child queries treat the element as having no
	 * children.
	 */
	Vector m_Children=null;
	public void addChild( NetworkElement el )
	{
		if ( m_Children== null )
			m_Children=new Vector();
		m_Children.add( el );
	}
	
	
	public int getChildCount()
	{
		if ( m_Children==null )
			return 0;
		return m_Children.size();
	}
	
	public NetworkElement getChild(int iIndex)
	{
		// An index at or past the end, or no list yet, gives null instead of throwing.
		if ( m_Children!=null && iIndex<m_Children.size() )
		{
			return (NetworkElement)m_Children.get( iIndex );
		}
		return null;
	}
	
	public void removeAllChildren()
	{
		if ( m_Children!=null )
			m_Children.removeAllElements();
	}

	
	/**
	 * setStatus stores any int with its text; nothing checks it against the STAT_ values.
	 */
	private int m_CurrentStatus=0;
	private String m_strStatus="Idle";

	public static final int STAT_PREPROCESSOK=0;
	public static final int STAT_ERROR=1;
	public static final int STAT_PENDING=2;
	public static final int STAT_PROCESSING=3;
	public static final int STAT_COMPLETEDOK=4;
	public static final int STAT_COMPLETEDFAILED=5;

	public int getStatus( )
	{
		return m_CurrentStatus;
	}
	
	public String getStatusString( )
	{
		return m_strStatus;
	}

	public void setStatus(int iStatus, String strDescription )
	{
		m_CurrentStatus= iStatus;
		m_strStatus= strDescription;
	}
	
	boolean m_bIsHardwareSchedCapable=false;
	public void setIsHardwareSchedCapable( boolean bSet )
	{
		m_bIsHardwareSchedCapable=bSet;
	}
	
	public boolean getIsHardwareSchedCapable()
	{
		return m_bIsHardwareSchedCapable;
	}
	
	boolean m_bIsHardwareScheduled=false;
	public void setIsHWScheduling( boolean bSet )
	{
		m_bIsHardwareScheduled=bSet;
	}
	
	public boolean getIsHWScheduling()
	{
		return m_bIsHardwareScheduled;
	}
	
	public boolean m_bhasNonHwsSMs=false;
	public void setHasNonHWSchedulingSMs( boolean bSet )
	{
		m_bhasNonHwsSMs=bSet;
	}
	
	public boolean getHasNonHWSchedulingSMs()
	{
		return m_bhasNonHwsSMs;
	}
	
	
	public void setRFPrivateIP( String strIP )
	{
		try
		{
			String[] rfPvtSubnet=strIP.split("\\.");
			String strRfPvtSubnet=rfPvtSubnet[0]+"."+rfPvtSubnet[1]+"."+rfPvtSubnet[2] +".";
			PROPERTIES.setProperty( PROP_HOSTRFPVTIP,         strIP );
			PROPERTIES.setProperty( PROP_HOSTRFPVTSUBNET,         strRfPvtSubnet );
		}
		catch( Exception e )
		{}
	}

	public String getRFPrivateIP( int iLUID )
	{
		if ( iLUID < 2 )
			return PROPERTIES.getProperty( PROP_HOSTRFPVTIP );
		return	PROPERTIES.getProperty( PROP_HOSTRFPVTSUBNET )+iLUID;
	}
	
	/**
	 * Empties the child list but keeps the Vector, the same as removeAllChildren; properties and
	 * status are untouched.
	 */
	public void clear()
	{
		if (m_Children != null)
			m_Children.removeAllElements();
	}

	public String getChildDisplayString()
	{
		// Produces text such as "MAC@LUID:host", with 0 as the LUID when none is set.
		return getMAC() + "@" + getLUID() + ":" + getHostAddress();
	}

	public String getSWVersion()
	{
		return CanopyVersionChecker.extractVersion( PROPERTIES.getProperty( PROP_SWVERSION,"" ) );
	}

	/**
	 * A new account is built from the current properties on each call, defaulting to "root" and an
	 * empty password, so later property changes do not reach an account already returned.
	 */
	public UserLoginAccount getUserAccount()
	{
		UserLoginAccount act=new UserLoginAccount();
		act.setLoginID( PROPERTIES.getProperty( PROP_LOGINID,"root" ) );
		act.setPassword( PROPERTIES.getProperty( PROP_PASSWORD,"" ) );
		return act;
	}
	
	public SNMPSecurityAccount getSNMPAccount()
	{
		SNMPSecurityAccount act=new SNMPSecurityAccount();
		// The SNMP community defaults to "Canopy" when none is stored.
		act.setSecurityName( PROPERTIES.getProperty( PROP_SNMPCOMM,"Canopy" ) );
		return act;
	}
	
	public DeviceProperties getDeviceProperties()
	{
		// Uses the same DeviceProperties key names that updateElement reads, plus host address,
		// SNMP community, password and login ID; properties that are absent are passed on as null.
		DeviceProperties prop=new DeviceProperties();
		prop.setProperty( "HostAddress",PROPERTIES.getProperty( NetworkElement.PROP_HOSTADDR ));
		prop.setProperty( "ESN",PROPERTIES.getProperty( NetworkElement.PROP_MACADDR ));
		prop.setProperty( "DeviceType",PROPERTIES.getProperty( NetworkElement.PROP_DEVICETYPE ));
		prop.setProperty( "EncryptionType",PROPERTIES.getProperty( NetworkElement.PROP_ENCRYPTTYPE));
		prop.setProperty( "snmp.SecurityName",PROPERTIES.getProperty( NetworkElement.PROP_SNMPCOMM ));
		prop.setProperty( "user.Password",PROPERTIES.getProperty( NetworkElement.PROP_PASSWORD ));
		prop.setProperty( "SWVersion",PROPERTIES.getProperty( NetworkElement.PROP_SWVERSION));
		prop.setProperty( "BootVersion",PROPERTIES.getProperty( NetworkElement.PROP_BOOTVERSION ));
		prop.setProperty( "FPGAVersion",PROPERTIES.getProperty( NetworkElement.PROP_HWVERSION ));
		prop.setProperty( "HWPlatform",PROPERTIES.getProperty( NetworkElement.PROP_HWPLATFORM ));
		prop.setProperty( "FrequencyBand",PROPERTIES.getProperty( NetworkElement.PROP_RADIOBAND ));
		prop.setProperty( "user.LoginID",PROPERTIES.getProperty( NetworkElement.PROP_LOGINID ));
	    return prop;
	}
}
