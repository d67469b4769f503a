/*
 * Modal dialog that gathers what to apply and to which devices, then runs every action. Each
 * ActionPanel from the PanelBuilder becomes a tab. Below the tabs, a manual section, turned on by
 * the Enable checkbox, takes an SNMP community and a list of IP addresses or ranges; these become
 * NetworkElements for the selected tab. OK validates the panels, counts devices, hides the dialog
 * and queues executeAction, which runs each tab's action in turn, stops the logger and exits the
 * program. Cancel exits at once. checkStatus should be called after construction so the manual
 * controls match the checkbox.
 */
package ExtUtils;

import com.garnera.canopy.Utility.net.IPAddressRange;
import com.garnera.canopy.Utility.net.IPAddressRangeSet;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DlgSNMPSetParameters extends JDialog {
    /**
     * Placeholder shown in the host list until it first gets focus. m_bHostListEdited records that
     * it was cleared, and processManualIpRange refuses the list while it was not, so this text is
     * never parsed as addresses.
     */
    static final String HOST_IP_EXAMPLE = "<Sample ip address>\n<169.254.1.1>\n<etc.>\n<sample ip range>\n169.254.1.1-169.254.1.100\n<etc.>";
    static {
        SNMPBuilder.setSessionClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession");
        SNMPBuilder.setTrapClass("com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JTrapReceiver");
        SNMPBuilder.setMaxSessionNumber(10);
    }
    /**
     * True when the PanelBuilder brought no devices from CNUT; checkStatus then turns manual mode
     * on.
     */
    protected boolean m_noDeviceSelected = false;
    protected boolean m_bHostListEdited = false;
    /**
     * Set by each validatePanels call; a value of 0 makes OK report that there is nothing to
     * process and exit.
     */
    protected int m_totalDevices = 0;

    /**
     * Creates new form DlgSNMPSetParameters
     */
    public DlgSNMPSetParameters(java.awt.Frame parent, boolean modal, PanelBuilder panelBuilder) {
        // Always modal: the modal argument is not passed on.
        super(parent, true);
        initComponents();
        if (panelBuilder.getTitle() != null && panelBuilder.getTitle().length() > 0) {
            this.setTitle(panelBuilder.getTitle());
        }
        ArrayList<ActionPanel> actionPanelList = panelBuilder.getPanelList();
        // One tab per panel, in list order, titled by its action name. The later casts of tab
        // components to ActionPanel and IActionPanel rely on every tab coming from this list.
        for (int i = 0; i < actionPanelList.size(); i++) {
            tabbedPane.addTab(actionPanelList.get(i).getActionName(), actionPanelList.get(i));
        }
        //if tabbed has not empty panel, show the first not empty panel
        if (actionPanelList.size() > 1) {
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                ActionPanel actionPanel = (ActionPanel) tabbedPane.getComponentAt(i);
                if (!actionPanel.isEmpty() && !actionPanel.equals(tabbedPane.getSelectedComponent()))
                    tabbedPane.setSelectedComponent(actionPanel);
            }
        }

        jtxtHostList.setText(HOST_IP_EXAMPLE);
        m_noDeviceSelected = !panelBuilder.hasElementsFromCNUT();
        this.pack();
        // Centres the packed dialog. pack must come first so getWidth and getHeight are real. A
        // 1920 by 1080 screen and a 600 by 500 dialog give x 660 and y 290.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - this.getWidth()) / 2;
        int y = (screen.height - this.getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Meant to run after construction. With no CNUT devices it checks Enable. It then calls the
     * checkbox handler directly, because setSelected fires no action event and the text fields
     * would otherwise not follow the checkbox.
     */
    public void checkStatus() {
        if (m_noDeviceSelected)//none selected.
        {
            //Activate manual host input in force mode
            jckForce.setSelected(true);
        }
        jckForceActionPerformed(null);
    }

    /**
     * This method is called from within the constructor to init the form.
     */
    private void initComponents() {
        tabbedPane = new javax.swing.JTabbedPane();
        jPanel9 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jckForce = new javax.swing.JCheckBox();
        labelnotes = new javax.swing.JLabel();
        jpanelManual = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jtfCurrentCommunity = new javax.swing.JTextField();
        jPanel15 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel17 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtxtHostList = new javax.swing.JTextArea();
        jtxaDescription = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set Device Parameters By SNMP");
        // Stacks the tabs, the manual section and the button row top to bottom, in the order they
        // are added.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));
        getContentPane().add(tabbedPane);

        jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder("Manual SNMP Community and IP Address Scan"));
        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.Y_AXIS));

        jPanel12.setLayout(new javax.swing.BoxLayout(jPanel12, javax.swing.BoxLayout.Y_AXIS));

        jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jckForce.setText("Enable");
        jckForce.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jckForceActionPerformed(evt);
            }
        });
        jPanel13.add(jckForce);

        // Style 3 is Font.BOLD plus Font.ITALIC.
        labelnotes.setFont(new java.awt.Font("Tahoma", 3, 11));
        labelnotes.setForeground(java.awt.Color.blue);
        jPanel13.add(labelnotes);

        jPanel12.add(jPanel13);

        // Disabling this panel does not disable its children in Swing; the fields inside are
        // switched by jckForceActionPerformed.
        jpanelManual.setEnabled(false);
        jpanelManual.setLayout(new javax.swing.BoxLayout(jpanelManual, javax.swing.BoxLayout.Y_AXIS));

        jPanel14.setLayout(new javax.swing.BoxLayout(jPanel14, javax.swing.BoxLayout.LINE_AXIS));

        jLabel1.setText("Current Community String:   ");
        jPanel14.add(jLabel1);

        jtfCurrentCommunity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfCurrentCommunityActionPerformed(evt);
            }
        });
        jPanel14.add(jtfCurrentCommunity);

        jpanelManual.add(jPanel14);

        jPanel15.setPreferredSize(new java.awt.Dimension(450, 180));
        jPanel15.setLayout(new javax.swing.BoxLayout(jPanel15, javax.swing.BoxLayout.Y_AXIS));

        jPanel16.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));

        jLabel2.setText("IP Addresse(s)/IP Address Range:");
        jPanel16.add(jLabel2);

        jPanel15.add(jPanel16);

        jPanel17.setLayout(new javax.swing.BoxLayout(jPanel17, javax.swing.BoxLayout.LINE_AXIS));

        jtxtHostList.setColumns(20);
        jtxtHostList.setRows(5);
        // Focus clears the placeholder the first time; see jtxtHostListFocusGained.
        jtxtHostList.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtxtHostListFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(jtxtHostList);

        jPanel17.add(jScrollPane1);

        // A read-only text area in the label colour, used as wrapped help text beside the host
        // list.
        jtxaDescription.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
        jtxaDescription.setEditable(false);
        jtxaDescription.setLineWrap(true);
        jtxaDescription.setText("Enter one/more host name(s)/IP addresse(s) or one/more IP address range(s). Enter ONE LINE per IP/IP range.\n\nNote*: The type of devices with the IP/IP range will be assumed matching the current selected tab.");
        jtxaDescription.setWrapStyleWord(true);
        jtxaDescription.setBorder(javax.swing.BorderFactory.createTitledBorder("Description"));
        jtxaDescription.setMinimumSize(new java.awt.Dimension(50, 50));
        jPanel17.add(jtxaDescription);

        jPanel15.add(jPanel17);

        jpanelManual.add(jPanel15);

        jPanel12.add(jpanelManual);

        jPanel9.add(jPanel12);

        getContentPane().add(jPanel9);

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(jbtnCancel);

        getContentPane().add(jPanel2);

        pack();
    }

    /**
     * Cancel ends the whole program with status 0, not just the dialog.
     */
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
        setVisible(false);
        System.exit(0);
    }

    /**
     * In manual mode, the typed hosts are built into elements, validated together with the panels,
     * and only then added to the selected tab. Otherwise only panels that already hold devices are
     * validated. Any failure leaves the dialog open.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {
        //process force apply, get all device from manual hosts
        if (jckForce.isSelected())//force apply selected
        {
            ArrayList<NetworkElement> elementList = new ArrayList<NetworkElement>();
            if (!processManualIpRange(elementList)) {
                return;
            }
            // The selected tab receives the manual devices, and its name lets validatePanels check
            // it even while it is empty.
            IActionPanel actionPanel = (IActionPanel) tabbedPane.getSelectedComponent();
            String actionName = actionPanel.getActionName();
            if (!validatePanels(actionName, elementList)) {
                return;
            }
            // Added after validation, because validatePanels already counts elementList; adding
            // first would count these devices twice if the panel's element count includes them.
            actionPanel.addElements(elementList);
        } else if (!validatePanels()) {
            return;
        }
        // Nothing to do: the program exits here and the code below is not reached.
        if (m_totalDevices == 0) {
            JOptionPane.showMessageDialog(this, "No device to process.");
            setVisible(false);
            System.exit(0);
        }
        setVisible(false);
        // invokeLater lets this event finish and the dialog hide before the actions start on the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                executeAction();
            }
        });
        return;
    }

    private void jtfCurrentCommunityActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Enabling opens the community field and host list for input. Disabling locks them, puts the
     * placeholder back and resets m_bHostListEdited so the next focus clears it again. The
     * community text is kept either way.
     */
    private void jckForceActionPerformed(java.awt.event.ActionEvent evt) {
        if (jckForce.isSelected()) {
            jtfCurrentCommunity.setEditable(true);
            jtxtHostList.setEditable(true);
            jtxtHostList.setEnabled(true);
            labelnotes.setEnabled(true);
        } else {
            jtfCurrentCommunity.setEditable(false);
            jtxtHostList.setText(HOST_IP_EXAMPLE);
            jtxtHostList.setEditable(false);
            jtxtHostList.setEnabled(false);
            m_bHostListEdited = false;
            labelnotes.setEnabled(false);
        }
    }

    /**
     * Clears only while the placeholder is showing, so later focus changes keep what the user
     * typed.
     */
    private void jtxtHostListFocusGained(java.awt.event.FocusEvent evt) {
        if (!m_bHostListEdited) {
            jtxtHostList.setText("");
            m_bHostListEdited = true;
        }
    }
    /**
     * Runs every tab's action in tab order, empty tabs included, then stops the logger and exits,
     * so control never returns to the caller.
     */
    public void executeAction() {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            IActionPanel actionPanel = (IActionPanel) tabbedPane.getComponentAt(i);
            actionPanel.executeAction();
        }
        LoggingUtils.getLogger().stop();
        this.dispose();
        System.exit(0);
    }

    /**
     * Resets the count, then validates only panels that hold devices. "No Error" is the only
     * success reply; the first other reply is shown and stops the check. Panels with 3 and 5
     * devices give m_totalDevices 8.
     */
    protected boolean validatePanels() {
        m_totalDevices = 0;
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            IActionPanel panel = (IActionPanel) tabbedPane.getComponentAt(i);
            if (!panel.isEmpty()) {
                String retVal = panel.validateAction();
                if (!retVal.equals("No Error")) {
                    JOptionPane.showMessageDialog(this, retVal, "Invalid Value",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                m_totalDevices += panel.getElementCount();
            }
        }
        return true;
    }

    /**
     * Like validatePanels(), but starts the count at the manual device count. It also validates
     * any panel named actionName even when empty, since the manual devices are not yet in it. With
     * 4 manual hosts, an empty selected tab and another tab of 2 devices, the total is 6.
     */
    protected boolean validatePanels(String actionName, ArrayList<NetworkElement> elementList) {
        m_totalDevices = elementList.size();
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            IActionPanel panel = (IActionPanel) tabbedPane.getComponentAt(i);
            if (!panel.isEmpty() || panel.getActionName().equals(actionName)) {
                String retVal = panel.validateAction();
                if (!retVal.equals("No Error")) {
                    JOptionPane.showMessageDialog(this, retVal, "Invalid Value",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                m_totalDevices += panel.getElementCount();
            }
        }
        return true;
    }

    private boolean processManualIpRange(ArrayList<NetworkElement> elementList) {
        // The community must contain non-blank text, but it is stored as typed, without trimming.
        String community = jtfCurrentCommunity.getText();
        if (community == null || community.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Invalid SNMP Community String\nPlease enter a valid Community String.");
            return false;
        }
        IPAddressRangeSet rangeSet = new IPAddressRangeSet();
        String ips = jtxtHostList.getText();
        if (!m_bHostListEdited || ips == null || ips.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Invalid IP Addresses/ip Range\nPlease enter valid ip addresses/ip range.");
            return false;
        }
        // One range per line. A line that IPAddressRange rejects is only reported on the console
        // and skipped, so the dialog complains only when no line is valid.
        String[] rangeList = ips.split("\n");
        String strRange;
        for (int i = 0; i < rangeList.length; i++) {
            strRange = rangeList[i];
            try {
                IPAddressRange range = new IPAddressRange(strRange);
                rangeSet.add(range);
            } catch (Exception ex) {
                System.out.println("Invalid IP/IP range: " + strRange);
            }
        }
        if (rangeSet.getCount() == 0) {
            JOptionPane.showMessageDialog(this, "No Valid IP Addresses/Ip Range\nPlease enter valid ip addresses/ip range.");
            return false;
        }
        String action = ((IActionPanel) tabbedPane.getSelectedComponent()).getActionName();
        // Any answer but OK (0), including closing the box, cancels and leaves the dialog open.
        int retVal = JOptionPane.showConfirmDialog(this, "Will apply settings in " + action, "",
                JOptionPane.OK_CANCEL_OPTION);
        if (retVal != 0) {
            return false;
        }
        // Each address from the set becomes an element with the typed community and no device
        // type; empty results are skipped.
        while (rangeSet.hasNext()) {
            String ipaddress = rangeSet.getNextSkip0255();
            if (ipaddress == null || ipaddress.length() == 0) {
                continue;
            }
            NetworkElement element = new NetworkElement();
            element.setHostAddress(ipaddress);
            element.setCommunity(community);
            elementList.add(element);
        }
        return true;
    }
    // Variables declaration
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    /**
     * Selected means manual mode: OK builds devices from the host list instead of relying only on
     * the panels' own devices.
     */
    private javax.swing.JCheckBox jckForce;
    private javax.swing.JPanel jpanelManual;
    private javax.swing.JTextField jtfCurrentCommunity;
    private javax.swing.JTextArea jtxaDescription;
    private javax.swing.JTextArea jtxtHostList;
    private javax.swing.JLabel labelnotes;
    /**
     * Holds only the action panels added in the constructor.
     */
    private javax.swing.JTabbedPane tabbedPane;
    // End of variables declaration
}
