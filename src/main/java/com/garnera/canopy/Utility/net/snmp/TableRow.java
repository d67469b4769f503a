package com.garnera.canopy.Utility.net.snmp;

import java.util.ArrayList;

/**
 * This class represents single row object of the class TableRow. 
 * It holds all columns retrieved with table request for this row and the
 * index value of the row. Also provides error codes and error string.
 */

public class TableRow
{
    /** status is OK, no error happened */
    public static final int STATUS_OK = 0;

    /**
     * Device did not respond reached the last row.
     * It's possible to get all rows until last one 
     * if the device is sending bad responses in the middle. 
     */
    public static final int STATUS_TIMEOUT = -1;

    /**
     * wrong lexicographical ordering detected.
     * It's possible to get all rows up to the first one in the wrong order.
     */
    public static final int STATUS_WRONG_ORDER = -2;

    /**
     * Exception object is stored and set the cause properly.
     * There could be no rows retrieved
     */
    public static final int STATUS_EXCEPTION = -4;

    /**
     * There is a report coming when returning the response for a
     * table operation. This implies that there is a security problem.
     */
    public static final int STATUS_REPORT = -3;

    // stored for getter methods
    private ArrayList m_columns = new ArrayList();
    private int m_index = 0;
    /**
     * Rows built from an exception or a status keep this default index and have no columns.
     */
    private String m_indexOID = "";
    private int m_status = STATUS_OK;
    private Exception m_exception = null;
    
    TableRow (String indexOID)
    {
        m_indexOID = indexOID;

        // set index field for optimization
        try {
            // A non-numeric index such as "1.2" cannot be parsed and leaves m_index at 0; rows are
            // matched on the m_indexOID text.
            m_index = Integer.parseInt(m_indexOID);
        } catch (Exception e) {
            // do not set its index, 0 is ok.
        }
    }
    
    TableRow (Exception e)
    {
        // Exception rows report STATUS_EXCEPTION and carry no columns.
        m_exception = e;
        m_status = STATUS_EXCEPTION;
    }
    
    TableRow (int status) 
    {
        m_status = status;
    }

    /**Gets the array list of columns of this row*/
    public ArrayList getColumns() { return m_columns; }
    
    /**Adds new varbind to the array list*/
    public void addVarbind(Varbind vb)
    {
        // There is no duplicate or order check; columns stay in the order they were added.
        m_columns.add(vb);
    }
    
    /**Returns index oid of this row*/
    public String getIndexOID()
    {
        return m_indexOID;
    }
    
    /**Returns the status of the row*/
    public int getStatus()
    {
        return m_status;
    }

    /**Sets the status of the row*/
    public void setStatus(int status)
    {
        m_status = status;
    }
    
    /**Returns the exception(if any) for this row*/
    public Exception getException()
    {
        return m_exception;
    }
    
    /**
     * Returns the exception's error code if the row holds an
     * SNMPIOException, otherwise the row's status.
     * 
     * @return row's error code
     */
    public int getErrorCode()
    {
        // An SNMPIOException's own code takes precedence. Any other exception type falls back to
        // the status, which is STATUS_EXCEPTION.
        if (m_exception != null &&
            m_exception instanceof SNMPIOException)
        {
                return ((SNMPIOException)m_exception).getErrorCode();
        }
        
        return m_status;
    }

    public String toString()
    {
        // A row with a non-OK status prints only its error, never its columns.
        if (m_status != STATUS_OK)
        {
            if (m_exception != null)
            {
                return m_exception.toString();
            }
            return "Error status:" + m_status;
        }

        String xx = "Index=" + m_indexOID + ",";
        for(int i = 0; i < m_columns.size(); i++)
        {
            Varbind vb = (Varbind)m_columns.get(i);
            // Every column's value must be non-null here.
            xx = xx + vb.getNumericalOID() + "=" + vb.getValue().toString() + ",";
        }

        return xx;
    }
}
