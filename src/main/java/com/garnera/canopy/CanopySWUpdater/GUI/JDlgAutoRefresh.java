/*
 * Shows a dialog that lets the user pick a refresh interval in minutes and a refresh scope, then
 * runs a background AutoRefreshTask thread. That thread asks the main window to refresh the chosen
 * scope, waits until the network model has no running tasks, and sleeps until the next run. The OK
 * button toggles between starting and stopping, and its text is also the action command that
 * jbtnOKActionPerformed tests. m_status, m_refreshTask and m_syncObject are shared between the
 * Swing event thread and the task thread, and every status change happens while holding
 * m_syncObject. Closing the dialog stops any running task and stores the chosen interval in the
 * static m_refreshInterval for the next dialog.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog to get autorefresh interval
 *
 */
public class JDlgAutoRefresh extends javax.swing.JDialog {

    /**
     * Values of m_status; the task thread keeps running only while the status is
     * STATUS_AUTO_REFRESH_STARTED.
     */
    final static int STATUS_AUTO_REFRESH_STOPPED = 0;
    final static int STATUS_AUTO_REFRESH_STARTED = 1;
    /**
     * Button texts for the two toggle states. jbtnOK sets no separate action command, so Swing
     * reports the text as the action command, and these strings also pick the branch taken in
     * jbtnOKActionPerformed.
     */
    final static String CMD_START_AUTO_REFRESH = "Enable Continuous Refresh";
    final static String CMD_STOP_AUTO_REFRESH = "Disable Continuous Refresh";

    /**
     * Bounds of the interval spinner, in minutes.
     */
    final static int MIN_VALUE = 1;
    final static int MAX_VALUE = 1000;

    private int m_status = STATUS_AUTO_REFRESH_STOPPED;
    /**
     * Monitor guarding m_status and m_refreshTask, and also the object the task thread waits on;
     * notifyAll on it cuts a pending wait short so a stopped task notices the change.
     */
    private Object m_syncObject = new Object();
    private SpinnerNumberModel m_intervalModel = null;
    /**
     * The one live task. A task compares this field with itself on each check and returns when
     * they differ, so replacing or clearing it retires an older thread.
     */
    private AutoRefreshTask m_refreshTask = null;
    /**
     * Formats the time of the next refresh shown in jlbStatus.
     */
    private SimpleDateFormat  m_tmFmt = new SimpleDateFormat("HH:mm:ss");
    final String TITLE_IDLE = "Continuous Refresh";
    final String TITLE_ACTIVE = "Continuous Refresh (Enabled)";

    /**
     * Static so the last interval chosen carries over from one dialog to the next; it seeds the
     * spinner and is written back in closeDialog.
     */
    public static int m_refreshInterval = 5; // 5 minutes default


    public JDlgAutoRefresh(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        jbtnOK.setText(CMD_START_AUTO_REFRESH);
        setTitle(TITLE_IDLE);

        buttonGroup1.add(jrbEntireNetwork);
        buttonGroup1.add(jrbSelectedBranches);
        buttonGroup1.add(jrbSelectedElements);

        // When the main window disallows a whole-network refresh, the default selection moves to
        // selected elements so a disabled button is not left selected.
        if (!JWndMain.getMainWindow().isEntireNetworkEnabled()) {
            jrbEntireNetwork.setEnabled(false);
            jrbSelectedElements.setSelected(true);
        }

        // The remembered interval must lie within MIN_VALUE..MAX_VALUE, because SpinnerNumberModel
        // rejects an initial value outside its bounds.
        m_intervalModel = new SpinnerNumberModel(m_refreshInterval, MIN_VALUE, MAX_VALUE, 1);
        jspinInterval.setModel(m_intervalModel);
        this.pack();

        com.garnera.canopy.Utility.swing.WindowUtils.centerComponent(this);
        // Main window controls are disabled while the dialog is open; closeDialog turns them back
        // on.
        if (parent instanceof JWndMain) {
            JWndMain.getMainWindow().enableComponents(false, true);
        }
    }


    /**
     * Must be called while holding m_syncObject, since notifyAll throws
     * IllegalMonitorStateException otherwise; both callers hold it. The status is set before the
     * task is woken so that its next check sees STOPPED and returns. The UI is then restored to
     * its idle layout.
     */
    private void stopAutoRefresh() {
        m_status = STATUS_AUTO_REFRESH_STOPPED;

        jlbStatus.setText("Stopping refresh process ...");

        m_syncObject.notifyAll();
        if (m_refreshTask != null) {
            m_refreshTask = null;
        }

        jlbStatus.setText("Continuous refresh idle.");
        jbtnOK.setText(CMD_START_AUTO_REFRESH);
        setTitle(TITLE_IDLE);
        jspinInterval.setEnabled(true);
        jrbEntireNetwork.setEnabled(true);
        jrbSelectedBranches.setEnabled(true);
        jrbSelectedElements.setEnabled(true);

        // Re-enabling all the radio buttons above is undone for the whole-network option when the
        // main window disallows it.
        if (!JWndMain.getMainWindow().isEntireNetworkEnabled()) {
            jrbEntireNetwork.setEnabled(false);
        }

        panelInterval.setVisible(true);
        panelRefreshOptions.setVisible(true);
        this.pack();
  }

