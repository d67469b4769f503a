/*
 * Exercises XMLUtility parsing, document creation and node-to-string conversion, plus Java
 * serialization of SerializableDocument. The constructor parses XML_STRING into sourceDoc, and
 * JUnit 3 builds a fresh instance for each test method, so every test that reads sourceDoc works
 * on its own parsed copy. Most tests only print their output. Only
 * testCreateNewDocumentFromElement and testSerializableDocument assert anything, and they call
 * fail when an exception reaches their catch blocks.
 */
package com.garnera.canopy.Utility.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class testXMLUtility extends TestCase {
    /**
     * Single-quoted attributes and embedded comments give the parser more than plain elements to
     * handle. Exactly one node named element sits under the root, which
     * testCreateNewDocumentFromElement relies on.
     */
    public final static String XML_STRING =
    "<PrizmElementTemplate>" +
        "    <element elementTypeID='Canopy.SM' elementTypeName='Subscriber Module' >" +
               "       <protocols>" +
                "        <!-- This section lists the protocols specifics for an item," +
                "        values are defaults only MIB files are listed in the order they should be loaded\t-->" +
               "       </protocols>" +
               "       <discovery>" +
               "       <!-- This key identifies how the item is identified during auto discovery -->\t" +
               "       </discovery>" +
               "       <dataSet>" +
               "       </dataSet>" +
               "       <reports>" +
               "       </reports>" +
           "   </element>" +
    "</PrizmElementTemplate>";
    private Document sourceDoc = null;

    /**
     * An HTML fragment written as well-formed XML: it has a single root, td, and the br is
     * self-closed, so it parses as a document with mixed text and element content.
     */
    public final static String XML_HTML_STRING =
    "<td align='center' width='17%'> <b>Bytes" +
        "<br/>(Rx/Tx)</b> " +
     "</td>";

	public testXMLUtility(String testName) {
		super(testName);
        // If parsing fails the exception is dropped and sourceDoc stays null;
        // testCreateNewDocumentFromElement then throws NullPointerException, which its catch block
        // turns into a failure.
        try {
            sourceDoc = XMLUtility.loadDocumentString(XML_STRING);
        } catch (Exception ex) {
        }
	}

	public static Test suite() {
		TestSuite suite = new TestSuite(testXMLUtility.class);
		return suite;
	}

    public void testCreateNewDocumentFromElement() {
        try {
            NodeList nl = sourceDoc.getElementsByTagName("element");

            assertEquals(nl.getLength(), 1);
            Element theElement = (Element)nl.item(0);

            Document elementDoc = XMLUtility.createNewDocument(theElement);
            assertNotNull(elementDoc);

        } catch (Exception e) {
            System.out.println(e);
            fail();
        }
    }

    public void testSerializableDocument () {
    	SerializableDocument source = new SerializableDocument(sourceDoc);
    	
      try 
      
      {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(bos);
        os.writeObject(source);

        // ObjectOutputStream buffers its block data, so it is flushed before toByteArray is read;
        // without that the byte array could be incomplete and readObject would fail.
        os.flush();
		bos.flush();

        // Reading the bytes back from memory gives a full serialization round trip without
        // touching disk.
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream is = new ObjectInputStream (bis);
        SerializableDocument dest = (SerializableDocument) is.readObject();
        assertNotNull(dest);
        System.out.println("serialized value");
        System.out.println(dest.getDocumentElement().toString());
        

      } 
      catch(Exception e)
      {
          System.out.println(e.toString());
        fail();
      
      }
    }
    
    public void testCreateNewDocument () {
        try 
        {
            Document elementDoc = XMLUtility.createNewDocument();
            System.out.println("Empty Doc");
            System.out.println(elementDoc.getDocumentElement().toString());
        }
        catch(Exception e) {}
    }
    
    public void testCreateNewDocumentString () {
    
        try {
            // A single empty root element; appending a child shows that the loaded document can be
            // modified.
            Document theDocument = XMLUtility.loadDocumentString("<Network/>");
    
            
                Element testel = theDocument.createElement("testChild");
            theDocument.getDocumentElement().appendChild(testel);

            System.out.println(System.getProperty("java.version"));
            System.out.println("Doc String ");
            System.out.println(theDocument.getDocumentElement().toString());
        } catch (Exception e) {}

    }
    
    public void testStringBuilder () {
    
        try {
            Document theDocument = XMLUtility.loadDocumentString(XML_STRING);
    
            
            Element testel = theDocument.createElement("testChild");
            theDocument.getDocumentElement().appendChild(testel);

            String strString =
                XMLUtility.getNodeAsString(theDocument.getDocumentElement());
        

            System.out.println("String Builder Test");
            System.out.println(strString);
        } catch (Exception e) {}

    }
    

    public void testStringBuilderHTml () {
    
        try {
            Document theDocument = XMLUtility.loadDocumentString(XML_HTML_STRING);

            String strString =
                XMLUtility.getNodeAsString(theDocument.getDocumentElement());
        
            System.out.println(strString);
        } catch (Exception e) {}

    }
    
}
