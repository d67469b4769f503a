// Stand-in for the PF-SIX XML library's writer (org.pf.six.XmlStreamWriter): written from its callers
// in the updater (network archive save); writes XML that the JDK's parser, and so XmlStreamReader, reads back.
package org.pf.six;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class XmlStreamWriter
{
	/** Writes the XML declaration, naming the encoding when one is given (null: none named). */
	public static void writeDocumentStart(Writer out, String encoding) throws IOException
	{
		out.write("<?xml version=\"1.0\"" + (encoding == null ? "" : " encoding=\"" + encoding + "\"") + "?>\n");
	}

	/** Writes the element with its attributes, text and children, indented, then flushes. */
	public static void writeSIXElement(Element element, Writer out) throws IOException
	{
		writeElement(element, out, "");
		out.flush();
	}

	private static void writeElement(Element element, Writer out, String indent) throws IOException
	{
		out.write(indent + "<" + element.m_name);
		for (Map.Entry<String, String> attribute : element.m_attributes.entrySet())
			out.write(" " + attribute.getKey() + "=\"" + escape(String.valueOf(attribute.getValue())) + "\"");
		if (element.m_children.isEmpty() && element.m_text.length() == 0)
		{
			out.write("/>\n");
			return;
		}
		out.write(">" + escape(element.m_text));
		if (!element.m_children.isEmpty())
		{
			out.write("\n");
			for (Element child : element.m_children)
				writeElement(child, out, indent + "  ");
			out.write(indent);
		}
		out.write("</" + element.m_name + ">\n");
	}

	// Markup characters, controls and everything beyond ASCII become character references, so the
	// file is plain ASCII whatever the writer's encoding.
	private static String escape(String value)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < value.length(); i += Character.charCount(value.codePointAt(i)))
		{
			int c = value.codePointAt(i);
			if (c == '&')
				result.append("&amp;");
			else if (c == '<')
				result.append("&lt;");
			else if (c == '>')
				result.append("&gt;");
			else if (c == '"')
				result.append("&quot;");
			else if (c < 0x20 || c > 0x7E)
				result.append("&#").append(c).append(';');
			else
				result.append((char)c);
		}
		return result.toString();
	}
}
