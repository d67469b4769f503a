/*
 * Shows a modal dialog in which the user picks a target bandwidth for each current channel
 * bandwidth, and chooses whether to reboot devices and whether to update SMs or slaves whose AP or
 * master was not selected. The inner ChannelBandwidthPanel holds the table and both check boxes.
 * Its ChannelBandWidthModel turns the table into a current:target;... string. OK hides the dialog,
 * passes that string and the check box states to BWUpdater, runs the import and the SM, AP and BH
 * updates, then exits the process. Cancel exits at once.
 */
package MileRio;

import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

public class ConfigureChannelBandwidthDialog extends javax.swing.JDialog {

	public static final String MAX_UPDATE_THREADS = "max_update_threads";
	public static final String CHANNEL_BAND_SWITCH = "ChannelBandSwitch";
	public static final String FORCE_CHANNEL_BANDWIDTH_SWITCH = "forceChannelBandwidthSwitch";
	private Properties m_prop = null;
	public static boolean autoUpdateConfigChanged = false;
	private ChannelBandwidthPanel m_channelBandwidth = null;

	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel14;
	private javax.swing.JPanel jPanel4;
	
	private javax.swing.JPanel jPanelChannelBandwidth;
	private javax.swing.JPanel jPanel_OkCancel;
	private javax.swing.JButton jbtnCancel;
	private javax.swing.JButton jbtnOK;
	private javax.swing.JSpinner jspinThreadNum;
	private javax.swing.JPanel panelOption;
	private javax.swing.JButton jbtnReset;
	/**
	 * These two check boxes are created by ChannelBandwidthPanel.initComponents, not by this
	 * dialog's own initComponents, so they stay null until a panel is built. The OK handler reads
	 * both of them.
	 */
	private javax.swing.JCheckBox isRebootRequiredChkBox;
	private javax.swing.JCheckBox forceUpdateSMChkBox;

	
	/**
	 * initComponents must run before the panel is built, because the panel's constructor may
	 * disable jbtnReset. While the dialog is modal, the final setVisible(true) blocks until
	 * closeDialog disposes the window.
	 */
	public ConfigureChannelBandwidthDialog(java.awt.Frame parent, boolean modal){
		super(parent, modal);
		initComponents();

		// The thread count spinner is limited to 1 to 20 and starts at 4, the same default that
		// setParameters uses.
		SpinnerNumberModel model = (SpinnerNumberModel) jspinThreadNum.getModel();
		model.setMaximum(new Integer(20));
		model.setMinimum(new Integer(1));
		model.setValue(new Integer(4));

		m_prop = new Properties();
		// m_prop is a new, empty Properties object, so the switch value here is null and the panel
		// starts from DEFAULT_CHANNEL_BANDWIDTHS.
		m_channelBandwidth = new ChannelBandwidthPanel(m_prop.getProperty(CHANNEL_BAND_SWITCH));
		this.jPanelChannelBandwidth.add(m_channelBandwidth);

		this.setSize(500, 300);
		jbtnCancel.requestFocusInWindow();
		WindowUtils.centerComponent(this);
		this.setVisible(true);

	}

	/**
	 * Builds the dialog without showing it, as the owner of a ChannelBandwidthPanel used in
	 * another window.
	 */
	public ConfigureChannelBandwidthDialog() {
		initComponents();
	}

	private void setParameters(Properties prop)
	{
		// A missing key gives "4"; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		String val = prop.getProperty(MAX_UPDATE_THREADS,"4");
		jspinThreadNum.setValue(new Integer(Integer.parseInt(val)));
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */

	private void initComponents() {

 
		jspinThreadNum = new javax.swing.JSpinner();
		
		jPanel4 = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jPanel14 = new javax.swing.JPanel();
		
		jPanelChannelBandwidth = new javax.swing.JPanel();
		
		jPanel_OkCancel = new javax.swing.JPanel();
		jbtnOK = new javax.swing.JButton();
		jbtnCancel = new javax.swing.JButton();
		panelOption = new javax.swing.JPanel();
		jbtnReset = new javax.swing.JButton();

		setTitle("Channel Bandwidth Update Configuration");
		// Closing through the window button only disposes the dialog without exiting, which lets
		// the blocked constructor return to its caller.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
				public void windowClosing(java.awt.event.WindowEvent evt) {
					closeDialog(evt);
				}
			});

		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

		jPanel4.setLayout(new java.awt.GridLayout(0, 1));

		jPanel1.setLayout(new java.awt.BorderLayout());

		jPanel14.setLayout(new javax.swing.BoxLayout(jPanel14, javax.swing.BoxLayout.LINE_AXIS));

