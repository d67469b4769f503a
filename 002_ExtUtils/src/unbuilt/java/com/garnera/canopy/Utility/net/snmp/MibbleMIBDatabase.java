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
 * Provides a registry of OIDs defined in SNMP MIBs, backed by the Mibble
 * MIB loader.
 * </p>
 * MIB files can be loaded using the <code>loadMIB()</code> method. The OIDs
 * they define are extracted into the database together with their names,
 * data types, constraints and access levels.
 */
public class MibbleMIBDatabase extends MIBDatabase {

	private transient MibLoader loader = null;

	protected MibbleMIBDatabase() {

	}

	/**
	 * Initializes this object.
	 */
	public synchronized void initialize() {
		super.initialize();
		initializeMIBLoader();
	}

	private synchronized void initializeMIBLoader() {
		loader = new MibLoader();
	}

	private synchronized void restoreMIBLoader() throws MIBException, IOException {
		int count = 0;
		while (count < MIBFilenames.size()) {
			try {
				loadMIBIntoMibble((String) MIBFilenames.elementAt(count), loader);
			}
			catch (MibLoaderException ex1) {
				throw new MIBException(ex1.getMessage());
			}
			count++;
		}
	}

	private synchronized Mib loadMIBIntoMibble(String filenameInCanopy, MibLoader mibLoader) throws
			MibLoaderException, IOException {
		Mib mib = null;
		File fileToLoad = new File(filenameInCanopy);
		// The file's directory is added to the search path so that MIBs it imports from the same
		// directory can be found.
		mibLoader.addDir(fileToLoad.getParentFile());
		try {
			mib = mibLoader.load(fileToLoad);
			LoggingUtils.getLogger().debug("loaded " + filenameInCanopy + " MIB into Mibble");
		}
		catch (MibLoaderException ex1) {

			// On failure the directory is taken off the search path again, so a rejected file does
			// not leave its directory behind for later loads.
			mibLoader.removeDir(fileToLoad.getParentFile());

			throw ex1;
		}
		catch (IOException ex2) {

			mibLoader.removeDir(fileToLoad.getParentFile());

			throw ex2;
		}
		return mib;
	}

	/**
	 * Loads a mib into this MIB database object.
	 * 
	 * @param filenameInCanopy
	 *            name of file to be loaded into this MIB database.
	 * 
	 * @exception MIBException
	 *                thrown if the file could not be loaded.
	 * @exception IOException
	 *                thrown if unable to load file.
	 */
	public synchronized void loadMIB(String filenameInCanopy) throws MIBException,
			IOException {
		Mib mib = null;

		LoggingUtils.getLogger().debug("loading " + filenameInCanopy + " MIB");

		// The loader is transient, so it can be null here without initialize() having run; it is
		// rebuilt and refilled with every file already recorded before the new one is loaded, so
		// imports between MIBs still resolve.
		if (loader == null) {
			initializeMIBLoader();
			try {
				restoreMIBLoader();
			}
			catch (MIBException ex1) {
				throw ex1;
			}
			catch (IOException ex2) {
				throw ex2;
			}
		}

		//if the mib filename in canopy is not present load it
		if (!isMIBFilenameLoaded(filenameInCanopy)) {
			try {
				mib = loadMIBIntoMibble(filenameInCanopy, loader);
			}
			catch (MibLoaderException ex1) {
				// The loader log holds the per-line parse errors, which the exception message
				// alone does not carry; it is written to the severe log before the failure is
				// reported.
				StringWriter sw = new StringWriter();
				PrintWriter wr = new PrintWriter(sw);
				ex1.getLog().printTo(wr);
				wr.flush();
				LoggingUtils.getLogger().severe(sw.getBuffer().toString());
				throw new MIBException(ex1.getMessage());
			}
			//extract OIDs
			extractObjectIdentifiers(mib, filenameInCanopy);

			//insert in hash table filename-mibname and mibname-filename
			filenameToMIBNameHash.put(filenameInCanopy, mib.getName());
			mibNameToFilenameHash.put(mib.getName(), filenameInCanopy);

			//insert filename in Mib vector
			MIBFilenames.add(filenameInCanopy);

			// Caches are reset after the hashes and filename list are updated, so no cached lookup
			// predates the newly added OIDs.
			initializeCaches();
		}

	}

