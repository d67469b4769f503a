/*
 * Builds the HTTP file server settings panel. A pair of radio buttons chooses between updating
 * with all images and following a caller-supplied image-order pane, and a combo box sets the
 * maximum concurrent updates per AP, from 1 to 20. The two modes enable opposite controls: "all
 * images" enables the combo and disables the order pane, and order mode does the reverse.
 * refreshProperties loads this state from a Properties object and saveProperties writes it back,
 * along with the order pane's own keys.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.util.Properties;

/**
 * Panel shown when you've selected 'HTTP' as the File Server type
 */
public class JPanelAutoUpdateHttp extends javax.swing.JPanel implements IFileSvrConfPane {
  private boolean m_isActive = false;
  // The image ordering pane
  private JPanelUpdateOrder m_orderPane = null;

  /** Creates new form JPanelAutoUpdateHttp */
  public JPanelAutoUpdateHttp(JPanelUpdateOrder imageOrder, Properties prop) {
    initComponents();
    // The radio buttons are grouped here, after initComponents, so that selecting one deselects
    // the other; initComponents creates the group but adds nothing to it.
    buttonGroup1.add(jrbSelectOrder);
    buttonGroup1.add(jrbUpdateAll);

    m_orderPane = imageOrder;

    // The order pane's enabled state is not set here; refreshProperties sets it just below,
    // according to the stored mode.
    imageOrderPane.add(m_orderPane);

    // Initial refresh of properties
    refreshProperties(prop);

    repaint();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    buttonGroup1 = new javax.swing.ButtonGroup();
    optionPane = new javax.swing.JPanel();
    jrbUpdateAll = new javax.swing.JRadioButton();
    jrbSelectOrder = new javax.swing.JRadioButton();
    imageOrderPane = new javax.swing.JPanel();
    settingsPane = new javax.swing.JPanel();
    jpanelLabels = new javax.swing.JPanel();
    jLabel5 = new javax.swing.JLabel();
    jpanelIPMaxSM = new javax.swing.JPanel();
    jcobMaxSMs = new javax.swing.JComboBox<>();

    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

    optionPane.setLayout(new java.awt.GridLayout(0, 1));

    jrbUpdateAll.setText("Update With All Images");
    jrbUpdateAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbUpdateAllActionPerformed(evt);
      }
    });

    optionPane.add(jrbUpdateAll);

    // Order mode starts selected, which matches what refreshProperties falls back to when
    // httpAllImage is absent.
    jrbSelectOrder.setSelected(true);
    jrbSelectOrder.setText("Update Following Image Order Settins");
    jrbSelectOrder.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbSelectOrderActionPerformed(evt);
      }
    });

    optionPane.add(jrbSelectOrder);

    add(optionPane);

    imageOrderPane.setLayout(new java.awt.BorderLayout());
    add(imageOrderPane);

    settingsPane.setLayout(new java.awt.GridLayout(1, 0));

    jpanelLabels.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jpanelLabels.setLayout(new java.awt.GridLayout(0, 1));

    jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabel5.setText("Max Concurrent Updates (Per AP):");
    jpanelLabels.add(jLabel5);

    settingsPane.add(jpanelLabels);

    jpanelIPMaxSM.setMaximumSize(new java.awt.Dimension(32767, 100));
    jpanelIPMaxSM.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

    // Items are listed highest first, so with no stored value the combo shows "20", the first
    // item.
    jcobMaxSMs.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "20", "19", "18", "17", "16", "15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1" }));
    jpanelIPMaxSM.add(jcobMaxSMs);

    settingsPane.add(jpanelIPMaxSM);

    add(settingsPane);

  }

  // </editor-fold>//GEN-END:initComponents

    private void jrbUpdateAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbUpdateAllActionPerformed
        // These two enable calls mirror the "all images" branch of refreshProperties, and the two
        // must stay in step.
        m_orderPane.setEnabled(false);
        jcobMaxSMs.setEnabled(true);
    }//GEN-LAST:event_jrbUpdateAllActionPerformed

    private void jrbSelectOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbSelectOrderActionPerformed
        m_orderPane.setEnabled(true);
        jcobMaxSMs.setEnabled(false);
    }//GEN-LAST:event_jrbSelectOrderActionPerformed

  /** Returns file server type */
  public String getFileServerType() {
    return "HTTP";
  }

  public boolean isActive() {
    return m_isActive;
  }

  public void setActive(boolean b) {
    m_isActive = b;
    repaint();
  }

  public void saveProperties(Properties prop) {
    String val = (String) jcobMaxSMs.getSelectedItem();
    // The max count is written only when the combo is enabled, that is, in all-images mode. In
    // order mode an existing max_num_sm key is left as it is, not removed.
    if (jcobMaxSMs.isEnabled()) {
      if (val != null) {
        prop.setProperty("max_num_sm", val);
      } else {
        prop.remove("max_num_sm");
      }
    }
    
    // Saved as the literal "true" or "false", which refreshProperties reads back by exact match.
    String isAllImage = jrbUpdateAll.isSelected() ? "true" : "false";
    prop.setProperty("httpAllImage", isAllImage);
    
    m_orderPane.saveProperties(prop);
    
    // delete obsolete settings
    prop.remove("tftp_root_folder");
  }

  public void refreshProperties(Properties prop) {
    
    // A stored value that is not one of the 20 items, for example "25", matches nothing and leaves
    // the current selection unchanged.
    String val = prop.getProperty("max_num_sm");
    if (val != null && val.length() > 0) {
      for (int i = 0; i < jcobMaxSMs.getItemCount(); i++) {
        if (jcobMaxSMs.getItemAt(i).toString().equals(val)) {
          jcobMaxSMs.setSelectedIndex(i);
          break;
        }
      }
    }
    
    // update with all images only if it is explicitly set to true
    val = prop.getProperty("httpAllImage");
    // Anything other than the exact string "true", including a missing key or "TRUE", falls back
    // to order mode.
    if (val !=null && val.equals("true")) {
      jrbUpdateAll.setSelected(true);
      jcobMaxSMs.setEnabled(true);
      m_orderPane.setEnabled(false);
    } else {
      jrbSelectOrder.setSelected(true);
      jcobMaxSMs.setEnabled(false);
      m_orderPane.setEnabled(true);
    }
    
   prop.getProperty("HTTPServer");
    
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.JPanel imageOrderPane;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JComboBox<String> jcobMaxSMs;
  private javax.swing.JPanel jpanelIPMaxSM;
  private javax.swing.JPanel jpanelLabels;
  private javax.swing.JRadioButton jrbSelectOrder;
  private javax.swing.JRadioButton jrbUpdateAll;
  private javax.swing.JPanel optionPane;
  private javax.swing.JPanel settingsPane;
  // End of variables declaration//GEN-END:variables
}
