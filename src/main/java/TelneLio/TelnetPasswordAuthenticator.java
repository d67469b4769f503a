package TelneLio;

import com.garnera.canopy.Utility.net.telnet.InputProcessor_Password;

/**
 * Answers telnet password requests: the first request uses the element's stored password, later
 * ones ask the user.
 */
public class TelnetPasswordAuthenticator implements InputProcessor_Password.Authenticator
{
    NetworkElement m_theElement;
    int m_iRequestCount = 0;
    /**
     * Static, so a password typed for one element is offered first to every element that needs a
     * retry.
     */
    static String m_lastRequest = null;
    int m_iPromptCount = 0;

    public TelnetPasswordAuthenticator(NetworkElement theElement)
    {
        m_theElement = theElement;
        m_iRequestCount = 0;
        m_iPromptCount = 0;
    }

    /**
     * Resets both counters so the next request again starts with the element's own password.
     */
    public void setElement(NetworkElement theElement)
    {
        //reset the request count because we are working with a new element now.
        m_theElement = theElement;
        m_iRequestCount = 0;
        m_iPromptCount = 0;
    }

    public String getPassword()
    {
        m_iRequestCount++;

        // The first request per element never prompts and never touches the cache.
        if (m_iRequestCount == 1)
        {
            //this will always be the current password by the user.
            return m_theElement.getPassword();
        }
        else
        {
            //do we need to display the dialog??
            if (showPasswordDialog(m_theElement, m_iPromptCount, m_iRequestCount))
            {
                m_iPromptCount++;
            }
            // The password chosen here, typed or reused, is cached under the element's MAC before
            // it is returned.
            m_theElement.getPassword();
            PasswordCache.cachePassword(m_theElement);
            return m_theElement.getPassword();
        }
    }

    /**
     * Synchronized because it reads and writes the shared last password and opens a modal dialog.
     */
    static synchronized boolean showPasswordDialog(NetworkElement theElement, int iPromptCount,
                                                int iRequestCount)
    {
        // On the second request the last typed password is tried silently; the dialog only appears
        // from the third request on, or when nothing was typed yet.
        if (iRequestCount == 2 && m_lastRequest != null)
        {
            //no need to display a dialog, we have not tried this twice yet.
            theElement.setPassword(m_lastRequest);
            return false;
        }

        DlgPassword dlg = new DlgPassword(MainFrame.getMainFrame(), theElement);
        if (iPromptCount > 0)
        {
            dlg.setTitle("Enter Password (Retry: " + iPromptCount + " )");
        }

        dlg.show();
        // Whatever the dialog left in the element becomes the password offered to the next
        // element's second request.
        m_lastRequest = theElement.getPassword();
        return true;
    }

}
