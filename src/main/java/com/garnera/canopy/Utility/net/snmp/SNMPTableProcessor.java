package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides an easy way to process SNMP tables
 */

public class SNMPTableProcessor
{
	public static final int PROCESS_OK = 0;
	public static final int PROCESS_ERROR = 1;
	public static final int PROCESS_FAILURE = 2;
	public static final int PROCESS_EXCEPTION = 3;

	protected int m_status = PROCESS_OK;

	/**
	 * The status only rises through OK, ERROR, FAILURE, EXCEPTION. A later, milder result never
	 * lowers it, also across calls on the same instance.
	 */
	protected void setErrorStatus(int status)
	{
		if (status > m_status)
			m_status = status;
	}

	public int getErrorStatus()
	{
		return m_status;
	}

	/**
	 * Walks a table one varbind per request, each request naming the last OID returned, and stops
	 * once the returned OID no longer starts with tableoid. On any problem the entries collected
	 * so far are returned and the error status is raised instead of throwing.
	 */
	public HashMap getTableVarbinds(SNMPSession session, String tableoid)
			throws SNMPIOException, SNMPRequestException
	{
		SNMPRequest request = new SNMPRequest(1);
	
		request.addVarbindByNumericalOID(tableoid);

		HashMap nameValueMap = new HashMap();
	
		while (true)
		{
			// The session keeps the last request set here after the method returns.
			session.setRequest(request);
			Vector responses = session.sendSync();
			if (responses == null || responses.size() == 0)
			{
				LoggingUtils.getLogger().warn("No response returned from device");
				setErrorStatus(PROCESS_ERROR);
				return nameValueMap;
			}
			
			// Only the first response is read, so the session is expected to hold a single host.
			SNMPResponse response = (SNMPResponse)responses.get(0);
			if (!response.isSuccessfulResponse())
			{
				SNMPIOException exp = response.getException();
				String error = " SNMP request failed with error: ";
				if (exp != null)
					error += exp.toString();

				LoggingUtils.getLogger().warn(error);
				setErrorStatus(PROCESS_ERROR);
				return nameValueMap;
			}

			Vector varbinds = response.getVarbinds();
			if (varbinds == null || varbinds.isEmpty())
			{
				LoggingUtils.getLogger().warn("Varbind list is empty");
				setErrorStatus(PROCESS_ERROR);
				return nameValueMap;
			}

			Varbind varbind = (Varbind)varbinds.get(0);
			String oid = varbind.getNumericalOID();
			// The leading dot is dropped so the prefix test matches a tableoid given without one,
			// e.g. ".1.2.3.1.4" becomes "1.2.3.1.4".
			if (oid.startsWith("."))
				oid = oid.substring(1);

			if (oid.startsWith(tableoid))
			{
				// Getting back the same OID would repeat the same request forever, so the walk
				// stops here.
				if (oid.compareTo(tableoid) == 0)
				{
					LoggingUtils.getLogger().warn("Same oid for get GET NEXT");
					setErrorStatus(PROCESS_ERROR);
					return nameValueMap;
				}

				// The map key is the OID as returned, leading dot included, and the value is the
				// varbind's value.
				setNameValuePair(nameValueMap, varbind, tableoid);

				request = new SNMPRequest(1);
				try
				{
					request.addVarbindByNumericalOID(oid);
				}
				catch (SNMPRequestException re)
				{
					setErrorStatus(PROCESS_ERROR);
					throw re;
				}
			}
			else
			{
				// Leaving the table before any entry is collected counts as an error; leaving
				// after entries is the normal end.
				if (nameValueMap.isEmpty())
				{
					LoggingUtils.getLogger().warn("Table is empty or not supported.");
					setErrorStatus(PROCESS_ERROR);
				}
				return nameValueMap;
			}
		}
	}

