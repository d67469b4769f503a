// Stand-in for the PF-SIX XML library's reader (org.pf.six.XmlStreamReader): written from its callers
// in the updater; reads through the JDK's XML parser (javax.xml DOM).
package org.pf.six;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.helpers.DefaultHandler;

public class XmlStreamReader
{
	/**
	 * Reads a whole XML document and returns its root element. The text of an element is the
	 * concatenation of its own text parts, trimmed.
	 *
	 * @throws IOException when the stream cannot be read or is no well-formed XML
	 */
	public static Element loadFrom(InputStream inStream) throws IOException
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());	// report errors by exception only, print nothing
			return toElement(builder.parse(inStream).getDocumentElement());
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("XML read error: " + e.getMessage(), e);
		}
	}

	private static Element toElement(org.w3c.dom.Element domElement)
	{
		Element element = new Element();
		element.setName(domElement.getTagName());
		NamedNodeMap attributes = domElement.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			element.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());

		StringBuilder text = new StringBuilder();
		for (Node node = domElement.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
				element.addChild(toElement((org.w3c.dom.Element)node));
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(node.getNodeValue());
		}
		element.setText(text.toString().trim());
		return element;
	}
}
