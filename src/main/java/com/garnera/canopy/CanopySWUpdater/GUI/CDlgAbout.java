/*
 * Builds a fixed-size about dialog with a logo at the top, an HTML information pane and a two-tab
 * pane in the centre, and a close button at the bottom. The constructor builds the components,
 * packs, and then centres, so centring uses the packed size. Each panel getter creates its panel
 * on first call and caches it in a field, so each panel is built once per dialog. The device-type
 * tab reads an XML resource, walks every element depth-first to collect non-blank typeLongName
 * attributes, and leaves out any name containing "Generic SNMP Device".
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows GUI dialog for displaying application details.
 */
public class CDlgAbout extends JDialog {

	public static final String ApplicationTitle = "Canopy Network Updater 5.0";
	
	public static final String Version = "5.0.3";
	public static final String patchVersion = "5.0.2";

	/**
	 * Loaded once when the class loads, from a resource next to this class, and shared by every
	 * dialog instance.
	 */
	private static ImageIcon m_logoIcon = new ImageIcon( CDlgAbout.class.getResource("CambiumLogo.png"));

	private javax.swing.JPanel elementTypesPanel;
	private javax.swing.JPanel platformDetailsPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel informationPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JButton closeButton;
	private javax.swing.JTabbedPane tabbedPane;
	
	private javax.swing.JPanel jPanel_CanopyLogo;

	/**
	 * With modal true, a caller's setVisible(true) blocks until the close button disposes the
	 * dialog.
	 */
	public CDlgAbout(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		drawGUI();			 
		// pack must run after drawGUI so the size comes from the finished components, and centring
		// must follow pack so it uses that size.
		pack();
		WindowUtils.centerComponent(this);
	}

	private void drawGUI() {

		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		tabbedPane = new JTabbedPane();
		tabbedPane.add("Platform Details",getPlatformDetailsPanel());
		tabbedPane.add("Supported Device Types",getElementTypesPanel());

		getContentPane().setLayout(new BorderLayout());
		
		jPanel_CanopyLogo = new JPanel();
		jPanel_CanopyLogo.setLayout(new GridBagLayout());
		JLabel logo = new JLabel(m_logoIcon);
		GridBagConstraints jLabelgbc = new GridBagConstraints();
		jLabelgbc.gridx=0;
		jLabelgbc.gridy=0;
		jLabelgbc.insets = new Insets(5,0,0,0);
		jLabelgbc.anchor = GridBagConstraints.CENTER;
		jLabelgbc.fill = GridBagConstraints.BOTH;
		
		jPanel_CanopyLogo.add(logo,jLabelgbc);
		
		GridBagConstraints mainPanelgbc = new GridBagConstraints();
		mainPanelgbc.gridx=0;
		mainPanelgbc.gridy=0;
		mainPanelgbc.fill=GridBagConstraints.BOTH;
		// The information pane goes in grid row 0, and the tabbed pane added below goes in row 1
		// under it.
		mainPanel.add(getInformationPanel(),mainPanelgbc);

		mainPanelgbc.gridx=0;
		mainPanelgbc.gridy=1;
		mainPanelgbc.fill=GridBagConstraints.BOTH;
		mainPanel.add(tabbedPane,mainPanelgbc);

		getContentPane().add(jPanel_CanopyLogo,BorderLayout.NORTH);
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);