	/**
	 * Unloads mibs and their containing filenames from this MIB database object.
	 * 
	 * @param filenamesToRemove
	 *            names of files to be unloaded from this MIB database along with
	 *            their mibs.
	 * 
	 * @exception MIBException
	 *                thrown if the remaining files could not be reloaded.
	 * @exception IOException
	 *                thrown if unable to find file.
	 */
	public synchronized void unloadMIBsByPathnames(Vector filenamesToRemove) throws MIBException,
			IOException {

		for (int i = 0; i < filenamesToRemove.size(); i++) {

			MIBFilenames.remove(filenamesToRemove.elementAt(i));

		}
		// This keeps a reference to the same Vector, not a copy; it works only if initialize()
		// assigns a new MIBFilenames instead of clearing this one, or the loop below would see it
		// empty.
		Vector remainingMIBFilenames = MIBFilenames;
		// initialize() also replaces the loader, so each remaining file is parsed again from
		// scratch by loadMIB and appended back to MIBFilenames in its original order.
		initialize();
		for (int i = 0; i < remainingMIBFilenames.size(); i++) {
			loadMIB((String) remainingMIBFilenames.elementAt(i));
		}

	}

	public synchronized Vector testUnloadMIBByPathname(String filenameToUnload) {
		Vector failedToLoadMIBFilenames = new Vector();
		MibLoader tmpLoader = new MibLoader();
		// Works on a clone with a throwaway loader, so the trial unload leaves MIBFilenames and
		// the live loader untouched; the result lists the files that would fail without the
		// removed one, and is empty if all would still load.
		Vector remainingMIBFilenames = (Vector) MIBFilenames.clone();
		remainingMIBFilenames.remove(filenameToUnload);

		for (int i = 0; i < remainingMIBFilenames.size(); i++) {
			try {
				loadMIBIntoMibble((String) remainingMIBFilenames.elementAt(i), tmpLoader);
			}
			catch (MibLoaderException ex) {
				failedToLoadMIBFilenames.add((String) remainingMIBFilenames.elementAt(i));
			}
			catch (IOException ex) {
				failedToLoadMIBFilenames.add((String) remainingMIBFilenames.elementAt(i));
			}
		}
		return failedToLoadMIBFilenames;
	}

	private synchronized void reloadMIBs() throws MIBException,
			IOException {
		// As in unloadMIBsByPathnames, the saved reference survives only if initialize() replaces
		// MIBFilenames with a new Vector rather than clearing it.
		Vector savedMIBFilenames = MIBFilenames;
		initialize();

		// Iterate through original filename vector, loading them back in one at a time.
		for (int i = 0; i < savedMIBFilenames.size(); i++) {
			loadMIB((String) savedMIBFilenames.elementAt(i));
		}
	}

	/**
	 * Reloads all mibs of this MIB database object.
	 * 
	 * @param filenameToReload
	 *            name of file that triggered the reload.
	 * 
	 * @exception MIBException
	 *                thrown if the files could not be reloaded.
	 * @exception IOException
	 *                thrown if unable to find file.
	 */
	public synchronized void reloadMIBByPathname(String filenameToReload) throws MIBException,
			IOException {
		LoggingUtils.getLogger().debug("reloading " + filenameToReload + " MIB");
		reloadMIBs();
	}

