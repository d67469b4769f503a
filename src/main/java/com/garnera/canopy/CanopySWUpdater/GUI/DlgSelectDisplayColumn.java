/*
 * Shows a dialog listing column names, each with a checkbox, and converts between those checkboxes
 * and an int bitmask in which the bit with value 1<<i stands for columnList[i]. The constructor
 * stores the names and the starting mask, then builds CheckTableModel, which reads the names from
 * the enclosing dialog, so the names must be set before the model is created. OK copies the ticked
 * rows back into a mask that getSelectedColumns returns, while Cancel leaves the starting mask in
 * place. getSelectedColumnNames turns any mask back into the matching names in list order.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class DlgSelectDisplayColumn extends javax.swing.JDialog
{
      /**
       * One table row: a column name and whether its box is ticked. CheckTableModel changes
       * m_selected in place when the user edits the checkbox cell.
       */
      class SelectionColumn 
      {
            public String m_name = "";
            public boolean m_selected = false;
            
            public String toString()
            {
                  return m_name;
            }
            
            public SelectionColumn(boolean sel, String name)
            {
                  m_selected = sel;
                  m_name = name;
            }
      }
      
      /**
       * Two-column table model holding one SelectionColumn per entry of the enclosing dialog's
       * m_columnList. Column 0 is an editable Boolean checkbox and column 1 is the read-only name.
       */
      class CheckTableModel extends AbstractTableModel 
      {
            private final int COL_SELECT = 0;
            private final int COL_COLUMN_NAME = 1;
            private Vector m_columns = new Vector();

            /**
             * Walks the names while shifting a single-bit probe left once per entry, so row i is
             * ticked when bit 1<<i is set in selectedColPosition. For example, a mask of 5 (binary
             * 101) over three names ticks rows 0 and 2 and leaves row 1 clear. It reads
             * m_columnList from the dialog, so it throws a NullPointerException if that field is
             * still null.
             */
            public CheckTableModel(int selectedColPosition)
            {
                  int col = 1;
                  for(int i = 0; i < m_columnList.length; i++)
                  {
                        boolean selected = false;
                        if ( (col & selectedColPosition) == col)
                              selected = true;
                              
                        col = col << 1;
                        
                        m_columns.add(new SelectionColumn(selected, m_columnList[i]));
                  }
            }
            
            /**
             * Inverse of the constructor: sets bit 1<<i for each ticked row i. Ticking rows 0 and
             * 2 gives 1 | 4 = 5, and no ticked rows gives 0.
             */
            public int getSelectedColumns()
            {
                  int selectedColumns = 0;
                  int position = 1;
                  
                  for(int i = 0; i < m_columns.size(); i++)
                  {
                        SelectionColumn col = (SelectionColumn) m_columns.get(i);
                        
                        if (col.m_selected)
                              selectedColumns = selectedColumns | position;
                              
                        position = position << 1;
                  }
                  
                  return selectedColumns;
            }
            
            public int getColumnCount()
            {
                  return 2;
            }

            public int getRowCount()
            {
                  return m_columns.size();
            }

            /**
             * A row outside the list yields an empty string instead of throwing. Column 0 returns
             * a Boolean so the JTable draws it as a checkbox, matching getColumnClass.
             */
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                  if (rowIndex < 0 || rowIndex >= m_columns.size())
                        return "";
                        
                  SelectionColumn col = (SelectionColumn) m_columns.get(rowIndex);
                  
                  if (columnIndex == COL_SELECT)
                        return new Boolean(col.m_selected);
                  else
                        return col.m_name;
            }
            
            public Class getColumnClass(int columnIndex) 
            {
                if (columnIndex == COL_SELECT)
                    return Boolean.class;
                else
                  return String.class;
            }


            public boolean isCellEditable(int rowIndex, int columnIndex) 
            {
                if (columnIndex == COL_SELECT)
                    return true;
                else
                    return false;
            }
            
            public String getColumnName(int column)
            {
                    if (column == COL_SELECT)
                  {
                        return "";
                  }
                  else
                  {
                        return "Column Name";
                  }
            }

            /**
             * Only the checkbox column is stored; other columns go to AbstractTableModel's
             * setValueAt, which does nothing. A row outside the list is ignored. For column 0,
             * aValue must be a Boolean, which the JTable's checkbox editor supplies.
             */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
                  if (rowIndex < 0 || rowIndex >= m_columns.size())
                        return;
                        
                  SelectionColumn col = (SelectionColumn) m_columns.get(rowIndex);
                  
                  if (columnIndex == COL_SELECT)
                  {
                        col.m_selected = ((Boolean) aValue).booleanValue();
                  }
                  else
                  {
                        super.setValueAt(aValue, rowIndex, columnIndex);
                  }
            }
            
            /**
             * Expects a valid row, because the cast depends on getValueAt returning a Boolean for
             * column 0.
             */
            public boolean isSelected(int rowIndex)
            {
                  Boolean retVal = (Boolean) getValueAt(rowIndex, COL_SELECT);
                  
                  return retVal.booleanValue();
            }
      }

      private JTable selectionTable;
      /**
       * Mask the caller reads back. It holds the constructor's value until OK replaces it with the
       * table's state.
       */
      private int m_currentSelectedColumns = 0;
      private CheckTableModel m_TableModel = null;
      private String m_columnList[] = null;
      
      
      public DlgSelectDisplayColumn(java.awt.Frame parent, boolean modal, String columnList[], int selectedColumns)
      {
            super(parent, modal);
            // initComponents must run first because it creates jScrollPane1 and pbOk, which the
            // following lines use.
            initComponents();

            m_columnList = columnList;
            m_currentSelectedColumns = selectedColumns;
            
            // Must come after the assignment of m_columnList, since the model's constructor reads
            // it.
            m_TableModel = new CheckTableModel(m_currentSelectedColumns);
            selectionTable = new JTable(m_TableModel);
            // Row selection only affects highlighting; ticking a column is done through the
            // editable checkbox cell, not through the selected row.
            selectionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            jScrollPane1.add( selectionTable );
            selectionTable.setAutoResizeMode (javax.swing.JTable.AUTO_RESIZE_NEXT_COLUMN);
            selectionTable.getColumnModel().getColumn(0).setMaxWidth(0);
            
            jScrollPane1.setViewportView(selectionTable);
              
            this.setSize(240, 320);
            pbOk.requestFocusInWindow();
            WindowUtils.centerComponent(this);
      }

      /**
       * Returns the mask chosen with OK, or the starting mask if the dialog was cancelled or
       * closed. With a modal dialog, read it after show or setVisible returns.
       */
      public int getSelectedColumns()
      {
            return m_currentSelectedColumns;
      }
      
      /**
       * Works on any mask, not just this dialog's current one, and returns names in list order.
       * For example, mask 5 over {"Site Name","Site Contact","Site Location"} gives "Site Name"
       * and "Site Location". Bits beyond the list length are ignored.
       */
      public Vector getSelectedColumnNames(int selectedColPositions)
      {
            Vector selectedColumns = new Vector();
            int col = 1;
            for(int i = 0; i < m_columnList.length; i++)
            {
                  if ( (col & selectedColPositions) == col)
                  {
                        selectedColumns.add(m_columnList[i]);
                  }
                  col = col << 1;
            }
            return selectedColumns;
      }
      
      /**
       * Builds a label at the top, the scroll pane for the table in the centre and OK/Cancel at
       * the bottom. The table itself is put into the scroll pane later by the constructor.
       */
      private void initComponents()
      {
            jPanel1 = new JPanel();
            jLabel1 = new JLabel();
            jPanel3 = new JPanel();
            jScrollPane1 = new JScrollPane();
            panelCommands = new JPanel();
            panelOptions = new JPanel();
            pbOk = new JButton();
            pbCancel = new JButton();

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setTitle("Select Columns");
            jPanel1.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));

            jPanel1.setMinimumSize(new Dimension(93, 25));
            jLabel1.setText("Current Selection");
            jPanel1.add(jLabel1);

            getContentPane().add(jPanel1, BorderLayout.NORTH);

            jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));

            jPanel3.add(jScrollPane1);

            getContentPane().add(jPanel3, BorderLayout.CENTER);

            panelCommands.setLayout(new GridLayout(1, 2));

            panelOptions.setLayout(new FlowLayout(FlowLayout.RIGHT));

            pbOk.setText("OK");
            pbOk.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent evt)
                  {
                        pbOkActionPerformed(evt);
                  }
            });

            panelOptions.add(pbOk);

            pbCancel.setText("Cancel");
            pbCancel.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent evt)
                  {
                        pbCancelActionPerformed(evt);
                  }
            });

            panelOptions.add(pbCancel);

            panelCommands.add(panelOptions);

            getContentPane().add(panelCommands, BorderLayout.SOUTH);

            pack();
      }

      /**
       * Disposes without touching m_currentSelectedColumns, so the caller gets back the mask it
       * passed in.
       */
      private void pbCancelActionPerformed(ActionEvent evt)
      {
            dispose();
      }

      /**
       * Reads the checkboxes into the mask before disposing, so getSelectedColumns sees the user's
       * choice.
       */
      private void pbOkActionPerformed(ActionEvent evt)
      {
            m_currentSelectedColumns = m_TableModel.getSelectedColumns();
            dispose();
      }

      /**
       * Demo that starts with mask 1, so only "Site Name" is ticked. Because the dialog is modal,
       * show returns only after OK or Cancel, and then the mask and the chosen names are printed.
       */
      public static void main(String args[])
      {
            String columnList[] = { "Site Name", "Site Contact", "Site Location"};
            
            DlgSelectDisplayColumn dialog = new DlgSelectDisplayColumn(new javax.swing.JFrame(), true, columnList, 1);
            dialog.show();
            int cols = dialog.getSelectedColumns();
            System.out.println( cols );
            
            Vector columns = dialog.getSelectedColumnNames(cols);
            
            for(int i = 0; i < columns.size(); i++)
            {
                  System.out.println( columns.get(i).toString());
            }
      }

      private JLabel jLabel1;
      private JPanel jPanel1;
      private JPanel jPanel3;
      private JScrollPane jScrollPane1;
      private JPanel panelCommands;
      private JPanel panelOptions;
      private JButton pbCancel;
      private JButton pbOk;

}
