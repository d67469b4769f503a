package com.garnera.canopy.Utility.net.snmp.scanner;

import com.garnera.canopy.Utility.net.snmp.TableRow;
import com.garnera.canopy.Utility.net.snmp.TableRowValidator;
import com.garnera.canopy.Utility.net.snmp.Varbind;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;

import java.util.ArrayList;

/**
 * The SMInSessionValidator is a convenience class for validating the scan of a Slave on an AP
 * that is registered with a mac address and isInSession
 *
 * @see com.garnera.canopy.Utility.net.snmp.TableRowValidator
 * @see com.garnera.canopy.Utility.net.snmp.scanner.SlaveDeviceScanner
 */
public class SMInSessionValidator implements TableRowValidator
{
	/** OID for the ESN, these are often required for a validator. */
	public static final String OID_LINK_ESN = "1.3.6.1.4.1.161.19.3.1.4.1.20";

	/** OID for session status. */
	public static final String OID_LINK_SESSIONSTATE = "1.3.6.1.4.1.161.19.3.1.4.1.19";

	/** Session state that represents "in session". */
	protected int m_inSession = 1;

	/** Position of the "in session" parameter, in the returned rows. */
	protected int m_sessionPosition = 0;

	/** Base OID of the "in session" parameter. */
	protected String m_sessionOID = OID_LINK_SESSIONSTATE;

	/** Position of the "MAC address" parameter, in the returned rows. */
	protected int m_macPosition = 2;

	/** Base OID of the "MAC address" parameter, in the returned rows. */
	protected String m_macOID = OID_LINK_ESN;

	/** Mac address we are looking for, in a row. */
	protected String m_mac = null;
	/**
	 * Constructs a validator which ensures the Slave is in session and has the given MAC address.
	 */
	public SMInSessionValidator( String inMac)
	{
		// inMac is compared case-insensitively to the stripped value, so it must already carry no
		// separators, e.g. "000BBB9C9E01".
		m_mac = inMac;
	}

	/**
	 * Constructs a default validator, which simply ensures the Slave is in session.
	 */
	public SMInSessionValidator()
	{
	}

	/**
	 *  Sets the session state that represents "in session".
	 *
	 */
	public void setInSessionState( int inState)
	{
		m_inSession = inState;
	}

	/**
	 *  Determines if we need to ignore the row or not.
	 *
	 * @param inRow The row to examine.
	 * <p>
	 * @return true If we should process the row, false if we should ignore it.
	 */
	public boolean isValid( TableRow inRow)
	{
		ArrayList cols = inRow.getColumns();

		try
		{
			Varbind varbind = ( Varbind)cols.get( m_sessionPosition);
			// A row whose first column does not belong to the session table, for example after the
			// walk leaves the table, is rejected.
			if ( !varbind.getNumericalOID().startsWith( m_sessionOID))
				return false;

			VarbindValue value = varbind.getValue();
			// The value is truncated to int before comparison; a non-numeric value reads as 0 and
			// is rejected.
			if ( m_inSession != ( int)value.getNumericalValue())
			{
				return false;
			}

			// With no MAC given, any in-session row is accepted.
			if ( m_mac == null)
				return true;

			varbind = ( Varbind)cols.get( m_macPosition);
			if ( !varbind.getNumericalOID().startsWith( m_macOID))
			{
				return false;
			}

			// Make sure MAC formatting is right
			return VarbindValue.stripMACAddress( varbind.getValue().getStringValue()).equalsIgnoreCase( m_mac);
		}
		catch ( Exception e)
		{
		}


		// Reached when the row has too few columns or a value is null: every exception rejects the
		// row.
		return false;
	}
}