	/**
	 * Maps the tag of an integer syntax to this database's numeric data type code; a tag not
	 * listed falls back to 2.
	 */
	private int getIntegerDataType(IntegerType integerObject) {
		int dataType;

		if (integerObject.getTag().equals(1, 1)) {
			dataType = 4;
		}
		else if (integerObject.getTag().equals(1, 2)) {
			dataType = 5;
		}
		else if (integerObject.getTag().equals(1, 6)) {
			dataType = 4;
		}
		else if (integerObject.getTag().equals(1, 3)) {
			// Two types share the same tag and are told apart only by whether the type refers to
			// TimeStamp.
			if (integerObject.hasReferenceTo("TimeStamp")) {
				dataType = 8;
			}
			else {
				dataType = 7;
			}
		}
		else { // Default for an integer
			dataType = 2;
		}
		return dataType;
	}

	/**
	 * subtype is an output holder of length one: it is reset to 0 on every call and set to 101
	 * only for a plain string that refers to MacAddress.
	 */
	private int getStringDataType(StringType stringObject, int subtype[]) {
		int dataType;
		subtype[0] = 0;

		// DisplayString is checked before the tag, so it takes precedence over the tag-based code
		// 9.
		if (stringObject.hasReferenceTo("DisplayString"))
			dataType = 3;
		else if (stringObject.getTag().equals(1, 0)) {
			dataType = 9;
		}
		else { // Default for a String
			dataType = 1;
			//Check for MacAddress
			if (stringObject.hasReferenceTo("MacAddress")) {
				subtype[0] = 101;
			}
		}

		return dataType;
	}

	/**
	 * Returns null when the type has no constraint, when a range has non-numeric bounds, or when a
	 * compound constraint yields no numeric values.
	 */
	private OIDConstraint getIntegerConstraint(IntegerType integerObject) {
		OIDConstraint constraint = null;
		ValueConstraint mibbleConstraint = null;

		if (integerObject.hasConstraint()) {
			Constraint mibbleContraintTmp = integerObject.getConstraint();
			if (mibbleContraintTmp instanceof ValueRangeConstraint) {
				ValueRangeConstraint mibbleValueRangeConstraint = (ValueRangeConstraint) mibbleContraintTmp;
				//check if it is a range of values renamed
				if (mibbleValueRangeConstraint.getLowerBound() instanceof NumberValue) {
					BigInteger lowerLimit = new BigInteger(
							mibbleValueRangeConstraint.getLowerBound().toString());
					BigInteger upperLimit = new BigInteger(
							mibbleValueRangeConstraint.getUpperBound().toString());

					constraint = new RangeConstraint(lowerLimit, upperLimit);
				}
			}
			else if (mibbleContraintTmp instanceof CompoundConstraint) {
				CompoundConstraint mibbleCompoundConstraint = (CompoundConstraint) mibbleContraintTmp;

				ArrayList mibbleValuesList = mibbleCompoundConstraint.getConstraintList();

				ArrayList discreteValues = new ArrayList();
				for (int i = 0; i < mibbleValuesList.size(); i++) {
					if (mibbleValuesList.get(i) instanceof ValueConstraint) {
						mibbleConstraint = (ValueConstraint) mibbleValuesList.get(i);
						MibValue mibbleValue = mibbleConstraint.getValue();
						if (mibbleValue instanceof NumberValue) {
							BigInteger value = new BigInteger(mibbleValue.toString());
							discreteValues.add(value);
						}
					}
				}
				if (discreteValues.size() != 0)
					constraint = new DiscreteValueConstraint(discreteValues);
			}
		}

		return constraint;
	}

