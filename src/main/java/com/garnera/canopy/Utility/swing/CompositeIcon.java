/*
 * Draws a list of icons as one Swing icon, side by side or stacked vertically depending on the
 * orientation. Adding, removing and replacing icons keep cached max and total sizes current, and
 * the reported width and height are derived from these without walking the list. Changes to the
 * list and painting both lock the list, so they do not interleave.
 */
package com.garnera.canopy.Utility.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;

public class CompositeIcon implements Icon
{
   /**
    * Compared only against BoxLayout.Y_AXIS; any other value, including the default 0, lays icons
    * out horizontally.
    */
   int m_iOrientation = 0;
   Vector m_iconList = new Vector();
   int m_iMaxHeight = 0;
   int m_iMaxWidth = 0;
   /**
    * The max and total fields cover all icons; the m_iCurrent pair is what getIconHeight and
    * getIconWidth report, set from them by updateDimensions.
    */
   int m_iTotalHeight = 0;
   int m_iTotalWidth = 0;
   int m_iCurrentHeight = 0;
   int m_iCurrentWidth = 0;
   
   public CompositeIcon() {
      this(0);
   }
   
   public CompositeIcon(int iOrientation)
   {
      setOrientation(iOrientation);
   }
   
   public void setOrientation(int iOrientation)
   {
      m_iOrientation = iOrientation;
      updateDimensions();
   }
   
   public void clear()
   {
      synchronized(m_iconList)
      {
         m_iconList.removeAllElements();
         m_iMaxHeight = 0;
         m_iMaxWidth = 0;
         m_iTotalHeight = 0;
         m_iTotalWidth = 0;
         m_iCurrentHeight = 0;
         m_iCurrentWidth = 0;
      }
   }
   
   /**
    * The stacking axis takes the sum and the other axis the max: a 16x16 icon plus a 24x8 icon
    * (width x height) gives 24 by 24 on Y_AXIS and 40 by 16 horizontally.
    */
   void updateDimensions() {
      if (m_iOrientation == BoxLayout.Y_AXIS) {
         m_iCurrentHeight = m_iTotalHeight;
         m_iCurrentWidth = m_iMaxWidth;
      }
      else
      {
         m_iCurrentHeight = m_iMaxHeight;
         m_iCurrentWidth = m_iTotalWidth;
      }
   }

   /**
    * A full recount is needed after a removal, because a max cannot be lowered incrementally.
    */
   void updateDimensionRanges() {
      m_iMaxHeight = 0;
      m_iMaxWidth = 0;
      m_iTotalHeight = 0;
      m_iTotalWidth = 0;

      for (int i=0; i<m_iconList.size(); i++)
      {
         Icon mod = (Icon)m_iconList.get(i);
         if (mod.getIconHeight()>m_iMaxHeight)
            m_iMaxHeight = mod.getIconHeight();
         if (mod.getIconWidth()>m_iMaxWidth)
            m_iMaxWidth = mod.getIconWidth();
         m_iTotalHeight+=mod.getIconHeight();
         m_iTotalWidth+=mod.getIconWidth();
      }
      updateDimensions();
   }

   public void addIcon(Icon icon) {
      synchronized(m_iconList) {
         m_iconList.add(icon);
         // Adding can only grow the max and totals, so they are updated in place.
         if (icon.getIconHeight()>m_iMaxHeight)
            m_iMaxHeight = icon.getIconHeight();
         if (icon.getIconWidth()>m_iMaxWidth)
            m_iMaxWidth = icon.getIconWidth();
         m_iTotalHeight+=icon.getIconHeight();
         m_iTotalWidth+=icon.getIconWidth();
         updateDimensions();
      }
   }

   public void removeIcon(Icon icon) {
      synchronized (m_iconList)
      {
         for (int i=0; i<m_iconList.size(); i++) {
            if (m_iconList.get(i)==icon)
            {
               m_iconList.removeElementAt(i);
               // Steps back so the element shifted into slot i is checked too; every reference
               // identical to the argument is removed.
               i--;
            }
         }
         updateDimensionRanges();
      }
   }

   public void removeIcon(int iIndex) {
      synchronized(m_iconList)
      {
         // Indexes at or past the end are ignored.
         if (iIndex<m_iconList.size())
         {
            m_iconList.removeElementAt(iIndex);
            updateDimensionRanges();
         }
      }
   }
   
   public void updateIcon(Icon icon, int iIndex)
   {
      synchronized(m_iconList)
      {
         if (iIndex<m_iconList.size())
         {
            Icon modCurrent = (Icon)m_iconList.get(iIndex);
            boolean bUpdate = false;
            if (modCurrent.getIconHeight()!=icon.getIconHeight() ||
                modCurrent.getIconWidth()!=icon.getIconWidth())
               bUpdate = true;
                  
            m_iconList.setElementAt(icon, iIndex);
            // A same-size replacement leaves every cached size valid, so the rescan is skipped.
            if (bUpdate)
               updateDimensionRanges();
         }
      }
   }
   
   public int getIconHeight() {
      return m_iCurrentHeight;
   }
   
   public int getIconWidth() {return m_iCurrentWidth;}
   
   public void paintIcon(Component comp, Graphics g, int iX, int iY) {
      synchronized (m_iconList)
      {
   
         int iCurrentX = iX;
         int iCurrentY = iY;
      
         if (m_iOrientation==BoxLayout.Y_AXIS)
         {
            for (int i=0; i<m_iconList.size(); i++)
            {
               Icon mod = (Icon)m_iconList.get(i);
               mod.paintIcon(comp, g, iCurrentX, iCurrentY);
               // Each child advances by its own height, so narrower icons sit at the left edge of
               // the composite width.
               iCurrentY+=mod.getIconHeight();
            }
         }
         else {
            for (int i=0; i<m_iconList.size(); i++)
            {
               Icon mod = (Icon)m_iconList.get(i);
               mod.paintIcon(comp, g, iCurrentX, iCurrentY);
               iCurrentX+=mod.getIconWidth();
            }
         }
      }
   
   
   }

}
