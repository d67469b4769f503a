package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.type.CompoundConstraint;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.ObjectIdentifierType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * This Class extends MIBDatabase to load mib files into Mibble to get
 * information for OIDs.  The information for all loaded MIB files is saved
 * and stored in the MIBDatabase class.
 */
public class MibbleMIBDatabase extends MIBDatabase
{
    /**
    * The Mibble MIB loader used to load MIB files into Mibble.
    */
    private transient MibLoader loader = null;

    /**
     * Constructor.
     */
    protected MibbleMIBDatabase()
    {
    }

    /**
     * Reset all data to its initial state and create a new MIB loader.
     */
    public synchronized void initialize()
    {
        super.initialize();
        initializeMIBLoader();
    }

    /**
     * Create a new MIB loader object.  This method is used instead of
     * initialize when the MIB data does not have to be reset.
     */
    private synchronized void initializeMIBLoader()
    {
       loader = new MibLoader();
    }

    /**
     * After the MIB loader has been initialized, call this method to reload
     * any existing MIB files into the MIB loader.
     *
     * @throws MIBException        Thrown when a MIB file determined to be
     *                             invalid or faulty.
     * @throws <code>IOException</code> Thrown when an I/O error occurs
     *                             attempting to read the MIB file.
     */
    private synchronized void restoreMIBLoader()
        throws MIBException, IOException
    {
        for (int i = 0; i < MIBFilenames.size(); i++)
        {
            try
            {
                loadMIBIntoMibble((String)MIBFilenames.elementAt(i), loader);
            }
            catch (MibLoaderException e)
            {
                throw new MIBException(e.getMessage());
            }
        }
    }

    /**
     * Load a single MIB file into the MIBdatabase by attempting to load the
     * MIB file into the Mibble object.  Mibble handles the detection of
     * faulty or invalid MIB files and reporting back errors.
     *
     * @param  mibFilename         A <code>String</code> Object containing
     *                             the pathname of the MIB file.
     * @param  ldr                 A <code>MibLoader</code> Object used to
     *                             parse the MIB file.
     * @return A <code>Mib</code> Object containing the parsed MIB file if
     *                             it was valid.
     * @throws MibLoaderException  Thrown when a MIB file is determined to be
     *                             invalid or faulty.
     * @throws <code>IOException</code> Thrown when an I/O error occurs
     *                             attempting to read the MIB file.
     */
    private synchronized Mib loadMIBIntoMibble(String mibFilename, MibLoader ldr)
        throws MibLoaderException, IOException
    {
        Mib mib = null;
        File file = new File(mibFilename);
        // The MIB's own directory is added to the loader's search path so that MIBs it imports can
        // be found next to it.
        ldr.addDir(file.getParentFile());
        try
        {
            mib = ldr.load(file);
            LoggingUtils.getLogger().
                debug("loaded " + mibFilename + " MIB into Mibble");
        }
        catch (MibLoaderException e)
        {
            // On failure the directory is taken off the search path again, so a file that did not
            // load leaves no extra path behind.
            ldr.removeDir(file.getParentFile());
            throw e;
        }
        catch (IOException e)
        {
            ldr.removeDir(file.getParentFile());
            throw e;
        }
        return mib;
    }

