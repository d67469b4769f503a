package com.garnera.canopy.Utility.system;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Implement URLClassLoader to provide a dynamic implementation of ClassLoader.
 *
 * Additional method more easily support loading tools and other executables
 * from a variety of the local file system paths.
 *
 */
public class DynamicClassLoader extends URLClassLoader {

    /**
     * Create a new instance of the class loader based on the system class
     * loader. Returns null if the instance could not be created.
     */
    public static DynamicClassLoader newInstance() {
        // Any failure, including a system loader that is not a URLClassLoader, is reduced to null,
        // so callers must check the result.
        try {
            return new DynamicClassLoader();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Private Constructor.
     *
     * New instances based on the system class loader are created through
     * the newInstance() method.
     *
     */
    private DynamicClassLoader() throws MalformedURLException {
        // The parent is also the system loader, so under parent first delegation classes already
        // on the system path load from the parent, not from this loader.
        super(((URLClassLoader) ClassLoader.getSystemClassLoader()).getURLs(), ClassLoader.getSystemClassLoader());

    }

    /**
     * Create a class loader with the URLs of another class loader, using it
     * as the parent.
     *
     */
    public DynamicClassLoader(ClassLoader base) throws MalformedURLException {
        // base must be a URLClassLoader, otherwise the cast throws ClassCastException.
        super(((URLClassLoader) base).getURLs(), base);
    }

    /**
     * List of path references that will be automatically replaced with their
     * literal counterpart.
     */
    private Vector m_PathMacro = new Vector();
    /**
     * Replacement values for the m_PathMacro values.
     */
    private Vector m_PathMacroExpansion = new Vector();

    /**
     * Add a %MACRO% into the class loader <br>
     * Occurrences of strMacro in a path are replaced with strExpansion.
     * This is a very simple find and replace method.
     */
    public void addPathNameMacro(String strMacro, String strExpansion) {
        // Backslashes are normalised so macros line up with paths, which are normalised the same
        // way before expansion.
        strMacro = strMacro.replaceAll("\\\\", "/");
        strExpansion = strExpansion.replaceAll("\\\\", "/");

        m_PathMacro.add(strMacro);
        m_PathMacroExpansion.add(strExpansion);
    }

    /**
     * Apply the current set of macro definitions to the source string.
     * These definitions are applied using the map the macro into the actual
     * value of the string. This is a very very
     * simple place holder for %ENV_VAR% macro like extensions.
     */
    public String expandPathMacro(String strSourceName) {
        for (int iLoop = 0; iLoop < m_PathMacro.size(); iLoop++) {
            // Both values are used as regex pattern and replacement, so characters like '$', '.'
            // or '\' in a macro or expansion are interpreted. Macros apply in the order they were
            // added, and a later one sees the output of the earlier ones.
            strSourceName = strSourceName.replaceAll((String) m_PathMacro.get(iLoop), (String) m_PathMacroExpansion.get(iLoop));
        }

        return strSourceName;
    }

    /**
     * Allows the ClassLoader to add a URL in to its active search path.
     * @see URLClassLoader for more details on how findClass is overriden and
     * the actual search algorithm for finding URLs.
     *
     */
    public void addURL(URL url) {
        super.addURL(url);
    }

    /**
     * Vector that contains the list of paths to search when loading the
     * various types of helper applications.
     */
    private Vector m_searchPaths = new Vector();

    /**
     * List the current set of m_searchPaths for the class loader,
     * separated by ';'.
     */
    public String getSearchPath() {
        StringBuffer path = new StringBuffer();
        ListIterator it = m_searchPaths.listIterator();

        while (it.hasNext()) {
            path.append((String) it.next());

            if (it.hasNext()) {
                path.append(";");
            }
        }

        return path.toString();
    }

    /**
     * Add the specified path to the search path used when searching for 
     * files.
     *
     * @param strPath Filesystem path to add to the findResource search path.
     *
     * @exception FileNotFoundException The specified path does not exist.
     */
    public void addFileSearchPath(String strPath) throws FileNotFoundException {
        // The path is normalised before expansion to match the form the macros were stored in.
        strPath = strPath.replaceAll("\\\\", "/");
        strPath = expandPathMacro(strPath);

        File target = new File(strPath);

        if (!target.exists()) {
            throw new FileNotFoundException("Invalid Path:" + strPath);
        }

        m_searchPaths.add(strPath);
    }

    /**
     * This method calls super.findClass to implement the standard search
     * algorithm.  The URLClassLoader has been extended to allow for
     * dynamic add of URL's.
     * @see findResource for additional services.
     *
     * @see URLClassLoader for more information on the URL search algorithm.
     */
    public Class findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }

    /**
     * This method first calls URLClassLoader.findResource to implement
     * the standard resource lookup algorithm.
     *
     * If this fails then, the list of searchPaths is processed to look for
     * additional match of the specified resource name.
     *
     * @see URLClassLoader for more information on the URL search algorithm.
     */
    public URL findResource(String name) {
        // The parent and URL search always wins, and the extra file search paths are tried only
        // when that fails, in insertion order.
        URL tmp = super.findResource(name);
        if (tmp != null) {
            return tmp;
        }

        File target = null;

        for (int iLoop = 0; iLoop < m_searchPaths.size(); iLoop++) {
            target = new File(m_searchPaths.get(iLoop).toString(), name);

            if (target.exists()) {
                try {
                    // A conversion failure is skipped and the next search path is tried.
                    return target.toURL();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    /**
     * Do not allow the adding of the same jar file to the search path:
     */
    private HashMap m_CurrentJars = new HashMap();

    /**
     * Search for the specified jar file on the file system and then through
     * the class loader resources, and add the jar file as a URL in to the
     * search path.
     *
     * This method is not needed if the ClasspPath and the Path are
     * properly setup to refer to the desired path by default.
     *
     * @param strPath path to the desired jar file.
     *
     * @exception FileNotFoundException The jar file could not be found.
     * @exception MalformedURLException A mal-formed URL was detected while
     * connecting the jar to the search path.
     *
     * @see addURL for more information on how this method functions.
     * @see URLClassLoader for more information on the URL search algorithm.
     */
    public void addJarFile(String strPath)
        throws FileNotFoundException, MalformedURLException {
        strPath = strPath.replaceAll("\\\\", "/");
        strPath = expandPathMacro(strPath);

        File target = new File(strPath);

        try {
            // The jar is recorded before its existence is checked. A path that then fails to
            // resolve is still recorded, so a second call for it returns silently instead of
            // throwing.
            if (m_CurrentJars.containsKey(target.toURL().toString())) {
                return;
            }

            m_CurrentJars.put(target.toURL().toString(), target.toURL().toString());
        } catch (Exception e) {
        }

        if (target.exists()) {
            super.addURL(target.toURL());
            return;
        }

        // When the path is not on disk, it is looked up as a resource through this loader and its
        // parents.
        URL targetURL = super.getResource(strPath);

        if (targetURL == null) {
            throw new FileNotFoundException(strPath +
                " not found in " + getSearchPath());
        }

        super.addURL(targetURL);
    }

    /**
     * Add a new class path in to the ClassLoader.
     *
     * The provided path is tested for existence. If the path
     * does not exist then a MalformedURLException is thrown.
     *
     * @param strPath Path to add to the ClassLoader.
     *
     * @exception MalformedURLException The specified strPath
     * does not exist.
     */
    public void addClassPath(String strPath) throws MalformedURLException {
        strPath = strPath.replaceAll("\\\\", "/");
        strPath = expandPathMacro(strPath);

        File target = new File(strPath);

        // A missing path is reported as MalformedURLException, not FileNotFoundException.
        if (!target.exists()) {
            throw new MalformedURLException("Invalid Path:" + strPath);
        }

        super.addURL(target.toURL());
    }

    /**
     * Create an instance of the specified class, but do not perform any
     * post-creation initialization.
     *
     * This method calls the standard class Newinstance method
     *
     * @exception ClassNotFoundException The specified class could not be
     * located in the current search path.
     * @exception InstantiationException An error occurred loading the class
     * @exception IllegalAccessException Invalid access type used on the clas.
     */
    public Object createClassInstance(String name)
        throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // findClass searches only this loader's URLs and skips parent delegation, and defines the
        // class, so a class it defined before is taken as it is. newInstance needs an accessible
        // no-argument constructor.
        Class theClass = findLoadedClass(name);
        if (theClass == null)
            theClass = findClass(name);

        return theClass.newInstance();
    }
}