		panelOption.setLayout(new java.awt.BorderLayout(5, 0));

		jPanelChannelBandwidth.setLayout(new java.awt.BorderLayout());
		jPanel1.add(jPanelChannelBandwidth, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel1);

		jPanel_OkCancel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		jPanel_OkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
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
		
		jbtnReset.setText("Reset");
		jbtnReset.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
					jbtnResetActionPerformed(evt);
				}
			});
		jPanel_OkCancel.add(jbtnReset);

		getContentPane().add(jPanel_OkCancel);

		pack();
	}



	private void jbtnResetActionPerformed (java.awt.event.ActionEvent evt) {

		m_channelBandwidth.m_tableModel.reset();
	}

	private void jbtnCancelActionPerformed (java.awt.event.ActionEvent evt) {

		closeDialog(null);
		// Ends the process without reading input or updating any device.
		System.exit(0);
		return;
	}

	/**
	 * Runs on the event thread after the dialog is hidden, so the standard-input read and every
	 * SNMP update finish inside this handler. The process exits whether or not the import found
	 * any device.
	 */
	private void jbtnOKActionPerformed (java.awt.event.ActionEvent evt) {

		closeDialog(null);
		BWUpdater bwUpdater = new BWUpdater(m_channelBandwidth.getChannelBandwidthSwitch());
		if(bwUpdater.importFromCNUT(forceUpdateSMChkBox.isSelected()))
		{
			bwUpdater.performSMsBWUpdate(isRebootRequiredChkBox.isSelected());
			bwUpdater.performAPsBWUpdate(isRebootRequiredChkBox.isSelected());
			bwUpdater.performBHsBWUpdate(isRebootRequiredChkBox.isSelected());
		}
		System.exit(0);
	}

	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		new ConfigureChannelBandwidthDialog(frame, true);
		frame.dispose();
	}

	private void resize() {
		this.repaint();
	}

	/**
	 * These are the table's row labels and the only choices offered by the target column's combo
	 * box.
	 */
	public static final String[] CHANNEL_BANDWIDTHS = 
		{"5.0","7.0","10.0","15.0","20.0","30.0","40.0","5.0 - 10.0","5.0 - 20.0","10.0 - 20.0","5.0 - 10.0 - 20.0"};
	/**
	 * Maps each bandwidth to itself, with current:target pairs joined by ";". This is exactly what
	 * getChannelBandwidthSwitch returns for an unchanged table, so equality with this string
	 * decides whether Reset is enabled.
	 */
	public static final String DEFAULT_CHANNEL_BANDWIDTHS=
		"5.0:5.0;7.0:7.0;10.0:10.0;15.0:15.0;20.0:20.0;30.0:30.0;40.0:40.0;5.0 - 10.0:5.0 - 10.0;5.0 - 20.0:5.0 - 20.0;" +
		"10.0 - 20.0:10.0 - 20.0;5.0 - 10.0 - 20.0:5.0 - 10.0 - 20.0";

	public class ChannelBandwidthPanel extends JPanel{

		private JTable m_table = null;
		private ChannelBandWidthModel m_tableModel = null;

		/**
		 * A null or empty mapping falls back to the identity defaults, and Reset starts disabled
		 * only when the mapping equals them.
		 */
		public ChannelBandwidthPanel(String channelBandwidth){
			initComponents();
			if (channelBandwidth==null || channelBandwidth.length()==0)
				channelBandwidth = DEFAULT_CHANNEL_BANDWIDTHS;

			m_tableModel = new ChannelBandWidthModel(channelBandwidth);
			m_table = new JTable(m_tableModel);

			JComboBox combobox=new JComboBox(CHANNEL_BANDWIDTHS);
			// Edits made in the table's target column choose from CHANNEL_BANDWIDTHS through a
			// combo box.
			m_table.getColumnModel().getColumn(1).setCellEditor(
					new DefaultCellEditor(combobox));

			m_table.setColumnSelectionAllowed(false);

			m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jScrollPane1.setViewportView(m_table);

			if (channelBandwidth.equals(DEFAULT_CHANNEL_BANDWIDTHS))
				jbtnReset.setEnabled(false);
		}

		public String getChannelBandwidthSwitch(){
			String channelBandSwitch = this.m_tableModel.getChannelBandwidthSwitch();
			return channelBandSwitch;
		}
		/** This method is called from within the constructor to
		 * initialize the form.
		 */
		private void initComponents() {
			
			jPanelc2 = new javax.swing.JPanel();
			jScrollPane1 = new javax.swing.JScrollPane();

			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			setMinimumSize(new java.awt.Dimension(300, 200));
			setPreferredSize(new java.awt.Dimension(300, 200));
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			jPanelc2.setBorder(BorderFactory.createTitledBorder("Select Target Channel Bandwidth"));
			jPanelc2.setLayout(new java.awt.BorderLayout());
			
			// Reboot starts checked and the forced SM update starts unchecked; OK passes both
			// states to BWUpdater.
			isRebootRequiredChkBox = new JCheckBox();
			isRebootRequiredChkBox.setText("Reboot device after channel bandwidth update.");
			isRebootRequiredChkBox.setSelected(true);
			forceUpdateSMChkBox = new JCheckBox();
			forceUpdateSMChkBox.setText("Update channel bandwidth of SM/Slave even if AP/Master is not selected.");
			forceUpdateSMChkBox.setSelected(false);
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(isRebootRequiredChkBox, BorderLayout.CENTER);
			panel.add(forceUpdateSMChkBox, BorderLayout.SOUTH);
			
			jPanelc2.add(jScrollPane1, java.awt.BorderLayout.CENTER);
			add(panel);
			add(jPanelc2);
			} 

		private void jrbEnforceActionPerformed (java.awt.event.ActionEvent evt) {
		}

		class ChannelBandWidthModel extends AbstractTableModel{
			private final String [] COL_NAMES = {
					"Current Bandwidth (MHz)", "Target Bandwidth (MHz)"};
			/**
			 * This refers to the shared CHANNEL_BANDWIDTHS array, so row i is that array's entry
			 * i. col1Data holds the editable targets.
			 */
			private String [] col0Data = CHANNEL_BANDWIDTHS;
			private String [] col1Data = new String[col0Data.length];
			private String [] channelBandSwitch = null;

			public ChannelBandWidthModel(String channelBands){
				// Pairs are matched to rows by position, not by their current value. For example,
				// "5.0:10.0" gives row 0 the target 10.0. Every other row then has no entry, so
				// the index throws and the catch sets that row's target to its own bandwidth.
				channelBandSwitch = channelBands.split(";");
				
				//determine current settings
				for(int i=0;i<col0Data.length;i++){
					try{
					String [] rowi = channelBandSwitch[i].split(":");
					col1Data[i] = rowi[1];
					} catch (Exception ex){col1Data[i]=col0Data[i];					}
				}
			}

			public int getRowCount(){
				return (CHANNEL_BANDWIDTHS.length);
			}

			public int getColumnCount(){
				return (COL_NAMES.length);
			}

			public String getColumnName(int col){
				if ((col >= 0) && (col < this.getColumnCount()))
					return (COL_NAMES[col]);
				return ("");
			}

			public boolean isCellEditable(int row, int col) {
				return (col==1);
			}

			/**
			 * Rows outside the table, and columns other than 0 and 1, read as an empty string.
			 */
			public Object getValueAt(int rowIndex, int columnIndex){
				if ((rowIndex < 0) || (rowIndex >= this.getRowCount()))
					return ("");
				switch (columnIndex) { 
					case 0:
						return col0Data[rowIndex];
					case 1:
						return col1Data[rowIndex];
					default:
						return ("");
				}
			}

			public void setValueAt(Object value, int row, int col){
				// Edits to column 0, out-of-range rows and null values are ignored. After each
				// accepted edit, the whole mapping is rebuilt and compared with the defaults to
				// enable or disable Reset.
				if ((col==1)&&(row>=0)&&(row<getRowCount())&&(value!=null)){					
					col1Data[row] = value.toString();
					fireTableCellUpdated(row, col); 

					if (getChannelBandwidthSwitch().equals(DEFAULT_CHANNEL_BANDWIDTHS))
						jbtnReset.setEnabled(false);
					else
						jbtnReset.setEnabled(true);
				}
			}

			/**
			 * Builds current:target for each row in table order, joined by ";". For example, a
			 * table whose only change is row 0 set to 10.0 gives "5.0:10.0;7.0:7.0;...".
			 */
			public String getChannelBandwidthSwitch(){
				String retVal="";
				for(int i=0;i<col0Data.length;i++){
					if (i>0)
						retVal+=";";
					retVal+=col0Data[i]+":"+col1Data[i];
				}
		
				return retVal;
			}
			
			/**
			 * Copies each row's own bandwidth into its target, which makes the mapping equal the
			 * defaults; Reset is therefore disabled.
			 */
			public void reset(){
				for(int i=0;i<col1Data.length;i++)
					col1Data[i] = col0Data[i];
				
				fireTableDataChanged();
				jbtnReset.setEnabled(false);
			}
		}

		private javax.swing.JPanel jPanelc2;
		
		private javax.swing.JScrollPane jScrollPane1;

	}
}
