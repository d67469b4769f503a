/*
 * Offers a choice between general and device-specific timeout configuration as two stacked radio
 * buttons. Callers read or watch the selection through the getters.
 */
package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LauncherPanel extends JPanel {

    private JRadioButton generalConfig = new JRadioButton("General TimeOut Configurations");

    private JRadioButton devicesConfig = new JRadioButton("Device Specific Timeout Configurations");

    /**
     * The group makes the two buttons mutually exclusive. Because general is selected in the
     * constructor, a choice is present from the start.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    private ActionListener actionListener;

    public LauncherPanel(ActionListener actionListener) {
        generalConfig.setSelected(true);
        buttonGroup.add(generalConfig);
        buttonGroup.add(devicesConfig);
        this.actionListener = actionListener;
        initPanel();
    }

    public void initPanel() {

        setLayout(new GridBagLayout());

        // Both buttons share column 0, aligned west, in rows 0 and 1 with 5-pixel insets.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(generalConfig, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        add(devicesConfig, gbc);

    }

    /**
     * @return the generalConfig
     */
    public JRadioButton getGeneralConfig() {
        return generalConfig;
    }

    /**
     * @return the devicesConfig
     */
    public JRadioButton getDevicesConfig() {
        return devicesConfig;
    }

    /**
     * @return the buttonGroup
     */
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }
}
