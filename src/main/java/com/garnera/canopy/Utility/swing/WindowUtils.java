package com.garnera.canopy.Utility.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Window utility functions
 *
 */
public class WindowUtils
{
    /**
     * Keys for the preference and window-state properties; saveWindowState and restoreWindowState
     * prefix them with the window name and a dot.
     */
    static public final String WINDOW_WIDTH     = "width";
    static public final String WINDOW_HEIGHT    = "height";
    static public final String WINDOW_LOC_X     = "loc_X";
    static public final String WINDOW_LOC_Y     = "loc_Y";
    static public final String WINDOW_STATE     = "state";  

    public WindowUtils()
    {
    }
    
    /**
     * Centres on the parent; with no parent, or one not showing, it centres on the whole screen.
     */
    public static void centerComponent(Component theComponent)
    {
        Container parent = theComponent.getParent();
        
        centerComponent(theComponent, parent);

        
    }
    
    public static void centerComponent(Component theComponent, Component reference)
    {
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        Point referencelocation;
        Dimension referencesize;
    
        // getLocationOnScreen throws if the reference is not showing, so a reference that is not
        // showing falls back to the screen.
        if (reference != null && reference.isShowing())
        {
            referencelocation = reference.getLocationOnScreen();
            referencesize     = reference.getSize();
        }
        else
        {
            referencelocation = new Point(0, 0);
            referencesize     = screensize;
        }

        // Half the size difference; for a 400-wide reference and a 100-wide component the offset
        // is 150. It goes negative when the component is the larger.
        Point diff = new Point((referencesize.width - theComponent.getSize().width) / 2,
                           (referencesize.height - theComponent.getSize().height) / 2);

        diff.translate(referencelocation.x, referencelocation.y);
        
        Rectangle screenBounds = getScreenBounds();
        
        // Only the top-left edge is clamped, so a component larger than the screen can still run
        // off the right or bottom.
        if(diff.x < screenBounds.x)
            diff.x = screenBounds.x;
        
        if(diff.y < screenBounds.y)
            diff.y = screenBounds.y;
        
        theComponent.setLocation(diff);
        
    }

