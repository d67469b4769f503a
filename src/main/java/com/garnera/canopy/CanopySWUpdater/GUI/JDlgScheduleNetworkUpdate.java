package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.Utility.swing.JDateChooser;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Dialog for selecting the date and time of a network update and counting down until the
 * update starts.
 */
public class JDlgScheduleNetworkUpdate extends javax.swing.JDialog {

    /**
     * True only while the countdown thread is looping; clearing it makes the thread stop within
     * about a second.
     */
    boolean m_bWaitRun = false;

    Date m_ScheduledDate = null;

    /**
     * selectOption is the network target the main window offers: ENTIRE_NETWORK when nothing is
     * selected, otherwise SELECTED_NETWORK_ELEMENTS.
     */
    public JDlgScheduleNetworkUpdate(JWndMain parent, boolean modal, int selectOption) {
        super(parent, modal);
        initComponents();

        buttonGroup1.add(jrbEntireNetwork);
        buttonGroup1.add(jrbSelectedBranches);
        buttonGroup1.add(jrbSelectedElements);
        if (selectOption == JWndMain.SWUpdateTask.ENTIRE_NETWORK) {
            // Nothing is selected, so only the entire network can be updated.
            jrbEntireNetwork.setSelected(true);
            jrbSelectedBranches.setEnabled(false);
            jrbSelectedElements.setEnabled(false);
        } else if (selectOption == JWndMain.SWUpdateTask.SELECTED_NETWORK_BRANCHES) {
            jrbSelectedBranches.setSelected(true);
        } else {
            jrbSelectedElements.setSelected(true);
        }

        // add 5 minutes by default
        m_ScheduledDate = new Date(new Date().getTime() + (5 * 60000));
        jDateField.setValue(m_ScheduledDate);
        pack();
        WindowUtils.centerComponent(this, parent);
        // Closing the window behaves exactly like Cancel, so the countdown thread is stopped
        // rather than left running.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                pbCancelActionPerformed(null);
            }
        });
    }

    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        panelHeader = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jDateField = new javax.swing.JFormattedTextField(new SimpleDateFormat("MM-dd-yy HH:mm"));
        pbSelectSchedule = new javax.swing.JButton();
        panelUpdateOptions = new javax.swing.JPanel();
        jrbEntireNetwork = new javax.swing.JRadioButton();
        jrbSelectedBranches = new javax.swing.JRadioButton();
        jrbSelectedElements = new javax.swing.JRadioButton();
        panelControls = new javax.swing.JPanel();
        pbOk = new javax.swing.JButton();
        pbCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Schedule Network Update");

        panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.X_AXIS));
        panelHeader.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));

        jLabel1.setText("Schedule:  ");
        panelHeader.add(jLabel1);

        // The time can only be changed through the "..." chooser, which keeps the field and
        // m_ScheduledDate in step.
        jDateField.setEditable(false);
        panelHeader.add(jDateField);

        pbSelectSchedule.setText("...");
        pbSelectSchedule.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbSelectScheduleActionPerformed(evt);
            }
        });
        panelHeader.add(pbSelectSchedule);

        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        panelUpdateOptions.setLayout(new java.awt.GridLayout(3, 0, 4, 0));
        panelUpdateOptions.setBorder(new javax.swing.border.TitledBorder("Update Options"));

        jrbEntireNetwork.setText("Update Entire Network");
        panelUpdateOptions.add(jrbEntireNetwork);

        jrbSelectedBranches.setText("Update Selected Network Branches");
        panelUpdateOptions.add(jrbSelectedBranches);

        jrbSelectedElements.setText("Update Selected Network Elements");
        panelUpdateOptions.add(jrbSelectedElements);

        getContentPane().add(panelUpdateOptions, java.awt.BorderLayout.CENTER);

        panelControls.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        pbOk.setText("OK");
        pbOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbOkActionPerformed(evt);
            }
        });
        panelControls.add(pbOk);

        pbCancel.setText("Cancel");
        pbCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCancelActionPerformed(evt);
            }
        });
        panelControls.add(pbCancel);

        getContentPane().add(panelControls, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * Locks the controls so the time and target cannot change; Cancel stays enabled. When the
     * time comes the main window starts the update on the chosen target.
     */
    private void pbOkActionPerformed(java.awt.event.ActionEvent evt) {
        pbOk.setEnabled(false);
        pbSelectSchedule.setEnabled(false);
        jrbEntireNetwork.setEnabled(false);
        jrbSelectedBranches.setEnabled(false);
        jrbSelectedElements.setEnabled(false);

        // 0 = entire network, 1 = selected branches, 2 = selected elements
        final int target = jrbEntireNetwork.isSelected() ? JWndMain.SWUpdateTask.ENTIRE_NETWORK
                : (jrbSelectedBranches.isSelected() ? JWndMain.SWUpdateTask.SELECTED_NETWORK_BRANCHES
                        : JWndMain.SWUpdateTask.SELECTED_NETWORK_ELEMENTS);
        m_bWaitRun = true;
        Thread waitThread = new Thread() {
            public void run() {
                LoggingUtils.getLogger().info("Network Update Scheduled for: " + jDateField.getText());
                // Ends when the scheduled time has passed or when Cancel clears m_bWaitRun.
                while (m_bWaitRun) {
                    Date current = new Date();
                    if (current.after(m_ScheduledDate)) {
                        break;
                    }
                    long lTimeTo = ((m_ScheduledDate.getTime() - current.getTime()) / 1000);
                    setTitle("Update In ... " + getDelayTimeFromSeconds(lTimeTo));
                    try { Thread.sleep(1000); } catch (Exception iEx) {};
                }
                boolean bLaunch;
                synchronized (JDlgScheduleNetworkUpdate.this) {
                    bLaunch = m_bWaitRun;
                    m_bWaitRun = false;
                }
                if (bLaunch) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JWndMain.getMainWindow().launchScheduledUpdate(target);
                        }
                    });
                } else {
                    LoggingUtils.getLogger().info("Scheduled Network Update Cancelled");
                }
                dispose();
            }
        };
        waitThread.start();
    }

    /**
     * Formats seconds as HH:MM:SS, with hours not limited to 24.
     */
    private String getDelayTimeFromSeconds(long timeDiff) {
        if (timeDiff < 0) return "0";
        long hour = timeDiff / 3600;
        long min = (timeDiff % 3600) / 60;
        long sec = (timeDiff % 60);
        String ret = "";
        if (hour < 10) { ret+="0"+hour; } else { ret+=hour; }
        if (min < 10) { ret+=":0"+min; } else { ret +=":"+min; }
        if (sec < 10) { ret+=":0"+sec;  } else { ret+=":"+sec; }
        return ret;
    }

    /**
     * With no countdown running, Cancel closes the dialog itself. Otherwise it only clears the
     * flag and the thread disposes the dialog.
     */
    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt) {
        boolean bWasRunning;
        synchronized (this) {
            bWasRunning = m_bWaitRun;
            m_bWaitRun = false;
        }
        if (!bWasRunning) {
            dispose();
        }
    }

    private void pbSelectScheduleActionPerformed(java.awt.event.ActionEvent evt) {
        JDateChooser dateChooser = new JDateChooser(this, "Select Date/Time to Update");
        WindowUtils.centerComponent(dateChooser, this);
        // If the chooser is cancelled, the previous time is kept.
        if (dateChooser.showDialog() == JDateChooser.APPROVE_OPTION) {
            jDateField.setValue(dateChooser.getSelectedDate());
            m_ScheduledDate = dateChooser.getSelectedDate();
        }
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JFormattedTextField jDateField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JRadioButton jrbEntireNetwork;
    private javax.swing.JRadioButton jrbSelectedBranches;
    private javax.swing.JRadioButton jrbSelectedElements;
    private javax.swing.JPanel panelControls;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelUpdateOptions;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbOk;
    private javax.swing.JButton pbSelectSchedule;
}
