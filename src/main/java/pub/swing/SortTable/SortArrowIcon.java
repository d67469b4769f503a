package pub.swing.SortTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

//
//  Class Name:  SortArrowIcon
//
//==============================================================================

/**
 * Small triangle shown in a sorted header: pointing up when ascending, down when descending. NONE
 * paints nothing but keeps the same size, so header text does not move when the sort changes.
 */
public class SortArrowIcon implements Icon
{
	public static final int NONE		= 0;
	public static final int DECENDING	= 1;
	public static final int ASCENDING	= 2;

	protected int	m_Direction;
	protected int	m_Width		= 8;
	protected int	m_Height	= 8;

	public SortArrowIcon(int direction)
	{
		m_Direction = direction;
	}

	public int getIconWidth()
	{
		return m_Width;
	}

	public int getIconHeight()
	{
		return m_Height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (m_Direction == NONE)
			return;

		Color color = (c == null) ? Color.GRAY : c.getForeground();
		g.setColor(color);
		int[] xs = {x, x + m_Width / 2, x + m_Width};
		// The point is at the top for ascending and at the bottom for descending.
		int tip  = (m_Direction == ASCENDING) ? y + 1 : y + m_Height - 1;
		int base = (m_Direction == ASCENDING) ? y + m_Height - 1 : y + 1;
		int[] ys = {base, tip, base};
		g.fillPolygon(xs, ys, 3);
	}
}
