/*
 * Holds the update status shown for one network element: a numeric state code, a progress value, a
 * message and a timestamp string. setState(int, String) records a new code and message and stamps
 * the current time. reset reloads only the message and timestamp from the node's stored
 * "stateInfo" and "timestamp" properties. getColor turns the code into a display colour, and
 * toString yields the message, so the object can stand directly in a text view.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CanopyNetworkElementState {
    
    public static final int STATE_NORMAL = 100;
    public static final int STATE_ENQUEUE = 1;
    public static final int STATE_TRANSFILE = 2;
    public static final int STATE_PROGRAMMING = 3;
    public static final int STATE_VERIFY = 4;
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = -1;

    public static final int STATE_ROOT_NODE_ACCESS = -2;
    
    /**
     * One formatter is shared by all instances. It gives month/day/two-digit-year followed by
     * 24-hour time with seconds.
     */
    private static SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

    
    private int m_state = STATE_NORMAL;

    /**
     * Starts at the STATE_ROOT_NODE_ACCESS value (-2) until setProgress stores another.
     */
    private int m_progress = STATE_ROOT_NODE_ACCESS;

    private String m_message = "";
    private String m_timestamp = "";
    
    public CanopyNetworkElementState(CanopyNetworkElementNode node)
    {
    }

    /**
     * Leaves m_state and m_progress unchanged, so the stored text is shown with whatever colour
     * the current state already gives.
     */
    public void reset(CanopyNetworkElementNode node)
    {
        m_message = node.getProperty("stateInfo", false);
        m_timestamp = node.getProperty("timestamp", false);
    }

    
    public void setState(int state, String msg)
    {
        m_state = state;
        m_message = msg;
        m_timestamp = fmt.format(new Date());
    }
    
    
    public Color getColor()
    {
        // The enqueued and file-transfer states share blue. Any code not listed, such as
        // STATE_ROOT_NODE_ACCESS (-2), falls to black, like STATE_NORMAL.
        switch (m_state)
        {
            case STATE_ENQUEUE:
            case STATE_TRANSFILE:
                return Color.BLUE;
            case STATE_FAILURE:
                return Color.RED;
            case STATE_NORMAL:
                return Color.BLACK;
            case STATE_PROGRAMMING:
                return Color.PINK;
            case STATE_SUCCESS:
                return Color.GREEN;
            case STATE_VERIFY:
                return Color.YELLOW;
            default:
                return Color.BLACK;
        }
    }

    public int getProgress() {
        return m_progress;
    }

    public void setProgress(int s) {
        this.m_progress = s;
    }
    
    public int getState() {
        return m_state;
    }

    public void setState(int s) {
        this.m_state = s;
    }

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String m) {
        this.m_message = m;
    }

    public String getTimestamp() {
        return m_timestamp;
    }

    public void setTimestamp(String t) {
        this.m_timestamp = t;
    }
    
    @Override
    public String toString()
    {
        return m_message;
    }
}
