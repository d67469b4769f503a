package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.html.HTMLUtility;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.garnera.canopy.Utility.xml.XMLUtility;

import java.io.IOException;
import java.util.Vector;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CanopyWWW2 extends HttpConnector
{
	public static final int VER_PRE_R8 = 0;
	public static final int VER_R8 = 1;
	public static final int VER_UNKNOWN = 2;

	// Canopy URL commands.
	private static final String R7_PARAM_CMD_REBOOT = "Reboot=Reboot";
	private static final String R8_PARAM_CMD_REBOOT = "reboot=Reboot";
	private static final String PARAM_CMD_SAVEFLASH = "Flash=Save+Changes&ok=Save+Changes";
	private static final String PARAM_CMD_STATUSPAGE = "Page=/status.html";
	private static final int NUMBER_OF_RETRIES = 3;
	private static final int SLEEP_BETWEEN_RETRIES = 50;
	private static final String R8_REG_EX_REFRESH_TAG = "<meta\\s*http-equiv='Refresh'\\s*content=\".+\"\\s*/>"; 
	private static final String PRE_R8_REG_EX_REFRESH_TAG = "<meta\\s*http-equiv=\"Refresh\"\\s*Content=\".+\"\\s*>";
	private String m_MasterSessionId = null;
	private String m_SlaveSessionId = null;
	
	private int m_MasterDeviceVer = VER_UNKNOWN;
	private int m_SlaveDeviceVer = VER_UNKNOWN;	

	private boolean m_discoverPreR8Password = true; // A flag indicating that we need to retrieve the pre-R8AP password
	private int m_LUID = -1;
	private boolean m_preR8LUIDSet = false; // A flag indicating that the Pre-R8 LUID has been set.
	
	String m_SlaveEsn = null;
	
	// Error handling
	String m_strLastExceptionMessage = "";
	
	// Holds the last HTML retrieved
	private String m_strCurrentHTML  = null;
	// Holds the last html retrieved's parsed response.
	private Element m_CurrentResponse = null;
	
    // Default document for GET only which does not care about the response.
    private Document m_defaultDoc = null;

    // Scheme and proxy (SM) port of the requests, https when setUseSSL(true).
    private String m_scheme = "http://";
    private String m_proxyPort = ":1080";
    // Gzip answers asked for by this connection.
    private boolean m_bGzip = true;

	public CanopyWWW2(String serverIP, UserLoginAccount account, String apVersion, int iLUID, String slaveEsn, String smVersion)
	{
		super(serverIP, account);

		// Determine version types
		m_MasterDeviceVer = getVersionIDFromVersionString(apVersion);
		m_SlaveDeviceVer = getVersionIDFromVersionString(smVersion);
		m_LUID = iLUID;
		m_SlaveEsn = slaveEsn;
		
		// If a LUID is passed in try and discover the password if the Slave S/W version is not R8.
		if (m_LUID >=0 && m_SlaveEsn != null)
		{
			if (m_SlaveDeviceVer == VER_R8)
			{
				m_discoverPreR8Password = false;			
			}
			else
			{
				m_discoverPreR8Password = true;
			}
		}
		else
		{
			// LUID is < 0 or there is no slave so discover the password.
			m_discoverPreR8Password = true;
		}
		
		// Set the current connection timeout.
		if (m_connectionTimeout > 0)
		{
			if (m_HttpClient != null)
			{
				m_HttpClient.setConnectionTimeout(m_connectionTimeout);
			}
		}
		
		// Setup the default Document object
		try
		{
		    m_defaultDoc = XMLUtility.loadDocumentString("<default> </default>");
		}
		catch (Exception e)
		{
		    // ignore
		}
	}
	
	public CanopyWWW2(String serverIP, UserLoginAccount account, String swVersion)
	{
		this(serverIP, account, swVersion, -1, null, null);
	}
	
    static int getVersionIDFromVersionString(String version)
    {
		int iVersionID = VER_UNKNOWN;
		if (version == null || version.equals(""))
    	{
			return iVersionID;
    	}

    	int iVerCheck = CanopyVersionChecker.compareVersion(version, "8.0");
		if (iVerCheck >= 0)
    	{
			// R8 or greater
			iVersionID = VER_R8;
		}
		else
		{
			iVerCheck = CanopyVersionChecker.compareVersion(version, "4.1");
			if (iVerCheck >= 0)
			{
	    		// Pre-R8
				iVersionID = VER_PRE_R8;				
			}
		}
		return iVersionID;
    }
    
    public void setUseSSL(boolean bUseSSL)
    {
        m_scheme = bUseSSL ? "https://" : "http://";
        m_proxyPort = bUseSSL ? ":1090" : ":1080";
    }

    public void setGzip(boolean bGzip)
    {
        m_bGzip = bGzip;
        if (m_HttpClient != null)
        {
            m_HttpClient.setUsingGZIP(m_usingGZIP && m_bGzip);
        }
    }

    public String getMasterSessionId()
    {
    	return m_MasterSessionId;
    }
    
    public String getSlaveSessionId()
    {
        return m_SlaveSessionId;
    }
   
    // 0 for the master (AP) device, 1 for a slave (SM) device.
    public int getDeviceType()
    {
    	if (m_SlaveEsn == null)
    	{
    		return 0;
    	}
    	else
    	{
    		return 1;
    	}
    }
    
    public int getDeviceVersion()
    {
    	if (getDeviceType() == 0)
    	{
    		return m_MasterDeviceVer;
    	}
    	else
    	{
    		return m_SlaveDeviceVer;
    	}
    }
    
    private void setDeviceVer(int ver)
    {
        if (getDeviceType() == 0)
        {
            m_MasterDeviceVer = ver;
        }
        else
        {
            m_SlaveDeviceVer = ver;
        }
    }
    
    public String getLastException()
    {
    	return m_strLastExceptionMessage;
    }

    protected void finalize() throws Throwable
    {
        destroy();
        super.finalize();
    }

    // Login to the current device. If the current device is R8 or of unknown
    // version then try the R8 login procedure first.
    public int login()
    {
        // try and logoff first if needed then login
        logoff();
    	
    	// If a HttpClient object has not been created then create it.
    	if (m_HttpClient == null)
    	{
    	    m_HttpClient = new CanopyHttpClient();
    	    
    		// Disable GZIP if it was turned off.
    		if (!m_usingGZIP || !m_bGzip)
    		{
    		    m_HttpClient.setUsingGZIP(false);
    		}

    		// Set the connection timeout.
    		if (m_connectionTimeout > 0 )
    		{
                m_HttpClient.setConnectionTimeout(m_connectionTimeout);
    		}
    	}
    	
    	// Determine if it is an old Pre-R8 slave or it is an AP
    	if (getDeviceVersion() == VER_R8 || getDeviceVersion() == VER_UNKNOWN)
    	{
    		// Attempt the R8 AP or SM login
    		int status = loginR8();
    		if (status != 501)
    		{
    			return status;
    		}
    	}

		// Else we are in PRE-R8 AP or SM login mode. Get the PRE-R8 AP LUID if required.
		return loginPreR8();    	
    }
    
    // Login to the R8 AP or SM web page.
    private int loginR8()
    {
		String httpRequest = getLoginParamString();
		if (httpRequest == null)
		{
			if (m_bLogErrors == true)
			{
				LoggingUtils.getLogger().severe("No login request specified.");
			}
			setLoginStatus(-1);
			return getLoginStatus();
		}
		
		String postParams = getPostParamString();
		m_HttpClient.setProcessResponse(true);
		
        String responseBody = null;
		try
		{
		    m_HttpClient.executePostMethod(httpRequest, postParams);

		    int status = m_HttpClient.getResponseStatusCode();
		    if (status != 200)
			{
			    if (status == 501)
			    {
			    	// There is no R8 webpage on this device so set the version to pre-R8
			    	setDeviceVer(VER_PRE_R8);
			    }
			    setLoginStatus(status);
				return getLoginStatus();
			}
			responseBody = m_HttpClient.getResponseBodyAsString();
		}
		catch (Exception e)
		{
			if (m_bLogErrors == true)
			{
				LoggingUtils.getLogger().severe("HTTP Login failed, target:" + getTargetIp() + ", error:"+e.toString());
			}
			setLoginStatus(-2);
			return getLoginStatus();
		}
		
		// Ensure the response text contains data
		if (responseBody == null || responseBody.length() == 0)
		{
			setLoginStatus(-3);
			return getLoginStatus();
		}
		
		// Get the session id(s)
		if (getDeviceType() == 1)
		{
		    m_SlaveSessionId = parseSessionStr(responseBody);
		}
		else
		{
		    m_MasterSessionId = parseSessionStr(responseBody);
		}

        setLoginStatus(0);
        setLoggedIn(true);
		return getLoginStatus();        
    }
    
    private int loginPreR8()
    {
        // This is a PreR8 webpage, set the version accordingly.
        setDeviceVer(VER_PRE_R8);

		if (getDeviceType() == 1 && m_MasterDeviceVer == VER_PRE_R8 && m_preR8LUIDSet == false)
		{
			// This is a PreR8 SM to PreR8 AP session don't login without setting the LUID first.
		    int status = setPreR8LUID();
		    
		    // If the LUID was not set then return the error status code.
		    if (status != 200 && status != 0)
			{
				return getLoginStatus();
			}
		    // Else the LUID was set so remember it and continue.
		    m_preR8LUIDSet = true;
		}

		// Since PreR8 doesn't have a session ID only continue login procedure if
		// we haven't done it yet .
		if (m_discoverPreR8Password == false)
		{
		    setLoginStatus(0);		   
		    return getLoginStatus();
		}
		
		String httpRequest = getLoginParamString();

		// Create the user's credentials
		UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
			m_currentUser.getLoginID(), m_currentUser.getPassword());
			
		// Log the credentials on the httpClient
		m_HttpClient.getState().setCredentials(null, getTargetIp(), credentials);

		// Perform the request.
		m_HttpClient.executeGetMethod(httpRequest, true);
		
		int status = m_HttpClient.getResponseStatusCode();
		if (status == 200)
		{
		    setLoginStatus(0);
		    setLoggedIn(true);
		    m_preR8LUIDSet = false;
		}
		else
		{
		    setLoginStatus(status);
		    setLoggedIn(false);
		}
		return getLoginStatus();
    }
    
    // Example PreR8 loging request - http://10.0.10.160/himom.cgi?junk=0&Flash=Save+Changes&ok=Save+Changes&Page=/status.html
    // Example R8 login request - http://10.0.10.120:1080/login.cgi
 	protected String getLoginParamString()
 	{
        String httpRequest = null;
        if (getDeviceType() == 0)
        {
        	if (m_MasterDeviceVer == VER_R8 || m_MasterDeviceVer == VER_UNKNOWN)
        	{
        	    httpRequest = m_scheme + m_IP + "/login.cgi";
        	}
        	else
        	{
        		// This is a PreR8 AP (4.1+)
        	    String strParams = "junk=0";
        	    httpRequest = m_scheme + m_IP + "/himom.cgi?";
        	    httpRequest = httpRequest + strParams + "&" + PARAM_CMD_SAVEFLASH + "&" + PARAM_CMD_STATUSPAGE;
        	}
        }
        else
        {
        	if (m_SlaveDeviceVer == VER_R8 || m_SlaveDeviceVer == VER_UNKNOWN)
        	{
        	    httpRequest = m_scheme + m_IP + m_proxyPort + "/login.cgi";
        	}
        	else
        	{
        		// This is a PreR8 SM (4.1+)
        	    String strParams = "junk=0";
        	    httpRequest = m_scheme + m_IP + m_proxyPort + "/himom.cgi?";
        	    httpRequest = httpRequest + strParams + "&" + PARAM_CMD_SAVEFLASH + "&" + PARAM_CMD_STATUSPAGE;
        	    httpRequest = httpRequest + "&mac_esn=" + m_SlaveEsn;
        	}
        }
        return httpRequest;
    }
    
    protected String getPostParamString()
    {
        String data = null;
    	int version = getDeviceVersion();
    	
        if (version == VER_R8 || version == VER_UNKNOWN)
        {
        	data = "CanopyUsername=" + m_currentUser.getLoginID();
        	data = data + "&CanopyPassword=" + m_currentUser.getPassword();
    	    
        	if (getDeviceType() == 1)
        	{
        	    data = "mac_esn="+ m_SlaveEsn + "&" + data;
        	}
        }
        return data;
    }
    
    // Pre-R8 devices have no session to log off.
    protected String getLogoffParamString()
    {
        if (getDeviceVersion() == VER_PRE_R8)
        {
            return null;
        }
        String httpRequest = null;
        if (getDeviceType() == 1)
        {
            if (m_SlaveSessionId != null)
            {
                httpRequest = m_scheme + m_IP + m_proxyPort + "/logoff.cgi?" + "mac_esn=" + m_SlaveEsn + "&Session=" + m_SlaveSessionId;
            }
        }
        else
        {
            if (m_MasterSessionId != null) 
            {            
                httpRequest = m_scheme + m_IP + "/logoff.cgi?Session=" + m_MasterSessionId;
            }
        }
        return httpRequest;
    }
    
    public Element setDeviceParameter(String values)
    {
    	return setDeviceParameter(values, true);
    }
    
    private Element setDeviceParameter(String values, boolean bProcessResponse)
    {
    	if (getDeviceVersion() == VER_PRE_R8)
    	{
    		// Turn the params into CGI url params seperated by +'s.
    		values = values.replaceAll(" ", "+");

    		return sendGetRequest("himom.cgi?" + values + "&" + PARAM_CMD_SAVEFLASH + "&" + PARAM_CMD_STATUSPAGE, bProcessResponse);
    	}
    	else
    	{
    	    return sendPostRequest("himom.cgi", bProcessResponse, values + "&ok=Ok");
    	}
    }
  
    public Element setDeviceParameterAndReboot(String values)
    {
		if (getDeviceVersion() == VER_PRE_R8)
		{
			// Turn the params into CGI url params seperated by +'s.
			values = values.replaceAll(" ", "+");
			
	    	return sendGetRequest("himom.cgi?" + values + "&" + PARAM_CMD_SAVEFLASH + "&" +R7_PARAM_CMD_REBOOT + "&" + PARAM_CMD_STATUSPAGE, true);
		}
		else
		{
	    	return sendPostRequest("himom.cgi", true, values + "&ok=Ok" + "&" + R8_PARAM_CMD_REBOOT);
		}
    }

    // Parse the result text for a session id.
    private String parseSessionStr(String responseText)
    {
        int sessionStartIndex = 0;
        sessionStartIndex = responseText.indexOf("Session=");
        if (sessionStartIndex >= 0)
        {
            return responseText.substring(sessionStartIndex+"Session=".length(), responseText.indexOf("\"", sessionStartIndex));
        }
        return null;
    }
    
	public Element sendPostRequest( String httpRequest, boolean bProcessResponse, String data)
	{
		return sendRequest(httpRequest, bProcessResponse, true, data);
	}
	
	public Element sendGetRequest(String httpRequest, boolean bProcessResponse)
	{
	    return sendRequest(httpRequest, bProcessResponse, false, null);
	}

	private Element sendRequest(String httpRequest, boolean bProcessResponse, boolean post, String data)
	{
	    // Add the injected credentials and session info.
	    if (m_MasterDeviceVer != VER_PRE_R8)
	    {
	        if (getDeviceType() == 1)
	        {
	        	if (post)
	        	{
	                data = appendHttpParameter( data, "mac_esn", m_SlaveEsn, post);
	                if (m_SlaveSessionId != null)
	                {
	                    data = appendHttpParameter(data, "Session", m_SlaveSessionId, post);
	                }
	            	// If a session is required add the user account information too
	    		    if (httpRequest.indexOf("emsinfo") >= 0 || httpRequest.indexOf("engineering") >= 0)
	    		    {
	                    data = appendHttpParameter(data, "CanopyUsername", m_currentUser.getLoginID(), post);
	                    data = appendHttpParameter(data, "CanopyPassword", m_currentUser.getPassword(), post);	    		    	
	    		    }
	        	}
	        	else
	        	{            
	                httpRequest = appendHttpParameter( httpRequest, "mac_esn", m_SlaveEsn, post);	                
	                if ( m_SlaveSessionId != null )
	                {
	                    httpRequest = appendHttpParameter(httpRequest, "Session", m_SlaveSessionId, post);	                    
	                }
	                
	                // Clear the Slave sessions Id if this is a logoff request so we don't add
	                // it to any more requests.
	                if (httpRequest.indexOf("logoff.cgi") >= 0)
	                {
	                    m_SlaveSessionId = null;
	                }
	                
	            	// If a session is required add the user account information too
	    		    if (httpRequest.indexOf("emsinfo") >= 0 || httpRequest.indexOf("engineering") >= 0)
	    		    {
	                    httpRequest = appendHttpParameter(httpRequest, "CanopyUsername", m_currentUser.getLoginID(), post); 
	                    httpRequest = appendHttpParameter(httpRequest, "CanopyPassword", m_currentUser.getPassword(), post);
	    		    }
	        	}
	        }
	        else
	        {
	        	if (post)
	        	{
	                if (m_MasterSessionId != null)
	                {
	                    data = appendHttpParameter(data, "Session", m_MasterSessionId, post);
	                }
	            	// If a session is required add the user account information too
	    		    if (httpRequest.indexOf("emsinfo") >= 0 || httpRequest.indexOf("engineering") >= 0)
	    		    {
	                    data = appendHttpParameter(data, "CanopyUsername", m_currentUser.getLoginID(), post);
	                    data = appendHttpParameter(data, "CanopyPassword", m_currentUser.getPassword(), post);	    		    	
	    		    }
	        	}
	        	else
	        	{            
	                if (m_MasterSessionId != null)
	                {
	                	// Session should be always be appended but the logoff command can't have it inserted TWICE!;
	                	// This is a master device.
	                	if (httpRequest.indexOf("logoff.cgi") < 0)
	                	{
	                		httpRequest = appendHttpParameter(httpRequest, "Session", m_MasterSessionId, post);
	                	}

	                	// Delete the master session if this is a logoff request so subsequent requests won't use the 
	                    // invalid session ID
	                	int index = httpRequest.indexOf("logoff.cgi"); 
	                    if (index >= 0)
	                    {
	                        m_MasterSessionId = null;
	                    }
	                }

	            	// If a session is required add the user account information too
	    		    if (httpRequest.indexOf("emsinfo") >= 0 || httpRequest.indexOf("engineering") >= 0)
	    		    {
	                    httpRequest = appendHttpParameter(httpRequest, "CanopyUsername", m_currentUser.getLoginID(), post);
	                    httpRequest = appendHttpParameter(httpRequest, "CanopyPassword", m_currentUser.getPassword(), post);
	    		    }
	        	}
	        }
	    }

	    // Assemble the full HTTP request and perform with throws exception
	    if (getDeviceType() == 1)
	    {
	        httpRequest = m_scheme + m_IP + m_proxyPort + "/" + httpRequest;
	    }
	    else
	    {
	        httpRequest = m_scheme + m_IP + "/" + httpRequest;
	    }

	    try
	    {
	    	Document retDoc = null;
	    	
	        m_strLastExceptionMessage = "";
		    m_strCurrentHTML = null;
	        
	    	try
            {
	    	    fetchUrlContent(httpRequest, post, data, bProcessResponse);
                if(isResponseTypeText() || isResponseTypeXml())
                {
                    m_strCurrentHTML = getUrlContentString();
                }
                
			    if (m_strCurrentHTML == null)
			    {
					return null;
			    }

                if (bProcessResponse)
                {
                    retDoc = HTMLUtility.parseHTML(m_strCurrentHTML);
                }
                else
                {
                    retDoc = m_defaultDoc;
                }
			    m_CurrentResponse = retDoc.getDocumentElement();

        	    	return m_CurrentResponse;
            }
            catch ( AuthenticationException ex )
            {
                // The device rejected the credentials.
                setLoginStatus(401);
                return null;
            }
	    }
	    catch(Exception e)
	    {
	        setLoginStatus(-1);

	    	if ( m_bLogErrors == true )
	    	{
	    		// Keep the password out of the log.
	    		String strMessage = "CanopyWWW2: URL Request Failed: " + httpRequest.replaceAll("CanopyPassword=[^&]*", "CanopyPassword=****") + e.toString();
				LoggingUtils.getLogger().warn(strMessage);
	    	}
	    	m_strLastExceptionMessage = httpRequest.replaceAll("CanopyPassword=[^&]*", "CanopyPassword=****") + " -> " + e.toString();
	    }
	    return null;
	}
	
    private String appendHttpParameter(String requestStr, String parameterStr, String parameterValue, boolean post) 
    {
    	// We must not generate a request string with the parameter already in it.
        int index = requestStr.indexOf( parameterStr + "=" );
        if ( index >= 0 )
        {
            return requestStr;
        }
        
        if (requestStr.endsWith("?") || requestStr.endsWith("&"))
        {
            return requestStr + parameterStr + "=" + parameterValue;
        }
        else 
        {
            // For POST the parameters must be separated by a & 
            if (post || requestStr.indexOf("?") >= 0)
            {
                requestStr += "&";
            }
            else
            {
                // For GET the first parameter starts the query string
                requestStr += "?";
            }
            return appendHttpParameter( requestStr, parameterStr, parameterValue, post);
        }
    }
    
    private void fetchUrlContent(String httpRequest, boolean post, String data, boolean bProcessResponse)
            throws AuthenticationException, IOException
    {    
        if(m_HttpClient == null)
        {
            throw new NullPointerException("HttpClient is null.");
        }

        if (getDeviceVersion() == VER_PRE_R8)
        {
            // Create the user's credentials
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
                    m_currentUser.getLoginID(), m_currentUser.getPassword());
            
            // Log the credentials on the httpClient
            m_HttpClient.getState().setCredentials(null, getTargetIp(), credentials);

            m_HttpClient.executeGetMethod( httpRequest, true);
            m_LoginStatus = m_HttpClient.getResponseStatusCode();
            
            if (m_LoginStatus == 401)
            {
                throw new AuthenticationException();
            }
        }
        else
        {
            m_HttpClient.setProcessResponse(bProcessResponse);
            if(post)
            {
                m_HttpClient.executePostMethod(httpRequest, data);
            }
            else
            {
                m_HttpClient.executeGetMethod(httpRequest, false);
            }
        }
    }

    private int setPreR8LUID()
    {
    	// To set a PreR8 LUID, attempt to set the "APLUID" with "&Submit=Change LUID" as the values.
    	
    	if(m_LUID >= 0 && m_SlaveEsn != null && m_MasterDeviceVer == VER_PRE_R8)
    	{	
    		String strParams = "APLUID=" + m_LUID + "&Submit=Change LUID";
    		setDeviceParameter(strParams, true);
	    }
    	else
    	{
    	    setLoginStatus(-1); // Basic error
    	}
    	return getLoginStatus();
    }

    public boolean rebootDevice()
    {
    	if (getDeviceVersion() == VER_R8)
    	{
    		sendPostRequest("himom.cgi", false, R8_PARAM_CMD_REBOOT);
    	    if (getLastException().length() == 0)
    	    {
    	    	return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
    	}
    	else
    	{
    		sendGetRequest("himom.cgi?" + R7_PARAM_CMD_REBOOT + "&" + PARAM_CMD_STATUSPAGE, false);
    	    if (getLastException().length() == 0)
    	    {
    	    	return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
    	}
    }
    
    public Element getIPConfiguration()
    {
    	String request = "";
    	
    	if (getDeviceVersion() == VER_PRE_R8)
    	{
    		request = "ipconfiguration.html";    		
    	}
    	else
    	{
    		request = "emsinfo.cgi";
    	}
   		return sendGetRequest(request, true);
    }
    
    public Element getSMConfiguration()
    {
    	String request = "";
    	
    	if (getDeviceVersion() == VER_PRE_R8)
    	{
    		request = "smconfiguration.html";    		
    	}
    	else
    	{
    		request = "emsinfo.cgi";
    	}
   		return sendGetRequest(request, true);
    }
    
    public Element[] getElementsByTagNameAttribute( String strTagName, String attribute, String value)
    {
		NodeList results = m_CurrentResponse.getElementsByTagName(strTagName);
		Element temp;

    	Vector tempValues = new Vector();
    	String tmp = null;
    	
    	for (int iLoop = 0 ; iLoop < results.getLength(); iLoop++)
    	{
    		temp = (Element)results.item(iLoop);
    		
    		if (temp.hasAttribute(attribute))
    		{
    			tmp = temp.getAttribute(attribute);
    			
    			// R8 value names carry a prefix up to ':' so chop it off
    			if (getDeviceVersion() != CanopyWWW2.VER_PRE_R8)
    			{
    				tmp = tmp.substring(tmp.indexOf(":")+1);
    			}
    			if (tmp.compareToIgnoreCase(value) == 0)
    			{
    				tempValues.add(temp);
    			}
    		}
    	}
		return (Element[])tempValues.toArray(new Element[0]);
    }
    
    public String getInputValue(String name)
    {
    	Element[] results = null;
    	results = getElementsByTagNameAttribute("input", "name", name);
	
    	if (results.length == 0)
    	{
    		return "";
    	}

    	if (results.length == 1)
    	{
    		return results[0].getAttribute("value");
    	}

    	if (results[0].getAttribute("type").compareToIgnoreCase("radio") == 0)
    	{
    		for(int iLoop = 0; iLoop < results.length; iLoop++)
    		{
    			if (results[iLoop].hasAttribute("checked"))
    			{
    				// This is the selected item
    				return results[iLoop].getAttribute("value");
    			}
    		}
    		return "";
    	}
    	else
    	{
    		// Not a radio button list, so use the first value.
    		return results[0].getAttribute("value");
    	}
    }

    public void fetchGetUrlContent(String httpRequest) throws AuthenticationException, IOException
    {
        fetchUrlContent(httpRequest, false, null, true);
    }
    public void fetchPostUrlContent(String httpRequest, String data) throws AuthenticationException, IOException
    {
        fetchUrlContent(httpRequest, true, data, true);
    }

    public String getCurrentHTML()
    {
        return m_strCurrentHTML;
    }
    
    public Element getPreR8HtmlPage(String pageIndex)
    {
        if (getDeviceVersion() != VER_PRE_R8)
        {
            return null;
        }
        return sendGetRequest(pageIndex, true);
    }
    
    public Element getR8HtmlPage(int catIndex, int pageIndex)
    {
        if (getDeviceVersion() != VER_R8)
        {
            return null;
        }
        return sendGetRequest("main.cgi?catindex=" + catIndex + "&pageindex=" + pageIndex, true);
    }

    public void removeRefreshTags()
    {
        if (m_strCurrentHTML == null)
        {
            return;
        }
        //<meta http-equiv='Refresh' content="1; URL=cgi-bin/status.cgi" />
        m_strCurrentHTML = m_strCurrentHTML.replaceFirst(R8_REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->");
        
        // Note: <meta http-equiv="Refresh" Content="30"> note content spelling.
        m_strCurrentHTML = m_strCurrentHTML.replaceFirst(PRE_R8_REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->");
     }
    
    /**
     * Gets the R8 engineering configuration page.
     * @return the parsed page, or null for a pre-R8 device
     */
    public Element getR8EngConfiguration()
    {
        if (getDeviceVersion() == VER_PRE_R8)
        {
            // If this is a PreR8 then return null.
            return null;
        }
        return sendGetRequest("engineering.cgi", true);
    }
    
    public Element downloadPage(String pageName)
    {
        return sendGetRequest(pageName, true);
    }
}