    /**
     * Load a MIB into the system by loading it into Mibble, getting the 
     * data from Mibble and storing it into the MIB database object.
     *
     * @param  mibFilename   A <code>String</code> Object containing the 
     *                       pathname of the MIB file. 
     * @throws MIBException  Thrown when a MIB file determined to be 
     *                       invalid or faulty.              
     * @throws <code>IOException</code> Thrown when an I/O error occurs 
     *                       attempting to read the MIB file. 
     */
    public synchronized void loadMIB(String mibFilename)
        throws MIBException, IOException
    {
        LoggingUtils.getLogger().debug("loading " + mibFilename + " MIB");
        // The loader is transient, so it is null after deserialization. It is rebuilt and every
        // recorded filename is loaded into it again before the new file is parsed.
        if (loader == null)
        {
            initializeMIBLoader();
            try
            {
                // The recorded files are restored in their original load order, so a MIB is loaded
                // after the MIBs loaded before it, which it may import.
                restoreMIBLoader();
            }
            catch (MIBException e)
            {
                throw e;
            }
            catch (IOException e)
            {
                throw e;
            }
        }
        // A filename that is already recorded is not parsed again, so loading the same path twice
        // has no effect.
        if (!isMIBFilenameLoaded(mibFilename))
        {
            Mib requestedMib = null;
            try
            {
                requestedMib = loadMIBIntoMibble(mibFilename, loader);
            }
            catch (MibLoaderException e)
            {
                // The exception message alone is brief; the loader log printed here holds the
                // individual parse errors for the file.
                StringWriter errorLog = new StringWriter();
                PrintWriter printer = new PrintWriter(errorLog);
                e.getLog().printTo(printer);
                printer.flush();
                LoggingUtils.getLogger().severe(errorLog.getBuffer().toString());
                throw new MIBException(e.getMessage());
            }
            // The symbols are extracted before the filename is recorded. If extraction throws, the
            // file is not listed in the name maps.
            extractObjectIdentifiers(requestedMib, mibFilename);
            filenameToMIBNameHash.put(mibFilename, requestedMib.getName());
            mibNameToFilenameHash.put(requestedMib.getName(), mibFilename);
            MIBFilenames.add(mibFilename);
            // The caches are reset only after the maps and filename list are updated, so later
            // lookups include the new MIB.
            initializeCaches();
        }
    }

    /**
     * Unload a list of MIBs from the system by obtaining all filenames of 
     * loaded MIBs, unloading all MIBs from the system then reloading all 
     * MIBs except the ones that need to be removed. 
     *
     * @param  mibFileNames A <code>Vector</code> containing the list of 
     *                      MIBs to remove from the system.
     * @throws MIBException Thrown when a MIB file has been determined not to 
     *                      be valid.              
     * @throws <code>IOException</code> Thrown when an I/O error occurs 
     *                      attempting to read the MIB file. 
     */
    public synchronized void unloadMIBsByPathnames(Vector mibFileNames)
        throws MIBException, IOException
    {
        // Paths are removed by string equality. A path that is not loaded is ignored, and each
        // call removes only one occurrence.
        for (int i = 0; i < mibFileNames.size(); i++)
        {      
            MIBFilenames.remove(mibFileNames.elementAt(i)); 
        }
        // The remaining list is captured before initialize() resets the database. Each entry is
        // then loaded again through loadMIB, which records it anew.
        Vector tempMIBFilenames = MIBFilenames;
        initialize();
        for (int i = 0; i < tempMIBFilenames.size(); i++)
        {      
            loadMIB((String)tempMIBFilenames.elementAt(i));
        }
    }

