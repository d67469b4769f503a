/*
 * Holds one discovered device as string properties keyed by the PROP_ constants, plus UI state:
 * enabled and locked flags, a status code with text, scheduling flags and a list of child
 * elements. Properties are filled either from semicolon-separated lines or from discovery property
 * objects. LUID children copy host, password, encryption and band from their parent element. The
 * HTTP address, numeric version and per-LUID RF private address are worked out on demand from the
 * stored properties.
 */
package src;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkElement
{
  boolean m_bEnable = true;

  public boolean getEnabled()
  {
    return this.m_bEnable;
  }

  /**
   * The lock takes priority: while locked, the flag is forced to false whatever value is passed.
   */
  public void setEnabled(boolean bEnable)
  {
    this.m_bEnable = bEnable;
    if (this.m_bLocked)
      this.m_bEnable = false;
  }

  boolean m_bLocked = false;

  public boolean getLocked()
  {
    return this.m_bLocked;
  }

  /**
   * Re-applying the current enabled value clears it at once when locking. Unlocking does not bring
   * back true, because the flag is already false by then.
   */
  public void setLocked(boolean bLocked) {
    this.m_bLocked = bLocked;
    setEnabled(getEnabled());
  } public Properties PROPERTIES = new Properties();

  public static final String PROP_HOSTADDR = "Host Address";
  public static final String PROP_MACADDR = "MAC Address";
  public static final String PROP_DEVICETYPE = "Device Type";
  public static final String PROP_ENCRYPTTYPE = "Encryption Address";
  public static final String PROP_SNMPCOMM = "SNMP Community";
  public static final String PROP_PASSWORD = "Password";
  public static final String PROP_SWVERSION = "Software Version";
  public static final String PROP_BOOTVERSION = "Boot Version";
  public static final String PROP_HWVERSION = "Hardware Version";
  public static final String PROP_HWPLATFORM = "HW Platform";
  public static final String PROP_RADIOBAND = "Radio Band";
  public static final String PROP_SMLUID = "SM LUID";
  public static final String PROP_HOSTRFPVTIP = "RF Private IP";
  public static final String PROP_HOSTRFPVTSUBNET = "RF Private Subnet";

  public String getHostAddress()
  {
    return this.PROPERTIES.getProperty("Host Address");
  }

  public void setHostAddress(String strAddr)
  {
    this.PROPERTIES.setProperty("Host Address", strAddr);
  }

  public String getPassword()
  {
    // Defaults to an empty string, so callers such as the Authenticator get an empty char array
    // instead of failing on a missing password.
    return this.PROPERTIES.getProperty("Password", "");
  }

  public void setPassword(String pwd)
  {
    this.PROPERTIES.setProperty("Password", pwd);
  }

  /**
   * Returns 0 when SM LUID is missing or not an integer, because parseInt throws in both cases and
   * the exception is swallowed.
   */
  public int getLUID()
  {
    try
    {
      return Integer.parseInt(this.PROPERTIES.getProperty("SM LUID"));
    }
    catch (Exception e) {
    }
    return 0;
  }

  /**
   * Only entries with an SM LUID get ":1080" appended; for example, host h becomes "h:1080".
   */
  public String getHostHttpAddress()
  {
    if (this.PROPERTIES.containsKey("SM LUID"))
    {
      return new StringBuffer().append(getHostAddress()).append(":1080").toString();
    }
    return getHostAddress();
  }

  public String getMAC()
  {
    return this.PROPERTIES.getProperty("MAC Address");
  }

  /**
   * An optional sign, optional whitespace, then digits; the Double form adds an optional fraction,
   * and the Exponent form adds an optional exponent.
   */
  private static String RegEx_Decimal = "(\\+|\\-)?\\s*\\d+";

  private static String RegEx_Double = "(\\+|\\-)?\\s*\\d+(\\.\\d+)?";

  private static String RegEx_Exponent = new StringBuffer().append(RegEx_Double).append("([E|e]").append(RegEx_Decimal).append(")?").toString();

  /**
   * Upper-cased; empty when unset.
   */
  public String getSoftwareVersion()
  {
    return this.PROPERTIES.getProperty("Software Version", "").toUpperCase();
  }

  public double extractSoftwareVersion()
  {
    NetworkElement el = this;

    String temp = el.PROPERTIES.getProperty("Software Version", "").toUpperCase();

    // A version string without the marker tested here yields 0.0 without any parsing.
    if (temp.indexOf("CANOPY") < 0)
    {
      return 0.0D;
    }

    Pattern p = Pattern.compile(RegEx_Exponent);
    Matcher m = p.matcher(temp);

    double fVal = 0.0D;

    // Only the first number found counts; if it is 8.2.1, the fraction group stops after one dot,
    // giving "8.2" and 8.2.
    if (m.find())
    {
      String regtemp = m.group();
      // Removes the whitespace that the sign pattern allows, so "- 3" becomes "-3", which
      // parseDouble accepts.
      regtemp = regtemp.replaceAll("\\s", "");
      try
      {
        fVal = Double.parseDouble(regtemp);
      }
      catch (Exception e)
      {
      }
    }
    return fVal;
  }

  /**
   * Expects the fields host;MAC;type;encryption;SNMP community;password;SW;boot;HW. A blank type
   * rejects the line with no changes. split drops trailing empty fields. A line with three to
   * eight fields therefore throws after its earlier fields are stored, leaving a partial update
   * and returning false.
   */
  public boolean updateFromCNUT(String strElement)
  {
    String[] params = strElement.split(";");
    try
    {
      if (params[2].trim().length() == 0)
      {
        return false;
      }

      this.PROPERTIES.setProperty("Host Address", params[0]);
      this.PROPERTIES.setProperty("MAC Address", params[1]);
      this.PROPERTIES.setProperty("Device Type", params[2]);
      this.PROPERTIES.setProperty("Encryption Address", params[3]);
      this.PROPERTIES.setProperty("SNMP Community", params[4]);
      this.PROPERTIES.setProperty("Password", params[5]);
      this.PROPERTIES.setProperty("Software Version", params[6]);
      this.PROPERTIES.setProperty("Boot Version", params[7]);
      this.PROPERTIES.setProperty("Hardware Version", params[8]);

      return true;
    }
    catch (Exception e)
    {
      // Only the host field is logged; the line also carries the password
      System.out.println(new StringBuffer().append("ERROR: ").append(params[0]).toString());
      System.out.println(new StringBuffer().append("----->").append(e.toString()).toString());
    }
    return false;
  }

  /**
   * Expects the fields MAC;SW;boot;HW;encryption;type;platform;band, so index 4 is encryption and
   * 5 is type. Fewer than eight fields throw partway through and return false.
   */
  public boolean updateFromElementScript(String strElement)
  {
    String[] params = strElement.split(";");
    try
    {
      this.PROPERTIES.setProperty("MAC Address", params[0]);
      this.PROPERTIES.setProperty("Software Version", params[1]);
      this.PROPERTIES.setProperty("Boot Version", params[2]);
      this.PROPERTIES.setProperty("Hardware Version", params[3]);

      this.PROPERTIES.setProperty("Device Type", params[5]);
      this.PROPERTIES.setProperty("Encryption Address", params[4]);
      this.PROPERTIES.setProperty("HW Platform", params[6]);
      this.PROPERTIES.setProperty("Radio Band", params[7]);

      return true;
    }
    catch (Exception e)
    {
      System.out.println(new StringBuffer().append("ERROR: ").append(strElement).toString());
      System.out.println(new StringBuffer().append("----->").append(e.toString()).toString());
    }
    return false;
  }

  /**
   * Maps discovery keys onto local ones, for example ESN to MAC Address and FPGAVersion to
   * Hardware Version. Properties rejects null values, so a null source value throws after earlier
   * keys are written, and the method returns false.
   */
  public boolean updateElement(DeviceProperties p_Element)
  {
    try
    {
      this.PROPERTIES.setProperty("MAC Address", p_Element.getProperty("ESN"));
      this.PROPERTIES.setProperty("Software Version", p_Element.getProperty("SWVersion"));
      this.PROPERTIES.setProperty("Boot Version", p_Element.getProperty("BootVersion"));
      this.PROPERTIES.setProperty("Hardware Version", p_Element.getProperty("FPGAVersion"));

      this.PROPERTIES.setProperty("Device Type", p_Element.getProperty("DeviceType"));
      this.PROPERTIES.setProperty("Encryption Address", p_Element.getProperty("EncryptionType"));
      this.PROPERTIES.setProperty("HW Platform", p_Element.getProperty("HWPlatform"));
      this.PROPERTIES.setProperty("Radio Band", p_Element.getProperty("FrequencyBand"));

      return true;
    }
    catch (Exception e)
    {
      System.out.println(new StringBuffer().append("----->").append(e.getMessage()).toString());
    }
    return false;
  }

  /**
   * Expects LUID;MAC;SW;boot;HW, but the length check guards only two fields. Two to four fields
   * therefore throw partway through. The type is fixed to SM, and the parent supplies the other
   * four values. If the parent lacks any of them, the method also ends false.
   */
  public boolean updateFromLUIDScript(String strElement, NetworkElement parent)
  {
    String[] params = strElement.split(";");
    if (params.length < 2)
    {
      return false;
    }
    try
    {
      this.PROPERTIES.setProperty("SM LUID", params[0]);
      this.PROPERTIES.setProperty("MAC Address", params[1]);
      this.PROPERTIES.setProperty("Software Version", params[2]);
      this.PROPERTIES.setProperty("Boot Version", params[3]);
      this.PROPERTIES.setProperty("Hardware Version", params[4]);

      this.PROPERTIES.setProperty("Device Type", "SM");
      this.PROPERTIES.setProperty("Encryption Address", parent.PROPERTIES.getProperty("Encryption Address"));
      this.PROPERTIES.setProperty("Radio Band", parent.PROPERTIES.getProperty("Radio Band"));
      this.PROPERTIES.setProperty("Host Address", parent.PROPERTIES.getProperty("Host Address"));
      this.PROPERTIES.setProperty("Password", parent.PROPERTIES.getProperty("Password"));

      return true;
    }
    catch (Exception e)
    {
      System.out.println(new StringBuffer().append("ERROR: ").append(strElement).toString());
      System.out.println(new StringBuffer().append("----->").append(e.toString()).toString());
    }
    return false;
  }

  /**
   * Same mapping as updateFromLUIDScript, but taken from a discovery object; the LUID is stored as
   * decimal text.
   */
  public boolean updateLUID(DeviceProperties_LUID Element, NetworkElement parent)
  {
    try
    {
      this.PROPERTIES.setProperty("SM LUID", new Integer(Element.getLUID()).toString());
      this.PROPERTIES.setProperty("MAC Address", Element.getProperty("ESN"));
      this.PROPERTIES.setProperty("Software Version", Element.getProperty("SWVersion"));
      this.PROPERTIES.setProperty("Boot Version", Element.getProperty("BootVersion"));
      this.PROPERTIES.setProperty("Hardware Version", Element.getProperty("FPGAVersion"));

      this.PROPERTIES.setProperty("Device Type", "SM");
      this.PROPERTIES.setProperty("Encryption Address", parent.PROPERTIES.getProperty("Encryption Address"));
      this.PROPERTIES.setProperty("Radio Band", parent.PROPERTIES.getProperty("Radio Band"));
      this.PROPERTIES.setProperty("Host Address", parent.PROPERTIES.getProperty("Host Address"));
      this.PROPERTIES.setProperty("Password", parent.PROPERTIES.getProperty("Password"));

      return true;
    }
    catch (Exception e)
    {
      System.out.println(new StringBuffer().append("----->").append(e.getMessage()).toString());
    }
    return false;
  }

  /**
   * Created lazily by addChild; both null and empty give a count of 0.
   */
  Vector m_Children = null;

  public void addChild(NetworkElement el)
  {
    if (this.m_Children == null)
    {
      this.m_Children = new Vector();
    }
    this.m_Children.add(el);
  }

  public int getChildCount()
  {
    if (this.m_Children == null)
      return 0;
    return this.m_Children.size();
  }

  /**
   * Returns null for an index at or beyond the size; a negative index reaches Vector.get.
   */
  public NetworkElement getChild(int iIndex)
  {
    if ((this.m_Children != null) && (iIndex < this.m_Children.size()))
    {
      return (NetworkElement)this.m_Children.get(iIndex);
    }

    return null;
  }

  public void removeAllChildren()
  {
    if (this.m_Children != null)
    {
      this.m_Children.removeAllElements();
    }
  }

  /**
   * Holds one of the STAT_ codes, starting at 0 with the text "Idle".
   */
  private int m_CurrentStatus = 0;
  private String m_strStatus = "Idle";

  public static final int STAT_PREPROCESSOK = 0;
  public static final int STAT_ERROR = 1;
  public static final int STAT_PENDING = 2;
  public static final int STAT_PROCESSING = 3;
  public static final int STAT_COMPLETEDOK = 4;
  public static final int STAT_COMPLETEDFAILED = 5;

  public int getStatus()
  {
    return this.m_CurrentStatus;
  }

  public String getStatusString()
  {
    return this.m_strStatus;
  }

  public void setStatus(int iStatus, String strDescription)
  {
    this.m_CurrentStatus = iStatus;
    this.m_strStatus = strDescription;
  }

  boolean m_bIsHardwareSchedCapable = false;

  public void setIsHardwareSchedCapable(boolean bSet)
  {
    this.m_bIsHardwareSchedCapable = bSet;
  }

  public boolean getIsHardwareSchedCapable()
  {
    return this.m_bIsHardwareSchedCapable;
  }

  boolean m_bIsHardwareScheduled = false;

  public void setIsHWScheduling(boolean bSet)
  {
    this.m_bIsHardwareScheduled = bSet;
  }

  public boolean getIsHWScheduling()
  {
    return this.m_bIsHardwareScheduled;
  }

  public boolean m_bhasNonHwsSMs = false;

  public void setHasNonHWSchedulingSMs(boolean bSet)
  {
    this.m_bhasNonHwsSMs = bSet;
  }

  public boolean getHasNonHWSchedulingSMs()
  {
    return this.m_bhasNonHwsSMs;
  }

  /**
   * The subnet is the first three dotted parts plus a trailing dot, so "a.b.c.d" gives "a.b.c.".
   * Null or fewer than three parts throws before either property is set, so both keep their old
   * values.
   */
  public void setRFPrivateIP(String strIP)
  {
    try
    {
      String[] rfPvtSubnet = strIP.split("\\.");

      String strRfPvtSubnet = new StringBuffer().append(rfPvtSubnet[0]).append(".").append(rfPvtSubnet[1]).append(".").append(rfPvtSubnet[2]).append(".").toString();

      this.PROPERTIES.setProperty("RF Private IP", strIP);
      this.PROPERTIES.setProperty("RF Private Subnet", strRfPvtSubnet);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * A LUID below 2 gets the stored IP; otherwise the result is the subnet followed by the LUID, so
   * subnet "s." with LUID 5 gives "s.5". With no stored subnet, StringBuffer appends "null".
   */
  public String getRFPrivateIP(int iLUID)
  {
    if (iLUID < 2)
    {
      return this.PROPERTIES.getProperty("RF Private IP");
    }
    return new StringBuffer().append(this.PROPERTIES.getProperty("RF Private Subnet")).append(iLUID).toString();
  }

  public void clear()
  {
    if (this.m_Children != null)
      this.m_Children.removeAllElements();
  }

  /**
   * Format is MAC@LUID:host, with LUID 0 when absent.
   */
  public String getChildDisplayString()
  {
    return new StringBuffer().append(getMAC()).append("@").append(getLUID()).append(":").append(getHostAddress()).toString();
  }

  public String getSWVersion()
  {
    return CanopyVersionChecker.extractVersion(this.PROPERTIES.getProperty("Software Version", ""));
  }
}
