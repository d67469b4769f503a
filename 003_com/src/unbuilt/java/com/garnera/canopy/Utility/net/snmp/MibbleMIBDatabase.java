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
import net.percederberg.mibble.MibTypeTag;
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
 * Class to abstract the loading and management of SNMP MIB descriptor files.
 * 
 * This class implements the MIBDatabase abstract class using the open source product Mibble.
 */
public class MibbleMIBDatabase extends MIBDatabase {
	//the Mibble related data required by this class
	private transient MibLoader loader = null;

	/**
	 * The constructor method for this class.
	 */
	protected MibbleMIBDatabase() {
	}
	
	/**
	 * Initialize the object.
	 */
	public synchronized void initialize() {
		// The superclass state is reset first, then a fresh loader is made, so the loaded MIBs are
		// gone until they are loaded again.
		super.initialize();
		initializeMIBLoader();
	}
	
	/**
	 * Initialize the MIB loader using the abstract Mibble MIB loader object.
	 */
	private synchronized void initializeMIBLoader() {
		loader = new MibLoader();
	}
	
	/**
	 * Restore all loaded and cached Mibs from out MIB file list.
	 * 
	 * @throws MIBException				Occurs if the loading of a Mib fails.
	 * 
	 * @throws IOException				Occurs if the reading of a Mib file fails.
	 */
	private synchronized void restoreMIBLoader() throws MIBException, IOException {
		String MIBFilePathname;
		int i; 
		
		// iterate through all the current MIB files and load into the Mibble loader
		i = 0;
		// i only advances after a successful load, and any failure throws out of the loop, so a
		// bad file stops the restore at that file.
		while (i < MIBFilenames.size()) {
			try {
				MIBFilePathname = (String)MIBFilenames.elementAt(i);
				loadMIBIntoMibble(MIBFilePathname, loader);
				i++;
			} catch (MibLoaderException e) {				
				throw new MIBException(e.getMessage());
			}
		}
	}

	/**
	 * Load a Mib represented by a filename, using Mibble, into a Mibble MibLoader.  
	 * 
	 * @param pathname					A string specifying the Mib file name.
	 * 
	 * @param ldr						A Mibble loader object used to store Mibble Mib object.  
	 * 									These objects are extracted and used to populate the caches
	 * 									of this class.
	 * @return Mib						A Mibble Mib object.
	 * 
	 * @throws MibLoaderException		Occurs when there is an error parsing the Mib file.
	 * 
	 * @throws IOException				Occurs when there is an error reading the Mib file.
	 */
	private synchronized Mib loadMIBIntoMibble(String pathname, MibLoader ldr) throws MibLoaderException, IOException {
		Mib result = null;
		File file = new File(pathname);

		// The file's directory is added so that imported MIBs next to it can be resolved; on
		// failure it is removed again so a bad file leaves no search path behind.
		ldr.addDir(file.getParentFile());
		try {
			result = ldr.load(file);
			LoggingUtils.getLogger().debug("loaded " + pathname + " MIB into Mibble");
			return result;
		} catch (MibLoaderException e) {
			ldr.removeDir(file.getParentFile());
			throw e;
		} catch (IOException e) {
			ldr.removeDir(file.getParentFile());
			throw e;
		}
	}

	/**
	 * Load a MIB represented by a filename into the object.
	 * 
	 * @param MIBFilePathname			A string representing the name of the MIB file to be
	 * 									loaded.
	 * 
	 * @throws MIBException				Occurs when MIB file cannot be parsed.
	 * 
	 * @throws IOException				Occurs when the reading of a Mib file fails.
	 */
	public synchronized void loadMIB(String MIBFilePathname) throws MIBException, IOException {
		LoggingUtils.getLogger().debug("loading " + MIBFilePathname + " MIB");

		//ensure that the MIB loading and caching mechanism is initialized
		if (loader == null) {
			initializeMIBLoader();
			try {
				restoreMIBLoader();
			} catch (MIBException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}
		}
		
		//load the MIB
		if (!isMIBFilenameLoaded(MIBFilePathname)) {
			Mib requestedMib = null;
			try {
				//parse the MIB file by loading it into the Mibble MIB parser and get the returned Mibble mib object
				requestedMib = loadMIBIntoMibble(MIBFilePathname, loader);
			} catch (MibLoaderException e) {				
				StringWriter errorLog = new StringWriter();
				PrintWriter printer = new PrintWriter(errorLog);

				//log the Mibble error log
				e.getLog().printTo(printer);
				printer.flush();

				LoggingUtils.getLogger().severe(errorLog.getBuffer().toString());

				//throw the exception
				throw new MIBException(e.getMessage());
			}
			
			//extract the object identifiers
			extractObjectIdentifiers(requestedMib, MIBFilePathname);
			
			//hash filename to MIB name and back
			filenameToMIBNameHash.put(MIBFilePathname, requestedMib.getName());
			// Both maps are filled together so that a filename and a MIB name can each be looked
			// up from the other.
			mibNameToFilenameHash.put(requestedMib.getName(), MIBFilePathname);

			//add the MIB filename to our list of loaded MIB files
			MIBFilenames.add(MIBFilePathname);

			//initialize the caches of the superclass
			initializeCaches();
		} 
	}

