/*
 * Queries devices through an embedded Perl interpreter whose global variables persist between
 * calls: the constructor creates the $boxInfo object, and later calls build Perl statements that
 * call its methods and read back what they print. getElementInfo checks that a host is reachable
 * and then fills an element from a semicolon-separated device info line. getSMInfo asks an access
 * point for its registered list, kept in the Perl array @smList, and turns each entry into a child
 * element.
 */
package TelneLio;

import com.garnera.canopy.Utility.system.JPerl;

public class NetworkCommunicationPerl
{
	protected JPerl m_scriptEngine=new JPerl();

	public NetworkCommunicationPerl()
	{
		m_scriptEngine.executePerl( "use Canopy::SWUpdate::WhispBoxInfo;");
		m_scriptEngine.executePerl( "$boxInfo= new Canopy::SWUpdate::WhispBoxInfo();");
		m_scriptEngine.executePerl( "use Canopy::SWUpdate::WhispBoxInfo;");
		m_scriptEngine.executePerl( "$boxInfo= new Canopy::SWUpdate::WhispBoxInfo();");
	}

	// Escapes a value for use inside a single-quoted Perl string literal
	private static String quotePerl( String value )
	{
		if ( value==null )
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public boolean getElementInfo( NetworkElement el )
	{
		String hostAddress= el.PROPERTIES.getProperty( NetworkElement.PROP_HOSTADDR );
		String snmp= el.PROPERTIES.getProperty( NetworkElement.PROP_SNMPCOMM);
		String telnet= el.PROPERTIES.getProperty( NetworkElement.PROP_PASSWORD);
	
		System.out.println("Extracting Element Info: " + hostAddress );
		
		// Only a printed "1" counts as reachable; any other output, including an empty string,
		// ends the lookup before the device info query is sent.
		String strIsUp= m_scriptEngine.executePerl( "print $boxInfo->isUp('"+quotePerl( hostAddress )+"');" );
		if ( strIsUp.compareTo("1")!=0 )
			return false;
		
		String strDeviceInfo=	m_scriptEngine.executePerl( "print $boxInfo->getDeviceInfo('"	+ quotePerl( hostAddress ) 	+ "'" //hostAddr
				+ "," + "'"	+ quotePerl( snmp ) + "'" //snmp
				+ "," + "'"	+ quotePerl( telnet ) + "'" //telnet
				+ ");" );


		strDeviceInfo=strDeviceInfo.trim();
		if ( strDeviceInfo.length()==0	)
			return false;
		
		el.updateFromElementScript( strDeviceInfo );

		return true;
	}

	public boolean getSMInfo( NetworkElement el )
	{
		String hostAddress= el.PROPERTIES.getProperty( NetworkElement.PROP_HOSTADDR );
		String snmp= el.PROPERTIES.getProperty( NetworkElement.PROP_SNMPCOMM);
		String telnet= el.PROPERTIES.getProperty( NetworkElement.PROP_PASSWORD);

		// The error message is cleared first so that a message left by an earlier query is not
		// read as a failure of this one.
		m_scriptEngine.executePerl( "$boxInfo->{snmp}->{errMsg} = undef;" );
		m_scriptEngine.executePerl( "@smList = $boxInfo->getAPRegisteredSMList('"	+ quotePerl( hostAddress ) + "'"//hostAddr
				+ "," + "'"	+ quotePerl( snmp ) + "'"//snmp
				+ ");" );
		String errVal= m_scriptEngine.executePerl( "print $boxInfo->{snmp}->{errMsg};" );
		errVal=errVal.trim();
		if ( errVal.length()>0 )
		{
			System.out.println("SNMP " + errVal);
			return false;
		}
		
		String retVal = m_scriptEngine.executePerl( "print scalar(@smList);" );

		int numSM=0;
		try
		{
			numSM = Integer.parseInt( retVal );
		}
		catch ( Exception e )
		{
			System.out.println( e.toString() );
			return false;
		}

		for ( int iLoop = 0; iLoop < numSM; iLoop++ )
		{
			// Each entry goes to updateFromLUIDScript with el as parent, and entries it rejects
			// are skipped; an accepted child gets the parent's telnet password before
			// PasswordCache.restorePassword runs on it.
			retVal = m_scriptEngine.executePerl( "print $smList[" + iLoop + "] ;" );

			NetworkElement child= new NetworkElement();
			if ( child.updateFromLUIDScript( retVal, el ) )
			{
				el.addChild( child );
				child.setPassword(telnet);
				PasswordCache.restorePassword(child);
			}

		}
		return true;

	}
	
	
}
