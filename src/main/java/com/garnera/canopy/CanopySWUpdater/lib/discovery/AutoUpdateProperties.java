/*
 * Keeps the auto-update settings for one update run: free-form string settings in a Properties
 * map, a request id, retry and retry-wait counters, and two delays for the next action. Setters
 * clamp their inputs to a floor, so later arithmetic never sees zero or negative limits.
 * resetRetryCount and resetRetryWaitCount refill the counters from the configured limit and
 * interval. getNextActionDelay picks between the boot-file-switch delay and the disable delay,
 * depending on the enabled flag.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import java.util.Properties;

public class AutoUpdateProperties
{
   public static final String PROP_AU_ENABLE            = "AutoUpdate_Enable";
   public static final String PROP_AU_SERVER_ADDRESS    = "AutoUpdate_Server_Address";
   public static final String PROP_AU_CURR_SERVER_IP    = "CurrentAutoUpdateServerIP";
   public static final String PROP_TFTP_ROOT            = "TFTPRoot";
   public static final String PROP_TFTP_SERVER          = "TFTPServer";
   public static final String PROP_HTTP_SERVER          = "HTTPServer";
   public static final String PROP_AU_ACTION_LIST       = "ActionList";
   public static final String PROP_TFTP_MAX             = "TFTPMax";
   public static final String PROP_AU_BOOT_FILE         = "BootFile";
   public static final String PROP_AU_AUX_FILES         = "AuxFiles";
   public static final String PROP_AU_NEXT_BOOT_FILE    = "NextBootFile";
   public static final String PROP_AU_FILE_ORDER        = "SwitchFileOrder";
   public static final String PROP_AU_IMAGE_ORDER       = "auImageOrder";
   public static final String PROP_AU_INDEX_ORDER       = "auIndexOrder";
   public static final String PROP_AU_OFDM_IMAGE_ORDER  = "auOFDMImageOrder";
   public static final String PROP_AU_OFDM_INDEX_ORDER  = "auOFDMIndexOrder";
   public static final String PROP_AU_EXTERNAL_MONITOR  = "ExternalMonitor";
   // Is AutoUpdate Configured for TFTP or HTTP.
   public static final String PROP_AU_FILE_SERVER_TYPE  = "file_server_type";
   public static final String FILE_SERVER_TFTP          = "TFTP";
   public static final String FILE_SERVER_HTTP          = "HTTP";
   public static final String FILE_SERVER_AP            = "AP";
   // Is AutoUpdate Configured to get ALL images to host when using HTTP file server
   public static final String PROP_AU_HTTP_ALL_IMAGE    = "httpAllImage";
   // Is AutoUpdate Configured to sort the list of SMs discovered by SM number
   public static final String PROP_AU_ORDERBY_SM_NUMBER    = "OrderBySMNum";
   public static final int DEF_SWITCH_INTERVAL = 1200000; // 20 mins
   public static final int MIN_SWITCH_INTERVAL = 600000; // 10 mins

   /**
    * String settings stored through setProperty. A key that was never set reads back as an empty
    * string, not null.
    */
   protected Properties m_Properties;
   protected boolean m_autoUpdateEnabled;
   protected int m_bootFileSwitchActionDelay;
   protected int m_disableActionDelay;
   protected int m_requestID;
   protected int m_retryWaitInterval; // time to wait between retries in msecs
   protected int m_retryLimit;
   /**
    * Remaining retries. It starts equal to m_retryLimit, and resetRetryCount refills it from that
    * limit.
    */
   protected int m_retryCount;
   /**
    * Number of socket-timeout waits that fill one retry wait interval, as computed by
    * resetRetryWaitCount.
    */
   protected int m_retryWaitCount;

   /**
    * Defaults: disabled, a 20-minute switch delay, a 1000 ms disable delay, request id -1, three
    * retries with 3000 ms between them, and three waits per interval.
    */
   public AutoUpdateProperties()
   {
      m_Properties               = new Properties();
      m_autoUpdateEnabled        = false;
      m_bootFileSwitchActionDelay= DEF_SWITCH_INTERVAL;
      m_disableActionDelay       = 1000;
      m_requestID                = -1;
      m_retryLimit               = 3;
      m_retryCount               = 3;
      m_retryWaitInterval        = 3000;
      m_retryWaitCount           = 3;
   }

   public void setProperty(String name, String value)
   {
      m_Properties.setProperty(name, value);
   }

   public String getProperty(String name)
   {
      // Supplying the empty string as default means callers can call string methods on the result
      // without a null check.
      return m_Properties.getProperty(name, "");
   }

   public int getAutoUpdateRequestID()
   {
      return m_requestID;
   }

   public void setAutoUpdateRequestID(int reqID)
   {
      m_requestID = reqID;
   }

   /**
    * The limit never goes below 1, so a value of 0 or -5 is stored as 1 and a reset always allows
    * at least one attempt.
    */
   public void setRetryLimit(int limit)
   {
      m_retryLimit = limit;
      if (m_retryLimit < 1)
      {
         m_retryLimit = 1;
      }
   }

   public int getRetryLimit()
   {
      return m_retryLimit;
   }

   /**
    * Restores the counter to the full limit. Because the limit is at least 1, a reset never leaves
    * zero retries.
    */
   public void resetRetryCount()
   {
      m_retryCount = m_retryLimit;
   }

   public int getAutoUpdateRetriesCount()
   {
      return m_retryCount;
   }

   /**
    * Negative values are stored as 0, so zero is the lowest value this counter can hold.
    */
   public void setAutoUpdateRetriesCount(int p_newRetry)
   {
      if (p_newRetry < 0)
         p_newRetry = 0;
      m_retryCount = p_newRetry;
   }

   /**
    * Intervals under one second are raised to 1000 ms, so 200 becomes 1000. This keeps the
    * division in resetRetryWaitCount meaningful.
    */
   public void setRetrayWaitInterval(int t)
   {
      m_retryWaitInterval = t;
      if (m_retryWaitInterval < 1000)
      {
         m_retryWaitInterval = 1000;
      }
   }

   public int getRetryWaitInterval()
   {
      return m_retryWaitInterval;
   }

   /**
    * Works out how many socket timeouts fit into one retry wait interval. With 3000 ms and a 1000
    * ms timeout it gives 3. With a 5000 ms timeout integer division gives 0, which is raised to 1,
    * and a timeout of 0 or less also gives 1.
    */
   public void resetRetryWaitCount(int soTimeout)
   {
      if (soTimeout <= 0)
      {
         m_retryWaitCount = 1;
      }
      else
      {
         m_retryWaitCount = m_retryWaitInterval / soTimeout;
         if (m_retryWaitCount < 1)
         {
            m_retryWaitCount = 1;
         }
      }
   }

   public int getAutoUpdateRetryWaitCount()
   {
      return m_retryWaitCount;
   }

   public void setAutoUpdateRetryWaitCount(int p_newRetryWait)
   {
      if (p_newRetryWait < 0)
         p_newRetryWait = 0;
      m_retryWaitCount = p_newRetryWait;
   }

   /**
    * Returns true if auto update is enabled.
    * @return
    */
   public boolean isAutoUpdateEnabled()
   {
      return m_autoUpdateEnabled;
   }

   /**
    * Sets auto update enabled.
    * @param p_Value
    */
   public void setAutoUpdateEnabled(boolean p_Value)
   {
      m_autoUpdateEnabled = p_Value;
   }

   /**
    * Copies and Returns AutoUpdateProperties.
    *
    * @return AutoUpdateProperties
    */
   public AutoUpdateProperties cloneAutoUpdateProperties()
   {
      AutoUpdateProperties auProp;

      auProp = new AutoUpdateProperties();
      auProp.m_Properties.putAll(m_Properties);
      auProp.m_autoUpdateEnabled = m_autoUpdateEnabled;
      auProp.m_retryCount = m_retryCount;
      auProp.m_retryWaitCount = m_retryWaitCount;
      auProp.m_bootFileSwitchActionDelay = m_bootFileSwitchActionDelay;
      auProp.m_disableActionDelay = m_disableActionDelay;
      auProp.m_retryLimit = m_retryLimit;
      auProp.m_retryWaitInterval = m_retryWaitInterval;

      return auProp;
   }

   /**
    * Sets the action delay for boot file switch.
    *
    * @param delay new delay
    */
   public void setBootFileSwitchActionDelay(int delay)
   {
      m_bootFileSwitchActionDelay = delay;
      if (m_bootFileSwitchActionDelay < MIN_SWITCH_INTERVAL)
         m_bootFileSwitchActionDelay = MIN_SWITCH_INTERVAL;
   }

   /**
    * Sets the action delay for disable action.
    * @param delay
    */
   public void setDisableActionDelay(int delay)
   {
      m_disableActionDelay = delay;
      if (m_disableActionDelay < 1000)
         m_disableActionDelay = 1000;
   }

   /**
    * Returns the next action delay.
    * @return
    */
   public int getNextActionDelay()
   {
      return isAutoUpdateEnabled() ? m_bootFileSwitchActionDelay : m_disableActionDelay;
   }

}
