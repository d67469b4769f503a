package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds an SNMP trap, contains the <code>SNMPHost</code>
 * object from where this trap was received. It has methods
 * for getting all the important information from the SNMPTrap
 * object.
 */

public class SNMPTrap implements SNMPMessage, Serializable
{
	/**
	 * These fields are package-private, so classes in this package can set them directly.
	 */
	SNMPHost host;
	Vector varbinds;
	
	String enterprise;
	/**
	 * Holds one of the codes below, or NOT_APPLICABLE when the trap was built without header
	 * fields.
	 */
	int genericTrap;
	String  genericTrapString;
	int specificTrap;
	long timeticks;
	
    /* (non-Javadoc)
     * @see com.garnera.canopy.Utility.net.snmp.SNMPMessage#getType()
     */
    int type = 7;   
	
	/**
	 * Generic trap codes
	 */	
	public static int COLDSTART = 1;
	/**
	 * Generic trap codes
	 */	
	public static int WARMSTART = 2;
	/**
	 * Generic trap codes
	 */	
	public static int LINKDOWN = 3;
	/**
	 * Generic trap codes
	 */	
	public static int LINKUP = 4;
	/**
	 * Generic trap codes
	 */	
	public static int AUTHFAIL = 5;
	/**
	 * Generic trap codes
	 */	
	public static int EGPNEIGHBORLOSS = 6;
	/**
	 * Generic trap codes
	 */	
	public static int ENTERPRISESPECIFIC = 7;
	/**
	 * Generic trap codes
	 */	
	public static int NOT_APPLICABLE = 8;
	/**
	 * Sets the host and varbinds of this trap
	 */
	public void initialize(SNMPHost h, Vector varbinds)
	{
		// Keeps the given Vector itself, so later changes made by the caller show through.
		this.host = h;
		this.varbinds = varbinds;
	}
	/**
	 * Creates a trap with the given host and varbinds
	 */	
	public SNMPTrap(SNMPHost h, Vector varbinds)
	{
		initialize(h, varbinds);
		// Only the generic code is set; enterprise, trap string, specific code and time ticks keep
		// their defaults of null and 0.
		genericTrap = NOT_APPLICABLE;
	}
	/**
	 * Constructor for a SNMPTrap object
	 * 
	 * @param h - SNMPHost that sent the SNMPTrap object
	 * @param varbinds - Vector containing the varbinds for the trap. 
	 * @param ent - String field for the enterprise
	 * @param genTrap - int field for the generic trap
	 * @param genTrapStr - String field for the generic trap string
	 * @param specTrap - int field for the specific trap
	 * @param tticks - long field for the time ticks in the trap	 
	 */	
	public SNMPTrap(SNMPHost h, Vector varbinds,
					String ent, int genTrap, String genTrapStr, int specTrap, long tticks)
	{
		initialize(h, varbinds);
		this.enterprise = ent;
		this.genericTrap = genTrap;
		this.genericTrapString = genTrapStr;
		this.specificTrap = specTrap;
		this.timeticks = tticks;
	}
	/**
	 * Returns the SNMPHost for which the trap was received
	 */
	public SNMPHost getHost()
	{
		return host;
	}
	/**
	 * Returns the vector containing the varbinds for the SNMPTrap
	 */	
	public Vector getVarbinds()
	{
		return varbinds;
	}
	/**
	 * Gets the enterprise field for the trap
	 */
	public String getEnterprise()
	{
		return enterprise;
	}
	/**
	 * Gets the generic trap field for the trap
	 */	
	public int getGenericTrap()
	{
		return genericTrap;
	}
	/**
	 * Gets the generic trap String for the trap
	 */	
	public String getGenericTrapString()
	{
		return genericTrapString;
	}
	/**
	 * Gets the specific trap
	 */
	public int getSpecificTrap()
	{
		return specificTrap;
	}

	/**
	 * Gets the time ticks for the trap
	 */	
	public long getTimeticks()
	{
        return timeticks;
	}

	/**	
	 * Returns the string of all the varbinds in this trap	 
	 */	
	public String getDefaultVarbindsString()
	{
		String varbindString = new String();
		// varbinds must be non-null, or this loop throws NullPointerException.
		for (int i=0; i<varbinds.size(); i++)
			varbindString += ((Varbind)varbinds.elementAt(i)).getDefaultString()+"\n";
		return varbindString;
	}

