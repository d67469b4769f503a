package supportinfo;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Progress window to display progress of an operation. The most recently
 * created instance can be retrieved via getProgressDlg().
 */
public class DlgProgress extends javax.swing.JDialog {

    /**
     * the flag if the current operation has been cancelled.
     */
    protected boolean m_bCancelFlag = false;

    /**
     * Test if the cancel flag has been requested.
     * @return true if cancel was requested, otherwise false.
     */
    public boolean cancelRequested() {
        // Return the value of the Cancel Flag:
        return m_bCancelFlag;
    }

    /**
     * Resets the cancel flag to false.
     */
    public void clearCancel() {
        // Mark the cancel flag as clear:
        m_bCancelFlag = false;

        // Reset the label back to normal:
        lblCurrentStatus.setText(m_strCurrentLabel);
    }

    /**
     * Modal indicator
     */
    boolean m_bModal;

    /**
     * Parent of this dialog
     */
    Frame m_parent;

    /**
     * String label (set by caller)
     */
    private String m_strCurrentLabel = "";

    /**
     * The most recently created instance of the DlgProgress dialog class, set
     * by the constructor.
     */
    static DlgProgress m_Instance = null;

    /**
     * Default size of the dialog
     */
    Dimension m_DefaultSize;

    /**
     * Accessor for the most recently created progress dialog
     *
     * @return instance of the progress dialog, or null if none was created
     */
    public static DlgProgress getProgressDlg() {
        return m_Instance;
    }

