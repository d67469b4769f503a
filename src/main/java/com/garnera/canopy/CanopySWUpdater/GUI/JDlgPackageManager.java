/*
 * Shows a dialog for managing an ordered list of package files (*.pkg3): the user ticks rows in a
 * checkbox column, adds files through a multi-select chooser, removes ticked rows after a
 * confirmation, moves the highlighted row up or down, and reads that package's details below the
 * list. The table model wraps the caller's LinkedList directly, so every add, remove and reorder
 * changes that list. A second tab holds a checksum verifier wired to the same model. The
 * repository path and the file chooser are static and shared by every dialog instance. On close,
 * each listed package goes through UploadPackageOnHttpServer, which hosts ticked packages whose
 * manifest names a device type from the "Device_Type_Need_Hosted_PKG" property and stops hosting
 * unticked ones.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.lib.Package.InvalidPackageException;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.CNUTHttpServer;
import com.garnera.canopy.CanopySWUpdater.lib.httpserver.PackageHandler;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateManager;
import com.garnera.canopy.Utility.swing.JFileChooser_GenericFilter;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Cursor;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class JDlgPackageManager extends javax.swing.JDialog {

    /**
     * Read only when the shared chooser is first built. Once m_chooser exists, later calls to
     * setCurrentPackageRepository no longer move the chooser's directory.
     */
    static String m_currentPackageRepository = null;
    /**
     * Passed to the chooser as its only file filter, so the Add dialog lists names ending in
     * ".pkg3".
     */
    static Pattern m_pkgFileFilter = Pattern.compile(".*\\.pkg3");
    private JTable m_pkgList = null;
    private PkgTableModel m_packageModel = null;
    /**
     * Created per dialog. It receives the table model in the constructor, so checksum checks see
     * the same list as the Manage tab.
     */
    private JPanelChecksumVerifier m_checksumVerifier = new JPanelChecksumVerifier();
    private UpdateManager m_updater = null;
    
    /** Creates new form JDlgPackageManager */
    public JDlgPackageManager(LinkedList pkgList, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must run first: it creates jScrollPane1, the buttons and jpanelChecksum, which the rest
        // of the constructor uses.
        initComponents();
        // The model keeps the caller's list object itself rather than a copy.
        m_packageModel = new PkgTableModel(pkgList);
        m_pkgList = new JTable(m_packageModel);
        jScrollPane1.setViewportView(m_pkgList);
        m_pkgList.setColumnSelectionAllowed(false);
        m_pkgList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 holds the Boolean tick, which JTable draws as a checkbox, so it is kept narrow.
        m_pkgList.getColumnModel().getColumn(0).setMaxWidth(30);
        m_pkgList.setShowVerticalLines(false);
        ListSelectionModel selModel = m_pkgList.getSelectionModel();
        // The listener is attached before the first row is selected, so that initial selection
        // already fills the info text and sets the button states.
        selModel.addListSelectionListener(new PkgSelectionListener());
        if (pkgList.size() > 0) {
            m_pkgList.setRowSelectionInterval(0, 0);
        } else {
            // With an empty list no selection event fires, so the buttons are disabled here
            // directly.
            btnRemove.setEnabled(false);
            btnUP.setEnabled(false);
            btnDown.setEnabled(false);
        }
        // Added after the initial selection. It only reacts to checkbox edits in column 0 and
        // keeps Remove in step with the ticks.
        m_pkgList.getModel().addTableModelListener(new PkgModelListener());
        WindowUtils.centerComponent(this);
        // The chooser is static and built only once. Later dialogs reuse it, along with its last
        // browsed directory and its filter.
        if (m_chooser == null) {
            m_chooser = new JFileChooser();
            m_chooser.addChoosableFileFilter(new JFileChooser_GenericFilter("Package Files (*.pkg3)", m_pkgFileFilter));
            m_chooser.setAcceptAllFileFilterUsed(false);
            // Multi-selection is why btnAdd walks getSelectedFiles() rather than taking a single
            // file.
            m_chooser.setMultiSelectionEnabled(true);
            if (m_currentPackageRepository != null) {
                File repository = new File(m_currentPackageRepository);
                if (repository.exists()) {
                    m_chooser.setCurrentDirectory(repository);
                }
            }
        }
        btnClose.requestFocusInWindow();
        m_checksumVerifier.setPackageModel(m_packageModel);
        jpanelChecksum.add(m_checksumVerifier);
        // Called after pack() inside initComponents, so it overrides the packed size.
        setSize(480, 350);
    }
    
    //Keep the directory used for package files between instances
    public static void setCurrentPackageRepository(String dir){
        m_currentPackageRepository = dir;
    }
    
    /**
     * Returns the directory the shared chooser last showed, so callers can hand it back to
     * setCurrentPackageRepository. Returns null until a dialog has created the chooser.
     */
    public static String getCurrrentPackageRepository(){
        if(m_chooser!=null){
            File repository = m_chooser.getCurrentDirectory();
            if(repository!=null){
                return repository.getAbsolutePath();
            }
        }
        return null;
    }

    // Hosts the package on the HTTP server when it is selected and one of its supported
    // devices needs a hosted package; deregisters it when it is not selected.
    public static void UploadPackageOnHttpServer(PackageInfo pkgInfo, CNUTHttpServer cNUTHttpServer, HashMap<Integer, PackageHandler> m_packageHandlerList) {
        PackageFile p_packageFile = null;
        Properties prop = JWndMain.getMainWindow().getProperties();
        // When this property is absent, nothing happens at all: the package is neither registered
        // nor deregistered.
        String supportedDevices  = prop.getProperty("Device_Type_Need_Hosted_PKG");
        if (null != supportedDevices) {
            try {
                // The info text is filled only by loadPackage or the three-argument constructor. A
                // package that was never loaded therefore yields "" here and is skipped.
                String supportedDevicesFromManifest = pkgInfo.getSupportedDevices();
                if((supportedDevicesFromManifest != null) &&(!supportedDevicesFromManifest.isEmpty())){
                    String[] supportedDeviceArrayFromManifest = supportedDevicesFromManifest.split(";");
                    if(supportedDeviceArrayFromManifest == null || supportedDeviceArrayFromManifest.length == 0){
                         return;
                    }
                    for(String deviceType:supportedDeviceArrayFromManifest){
                        // This is a substring test against the raw property value. For example,
                        // with the property "AP,SM", a manifest entry " SM " is trimmed to "SM"
                        // and matches.
                        if(supportedDevices.contains(deviceType.trim())){
                            // getPackage loads the file if needed and may throw
                            // InvalidPackageException, which the catch below only logs.
                            p_packageFile = pkgInfo.getPackage();
                            if (pkgInfo.getSelected()) {
                                LoggingUtils.getLogger().debug("Hosting :-" + p_packageFile.getFilePath() + " with ID (" + p_packageFile.getPackageID() + ")");
                                // The package is registered under its ID turned into a string.
                                // deRegisterAP below and in removePackages uses the same key form.
                                CNUTHttpServer.getInstance().registerAP("" + p_packageFile.getPackageID(), p_packageFile);
                                // closeDialog passes null for both, so on close the package is
                                // only registered; attaching a handler happens only for callers
                                // that supply a server and handler map.
                                if ((null != cNUTHttpServer) && (null != m_packageHandlerList)) {
                                    PackageHandler handler = m_packageHandlerList.get(p_packageFile.getPackageID());
                                    if (handler != null) {
                                        cNUTHttpServer.addHttpHandler(handler);
                                        handler.initalizeThreadPool();
                                    }
                                }
                            } else {
                                CNUTHttpServer.getInstance().deRegisterAP("" + p_packageFile.getPackageID()); 
                            }
                            // The first matching device type decides. One register or deregister
                            // happens, and the remaining entries are not checked.
                            return;
                        }
                    }
                    return;
                }
            } catch (InvalidPackageException ex) {
                Logger.getLogger(JDlgPackageManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel_PackageList = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel_Buttons = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        btnAdd = new javax.swing.JButton();
        btnRemove = new javax.swing.JButton();
        btnUP = new javax.swing.JButton();
        btnDown = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txaPkgInfo = new javax.swing.JTextArea();
        jpanelChecksumVerify = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jpanelChecksum = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        btnClose = new javax.swing.JButton();

        setTitle("Package Manager");
        // Closing with the window's close control also goes through closeDialog, so hosting is
        // updated however the dialog is closed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Stacks the tabbed pane above the row that holds the Close button.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel1.setMinimumSize(new java.awt.Dimension(320, 246));
        jPanel1.setPreferredSize(new java.awt.Dimension(320, 246));
        // GridLayout with one column splits the Manage tab into equal-height halves: the list with
        // its buttons on top, the package info below.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        jPanel6.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel_PackageList.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel_PackageList.setLayout(new java.awt.BorderLayout());

        jLabel1.setText("Package List:");
        jPanel_PackageList.add(jLabel1, java.awt.BorderLayout.NORTH);

        jPanel_PackageList.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel_PackageList, java.awt.BorderLayout.CENTER);

        jPanel_Buttons.setLayout(new java.awt.BorderLayout());

        jLabel3.setText(" ");
        jPanel_Buttons.add(jLabel3, java.awt.BorderLayout.NORTH);

        jPanel5.setLayout(new java.awt.GridLayout(0, 1));

        btnAdd.setText("Add");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        jPanel5.add(btnAdd);

        btnRemove.setText("Remove");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        jPanel5.add(btnRemove);

        btnUP.setText("Move Up");
        btnUP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUPActionPerformed(evt);
            }
        });

        jPanel5.add(btnUP);

        btnDown.setText("Move Down");
        btnDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDownActionPerformed(evt);
            }
        });

        jPanel5.add(btnDown);

        jPanel_Buttons.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel_Buttons, java.awt.BorderLayout.EAST);

        jPanel1.add(jPanel6);

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jLabel2.setText("Package Info:");
        jPanel2.add(jLabel2, java.awt.BorderLayout.NORTH);

        jPanel4.setLayout(new java.awt.BorderLayout());

        // A read-only text area with the label background, used to show getPackageInfoDetail or a
        // load error.
        txaPkgInfo.setBackground(javax.swing.UIManager.getDefaults().getColor("Label.background"));
        txaPkgInfo.setEditable(false);
        jScrollPane2.setViewportView(txaPkgInfo);

        jPanel4.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jTabbedPane1.addTab("Manage Packages", jPanel1);

        jpanelChecksumVerify.setLayout(new javax.swing.BoxLayout(jpanelChecksumVerify, javax.swing.BoxLayout.Y_AXIS));

        jpanelChecksumVerify.add(jPanel7);

        // The checksum panel's height is capped at 150. jPanel7 and jPanel9 sit above and below it
        // in the vertical box and take the spare space.
        jpanelChecksum.setMaximumSize(new java.awt.Dimension(32767, 150));
        jpanelChecksumVerify.add(jpanelChecksum);

        jpanelChecksumVerify.add(jPanel9);

        jTabbedPane1.addTab("Verify Checksum", jpanelChecksumVerify);

        getContentPane().add(jTabbedPane1);

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        jPanel3.add(btnClose);

        getContentPane().add(jPanel3);

        pack();
    }//GEN-END:initComponents

    /**
     * Shared by all instances. It is built in the first constructor and read by
     * getCurrrentPackageRepository.
     */
    static javax.swing.JFileChooser m_chooser = null;

    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        // The chooser is modal. Any result other than Approve, such as cancel or error, leaves the
        // list unchanged.
        int returnVal = m_chooser.showOpenDialog(this);
        if (returnVal != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        // addPackage loads each file synchronously on the event thread, so a wait cursor is shown
        // until all selected files are processed.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        java.io.File[] selectedFiles = m_chooser.getSelectedFiles();

        // Each file is inserted at the top. Choosing a then b leaves b above a, with row 0
        // selected after each add. A file whose name is already listed, or that fails to load, is
        // skipped without adding a row.
        for (int i = 0; i < selectedFiles.length; i++) {
            String strPkgFile = selectedFiles[i].getPath();
            if ((strPkgFile != null) && (strPkgFile.length() > 0)) {
                PackageInfo pkgInfo = new PackageInfo(strPkgFile);
                PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
                tabModel.addPackage(pkgInfo);
            }
        }
        setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
        try {
            // removePackages shows its own dialogs. Any exception it throws is discarded here, and
            // the selection is reset either way.
            tabModel.removePackages(this);
        } catch (Exception e) {}
        // After removal the first remaining row is selected to refresh the info text and buttons;
        // an empty list only clears the text.
        if (m_pkgList.getRowCount() > 0) {
            m_pkgList.setRowSelectionInterval(0, 0);
        } else {
            txaPkgInfo.setText("");
        }
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnUPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUPActionPerformed
        PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
        tabModel.moveUp();
    }//GEN-LAST:event_btnUPActionPerformed

    private void btnDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDownActionPerformed
        PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
        tabModel.moveDown();
    }//GEN-LAST:event_btnDownActionPerformed

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_btnCloseActionPerformed
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
        // Every listed package is passed through, ticked or not: ticked ones with a matching
        // device type are registered, unticked ones are deregistered.
        for (int i = 0; i < tabModel.m_pkgInfoList.size(); i++) {
            PackageInfo pkgInfo = (PackageInfo) tabModel.m_pkgInfoList.get(i);
            UploadPackageOnHttpServer(pkgInfo, null, null);
        }
        // The dialog is hidden and then disposed. The caller's list, shared with the model, keeps
        // the final order and ticks.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog with an empty list and a throwaway frame. show() is the older
        // equivalent of setVisible(true).
        new JDlgPackageManager(new LinkedList(), new javax.swing.JFrame(), true).show();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnDown;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnUP;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanel_Buttons;
    private javax.swing.JPanel jPanel_PackageList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel jpanelChecksum;
    private javax.swing.JPanel jpanelChecksumVerify;
    private javax.swing.JTextArea txaPkgInfo;
    // End of variables declaration//GEN-END:variables

    public static class PackageInfo {

        /**
         * name and location are produced by splitting a full path in the one-argument constructor,
         * and getFullPath joins them back together.
         */
        private String m_pkgName = "";
        /**
         * Holds the text returned by PackageFile.getPackageInfo. getSWVersion and
         * getSupportedDevices parse it.
         */
        private String m_pkgInfo = "";
        private String m_pkgLocation = "";
        /**
         * The platform separator is used both to split the incoming path and to rebuild it, so the
         * path must use that same separator.
         */
        private String m_fileSeparator = System.getProperty("file.separator");
        private Boolean m_selected = Boolean.FALSE;
        private PackageFile m_pkgFile = null;
        /**
         * This flag is set only through setPackageLoaded; loadPackage does not change it.
         * removePackages reads it to refuse removing a package that is in use.
         */
        private boolean packageLoaded = false;
        public void setPackageLoaded(boolean packageLoaded) {
            this.packageLoaded = packageLoaded;
        }
        public boolean isPackageLoaded() {
            return packageLoaded;
        }
        public PackageInfo(String fname) {
            // Splits at the last separator. On Unix, "/pkgs/a.pkg3" gives location "/pkgs" and
            // name "a.pkg3". A bare "a.pkg3" gets location ".", so getFullPath gives "./a.pkg3".
            int index = fname.lastIndexOf(m_fileSeparator);
            if (index >= 0) {
                m_pkgLocation = fname.substring(0, index);
                m_pkgName = fname.substring(index + 1);
            } else {
                m_pkgName = fname;
                m_pkgLocation = ".";
            }
        }

        public PackageInfo(String name, String loc, String info) {
            m_pkgName = name;
            m_pkgLocation = loc;
            m_pkgInfo = info;
        }

        public Boolean getSelected() {
            return m_selected;
        }

        public void setSelected(Boolean b) {
            m_selected = b;
        }

        public String getPkgName() {
            return m_pkgName;
        }

        public String getPkgLocation() {
            return m_pkgLocation;
        }

        public String getPkgInfo() {
            return m_pkgInfo;
        }

        /**
         * Treats the info text as ';'-separated key=value pairs and returns the value of the first
         * segment containing "SoftwareVersion". For example, "Name=x;SoftwareVersion=1.2" gives
         * "1.2". It returns "" when no segment matches or the segment has no '='.
         */
        public String getSWVersion() {
            String[] info = m_pkgInfo.split(";");
            for (int i = 0; i < info.length; i++) {
                if (info[i].indexOf("SoftwareVersion") >= 0) {
                    String[] version = info[i].split("=");
                    return version.length > 1 ? version[1] : "";
                }
            }
            return "";
        }

        /**
         * Treats the info text as lines and returns the text after the first ':' on the first line
         * containing "Supported Devices". For example, "Supported Devices: AP;SM" gives " AP;SM";
         * the caller splits on ';' and trims each entry.
         */
        public  String getSupportedDevices() {

            String[] info = m_pkgInfo.split("\n");
            for (int i = 0; i < info.length; i++) {
                if (info[i].indexOf("Supported Devices") >= 0) {
                    String[] strArray = info[i].split(":");
                    return strArray.length > 1 ? strArray[1] : "";
                }
            }
            return "";
        }

        /**
         * Hashes the name only, matching equals, so the location plays no part in identity.
         */
        public int hashCode() {
            if (m_pkgName == null) {
                return -1;
            }
            return m_pkgName.hashCode();
        }

        /**
         * Two entries are equal when their file names match, even if they are in different
         * folders. addPackage and contains rely on this to reject a second file with the same
         * name.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final PackageInfo other = (PackageInfo) obj;
            if ((this.m_pkgName == null) ? (other.m_pkgName != null) : !this.m_pkgName.equals(other.m_pkgName)) {
                return false;
            }
            return true;
        }

        /**
         * JTable's default renderer shows column 1 through toString, so the table displays only
         * the file name.
         */
        public String toString() {
            return m_pkgName;
        }

        public String getFullPath() {
            return m_pkgLocation + m_fileSeparator + m_pkgName;
        }

        /**
         * Builds the text for the info area: name and location lines, then the info text with each
         * ';' turned into a newline.
         */
        public String getPackageInfoDetail() {
            String des = "Package:" + m_pkgName + "\n" + "Location:" + m_pkgLocation + "\n" + m_pkgInfo.replaceAll(";", "\n");
            return des;
        }

        public boolean exists() {
            File theFile = new File(getFullPath());
            return theFile.exists();
        }

        /**
         * Loads lazily. It reloads when there is no PackageFile yet or when that file reports it
         * is no longer loaded, so the returned object may be a new instance.
         */
        public PackageFile getPackage() throws InvalidPackageException {
            if ((m_pkgFile == null) || (!m_pkgFile.isPackageLoaded())) {
                loadPackage();
            }
            return m_pkgFile;
        }

        /**
         * Replaces both the PackageFile and the info text. Any failure, including runtime
         * exceptions, is rethrown as InvalidPackageException with the full path and the cause's
         * message.
         */
        public void loadPackage() throws InvalidPackageException {
            try {
                m_pkgFile = new PackageFile(getFullPath());
                m_pkgInfo = m_pkgFile.getPackageInfo();
            } catch (Exception e) {
                throw new InvalidPackageException("Cannot load package: " + getFullPath() + ", " + e.getMessage());
            }
        }

        /**
         * Releases the loaded file and drops the reference, so a later getPackage loads it again
         * from disk.
         */
        void unloadPackage() {
            if (m_pkgFile != null) {
                m_pkgFile.unloadPackage();
                m_pkgFile = null;
            }
        }
    }

    /**
     * An inner class: it updates the dialog's txaPkgInfo and m_pkgList directly. It also serves as
     * the IPackageModel given to the checksum verifier.
     */
    class PkgTableModel extends AbstractTableModel implements IPackageModel {

        private String[] m_columnNames = {
            "",
            "Package Name"};
        /**
         * The same list object the dialog's caller passed in; changes here are visible to that
         * caller.
         */
        private LinkedList m_pkgInfoList = null;
        private Class[] m_columnTypes;
        private LinkedList m_queuepkgInfoList = new LinkedList();
        public PkgTableModel(LinkedList pkgList) {
            // The Boolean type for column 0 makes JTable render and edit it as a checkbox.
            m_columnTypes = new Class[]{
                Boolean.class,
                PackageInfo.class};
            m_pkgInfoList = pkgList;
            m_queuepkgInfoList = pkgList;
        }

        public boolean addPackage(PackageInfo pkgInfo) {
            // Duplicates are decided by PackageInfo.equals, which compares file names.
            for (int i = 0; i < m_pkgInfoList.size(); i++) {
                if (m_pkgInfoList.get(i).equals(pkgInfo)) {
                    return false;
                }
            }
            try {
                // The package is loaded before it is inserted, so a file that fails to load never
                // enters the list; its error message goes to the info area instead.
                pkgInfo.loadPackage();
                pkgInfo.setSelected(Boolean.TRUE);

                // New packages are added ticked and at the top, and row 0 is selected so the info
                // and buttons match the new entry.
                m_pkgInfoList.addFirst(pkgInfo);
                fireTableDataChanged();
                txaPkgInfo.setText(pkgInfo.getPackageInfoDetail());
                m_pkgList.setRowSelectionInterval(0, 0);
                LoggingUtils.getLogger().info("Software package :" + pkgInfo.getFullPath() + " added.");
            } catch (Exception e) {
                txaPkgInfo.setText(e.getMessage());
                LoggingUtils.getLogger().severe(e.toString());
                return false;
            }
            return true;
        }

        /**
         * Checks the ticks, not the highlighted row. The Remove button depends on this.
         */
        boolean hasSelectedPackages() {
            for (int i = 0; i < m_pkgInfoList.size(); i++) {
                PackageInfo pkgInfo = (PackageInfo) m_pkgInfoList.get(i);
                if (pkgInfo.getSelected()) {
                    return true;
                }
            }
            return false;
        }

        void removePackages(java.awt.Component parent) {
            String removePackages = "";
            boolean isPackageLoaded = false;
            PackageInfo pkgInfo = null;
            int i = 0;
            // The first pass collects ticked names for the confirmation text. It stops at the
            // first ticked package that is flagged as loaded or whose full path appears as a value
            // in PackageManager.devicePkgMapping.
            for (i = 0; i < m_pkgInfoList.size(); i++) {
                pkgInfo = (PackageInfo) m_pkgInfoList.get(i);
                isPackageLoaded = pkgInfo.isPackageLoaded();
                if (pkgInfo.getSelected()) {
                    removePackages = removePackages + "\n" + pkgInfo.toString();
                }
                if (isPackageLoaded && pkgInfo.getSelected()) {
                    break;
                }
                // The flag is cleared so that, for packages that got this far, only the mapping
                // check below decides whether the package is in use.
                isPackageLoaded = false;
                if (!isPackageLoaded) {
                    for (Map.Entry entry : PackageManager.devicePkgMapping.entrySet()) {
                        String pkg_path = (String) entry.getValue();
                        if (pkg_path.equals(pkgInfo.getFullPath())) {
                            if (pkgInfo.getSelected()) {
                                isPackageLoaded = true;
                            }
                        }
                    }
                }
                if (isPackageLoaded) {
                    break;
                }
            }
            // If any ticked package is in use, nothing is removed and only the message is shown.
            if (isPackageLoaded) {
                JOptionPane.showMessageDialog(null, "\npackage is already in use");
                return;
            }
            // Nothing ticked means no confirmation and no change.
            if (removePackages.length() == 0) {
                return;
            }

            int retVal = javax.swing.JOptionPane.showConfirmDialog(parent, "Are you sure you wish to remove package(s)?" + removePackages,
                    "Confirm Remove Packages", javax.swing.JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes goes ahead; No or closing the confirm box without choosing
            // (CLOSED_OPTION) cancels the removal.
            if (retVal != javax.swing.JOptionPane.YES_OPTION) {
                return;
            }
            // The iterator is taken before the deregistration loop. That loop does not change the
            // list, so the iterator is still valid when used below.
            java.util.Iterator iter = m_pkgInfoList.iterator();

            PackageFile p_packageFile = null;
            // This is this same model, so tabModel.m_pkgInfoList is the list being edited here.
            PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
            // Every ticked package is deregistered from the HTTP server before removal. getPackage
            // may load a package just to read its ID; load failures are logged and the loop
            // continues.
            for (i = 0; i < tabModel.m_pkgInfoList.size(); i++) {
                try {
                    pkgInfo = (PackageInfo) tabModel.m_pkgInfoList.get(i);
                    if (pkgInfo.getSelected()) {
                        p_packageFile = pkgInfo.getPackage();
                        CNUTHttpServer.getInstance().deRegisterAP("" + p_packageFile.getPackageID());
                    }
                } catch (InvalidPackageException ex) {
                    Logger.getLogger(JDlgPackageManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Removing through the iterator avoids ConcurrentModificationException. Each removed
            // package is also unloaded to release its file.
            while (iter.hasNext()) {
                pkgInfo = (PackageInfo) iter.next();
                if (pkgInfo.getSelected()) {
                    iter.remove();
                    LoggingUtils.getLogger().info("Removed Software package:" + pkgInfo.getFullPath());
                    pkgInfo.unloadPackage();
                }
            }
            // The table is refreshed once after all removals. The button handler then reselects
            // row 0.
            fireTableDataChanged();
        }

        /**
         * Removes the highlighted row rather than the ticked ones and returns its index, or the
         * negative index when no row is highlighted. The table is refreshed before the removed
         * package is unloaded.
         */
        public int removePackage() {
            int index = m_pkgList.getSelectedRow();
            if (index < 0) {
                return index;
            }
            PackageInfo rmPkg = (PackageInfo) m_pkgInfoList.remove(index);
            this.fireTableDataChanged();
            if (rmPkg != null) {
                LoggingUtils.getLogger().info("Removed Software package:" + rmPkg.getFullPath());
                rmPkg.unloadPackage();
            }
            return index;
        }

        public void moveUp() {
            int index = m_pkgList.getSelectedRow();
            // No selection (-1) or the top row (0) leaves the order unchanged.
            if (index <= 0) {
                return;
            }
            PackageInfo temp1 = (PackageInfo) m_pkgInfoList.get(index);
            m_pkgInfoList.set(index, m_pkgInfoList.get(index - 1));
            m_pkgInfoList.set(index - 1, temp1);
            // fireTableDataChanged clears JTable's selection, so the moved row is reselected. For
            // example, index 2 swaps with 1, and row 1 becomes selected.
            fireTableDataChanged();
            m_pkgList.setRowSelectionInterval(index - 1, index - 1);
        }

        public void moveDown() {
            int index = m_pkgList.getSelectedRow();
            // No selection or the last row is a no-op. With 3 rows, index 2 is not below 2 and
            // returns.
            if ((index < 0) || (index >= (m_pkgInfoList.size() - 1))) {
                return;
            }
            PackageInfo temp1 = (PackageInfo) m_pkgInfoList.get(index);
            m_pkgInfoList.set(index, m_pkgInfoList.get(index + 1));
            m_pkgInfoList.set(index + 1, temp1);

            fireTableDataChanged();
            m_pkgList.setRowSelectionInterval(index + 1, index + 1);
        }

        @Override
        public int getColumnCount() {
            return m_columnNames.length;
        }

        @Override
        public int getRowCount() {
            return m_pkgInfoList.size();
        }

        @Override
        public String getColumnName(int col) {
            return m_columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Column 0 returns the tick. Any other column returns the PackageInfo itself, which
            // the table draws via toString.
            PackageInfo pkgInfo = (PackageInfo) m_pkgInfoList.get(row);
            if (col == 0) {
                return pkgInfo.getSelected();
            }
            return pkgInfo;
        }

        @Override
        public Class getColumnClass(int c) {
            return m_columnTypes[c];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the checkbox can be edited; the name column is read-only.
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            if (col == 0) {
                // Stores the new tick and fires an update for column 0, which PkgModelListener
                // uses to enable or disable Remove.
                PackageInfo pkgInfo = (PackageInfo) m_pkgInfoList.get(row);
                pkgInfo.setSelected((Boolean) value);
                fireTableCellUpdated(row, col);
            }
        }

        public boolean contains(String packageFile) {
            // Builds a temporary entry from the path, so the match is by file name only. A
            // same-named file in another folder also counts as contained.
            PackageInfo pkgInfo = new PackageInfo(packageFile);
            for (int i = 0; i < m_pkgInfoList.size(); i++) {
                if (m_pkgInfoList.get(i).equals(pkgInfo)) {
                    return true;
                }
            }
            return false;
        }

        public boolean loadPackage(String packageFile) {
            // Goes through addPackage, so the duplicate check, loading, ticking and info update
            // all apply; returns false when the file is not added.
            PackageInfo pkgInfo = new PackageInfo(packageFile);
            return addPackage(pkgInfo);
        }
    }

    class PkgSelectionListener implements javax.swing.event.ListSelectionListener {

        @Override
        public void valueChanged(javax.swing.event.ListSelectionEvent e) {
            // All three buttons are reset and then re-enabled from the current state. For example,
            // with 3 rows, index 0 enables Down only, index 1 enables both, and index 2 enables Up
            // only.
            int rowCount = m_pkgList.getRowCount();
            btnRemove.setEnabled(false);
            btnUP.setEnabled(false);
            btnDown.setEnabled(false);
            if (rowCount > 0) {
                int index = m_pkgList.getSelectedRow();
                PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
                // Remove follows the ticks, so it can be enabled even when no row is highlighted.
                if (tabModel.hasSelectedPackages()) {
                    btnRemove.setEnabled(true);
                }

                // After fireTableDataChanged the selection is empty (index -1). Up and Down then
                // stay disabled and the info text keeps its previous content.
                if (index < 0) {
                    return;
                }
                PackageInfo pkgInfo = (PackageInfo) m_pkgList.getValueAt(index, 1);
                txaPkgInfo.setText(pkgInfo.getPackageInfoDetail());
                if (index > 0) {
                    btnUP.setEnabled(true);
                    if (index < (rowCount - 1)) {
                        btnDown.setEnabled(true);
                    }
                } else {
                    if (rowCount > 1) {
                        btnDown.setEnabled(true);
                    }
                }
            }
        }       
    }

    class PkgModelListener implements javax.swing.event.TableModelListener {

        @Override
        public void tableChanged(javax.swing.event.TableModelEvent e) {
            // Checkbox edits report column 0. fireTableDataChanged reports all columns (-1) and is
            // ignored here; the selection listener handles those cases.
            if (e.getColumn() == 0) {
                PkgTableModel tabModel = (PkgTableModel) m_pkgList.getModel();
                if (tabModel.hasSelectedPackages()) {
                    btnRemove.setEnabled(true);
                } else {
                    btnRemove.setEnabled(false);
                }
            }
        }
    }
}
