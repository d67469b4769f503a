/*
 * A modal Swing dialog collects SNMP v2c settings, SNMP v3 settings and up to ten accessing
 * IP/mask rows, and turns them into one '&'-joined parameter string that is then pushed to every
 * imported device through a CanopyClient session. main sets the order of calls: init loads the
 * device list, the dialog is shown modally, the OK handler builds and stores the string through
 * createQueryString, and only after that does setAllElements call setSNMPAccess for each device.
 * The instance fields carry state between these steps: the device reader, the accepted string, the
 * OK flag and the latest validation message. The process exits with 0 on success or window close,
 * 1 on cancel and -1 when init fails.
 */
package CaltaVik;

import ExtUtils.CNUTImporter;
import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Configures the SNMP accessibility of Canopy Devices
 */
public class SetSNMPAccessibility extends javax.swing.JDialog 
{
    /**
     * Device source shared by two steps: init filters and loads it, and setAllElements later reads
     * its imported devices, so init must have succeeded before setAllElements is called.
     */
    private CNUTImporter m_deviceReader = new CNUTImporter();
    /**
     * Set true only by the OK handler, and only after a non-empty string was built; main reads it
     * once the modal setVisible(true) returns, to tell OK apart from Cancel.
     */
    private boolean m_isOK = false;
    /**
     * The accepted parameter string stored by the OK handler; setAllElements does nothing while it
     * is null or empty, which is its state after a cancel.
     */
    private String m_queryString = null;
    boolean isOK(){ return m_isOK;} 
    String getQueryString(){ return m_queryString;}
    
