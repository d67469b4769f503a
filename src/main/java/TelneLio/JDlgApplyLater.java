/*
 * Lets the user pick a run time, five minutes ahead by default, and then counts down to it. The
 * date is changed only through the JDateChooser opened by the "..." button, which updates both the
 * read-only field and m_ScheduledDate. OK starts a background thread that checks the clock once a
 * second, shows the remaining time in the title and disposes the dialog when the time passes or
 * when Cancel clears m_bWaitRun. The two flags are shared between the Swing event thread and that
 * countdown thread.
 */
package TelneLio;

import com.garnera.canopy.Utility.swing.JDateChooser;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog for selecting the date and time of a scheduled run and
 * counting down until the run starts.
 */
public class JDlgApplyLater extends javax.swing.JDialog {

    /**
     * Set by OK and cleared by Cancel or window close, so after disposal it is true only if the
     * countdown ran to the scheduled time.
     */
    public boolean m_bRun = false;
    /**
     * True while the countdown thread loops; Cancel clears it to stop the loop, and the thread
     * also clears it on exit.
     */
    boolean m_bWaitRun = false;

    /**
     * Creates new form JDlgApplyLater
     */
    public JDlgApplyLater(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        m_ScheduledDate = new Date();
        // add 5 minutes by default
        m_ScheduledDate = new Date(m_ScheduledDate.getTime() + (5 * 60000));
        jDateField.setValue(m_ScheduledDate);
        jDateField.setEditable(false);
        pack();
        Dimension current = getSize();
        // The width is fixed at 240 px while the packed height is kept.
        setSize(240, current.height);
        // align on other dialog
        WindowUtils.centerComponent(this, parent);
        m_bRun = false;
        // Closing is routed through Cancel, so a close during the countdown also stops the waiting
        // thread instead of leaving it running.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                pbCancelActionPerformed(null);
            }
        });
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        panelControls = new javax.swing.JPanel();
        pbOk = new javax.swing.JButton();
        pbCancel = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        // The pattern has no seconds, so the shown time drops them; the countdown compares against
        // m_ScheduledDate itself.
        jDateField = new javax.swing.JFormattedTextField(new SimpleDateFormat("MM-dd-yy HH:mm"));
        pbSelectSchedule = new javax.swing.JButton();
        panelMain = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Schedule Run");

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

        panelHeader.setLayout(new javax.swing.BoxLayout(panelHeader, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setText("Schedule:");
        panelHeader.add(jLabel1);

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

        panelMain.setLayout(new javax.swing.BoxLayout(panelMain, javax.swing.BoxLayout.X_AXIS));

        getContentPane().add(panelMain, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void pbOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbOkActionPerformed
        // Disabling OK and the selector keeps a second thread from starting and the date from
        // changing mid-countdown; Cancel stays usable.
        pbOk.setEnabled(false);
        pbSelectSchedule.setEnabled(false);
        m_bRun = true;
        m_bWaitRun = true;
        Thread waitThread = new Thread() {
            public void run() {
                System.out.println("Run Scheduled for: " + jDateField.getText());
                // If the chosen time is already past, the loop breaks on its first pass and the
                // dialog closes at once with m_bRun still true.
                while (m_bWaitRun) {
                    Date current = new Date();
                    if (current.after(m_ScheduledDate)) {
                        break;
                    }
                    // print out a message
                    long lTimeTo = ((m_ScheduledDate.getTime() - current.getTime()) / 1000);
                    String strRunIn = getDelayTimeFromSeconds(lTimeTo);
                    setTitle("Run In ... "+strRunIn);
                    // Sleeping one second sets both the title refresh rate and how long Cancel can
                    // take to take effect.
                    try { Thread.sleep(1000); } catch (Exception iEx) {};
                }
                // what ever happens, we've been initiated so set bWait to false
                m_bWaitRun = false;
                if (!m_bRun) {
                    System.out.println("Scheduled Run Cancelled");
                }
                // Both outcomes end here; m_bRun tells a finished countdown from a cancelled one.
                dispose();
            }
        };
        try {
            waitThread.start();
        } catch (Exception ex) { 

        } 
	}//GEN-LAST:event_pbOkActionPerformed

    private String getDelayTimeFromSeconds(long timeDiff) {
        // A negative gap yields "0"; hours are not capped, so 360000 s gives "100:00:00".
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

	private void pbCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pbCancelActionPerformed
        // With no countdown running nothing else would dispose, so it is done here; otherwise
        // clearing m_bWaitRun lets the thread exit and dispose.
        m_bRun = false;
        // stop the thread from any more waiting
        if (!m_bWaitRun) {
            // no thread to check it out
            dispose();
        }
        m_bWaitRun = false;
	}//GEN-LAST:event_pbCancelActionPerformed

	/**
	 * Read by the countdown thread on every pass; written by the constructor and the chooser.
	 */
	Date m_ScheduledDate = null;
	
    private javax.swing.JFormattedTextField jDateField;
	private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel panelControls;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelMain;
    private javax.swing.JButton pbCancel;
    private javax.swing.JButton pbOk;
    private javax.swing.JButton pbSelectSchedule;

    private void pbSelectScheduleActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        // show the select date popup menu
        JDateChooser dateChooser = new JDateChooser(this, "Select Date/Time to Run");
        // align on this dialog
        WindowUtils.centerComponent(dateChooser, this);
        // show dialog
        int ret = dateChooser.showDialog();
        // Only an approved choice replaces the date; dismissing the chooser keeps the previous
        // one.
        if (ret == JDateChooser.APPROVE_OPTION) {
            jDateField.setValue(dateChooser.getSelectedDate());
            m_ScheduledDate = dateChooser.getSelectedDate();
        }
    }                                                
    
    public static void main(String args[]) {
        // Shows the dialog on its own with a fresh, unshown frame as parent.
        new JDlgApplyLater(new javax.swing.JFrame(), true).show();
    }
}