	/**
	 * Unload a set of MIBs represented by a list of filenames.
	 * 
	 * @param listOfMIBFilePathnames 	A vector of filenames representing the MIBs to be unloaded.
	 * 
	 * @throws MIBException				Occurs when MIB file cannot be parsed.
	 * 
	 * @throws IOException				Occurs when reading of a MIB file fails. 
	 */
	public synchronized void unloadMIBsByPathnames(Vector listOfMIBFilePathnames) throws MIBException, IOException {
		// Paths that are not in the list are simply not removed by Vector.remove.
		int i;
		
		// Remove the files to be unloaded from our internal list of MIBs
		for (i = 0; i < listOfMIBFilePathnames.size(); i++) {
			MIBFilenames.remove(listOfMIBFilePathnames.elementAt(i));			
		}
		
		//keep a reference to the remaining MIBs to be loaded
		Vector tempMIBFilenames = MIBFilenames;

		//call the initialize method
		initialize();
		
		//reload the remaining MIBs
		for (i = 0; i < tempMIBFilenames.size(); i++) {
			loadMIB((String)tempMIBFilenames.elementAt(i));
		}
	}
	
	/**
	 * Load all remaining filenames, without the given one, into a temporary
	 * Mibble Mib loader to test whether the given Mib can be unloaded.
	 * 
	 * @param MIBFilePathname		The filename of the Mib to test for unloading.
	 * 
	 * @return listOfUnloadFailures	A filename list indicating the remaining Mibs
	 * 								that fail to load without the given Mib.
	 */
	public synchronized Vector testUnloadMIBByPathname(String MIBFilePathname) {
		// A separate loader and a cloned list are used, so the trial does not touch the live
		// loader or the file list.
		MibLoader tempMibLoader = new MibLoader();
		Vector tempMIBFilenames = (Vector)MIBFilenames.clone();
		Vector loadFailures = new Vector();
		int i;
		
		tempMIBFilenames.remove(MIBFilePathname);
		
		//reload the remaining MIBs
		for (i = 0; i < tempMIBFilenames.size(); i++) {
			try {
				// Any file that fails here is assumed to depend on the removed MIB; an empty
				// result means it can be unloaded.
				loadMIBIntoMibble((String)tempMIBFilenames.elementAt(i), tempMibLoader);
			} catch (MibLoaderException e) {
				loadFailures.add((String)tempMIBFilenames.elementAt(i));
			} catch (IOException e) {
				loadFailures.add((String)tempMIBFilenames.elementAt(i));
			}
		}
		
		return loadFailures;
	}

	/**
	 * Clear out our current Mibble Mib loader and reload all
	 * filenames.
	 * 
	 * @throws MIBException			A MibbleMIBDatabase exception.
	 * 
	 * @throws IOException			An IO exception.
	 */
	private synchronized void reloadMIBs() throws MIBException, IOException {
		int i;
		
		//keep a reference to the MIBs to be loaded
		Vector tempMIBFilenames = MIBFilenames;

		//call the initialize method
		initialize();
		
		//reload the remaining MIBs
		for (i = 0; i < tempMIBFilenames.size(); i++) {
			loadMIB((String)tempMIBFilenames.elementAt(i));
		}
	}
	
