/*
 * Adds an integer LUID to DeviceProperties.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

public class DeviceProperties_APRegSM extends DeviceProperties
{
    /**
     * Stays -1 until setLUID is called, so -1 marks an unset LUID.
     */
    private int			m_LUID = -1;
    
    public DeviceProperties_APRegSM()
	{
		super();
	}

	public void setLUID(int p_newLUID)
	{
		m_LUID = p_newLUID;
	}

    public int getLUID()
    {
        return m_LUID;
    }
}
