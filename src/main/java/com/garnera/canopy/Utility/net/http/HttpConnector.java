package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;

public abstract class HttpConnector {

	// login status codes
	public static final int LOGIN_SUCCESS			=	0;
	public static final int LOGIN_FAILED			=	-1;
	public static final int LOGIN_EXCEPTION			=	-2;
	public static final int LOGIN_COMM_ERR			=	-3;
	
	public static final int TYPE_MASTER				=	0;
	public static final int TYPE_SLAVE				=	1;
	
	public static final int HTTP_OK					=	200;
	public static final int HTTP_UNAUTHORIZED		=	401;
	public static final int HTTP_NOT_IMPLEMENTED	=	501;
	
	protected int m_LoginStatus							=	0;
	protected boolean m_bLoggedInState						=	false;
	protected int m_connectionTimeout						=	0;
	protected boolean m_bHandleRedirects					=	false;
	protected String m_loginResultHint						=	null;
	protected boolean m_loginHintForSuccess					=	true;		 // hint indicates successful login.
	protected String m_logoutResultHint						=	null;
	protected boolean m_logoutHintForSuccess				=	true;		 // hint indicates successful logout.
	
	protected CanopyHttpClient m_HttpClient	=	null;
	protected String m_IP					=	"localhost";
	protected int m_Port					=	80;
	protected UserLoginAccount m_currentUser=	null;
	
	protected boolean m_bLogErrors			=	true;
	
	protected static boolean m_usingGZIP	=	true;
	  
	protected HttpConnector(String serverIP){
		m_IP = serverIP;
	}
	protected HttpConnector(String serverIP, UserLoginAccount account){
		m_IP = serverIP;
		m_currentUser = account;
	}

	public static void setUsingGZIP(boolean b){
		m_usingGZIP = b;
	}
	
	public UserLoginAccount getCurrentUser(){
		return m_currentUser;
	}
	public void setCurrentUser(UserLoginAccount user){
		m_currentUser = user;
	}
	
	protected void setLoggedIn(boolean bSet){
		m_bLoggedInState = bSet;
	}
	public boolean isLoggedIn(){
		return m_bLoggedInState;
	}
	
	public int getLoginStatus(){
		return m_LoginStatus;
	}
	protected void setLoginStatus(int status){
		m_LoginStatus = status;
	}
	
	public void setLogoutHintForSuccess(boolean b){
		m_logoutHintForSuccess = b;
	}
	public boolean isLogoutHintForSuccess(){
		return m_logoutHintForSuccess;
	}
	public void setLogoutResultHint(String s){
		m_logoutResultHint = s;
	}
	public String getLogoutResultHint(){
		return m_logoutResultHint;
	}

	public void setLoginHintForSuccess(boolean b){
		m_loginHintForSuccess = b;
	}
	public boolean isLoginHintForSuccess(){
		return m_loginHintForSuccess;
	}
	public void setLoginResultHint(String s){
		m_loginResultHint = s;
	}
	public String getLoginResultHint(){
		return m_loginResultHint;
	}		

	public void setTargetIp(String ip){
		m_IP = ip;
	}
	public String getTargetIp(){
		return m_IP;
	}
	public void setTargetPort(int port){
		m_Port = port;
	}
	public int getTargetPort(){
		return m_Port;
	}
	
	public void setLogErrors(boolean b){
		m_bLogErrors = b;
	}
	
	public void setConnectionTimeout(int timeout){
		m_connectionTimeout = timeout;
		if (m_HttpClient != null){
			m_HttpClient.setConnectionTimeout(timeout);
		}
	}
	public void setHandleRedirects(boolean bHandleRedirects){
		m_bHandleRedirects = bHandleRedirects;
		if (m_HttpClient != null){
			m_HttpClient.setHandleRedirects(bHandleRedirects);
		}
	}
	