		setResizable(false);
		
	}

	/**
	 * Joins the collected type names one per line, skipping generic entries. For example, ["A",
	 * "Generic SNMP Device X", "B"] becomes "A\nB\n". If the list is empty, as it is when reading
	 * the resource failed, the text area is left blank.
	 */
	private JPanel getElementTypesPanel() {

		if (elementTypesPanel == null) {

			elementTypesPanel = new JPanel();

			ArrayList<String> supportedTypes = getSupportedTypes();

			String strText = "";

			if (supportedTypes.size() > 0) {

				Iterator<String> iterator = supportedTypes.iterator();
				while (iterator.hasNext()) {

					String deviceType = iterator.next();

					// This is a substring match, so any name that contains the phrase is dropped,
					// not only an exact match.
					if (deviceType.contains("Generic SNMP Device"))
						continue;

					strText += deviceType + "\n";

				}

			}

			// The 10 x 10 row and column size only sets the preferred size, and the scroll pane
			// handles longer lists.
			JTextArea textArea = new JTextArea( 10, 10);
			textArea.setText(strText);
			textArea.setEditable(false);

			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setEnabled(false);

			elementTypesPanel.setLayout(new BorderLayout());
			elementTypesPanel.add(scrollPane,BorderLayout.CENTER);

		}

		return elementTypesPanel;


	}

	/**
	 * Fills four lines from the JVM system properties java.version, os.arch, os.name and
	 * os.version. A property that is missing shows as "null".
	 */
	private JPanel getPlatformDetailsPanel() {

		if (platformDetailsPanel == null) {

			platformDetailsPanel = new JPanel();

			JTextArea textArea = new JTextArea( 10, 10);
			String strText = "";

			String version = System.getProperty("java.version");
			strText = "Java Version: " + version;

			String platformType = System.getProperty("os.arch");
			strText += "\n" + "Platform: " + platformType;

			String osType = System.getProperty("os.name");
			strText += "\n" + "Operating System: " + osType;

			String osVersion = System.getProperty("os.version");
			strText += "\n" + "OS Version: " + osVersion;

			textArea.setText(strText);
			textArea.setEditable(false);

			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setEnabled(false);

			platformDetailsPanel.setLayout(new BorderLayout());
			platformDetailsPanel.add(scrollPane,BorderLayout.CENTER);

		}

		return platformDetailsPanel;

	}

	private JPanel getInformationPanel() {

		if (informationPanel == null) {

			JEditorPane editor = new JEditorPane();
			editor.setOpaque(false);
			editor.setEditable(false);
			// Removing the highlighter keeps text selection from being painted on this read-only
			// pane.
			editor.setHighlighter(null);

			// configure the appearance
			editor.setContentType("text/html");
			// The content type is set before setText, so the markup is parsed as HTML and not
			// shown as plain text.
			editor.setText("<html><table><tr><td valign='top'><div style='padding-top: 3px;'>"
					+ "<span style='font: bold 12px Dialog;'>" + CDlgAbout.ApplicationTitle + "</span><br>"
					+ "<span style='font: 9px Dialog;'>&#169; 2021 Northwind Wireless, All Rights Reserved</span><br>"
					+ "<span style='font: 10px Dialog;'>Build: " + CDlgAbout.Version + "</span></div>"	
					+ "<div style='padding-top: 12px;'>"
					+ "<span style='font: bold 10px Dialog;'>Northwind Wireless System Support Center:</span><br>"
					+ "<span style='font: 10px Dialog;'>Phone: +1 555-010-0199</span><br>"
					+ "<span style='font: 10px Dialog;'>URL: <a href='http://www.northwind.example/support'>http://www.northwind.example/support</a></span><br>"
					+ "</div></td></tr>"	
					+ "</table></html>");

			// open activated links in the system browser
			editor.addHyperlinkListener(new HyperlinkListener() {

				@Override
				public void hyperlinkUpdate(HyperlinkEvent event) {

					// Only clicks (ACTIVATED) act; the ENTERED and EXITED hover events are
					// ignored.
					if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
						BrowserLauncher.open(event.getURL().toExternalForm(), CDlgAbout.this);
					}
				}
			});

			informationPanel = new JPanel(new BorderLayout());
			informationPanel.add(editor,BorderLayout.CENTER);

		}

		return informationPanel;

	}

	private JPanel getButtonPanel() {

		if (buttonPanel == null) {

			buttonPanel = new JPanel();
			closeButton = new JButton("Close");
			closeButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Disposing frees this instance, and its cached panels go with it, so a new
					// dialog builds fresh panels.
					CDlgAbout.this.dispose();
				}
			});

			buttonPanel.add(closeButton);

		}

		return buttonPanel;

	}

	/**
	 * Returns an empty list if anything throws while the resource is loaded or parsed. Only a
	 * fixed warning is logged, not the exception. The resource path is resolved relative to the
	 * model node class.
	 */
	private ArrayList<String> getSupportedTypes() {

		ArrayList<String> elementTypes = new ArrayList<String>();
		try {

			org.pf.six.Element element = null;

			InputStream xmlData = CanopyNetworkElementNode.class.getResourceAsStream("CanopyNetworkElementTypes.xml");
			element = org.pf.six.XmlStreamReader.loadFrom(xmlData);

			// The root element's own attribute is never collected; only its descendants are
			// searched.
			if (element.getChildrenCount() > 0) {

				getChildNames(element.getChildren(),elementTypes);
			}

		} catch (Exception e) {
			LoggingUtils.getLogger().warn("Error occurred in getting the list of supported device types");

		}

		return elementTypes;

	}

	/**
	 * Pre-order recursion adds each element's name before its descendants' names, so the list
	 * follows document order. Null or blank attributes are skipped, and duplicate names are kept.
	 */
	private void getChildNames(org.pf.six.Element[] children,ArrayList<String> elementTypes) {

		for (int i=0; i < children.length; i++) {

			String longName = children[i].getAttribute("typeLongName");

			if (longName != null && longName.trim().length() > 0)
				elementTypes.add(longName);

			if (children[i].getChildrenCount() > 0) {
				getChildNames(children[i].getChildren(),elementTypes);
			}

		}
	}


}
