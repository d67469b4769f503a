/*
 * Turns HTML from a stream or a string into a DOM Document. It removes every meta tag with a
 * shared regular expression, then hands the rest to the Swing HTML parser. An HtmlParserCallBack
 * turns the parser's callbacks into elements under a "document" root. The stream path first
 * buffers the whole input through filterTag. Both parse methods return null instead of throwing
 * when anything fails.
 */
package com.garnera.canopy.Utility.html;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.parser.ParserDelegator;

import org.w3c.dom.Document;

/**
 * The Class HTMLUtility wraps up a few parsing utility functions
 */
public class HTMLUtility {
    
    /**
     * Matches a whole meta tag with its attributes, up to the first '>'. The pattern is
     * case-insensitive, so "<META" is matched as well.
     */
    protected static final String REGEX_META_TAG = "<meta[^>]*>";
    
    /**
     * Compiled once and shared by both parse paths; each call makes its own Matcher, so concurrent
     * parses do not share matching state.
     */
    protected static final Pattern m_MetaPattern = Pattern.compile(REGEX_META_TAG, Pattern.CASE_INSENSITIVE);    
                
    public static Document parseHTML(InputStream is) {
        try {
            BufferedReader reader;
            // The bytes are decoded with the platform default charset, the same charset filterTag
            // used to encode them.
            reader = new BufferedReader(new InputStreamReader(filterTag(is)));
            ParserDelegator parser = new ParserDelegator();
            HtmlParserCallBack callback = new HtmlParserCallBack();
            // With ignoreCharSet false, the Swing parser can throw ChangedCharSetException at a
            // meta tag naming a charset, so the meta tags are removed first.
            parser.parse(reader,callback,false);
            return callback.getDocument();            
        } catch (Exception e) {
            System.out.println("Error: " + e.toString());
        }
        return null;
    }

    public static Document parseHTML(String inputString) {
        try {
            Matcher match = m_MetaPattern.matcher(inputString);
            // For example, "<head><META charset=x><title>T</title>" becomes
            // "<head><title>T</title>".
            inputString = match.replaceAll("");
            StringReader reader = new StringReader(inputString);
            ParserDelegator parser = new ParserDelegator();
            HtmlParserCallBack callback = new HtmlParserCallBack();
            parser.parse(reader,callback,false);
            return callback.getDocument();            
        } catch (Exception e) {}
        
        return null;
    }
    
    private static InputStream filterTag(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bin = new BufferedInputStream(in);
        byte[] buffer = new byte[2048];
        int bytesRead;
        // read returns -1 at end of stream, which ends the loop; the stream is read to its end but
        // is not closed here.
        while ((bytesRead = bin.read(buffer,0,2048)) >= 0) {
            bos.write(buffer,0,bytesRead);
        }
        bos.flush();
        
        String inputString = bos.toString();
        Matcher match = m_MetaPattern.matcher(inputString);
        inputString = match.replaceAll("");
        return new ByteArrayInputStream(inputString.getBytes());
    }
    
    public static void main(String[] args) {
    }
}
