package com.garnera.canopy.Utility.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines utility methods that are useful for comparing CANOPY versions.
 */
public class CanopyVersionChecker {
   /**
    * The unescaped dot matches any character, so "4x2" is accepted as a version number. The build
    * suffix is optional and may repeat.
    */
   static private String RegEx_verString = "(\\d+(.(\\d+))*([ \t]\\(Build \\d+\\))*)";
   static private String RegEx_verNumString = "(\\d+(.(\\d+))*)";
   static private String RegEx_buildNumString = "Build \\d+";
   public static int VERSION_EQ = 0;
   public static int VERSION_GT = 1;
   public static int VERSION_LT = -1;
   public static int VERSION_UNDEF = -100;

   /**
    * @param sourceString The string to extract from using the RegEx pattern.
    * @param regEx The RegEx pattern to apply.
    * @return The first sub-string (if any) in sourceString that matches the RegEx pattern.
    *   An empty string will be returned if no such substring exists.
    */
   protected static String extractSubString(
      final String sourceString, 
      final String regEx
   )
   {
      if (sourceString == null)
      {
         return "";
      }

      // The pattern is recompiled on every call, and only the first match is kept.
      Pattern p = Pattern.compile(regEx);
      Matcher m = p.matcher(sourceString);
      String versionNumber = "";

      if (m.find())
      {
         versionNumber = m.group();
      }

      return versionNumber;
   }

   /**
    * @param versionString The version string to extract a CANOPY version number
    *   from.
    * @return The extracted version string.
    */
   public static String extractVersion(String versionString)
   {
      // An SVM style string is converted first, so "SVM;4.SVm;2.SVB;7" is then matched as "4.2
      // (Build 7)".
      versionString = convertSVMToVersionString(versionString);
      return extractSubString(versionString, RegEx_verString);
   }

   /**
    * @return The result of comparing two CANOPY version strings.
    */
   public static int compareVersion(String s1, String s2)
   {
      s1 = extractVersion(s1);
      s2 = extractVersion(s2);

      String ver1 = extractSubString(s1, RegEx_verNumString);
      String ver2 = extractSubString(s2, RegEx_verNumString);

      String str1ver[] = ver1.split("\\.", 0);
      String str2ver[] = ver2.split("\\.", 0);

      // The numeric version decides first, and the build number is compared only when the versions
      // tie.
      int iRetVal = compareVersion(str1ver, str2ver);

      if (iRetVal != 0)
      {
         return iRetVal;
      }

      String build1 = extractSubString(s1, RegEx_buildNumString);
      String build2 = extractSubString(s2, RegEx_buildNumString);

      // The build text is reduced to its digits, so "Build 12" becomes "12" and compares as a
      // single token.
      build1 = extractSubString(build1, RegEx_verNumString);
      build2 = extractSubString(build2, RegEx_verNumString);

      str1ver = build1.split("\\.", 0);
      str2ver = build2.split("\\.", 0);

      return compareVersion(str1ver, str2ver);
   }

   /**
    * Compares two sets of version tokens in numerical order.
    * @param str1ver Version tokens to compare.
    * @param str2ver Version tokens to compare.
    * @return 1, -1 or 0 as str1ver is greater than, less than or equal to str2ver.
    */
   protected static int compareVersion(String[] str1ver, String[] str2ver)
   {
      // Tokens that fail to parse count as 0. An empty version splits to one empty token and so
      // compares like "0".
      int iLoopLength = Math.min(str1ver.length, str2ver.length);

      for (int iLoop = 0; iLoop < iLoopLength; iLoop++)
      {
         int iFirst = 0, iSecond = 0;

         try
         {
            iFirst = Integer.parseInt(str1ver[iLoop]);
         }
         catch(Exception e)
         {}

         try
         {
            iSecond = Integer.parseInt(str2ver[iLoop]);
         }
         catch(Exception e)
         {}

         if (iFirst > iSecond)
         {
            return 1;
         }
         else if (iFirst < iSecond)
         {
            return -1;
         }
      }

      // After equal common tokens, the longer list is greater, so "4.2.0" is greater than "4.2".
      // This differs from the prefix based compareVersion, which treats those two as equal.
      if (str1ver.length > str2ver.length)
      {
         return 1;
      }
      else if (str1ver.length < str2ver.length)
      {
         return -1;
      }

      return 0;
   }

   /**
    * Compares the string containing a Canopy Application S/W name and
    * version to another version string.
    * 
    * @param versionString The string containing the Canopy Application S/W 
    * name and version.
    * @param versionNumber The version number to test to.
    * @return CanopyVersionChecker.VERSION_LT<br>CanopyVersionChecker.VERSION_GT
    * <br>CanopyVersionChecker.VERSION_EQ<br>CanopyVersionChecker.VERSION_UNDEF
    */
   public static int compareSWVersion(String versionString, String versionNumber)
   {
      return compareVersion("CANOPY", versionString, versionNumber);
   }