    /**
     * Called with m_syncObject held, after jbtnOKActionPerformed has confirmed that something is
     * selected. The status is set before the thread starts so the thread's first check passes. The
     * interval and scope controls are then disabled and hidden, because the task reads the radio
     * buttons on every cycle.
     */
    private void startAutoRefresh() {

        m_status = STATUS_AUTO_REFRESH_STARTED;
        int interval = m_intervalModel.getNumber().intValue();

        if (interval < 1)
            interval = 1;

        if (m_refreshTask != null)
            m_refreshTask = null;

        m_refreshTask = new AutoRefreshTask(m_intervalModel.getNumber().intValue());
        m_refreshTask.start();

        jbtnOK.setText(CMD_STOP_AUTO_REFRESH);
        setTitle(TITLE_ACTIVE);
        jspinInterval.setEnabled(false);
        jrbEntireNetwork.setEnabled(false);
        jrbSelectedBranches.setEnabled(false);
        jrbSelectedElements.setEnabled(false);
        panelInterval.setVisible(false);
        panelRefreshOptions.setVisible(false);
        this.pack();

    }

    /**
     * Builds the layout from top to bottom: status line, interval spinner panel, scope radio
     * buttons, then the OK/Close row. The constructor adds the radio buttons to buttonGroup1 and
     * installs the spinner model afterwards.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jlbStatus = new javax.swing.JLabel();
        panelInterval = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jspinInterval = new javax.swing.JSpinner();
        panelRefreshOptions = new javax.swing.JPanel();
        jrbEntireNetwork = new javax.swing.JRadioButton();
        jrbSelectedElements = new javax.swing.JRadioButton();
        jrbSelectedBranches = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setTitle("Continuous Refresh");
        // Closing the window goes through closeDialog, so a running task is stopped the same way
        // as with the Close button.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel2.setBorder(new javax.swing.border.TitledBorder(""));
        jLabel2.setText("Current Status:  ");
        jPanel2.add(jLabel2);

        jlbStatus.setText("Continuous refresh idle.");
        jlbStatus.setMaximumSize(new java.awt.Dimension(400, 15));
        jPanel2.add(jlbStatus);

        getContentPane().add(jPanel2);

        panelInterval.setLayout(new java.awt.BorderLayout());

        panelInterval.setBorder(new javax.swing.border.TitledBorder("Schedule Refresh Interval"));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Refresh Interval In Minutes (minimum 1 minute): ");
        jPanel1.add(jLabel1);

        jspinInterval.setMinimumSize(new java.awt.Dimension(50, 20));
        jspinInterval.setPreferredSize(new java.awt.Dimension(50, 20));
        jspinInterval.setVerifyInputWhenFocusTarget(false);
        jPanel1.add(jspinInterval);

        panelInterval.add(jPanel1, "North");

        getContentPane().add(panelInterval);

        panelRefreshOptions.setLayout(new java.awt.GridLayout(3, 0, 4, 0));

        panelRefreshOptions.setBorder(new javax.swing.border.TitledBorder("Refresh Options"));
        jrbEntireNetwork.setSelected(true);
        jrbEntireNetwork.setText("Refresh Entire Network");
        panelRefreshOptions.add(jrbEntireNetwork);

        jrbSelectedElements.setText("Refresh Selected Network Elements");
        panelRefreshOptions.add(jrbSelectedElements);

        jrbSelectedBranches.setText("Refresh Selected Network Branches");
        panelRefreshOptions.add(jrbSelectedBranches);

        getContentPane().add(panelRefreshOptions);

        panelRefreshOptions.getAccessibleContext().setAccessibleName("Refersh Options");
        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jPanel5.setPreferredSize(new java.awt.Dimension(350, 35));
        jbtnOK.setText("Enable Continuous Refresh");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jPanel5.add(jbtnOK);

        jbtnCancel.setText("Close");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jPanel5.add(jbtnCancel);

        getContentPane().add(jPanel5);

        pack();
    }//GEN-END:initComponents

    /**
     * Runs on the event thread under m_syncObject, so the status test and the start or stop it
     * triggers happen as one step with respect to the task thread.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
        synchronized (m_syncObject) {
            if (evt.getActionCommand().equals(CMD_START_AUTO_REFRESH)) {
                // A start request is ignored when a task already runs, and further down a stop
                // request is ignored when none does.
                if (m_status == STATUS_AUTO_REFRESH_STARTED)
                    return;


                // 0 = entire network, 1 = selected branches, 2 = selected elements
                int target = 0;
                if (jrbSelectedBranches.isSelected())
                    target = 1;
                else if (jrbSelectedElements.isSelected())
                    target = 2;

                // Refuses to start when hasSelectElements reports nothing for the chosen scope,
                // leaving the status stopped.
                if (!JWndMain.getMainWindow().getNetworkModel().hasSelectElements(target)) {
                    JOptionPane.showMessageDialog(null, "No programmable Network Elements selected.");
                    return;
                }

                jlbStatus.setText("Enabling continuous refresh ...");
                startAutoRefresh();
            }
            else {
                if (m_status == STATUS_AUTO_REFRESH_STOPPED)
                    return;

                stopAutoRefresh();
            }
        }
    }//GEN-LAST:event_jbtnOKActionPerformed

    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_jbtnCancelActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog


        // Stops the task before the dialog goes away; otherwise the thread would keep refreshing
        // after the dialog is disposed.
        synchronized (m_syncObject) {
            if (m_status == STATUS_AUTO_REFRESH_STARTED) {
                stopAutoRefresh();
            }
        }

        // Remembers the current spinner value even if refresh was never started.
        m_refreshInterval = m_intervalModel.getNumber().intValue();
        this.setVisible(false);
        this.dispose();

        // Main window controls come back only when no refresh tasks are still running; otherwise
        // they stay disabled.
        if (!JWndMain.getMainWindow().getNetworkModel().hasRunningTasks())
            JWndMain.getMainWindow().enableComponents(true);
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        new JDlgAutoRefresh(new javax.swing.JFrame(), true).show();
    }


    /**
     * Background thread for one run of continuous refresh. Each cycle triggers a refresh, polls
     * until the network model has no running tasks, then waits out the rest of the interval.
     */
    class AutoRefreshTask extends Thread {
        long m_interval = 60*1000;