	/**
	 * Reload a MIB represented by a filename into the object.
	 * 
	 * @param MIBFilePathname			A string representing the name of the MIB file to be
	 * 									reloaded.
	 * 
	 * @throws MIBException				Occurs when MIB file cannot be parsed.
	 * 
	 * @throws IOException				Occurs when the reading of a Mib file fails.
	 */
	public synchronized void reloadMIBByPathname(String MIBFilePathname) throws MIBException, IOException {
		LoggingUtils.getLogger().debug("reloading " + MIBFilePathname + " MIB");
		// The path is only logged; every listed MIB is reloaded, not just this one.
		reloadMIBs();		
	}

	/**
	 * Return the data types for a given OID that represents a Mib Integer data type.
	 * This method considers TimeStamp. 
	 * 
	 * @param intSyntax				The OID that is a Integer type..
	 * 
	 * @return dataType				The interger that represents the SM data type.
	 */
	private int getIntegerDataType(IntegerType intSyntax) {
		int dataType;
		
		//map the tag (category, number) of the type to the SM data type
		if(intSyntax.getTag().equals(1, 1)) {
			dataType = 4;
		} else if(intSyntax.getTag().equals(1, 2)) {
			dataType = 5;
		} else if(intSyntax.getTag().equals(1, 6)) {
			dataType = 4;
		} else if(intSyntax.getTag().equals(1, 3)) {
			if (intSyntax.hasReferenceTo("TimeStamp")) {
				dataType = 8;
			} else {
				dataType = 7;
			}
		} else {
			dataType = 2;
		}
		
		return dataType;
	}
	
	/**
	 * Return the data type for a given OID that represents a Mib String data type.
	 * This method considers DisplayString. 
	 * 
	 * @param stringSyntax			The OID that is a String type.
	 * 
	 * @return dataType				The interger that represents the SM data type.
	 */
	private int getStringDataType(StringType stringSyntax) {
		int dataType;
		
		// DisplayString is checked before the tag, so a DisplayString always maps to 3 whatever
		// its tag is.
		if (stringSyntax.hasReferenceTo("DisplayString")) {
			dataType = 3;
		} else {
			if(stringSyntax.getTag().equals(1, 0)) {
				dataType = 9;
			} else { 	
				dataType = 1;
			}
		}
		
		return dataType;
	}

	/**
	 * Return an Integer type constraint object for a given Integer OID.
	 * 
	 * @param intSyntax				The OID that is an Integer type.
	 * 
	 * @return OIDConstraint		An OIDConstraint object describing the constraint for the given Integer OID; if
	 * 								OID is not constrained it will return null.
	 */
	private OIDConstraint getIntegerConstraint(IntegerType intSyntax) {
		OIDConstraint oidConstraint = null;
		
		Constraint constraint = null;
		
		if (intSyntax.hasConstraint()) {
			constraint = intSyntax.getConstraint();
		} else {
			return oidConstraint;
		}
		
		if (constraint instanceof ValueRangeConstraint) { //a range of values with an upper and lower bound
			ValueRangeConstraint vrConstraint = (ValueRangeConstraint)constraint;
			
			// Only numeric bounds are converted; any other bound type leaves the result null.
			if (vrConstraint.getLowerBound()instanceof NumberValue) {
				BigInteger min = new BigInteger(vrConstraint.getLowerBound().toString());
				BigInteger max = new BigInteger(vrConstraint.getUpperBound().toString());

				oidConstraint = new RangeConstraint(min, max);
			}
		} else if (constraint instanceof CompoundConstraint) { //a list of values that fall into multiple ranges
			CompoundConstraint cConstraint = (CompoundConstraint)constraint;
			ArrayList lis  = cConstraint.getConstraintList();
			ArrayList values = new ArrayList();
			
			int i;
			
			// Only single numeric values are collected; range parts of a compound constraint are
			// dropped, and an empty collection gives null.
			for (i = 0; i < lis.size(); i++) {
				if (lis.get(i)instanceof ValueConstraint) {
					MibValue mibVal = ((ValueConstraint)lis.get(i)).getValue();
					if (mibVal instanceof NumberValue) {
						BigInteger val = new BigInteger(mibVal.toString());
						values.add(val);
					}
				}
			}
			
			if (values.size() != 0) {
				oidConstraint = new DiscreteValueConstraint(values);
			}
		}
	
		return oidConstraint;
	}
	
