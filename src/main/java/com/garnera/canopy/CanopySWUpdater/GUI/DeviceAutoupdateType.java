/*
 * Holds one device auto-update entry that is read from, and written back to, the attributes of an
 * XML element: its name, image type, image file, index and a selected flag. clone goes through a
 * private copy constructor that copies every field. equals compares only the name and the selected
 * flag.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import org.w3c.dom.Element;

public class DeviceAutoupdateType {
    public String m_smType = null;
    public String m_imageType = null;
    public String m_imageFile = null;
    public boolean m_selected = true;    // default is true
    public String m_auindex = null;   // autoupdate index

    public DeviceAutoupdateType( Element device ) {

        m_smType = device.getAttribute( "name" ); //$NON-NLS-1$
        m_imageType = device.getAttribute( "imageType" ); //$NON-NLS-1$
        m_imageFile = device.getAttribute( "imageFile" ); //$NON-NLS-1$
        String selected = device.getAttribute( "selected" ); //$NON-NLS-1$
        // Only the exact text "false" clears the flag; a missing attribute or any other value,
        // such as "False", leaves the device selected.
        if( selected == null || !selected.equals( "false" ) )       //$NON-NLS-1$
            m_selected = true;
        else
            m_selected = false;
        m_auindex = device.getAttribute( "auindex" ); //$NON-NLS-1$
    }

    private DeviceAutoupdateType( DeviceAutoupdateType obj ) {
        this.m_auindex = obj.m_auindex;
        this.m_imageFile = obj.m_imageFile;
        this.m_imageType = obj.m_imageType;
        this.m_selected = obj.m_selected;
        this.m_smType = obj.m_smType;

    }

    public boolean isValid() {
        // Requires only the name, image type and image file; the index and the flag are not
        // checked.
        return m_smType != null && m_imageType != null && m_imageFile != null;
    }

    public void saveToXML( Element device ) {
        device.setAttribute( "name", m_smType ); //$NON-NLS-1$
        device.setAttribute( "imageType", m_imageType ); //$NON-NLS-1$
        device.setAttribute( "imageFile", m_imageFile ); //$NON-NLS-1$
        // Written as lowercase "true" or "false", which the constructor reads back to the same
        // flag.
        device.setAttribute( "selected", m_selected ? "true" : "false" ); //$NON-NLS-1$ //$NON-NLS-2$
        device.setAttribute( "auindex", m_auindex ); //$NON-NLS-1$
    }

    public boolean equals( Object o ) {
        if( o instanceof DeviceAutoupdateType ) {
            DeviceAutoupdateType obj = ( DeviceAutoupdateType ) o;
            // Image type, file and index are ignored here, so two entries with the same name and
            // flag are equal even if they point to different images.
            return m_smType.equals( obj.m_smType ) && m_selected == obj.m_selected;
        } else {
            return false;
        }
    }

    public Object clone() {
        return new DeviceAutoupdateType( this );
    }

    public String toString() {
        return m_smType;
    }
}
