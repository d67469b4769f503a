package com.garnera.canopy.Utility.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *    Helper functions for upgrading XML files from one version to another.
 *  1. needMigrate( ) checks the root element tag names and whether the old element's version differs from
 *     the new version; subclasses implement upgradeXMLDoc( ) to merge the old document into the new one.
 *  2. Provides static helper functions to find, remove, replace and uncomment XML elements in an XML string.
 *
 */
public abstract class UpgradeXML
{
	/**
	 * Falls back to "\n" when the line.separator property is unset.
	 */
	protected final String m_newLine = System.getProperty("line.separator", "\n");

	protected UpgradeXML( )
	{
	}

	/**
	 * Root Tag name of the XML document
	 * @return root xml element tag name 
	 */
	protected abstract String getRootElementTagName( );

	/**
	 *    merge old xml element to new xml element.
	 *    Upgrade new XML Document using value from old XML Document 
	 *    
	 * @param oldDocument
	 * @param newDocument
	 * @return
	 */
	public abstract Document upgradeXMLDoc( Document oldDocument, Document newDocument );

	/**
	 *    check if old element needs merge to new one  
	 * @param oldElement
	 * @param newElement
	 * @param newVersion
	 * @return
	 */
	public boolean needMigrate( Element oldElement, Element newElement, String newVersion )
	{
		String rootTag = getRootElementTagName( );

		// Tag names are compared ignoring case, so a root of "Config" matches a tag of "config"; a
		// mismatch on either side means no migration.
		if ( oldElement.getTagName( ).compareToIgnoreCase( rootTag ) != 0 || newElement.getTagName( ).compareToIgnoreCase( rootTag ) != 0 )
		{
			System.err.println( "Root Element not match tag name: " + rootTag );
			return false;
		}

		// check if need migrate the document.
		String oldVersionStr = oldElement.getAttribute( "version" );
		// Any difference from the new version, including an old document with no version
		// attribute, triggers migration; the versions are never ordered, so a newer old file also
		// migrates.
		if ( oldVersionStr == null || !oldVersionStr.equals( newVersion ) )
		{
			return true;
		}
		else
			return false;
	}

	/**
	 *    Replace <tag attributes>...</tag> with new string from xml
	 * @param xml
	 * @param tagName
	 * @param str
	 * @param newStr
	 * @return
	 */
	public static String replaceFirstXMLElement( String xml, String tagName, String str, String newStr )
	{
		StringBuffer newXML = new StringBuffer( );
		int pos = removeFirstXMLElement( xml, tagName, str, newXML );

		// An empty buffer means nothing was removed, so the original xml comes back untouched and
		// newStr is dropped.
		if ( pos < 0 || newXML.length( ) == 0 )
		{
			return xml;
		}
		// pos is where the removed element began, so newStr lands in exactly the same place.
		newXML.insert( pos, newStr );

		return newXML.toString( );
	}

	/**
	 *    remove specific XML element from xml string.
	 * @param xml
	 * @param tagName
	 * @param str
	 * @return
	 */
	public static String removeFirstXMLElement( String xml, String tagName, String str )
	{
		StringBuffer newXML = new StringBuffer( );
		removeFirstXMLElement( xml, tagName, str, newXML );
		if ( newXML.length( ) == 0 )
		{
			return xml;
		}
		else
			return newXML.toString( );
	}

