package com.garnera.canopy.Utility.lang;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compare strings with some intelligence. That is try to parse out numbers and compare them
 * as numbers, then for those strings that don't have them, just check those as normal text:
 * "A" < "C"
 * "1" < "23"
 * "1a" < "23b"
 * 
 * Objects are compared by their toString() values.
 */
public class NumberedTextComparator implements Comparator {

    /**
     * Compare two objects
     *
     * @param  o1  Object 1
     * @param  o2  Object 2
     * @return    0 if obj1 == obj2, negative if obj1 < obj2 and positive if obj1 > obj2
     */
    public int compare(Object o1, Object o2) {
        // Any exception, including one from a null argument, makes the two objects compare as
        // equal.
        try {
            String s1 = o1.toString();
            String s2 = o2.toString();
            
            // Check up front if they are equal..
            if (s1.compareTo(s2) == 0) return 0;
            
            // Each string splits into alternating text and number tokens that are compared pair by
            // pair. For example, "SNMP IP 10" gives ["SNMP IP", "10"].
            String[] t1 = getTokens(s1);
            String[] t2 = getTokens(s2);
            int iCompareLen = Math.min(t1.length,t2.length);
            for (int iLoop=0;iLoop<iCompareLen;iLoop++) {
                int iCmp = compareObjects(t1[iLoop],t2[iLoop]);
                if (iCmp != 0) return iCmp;
            }
            
            // When all shared tokens match, the string with fewer tokens sorts first, so "A" comes
            // before "A 1".
            return (t1.length-t2.length);
            
            
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Tries int, then float, then plain text. "10" vs "2" gives 8; "2.55" vs "2.54" falls to the
     * float comparison.
     */
    public int compareObjects(String first,String second) {
        try {
            int iFirst = Integer.parseInt(first);
            int iSecond = Integer.parseInt(second);
            return iFirst - iSecond;
        } catch (Exception e) {
        }
        
        try {
            float fFirst = Float.parseFloat(first);
            float fSecond = Float.parseFloat(second);
            return Float.compare(fFirst,fSecond);
        } catch (Exception e2) {
        }
        
        // punt, just return the compare of the two values
        return first.toString().compareTo(second.toString());
    }
    
    /**
     * Signed number with optional fraction and exponent
     */
    private static String RegEx_Decimal = "(\\+|\\-)?\\s*\\d+";
    private static String RegEx_Double  = "(\\+|\\-)?\\s*\\d+(\\.\\d+)?";
    /**
     * Optional sign, optional whitespace, then digits with an optional fraction and exponent. It
     * matches "-2.54", "+ 3" and "1.5e-3".
     */
    private static String RegEx_Exponent = RegEx_Double + "([E|e]" + RegEx_Decimal + ")?";
    
    private static Pattern m_NumberPattern = Pattern.compile(RegEx_Exponent);
    
    protected String[] getTokens(String s) {
        ArrayList retVal = new ArrayList();
        Matcher matcher = m_NumberPattern.matcher(s);
        
        // iLastIndex is the end of the previous number, so the text between matches becomes its
        // own token. Text that trims to empty is dropped.
        int iLastIndex = 0;
        String next = "";
        while (matcher.find()) {
            try {
                next = s.substring(iLastIndex,matcher.start()).trim();
                if (next.length() > 0) retVal.add(next);
            } catch (Exception e) {
            }
            
            try {
                next = s.substring(matcher.start(),matcher.end()).trim();
                if (next.length() > 0) retVal.add(next);
            } catch (Exception e) {
            }
            iLastIndex = matcher.end();
        }
        // add the trailing text after the last number
        if (iLastIndex < s.length()) {
            next = s.substring(iLastIndex).trim();
            if (next.length() > 0) retVal.add(next);
        }
        
        return (String[])retVal.toArray(new String[0]);        
    }
        
    protected void dumpArray(String src) {
        String[] s = getTokens(src);
        System.out.println(src + " =Length: " + s.length + "{");
        for (int iLoop=0;iLoop<s.length;iLoop++) {
            System.out.println("'" + s[iLoop] + "'");
        }
        System.out.println("}");
    }
    
    /**
     * main - Executes when the application starts...
     *
     * @param  args  Command line arguments
     */    
    public static void main(String[] args) {
        NumberedTextComparator cmp = new NumberedTextComparator();
        System.out.println(cmp.compare("",""));
        System.out.println(cmp.compare("A","A"));
    }
}
