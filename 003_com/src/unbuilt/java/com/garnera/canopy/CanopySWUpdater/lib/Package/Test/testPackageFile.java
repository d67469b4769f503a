/*
 * Runs a package-loading check inside the JUnit constructor. It discovers a device into a
 * DeviceProperties, loads a package archive into m_PackageFile, prints the elapsed time and the
 * auto-update action list computed for those properties, then asserts the package's boot version
 * string. The other methods reuse m_PackageFile, so they depend on the constructor having run
 * first.
 */
package com.garnera.canopy.CanopySWUpdater.lib.Package.Test;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import java.util.Enumeration;
import java.util.Hashtable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class testPackageFile extends TestCase
   {
	   /**
	    * Assigned only in the constructor; stays null if anything before that assignment throws.
	    */
	   private PackageFile m_PackageFile = null;
	   
      public testPackageFile( String testName )
         {
            super( testName );
            try
            {
            	long     lStartTime   =  0;
            	long     lStopTime    =  0;
            	
                // The start time is taken before device discovery, so the printed load time covers
                // discovery as well as package loading.
                lStartTime   =  System.currentTimeMillis();
                
			PackageManager m_PackageMgr    = null;
			m_PackageMgr    =  new PackageManager();
			StringBuffer  m_sbPackagePath = null;
			m_sbPackagePath = new StringBuffer();

			//Init Properties for Supported devices
			DeviceProperties m_props1 = null;
			m_props1 = new DeviceProperties();

			DeviceInfo m_devInfo    =  null;
			m_devInfo     =  new DeviceInfo();

			// The boolean result is not checked; m_props1 is filled in place and then passed to
			// getAutoUpdateActionList below.
			m_devInfo.getDeviceInfo("169.254.253.10","Canopy.BOST","",m_props1);            	
                
				m_PackageFile = new PackageFile("C:/Temp/cnut/736/CANOPY736_DES.zip");
	            lStopTime    =  System.currentTimeMillis();

	            lStopTime    =  System.currentTimeMillis();
	            
	            System.out.println("Package Load Time (ms): " + (lStopTime - lStartTime));
                System.out.println(m_PackageFile.getAutoUpdateActionList(m_props1,"1.2.3.4","3",1));
			}
			catch (Exception e) //General handling
			{
				// Exceptions are only printed, so the assertion below still runs.
				System.out.println(e.toString());
			}
			

	        assertEquals("CANOPYBOOT 3.0", m_PackageFile.getProperty("Boot Version String"));
         }


      public static Test suite()
         {
            TestSuite suite = new TestSuite( testPackageFile.class );
            return suite;
         }
      
	public void testsupportsDevice(DeviceProperties p_devProperties)
	{	
		
		assertTrue(m_PackageFile.supportsDevice(p_devProperties));
	}
	
	public void dumpPackageInfo()
	{
		String ThisString = null;
		
		Hashtable twTemp = null;
		twTemp = m_PackageFile.getPackageInfo();

    	Enumeration Keys = twTemp.keys();
    	while (Keys.hasMoreElements())
    	{
    		ThisString = (String)Keys.nextElement();
    		
            System.out.println(ThisString);
            System.out.println((String)twTemp.get(ThisString));
    	}
	}
	
	
	public static void main(String args[]) throws Exception
	{

	    // Constructing the test performs all the work; setUp is not overridden in this class.
	    testPackageFile theTest = new testPackageFile("Main");
	    theTest.setUp();
	}
   }