	/**
	 * When several size entries are listed, each one overwrites the previous, so only the last
	 * range or fixed size is kept; e.g. SIZE (0 | 6) gives a SizeConstraint of 6 to 6.
	 */
	private OIDConstraint getStringConstraint(StringType stringObject) {
		OIDConstraint constraint = null;
		ValueConstraint mibbleConstraint = null;

		if (stringObject.hasConstraint()) {
			Constraint mib1ContraintTmp = stringObject.getConstraint();
			if (mib1ContraintTmp instanceof net.percederberg.mibble.type.SizeConstraint) {
				net.percederberg.mibble.type.SizeConstraint mibbleSizeConstraint =
						(net.percederberg.mibble.type.SizeConstraint) mib1ContraintTmp;

				ArrayList mibbleValuesList = mibbleSizeConstraint.getValues();

				ArrayList discreteValues = new ArrayList();
				for (int i = 0; i < mibbleValuesList.size(); i++) {
					if (mibbleValuesList.get(i) instanceof ValueRangeConstraint) {
						ValueRangeConstraint mib1ValueRangeConstraint = (ValueRangeConstraint) mibbleValuesList
								.get(i);
						BigInteger lowerLimit = new BigInteger(mib1ValueRangeConstraint
								.getLowerBound().toString());
						BigInteger upperLimit = new BigInteger(mib1ValueRangeConstraint
								.getUpperBound().toString());
						constraint = new SizeConstraint(lowerLimit, upperLimit);
					}
					else if (mibbleValuesList.get(i) instanceof ValueConstraint) {
						mibbleConstraint = (ValueConstraint) mibbleValuesList.get(i);
						MibValue value = mibbleConstraint.getValue();
						if (value instanceof NumberValue) {
							BigInteger bi = new BigInteger(value.toString());
							constraint = new SizeConstraint(bi, bi);
						}
					}
				}
			}
		}
		return constraint;
	}

	/**
	 * Any access value not listed keeps the default 1, the same code as not-accessible.
	 */
	private int getAccessLevel(SnmpAccess accessLevel) {
		int accLevel = 1;
		if (accessLevel.equals(SnmpAccess.ACCESSIBLE_FOR_NOTIFY))
			accLevel = 2;
		else if (accessLevel.equals(SnmpAccess.NOT_ACCESSIBLE)) accLevel = 1;
		else if (accessLevel.equals(SnmpAccess.NOT_IMPLEMENTED)) accLevel = 0;
		else if (accessLevel.equals(SnmpAccess.READ_CREATE)) accLevel = 5;
		else if (accessLevel.equals(SnmpAccess.READ_ONLY)) accLevel = 3;
		else if (accessLevel.equals(SnmpAccess.READ_WRITE)) accLevel = 4;
		else if (accessLevel.equals(SnmpAccess.WRITE_ONLY)) accLevel = 6;
		return accLevel;
	}

