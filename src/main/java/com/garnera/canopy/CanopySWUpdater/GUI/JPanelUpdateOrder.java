/*
 * A titled Swing panel that lets the user reorder a list of auto-update device types and tick
 * entries in a two-column table. The constructor clones each entry of the caller's list, so
 * checkbox edits and reordering change only the panel's own list. getImageList returns that list,
 * and isOrderChanged compares it with another list. The inner table model swaps neighbouring
 * entries for the move buttons and reselects the moved row, which fires the selection listener
 * that enables or disables those buttons. The "Order by Registered SM Number" checkbox is read
 * from and saved to a Properties object under the key OrderBySMNum.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.util.LinkedList;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JPanelUpdateOrder extends javax.swing.JPanel {

    /**
     * The model and the selection listener both copy this reference in their constructors, so the
     * table must exist before either of them is built.
     */
    private javax.swing.JTable m_autoUpdateSMTypeOrder = null;
    private AutoUpdateSMTypeModel m_autoUpdateSMTypeModel = null;
    private SMTypeSelectionListener m_fskSelectionListener = null;

    /**
     * The panel's own entries; the table model works on this same list object, so its swaps and
     * ticks show up here directly.
     */
    private LinkedList<DeviceAutoupdateType> m_fskList = new LinkedList<DeviceAutoupdateType>();

    /** Creates new form JPanelUpdateOrder */
    public JPanelUpdateOrder(LinkedList<DeviceAutoupdateType> list, Properties prop)
    {
        initComponents();

        m_fskList.clear();

        for (int i = 0; i < list.size(); i++)
        {
            // Each entry is cloned, so ticking a checkbox changes the copy's m_selected rather
            // than the caller's object; only this new list carries the reordering.
            m_fskList.add((DeviceAutoupdateType) list.get(i).clone());
        }

        // Created here, before the model on the next line, because AutoUpdateSMTypeModel stores
        // m_autoUpdateSMTypeOrder when it is constructed.
        m_autoUpdateSMTypeOrder = new JTable();
        m_autoUpdateSMTypeModel = new AutoUpdateSMTypeModel(m_fskList);
        m_autoUpdateSMTypeOrder.setModel(m_autoUpdateSMTypeModel);
        jScrollPane1.setViewportView(m_autoUpdateSMTypeOrder);
        m_autoUpdateSMTypeOrder.setColumnSelectionAllowed(false);
        m_autoUpdateSMTypeOrder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 holds the tick checkbox and is kept at most 30 pixels wide.
        m_autoUpdateSMTypeOrder.getColumnModel().getColumn(0).setMaxWidth(30);
        m_autoUpdateSMTypeOrder.setShowVerticalLines(false);

        m_fskSelectionListener = new SMTypeSelectionListener();
        m_autoUpdateSMTypeOrder.getSelectionModel().addListSelectionListener(m_fskSelectionListener);

        // Both buttons start disabled; the row selection below, when there are rows, fires the
        // listener that enables the right ones.
        jbtnMoveUp.setEnabled(false);
        jbtnMoveDown.setEnabled(false);

        if (m_fskList.size() > 0)
        {
            // Selecting row 0 runs SMTypeSelectionListener. With two or more rows it enables Move
            // Down only, since row 0 cannot move up.
            m_autoUpdateSMTypeOrder.setRowSelectionInterval(0, 0);
        }

        // The checkbox is ticked only for the exact string "true"; a missing key or any other
        // value leaves it unticked.
        if (prop.getProperty("OrderBySMNum") != null &&
                prop.getProperty("OrderBySMNum").equals("true"))
        {
            jcbAutoOrder.setSelected(true);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanel4 = new javax.swing.JPanel();
        jcbAutoOrder = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jbtnMoveUp = new javax.swing.JButton();
        jbtnMoveDown = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Auto-Update Image Order"));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        jcbAutoOrder.setText("Order by Registered SM Number");
        jPanel4.add(jcbAutoOrder);

        add(jPanel4);

        jPanel5.setLayout(new java.awt.BorderLayout(5, 0));

        jPanel5.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.Y_AXIS));

        jLabel3.setFont(new java.awt.Font("Tahoma", 0, 5));
        jLabel3.setText("  ");
        jPanel7.add(jLabel3);

        jbtnMoveUp.setText("Move Up     ");
        jbtnMoveUp.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jbtnMoveUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbtnMoveUpActionPerformed(evt);
            }
        });

        jPanel7.add(jbtnMoveUp);

        jbtnMoveDown.setText("Move Down");
        jbtnMoveDown.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jbtnMoveDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbtnMoveDownActionPerformed(evt);
            }
        });

        jPanel7.add(jbtnMoveDown);

        jPanel5.add(jPanel7, java.awt.BorderLayout.EAST);

        jPanel5.add(jPanel9, java.awt.BorderLayout.WEST);

        add(jPanel5);

        jPanel1.setLayout(new java.awt.GridLayout());

        add(jPanel1);

    }

    private void jbtnMoveUpActionPerformed(java.awt.event.ActionEvent evt)
    {
        m_autoUpdateSMTypeModel.moveUp();
    }

    private void jbtnMoveDownActionPerformed(java.awt.event.ActionEvent evt)
    {
        m_autoUpdateSMTypeModel.moveDown();
    }

    /** Ordered list of auto-update SM types */
    public LinkedList<DeviceAutoupdateType> getImageList()
    {
        // Returns the panel's live list rather than a copy, so later moves and ticks also change
        // what a caller holds.
        return m_fskList;
    }

    /** Enable image ui */
    public void setEnabled(boolean b)
    {
        jScrollPane1.setEnabled(b);
        // The table is hidden rather than disabled, so its rows vanish while the panel is
        // disabled.
        m_autoUpdateSMTypeOrder.setVisible(b);
        jcbAutoOrder.setEnabled(b);
        jbtnMoveUp.setEnabled(b);
        jbtnMoveDown.setEnabled(b);

        if (b)
        {
            // With no entries nothing can move, so both buttons are switched off again after being
            // enabled above.
            if (m_fskList.isEmpty())
            {
                jbtnMoveUp.setEnabled(false);
                jbtnMoveDown.setEnabled(false);
            }
            else
            {
                if (m_fskSelectionListener != null)
                {
                    // Reusing the listener recomputes the button states from the current
                    // selection; it ignores its event argument, so null is passed.
                    m_fskSelectionListener.valueChanged(null);
                }
            }
        }
    }

    /** Save panel related properties */
    public void saveProperties(Properties prop)
    {
        // Writes "true" or "false" in every case, so the key is present after saving.
        if (jcbAutoOrder.isSelected())
        {
            prop.setProperty("OrderBySMNum", "true");
        }
        else
        {
            prop.setProperty("OrderBySMNum", "false");
        }
    }

    /** Return true if order is changed */
    public boolean isOrderChanged(LinkedList<DeviceAutoupdateType> typeList)
    {
        // Sizes that differ, or any position holding unequal entries, count as a change. For
        // example, [A, B] against [B, A] fails at index 0 and returns true.
        if (typeList.size() == m_fskList.size())
        {
            for (int i = 0; i < typeList.size(); i++)
            {
                if (!typeList.get(i).equals(m_fskList.get(i)))
                {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /** Return the number of selected images */
    public int imageCount()
    {
        // Counts ticked entries (m_selected true), not table rows highlighted by the user.
        return m_autoUpdateSMTypeModel.getSelectedRowCount();
    }

    /**
     * Table model over the shared entry list. Column 0 is the editable Boolean tick. Column 1 is
     * the entry itself, which JTable draws with its default renderer for other classes, using
     * toString.
     */
    class AutoUpdateSMTypeModel extends AbstractTableModel {

        private String[] m_columnNames = {"", "Auto Update SM Type"};
        private LinkedList<DeviceAutoupdateType> m_smTypeList = null;
        private Class[] m_columnTypes = new Class[]{
            java.lang.Boolean.class, DeviceAutoupdateType.class
        };
        private JTable m_smOrder = null;

        public AutoUpdateSMTypeModel(LinkedList<DeviceAutoupdateType> typeList)
        {
            m_smTypeList = typeList;
            // Keeps the table so that moveUp and moveDown can read the selected row and select the
            // moved row.
            m_smOrder = m_autoUpdateSMTypeOrder;
        }

        public int getSelectedRowCount()
        {
            if (m_smTypeList == null)
            {
                return 0;
            }

            int rows = 0;
            for (int i = 0; i < m_smTypeList.size(); i++)
            {
                DeviceAutoupdateType type = m_smTypeList.get(i);
                if (type.m_selected)
                {
                    rows++;
                }
            }

            return rows;
        }

        public void moveUp()
        {
            // getSelectedRow returns -1 when nothing is selected, so index <= 0 covers both no
            // selection and the top row.
            int index = m_smOrder.getSelectedRow();
            if (index <= 0)
            {
                return;
            }

            DeviceAutoupdateType temp = m_smTypeList.get(index);
            m_smTypeList.set(index, m_smTypeList.get(index - 1));
            m_smTypeList.set(index - 1, temp);

            //Notify Data changed
            this.fireTableDataChanged();
            // fireTableDataChanged clears the JTable selection, so the moved row is selected
            // again. For example, moving row 2 up swaps rows 1 and 2, then selects row 1, which
            // re-runs the button listener.
            m_smOrder.setRowSelectionInterval(index - 1, index - 1);
        }

        public void moveDown()
        {
            int index = m_smOrder.getSelectedRow();
            // Stops when nothing is selected and at the last row: with 3 entries, index 2 is
            // rejected because 2 >= 3 - 1.
            if (index < 0 || index >= m_smTypeList.size() - 1)
            {
                return;
            }

            DeviceAutoupdateType temp = m_smTypeList.get(index);
            m_smTypeList.set(index, m_smTypeList.get(index + 1));
            m_smTypeList.set(index + 1, temp);

            //Notify Data changed
            this.fireTableDataChanged();
            m_smOrder.setRowSelectionInterval(index + 1, index + 1);
        }

        public int getColumnCount()
        {
            return m_columnNames.length;
        }

        public int getRowCount()
        {
            return m_smTypeList.size();
        }

        @Override
        public String getColumnName(int col)
        {
            return m_columnNames[col];
        }

        public Object getValueAt(int row, int col)
        {
            DeviceAutoupdateType smType = m_smTypeList.get(row);

            if (col == 0)
            {
                // Returns the Boolean that JTable's Boolean column draws as a checkbox.
                return smType.m_selected;
            }

            return smType;
        }

        public Class getColumnClass(int c)
        {
            return m_columnTypes[c];
        }

        /**
         * Only the tick column is editable; order changes only through the move buttons.
         */
        public boolean isCellEditable(int row, int col)
        {
            if (col == 0)
            {
                return true;
            }

            return false;
        }

        public void setValueAt(Object value, int row, int col)
        {
            if (col == 0)
            {
                DeviceAutoupdateType smType = m_smTypeList.get(row);
                // The value comes from JTable's Boolean editor for column 0, hence the cast.
                smType.m_selected = (Boolean) value;
                fireTableCellUpdated(row, col);
            }
        }
    }

    /** Define SM type table selection listener */
    class SMTypeSelectionListener implements ListSelectionListener {

        private JTable m_smOrder = null;

        public SMTypeSelectionListener()
        {
            m_smOrder = m_autoUpdateSMTypeOrder;
        }

        // Update move button states for the current selection
        public void valueChanged(ListSelectionEvent e)
        {
            // Get current row count
            int rowCount = m_smOrder.getRowCount();
            jbtnMoveUp.setEnabled(false);
            jbtnMoveDown.setEnabled(false);

            if (rowCount > 0)
            {
                // The selected row decides which moves are possible. With 3 rows, index 0 enables
                // only Move Down, index 1 enables both, and index 2 enables only Move Up; a single
                // row enables neither.
                int index = m_smOrder.getSelectedRow();
                if (index < 0)
                {
                    return;
                }

                if (index > 0)
                {
                    jbtnMoveUp.setEnabled(true);
                    if (index < rowCount - 1)
                    {
                        jbtnMoveDown.setEnabled(true);
                    }
                }
                else
                {
                    if (rowCount > 1)
                    {
                        jbtnMoveDown.setEnabled(true);
                    }
                }
            }
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbtnMoveDown;
    private javax.swing.JButton jbtnMoveUp;
    private javax.swing.JCheckBox jcbAutoOrder;
    // End of variables declaration
}
