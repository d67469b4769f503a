/*
 * Represents an OFDM access point variant that sets its own type names and icon and turns each
 * discovered device record it is given into an OSU module node.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CanopyNetworkElementNode_ULAP extends CanopyNetworkElementNode_AP
{

   public static final String DEVICE_TYPE_SHORT_NAME = "ULAP";
   public static final String DEVICE_TYPE_LONG_NAME = "Canopy OFDM Access Point (ULAP)";
   private static ImageIcon m_canvasAPIcon = new ImageIcon(CanopyNetworkElementNode.class
         .getResource("icons/ofdm_ulap.png"));

   public CanopyNetworkElementNode_ULAP()
   {
      this.setProperty("typeShortName", DEVICE_TYPE_SHORT_NAME);
      this.setProperty("typeLongName", DEVICE_TYPE_LONG_NAME);
   }

   /**
    * Replaces the base access point icon with the OFDM image.
    */
   protected Icon getAPIcon()
   {
      return m_canvasAPIcon;
   }

   /**
    * Builds a virtual, auto-discovered module whose detected parent is this AP's address and whose
    * encryption type is copied from this AP. The record's FPGAVersion is stored as hwVersion, and
    * its other fields map by name.
    */
   protected CanopyNetworkElementNode_SM createSMNode(DeviceProperties_LUID device)
   {
      CanopyNetworkElementNode_SM newSM = new CanopyNetworkElementNode_OSU();
      newSM.setAutoDiscovered(true);
      newSM.setVirtual(true);
      newSM.setProperty("detectedParent", this.getProperty("hostAddress", false));
      newSM.setProperty("deviceESN", device.getProperty("ESN"));
      newSM.setProperty("softwareVersion", device.getProperty("SWVersion"));
      newSM.setProperty("bootVersion", device.getProperty("BootVersion"));
      newSM.setProperty("hwVersion", device.getProperty("FPGAVersion"));
      newSM.setProperty("siteName", device.getProperty("Site Name"));
      newSM.setProperty("programmable", "true");
      newSM.setProperty("encryptionType", this.getProperty("encryptionType", false));

      return newSM;
   }
}