	/**
	 * Extract the OIDs from a MIB.
	 * 
	 * @param newMib
	 *            MIB from which to extract numerical OIDs
	 * @param mibFilename
	 *            name of file from which MIB came from.
	 *            </p>
	 *            This method extracts the following information from the mib:
	 *            <ul>
	 *            <li>fully qualified name of the OID</li>
	 *            <li>OID numerical value</li>
	 *            <li>OID's data type</li>
	 *            <li>OID's data constraint</li>
	 *            <li>OID's access level</li>
	 *            </ul>
	 */
	private synchronized void extractObjectIdentifiers(Mib newMib, String mibFilename) {
		LoggingUtils.getLogger().debug("extracting object identifiers from " + mibFilename);

		ObjectIdentifierValue oid = null;
		MibSymbol symbol = null;
		// internalIndexId and localInternalIndexId are not read in this method.
		Iterator it = newMib.getAllSymbols().iterator();
		int internalIndexId = 0;
		int localInternalIndexId = 1;
		String name = null;

		// Each file gets its own tree, registered before extraction; every OID goes both into this
		// per-file tree and into the shared tree.
		OIDTree oidTree = new OIDTree();
		filenameToTreeHash.put(mibFilename, oidTree);

		int stringSubType[] = new int[1];

		while (it.hasNext()) {
			symbol = (MibSymbol) it.next();
			oid = extractObjectIdentifier(symbol);
			// Only value symbols whose value is an object identifier are kept; this is what makes
			// the MibValueSymbol casts below hold.
			if (oid == null) continue;

			name = getFullyQualifiedName(oid);
			OIDProperties props;
			if (((MibValueSymbol) symbol).getType() instanceof SnmpObjectType) {
				MibType snmpObjectType = ((SnmpObjectType) ((MibValueSymbol) symbol).getType())
						.getSyntax();
				SnmpAccess snmpAccess = ((SnmpObjectType) ((MibValueSymbol) symbol).getType())
						.getAccess();

				// A syntax matching none of the branches keeps data type 0 and no constraint.
				int tmpDataType = 0;
				OIDConstraint constraint = null;

				if (snmpObjectType instanceof IntegerType) {
					IntegerType integerObject = (IntegerType) snmpObjectType;
					tmpDataType = getIntegerDataType(integerObject);
					constraint = getIntegerConstraint(integerObject);
				}
				else if (snmpObjectType instanceof StringType) {
					StringType stringObject = (StringType) snmpObjectType;
					tmpDataType = getStringDataType(stringObject, stringSubType);
					constraint = getStringConstraint(stringObject);
				}
				else if (snmpObjectType instanceof ObjectIdentifierType) {
					tmpDataType = 6;
				}
				else if (snmpObjectType instanceof SequenceOfType) {
					tmpDataType = 11;
				}
				else if (snmpObjectType instanceof SequenceType) {
					tmpDataType = 10;
				}

				int tmpAccessLevel = getAccessLevel(snmpAccess);

				//create OID properties object with information from MIB object

				props = new OIDProperties(oid.toString(), name, tmpDataType, tmpAccessLevel,
						constraint);

				// If String data type, set the subtype and unset it for the next round.
				if (tmpDataType == 1 && stringSubType[0] >= 101) {
					props.setStringSubType(stringSubType[0]);
					// Reset for the next round
					stringSubType[0] = 0;
				}
			}
			else if (((MibValueSymbol) symbol).getType() instanceof ObjectIdentifierType) {
				// Plain OID assignments (tree nodes without SNMP object syntax) get data type 12
				// and access level 1, with no constraint.
				props = new OIDProperties(oid.toString(), name, 12, 1, null);
			}
			else {
				props = new OIDProperties(oid.toString(), name, 0, 1, null);
			}

			// Insert OID into nameToOIDPropertiesHash and
			// numericalOIDToOIDPropertiesHash.
			nameToOIDPropertiesHash.put(name, props);
			numericalOIDToOIDPropertiesHash.put(oid.toString(), props);
			// Create a node for each OID tree and insert it
			this.tree.addNode(new OIDTreeNode(props));
			oidTree.addNode(new OIDTreeNode(props));

		}
	}

	/**
	 * Get fully qualified name of an identifier.
	 * </p>
	 * This method creates a fully qualified name of an identifier by
	 * prepending the names of all its named ancestors to the identifier's
	 * name, separated by '.'.
	 * 
	 * @param oid
	 *            identifier from which to create fully qualified name.
	 * 
	 */
	private String getFullyQualifiedName(ObjectIdentifierValue oid) {

		// For example a node named sysDescr with parents system, mib-2 and a nameless root yields
		// "mib-2.system.sysDescr"; nameless ancestors are skipped without adding a delimiter.
		StringBuffer fqName = new StringBuffer();
		char delimiter = '.';

		ObjectIdentifierValue myOid = oid;

		// The identifier itself must have a name; only its ancestors may be nameless.
		fqName.insert(0, myOid.getName().toCharArray());
		myOid = myOid.getParent();
		while (myOid != null) {
			if (myOid.getName() != null) {
				fqName.insert(0, delimiter);
				fqName.insert(0, myOid.getName().toCharArray());
			}
			myOid = myOid.getParent();
		}
		return fqName.toString();
	}

	/**
	 * Extracts an object identifier from a MIB symbol.
	 * 
	 * @param symbol
	 *            MIB Symbol from which to extract object identifier
	 * @return object identifier from the symbol.
	 */
	private ObjectIdentifierValue extractObjectIdentifier(MibSymbol symbol) {
		MibValueSymbol oidSymbol = null;
		if (symbol instanceof MibValueSymbol) {
			oidSymbol = (MibValueSymbol) symbol;
			MibValue oid = oidSymbol.getValue();
			if (oid instanceof ObjectIdentifierValue) {
				return (ObjectIdentifierValue) oid;
			}
		}
		return null;
	}

}
