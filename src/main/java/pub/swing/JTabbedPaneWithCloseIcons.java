/*
 * A JTabbedPane that installs its own BasicTabbedPaneUI subclass and listens for clicks on tab
 * icons in order to close tabs. The UI subclass overrides layoutLabel to centre icon and text with
 * a chosen horizontal text position, and it records the icon rectangle from the most recent
 * layout. The pane's mouse listener compares each click with that rectangle; on a hit it asks for
 * confirmation and removes the selected tab. The constructor must install this UI before the
 * listener runs, because getSelectedIconRect casts whatever UI is installed to
 * CloseBasicTabbedPaneUI.
 */
package pub.swing;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class JTabbedPaneWithCloseIcons extends JTabbedPane {
    
    static public final Icon BASIC_CLOSE_ICON = new CloseIcon();
    
    public static class CloseBasicTabbedPaneUI
        extends BasicTabbedPaneUI {
        
        /**
         * Icon rectangle from the most recent layoutLabel call; it is null until the first tab
         * label is laid out.
         */
        private Rectangle              selIconRect;
        /**
         * Where the title text sits relative to the icon, as a SwingConstants value passed to
         * layoutCompoundLabel; LEFT puts the text before the icon.
         */
        private int                    horizontalTextPosition;
        private final JTabbedPaneWithCloseIcons tabbedPane;
        
        public CloseBasicTabbedPaneUI(final JTabbedPaneWithCloseIcons tabbedPane, int horizontalTextPosition) {
            this.tabbedPane = tabbedPane;
            this.horizontalTextPosition = SwingConstants.LEFT;
            this.horizontalTextPosition = horizontalTextPosition;
        }
        
        public CloseBasicTabbedPaneUI(final JTabbedPaneWithCloseIcons tabbedPane) {
            this.tabbedPane = tabbedPane;
            this.horizontalTextPosition = SwingConstants.LEFT;
        }
        
        public Rectangle getSelectedIconRect() {
            return selIconRect;
        }
        
        /*
         * (non-Javadoc)
         *  layoutLabel method is called internally by the superclass to
         * determine where to draw the icons and the text.
         *  we override it to put the icon in a better position
         * @see javax.swing.plaf.basic.BasicTabbedPaneUI#layoutLabel(int,
         * java.awt.FontMetrics, int, java.lang.String, javax.swing.Icon,
         * java.awt.Rectangle, java.awt.Rectangle, java.awt.Rectangle, boolean)
         */
        protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
            // Origins are reset, as in the superclass, before layoutCompoundLabel fills in the
            // icon and text positions inside tabRect.
            textRect.x = textRect.y = iconRect.x = iconRect.y = 0;
            
            // Icon and text are centred in the tab, and the gap between them is two pixels wider
            // than the look and feel's textIconGap.
            javax.swing.SwingUtilities.
                layoutCompoundLabel((javax.swing.JComponent) tabPane,
                metrics, title, icon,
                javax.swing.SwingUtilities.CENTER,
                javax.swing.SwingUtilities.CENTER,
                javax.swing.SwingUtilities.CENTER,
                horizontalTextPosition,
                tabRect, iconRect, textRect,
                textIconGap + 2);
            this.selIconRect = iconRect;
        }
    }
    
    public JTabbedPaneWithCloseIcons() {
        this(SwingConstants.LEFT);
    }
    
    public JTabbedPaneWithCloseIcons(int horizontalTextPosition) {
        this.init(horizontalTextPosition);
        addCloseableIconListener();
    }
    
    public Rectangle getSelectedIconRect() {
        return ((CloseBasicTabbedPaneUI) this.getUI()).getSelectedIconRect();
    }
    
    
    private void addCloseableIconListener() {
        // so you can perform actions when the close icons are clicked
        MouseListener mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Rectangle r = getSelectedIconRect();
                // Null until a tab has been laid out, so such clicks are ignored.
                if (r != null && r.contains(e.getPoint())) {
                    JTabbedPane thisPane = JTabbedPaneWithCloseIcons.this;
                    handleClose(thisPane);
                }
            }
        };
        this.addMouseListener(mouseListener);
    }
    
    public void handleClose(JTabbedPane thePane)
    {
        // YES_OPTION and OK_OPTION share the same value, so pressing OK removes the tab, while
        // Cancel or closing the dialog keeps it.
        if (JOptionPane.showConfirmDialog(thePane, "Really close?","Message",
            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION)
        {
            thePane.remove(thePane.getSelectedIndex());
        }

    }
    private void init(int horizontalTextPosition) {
        this.setUI(new CloseBasicTabbedPaneUI(this,
            horizontalTextPosition));
    }
}