    /** Creates new form DlgProgress */
    public DlgProgress(Frame parent, boolean modal) {
        // The dialog is always built non-modal so the caller's thread keeps running and can update
        // progress; modality is imitated by disabling the parent.
        super(parent, false);
        initComponents();

        // Each new instance replaces the static reference, so getProgressDlg returns only the most
        // recent dialog, even after it has been disposed.
        m_Instance = this;

        m_bModal = modal;
        m_parent = parent;

        pack();

        // The dialog is centred after pack() so it uses its packed size.
        WindowUtils.centerComponent(this, m_parent);

        // If modal is true, a null parent throws here.
        if (m_bModal)
            m_parent.setEnabled(false);

        // Set up the Window Listener:
        addWindowListener(new WindowAdapter() {

            /**
             * This will be called when the user hits the 'X' on the dialog.
             * @param e The window closing event.
             */
            public void windowClosing(WindowEvent e) {
                // DO_NOTHING_ON_CLOSE keeps the window open, so the title-bar close only raises
                // the cancel flag, like the Cancel button; the owner must dispose it.
                DlgProgress.this.handleCancel();
            }
        });

        // The size is taken after pack(), so showStatus2 can bring the width back to this value
        // when the second panel is shown or hidden.
        m_DefaultSize = getSize();
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        panelOptions = new javax.swing.JPanel();
        pbCancel = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        lblCurrentStatus = new javax.swing.JLabel();
        panelContents = new javax.swing.JPanel();
        ctlProgress = new javax.swing.JProgressBar();
        panelStatus2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        lblCurrentStatus2 = new javax.swing.JLabel();
        ctlProgress2 = new javax.swing.JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Progress...");

        pbCancel.setText("Cancel");
        pbCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pbCancelActionPerformed(evt);
            }
        });

        panelOptions.add(pbCancel);

        getContentPane().add(panelOptions, java.awt.BorderLayout.SOUTH);

        panelHeader.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The long dotted text makes pack() size the dialog wide enough for later status labels.
        lblCurrentStatus.setText("Current Status .......................................................................................");
        panelHeader.add(lblCurrentStatus);

        getContentPane().add(panelHeader, java.awt.BorderLayout.NORTH);

        panelContents.setLayout(new javax.swing.BoxLayout(panelContents,
                javax.swing.BoxLayout.Y_AXIS));

        panelContents.add(ctlProgress);

        panelStatus2.setLayout(new javax.swing.BoxLayout(panelStatus2,
                javax.swing.BoxLayout.Y_AXIS));

        jPanel1.setLayout(new java.awt.FlowLayout(
                java.awt.FlowLayout.LEFT,
                5, 0));

        lblCurrentStatus2.setText("Please Wait...");
        jPanel1.add(lblCurrentStatus2);

        panelStatus2.add(jPanel1);

        // This placeholder value is shown until setProgress2 is called.
        ctlProgress2.setValue(50);
        panelStatus2.add(ctlProgress2);

        panelContents.add(panelStatus2);

        getContentPane().add(panelContents, java.awt.BorderLayout.CENTER);

        pack();
    }

    // GEN-END:initComponents

    private void pbCancelActionPerformed(java.awt.event.ActionEvent evt) {
        handleCancel();
    }

    /**
     * Handle the cancel operation by setting the cancel flag. The flag stays
     * set until clearCancel() is called.
     */
    private void handleCancel() {
        m_bCancelFlag = true;
        // Only the label changes; the work continues until the caller checks cancelRequested(),
        // and clearCancel restores the caller's label.
        lblCurrentStatus.setText("Cancelling, Please Wait...");
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JProgressBar ctlProgress;

    private javax.swing.JProgressBar ctlProgress2;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JLabel lblCurrentStatus;

    private javax.swing.JLabel lblCurrentStatus2;

    private javax.swing.JPanel panelContents;

    private javax.swing.JPanel panelHeader;

    private javax.swing.JPanel panelOptions;

    private javax.swing.JPanel panelStatus2;

    private javax.swing.JButton pbCancel;

    // End of variables declaration//GEN-END:variables

    public static void main(String args[]) {
        new DlgProgress(new javax.swing.JFrame(), true).show();
    }

    /**
     * Sets the status label
     *
     * @param strValue
     */
    public void setStatusLabel(String strValue) {
        // The text is stored so clearCancel can put it back after the cancelling message.
        m_strCurrentLabel = strValue;
        lblCurrentStatus.setText(m_strCurrentLabel);
    }

    /**
     * Sets the range of the progress bar
     *
     * @param iStart
     * @param iStop
     */
    public void setRange(int iStart, int iStop) {
        ctlProgress.setMinimum(iStart);
        ctlProgress.setMaximum(iStop);
    }

    /**
     * Sets the amount in the progress bar
     *
     * @param iProgress
     */
    public void setProgress(int iProgress) {
        ctlProgress.setValue(iProgress);
    }

    /**
     * Gets the amount in the progress bar
     *
     * @return the current value of the progress bar
     */
    public int getProgress() {
        return ctlProgress.getValue();
    }

    /**
     * Show or hide the second progress bar
     *
     * @param bShow
     */
    public void showStatus2(boolean bShow) {
        // Nothing is done when the visibility is unchanged, which avoids a needless re-pack.
        if (panelStatus2.isVisible() == bShow) {
            return;
        }

        panelStatus2.setVisible(bShow);
        // pack() finds the height needed with or without the second panel, and the width is then
        // reset so the dialog's width does not change.
        pack();
        Dimension current = getSize();
        setSize(m_DefaultSize.width, current.height);
    }

    /**
     * Set the second label
     *
     * @param strValue
     */
    public void setStatusLabel2(String strValue) {
        lblCurrentStatus2.setText(strValue);
    }

    /**
     * Sets the range of the second progress bar
     *
     * @param iStart
     * @param iStop
     */
    public void setRange2(int iStart, int iStop) {
        ctlProgress2.setMinimum(iStart);
        ctlProgress2.setMaximum(iStop);
    }

    /**
     * Sets the amount in the second progress bar
     *
     * @param iProgress
     */
    public void setProgress2(int iProgress) {
        ctlProgress2.setValue(iProgress);
    }

    /**
     * Gets the amount in the second progress bar
     *
     * @return the current value of the second progress bar
     */
    public int getProgress2() {
        return ctlProgress2.getValue();
    }

    /**
     * Override to reenable the parent window when modal
     */
    public void dispose() {
        // Let our ancestors deal with disposing the window:
        super.dispose();

        // Re-enable our parent, if we should:
        if (m_bModal) {
            // The parent is enabled again only when the constructor disabled it.
            m_parent.setEnabled(true);
            m_parent.requestFocus();
            m_parent.repaint();
        }
    }
}
