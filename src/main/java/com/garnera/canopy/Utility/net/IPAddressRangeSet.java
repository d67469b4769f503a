/*
 * Holds an ordered list of IPAddressRange objects, a running total of their addresses, and a
 * cursor that walks every address of every range in turn. buildIPRangeSet parses newline-separated
 * text and reports all bad lines together in one exception. getNext moves the (range, offset)
 * cursor forward, and getNextSkip0255 uses it to skip addresses whose last part is 0 or 255.
 */
package com.garnera.canopy.Utility.net;

import java.util.Vector;

public class IPAddressRangeSet
{
    Vector m_Addresses = new Vector();
    
    /**
     * Sum of getNumAddresses taken when each range was added.
     */
    int m_iTotalCount = 0;
    
    /**
     * Resets the list, the total and the cursor together, so iteration starts again from empty.
     */
    public void clear()
    {
        m_Addresses.removeAllElements();
        m_iTotalCount = 0;
        m_iCurrentRange = 0;
        m_iCurrentIndex = 0;
    }
    
    public int getNumRangeSets()
    {
        return m_Addresses.size();
    }
    
    public IPAddressRange getRangeSet(int iIndex)
    {
        return (IPAddressRange)m_Addresses.get(iIndex);
    }
    
    public void add(IPAddressRange iRange)
    {
        m_Addresses.add(iRange);
        m_iTotalCount += iRange.getNumAddresses();
    }
    
    public int getCount()
    {
        return m_iTotalCount;
    }
    
    /**
     * The cursor is the index of the current range plus the offset inside it. hasNext checks only
     * the range index, which works because getNext moves to the next range as soon as the offset
     * reaches that range's count.
     */
    int m_iCurrentRange = 0;
    int m_iCurrentIndex = 0;
    
    public void resetIterator()
    {
        m_iCurrentRange = 0;
        m_iCurrentIndex = 0;
    }
    
    public boolean hasNext()
    {
        if(m_iCurrentRange >= m_Addresses.size())
            return false;
        
        return true;
    }
    
    /**
     * Returns "" once the cursor is past the last range. For a range of 2 addresses, the first
     * call moves the offset to 1; the second returns index 1, resets the offset to 0 and moves to
     * the next range.
     */
    public String getNext()
    {
        if(!hasNext())
            return "";

        IPAddressRange current = (IPAddressRange)m_Addresses.get(m_iCurrentRange);
        
        String retVal = current.getAddress(m_iCurrentIndex).getHostAddress();
        
        m_iCurrentIndex++;
        
        if(m_iCurrentIndex >= current.getNumAddresses())
        {
            m_iCurrentIndex = 0;
            m_iCurrentRange++;
        }
        
        return retVal;
    }
    
    /**
     * Each skipped address costs one recursive call, and the result is "" if the set runs out
     * while skipping. A caller looping on hasNext can therefore get an empty string when every
     * remaining address is skipped.
     */
    public String getNextSkip0255()
    {
        String strRetVal = getNext();
        
        if(strRetVal.length() == 0)
            return strRetVal;
        
        // The patterns match only a whole last part of 0 or 255, so an address ending in 10 or 250
        // is kept.
        if(strRetVal.matches(".*\\.0"))
        {
            return getNextSkip0255();
        }
        else if(strRetVal.matches(".*\\.255"))
        {
            return getNextSkip0255();
        }
        
        return strRetVal;
    }
    
    /**
     * Walks a range that crosses a boundary where the last part goes through 255 and 0, printing
     * the addresses that are not skipped.
     */
    public static void main(String[] args)
    {
        IPAddressRangeSet set = new IPAddressRangeSet();
        
        try
        {
            set.add(new IPAddressRange("169.254.253.254-169.254.254.11"));
            set.resetIterator();
            while(set.hasNext())
            {
                System.out.println(set.getNextSkip0255());
            }
        }
        catch(Exception e)
        {
            
        }
    }
    
    /**
     * Lines are trimmed, which also strips a trailing carriage return, and blank lines are
     * ignored. If any line fails, the whole set is dropped and the exception message lists each
     * bad line followed by a newline.
     */
    public static IPAddressRangeSet buildIPRangeSet(String hostList) throws Exception
    {
        IPAddressRangeSet retVal = new IPAddressRangeSet();
        String[] hostRanges = hostList.split("\n");
        String strErrors = "";
        
        //Add each valid address range to our vector
        for(int iLoop = 0; iLoop < hostRanges.length; iLoop++)
        {
            String strRange = hostRanges[iLoop];
            strRange = strRange.trim();
            if(strRange.length() != 0)
            {
                try
                {
                    IPAddressRange newRange = new IPAddressRange(strRange);
                    retVal.add(newRange);
                }
                catch(Exception dummy)
                {
                    strErrors += strRange + "\n";
                }
            }
        }
        
        if(strErrors.length() > 0)
        {
            throw new Exception(strErrors);
        }
        
        return retVal;
    }
    
    /**
     * Gives one range per line with no trailing newline, and "" for an empty set.
     */
    public String toString()
    {
        String retVal = "";
        
        if(m_Addresses.size() > 0)
        {
            retVal = m_Addresses.get(0).toString();
        }

        for(int iLoop = 1; iLoop < m_Addresses.size(); iLoop++)
        {
            retVal += "\n" + m_Addresses.get(iLoop).toString();
        }
        
        return retVal;
    }
}
