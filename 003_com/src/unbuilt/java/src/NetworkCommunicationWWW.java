/*
 * Pushes parameter changes to a device's web interface, with a reboot, and reads its scheduling
 * mode and private RF address into a NetworkElement. setDeviceParameter and
 * getElementHWSchedulingInfo first call setCurrentElement. That call resets the retry counter and
 * narrows the client's password list to that element's password. The constructor installs a
 * process-wide Authenticator that reads this shared state. LUID changes go through a second client
 * built by setActiveLUID, which must run before setDeviceParameterForLUID or that call returns
 * false.
 */
package src;

import com.garnera.canopy.Utility.net.http.CanopyWWW;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.w3c.dom.Element;

public class NetworkCommunicationWWW
{
  /**
   * Client for the constructor's host; setCurrentElement replaces its password list each time it
   * runs.
   */
  CanopyWWW m_WWW = null;
  /**
   * Stays null until setActiveLUID runs, and is rebuilt on every such call.
   */
  CanopyWWW m_LUIDwww = null;
  /**
   * The Authenticator callback reads this element's password, so it must be set before the first
   * HTTP challenge.
   */
  NetworkElement m_CurrentElement = null;
  private String m_hostIP;
  private String[] m_passwordList;

  /**
   * Setting the counter back to 0 makes the next challenge use the stored password again before
   * any dialog opens.
   */
  private void setCurrentElement(NetworkElement currentElement)
  {
    this.m_CurrentElement = currentElement;
    this.m_iPasswordRetryCount = 0;
    this.m_WWW.setPasswordList(new String[] { this.m_CurrentElement.getPassword() });
  }

  int m_iPasswordRetryCount = 0;
  public static final String PARAM_CMD_REBOOT = "Reboot=Reboot";
  public static final String PARAM_CMD_SAVEFLASH = "Flash=Save Changes";
  public static final String HW_SW_SCHED_CONFIG = "SWHWSched";

  public static final int MODE_HW_SCHED = 1;
  public static final int MODE_SW_SCHED = 0;

  public static final String RFPVTIP_CONFIG = "Lan2IP";

  /**
   * Authenticator.setDefault is JVM-wide, so the most recently built instance's callback answers
   * every HTTP authentication request in the process.
   */
  public NetworkCommunicationWWW(String hostIp, String[] passwordList)
  {
    this.m_WWW = new CanopyWWW(hostIp, passwordList);

    this.m_hostIP = hostIp;
    this.m_passwordList = passwordList;

    // First attempt uses the element's stored password; later attempts ask the user
    Authenticator.setDefault(new Authenticator()
    {
      protected PasswordAuthentication getPasswordAuthentication()
      {
        if (NetworkCommunicationWWW.this.m_iPasswordRetryCount == 0)
        {
          NetworkCommunicationWWW.this.m_iPasswordRetryCount += 1;
          return new PasswordAuthentication("root", NetworkCommunicationWWW.this.m_CurrentElement.getPassword().toCharArray());
        }

        
        // From the second challenge on, the password is read back from the element after the
        // dialog closes, so whatever the dialog leaves there is what gets sent.
        NetworkCommunicationWWW.this.m_iPasswordRetryCount += 1;
        DlgPassword dlg = new DlgPassword(MainFrame.getMainFrame(), NetworkCommunicationWWW.this.m_CurrentElement);
        dlg.show();

        return new PasswordAuthentication("root", NetworkCommunicationWWW.this.m_CurrentElement.getPassword().toCharArray());
      }
    });
  }

  public boolean setDeviceParameter(NetworkElement currentElement, String values)
  {
    setCurrentElement(currentElement);

    // Success means only that the client call returned a non-null result.
    return this.m_WWW.setDeviceParameterAndReboot(values) != null;
  }

  /**
   * Builds the constructor's passwords followed by the given one; for example, base {a, b} plus c
   * gives {a, b, c}.
   */
  public boolean setActiveLUID(int iLUID, String MAC, String password)
  {
    String[] passwordList = new String[this.m_passwordList.length + 1];
    int i;
    for (i = 0; i < passwordList.length - 1; i++)
    {
      passwordList[i] = this.m_passwordList[i];
    }
    // After the loop, i equals length minus 1, which is the one free last slot.
    passwordList[i] = password;
    this.m_LUIDwww = new CanopyWWW(this.m_hostIP, passwordList);

    return this.m_LUIDwww.setCurrentLUID(iLUID, MAC);
  }

  /**
   * The element argument is ignored; this works only on the client built by the latest
   * setActiveLUID.
   */
  public boolean setDeviceParameterForLUID(NetworkElement currentElement, String values)
  {
    if (this.m_LUIDwww != null)
    {
      return this.m_LUIDwww.setDeviceParameterAndReboot(values) != null;
    }
    return false;
  }

  public boolean getElementHWSchedulingInfo(NetworkElement currentElement)
  {
    setCurrentElement(currentElement);

    // A non-zero result means no working password was found, so nothing is read.
    if (this.m_WWW.rediscoverPassword() != 0)
    {
      return false;
    }

    boolean isAp = false;

    // Only an exact "AP" or "APAS" selects the AP configuration page; every other type uses the SM
    // page.
    String temp = currentElement.PROPERTIES.getProperty("Device Type");
    if ((temp.compareTo("AP") == 0) || (temp.compareTo("APAS") == 0))
    {
      isAp = true;
    }

    Element results = null;

    if (isAp)
    {
      results = this.m_WWW.getAPConfiguration();
    }
    else {
      results = this.m_WWW.getSMConfiguration();
    }

    if (results == null)
    {
      return false;
    }

    // Read only after the configuration fetch above has succeeded.
    String strScheduling = this.m_WWW.getInputValue("SWHWSched");
    try
    {
      // Any parseable value marks the element as hardware-scheduling capable, and 1
      // (MODE_HW_SCHED) turns hardware scheduling on. A missing or non-numeric value clears both
      // flags.
      int iSchedMode = Integer.parseInt(strScheduling);
      currentElement.setIsHardwareSchedCapable(true);
      if (iSchedMode == 1)
        currentElement.setIsHWScheduling(true);
      else
        currentElement.setIsHWScheduling(false);
    }
    catch (Exception e)
    {
      currentElement.setIsHardwareSchedCapable(false);
      currentElement.setIsHWScheduling(false);
    }

    // AP only. A failed IP page fetch returns false even though the scheduling flags are already
    // updated.
    if (isAp)
    {
      results = this.m_WWW.getPreR8HtmlPage("ipconfigurationap.html");
      if (results == null)
      {
        return false;
      }

      String strLan2IP = this.m_WWW.getInputValue("Lan2IP");
      System.out.println(strLan2IP);
      currentElement.setRFPrivateIP(strLan2IP);
    }

    return true;
  }

  public static void main(String[] args)
  {
  }
}
