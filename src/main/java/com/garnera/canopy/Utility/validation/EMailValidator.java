/*
 * Checks one or more e-mail addresses held in a single string. validate splits the string on a
 * separator, tests each part against a fixed pattern, and lists the parts that fail. Call
 * setMailId, and optionally setSeparator, before validate; getErrorString then reports the result
 * of the last validate.
 */
package com.garnera.canopy.Utility.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMailValidator
{
    String m_MailID;
    String m_Separator;
    StringBuffer m_errorMessage;
    Pattern m_Pattern;

    public EMailValidator()
    {
        m_MailID = null;
        m_Separator = ";";
        m_Pattern = null;
        m_Pattern = Pattern.compile("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$");
    }

    public void setSeparator(String separator)
    {
        m_Separator = separator;
    }

    public void setMailId(String mailID)
    {
        m_MailID = mailID;
    }

    public boolean validate()
    {
        // The buffer is reset on every call, so errors from an earlier validate do not carry over.
        m_errorMessage = new StringBuffer();
        boolean bValid = true;
        if(m_MailID != null && !m_MailID.equals(""))
        {
            String mailIDs[] = m_MailID.split(m_Separator);
            for(int i = 0; i < mailIDs.length; i++)
            {
                Matcher m = m_Pattern.matcher(mailIDs[i]);
                if(!m.matches())
                {
                    // The header is added only before the first invalid part; each invalid part
                    // follows on its own line.
                    if(bValid)
                        m_errorMessage.append("Invalid Mail ids \n");
                    m_errorMessage.append((new StringBuffer()).append(mailIDs[i]).append("\n").toString());
                    bValid = false;
                }
            }

        } else
        {
            // A null or empty address string is always invalid.
            m_errorMessage.append("No Email Id specified.");
            bValid = false;
        }
        return bValid;
    }

    public String getErrorString()
    {
        // Returns null when the last validate found no errors or validate was never called.
        if(m_errorMessage != null && m_errorMessage.length() != 0)
            return m_errorMessage.toString();
        else
            return null;
    }
}
