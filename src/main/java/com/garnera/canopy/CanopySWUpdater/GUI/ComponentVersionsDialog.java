/*
 * Shows a modal two-column table of the image versions reported by one network element node. The
 * constructor saves the node and sets the column headers. It then fills the shared data array from
 * node properties through the label-to-property map, and finally builds and shows the window.
 * initComponents ends with setVisible(true) on a modal dialog, so the constructor returns only
 * after the dialog is closed. The inner table model reads the columns and data fields directly,
 * and rows appear in map order, holding only the properties with a non-blank value.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class ComponentVersionsDialog extends JDialog {

	private JTable table;
	private JScrollPane scrollPane;
	private String[][] data;
	private JPanel panel;
	private JPanel buttonPanel;
	private JButton closeButton;
	private String [] columns;
	private CanopyNetworkElementNode elementNode;

	private static final String KERNEL_LABEL = "KERNEL";
	private static final String APPLICATION_LABEL = "APPLICATION";
	private static final String CONTROLLER_FPGA_LABEL = "CONTROLLER FPGA";
	private static final String MASTER_IO_FPGA_LABEL = "MASTER IO FPGA";
	private static final String ODU_LABEL = "ODU";
	private static final String MODES_LABEL = "MODES";
	private static final String CHANNELS_LABEL = "CHANNELS";
	private static final String ODU_EAST_FW_LABEL = "ODU EAST FIRMWARE";
	private static final String ODU_WEST_FW_LABEL = "ODU WEST FIRMWARE";
	private static final String BOOTLOADER_LABEL = "BOOTLOADER";
	private static final String MODEM_EAST_FW_LABEL = "MODEM EAST FIRMWARE";
	private static final String MODEM_WEST_FW_LABEL = "MODEM WEST FIRMWARE";
	private static final String MODEM_EAST_FPGA_LABEL = "MODEM EAST FPGA";
	private static final String MODEM_WEST_FPGA_LABEL = "MODEM WEST FPGA";
	private static final String EX_IO_FPGA_LABEL = "EXPANSION IO FPGA";


	/**
	 * The LinkedHashMap keeps insertion order, which fixes the row order of the table. Keys are
	 * row labels and values are the node property names to look up.
	 */
	private static final Map<String, String> LABEL_PROPVERSION_MAPPING = new LinkedHashMap<String, String>();
	static {
		LABEL_PROPVERSION_MAPPING.put(KERNEL_LABEL, "KernelImageVersion");
		LABEL_PROPVERSION_MAPPING.put(APPLICATION_LABEL, "softwareVersion");
		LABEL_PROPVERSION_MAPPING.put(CONTROLLER_FPGA_LABEL, "ControllerFPGAVersion");
		LABEL_PROPVERSION_MAPPING.put(MASTER_IO_FPGA_LABEL, "hwVersion");
		LABEL_PROPVERSION_MAPPING.put(ODU_LABEL, "ODUImageVersion");
		LABEL_PROPVERSION_MAPPING.put(MODES_LABEL, "ModesVersion");
		LABEL_PROPVERSION_MAPPING.put(CHANNELS_LABEL, "ChannelsVersion");
		LABEL_PROPVERSION_MAPPING.put(ODU_EAST_FW_LABEL, "ODUEastFWImageVersion");
		LABEL_PROPVERSION_MAPPING.put(ODU_WEST_FW_LABEL, "ODUWestFWImageVersion");
		LABEL_PROPVERSION_MAPPING.put(BOOTLOADER_LABEL, "bootVersion");
		LABEL_PROPVERSION_MAPPING.put(MODEM_EAST_FW_LABEL, "ModemEastFirmwareImageVersion");
		LABEL_PROPVERSION_MAPPING.put(MODEM_WEST_FW_LABEL, "ModemWestFirmwareImageVersion");
		LABEL_PROPVERSION_MAPPING.put(MODEM_EAST_FPGA_LABEL, "ModemEastFPGAImageVersion");
		LABEL_PROPVERSION_MAPPING.put(MODEM_WEST_FPGA_LABEL, "ModemWestFPGAImageVersion");
		LABEL_PROPVERSION_MAPPING.put(EX_IO_FPGA_LABEL, "EXIOFPGAImageVersion");
	}

	/**
	 * columns and data must be set before initComponents, because the table model reads them once
	 * the window is built and shown.
	 */
	public ComponentVersionsDialog(CanopyNetworkElementNode elementNode) {

		this.elementNode = elementNode;
		columns = new String[]{"Image","Active Image Version"};
		initTableData();
		initComponents();
	}

	/**
	 * Method to populate the table data
	 */
	protected void initTableData() {
		int index = 0;
		String imageVersion;
		Map<String,String> versions = new LinkedHashMap<String,String>();
			for (String key : LABEL_PROPVERSION_MAPPING.keySet()) {
				String value = LABEL_PROPVERSION_MAPPING.get(key);
				imageVersion = elementNode.getProperty(value, false);
				try {
					// Null or whitespace-only values give no row. For example, if only
					// softwareVersion and bootVersion are set, the table holds two rows,
					// APPLICATION and then BOOTLOADER.
					if (null != imageVersion && imageVersion.trim().length() > 0) {
						versions.put(key, imageVersion);
					}
				} catch (Exception e) {

				}
			}

		// The array is sized after filtering, so it has no empty rows, and index fills it in the
		// map's insertion order.
		data = new String[versions.size()][2];
		for(String label : versions.keySet()) {
			final String version = versions.get(label);
			data[index][0] = label;
			data[index][1] = version;
			index++;

		}
	}


	protected void initComponents() {
		// A non-blank siteName is appended to the title as "Component Versions - " followed by the
		// name; otherwise the title is left as is.
		String sysName = elementNode.getProperty("siteName", false);
		String title = "Component Versions";
		if(null != sysName && sysName.trim().length() > 0) {
			title += " - "+sysName;
		}
		// The icon resource is resolved relative to the JWndMain class, not this one.
		setIconImage(new ImageIcon(JWndMain.class.getResource("NetworkUpdater.GIF")).getImage());
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		//panel
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx =1.0;
		gridBagConstraints.weighty =1.0;
		gridBagConstraints.insets= new Insets(5,5,5,5);
		getContentPane().add(getDetailsPanel(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets= new Insets(5,5,5,5);
		getContentPane().add(getButtonPanel(), gridBagConstraints);
		// setSize(400, 400) after pack replaces the packed size, and centring is done after that
		// so it uses the final size.
		pack();
		// Modal must be set before setVisible(true) so that call blocks until dispose.
		this.setModal(true);
		this.setSize(400, 400);
		WindowUtils.centerComponent(this);
		this.setVisible(true);
	}

	public JPanel getDetailsPanel() {
		// Built once and cached. Putting the table in a scroll pane is what makes its header row
		// show.
		if (null == panel) {
			scrollPane = new JScrollPane();
			panel = new JPanel();
		    scrollPane.setViewportView(getVersionsTable());
		    panel.setLayout(new GridBagLayout());
		    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	        gridBagConstraints.weightx = 1.0;
	        gridBagConstraints.weighty = 1.0;
	        panel.add(scrollPane, gridBagConstraints);
		}
		return panel;
	}

	public JPanel getButtonPanel() {
		if( null == buttonPanel) {
			closeButton = new JButton("Close");
			closeButton.addActionListener(new java.awt.event.ActionListener() {

				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dispose();
				}
			});
			buttonPanel=  new JPanel();
			buttonPanel.add(closeButton);
		}
		return buttonPanel;
	}

	public JTable getVersionsTable() {
		if (null == table) {
			table = new JTable();
			table.setModel(new VersionTableModel());
			table.setRowHeight(20);
			// One row can be selected at a time, and columns cannot be reordered by dragging their
			// headers.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getTableHeader().setReorderingAllowed(false);
			final JTableHeader th = table.getTableHeader();
			final Font f = new Font("Serif", Font.BOLD, 15);
			th.setFont(f);
		}
		return table;
	}
	/**
	 * A non-static inner class, so it reads the enclosing dialog's columns and data. Every cell is
	 * a String and none is editable.
	 */
	class VersionTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -1504065128964187231L;


		@Override
		public Class getColumnClass(int column) {

			return String.class;
	    }
	    public int getColumnCount() {
	        return columns.length;
	    }
	    public int getRowCount() {
	       // If data is null, as it is before initTableData runs, the table shows zero rows.
	       return null == data ? 0 : data.length;
	    }

	    public Object getValueAt(int row, int col) {
	    	return null == data ? null : data[row][col];
	    }

	    public String getColumnName(int col) { return columns[col]; }
	    
	    public boolean isCellEditable(int r,int c){
			return false;
		}
	}
}
