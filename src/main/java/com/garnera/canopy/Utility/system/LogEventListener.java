package com.garnera.canopy.Utility.system;

/**
 * LogEventListener that is notified of LogEvents
 */
public interface LogEventListener {
    /**
     * Called once for each LogEvent that is delivered to this listener.
     */
    public void handleEvent( LogEvent theEvent );
}