   /**
    * Compares the string containing a Canopy Application BOOT name and
    * version to another version string.
    * 
    * @param versionString The string containing the Canopy Application BOOT 
    *   name and version.
    * @param versionNumber The version number to test to.
    * @return CanopyVersionChecker.VERSION_LT<br>CanopyVersionChecker.VERSION_GT
    * <br>CanopyVersionChecker.VERSION_EQ<br>CanopyVersionChecker.VERSION_UNDEF
    */
   public static int compareBootVersion(String versionString, String versionNumber)
   {
      return compareVersion("CANOPYBOOT", versionString, versionNumber);
   }

   /**
    * Compares the string a specific Canopy Application and version string
    * to another version string.
    * 
    * @param prefix - The prefix that identifies the appliation target.
    *                        For example, CANOPY or CANOPYBOOT.
    * @param versionString The string containing the version.
    * @param versionNumber The target version with which to compare.
    * @return CanopyVersionChecker.VERSION_LT<br>CanopyVersionChecker.VERSION_GT
    * <br>CanopyVersionChecker.VERSION_EQ<br>CanopyVersionChecker.VERSION_UNDEF
    */
   public static int compareVersion(
      final String prefix,
      final String versionString,
      final String versionNumber)
   {
      // The prefix is inserted into the pattern unquoted, so regex metacharacters in it take
      // effect. The group is taken from the first occurrence of the prefix. "CANOPY" also matches
      // inside "CANOPYBOOT" only when a digit, space or dot follows it, which "BOOT" prevents.
      String verReg = prefix + "[ ]*([0-9\\.]+)[^0-9]*.*";
      Matcher m = Pattern.compile(verReg)
         .matcher(versionString);

      if (!m.find())
      {
         return VERSION_UNDEF;
      }

      // A token that fails to parse on either side, or an empty group, returns VERSION_UNDEF
      // through the catch instead of counting as 0.
      try
      {
         String version = m.group(1);

         String[] v1 = version.split("\\.");
         String[] v2 = versionNumber.split("\\.");
         int i;
         for (i = 0;
              i < v1.length && i < v2.length;
              i++)
         {
            int v1Int = Integer.parseInt(v1[i]);
            int v2Int = Integer.parseInt(v2[i]);
            if (v1Int != v2Int)
            {
               return (v1Int > v2Int) ? VERSION_GT : VERSION_LT;
            }
         }

         // Trailing zeros are ignored here, so "4.2.0" equals "4.2", while "4.2.1" is greater.
         if (i < v1.length)
         {
            // Check the trailing numbers for 0.
            for (int k=i;
                 k < v1.length;
                 k++)
            {
               if (Integer.parseInt(v1[k]) > 0)
               {
                  return VERSION_GT;
               }
            }
            return VERSION_EQ;
         }

         if (i < v2.length)
         {
            // Check the trailing numbers for 0.
            for (int k=i;
                 k < v2.length;
                 k++)
            {
               if (Integer.parseInt(v2[k]) > 0)
               {
                  return VERSION_LT;
               }
            }
            return VERSION_EQ;
         }

         return VERSION_EQ;
      }
      catch (Exception ignore)
      {
         return VERSION_UNDEF;
      }
   }

   /**
    * Define the following pattern used to match SVM versions.
    */
   static private String RegEx_swmString = "(\\d+(.(\\d+))*([ \t]\\(Build \\d+\\))*)";

   /**
    * All of the SVM constant values.
    */
   static private String SOFT_MAJOR = "SVM";
   static private String SOFT_MINOR = "SVm";
   static private String SOFT_BUILD = "SVB";

   /**
    * Method to Convert a SVM based version string into a standard 
    * canopy version string.
    *
    * @param versionString The String to parse.
    *
    * @return The converted version string.  If the string is not 
    * detected as a valid SVM string then the exect string passed
    * in is returned.
    */
   public static final String convertSVMToVersionString(String versionString)
   {
      // A null string throws a NullPointerException here, before extractSubString's null check is
      // ever reached.
      String[] softTokens = versionString.split("\\.");

      String major = "";
      String minor = "0";
      String build = "0";
      boolean bValid = false;

      int iFoundCount = 0;

      for (int iLoop = 0; iLoop < softTokens.length; iLoop++)
      {
         // Each dot separated token is read as "name;value". Tokens without exactly one ';' are
         // skipped, and a later duplicate name overwrites an earlier one.
         String[] fieldVal = softTokens[iLoop].split(";");

         if (fieldVal.length == 2)
         {
            if (SOFT_MAJOR.compareTo(fieldVal[0]) == 0)
            {
               major = fieldVal[1];
               bValid = true;
            }
            else if (SOFT_MINOR.compareTo(fieldVal[0]) == 0)
            {
               minor = fieldVal[1];
            }
            else if (SOFT_BUILD.compareTo(fieldVal[0]) == 0)
            {
               build = fieldVal[1];
            }
         }
      }

      // Only the major field marks the string as SVM. If minor or build is missing, it defaults to
      // "0".
      if (!bValid)
      {
         return versionString;
      }

      return new StringBuffer()
         .append(major)
         .append(".")
         .append(minor)
         .append(" (Build ")
         .append(build)
         .append(")")
         .toString();
   }
}
