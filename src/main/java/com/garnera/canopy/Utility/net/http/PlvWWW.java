package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.net.UserLoginAccount;

public class PlvWWW extends HttpConnector {

	static final String LOGOUT_PROMPT = "system_details.asp";
	
	public PlvWWW(String serverIP, UserLoginAccount currentUser){
		super(serverIP, currentUser);
		setLoginResultHint(LOGOUT_PROMPT);
		setLoginHintForSuccess(true);
	}
	
	public PlvWWW(String serverIP){
		this(serverIP, null);
	}

	public String getLoginParamString(){
		return "http://" + getTargetIp() + "/goform/adm_set_login";
	}

	public String getPostParamString(){
		String loginID = m_currentUser.getLoginID();
		String password = m_currentUser.getPassword();
		return "page=index.htm&userID="+ loginID +"&pws=" + password + "&I2=Login";
	}
	
	public String getLogoffParamString(){
		return "http://" + getTargetIp() + "/goform/adm_set_logout";
	}
	
}
