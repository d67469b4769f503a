/*
 * Talks to a device's web interface through CanopyWWW2 sessions that log in as root with the
 * passwords given to the constructor. One session, m_WWW, serves the element named by
 * setCurrentElement, which each operation on it calls first. A second session, m_LUIDwww, is
 * opened by setActiveLUID to pick a LUID on the access point and is reused by
 * setDeviceParameterForLUID. The constructor also installs an Authenticator that answers HTTP
 * authentication challenges with the current element's password.
 */
package TelneLio;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.CanopyWWW2;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class NetworkCommunicationWWW
{
	CanopyWWW2 m_WWW=null;
	CanopyWWW2 m_LUIDwww=null;
	NetworkElement m_CurrentElement=null;
	private String m_hostIP;
	private String[] m_passwordList;

	/**
	 * One root account per entry of the password list, in the same order; it is passed to every
	 * login call.
	 */
	private ArrayList m_loginAccountList=new ArrayList();
	
	private void setCurrentElement( NetworkElement currentElement )
	{
		m_CurrentElement=currentElement;
		m_iPasswordRetryCount=0;
		// CanopyWWW2 sends nothing before a login, so log in first
		if ( !m_WWW.isLoggedIn() )
			m_WWW.login( null, m_loginAccountList, false );
	}
	
	int m_iPasswordRetryCount=0;

	public static final String PARAM_CMD_REBOOT="Reboot=Reboot";
	public static final String PARAM_CMD_SAVEFLASH="Flash=Save Changes";
	public static final String	HW_SW_SCHED_CONFIG	= "SWHWSched";
	public static final int		MODE_HW_SCHED		= 1;
	public static final int		MODE_SW_SCHED		= 0;
	public static final String RFPVTIP_CONFIG="Lan2IP";

	public NetworkCommunicationWWW(String hostIp, String[] passwordList)
	{
		m_hostIP=hostIp;
		m_passwordList=passwordList;
		
		UserLoginAccount defaultAccount=null;
		
		for ( int i=0;i<passwordList.length;i++ )
		{
			UserLoginAccount act=new UserLoginAccount(); 
			act.setLoginID("root");
			act.setPassword(passwordList[i]);
			m_loginAccountList.add(act);
			if ( i==0 )
				defaultAccount = act;
		}
		
		// An empty password list leaves no default, so a root account with an empty password is
		// used instead.
		if ( defaultAccount==null )
		{
			defaultAccount = new UserLoginAccount(); 
			defaultAccount.setLoginID("root");
			defaultAccount.setPassword("");
		}
		
		m_WWW = new CanopyWWW2(hostIp, defaultAccount, "7.3");
		
		// Authenticator.setDefault replaces the JVM-wide authenticator, so the most recently
		// constructed instance answers for all HTTP connections; it reads m_CurrentElement, which
		// is null until setCurrentElement runs.
		Authenticator.setDefault (new Authenticator()
		{
		   protected PasswordAuthentication getPasswordAuthentication()
		   {
			   // Because setCurrentElement resets the count, the first challenge for an element
			   // sends its stored password; every later one opens DlgPassword on the element and
			   // then sends whatever getPassword returns after the dialog.
			   if ( m_iPasswordRetryCount==0 )
			   {
				   m_iPasswordRetryCount++;
				   return new PasswordAuthentication( "root", m_CurrentElement.getPassword().toCharArray() );
			   }
			   else
			   {
				   m_iPasswordRetryCount++;
				   DlgPassword dlg = new DlgPassword(MainFrame.getMainFrame(),m_CurrentElement );
				   dlg.show();
				   return new PasswordAuthentication( "root", m_CurrentElement.getPassword().toCharArray() );
			   }
		   }
		});
	}

	public void clear()
	{
		try
		{
			if ( m_WWW!=null )
				m_WWW.destroy();
		}
		catch( Exception e )
		{}
	}
	
	
	public boolean setDeviceParameter( NetworkElement currentElement, String values )
	{
		setCurrentElement( currentElement );
		return m_WWW.setDeviceParameterAndReboot( values )!=null;
	}

	public boolean setActiveLUID( int iLUID, String MAC, String password )
	{
		// m_LUIDwww is set before login, and the finally block destroys it on every path.
		// setDeviceParameterForLUID later logs it in again; the AP keeps the LUID chosen here.
		try
		{
			UserLoginAccount act=new UserLoginAccount(); 
			act.setLoginID("root");
			act.setPassword(password);
		
			m_LUIDwww = new CanopyWWW2(m_hostIP, act, "7.3");
			if ( m_LUIDwww.login( act, m_loginAccountList, false )==0 )
			{
				String strParams="APLUID=" +iLUID +"&Submit=Change LUID";
				return m_LUIDwww.setDeviceParameter( strParams )!=null;
			}
			return false;
		}
		finally
		{
			try
			{
				m_LUIDwww.destroy();
			}
			catch( Exception e )
			{}
		}
	}
	
	public boolean setDeviceParameterForLUID( NetworkElement currentElement, String values )
	{
		// Returns false if setActiveLUID has never run; otherwise the LUID session logs in again
		// before the parameters are sent.
		if ( m_LUIDwww!=null && m_LUIDwww.login()==0 )
			return m_LUIDwww.setDeviceParameterAndReboot( values )!=null;
		return false;
	}
	
	
	public boolean getElementHWSchedulingInfo( NetworkElement currentElement )
	{
		setCurrentElement( currentElement);
		
		if ( m_WWW.getLoginStatus() !=0 )
		{
			if ( m_WWW.login( null, m_loginAccountList, false )!=0 )
				return false;
		}

		boolean isAp=false;
		// Only device types "AP" and "APAS" count as access points; they read
		// apconfiguration.html, while every other type reads the SM configuration page.
		String temp=currentElement.PROPERTIES.getProperty( NetworkElement.PROP_DEVICETYPE ); 
		if ( temp.compareTo("AP")==0 || temp.compareTo("APAS")==0 )
			isAp=true;
		
		Element results=null;
		
		if ( isAp )
			results=m_WWW.sendGetRequest("apconfiguration.html", true );
		else
			results=m_WWW.getSMConfiguration();

		
		if ( results == null )
			return false;

		String strScheduling=m_WWW.getInputValue( HW_SW_SCHED_CONFIG );

		// A SWHWSched value that parses as an integer marks the element as hardware-scheduling
		// capable, with 1 meaning hardware scheduling and any other number software; a missing or
		// non-numeric value clears both flags.
		try
		{
			int iSchedMode=Integer.parseInt( strScheduling );
			currentElement.setIsHardwareSchedCapable( true );
			if(iSchedMode==MODE_HW_SCHED)
				currentElement.setIsHWScheduling( true );
			else
				currentElement.setIsHWScheduling( false );

		}
		catch ( Exception e )
		{
			currentElement.setIsHardwareSchedCapable( false );
			currentElement.setIsHWScheduling( false );
		}

		if ( isAp )
		{
			// For access points the Lan2IP input is passed to setRFPrivateIP, which also derives
			// the subnet prefix that getRFPrivateIP uses for higher LUIDs.
			results=m_WWW.getPreR8HtmlPage("ipconfigurationap.html");
			if ( results == null )
				return false;
			String strLan2IP=m_WWW.getInputValue( RFPVTIP_CONFIG );
			System.out.println( strLan2IP );
			currentElement.setRFPrivateIP( strLan2IP );
		}

		return true;
	}

	static public void main( String[] args )
	{
	}
	
}
