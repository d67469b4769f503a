package com.garnera.canopy.CanopySWUpdater.lib.updater;

public class UpdateCounter
{
	/**
	 * simple counter for counting the device that is actively being updated.
	 */
    int m_iCurrentUpdateCount = 0;

    /**
	 * increments the device that is actively being updated. 
	 */
	synchronized public void incrementCurrentCount()
	{
		m_iCurrentUpdateCount++;
	}

	/**
	 * Decrements the device that is actively being updated. 
	 */
	synchronized public void decrementCurrentCounter()
	{
		m_iCurrentUpdateCount--;
	}

	synchronized public int getCounter()
	{
		return m_iCurrentUpdateCount;
	}
}
