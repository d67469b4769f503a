/*
 * Dialog that picks a time to run something later and then counts down to it. The default time is
 * five minutes ahead, and only the date chooser can change it. OK starts a background thread that
 * shows the remaining time in the title bar once a second and disposes the dialog when the time is
 * reached or the wait is cancelled. m_bRun records the outcome: it is true after OK and reaching
 * the time, and false after any cancel.
 */
package src;

import com.garnera.canopy.Utility.swing.JDateChooser;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDlgApplyLater extends JDialog {

  public JDlgApplyLater(Frame parent,
                        boolean modal) {
    super(parent, modal);
    initComponents();
    m_ScheduledDate = new Date();
    // Default schedule is now plus 300,000 ms (5 × 60 × 1000), i.e. five minutes ahead.
    m_ScheduledDate = new Date(m_ScheduledDate.getTime() + (5 * 60 * 1000));
    jDateField.setValue(m_ScheduledDate);
    jDateField.setEditable(false);

    pack();
    Dimension current = getSize();
    // Keeps the packed height but fixes the width at 240 pixels.
    setSize(240, current.height);

    WindowUtils.centerComponent(this, parent);
    m_bRun = false;

    // Closing the window goes through the cancel handler, so the wait flags are reset the same way
    // as for the Cancel button.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        pbCancelActionPerformed(null);
      }
    });
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    panelControls = new JPanel();
    pbOk = new JButton();
    pbCancel = new JButton();
    panelHeader = new JPanel();
    jLabel1 = new JLabel();
    // Display pattern for the schedule; the field is read-only, so its value is set only in code.
    jDateField = new JFormattedTextField(new SimpleDateFormat("MM-dd-yy HH:mm"));
    pbSelectSchedule = new JButton();
    panelMain = new JPanel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Schedule Run");
    panelControls.setLayout(new FlowLayout(FlowLayout.RIGHT));

    pbOk.setText("OK");
    pbOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        pbOkActionPerformed(evt);
      }
    });

    panelControls.add(pbOk);

    pbCancel.setText("Cancel");
    pbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        pbCancelActionPerformed(evt);
      }
    });

    panelControls.add(pbCancel);

    getContentPane().add(panelControls, BorderLayout.SOUTH);

    panelHeader.setLayout(new BoxLayout(panelHeader, BoxLayout.X_AXIS));

    jLabel1.setText("Schedule:");
    panelHeader.add(jLabel1);

    jDateField.setEditable(false);
    panelHeader.add(jDateField);

    pbSelectSchedule.setText("...");
    pbSelectSchedule.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        pbSelectScheduleActionPerformed(evt);
      }
    });

    panelHeader.add(pbSelectSchedule);

    getContentPane().add(panelHeader, BorderLayout.NORTH);

    panelMain.setLayout(new BoxLayout(panelMain, BoxLayout.X_AXIS));

    getContentPane().add(panelMain, BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

  private void pbOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pbOkActionPerformed
    // Disabling both buttons freezes the schedule once the countdown starts; Cancel stays active
    // to abort it.
    pbOk.setEnabled(false);
    pbSelectSchedule.setEnabled(false);
    m_bRun = true;
    m_bWaitRun = true;

    // Counts down in the title bar until the scheduled time or a cancel
    Thread waitThread = new Thread() {
      public void run() {

        System.out.println("Run Scheduled for: " + jDateField.getText());

        while (m_bWaitRun) {

          Date current = new Date();

          // Ends as soon as the current time passes m_ScheduledDate; m_bRun stays true, so this
          // path counts as a run.
          if (current.after(m_ScheduledDate)) {
            break;
          }
          // Remaining whole seconds; for example 3725 seconds shows as "Run In ... 01:02:05".
          long lTimeTo = (m_ScheduledDate.getTime() - current.getTime()) / 1000;
          String strRunIn = getDelayTimeFromSeconds(lTimeTo);
          setTitle("Run In ... " + strRunIn);
          try {
            Thread.sleep(1000);
          }
          catch (Exception e) {
          }
        }
        m_bWaitRun = false;
        if (!m_bRun) {
          System.out.println("Scheduled Run Cancelled");
        }
        // The wait thread disposes the dialog on both the reached-time path and the cancelled
        // path.
        dispose();
      }
    };
    try {
      waitThread.start();
    }
    catch (Exception e) {
    }
  }//GEN-LAST:event_pbOkActionPerformed

  /**
   * Formats seconds as hh:mm:ss with two-digit fields; 3725 gives hour 1, minute 125/60 = 2,
   * second 5, so "01:02:05". Hours past 99 are not truncated, and negative input returns "0".
   */
  final String getDelayTimeFromSeconds(long timeDiff) {
    if (timeDiff < 0) {
      return "0";
    }

    long hour = timeDiff / 3600;
    long min = (timeDiff % 3600) / 60;
    long sec = (timeDiff % 60);
    String ret = "";
    if (hour < 10) {
      ret += "0" + hour;
    }
    else {
      ret += "" + hour;
    }

    if (min < 10) {
      ret += ":0" + min;
    }
    else {
      ret += ":" + min;
    }

    if (sec < 10) {
      ret += ":0" + sec;
    }
    else {
      ret += ":" + sec;
    }
    return ret;
  }


  /**
   * Before OK, cancel disposes the dialog at once. During the countdown it only clears m_bWaitRun,
   * and the wait thread then leaves its loop, logs the cancel and disposes.
   */
  final void pbCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pbCancelActionPerformed
    m_bRun = false;

    if (!m_bWaitRun) {
      dispose();
    }

    m_bWaitRun = false;
  }//GEN-LAST:event_pbCancelActionPerformed

  /**
   * Public so the outcome can be read once the dialog is gone.
   */
  public boolean m_bRun = false;
  boolean m_bWaitRun = false;
  Date m_ScheduledDate = null;
  JFormattedTextField jDateField;
  private JLabel jLabel1;
  private JPanel panelControls;
  private JPanel panelHeader;
  private JPanel panelMain;
  private JButton pbCancel;
  private JButton pbOk;
  private JButton pbSelectSchedule;

  /**
   * Replaces both the shown value and the countdown target only when the chooser is approved; any
   * other result keeps the current schedule.
   */
  private void pbSelectScheduleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pbSelectScheduleActionPerformed
    JDateChooser dateChooser = new JDateChooser(this, "Select Date/Time to Run");
    WindowUtils.centerComponent(dateChooser, this);
    int ret = dateChooser.showDialog();
    if (ret == JDateChooser.APPROVE_OPTION) {
      jDateField.setValue(dateChooser.getSelectedDate());
      m_ScheduledDate = dateChooser.getSelectedDate();
    }
  }//GEN-LAST:event_pbSelectScheduleActionPerformed

  public static void main(String args[]) {
    new JDlgApplyLater(new JFrame(), true).show();
  }
}
