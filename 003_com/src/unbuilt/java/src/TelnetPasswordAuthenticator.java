/*
 * Supplies passwords to a telnet login for one element. The first request returns the stored
 * password. Later requests go through a dialog, and each result is cached by MAC in PasswordCache.
 */
package src;

import com.garnera.canopy.Utility.net.telnet.InputProcessor_Password;

public class TelnetPasswordAuthenticator
  implements InputProcessor_Password.Authenticator
{
  NetworkElement m_theElement;
  int m_iRequestCount = 0;
  /**
   * Shared by all instances and set after every dialog, so the second request for a new element
   * retries this value without prompting.
   */
  static String m_lastRequest = null;

  int m_iPromptCount = 0;

  public TelnetPasswordAuthenticator(NetworkElement theElement)
  {
    this.m_theElement = theElement;
    this.m_iRequestCount = 0; this.m_iPromptCount = 0;
  }
  public void setElement(NetworkElement theElement) {
    this.m_theElement = theElement;
    this.m_iRequestCount = 0; this.m_iPromptCount = 0;
  }

  public String getPassword()
  {
    this.m_iRequestCount += 1;

    if (this.m_iRequestCount == 1)
    {
      return this.m_theElement.getPassword();
    }

    // The prompt count grows only when the dialog was actually shown, so the retry title counts
    // real prompts.
    if (showPasswordDialog(this.m_theElement, this.m_iPromptCount, this.m_iRequestCount))
    {
      this.m_iPromptCount += 1;
    }
    this.m_theElement.getPassword();
    PasswordCache.cachePassword(this.m_theElement);
    return this.m_theElement.getPassword();
  }

  // On the second request, reuse the password last entered in the dialog before prompting again
  static synchronized boolean showPasswordDialog(NetworkElement theElement, int iPromptCount, int iRequestCount)
  {
    if ((iRequestCount == 2) && (m_lastRequest != null))
    {
      theElement.setPassword(m_lastRequest); return false;
    }
    DlgPassword dlg = new DlgPassword(MainFrame.getMainFrame(), theElement);

    if (iPromptCount > 0)
    {
      dlg.setTitle(new StringBuffer().append("Enter Password (Retry: ").append(iPromptCount).append(" )").toString());
    }

    dlg.show();

    m_lastRequest = theElement.getPassword();
    return true;
  }
}