	/**
	 * Reads tableoid.N, tableoid.N+1 and so on, starting at iNextIndex, until a failed response or
	 * an error value. The keys are full OIDs.
	 */
	public HashMap getSequentialTableVarbinds(SNMPSession session, String tableoid, int iNextIndex)
			throws SNMPIOException, SNMPRequestException
	{
		HashMap nameValueMap = new HashMap();
		while (true)
		{
			String strNextOID = tableoid + "." + iNextIndex;
			SNMPRequest request = new SNMPRequest(0);
			request.addVarbindByNumericalOID(strNextOID);
			session.setRequest(request);
			Vector responses = session.sendSync();
			if (responses == null || responses.size() == 0)
			{
				LoggingUtils.getLogger().warn("No response returned from device");
				setErrorStatus(PROCESS_ERROR);
				return nameValueMap;
			}
			SNMPResponse response = (SNMPResponse)responses.get(0);
			// A failed response ends the walk without raising the error status.
			if (response.isSuccessfulResponse() == false)
			{
				return nameValueMap;
			}

			Vector varbinds = response.getVarbinds();
			if (varbinds == null || varbinds.isEmpty())
			{
				LoggingUtils.getLogger().warn("Varbind list is empty");
				setErrorStatus(PROCESS_ERROR);
				return nameValueMap;
			}

			Varbind varbind = (Varbind)varbinds.get(0);			
			// An error value marks the end of the table rather than a failure.
			if(varbind.getValue().isError())
			{
				LoggingUtils.getLogger().warn("End of table with oid: " + tableoid + " @ index: " + iNextIndex);
				return nameValueMap;
			}
			
			String oid = varbind.getNumericalOID();
			setNameValuePair(nameValueMap, varbind, oid);			
			iNextIndex++;
		}

	}
	
	/**
	 * A protected method used to set the name-value pair for a given SNMP varbind
	 */
	protected void setNameValuePair(HashMap nameValueMap, Varbind varbind, String tableoid)
	{
		// The base version ignores tableoid. Overrides receive the table OID from getTableVarbinds
		// but the full varbind OID from getSequentialTableVarbinds.
		nameValueMap.put(varbind.getNumericalOID(), varbind.getValue());
	}

	/**
	 * Get a table from a host defined by a <code>SNMPSession</code> object.
	 * A REQUEST is submitted for next oid and the process continues until
	 * every varbind of a row(valid one) is got.
	 * 
	 * @param session session with a single host definition
	 * @param startOIDs start OIDs for the columns needed in the result
	 * @param maxRows maxRows required row, passing -1 for all rows
	 * @param validator table row validator. Can be null.
	 * @return Vector a Vector of table rows
	 */
	public static Vector getTable(SNMPSession session, String[] startOIDs,
						int maxRows, TableRowValidator validator)
	{
		// Failures are reported as a TableRow holding the exception at the end of the result,
		// never thrown.
		Vector tableData = new Vector();
		SNMPRequest request = new SNMPRequest(1);

		try
		{
			for (int i = 0; i < startOIDs.length; i++)
			{
				request.addVarbindByNumericalOID(startOIDs[i]);
			}

			session.setRequest(request);
		}
		catch (Exception e)
		{
			LoggingUtils.getLogger().severe(e.toString());
			tableData.add(new TableRow(e));
			return tableData;
		}

        Vector responses = null;
        SNMPResponse response;

		// Each check rebuilds the session's request from the returned OIDs, so the next sendSync()
		// continues after the last row.
		do
		{
			try
			{
				responses = session.sendSync();
			}
			catch (Exception e)
			{
				LoggingUtils.getLogger().severe(e.toString());
				tableData.add(new TableRow(e));
				return tableData;
			}

			if (responses == null || responses.size() == 0)
			{
				LoggingUtils.getLogger().warn("No response returned from device");
				return tableData;
			}

			response = (SNMPResponse)responses.get(0);
		} while (checkLastResponse(request, response, startOIDs, tableData, maxRows, validator, true) == false);

		return tableData;
	}

	/**
	 * Return collected table rows. It creates a session for the host and
	 * destroys it after the execution. A REQUEST is submitted for next oid
	 * and the process continues until every varbind of a row(valid one) is got.
	 *
	 * @param host host for the device
	 * @param startOIDs start OIDs for the columns needed in the result
	 * @param maxRows maxRows required row, passing -1 for all rows
	 * @param validator table row validator. Can be null.
	 * @return Vector a Vector of table rows
	 */
	public static Vector getTable(SNMPHost host, String[] startOIDs,
						int maxRows, TableRowValidator validator)
	{
		Vector tableData = new Vector();
		SNMPSession session = null;
		try
		{
			// The session is created here and always destroyed in the finally block.
			session = SNMPBuilder.createSNMPSession(host);
			return getTable(session, startOIDs, maxRows, validator);
		}
		catch (Exception e)
		{
			LoggingUtils.getLogger().severe(e.toString());
			tableData.add(new TableRow(e));
			return tableData;
		}
		finally
		{
			try
			{
				// session is still null when creation failed; the exception that raises here is
				// absorbed by the catch below.
				session.destroy();
			}
			catch (Exception ee) {} // ignore all sessions close related exceptions
		}
	}

