/*
 * Keeps the in-memory index of loaded MIB definitions: maps from numerical OIDs and dotted names
 * to OIDProperties, two-way maps between file paths and MIB names, one tree per file, and one
 * combined OIDTree. getInstance hands out a single shared instance, and concrete subclasses supply
 * loading, unloading and reloading by path; the MIB-name variants here turn a name into its path
 * and delegate to them. The lookups resolve partial or instance-suffixed OIDs by finding the
 * closest registered prefix, and three caches keep those results until initializeCaches replaces
 * them. Most public methods synchronize on the instance, so lookups and cache writes do not
 * interleave.
 */
package com.garnera.canopy.Utility.net.snmp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MIBDatabase implements Serializable {

    /**
     * The lazily created shared instance; getInstance fills it on first use.
     */
    private static MIBDatabase db = null;

    private static String serializationFilename = "MIBDatabase.serialized";

    public HashMap numericalOIDToOIDPropertiesHash;

    public HashMap nameToOIDPropertiesHash;

    public HashMap filenameToMIBNameHash;

    public HashMap mibNameToFilenameHash;

    protected Vector MIBFilenames;

    public HashMap filenameToTreeHash;

    /**
     * Cache for findClosestOIDPropertiesByNumericalOID, keyed by the exact input string; it stores
     * null results too, so a failed lookup is not repeated.
     */
    public HashMap numericalOIDToClosestOIDPropsHash;

    /**
     * Cache for findClosestObjectTypeOIDProperties, keyed by the input OIDProperties; null results
     * are stored as well.
     */
    public HashMap OIDPropsToClosestObjTypeOIDPropsHash;

    // Cache for findNameByNumericalOID
    public HashMap numericalOIDToNameHash;

    /**
     * The combined tree searched by findNumericalOIDByName and findNameByNumericalOID; initialize
     * replaces it with an empty one.
     */
    OIDTree tree = null;

    protected MIBDatabase() {
        initialize();
    }

    public synchronized void initialize() {
        MIBFilenames = new Vector();
        filenameToMIBNameHash = new HashMap();
        mibNameToFilenameHash = new HashMap();

        filenameToTreeHash = new HashMap();
        numericalOIDToOIDPropertiesHash = new HashMap();
        nameToOIDPropertiesHash = new HashMap();
        tree = new OIDTree();

        // Resetting the caches here keeps them from returning results left over from the maps that
        // were just replaced.
        initializeCaches();
    }

    protected synchronized void initializeCaches() {
        numericalOIDToClosestOIDPropsHash = new HashMap();
        OIDPropsToClosestObjTypeOIDPropsHash = new HashMap();

        // Cache for findNameByNumericalOID
        numericalOIDToNameHash = new HashMap();
    }

    public synchronized static void unserializeDatabase() throws FileNotFoundException, IOException,
            OptionalDataException, ClassNotFoundException {
        unserializeDatabase(serializationFilename);
    }

    public synchronized static void serializeDatabase() throws FileNotFoundException, IOException {
        serializeDatabase(serializationFilename);
    }

    // Unserializing is disabled; the MIBs are parsed normally instead
    public synchronized static void unserializeDatabase(String pathname) throws FileNotFoundException, IOException,
            OptionalDataException, ClassNotFoundException {
    }

    // Serializing is disabled
    public synchronized static void serializeDatabase(String pathname) throws FileNotFoundException, IOException {
    }

    /**
     * The static synchronized lock makes two threads calling this first at the same time still get
     * one MibbleMIBDatabase.
     */
    public static synchronized MIBDatabase getInstance() {
        if (db == null) {
            db = new MibbleMIBDatabase();
        }
        return db;
    }

    public abstract void loadMIB(String pathname) throws MIBException, IOException;

    public abstract void unloadMIBsByPathnames(Vector pathnames) throws MIBException, IOException;

    /**
     * Wraps the single path in a one-element Vector so subclasses implement only the batch form.
     */
    public synchronized void unloadMIBByPathname(String pathname) throws MIBException, IOException {
        Vector pathnames = new Vector();
        pathnames.add(pathname);
        unloadMIBsByPathnames(pathnames);
    }

    /**
     * An unknown MIB name is ignored rather than raising an error; the same holds in
     * reloadMIBByMIBName.
     */
    public synchronized void unloadMIBByMIBName(String mibName) throws MIBException, IOException {
        String pathname = (String) mibNameToFilenameHash.get(mibName);
        if (pathname != null) {
            unloadMIBByPathname(pathname);
        }
    }

    public abstract Vector testUnloadMIBByPathname(String pathname);

    /**
     * Maps each pathname that the subclass reports as failing back to its MIB name; a path missing
     * from filenameToMIBNameHash adds a null entry. An unknown MIB name gives an empty Vector.
     */
    public synchronized Vector testUnloadMIBByMIBName(String mibName) {
        Vector result = new Vector();
        String pathname = (String) mibNameToFilenameHash.get(mibName);
        if (pathname != null) {
            Vector failedPathnames = testUnloadMIBByPathname(pathname);
            for (int i = 0; i < failedPathnames.size(); i++) {
                result.add(filenameToMIBNameHash.get((String) failedPathnames.elementAt(i)));
            }
        }
        return result;
    }

    public abstract void reloadMIBByPathname(String pathname) throws MIBException, IOException;

    public synchronized void reloadMIBByMIBName(String mibName) throws MIBException, IOException {
        String pathname = (String) mibNameToFilenameHash.get(mibName);
        if (pathname != null) {
            reloadMIBByPathname(pathname);
        }
    }

    public synchronized OIDProperties findOIDPropertiesByName(String name) {
        return (OIDProperties) nameToOIDPropertiesHash.get(name);
    }

    // findOIDPropertiesByNumericalOID is case sensitive
    public synchronized OIDProperties findOIDPropertiesByNumericalOID(String numericalOID) {
        return (OIDProperties) numericalOIDToOIDPropertiesHash.get(numericalOID);
    }

    /**
     * Example: "sysDescr.0" gives namePortion "sysDescr" and looks that up, while "a.1.b" returns
     * null because a name token follows a numeric one. Tokens too large for an int are treated as
     * names.
     */
    public synchronized OIDProperties findClosestOIDPropertiesByName(String name) {
        // Breaks the given name into tokens delimited by "."
        // The non-numeric parts are combined with "." into a name portion;
        // once a numeric part is found, all remaining parts form the numerical
        // suffix, and null is returned if any of them is not numeric
        // Only the name portion is looked up
        StringTokenizer tokenizer = new StringTokenizer(name, ".");
        String namePortion = null;
        String numericalPortion = null;
        while (tokenizer.hasMoreTokens()) {
            String currentToken = tokenizer.nextToken();
            try {
                Integer.parseInt(currentToken);

                // If got here, then the token is all numbers
                numericalPortion = currentToken;
                // The remaining tokens must all be numeric
                while (tokenizer.hasMoreTokens()) {
                    currentToken = tokenizer.nextToken();
                    try {
                        Integer.parseInt(currentToken);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    numericalPortion += "." + currentToken;
                }
            } catch (NumberFormatException e) {
                // Token is not all numbers, so add it to the namePortion
                if (namePortion == null) {
                    namePortion = currentToken;
                } else {
                    namePortion += "." + currentToken;
                }
            }
        }

        // If every token is numeric, namePortion stays null and the lookup is HashMap.get(null).
        OIDProperties props = findOIDPropertiesByName(namePortion);
        return props;
    }

    // Walks up the numerical OID while the data type is 12; results are cached
    public synchronized OIDProperties findClosestObjectTypeOIDProperties(OIDProperties inputProps) {
        OIDProperties props = null;
        if (OIDPropsToClosestObjTypeOIDPropsHash.containsKey(inputProps)) {
            props = (OIDProperties) OIDPropsToClosestObjTypeOIDPropsHash.get(inputProps);
        } else {
            props = inputProps;
            Pattern p = Pattern.compile("(.+)\\.\\d+");
            // The walk stops at the first ancestor whose data type is not 12, or at null when an
            // ancestor is not registered.
            while ((props != null) && (props.getDataType() == 12)) {
                Matcher m = p.matcher(props.getNumericalOID());
                if (m.matches()) {
                    props = findOIDPropertiesByNumericalOID(m.group(1));
                } else {
                    props = null;
                }
            }
            // The result is cached even when it is null, so later calls with the same input skip
            // the walk.
            OIDPropsToClosestObjTypeOIDPropsHash.put(inputProps, props);
        }
        return props;
    }

    /**
     * Tries the full OID, then drops one trailing segment per step until a registered OID matches.
     * Example: for "1.3.6.1.2.1.1.1.0" with only "1.3.6.1.2.1.1.1" registered, the first try
     * fails, ".0" is dropped, and the second try matches.
     */
    public synchronized OIDProperties findClosestOIDPropertiesByNumericalOID(String numericalOID) {
        OIDProperties result = null;
        if (!numericalOIDToClosestOIDPropsHash.containsKey(numericalOID)) {

            // Stores the parts of the numericalOID
            // The first part of the numericalOID is at the bottom of the stack;
            // the last part at the top
            Stack oidStack = new Stack();
            StringTokenizer tokenizer = new StringTokenizer(numericalOID, ".");
            String namePortion = null;
            String numericalPortion = new String();
            String modifiedNumericalOID = numericalOID;

            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();

                try {
                    // Any token that is not an int, including values above Integer.MAX_VALUE,
                    // returns null before anything is cached.
                    Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    return null;
                }

                oidStack.push(token);
            }

            int segmentCount = oidStack.size();
            for (int i = 0; i < segmentCount; i++) {
                // Popping gives the segments from last to first, which matches the order in which
                // they are cut off the end of modifiedNumericalOID.
                String currentOidSegment = (String) oidStack.pop();
                OIDProperties props = findOIDPropertiesByNumericalOID(modifiedNumericalOID);
                if (props != null) {
                    result = props;
                    break;
                }
                numericalPortion = "." + currentOidSegment + numericalPortion;

                // Remove the last segment from modifiedNumericalOID, along
                // with the period before it, if any
                if (i == (segmentCount - 1)) {
                    modifiedNumericalOID = modifiedNumericalOID.substring(0, modifiedNumericalOID.length()
                            - currentOidSegment.length());
                }
                // Else delete the last segment, plus the period
                else {
                    modifiedNumericalOID = modifiedNumericalOID.substring(0, modifiedNumericalOID.length()
                            - currentOidSegment.length() - 1);
                }
            }

            // Caches null as well when no prefix matches, so a repeated call returns from the
            // containsKey branch.
            numericalOIDToClosestOIDPropsHash.put(numericalOID, result);

            return result;
        } else {
            result = (OIDProperties) numericalOIDToClosestOIDPropsHash.get(numericalOID);
            return result;
        }
    }

    // TODO: look for an occurrence of case insensitivity in the names
    public synchronized String findNumericalOIDByName(String name) {
        String result = null;
        // Unlike findNameByNumericalOID, this direction is not cached; each call searches the tree
        // again.
        OIDTreeNode treeNode = getTree().findClosestNodeByName(name);
        if (treeNode != null) {
            // Everything after the matched node's name is kept as the suffix, leading period
            // included; with node "sysDescr" mapped to "1.3.6.1.2.1.1.1", the name "sysDescr.0"
            // gives ".0" and the result "1.3.6.1.2.1.1.1.0".
            String numericalPart = name.substring(treeNode.getName().length(), name.length());
            StringTokenizer tokenizer = new StringTokenizer(numericalPart, ".");
            while (tokenizer.hasMoreTokens()) {
                String currentToken = tokenizer.nextToken();
                try {
                    Integer.parseInt(currentToken);
                } catch (NumberFormatException e) {
                    // Invalid OID if a non-numeric part follows the matched name
                    return null;
                }
            }
            result = treeNode.getNumericalOID() + numericalPart;
        }

        return result;
    }

    // TODO: look for an occurrence of case insensitivity in the numerical Oids
    public synchronized String findNameByNumericalOID(String numericalOID) {
        String result = null;

        if (numericalOIDToNameHash.containsKey(numericalOID)) {
            result = (String) numericalOIDToNameHash.get(numericalOID);
        } else {
            StringTokenizer tokenizer = new StringTokenizer(numericalOID, ".");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                try {
                    Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    // Invalid OID if any part is not numeric
                    return null;
                }
            }
            // The numeric suffix beyond the closest tree node is appended to that node's name;
            // with "1.3.6.1.2.1.1.1" named "sysDescr", the OID "1.3.6.1.2.1.1.1.0" gives
            // "sysDescr.0".
            OIDTreeNode treeNode = getTree().findClosestNodeByNumericalOID(numericalOID);
            if (treeNode != null) {
                String numericalPart = numericalOID.substring(treeNode.getNumericalOID().length(), numericalOID
                        .length());
                result = treeNode.getName() + numericalPart;
            }
            // Caches null too when no node is found; only the invalid-token case returns without
            // caching.
            numericalOIDToNameHash.put(numericalOID, result);
        }

        return result;
    }

    public synchronized OIDTree getTree() {
        return tree;
    }

    public synchronized OIDTree getMIBTreeByMIBName(String mibName) {
        OIDTree result = null;
        String currentFilename = (String) mibNameToFilenameHash.get(mibName);
        if (currentFilename != null) {
            result = getMIBTreeByFilename(currentFilename);
        }
        return result;
    }

    public synchronized OIDTree getMIBTreeByFilename(String filename) {
        return (OIDTree) filenameToTreeHash.get(filename);
    }

    public synchronized String toString() {
        return "Tree:\n\n" + tree.toString();
    }

    /**
     * Checks the file-to-MIB-name map, whereas isFileLoaded checks the per-file tree map.
     */
    protected synchronized boolean isMIBFilenameLoaded(String filename) {
        if (filenameToMIBNameHash.get(filename) != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFileLoaded(String filename) {
        if (filenameToTreeHash.get(filename) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty numerical OID or name is not registered under that key; a second entry with the
     * same key replaces the first. The caches are left untouched, so results they already hold are
     * not recomputed for the new entry.
     */
    public synchronized void addOidToLookupDatabase(OIDProperties newOID) {
        if (newOID.getNumericalOID().length() > 0)
            numericalOIDToOIDPropertiesHash.put(newOID.getNumericalOID(), newOID);
        if (newOID.getNameOID().length() > 0)
            nameToOIDPropertiesHash.put(newOID.getNameOID(), newOID);
    }

}
