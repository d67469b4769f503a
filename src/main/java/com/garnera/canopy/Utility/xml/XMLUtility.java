package com.garnera.canopy.Utility.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is a static utility class for handling document nodes.
 */

public class XMLUtility
{
	/**
	 * Creates a new instance of Document.
	 * 
	 * @return Document
	 */
	public static Document createNewDocument()
	{
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			return document;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Creates a new document using input element as root of the document.
	 * 
	 * @param element The element to add to root of the document.
	 * @return Document
	 */
	public static Document createNewDocument(Element element)
	{
		Document theDoc = createNewDocument();
		if (theDoc == null)
			return null;

		try
		{
			// The element is deep-copied into the new document, and the caller's element is not
			// moved. Returns null on any failure.
			theDoc.appendChild(theDoc.importNode(element, true));
			return theDoc;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Parser factory that does not resolve external entities or external DTDs.
	 */
	private static DocumentBuilderFactory newParserFactory() throws ParserConfigurationException
	{
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// These features keep parsing from fetching external entities or DTDs. A parser that does
		// not support them throws here, and the load methods wrap that in ProcessXMLException.
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return documentBuilderFactory;
	}

	/**
	 * Load an XML file into the XML object(Document)
	 * 
	 * @param String path
	 * @return Document
	 * @throws ProcessXMLException
	 */
	public static Document loadDocumentFile(String strSourcePath) throws ProcessXMLException
	{
		try
		{
			File sourceFile = new File(strSourcePath);
			DocumentBuilderFactory documentBuilderFactory = newParserFactory();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			return (documentBuilder.parse(sourceFile));
		}
		catch (Exception e)
		{
			throw new ProcessXMLException(e);
		}
	}

	/**
	 * Load an XML file into the XML object(Document)
	 * 
	 * @param File sourceFile
	 * @return Document
	 * @throws ProcessXMLException
	 */
	public static Document loadDocumentFile(File sourceFile) throws ProcessXMLException
	{
		try
		{
			DocumentBuilderFactory documentBuilderFactory = newParserFactory();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			return (documentBuilder.parse(sourceFile));
		}
		catch (Exception e)
		{
			throw new ProcessXMLException(e);
		}
	}

	/**
	 * Load an XML stream into the XML object(Document)
	 * 
	 * @param InputStream inStream
	 * @return Document
	 * @throws ProcessXMLException
	 */
	public static Document loadDocumentFile(InputStream inStream) throws ProcessXMLException
	{
		try
		{
			DocumentBuilderFactory documentBuilderFactory = newParserFactory();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			return (documentBuilder.parse(inStream));
		}
		catch (Exception e)
		{
			throw new ProcessXMLException(e);
		}
	}

	/**
	 * Load an XML file from an InputSource into the XML object(Document). An
	 * InputSource is a wrapper around either a java.io.InputStream or a
	 * java.io.Reader.
	 * 
	 * @param InputSource inSource
	 * @return Document
	 * @throws ProcessXMLException
	 */
	public static Document loadDocumentFile(InputSource inSource) throws ProcessXMLException
	{
		try
		{
			DocumentBuilderFactory documentBuilderFactory = newParserFactory();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			return (documentBuilder.parse(inSource));
		}
		catch (Exception e)
		{
			throw new ProcessXMLException(e);
		}
	}

	/**
	 * Load an XML string into the XML object(Document)
	 * 
	 * @param String strXML
	 * @return Document
	 * @throws ProcessXMLException
	 */
	public static Document loadDocumentString(String strXML) throws ProcessXMLException
	{
		// An empty or malformed string throws ProcessXMLException.
		return (loadDocumentFile(new InputSource(new StringReader(strXML))));
	}

	/**
	 * Write an XML Object(Document) into and xml file
	 * 
	 * @param Document document
	 * @param String strDestinationPath
	 * @return boolean Returns false if XML document fails to write to the file
	 *         else it returns true
	 */
	public static boolean writeDocumentFile(Document document, String strDestinationPath)
	{
		FileOutputStream fileOutputStream = null;
		try
		{
			// Use a Transformer for output
			DOMSource domSource = new DOMSource(document);
			fileOutputStream = new FileOutputStream(strDestinationPath);
			StreamResult streamResult = new StreamResult(fileOutputStream);
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(domSource, streamResult);
			fileOutputStream.close();

			return (true);

		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (Exception ioe)
				{ // do nothing
				}
			}
		}
	}

	/**
	 * Write an XML Object(Document) into and xml file
	 * 
	 * @param Document document
	 * @param File file
	 * @return boolean Returns false if XML document fails to write to the file
	 *         else it returns true
	 */
	public static boolean writeDocumentFile(Document document, File file)
	{
		FileOutputStream fileOutputStream = null;
		try
		{
			// Use a Transformer for output
			DOMSource domSource = new DOMSource(document);
			fileOutputStream = new FileOutputStream(file);
			StreamResult streamResult = new StreamResult(fileOutputStream);
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(domSource, streamResult);
			fileOutputStream.close();

			return (true);

		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (Exception ioe)
				{ // do nothing
				}
			}
		}
	}

	/**
	 * Getting the hashmap of an attribute
	 * 
	 * @param Element node
	 * @return HashMap Returns attributes' keys and values.
	 */
	public static HashMap getAttributes(Element element)
	{
		HashMap map = new HashMap();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attr = (Attr) attributes.item(i);
			// Attributes with the same name replace earlier entries, so the map holds one value
			// per name.
			map.put(attr.getName(), attr.getValue());
		}
		return map;
	}

