/*
 * Runs a subclass's work on its own thread while a progress monitor dialog reports on it. run()
 * creates the monitor, calls executeTask, then closes the monitor and marks the task completed
 * under the syncStatus lock. Subclasses report through setProgress, while other threads poll
 * isCanceled and isCompleted. The methods that dereference progressMonitor expect run() to have
 * created it first. setProgressModePrompt takes effect only if called before the thread starts.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.swing.ProgressMonitor;

import java.awt.Component;
import java.awt.Cursor;

public abstract class NeProgramTask
extends Thread
{
    protected ProgressMonitor progressMonitor=null;
    protected int min=0,max=100;
    protected Object initObj="";
    protected String initNote="";
    protected Component parent=null;
    protected int currentProgress=0;
    protected boolean isCompleted=false;
    protected boolean m_isCanceled=false;
    protected Object syncStatus = new Object();

    protected boolean m_bDefaultProgressMode = true;
    protected String m_CancelPrompt = "";
    protected int m_MessageType =  -1;

    protected void setProgressModeDefault()
    {
        m_bDefaultProgressMode = true;
    }

    protected void setProgressModePrompt(String cancelPrompt, int messageType)
    {
        m_CancelPrompt = cancelPrompt;
        m_MessageType = messageType;
        m_bDefaultProgressMode = false;
    }


    public NeProgramTask(Component _parent, Object msg,String note, int _min, int _max){
        super();
        parent=_parent;
        min=_min;
        max=_max;
        initObj=msg;
        initNote=note;
    }
 
    public Component getParent(){ return parent; }
    public int getCurrentProgress() {return currentProgress; }
    public int getMax() {return max; }
    public int getMin() {return min;}
    /**
     * Once a cancel has been seen, the flag stays true without asking the monitor again; until
     * then, each call polls the monitor.
     */
    public boolean isCanceled(){
        if(!m_isCanceled)
        {
            synchronized(syncStatus)
            {
                m_isCanceled=progressMonitor.isCanceled();
            }
        }
        return m_isCanceled;
    }

    public boolean isCompleted(){
        synchronized(syncStatus)
        {
            return isCompleted;
        }
    }


    public void setCancelled(boolean cancelled){
        progressMonitor.setCancelled(cancelled);
    }


    public void setProgress(int value, String msg){
        // Converts the raw value to a percentage of the min..max span, so max must differ from
        // min; for example, value 50 in 0..200 gives 25. Only a forward move within 0..max is
        // shown, and percentages under 5 are raised to 5, so value 2 in 0..100 shows 5. The note
        // is updated even when the value is rejected.
        int iPercent = (value-min)*100/(max-min);
        if(value>=0 && value<=max && value>currentProgress) {
            currentProgress=value;
            if ( iPercent < 5 )
                iPercent = 5;
            progressMonitor.setProgress(iPercent);
    }
        if ( msg!=null ) progressMonitor.setNote(msg);
    }

    public void setProgress(int percent, String msg, boolean isPercentage)
    {
        setProgress(percent, msg);
    }

    protected void startProgressMonitor() {
        String title = null;
        if(initObj!=null && initObj instanceof String) {
            title = initObj.toString();
            // String titles are padded with spaces to 60 characters; for example, a 10-character
            // title gains 50 spaces.
            int diff = 60-title.length();
            if(diff > 0) {
                for(int i=0; i<diff; i++)
                    title = title + " ";
            }
        }
        progressMonitor=new ProgressMonitor(parent,title == null ? initObj : title,initNote,min,max);
        if(!m_bDefaultProgressMode)
            progressMonitor.setProgressModePrompt(m_CancelPrompt, m_MessageType);
        progressMonitor.setProgress(progressMonitor.getMinimum());
        progressMonitor.setMillisToPopup(0);
        progressMonitor.setMillisToDecideToPopup(0);
    }
    
    protected void endProgressMonitor() {
        // parent must be non-null here, since its cursor is reset to the default.
        progressMonitor.setProgress(progressMonitor.getMaximum());
        progressMonitor.close();
        parent.setCursor(Cursor.getDefaultCursor());
        synchronized(syncStatus)
        {
            isCompleted=true;
        }
    }
    
    public void closeProgressDialog()
    {
        // Does nothing if run() hasn't created the monitor yet.
        if(progressMonitor!=null) progressMonitor.close();
    }

    protected abstract void executeTask();

    /**
     * endProgressMonitor also runs when executeTask throws.
     */
    public void run(){
        // startProgressMonitor sits outside the try. If it throws, the task is not executed and is
        // never marked completed.
        startProgressMonitor();
        try {
            executeTask();
        } finally {
            endProgressMonitor();
        }
    }
 
}
