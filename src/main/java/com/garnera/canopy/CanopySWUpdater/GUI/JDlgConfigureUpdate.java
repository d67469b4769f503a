/*
 * A Swing dialog that edits update settings kept in a Properties object and a list of device
 * autoupdate types; when the parent is a JWndMain, both are that window's own objects, so edits
 * land in them directly. The constructor builds the widgets, loads the general values, then
 * creates the channel bandwidth panel, one shared image order panel and an HTTP file-server pane,
 * and selects the saved server type in the combo box. Picking another type swaps the pane shown in
 * panelOption. OK runs saveParameters, which checks the image order, copies it into the shared
 * list when it differs, lets the current pane save its settings and then writes the general keys;
 * Cancel and the window close button only hide and dispose the dialog.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

public class JDlgConfigureUpdate extends JDialog {

    /**
     * Parallel to FILE_SERVER_TYPE_PROP by index: the constructor pairs entry i of both arrays
     * into one combo item, so index 0 gives type "HTTP" shown as the first description; both
     * arrays must keep the same length and order.
     */
    public static final String[] FILE_SERVER_TYPE_DESC = {
        "CNUT HTTP Server",
        "Local TFTP Server",
        "The Access Point"
    };
    public static final String[] FILE_SERVER_TYPE_PROP = {
        "HTTP",
        "TFTP",
        "AP"
    };
    
    boolean debug = true;

    public static final String MAX_UPDATE_THREADS = "max_update_threads";
    public static final String ENABLE_APSM_AUTOUPDATE = "enable_apsm_autoupdate";
    public static final String FILE_SERVER_TYPE = "file_server_type"; 
    /**
     * These values equal the entries of FILE_SERVER_TYPE_PROP and are what saveParameters and the
     * type listener compare against FileServerType.m_type.
     */
    public static final String FILE_SERVER_TYPE_AP = "AP";
    public static final String FILE_SERVER_TYPE_TFTP = "TFTP";
    public static final String FILE_SERVER_TYPE_HTTP = "HTTP";
    
    public static final String TFTP_SERVER_IP = "tftp_server_ip";
    public static final String TFTP_ROOT_FOLDER = "tftp_root_folder";
    public static final String MAX_NUM_SM = "max_num_sm";
    public static final String IGNORE_NODE_ERROR = "ignore_node_error";
    public static final String USE_PASSIVE_FTP = "ftp_passive_mode";
    public static final String CHANNEL_BAND_SWITCH="ChannelBandSwitch";
    public static final String FORCE_CHANNEL_BANDWIDTH_SWITCH = "forceChannelBandwidthSwitch";
    
    public static final String AUTOUPDATE_SWITCH_INTERVAL = "BootFileSwitchInterval";
    public static final String AUTOUPDATE_RETRY_WAIT_COUNT = "AutoUpdateRetryWaitCount";
    public static final String ORDER_BY_SM_NUM="OrderBySMNum";

    /**
     * Holds the parent's own Properties object when the parent is a JWndMain, so every setProperty
     * in saveParameters changes the settings that window holds.
     */
    private Properties m_prop = null;
    /**
     * The parent's device list; saveParameters clears and refills it in place, so the parent's
     * reference sees the new order without being reassigned.
     */
    private LinkedList<DeviceAutoupdateType> m_typeList = null;
    /**
     * Static, so it is shared by every dialog instance; this class only ever sets it to true, when
     * the saved image order differs from the previous one.
     */
    public static boolean autoUpdateConfigChanged = false;
    private JPanelChannelBandwidth m_channelBandwidth = null;
    /**
     * The file-server pane now shown in panelOption; its getFileServerType is compared with the
     * combo selection to decide whether a swap is needed.
     */
    private IFileSvrConfPane m_currentPane = null;
    private JPanelUpdateOrder m_imageOrder = null;

    /** Creates new form JDlgConfigureUpdate */
    public JDlgConfigureUpdate(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // initialze the spinner
        SpinnerNumberModel model = (SpinnerNumberModel) jspinThreadNum.getModel();
        // Limits the spinner to 1..20 with 4 as the start value; setParameters runs afterwards and
        // replaces the 4 with the stored value.
        model.setMaximum(new Integer(20));
        model.setMinimum(new Integer(1));
        model.setValue(new Integer(4));

        //init properties and set values
        if (parent instanceof JWndMain) {
            m_prop = ((JWndMain) parent).getProperties();
            m_typeList = ((JWndMain) parent).getAutoupdateDeviceList();
        } else {
            // Without a JWndMain parent, defaults are used in a fresh Properties object and an
            // empty device list.
            m_prop = new Properties();
            m_typeList = new LinkedList<DeviceAutoupdateType>();
        }
        // Stored values are loaded only for a JWndMain parent; otherwise the widgets keep their
        // initial defaults and the fresh Properties stays empty.
        if (parent instanceof JWndMain) {
            setParameters(m_prop);
        }
        // Either value may be null when its key is absent, and it is handed to the panel as is.
        m_channelBandwidth = new JPanelChannelBandwidth(m_prop.getProperty(CHANNEL_BAND_SWITCH), m_prop.getProperty(FORCE_CHANNEL_BANDWIDTH_SWITCH));
        this.jPanelChannelBandwidth.add(m_channelBandwidth);
        // create the image order panel and the initial (HTTP) file server pane


        m_imageOrder = new JPanelUpdateOrder(m_typeList,m_prop);
        // The HTTP pane is always built first; checkFileServerType later fires the type listener,
        // which swaps it when the saved type is TFTP or AP.
        m_currentPane = new JPanelAutoUpdateHttp(m_imageOrder,m_prop);
        panelOption.add((Component)m_currentPane);



        // create the combo box and map for server type selection
        FileServerType [] fileServerTypes = new FileServerType[FILE_SERVER_TYPE_PROP.length];
        for(int i = 0; i < FILE_SERVER_TYPE_PROP.length; i++) {
            fileServerTypes[i] = new FileServerType(i, FILE_SERVER_TYPE_PROP[i], FILE_SERVER_TYPE_DESC[i]);
        }

        // The listener is attached only after the model is set, so the model's initial selection
        // of the first item does not trigger a pane swap.
        jcbFileServerTypes.setModel(new DefaultComboBoxModel(fileServerTypes));
        jcbFileServerTypes.addActionListener(new FileSeverTypeListener());

        setSize(500, 420);
        // Runs after the listener is registered so that selecting the saved type can rebuild the
        // pane.
        checkFileServerType();
        this.jbtnCancel.requestFocusInWindow();
        
    }

    /**
     * Builds a probe item with index -1; because equals compares only m_type, the combo finds the
     * real entry with the same type. When the key is missing or holds an unknown type, no entry
     * matches and the HTTP item selected by default stays.
     */
    private void checkFileServerType() {
        String fileSvrType = m_prop.getProperty(FILE_SERVER_TYPE);
        jcbFileServerTypes.setSelectedItem(new FileServerType(fileSvrType));
    }

    private void setParameters(Properties prop) {
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer, for example "four".
        String val = prop.getProperty(MAX_UPDATE_THREADS, "4");
        jspinThreadNum.setValue(new Integer(Integer.parseInt(val)));

        //only enabled if the property is set to true
        val = prop.getProperty(ENABLE_APSM_AUTOUPDATE, "false");
        // Only the exact lowercase string "true" ticks the box; "TRUE" or "yes" leaves it clear.
        if (val.equals("true")) {
            //Set Enable check as true from config file
            jcbEnableSMAutoupdate.setSelected(true);

        } else {
            //Set Enable check as false from config file
            jcbEnableSMAutoupdate.setSelected(false);
        }

        jcbIgnoreNodeError.setSelected(false);
        if (prop.getProperty(IGNORE_NODE_ERROR, "false").equals("true")) {
            //Set Enable check as true from config file
            jcbIgnoreNodeError.setSelected(true);
        }

    }

    /**
     * Returns false, keeping the dialog open, only when the selected type needs an image order and
     * none is selected; in every other case it writes the properties and returns true.
     */
    private boolean saveParameters() {
        FileServerType fType = (FileServerType)jcbFileServerTypes.getSelectedItem();
        //only http or AP options have Select the Devices to Update
        //TFTP cannot support it
        boolean updateImageOrder = false;
        if(fType.m_type.equals(FILE_SERVER_TYPE_HTTP)) {
            // if we are using http, we need to make sure that the
            // http is up and running
            if (CNUTHttpServer.getInstance().getServerStatus() == 0) {
                JOptionPane.showMessageDialog(
                        this,
                        "CNUT Http Server is down!\nPlease start Http Server before starting Auto Update.",
                        "",
                        JOptionPane.ERROR_MESSAGE);
            }
            // When httpAllImage is exactly "true" the HTTP type skips the image order check and
            // the list copy; a missing key or any other value requires an order.
            String isAllImage = m_prop.getProperty("httpAllImage");
            if(isAllImage==null||!isAllImage.equals("true")){
                updateImageOrder = true;
            }
        } else
        if(fType.m_type.equals(FILE_SERVER_TYPE_AP)) {
            updateImageOrder = true;
        }
        // TFTP never sets updateImageOrder, so its save neither checks nor changes the device
        // list.
        if(updateImageOrder){
            if(m_imageOrder.imageCount() == 0) {
                JOptionPane.showMessageDialog(this, "No SM Auto-Update Platform Selected!\nWhen using AP as file server at least one SM type must be selected for auto-update.");
                return false;
            }

            // update imageorder config
                // Determines if we need to save or not

                boolean auconfChanged = false;
                LinkedList<DeviceAutoupdateType> fskList = m_imageOrder.getImageList();
                // Lists count as different if their sizes differ or any position holds an unequal
                // entry, so a reorder is a change: the old list [A,B] against the new [B,A] breaks
                // at i=0.
                if(m_typeList.size()==fskList.size()){
                    for(int i=0;i<m_typeList.size(); i++){
                        if(!m_typeList.get(i).equals(fskList.get(i))){
                            auconfChanged = true;
                            break;
                        }
                    }
                }else{
                    auconfChanged = true;
                }
                if(auconfChanged) {
                    // Mark the autoupdate configuration as changed
                    autoUpdateConfigChanged = true;
                    m_typeList.clear();
                    m_typeList.addAll(fskList);
                }
      }
        // The pane writes its own keys first, then the general keys below are set; none of these
        // keys is written when the method returns false earlier.
        m_currentPane.saveProperties(m_prop);
        // these may be changed.
        m_prop.setProperty(FILE_SERVER_TYPE, fType.m_type);
        
        // The spinner value is turned into its decimal text, for example 4 becomes "4".
        m_prop.setProperty(MAX_UPDATE_THREADS, "" + ((Number) jspinThreadNum.getValue()).intValue());
        m_prop.setProperty(ENABLE_APSM_AUTOUPDATE, jcbEnableSMAutoupdate.isSelected() ? "true" : "false");
        m_prop.setProperty(IGNORE_NODE_ERROR, jcbIgnoreNodeError.isSelected() ? "true" : "false");
        m_prop.setProperty(CHANNEL_BAND_SWITCH, m_channelBandwidth.getChannelBandwidthSwitch());
        if (m_channelBandwidth.isEnforceSwitchBandwidth()) {
            m_prop.setProperty(FORCE_CHANNEL_BANDWIDTH_SWITCH, "true");
        } else {
            m_prop.setProperty(FORCE_CHANNEL_BANDWIDTH_SWITCH, "false");
        }
        return true;

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {
        // Creates and lays out every widget: a General Configuration header with the spinner and
        // two check boxes, a tabbed pane for the server settings and the channel bandwidth, and
        // the OK/Cancel row. The constructor calls it before it reads any of these fields.
        jPanelGeneral = new javax.swing.JPanel();
        jPanel_Header = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jspinThreadNum = new javax.swing.JSpinner();
        jPanel4 = new javax.swing.JPanel();
        jcbEnableSMAutoupdate = new javax.swing.JCheckBox();
        jcbIgnoreNodeError = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel_AutoupdateConfig = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jcbFileServerTypes = new javax.swing.JComboBox();
        panelOption = new javax.swing.JPanel();
        jPanelChannelBandwidth = new javax.swing.JPanel();
        jPanel_OkCancel = new javax.swing.JPanel();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        setTitle("Update Configuration");
        // Closing the window goes through closeDialog like Cancel, so nothing is saved.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        jPanelGeneral.setLayout(new java.awt.BorderLayout());

        jPanel_Header.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "General Configuration"));
        jPanel_Header.setLayout(new javax.swing.BoxLayout(jPanel_Header, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setText("Maximum Concurrent Updates:");
        jPanel2.add(jLabel1);

        jPanel2.add(jspinThreadNum);

        jPanel_Header.add(jPanel2);

        jPanel4.setLayout(new java.awt.GridLayout(0, 1));

        jcbEnableSMAutoupdate.setText("Enable SM Autoupdate when an Access Point is Updated");
        jPanel4.add(jcbEnableSMAutoupdate);

        jcbIgnoreNodeError.setText("Continue updating child elements if parent element fails to update");
        jPanel4.add(jcbIgnoreNodeError);

        jPanel_Header.add(jPanel4);

        jPanelGeneral.add(jPanel_Header, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanelGeneral);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jTabbedPane1.setMinimumSize(new java.awt.Dimension(1031, 100));
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(308, 291));

        jPanel_AutoupdateConfig.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel_AutoupdateConfig.setLayout(new javax.swing.BoxLayout(jPanel_AutoupdateConfig, javax.swing.BoxLayout.Y_AXIS));

        jPanel14.setLayout(new javax.swing.BoxLayout(jPanel14, javax.swing.BoxLayout.X_AXIS));

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel6.setText(" Select File Server Type:  ");
        jPanel14.add(jLabel6);

        jPanel14.add(jcbFileServerTypes);

        jPanel_AutoupdateConfig.add(jPanel14);

        panelOption.setLayout(new java.awt.BorderLayout(5, 0));
        jPanel_AutoupdateConfig.add(panelOption);

        jTabbedPane1.addTab("SM Autoupdate Configuration", jPanel_AutoupdateConfig);

        jPanelChannelBandwidth.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab("HPAP Channel Bandwidth", jPanelChannelBandwidth);

        jPanel1.add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1);

        jPanel_OkCancel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_OkCancel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING));

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jPanel_OkCancel.add(jbtnOK);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jPanel_OkCancel.add(jbtnCancel);

        getContentPane().add(jPanel_OkCancel);

        // pack sizes the dialog to its contents; the constructor then overrides this with
        // setSize(500, 420).
        pack();
    }

    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * The dialog closes only after a successful save; when saveParameters returns false it stays
     * open so the user can fix the selection.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {
        if(!saveParameters()){
            return;
        }
        closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides the dialog and releases its native window resources; for a modal dialog this also
        // returns control to the code that showed it.
        setVisible(false);
        dispose();
    }

    /** Repaints the dialog */
    private void resize() {
        // Called by the type listener right after panelOption.revalidate() so the swapped pane is
        // painted.
        repaint();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // A plain JFrame parent is not a JWndMain, so this runs with an empty Properties object
        // and an empty device list.
        new JDlgConfigureUpdate(new JFrame(), true).show();
    }
    // Variables declaration
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanelChannelBandwidth;
    private javax.swing.JPanel jPanelGeneral;
    private javax.swing.JPanel jPanel_AutoupdateConfig;
    private javax.swing.JPanel jPanel_Header;
    private javax.swing.JPanel jPanel_OkCancel;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JCheckBox jcbEnableSMAutoupdate;
    private javax.swing.JComboBox jcbFileServerTypes;
    private javax.swing.JCheckBox jcbIgnoreNodeError;
    private javax.swing.JSpinner jspinThreadNum;
    private javax.swing.JPanel panelOption;
    // End of variables declaration

    class FileServerType {
        /**
         * One combo entry: m_index is its position in the type arrays, m_type the value stored
         * under FILE_SERVER_TYPE, and m_desc the text the combo shows through toString.
         */
        public int m_index = 0;
        public String m_type = FILE_SERVER_TYPE_HTTP;
        public String m_desc = "CNUT HTTP Server";

        public FileServerType(int index, String type, String desc){
            this.m_index = index;
            this.m_type = type;
            this.m_desc = desc;
        }

        /**
         * Builds a lookup probe with index -1 and the description "Unknown", used by
         * checkFileServerType to select an entry by type alone.
         */
        public FileServerType(String type) {
            this(-1, type, "Unknown");
        }

        @Override
        public String toString() {
            return m_desc;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final FileServerType other = (FileServerType) obj;
            if ((this.m_type == null) ? (other.m_type != null) : !this.m_type.equals(other.m_type)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes m_type alone, which keeps it consistent with equals.
            return this.m_type.hashCode();
        }
    }

    /**
     * Rebuilds the option pane whenever the combo fires an action, keeping m_currentPane and
     * panelOption in step.
     */
    class FileSeverTypeListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            FileServerType selType = (FileServerType)jcbFileServerTypes.getSelectedItem();
            if(m_currentPane != null) {
                String currType = m_currentPane.getFileServerType();
                // Reselecting the type already shown, including the programmatic selection in
                // checkFileServerType, returns early so the existing pane and its edits are kept.
                if(currType.equals(selType.m_type)){
                    // same no change
                    return;
                }
                // The old pane is removed and deactivated before a new one is built, so
                // panelOption never holds two panes.
                panelOption.remove((Component)m_currentPane);
                m_currentPane.setActive(false);
                m_currentPane = null;
            }
            if(selType.m_type.equals(FILE_SERVER_TYPE_TFTP)) {
                m_currentPane = new JPanelAutoUpdateTftp(m_prop);
            } else
            if(selType.m_type.equals(FILE_SERVER_TYPE_AP)) {
                m_currentPane = new JPanelAutoUpdateAP(m_imageOrder,m_prop);
            } else
            if(selType.m_type.equals(FILE_SERVER_TYPE_HTTP)) {
                m_currentPane = new JPanelAutoUpdateHttp(m_imageOrder, m_prop);
            } else {
                // Any other type falls back to an HTTP pane and reports the unknown selection in
                // an error message.
                m_currentPane = new JPanelAutoUpdateHttp(m_imageOrder, m_prop);
                JOptionPane.showMessageDialog(null, "Invalid File Server Typ:" + selType, "", JOptionPane.ERROR_MESSAGE);
            }
            panelOption.add((Component)m_currentPane);
            // The new pane is added and activated, then revalidate lays out panelOption again
            // before the repaint.
            m_currentPane.setActive(true);
            panelOption.revalidate();
            resize();
        }

    }
}