	/**
	 * Getting information about attributes, if they exists a hashmap object
	 * will be returned else null
	 * 
	 * @param Document doc
	 * @param String elementTag
	 * @return HashMap Returns a HashMap with the attribute's keys and values or
	 *         returns NULL if no objects were found
	 */
	public static HashMap getAttributes(Document doc, String elementTag)
	{
		NodeList nodeList = doc.getElementsByTagName(elementTag);
		// Only the first element with the tag anywhere in the document is read. Null means no
		// match, not an empty map.
		if (nodeList == null || nodeList.getLength() == 0)
			return null;
		Element elem = (Element) nodeList.item(0);
		return getAttributes(elem);
	}

	/**
	 * Creates an element with the given tag name and sets the given
	 * attributes on it.
	 * 
	 * @param Document doc
	 * @param String tagName
	 * @param HashMap attributes
	 * @return Element Returns Element
	 */
	public static Element createElement(Document doc, String tagName, HashMap attributes)
	{
		Element elem = doc.createElement(tagName);
		if (attributes != null)
		{
			// Values are cast to String, so a map holding a non-String value throws
			// ClassCastException.
			Iterator iter = attributes.keySet().iterator();
			while (iter.hasNext())
			{
				String name = (String) iter.next();
				String value = (String) attributes.get(name);
				elem.setAttribute(name, value);
		}
		}
		return elem;
	}

	/**
	 * returns an attribute based on its tag and name
	 * 
	 * @param Element parent
	 * @param String childTag
	 * @param String childAttribute
	 * @return String
	 */
	public static String getAttribute(Element parent, String childTag, String childAttribute)
	{
		NodeList children = parent.getElementsByTagName(childTag);
		// An empty string is returned both when there is no such child and when the first child
		// lacks the attribute.
		if (children == null || children.getLength() == 0)
			return "";
		else
			return ((Element) children.item(0)).getAttribute(childAttribute);
	}

