/*
 * Turns a user's request to close the progress window into a cancel by calling handleCancel on the
 * owning DlgProgress.
 */
package src;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Class Name:  ProgressWindowListener.java
//
//==============================================================================
class ProgressWindowListener extends WindowAdapter
{
    //--------------------------------------------------------------------------
    //                                 Constructor
    //--------------------------------------------------------------------------

    /** Creates new ProgressWindowListener */
    ProgressWindowListener(DlgProgress owner)
    {
        // The owner is fixed at construction and is the listener's only state.
        this.owner = owner;
    }

    //--------------------------------------------------------------------------
    //                                   Methods
    //--------------------------------------------------------------------------

    public void windowClosing(WindowEvent e)
    {
        // windowClosing fires when the user asks to close, before any dispose. Whether the window
        // then actually closes depends on its default close operation and on what handleCancel
        // does.
        owner.handleCancel();
    }
    //--------------------------------------------------------------------------
    //                                   Variables
    //--------------------------------------------------------------------------
    private final DlgProgress owner;
}