        public AutoRefreshTask(int interval) {
            // Converts minutes to milliseconds, so 5 becomes 300000. The product is computed in
            // int, and the largest spinner value, 1000, gives 60000000, which fits.
            m_interval = interval * 60 * 1000;
        }

        public void run() {
            long startTime = 0;
            long currentTime;
            long timeLeft;


            while (true) {
                synchronized (m_syncObject) {
                    // Leaves the thread when refresh is stopped or when a newer task has replaced
                    // this one.
                    if (m_status != STATUS_AUTO_REFRESH_STARTED || m_refreshTask != this)
                        return;
                    jlbStatus.setText("Refresh in progress ..");
                }

                startTime = System.currentTimeMillis();


                // 0 = entire network, 1 = selected branches, 2 = selected elements
                int target = 0;
                // The scope is re-read each cycle, but the radio buttons are disabled while the
                // task runs, so it stays at what was chosen at start.
                if (jrbSelectedBranches.isSelected())
                    target = 1;
                else if (jrbSelectedElements.isSelected())
                    target = 2;

                JWndMain.getMainWindow().performRefreshAction(target);

                // poll until the refresh tasks finish, then sleep until the next run
                while (true) {
                    // Each poll waits up to one second. A notifyAll from stopAutoRefresh ends a
                    // wait early, but polling continues until hasRunningTasks is false, and only
                    // then is the status checked.
                    synchronized (m_syncObject) {

                        try {
                            m_syncObject.wait(1000);
                        }
                        catch (InterruptedException e) { }
                    }

                    if (!JWndMain.getMainWindow().getNetworkModel().hasRunningTasks()) {
                        synchronized (m_syncObject) {
                            if (m_status != STATUS_AUTO_REFRESH_STARTED || m_refreshTask != this)
                                return;
                            // Disables the main window controls again after each finished cycle
                            // while the dialog stays open.
                            JWndMain.getMainWindow().enableComponents(false, true);

                            currentTime = System.currentTimeMillis();
                            // Time left counts from the start of the refresh so runs keep to the
                            // interval. With 5 minutes (300000 ms) and a refresh taking 70000 ms,
                            // timeLeft is 230000, so the next run starts 5 minutes after the last
                            // one began. If the refresh took the whole interval or longer, a full
                            // interval is waited instead.
                            timeLeft = m_interval - (currentTime - startTime);
                            if (timeLeft <= 0)
                                timeLeft = m_interval;
                            jlbStatus.setText("Idle. Next refresh at " +
                                            m_tmFmt.format(new Date(currentTime + timeLeft)));

                            try {
                                // Waiting on m_syncObject releases it, so the event thread can
                                // stop the task. Its notifyAll ends the wait, and the outer loop's
                                // check then returns.
                                m_syncObject.wait(timeLeft);
                            } catch (InterruptedException e) { }
                            break;
                        }
                    }
                }
            }
        }
    }



    private javax.swing.ButtonGroup buttonGroup1;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel5;

    private javax.swing.JButton jbtnCancel;

    private javax.swing.JButton jbtnOK;

    /**
     * Status line written both by the event thread and by AutoRefreshTask.
     */
    private javax.swing.JLabel jlbStatus;

    private javax.swing.JRadioButton jrbEntireNetwork;

    private javax.swing.JRadioButton jrbSelectedBranches;

    private javax.swing.JRadioButton jrbSelectedElements;

    /**
     * Backed by m_intervalModel, which the constructor installs.
     */
    private javax.swing.JSpinner jspinInterval;

    private javax.swing.JPanel panelInterval;

    private javax.swing.JPanel panelRefreshOptions;
 // End of variables declaration//GEN-END:variables

}
