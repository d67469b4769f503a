/*
 * Shows a three-step timeout editor in one dialog: a launcher choice, a device picker and a panel
 * of editable timeout fields, stacked as cards in a single CardLayout. The OK button moves forward
 * according to currentPanelSelection: from the launcher to the device list or straight to the
 * general config panel, from the device list to that device's config panel, and from the config
 * panel to validation and saving. Saving clears and refills the very set held in generalTimeOuts
 * or in the deviceTimeOuts map, so anyone holding those references sees the edits. Cancel, or a
 * completed save, disposes the dialog.
 */
package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TimeOutConfigDialog extends JDialog implements ActionListener, ItemListener {

    /**
     * Holds the radio-style choice between device-specific and general timeouts; its selection is
     * read both when leaving the launcher and again when saving.
     */
    protected LauncherPanel launcherPanel;

    private DevicesListPanel devicesListPanel;

    private JPanel mainPanel; // main panel

    /**
     * Shared by the general and device paths and refilled by initPanel each time it is shown.
     */
    protected ConfigPanel configPanel;

    /**
     * Each value set is edited in place by saveTimeOuts, so the map's values themselves change
     * rather than being replaced.
     */
    private Map<DeviceModel, Set<TimeOutModel>> deviceTimeOuts;

    private CardLayout cardLayout;

    private Set<TimeOutModel> generalTimeOuts;

    private JPanel buttonPanel;

    private JButton okButton;

    private JButton cancelButton;

    private static final String LAUNCHER_PANEL = "LauncherPanel";

    private static final String DEVICES_PANEL = "DevicesListPanel";

    private static final String CONFIG_PANEL = "ConfigPanel";

    private static final String DELIMITER = ",";

    /**
     * Records which card is showing, since CardLayout offers no getter for it; actionPerformed
     * relies on it to decide what OK does, and it starts on the launcher card.
     */
    private String currentPanelSelection = LAUNCHER_PANEL;

    public TimeOutConfigDialog(Map<DeviceModel, Set<TimeOutModel>> deviceTimeOuts,
            Set<TimeOutModel> generalTimeOuts) {
        this.deviceTimeOuts = deviceTimeOuts;
        this.generalTimeOuts = generalTimeOuts;

        cardLayout = new CardLayout();
        mainPanel = new JPanel();

        mainPanel.setLayout(cardLayout);

        // The combo entries come from the map keys at this moment; a map passed later through
        // setDeviceTImeOuts does not rebuild them.
        devicesListPanel = new DevicesListPanel(deviceTimeOuts.keySet().toArray(), this);
        launcherPanel = new LauncherPanel(this);
        configPanel = new ConfigPanel(this);

        mainPanel.add(new JScrollPane(launcherPanel), LAUNCHER_PANEL);
        mainPanel.add(new JScrollPane(devicesListPanel), DEVICES_PANEL);
        mainPanel.add(new JScrollPane(configPanel), CONFIG_PANEL);

        // Must follow the card setup because initFrame adds mainPanel to the dialog.
        initFrame();
    }

    public void setGeneralTimeOuts(Set<TimeOutModel> generalTimeOuts) {
        this.generalTimeOuts = generalTimeOuts;
    }

    public void setDeviceTImeOuts(Map<DeviceModel, Set<TimeOutModel>> deviceTimeOuts) {
        this.deviceTimeOuts = deviceTimeOuts;
    }

    public Set<TimeOutModel> getGenralTimeOuts() {
        return generalTimeOuts;
    }

    public Map<DeviceModel, Set<TimeOutModel>> getDeviceTimeOuts() {
        return deviceTimeOuts;
    }

    public void initFrame() {
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(270, 170));
        add(mainPanel, BorderLayout.CENTER);
        // getButtonPanel creates okButton and cancelButton here, so they exist before
        // actionPerformed compares event sources against them.
        add(getButtonPanel(), BorderLayout.SOUTH);
        setTitle("TimeOut Configurations");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object eventSource = actionEvent.getSource();
        if (eventSource.equals(okButton)) {
            if (currentPanelSelection.equals(LAUNCHER_PANEL)) {
                launcherPanelActionPerformed(actionEvent);
            }
            else if (currentPanelSelection.equals(DEVICES_PANEL)) {
                devicesListPanelActionPerformed(actionEvent);
            }
            else if (currentPanelSelection.equals(CONFIG_PANEL)) {
                saveConfigurations(actionEvent);
            }
        }
        else if (eventSource.equals(cancelButton)) {
            dispose();
        }
    }

    /**
     * A null or empty source set only shows a message and leaves the dialog on the launcher card
     * with currentPanelSelection unchanged.
     */
    protected void launcherPanelActionPerformed(ActionEvent actionEvent) {
        if (launcherPanel.getDevicesConfig().isSelected()) {
            if (deviceTimeOuts == null || deviceTimeOuts.size() == 0) {
                JOptionPane.showMessageDialog(this, "No Device Specific TimeOut Configurations available");
            }
            else {
                setTitle("Device Specific TimeOut Configurations");
                cardLayout.show(mainPanel, DEVICES_PANEL);
                // Fills the device list for the item already selected, because itemStateChanged
                // only runs when the selection changes later.
                devicesListChanged(devicesListPanel.getDevicesCategories());
                setSize(300, 250);
                currentPanelSelection = DEVICES_PANEL;
            }
        }
        else {
            if (generalTimeOuts == null || generalTimeOuts.size() == 0) {
                JOptionPane.showMessageDialog(this, "No General TimeOut Configurations available");
            }
            else {
                configPanel.setTimeOutModels(generalTimeOuts);
                configPanel.initPanel();
                setSize(380, getDialogHeight(generalTimeOuts.size()));
                setTitle("General TimeOut Configurations");
                cardLayout.show(mainPanel, CONFIG_PANEL);
                currentPanelSelection = CONFIG_PANEL;
            }
        }
    }

    /**
     * Gives 60 pixels per row clamped to 200..500; for example 2 rows gives 120 and becomes 200, 5
     * rows gives 300, and 10 rows gives 600 and becomes 500.
     */
    protected int getDialogHeight(int numberOfRows) {
        // dialog height according to number of rows
        // dialog minimum height set to 200, Maximum is 500
        int height = numberOfRows * 60;
        if (height > 500) {
            height = 500;
        }
        else if (height < 200) {
            height = 200;
        }
        return height;
    }

    /**
     * The selected DeviceModel is both the map key and the title text; storing it in configPanel
     * lets saveConfigurations find the same set again.
     */
    protected void devicesListPanelActionPerformed(ActionEvent actionEvent) {
        DeviceModel deviceModel = (DeviceModel) devicesListPanel.getDevicesCategories().getModel().getSelectedItem();
        Set<TimeOutModel> timeOutModels = deviceTimeOuts.get(deviceModel);
        if (timeOutModels == null || timeOutModels.size() == 0) {
            JOptionPane.showMessageDialog(this, "No TimeOut Configurations available for " + deviceModel);
        }
        else {
            configPanel.setDeviceModel(deviceModel);
            configPanel.setTimeOutModels(timeOutModels);
            configPanel.initPanel();
            setSize(380, getDialogHeight(timeOutModels.size()));
            setTitle(deviceModel + " - TimeOut Configurations");
            cardLayout.show(mainPanel, CONFIG_PANEL);
            currentPanelSelection = CONFIG_PANEL;
        }
    }

    /**
     * Built lazily and only once, so repeated calls return the same panel and the listeners are
     * registered a single time.
     */
    public JPanel getButtonPanel() {
        if (buttonPanel == null) {
            okButton = new JButton("OK");
            cancelButton = new JButton("Cancel");

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(5, 5, 5, 5);
            buttonPanel.add(okButton, gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(5, 5, 5, 5);
            buttonPanel.add(cancelButton, gbc);
        }
        return buttonPanel;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        // Only events from the device combo are acted on; other sources are ignored.
        Object object = itemEvent.getSource();
        if (object instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) object;
            if (comboBox.equals(devicesListPanel.getDevicesCategories())) {
                devicesListChanged(comboBox);
            }
        }
    }

    /**
     * Splits the selected device's type string on commas, so "A,B" gives the list ["A","B"]; a
     * null or blank type leaves the previous list showing.
     */
    public void devicesListChanged(JComboBox comboBox) {
        DeviceModel deviceModel = (DeviceModel) comboBox.getModel().getSelectedItem();
        String deviceList = deviceModel.getType();
        if (deviceList != null && deviceList.trim().length() > 0) {
            String[] devices = deviceList.split(DELIMITER);
            devicesListPanel.setDevicesList(devices);
        }
    }

    /**
     * The target set is chosen by reading the launcher choice again, and on the device path it is
     * looked up through the device that configPanel remembered.
     */
    protected void saveConfigurations(ActionEvent actionEvent) {

        Set<TimeOutModel> timeOutModels = null;
        if (launcherPanel.getDevicesConfig().isSelected()) {
            DeviceModel deviceModel = configPanel.getDeviceModel();
            timeOutModels = deviceTimeOuts.get(deviceModel);
        }
        else {
            timeOutModels = generalTimeOuts;
        }
        modifyTimeOutConfigurations(timeOutModels, actionEvent);
    }

    /**
     * This method will check the validity of user changes and save them.
     * If a field is invalid an error dialog will be shown with the error
     * message and the dialog stays open; otherwise the result is reported and
     * the dialog is disposed.
     * 
     * @param timeOutModels
     *            the general or device timeouts to be replaced
     * @param actionEvent
     *            the event involved
     */
    protected void modifyTimeOutConfigurations(Set<TimeOutModel> timeOutModels, ActionEvent actionEvent) {

        // Each field of either known type is validated in turn; the first failure shows its
        // message and returns before saveTimeOuts runs, so the original set is untouched and the
        // dialog stays open.
        Set<JComponent> components = configPanel.getPanelComponents();
        StringBuilder strBuilder = null;
        Set<TimeOutModel> modifiedTimeOutModels = new LinkedHashSet<TimeOutModel>();
        for (JComponent component : components) {
            // A fresh builder per field keeps each error message limited to the one field that
            // failed.
            strBuilder = new StringBuilder();
            TimeOutModel timeOutModel = null;

            // Components of any other type are skipped and add nothing to the modified set.
            if (component instanceof ConfigPanel.IntegerTimeOutField) {
                ConfigPanel.IntegerTimeOutField integerField = (ConfigPanel.IntegerTimeOutField) component;
                if (!integerField.validateField(strBuilder)) {
                    JOptionPane.showMessageDialog(this, strBuilder.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                timeOutModel = integerField.getModifiedTimeOutModel();
                modifiedTimeOutModels.add(timeOutModel);
            }
            else if (component instanceof ConfigPanel.ListTimeOutField) {
                ConfigPanel.ListTimeOutField listField = (ConfigPanel.ListTimeOutField) component;
                if (!listField.validateField(strBuilder)) {
                    JOptionPane.showMessageDialog(this, strBuilder.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                timeOutModel = listField.getModifiedTimeOutModel();
                modifiedTimeOutModels.add(timeOutModel);
            }

        }

        // saving the modified TimeOut models if there are any
        if (modifiedTimeOutModels.size() > 0) {
            if (saveTimeOuts(timeOutModels, modifiedTimeOutModels)) {
                JOptionPane.showMessageDialog(this, "TimeOut Configurations saved successfully", "Success",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(this, "Error occurred in saving TimeOut Configurations", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            JOptionPane.showMessageDialog(this, "No Changes Done", "Information",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        // Reached after success, save failure or no changes alike; only a validation failure keeps
        // the dialog open.
        dispose();
    }

    /**
     * Replaces the contents of the original timeouts with the modified ones.
     * 
     * @param originalTimeOutModels
     *            the general or device timeouts we want to modify
     * @param modifiedTimeOutModels
     *            the modified timeouts for the general or device timeouts
     * @return true if the changes were saved successfully, false otherwise
     */
    protected boolean saveTimeOuts(Set<TimeOutModel> originalTimeOutModels, Set<TimeOutModel> modifiedTimeOutModels) {
        // Clears and refills the caller's set instead of swapping in a new one, because that set
        // is the object referenced from generalTimeOuts or the deviceTimeOuts map; any exception,
        // such as UnsupportedOperationException from an unmodifiable set, is reported as false.
        try {
            originalTimeOutModels.clear();
            originalTimeOutModels.addAll(modifiedTimeOutModels);
            return true;
        }
        catch (Exception exception) {
            return false;
        }

    }

}
