/*
 * Builds a combo-box-like control: a panel with a text label in the centre and a down arrow button
 * on the right, which opens a caller-supplied component in a popup under it. Pressing the mouse on
 * the panel or the arrow darkens both, and releasing restores their colour and toggles the popup.
 * The popup state lives in m_bPopupShown and m_thePopup. showPopup sets both, and hidePopup clears
 * both, so each open is matched by one close.
 */
package com.garnera.canopy.Utility.swing.CustomComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicArrowButton;

public class CustomComboBox extends JPanel{
    public CustomComboBox( CustomComboBoxModel model, Component popupContents )
    {
        initComponents();
                
        // Init Vars
        m_Model = model;        
        
        cbComboText = new JLabel();
        cbComboText.setText("");
        setBackground(UIManager.getColor("control"));
        btnCombo = new BasicArrowButton(BasicArrowButton.SOUTH, 
                                                UIManager.getColor("control"), 
                                                cbComboText.getForeground(), 
                                                cbComboText.getForeground(),
                                                cbComboText.getForeground());
        
        //  Create a custom combo box
        setLayout(new BorderLayout());
        add(cbComboText, BorderLayout.CENTER);
        
        //  Add the combo button
        btnCombo.setDefaultCapable(false);
        btnCombo.setFocusPainted(false);
        btnCombo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCombo.setIconTextGap(0);
        btnCombo.setBorderPainted(false);
        btnCombo.setFocusPainted(false);
        btnCombo.setContentAreaFilled(false);
        btnCombo.setBorder(new EmptyBorder(0,0,0,0));
        
        add(btnCombo, BorderLayout.EAST);
        
        //  Create the popup container
        m_PopupContents = popupContents;
        // The popup shows this wrapper, not m_PopupContents directly, but the popup's width and
        // position are still worked out from m_PopupContents.
        m_PupupContainer = new CustomComboBoxPopupPanel(m_PopupContents, this);
        
        
        // Add my listeners
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                handlePressed();
            }

            public void mouseReleased(MouseEvent e)
            {
                handleReleased();
            }
        });
        // Swing sends mouse events over the arrow button to the button, not to the panel under it,
        // so the button needs its own copy of the press and release handlers.
        btnCombo.addMouseListener( new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                handlePressed();
            }

            public void mouseReleased(MouseEvent e)
            {
                handleReleased();
            }
        });
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        setLayout(new java.awt.BorderLayout());

    }
    
    protected void handlePressed()
    {
        setBackground(UIManager.getColor("controlDkShadow"));
        btnCombo.setBackground(UIManager.getColor("controlDkShadow"));
    }
    
    protected void handleReleased()
    {
        setBackground(UIManager.getColor("control"));
        btnCombo.setBackground(UIManager.getColor("control"));
        
        // Each release flips the state: a click on a closed control opens the popup, and a click
        // on an open one closes it.
        if( m_bPopupShown == true )
        {
            hidePopup();
        }
        else
        {
            showPopup();
        }
                
    }
    // Variables declaration
    boolean m_bPopupShown = false;
    private BasicArrowButton btnCombo;
    private JLabel cbComboText;
    // End of variables declaration
    
    
    public boolean isPopupVisible()
    {
        return m_bPopupShown;
    }
    
    public void setPopupVisible( boolean v )
    {
        if( v == true )
        {
            showPopup();
        }
        else
        {
            hidePopup();
        }
        
    }
    
    public void hidePopup()
    {
        // Without this guard, a hide while closed would call hide on a null m_thePopup.
        if( m_bPopupShown == false )
        {
            return;
        }
        
        m_bPopupShown = false;
        m_thePopup.hide();
        m_thePopup = null;
    }
    
    public void showPopup()
    {
        System.out.println( "Show Popup" );
        // A second show would replace m_thePopup and leave the first popup on screen with no
        // reference left to hide it.
        if( m_bPopupShown == true )
        {
            return;
        }
        
        m_bPopupShown = true;
        
        // getLocationOnScreen throws if this panel is not showing, so the popup can only be opened
        // once the control is on screen. The point is then moved down by the panel's height so the
        // popup starts at its bottom edge.
        Point pt = getLocationOnScreen();
        pt.translate(0, getHeight());

        int iWidth = m_PopupContents.getPreferredSize().width;
        
        //  if the popup is narrower than the text box, 
        //  shift it to the right to line it up with the arrow.
        if( iWidth < getWidth() )
        {
            // Worked example: with a panel 200 wide and contents 120 wide, the point moves right
            // by 80, so the right edges line up under the arrow. Contents at least as wide as the
            // panel start at the panel's left edge.
            pt.translate(getWidth() - iWidth, 0);
        }
   
        m_thePopup = PopupFactory.getSharedInstance().getPopup(this, m_PupupContainer, pt.x, pt.y);
        
        m_thePopup.show();
        
        // requestFocus only succeeds on a focusable component, so the contents are made focusable
        // first.
        m_PopupContents.setFocusable(true);
        m_PopupContents.requestFocus();
    }    
    
    protected CustomComboBoxModel   m_Model = null;
    //  In the pop up, there are two elements, a custom panel and a container.
    protected Component m_PupupContainer    = null;
    //  This is what gets put into the pop up
    protected Component m_PopupContents     = null;
    //  This is the popup
    protected Popup     m_thePopup          = null;
}