	/**
	 * A static class needed for storing table rows
	 *
	 */
	static class TableRows
	{
		/**
		 * Creates a holder for table rows
		 * 
		 * @param r Vector the table rows.
		 * @param m int maximum number of rows
		 */
		TableRows(Vector r, int m)
		{
			maxRows = m;
			rows = r;
		}

		/**
		 * Maximum numbers of row. -1 for no limit.
		 */
		public int maxRows = 0;
		/**
		 * The vector that holds table rows
		 */
		public Vector rows = new Vector();
	}

	/**
	 * Helper method to convert table row containers
	 * 
	 * @param tables HashMap to be returned to user.
	 * @return HashMap modified table
	 */
	private static HashMap convertTableRows(HashMap tables)
	{
		// Replaces each TableRows value with its Vector in place. A put on an existing key is not
		// a structural change, so the iterator stays valid.
		Iterator iter = tables.keySet().iterator();
		while (iter.hasNext())
		{
			SNMPHost host = (SNMPHost)iter.next();
			TableRows rows = (TableRows)tables.get(host);
			tables.put(host, rows.rows);
		}

		return tables;
	}

	/**
	 * Get tables from multiple hosts defined by SNMPSession. The process
	 * continues until every row of each host table is got.
	 *
	 * @param session session with multiple host definitions
	 * @param maxRows maxRows required row, passing -1 for all rows
	 * @param startOIDs String array that has start OIDs for the columns needed
	 * in the result.
	 * @param validator table row validator. Can be null.
	 * @return HashMap hashmap has host as key, rows for the host as Vector
	 */
	public static HashMap
    getTables (
        SNMPSession session, 
        int[] maxRows, 
        String[] startOIDs, 
        TableRowValidator validator
        )
    {
        HashMap tables = new HashMap();
        int i;

        // maxRows needs one entry per host, in the session's host order.
        for (i = 0; i < session.getNumberOfHosts(); i++)
        {
            tables.put (
                session.getHost (i),
                new TableRows (new Vector(), maxRows[i])
                );
        }

        // One request is shared by all hosts in the session.
        SNMPRequest request = new SNMPRequest(1);

        try {
            for (i = 0; i  < startOIDs.length; ++i ) {
                request.addVarbindByNumericalOID (startOIDs[i]);
            }
            session.setRequest(request);
        } catch (Exception e) {
            LoggingUtils.getLogger().severe (e.toString ());
            return convertTableRows (tables);
        }

        while (true) {

            Vector responses = null;

            try {
                responses = session.sendSync();
            } catch (Exception e) {
                LoggingUtils.getLogger().severe (e.toString ());
                return convertTableRows (tables);
            }

            if (  (null == responses)
               || 0 == responses.size()                 )
            {
				LoggingUtils.getLogger().warn ("No response returned from device");
				return convertTableRows (tables);
			}

            // the request is rebuilt from the responses until a host
            // that still has rows is processed
			boolean isRequestChanged = true;

            for (i = 0; i < responses.size(); ++i)
            {
				SNMPResponse response = (SNMPResponse)responses.get(i);
				SNMPHost host = response.getHost();
				// Responses are looked up by host, so each response's host must equal one of the
				// keys added above.
				TableRows tableData = (TableRows)tables.get(host);

				// A finished host may leave the shared request partly cleared; the flag stays true
				// so the next host rebuilds it.
				if (   true == checkLastResponse( 
                                    request, 
                                    response, 
                                    startOIDs,
                                    tableData.rows, 
                                    tableData.maxRows, 
                                    validator, 
                                    isRequestChanged                            ) )
                {
					// there is nothing more to get from this host
					// remove it from session, so it is not queried again
					session.removeHost (host);
				}
				else if (isRequestChanged)
					isRequestChanged = false;
			}
            // The loop ends only when every host is finished, which leaves the caller's session
            // with no hosts.
            if (0 == session.getHosts().size())
                break;
        }
        return convertTableRows (tables);
    }
    
