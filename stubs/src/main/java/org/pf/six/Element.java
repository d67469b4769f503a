// Stand-in for the PF-SIX XML library's element (org.pf.six.Element): written from its callers in
// the updater (network archive nodes, element-type lists, about box); only the members they call.
package org.pf.six;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element: a name, its attributes (a live map, in insertion order), its child elements
 * and its text.
 */
public class Element
{
	String m_name = "";
	Map<String, String> m_attributes = new LinkedHashMap<String, String>();
	List<Element> m_children = new ArrayList<Element>();
	String m_text = "";

	public Element()
	{
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/** The live attribute map: changes to it change the element. */
	public Map<String, String> getAttributes()
	{
		return m_attributes;
	}

	/** The attribute's value, or null when the element has no such attribute. */
	public String getAttribute(String name)
	{
		return m_attributes.get(name);
	}

	public void setAttribute(String name, String value)
	{
		m_attributes.put(name, value);
	}

	public boolean hasAttribute(String name)
	{
		return m_attributes.containsKey(name);
	}

	public void addChild(Element child)
	{
		m_children.add(child);
	}

	public Element[] getChildren()
	{
		return m_children.toArray(new Element[m_children.size()]);
	}

	public int getChildrenCount()
	{
		return m_children.size();
	}

	public boolean hasChildren()
	{
		return !m_children.isEmpty();
	}

	/** The element's own text, "" when it has none. */
	public String getText()
	{
		return m_text;
	}

	public void setText(String text)
	{
		m_text = (text == null) ? "" : text;
	}

	/** Every element below this one (children, their children, ...) with the given name, in document order. */
	public Element[] findSubElements(String name)
	{
		List<Element> found = new ArrayList<Element>();
		collectSubElements(name, found);
		return found.toArray(new Element[found.size()]);
	}

	private void collectSubElements(String name, List<Element> found)
	{
		for (Element child : m_children)
		{
			if (child.m_name.equals(name))
				found.add(child);
			child.collectSubElements(name, found);
		}
	}
}
