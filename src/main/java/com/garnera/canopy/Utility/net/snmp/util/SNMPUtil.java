package com.garnera.canopy.Utility.net.snmp.util;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Various utilities to convert between OIDs and SNMP data types
 */
public class SNMPUtil
{
    protected static final String OID_SEGMENT_SEPARATOR = ".";
    protected static final String OCTET_SEPARATOR = ":";
    protected static final String MATCH_HEX = "^(\\p{XDigit}\\p{XDigit})+$";

    /**
     * Constants describing the offset treatment during adding of a proxyoffset to request/response oids's. For any request
     * oid:
     *            PROXY_OFFSET_PREPEND - the proxy offset should be prepended to newly created request/response oid's
     *            PROXY_OFFSET_APPEND - the proxy offset should be appended except in case of scalars
     *            PROXY_OFFSET_PREPEND_FIRST - the proxy offset should be prepended to the first request/response oid's
     *            PROXY_OFFSET_APPEND_FIRST  - the proxy offset should be appended to the first request/response oid's
     */
    public static final int PROXY_OFFSET_PREPEND = 0;
    public static final int PROXY_OFFSET_APPEND = 1;
    public static final int PROXY_OFFSET_PREPEND_FIRST = 2;
    public static final int PROXY_OFFSET_APPEND_FIRST = 3;
    
    /**
     * Determine whether a specified SNMP OID consists of only digits and dots.
     * 
     * @param value    SNMP OID to check
     * @return        true if the OID consists of all numbers
     */
    public static boolean isNumericalOID(String value)
    {
        // An empty string, or one made only of dots, yields no tokens and so counts as numerical.
        // Segments are checked with Integer.parseInt, so a segment above Integer.MAX_VALUE or with
        // a leading '+' or '-' sign is judged by int parsing rules.
        boolean result = true;
        StringTokenizer tokenizer = new StringTokenizer(value, OID_SEGMENT_SEPARATOR);
        while (tokenizer.hasMoreTokens())
        {
           String token = tokenizer.nextToken();
           try {
               Integer.parseInt(token);
           } catch (NumberFormatException e) {
               result = false;
               break;
           }
        }
        return result;
    }
    
    /**
     * Convert a string of hex digits to a binary array representation of the
     * same value.
     * 
     * @param hexStr    Hex string to convert (contains only hex digits, or any
     *                  of these separated by at least one ':').
     * @return            Binary array of bytes
     */
    public static byte[] convertHexStringToBytes(String hexStr)
    {
        byte[] result = null;
        // Every ':' is dropped, so "0a:1B" and "0a1b" both become "0a1b". Consecutive or trailing
        // colons are dropped too.
        StringTokenizer tokenizer = new StringTokenizer(hexStr, OCTET_SEPARATOR);
        String separatorStrippedString = "";
        while (tokenizer.hasMoreTokens())
        {
           String currentToken = tokenizer.nextToken();
           separatorStrippedString+=currentToken;
        }
        // if xx:yy:zz then we have a hex string
        Pattern hexPattern = Pattern.compile(MATCH_HEX); // pairs of Hex digits
        Matcher m = hexPattern.matcher(separatorStrippedString);
        // Only an even, non-empty count of hex digits is decoded; "0a1b" gives {0x0A, 0x1B}.
        // Anything else, including an empty string, falls back to the platform-default encoding of
        // the original text, colons included.
        if (m.matches())
        {
           try
           {
               result = toBytes(separatorStrippedString);
           } catch (Exception e)
           {
               result = hexStr.getBytes();
           }
        } else
        {
            // Not a xx:yy..:zz hex string, keep normal
            result = hexStr.getBytes();
        }

        return result;
    }

    /**
     * @param hexStr - a string representing a binary array digits 
     * @return A byte array representing the specified parameter
     */
    public static byte[] toBytes(String hexStr) {

        byte mask = 0x7F;
        byte[] bytes = new byte[0];

        if( hexStr != null ) {

            // Upper-casing does not change Character.digit results, which accept either case.
            hexStr = hexStr.toUpperCase();

            int len = hexStr.length();
            bytes = new byte[len / 2];

            int sPos = 0;
            int bPos = 0;

            // Precondition: even length. An odd length throws StringIndexOutOfBoundsException when
            // reading the second character. A null input returns an empty array.
            while( sPos < len ) {

                char a = hexStr.charAt(sPos);
                char b = hexStr.charAt(sPos + 1);

                int v1 = Character.digit(a, 16);
                int v2 = Character.digit(b, 16);
                // Each pair forms a value from 0 to 255. For example, "FF" gives 255, which the
                // byte cast stores as -1.
                int v3 = (v1 * 16) + v2;

                bytes[bPos] = (byte) v3;
                sPos += 2;
                bPos++;
            }

        }

        return bytes;

    }

    /**
     * Removes the specified proxy offset from the specified response OID.
     * 
     * @param oid    OID in response message
     * @param proxyOffset    Offset to remove
     * @param proxyOffsetMode Offset mode to enforce  PROXY_OFFSET_PREPEND or PROXY_OFFSET_APPEND
     * @return        OID with proxy offset removed
     */
    public static String applyProxyToResponseOID(String oid, String proxyOffset, int proxyOffsetMode)
    {
        if (proxyOffset == null || proxyOffset.length() == 0)
        {
            return oid;
        }
        // The offset is matched as plain text, not by OID segments. The _FIRST modes, and any
        // other mode value, leave the OID unchanged.
        if (proxyOffsetMode == PROXY_OFFSET_APPEND) {
            if (oid.endsWith(proxyOffset))
            {
                return oid.substring(0, oid.length() - proxyOffset.length());
            }
        } else if (proxyOffsetMode == PROXY_OFFSET_PREPEND) {
            if (oid.startsWith(proxyOffset))
            {
                return oid.substring(proxyOffset.length());
            }
        }
        return oid;
    }

    /**
     * Applies the specified proxy offset to the specified request OID.
     * 
     * @param oid    OID in request message
     * @param proxyOffset    Offset to add
     * @param proxyOffsetMode Offset mode to enforce, one of the PROXY_OFFSET_* modes
     * @param index Entry of the request OID (needed for Prepend first/ append first mode)
     * @return        OID with proxy offset applied
     */
    public static String applyProxyToRequestOID(String oid, String proxyOffset, int proxyOffsetMode, int index)
    {
        if (proxyOffset == null || proxyOffset.length() == 0)
        {
            return oid;
        }
        if ((proxyOffsetMode == PROXY_OFFSET_PREPEND) || ((proxyOffsetMode == PROXY_OFFSET_PREPEND_FIRST) && (index == 0)))
        {
            return proxyOffset + oid;
        }
        // APPEND skips OIDs ending in ".0", treated as scalars, so the offset is not placed after
        // the instance suffix.
        if ((proxyOffsetMode == PROXY_OFFSET_APPEND) && (!oid.endsWith(".0")))
        {
            return oid + proxyOffset;
        }
        // With PREPEND_FIRST or APPEND_FIRST, only the varbind at index 0 is changed; every later
        // index is returned as is.
        if ((proxyOffsetMode == PROXY_OFFSET_APPEND_FIRST) && (index == 0))
        {
            return oid + proxyOffset;
        }
        return oid;
    }
}