	/**
	 * Checks the response for table rows
	 */
	private static boolean checkLastResponse(SNMPRequest request, SNMPResponse response,
		String[] startOids, Vector tableData, int maxRows, TableRowValidator validator,
		boolean isRequestChanged)
	{
		// true means this host is done; a failure adds a row holding the exception when there is
		// one.
		if (!response.isSuccessfulResponse())
		{
			Exception exp = (Exception)response.getException();
			String error = " SNMP request failed with error: ";
			if (exp != null)
			{
				error += exp.toString();
				tableData.add(new TableRow(exp));
			}

			return true;
		}

		Vector varbinds = response.getVarbinds();
		if(varbinds == null || varbinds.size() == 0)
		{
			// An empty varbind list adds a STATUS_TIMEOUT row and ends the walk for this host.
			LoggingUtils.getLogger().warn("SNMP Request timeout");
			tableData.add(new TableRow(TableRow.STATUS_TIMEOUT));
			return true;
		}

		// clone the vector so it won't be changed while we are using it
		Vector lastRequestVarbinds = (Vector)request.getVarbindList().clone();

		String oid;
		Varbind varbind;
		TableRow currentRow = null;

		boolean rowFound = false;

		// This clearing is why the copy above is needed: out-of-range columns fall back to their
		// previous request OID.
		if (isRequestChanged)
			request.getVarbindList().clear();

		// process values arriving in the result
		for (int i = 0; i < varbinds.size() && i < startOids.length; i++)
		{
			varbind = (Varbind)varbinds.get(i);

			oid = varbind.getNumericalOID();
			if (oid.startsWith("."))
				oid = oid.substring(1);

			// check if oid got is still in the current table
			if (! oid.startsWith(startOids[i]))
			{
				// check if jumped to next table
				if (i == 0)
				{
					// return value from start from next table
					// this request is done
					return true;
				}

				// put table row end value for out of range columns
				oid = ((Varbind)lastRequestVarbinds.get(i)).getNumericalOID();
				// The column keeps its place in the row with an error value, and the next request
				// repeats its last OID so the columns stay aligned.
				varbind = new Varbind(oid, new VarbindValue(
				   new SNMPIOException(2)));
			}

			if (isRequestChanged)
			{
				// set request for next column the given oid
				try {request.addVarbindByNumericalOID(oid);}
				catch (Exception e){} // ignored
			}

			// get the index for this row
			// assuming oid matches startOids at this stage
			String indexOID = (currentRow == null)
				? oid.substring(Math.min(oid.length(), startOids[i].length() + 1)) : null;

			// find or create the row on the first column
			if (currentRow == null)
			{
				// search for row to add column
				for (int j = 0; j < tableData.size(); j++)
				{
					TableRow row = (TableRow)tableData.get(j);
					// Rows match on all sub-identifiers after the column OID, e.g. "1.2.3.1.4.7"
					// for column "1.2.3.1.4" gives the index "7".
					if (indexOID.compareTo(row.getIndexOID()) == 0)
					{
						currentRow = row;
						rowFound = true;
						break;
					}
				}

				// add row if not found
				if (!rowFound)
				{
					// A new row is held back until the loop ends and is added only if it passes
					// the validator.
					currentRow = new TableRow(indexOID);
				}
			}

			// Columns after the first join the row found for the first column, without their own
			// index check.
			currentRow.addVarbind(varbind);
		}

		// validate current row if it is new
		if (!rowFound && currentRow != null &&
		    (validator == null || validator.isValid(currentRow)) )
		{
			// add the row
			tableData.add(currentRow);
		}

		// check if we have got enough rows
		if (maxRows >= 0 && /* -1 for no limit */
		    tableData.size() >= maxRows)
		{
			// maxRows counts every entry in tableData, error rows included. 0 ends after the first
			// response, and any negative value means no limit.
			return true;
		}

		// false asks the caller to send another request.
		return false;
	}
}
