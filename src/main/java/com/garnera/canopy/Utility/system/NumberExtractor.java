/*
 * Finds the first signed integer or decimal number, with an optional exponent, in free text using
 * regular expressions, and turns hex text, delimited or packed, into bytes. The extract methods
 * strip whitespace from the match before parsing and return null when nothing matches or parsing
 * fails. parseArrayString turns a comma list with ranges into a boolean array indexed by value.
 */
package com.garnera.canopy.Utility.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the number from a string
 */
public class NumberExtractor {
	/**
	 * An optional sign, optional whitespace, then digits, so "- 12" matches and becomes -12 once
	 * spaces are stripped.
	 */
	private static String RegEx_Decimal = "(\\+|\\-)?\\s*\\d+";
	private static String RegEx_Double = "(\\+|\\-)?\\s*\\d+(\\.\\d+)?";
	/**
	 * Adds an optional exponent to the decimal pattern, so "x=1.5e-3 V" yields 1.5e-3.
	 */
	private static String RegEx_Exponent = RegEx_Double + 
	                                       "([E|e]" + RegEx_Decimal + ")?";
	private Pattern m_numberPattern = null;
	private Pattern m_intPattern = null;
	/**
	 * Prepends (len - s.length()) copies of c. When s is already len or longer it comes back
	 * unchanged; ("7", 3, '0') gives "007".
	 */
	public static String padStringToLeft( String s, int len, char c )
	{
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < len - s.length(); i++)
		{
			result.append(c);
		}
		result.append(s);
		return result.toString();
	}
	public NumberExtractor()
	{
		/**
		 * Compile the pattern into a pattern object
		 */
		m_numberPattern = Pattern.compile(RegEx_Exponent);
		m_intPattern = Pattern.compile(RegEx_Decimal);
	}
	public boolean containNumber(String str)
	{
		Matcher m = null;
		// Only creating the matcher is synchronized. The Matcher itself is local to this call.
		synchronized(m_numberPattern)
		{
			m = m_numberPattern.matcher(str);
		}
		if (m.find())
		{
			return true;
		}
		return false;
	}
	public Integer extractInt(String str)
	{
		Matcher m = null;
		synchronized(m_intPattern)
		{
			m = m_intPattern.matcher(str);
		}
		
		if (!m.find())
		{
			return null;
		}
		
		/**
		 * strip all spaces
		 */
		String strVal = m.group();
		strVal = strVal.replaceAll("\\s","");
		
		/**
		 * Build a number from it
		 */
		try
		{
			// Parsing can still fail after a match, for example "99999999999", which exceeds the
			// Integer range; that case returns null instead of throwing.
			return new Integer(strVal);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	public Double extractNumber(String str)
	{
		Matcher m = null;
		synchronized(m_numberPattern)
		{
			m = m_numberPattern.matcher(str);
		}
		
		if (!m.find())
		{
			return null;
		}
		
		/**
		 * strip all spaces
		 */
		String strVal = m.group();
		strVal = strVal.replaceAll("\\s","");
		
		/**
		 * Build a number from it
		 */
		try
		{
			return new Double(strVal);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Decodes delimited hex to bytes, builds a String with the platform default charset, then
	 * extracts the first number: "31,2E,35" with "," gives 1.5.
	 */
	public Double extractNumberFromDHex(String str, String delimiter)
	{
		byte[] bytes = delimitedHexStringToBytes(str, delimiter);
		
		return extractNumber(new String(bytes));
	}
	
	public static byte[] delimitedHexStringToBytes (String hexString, String delimiter)
	{
	    // The delimiter is a regular expression, as String.split requires.
	    String[] hexes = hexString.split(delimiter);

	    byte[] retVal = new byte[hexes.length];

	    for(int i = 0;i < retVal.length;i++)
	    {
	        String hex = hexes[i];

	        int value = 0;

	        for(int j = 0; j < hex.length();j++)
	        {
	            char ch = hex.charAt(j);

	            int chvalue = Character.digit(ch,16);

	            value = value * 16 + chvalue;
	        }

	        // Each hex digit shifts the value left by four bits, and the cast keeps only the low
	        // eight bits, so "1FF" becomes 0xFF.
	        retVal[i] = (byte)value;
	    }
	    return retVal;
	}
	
	public static byte[] hexStringToBytes(String hexString)
	{
		hexString = hexString.toUpperCase();
		int len = hexString.length();
		byte [ ] bytes = new byte[len / 2];
		
		/**
		 * Loop through the hex-encoded bytes converting them to 
		 * true bytes
		 */
		for (int sPos=0, bPos=0; sPos!=len; sPos+=2, ++bPos)
		{
			// The input must have even length. With odd length, the last pair reads one past the
			// end and charAt throws.
			char a = hexString.charAt(sPos);
			char b = hexString.charAt(sPos+1);
			
			int v1 = Character.digit(a,0x10);
			int v2 = Character.digit(b, 0x10);
			int v3 = ((v1 * 0x10) + v2);
			
			bytes[bPos] = (byte)v3;
		}
		
		return(bytes);
	}

	/*
	 * Parses a string into a boolean array based on the following format
	 * delimit values by ',' use '-' to indicate a range of values
	 * 1,2,3-10
	 * this operation is not inclusive of the upper limit
	 * @throws NumberFormatException
	 */
	public static boolean [] parseArrayString(String s, int upperLimit) throws Exception
	{
		// Every index must lie from 0 to upperLimit-1, or the array store throws. Range ends are
		// included: "1,3-5" with limit 8 sets 1, 3, 4 and 5. A negative entry such as "-3" splits
		// to an empty start and fails in parseInt.
		boolean values[] = new boolean[upperLimit];
		int v = 0;
		String value[] = s.split(",");
		
			for (int i=0; i < value.length; i++)
			{
				if (value[i].indexOf('-') >= 0)
				{
					String range[] = value[i].split("-");
					int start = Integer.parseInt(range[0].trim());
					int end = Integer.parseInt(range[1].trim());
				
					for (int j=start; j <= end; j++)
					{
						values[j]=true;
					}
				}
				else
				{
					v = Integer.parseInt(value[i].trim());
					values[v] = true;
				}
			
			}
		
			return values;
	}	
}
