/*
 * Passes key-typed events from the help dialog's text pane to DlgHelp.paneTextKeyTyped, which is
 * package-visible for this purpose.
 */
package src;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//
// Class Name:  HelpKeyListener.java
//
//==============================================================================
class HelpKeyListener extends KeyAdapter
{
    
	HelpKeyListener(DlgHelp owner){
		this.owner = owner;
	}

	public void keyTyped(KeyEvent evt)
	{
		owner.paneTextKeyTyped(evt);
	}

	private final DlgHelp owner;
}
