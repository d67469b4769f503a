package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.net.UserLoginAccount;

public class HsbhWWW extends HttpConnector
{
    private static final String LOGIN_PROMPT = "login_post.cgi?512";


    public HsbhWWW(String serverIP, UserLoginAccount account)
    {
        super(serverIP, account);
        setLoginResultHint(LOGIN_PROMPT);
        setLoginHintForSuccess(false);
    }

    public HsbhWWW(String serverIP)
    {
        this(serverIP, null);
    }

    public String getLoginParamString()
    {
        String httpRequest = "http://" + getTargetIp() + "/" + LOGIN_PROMPT;
        return httpRequest;
    }

    // login is performed using POST method.  The HTTP request info needs to be
    // passed as a variable here
    public String getPostParamString()
    {
        String password = m_currentUser.getPassword();
        if(password == null)
        {
            password = "";
        }
        return "admin_password=" + password + "&Submit_button=Login";
    }

    // HSBH http request command to logout the device
    public String getLogoffParamString()
    {
        return "http://" + getTargetIp() + "/Logged_out.cgi?admin";
    }
}
