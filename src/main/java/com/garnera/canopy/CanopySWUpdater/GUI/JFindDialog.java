package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.swing.TreeTable.JTreeTable;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The Search window
 */
public class JFindDialog extends JDialog {

  // Main Parent Window
  JWndMain m_mainWindow;

  // Whether dialog has already been shown ( only one dialog is shown at a time )
  boolean m_bShown = false;

  // Main Table whose Reference is passed
  JTreeTable m_Table;
  // Network Model whose Reference is passed
  CanopyNetworkTreeModel m_NetworkModel = null;

  // Event Log TextArea whose Reference is passed
  JTextArea m_EventLog = null;
  
  // Current Complete Text From Event Log
  String m_CurrentEventString = null;

  /**
   * Creates new form JFindDialog
   */
  public JFindDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();

    // Get Instance to Main Window
    m_mainWindow = JWndMain.getMainWindow();
    // Get Reference to TreeTable
    m_Table = m_mainWindow.getTreeTable();
    // Get Reference to Network Table Model
    m_NetworkModel = m_mainWindow.getNetworkModel();
    // Get Reference to Event Log
    m_EventLog = m_mainWindow.getEventLogTextArea();

    // Close Handler
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        // Routed through the Close handler so the event log scroll settings are restored on window
        // close too; DO_NOTHING_ON_CLOSE means no other close behaviour runs.
        pbCloseActionPerformed(null);
      }
    });

    // init controls - Search downward for element, Search Network Elements
    rbDirectionDown.setSelected(true);
    // Default is a downward search over network elements; both radio groups start with a
    // selection, so the handler's else branches always mean Up or Event Log.
    rbTypeNetworkArchive.setSelected(true);
  }

  /** Shows the Dialog */
  public void show() {

    // If dialog is already visible, just bring focus to the same
    if (m_bShown) {
      // Reopening while already shown keeps the current search position and text, and only
      // refocuses the existing dialog.
      requestFocus();
      return;
    }

    // Dialog Show Properties

    // Center Dialog in Main Window
    WindowUtils.centerComponent(this, m_mainWindow);
    // Flag dialog as shown
    m_bShown = true;
    // Init Start Element if Search is performed
    m_LastElement = null;
    // Reset Event Log search position
    m_iCurrentEventLogStartIndex = -1;
    // Empty Search String
    txtSearchString.setText("");
    // Fields are reset before super.show() because a modal dialog blocks inside show() until it is
    // closed, so any later step would run only after closing.
    super.show();
  }

  private void initComponents() // GEN-BEGIN:initComponents
  {

    btnGroupSearchDirection = new javax.swing.ButtonGroup();
    btnGroupSearchType = new javax.swing.ButtonGroup();
    panelHeader = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    txtSearchString = new javax.swing.JTextField();
    panelFooter = new javax.swing.JPanel();
    pbFindNext = new javax.swing.JButton();
    pbClose = new javax.swing.JButton();
    panelMain = new javax.swing.JPanel();
    panelFindType = new javax.swing.JPanel();
    rbTypeNetworkArchive = new javax.swing.JRadioButton();
    rbTypeEventLog = new javax.swing.JRadioButton();
    panelDirection = new javax.swing.JPanel();
    rbDirectionUp = new javax.swing.JRadioButton();
    rbDirectionDown = new javax.swing.JRadioButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Find");
    panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.X_AXIS));

    jLabel1.setText("Enter Text to Search For:");
    panelHeader.add(jLabel1);

    panelHeader.add(txtSearchString);

    getContentPane().add(panelHeader, "North");

    panelFooter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

    pbFindNext.setText("Find Next");
    pbFindNext.addActionListener(
      new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pbFindNextActionPerformed(evt);
      }
    });

    panelFooter.add(pbFindNext);

    pbClose.setText("Close");
    pbClose.addActionListener(
      new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pbCloseActionPerformed(evt);
      }
    });

    panelFooter.add(pbClose);

    getContentPane().add(panelFooter, "South");

    panelMain.setLayout(new java.awt.GridLayout());

    panelFindType.setLayout(new javax.swing.BoxLayout(panelFindType, javax.swing.BoxLayout.Y_AXIS));

    panelFindType.setBorder(new javax.swing.border.TitledBorder("Search"));
    rbTypeNetworkArchive.setText("Network Elements");
    btnGroupSearchType.add(rbTypeNetworkArchive);
    panelFindType.add(rbTypeNetworkArchive);

    rbTypeEventLog.setText("Event Log");
    btnGroupSearchType.add(rbTypeEventLog);
    panelFindType.add(rbTypeEventLog);

    panelMain.add(panelFindType);

    panelDirection.setLayout(new javax.swing.BoxLayout(panelDirection, javax.swing.BoxLayout.Y_AXIS));

    panelDirection.setBorder(new javax.swing.border.TitledBorder("Direction"));
    rbDirectionUp.setText("Up");
    btnGroupSearchDirection.add(rbDirectionUp);
    panelDirection.add(rbDirectionUp);

    rbDirectionDown.setText("Down");
    btnGroupSearchDirection.add(rbDirectionDown);
    panelDirection.add(rbDirectionDown);

    panelMain.add(panelDirection);

    getContentPane().add(panelMain, "Center");

    pack();
  }

  // GEN-END:initComponents

  /** Find Next Button Handler */
  private void pbFindNextActionPerformed(ActionEvent evt) {

    // First store Direction of Search from controls

    // Direction for Searching
    int iDirection = -1;
    // Downward
    if (rbDirectionDown.isSelected()) {
      // The direction is encoded as -1 (up) or 1 (down); the search methods test only the sign.
      iDirection = 1;
    }

    // Get Seach String from controls
    String strSearchString = txtSearchString.getText();
    // Upper-casing here and in the searched text makes matching case-insensitive; for example "ap
    // 1" and "AP 1" both become "AP 1".
    strSearchString = strSearchString.trim().toUpperCase();

    // No Seach String Entered
    if (strSearchString.length() == 0) {
      // A blank or whitespace-only entry trims to length 0 and never reaches a search.
      JOptionPane.showMessageDialog(this, "Please Enter the Text to Search For");
      return;
    }
    // Network Elements Search
    if (rbTypeNetworkArchive.isSelected()) {
      executeSearch_Elements(iDirection, strSearchString);
    } // Event Log Search
    else {
      executeSearch_EventLog(iDirection, strSearchString);
    }

  }

  /** Close Handler */
  private void pbCloseActionPerformed(ActionEvent evt) {
    // On Close - init status flag
    m_bShown = false;
    // restore Auto-Scroll for Text Area
    m_EventLog.setAutoscrolls(true);
    // Turn On Scrolling in Log
    m_mainWindow.getLogger();
    // Scrolling is switched off by the event log search, so it must be switched back on here or
    // the log would stop following new output.
    LoggingUtils.setScrollTextOutput(true);

    // Dispose Dialog
    dispose();
  }
  /** Reference to Last Element from Where search is to be started */
  CanopyNetworkElementNode m_LastElement = null;

  /** Execute Search for Network Elements */
  protected void executeSearch_Elements(int iDirection, String strSubstring) {

    // Reference to 1st Element to be searched
    CanopyNetworkElementNode currentElement = null;

    // Last Element was found
    if (m_LastElement != null) {
      // Store reference
      currentElement = m_LastElement;
      // If searching up
      if (iDirection < 0) {
        // A repeated search starts one node past the last match, or it would find the same element
        // again.
        currentElement = (CanopyNetworkElementNode) currentElement.getPreviousNode();
      } else {
        currentElement = (CanopyNetworkElementNode) currentElement.getNextNode();
      }
    }
    // No Last Element
    if (currentElement == null) {
      if (iDirection < 0) {
        // With no previous match, an upward search starts at the last leaf and a downward one at
        // the root's first child, so the root itself is never checked.
        currentElement = (CanopyNetworkElementNode) m_NetworkModel.getRootElement().getLastLeaf();
      } else {
        currentElement = (CanopyNetworkElementNode) m_NetworkModel.getRootElement().getFirstChild();
      }
    }

    // Find First Element - that contains the Matching String
    m_LastElement = executeSearch(currentElement, iDirection, strSubstring);

    // No matching element found
    if (m_LastElement == null) {
      String strMessage = "Search String not Found\nRestart from Beginning ?";
      // Searching Up - show message with appropriate text
      if (iDirection < 0) {
        strMessage = "Search String not Found\nRestart from End ?";
      }

      // A return value of 1 is NO; YES clears the last match and recurses, which starts again from
      // the initial element.
      if (JOptionPane.showConfirmDialog(this, strMessage, "Search Completed",
              JOptionPane.YES_NO_OPTION) == 1) {
        // User clicked NO
        return;
      }

      // User Clicked YES - restart search from initial element
      executeSearch_Elements(iDirection, strSubstring);
      // If nothing matches anywhere, each YES gives another empty pass and another prompt, until
      // NO is chosen.
      return;
    }

    try {
      // scroll to element
      TreePath path = new TreePath(m_LastElement.getPath());
      m_Table.getTree().scrollPathToVisible(path);

      // scroll to row
      SwingUtilities.invokeLater(new Runnable() {

        // Scrolling is repeated on the event queue after the tree has expanded, so the row index
        // of the selected path can be found.
        public void run() {

          // element path
          TreePath path = new TreePath(m_LastElement.getPath());
          m_Table.getTree().scrollPathToVisible(path);

          // get row of element
          int iRowIndex = m_Table.getTree().getRowForPath(path);
          m_Table.getTree().setSelectionPath(path);

          // reset scroll bar
          m_Table.scrollRectToVisible(m_Table.getCellRect(iRowIndex, 1, true));
        }
      });

    } catch (Exception f) {
    }
  }

  /** Does the Actual Search for Searching Network Elements - Searches in the full text
   * of Element's Table Line */
  protected CanopyNetworkElementNode executeSearch(CanopyNetworkElementNode currentNode,
          int iDirection, String strSubstring) {
    // Searching up
    if (iDirection < 0) {
      // Both loops walk the tree in preorder through getPreviousNode/getNextNode and stop at null
      // when they run past the first or last node.
      while (currentNode != null) {
        // Full text from Element
        String strCurrentText = getElementRowText(currentNode);

        // String is found in text - return reference to element
        if (strCurrentText.indexOf(strSubstring) >= 0) {
          return currentNode;
        }
        // go to previous node
        currentNode = (CanopyNetworkElementNode) currentNode.getPreviousNode();
      }
    } else // Searching Down
    {
      while (currentNode != null) {
        // Full text from Element
        String strCurrentText = getElementRowText(currentNode);
        // String is found in text - return reference to element
        if (strCurrentText.indexOf(strSubstring) >= 0) {
          return currentNode;
        }
        // go to next node
        currentNode = (CanopyNetworkElementNode) currentNode.getNextNode();
      }
    }
    // No Match Found
    return null;
  }

  /** Gets the element-Row Full text - Directly from TableModel  */
  String getElementRowText(CanopyNetworkElementNode element) {
    String strRetValue = "";
    // For each Collumn
    for (int iLoop = 0; iLoop < m_NetworkModel.getColumnCount(); iLoop++) {
      // Find Column Text and add to element text, appending space
      strRetValue += (m_NetworkModel.getValueAt(element, iLoop) + " ");
    }

    // return trimmed, upper case text
    return strRetValue.trim().toUpperCase();
  }
  /** Keep Track of Last SearchIndex in Event Log */
  int m_iCurrentEventLogStartIndex = -1;

  /** Does The Search on Event Log */
  protected void executeSearch_EventLog(int iDirection, String strSubstring) {
    // don't scroll
    m_EventLog.setAutoscrolls(false);
    // Turn OFF Scrolling in Log
    m_mainWindow.getLogger();
    // Auto-scroll is stopped so that new log output does not move the caret away from the selected
    // match.
    LoggingUtils.setScrollTextOutput(false);
    
    // Full Current Text of Log 
    String currentLog = m_EventLog.getText();
    
    // Get fresh text from event log if none is cached or its length changed
    if( m_CurrentEventString == null || m_CurrentEventString.length() == 0 ||
        m_CurrentEventString.length() != currentLog.length() ) {
	    // The upper-cased copy is rebuilt when the log length changes; otherwise it is reused, and
	    // indexes in it line up with the text area's text.
	    m_CurrentEventString = currentLog.toUpperCase();
    }
    // Same length - refresh if the first 10 characters differ
    else if( ! m_CurrentEventString.regionMatches(true, 0, currentLog, 0, 10) ) {
      // When the length is the same, the first 10 characters are compared ignoring case to catch a
      // log that was replaced by text of equal length.
      m_CurrentEventString = currentLog.toUpperCase();
    }

    currentLog = null;
    
    // Next Found Index
    int iNextIndex = -1;
    
    // Searching Down
    if (iDirection > 0) {

      // Next Search Start Index - Skip Current Search String
      int iStartIndex = m_iCurrentEventLogStartIndex + 1;
      // For example, a previous match at 5 restarts at 6; the initial -1 gives 0.
      if (iStartIndex < 0 ||
          iStartIndex >= m_CurrentEventString.length()) {
        // If index is out of range - start from beginning
        iStartIndex = 0;
      }
      System.out.println("Search Start: " + iStartIndex);

      try {
        // Search Text for next index with seach string
        iNextIndex = m_CurrentEventString.indexOf(strSubstring, iStartIndex);
      } catch (Exception e) {
      }
    } else // Searching Up
    {
      // Next Search Start Index - Skip Current Search String
      int iStartIndex = m_iCurrentEventLogStartIndex - 1;
      // For example, a previous match at 5 restarts at 4; -1 gives -2, which wraps to the last
      // character.
      if (iStartIndex < 0 ||
          iStartIndex >= m_CurrentEventString.length()) {
        // If index is out of range - start from end
        iStartIndex = m_CurrentEventString.length() - 1;
      }
      System.out.println("Search Start: " + iStartIndex);
      try {
        // Search Text for previous index with seach string
        iNextIndex = m_CurrentEventString.lastIndexOf(strSubstring, iStartIndex);
      } catch (Exception e) {
      }
    }

    // With no match, YES sets the start outside the text range, which the range checks turn into
    // the start or end of the text before the recursion.
    if (iNextIndex < 0) {
      String strMessage = "Search String not Found\nRestart from Beginning ?";
      // Searching Up - show message with appropriate text
      if (iDirection < 0) {
        strMessage = "Search String not Found\nRestart from End ?";
      }

      if (JOptionPane.showConfirmDialog(this, strMessage, "Search Completed",
              JOptionPane.YES_NO_OPTION) == 1) {
        // User clicked NO
        return;
      }

      // User Clicked YES - Reset to end (up) or beginning (down) for further search
      if (iDirection < 0) {
        // The document length is one past the last index, so the next upward search starts from
        // the last character.
        m_iCurrentEventLogStartIndex = m_EventLog.getDocument().getLength();
      } else {
        m_iCurrentEventLogStartIndex = -1;
      }
      executeSearch_EventLog(iDirection, strSubstring);
      return;
    }

    // store current index
    m_iCurrentEventLogStartIndex = iNextIndex;

    final int selStart = iNextIndex;
    final int selLength = strSubstring.length();
    System.out.println("Sel Start=" + selStart);
    System.out.println("Sel Length=" + selLength);

    // The selection is made on the event queue; setCaretPosition followed by moveCaretPosition
    // selects the match as [selStart, selStart+selLength).
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // select area for display
        m_EventLog.getCaret().setSelectionVisible(true);

        // Change start position - deselect previous selection
        m_EventLog.setCaretPosition(selStart);

        //  Adjust selection to length of string
        m_EventLog.moveCaretPosition(selStart + selLength);
      }
    });
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup btnGroupSearchDirection;
  private javax.swing.ButtonGroup btnGroupSearchType;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JPanel panelDirection;
  private javax.swing.JPanel panelFindType;
  private javax.swing.JPanel panelFooter;
  private javax.swing.JPanel panelHeader;
  private javax.swing.JPanel panelMain;
  private javax.swing.JButton pbClose;
  private javax.swing.JButton pbFindNext;
  private javax.swing.JRadioButton rbDirectionDown;
  private javax.swing.JRadioButton rbDirectionUp;
  private javax.swing.JRadioButton rbTypeEventLog;
  private javax.swing.JRadioButton rbTypeNetworkArchive;
  private javax.swing.JTextField txtSearchString;
  // End of variables declaration//GEN-END:variables

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
  }
}