	public static void setHttpClientLogLevel(boolean bEnable, int logLevel){
		if(!bEnable){
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
			return;
		}
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
		
		switch(logLevel){
		case 0:
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "fatal");
			break;
		case 1:
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "warn");
			break;
		case 3:
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "debug");
			break;
		default:
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "info");
			break;
		}
	}
	
	public int getResponseStatusCode(){
		if (m_HttpClient == null){
			return -1;
		}
		return m_HttpClient.getResponseStatusCode();
	}
	
	public boolean isResponseTypeText(){
		if (m_HttpClient == null){
			return false;
		}
		return m_HttpClient.isResponseTypeText();
	}
	public boolean isResponseTypeXml(){
		if (m_HttpClient == null){
			return false;
		}
		return m_HttpClient.isResponseTypeXml();
	}
	
	
	public String getResponseCharset(){
		if (m_HttpClient == null){
			return null;
		}
		return m_HttpClient.getResponseCharset();
	}
	public String getUrlContentString() throws Exception {
		if (m_HttpClient == null){
			return null;
		}
		return m_HttpClient.getResponseBodyAsString();
	}
	public byte[] getUrlContentBinary() throws Exception {
		if (m_HttpClient == null){
			return null;
		}
		return m_HttpClient.getResponseBody();
	}
	public void setHttpCaching(boolean cachingFlag) {
		if (m_HttpClient != null){
		    m_HttpClient.setCachingFlag(cachingFlag);
		}
	}
	
	public void addCacheableURLPattern(String pattern){
		if (m_HttpClient != null){
		    m_HttpClient.addCacheableURLPattern(pattern);
		}		
	}
	
	public void sendGetRequest(String request) throws Exception {
		if (m_HttpClient == null){
			throw new Exception("HttpClient object is null.");
		}		
		m_HttpClient.executeGetMethod(request);
	}
	
	public void sendPostRequest(String request, String data) throws Exception {
		if (m_HttpClient == null){
			throw new Exception("HttpClient object is null.");
		}		
		if (data == null){
			throw new Exception("request post data is null");
		}
		m_HttpClient.executePostMethod(request, data);
	}
	
	public void destroy(){
		try{
			logoff();
		}
		catch (Exception e){
		}
		
		try{
			if (m_HttpClient != null){
				m_HttpClient.destroy();
			}
		}
		catch (Exception e){
		}
		m_HttpClient = null;
	}
	
	abstract protected String getLoginParamString();
	abstract protected String getLogoffParamString();
	abstract protected String getPostParamString();
	
	protected String getLogoffPostParamString(){
		return null;
	}
	
	public boolean logoff(){
		if (!m_bLoggedInState){
			return true;
		}
		
		setLoggedIn(false);
		if (m_HttpClient == null){
			return true;
		}
		
		String httpRequest = getLogoffParamString();
		if (httpRequest == null){
			return true;
		}
		
		String postParam = getLogoffPostParamString();
		String logoutHint = getLogoutResultHint();
		boolean useLogoutHint = true;
		if (logoutHint == null || logoutHint.length() == 0) useLogoutHint = false;
		m_HttpClient.setProcessResponse(useLogoutHint);

		try{
			if (postParam == null){
				m_HttpClient.executeGetMethod(httpRequest, true);
			}
			else{
				m_HttpClient.executePostMethod(httpRequest, postParam);
			}
		}
		catch (Exception e){
			return false;
		}
		
		int status = m_HttpClient.getResponseStatusCode();

		if (status != HTTP_OK){
			return false;
		}
		
		if (!useLogoutHint){
			return true;
		}
		
		String responseBody = null;
		try{
			responseBody = m_HttpClient.getResponseBodyAsString();
			if (responseBody == null || responseBody.length() == 0){
				return false;
			}
			
			if (isLogoutHintForSuccess()){
				return responseBody.indexOf(logoutHint) >= 0;
			}
			return responseBody.indexOf(logoutHint) < 0;
		}
		catch (Exception e){
			return false;
		}
	}
	
	public int login(UserLoginAccount user) throws Exception {
		m_currentUser = user;
		return login();
	}
	
	public int login() throws Exception {
		
		if (m_currentUser == null){
			throw new Exception("No login user");
		}

		logoff();
		if (m_HttpClient == null){
			m_HttpClient = new CanopyHttpClient();
			m_HttpClient.setUsingGZIP(m_usingGZIP);
			
			if (m_connectionTimeout > 0){
				m_HttpClient.setConnectionTimeout(m_connectionTimeout);
			}
		}
		
		
		String httpRequest = getLoginParamString();
		if (httpRequest == null){
			if (m_bLogErrors){
				LoggingUtils.getLogger().severe("No login request specified.");
			}
			setLoginStatus(LOGIN_FAILED);
			return getLoginStatus();
		}
		
		String postParam = getPostParamString();
		String loginHint = getLoginResultHint();
		boolean useLoginHint = true;
		if (loginHint == null || loginHint.length() == 0) useLoginHint = false;
		m_HttpClient.setProcessResponse(useLoginHint);
		
		if (useLoginHint){

			String responseBody = null;
			try{
				if (postParam == null){
					m_HttpClient.executeGetMethod(httpRequest);
				}
				else{
					m_HttpClient.executePostMethod(httpRequest, postParam);
				}
				
				int status = m_HttpClient.getResponseStatusCode();
				if (status != HTTP_OK){
					// authentication failed?
					setLoginStatus(status);
					return getLoginStatus();
				}
				responseBody = m_HttpClient.getResponseBodyAsString();
			}
			catch (Exception e){
				if (m_bLogErrors){
					LoggingUtils.getLogger().severe("HTTP Login failed, target:" + getTargetIp() + ", error:" + e.toString());
				}
				
				setLoginStatus(LOGIN_EXCEPTION);
				return getLoginStatus();
			}
			
			if (responseBody == null || responseBody.length() == 0){
				setLoginStatus(LOGIN_COMM_ERR);
				return getLoginStatus();
			}
			
			if (isLoginHintForSuccess()){
				setLoginStatus(responseBody.indexOf(loginHint) > 0? LOGIN_SUCCESS:HTTP_UNAUTHORIZED);
			}
			else {
				setLoginStatus(responseBody.indexOf(loginHint) > 0? HTTP_UNAUTHORIZED:LOGIN_SUCCESS);
			}
		}
		else{
			if (postParam == null){
				m_HttpClient.executeGetMethod(httpRequest);
			}
			else{
				m_HttpClient.executePostMethod(httpRequest, postParam);
			}
			
			int status = m_HttpClient.getResponseStatusCode();				
			setLoginStatus(status == HTTP_OK? LOGIN_SUCCESS:status);			
		}

		if (getLoginStatus() == LOGIN_SUCCESS){
			setLoggedIn(true);
		}
		return getLoginStatus();
	}

	// closes the connection afterwards if closeConnection is set
	public int login(UserLoginAccount firstAccount, ArrayList accountList, boolean closeConnection){
		if (discoverUserLogin(firstAccount, accountList, closeConnection) != null){
			return LOGIN_SUCCESS;
		}
		return LOGIN_FAILED;
	}

	public UserLoginAccount discoverUserLogin(UserLoginAccount firstAccount, ArrayList accountList){
		return discoverUserLogin(firstAccount, accountList, true);
	}

	public UserLoginAccount discoverUserLogin(UserLoginAccount firstAccount, ArrayList accountList, boolean closeConnection){
		boolean next;
		UserLoginAccount account;
		int status;
		
		try{
			if (firstAccount != null){
				next = false;
				m_currentUser = firstAccount;
				try{
					status = login();
					if (status == LOGIN_SUCCESS || status == HTTP_OK){
						return m_currentUser;
					}
					if (status != HTTP_UNAUTHORIZED){
						return null;
					}
					next = true;
				}
				catch (Exception e){
					if (m_bLogErrors){
						LoggingUtils.getLogger().warn("Login to account: ID=" + (m_currentUser == null? "Unknown": m_currentUser.getLoginID()) + ", error: " + e.toString());
					}
					m_LoginStatus = LOGIN_EXCEPTION;
					return null;
				}
			}

			if (accountList == null){
				if (m_bLogErrors){
					LoggingUtils.getLogger().warn("No login account available to login to the element.");
				}
				m_HttpClient = new CanopyHttpClient();
				m_HttpClient.setUsingGZIP(m_usingGZIP);
				return null;
			}
			
			for (int i = 0; i < accountList.size(); i ++){
				account = (UserLoginAccount)accountList.get(i);
				m_currentUser = account;
				if (firstAccount != null){
					// skip the account that was already tried first
					try{
						if (account.getLoginID().equals(firstAccount.getLoginID()) && account.getPassword().equals(firstAccount.getPassword())){
							continue;
						}
					}
					catch (Exception e){
					}
				}
				
				try{
					status = login();
					if (status == LOGIN_SUCCESS || status == HTTP_OK){
						return m_currentUser;
					}
					if (status != HTTP_UNAUTHORIZED){
						return null;
					}
				}
				catch (Exception e){
					if (m_bLogErrors){
						LoggingUtils.getLogger().warn("Login to account: ID=" + (m_currentUser == null? "Unknown": m_currentUser.getLoginID()) + ", error: " + e.toString());
					}
					m_LoginStatus = LOGIN_EXCEPTION;
				}
			}
			return null;
		}
		finally{
			if (closeConnection){
				destroy();
			}
		}
	}
	
	protected void finalize() throws Throwable
	{
	    try
	    {
	        destroy();
	    	}
	    finally
	    {
	        super.finalize();
	    }
	}		
}
