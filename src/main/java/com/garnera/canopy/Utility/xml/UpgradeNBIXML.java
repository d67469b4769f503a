package com.garnera.canopy.Utility.xml;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeNBIXML extends UpgradeXML
{
	/**
	 * @return the tag name of root element of the configuration file
	 */
	protected String getRootElementTagName()
	{
		return "NORTHBOUND";
	}
	
	/**
	 * Check if the old configuration file needs migration
     *
	 * @param oldRoot the root element of the old configuration file
	 * @param newRoot the root element of the new configuration file
	 * @param newConfigVersion the version of the new configuration file
	 * @return true if migrate is needed
	 */
	public boolean needMigrate(Element oldRoot, Element newRoot, String newConfigVersion)
	{
		NodeList nodes = oldRoot.getElementsByTagName("vacmAccess");
		if (nodes == null ||
				nodes.getLength() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	
	/**
	 * Upgrade the old configuration file using the new configuration file
	 *
	 * @param oldDoc the old configuration file instance
	 * @param newDoc the new configuration file instance
	 * @return a new document instance if it is successfully upgraded,
	 *         null if no upgrade is needed, otherwise newDoc
	 */
	public Document upgradeXMLDoc(Document oldDoc, Document newDoc)
	{
		try {
			Element oldRoot = oldDoc.getDocumentElement();
			Element newRoot = newDoc.getDocumentElement();
			String newConfigVersion = newRoot.getAttribute("version");
			// When the new file carries no version attribute the needMigrate check is skipped and
			// the upgrade always runs.
			if (newConfigVersion != null &&
					newConfigVersion.length() > 0) 
			{
				if (!needMigrate(oldRoot, newRoot, newConfigVersion))
				{
					System.out.println("No upgrade needed.");
					return null;
				}
			}
			
			// The result of this call is not used.
			XMLUtility.getNodeAsString(oldRoot);
			String newXML = XMLUtility.getNodeAsString(newRoot);

			///////////////////////////////////////////////////////////////
			// upgrade vacmGroup
			//
			NodeList nodes = oldRoot.getElementsByTagName("vacmGroup");
			HashMap  hostTable = new HashMap();
			Element  node = null;
			String   oldGroupName;
			String   hostName;
			int      nodeIndex;
			String   newVacmGroup = "";
			int      noPrefix = 0;
			if (nodes != null &&
				nodes.getLength() > 0)
			{
				for (nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++)
				{
					node = (Element)nodes.item(nodeIndex);
					
					oldGroupName = node.getAttribute("writeView");
					hostName     = node.getAttribute("communityString");
					if (hostName == null || hostName.length() == 0) continue;
					
					if (!hostTable.containsKey(hostName))
					{
						hostTable.put(hostName, hostName);
						
						// Indentation is added before every group except when the first node adds
						// one, keeping generated lines aligned in the text.
						if (nodeIndex > 0)
						{
							newVacmGroup += "                ";
						}
						
						newVacmGroup += ("<vacmGroup groupName=");
						// A community without a writeView becomes a read group and one with a
						// writeView an admin group; each community string is emitted once, the
						// first occurrence deciding the group.
						if (oldGroupName == null || oldGroupName.length() <= 0)
						{
							newVacmGroup += "\"v1v2read\"";
						}
						else
						{
							newVacmGroup += "\"v1v2admin\"";
							noPrefix = 1;
						}
						
						newVacmGroup += " securityModel=\"v2c\"" + " securityName=\"" + hostName + "\"/>" + m_newLine;
					}
				}
				
				if (newVacmGroup.length() > 0)
				{
					// When any admin group was emitted, the commented-out vacmGroup in the new
					// text is uncommented and its v1v2admin entry removed before the v2c element
					// is replaced.
					if (noPrefix != 0)
					{
						newXML = uncommentFirstXMLElement(newXML, "vacmGroup", "");
						newXML = removeFirstXMLElement(newXML, "vacmGroup", "v1v2admin");
					}
					newXML = replaceFirstXMLElement(newXML, "vacmGroup", "v2c", newVacmGroup);
				}
			}
		
			///////////////////////////////////////////////////////////////
			// upgrade notificationTarget
			//
			nodes = oldRoot.getElementsByTagName("notificationTarget");
			if (nodes != null &&
				nodes.getLength() > 0)
			{
				HashMap  nameTable = new HashMap();
				HashMap  ipAddressTable = new HashMap();
				String hostIPAddress;
				String targetName;
				String newTargetVacm = "";
				
				
				for (nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++)
				{
					node = (Element)nodes.item(nodeIndex);
					
					hostIPAddress = node.getAttribute("ipaddress");
					targetName    = node.getAttribute("name");
					// Targets are skipped when the address or name is empty or already used, so
					// each address and each name appears at most once.
					if (hostIPAddress == null || hostIPAddress.length() == 0 ||
							ipAddressTable.containsKey(hostIPAddress))
					{
						continue;
					}
					
					if (targetName == null || targetName.length() == 0 ||
							nameTable.containsKey(targetName))
					{
						continue;
					}
					
					ipAddressTable.put(hostIPAddress, hostIPAddress);
					nameTable.put(targetName, targetName);
					
					if (nodeIndex > 0)
					{
						newTargetVacm += "                ";
					}
					
					newTargetVacm += "<notifyTarget name=\"" + 
					                 targetName + "\" paramName=\"v2param\" ipAddress=\""+ 
					                 hostIPAddress + "\" port=\"162\"/>" + m_newLine;
				}
				
				if (newTargetVacm.length() > 0)
				{
					newXML = uncommentFirstXMLElement(newXML, "notifyTarget", "second");
					newXML = replaceFirstXMLElement(newXML, "notifyTarget", "second", newTargetVacm);
				}
			}
			
			///////////////////////////////////////////////////////////////////////////////
			// add filters from old configuration file into the new configuration file
			//
			nodes = oldRoot.getElementsByTagName("filter");
			// The old alertTrapFilters block replaces the new one only when the old file has at
			// least one filter element.
			if (nodes != null &&
				nodes.getLength() > 0)
			{
				nodes = oldRoot.getElementsByTagName("alertTrapFilters");
				if (nodes != null &&
					nodes.getLength() > 0)
				{
					node = (Element)nodes.item(0);
					newXML = replaceFirstXMLElement(newXML, "alertTrapFilters", "", XMLUtility.getNodeAsString(node));
				}
			}
							
			// The edited text is reparsed; if it no longer parses, the exception path returns the
			// unchanged newDoc.
			return XMLUtility.loadDocumentString(newXML);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return newDoc;
	}	
}
