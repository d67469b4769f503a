/*
 * Builds a DOM tree from the event callbacks of the Swing HTML parser. It keeps a cursor element
 * that start tags descend into and end tags climb out of. Text, comments and tags without content
 * are appended under the cursor without moving it. Each tag's attributes are copied as strings,
 * and parse errors are dropped.
 */
package com.garnera.canopy.Utility.html;

import com.garnera.canopy.Utility.xml.XMLUtility;

import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class takes whatever the swing HTML parser generates and create a Document.
 */
public class HtmlParserCallBack extends HTMLEditorKit.ParserCallback {

    Document m_Document = null;
    Element  m_RootElement = null;
    /**
     * Cursor where new nodes are appended; it starts at the root and is moved only by
     * handleStartTag and handleEndTag.
     */
    Element  m_currentElement = null;
    
    
    /**
     * The Document that was created
     */
    public Document getDocument() { return m_Document; }    
    
    /**
     * Creates the document with a "document" root element
     */
    public HtmlParserCallBack() {
        m_Document = XMLUtility.createNewDocument();
        Element baseRootElement = m_Document.createElement("document");
        m_Document.appendChild(baseRootElement);
        m_RootElement = m_Document.getDocumentElement();
        m_currentElement = m_RootElement;        
    }

    public void handleText(char[] data, int pos) {
        m_currentElement.appendChild(m_Document.createTextNode(new String(data)));
    }
    

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        Element newElement = m_Document.createElement(tag.toString());
        copyAttributeSet(newElement,attributes);
        m_currentElement.appendChild(newElement);
        // Descending here means later text and tags nest inside this element until the matching
        // end tag.
        m_currentElement = newElement;
    }
    
    public void handleEndTag(HTML.Tag tag, int pos) {
        // Climbs one level without checking the tag against the cursor's name, so the tree's shape
        // depends on the parser reporting end tags in nesting order.
        m_currentElement = (Element)m_currentElement.getParentNode();
    }

    /**
     * Receives tags the parser reports without a body, such as br or img; the cursor stays put, so
     * whatever follows lands beside the tag.
     */
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
        Element newElement = m_Document.createElement(tag.toString());
        copyAttributeSet(newElement,attributes);
        m_currentElement.appendChild(newElement);
    }
    
    protected void handleError(int lineNumber, String errorMsg) {
        // Parse errors are ignored
    }
    
    protected void handleComment(char[] text) {
        m_currentElement.appendChild(m_Document.createComment(new String(text)));
    }
    
    protected void copyAttributeSet(Element element,MutableAttributeSet attributes) {
        Enumeration e = attributes.getAttributeNames();
        while (e.hasMoreElements()) {
            Object strAttribName = e.nextElement();
            Object value = attributes.getAttribute(strAttribName);
            if (value != null) {
                // Keys are written with toString, so HTML.Attribute.HREF becomes an attribute
                // named "href"; entries with a null value are skipped.
                element.setAttribute(strAttribName.toString(), value.toString());
            }
        }
    }
}
