package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.SNMPTableProcessor;
import com.garnera.canopy.Utility.net.snmp.TableRow;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;
import com.garnera.canopy.Utility.net.snmp.Varbind;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The SlaveDeviceScanner is an abstract class for scanning SNMP devices that run other devices off
 * of them (such as Access Point/SM's).  It has the ability to retrieve the slave count, and to retrieve
 * predefined properties for the slaves associated to the snmp host.  Attributes are stored in a
 * HashMap, which can be retrieved by iterating through the vector returned by the scan method calls.
 *
 * @see com.garnera.canopy.Utility.net.snmp.TableRowValidator
 */
public abstract class SlaveDeviceScanner
{
	//Constants
	/** Session state code representing in a session. */
	public static final int SESSION_INSESSION = 1;

	/** Position of the InSession in all returned scans. */
	public static final int POS_INSESSION = 0;

	/** Position of the LUID in returned scans. */
	public static final int POS_LUID = 1;

	/** Position of the ESN in all returned scans. */
	public static final int POS_ESN = 2;

	//Hashmap properties
	/** Property name string for the LinkLUID of a linked device. */
	public static final String PROP_LINK_LUID = "LinkLUID";

	/** Property name string for the ESN of a linked device. */
	public static final String PROP_ESN = "ESN";

	/** Property name string for the SessionStatus of the link. */
	public static final String PROP_SESSION_STATUS = "SessionStatus";

	/** Property name string for the SoftWare version of the linked device. */
	public static final String PROP_SW_VERSION = "SWVersion";

	/** Property name string for the BootLoader version of the linked device. */
	public static final String PROP_BOOT_VERSION = "BootVersion";

	/** Property name string for the FPGA version of the linked device. */
	public static final String PROP_FPGA_VERSION = "FPGAVersion";

	/** Property name string for the SiteName of a linked device. */
	public static final String PROP_SITE_NAME = "Site Name";

	/**
	 * Returns the OIDs for retrieving slave info.
	 *
	 * @return OIDs for retrieving slave info.
	 */
	protected abstract String[] getScanOIDs();

	/**
	 * Returns the default scanNames of the keys (properties) for the HashMap of data to be retrieved
	 * from a SNMPTableProcessor scan.
	 */
	protected abstract String[] getScanNames();

	/**
	 * Returns the OID which represents the number of slaves under this host.
	 *
	 * @return OID which represents the number of slaves under this host.
	 */
	protected abstract String getSlaveCountOID();

	/**
	 * Returns an instance of a TableRowValidator, that determines whether a row from the snmp
	 * response table is valid or not.
	 *
	 * @return Instance of a TableRowValidator, that determines whether a row from the snmp response
	 *         table is valid or not.
	 */
	protected abstract TableRowValidator getValidator();

	/**
	 * Returns a new instance of a validator for the specified inMAC.
	 */
	protected abstract TableRowValidator getMACValidator( String inMac);

	/**
	 * Basic implementation of a TableRowValidator to allow scans to retrieve session status.
	 * Child classes can overwrite getValidator() to return a more specific TableRowValidator.
	 *
	 * @see com.garnera.canopy.Utility.net.snmp.TableRowValidator
	 */
	class DeviceValidator implements TableRowValidator
	{
		/** Session state that represents "in session". */
		private int m_inSession = SESSION_INSESSION;

		/** Position of the "in session" parameter, in the returned rows. */
		private int m_sessionPosition = 3;

		/** Base OID of the "in session" parameter. */
		private String m_sessionOID = null;

		/** Mac Address to validate against. */
		private String m_mac = null;

		/** Position of the "MAC address" parameter, in the returned rows. */
		private int m_macPosition = 100;

		/** Base OID of the "MAC address" parameter, in the returned rows. */
		private String m_macOID = null;

		public DeviceValidator( String inSessionOID, int inSessionOIDPos, String inMacOid, int inMacOidPos, String inMac)
		{
			m_sessionOID = inSessionOID;
			m_sessionPosition = inSessionOIDPos;
			m_macOID = inMacOid;
			m_macPosition = inMacOidPos;
			m_mac = inMac;
			// A virtual call on the enclosing scanner, so subclasses can change which state counts
			// as in session.
			m_inSession = getValidSessionState();
		}

		public DeviceValidator( String inSessionOID, int inSessionOIDPos)
		{
			// Position 100 is never read because a null MAC OID returns before the MAC check.
			this( inSessionOID, inSessionOIDPos, null, 100, null);
		}

		/**
		 * Sets the session state that represents "in session".
		 */
		public void setInSessionState( int inState)
		{
			m_inSession = inState;
		}

		/**
		 * Compares the "in session" parameter of a row.
		 *
		 * @param inRow row to compare against.
		 * @return whether the row has a valid (WRT te in session OID) value.
		 */
		public boolean isValid( TableRow inRow)
		{
			ArrayList cols = inRow.getColumns();

			try
			{
				// A state of zero or below disables the session check; if the OID prefix does not
				// match, the check is skipped rather than the row rejected.
				if ( m_inSession > 0)
				{
					Varbind varbind = ( Varbind)cols.get( m_sessionPosition);

					if ( varbind.getNumericalOID().startsWith( m_sessionOID) )
					{
						VarbindValue value = varbind.getValue();
						if ( m_inSession != ( int)value.getNumericalValue())
						{
							return false;
						}
					}
				}
				// Without a MAC OID the row is accepted after the session check alone.
				if ( m_macOID == null)
					return true;

				Varbind varbind = ( Varbind)cols.get( m_macPosition);
				if ( !varbind.getNumericalOID().startsWith( m_macOID))
				{
					return false;
				}
				// Normalize inMAC before compare
				return VarbindValue.stripMACAddress( varbind.getValue().getStringValue()).equalsIgnoreCase( m_mac);
			}
			catch ( Exception e)
			{
			}

			// Any exception, such as an index out of range or a null value, rejects the row.
			return false;
		}

	}

	/**
	 * Utility method for retrieving the number of slaves an snmp host is serving.
	 *
	 * @param inSNMPSession The SNMPSession to use to scan.
	 * @return Number of slaves the snmp host is serving.
	 */
	protected int getSlaveCount( SNMPSession inSNMPSession)
	{

		try
		{
			// Get the slave count
			SNMPRequest req = new SNMPRequest( 0);
			// The request fetches the single scalar count OID; its value bounds how many rows the
			// table walk requests.
			req.addVarbindByNumericalOID( getSlaveCountOID());
 			inSNMPSession.setRequest( req);
 			Vector responses;

			responses = inSNMPSession.sendSync();

 			// A missing response, failed response or empty varbind list each report zero slaves.
 			if ( (responses == null) || responses.isEmpty())
				return 0;

 			SNMPResponse response = (SNMPResponse)responses.get( 0);

 			if ( !response.isSuccessfulResponse() || response.getVarbindList().isEmpty())
 				return 0;

 			Varbind varbind = response.getVarbind( 0);
			// A non-numeric or error value yields the numerical field, which is 0 for those kinds.
			return ( int)varbind.getValue().getNumericalValue();
		}
		catch ( Exception e)
		{
			LoggingUtils.getLogger().warn( e.toString());
		}

 		return 0;
	}

	/**
	 * Checks to see if a specific inMac exists at an snmp host, and returns its current LUID.
	 * Exceptions will be captured and logged, and -1 will be returned.
	 *
	 * @param inSNMPHost SNMPHost to use for the query.
	 * @param inMacAddr  SNMPHost Mac address to query against.
	 * @return LUID of the SNMPHost with the MacAddress inMacAddr connected to the SNMPHost.
	 */
	public int scanForElement( SNMPHost inSNMPHost, String inMacAddr)
	{
		SNMPSession session = null;
		try
		{
			session = SNMPBuilder.createSNMPSession( inSNMPHost);
 			// One row is requested, filtered by the MAC validator, so the first matching row is
 			// the element.
 			Vector response = SNMPTableProcessor.getTable( session, getScanOIDs(), 1, getMACValidator( inMacAddr));

 			if ( (response == null) || response.isEmpty())
 				return -1;

 			// Get first row
 			TableRow row = ( TableRow)response.get( 0);

			// Did this request succeed
			if ( row.getStatus() != 0)
			{
				LoggingUtils.getLogger().warn( "Scan element with ip=" + inSNMPHost.getIPAddress() + ", mac=" + inMacAddr + ", errorCode=" + row.getErrorCode());
				return -1;
			}

			// Process the LUID column
			Varbind vb = ( Varbind)row.getColumns().get( 1);
			if ( ( vb.getValue() == null) || vb.getValue().isError())
			{
				LoggingUtils.getLogger().warn( "Scan element with ip=" + inSNMPHost.getIPAddress() + ", varbind error, varbind OID=" + vb.getNumericalOID());
				return -1;
			}
			// The LUID is returned as int; -1 signals no match or any failure.
			return ( int)vb.getValue().getNumericalValue();
		}
		catch ( Exception e)
		{
			LoggingUtils.getLogger().warn( "Scan element failed, exception: " + e.toString());
		}
		finally
		{
			// The session is always released, even after an early return; errors while destroying
			// it are ignored.
			if( session != null)
			{
				try
				{
					session.destroy();
				}
				catch(Exception e)
				{}
			}
		}

		return -1;
	}

	/**
	 * Return true if the parameter add position inPos is optional
	 *
	 * @param inPos Item position in the current scan.
	 * <p>
	 * @return true if param is optional
	 */
	public boolean isOptional( int inPos)
	{
		// By default every column is required; any varbind error stops processing of that row.
		return false;
	}

	/**
	 * Returns a list of elements associated to an snmpHost.  All elements are stored in a Hashmap,
	 * containing the device's linkLUID, MacAddress, and site name.
	 *
	 * @param inSNMPHost SNMPHost to do scan.
	 * @return List of HashMaps containing the info about Elements associated to inSNMPHost.
	 * @see com.garnera.canopy.Utility.net.snmp.scanner.SlaveDeviceScanner for more info.
	 */
	public Vector scanForElements( SNMPHost inSNMPHost)
	{
		// Return data vector
		Vector returnData = new Vector();
		String[] scanProps = getScanNames();
		SNMPSession session = null;
		try
		{
			session = SNMPBuilder.createSNMPSession( inSNMPHost);

 			int count;
			count = getSlaveCount( session);

 			// A zero count, including any failure to read it, skips the table walk entirely.
 			if ( count == 0)
 				return returnData;

 			// Get the scan OIDS
 			Vector response = SNMPTableProcessor.getTable( session, getScanOIDs(), count, getValidator());

 			TableRow row;
 			Varbind vb;

 			// Rows with a non-zero status are logged and skipped, while other rows continue.
 			for ( int j = 0; j < response.size(); j++)
 			{
 				// Get response
 				row = ( TableRow)response.get( j);

				// Did this request succeed
				if ( row.getStatus() != 0)
				{
					LoggingUtils.getLogger().warn( "Scan element with ip=" + inSNMPHost.getIPAddress() + " failed, errorCode=" + row.getErrorCode());
					continue;
				}

				ArrayList columns = row.getColumns();
				int luid = -1; //-1 is invalid
				String esn = null;
				Object property = null;
				HashMap slaveProperties = new HashMap();

 				for ( int i = 0; i < columns.size(); i++)
 				{
 					vb = ( Varbind)columns.get( i);

 					//Build the return hashmap
					if( ( vb.getValue() == null) || vb.getValue().isError())
					{
						int vbErrCode = -1;
						if( vb.getValue() != null)
						{
							vbErrCode = vb.getValue().getErrorCode();
						}
						LoggingUtils.getLogger().warn( "Scan element with ip=" + inSNMPHost.getIPAddress() + ", varbind error, OID=" + vb.getNumericalOID() + ", errorCode=" + vbErrCode);
						// For a required column, the break leaves the rest of the row unread; the
						// row is then dropped only if the LUID or ESN was not yet seen.
						if( !this.isOptional( i))
						{
							break;
						}
					}
					else
					{
						//   Convert the value according to its column position
						switch ( i)
						{
							// Positions 0 to 2 are fixed across subclasses: session state, LUID
							// and ESN.
							case POS_INSESSION:
								int sessionState = ( int)vb.getValue().getNumericalValue();
								property = new Integer ( sessionState);
								break;

							case POS_LUID:
								luid = ( int)vb.getValue().getNumericalValue();
								property = new Integer( luid);
								break;

							case POS_ESN:
								esn = vb.getValue().getStringValue();
								// The ESN is normalized to an uppercase MAC string without
								// separators before it is stored.
								property = VarbindValue.stripMACAddress( esn);
								break;

							default:
								// Numeric columns are narrowed to Integer, so values above
								// Integer.MAX_VALUE wrap around.
								if ( isNumericalValue( i))
								{
									long numVal = vb.getValue().getNumericalValue();
									property = new Integer( ( int) numVal);
									break;
								}
								property = vb.getValue().getStringValue();
								break;
						}//end switch ( i)

						// Only populate the hashmap if we have a propery name for it
						if ( i < scanProps.length)
						{
							// Columns beyond the name list are converted but not stored.
							slaveProperties.put( scanProps[i], property);
						}
					}//end errorcheck
				}//end for ( int i = 0; i < columns.size(); i++)

 				//Make sure we have the required properties: a valid LUID and a non-null esn.
 				if ( ( luid >= 0) && ( esn != null))
 				{
 					// The map is added to the result before post-processing, so the extra
 					// attributes set by processDeviceAttributes still appear in the returned data.
 					returnData.add( slaveProperties);
 					processDeviceAttributes( slaveProperties);
 				}
 			}//end for ( int j = 0; j < response.size(); j++)
		}
		catch ( Exception e)
		{
			LoggingUtils.getLogger().warn( "Scan element failed, exception: " + e.toString());
		}
		finally
		{
			if( session != null)
			{
				try
				{
					session.destroy();
				}
				catch(Exception e)
				{}
			}
		}

		// Returns an empty vector rather than null on any failure; rows collected before an
		// exception are kept.
		return returnData;
	}

	/**
	 * Determines if a OID that has been retrieved from a scan has a numerical value returned.
	 *
	 * @param inNdx position in the OID table that is being checked for a numerical value.
	 * <p>
	 * @return true if the retrieved OID value at inNdx is a numerical value.
	 */
	protected boolean isNumericalValue( int inNdx)
	{
		if ( inNdx == POS_INSESSION)
		{
			return true;
		}

		return false;
	}

	/**
	 * When the scan is complete, processes the current attributes (set in the local hash-map)
	 * for each returned row of data.  Deriving from SlaveDeviceScanner can implement this function to
	 * change/adjust appliaction specific data that is needed.
	 *
	 * @param inLocalAttributes HashMap containing all the returned data from a scan.
	 */
	protected void processDeviceAttributes( HashMap inLocalAttributes)
	{
	}

	/**
	 * Provides a way for users override which value represents a valid session.
	 *
	 * @return integer value representing a valid session.
	 */
	protected int getValidSessionState()
	{
		return SESSION_INSESSION;
	}
}
