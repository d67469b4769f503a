package com.garnera.canopy.Utility.xml;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializable wrapper around an XML document. The document is serialized as
 * its XML text.
 */
public class SerializableDocument implements Serializable
{
	/**
	 * The XML document.
	 */
	Document m_theDocument = null;

	/**
	 * Returns the XML document.
	 * 
	 * @return m_theDocument Returns the XML document; null if no document is
	 *         set
	 */
	public Document getDocument()
	{
		return m_theDocument;
	}

	public Element getDocumentElement()
	{
		return m_theDocument.getDocumentElement();
	}

	/**
	 * Sets the XML document.
	 * 
	 * @param theDoc The XML document.
	 */
	public void setDocument(Document theDoc)
	{
		m_theDocument = theDoc;
	}

	/**
	 * Checks the validity of the document.
	 * 
	 * @return true Returns true if a document is set; false otherwise
	 */
	public boolean isValid()
	{
		if (m_theDocument == null)
		{
			return false;
		}
		return true;
	}

	public SerializableDocument(Document theDocument)
	{
		m_theDocument = theDocument;
	}

	/**
	 * Defines the strategy for writing the XML document into the serialized
	 * file.
	 * 
	 * @param out The output stream for writing the XML document into the file.
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// A null document is written as an empty string, which readObject turns back into null.
		if (m_theDocument != null)
			out.writeObject(XMLUtility.getNodeAsString(m_theDocument.getDocumentElement()));
		else
			out.writeObject("");
	}

	/**
	 * Defines the strategy for reading the XML document from the serialized
	 * file.
	 * 
	 * @param in The input stream for reading the XML document from the file.
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		String xmlData = (String) in.readObject();
		// A blank string or a parse failure leaves the document null. Parse errors are printed,
		// not thrown.
		m_theDocument = null;
		if (xmlData.trim().length() == 0)
		{
			return;
		}

		try
		{
			m_theDocument = XMLUtility.loadDocumentString(xmlData);
		}
		catch (Exception e)
		{
			System.out.println("SerializableDocument Read Error: " + e.toString());
		}
	}
}
