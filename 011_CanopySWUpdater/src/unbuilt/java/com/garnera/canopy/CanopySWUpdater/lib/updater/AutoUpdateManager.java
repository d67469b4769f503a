/*
 * Abstract base for per-device update handlers. It holds a status log, a package manager and an
 * update counter, each set through a plain setter, and each subclass implements handleDevice to
 * process one device. The fields are shared by subclasses through protected access.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageManager;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

public abstract class AutoUpdateManager {
    
	/**
	 * All three fields start null and no getter checks them, so a caller must set each one a
	 * subclass's handleDevice relies on before calling it.
	 */
	protected IUpdateLog                   m_iUpdateLog                        = null;
  	protected PackageManager               m_iPackageMgr                       = null;
  	protected UpdateCounter                m_UpdateCounter                     = null;
   	
   	public IUpdateLog getUpdateLog()
   	{
   		return m_iUpdateLog;
   	}
   	
   	public void setUpdateLog( IUpdateLog p_iUpdateLog )
   	{
   		this.m_iUpdateLog = p_iUpdateLog;
   	}

   	
    public PackageManager getPackageManager()
    {
        return m_iPackageMgr;
    }

    public void setPackageManager( PackageManager mgr )
    {
        m_iPackageMgr = mgr;
    }
    
    /**
     * @return Returns the UpdateCounter.
     */
    public UpdateCounter getUpdateCounter() {
        return m_UpdateCounter;
    }
    
    /**
     * @param prog Sets the UpdateCounter value.
     */
    public void setUpdateCounter( UpdateCounter prog ) {
        this.m_UpdateCounter = prog;
    }

    /**
     * This method is called to process a device
     * @param p_Properties
     */
    abstract public void handleDevice(DeviceProperties p_Properties);
    
}
