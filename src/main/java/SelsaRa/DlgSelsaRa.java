/*
 * Presents a modal Swing dialog that pushes a chosen set of SNMP values to a list of devices, then
 * saves and reboots each one. main calls init, which loads devices from an import step, and then
 * shows the dialog. The user picks which settings to change and can also type a community string
 * and address ranges to add devices by hand. Pressing OK turns the chosen settings into SetParam
 * entries, hides the dialog and queues executeAction. executeAction sends one combined set request
 * to every device in m_elementList, followed by the save and reboot requests that init built, and
 * then exits the process.
 */
package SelsaRa;

import ExtUtils.CNUTImporter;
import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.IPAddressRange;
import com.garnera.canopy.Utility.net.IPAddressRangeSet;
import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DlgSelsaRa extends JDialog
{
	/**
	 * Placeholder shown in the host list until the first focus clears it. processManualIpRange
	 * refuses input while m_bHostListEdited is false, so this text is never parsed as addresses.
	 */
	static final String HOST_IP_EXAMPLE = "<Sample ip address>\n<169.254.1.1>\n<etc.>\n<sample ip range>\n169.254.1.1-169.254.1.100\n<etc.>"; //$NON-NLS-1$
	private static final String ENABLE_WEB_OID = "1.3.6.1.4.1.10529.300.9.1.0";
	private static final String ENABLE_TELNET_OID = "1.3.6.1.4.1.10529.300.9.2.0";
	private static final String ENABLE_DMZ_OID = "1.3.6.1.4.1.10529.300.9.3.0";
	private static final String SET_SNMP_COMMUNITY_OID = "1.3.6.1.4.1.10529.300.2.9.0";
	private static final String REBOOT_OID = "1.3.6.1.4.1.10529.300.2.1.0";
	private static final String ENABLE_AUTO_SAVE_OID = "1.3.6.1.4.1.10529.300.2.3.0";
	/**
	 * Two retry intervals, applied to every host that createSNMPHost builds.
	 */
	private static final int [] DEFAULT_WRITE_RETRY_INTERVALS = new int[]{3000, 3000};

	/**
	 * Devices to contact: init fills it from the import step, processManualIpRange appends to it,
	 * and executeAction walks it in order.
	 */
	private ArrayList<NetworkElement> m_elementList = new ArrayList<NetworkElement>();
	/**
	 * Rebuilt from empty on each OK press; executeAction copies every entry into a single request.
	 */
	private ArrayList<SetParam> paramList = new ArrayList<SetParam>();
	/**
	 * init gives this and rebootRequest their only varbind, so init must run before executeAction;
	 * the same two request objects are sent to every device.
	 */
	private SNMPRequest autoSaveRequest = new SNMPRequest( 2 );
	private SNMPRequest rebootRequest = new SNMPRequest( 2 );
	/**
	 * Set by init when the import yields no device; checkStatus then switches the dialog into
	 * manual mode.
	 */
	private boolean m_noDeviceSelected = false;
	/**
	 * False while the host list still shows the sample text. The first focus sets it; turning
	 * manual mode off resets it.
	 */
	private boolean m_bHostListEdited = false;

	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private ButtonGroup buttonGroup3;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	private JPanel jPanel16;
	private JPanel jPanel17;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JButton jbtnCancel;
	private JButton jbtnOK;
	private JCheckBox jcbCommunity;
	private JCheckBox jcbDMZ;
	private JCheckBox jcbTelnet;
	private JCheckBox jcbWebAccess;
	private JCheckBox jckForce;
	private JPanel jpanelManual;
	private JRadioButton jrbDisable;
	private JRadioButton jrbEnable;
	private JRadioButton jrbTelnetDisable;
	private JRadioButton jrbTelnetEnable;
	private JRadioButton jrbWebAccessDisable;
	private JRadioButton jrbWebAccessEnable;
	private JTextField jtfCurrentCommunity;
	private JTextArea jtxaDescription;
	private JTextField jtxfCommunity;
	private JTextArea jtxtHostList;

	static {
		// Runs once when the class loads, before any dialog or session exists, because
		// executeAction's SNMPBuilder call depends on the session class and OIDs registered here.
		initMib();
	}
    
    /**
     * The button groups are filled after initComponents because that is where the radio buttons
     * are created; each group makes its Enable/Disable pair mutually exclusive.
     */
    public DlgSelsaRa(java.awt.Frame parent, boolean modal) 
    {
        super(parent, true);
        initComponents();
        
        buttonGroup1.add(jrbEnable);
        buttonGroup1.add(jrbDisable);
        buttonGroup2.add(jrbWebAccessEnable);
        buttonGroup2.add(jrbWebAccessDisable);
        buttonGroup3.add(jrbTelnetEnable);
        buttonGroup3.add(jrbTelnetDisable);
        
        // Hiding the telnet row leaves its checkbox unreachable from the dialog, so jbtnOK adds no
        // telnet parameter in normal use.
        jPanel7.setVisible(false); //ENABLE/DISABLE TELNET
        
        // Centering uses the size from pack() in initComponents, and the later setSize does not
        // re-center. For example, a 1920-wide screen and a packed width of 420 give x = 750.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - getWidth()) / 2; 
        int y = (screen.height - getHeight()) / 2; 
        this.setLocation(x, y);               
        
        jtxtHostList.setText( HOST_IP_EXAMPLE );
        setSize( 500, 400 );
    }

    /**
     * main calls this after init. With no imported device it ticks manual mode. It then runs the
     * manual-mode handler with a null event so the manual fields match the checkbox; at a normal
     * start they stay read-only and show the sample text.
     */
    private void checkStatus()
    {
		if ( m_noDeviceSelected ){
			jckForce.setSelected( true );
		}
		jckForceActionPerformed( null );
    }

    /**
     * Builds three stacked areas: settings rows (a checkbox plus a radio pair or text field), the
     * manual community and host-list panel, and the OK/Cancel row. Each radio pair and the
     * community field starts disabled until its row checkbox is ticked.
     */
    private void initComponents() 
    {
    	buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jcbWebAccess = new javax.swing.JCheckBox();
        jPanel10 = new javax.swing.JPanel();
        jrbWebAccessDisable = new javax.swing.JRadioButton();
        jrbWebAccessEnable = new javax.swing.JRadioButton();
        jPanel7 = new javax.swing.JPanel();
        jcbTelnet = new javax.swing.JCheckBox();
        jPanel11 = new javax.swing.JPanel();
        jrbTelnetDisable = new javax.swing.JRadioButton();
        jrbTelnetEnable = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jcbDMZ = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        jrbDisable = new javax.swing.JRadioButton();
        jrbEnable = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jcbCommunity = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        jtxfCommunity = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jckForce = new javax.swing.JCheckBox();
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
        setTitle("Set CPE Access");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Device Parameters"));
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.PAGE_AXIS));

        jPanel8.setLayout(new java.awt.GridLayout(1, 0));

        jcbWebAccess.setText("Enable/Disable Web Access:");
        jcbWebAccess.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbWebAccessActionPerformed(evt);
            }
        });
        jPanel8.add(jcbWebAccess);

        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jrbWebAccessDisable.setText("Disable");
        jrbWebAccessDisable.setEnabled(false);
        jPanel10.add(jrbWebAccessDisable);

        // Web access defaults to Enable, while DMZ further down defaults to Disable; jbtnOK reads
        // these defaults if the user ticks a row without choosing.
        jrbWebAccessEnable.setSelected(true);
        jrbWebAccessEnable.setText("Enable");
        jrbWebAccessEnable.setEnabled(false);
        jPanel10.add(jrbWebAccessEnable);

        jPanel8.add(jPanel10);

        jPanel1.add(jPanel8);

        jPanel7.setLayout(new java.awt.GridLayout(1, 0));

        jcbTelnet.setText("Enable/Disable Telnet:");
        jcbTelnet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbTelnetActionPerformed(evt);
            }
        });
        jPanel7.add(jcbTelnet);

        jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jrbTelnetDisable.setText("Disable");
        jrbTelnetDisable.setEnabled(false);
        jPanel11.add(jrbTelnetDisable);

        jrbTelnetEnable.setSelected(true);
        jrbTelnetEnable.setText("Enable");
        jrbTelnetEnable.setEnabled(false);
        jPanel11.add(jrbTelnetEnable);

        jPanel7.add(jPanel11);

        jPanel1.add(jPanel7);

        jPanel4.setLayout(new java.awt.GridLayout(1, 0));

        jcbDMZ.setText("Enable/Disable DMZ:");
        jcbDMZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbDMZActionPerformed(evt);
            }
        });
        jPanel4.add(jcbDMZ);

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jrbDisable.setSelected(true);
        jrbDisable.setText("Disable");
        jrbDisable.setEnabled(false);
        jPanel5.add(jrbDisable);

        jrbEnable.setText("Enable");
        jrbEnable.setEnabled(false);
        jPanel5.add(jrbEnable);

        jPanel4.add(jPanel5);

        jPanel1.add(jPanel4);

        jPanel3.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        jcbCommunity.setText("Set Read/Write Community String:");
        jcbCommunity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbCommunityActionPerformed(evt);
            }
        });
        jPanel3.add(jcbCommunity);

        jPanel6.setLayout(new java.awt.GridLayout(1, 0));

        jtxfCommunity.setEnabled(false);
        jtxfCommunity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtxfCommunityActionPerformed(evt);
            }
        });
        jPanel6.add(jtxfCommunity);

        jPanel3.add(jPanel6);

        jPanel1.add(jPanel3);

        getContentPane().add(jPanel1);

        jPanel9.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.LINE_AXIS));

        jPanel12.setLayout(new BoxLayout(jPanel12, BoxLayout.Y_AXIS));

        jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jckForce.setText("Manually Choose SNMP Community And IP Addresses");
        jckForce.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jckForceActionPerformed(evt);
            }
        });
        jPanel13.add(jckForce);

        jPanel12.add(jPanel13);

        // Disabling a Swing container does not disable its children; the editability of the manual
        // fields is set by jckForceActionPerformed instead.
        jpanelManual.setEnabled(false);
        jpanelManual.setLayout(new BoxLayout(jpanelManual, BoxLayout.Y_AXIS));

        jPanel14.setLayout(new BoxLayout(jPanel14, BoxLayout.LINE_AXIS));

        jLabel1.setText("Current Community String:   ");
        jPanel14.add(jLabel1);

        jtfCurrentCommunity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfCurrentCommunityActionPerformed(evt);
            }
        });
        jPanel14.add(jtfCurrentCommunity);

        jpanelManual.add(jPanel14);

        jPanel15.setLayout(new BoxLayout(jPanel15, BoxLayout.Y_AXIS));

        jPanel16.setLayout(new java.awt.BorderLayout());

        jLabel2.setText("IP Addresse(s)/IP Address Range:");
        jPanel16.add(jLabel2, java.awt.BorderLayout.PAGE_START);

        jPanel15.add(jPanel16);

        jPanel17.setLayout(new BoxLayout(jPanel17, BoxLayout.LINE_AXIS));

        jtxtHostList.setColumns(20);
        jtxtHostList.setRows(5);
        // The first focus wipes the sample text through jtxtHostListFocusGained.
        jtxtHostList.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtxtHostListFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(jtxtHostList);

        jPanel17.add(jScrollPane1);

        // The read-only text area takes the label background so it reads as help text rather than
        // an input.
        jtxaDescription.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
        jtxaDescription.setEditable(false);
        jtxaDescription.setLineWrap(true);
        jtxaDescription.setText("Enter one/more host name(s)/IP addresse(s) or one/more IP address range(s). Enter ONE LINE per IP/IP range.\n(You can copy and paste text into this field)");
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

    private void jtxfCommunityActionPerformed(java.awt.event.ActionEvent evt) 
    {    
    }

    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) 
    {    
        // Cancel ends the whole process, not only the dialog.
        dispose();
        setVisible(false);    	
    	System.exit(0);
    }

    /**
     * Validates the choices in order and stops at the first problem with a message, leaving the
     * dialog open for another try. Manual devices are added only after the settings pass
     * validation. If everything is valid it hands off to executeAction.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Clearing first keeps a retry after a failed validation from sending the same OID twice.
        paramList.clear();

        if(jcbWebAccess.isSelected())
        {
            // Example: web access ticked with Enable selected adds (ENABLE_WEB_OID, 1); with
            // Disable selected it adds 0.
            if(jrbWebAccessEnable.isSelected())
            	paramList.add( new SetParam( ENABLE_WEB_OID, 1 ) );
            else
            	paramList.add( new SetParam( ENABLE_WEB_OID, 0 ) );
        }
        if(jcbTelnet.isSelected())
        {
            if(jrbTelnetEnable.isSelected())
            	paramList.add( new SetParam( ENABLE_TELNET_OID, 1 ) );
            else
            	paramList.add( new SetParam( ENABLE_TELNET_OID, 0 ) );
        }
        
        if(jcbDMZ.isSelected()) {
            // This row tests the Disable button rather than Enable: Disable sends 0 and Enable
            // sends 1.
            if(jrbDisable.isSelected()) {
            	paramList.add( new SetParam( ENABLE_DMZ_OID, 0 ) );
            } else {
            	paramList.add( new SetParam( ENABLE_DMZ_OID, 1 ) );
            }
        }

        if ( jcbCommunity.isSelected() ){
        	String community = jtxfCommunity.getText();
        	// An empty field stops the press before any device is touched. A field of only spaces
        	// has nonzero length and is accepted.
        	if ( (community == null) || (community.length() == 0) ){
        		JOptionPane.showMessageDialog( this, "Invalid Community String" ); //$NON-NLS-1$
        		return;
        	}
        	
            paramList.add( new SetParam( SET_SNMP_COMMUNITY_OID, community ) );
        }
        
        // Checked before manual ranges are parsed, so a press with nothing ticked never grows
        // m_elementList.
        if( paramList.isEmpty() ){
        	JOptionPane.showMessageDialog(this, "No set action selected!");
    		return;
    	}

        if ( jckForce.isSelected() ){
        	// On false, m_elementList is unchanged and the dialog stays open.
        	if ( processManualIpRange() == false ){
        		return;
        	}
        }
        
    	// Catches both an empty import with no manual entries and manual ranges that produced no
    	// new address.
    	if ( m_elementList.isEmpty() ){
    		JOptionPane.showMessageDialog(this, "No device to process.");
    		return;
    	}
    	
    	//
    	//perform execution
    	//
    	setVisible(false);
    	
    	// Hiding the modal dialog lets its setVisible(true) in main return. executeAction then
    	// runs later on the event thread, and its synchronous SNMP calls keep that thread busy
    	// until the process exits.
    	SwingUtilities.invokeLater( new Runnable(){
    		public void run(){
    			executeAction();
    		}
    	} );
   }

    /**
     * The radio pair is usable only while its checkbox is ticked. A disabled pair keeps its
     * selection, but jbtnOK reads the pair only when the checkbox is ticked.
     */
    private void jcbDMZActionPerformed(java.awt.event.ActionEvent evt) {                                       
        if(jcbDMZ.isSelected())
        {
            jrbEnable.setEnabled(true);
            jrbDisable.setEnabled(true);
        }
        else
        {
            jrbEnable.setEnabled(false);
            jrbDisable.setEnabled(false);
        }
    }                                      

    /**
     * The new community field follows its checkbox. jbtnOK reads the field only when the checkbox
     * is ticked.
     */
    private void jcbCommunityActionPerformed(java.awt.event.ActionEvent evt) {                                             
        if(jcbCommunity.isSelected())
        {
            jtxfCommunity.setEnabled(true);
        }
        else
        {
            jtxfCommunity.setEnabled(false);
        }
    }                                            

    /**
     * Same pattern as the DMZ row, for the web-access pair.
     */
    private void jcbWebAccessActionPerformed(java.awt.event.ActionEvent evt) {                                             
        if(this.jcbWebAccess.isSelected())
        {
            jrbWebAccessEnable.setEnabled(true);
            jrbWebAccessDisable.setEnabled(true);
        }
        else
        {
            jrbWebAccessEnable.setEnabled(false);
            jrbWebAccessDisable.setEnabled(false);
        }
}                                            

    /**
     * Same pattern for the telnet pair, whose row the constructor hides.
     */
    private void jcbTelnetActionPerformed(java.awt.event.ActionEvent evt) {                                          
        if(this.jcbTelnet.isSelected())
        {
            jrbTelnetEnable.setEnabled(true);
            jrbTelnetDisable.setEnabled(true);
                    
        }
        else
        {
            jrbTelnetEnable.setEnabled(false);
            jrbTelnetDisable.setEnabled(false);                    
        }                                          
    }

    private void jtfCurrentCommunityActionPerformed( ActionEvent e )
    {
    	
    }

    /**
     * Turning manual mode off restores the sample text and resets m_bHostListEdited, so the next
     * focus clears the list again. Devices are added only by jbtnOK, so nothing needs removing
     * here.
     */
    private void jckForceActionPerformed( ActionEvent e )
    {
    	if ( jckForce.isSelected() ){
    		jtfCurrentCommunity.setEditable( true );
    		jtxtHostList.setEditable( true );
    		jtxtHostList.setEnabled( true );
    	}
    	else{
    		jtfCurrentCommunity.setEditable( false );
    		jtxtHostList.setText( HOST_IP_EXAMPLE );
    		jtxtHostList.setEditable( false );
    		jtxtHostList.setEnabled( false );
    		m_bHostListEdited = false;
    	}
    }

    /**
     * Clears only on the first focus after the sample text was shown; later focus events keep
     * whatever the user typed.
     */
    private void jtxtHostListFocusGained( FocusEvent e )
    {
    	if ( m_bHostListEdited == false ){
    		jtxtHostList.setText( "" ); //$NON-NLS-1$
    		m_bHostListEdited = true;
    	}
    }


    /**
     * Builds one request from paramList and reuses it for every device, sending set, then save,
     * then reboot. The session is destroyed and the process exits when the loop ends.
     */
    public void executeAction()
    {
    	SNMPSession session = null;
    	SNMPRequest request = null;
    	try{
    		// If building the session or any varbind throws, the run prints the error, destroys
    		// the session if one was made, and exits without contacting any device.
    		session = SNMPBuilder.createSNMPSession();
        	request = new SNMPRequest( 2 );

    		for ( int i = 0; i < paramList.size(); ++i ){
    			SetParam param = paramList.get( i );
    			if ( param.isStringValue ){
    				request.addVarbindByNumericalOID( param.oid, param.stringValue );
    			}
    			else{
    				request.addVarbindByNumericalOID( param.oid, param.intValue );
    			}
    		}
    	}catch( Exception e ){
    		System.out.println( "Failed to create SNMP session, " + e.toString() );
    		if ( session != null ){
    			session.destroy();
    		}
    		System.exit( 0 );
    	}
    	
    	for ( int i = 0; i < m_elementList.size(); ++i ){
    		NetworkElement element = m_elementList.get( i );
    		// Each device has its own try block, so an exception from createSNMPHost or a send is
    		// printed and the loop moves on to the next device.
    		try{
        		System.out.println();
    			
        		System.out.println( "Process device at: " + element.getHostAddress() );
    			
        		SNMPHost host = createSNMPHost( element );
        		
        		System.out.println( "sending set parameters" );
        		// Each step depends on the previous one. Example: if the set fails, neither save
        		// nor reboot is sent; if save fails, reboot is skipped.
        		if ( sendRequest( session, request, host, element.getHostAddress() ) ){
        			//save
        			System.out.println( "sending save parameters" );
        			if ( sendRequest( session, autoSaveRequest, host, element.getHostAddress() ) == false ){
        				System.out.println( "Failed to save settings." );
        			}
        			else{
        				//reboot
        				System.out.println( "Device set, reboot device." );
        				if ( sendRequest( session, rebootRequest, host, element.getHostAddress() ) == false ){
        					System.out.println( "Failed to reboot device." );
        				}
        				else{
        					String msg = "Successfully Set device at: " + element.getHostAddress();
        					System.out.println( msg );
        				}
        			}
        		}
    		}
    		catch( Exception e ){
    			System.out.println( "Failed to send SNMP request, " + e.toString() );
        	}
    	}

    	// The process always ends here after one pass; the dialog cannot be reused.
    	if ( session != null ){
    		session.destroy();
    	}

    	LoggingUtils.getLogger().stop();
		this.dispose();
		System.exit(0);
    }

    /**
     * Returns the importer's negative code to abort, 1 when nothing was imported (also setting
     * m_noDeviceSelected), and 0 otherwise. main tests only for a negative value, so 1 still opens
     * the dialog, in manual mode.
     */
    public int init()
    {
    	System.out.println( "\n" ); //$NON-NLS-1$
    	System.out.println("Set CPE Accessibility\n");
    	System.out.println( "\n" ); //$NON-NLS-1$
    	System.out.println( "\n" ); //$NON-NLS-1$

		CNUTImporter deviceReader = new CNUTImporter();
		deviceReader.setDeviceTypeFilter( 5 );
		// A negative value returns at once, before the save and reboot requests get their
		// varbinds.
		int retVal = deviceReader.readCNUTInput();
		if ( retVal < 0 ){
			return retVal;
		}

		m_elementList.addAll( deviceReader.getImportedDevices() );
		
		try{
	        // These varbinds are added once here and shared by every device in executeAction.
	        autoSaveRequest.addVarbindByNumericalOID( ENABLE_AUTO_SAVE_OID, 0L );
	        rebootRequest.addVarbindByNumericalOID( REBOOT_OID, 255L );
		}catch( Exception e ){
		}

		if ( m_elementList.isEmpty() ){
			System.out.println( "No device selected from CNUT." ); //$NON-NLS-1$
			m_noDeviceSelected = true;
			return 1;
		}

		return 0;
    }

	/**
	 * Rejects a blank community (after trimming) or an untouched or blank host list with a message
	 * and returns false. It parses each line into a range set, printing and skipping lines that
	 * fail, then turns each address the set yields into a NetworkElement carrying the typed
	 * community. It returns true even when no address was added; jbtnOK then reports the empty
	 * list.
	 */
	private boolean processManualIpRange()
	{
		String community = jtfCurrentCommunity.getText();
		
		if ( (community == null) || (community.trim().length() == 0) ){
    		JOptionPane.showMessageDialog(this, "Invalid SNMP Community String\n" + //$NON-NLS-1$
    				"Please enter a valid Community String."); //$NON-NLS-1$
    		return false;
    	}
		
		IPAddressRangeSet rangeSet = new IPAddressRangeSet();
		String ips = jtxtHostList.getText();
		// The m_bHostListEdited test rejects the sample text as input even though it is not blank.
		if ( (m_bHostListEdited == false) || (ips == null) || (ips.trim().length() == 0) ){
    		JOptionPane.showMessageDialog(this, "Invalid IP Addresses/ip Range\n" + //$NON-NLS-1$
    				"Please enter valid ip addresses/ip range."); //$NON-NLS-1$
    		return false;
		}


		// One address or range per line; a single bad line is printed and skipped without
		// rejecting the others.
		String [] rangeList = ips.split( "\n" );     //$NON-NLS-1$
		for ( int i = 0; i < rangeList.length; ++i ){
			String strRange = rangeList[i];
			try{
				IPAddressRange range = new IPAddressRange( strRange );
				rangeSet.add( range );
			}catch( Exception e ){
				System.out.println( "Invalid IP/IP range: " + strRange ); //$NON-NLS-1$
			}
		}

		ArrayList<NetworkElement> elementList = new ArrayList<NetworkElement>();
		while( rangeSet.hasNext() ){
			String ipaddress = rangeSet.getNextSkip0255();
			
			if ( (ipaddress == null) || (ipaddress.length() == 0) ){
				continue;
			}
			
			//
			//prevent duplicate
			//
			boolean duplicate = false;
			
			// Only devices already in m_elementList are compared; addresses gathered in
			// elementList during this call are not checked against each other.
			for ( int i = 0; i < m_elementList.size(); ++i ){
				NetworkElement elem = m_elementList.get( i );
				
				if ( ipaddress.compareTo( elem.getHostAddress() ) == 0 ){
		        	System.out.println( "Duplicate Device IP: " + ipaddress ); //$NON-NLS-1$
		        	duplicate = true;
		        	break;
				}
			}
			
			if ( duplicate == true ){
				continue;
			}
			
			NetworkElement element = new NetworkElement();
			element.setHostAddress( ipaddress );
			element.setCommunity( community );

        	System.out.println( "Adding device ip: " + ipaddress ); //$NON-NLS-1$
			
			elementList.add( element );
		}
		
		// New devices are appended in one step after the whole set has been walked.
		m_elementList.addAll( elementList );
    	return true;
	}

	/**
	 * An empty or null address throws, and executeAction's per-device catch reports it. The host
	 * uses the element's SNMP account and the two retry intervals from
	 * DEFAULT_WRITE_RETRY_INTERVALS.
	 */
	private SNMPHost createSNMPHost( NetworkElement element ) throws Exception 
    {
        String ipAddress = element.getHostAddress();
        if ( (ipAddress == null) || (ipAddress.length() == 0) ){
    		throw new Exception( "Invalid IP address" ); //$NON-NLS-1$
        }

        SNMPSecurityAccount account = element.getSNMPAccount();
	    SNMPHostInfo info = new SNMPHostInfo();
        info.setIPAddress( ipAddress );
        info.setSecurityAccount( account );
        
        info.setRetryIntervals( DEFAULT_WRITE_RETRY_INTERVALS );
        
        return SNMPHost.createSNMPHost( info );
    }

    /**
     * Puts the request on the shared session and sends it synchronously to one host. An
     * unsuccessful response is printed, with the exception message when one exists, and returns
     * false. Exceptions from the send go to the caller's per-device catch.
     */
    private boolean sendRequest( SNMPSession session, SNMPRequest request, SNMPHost host, String ip ) throws Exception
    {
		session.setRequest( request );
	    SNMPResponse response = session.sendSync( host );
	    
        if (response.isSuccessfulResponse() == false) {
            SNMPIOException ex = response.getException();
        	String msg = "Failed to send request to: " + ip; //$NON-NLS-1$
        	if ( ex != null ){
        		msg += ". Error: " + ex.getMessage(); //$NON-NLS-1$
        	}
    		System.out.println( msg );
    		return false;
        }
    	
        return true;
    }
    
    public static void printHelp()
    {
		System.out.println( "\nHelp Documentation:" ); //$NON-NLS-1$
    	System.out.println( "Supported Device Types: WiMAX CPE (Civilian Version) only." ); //$NON-NLS-1$
    	System.out.println( "Configures the WEB/Telnet/SNMP Access of CPE devices" ); //$NON-NLS-1$
		System.out.println( "Usage:" ); //$NON-NLS-1$
    	System.out.println( "java SelsaRa.DlgSelsaRa" ); //$NON-NLS-1$
		System.out.println( "To access help, use the -help argument" ); //$NON-NLS-1$
    	System.out.println( "java SelsaRa.DlgSelsaRa -help" ); //$NON-NLS-1$
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) 
    {
		// The match ignores case, so "-help" and "-HELP" both print help and exit before any
		// window is built.
		if ( (args.length > 0) && (args[0].equalsIgnoreCase( "-HELP" )) ){
    		printHelp();
			System.exit( 0 );
		}

    	java.awt.EventQueue.invokeLater(new Runnable() 
    	{
    		public void run() 
    		{
    			// This logger is stopped on init failure, on window close, and at the end of
    			// executeAction.
    			LoggingUtils.getLogger().startInMemoryLogger( 1 );
    			
    			DlgSelsaRa dialog = new DlgSelsaRa(new javax.swing.JFrame(), true);
    			
    			// Only a negative result aborts; 0 or 1 goes on to show the dialog.
    			if ( dialog.init() < 0 ){
					LoggingUtils.getLogger().stop();
            		dialog.dispose();
            		System.exit( 0 );
    			}
    			// Closing the window ends the process rather than only disposing the dialog.
    			dialog.addWindowListener(new java.awt.event.WindowAdapter() 
    			{
    				public void windowClosing(java.awt.event.WindowEvent e)
    				{
    					LoggingUtils.getLogger().stop();
    					System.exit(0);
    				}
    			});

    			// checkStatus must come before setVisible, because a modal setVisible(true) blocks
    			// until OK or Cancel hides the dialog.
    			dialog.checkStatus();
    			dialog.setVisible(true);
    		}
    	});
    }

    /**
     * Holds one OID with either an int or a string value. The constructor used sets isStringValue,
     * and executeAction reads that flag to pick which field becomes the varbind value.
     */
    public class SetParam
    {
    	public String oid = null;
    	public int intValue = 0;
    	public String stringValue = null;
    	public boolean isStringValue = false;
    	
    	public SetParam( String _oid, int value ){
    		oid = _oid;
    		intValue = value;
    	}
    	
    	public SetParam( String _oid, String value ){
    		oid = _oid;
    		stringValue = value;
    		isStringValue = true;
    	}
    }
    /**
     * Registers the four settable OIDs with the shared MIB lookup database. It also names the
     * session and trap implementation classes by string for SNMPBuilder and caps sessions at 10.
     */
    private static void initMib ()
    {
    	MIBDatabase.getInstance().addOidToLookupDatabase( 
    			new OIDProperties( ENABLE_WEB_OID, "", 2, 4 ) ); //$NON-NLS-1$
    	MIBDatabase.getInstance().addOidToLookupDatabase( 
    			new OIDProperties( ENABLE_TELNET_OID, "", 2, 4 ) ); //$NON-NLS-1$
    	MIBDatabase.getInstance().addOidToLookupDatabase( 
    			new OIDProperties( ENABLE_DMZ_OID, "", 2, 4 ) ); //$NON-NLS-1$
    	MIBDatabase.getInstance().addOidToLookupDatabase( 
    			new OIDProperties( SET_SNMP_COMMUNITY_OID, "", 3, 4 ) ); //$NON-NLS-1$

    	SNMPBuilder.setSessionClass( "com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JSession" ); //$NON-NLS-1$
    	SNMPBuilder.setTrapClass( "com.garnera.canopy.Utility.net.snmp.snmp4j.SNMP4JTrapReceiver" ); //$NON-NLS-1$
    	SNMPBuilder.setMaxSessionNumber( 10 );
    }
}
