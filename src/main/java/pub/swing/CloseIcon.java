package pub.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small boxed cross drawn on a tab; JTabbedPaneWithCloseIcons closes the tab when it is clicked.
 */
public class CloseIcon implements Icon {

    private static final int SIZE = 12;

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor((c == null) ? Color.BLACK : c.getForeground());
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        g.drawLine(x + 3, y + 3, x + SIZE - 4, y + SIZE - 4);
        g.drawLine(x + SIZE - 4, y + 3, x + 3, y + SIZE - 4);
    }
}
