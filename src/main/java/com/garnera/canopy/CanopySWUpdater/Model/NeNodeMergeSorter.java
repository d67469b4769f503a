/*
 * Sorts network element nodes for a tree table by one chosen column's property string, ascending
 * or descending, through the MergeSort base calling compareElementsAt on its toSort array.
 * setSortParam picks an index into colPropertyName, where index 0 turns comparison off. Dotted
 * IPv4 host addresses become zero-padded decimal strings, so plain string comparison orders them
 * numerically.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.sun.swing.TreeTable.MergeSort;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeNodeMergeSorter extends MergeSort {
	
	
	/**
	 * Position matches the sort column index; entry 0 is never compared.
	 */
	final static public String[] colPropertyName =
	{
			"Not sortable",
			"hostAddress",
			"encryptionType",
			"deviceESN",
			"softwareVersion",
			"hwVersion",
			"bootVersion",
			"timestamp",
			"stateInfo"
	};
	
	private int sortColumn = 0;
	private boolean isAscend = true;
	
	public NeNodeMergeSorter() {super();};
	public NeNodeMergeSorter(int col, boolean isAscending) 
	{
		setSortParam(col,isAscending);
	};
	public void setSortParam(int col, boolean isAscending) 
	{
		// An out-of-range column falls back to 0, so every pair then compares equal.
		if(col>=0 && col<colPropertyName.length) {
			sortColumn = col;
		} else {
			sortColumn = 0;
		}
		
		isAscend = isAscending;
	};
		
	public int compareElementsAt(int beginLoc, int endLoc) 
	{
		int retVal = 0;
		
		if(sortColumn == 0) return 0;		// don't compare col 0
		
		CanopyNetworkElementNode node1 = (CanopyNetworkElementNode) toSort[beginLoc]; 
		CanopyNetworkElementNode node2 = (CanopyNetworkElementNode) toSort[endLoc];
		
		String v1 = node1.getProperty(colPropertyName[sortColumn], false);
		String v2 = node2.getProperty(colPropertyName[sortColumn], false);
		if(colPropertyName[sortColumn].equals("hostAddress")) {
			v1 = hostToLongString(v1);
			v2 = hostToLongString(v2);
		}
		// Null or empty values sort before non-empty ones when ascending and after them when
		// descending.
		if( (v1 == null) || (v1.length() == 0)) {
			if((v2 != null) && (v2.length() != 0)) {
				if(this.isAscend) {
					retVal = -1;
				} else {
					retVal = 1;
				}
			} else {
				retVal = 0;
			}
		} else {
			if((v2 == null) || (v2.length() == 0)) {
				if(this.isAscend) {
					retVal = 1;
				} else {
					retVal = -1;
				}
			} else {
				if(this.isAscend) {
					retVal = v1.compareTo(v2);
				} else {
					retVal = v2.compareTo(v1);
				}
			}
		}
		
		return retVal;
	}
	
	static Pattern m_ipAddrPattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");

	public static String hostToLongString(String ipaddr)
	{
		Matcher m = m_ipAddrPattern.matcher(ipaddr);
		if(!m.matches()) {
			return ipaddr;
		}

		byte[] rawIP = null;

		try {
			rawIP = InetAddress.getByName(ipaddr).getAddress();
		} catch(Exception e) {
			return ipaddr;
		}

		if(rawIP == null) return ipaddr;

		long lIP = 0;

		int temp = 0;
		for(int i = 0; i < rawIP.length; i++)
		{
			temp = (int)rawIP[i];

			if(temp < 0) temp = 256 + temp;
			lIP = lIP | (temp & 0xff);

			if(i < rawIP.length-1) lIP = lIP << 8;
		}

		String strIP = lIP + "";
		//add zeros in the front to 10
		int strLen = strIP.length();
		
		// Pads to 10 digits, the width of 4294967295, so string order equals numeric order;
		// 167772161 becomes 0167772161.
		for(int i = strLen; i < 10; i++)
		{
			strIP = "0" + strIP;
		}

		return strIP;
	}
}