	/**	
	 * Returns a debug string of all the varbinds in this trap	 
	 */	
	public String getDebugVarbindsString()
	{
		String varbindString = new String();
		// varbinds must be non-null here as well.
		for (int i=0; i<varbinds.size(); i++)
			varbindString += varbinds.elementAt(i).toString()+"\n";
		return varbindString;
	}
	/*
	 * Returns the default string which displays this trap
	 */
	public String getDefaultString()
	{
		return getTrapString()+getDefaultVarbindsString()+"\n";
	}
	/*
	 * Returns the trap as a String
	 */
	public String getTrapString()
	{
		String result = "Trap:\n"+host.toString()+"\n";
		// only in the case of SNMPv1 is it necessary to print out the
		// enterprise and generic/specificTrap information
		if (host.getVersion() == 0)
		{
			// The enterprise OID is shown by its MIB name, looked up in the shared MIBDatabase
			// instance.
			result += "Enterprise: "+MIBDatabase.getInstance().findNameByNumericalOID(getEnterprise());
		
			result += ", Generic Trap: ";
			// A code outside this list adds nothing after the label.
			if (getGenericTrap() == NOT_APPLICABLE)
				result += "NOT APPLICABLE";
			else if (getGenericTrap() == COLDSTART)
				result += "Cold Start";
			else if (getGenericTrap() == WARMSTART)
				result += "Warm Start";
			else if (getGenericTrap() == LINKDOWN)
				result += "Link Down";
			else if (getGenericTrap() == LINKUP)
				result += "Link Up";
			else if (getGenericTrap() == AUTHFAIL)
				result += "Auth Fail";
			else if (getGenericTrap() == EGPNEIGHBORLOSS)
				result += "EGP Neighbor Loss";
			else if (getGenericTrap() == ENTERPRISESPECIFIC)
				result += "Enterprise specific";
			// A trap built with the two-argument constructor prints "null" here.
			result += ", Generic Trap String: "+getGenericTrapString();

			result += ", Specific Trap: "+getSpecificTrap();
	
			result += ", Time Ticks: "+getTimeticks();
			result += "\n";
		}
		return result;
	}
	/*
	 * Returns a debug trap string representing the trap
	 */
	public String toString()
	{
		return getTrapString()+getDebugVarbindsString()+"\n";
	}

    /**
     * Gets the type of the object
     *
     * @return int - type
     */
    public int getType()
    {
    	return type;
    }

    /**
     * Sets the type of the object.
     *
     * @param t - type of the object
     */
    public void setType(int t)
    {
    	// Overrides the default type of 7 returned by getType().
    	type = t;
    }

    /**
     * Gets the list of varbinds
     *
     * @return Vector - list of varbinds
     */
    public Vector getVarbindList()
    {
    	return varbinds;
    }
    
	/*
	 * Specific method to get a varbind as prefixed by the input oid
	 */
    public VarbindValue getVarbindValueByOID(String oid)
    {
        // Any exception, such as one from a null oid, yields null; null also means an empty list
        // or no match.
        try
        {
            if (varbinds == null || varbinds.isEmpty())
            {
                return null;
            }

            // Searches from the end, so when several varbinds match, the last one wins.
            for (int i = varbinds.size() - 1; i >= 0; i--)
            {
                Varbind vb = (Varbind)varbinds.get(i);
                // The match is a plain string prefix, so oid must use the same dotted form as the
                // stored OIDs.
                if (vb.getNumericalOID().startsWith(oid))
                {
                    return vb.getValue();
                }
            }
        }
        catch(Exception e)
        {
        }

        return null;
	}

    /**
     * Stays 0 until setTrapReceiveTime() is called, then holds milliseconds since the epoch.
     */
    long m_lTrapReceiveTime = 0;
    
    public void setTrapReceiveTime()
    {
        m_lTrapReceiveTime = System.currentTimeMillis();
    }

    public long getTrapReceiveTime()
    {
        return m_lTrapReceiveTime;
    }
}
