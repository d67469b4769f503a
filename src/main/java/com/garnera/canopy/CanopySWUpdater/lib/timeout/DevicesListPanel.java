/*
 * Lays out a device-category combo box above a disabled list of supported devices, in a two-by-two
 * grid. Category changes go to the ItemListener passed to the constructor. The caller refills the
 * list through setDevicesList(Object[]).
 */
package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DevicesListPanel extends JPanel {

    private JLabel devicesLabel;

    private JComboBox devicesCategories;

    private JLabel devicesListLabel;

    private JList devicesList;

    private JScrollPane scrollPane;

    private ItemListener itemListener;

    @SuppressWarnings("unchecked")
    public DevicesListPanel(Object[] deviceModels, ItemListener actionListener) {
        itemListener = actionListener;
        devicesLabel = new JLabel("Select Device Category");
        devicesListLabel = new JLabel("Supported Device List");
        devicesCategories = new JComboBox();
        devicesCategories.setPreferredSize(new Dimension(120, 25));
        devicesCategories.addItemListener(itemListener);
        devicesList = new JList();
        scrollPane = new JScrollPane(devicesList);
        scrollPane.setPreferredSize(new Dimension(120, 120));
        // Disabled, so the list only shows devices and offers no selection.
        devicesList.setEnabled(false);
        devicesCategories.setModel(new DefaultComboBoxModel(deviceModels));
        initPanel();
    }

    public void initPanel() {

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // Each cell has 10-pixel insets on the sides facing other cells and 5 on the outer edges.
        // That leaves 20 pixels between the rows and between the columns.
        gbc.insets = new Insets(5, 5, 10, 10);
        add(devicesLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 10, 10, 5);
        add(devicesCategories, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 5, 10);
        add(devicesListLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(10, 10, 5, 5);
        add(scrollPane, gbc);

    }

    /**
     * @return the devicesList
     */
    public JList getDevicesList() {
        return devicesList;
    }

    /**
     * @return the devicesCategories
     */
    public JComboBox getDevicesCategories() {
        return devicesCategories;
    }

    /**
     * @param devicesCategories the devicesCategories to set
     */
    public void setDevicesCategories(JComboBox devicesCategories) {
        this.devicesCategories = devicesCategories;
    }

    /**
     * @param devicesList the devicesList to set
     */
    public void setDevicesList(JList devicesList) {
        this.devicesList = devicesList;
    }

    /**
     * Replaces the contents of the list already on the panel, for example with the devices of a
     * newly chosen category.
     */
    public void setDevicesList(Object[] listData) {
        devicesList.setListData(listData);
    }

}
