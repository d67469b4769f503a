package TelneLio;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Panel showing a debug log collected from an output stream.
 */
public class JPanelDebug extends JPanel {

    /**
     * The full cleaned log text, only ever appended to, so its length grows with every write.
     */
    String m_strCurrent = "";
    OutputStream m_DebugStream;

    public String getCurrentString() {
        return m_strCurrent;
    }

    public OutputStream getOutputStream() {
        return m_DebugStream;
    }

    protected static String timestampFmt = "MM/dd/yy HH:mm:ss";

    protected static SimpleDateFormat dateFormat = new SimpleDateFormat(timestampFmt);

    /** Creates a new instance of JPanelDebug. */
    public JPanelDebug(OutputStream os) {
        initComponents();
        m_strCurrent = cleanString("Begin Debug Log: " + dateFormat.format(new Date()) + "\r\n");
        textPane.setText(m_strCurrent);
        textPane.setAutoscrolls(true);
        // With no stream given, writes go to a ByteArrayOutputStream, so the log is still
        // collected.
        if (os == null) {
            os = new ByteArrayOutputStream();
        }
        // Each write goes to the wrapped stream and is also appended to m_strCurrent. Errors from
        // the wrapped stream are swallowed so logging goes on. The text area updates only on
        // refresh() or close().
        m_DebugStream = new FilterOutputStream(os) {
        	/**  Writes a single byte to the output stream. 
			 * @throws IOException */
        	@Override
			public void write(int b) throws IOException {
        		try {
					out.write(b);
				} catch (Exception ex) {}
        		String temp = "" + ((char)b);
        		m_strCurrent += cleanString(temp);
        	}
        	/**  Writes data of byte[] b to the output stream. */
        	@Override
			public void write(byte[] b) throws IOException {
        		try {
					out.write(b);
				} catch (Exception ex) {}
        		// Bytes are decoded with the platform default charset.
        		m_strCurrent += cleanString(new String(b));
        	}
        	/**  Writes len bytes from the byte[] array starting at position off to 
			 *  the underlying output stream. 
			 * @throws IOException */
        	@Override
			public void write(byte[] b,int off,int len) throws IOException {
        		try {
					out.write(b,off,len);
				} catch (Exception ex) {}
        		m_strCurrent += cleanString(new String(b,off,len));
        	}
        	@Override
			public void close() throws IOException {
        		// Adds a closing timestamp and shows the final text at once, without waiting for
        		// refresh().
        		m_strCurrent += cleanString("\r\n\r\nCompleted Debug Log: " + dateFormat.format(new Date()) + "\r\n");
        		out.close();
        		textPane.setText(m_strCurrent);
        	}
        };
    }

    /**
     * Removes non-printable characters, keeping newlines.
     *
     * @param srcString String to add to the debug log
     * @return the string after removing invalid characters
     */
    public String cleanString(String srcString) {
        // \p{Print} covers only printable ASCII, so tabs, carriage returns and non-ASCII
        // characters are removed: "a\r\n" becomes "a\n".
        return srcString.replaceAll("[^\\p{Print}\\n]", "");
    }

    public void refresh() {
        // Text is only appended, so an equal length means nothing new to show.
        if (textPane.getDocument().getLength() != m_strCurrent.length()) {
            // need to refresh text in panel
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    textPane.setText(m_strCurrent);
                    try {
                        if (m_strCurrent.length() > 0) {
                            // Putting the caret at the end scrolls to the newest output.
                            textPane.setCaretPosition(m_strCurrent.length());
                        }
                    } // moving the caret may throw exceptions
                    // Consume to remove unexpected errors
                    catch (Exception iEx) {	}
                }
            });
        }
    }

    private void initComponents() {
        contentPane = new JScrollPane();
        textPane = new JTextArea();

        //======== this ========
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        //======== contentPane ========
        
        textPane.setEditable(false);
        contentPane.setViewportView(textPane);
        
        add(contentPane);
    }

    private JTextArea  textPane;
    private JScrollPane contentPane;
}
