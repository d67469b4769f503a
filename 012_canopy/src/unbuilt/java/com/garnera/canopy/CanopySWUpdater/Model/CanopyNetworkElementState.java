/*
 * Holds the update state of one network element: a numeric code, a message and a time stamp, plus
 * a color for each code. setState with a message also stamps the current time; the plain setters
 * do not.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CanopyNetworkElementState
{
   /**
    * Normal is 100 and failure is -1, so the numeric codes do not follow progress order.
    */
   public final static int         STATE_NORMAL      = 100;
   public final static int         STATE_ENQUEUE     = 1;
   public final static int         STATE_TRANSFILE   = 2;
   public final static int         STATE_PROGRAMMING = 3;
   public final static int         STATE_VERIFY      = 4;
   public final static int         STATE_SUCCESS     = 0;
   public final static int         STATE_FAILURE     = -1;

   private static SimpleDateFormat fmt               = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

   private int                     m_state           = STATE_NORMAL;
   private String                  m_message         = "";
   private String                  m_timestamp       = "";

   public CanopyNetworkElementState(CanopyNetworkElementNode node)
   {
   }

   /**
    * Reloads the message and time stamp from the node's stateInfo and timestamp properties and
    * leaves the state code as it is.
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
      // The stamp is month/day/two-digit year and 24-hour time, taken from the shared static
      // formatter.
      m_timestamp = fmt.format(new Date());
   }

   /**
    * Enqueued and file transfer share blue. A code outside the constants falls through to black,
    * the same as normal.
    */
   public Color getColor()
   {
      switch (m_state)
      {
         case STATE_ENQUEUE: // Blue
         {
            return Color.BLUE;
         }
         case STATE_TRANSFILE: // Blue
         {
            return Color.BLUE;
         }
         case STATE_PROGRAMMING: // Pink
         {
            return Color.PINK;
         }
         case STATE_NORMAL: // Black
         {
            return Color.BLACK;
         }
         case STATE_VERIFY: // Yellow
         {
            return Color.YELLOW;
         }
         case STATE_SUCCESS: // Green
         {
            return Color.GREEN;
         }
         case STATE_FAILURE: // Red
         {
            return Color.RED;
         }
      }
      return Color.BLACK;
   }

   public int getState()
   {
      return m_state;
   }

   public void setState(int state)
   {
      m_state = state;
   }

   public String getMessage()
   {
      return m_message;
   }

   public void setMessage(String message)
   {
      m_message = message;
   }

   public String getTimestamp()
   {
      return m_timestamp;
   }

   public void setTimestamp(String timestamp)
   {
      m_timestamp = timestamp;
   }

   /**
    * String conversion gives the message alone, without the code or time stamp.
    */
   public String toString()
   {
      return m_message;
   }
}