	/**
	 * remove the first element with the given tag name whose text contains str (any element if str is empty)
	 * from the xml string, writing the result to newXML.
	 * @param xml
	 * @param tagName
	 * @param str
	 * @param newXML
	 * @return position of the removed element, or -1 if none was found
	 */
	public static int removeFirstXMLElement( String xml, String tagName, String str, StringBuffer newXML )
	{
		// The tag name is placed into the regex as is, so it must not hold regex metacharacters;
		// "<item" also matches "<items", since no word boundary follows the name.
		Pattern startPattern = Pattern.compile( "<[\\s]*" + tagName );
		Matcher startMatch = startPattern.matcher( xml );

		if ( !startMatch.find( ) )
			return -1;
		int start = startMatch.start( );
		int end = startMatch.end( );

		if ( start < 0 || start >= xml.length( ) )
			return -1;

		String tmp1 = xml.substring( 0, start );
		String tmp2 = xml.substring( start );
		// tmp3 starts just after the tag name, so the first non-blank character shows whether the
		// start tag closes with ">" or goes on.
		String tmp3 = xml.substring( end );

		int pos = 0;
		boolean xmlContent = false;

		// check if element is tag or empty pair
		while ( pos < tmp3.length( ) )
		{
			if ( Character.isWhitespace( tmp3.charAt( pos ) ) )
			{
				pos++;
				continue;
			}

			// Only a ">" straight after the name, give or take whitespace, counts as an element
			// with content; a start tag with attributes is treated as self-closing and its end is
			// looked for as "/>".
			if ( tmp3.charAt( pos ) == '>' )
				xmlContent = true;

			break;
		}

		String elementEnd = "/>";
		// if tag element
		if ( xmlContent )
		{
			// The end tag must be written exactly as "</tagName>", with no inner whitespace, and
			// the first one found ends the element, so nested same-name elements are cut short.
			elementEnd = "</" + tagName + ">";
		}

		Pattern endPattern = Pattern.compile( elementEnd );
		Matcher endMatch = endPattern.matcher( tmp2 );
		if ( !endMatch.find( ) )
			return -1;

		pos = endMatch.end( );
		String xmlElement = tmp2.substring( 0, pos );

		// A null or empty str removes the first match whatever it holds; otherwise str must occur
		// somewhere in the element text, tags included.
		if ( str == null || str.length( ) == 0 || xmlElement.indexOf( str ) >= 0 )
		{
			newXML.append( tmp1 );
			newXML.append( tmp2.substring( pos ) );
			return start;
		}

		int elementStartPos = start;
		tmp2 = tmp2.substring( pos );
		// A skipped element is kept in the output, and the search goes on in the rest of the
		// string by recursion, one level per skipped element.
		newXML.append( tmp1 + xmlElement );
		pos = removeFirstXMLElement( tmp2, tagName, str, newXML );
		if ( pos < 0 )
		{
			// If no later element matches, the buffer is reset to the whole original xml, so
			// callers that test for an empty buffer still get the input back.
			newXML.replace( 0, newXML.length( ), xml );
			return pos;
		}
		// The recursive position is relative to the tail, so it is shifted by the length of the
		// kept prefix. For example, a start of 10 and a 20-character skipped element put a tail
		// hit at 5 at 35.
		return elementStartPos + xmlElement.length( ) + pos;
	}

	/**
	 * search for first tag element in comment string and enable it.
	 * @param xml
	 * @param tagName
	 * @param str
	 * @return
	 */
	public static String uncommentFirstXMLElement( String xml, String tagName, String str )
	{
		Pattern startPattern = Pattern.compile( "<!--[\\s]*" + tagName );
		Matcher startMatch = startPattern.matcher( xml );
		boolean getFirst = false;

		// Each "<!--" followed by the tag name is tried in turn until one qualifies.
		while ( getFirst == false && startMatch.find( ) )
		{
			int start = startMatch.start( );

			if ( start < 0 || start >= xml.length( ) )
			{
				continue;
			}

			String tmp1 = xml.substring( 0, start );
			String xmlElement = xml.substring( start );
			if ( str != null && str.length( ) > 0 )
			{
				int commentEnd = xmlElement.indexOf( "-->" );
				if ( commentEnd >= 0 )
				{
					// if find has xml not a searched item, keep search
					if ( xmlElement.substring( 0, commentEnd ).indexOf( str ) >= 0 )
					{
						getFirst = true;
					}
				}
				else
				{
					// A comment with no closing "-->" is accepted even though str was never
					// checked.
					getFirst = true;
				}
			}
			else
				getFirst = true;

			if ( getFirst )
			{
				// Only the first comment opener and the first closer after it are rewritten, so
				// the element's own text must not contain "-->".
				xmlElement = xmlElement.replaceFirst( "<!--[\\s]*", "<" );
				xmlElement = xmlElement.replaceFirst( "[\\s]*-->", ">" );

				return tmp1 + xmlElement;
			}

		}
		return xml;
	}

}
