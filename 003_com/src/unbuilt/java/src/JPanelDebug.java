/*
 * Panel showing a debug log: an output stream is wrapped so that every byte written is passed on
 * to the given stream and also appended, filtered, to a string. The visible text area is updated
 * from that string only by refresh, which posts the update to the Swing event thread, and by
 * close. Writes and refreshes share m_strCurrent.
 */
package src;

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

public class JPanelDebug extends JPanel {
  String m_strCurrent = "";

  public String getCurrentString() {
    return m_strCurrent;
  }

  OutputStream m_DebugStream = null;

  public OutputStream getOutputStream() {
    return m_DebugStream;
  }

  protected static String timestampFmt = "MM/dd/yy HH:mm:ss";
  protected static SimpleDateFormat dateFormat = new SimpleDateFormat(timestampFmt);

  public JPanelDebug(OutputStream os) {

    initComponents();

    m_strCurrent = cleanString("Begin Debug Log: " + dateFormat.format(new Date()) + "\r\n");
    textPane.setText(m_strCurrent);
    textPane.setAutoscrolls(true);

    if (os == null) {
      // With no target stream, output goes to an in-memory buffer, so the panel still records the
      // log.
      os = new ByteArrayOutputStream();
    }
    // Passes output through and keeps a cleaned copy for display
    m_DebugStream = new FilterOutputStream(os) {

      // Write errors on the wrapped stream are swallowed, so the text log is still appended if the
      // sink fails. Each byte is taken as one char.
      public void write(int b) throws IOException {
        try {
          out.write(b);
        }
        catch (Exception e) {
        }
        String temp = "" + (char) b;
        m_strCurrent += cleanString(temp);
      }

      public void write(byte b[]) throws IOException {
        try {
          out.write(b);
        }
        catch (Exception e) {
        }

        m_strCurrent += cleanString(new String(b));
      }

      public void write(byte b[], int off, int len) throws IOException {
        try {
          out.write(b, off, len);
        }
        catch (Exception e) {
        }

        m_strCurrent += cleanString(new String(b, off, len));
      }

      public void close() throws IOException {
        // Appends a closing footer, closes the wrapped stream and shows the final text directly.
        m_strCurrent += cleanString("\r\n\r\nCompleted Debug Log: " + dateFormat.format(new Date()) + "\r\n");
        out.close();
        textPane.setText(m_strCurrent);
      }

    };
  }

  /**
   * Keeps only characters matching \p{Print} plus newline; carriage returns and tabs are removed,
   * so "a\r\nb" becomes "a\nb".
   */
  public String cleanString(String srcString) {
    return srcString.replaceAll("[^\\p{Print}\\n]", "");
  }

  public void refresh() {

    // Comparing lengths avoids posting an update when nothing was appended since the last refresh.
    if (textPane.getDocument().getLength() != m_strCurrent.length()) {

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          textPane.setText(m_strCurrent);
          try {
            if (m_strCurrent.length() > 0) {
              // Moving the caret to the end scrolls the view to the newest output.
              textPane.setCaretPosition(m_strCurrent.length());
            }
          }
          catch (Exception e) {
          }
        }
      });
    }

  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    contentPane = new JScrollPane();
    textPane = new JTextArea();

    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

    textPane.setEditable(false);

    contentPane.setViewportView(textPane);


    add(contentPane);

  }//GEN-END:initComponents

  private JScrollPane contentPane;
  JTextArea textPane;

}
