/*
 * Provides a Find dialog over a JTreeTable. The user types text and picks Up or Down. Each Find
 * Next press walks the model's DefaultMutableTreeNode nodes in preorder, starting from the
 * previous match, until a node's joined column text contains the search text, and then selects and
 * scrolls to that row. A press flows through pbFindNextActionPerformed, which normalizes the text,
 * to executeSearch_Elements, which chooses the start node, then to executeSearch and
 * getElementRowText for matching, and finally to handleFound on the event thread. m_LastElement
 * carries the previous match between presses and is cleared each time the dialog is freshly shown.
 */
package com.garnera.canopy.Utility.swing.table;

import com.garnera.canopy.Utility.swing.WindowUtils;
import com.sun.swing.TreeTable.AbstractTreeTableModel;
import com.sun.swing.TreeTable.JTreeTable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class JTreeTableFindDialog extends javax.swing.JDialog 
{
    //=======================================================================
    public JTreeTableFindDialog( java.awt.Dialog parent, boolean modal,
                                 JTreeTable table, AbstractTreeTableModel tableModel, 
                                 java.awt.Component parentComponent, String strTitle ) 
    {
        super(parent, modal);
        init( table, tableModel, parentComponent, strTitle );
    }
    
    public JTreeTableFindDialog( java.awt.Frame parent, boolean modal, 
                                 JTreeTable table, AbstractTreeTableModel tableModel, 
                                 java.awt.Component parentComponent, String strTitle ) 
    {
        super(parent, modal);
        init( table, tableModel, parentComponent, strTitle );
    }
    /**
     * Both constructors share this setup. initComponents runs first so that the caller's title
     * replaces the default "Find" it sets. The model stored here is what getElementRowText reads
     * on every search.
     */
    private void init( JTreeTable table, AbstractTreeTableModel tableModel, 
                        java.awt.Component parentComponent, String strTitle )
    {
        initComponents();
        setTitle( strTitle );
        m_parentComponent = parentComponent;
        m_Table = table;
        m_treeModel = tableModel;
        // initComponents sets DO_NOTHING_ON_CLOSE, so without this listener the title-bar close
        // would do nothing; it routes closing through the Close button's handler instead.
        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                pbCloseActionPerformed( null );
            }
        } );
        // Down is the default, so a first Find Next searches forward from the top.
        rbDirectionDown.setSelected( true );
    }
    
    /**
     * True while the dialog is on screen. show, hide, dispose and the Close handler keep it in
     * step, so a second show only refocuses instead of recentering and resetting the search.
     */
    boolean m_bShown = false;
    public void show()
    {
        // An already visible dialog keeps its position, its search text and its last match.
        if ( m_bShown )
        {
            requestFocus();
            return;
        }
        // Centers on the parent component, then forces the width to 240 while keeping the packed
        // height.
        WindowUtils.centerComponent( this, m_parentComponent );
        setSize( 240, getHeight() );
        m_bShown = true;
        // Clearing the last match makes the first Find Next after opening start from the first or
        // last node.
        m_LastElement = null;
        txtSearchString.setText( "" );
        super.show();
    }
    public void hide()
    {
        super.hide();
        m_bShown = false;
    }
    public void dispose()
    {
        super.dispose();
        m_bShown = false;
    }
    
    //=======================================================================
    // Overridden Methods - END!
    //=======================================================================
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        btnGroupSearchDirection = new javax.swing.ButtonGroup();
        btnGroupSearchType = new javax.swing.ButtonGroup();
        panelHeader = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        txtSearchString = new javax.swing.JTextField();
        panelFooter = new javax.swing.JPanel();
        pbFindNext = new javax.swing.JButton();
        pbClose = new javax.swing.JButton();
        panelMain = new javax.swing.JPanel();
        panelDirection = new javax.swing.JPanel();
        rbDirectionUp = new javax.swing.JRadioButton();
        rbDirectionDown = new javax.swing.JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Find");
        panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setText("Enter Text to Search For:");
        panelHeader.add(jLabel1);

        panelHeader.add(txtSearchString);

        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        panelFooter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbFindNext.setText("Find Next");
        pbFindNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbFindNextActionPerformed(evt);
            }
        });

        panelFooter.add(pbFindNext);

        pbClose.setText("Close");
        pbClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCloseActionPerformed(evt);
            }
        });

        panelFooter.add(pbClose);

        getContentPane().add(panelFooter, java.awt.BorderLayout.SOUTH);

        panelMain.setLayout(new java.awt.GridLayout(1, 0));

        panelDirection.setLayout(new javax.swing.BoxLayout(panelDirection, javax.swing.BoxLayout.Y_AXIS));

        panelDirection.setBorder(new javax.swing.border.TitledBorder("Direction"));
        rbDirectionUp.setText("Up");
        btnGroupSearchDirection.add(rbDirectionUp);
        panelDirection.add(rbDirectionUp);

        rbDirectionDown.setText("Down");
        btnGroupSearchDirection.add(rbDirectionDown);
        panelDirection.add(rbDirectionDown);

        panelMain.add(panelDirection);

        getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void pbFindNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbFindNextActionPerformed
        // Up gives -1 and Down gives 1; downstream code only checks the sign.
        int iDirection = -1;
        if ( rbDirectionDown.isSelected() )
            iDirection = 1;
        String strSearchString = txtSearchString.getText();
        // Trimming and upper-casing pair with getElementRowText, which upper-cases the row text,
        // so matching ignores case and surrounding blanks; for example "  disk " becomes "DISK"
        // and matches a row reading "Disk 42".
        strSearchString = strSearchString.trim();
        strSearchString = strSearchString.toUpperCase();
        // If the input is blank after trimming, the user gets a prompt and no search runs.
        if ( strSearchString.length() == 0 )
        {
            JOptionPane.showMessageDialog( this, "Please Enter the Text to Search For" );
            return;
        }
        executeSearch_Elements( iDirection, strSearchString );
    }//GEN-LAST:event_pbFindNextActionPerformed

    final void pbCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbCloseActionPerformed
        m_bShown = false;
        dispose();
    }//GEN-LAST:event_pbCloseActionPerformed

    public static void main(String args[]) 
    {
    }

    //=======================================================================
    // Instance Variables.
    DefaultMutableTreeNode m_LastElement = null;
    
    //=======================================================================
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup btnGroupSearchDirection;
    private javax.swing.ButtonGroup btnGroupSearchType;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel panelDirection;
    private javax.swing.JPanel panelFooter;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelMain;
    private javax.swing.JButton pbClose;
    private javax.swing.JButton pbFindNext;
    private javax.swing.JRadioButton rbDirectionDown;
    private javax.swing.JRadioButton rbDirectionUp;
    private javax.swing.JTextField txtSearchString;
    // End of variables declaration//GEN-END:variables
    //=======================================================================

    //=======================================================================
    // Helper Methods
    protected void executeSearch_Elements( int iDirection, String strSubstring )
    {
        // Steps one node past the previous match in the chosen direction, so the same node is not
        // found twice in a row.
        DefaultMutableTreeNode currentElement = null;
        if ( m_LastElement != null )
        {
            currentElement = m_LastElement;
            if ( iDirection < 0 )
                currentElement = currentElement.getPreviousNode();
            else
                currentElement = currentElement.getNextNode();
        }
        // This branch runs when there is no previous match, or when the step ran off either end of
        // the traversal. The search then starts at the root's last leaf going up, or at the root's
        // first child going down. The root itself is only reached by an upward walk.
        if ( currentElement == null )
        {
            if ( iDirection < 0 )
                currentElement = ((DefaultMutableTreeNode)m_treeModel.getRoot()).getLastLeaf();
            else
                currentElement = (DefaultMutableTreeNode)( (DefaultMutableTreeNode)m_treeModel.getRoot() ).getFirstChild();
        }

        // A null result means nothing matched between the start node and the end of the traversal
        // in that direction.
        m_LastElement = executeSearch( currentElement, iDirection, strSubstring );
        if ( m_LastElement == null )
        {
            String strMessage = "Search String not Found\nRestart from Beginning ?";
            if ( iDirection < 0 )
                strMessage = "Search String not Found\nRestart from End ?";
            // Answering No ends the search. Otherwise the recursive call runs with m_LastElement
            // now null, so it starts again from the first or last node.
            if ( JOptionPane.showConfirmDialog( this, strMessage, "Search Completed", 
                        JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
                return;
            executeSearch_Elements( iDirection, strSubstring );
            return;
        }
        try
        {
            // scrollPathToVisible expands the match's ancestors so its row exists. Selection and
            // table scrolling are deferred to a later pass of the event queue, and the deferred
            // code reads m_LastElement when it runs.
            TreePath path = new TreePath( m_LastElement.getPath() );
            m_Table.getTree().scrollPathToVisible( path );
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    TreePath path = new TreePath( m_LastElement.getPath() );
                    handleFound( m_LastElement, path );
                }
            } );
        }
        catch ( Exception e )
        {
            System.out.println( "Expand Exception: " + e.toString() );
        }
    }
    
    /**
     * Selects the path in the tree and looks up its row index, which depends on the ancestors
     * being expanded. It then scrolls the table so the cell at that row and column index 1 is
     * visible.
     */
    public void handleFound( DefaultMutableTreeNode node, TreePath path )
    {
        m_Table.getTree().scrollPathToVisible( path );
        int iRowIndex = m_Table.getTree().getRowForPath( path );
        m_Table.getTree().setSelectionPath( path );
        m_Table.scrollRectToVisible( m_Table.getCellRect( iRowIndex, 1, true ) );
    }
    
    /**
     * Walks from currentNode, including it, using getPreviousNode or getNextNode, which follow
     * preorder. Returns the first node whose row text contains strSubstring, or null once the walk
     * passes the first or last node. strSubstring must already be upper case.
     */
    protected DefaultMutableTreeNode executeSearch( DefaultMutableTreeNode currentNode, 
                                                int iDirection, String strSubstring )
    {
        if ( iDirection < 0 )
        {
            while ( currentNode != null )
            {
                String strCurrentText = getElementRowText( currentNode );
                if ( strCurrentText.indexOf( strSubstring ) >= 0 )
                    return ( currentNode );
                currentNode = currentNode.getPreviousNode();
            }
        }
        else
        {
            while ( currentNode != null )
            {
                String strCurrentText = getElementRowText( currentNode );
                if ( strCurrentText.indexOf( strSubstring ) >= 0 )
                    return ( currentNode );
                currentNode = currentNode.getNextNode();
            }
        }
        return ( null );
    }

    AbstractTreeTableModel m_treeModel = null;
    /**
     * Joins every column's value for the node with single spaces, then trims and upper-cases the
     * result; a row whose columns are "Disk" and 42 gives "DISK 42". Each search calls this once
     * per visited node.
     */
    String getElementRowText( DefaultMutableTreeNode element )
    {
        String strRetValue = "";
        for ( int iLoop = 0; iLoop < m_treeModel.getColumnCount(); iLoop++ )
        {
            strRetValue += m_treeModel.getValueAt( element, iLoop )+" ";
        }
        strRetValue = strRetValue.trim();
        strRetValue = strRetValue.toUpperCase();
        return ( strRetValue );
    }
    
    java.awt.Component  m_parentComponent = null;
    JTreeTable          m_Table = null;
}
