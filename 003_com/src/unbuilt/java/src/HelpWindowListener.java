/*
 * Passes the help dialog's windowClosed event to DlgHelp.formWindowClosed, which may exit the JVM;
 * every other window event keeps WindowAdapter's empty default.
 */
package src;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
// Class Name:  HelpWindowListener.java
//
//==============================================================================
class HelpWindowListener extends WindowAdapter
{
    HelpWindowListener(DlgHelp owner)
    {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent evt)
    {
        owner.formWindowClosed(evt);
    }
    private final DlgHelp owner;
}