    /**
     * Try loading all loaded MIB files except the given one into a
     * separate MibLoader object without updating the MIB file information.
     * If any of the MIB files fails to load, their names are stored 
     * in a vector for return. At the end of this method call, the
     * MibLoader object is discarded.  
     *
     * @param  mibFilename A <code>String</code> Object containing a MIB
     *                     file name to test.
     * @return A <code>Vector</code> Object containing the names of all files
     *                     that failed to load. This vector will be empty if
     *                     all other MIB files loaded without the file passed
     *                     in the mibFilename parameter.
     */
    public synchronized Vector testUnloadMIBByPathname(String mibFilename)
    {
        // A separate loader is used so the live loader, the search path and the OID tables are
        // left untouched by this trial.
        MibLoader tempMibLoader = new MibLoader();
        // The clone keeps the removal below from changing the recorded list of loaded files.
        Vector tempMIBFilenames = (Vector)MIBFilenames.clone();
        Vector loadFailures = new Vector();
        // Only the first matching path is dropped. An unknown path leaves every file in the trial.
        tempMIBFilenames.remove(mibFilename);

        for (int i = 0; i < tempMIBFilenames.size(); i++)
        {      
            try
            {
                loadMIBIntoMibble((String)tempMIBFilenames.elementAt(i), tempMibLoader);
            }
            catch (MibLoaderException e)
            {
                // A failure is recorded and the loop goes on, so all failing files are reported,
                // not just the first.
                loadFailures.add((String)tempMIBFilenames.elementAt(i));
            }
            catch (IOException e)
            {
               loadFailures.add((String)tempMIBFilenames.elementAt(i));
            }
        }
        return loadFailures;
   }

  
    /**
     * This method reloads all loaded MIBs.  It does this by getting the 
     * filenames of all loaded MIBs, initializing the system, and reloading 
     * all MIBs.
     *
     * @throws MIBException Thrown when a MIB file determined to be   
     *                      invalid or faulty.        
     * @throws <code>IOException</code> Thrown when an I/O error occurs 
     *                      attempting to read the MIB file. 
     */
    private synchronized void reloadMIBs()
        throws MIBException, IOException
    {
        Vector tempMIBFilenames = MIBFilenames;
        initialize();
        for (int i = 0; i < tempMIBFilenames.size(); i++)
        {      
            loadMIB((String)tempMIBFilenames.elementAt(i));
        }
    }

    /**
     * This method reloads all MIBs contained in the system. 
     *
     * @throws MIBException Thrown when a MIB file determined to be   
     *                      invalid or faulty.        
     * @throws <code>IOException</code> Thrown when an I/O error occurs 
     *                      attempting to read the MIB file. 
     */
    public synchronized void reloadMIBByPathname(String mibFilename)
        throws MIBException, IOException
    {
        LoggingUtils.getLogger().debug("reloading " + mibFilename + " MIB");
        // The filename is only logged; every loaded MIB is reloaded.
        reloadMIBs();
    }

    /**
     * This method maps the datatype for INTEGER objects which could represent
     * a constant range of data types.
     *
     * @param  intSyntax  A <code>IntegerType</code> Object containing numeric
     *                    information about INTEGER objects.
     * @return An <code>int</code> containing the type of INTEGER.  If neither
     *                    of the other datatypes are matched (e.g. TimeTicks,
     *                    TimeStamp, etc.), the method returns INTEGER.
     */
    private int getIntegerDataType(IntegerType intSyntax)
    {
        int dataType = OIDProperties.UNKNOWN_SYNTAX;
        // APPLICATION tags: 1 counter, 2 gauge, 6 counter64, 3 timeticks
        if (intSyntax.getTag().equals(1, 1))
        {
            dataType = OIDProperties.COUNTER;
        }
        else if (intSyntax.getTag().equals(1, 2))
        {
            dataType = OIDProperties.GAUGE;
        }
        else if (intSyntax.getTag().equals(1, 6))
        {
            // Counter64 (tag 6) has no separate code and is reported as COUNTER, the same as
            // Counter32.
            dataType = OIDProperties.COUNTER;
        }
        else if (intSyntax.getTag().equals(1, 3))
        {
            // TimeStamp carries the TimeTicks tag, so it can only be told apart by its reference
            // name.
            if (intSyntax.hasReferenceTo("TimeStamp"))
            {
                dataType = OIDProperties.TIMESTAMP;
            }
            else
            {
                dataType = OIDProperties.TIMETICKS;
            }
        }
        else
        {
            dataType = OIDProperties.INTEGER;
        }
        return dataType;
    }

    /**
     * Map the STRING Objects to their appropriate datatypes.
     *
     * @param  stringSyntax  A <code>StringType</code> Object containing data
     *                     type information about STRING Objects.
     * @return  An <code>int</code> containing the datatype for a
     *                     specific STRING Object.
     */
    private int getStringDataType(StringType stringSyntax)
    {
        int dataType = OIDProperties.UNKNOWN_SYNTAX;
        // The DisplayString reference is checked before the tag, so a DisplayString is never
        // reported as a plain OCTET_STRING.
        if (stringSyntax.hasReferenceTo("DisplayString"))
        {
            dataType = OIDProperties.DISPLAY_STRING;
        }
        // APPLICATION tag 0 is IpAddress
        else if (stringSyntax.getTag().equals(1, 0))
        {
            dataType = OIDProperties.IP_ADDRESS;
        }
        else
        {
            dataType = OIDProperties.OCTET_STRING;
        }
        return dataType;
    }

