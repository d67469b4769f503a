package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;

/**
 * Dialog listing the external tools of the Tools menu, to add, edit or remove them. The
 * add/edit dialog it opens saves back through addTool or replaceTool.
 */
public class JDlgRemoveTool extends javax.swing.JDialog {

    // The tools in list order, in parallel with the names in m_listModel
    private LinkedList m_toolList = new LinkedList();
    private DefaultListModel m_listModel = new DefaultListModel();

    public JDlgRemoveTool(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        jlstTools.setModel(m_listModel);
        jlstTools.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        loadTools();
        pack();
        WindowUtils.centerComponent(this);
    }

    /**
     * Fills the list from the tool items of the main window's Tools menu: the items whose
     * listener is an ExternalToolSpec, as the preferences save them.
     */
    private void loadTools() {
        m_toolList.clear();
        m_listModel.clear();
        JMenu menu = JWndMain.getMainWindow().getToolsMenu();
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item == null) {
                continue;
            }
            ActionListener[] listeners = item.getActionListeners();
            if (listeners.length > 0 && listeners[0] instanceof ExternalToolSpec) {
                m_toolList.add(listeners[0]);
                m_listModel.addElement(((ExternalToolSpec) listeners[0]).m_name);
            }
        }
        updateButtons();
    }

    private void selectTool(String name) {
        jlstTools.setSelectedValue(name, true);
        updateButtons();
    }

    private void updateButtons() {
        boolean selected = jlstTools.getSelectedIndex() >= 0;
        jbtnEdit.setEnabled(selected);
        jbtnRemove.setEnabled(selected);
    }

    /**
     * Adds a new tool to the main window's menu; false if the user keeps an existing tool of
     * the same name.
     */
    public boolean addTool(ExternalToolSpec spec) {
        if (!JWndMain.getMainWindow().addTool(spec)) {
            return false;
        }
        loadTools();
        selectTool(spec.m_name);
        return true;
    }

    /**
     * Replaces the selected tool with the edited one, which may have another name. If the user
     * keeps another tool that already has the new name, the selected tool is put back.
     */
    public boolean replaceTool(ExternalToolSpec spec) {
        int index = jlstTools.getSelectedIndex();
        if (index < 0) {
            return addTool(spec);
        }
        ExternalToolSpec oldSpec = (ExternalToolSpec) m_toolList.get(index);
        JWndMain.getMainWindow().removeTool(oldSpec.m_name);
        if (!JWndMain.getMainWindow().addTool(spec)) {
            JWndMain.getMainWindow().addTool(oldSpec);
            loadTools();
            selectTool(oldSpec.m_name);
            return false;
        }
        loadTools();
        selectTool(spec.m_name);
        return true;
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jlstTools = new javax.swing.JList();
        jPanel2 = new javax.swing.JPanel();
        jbtnAdd = new javax.swing.JButton();
        jbtnEdit = new javax.swing.JButton();
        jbtnRemove = new javax.swing.JButton();
        jPanel_Close = new javax.swing.JPanel();
        jbtnClose = new javax.swing.JButton();

        setTitle("Edit External Tool Menu");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("External Tools"));
        jPanel1.setLayout(new java.awt.BorderLayout(4, 0));

        jlstTools.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                updateButtons();
            }
        });
        jScrollPane1.setPreferredSize(new java.awt.Dimension(250, 150));
        jScrollPane1.setViewportView(jlstTools);
        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.GridLayout(0, 1, 0, 4));

        jbtnAdd.setText("Add...");
        jbtnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnAddActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnAdd);

        jbtnEdit.setText("Edit...");
        jbtnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnEditActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnEdit);

        jbtnRemove.setText("Remove");
        jbtnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnRemoveActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnRemove);

        javax.swing.JPanel jPanel3 = new javax.swing.JPanel(new java.awt.BorderLayout());
        jPanel3.add(jPanel2, java.awt.BorderLayout.NORTH);
        jPanel1.add(jPanel3, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel_Close.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        jbtnClose.setText("Close");
        jbtnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(null);
            }
        });
        jPanel_Close.add(jbtnClose);

        getContentPane().add(jPanel_Close, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void jbtnAddActionPerformed(java.awt.event.ActionEvent evt) {
        new JDlgExternalTool(JDlgExternalTool.ACTION_ADD, this, true, null).setVisible(true);
    }

    private void jbtnEditActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jlstTools.getSelectedIndex();
        if (index < 0) {
            return;
        }
        new JDlgExternalTool(JDlgExternalTool.ACTION_EDIT, this, true, (ExternalToolSpec) m_toolList.get(index)).setVisible(true);
    }

    /**
     * Takes the selected tool out of the Tools and Help menus; the preferences are saved from
     * those menus, so the tool leaves the settings too.
     */
    private void jbtnRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jlstTools.getSelectedIndex();
        if (index < 0) {
            return;
        }
        JWndMain.getMainWindow().removeTool(((ExternalToolSpec) m_toolList.get(index)).m_name);
        loadTools();
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private javax.swing.JButton jbtnAdd;
    private javax.swing.JButton jbtnClose;
    private javax.swing.JButton jbtnEdit;
    private javax.swing.JButton jbtnRemove;
    private javax.swing.JList jlstTools;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel_Close;
    private javax.swing.JScrollPane jScrollPane1;
}
