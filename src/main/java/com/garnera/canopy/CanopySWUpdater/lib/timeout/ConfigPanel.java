/*
 * Builds a form of editable timeout settings, with one row per TimeOutModel, and turns each row's
 * input back into a new TimeOutModel. A caller supplies the models through setTimeOutModels and
 * then calls initPanel. initPanel gives each model a combo box if it has options and an integer
 * text field otherwise, and records every field in the components set. Afterwards the caller can
 * walk getPanelComponents, validate each field and collect the getModifiedTimeOutModel results.
 * The original models are never altered.
 */
package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigPanel extends JPanel {

    /**
     * Insertion ordered, so iterating it yields the fields in the same top-to-bottom order as
     * their rows.
     */
    private Set<JComponent> components;
    DeviceModel deviceModel;
    Set<TimeOutModel> timeOutModels;
    private ActionListener actionListener;

    public ConfigPanel(ActionListener actionListener) {
        this.actionListener = actionListener;
        this.components = new LinkedHashSet<JComponent>();
    }

    /**
     * Requires setTimeOutModels to have been called first, because timeOutModels stays null until
     * then and is iterated directly here. Rows are numbered by index, so the third model lands in
     * grid row 2.
     */
    public void initPanel() {
        int index = 0;
        setLayout(new GridBagLayout());
        for (Iterator<TimeOutModel> model = timeOutModels.iterator(); model.hasNext();) {
            TimeOutModel timeOutModel = model.next();
            JLabel label = new JLabel(timeOutModel.getName());
            JComponent component = null;
            Set<TimeOutModel.ParamOption> options = timeOutModel.getOptions();
            // A null or empty option set falls back to free integer entry.
            if (options != null && options.size() > 0) {
                component = new ListTimeOutField(timeOutModel);
            } else {
                component = new IntegerTimeOutField(timeOutModel);
            }
            components.add(component);
            // Labels sit in column 0 aligned east and fields in column 1 aligned west, so each
            // label lines up against its input. The 5-pixel insets on every side leave 10 pixels
            // between neighbouring cells.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = index;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(5, 5, 5, 5);

            add(label, gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = index;
            gbc.anchor = GridBagConstraints.WEST;

            gbc.insets = new Insets(5, 5, 5, 5);
            add(component, gbc);
            index++;
        }
    }

    /**
     * @return the deviceModel
     */
    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    /**
     * @param deviceModel the deviceModel to set
     */
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * @return the timeOutModels
     */
    public Set<TimeOutModel> getTimeOutModels() {
        return timeOutModels;
    }

    /**
     * @param timeOutModels the timeOutModels to set
     */
    public void setTimeOutModels(Set<TimeOutModel> timeOutModels) {
        this.timeOutModels = timeOutModels;
    }

    /**
     * @return the components
     */
    public Set<JComponent> getPanelComponents() {
        return components;
    }

    /**
     * Text field for a numeric timeout, named after the model so a caller can find it by name.
     */
    public static class IntegerTimeOutField extends JTextField {

        private TimeOutModel timeOutModel;

        public IntegerTimeOutField(TimeOutModel timeOutModel) {
            this.timeOutModel = timeOutModel;

            setColumns(10);
            setToolTipText(timeOutModel.getDescription());
            setName(timeOutModel.getName());
            setText(Integer.valueOf(timeOutModel.getValue()).toString());
        }

        /**
         * @return the timeOutModel
         */
        public TimeOutModel getTimeOutModel() {
            return timeOutModel;
        }

        /**
         * Validates that the field holds an integer within the model's minimum and maximum.
         * 
         * @param errMsg On failure, the error message to inform about validation error
         * @return true on success, false otherwise
         */
        protected boolean validateField(StringBuilder errMsg) {
            // Appends at most one message per call and adds no separator, so a caller reusing one
            // builder for several fields gets them run together.
            boolean isValid = true;
            int minValue = timeOutModel.getMinValue();
            int maxValue = timeOutModel.getMaxValue();
            String value = this.getText();
            try {
                int intValue = Integer.parseInt(value);
                // Integer.MIN_VALUE and Integer.MAX_VALUE act as "no bound", so the matching check
                // is skipped. With min 1 and max 60, the text "0" appends "Minimum Value for
                // <name> is 1" and returns false, while "abc" fails parsing and appends the
                // invalid-value message.
                if (minValue != Integer.MIN_VALUE && intValue < minValue) {
                    isValid = false;
                    errMsg.append("Minimum Value for " + timeOutModel.getName() + " is " + minValue);
                } else if (maxValue != Integer.MAX_VALUE && intValue > maxValue) {
                    isValid = false;
                    errMsg.append("Maximum Value for " + timeOutModel.getName() + " is " + maxValue);
                }
            } catch (Exception exception) {
                errMsg.append("Invalid Value for " + timeOutModel.getName());
                isValid = false;
            }

            return isValid;
        }

        /**
         * Builds a fresh model that copies every attribute except the value. The range is not
         * checked here, so the text "999" with a maximum of 60 still yields 999; run validateField
         * first. Unparseable text keeps the original value.
         */
        public TimeOutModel getModifiedTimeOutModel() {
            int value = 0;
            try {

                value = Integer.parseInt(this.getText());
            } catch (Exception exception) {
                // fall back to the original value
                value = timeOutModel.getValue();
            }

            return new TimeOutModel(timeOutModel.getName(), timeOutModel.getDescription(), value,
                    timeOutModel.getMinValue(), timeOutModel.getMaxValue(), timeOutModel.getOptions());
        }

    }

    /**
     * Combo box offering the model's fixed options in the option set's iteration order.
     */
    public static class ListTimeOutField extends JComboBox {

        private TimeOutModel timeOutModel;

        @SuppressWarnings("unchecked")
        public ListTimeOutField(TimeOutModel timeOutModel) {
            super();
            this.timeOutModel = timeOutModel;
            this.setToolTipText(timeOutModel.getDescription());
            this.setName(timeOutModel.getName());
            Set<TimeOutModel.ParamOption> options = timeOutModel.getOptions();
            int value = timeOutModel.getValue();

            this.setModel(new DefaultComboBoxModel(options.toArray()));

            TimeOutModel.ParamOption option = null;

            // Selects the first option whose value equals the model's current value. If none
            // matches, the selection stays where DefaultComboBoxModel put it, which is the first
            // option.
            for (Iterator<TimeOutModel.ParamOption> iterator = options.iterator(); iterator.hasNext();) {
                option = iterator.next();
                if (option.getValue() == value) {
                    this.setSelectedItem(option);
                    break;
                }
            }

        }

        /**
         * @return the timeOutModel
         */
        public TimeOutModel getTimeOutModel() {
            return timeOutModel;
        }

        /**
         * Validates that an option is selected.
         * 
         * @param errMsg On failure, the error message to inform about validation error
         * @return true on success, false otherwise
         */
        protected boolean validateField(StringBuilder errMsg) {
            boolean isValid = true;
            try {
                // A null selection, or an item that is not a ParamOption, ends in the catch and
                // reports an invalid value.
                TimeOutModel.ParamOption paramOption = (TimeOutModel.ParamOption) this.getModel().getSelectedItem();
                if (paramOption == null) {
                    throw new Exception();
                }
            } catch (Exception exception) {
                errMsg.append("Invalid Value for " + timeOutModel.getName());
                isValid = false;
            }

            return isValid;
        }

        public TimeOutModel getModifiedTimeOutModel() {
            int value = 0;
            try {
                // A null selection throws on getValue and so falls back to the original value.
                TimeOutModel.ParamOption paramOption = (TimeOutModel.ParamOption) this.getModel().getSelectedItem();
                value = paramOption.getValue();
            } catch (Exception exception) {
                // fall back to the original value
                value = timeOutModel.getValue();
            }

            return new TimeOutModel(timeOutModel.getName(), timeOutModel.getDescription(), value,
                    timeOutModel.getMinValue(), timeOutModel.getMaxValue(), timeOutModel.getOptions());
        }

    }

}
