package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.ProgressMonitor;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Runs one task on its own thread: run() opens the progress monitor, calls executeTask(), then
 * closes the monitor and marks the task completed.
 */
public abstract class NeProgramTask extends Thread { 
    /** ProgressMonitor */
    protected ProgressMonitor progressMonitor = null;
    /** minimum value */
    protected int min = 0;
    /** maximum value */
    protected int max = 100;
    /**
     * Message shown by the progress monitor
     */
    protected Object initObj = "";

    /**
     * Note text to be shown
     */
    protected String initNote = "";
    /**
     * parent window
     */
    protected Component parent = null;  
    /**
     * current progress value being displayed
     */
    protected int currentProgress = 0;

    /**
     * Whether the task has completed or not
     */
    protected boolean isCompleted = false;

    /**
     * Access the condition of cancel button
     * used in ProgressMonitor class
     */
    protected boolean m_isCanceled = false;

    /**
     * synchronous definition
     */
    protected Object syncStatus = new Object();

    /**
     * flag to indicate whether use default progress mode or ont
     */
    protected boolean m_bDefaultProgressMode = true ;

    /**
     * prompt information 
     */
    protected String m_CancelPrompt = "";

    /**
     * the type of message (is info or error)
     */
    protected int m_MessageType = -1;

    /**
     * Set Default Progress Mode
     */
    protected void setProgressModeDefault(){
	m_bDefaultProgressMode = true;
    }

    /**
     * Set Progress Mode Prompt
     */
    protected void setProgressModePrompt(String prompt, int messageType){
	m_CancelPrompt = prompt;
	m_MessageType = messageType;
	m_bDefaultProgressMode = false ;
    }

    /** 
     * Constructor
     * 
     */
    public NeProgramTask(Component _parent, Object msg, String note, int _min, int _max) {
	this.parent = _parent;
	this.min = _min;
	this.max = _max;  
	initObj = msg;
	this.initNote = note;
    }  

    /**
     * get parent window  
     * @return
     */
    public Component getParent() {
	return this.parent;
    }

    /**
     * get current progress value  
     * @return
     */
    public int getCurrentProgress() {
	return currentProgress;
    }

    /**
     * Gets the maximum.
     *
     * @return the maximum
     */
    public int getMax() {
	return max;
    }

    /**
     * Gets the minimum.
     *
     * @return the minimum
     */
    public int getMin() {
	return min;
    }
    /**
     * Access if process was canceled by Cancel button
     * or not
     * @return the isCanceled
     */
    public boolean isCanceled() {
	//If not canceled, check progress monitor for cancel request
	//Set m_IsCanceled to true is canceled.
	if (!m_isCanceled) {
	    //Sync write of status info
	    synchronized (syncStatus) {
		// Once the monitor reports cancel the flag stays true, so later checks skip the monitor
		// entirely.
		m_isCanceled = (progressMonitor == null)?false:progressMonitor.isCanceled();
	    }
	}    
	//return local copy
	return m_isCanceled; 
    }

    /**
     * method to return if the task is completed
     * @return boolen value
     */  
    public boolean isCompleted() {
	//Sync read of status info
	synchronized (syncStatus) {
	    //return local copy
	    return isCompleted;
	}
    }

    /** 
     * sets current progress value
     * @param value indicates the absolute index value for example, 10 out of 50
     * @pre 0 <= value <= max
     */
    public void setProgress (int value, String msg) {  
	// Scales value into 0..100 over min..max, e.g. min 0, max 50, value 10 gives 20. Equal min and
	// max divides by zero.
	int iPercent = ((value-min) * 100 ) / (max-min);
	// Only forward moves inside 0..max are shown, so a repeated or smaller value leaves the bar
	// unchanged.
	if ((value >= 0) && (value <= max) && (value > currentProgress)) {
	    currentProgress = value;

	    //If it's percent and less than 5 then use 5%
	    if (iPercent < 5)
		iPercent = 5;

	    // Throws if called before startProgressMonitor() has created the monitor.
	    progressMonitor.setProgress(iPercent);
	}

	if (msg != null)
	    progressMonitor.setNote(msg); 
    }

    /** 
     * sets current progress value; the percentage flag is ignored and
     * the value is treated as an absolute index value
     */
    public void setProgress (int percent, String msg, boolean isPercentage) {  
	setProgress(percent, msg);
    }

    /** 
     * initialize ProgressMonitor 
     */
    protected void startProgressMonitor() {

	// parent must be non-null here and in endProgressMonitor(), which resets the cursor.
	parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	String msg = null;

	// Only String messages are padded; any other object is passed to the monitor unchanged.
	if ((initObj != null) && (initObj instanceof String)) {
	    msg = initObj.toString();

	    //pad message with spaces
	    int diff = 60 - msg.length();
	    // Pads short messages to 60 characters, e.g. a 45-character message gets 15 spaces; longer
	    // messages are left as they are.
	    if (diff > 0) {
		for (int i=0; i<diff; i++) {
		    msg += " ";
		}
	    }
	}

	progressMonitor = new ProgressMonitor(parent, (msg == null) ? initObj : msg, initNote, 0, 100);
	// The prompt mode must be set before the monitor is shown, so setProgressModePrompt() on the
	// task only takes effect when called before run().
	if (!m_bDefaultProgressMode)
	    progressMonitor.setProgressModePrompt(m_CancelPrompt, m_MessageType);
	progressMonitor.setProgress(progressMonitor.getMinimum());
	// Zero delays make the monitor pop up at once instead of waiting to estimate the duration.
	progressMonitor.setMillisToPopup(0);
	progressMonitor.setMillisToDecideToPopup(0);
    }

    /**
     * called when the task has completed
     */
    protected void endProgressMonitor() {
	progressMonitor.setProgress(progressMonitor.getMaximum());
	progressMonitor.close();
	parent.setCursor(Cursor.getDefaultCursor());

	// Written under syncStatus so isCompleted() on another thread sees the update.
	synchronized (syncStatus) {
	    isCompleted = true;
	}
    }


    /**
     * Close the progress dialogue
     */
    public void closeProgressDialog() {
	if( progressMonitor != null) 
	    progressMonitor.close();
    }

    /** 
     * Abstract method to be implemented by extension
     */
    protected abstract void executeTask();

    public void run() {   
	startProgressMonitor();
	try {
	    executeTask();
	} finally {
	    // Runs even if executeTask() throws, so the monitor is closed and isCompleted is set.
	    endProgressMonitor();
	}
    }
}
