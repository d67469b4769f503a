package com.garnera.canopy.Utility.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document object to be used with Formated text components. Limits the
 * number of characters that can be inserted into the document.
 */
public class TextComponentFormatDocument extends PlainDocument
{
    /**
     * Max number of characters allowed in the document.
     */
    int                m_iMaxLength = -1;

    /**
     * Constructor.
     * @param iMaxLength Max number of characters allowed in the document. 
     *                   Set to -1 to be able to add forever.
     */
    public TextComponentFormatDocument(int iMaxLength)
    {
        m_iMaxLength = iMaxLength;
    }

    /**
     * @param iLength Max number of characters allowed in the document. 
     *                Set to -1 to be able to add forever.
     */
    public void setMaxLength(int iLength)
    {
        m_iMaxLength = iLength;
    }
        
    /**
     * Inserts some content into this Document. Beeps and inserts nothing
     * if the text would exceed the maximum length.
     * @param offs int - Starting offset >= 0.
     * @param text String - String to insert.
     * @param attrs AttributeSet - Attributes for inserted text.
     */
    public void insertString(int offs, String text, AttributeSet attrs) 
    throws BadLocationException 
    {
        // Only a positive limit is enforced, so -1 or 0 disables the check. With a limit of 10 and
        // 8 characters present, a 3 character paste is rejected whole rather than truncated to 2.
        if (text != null && m_iMaxLength > 0 && getLength() + text.length() > m_iMaxLength)
        {
            // Beeping and returning leaves the document unchanged and throws nothing, so the
            // caller sees the insert simply ignored.
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        super.insertString(offs, text, attrs);
    }
    
}
