package com.garnera.canopy.Utility.system;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

//*****************************************************************************
/*
 * This class manages the build version and build time that will be integrated
 * with the application programs to show which version of the s/w they belong
 * to. It is to be generated at the final stage of the build process and saved
 * under a known file that will be retrieved by the application programs at
 * run-time.
 */
public class BuildVersion
{
   // Major Version of the Product
   private int majorVersion = 0;
   
   // Minor Version of the Product
   private int minorVersion = 0;
   
   // Release Type of the Product: r-release b-beta
   private char releaseType = 'r';
   
   // Release Version of the Product
   private int releaseVersion = 0;
   
   // Patch Version of the code
   private int patchVersion = 0;
   
   // The build milli-second timestamp
   private long timestamp = System.currentTimeMillis();
   
   // The format of the build timestamp string
   private static final String tmFormat = "MM.dd.yyyy HH:mm:ss";
   
   //==========================================================================
   /*
    * Default Constructor
    */
   public BuildVersion()
   {
   }
   
   //==========================================================================
   /**
    * @param   version  Major version value
    */
   public void setMajorVersion(int version)
   {
      majorVersion = version;
   }
   
   //==========================================================================
   /**
    * @param  version  Minor version value
    */
   public void setMinorVersion(int version)
   {
      minorVersion = version;
   }
   
   //==========================================================================
   /**
    * @param version  Release version value
    */
   public void setReleaseVersion(int version)
   {
      releaseVersion = version;
   }

   //==========================================================================
   /**
    * @param type  Release type: b-beta r-release
    */
   public void setReleaseType(char type)
   {
      releaseType = type;
   }

   //==========================================================================
   /**
    * @param   version  Patch version value
    */
   public void setPatchVersion(int version)
   {
      patchVersion = version;
   }
   
   //==========================================================================
   /**
    * Generate the build version output file
    * 
    * @param    versionFile   The version file to generate.
    * 
    * @throws Exception
    */
   public void generateBuildVersionFile(String versionFile)
      throws Exception
   {
      FileOutputStream  fos = new FileOutputStream(versionFile);
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      
      // Each version number is stored in a single byte, so values above 127 come back negative and
      // values above 255 lose their high bits when read back.
      oos.writeByte( majorVersion);
      oos.writeByte( minorVersion);
      // The release type is written as a two-byte char, not a byte, so the reader must use
      // readChar at this position.
      oos.writeChar(releaseType);
      oos.writeByte(releaseVersion);
      oos.writeByte( patchVersion);
      oos.writeLong( timestamp);
      
      oos.close();
      fos.close();
   }
   
   //==========================================================================
   /*
    * Read back the build version information.
    */
   public void retrieveBuildVersion(String versionFile)
      throws Exception
   {
      FileInputStream fis = new FileInputStream(versionFile);
      ObjectInputStream ois = new ObjectInputStream(fis);
      
      // readByte sign-extends, so a stored major version of 200 is returned as -56.
      majorVersion    = ois.readByte();
      minorVersion    = ois.readByte();
      releaseType     = ois.readChar();
      releaseVersion  = ois.readByte();
      patchVersion    = ois.readByte();
      timestamp       = ois.readLong();
   
      ois.close();
      fis.close();
   }
   
   //==========================================================================
   /*
    * Get the build version information in string format.
    */
   public String getBuildVersionString()
   {
      // With major 2, minor 1, type 'b' and release 3 this gives "2.1.b3"; there is no dot between
      // the type letter and the release number.
      String versionString = ""+majorVersion+ "." +
                                minorVersion+ "."       +
                                releaseType +
                                releaseVersion;
      
      // A patch of zero or less is left out, so patch 0 and "no patch" print the same way.
      if( patchVersion > 0)
         versionString += ("." + "p" + patchVersion);
      
      return versionString;
   }
   
   //==========================================================================
   /*
    * Get the build timestamp in string format
    */
   public String getBuildTimestampString()
   {
      // The time is formatted in the default time zone of the machine that runs this, not the
      // machine that made the build.
      SimpleDateFormat format = new SimpleDateFormat(tmFormat);
      String tm = format.format(new Date(timestamp));
      
      return tm;
   }
   
