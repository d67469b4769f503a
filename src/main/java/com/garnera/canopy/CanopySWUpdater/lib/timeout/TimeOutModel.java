package com.garnera.canopy.CanopySWUpdater.lib.timeout;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One timeout parameter of TimeOutConfigurations.xml:
 * &lt;param name="..." description="..." value="20" min="1" max="600"&gt;
 * with optional &lt;option name="..." value="..."/&gt; children. A missing min or max means no
 * bound (Integer.MIN_VALUE / Integer.MAX_VALUE).
 */
public class TimeOutModel {

    private String name;

    private String description;

    private int value;

    private int minValue = Integer.MIN_VALUE;

    private int maxValue = Integer.MAX_VALUE;

    private Set<ParamOption> options;

    public TimeOutModel(String name, String description, int value, int minValue, int maxValue,
            Set<ParamOption> options) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.options = options;
    }

    /**
     * Reads a param element; a value that is not a number throws, so the caller's load fails.
     */
    public TimeOutModel(Element param) {
        name = param.getAttribute("name");
        description = param.getAttribute("description");
        value = Integer.parseInt(param.getAttribute("value").trim());
        if (param.getAttribute("min").trim().length() > 0) {
            minValue = Integer.parseInt(param.getAttribute("min").trim());
        }
        if (param.getAttribute("max").trim().length() > 0) {
            maxValue = Integer.parseInt(param.getAttribute("max").trim());
        }
        options = new LinkedHashSet<ParamOption>();
        NodeList optionList = param.getElementsByTagName("option");
        for (int i = 0; i < optionList.getLength(); i++) {
            Element option = (Element) optionList.item(i);
            options.add(new ParamOption(option.getAttribute("name"),
                    Integer.parseInt(option.getAttribute("value").trim())));
        }
    }

    /**
     * Writes this model into the given param element in the form the constructor reads.
     */
    public void saveToXML(Element param, Document document) {
        param.setAttribute("name", name);
        param.setAttribute("description", description);
        param.setAttribute("value", Integer.toString(value));
        if (minValue != Integer.MIN_VALUE) {
            param.setAttribute("min", Integer.toString(minValue));
        }
        if (maxValue != Integer.MAX_VALUE) {
            param.setAttribute("max", Integer.toString(maxValue));
        }
        if (options != null) {
            for (ParamOption paramOption : options) {
                Element option = document.createElement("option");
                option.setAttribute("name", paramOption.getName());
                option.setAttribute("value", Integer.toString(paramOption.getValue()));
                param.appendChild(option);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public Set<ParamOption> getOptions() {
        return options;
    }

    /**
     * One choice of a list parameter; the combo box shows its name.
     */
    public static class ParamOption {

        private String name;

        private int value;

        public ParamOption(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }
    }
}