	/**
	 * Return an String type constraint object for a given String OID.
	 * 
	 * @param stringSyntax			The OID that is a String type.
	 * 
	 * @return OIDConstraint		An OIDConstraint object describing the constraint for the given String OID; if
	 * 								OID is not constrained it will return null.
	 */
	private OIDConstraint getStringConstraint(StringType stringSyntax) {
		OIDConstraint oidConstraint = null;
		
		Constraint constraint = null;
		
		if (stringSyntax.hasConstraint()) {
			constraint = stringSyntax.getConstraint();
		} else {
			return oidConstraint;
		}
		
		if (constraint instanceof net.percederberg.mibble.type.SizeConstraint) { //a size constraint
			net.percederberg.mibble.type.SizeConstraint sConstraint = (net.percederberg.mibble.type.SizeConstraint)constraint;
			ArrayList lis  = sConstraint.getValues();
			ArrayList values = new ArrayList();
			
			int i;
			
			// Each matching element overwrites the result, so only the last size range or fixed
			// size in the list is kept.
			for (i = 0; i < lis.size(); i++) {
				if (lis.get(i)instanceof ValueRangeConstraint) {
					ValueRangeConstraint vrConstraint = (ValueRangeConstraint)lis.get(i);
					BigInteger min = new BigInteger(vrConstraint.getLowerBound().toString());
					BigInteger max = new BigInteger(vrConstraint.getUpperBound().toString());

					oidConstraint = new SizeConstraint(min, max);
				} else if (lis.get(i)instanceof ValueConstraint) {
					MibValue mibVal = ((ValueConstraint)lis.get(i)).getValue();
					
					if (mibVal instanceof NumberValue) {
						BigInteger val = new BigInteger(mibVal.toString());
						// A fixed size N is stored as the range N..N.
						oidConstraint = new SizeConstraint(val, val);
					}
				}
			}
		}
		
		return oidConstraint;
	}

	/**
	 * Calculates the access level for a given OID retreived from a loaded Mibble Mib.
	 * 
	 * @param access			A Mibble SnmpAccess object representing the access
	 * 							level of the current OID.
	 * 
	 * @return accessType		An Interger describing the access level of the current OID/
	 */
	private int getAccessLevel(SnmpAccess access) {
		int accessType;
		
		// The mapping is NOT_IMPLEMENTED=0, NOT_ACCESSIBLE=1, notify=2, read-only=3, read-write=4,
		// read-create=5 and write-only=6, with 1 as the fallback for anything else.
		if (access.equals(SnmpAccess.ACCESSIBLE_FOR_NOTIFY)) {
			accessType = 2;
		} else if (access.equals(SnmpAccess.NOT_ACCESSIBLE)) {
			accessType = 1;
		}  else if (access.equals(SnmpAccess.NOT_IMPLEMENTED)) {
			accessType = 0;
		}  else if (access.equals(SnmpAccess.READ_CREATE)) {
			accessType = 5;
		}  else if (access.equals(SnmpAccess.READ_ONLY)) {
			accessType = 3;
		}  else if (access.equals(SnmpAccess.READ_WRITE)) {
			accessType = 4;
		}  else if (access.equals(SnmpAccess.WRITE_ONLY)) {
			accessType = 6;
		} else {
			accessType = 1;
		}
		
		return accessType;
	}

