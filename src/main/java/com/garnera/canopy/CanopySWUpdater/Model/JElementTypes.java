/*
 * Loads the element type catalog from an XML resource beside the node class and answers lookups by
 * short type name: class name, long name or a new node instance. A load failure leaves an empty
 * element, so lookups find no type.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import org.pf.six.Element;
import org.pf.six.XmlStreamReader;

public class JElementTypes
{
	Element m_Elements = null;
	
	public JElementTypes() 
	{
		try 
		{
			InputStream xmlData = CanopyNetworkElementNode.class.getResourceAsStream("CanopyNetworkElementTypes.xml");
			
			m_Elements = XmlStreamReader.loadFrom(xmlData);
			this.processElements();
		}
		catch (Exception e) 
		{
			m_Elements = new Element();
		}
	}
	
	/**
	 * Depth-first walk that collects every element holding the attribute, the starting one
	 * included; a null value matches any value.
	 */
	void findElementsByAttribute(Element element,String strAttribute,String strValue,Vector elementList)
	{		
		if (element.hasAttribute(strAttribute) &&
			(strValue == null || element.getAttribute(strAttribute).compareTo(strValue)==0))
			elementList.add(element);
		
		if (element.hasChildren() == false)
			return;
		
		Element[] children = element.getChildren();		
		for(int iLoop=0;iLoop<children.length;iLoop++)
			findElementsByAttribute(children[iLoop],strAttribute,strValue,elementList);
	}
	
	/**
	 * Uses the same match rule but returns the first hit in pre-order, parent before children, or
	 * null.
	 */
	Element findElementByAttribute(Element element,String strAttribute,String strValue)
	{		
		if (element.hasAttribute(strAttribute) &&
			(strValue == null || element.getAttribute(strAttribute).compareTo(strValue)==0))
			return element;
		
		if (element.hasChildren() == false)
			return null;
		
		Element[] children = element.getChildren();		
		for(int iLoop=0;iLoop<children.length;iLoop++)
		{
			element = findElementByAttribute(children[iLoop],strAttribute,strValue);
			if (element != null)
				return element;
		}
		
		return null;
	}
	
	public String getClassForTypeShortName(String typeShortName)
	{
		Element temp = findElementByAttribute(m_Elements,"typeShortName",typeShortName);
		if (temp != null)
			return temp.getAttribute("typeClassName");
		else
			return null;
	}
	
	/**
	 * Creates the class named by typeClassName through its no-argument constructor and copies
	 * every attribute of the matched element into the node's properties. Any failure, such as an
	 * unknown class or one that is not a node, gives null.
	 */
	public CanopyNetworkElementNode createNewElement(String typeShortName) 
	{
		Element temp = findElementByAttribute(m_Elements,"typeShortName",typeShortName);
		if (temp == null)
			return null;
			
		Class objectFactory;
		try
		{
			objectFactory = Class.forName(temp.getAttribute("typeClassName"));
			CanopyNetworkElementNode newNode = (CanopyNetworkElementNode)objectFactory.newInstance();
			newNode.getProperties().putAll(temp.getAttributes());
			return newNode;
		} 
		catch (Exception e)
		{
			return null;
		}	
	}
	
	/**
	 * Though declared after the constructor, it is initialized before the constructor body runs,
	 * so processElements can fill it.
	 */
	Properties m_ShortNameToLongNameMap = new Properties();
	private void processElements()
	{
		// Elements whose short or long name is blank after trimming are left out, and an exception
		// on one element skips only that element.
		Element[] elementTypes = m_Elements.findSubElements("elementType");
		for(int iLoop=0;iLoop<elementTypes.length;iLoop++)
		{
			try 
			{
				String typeShortName = elementTypes[iLoop].getAttribute("typeShortName").trim();
				if (typeShortName.length() != 0) 
				{
					String typeLongName = elementTypes[iLoop].getAttribute("typeLongName").trim();
					if (typeLongName.length() != 0)
					{
						m_ShortNameToLongNameMap.setProperty(typeShortName,typeLongName);
					}
				}
			}
			catch (Exception e) 
			{
						
			}
		}
	}
	
	public String getLongNameForTypeShortName(String strTypeShortName) 
	{
		return m_ShortNameToLongNameMap.getProperty(strTypeShortName);
	}
	
	public static void main(String[] args) 
	{
		new JElementTypes();
	}
}
