/*
 * Extends the generic device HTTP client to talk to device CGI pages, choosing request shapes,
 * query parameters and ports from the firmware generation of the master or slave device. The
 * constructor fixes the version bucket, port and transport flags. login() then obtains a session
 * id, and createHttpRequest() appends it to later requests, with the setting, reboot and
 * page-fetching methods built on top of that. Responses land in the inherited m_stringContent and
 * m_CurrentResponse fields, which the span, input and select helpers read afterwards, so a fetch
 * must come before those lookups. m_LoginStatus is set to 0 after a successful login, to -1 on
 * failure and to 1 once logged off or rebooting.
 */
package com.garnera.canopy.Utility.net.http.client;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.keystore.KeyStoreManager;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;
import com.garnera.canopy.Utility.xml.XMLUtility;

import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CanopyClient extends CnpyHttpClient {

	/**
	 * Firmware buckets produced by getVersionIDFromVersionString; the code only tests them for
	 * equality, mostly against R7_DOWN_VERSION.
	 */
	public static final int R7_DOWN_VERSION = 0;
	public static final int R8_UP_VERSION = 1;
	public static final int R12_UP_VERSION = 2;
	
	/**
	 * Used only when the target is in the R7 bucket; newer firmware gets the lowercase
	 * PARAM_CMD_REBOOT.
	 */
	protected static final String R7_PARAM_CMD_REBOOT = "Reboot=Reboot";
	protected static final String PARAM_CMD_REBOOT = "reboot=Reboot";
	protected static final String PARAM_CMD_SAVEFLASH = "Flash=Save+Changes&ok=Save+Changes";
	protected static final String PARAM_CMD_STATUSPAGE = "Page=/status.html";
	
	/**
	 * Two refresh meta tag forms: single-quoted http-equiv with a self-closing tag for newer
	 * pages, and double quotes with a capital Content for R7 pages. Matches are replaced with an
	 * HTML comment before a page is handed out.
	 */
	protected static final String REG_EX_REFRESH_TAG = "<meta\\s*http-equiv='Refresh'\\s*content=\".+\"\\s*/>";
	protected static final String R7_REG_EX_REFRESH_TAG = "<meta\\s*http-equiv=\"Refresh\"\\s*Content=\".+\"\\s*>";
	
	private static final String IP_ADDR_PATTERN = 
	    "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
	/**
	 * Session id for a slave device, kept apart from the inherited m_sessionID used for the
	 * master; login() fills whichever one matches isMasterDevice().
	 */
	protected String m_SlaveSessionId = null;
	
	/**
	 * Both start in the R8 bucket; the constructor overwrites them from the passed version
	 * strings, and they stay R8 when a string is null or empty.
	 */
	protected int m_MasterDeviceVer = R8_UP_VERSION;
	protected int m_SlaveDeviceVer = R8_UP_VERSION;
	//optional, only used for R7 or early firmware version.
	protected int m_LUID = -1;
	
	protected String m_SlaveEsn = null;
	
	/**
	 * Captures the digits after "Session="; a page containing "main.cgi?Session=4821" yields
	 * "4821".
	 */
	protected static final String SESSION_ID = "Session=(\\d+)";
	protected Pattern sessionIdPattern = Pattern.compile(SESSION_ID);

	
	/**
	 * Milliseconds that login() keeps polling a "Wait while logging in" page before giving up.
	 */
	protected final static int LOGIN_TIMEOUT = 30000;
	/**
	 * Used only as the monitor for timed one-second pauses between polls.
	 */
	protected final Object syncObj = new Object();
	
	/**
	 * Derives both version buckets. When a non-empty ESN is given, it sets port 1080 and takes the
	 * transport flags from the slave's bucket; otherwise it uses the master's bucket. R7 devices
	 * get no gzip, no SSL and client-side authentication handling.
	 */
	public CanopyClient(String host, UserLoginAccount user, String masterVersion, int luid, String slaveEsn, String slaveVersion){
		
		super(host, user);
		
		m_MasterDeviceVer = getVersionIDFromVersionString(masterVersion);
		m_SlaveDeviceVer = getVersionIDFromVersionString(slaveVersion);
		m_LUID = luid;
		m_SlaveEsn = slaveEsn;
		if(m_SlaveEsn != null && m_SlaveEsn.length() > 0) {
		    m_Port = 1080;
		    if(m_SlaveDeviceVer == R7_DOWN_VERSION) {
	            this.m_useGzip = false;
	            this.m_bHandleAuthentication = true;
	            this.m_useSSL = false;
	        }
		} else{
		    
            if(m_MasterDeviceVer == R7_DOWN_VERSION) {
                this.m_useGzip = false;
                this.m_bHandleAuthentication = true;
                this.m_useSSL = false;
            }
		    
		}
		
		try {
		    //For slave devices, resolve a host name to its IP address.
		    if(m_SlaveEsn != null && !m_host.matches(IP_ADDR_PATTERN)){
		        String ipStr = InetAddress.getByName(m_host).getHostAddress();
		        if(ipStr.matches(IP_ADDR_PATTERN)){
		            m_host = ipStr;
		        }
		    }
		} catch (Exception ex){
		    
		}
		try {
		    // An empty placeholder document; a parse failure leaves m_defaultDoc unchanged.
		    m_defaultDoc = XMLUtility.loadDocumentString("<default> </default>");    
		} catch (Exception ex){ //Ignore
		    
		}

	}
	
	public CanopyClient(String host, UserLoginAccount user, String masterVersion){
		this(host, user, masterVersion, -1, null, null);
	}
	
	public CanopyClient(String host, UserLoginAccount user){
		this(host, user, null, -1, null, null);
	}

	/**
	 * Returns the first Session=<digits> value in the page, or null for a null, empty or
	 * session-less page.
	 */
	private String parseSessionStr(String htmlPage){
		
		if(htmlPage == null || htmlPage.length() == 0)
			return null;
		
		String sessionId = null;
		Matcher matcher = sessionIdPattern.matcher(htmlPage);
		if(matcher.find()){
			sessionId = matcher.group(1);
		}
		
		return sessionId;
	}
	
	/**
	 * Example: "7.5" compares below "8.0" and gives R7_DOWN_VERSION, "10.2" gives R8_UP_VERSION,
	 * and "12.0" is not below "12.0" so it gives R12_UP_VERSION. Null or "" falls through to
	 * R8_UP_VERSION.
	 */
	protected static int getVersionIDFromVersionString(String version){
		
		if(version!=null && !version.equals("")){
			if(CanopyVersionChecker.compareVersion(version, "8.0")<0)
				return R7_DOWN_VERSION;
			else if(CanopyVersionChecker.compareVersion(version, "12.0")<0){
				return R8_UP_VERSION;
			} else {
				return R12_UP_VERSION;
			}
			
		}

		//default no version info, assume it is up r8.
		return R8_UP_VERSION;
	}
	
	
	public String getMasterSessionId(){
		return m_sessionID;
	}
	
	public String getSlaveSessionId(){
		return m_SlaveSessionId;
	}
	public String getSlaveEsn(){
		return m_SlaveEsn;
	}
	
	/**
	 * Only a null ESN counts as master; an empty ESN string counts as a slave here.
	 */
	public boolean isMasterDevice(){
		return m_SlaveEsn == null; 
	}
	
	/**
	 * Version used by most request builders: the slave's bucket for slave clients, the master's
	 * otherwise.
	 */
	public int getDeviceVersion(){
	    if(isMasterDevice()){
	        return m_MasterDeviceVer;
	    }
	    return m_SlaveDeviceVer;
	}
	
	/**
	 * Adds session and credential parameters to the base request. The R7 test uses the master's
	 * bucket, not getDeviceVersion(), so an R7 master suppresses these parameters for its slaves
	 * too, except on engineering pages. appendQueryParam skips any name already found in the
	 * query, so a caller-supplied Session or mac_esn is kept and not duplicated.
	 */
	@Override
	protected CnpyHttpRequest createHttpRequest(String cgi, String params,
				boolean padding, boolean processResponse){
		
		CnpyHttpRequest req = super.createHttpRequest(cgi, params, padding, processResponse);

		
		if(m_MasterDeviceVer==R7_DOWN_VERSION && (!cgi.contains("engineering"))){
			// Old firmware: no session or credential parameters are added.
		} else {
			
			if(!isMasterDevice()) {
				//ESN is only used by slave device.
				req.appendQueryParam("mac_esn", m_SlaveEsn);
				if(m_SlaveSessionId != null){
					req.appendQueryParam("Session", m_SlaveSessionId);
				}
			} else {
				// logoff.cgi is sent without the master session id, while a slave logoff still
				// carries mac_esn and its session.
				if(m_sessionID!=null && !cgi.equals("logoff.cgi")){
					//session param is needed only if device version is newer than r8.0
					req.appendQueryParam("Session", m_sessionID);
				}
			}
			
			// Credentials go on padded requests and on any emsinfo or engineering CGI. For
			// example, setDeviceParameters on R8+ firmware passes pad=true and so sends
			// CanopyUsername and CanopyPassword.
			if(padding || cgi.contains("emsinfo") || cgi.contains("engineering"))
			{
				//emsinfo is also protected.
				req.appendQueryParam("CanopyUsername", m_currentUser.getLoginID());
				req.appendQueryParam("CanopyPassword", m_currentUser.getPassword());
			}
			
			
		}
		
		return req;
	}
	
	public boolean setDeviceParameters(String params)
	{
		return setDeviceParameters(params, false);
	}
	
	/**
	 * Writes settings through himom.cgi and returns sendRequest's result; a thrown exception is
	 * logged and turned into false. parseResponse decides whether the reply is processed, and a
	 * prior login is required.
	 */
	public boolean setDeviceParameters(String params, boolean parseResponse){
		
		if (!isLoggedIn()) { 
			logError("Not login to the device yet");
			return false;
		}
		
		String cgi = "himom.cgi";
		String queryParams = params + "&" + "ok=Ok";
		boolean pad = true;
		if(getDeviceVersion()==R7_DOWN_VERSION) {
			
			// R7 form: params "a=b c" becomes
			// "a=b+c&Flash=Save+Changes&ok=Save+Changes&Page=/status.html", sent without padding.
			queryParams = params.replaceAll(" ", "+") + "&" + PARAM_CMD_SAVEFLASH + "&" +PARAM_CMD_STATUSPAGE;
			pad = false;
		}
		
				
		CnpyHttpRequest reqMsg = createHttpRequest(cgi, queryParams, pad, parseResponse);
		boolean bRet = false;
		try {
			bRet = sendRequest(reqMsg);
		} catch (Exception e) {
			logError("Http setDeviceParameter failed, " + e.toString());
			bRet = false;
		}
		
		return bRet;
		
	}
	
	/**
	 * Sends the reboot command; exceptions from sendRequest are not caught here, unlike in
	 * setDeviceParameters.
	 */
	public boolean reboot(){
		
		if (!isLoggedIn()) { 
			logError("Not login to the device yet");
			return false;
		}
		
		String cgi = "himom.cgi";
		String queryParams = PARAM_CMD_REBOOT;
		boolean pad = true;
		if(getDeviceVersion()==R7_DOWN_VERSION) {
			pad = false;
			queryParams = R7_PARAM_CMD_REBOOT + "&" + PARAM_CMD_STATUSPAGE;
		}
				
		CnpyHttpRequest reqMsg = createHttpRequest(cgi, queryParams, pad, false);
		boolean bRet = false;
		// Status becomes 1 before sending, so afterwards it is no longer 0 and logoff() will not
		// send logoff.cgi.
		m_LoginStatus = 1;
		bRet = sendRequest(reqMsg);
	
		return bRet;
		
	}
	
	public boolean setDeviceParametersAndReboot(String params){
		if (!isLoggedIn()) { 
			logError("Not login to the device yet");
			return false;
		}
		
		String cgi = "himom.cgi";
		// Saves and reboots in one request, e.g. "a=1&ok=Ok&reboot=Reboot" on newer firmware.
		String queryParams = params + "&" + "ok=Ok" + "&" + PARAM_CMD_REBOOT;
		boolean pad = true;
		if(getDeviceVersion()==R7_DOWN_VERSION) {
			pad = false;
			queryParams = params.replaceAll(" ", "+") + "&" + PARAM_CMD_SAVEFLASH + "&" +
					R7_PARAM_CMD_REBOOT + "&" + PARAM_CMD_STATUSPAGE;
		}
				
		CnpyHttpRequest reqMsg = createHttpRequest(cgi, queryParams, pad, false);
		boolean bRet = false;
		m_LoginStatus = 1;
		bRet = sendRequest(reqMsg);
	
		return bRet;
	}
	
	/**
	 * For an R7 slave, selects the slave by its LUID through himom.cgi before login, creating the
	 * HTTP client if needed; a negative LUID fails. Every other device returns true without
	 * sending anything.
	 */
	private boolean preLoginOldSM(){
		
		//R7 slave devices are selected by LUID before login.
		if (!isMasterDevice() && getDeviceVersion()==R7_DOWN_VERSION) {
			if(m_LUID < 0){
				logError(0, "Prelogin R7 SM failed, invalid LUID");
				return false;
			}
			String paramSelectLUID = "APLUID=" + Integer.toString(m_LUID) + "&Submit=Change LUID";
			if(m_httpClient == null){
				try {
					m_httpClient = createHttpClient();
				} catch (Exception e){
					m_LoginStatus = -1;
					logError(0, "Failed to create https client:" + e.toString());
					return false;
				}
			}
			return setDeviceParameters(paramSelectLUID);
		}
		
		return true;
	}
	
	/**
	 * Newer firmware logs in with a padded login.cgi call that carries credentials. R7 instead
	 * sends junk=0 plus the save-flash and status-page commands to himom.cgi, unpadded.
	 */
	protected CnpyHttpRequest getLoginRequest(){
		
		String loginCgi = "login.cgi";
		String loginParam = null;
		boolean pad = true;
		if(getDeviceVersion()==R7_DOWN_VERSION) {
			loginCgi = "himom.cgi";
			loginParam = "junk=0&" + PARAM_CMD_SAVEFLASH + "&" + PARAM_CMD_STATUSPAGE;
			pad = false;
			
		}
		return createHttpRequest(loginCgi, loginParam, pad, true);
	}
	
	
	/**
	 * Stores and returns the new status. It is 0 on success and -1 on a missing user, failed
	 * pre-login, client creation failure, missing session id or wait timeout; a failed login send
	 * yields the HTTP status code. Any existing session is logged off first.
	 */
	@Override
	public int login(){
		

		if(m_currentUser == null){
			logError("No login user");
			m_LoginStatus = -1;
			return m_LoginStatus;
		}
		//logoff if already logged in
		logoff();
		
		if(getDeviceVersion() == R7_DOWN_VERSION){
			if(!preLoginOldSM()){
				m_LoginStatus = -1;
				return m_LoginStatus;
			}
		}
		CnpyHttpRequest req = getLoginRequest();

		
		//Issue HTTP GET/POST request here.
		if(m_httpClient == null) {
			try {
				m_httpClient = createHttpClient();
			}catch (Exception e){
				m_LoginStatus = -1;
				logError(2, e.toString());
				return m_LoginStatus;
				
			}
		}
		
		// m_statusCode holds the status from the failed send.
		if(!sendRequest(req)){
			m_LoginStatus = m_statusCode;
			return m_LoginStatus;
		}
		
		
		// R7 firmware returns no session id, so a successful send completes the login.
		if(getDeviceVersion()==R7_DOWN_VERSION){
			m_LoginStatus = 0;
			return m_LoginStatus;
		}
		
		
		String sessionStr = parseSessionStr(m_stringContent);
		if(sessionStr == null){
			logError(0, "Session ID not found");
			m_LoginStatus = -1;
			return m_LoginStatus;
		}
		if(isMasterDevice()){
			m_sessionID = sessionStr;
		} else {
			m_SlaveSessionId = sessionStr;
		}
		
		//Check if it is "please wait while logging in" 
		if(m_stringContent != null && m_stringContent.contains("Wait while logging in")){
			// Polls main.cgi about once a second while the reply still says "Wait while logging
			// in". The elapsed check runs before each pause, so the loop gives up once more than
			// LOGIN_TIMEOUT (30 s) has passed, and any failed poll ends with -1.
			long start = System.currentTimeMillis();
			CnpyHttpRequest checkLoginReq = createHttpRequest("main.cgi", null, false, true);
			//Loop here until login is ready.
			do{	
				
				long timeoffset = System.currentTimeMillis() - start;
				if(timeoffset > LOGIN_TIMEOUT){
					logError(0, "Waiting for login timeout.");
					m_LoginStatus = -1;
					return m_LoginStatus;
				}
				
				try{
					synchronized(syncObj){
						syncObj.wait(1000);
					}
				} catch (Exception e){}
				
				if(!sendRequest(checkLoginReq)){
					m_LoginStatus = -1;
					return m_LoginStatus;
				}
			}while(m_stringContent != null && m_stringContent.contains("Wait while logging in"));
		}
		m_LoginStatus = 0;
		return m_LoginStatus;
	}
	
	/**
	 * Turns error logging off (this method never turns it back on), then acts only when status is
	 * 0. It sets status 1 first, so a second call does nothing. R7 devices and a client never
	 * created send no logoff request, and the current role's session id is cleared only after
	 * logoff.cgi is sent.
	 */
	@Override
	public void logoff(){
		
		m_bLogErrors = false;//suppress error output
		
		if(m_LoginStatus != 0){
			return;
		}
		m_LoginStatus = 1;
		
		if(getDeviceVersion() == R7_DOWN_VERSION || m_httpClient == null){
			return;
		}
		
		CnpyHttpRequest logoffReq = createHttpRequest("logoff.cgi", null, false, false);
		sendRequest(logoffReq);
		
		if(isMasterDevice()){
			m_sessionID = null;
		} else {
			m_SlaveSessionId = null;
		}
	}	
	
	/**
	 * Loads the device's input page into m_CurrentResponse. Newer firmware uses emsinfo.cgi; R7
	 * uses ipconfiguration.html, or smconfiguration.html when bSMConfig is set. Returns false when
	 * not logged in, when the send fails or when no parsed document results.
	 */
	public boolean fetchDeviceEMSInfo(boolean bSMConfig)
	{
		
		if (!isLoggedIn()) { 
			logError(0, "Not login to the device yet");
			return false;
		}
		
		String urlStr = "emsinfo.cgi";
		if(getDeviceVersion()==R7_DOWN_VERSION){
			urlStr = "ipconfiguration.html";
			if(bSMConfig)
				urlStr="smconfiguration.html";
		}
		CnpyHttpRequest emsReq = createHttpRequest(urlStr, null, false, true);
		if(!sendRequest(emsReq, true))
			return false;
		
		if(m_CurrentResponse==null){
			logError(0, "No emsinfo data returned.");
			return false;
		}
		
		return true;
		
	}

	/**
	 * Fetches main.cgi category 0, page 6 as a parsed document for later lookups, with the same
	 * failure rules.
	 */
	public boolean fetchIPAddressFromSM(){
	    
	    if(!isLoggedIn()){
	        logError(0, "Not login to the device yet");
			return false;
	    }
	   
	    CnpyHttpRequest req = createHttpRequest("main.cgi", "catindex=0&pageindex=6", false, true);
	    if(!sendRequest(req, true)) {
	        return false;
	    }
	    if(m_CurrentResponse == null){
	        logError(0, "No Network Interface data returned.");
			return false;
	    }
	    return true;
	}
	
	/**
	 * Fills each key of varNames in place with the value of the same-named input on the fetched
	 * page; keys with no match get "".
	 */
	public boolean fetchDeviceEMSInfo(HashMap<String, String> varNames, boolean isSMPage)
	{
		
		if(!fetchDeviceEMSInfo(isSMPage))
			return false;
		
		Iterator<String> itr = varNames.keySet().iterator();
		String id = null;
		while(itr.hasNext()){
			id = itr.next();
			String value = getInputValue(id);
			varNames.put(id, value);
		}
		
		return true;
	}
	
	/**
	 * Returns null without a parsed response. Otherwise it returns every tagName element whose
	 * attrName matches attrValue ignoring case, possibly an empty array.
	 */
	private Element[] getElementsByTagNameAttribute(String tagName, String attrName, String attrValue){
	
		if(m_CurrentResponse == null)
			return null;
		
		NodeList nodelist = m_CurrentResponse.getElementsByTagName(tagName);
		
		ArrayList<Element> elements = new ArrayList<Element>();
		for(int i=0; i<nodelist.getLength(); i++){
			Node node = nodelist.item(i);
			Element ele = (Element) node;
			if(ele.hasAttribute(attrName)){
				String value = ele.getAttribute(attrName);
				// Example: an attribute value of "abc:lanMode" compares as "lanMode", while R7
				// values are compared whole.
				if(getDeviceVersion()!=R7_DOWN_VERSION){
					// Newer firmware prefixes the value, strip everything up to ':'
					int indx = value.indexOf(":");
					if(indx>=0)
						value = value.substring(indx+1);
				} 
				
				if(value.compareToIgnoreCase(attrValue)==0){
					elements.add(ele);
				}
			}
		}
		
		return elements.toArray(new Element[0]);
		
	}
	
	public String getSpanTagValue(String id){
		
		// <span id="lanMode" class="smalltext">10 Mbps Full Duplex</span>

		Element[] elements = getElementsByTagNameAttribute("span", "id", id);
		if(elements == null || elements.length==0)
			return "";
		String value = "";
		if(elements[0].getFirstChild() != null){
			value = elements[0].getFirstChild().getNodeValue();
		}
		return value;
	}
	
	/**
	 * One match gives its value. Several radio inputs give the checked one's value, or "" if none
	 * is checked; several inputs of another type give the first one's value.
	 */
	public String getInputValue(String id){
		
		Element[] elements = getElementsByTagNameAttribute("input", "name", id);
		if(elements == null || elements.length==0)
			return "";
		if(elements.length==1)
			return elements[0].getAttribute("value");
		
		// Assume All elements have the same type attribute
		// For radio button, more than one elements.
		if(elements[0].getAttribute("type").compareToIgnoreCase("radio")==0){
			for(int i=0; i<elements.length; i++){
				if(elements[i].hasAttribute("checked")){
					return  elements[i].getAttribute("value");
				}
			}
			return "";
		} else {
			return elements[0].getAttribute("value");
		}
	
	}
	
	
	/**
	 * Reads the value of the first option marked selected in the first matching select, or "" if
	 * there is none.
	 */
	public String getSelectValue(String id)
	{
		
		// select tag, <option selected="selected" value="ON">On</option>
		Element[] elements = getElementsByTagNameAttribute("select", "name", id);
		if(elements == null || elements.length==0)
			return "";
		NodeList nodelist = elements[0].getElementsByTagName("option");
		for(int i=0; i<nodelist.getLength(); i++){
			Element ele = (Element)nodelist.item(i);
			if(ele.hasAttribute("selected")){
				return ele.getAttribute("value");
			}
		}
			
		return "";
	}
	
	
	// Override parent method, for R7 or before firmware version, only non-ssl
	// port is supported for now.
	public void setUseSSL(boolean bUseSSL){
		// Uses the master's bucket, so slaves behind an R7 master also stay on plain HTTP.
		if(m_MasterDeviceVer==R7_DOWN_VERSION){
			bUseSSL = false;
		}
		super.setUseSSL(bUseSSL);
		
		// Slave SSL uses port 1090. It is set after the parent call, so it takes precedence over
		// any port chosen there.
		if(bUseSSL && !isMasterDevice()){
			m_Port = 1090;
		}
	}
	
	/**
	 * Registers an https scheme on port 443 whose socket factory trusts the stored key store;
	 * throws when none can be loaded.
	 */
	protected void connectSSL(HttpClient httpclient) throws Exception{
	   
		KeyStore keystore = KeyStoreManager.getInstance().getCanopyKeyStore();
		if(keystore == null)
			throw new Exception("Could not load keystore for the HttpClient");
		SSLSocketFactory sslFactory = new SSLSocketFactory(keystore);
		
		
		Scheme sch = new Scheme("https", sslFactory, CnpyHttpRequest.STANDARD_PORT_HTTPS);
		httpclient.getConnectionManager().getSchemeRegistry().register(sch);
		
	}
	
	/**
	 * Replaces only the first match of each refresh tag form in the stored page text.
	 */
	public void removeRefreshTags()
	{
		if(m_stringContent==null)
			return;
		
		m_stringContent = m_stringContent.replaceFirst(REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->");
		m_stringContent = m_stringContent.replaceFirst(R7_REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->");
	}
	
	/**
	 * Returns the main.cgi page for the given category and page indexes, with its first
	 * newer-style refresh tag commented out. Returns null on R7, on a send failure or on empty
	 * content.
	 */
	public String getHtmlPage(int catIdx, int pageIdx)
	{
		if(getDeviceVersion()==R7_DOWN_VERSION){
			logError(0, "R7 and early version not support this call.");
			return null;
		}
		String params = "catindex=" + catIdx + "&pageindex=" + pageIdx;
		CnpyHttpRequest req = createHttpRequest("main.cgi", params, false, true);
		try {
			if(!sendRequest(req))
			{
				logError("Get html page failed" + (m_lastErrorMessage==null?".":","+m_lastErrorMessage));
				return null;
			}
			if(m_stringContent==null){
				logError("Get html page failed" + (m_lastErrorMessage==null?".":","+m_lastErrorMessage));
				return null;
			}
		} catch (Exception e) {
			logError(2, e.toString());
			return null;
		} 
		return m_stringContent.replaceFirst(REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->");
	}

	/**
	 * Tries engineering.cgi up to three times. A failed send retries at once, a login-wait page
	 * retries after a one-second pause, and empty content stops with null. Any other page is
	 * returned with its refresh tag removed, and three unsuccessful attempts give null.
	 */
	public String getEngConfigurationPage()
	{
		CnpyHttpRequest req = createHttpRequest("engineering.cgi", null, false, true);
		try {
			int loop = 0;
		    int max_loop = 3;
		    boolean retry = true;
		    String page = null;
		    while(loop < max_loop && retry){
		        if(!sendRequest(req))
				{
					logError("Get enginerring configuration failed" + (m_lastErrorMessage==null?".":","+m_lastErrorMessage));
				} else if(m_stringContent==null){
					logError("Get enginerring configuration failed" + (m_lastErrorMessage==null?".":","+m_lastErrorMessage));
					retry = false;
				} else if(m_stringContent.contains("Wait while logging in")){
		        	//Suspend for sometime, then retry
		        	logError(0, "Waiting for authentication to complete..." + "(" + loop + ")");
			        try{
			        	synchronized(syncObj){
			        		syncObj.wait(1000);
			        	}
			        } catch (Exception e){}
				} else {
		        	page = m_stringContent.replaceFirst(REG_EX_REFRESH_TAG, "<!-- Removed RF Tag-->"); 
		        	retry = false;
		        }
		        loop ++;
		    } 
		    return page;        

		} catch (Exception e) {
			logError(2, e.toString());
			return null;
		} 
		
		
	}
	
	public boolean refreshMainPage(){
		if (!isLoggedIn()){
			logError(0, "Not login to the device yet");
			return false;
		}
		
		return sendGetRequest("main.cgi", null);
	}
	
	public void setGzip(boolean bGzip){
		m_useGzip = bGzip;
	}
}