   //=========================================================================
   /*
    * Get the Complete Version String
    */
   public String getCompleteVersionString(String preffix)
   {
      String versionString = getBuildVersionString();
      versionString += "(TS="+getBuildTimestampString()+")";
      
      return preffix + ": " + versionString;
   }

   //=========================================================================
   /*
    * Show the command line usage
    */
   public static void showUsage()
   {
      System.out.println("Usage: genVersionFile"
                           + " -M <major version>"
                           + " -m <minor version>"
                           + " -r <release version>"
                           + " -p [patch version]"
                           + " <output file>");
   }
   
   //=========================================================================
   /**
    * @param   args  Arguments specified in the command line
    *                <major version> <minor version> <release version>
    *                <output version file>
    */
   public static void main(String[] args)
   {
      // Eight arguments is the least that holds -M, -m and -r with their values plus the output
      // file; -t and -p are optional on top of that.
      if( args == null || args.length < 8)
      {
         showUsage();
         System.exit(1);
      }
      
      BuildVersion buildVersion = new BuildVersion();
      
      String      versionFile   = null;
      char        releaseType   = 'r';
      
      // Each required option starts in this map and is removed once it is seen; anything left over
      // is reported as missing.
      HashMap params = new HashMap();
      params.put( "-M", "Major Version");
      params.put( "-m", "Minor Version");
      params.put( "-r", "Release Version");
      
      try
      {
         for(int iLoop = 0; iLoop < args.length; iLoop++)
         {
            String next = args[iLoop].trim();

            if(next.equals("-M"))
            {
               // The value is taken from the next argument, so an option given last with no value
               // throws ArrayIndexOutOfBoundsException and ends in the catch below.
               iLoop++;
               buildVersion.setMajorVersion(Integer.parseInt(args[iLoop].trim()));
               params.remove("-M");
            }
            else if(next.equals("-m"))
            {
               iLoop++;
               buildVersion.setMinorVersion(Integer.parseInt(args[iLoop].trim()));
               params.remove("-m");
            }
            else if(next.equals("-r"))
            {
               iLoop++;
               buildVersion.setReleaseVersion(Integer.parseInt(args[iLoop].trim()));
               params.remove("-r");
            }
            else if(next.equals("-t"))
            {
               iLoop++;
               String type = args[iLoop].trim();
               // An empty type argument leaves the default release type 'r' in place.
               if (type.length() > 0)
               {
                  releaseType = type.charAt(0);
                  buildVersion.setReleaseType(releaseType);
               }
               params.remove("-t");
            }
            else if(next.equals("-p"))
            {
               iLoop++;
               buildVersion.setPatchVersion(Integer.parseInt(args[iLoop].trim()));
               params.remove("-p");
            }
            else
            {
               // This is the last parameter specified the output file
               if(iLoop == args.length - 1)
               {
                  // Only an unrecognised argument in the last position counts as the output file;
                  // any other stray argument is ignored without a message.
                  versionFile = args[iLoop];
               }
            }
         }

         if( versionFile == null)
         {
            System.out.println("Missing input parameter: output version file");
            showUsage();
            System.exit(1);
         }

         if( !params.isEmpty())
         {
            Iterator iter = params.keySet().iterator();
            // Only the first missing option found is reported, even if several are absent.
            String key = (String)iter.next();
            String val = (String)params.get(key);
            System.out.println("Missing input parameter: " + key + " " + val);
            showUsage();
            System.exit(1);
         }
         
         System.out.println("Generating Build Version File to " + versionFile);
         buildVersion.generateBuildVersionFile(versionFile);
         
         // Reading the file back right after writing shows the values as they were actually
         // stored, including any byte truncation.
         buildVersion.retrieveBuildVersion(versionFile);
         System.out.println(buildVersion.getCompleteVersionString("Version Generated:"));
      }
      catch(Exception e)
      {
         e.printStackTrace();
         System.exit(1);
      }

   } // main
   
} // BuildVersion