    /**
     * Return the constraint for an INTEGER data type. Possible constraints
     * are value range constraints and discrete value constraints.
     *
     * @param  intSyntax    A <code>IntegerType</code> Object containing
     *                      INTEGER datatype information.
     * @return An <code>OIDConstraint</code> Object - either a
     *                      DiscreteValueConstraint or a RangeConstraint.
     */
    private OIDConstraint getIntegerConstraint(IntegerType intSyntax)
    {
        OIDConstraint oidConstraint = null;
        Constraint constraint = null;
        if (intSyntax.hasConstraint())
        {
            constraint = intSyntax.getConstraint();
            if (constraint instanceof ValueRangeConstraint)
            {
                ValueRangeConstraint vrConstraint =
                    (ValueRangeConstraint)constraint;

                // Only numeric bounds give a range, for example INTEGER (0..100) gives
                // RangeConstraint(0, 100). Any other lower bound leaves the result null.
                if (vrConstraint.getLowerBound() instanceof NumberValue)
                {
                    BigInteger min =
                        new BigInteger(vrConstraint.getLowerBound().toString());
                    BigInteger max =
                        new BigInteger(vrConstraint.getUpperBound().toString());
                    oidConstraint = new RangeConstraint(min, max);
                }
            }
            else if (constraint instanceof CompoundConstraint)
            {
                // A union such as (1 | 2 | 5) gives a discrete set {1, 2, 5}. Members that are not
                // numeric single values are skipped, and an empty set gives null.
                CompoundConstraint cConstraint =
                    (CompoundConstraint)constraint;

                ArrayList lis = cConstraint.getConstraintList();
                ArrayList values = new ArrayList();
                for (int i = 0; i < lis.size(); i++)
                {
                    if (lis.get(i) instanceof ValueConstraint)
                    {
                        MibValue mibVal =
                            ((ValueConstraint)lis.get(i)).getValue();
                        if (mibVal instanceof NumberValue)
                        {
                            BigInteger val = new BigInteger(mibVal.toString());
                            values.add(val);
                        }
                    }
                }
                if (values.size() != 0)
                {
                    oidConstraint =
                        new DiscreteValueConstraint(values);
                }
            }
        }
        return oidConstraint;
    }

    /**
     * Return the constraint for a STRING data type. Currently, the only
     * constraint applied to these values is a SizeConstraint, which may be
     * a SingleValue or Range of Values.
     *
     * @param  stringSyntax   A <code>StringType</code> Object containing
     *                        STRING datatype information.
     * @return                An <code>OIDConstraint</code> Object.
     */
    private OIDConstraint getStringConstraint(StringType stringSyntax)
    {
        OIDConstraint oidConstraint = null;
        Constraint constraint = null;
        if (stringSyntax.hasConstraint())
        {
            constraint = stringSyntax.getConstraint();
            if (constraint instanceof net.percederberg.mibble.type.SizeConstraint)
            {
                net.percederberg.mibble.type.SizeConstraint sConstraint =
                    (net.percederberg.mibble.type.SizeConstraint)constraint;
                // Each entry overwrites the previous result, so only the last entry survives. For
                // example, SIZE (0 | 4..8) ends as 4..8.
                ArrayList lis = sConstraint.getValues();
                ArrayList values = new ArrayList();
                for (int i = 0; i < lis.size(); i++)
                {
                    if (lis.get(i) instanceof ValueRangeConstraint)
                    {
                        ValueRangeConstraint vrConstraint =
                            (ValueRangeConstraint)lis.get(i);
                        BigInteger min =
                            new BigInteger(vrConstraint.getLowerBound().toString());
                        BigInteger max =
                            new BigInteger(vrConstraint.getUpperBound().toString());
                        oidConstraint =
                            new SizeConstraint(min, max);
                    }
                    else if (lis.get(i) instanceof ValueConstraint)
                    {
                        MibValue mibVal =
                            ((ValueConstraint)lis.get(i)).getValue();
                        if (mibVal instanceof NumberValue)
                        {
                            BigInteger val = new BigInteger(mibVal.toString());
                            // A single size becomes a degenerate range; SIZE (4) gives
                            // SizeConstraint(4, 4).
                            oidConstraint = new SizeConstraint(val, val);
                        }
                    }
                }
            }
        }
        return oidConstraint;
    }

