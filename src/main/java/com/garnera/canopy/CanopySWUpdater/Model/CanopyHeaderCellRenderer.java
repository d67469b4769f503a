package com.garnera.canopy.CanopySWUpdater.Model;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Column header renderer of the network table; the column being pressed for sorting is drawn
 * sunken.
 */
public class CanopyHeaderCellRenderer extends DefaultTableCellRenderer
{
   private int m_pressedColumn = -1;

   public CanopyHeaderCellRenderer()
   {
      setHorizontalAlignment(CENTER);
   }

   // -1 means no column is pressed
   public void setPressedColumn(int col)
   {
      m_pressedColumn = col;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column)
   {
      super.getTableCellRendererComponent(table, value, false, false, row, column);

      JTableHeader header = (table == null) ? null : table.getTableHeader();
      if (header != null)
      {
         setForeground(header.getForeground());
         setBackground(header.getBackground());
         setFont(header.getFont());
      }
      if (column == m_pressedColumn)
         setBorder(BorderFactory.createLoweredBevelBorder());
      else
         setBorder(UIManager.getBorder("TableHeader.cellBorder"));

      return this;
   }
}