    /** Creates new form Set SNMP Accessibility */
    public SetSNMPAccessibility(java.awt.Frame parent, boolean modal) 
    {
        // The modal flag passed by main makes setVisible(true) block the calling thread until an
        // OK or Cancel handler hides the dialog.
        super(parent, modal);
        // Must run first, because it creates every combo box, text field and check box that the
        // following lines fill or adjust.
        initComponents();
        
        // These three strings are matched literally in createQueryString and in
        // jcbSecurityLevelActionPerformed, so a renamed item must be renamed there too; in both
        // places an unmatched item falls to the final else branch. The first item added becomes
        // the initial selection.
        jcbSecurityLevel.addItem("NOAUTH_NOPRIV");
        jcbSecurityLevel.addItem(  "AUTH_NOPRIV");
        jcbSecurityLevel.addItem("AUTH_PRIV");
        
        // Each box gets a single choice; createQueryString does not read these boxes and always
        // sends protocol value 0.
        jcbAuthProtocol.addItem("MD5");
        jcbPrivProtocol.addItem("DES");
        // Called with a null event to bring enabled states in line with the initial check boxes:
        // v2c starts selected, so the community field is enabled, while v3 starts unselected, so
        // the user field and level box are disabled and the level is reset to NOAUTH_NOPRIV.
        // Passing null works because neither handler reads its event.
        jcbSNMPv2cActionPerformed(null);
        jcbSNMPv3ActionPerformed(null);
        
        // The fixed size replaces the size chosen by pack in initComponents; for a 1920x1080
        // screen the dialog lands at x = (1920-420)/2 = 750 and y = (1080-520)/2 = 280.
        setSize(420,520);
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - getWidth()) / 2;
        int y = (screen.height - getHeight()) / 2;
        setLocation(x,y);
    }
    
    /** Initialization of the SNMP Accessibility utility*/
    boolean init()
    {    
        System.out.println("\n");
        System.out.println("Canopy Set SNMP Accessibility\n");
        System.out.println("\n");
        System.out.println("\n");
        
        // read in the network elements (Canopy devices only)
        m_deviceReader.setDeviceTypeFilter(1);
        // A negative result counts as a read failure; main then exits with status -1 without ever
        // showing the dialog.
        int ret = m_deviceReader.readCNUTInput();
        if( ret < 0 )
           return false;
        
        // An empty device list also fails init, so the user is never asked for settings that could
        // not be applied anywhere.
        if( m_deviceReader.isEmpty() )
        {
            System.out.println("No Elements to Configure");
            return false;
        }
        return true;
    }

    /**
     * Reason for the latest validation failure, written by createQueryString and
     * getAccessingIPMask just before they return null or false and read only by the OK handler; it
     * is not cleared on success, so it is meaningful only right after a failure.
     */
    private String m_errorMessage=null;
    
    /**
     * Build the device parameter query string from the user selected settings
     */
    String createQueryString()
    {
        // Each entry holds one or more name=value pairs, possibly already joined by '&'; they are
        // added in the order v2c, v3 user, security level, auth, privacy, then rows 1 to 10, and
        // are joined at the end.
        ArrayList<String> queryList = new ArrayList<String> ();
        if( jcbSNMPv2c.isSelected() )
        {
            String communityString = jtfSNMPv2cCommunity.getText();
            // Blank means empty after trimming, so a community of only spaces is rejected; the
            // trimmed value is sent, e.g. " abc " becomes "SNMPComString=abc&SNMPReadOnly=0".
            if((communityString==null)||(communityString.trim().length()==0))
            {
                m_errorMessage = "Invalid SNMPv2c community string.";
                return null;
            }
            
            queryList.add("SNMPComString="+communityString.trim()+"&SNMPReadOnly=0");
        }

        if( jcbSNMPv3.isSelected() )
        { 
            String user = jtfV3User.getText();
            // Emptiness is judged after trimming, so a user name of only spaces is rejected here.
            if((user == null) || (user.trim().length()==0))
            {
                m_errorMessage = "Invalid SNMPv3 user name";
                return null;
            }
            
            // set user before security level
            queryList.add("SNMPv3RWUser="+user+"&SNMPv3RWUserEnable=1");
            
            // set security level;
            int status = 0;
            // status records the chosen level for the key checks below: 0 for no auth and no
            // privacy, 1 for auth only, 2 for auth plus privacy, matching the SNMPv3SecLvl value
            // sent.
            if( jcbSecurityLevel.getSelectedItem().equals("AUTH_NOPRIV"))
            {
                queryList.add("SNMPv3SecLvl=1");
                status = 1;
            }
            else if( jcbSecurityLevel.getSelectedItem().equals("AUTH_PRIV"))
            {
                queryList.add("SNMPv3SecLvl=2");
                status = 2;
            }
            else
            {
               queryList.add("SNMPv3SecLvl=0");
            }
            
            // set Auth Protocol // AuthPassword // PrivProtocol // PrivPassword
            if( status > 0 )
            {
                // The auth protocol entry is added before the passphrase check, but a failed check
                // returns null and the whole list is discarded, so no partial string ever reaches
                // a device.
                queryList.add("SNMPv3AuthProt=0");
                
                // The length check counts raw characters with no trimming; the default
                // "authCanopy" has 10 and passes, while a 7-character entry sets the error and
                // returns null.
                String authPass = String.valueOf(jtxfAuthPwd.getPassword());
                if((authPass == null) || authPass.length()<8)
                {
                    m_errorMessage= "Auth passphrase must be at least 8 char or longer.";
                    return null;
                }
                queryList.add("SNMPv3RWAuthKey="+authPass);

                // Only level AUTH_PRIV (status 2) reaches the privacy protocol and key; its check
                // has the same 8-character minimum, which the default "PrivacyKey" (10 characters)
                // meets.
                if( status > 1 )
                {
                    queryList.add("SNMPv3PrivProt=0");
                    String privPass = String.valueOf(jtxfPrivPwd.getPassword());
                    if((privPass == null) || privPass.length()<8)
                    {
                        m_errorMessage= "Priv passphrase must be at least 8 char or longer.";
                        return null;
                    }
                    queryList.add("SNMPv3RWPrivKey="+privPass);
                }  
             }   
        }

        // Rows are checked from 1 to 10 and the first invalid row stops the whole build with its
        // own message; blank rows are skipped, so filled rows 1 and 3 with rows 2 and 4 to 10
        // empty add exactly two entries.
        if( getAccessingIPMask(jtfIP1,jtfMask1,queryList,1) == false )
            return null;
        if( getAccessingIPMask(jtfIP2,jtfMask2,queryList,2) == false )
            return null;
        if( getAccessingIPMask(jtfIP3,jtfMask3,queryList,3) == false )
            return null;
        if( getAccessingIPMask(jtfIP4,jtfMask4,queryList,4) == false )
            return null;
        if( getAccessingIPMask(jtfIP5,jtfMask5,queryList,5) == false )
            return null;
        if( getAccessingIPMask(jtfIP6,jtfMask6,queryList,6) == false )
            return null;
        if( getAccessingIPMask(jtfIP7,jtfMask7,queryList,7) == false )
            return null;
        if( getAccessingIPMask(jtfIP8,jtfMask8,queryList,8) == false )
            return null;
        if( getAccessingIPMask(jtfIP9,jtfMask9,queryList,9) == false )
            return null;
        if( getAccessingIPMask(jtfIP10,jtfMask10,queryList,10) == false )
            return null;
        
        // The list is empty only when both SNMP check boxes are off and every accessing IP row is
        // blank.
        if( queryList.isEmpty() )
        {
            m_errorMessage= "No configuration selected.";
            return null;
        }
        else
        {
            String query = null;
            for(int i=0;i<queryList.size();i++)
            {
                if( (query==null) || (query.length()==0))
                    query = queryList.get(i);
                else
                    query = query + "&" + queryList.get(i);
            }
            return query;
        }
    }
    
    /**
     * Validates one accessing row and appends at most one entry to queryList: it returns true for
     * a blank IP (nothing added) or a valid row (entry added), and false with m_errorMessage set
     * for a malformed IP or mask. num is the row number used in the message and in the parameter
     * names.
     */
    boolean getAccessingIPMask(JTextField accessingIP, JTextField mask, ArrayList<String>queryList, int num)
    {
        String ip =accessingIP.getText();
        if((ip == null) || (ip.trim().length()==0))
            return true;
        
        ip = ip.trim();
        if( ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}") == false )
        {
            m_errorMessage= "Invalid accessing ip address"+num+":"+ip;
            return false;
        }
        String subnetMask = mask.getText();
        if((subnetMask == null) || (subnetMask.trim().length()==0))
            subnetMask = "0";
        subnetMask = subnetMask.trim();
        if( subnetMask.matches("[0-9]+") == false  )
        {
            m_errorMessage = "Invalid subnet mask"+num+":"+subnetMask;
            return false;
        }
        if( num < 2 )
            queryList.add("SNMPIPSrc="+ip+"&CIDRBits="+subnetMask);
        else
            queryList.add("SNMPIPSrc_"+num+"="+ip+"&CIDRBits_"+num+"="+subnetMask);
        return true;
    }
    
    /** Set the SNMP Accessibility on all elements retrieved through the device Reader
     * passed in*/
    public void setAllElements()
    {
        // Guards against being called without an accepted OK, such as after a cancel.
        if((m_queryString == null) || (m_queryString.length()==0))
            return;
  
        // get the list of network elements
        ArrayList<NetworkElement> elementList = m_deviceReader.getImportedDevices();
        if( elementList.isEmpty() )
            return;

        // Devices are handled one after another with the same string; a failure on one device is
        // printed by setSNMPAccess and the loop carries on, since its return value is not checked.
        for( int i = 0; i < elementList.size(); i++ )
            setSNMPAccess( elementList.get(i), m_queryString);

        System.out.println("\n");
        System.out.println("Canopy Set SNMP Accessability Completed.\n");
        // The reset hint appears only when no reboot was requested, because with the box checked
        // each configured device was already rebooted.
        if(jckReboot.isSelected()==false)
            System.out.println("Units should be reset to enable configuration changes\n");

    } // end setAllElements
    

    
    /** Set the SNMP Accessibility of a single device
     * */
    public boolean setSNMPAccess( NetworkElement el, String queryString)
    {
        // A null client means this device cannot be reached this way; it is reported and skipped
        // before the try block, so destroy is never called on null.
        CanopyClient www = el.createCanopyHttpClient();
        if( www == null )
        {
            System.out.println("Cannot create Canopy Http Client for device:"+el.getHostAddress()+"-"+el.getDeviceType());
            return false;
        }
    
        // Once a client exists, the finally block destroys it on every path, whether login fails,
        // setting parameters fails, the reboot runs or an exception is thrown; exceptions from
        // destroy are swallowed so they cannot replace the method's result.
        try
        {
            // Set SSL use
            www.setUseSSL(el.useSSL());
            // Client error logging is turned off; failures are reported here instead through
            // println and getLastErrorMessage.
            www.setLogErrors(false);
                
            // special handling for pmp450m, use no compress
            String deviceType = el.getDeviceType();
            // Whitespace is stripped and case ignored, so "PMP 450m" and "pmp450M" both match and
            // only that type has gzip turned off.
            deviceType = deviceType.replaceAll("\\s", "");
            if( deviceType.equalsIgnoreCase("PMP450m") )
                www.setGzip(false);
            
            // A non-zero login result is a failure; parameters are only sent over a session whose
            // login succeeded.
            if( www.login() != 0)
            {
                System.out.println( "Failed to login to host:" 
                                    +el.getHostAddress()+","+www.getLastErrorMessage());
                return false;
            }
            
            // The whole string goes to the device in one setDeviceParameters call, so the device
            // gets every selected setting in that single request.
            if( www.setDeviceParameters(queryString) == false)
            {
                System.out.println( "Failed to set SNMP Access:"
                                    +el.getHostAddress()+","+www.getLastErrorMessage());
                return false;
            }
            
            // check the reboot option
            if( jckReboot.isSelected() )
            {
                System.out.println("Reboot device:"+el.getHostAddress()+"-"+el.getDeviceType());
                www.reboot();
            }
            return true;
        }
        finally
        {
            try { www.destroy(); } catch (Exception ex){};
        }
       
    } // end setSNMPAccess
    
    /**
     * Reached only when main sees -help as the first argument; main then exits with 0 before
     * starting the logger or building the dialog.
     */
    public static void printHelp()
    {
        System.out.println("\nHelp Documentation:");
        System.out.println("Configures the SNMP Accessability of Network Elements");
        System.out.println("Device Types Supported: Canopy Devices Only.");
        System.out.println("Usage:");
        System.out.println("java CaltaVik.SetSNMPAccessibility");
        System.out.println("where:");        
        System.out.println("\n");
        System.out.println("To access help, use the -help argument");
        System.out.println("java CaltaVik.SetSNMPAccessibility -help");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the dialog top to bottom: SNMP panel with the v2c section above the v3 section,
        // ten accessing IP/mask rows, then the reboot box beside OK and Cancel; the listeners
        // registered below route events to the handler methods that follow.
        jPanel1 = new javax.swing.JPanel();
        snmpPanel = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jcbSNMPv2c = new javax.swing.JCheckBox();
        v2Panel = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jtfSNMPv2cCommunity = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jcbSNMPv3 = new javax.swing.JCheckBox();
        v3Panel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jtfV3User = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jcbSecurityLevel = new javax.swing.JComboBox<String>();
        jLabel9 = new javax.swing.JLabel();
        jcbAuthProtocol = new javax.swing.JComboBox<String>();
        jLabel10 = new javax.swing.JLabel();
        jtxfAuthPwd = new javax.swing.JPasswordField();
        jLabel11 = new javax.swing.JLabel();
        jcbPrivProtocol = new javax.swing.JComboBox<String>();
        jLabel13 = new javax.swing.JLabel();
        jtxfPrivPwd = new javax.swing.JPasswordField();
        jPanel2 = new javax.swing.JPanel();
        jpanelAccessing1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jtfIP1 = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jtfMask1 = new javax.swing.JTextField();
        jpanelAccessing2 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jtfIP2 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jtfMask2 = new javax.swing.JTextField();
        jpanelAccessing3 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jtfIP3 = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        jtfMask3 = new javax.swing.JTextField();
        jpanelAccessing4 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jtfIP4 = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        jtfMask4 = new javax.swing.JTextField();
        jpanelAccessing5 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jtfIP5 = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        jtfMask5 = new javax.swing.JTextField();
        jpanelAccessing6 = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jtfIP6 = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        jtfMask6 = new javax.swing.JTextField();
        jpanelAccessing7 = new javax.swing.JPanel();
        jLabel21 = new javax.swing.JLabel();
        jtfIP7 = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jtfMask7 = new javax.swing.JTextField();
        jpanelAccessing8 = new javax.swing.JPanel();
        jLabel23 = new javax.swing.JLabel();
        jtfIP8 = new javax.swing.JTextField();
        jLabel24 = new javax.swing.JLabel();
        jtfMask8 = new javax.swing.JTextField();
        jpanelAccessing9 = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        jtfIP9 = new javax.swing.JTextField();
        jLabel26 = new javax.swing.JLabel();
        jtfMask9 = new javax.swing.JTextField();
        jpanelAccessing10 = new javax.swing.JPanel();
        jLabel27 = new javax.swing.JLabel();
        jtfIP10 = new javax.swing.JTextField();
        jLabel28 = new javax.swing.JLabel();
        jtfMask10 = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jckReboot = new javax.swing.JCheckBox();
        jPanel9 = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        // Closing the window also fires windowClosing, where main's listener stops the logger and
        // exits the process with status 0.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set SNMP Accessibility");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        jPanel1.setLayout(new java.awt.BorderLayout());

        snmpPanel.setLayout(new java.awt.BorderLayout(0, 5));

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "SNMP v2c Settings"));
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.LINE_AXIS));

        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // v2c starts selected and v3 does not; the constructor then syncs the enabled states to
        // these values.
        jcbSNMPv2c.setSelected(true);
        jcbSNMPv2c.setText("Set SNMP v2c");
        jcbSNMPv2c.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSNMPv2cActionPerformed(evt);
            }
        });
        jPanel7.add(jcbSNMPv2c);

        jPanel6.add(jPanel7);

        v2Panel.setLayout(new java.awt.GridLayout(1, 0, 0, 5));

        jPanel8.setPreferredSize(new java.awt.Dimension(186, 10));
        jPanel8.setLayout(new java.awt.GridLayout(1, 0));

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("Community:  ");
        jPanel8.add(jLabel3);

        // Non-empty default, so pressing OK without typing anything still yields a valid v2c
        // entry.
        jtfSNMPv2cCommunity.setText("Canopy");
        jtfSNMPv2cCommunity.setMinimumSize(new java.awt.Dimension(6, 10));
        jtfSNMPv2cCommunity.setPreferredSize(new java.awt.Dimension(43, 10));
        jPanel8.add(jtfSNMPv2cCommunity);

        v2Panel.add(jPanel8);

        jPanel6.add(v2Panel);

        snmpPanel.add(jPanel6, java.awt.BorderLayout.NORTH);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "SNMP v3 Settings (R12)"));
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.LINE_AXIS));

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jcbSNMPv3.setText("Set SNMP v3  ");
        jcbSNMPv3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSNMPv3ActionPerformed(evt);
            }
        });
        jPanel5.add(jcbSNMPv3);

        jPanel4.add(jPanel5);

        v3Panel.setLayout(new java.awt.GridLayout(0, 2));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("User:");
        v3Panel.add(jLabel1);

        // Non-empty default user, so enabling v3 alone passes the user-name check.
        jtfV3User.setText("Canopy");
        v3Panel.add(jtfV3User);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText("SecurityLevel:  ");
        v3Panel.add(jLabel8);

        // Only this listener enables or disables the protocol and password controls, based on the
        // selected level.
        jcbSecurityLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSecurityLevelActionPerformed(evt);
            }
        });
        v3Panel.add(jcbSecurityLevel);

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("Auth Protocol:  ");
        v3Panel.add(jLabel9);

        v3Panel.add(jcbAuthProtocol);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText("Auth Password:  ");
        v3Panel.add(jLabel10);

        // Both default passwords are 10 characters long, so they pass the 8-character minimum in
        // createQueryString.
        jtxfAuthPwd.setText("authCanopy");
        jtxfAuthPwd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtxfAuthPwdActionPerformed(evt);
            }
        });
        v3Panel.add(jtxfAuthPwd);

        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Privacy Protocol:  ");
        v3Panel.add(jLabel11);

        v3Panel.add(jcbPrivProtocol);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Privacy Password:  ");
        v3Panel.add(jLabel13);

        jtxfPrivPwd.setText("PrivacyKey");
        v3Panel.add(jtxfPrivPwd);

        jPanel4.add(v3Panel);

        snmpPanel.add(jPanel4, java.awt.BorderLayout.CENTER);

        jPanel1.add(snmpPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel2.setLayout(new java.awt.GridLayout(0, 1));

        jpanelAccessing1.setLayout(new javax.swing.BoxLayout(jpanelAccessing1, javax.swing.BoxLayout.LINE_AXIS));

        jLabel2.setText("Accessing IP/Subnet Mask 1:");
        jpanelAccessing1.add(jLabel2);
        jpanelAccessing1.add(jtfIP1);

        jLabel4.setText(" / ");
        jpanelAccessing1.add(jLabel4);

        // Each mask field is kept narrow while its IP field takes the remaining row width in the
        // line-axis box.
        jtfMask1.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask1.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing1.add(jtfMask1);

        jPanel2.add(jpanelAccessing1);

        jpanelAccessing2.setLayout(new javax.swing.BoxLayout(jpanelAccessing2, javax.swing.BoxLayout.LINE_AXIS));

        jLabel5.setText("Accessing IP/Subnet Mask 2:");
        jpanelAccessing2.add(jLabel5);
        jpanelAccessing2.add(jtfIP2);

        jLabel6.setText(" / ");
        jpanelAccessing2.add(jLabel6);

        jtfMask2.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask2.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing2.add(jtfMask2);

        jPanel2.add(jpanelAccessing2);

        jpanelAccessing3.setLayout(new javax.swing.BoxLayout(jpanelAccessing3, javax.swing.BoxLayout.LINE_AXIS));

        jLabel7.setText("Accessing IP/Subnet Mask 3:");
        jpanelAccessing3.add(jLabel7);
        jpanelAccessing3.add(jtfIP3);

        jLabel14.setText(" / ");
        jpanelAccessing3.add(jLabel14);

        jtfMask3.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask3.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing3.add(jtfMask3);

        jPanel2.add(jpanelAccessing3);

        jpanelAccessing4.setLayout(new javax.swing.BoxLayout(jpanelAccessing4, javax.swing.BoxLayout.LINE_AXIS));

        jLabel15.setText("Accessing IP/Subnet Mask 4:");
        jpanelAccessing4.add(jLabel15);
        jpanelAccessing4.add(jtfIP4);

        jLabel16.setText(" / ");
        jpanelAccessing4.add(jLabel16);

        jtfMask4.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask4.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing4.add(jtfMask4);

        jPanel2.add(jpanelAccessing4);

        jpanelAccessing5.setLayout(new javax.swing.BoxLayout(jpanelAccessing5, javax.swing.BoxLayout.LINE_AXIS));

        jLabel17.setText("Accessing IP/Subnet Mask 5:");
        jpanelAccessing5.add(jLabel17);
        jpanelAccessing5.add(jtfIP5);

        jLabel18.setText(" / ");
        jpanelAccessing5.add(jLabel18);

        jtfMask5.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask5.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing5.add(jtfMask5);

        jPanel2.add(jpanelAccessing5);

        jpanelAccessing6.setLayout(new javax.swing.BoxLayout(jpanelAccessing6, javax.swing.BoxLayout.LINE_AXIS));

        jLabel19.setText("Accessing IP/Subnet Mask 6:");
        jpanelAccessing6.add(jLabel19);
        jpanelAccessing6.add(jtfIP6);

        jLabel20.setText(" / ");
        jpanelAccessing6.add(jLabel20);

        jtfMask6.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask6.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing6.add(jtfMask6);

        jPanel2.add(jpanelAccessing6);

        jpanelAccessing7.setLayout(new javax.swing.BoxLayout(jpanelAccessing7, javax.swing.BoxLayout.LINE_AXIS));

        jLabel21.setText("Accessing IP/Subnet Mask 7:");
        jpanelAccessing7.add(jLabel21);
        jpanelAccessing7.add(jtfIP7);

        jLabel22.setText(" / ");
        jpanelAccessing7.add(jLabel22);

        jtfMask7.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask7.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing7.add(jtfMask7);

        jPanel2.add(jpanelAccessing7);

        jpanelAccessing8.setLayout(new javax.swing.BoxLayout(jpanelAccessing8, javax.swing.BoxLayout.LINE_AXIS));

        jLabel23.setText("Accessing IP/Subnet Mask 8:");
        jpanelAccessing8.add(jLabel23);
        jpanelAccessing8.add(jtfIP8);

        jLabel24.setText(" / ");
        jpanelAccessing8.add(jLabel24);

        jtfMask8.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask8.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing8.add(jtfMask8);

        jPanel2.add(jpanelAccessing8);

        jpanelAccessing9.setLayout(new javax.swing.BoxLayout(jpanelAccessing9, javax.swing.BoxLayout.LINE_AXIS));

        jLabel25.setText("Accessing IP/Subnet Mask 9:");
        jpanelAccessing9.add(jLabel25);
        jpanelAccessing9.add(jtfIP9);

        jLabel26.setText(" / ");
        jpanelAccessing9.add(jLabel26);

        jtfMask9.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask9.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing9.add(jtfMask9);

        jPanel2.add(jpanelAccessing9);

        jpanelAccessing10.setLayout(new javax.swing.BoxLayout(jpanelAccessing10, javax.swing.BoxLayout.LINE_AXIS));

        jLabel27.setText("Accessing IP/Subnet Mask10:");
        jpanelAccessing10.add(jLabel27);
        jpanelAccessing10.add(jtfIP10);

        jLabel28.setText(" / ");
        jpanelAccessing10.add(jLabel28);

        jtfMask10.setMaximumSize(new java.awt.Dimension(30, 30));
        jtfMask10.setPreferredSize(new java.awt.Dimension(30, 20));
        jpanelAccessing10.add(jtfMask10);

        jPanel2.add(jpanelAccessing10);

        getContentPane().add(jPanel2);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.LINE_AXIS));

        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Read in two places: setSNMPAccess checks it per device to decide on a reboot, and
        // setAllElements checks it once more to decide on the final reset hint.
        jckReboot.setText("Reboot After Update");
        jPanel10.add(jckReboot);

        jPanel3.add(jPanel10);

        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jbtnOK.setText("OK");
        // OK validates and stores the string; Cancel leaves m_isOK false, which main reports as a
        // cancel.
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });
        jPanel9.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });
        jPanel9.add(jbtnCancel);

        jPanel3.add(jPanel9);

        getContentPane().add(jPanel3);

        // The packed size is later replaced by the fixed setSize in the constructor.
        pack();
    }//GEN-END:initComponents

    private void jcbSecurityLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSecurityLevelActionPerformed
        // NOAUTH_NOPRIV disables every auth and privacy control, AUTH_NOPRIV enables only the auth
        // pair, and any other item enables both pairs, matching which keys createQueryString reads
        // for each level.
        if( "NOAUTH_NOPRIV".compareTo((String)jcbSecurityLevel.getSelectedItem())==0 )
        {
            jcbAuthProtocol.setEnabled(false);
            jcbPrivProtocol.setEnabled(false);
            jtxfAuthPwd.setEnabled(false);
            jtxfPrivPwd.setEnabled(false);
        }
        else if( "AUTH_NOPRIV".compareTo((String)jcbSecurityLevel.getSelectedItem())==0 )
        {
            jcbPrivProtocol.setEnabled(false);
            jtxfPrivPwd.setEnabled(false);
            jcbAuthProtocol.setEnabled(true);
            jtxfAuthPwd.setEnabled(true);
        }
        else
        {
            jcbPrivProtocol.setEnabled(true);
            jtxfPrivPwd.setEnabled(true);
            jcbAuthProtocol.setEnabled(true);
            jtxfAuthPwd.setEnabled(true);
        }
    }//GEN-LAST:event_jcbSecurityLevelActionPerformed
    
    /**
     * Empty handler: pressing Enter in the auth password field has no effect.
     */
    private void jtxfAuthPwdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtxfAuthPwdActionPerformed
    }//GEN-LAST:event_jtxfAuthPwdActionPerformed
    
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        // Hiding the dialog releases main, which is blocked in the modal setVisible(true); m_isOK
        // stays false, so main logs the cancel and exits with status 1 without touching any
        // device.
        dispose();
        setVisible(false);
    }//GEN-LAST:event_jbtnCancelActionPerformed

    private void jcbSNMPv2cActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSNMPv2cActionPerformed
       // Only the field's enabled state follows the box; createQueryString decides on the box
       // itself, so an unchecked v2c skips the community whatever the field holds.
       jtfSNMPv2cCommunity.setEnabled( jcbSNMPv2c.isSelected());
    }//GEN-LAST:event_jcbSNMPv2cActionPerformed

    private void jcbSNMPv3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSNMPv3ActionPerformed
        jtfV3User.setEnabled(jcbSNMPv3.isSelected());
        // Each toggle, on or off, resets the level to NOAUTH_NOPRIV, so turning v3 back on always
        // starts with no auth and no privacy.
        jcbSecurityLevel.setSelectedItem("NOAUTH_NOPRIV");
        jcbSecurityLevel.setEnabled(jcbSNMPv3.isSelected());
    }//GEN-LAST:event_jcbSNMPv3ActionPerformed
    
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
        // On failure the dialog stays open with an error box and m_isOK is unchanged, so the user
        // can correct the fields and press OK again.
        String queryString = createQueryString();
        if( (queryString == null) || (queryString.length()==0))
        {
            JOptionPane.showMessageDialog(this, "Error:"+m_errorMessage,"",JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        m_queryString = queryString;
        m_isOK = true;
        // Only hides the dialog so the blocked setVisible in main returns; main reads isOK and the
        // stored string, then disposes the dialog itself.
        setVisible(false);
    }//GEN-LAST:event_jbtnOKActionPerformed
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) 
    {
        // Only the first argument is examined, case-insensitively; any other arguments are ignored
        // and the dialog flow runs.
        if( (args.length >0) && (args[0].equalsIgnoreCase("-HELP")) )
        {
           printHelp();
           System.exit(0);
        }
        
        // Started after the help check and stopped on every later exit path: the window-closing
        // listener and the normal end of main.
        LoggingUtils.getLogger().startInMemoryLogger(1);
        // Selects the no-op implementation of Apache Commons Logging, silencing any library that
        // logs through it; this needs to be set before such a logger is created to take effect.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog" );
        
        // The parent is a new frame that is never shown; it serves only as the owner of the modal
        // dialog.
        SetSNMPAccessibility dialog = new SetSNMPAccessibility(new javax.swing.JFrame(), true);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosing(java.awt.event.WindowEvent e) 
            {
                LoggingUtils.getLogger().stop();
                System.exit(0);
            }
        });
        
        // Stays 0 on a completed OK, becomes 1 on cancel and -1 when init fails.
        int status = 0; // exit status
        if( dialog.init() ) 
        {
          // Blocks until OK or Cancel hides the dialog; closing the window instead ends the
          // process in the listener above.
          dialog.setVisible(true);
          if( dialog.isOK() )
            dialog.setAllElements();
          else 
          {
            status = 1;
            LoggingUtils.getLogger().info("Operation canceled.");
          }
        } else {
          // Read failure or empty device list: the dialog is never shown and nothing is
          // configured.
          status = -1;
        }
        LoggingUtils.getLogger().stop();
        // Disposal comes after any device work, because setAllElements still reads the reboot box
        // and the stored string from this dialog.
        dialog.dispose();
        System.exit(status);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JComboBox<String> jcbAuthProtocol;
    private javax.swing.JComboBox<String> jcbPrivProtocol;
    private javax.swing.JCheckBox jcbSNMPv2c;
    private javax.swing.JCheckBox jcbSNMPv3;
    private javax.swing.JComboBox<String> jcbSecurityLevel;
    private javax.swing.JCheckBox jckReboot;
    private javax.swing.JPanel jpanelAccessing1;
    private javax.swing.JPanel jpanelAccessing10;
    private javax.swing.JPanel jpanelAccessing2;
    private javax.swing.JPanel jpanelAccessing3;
    private javax.swing.JPanel jpanelAccessing4;
    private javax.swing.JPanel jpanelAccessing5;
    private javax.swing.JPanel jpanelAccessing6;
    private javax.swing.JPanel jpanelAccessing7;
    private javax.swing.JPanel jpanelAccessing8;
    private javax.swing.JPanel jpanelAccessing9;
    /**
     * IP and mask fields are paired by number; createQueryString passes each pair to
     * getAccessingIPMask together with that number, which picks the parameter suffix.
     */
    private javax.swing.JTextField jtfIP1;
    private javax.swing.JTextField jtfIP10;
    private javax.swing.JTextField jtfIP2;
    private javax.swing.JTextField jtfIP3;
    private javax.swing.JTextField jtfIP4;
    private javax.swing.JTextField jtfIP5;
    private javax.swing.JTextField jtfIP6;
    private javax.swing.JTextField jtfIP7;
    private javax.swing.JTextField jtfIP8;
    private javax.swing.JTextField jtfIP9;
    private javax.swing.JTextField jtfMask1;
    private javax.swing.JTextField jtfMask10;
    private javax.swing.JTextField jtfMask2;
    private javax.swing.JTextField jtfMask3;
    private javax.swing.JTextField jtfMask4;
    private javax.swing.JTextField jtfMask5;
    private javax.swing.JTextField jtfMask6;
    private javax.swing.JTextField jtfMask7;
    private javax.swing.JTextField jtfMask8;
    private javax.swing.JTextField jtfMask9;
    private javax.swing.JTextField jtfSNMPv2cCommunity;
    private javax.swing.JTextField jtfV3User;
    /**
     * Read through getPassword in createQueryString only when the selected level calls for the
     * matching key.
     */
    private javax.swing.JPasswordField jtxfAuthPwd;
    private javax.swing.JPasswordField jtxfPrivPwd;
    private javax.swing.JPanel snmpPanel;
    private javax.swing.JPanel v2Panel;
    private javax.swing.JPanel v3Panel;
    // End of variables declaration//GEN-END:variables
    
}
