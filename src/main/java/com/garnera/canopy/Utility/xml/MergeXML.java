/*
 * Copies attribute values from old DOM elements onto matching new ones, so the new element keeps
 * its own set of attributes but takes the old values. mergeXML does this for one pair of elements,
 * and every other merge method calls it. mergeXMLDocument pairs descendants by an id attribute,
 * comparing ids without regard to case. importXMLDocument appends copies of old descendants whose
 * id the new tree lacks. Attribute names on the ignore list keep the new value.
 */
package com.garnera.canopy.Utility.xml;

import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MergeXML
{
	/**
	 * Holds lowercased attribute names; null means no attribute is ignored.
	 */
	HashSet m_ignoreList = null;

	public MergeXML()
	{
		super();
	}

	public MergeXML(String[] ignoreAttributeList)
	{
		setIgnoreList(ignoreAttributeList);
	}

	public void setIgnoreList(String[] ignoreAttributeList)
	{
		m_ignoreList = getStringSet(ignoreAttributeList);
	}

	public void mergeXMLDocument(Element oldElementRoot, Element newElementRoot, String tagName,
			String idAttribute)
	{
		// getElementsByTagName returns only descendants, so the roots themselves are merged here,
		// and only when both carry tagName.
		if (oldElementRoot.getTagName().compareToIgnoreCase(tagName) == 0
				&& newElementRoot.getTagName().compareToIgnoreCase(tagName) == 0)
		{
			mergeXML(oldElementRoot, newElementRoot);
		}

		// hash old values into table
		NodeList newElements = newElementRoot.getElementsByTagName(tagName);
		NodeList oldElements = oldElementRoot.getElementsByTagName(tagName);

		HashMap oldElementSet = new HashMap();
		Element nextElement = null;
		// With duplicate ids the last old element wins, and keys are lowercased, so an old "Job"
		// pairs with a new "job".
		for (int iLoop = 0; iLoop < oldElements.getLength(); iLoop++)
		{
			nextElement = (Element) oldElements.item(iLoop);
			if (nextElement.hasAttribute(idAttribute) == true)
			{
				oldElementSet.put(nextElement.getAttribute(idAttribute).toLowerCase(), nextElement);
			}
		}

		nextElement = null;
		Element newElement = null;
		for (int iLoop = 0; iLoop < newElements.getLength(); iLoop++)
		{
			newElement = (Element) newElements.item(iLoop);
			if (newElement.hasAttribute(idAttribute) == true)
			{
				nextElement =
						(Element) oldElementSet.get(newElement.getAttribute(idAttribute)
								.toLowerCase());

				if (nextElement != null)
					mergeXML(nextElement, newElement);
			}
		}
	}

	public void mergeXML(Element oldElement, Element newElement)
	{
		int iLoop;
		NamedNodeMap attributes = newElement.getAttributes();

		// Only attributes already on the new element are visited, so an attribute that exists only
		// on the old element is never added. Replacing an existing attribute's value leaves the
		// map length unchanged.
		for (iLoop = 0; iLoop < attributes.getLength(); iLoop++)
		{
			Node attrib = attributes.item(iLoop);

			String newAttribName = attrib.getNodeName();
			if (!this.isIgnored(newAttribName))
			{
				String oldAttribName = newAttribName;
				if (oldElement.hasAttribute(oldAttribName) == true)
				{
					String originalNewValue = newElement.getAttribute(newAttribName);
					newElement.setAttribute(newAttribName, oldElement.getAttribute(oldAttribName));
					String newValue = newElement.getAttribute(newAttribName);
					// Logs only real changes, e.g. old "5" over new "10" prints "From: 10 To: 5".
					if (newValue.compareTo(originalNewValue) != 0)
					{
						System.out.println("Updated " + newAttribName + " From: " + originalNewValue
								+ " To: " + newValue);
					}
				}
			}
		}
	}

	public void importXMLDocument(Element oldElementRoot, Element newElementRoot, String tagName,
			String idAttribute)
	{

		// hash new values into table
		NodeList newElements = newElementRoot.getElementsByTagName(tagName);
		NodeList oldElements = oldElementRoot.getElementsByTagName(tagName);

		HashMap newItemMap = new HashMap();
		Element nextEl = null;
		for (int iLoop = 0; iLoop < newElements.getLength(); iLoop++)
		{
			nextEl = (Element) newElements.item(iLoop);
			if (nextEl.hasAttribute(idAttribute) == true)
			{
				// These ids keep their case, so here matching is case-sensitive: an old "daily" is
				// imported even when the new file has "Daily".
				newItemMap.put(nextEl.getAttribute(idAttribute), nextEl);
			}
		}

		nextEl = null;
		for (int iLoop = 0; iLoop < oldElements.getLength(); iLoop++)
		{
			nextEl = (Element) oldElements.item(iLoop);
			// Old elements without the id attribute are always imported, and each copy is appended
			// directly under newElementRoot, whatever its depth in the old tree.
			if (nextEl.hasAttribute(idAttribute) == false
					|| newItemMap.containsKey(nextEl.getAttribute(idAttribute)) == false)
			{
				Node importedElement = newElementRoot.getOwnerDocument().importNode(nextEl, true);
				newElementRoot.appendChild(importedElement);
			}
		}
	}

	public void mergeXMLElementByTag(String tagName, Element oldRootElement, Element newRootElement)
	{
		NodeList oldElements = oldRootElement.getElementsByTagName(tagName);
		NodeList newElements = newRootElement.getElementsByTagName(tagName);
		// Only the first element with the tag under each root is merged.
		Element oldElement = (Element) oldElements.item(0);
		Element newElement = (Element) newElements.item(0);

		mergeXML(oldElement, newElement);
	}

	private HashSet getStringSet(String[] stringList)
	{
		HashSet returnValue = new HashSet();
		// Names are lowercased so that isIgnored matches them without regard to case.
		for (int iLoop = 0; iLoop < stringList.length; iLoop++)
			returnValue.add(stringList[iLoop].toLowerCase());
		return (returnValue);
	}

	private boolean isIgnored(String attribute)
	{
		if (m_ignoreList == null)
			return (false);
		if (m_ignoreList.contains(attribute.toLowerCase()))
			return (true);
		return (false);
	}
}