    /**
     * Map the access level for a specific object to the correct access level.
     * 
     * @param  access The <code>SnmpAccess</code> value for an object.
     * @return An <code>int<code> value representing the access level.
     */
    private int getAccessLevel(SnmpAccess access)
    {
        // NOT_ACCESSIBLE is returned when no listed access value matches.
        int accessType = OIDProperties.NOT_ACCESSIBLE;
        if (access.equals(SnmpAccess.ACCESSIBLE_FOR_NOTIFY))
        {
           accessType = OIDProperties.ACCESSIBLE_FOR_NOTIFY;
        }
        else if (access.equals(SnmpAccess.NOT_ACCESSIBLE))
        {
           accessType = OIDProperties.NOT_ACCESSIBLE;
        }
        else if (access.equals(SnmpAccess.NOT_IMPLEMENTED))
        {
           accessType = OIDProperties.NOT_IMPLEMENTED;
        }
        else if (access.equals(SnmpAccess.READ_CREATE))
        {
           accessType = OIDProperties.READ_CREATE;
        }
        else if (access.equals(SnmpAccess.READ_ONLY))
        {
           accessType = OIDProperties.READ_ONLY;
        }
        else if (access.equals(SnmpAccess.READ_WRITE))
        {
           accessType = OIDProperties.READ_WRITE;
        }
        else if (access.equals(SnmpAccess.WRITE_ONLY))
        {
           accessType = OIDProperties.WRITE_ONLY;
        }
        return accessType;
    }