	/**
	 * Extract object identifiers from a loaded MIB.  This occurs by iterating
	 * over all symbols of a Mibble Mib object.
	 * 
	 * @param mib					The Mibble MIB object to process.
	 * @param pathname				The filename from which the Mibble Mib object was created.
	 */
	private synchronized void extractObjectIdentifiers(Mib mib, String pathname) {
		Iterator iter;
		MibSymbol symbol;
		ObjectIdentifierValue value;
		OIDProperties oidProps;
		String fullyQualifiedName = null;
		int dataType = 0;
		int accessType = 1;
		OIDConstraint oidConstraint = null;
		
		LoggingUtils.getLogger().debug("extracting object identifiers from " + pathname);
		
		iter  = mib.getAllSymbols().iterator();
		
		OIDTree mibSpecificTree = new OIDTree();  //new MIB specific oid tree
		// The per-file tree is stored in the map before it is filled, and the nodes are added to
		// it as they are found.
		filenameToTreeHash.put(pathname, mibSpecificTree);  //insert the new MIB specific oid tree
		
		while(iter.hasNext()) {
			symbol = (MibSymbol) iter.next();

			//extract the ObjectIdentifierValue
			value = extractObjectIdentifier(symbol);
			
			if (value != null) {
				//fetch the fully qualified name of the object identifier from the ObjectIdentifierValue object
				fullyQualifiedName = getFullyQualifiedName(value);
				
				// The cast is safe here, because a non-null value has already shown that the
				// symbol is a MibValueSymbol.
				if(((MibValueSymbol)symbol).getType() instanceof SnmpObjectType)
				{
					MibType syntax = ((SnmpObjectType)((MibValueSymbol)symbol).getType()).getSyntax();
					SnmpAccess access = ((SnmpObjectType)((MibValueSymbol)symbol).getType()).getAccess();

					if (syntax instanceof IntegerType) {
						IntegerType intSyntax = (IntegerType)syntax;

						dataType = getIntegerDataType(intSyntax);
						oidConstraint = getIntegerConstraint(intSyntax);
					} else if (syntax instanceof StringType) {
						StringType stringSyntax = (StringType)syntax;
						
						dataType = getStringDataType(stringSyntax);
						oidConstraint = getStringConstraint(stringSyntax);
					} else if (syntax instanceof ObjectIdentifierType) {
						dataType = 6;
						oidConstraint = null;
					} else if (syntax instanceof SequenceOfType) {
						dataType = 11;
						oidConstraint = null;						
					} else if (syntax instanceof SequenceType) {
						dataType = 10;
						oidConstraint = null;						
					} else {
						dataType = 0;
						oidConstraint = null;
					}
					
					accessType = getAccessLevel(access);		
					
					oidProps = new OIDProperties(value.toString(), fullyQualifiedName, dataType, accessType, oidConstraint);
				} else if(((MibValueSymbol)symbol).getType() instanceof ObjectIdentifierType) {
					// Data type 12 marks a plain OID node, with access 1 (not accessible) and no
					// constraint.
					oidProps = new OIDProperties(value.toString(), fullyQualifiedName, 12, 1, null);
				} else {
					oidProps = new OIDProperties(value.toString(), fullyQualifiedName, 0, 1, null);										
				}
					
				//hash the object identifier by fully qualified name and numeric address
				nameToOIDPropertiesHash.put(fullyQualifiedName, oidProps);
				// The name map and the numeric map share the same properties object; a later
				// symbol with the same key replaces the earlier entry.
				numericalOIDToOIDPropertiesHash.put(value.toString(), oidProps);
					
				//hash the object identifier by numerical value using a binary tree for efficient lookup
				tree.addNode(new OIDTreeNode(oidProps));
					
				//place into specific tree
				mibSpecificTree.addNode(new OIDTreeNode(oidProps));
			}
		}
	}
	
	/**
	 * Get the fully qualified name for a given OID declared in a loaded MIB OID.
	 * A fully qualified name is the names of the OID and its named ancestors,
	 * separated by dots, starting at the root.
	 * 
	 * @param val			The ObjectIdentifierValue object for which to derive the fully
	 *                      qualified name.
	 * @return fullyQualifiedName		The derived fully qualified name.
	 */
	private String getFullyQualifiedName(ObjectIdentifierValue val) {
		ObjectIdentifierValue value = val;

		StringBuffer buff = new StringBuffer();
		char[] name = value.getName().toCharArray();
		char dot = '.';
		
		buff.insert(0, name);
		value = value.getParent();
		
		// Ancestors without names are skipped without adding a dot; for example, a leaf named
		// sysDescr under system, mib-2 and so on gives "...mib-2.system.sysDescr".
		while (value != null) {
			if (value.getName() != null) {
				buff.insert(0, dot);
				name =  value.getName().toCharArray();
				buff.insert(0, name);
			}
			
			value = value.getParent();
		}
		
		return buff.toString();
	}
	
	/**
	 * Get the Mibble ObjectIdentifierValue value for a given OID declared in a MIB.
	 * 
	 * @param symbol				The MibSymbol object to search.
	 * 
	 * @return ObjectIdentifierValue	The ObjectIdentifierValue within the MibSymbol.
	 */
	private ObjectIdentifierValue extractObjectIdentifier(MibSymbol symbol) {
		// A null result tells the caller to skip the symbol.
		if (!(symbol instanceof MibValueSymbol)) {
			return null;
		}
		
		MibValue value = ((MibValueSymbol)symbol).getValue();
		if (!(value instanceof ObjectIdentifierValue)) {
			return null;
		}
		
		return (ObjectIdentifierValue)value;
	}
}
