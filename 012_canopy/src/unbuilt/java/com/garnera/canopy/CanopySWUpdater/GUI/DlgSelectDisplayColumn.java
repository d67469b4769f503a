/*
 * Lets the user tick which of a list of column names should be displayed, with the choice held as
 * an int bitmask where bit i stands for columnList[i]. The constructor decodes the incoming mask
 * into a CheckTableModel of SelectionColumn rows, shown in a single-selection JTable; ticking a
 * checkbox changes only those rows. Pressing OK encodes the rows back into a mask stored in
 * m_currentSelectedColumns. Cancel or closing the window disposes without touching it, so
 * getSelectedColumns still returns the mask passed in. getSelectedColumnNames turns any mask back
 * into names using the same bit order.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class DlgSelectDisplayColumn extends javax.swing.JDialog {

    /**
     * Holds the mask given to the constructor and is replaced only by OK, so read it after a modal
     * dialog returns.
     */
    private int m_currentSelectedColumns = 0;
    private CheckTableModel m_TableModel = null;
    /**
     * Must be assigned before CheckTableModel is built, since the model's constructor reads it
     * through the enclosing instance.
     */
    private String[] m_columnList = null;

    // this class represents a column
    class SelectionColumn {
        public SelectionColumn( boolean sel, String name ) {
            m_selected = sel;
            m_name = name;
        }

        public String toString() {
            return m_name;
        }

        public String m_name = ""; //$NON-NLS-1$
        public boolean m_selected = false;
    }

    class CheckTableModel extends AbstractTableModel {
        private final int COL_SELECT = 0;
        private final int COL_COLUMN_NAME = 1;

        /**
         * Rows are kept in the same order as m_columnList, so row index i matches bit i of the
         * mask.
         */
        private Vector m_columns = new Vector();  // collection of columns

        public CheckTableModel( int selectedClmns ) {
            // Store all columns with their selection state
            int col = 1;

            for( int i = 0; i < m_columnList.length; i++ ) {
                boolean selected = false;

                // If column is selected
                if( ( ( col & selectedClmns ) == col ) ) {
                    selected = true;
                }

                // Move to the next column's bit
                col = col << 1;

                m_columns.add( new SelectionColumn( selected, m_columnList[ i ] ) );
            }
        }

        // return all the selected columns using
        // bitwise operation
        public int getSelectedColumns() {
            // Reverses the constructor: ticked rows 0 and 2 give 1 | 4 = 5. Only rows 0 to 31 have
            // a bit of their own; after 32 shifts position becomes zero, so later rows add
            // nothing.
            int selectedColumns = 0;
            int position = 1;

            for( int i = 0; i < m_columns.size(); i++ ) {
                SelectionColumn col = ( SelectionColumn ) m_columns.get( i );
                if( col.m_selected )
                    selectedColumns |= position;  // set the position'th bit to 1

                position = position << 1;
            }

            return selectedColumns;
        }

        public int getColumnCount() {
            // The layout is fixed: column 0 is the checkbox and column 1 is the name.
            return 2;
        }

        public int getRowCount() {
            return m_columns.size();
        }

        public Object getValueAt( int rowIndex, int columnIndex ) {
            SelectionColumn col = null;

            // Rows outside the list yield an empty string instead of throwing.
            if( rowIndex >= 0 && rowIndex < m_columns.size() ) {
                col = ( SelectionColumn ) m_columns.get( rowIndex );
                if( columnIndex == COL_SELECT ) {
                    return new Boolean( col.m_selected );
                } else {
                    return col.m_name;
                }
            } else
                return ""; //$NON-NLS-1$
        }

        /**
         * Returning Boolean.class for column 0 makes JTable render and edit that column as a
         * checkbox.
         */
        public Class getColumnClass( int columnIndex ) {
            if( columnIndex == COL_SELECT )
                return Boolean.class;

            // columnIndex == 1
            return String.class;
        }

        /**
         * Only the checkbox can be edited, so names cannot be changed from the table.
         */
        public boolean isCellEditable( int rowIndex, int columnIndex ) {
            if( columnIndex == COL_SELECT )
                return true;

            // any column other than the column 0 is not editale
            // by the user
            return false;
        }

        public String getColumnName( int column ) {
            if( column == COL_SELECT )
                return ""; //$NON-NLS-1$

            // columnIndex == 1
            return "Column Name"; //$NON-NLS-1$
        }

        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            SelectionColumn col = null;

            if( rowIndex >= 0 && rowIndex < m_columns.size() ) {
                col = ( SelectionColumn ) m_columns.get( rowIndex );
                // The table's checkbox editor supplies a Boolean here, which is stored straight
                // into the row. Edits to other columns fall through to AbstractTableModel, whose
                // setValueAt does nothing.
                if( columnIndex == COL_SELECT )
                    col.m_selected = ( ( Boolean ) aValue ).booleanValue();
                else
                    super.setValueAt( aValue, rowIndex, columnIndex );
            }
        }

        /**
         * Expects a row in range, since an out-of-range row gets a String back from getValueAt.
         */
        public boolean isSelected( int rowIndex ) {
            Boolean retVal = ( Boolean ) this.getValueAt( rowIndex, COL_SELECT );
            return retVal.booleanValue();
        }
    }

    public DlgSelectDisplayColumn( java.awt.Frame parent, boolean modal, String[] columnList, int selectedColumns ) {
        super( parent, modal );

        initComponents();

        // Assign all the columns
        m_columnList = columnList;
        m_currentSelectedColumns = selectedColumns;

        // Initialise the table to use.
        m_TableModel = new CheckTableModel( m_currentSelectedColumns );
        selectionTable = new JTable( m_TableModel );
        // Single selection governs only row highlighting; ticking checkboxes is independent of it.
        selectionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        jScrollPane1.add( selectionTable );
        selectionTable.setAutoResizeMode( JTable.AUTO_RESIZE_NEXT_COLUMN );

        selectionTable.getColumnModel().getColumn( 0 ).setMaxWidth( 0 );
        // Making the table the viewport's view lets it scroll and install its column header in the
        // scroll pane.
        jScrollPane1.setViewportView( selectionTable );

        // This fixed size overrides the pack done in initComponents, and the centering that
        // follows uses it.
        setSize( 240, 320 );

        WindowUtils.centerComponent( this );
    }

    public int getSelectedColumns() {
        return m_currentSelectedColumns;
    }

    /**
     * Works independently of the table and of m_currentSelectedColumns, decoding whatever mask it
     * is given against m_columnList in list order. With mask 5 and the three names in main, it
     * returns the first and third.
     */
    public Vector getSelectedColumnNames( int selectedColPositions ) {
        Vector selectedColumns = new Vector();
        int col = 1;

        for( int i = 0; i < m_columnList.length; i++ ) {
            if( ( col & selectedColPositions ) == col ) {
                selectedColumns.add( m_columnList[ i ] );
            }

            col = col << 1;
        }

        return selectedColumns;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        panelCommands = new javax.swing.JPanel();
        panelOptions = new javax.swing.JPanel();
        pbOk = new javax.swing.JButton();
        pbCancel = new javax.swing.JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select Columns");
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel1.setMinimumSize(new java.awt.Dimension(93, 25));
        jLabel1.setText("Current Selection");
        jPanel1.add(jLabel1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        jPanel3.add(jScrollPane1);

        getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);

        panelCommands.setLayout(new java.awt.GridLayout(1, 2));

        panelOptions.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbOk.setText("OK");
        pbOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbOkActionPerformed(evt);
            }
        }
        );

        panelOptions.add(pbOk);

        pbCancel.setText("Cancel");
        pbCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCancelActionPerformed(evt);
            }
        }
        );

        panelOptions.add(pbCancel);

        panelCommands.add(panelOptions);

        getContentPane().add(panelCommands, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbCancelActionPerformed
    {//GEN-HEADEREND:event_pbCancelActionPerformed
        // Disposes without reading the model, so edits are discarded and the original mask stays.
        this.dispose();
    }//GEN-LAST:event_pbCancelActionPerformed

    private void pbOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pbOkActionPerformed
    {//GEN-HEADEREND:event_pbOkActionPerformed
        // Captures the ticks before disposing; this is the only place the stored mask changes.
        m_currentSelectedColumns = m_TableModel.getSelectedColumns();
        this.dispose();
    }//GEN-LAST:event_pbOkActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main( String args[] ) {
        String[] columnList = { "Site Name", "Site Contact", "Site Location" };
        DlgSelectDisplayColumn dialog = new DlgSelectDisplayColumn( new javax.swing.JFrame(), true, columnList, 1 );
        // show() on a modal dialog blocks until OK or Cancel disposes it, so the mask is read only
        // after the user is done.
        dialog.show();

        int cols = dialog.getSelectedColumns();

        System.out.println( cols );

        Vector columns = dialog.getSelectedColumnNames( cols );

        for( int i = 0; i < columns.size(); i++ ) {
            System.out.println( columns.get( i ).toString() );
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel panelCommands;
    private javax.swing.JPanel panelOptions;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbOk;
    private JTable selectionTable;
    // End of variables declaration//GEN-END:variables

}