    /**
     * This method calls the extractObjectIdentifier method for every
     * symbol of the MIB.  Once an OID is returned from the
     * extractObjectIdentifier method, the data within it is given to an
     * OIDProperties object and inserted into the name and numerical OID
     * hash tables, the global OIDTree and a MIB specific OIDTree.
     *
     * @param  mib         A <code>Mib</code> Object to read the symbols from.
     * @param  mibFilename The pathname of the MIB file.
     */
    private synchronized void extractObjectIdentifiers(Mib mib, String mibFilename)
    {
        LoggingUtils.getLogger().debug("extracting object identifiers from "
                                             + mibFilename);

        Iterator iter = mib.getAllSymbols().iterator();
        MibSymbol symbol = null;
        ObjectIdentifierValue value = null;
        String fullyQualifiedName = null;
        int dataType = OIDProperties.UNKNOWN_SYNTAX;
        int accessType = OIDProperties.NOT_ACCESSIBLE;
        OIDConstraint oidConstraint = null;
        // The per-file tree is registered before it is filled, and it is filled by the loop below.
        OIDTree mibSpecificTree = new OIDTree();
        filenameToTreeHash.put(mibFilename, mibSpecificTree);

        while (iter.hasNext())
        {
           symbol = (MibSymbol)iter.next();
           value = extractObjectIdentifier(symbol);
           if (value != null)
           {
               OIDProperties oidProps;
               fullyQualifiedName = getFullyQualifiedName(value);

               // The cast holds because extractObjectIdentifier returns a non-null value only for
               // MibValueSymbol instances.
               if ((((MibValueSymbol)symbol).getType()) instanceof SnmpObjectType)
               {
                   MibType syntax =
                       ((SnmpObjectType)((MibValueSymbol)symbol).getType()).getSyntax();
                   SnmpAccess access =
                       ((SnmpObjectType)((MibValueSymbol)symbol).getType()).getAccess();

                   if (syntax instanceof IntegerType)
                   {
                       IntegerType intSyntax = (IntegerType)syntax;
                       dataType = getIntegerDataType(intSyntax);
                       oidConstraint = getIntegerConstraint(intSyntax);
                   }
                   else if (syntax instanceof StringType)
                   {
                       StringType stringSyntax = (StringType)syntax;
                       dataType = getStringDataType(stringSyntax);
                       oidConstraint = getStringConstraint(stringSyntax);
                   }
                   else if (syntax instanceof ObjectIdentifierType)
                   {
                       dataType = OIDProperties.OBJECT_IDENTIFIER;
                       oidConstraint = null;
                   }
                   else if (syntax instanceof SequenceOfType)
                   {
                      dataType = OIDProperties.SEQUENCEOF;
                      oidConstraint = null;
                   }
                   else if (syntax instanceof SequenceType)
                   {
                      dataType = OIDProperties.SEQUENCE;
                      oidConstraint = null;
                   }
                   else
                   {
                       dataType = OIDProperties.UNKNOWN_SYNTAX;
                       oidConstraint = null;
                   }
                   accessType = getAccessLevel(access);
                   oidProps =
                       new OIDProperties(value.toString(), fullyQualifiedName,
                                         dataType, accessType, oidConstraint);
               }
               else if (((MibValueSymbol)symbol).getType() instanceof ObjectIdentifierType)
               {
                   oidProps =
                       new OIDProperties(value.toString(),
                                         fullyQualifiedName,
                                         OIDProperties.NO_SYNTAX_OID,
                                         OIDProperties.NOT_ACCESSIBLE);
               }
               else
               {
                   oidProps =
                       new OIDProperties(value.toString(),
                                         fullyQualifiedName,
                                         OIDProperties.UNKNOWN_SYNTAX,
                                         OIDProperties.NOT_ACCESSIBLE);
               }
               // A later symbol with the same name or numeric OID replaces the earlier entry,
               // including one from a MIB loaded before.
               nameToOIDPropertiesHash.put(fullyQualifiedName, oidProps);
               numericalOIDToOIDPropertiesHash.put(value.toString(), oidProps);
               // Separate node objects go into each tree, because addNode may attach children to
               // the node it is given.
               tree.addNode(new OIDTreeNode(oidProps));
               mibSpecificTree.addNode(new OIDTreeNode(oidProps));
           }
        }
    }

    /**
     * Take an ObjectIdentifierValue and return a fully qualified
     * name for the OID.
     *
     * @param   val      - an OID value
     * @return  A <code>String</code> containing the fully qualified
     *                     name of the OID.
     */
    private String getFullyQualifiedName(ObjectIdentifierValue val)
    {
        ObjectIdentifierValue value = val;
        StringBuffer buff = new StringBuffer();
        char dot = '.';
        // The name is built leaf first, walking up through the parents. Unnamed ancestors add
        // nothing. For example, sysDescr gives "iso.org.dod.internet.mgmt.mib-2.system.sysDescr".
        buff.insert(0, value.getName().toCharArray());
        value = value.getParent();
        while (value != null)
        {
            if (value.getName() != null)
            {
                buff.insert(0, dot);
                buff.insert(0, value.getName().toCharArray());
            }
            value = value.getParent();
        }
        return buff.toString();
    }

    /**
     * This method determines whether a MIB symbol contains an object
     * identifier, and if so, returns it.
     *
     * @param   symbol  A <code>MibSymbol</code> object to examine.
     * @return  An <code>ObjectIdentifierValue</code> object containing
     *                  the value of the MibSymbol, or null
     */
    private ObjectIdentifierValue extractObjectIdentifier(MibSymbol symbol)
    {
        if (symbol instanceof MibValueSymbol)
        {
            MibValue value = ((MibValueSymbol)symbol).getValue();
            if (value instanceof ObjectIdentifierValue)
            {
                return (ObjectIdentifierValue)value;
            }
        }
        return null;
    }
}
