/*
 * Shows a Swing form that collects access-point authentication settings and prints them to
 * standard output as one line of space-separated key=value pairs. The constructor builds the
 * widgets through initComponents, sets their starting selections and centers the window. Two check
 * boxes turn on or off the controls of their own sections. On OK, okButtonActionPerformed checks
 * the inputs with the IPv4 helpers and shows an error dialog for the first problem it finds. It
 * prints and closes only if every check passes, while Cancel and the window's close box close the
 * form without printing.
 */
package com.garnera.canopy.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class authparmsgui extends JFrame {

    /**
     * Values written after the mode= key, one for each authentication radio button.
     */
    private static final String DisabledString  = "disabled";
    private static final String RequiredString  = "required";
    private static final String OptionalString  = "optional";

    /**
     * Key prefixes for the printed output; each is joined directly to its value, as in
     * "rotate=yes".
     */
    private static final String AuthModeAssigner = "mode=";
    private static final String ServersAssigner = "servers=";
	private static final String RandomizeAssigner = "rotate=";
	private static final String RebootAssigner = "reboot=";
    
    public authparmsgui() {
        super("Set Authentication Parameters");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
        initComponents();
        // The group holds the three radio buttons, so selecting Disabled here means one of them is
        // always selected when OK reads the mode. Both section check boxes start checked and every
        // component starts enabled, so the section handlers need not run here.
        disabledRadioButton.setSelected(true);
		rebootCheckBox.setSelected(true);
		randomizeIPCheckBox.setSelected(false);
		changeBAMIPAddressesCheckBox.setSelected(true);
		changeAuthModeCheckBox.setSelected(true);

		//center on the screen
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (screen.width - getWidth())/2;
		int y = (screen.height - getHeight())/2;
		setLocation(x, y);

    }

    private void initComponents()              {
        authModeButtonGroup = new ButtonGroup();
        configurationPanel = new JPanel();
        authModePanel = new JPanel();
        changeAuthModeCheckBox = new JCheckBox();
        authModes = new JPanel();
        disabledRadioButton = new JRadioButton();
        requiredRadioButton = new JRadioButton();
        optionalRadioButton = new JRadioButton();
        bamIPAddrPanel = new JPanel();
        changeBAMIPAddressesCheckBox = new JCheckBox();
        BAMIPOptionsPanel = new JPanel();
        firstIPPanel = new JPanel();
        primaryIPLabel = new JLabel();
        primaryIP = new JTextField();
        secondIPPanel = new JPanel();
        secondaryIPLabel = new JLabel();
        secondaryIP = new JTextField();
        thirdIPPanel = new JPanel();
        tertiaryIPLabel = new JLabel();
        tertiaryIP = new JTextField();
        randomizeIPPanel = new JPanel();
        randomizeIPCheckBox = new JCheckBox();
        rebootOptionsPanel = new JPanel();
        rebootCheckBox = new JCheckBox();
        okCancelPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setResizable(false);
        // Sends the close box through userCanceled, the same path the Cancel button uses, so both
        // close the form without printing anything.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    userCanceled(evt);
                }
            });

        configurationPanel.setLayout(new BorderLayout());

        authModePanel.setLayout(new BorderLayout());

        authModePanel.setBorder(new TitledBorder("Authentication Mode"));
        changeAuthModeCheckBox.setText("Change Authentication Mode of APs");
        changeAuthModeCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    changeAuthModeCheckBoxActionPerformed(evt);
                }
            });

        authModePanel.add(changeAuthModeCheckBox, BorderLayout.NORTH);

        authModes.setLayout(new BoxLayout(authModes, BoxLayout.X_AXIS));

        disabledRadioButton.setText("Disabled");
        authModeButtonGroup.add(disabledRadioButton);
        authModes.add(disabledRadioButton);

        requiredRadioButton.setText("Required");
        authModeButtonGroup.add(requiredRadioButton);
        authModes.add(requiredRadioButton);

        optionalRadioButton.setText("Optional");
        authModeButtonGroup.add(optionalRadioButton);
        authModes.add(optionalRadioButton);

        authModePanel.add(authModes, BorderLayout.CENTER);

        configurationPanel.add(authModePanel, BorderLayout.NORTH);

        bamIPAddrPanel.setLayout(new BorderLayout());

        bamIPAddrPanel.setBorder(new TitledBorder("BAM IP Addresses"));
        changeBAMIPAddressesCheckBox.setText("Change BAM IP addresses of APs");
        changeBAMIPAddressesCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    changeBAMIPAddressesCheckBoxActionPerformed(evt);
                }
            });

        bamIPAddrPanel.add(changeBAMIPAddressesCheckBox, BorderLayout.CENTER);

        BAMIPOptionsPanel.setLayout(new BoxLayout(BAMIPOptionsPanel, BoxLayout.Y_AXIS));

        // GridLayout with one row and any number of columns gives the label and its text field
        // equal widths on each address row.
        firstIPPanel.setLayout(new GridLayout(1, 0));

        primaryIPLabel.setHorizontalAlignment(JLabel.RIGHT);
        primaryIPLabel.setText("                    Address 1:      ");
        firstIPPanel.add(primaryIPLabel);

        primaryIP.setText("0.0.0.0");
        firstIPPanel.add(primaryIP);

        BAMIPOptionsPanel.add(firstIPPanel);

        secondIPPanel.setLayout(new GridLayout(1, 0));

        secondaryIPLabel.setHorizontalAlignment(JLabel.RIGHT);
        secondaryIPLabel.setText("Address 2:      ");
        secondIPPanel.add(secondaryIPLabel);

        secondaryIP.setText("0.0.0.0");
        secondIPPanel.add(secondaryIP);

        BAMIPOptionsPanel.add(secondIPPanel);

        thirdIPPanel.setLayout(new GridLayout(1, 0));

        tertiaryIPLabel.setHorizontalAlignment(JLabel.RIGHT);
        tertiaryIPLabel.setText("                  Address 3:      ");
        thirdIPPanel.add(tertiaryIPLabel);

        tertiaryIP.setText("0.0.0.0");
        thirdIPPanel.add(tertiaryIP);

        BAMIPOptionsPanel.add(thirdIPPanel);

        randomizeIPPanel.setLayout(new GridLayout(1, 0));

        randomizeIPCheckBox.setText("Rotate order of IP addresses for load balancing");
        randomizeIPPanel.add(randomizeIPCheckBox);

        BAMIPOptionsPanel.add(randomizeIPPanel);

        bamIPAddrPanel.add(BAMIPOptionsPanel, BorderLayout.SOUTH);

        configurationPanel.add(bamIPAddrPanel, BorderLayout.CENTER);

        getContentPane().add(configurationPanel, BorderLayout.NORTH);

        rebootOptionsPanel.setLayout(new GridLayout(1, 0));

        rebootOptionsPanel.setBorder(new TitledBorder("Reboot Options"));
        rebootCheckBox.setText("Reboot APs to make changes take effect");
        rebootOptionsPanel.add(rebootCheckBox);

        getContentPane().add(rebootOptionsPanel, BorderLayout.CENTER);

        okCancelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT) );

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            });

        okCancelPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cancelButtonActionPerformed(evt);
                }
            });

        okCancelPanel.add(cancelButton);

        getContentPane().add(okCancelPanel, BorderLayout.SOUTH);

        // Sizes the frame to its contents; the constructor's centering depends on this size.
        pack();
    }


    /**
     * Enables the three mode buttons only while the check box is ticked. Their selection is kept
     * while they are disabled, but OK reads the mode only when the box is ticked.
     */
    private void changeAuthModeCheckBoxActionPerformed(ActionEvent evt)          {
        if (changeAuthModeCheckBox.isSelected() == true) {
            disabledRadioButton.setEnabled(true);
            requiredRadioButton.setEnabled(true);
            optionalRadioButton.setEnabled(true);
        } else {
            disabledRadioButton.setEnabled(false);
            requiredRadioButton.setEnabled(false);
            optionalRadioButton.setEnabled(false);
        }
    }


    /**
     * Enables or disables the three address labels and fields and the rotate box together,
     * following the BAM address check box.
     */
    private void changeBAMIPAddressesCheckBoxActionPerformed(ActionEvent evt)          {
        if (changeBAMIPAddressesCheckBox.isSelected() == true) {
            primaryIPLabel.setEnabled(true);
            primaryIP.setEnabled(true);
            secondaryIPLabel.setEnabled(true);
            secondaryIP.setEnabled(true);
            tertiaryIPLabel.setEnabled(true);
            tertiaryIP.setEnabled(true);
            randomizeIPCheckBox.setEnabled(true);
        } else {
            primaryIPLabel.setEnabled(false);
            primaryIP.setEnabled(false);
            secondaryIPLabel.setEnabled(false);
            secondaryIP.setEnabled(false);
            tertiaryIPLabel.setEnabled(false);
            tertiaryIP.setEnabled(false);
            randomizeIPCheckBox.setEnabled(false);
        }
    }


    /** Closes the frame when the user cancels. */
	final void userCanceled(WindowEvent evt) {
        exitForm();
    }

    /**
     * Hides and disposes the frame; the OK path uses this too, after it prints its line.
     */
    private void exitForm() {
          this.setVisible(false);
		  this.dispose();
    }


	private boolean validateIPAddresses() {

		boolean status = true;

		return status;
	}


    private void okButtonActionPerformed(ActionEvent evt)          {
        Vector args = new Vector();
        String result = new String();
        String ip1 = primaryIP.getText();
        String ip2 = secondaryIP.getText();
        String ip3 = tertiaryIP.getText();

        //add entries for the authmode
        if (changeAuthModeCheckBox.isSelected() == true) {
            // Exactly one of these branches matches, because the group always has one button
            // selected from the constructor on.
            if(disabledRadioButton.isSelected() == true) {
                args.addElement(AuthModeAssigner + DisabledString);
            } else if(requiredRadioButton.isSelected() == true) {
                args.addElement(AuthModeAssigner + RequiredString);
            } else if(optionalRadioButton.isSelected() == true) {
                args.addElement(AuthModeAssigner + OptionalString);
            }
        }



		//add entries for the bam IPs

		boolean status = true;   //assume this for now

		if(changeBAMIPAddressesCheckBox.isSelected() == true) {   //user has checked this

			//depending on how far we get, we may not care about ip address validity
			//go ahead and check it here
			boolean ip1Validity = isValidIPAddress(ip1);
			boolean ip2Validity = isValidIPAddress(ip2);
			boolean ip3Validity = isValidIPAddress(ip3);

			// A blank field fails isValidIPv4Address but is not reported, because blank means "do
			// not set this address".
			if((ip1.length() != 0) && (ip1Validity == false)) {   //we give warning about IP address, unless blank

				JOptionPane.showMessageDialog(this,
					"Your first IP address is invalid.  Please use a valid IP address,\n" +
					"or leave it blank if you do not want to set this address.",
					"Invalid IP Address",
					JOptionPane.ERROR_MESSAGE);
					primaryIP.requestFocusInWindow();
					status = false;
				}

			if(status == true && (ip2.length() != 0) && (ip2Validity == false)) {

				JOptionPane.showMessageDialog(this,
					"Your second IP address is invalid.  Please use a valid IP address,\n" +
					"or leave it blank if you do not want to set this address.",
					"Invalid IP Address",
					JOptionPane.ERROR_MESSAGE);
					secondaryIP.requestFocusInWindow();
					status = false;
				}

			if(status == true && (ip3.length() != 0) && (ip3Validity == false)) {

				JOptionPane.showMessageDialog(this,
					"Your third IP address is invalid.  Please use a valid IP address, \n" +
					"or leave it blank if you do not want to set this address.",
					"Invalid IP Address",
					JOptionPane.ERROR_MESSAGE);
					tertiaryIP.requestFocusInWindow();
					status = false;
				}


			//ip addresses should be unique
			if((status == true) && ip1Validity && ip2Validity && isIdenticalIP(ip1, ip2) && isInterestingIP(ip1)) {
				JOptionPane.showMessageDialog(this,
					"Your first and second IP addresses are identical.  Please make them unique, or leave one of them blank.",
					"Duplicate IP Address",
					JOptionPane.ERROR_MESSAGE);
					secondaryIP.requestFocusInWindow();
					status = false;
			}

			if((status == true) && ip1Validity && ip3Validity && isIdenticalIP(ip1, ip3) && isInterestingIP(ip1)) {
				JOptionPane.showMessageDialog(this,
					"Your first and third IP addresses are identical.  Please make them unique, or leave one of them blank.",
					"Duplicate IP Address",
					JOptionPane.ERROR_MESSAGE);
					tertiaryIP.requestFocusInWindow();
					status = false;
			}

			if((status == true) && ip2Validity && ip3Validity && isIdenticalIP(ip2, ip3) && isInterestingIP(ip2)) {
				JOptionPane.showMessageDialog(this,
					"Your second and third IP addresses are identical.  Please make them unique, or leave one of them blank.",
					"Duplicate IP Address",
					JOptionPane.ERROR_MESSAGE);
					tertiaryIP.requestFocusInWindow();
					status = false;
			}

			//special case.  If the user wants to rotate load balanced servers, all addresses must be
			//set.

			if((status == true) && randomizeIPCheckBox.isSelected() && ((ip1.length() == 0) || (ip2.length() == 0) || (ip3.length() == 0))) {

				JOptionPane.showMessageDialog(this,
					"In order to rotate through server IPs for load balancing,\n" +
					" you must specify all 3 IP addresses with valid entries.\n" +
					"Any unneeded IP addresses should be specified as 0.0.0.0.",
					"Missing IP Address",
					JOptionPane.ERROR_MESSAGE);
					status = false;
			}


			if (status == true) {
				args.addElement(ServersAssigner + ip1 + ";" + ip2 + ";" + ip3);
				args.addElement(RandomizeAssigner + (randomizeIPCheckBox.isSelected() ? "yes" : "no"));
			}
		}

		//one last special case.  If the user has not asked to change the IP address of the servers, then
		//they better have checked the authmode box
		if (status == true) {
			// Rejects a submission that changes nothing but the reboot flag: either the address
			// section is unticked, or it is ticked with all three fields blank, while the mode
			// section is also unticked.
			if(((changeBAMIPAddressesCheckBox.isSelected() == false) ||
			(changeBAMIPAddressesCheckBox.isSelected() == true && ip1.length() == 0 && ip2.length() == 0 && ip3.length() == 0)) &&
			(changeAuthModeCheckBox.isSelected() == false)) {
				JOptionPane.showMessageDialog(this,
					"You must change either the BAM IP addresses, the authentication mode, or both.\n" +
					"If you only want to reboot the APs, use the \"Reset Unit\" tool instead.",
					"Invalid Options",
					JOptionPane.ERROR_MESSAGE);
					status = false;
					}
		}

		if(status == true) {
			// The reboot flag is always the last entry and is added only after every check has
			// passed.
			args.addElement(RebootAssigner + (rebootCheckBox.isSelected() ? "yes" : "no"));
		}

		//print
		if (status == true) {
			// Joins the entries with single spaces and no trailing space; args is not empty here
			// because the check above guarantees a mode or servers entry.
			for(int i = 0; i < args.size(); i++) {
				result = result + ((String)args.elementAt(i));
				if(i != (args.size() - 1)) {
					result = result + " ";  //space delimiters between args
				}
			}

			System.out.println(result);

			exitForm();
		}

    }

	private boolean isIdenticalIP(String ip1, String ip2) {
		boolean result = false;

		if (getNumericalIP(ip1) == getNumericalIP(ip2)) {
			result = true;
		}

		return result;
	}


	private long getNumericalIP(String ip) {

		long result = 0;

		StringTokenizer tokenizer = new StringTokenizer(ip, ".");

		long octet[] = new long[4];
		for(int i = 0; i < 4; i++) {
			octet[i] = Integer.parseInt(tokenizer.nextToken());
		}

		result = 16777216*(octet[0]) + 65536*(octet[1]) + 256*(octet[2]) + octet[3];

		return result;
	}


	private boolean isInterestingIP(String ipAddr) {
		boolean result = true;

		long ipNum = getNumericalIP(ipAddr);
		if ((ipNum == 0) || (ipAddr.length() == 0)) {
			result = false;  //0.0.0.0 is not interesting
		}

		return result;
	}

    /**
     * Passes null because userCanceled ignores its event argument.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)          {
        userCanceled(null);
    }


	/**
		tests whether a particular string is a valid IP address in either v4 or v6
	**/
	public boolean isValidIPAddress(String ip) {
		// The result is false only when both the IPv4 and IPv6 checks fail; since the IPv6 check
		// returns false, this rests entirely on isValidIPv4Address.
		boolean result = true;

		if((isValidIPv4Address(ip) == false) &&
		(isValidIPv6Address(ip) == false)) {
			result = false;
		}

		return result;
	}


	// IPv6 addresses are not accepted
	public boolean isValidIPv6Address(String ip) {
		return false;
}




	/**
	 * Requires exactly four dot-separated tokens, each an integer from 0 to 255. StringTokenizer
	 * skips empty tokens, so a blank string gives zero tokens and fails, while "1..2.3.4" yields
	 * four tokens and passes. A trailing ".5" gives five tokens and fails.
	 */
	public boolean isValidIPv4Address(String ip) {
		boolean result = true;

		StringTokenizer tokenizer = new StringTokenizer(ip, ".");

		if(tokenizer.countTokens() != 4) {
			result = false;
		} else {
			String token = null;
			int tokenValue = 0;

			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();

				try {
					// A non-numeric token such as "a" makes parseInt throw; that is treated as
					// invalid rather than passed on to the caller.
					tokenValue = Integer.parseInt(token);
				} catch (NumberFormatException exception) {
					result = false;
					break;
				}

				// Only the 0 to 255 range is checked, so "300" parses but is rejected here.
				if ((tokenValue < 0) || (tokenValue > 255)) {
					result = false;
					break;
				}
			}
		}

		return result;
	}


    public static void main(String args[]) {
        // Creates and shows the frame on the Swing event thread, where Swing components are meant
        // to be built.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                 new authparmsgui().show();
                }
        });
    }


    // Variables declaration - do not modify
    private ButtonGroup authModeButtonGroup;
    private JPanel configurationPanel;
    private JPanel authModePanel;
    private JCheckBox changeAuthModeCheckBox;
    private JPanel authModes;
    private JRadioButton disabledRadioButton;
    private JRadioButton requiredRadioButton;
    private JRadioButton optionalRadioButton;
    private JPanel bamIPAddrPanel;
    private JCheckBox changeBAMIPAddressesCheckBox;
    private JPanel BAMIPOptionsPanel;
    private JPanel firstIPPanel;
    private JLabel primaryIPLabel;
    /**
     * These three fields are read as raw text by okButtonActionPerformed; their text is never
     * trimmed, so a field holding only spaces is not blank and fails validation.
     */
    private JTextField primaryIP;
    private JPanel secondIPPanel;
    private JLabel secondaryIPLabel;
    private JTextField secondaryIP;
    private JPanel thirdIPPanel;
    private JLabel tertiaryIPLabel;
    private JTextField tertiaryIP;
    private JPanel randomizeIPPanel;
    private JCheckBox randomizeIPCheckBox;
    private JPanel rebootOptionsPanel;
    private JCheckBox rebootCheckBox;
    private JPanel okCancelPanel;
    private JButton okButton;
    private JButton cancelButton;
    // End of variables declaration
}