    //==================================================
    // Virtual Screen Bounds utility function
    //==================================================
    public static Rectangle getScreenBounds()
    {
        // Starting at 0,0 means the union always includes the origin, even when every screen lies
        // at negative coordinates.
        Rectangle virtualBounds = new Rectangle(0,0,0,0);
        try
        {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] gs = ge.getScreenDevices();
            for (int j = 0; j < gs.length; j++) {
                GraphicsDevice gd = gs[j];
                GraphicsConfiguration[] gc =
                    gd.getConfigurations();
                for (int i=0; i < gc.length; i++) {
                    // Union of every configuration of every device gives the virtual desktop
                    // spanning all monitors.
                    virtualBounds = virtualBounds.union(gc[i].getBounds());
                }
            }
        }catch(Throwable t)
        {
            
        }
        // Any failure, including a headless environment, leaves whatever had been collected so
        // far, possibly the empty rectangle.
        return virtualBounds;
    }
    
    /**
     * Save the preference of the frame.  An additional Properties object can be 
     * passed in for saving any additional properties.  Note that all additional properties
     * must be added along with the Properties object.  Set this to null if none otherwise, one 
     * will be created.
     * 
     * 
     * @param frame the frame
     * @param prop additional properties
     */
    public static boolean savePreference(String fileName, JFrame frame, boolean usingHomeDir, Properties prop) {
        Dimension   d = frame.getSize();
        Point       location = frame.getLocation();
        
        // Without a caller's Properties only the four window keys are written; a passed object
        // gets them added and is stored whole.
        if (prop == null) {
            prop = new Properties();
        }
            
        // Values are written as doubles, for example "640.0", which is why the readers parse with
        // Float.
        prop.setProperty(WINDOW_WIDTH , ""+d.getWidth());
        prop.setProperty(WINDOW_HEIGHT, ""+d.getHeight());
        prop.setProperty(WINDOW_LOC_X , ""+location.getX());
        prop.setProperty(WINDOW_LOC_Y , ""+location.getY());
        
        String      file = fileName;
        
        // The home directory is only prepended when both system properties exist; otherwise the
        // name is used as given.
        if (usingHomeDir) {
            String      homeDir = System.getProperty("user.home"); //$NON-NLS-1$
            String      fs = System.getProperty("file.separator"); //$NON-NLS-1$
            
            if ((homeDir != null) && (fs != null)) {
                file = homeDir + fs + fileName;
            }
        }
        
        try {   
            prop.store(new FileOutputStream (file), "SWUpdater preference"); //$NON-NLS-1$
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public static Properties loadPreference(String fileName, boolean usingHomeDir) {
        Properties  prop = new Properties();
        String      file = fileName;
        
        if (usingHomeDir) {
            String      homeDir = System.getProperty("user.home"); //$NON-NLS-1$
            String      fs = System.getProperty("file.separator"); //$NON-NLS-1$
            
            if ((homeDir != null) && (fs != null)) {
                file = homeDir + fs + fileName;
            }
        }
    
        // Returns null rather than an empty Properties when the file is missing or unreadable, so
        // callers must check.
        try {
            prop.load(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
        
        return prop;
    }
    
    /**
     * Save the state of a Window to a Properties object.  Note this will be stored along the other program
     * Properties.
     * 
     * Only save and restore the x, y, width and height if window is in the natural state.
     * 
     * @param windowName The key to store the window state
     * @param window The window to be saved.
     * @param prop   The Properties
     */
    public static void saveWindowState(String windowName, Component window, Properties prop) {
        boolean bSavePosition = true;
        int iWindowState = 0;
                
        // check for extended state, only save if the window is in the natural state
        try{
            // A cast that fails for a non-Frame lands in the catch and is treated as a normal
            // window.
            iWindowState = ((Frame)window).getExtendedState();
            if (iWindowState != Frame.NORMAL)
                bSavePosition = false;
        }
        catch(Exception e){
            //Just in case it's an Component and not Frame
            bSavePosition = true;
            iWindowState = Frame.NORMAL;
        }               
        
        try {   
            Dimension   d = window.getSize();
            Point       location = window.getLocation();
                
            windowName = windowName + "."; //$NON-NLS-1$
        
            // A maximised or iconified frame writes nothing, keeping the last normal bounds and
            // state already in prop.
            if(bSavePosition){
                prop.setProperty(windowName + WINDOW_WIDTH , ""+d.getWidth());
                prop.setProperty(windowName + WINDOW_HEIGHT, ""+d.getHeight());
                prop.setProperty(windowName + WINDOW_LOC_X , ""+location.getX());
                prop.setProperty(windowName + WINDOW_LOC_Y , ""+location.getY());
                prop.setProperty(windowName + WINDOW_STATE, ""+iWindowState);
            }
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Restore the state (location, size) of the window if it's available
     * 
     * @param windowName windowName used to save. 
     * @param window The window to be restore
     * @param prop The properties
     */
    public static void restoreWindowState(String windowName, Frame window, Properties prop) {
        try {
            windowName = windowName + "."; //$NON-NLS-1$

            int     x = 0;
            int     y = 0;
            int     w = 0;
            int     h = 0;
            int     windowState = 0;
            
            // A missing state key parses "NA" and throws, so nothing is restored unless a normal
            // state was saved.
            windowState = Integer.parseInt(prop.getProperty(windowName + WINDOW_STATE, "NA")); //$NON-NLS-1$
            
            // Location and size are only applied for the normal state; any parse failure aborts
            // before the window is touched.
            if(windowState == Frame.NORMAL){                
                w = (int)Float.parseFloat(prop.getProperty(windowName + WINDOW_WIDTH,  "NA")); //$NON-NLS-1$
                h = (int)Float.parseFloat(prop.getProperty(windowName + WINDOW_HEIGHT, "NA")); //$NON-NLS-1$
                x = (int)Float.parseFloat(prop.getProperty(windowName + WINDOW_LOC_X,  "NA")); //$NON-NLS-1$
                y = (int)Float.parseFloat(prop.getProperty(windowName + WINDOW_LOC_Y,  "NA")); //$NON-NLS-1$
            
                // Location is set before size; a size of 0 restores whatever was stored, with no
                // check against screen bounds.
                window.setLocation(x, y);
                window.setSize(w, h);

                if (window instanceof Frame) {
                    window.setExtendedState(windowState);
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * @param args
     */
    public static void main(String[] args)
    {
        System.out.println(getScreenBounds().toString());
    }

}