	/**
	 * Returns a HashMap of all the Attributes for the current Element. The map
	 * is empty if no attributes were found.
	 * 
	 * @param element XMLElement
	 * @return HashMap The attribute names and values of the current element.
	 */
	public static HashMap getAttributeMap(Element element)
	{
		HashMap map = new HashMap();
		NamedNodeMap attr = element.getAttributes();
		for (int iLoop = 0; iLoop < attr.getLength(); ++iLoop)
		{
			try
			{
				map.put(attr.item(iLoop).getNodeName(), attr.item(iLoop).getNodeValue());
			}
			catch (Exception e)
			{ // do nothing
			}
		}
		return (map);
	}

	/**
	 * Removes all non-elements from the specified Element
	 * 
	 * @param rootElement Element of the Document to be filtered.
	 */
	public static void filterElementNodes(Element rootElement, boolean bDeep)
	{
		NodeList children = rootElement.getChildNodes();
		for (int iLoop = 0; iLoop < children.getLength(); iLoop++)
		{
			if (children.item(iLoop).getNodeType() != Node.ELEMENT_NODE)
			{
				try
				{
					rootElement.removeChild(children.item(iLoop));
					// the live list shifted down, so look at this index again
					iLoop--;
				}
				catch (Exception e)
				{
					System.out.println("Filter Error: " + e.toString());
				}
			}
			else
			{
				if (bDeep)
					filterElementNodes((Element) children.item(iLoop), true);
			}
		}
	}

	/**
	 * Serializes the input node as XML text without an XML declaration.
	 * 
	 * @param theNode XMLElement as Node
	 * @return String Returns string representation of an Element
	 */
	public static String getNodeAsString(Node theNode)
	{
		try
		{
			DOMSource domSource = new DOMSource(theNode);

			// And set the result to be a string
			ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
			StreamResult streamResult = new StreamResult(stringBuilder);

			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The declaration is omitted so the text can be embedded or reparsed as a fragment.
			// Any failure returns "".
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			transformer.transform(domSource, streamResult);

			// The bytes are decoded as UTF-8, the transformer's default output encoding.
			return (stringBuilder.toString("UTF-8"));
		}
		catch (Exception e)
		{
			return ("");
		}
	}

	/**
	 * Returns any tag data within a tag.
	 * 
	 * @param theNode XMLDocument as Node
	 * @return String Returns the tag's value
	 */
	public static String getElementText(Node theNode)
	{
		Node next;
		String returnValue;
		try
		{
			if (theNode.getNodeType() == Node.TEXT_NODE)
				return (theNode.getNodeValue());
			returnValue = "";
			for (int iLoop = 0; iLoop < theNode.getChildNodes().getLength(); iLoop++)
			{
				next = theNode.getChildNodes().item(iLoop);
				if (next.getNodeType() == Node.TEXT_NODE)
					returnValue = returnValue + next.getNodeValue();
			}
			return (returnValue);
		}
		catch (Exception e)
		{
			return ("");
		}
	}

	/**
	 * Does tag lookup based on TagName/Attribute/Value lookup. The value is
	 * compared ignoring case. An empty Element[] means that no Elements
	 * matched.
	 * 
	 * @param theRootElement Element which will be used for tag search
	 * @param strTagName tag to be searched
	 * @param attribute attribute name to be looked for in the tag.
	 * @param value attribute value to be looked for in the tag.
	 * @return Element[] the matching elements.
	 */

	public static Element[] getElementsByTagNameAttribute(Element theRootElement, String strTagName,
			String attribute, String value)
	{
		NodeList results = theRootElement.getElementsByTagName(strTagName);
		Vector tempValues = new Vector();
		Element temp;

		String tmp = null;
		for (int iLoop = 0; iLoop < results.getLength(); iLoop++)
		{
			temp = (Element) results.item(iLoop);
			tmp = null;
			if (temp.hasAttribute(attribute) == true)
			{
				tmp = temp.getAttribute(attribute);
				// The tag match is exact, but the attribute value is compared ignoring case.
				// Elements without the attribute are skipped.
				if (tmp.compareToIgnoreCase(value) == 0)
					tempValues.add(temp);
			}
		}

		return ((Element[]) tempValues.toArray(new Element[0]));
	}
}
