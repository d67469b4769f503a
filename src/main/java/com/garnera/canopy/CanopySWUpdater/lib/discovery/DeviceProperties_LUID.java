/*
 * Adds to DeviceProperties an integer LUID, -1 until set, with a zero-padded text form.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

public class DeviceProperties_LUID extends DeviceProperties
{
    private int m_LUID = -1;

    public void setLUID(int p_newLUID) {	m_LUID = p_newLUID; }

    public int getLUID() {	return m_LUID; }

    public String getFormatedLUID()
    {
        String LUID = String.valueOf(m_LUID);

        // Pads to three digits: 7 becomes "007", 42 becomes "042".
        if( m_LUID < 10 )
        {
            LUID = "00"+LUID;
        }
        else if( m_LUID < 100 )
        {
            LUID = "0"+LUID;
        }
        return LUID;
    }

}
