/*
 * Loops forever, sleeping about a second and then calling refresh on the panel of every tab in the
 * owner's logPanel. Each pass holds the logPanel lock, so tabs cannot be added, saved or closed in
 * the middle of a pass. An interrupted sleep is ignored and the loop goes on.
 */
package src;

// Class Name: LogRefreshThread
//
//==============================================================================
class LogRefreshThread extends Thread 
{
    LogRefreshThread(DlgDebugStreamWindow owner)
    {
        this.owner = owner;
    }
    
    
    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                
            }
            synchronized(owner.logPanel)
            {
                for(int iLoop=0;iLoop<owner.logPanel.getTabCount();iLoop++)
                {
                    JPanelDebug panel = (JPanelDebug)owner.logPanel.getComponentAt(iLoop);
	                panel.refresh();
	            }
	        }
        }
    }
	private final DlgDebugStreamWindow owner;
}
