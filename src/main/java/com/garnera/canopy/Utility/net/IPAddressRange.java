/*
 * Parses an IPv4 address, or two addresses joined by "-", into start and end values held as
 * unsigned 32-bit numbers in longs, and returns any address in the range by its index. The
 * constructor checks each address with getAddress(String), then calculateAddressRange puts the
 * ends in order and works out the count and display text. getAddress(int) adds the index to the
 * start value and turns the sum back into four bytes. Bad text raises InvalidAddressRangeException
 * carrying the text.
 */
package com.garnera.canopy.Utility.net;

import java.math.BigInteger;
import java.net.InetAddress;

public class IPAddressRange
{
    /**
     * Set to end minus start plus one, so a single address gives 1.
     */
    int m_AddressCount = 0;
    public int getNumAddresses()
    {
        return m_AddressCount;
    }

    String m_strAddressRange = "";

    /**
     * Valid indexes run from 0 to the count minus 1. With a start value of 254 and index 3, the
     * sum is 257, which becomes the bytes 0,0,1,1.
     */
    public InetAddress getAddress(int iIndex)
    throws IndexOutOfBoundsException
    {
        if(iIndex < 0 || iIndex >= m_AddressCount)
            throw new IndexOutOfBoundsException();

        long retValue = m_iStartAddress + iIndex;
        
        try
        {
            return InetAddress.getByAddress(getBytesFromInt(retValue));
        }
        catch(Exception e)
        {
            //Should never happen
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * An inner, non-static class whose message is the text that failed to parse.
     */
    public class InvalidAddressRangeException extends Exception
    {
        InvalidAddressRangeException(String strMessage)
        {
            super(strMessage);
        }
    };

    /**
     * Splitting on "-" gives one part for a single address, two for a range, and anything else is
     * rejected. Parse failures inside either branch are rethrown with the whole input text, not
     * just the bad half.
     */
    public IPAddressRange(String strAddressRange)
    throws InvalidAddressRangeException
    {
        strAddressRange.trim();

        if(strAddressRange.length() <= 0)
            throw new InvalidAddressRangeException(strAddressRange);

        String[] address = strAddressRange.split("-");

        if(address.length == 1)
        {
            try
            {
                //Simple case... no dash
                calculateAddressRange
                (
                    getAddress(strAddressRange),
                    getAddress(strAddressRange)
                );
            }
            catch(Exception e)
            {
                throw new InvalidAddressRangeException(strAddressRange);
            }
        }
        else if(address.length != 2)
        {
            throw new InvalidAddressRangeException(strAddressRange);
        }
        else
        {
            //IPAddress range case
            try
            {
                calculateAddressRange(getAddress(address[0]), getAddress(address[1]));
            }
            catch(Exception e)
            {
                throw new InvalidAddressRangeException(strAddressRange);
            }
        }
    }

    long m_iStartAddress = 0L;
    long m_iEndAddress = 0L;

    /**
     * The ends are swapped when reversed, so "b-a" gives the same values, count and text as "a-b",
     * with the lower address shown first.
     */
    protected void calculateAddressRange(InetAddress start, InetAddress stop)
    {
        m_iStartAddress = getIntFromBytes(start.getAddress());;
        m_iEndAddress = getIntFromBytes(stop.getAddress());

        if(m_iStartAddress > m_iEndAddress)
        {
            long lTemp = m_iEndAddress;
            m_iEndAddress = m_iStartAddress;
            m_iStartAddress = lTemp;
            InetAddress nTemp = stop;
            stop = start;
            start = nTemp;
        }

        m_AddressCount = (int)(m_iEndAddress - m_iStartAddress) + 1;

        if(m_AddressCount == 1)
        {
            m_strAddressRange = start.getHostAddress();
        }
        else
        {
            m_strAddressRange = start.getHostAddress() + "-" + stop.getHostAddress();
        }
    }

    /**
     * Mask of the low 32 bits, used to read four address bytes as an unsigned value.
     */
    static final BigInteger INT_INTEGERBITS = new BigInteger("ffffffff", 16);
    static final long LONG_INTBITS = INT_INTEGERBITS.longValue();

    /**
     * BigInteger reads the bytes as a signed two's-complement number, so an address whose first
     * byte is 128 or more comes out negative; the mask restores the unsigned value, e.g. FF FF FF
     * FF gives -1, which becomes 4294967295.
     */
    protected long getIntFromBytes(byte[] bytes)
    {
        long lValue = new BigInteger(bytes).longValue();

        lValue &= LONG_INTBITS;
        return lValue;
    }

    /**
     * toByteArray gives the shortest signed form, so values of 2^31 or more gain a leading zero
     * byte; copying from the end keeps the low four bytes, e.g. 00 FF FF FF FF becomes FF FF FF
     * FF.
     */
    protected byte[] getBytesFromInt(long iVal)
    {
        byte[] retValue = BigInteger.valueOf(iVal).toByteArray();

        if (retValue.length == 4) //Most common case,return byte[] as is
            return retValue;


        byte[] val = new byte[4];

        //Trim it down to 4 bytes
        int retOffset = retValue.length -1;
        for (int iLoop = val.length -1; iLoop >=0; iLoop--)
        {
            val[iLoop] = retValue[retOffset--];
        }

        return val;
    }

    /**
     * Needs exactly four dot-separated parts, each 0 to 255 after trimming. Number-format errors
     * and out-of-range parts are both turned into InvalidAddressRangeException. Building the
     * address from raw bytes with getByAddress does no name lookup.
     */
    protected InetAddress getAddress(String strAddress)
    throws InvalidAddressRangeException
    {
        strAddress.trim();
        String[] parts = strAddress.split("\\.");

        if(parts.length != 4)
            throw new InvalidAddressRangeException(strAddress);

        byte[] address = new byte[4];

        for(int iLoop = 0; iLoop < 4; iLoop++)
        {
            try
            {
                int iPart = Integer.parseInt(parts[iLoop].trim());

                if(iPart < 0 || iPart > 255)
                    throw new InvalidAddressRangeException(strAddress);

                address[iLoop] = (byte)iPart;
            }
            catch(Exception e)
            {
                throw new InvalidAddressRangeException(strAddress);
            }
        }

        InetAddress retVal = null;

        try
        {
            retVal = InetAddress.getByAddress(address);
        }
        catch(Exception e)
        {
            throw new InvalidAddressRangeException(strAddress);
        }


        return retVal;
    }

    /**
     * Prints the count and the addresses of a one-address range, or the exception text if parsing
     * fails.
     */
    public static void main(String[] args)
    {
        try
        {

                IPAddressRange temp = new IPAddressRange("255.255.255.255");

                System.out.println(temp.getNumAddresses());
                temp.dumpAddresses();
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Prints every address in the range in index order, one per line.
     */
    public void dumpAddresses()
    {
        for(int iLoop = 0; iLoop < getNumAddresses(); iLoop++)
        {
            System.out.println(getAddress(iLoop).getHostAddress());
        }
    }

    /**
     * Returns the text built by calculateAddressRange: a single address, or start-end.
     */
    public String toString()
    {
        return m_strAddressRange;
    }
}
