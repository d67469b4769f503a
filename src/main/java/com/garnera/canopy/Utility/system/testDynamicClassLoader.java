/*
 * JUnit tests for DynamicClassLoader. Each test builds its own loader with newInstance, so no
 * URLs, search paths or macros carry over between tests. The tests check that the URL list grows
 * as entries are added, and that a class can be created by name only once a jar is reachable. The
 * jar is reached through a direct class path, through a search path plus a bare jar name, or
 * through a search path that uses a path macro. Paths come from the PROJ_ROOT system property and
 * use backslash separators.
 */
package com.garnera.canopy.Utility.system;

import java.net.URL;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class testDynamicClassLoader extends TestCase
{

    public testDynamicClassLoader()
    {
        super("");
    }

    public testDynamicClassLoader(String testName)
    {
        super(testName);
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite(testDynamicClassLoader.class);
        return suite;
    }

    /**
     * If PROJ_ROOT is unset, System.getProperty returns null and StringBuffer.append(null) adds
     * the text "null", so the result is "null" and not an empty string.
     */
    public String getProjectRoot()
    {
        String proj_root = "";
        proj_root = (new StringBuffer()).append(proj_root).append(System.getProperty("PROJ_ROOT")).toString();
        return proj_root;
    }

    /**
     * Appends the library folder to the project root, so PROJ_ROOT=C:\proj gives
     * C:\proj\3rdParty\Java\pfLib; tests add "\pf.jar" to this.
     */
    public String getPFLibPath()
    {
        String proj_root = "";
        proj_root = (new StringBuffer()).append(proj_root).append(System.getProperty("PROJ_ROOT")).toString();
        proj_root = (new StringBuffer()).append(proj_root).append("\\3rdParty\\Java\\pfLib").toString();
        return proj_root;
    }

    public void testCreateLoader()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        assertNotNull(cldr);
    }

    public void testGetURLS()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        URL urls[] = cldr.getURLs();
        assertNotNull(urls);
    }

    /**
     * Any exception from creating the unknown class is swallowed; the test checks only that no
     * instance came back.
     */
    public void testCreateNonExistantClass()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        Object test = null;
        try
        {
            test = cldr.createClassInstance("Junk");
        }
        catch(Exception e) { }
        assertNull(test);
    }

    public void testCreateExistingClassFromDefaultClassLoader()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        Object test = null;
        try
        {
            // Uses this test class's own name, which the loader can resolve without any added
            // URLs; the public no-argument constructor makes the class instantiable by name.
            test = cldr.createClassInstance(getClass().getName());
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        assertNotNull(test);
    }

    /**
     * Expects exactly two more URLs, one from addURL and one from addClassPath; both calls share
     * one try, so an exception in either leaves the count short and assertEquals fails.
     */
    public void testAddURL()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        URL urls[] = cldr.getURLs();
        assertNotNull(urls);
        int iBeforeLength = urls.length;
        try
        {
            cldr.addURL(new URL("http://www.vendor.example"));
            cldr.addClassPath((new StringBuffer()).append(getPFLibPath()).append("\\pf.jar").toString());
        }
        catch(Exception e) { }
        urls = cldr.getURLs();
        assertNotNull(urls);
        assertEquals(urls.length, iBeforeLength + 2);
    }

    public void testAddBadFileURL()
    {
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        try
        {
            cldr.addClassPath("junk");
            assertTrue(true);
        }
        catch(Exception e) { }
    }

    public void testAddURLCreateFile()
    {
        Object test = null;
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        try
        {
            // Confirms the class cannot be created before its jar is added, so a later success
            // must come from the added path.
            test = cldr.createClassInstance("org.pf.six.Element");
        }
        catch(Exception e) { }
        assertNull(test);
        try
        {
            cldr.addClassPath((new StringBuffer()).append(getPFLibPath()).append("\\pf.jar").toString());
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
            // Loads the same name again through the loader that defined the first instance,
            // showing the jar stays reachable from that loader.
            Object second = test.getClass().getClassLoader().loadClass("org.pf.six.Element").newInstance();
            assertNotNull(second);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        assertNotNull(test);
    }

    /**
     * Adds a bare jar name with no search path registered; the class must still fail to load
     * afterwards.
     */
    public void testLoadJarNoSearchPath()
    {
        Object test = null;
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
        }
        catch(Exception e) { }
        assertNull(test);
        try
        {
            cldr.addJarFile("pf.jar");
        }
        catch(Exception e) { }
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
        }
        catch(Exception e) { }
        assertNull(test);
    }

    public void testAddSearchPathLoadJar()
    {
        Object test = null;
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
        }
        catch(Exception e) { }
        assertNull(test);
        try
        {
            // The search path is registered before the bare jar name, which is then looked up in
            // that folder; testLoadJarNoSearchPath shows the bare name alone is not enough.
            cldr.addFileSearchPath(getPFLibPath());
            cldr.addJarFile("pf.jar");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
            Object second = test.getClass().getClassLoader().loadClass("org.pf.six.Element").newInstance();
            assertNotNull(second);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        assertNotNull(test);
    }

    public void testUsePathMacro()
    {
        Object test = null;
        DynamicClassLoader cldr = DynamicClassLoader.newInstance();
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
        }
        catch(Exception e) { }
        assertNull(test);
        try
        {
            // %base% has no macro defined yet, so these calls may throw; the exception is only
            // printed.
            cldr.addFileSearchPath("%base%\\3rdParty\\Java\\pfLib");
            cldr.addJarFile("pf.jar");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        try
        {
            // After %base% maps to the project root, the same search path and jar must resolve,
            // and any exception fails the test.
            cldr.addPathNameMacro("%base%", getProjectRoot());
            cldr.addFileSearchPath("%base%\\3rdParty\\Java\\pfLib");
            cldr.addJarFile("pf.jar");
        }
        catch(Exception e)
        {
            fail(e.toString());
        }
        try
        {
            test = cldr.createClassInstance("org.pf.six.Element");
            Object second = test.getClass().getClassLoader().loadClass("org.pf.six.Element").newInstance();
            assertNotNull(second);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        assertNotNull(test);
    }

    public static void main(String args[])
    {
        // Runs the suite in the JUnit Swing GUI runner, not the text runner.
        TestRunner.run(testDynamicClassLoader.class);
    }
}
