/*
 * Shows a dialog in which the user picks a network element type, access settings and a list of
 * hosts or IP ranges, then adds elements under a given tree node. The type list comes from an XML
 * resource that JElementTypeModel flattens into combo entries, each wrapping an XML element whose
 * attributes name the node class and its default properties. On Ok, btnOkActionPerformed splits
 * the text area into lines and then takes one of two paths: createNodesByIPs builds nodes at once
 * and adds them to the root node, or the lines are parsed into an IPAddressRangeSet and stored
 * with a sample node in a NewNodesCreationSpec for the caller to act on. The caller reads
 * isNetworkChanged and getNewNodesCreationSpec after the dialog closes, while m_bHostListEdited
 * tracks whether the text area still holds placeholder text.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.net.IPAddressRange;
import com.garnera.canopy.Utility.net.IPAddressRangeSet;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import org.pf.six.Element;
import org.pf.six.XmlStreamReader;

public class JDlgAddNetworkElements extends javax.swing.JDialog implements ActionListener
{
    /*
     * Retrieve the status of the m_rootNode being changed
     */
    public boolean isNetworkChanged()
    {
        // True after Ok in host mode, or after Ok in range mode once at least one range parsed and
        // the sample node was built; false after Cancel, window close, an invalid range or a
        // failed sample node.
        return m_networkChanged;
    }

    /**
     * The two leading newlines put blank lines above the text in the description area; this text
     * and the example below are restored by ipListFormatSelected each time host mode is chosen.
     */
    static final String HOST_IP_DESCRIPTION = "\n\nEnter 1 or more Host Names/IP Addresses for each Element to Add. Enter 1 line per" +
                                              " element.(You can copy and paste text into this field)";
    static final String HOST_IP_EXAMPLE = "<Sample.Element.1>\n<169.254.1.1>\n<etc.>";
    /**
     * The range texts replace the host texts when the range radio button is selected; each line of
     * the text area is then parsed as one IPAddressRange.
     */
    static final String IP_RANGE_DESCRIPTION = "\n\nEnter 1 or more IP addresses or range of IP addresses to scan. Enter 1 line per IP/range. An element will only be added if the IP is accessible.";
    static final String IP_RANGE_EXAMPLE = "<Sample.range>\n169.254.1.1-169.254.1.100\n<etc.>";

    /**
     * Node under which new elements are added in host mode, and whose hostAddress property goes
     * into the title; may be null, as the constructor checks.
     */
    private CanopyNetworkElementNode m_rootNode = null;
    /**
     * False while the text area shows the example text from ipListFormatSelected; the first focus
     * on the text area clears it and sets this to true, and Ok refuses to run while it is false.
     */
    private boolean m_bHostListEdited = false;
	private boolean m_networkChanged = false;
    
	/**
	 * Panel that supplies the login and SNMP accounts, the use-defaults choice and the SSL choice
	 * read on Ok and in createNodesByIPs.
	 */
	private JPanelAccessPermission m_accessPermission = null;
    

    /**
     * Set only on a successful Ok in range mode; stays null in host mode, after Cancel and after
     * any range or sample-node failure.
     */
    private NewNodesCreationSpec m_newNodesSpec = null;
    
    /**
     * Retrieve the specification for creating nodes to be added to the tree
     */
    public NewNodesCreationSpec getNewNodesCreationSpec()
    {
    	// Callers should check for null, since only the range path fills this in.
    	return m_newNodesSpec;
    }
    
    public JDlgAddNetworkElements( CanopyNetworkElementNode rootNode, java.awt.Frame parent, boolean modal )
    {
        super(parent, modal);
        // The layout must exist before the radio buttons are grouped and the combo model is
        // replaced below.
        initComponents();

        jcbElementType.setBackground( javax.swing.UIManager.getDefaults().getColor("TextArea.background") );

        // Grouping makes the two radio buttons mutually exclusive, so exactly one input format is
        // active at a time.
        buttonGroup1.add( jrbHostIP );
        buttonGroup1.add( jrbIPRange );

        jrbHostIP.setSelected(true);
        // Loads the host-mode description and example text and marks the list as unedited, so Ok
        // is refused until the user types.
        ipListFormatSelected();

        m_rootNode = rootNode;
        
        // The dialog is passed in as the panel's owner; the SNMPVersionAction command handled in
        // actionPerformed re-packs this dialog.
        m_accessPermission = new JPanelAccessPermission( this, m_rootNode );
        this.jpanelAccessPermission.add( m_accessPermission );

        // Replaces the fixed string list set in initComponents with entries read from XML; btnOk
        // and jcbElementTypeActionPerformed cast the selected item to JElementWrapper, which only
        // this model supplies.
        JElementTypeModel newModel = new JElementTypeModel();
        this.jcbElementType.setModel(newModel);

        String parentName = (m_rootNode == null)? "" : " To " + m_rootNode.getProperty( "hostAddress", false );

        this.setTitle( "Add Network Element" + parentName );

        // Packing again after adding the access panel and setting the title sizes the dialog to
        // its final content before it is centred.
        pack();

        jtxtHostList.requestFocusInWindow();
        
        // center it on the parent / desktop
        WindowUtils.centerComponent( this );
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Builds the whole form: element type row and access panel on top, then the radio buttons
        // and host text area beside the description and buttons; closing the window routes to
        // closeDialog like Cancel does.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel9 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jcbElementType = new javax.swing.JComboBox();
        jpanelAccessPermission = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jrbHostIP = new javax.swing.JRadioButton();
        jrbIPRange = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtxtHostList = new javax.swing.JTextArea();
        jPanel6 = new javax.swing.JPanel();
        jtxaDescription = new javax.swing.JTextArea();
        jPanel7 = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setTitle("Add Network Elements");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.Y_AXIS));

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.LINE_AXIS));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("Element Type: ");
        jPanel3.add(jLabel1);

        jcbElementType.setMaximumRowCount(20);
        // This placeholder model is replaced in the constructor, so these strings are never what
        // the user picks from.
        jcbElementType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Access Point (AP, APAS etc.)", "Backhaul (BH10, BH20 etc.)", "Cluster (CMM2, CMMMicro etc.)", "Subscriber Module" }));
        jcbElementType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbElementTypeActionPerformed(evt);
            }
        });

        jPanel3.add(jcbElementType);

        jPanel9.add(jPanel3);

        jpanelAccessPermission.setBorder(javax.swing.BorderFactory.createTitledBorder("Network Settings"));
        jpanelAccessPermission.setLayout(new javax.swing.BoxLayout(jpanelAccessPermission, javax.swing.BoxLayout.Y_AXIS));

        jPanel9.add(jpanelAccessPermission);

        getContentPane().add(jPanel9);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Discovery Targets"));
        jPanel4.setMinimumSize(new java.awt.Dimension(400, 300));
        jPanel4.setPreferredSize(new java.awt.Dimension(410, 200));
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.LINE_AXIS));

        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel5.setMinimumSize(new java.awt.Dimension(219, 100));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

        jPanel13.setLayout(new javax.swing.BoxLayout(jPanel13, javax.swing.BoxLayout.Y_AXIS));

        jrbHostIP.setSelected(true);
        jrbHostIP.setText("Element Host Name(s)/IP Address(s)");
        jrbHostIP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbHostIPActionPerformed(evt);
            }
        });

        jPanel13.add(jrbHostIP);

        jrbIPRange.setText("Scan IP Address Range");
        jrbIPRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbIPRangeActionPerformed(evt);
            }
        });

        jPanel13.add(jrbIPRange);

        jPanel5.add(jPanel13);

        // Same text as HOST_IP_EXAMPLE; the constructor overwrites it through ipListFormatSelected
        // anyway.
        jtxtHostList.setText("<Sample.Element.1>\n<169.254.1.1>\n<etc.>");
        jtxtHostList.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtxtHostListFocusGained(evt);
            }
        });

        jScrollPane1.setViewportView(jtxtHostList);

        jPanel5.add(jScrollPane1);

        jPanel4.add(jPanel5);

        jPanel6.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel6.setMinimumSize(new java.awt.Dimension(163, 100));
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.Y_AXIS));

        jtxaDescription.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
        jtxaDescription.setEditable(false);
        jtxaDescription.setLineWrap(true);
        jtxaDescription.setText("Enter 1 or more Host Names/IP Addresses for each Element to Add. Enter 1 line per element.\n(You can copy and paste text into this field)");
        jtxaDescription.setWrapStyleWord(true);
        jtxaDescription.setBorder(javax.swing.BorderFactory.createTitledBorder("Description"));
        jtxaDescription.setMinimumSize(new java.awt.Dimension(50, 50));
        jPanel6.add(jtxaDescription);

        btnOk.setText("Ok");
        btnOk.setMaximumSize(new java.awt.Dimension(73, 26));
        btnOk.setMinimumSize(new java.awt.Dimension(73, 26));
        btnOk.setPreferredSize(new java.awt.Dimension(73, 26));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jPanel7.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jPanel7.add(btnCancel);

        jPanel6.add(jPanel7);

        jPanel4.add(jPanel6);

        getContentPane().add(jPanel4);

        pack();
    }//GEN-END:initComponents

    private void jtxtHostListFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jtxtHostListFocusGained
    {//GEN-HEADEREND:event_jtxtHostListFocusGained
        // Clears only the first time the area gains focus after a format change, so text the user
        // typed or pasted is kept on later focus changes.
        if( m_bHostListEdited == false )
        {
            this.jtxtHostList.setText("");
            m_bHostListEdited = true;
        }
    }//GEN-LAST:event_jtxtHostListFocusGained

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
    {//GEN-HEADEREND:event_btnCancelActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed
        // Guards against submitting the example text as if it were host names.
        if (m_bHostListEdited == false)
        {
            javax.swing.JOptionPane.showMessageDialog( this, "No Element Hosts Names/IP Addresses entered\nPlease update the List or Click Cancel to Exit", "Error", javax.swing.JOptionPane.ERROR_MESSAGE );
            return;
        }
        
        UserLoginAccount userAccount = null;
        SNMPSecurityAccount snmpAccount = null;
        // With defaults selected both accounts stay null, and createNodesByIPs then leaves each
        // new node's accounts untouched.
        if( !m_accessPermission.useDefaults() )
        {
        	userAccount = m_accessPermission.getUserAccount();
        	if( userAccount == null )
            	return; // Error message displayed already by the call above.        	
        	
        	snmpAccount = m_accessPermission.getSNMPAccount();
        	if( snmpAccount == null )
            	return; // Error message displayed already by the call above.
        	
        }

        String[] hostTemp = this.jtxtHostList.getText().split( "\n" );
        
        Vector hostList = new Vector();
        
        for( int i = 0; i < hostTemp.length; i ++ )
        {
        	hostTemp[ i ] = hostTemp[ i ].trim();
        	
        	if( hostTemp[ i ].length() != 0 )
        		hostList.add( hostTemp[ i ] );
        }

        if( hostList.size() < 1 )
        {
            javax.swing.JOptionPane.showMessageDialog( this, "No Element Hosts Names/IP Addresses entered\nPlease update the List or Click Cancel to Exit", "Error", javax.swing.JOptionPane.ERROR_MESSAGE );
            return;
        }

        // The combo's selected item decides which class is created and which default properties
        // are copied into each new node.
        JElementTypeModel.JElementWrapper elType = (JElementTypeModel.JElementWrapper)this.jcbElementType.getModel().getSelectedItem();
        
        if ( this.jrbHostIP.isSelected())
        {
        	// create node by IPs
        	this.createNodesByIPs( hostList, elType, userAccount, snmpAccount);
        	// Set as soon as the host path returns, even when some hosts were skipped as
        	// duplicates or creation stopped early.
        	m_networkChanged = true;
        }
        else
        {
    	    // create node by ip range
        	// instead of creating the node(s), just return the IPAddressRangeSet and
        	// let the caller decide when/where to create the nodes
        	
        	IPAddressRangeSet ipRangeSet = processIpRange( hostList );
        	
        	// processIpRange returns null after an invalid line; in that case no spec is built,
        	// the flag stays false and the dialog still closes below.
        	if( ipRangeSet != null && ipRangeSet.getCount() > 0 )
        	{
        		m_networkChanged = true;
        		
            	// The spec carries the ranges and the chosen accounts separately, because the
            	// sample node only holds type properties and the scheme, not a host address or
            	// accounts.
            	m_newNodesSpec = new NewNodesCreationSpec();
            	m_newNodesSpec.m_IpRanges = ipRangeSet;
            	m_newNodesSpec.m_userAccount = userAccount;
            	m_newNodesSpec.m_snmpAccount = snmpAccount;
            	
            	try
        		{
                    // The class named by typeClassName must be loadable and have a no-argument
                    // constructor; any failure lands in the catch, which clears the spec and the
                    // change flag.
                    Class objectFactory = Class.forName(elType.m_element.getAttribute("typeClassName"));
                    m_newNodesSpec.m_sampleNode = (CanopyNetworkElementNode)objectFactory.newInstance();

                    m_newNodesSpec.m_sampleNode.getProperties().putAll(elType.m_element.getAttributes());  
                    
                    m_networkChanged = true;

                    if( m_accessPermission.isUseSSL() )
                    	m_newNodesSpec.m_sampleNode.setProperty( "http.scheme", "https" );
                    else
                    	m_newNodesSpec.m_sampleNode.setProperty( "http.scheme", "http" );
                    
        		}
        		catch( Exception ex )
        		{
        			// After this message the dialog still closes, leaving no spec for the caller.
        			JOptionPane.showMessageDialog( this, "Failed to create a sample Node\n" + ex.toString(), "Error", JOptionPane.ERROR_MESSAGE );
        			m_newNodesSpec = null;
        			m_networkChanged = false;
        		}
        	}
        }

        // Reached on every path that passes the early checks, so the dialog closes after both
        // successful and failed range processing.
        closeDialog(null);
    }//GEN-LAST:event_btnOkActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Hiding the dialog returns control to the code that showed it when it is modal; dispose
        // then releases its window resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    private void jrbHostIPActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbHostIPActionPerformed
    {//GEN-HEADEREND:event_jrbHostIPActionPerformed
        // Switching format always resets the text area to the matching example, discarding
        // anything typed.
        ipListFormatSelected();
    }//GEN-LAST:event_jrbHostIPActionPerformed

    private void jrbIPRangeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbIPRangeActionPerformed
    {//GEN-HEADEREND:event_jrbIPRangeActionPerformed
        ipListFormatSelected();
    }//GEN-LAST:event_jrbIPRangeActionPerformed

    private void jcbElementTypeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jcbElementTypeActionPerformed
    {//GEN-HEADEREND:event_jcbElementTypeActionPerformed
        // Ranges are only allowed for types whose XML element has programmable="true"; any other
        // value or a missing attribute disables the range option.
        JElementTypeModel.JElementWrapper elType = (JElementTypeModel.JElementWrapper)this.jcbElementType.getModel().getSelectedItem();
        
        String isProgrammable = elType.m_element.getAttribute( "programmable" );
        
        if( isProgrammable != null && isProgrammable.equals("true") )
        {
        	if( !jrbIPRange.isEnabled() )
        		jrbIPRange.setEnabled( true );
        }
        else
        {
        	if( jrbIPRange.isEnabled() )
        		jrbIPRange.setEnabled( false );
        	
        	if( jrbIPRange.isSelected() == true)
        	{
            	// Falls back to host mode so the user is never left in a disabled mode;
            	// ipListFormatSelected also swaps the texts and clears the edited flag.
            	jrbHostIP.setSelected( true );
            	ipListFormatSelected();
        	}
        }
    }//GEN-LAST:event_jcbElementTypeActionPerformed

    void createNodesByIPs( Vector hostList, JElementTypeModel.JElementWrapper elType, UserLoginAccount userAccount, SNMPSecurityAccount snmpAccount )
    {
		// Duplicate checks run against the whole network, so the lookup climbs to the network root
		// when m_rootNode is a child; if that lookup throws, m_rootNode itself is searched
		// instead.
		CanopyNetworkElementNode networkRoot = m_rootNode;

		// Find out the root node of the network to do check
		if( m_rootNode != null && ! m_rootNode.isRootNode() )
		{
		    try
            {
                networkRoot = m_rootNode.getModelReference().getNetworkRootElement();
            }
            catch( Exception ignoredEx )
            {
                // Not being able to get the network root is not really an error
                // it's just that it can't find it...can't really do anything about it here
            }
		}
    	// Keys are the host names and addresses already in the tree; matching is exact string
    	// comparison, so differently cased names are treated as different hosts.
    	HashMap ipCollection = new HashMap();
		// Only hosts present before this call are checked, since the map is not updated as new
		// nodes are added in the loop.
		if( networkRoot != null )
    		networkRoot.collectAllIPHostnames( ipCollection );

    	try
		{
	    	// create nodes by ips
            Class objectFactory = Class.forName(elType.m_element.getAttribute("typeClassName"));
	    	// Each host gets a fresh instance of the same class, seeded with the XML attributes
	    	// and then its own hostAddress, accounts and http scheme.
	    	for( int i = 0; i < hostList.size(); i ++ )
	    	{
	    		String ipAddr = (String)hostList.elementAt( i );
	    		// A duplicate host shows a message and is logged, then the loop goes on with the
	    		// next host.
	    		if( ipCollection.containsKey( ipAddr ) )
	    		{
	    			javax.swing.JOptionPane.showMessageDialog( this, "Network Element with hostname: " + ipAddr + " already exists" );
	    			LoggingUtils.getLogger().info( "Network Element with hostname: " + ipAddr + " already exists" );

	    			continue;
	    		}	    			
	    		CanopyNetworkElementNode newNode = (CanopyNetworkElementNode)objectFactory.newInstance();

	    		newNode.getProperties().putAll(elType.m_element.getAttributes());    		
				newNode.setProperty( "hostAddress", ipAddr);
				if( userAccount != null )
					newNode.setUserAccount( userAccount );
				if( snmpAccount != null )
					newNode.setSNMPAccount( snmpAccount );
				if( m_accessPermission.isUseSSL() )
					newNode.setProperty( "http.scheme", "https" );
				else
					newNode.setProperty( "http.scheme", "http" );		    		    		

				// when we know the parent - the current node is not root node, we add it to the model side
	    		// and then let that tree node know it has been changed, to fire the node (under root) changed info
	    		// to the view side
	    		m_rootNode.add( newNode );

	    		// must do the refresh info after add
	    		m_rootNode.getModelReference().fireExpandParentTreeNode( newNode );

	    		// An exception anywhere in the loop ends it, so nodes added before the failure
	    		// remain in the tree while later hosts are not added.
	    		LoggingUtils.getLogger().info( "Network Element:" + ipAddr + " added." );
	    	}
		}
		catch( Exception ignoredEx )
		{
			// errors while creating the nodes are silently ignored
		}
    }

    /**
     * Sets the description and example text for the selected radio button and marks the list as
     * not yet edited, which makes the next focus clear it and makes Ok refuse to run until then.
     */
    private void ipListFormatSelected()
    {
        if( this.jrbHostIP.isSelected() )
        {
            this.jtxaDescription.setText( HOST_IP_DESCRIPTION );
            this.jtxtHostList.setText( HOST_IP_EXAMPLE );
        }
        else
        {
        	this.jtxaDescription.setText( IP_RANGE_DESCRIPTION );
            this.jtxtHostList.setText( IP_RANGE_EXAMPLE );
        }
        m_bHostListEdited = false;        
    }
    
    /**
     * Parses each line into an IPAddressRange and collects them; the first line that fails shows a
     * message and returns null, discarding ranges already parsed, and an empty list gives an empty
     * set.
     */
    private IPAddressRangeSet processIpRange( Vector rangeList )
    {
    	IPAddressRangeSet rangeSet = new IPAddressRangeSet();
    	for( int i = 0; i < rangeList.size(); i ++ )
    	{
    		String strRange = (String)rangeList.get(i);
    		IPAddressRange range;
    		try
    		{
    			range = new IPAddressRange( strRange );
    			rangeSet.add( range );
    		}
    		catch( Exception ex )
    		{
    			JOptionPane.showMessageDialog( this, "Invalid IP range: " + strRange );
    			rangeSet = null;
    			break;
    		}
    	}
    	    	
    	return rangeSet;
    }

    public static void main(String args[])
    {
        // Standalone launch with a new node as root and a new frame as parent, shown modally.
        new JDlgAddNetworkElements( new CanopyNetworkElementNode(), new javax.swing.JFrame(), true ).show();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Its model is set twice: a string list in initComponents, then a JElementTypeModel in the
     * constructor.
     */
    private javax.swing.JComboBox jcbElementType;
    private javax.swing.JPanel jpanelAccessPermission;
    private javax.swing.JRadioButton jrbHostIP;
    private javax.swing.JRadioButton jrbIPRange;
    private javax.swing.JTextArea jtxaDescription;
    /**
     * Holds one host or one range per line, depending on which radio button is selected.
     */
    private javax.swing.JTextArea jtxtHostList;

    // End of variables declaration//GEN-END:variables

    // a combo box model for the network element types read from XML
    public static class JElementTypeModel
            extends DefaultComboBoxModel
    {
        // an XML Element wrapper to contain extra data
        // and implement our own toString() method
        class JElementWrapper
        {
            /**
             * The XML element whose attributes give the display names, typeClassName, programmable
             * and the default node properties.
             */
            Element m_element;
            /**
             * Nesting level in the XML, with 0 for children of the document root; it is stored but
             * toString does not use it.
             */
            int m_iDepth;

            JElementWrapper( Element element, int iDepth )
            {
                m_element = element;
                m_iDepth = iDepth;
            }

            public String toString()
            {
                // the "AP" type is displayed under a generic name
            	if (m_element.getAttribute("typeShortName").equals("AP"))
            	{
            		// Only the short name "AP" gets this generic label; every other type shows its
            		// typeLongName attribute.
            		return "Network Element";
            	}

                return m_element.getAttribute("typeLongName");
            }
        }

        // if this flag is true, only model elements with userAdd="true"
        // will be added to the model otherwise they will all be added
        boolean m_userAddOnly = true;

        JElementTypeModel( boolean userAddOnly )
        {
            Element Elements = null;

            m_userAddOnly = userAddOnly;

            // load in the element info
            try
            {
                // The resource is looked up relative to CanopyNetworkElementNode's package; if
                // loading or parsing fails, an empty element is used and the model ends up with no
                // entries.
                InputStream xmlData = CanopyNetworkElementNode.class.getResourceAsStream( "AddNetworkElement.xml" );
                Elements = XmlStreamReader.loadFrom(xmlData);
            }
            catch(Exception e)
            {
                Elements = new Element();
            }

            // recurse through the nodes adding them to the model
            addChildElements( Elements, 0 );
        }


        JElementTypeModel()
        {
        	// The no-argument form loads only types the user may add.
        	this( true );
        }
        
        // constructor that can load the configuration of all element types
        JElementTypeModel( boolean userAddOnly, boolean allTypes )
        {
            
        	Element Elements = null;

        	m_userAddOnly = userAddOnly;

            // load in the element info
            String configFileName = "AddNetworkElement.xml";
            if (allTypes) 
            {
            	 // With allTypes the list comes from the full types file instead of the
            	 // add-element file; the fallback to an empty model is the same.
            	 configFileName = "CanopyNetworkElementTypes.xml";
            }
            
            try
            {
                InputStream xmlData = CanopyNetworkElementNode.class.getResourceAsStream( configFileName );
                Elements = XmlStreamReader.loadFrom(xmlData);
            }
            catch(Exception e)
            {
                Elements = new Element();
            }

            // recurse through the nodes adding them to the model
            addChildElements( Elements, 0 );
        }

        

        // recurse through XML Element nodes adding JElementWrapper for each element
        // children to the model
        void addChildElements( Element element, int iDepth )
        {
            // Walks the tree depth first and adds each parent before its children, so children A
            // (with child B) and C give the order A at depth 0, B at depth 1, C at depth 0.
            if( !element.hasChildren() )
                return;

            org.pf.six.Element[] children = element.getChildren();

            for( int i=0; i<children.length; i++)
            {
                // filter all UserAdd=false elements out if we are showing addable elements only
                if( children[i].getAttribute("userAdd").equalsIgnoreCase("false") && m_userAddOnly  )
                    continue;

                // add the child
                addElement( new JElementWrapper( children[i], iDepth ) );

                // recurse through this child's nodes
                addChildElements( children[i], iDepth+1 );
            }
        }

        public void setSelectedItem(Object anObject)
        {
            // Delegates unchanged to the default model's selection handling.
            super.setSelectedItem(anObject);
        }

        // get the class name for the input type short name e.g. "AP"
        // Returns null if none found
        public String getClassForTypeShortName(String typeShortName)
        {
            // Linear scan returning the first entry whose typeShortName matches exactly;
            // typeShortName must not be null, since compareTo is called on it.
            for(int iLoop=0; iLoop<getSize(); iLoop++)
            {
                JElementTypeModel.JElementWrapper temp =
                        (JElementTypeModel.JElementWrapper)getElementAt( iLoop );

                if( typeShortName.compareTo(temp.m_element.getAttribute("typeShortName")) == 0 )
                {
                    return temp.m_element.getAttribute("typeClassName");
                }
            }

            return null;
        }
    }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
        // Only this command is handled; it re-packs the dialog so its size follows content that
        // changed, and all other commands are ignored.
        if( e.getActionCommand().equals( "SNMPVersionAction" ) )
        {
        	pack();
        }		
	}
}
