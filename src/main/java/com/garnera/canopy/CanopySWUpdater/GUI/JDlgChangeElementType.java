/*
 * Shows a dialog that lets the user pick a new element type for a selection of network element
 * nodes, then swaps each node for an instance of that type. The constructor filters the passed
 * list in place, installs the type combo model and fills a read-only preview. Each combo selection
 * rebuilds that preview through updateElementText. Pressing Ok resolves the chosen type class once
 * by reflection and hands each remaining node to changeType, which either refreshes the node's
 * properties or replaces the node in its model. The node list and the type model are held in
 * fields that all of these steps share.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.GUI.JDlgAddNetworkElements.JElementTypeModel.JElementWrapper;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_Group;
import com.garnera.canopy.Utility.swing.WindowUtils;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class JDlgChangeElementType extends JDialog
{
	/**
	 * Nodes to retype. This is the same list object the caller passed in, after the constructor
	 * has removed entries from it, so the caller also sees those removals.
	 */
	LinkedList m_currentNodes;
	/**
	 * Combo box model whose selected item, a JElementWrapper, supplies the target type's
	 * attributes for both the preview and the change.
	 */
	JDlgAddNetworkElements.JElementTypeModel m_typeModel;
	
    public JDlgChangeElementType( LinkedList currentNodes, Frame parent, boolean modal )
    {
        super( parent, modal );
        initComponents( );
        jcbNewType.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        setSize(420,300);
        // Each node is counted as a group or a non-group, so the branches below can tell a mixed
        // selection from a groups-only one.
        int numGroupNodes = 0, numOtherNodes = 0;
        int i;

        for(i = 0; i < currentNodes.size(); i++)
        {
        	CanopyNetworkElementNode node = (CanopyNetworkElementNode)currentNodes.get(i);
        	if(node instanceof CanopyNetworkElementNode_Group)
        	{
        		numGroupNodes++;
        	}
        	else
        	{
        		numOtherNodes++;
        	}
        }

        // The warning panel starts hidden and is shown only for a mixed selection.
        jPanel6.setVisible(false);
        
        // if there are both groups and other elements
        // then we can not accept the group nodes but should
        // allow for the changing of the underlying elements
        if(numOtherNodes > 0 && numGroupNodes > 0)
        {
        	// Group entries are removed through the iterator's own remove, which lets the loop
        	// delete from the list while walking it. Afterwards the list holds only the non-group
        	// nodes.
        	for(Iterator iter=currentNodes.iterator(); iter.hasNext() ;)
        	{
        		CanopyNetworkElementNode node = (CanopyNetworkElementNode)iter.next();
        		if(node instanceof CanopyNetworkElementNode_Group)
        		{
        			iter.remove();
        		}
            }        
 
        	String message="<html><p align=left>WARNING:<br>Cannot changed the selected group element(s) (folder)<br>with other programmable element(s).<br>";
        	message += "To change their type select the group element(s) only.";

        	JLabel jlbWarnningMessage = new JLabel();
        	jlbWarnningMessage.setText(message);
        	jlbWarnningMessage.setForeground(Color.BLUE);
        
        	jPanel6.add(jlbWarnningMessage);
        	
        	jPanel6.setVisible(true);
        	jPanel6.setPreferredSize(new Dimension(420,60));
        	// The dialog grows by 80 pixels in height to make room for the 60-pixel warning panel.
        	setSize(420,380);
        }
        // if there are no other nodes and there are multiple group nodes
        // a group node is removed when another selected group node
        // is its descendant
        else if( numOtherNodes == 0 && numGroupNodes > 1 )
        {
	        // Entry i is removed when isNodeDescendant on it returns true for any other entry.
	        // Then i is stepped back because the next entry has shifted into slot i, and break
	        // stops comparing against the removed node. For example, with groups A, B and C where
	        // A.isNodeDescendant(B) is true, A is removed at i=0, i becomes -1 and then 0, and B
	        // and C are checked next.
	        for(i = 0; i < currentNodes.size(); i++)
	        {
	        	CanopyNetworkElementNode node = (CanopyNetworkElementNode)currentNodes.get(i);
	        	for(int j = 0; j < currentNodes.size(); j++)
	        	{
	        		if(j != i)
	        		{
	        			CanopyNetworkElementNode childNode = (CanopyNetworkElementNode)currentNodes.get(j);
	        			if(node.isNodeDescendant(childNode))
	        			{
	        				currentNodes.remove(i);
	        				i--;
	    	        		break;
	        			}
	        		}
	        	}
	        }
        }
        
        // Center in screen
        WindowUtils.centerComponent(this);        

        // Both fields must be set before updateElementText below runs, since it reads both of
        // them.
        m_currentNodes = currentNodes;
      	m_typeModel = new JDlgAddNetworkElements.JElementTypeModel( true, true );
        jcbNewType.setModel(m_typeModel );
        
        updateElementText();
    }
    
    /**
     * Rebuilds the preview with one line per node: a prefix, hostAddress, a tab, then
     * typeLongName. The prefix is three spaces when the node's typeClassName equals the selected
     * type's, and otherwise an asterisk and two spaces, marking nodes that changeType will rebuild
     * as a new object. For example, nodes hostA (matching type) and hostB (different type) give a
     * first line starting with three spaces and a second starting with *. An empty list returns
     * early and leaves the text as it was.
     */
    private void updateElementText()
    {
    	if( m_currentNodes.size() == 0 )
    	{
    		return;
    	}
    	
    	CanopyNetworkElementNode currentNode = (CanopyNetworkElementNode)m_currentNodes.get(0);
    	JElementWrapper elType = (JElementWrapper)m_typeModel.getSelectedItem();
    	String elementText;
        	
        if( currentNode.getProperty( "typeClassName", false ).compareTo(elType.m_element.getAttribute("typeClassName")) == 0 )
        {
        	elementText = "   " + currentNode.getProperty( "hostAddress", false ) + "\t" + currentNode.getProperty( "typeLongName", false );
        }
        else
        {
            elementText = "*  " + currentNode.getProperty( "hostAddress", false ) + "\t" + currentNode.getProperty( "typeLongName", false );
        }
        
        // Only lines after the first get a leading newline, so the text has no blank first or last
        // line.
        for( int iLoop = 1; iLoop < m_currentNodes.size(); iLoop++ )
        {
	    	currentNode = (CanopyNetworkElementNode)m_currentNodes.get(iLoop);
	    	
    		if( currentNode.getProperty( "typeClassName", false ).compareTo(elType.m_element.getAttribute("typeClassName")) == 0 )
	    	{
	    		elementText += "\n   " + currentNode.getProperty( "hostAddress", false ) + "\t" + currentNode.getProperty( "typeLongName", false );
	    	}
	    	else
	    	{
	    		elementText += "\n*  " + currentNode.getProperty( "hostAddress", false ) + "\t" + currentNode.getProperty( "typeLongName", false );
	    	}
        }
    	
    	jtfElementList.setText(elementText);
    }
    
    /**
     * Builds the vertical layout in this order: the type label and combo with the help text, the
     * scrollable element list, the bordered warning panel (zero preferred height until the
     * constructor enlarges it), and a right-aligned Ok/Cancel row. The window close box, Cancel
     * and a finished Ok all end in closeDialog. pack() sizes the dialog here, but the constructor
     * then overrides that with a fixed size.
     */
    private void initComponents() 
    {
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jcbNewType = new JComboBox();
        jPanel5 = new JPanel();
        jTextArea1 = new JTextArea();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jtfElementList = new JTextArea();
        jPanel6 = new JPanel();
        jPanel1 = new JPanel();
        pbOk = new JButton();
        pbCancel = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("Change Element Type");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.X_AXIS));

        jPanel4.setMinimumSize(new Dimension(93, 24));
        jPanel4.setPreferredSize(new Dimension(93, 24));
        jLabel1.setText("New Type:");
        jLabel1.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        jPanel4.add(jLabel1);

        jcbNewType.setMaximumRowCount(20);
        jcbNewType.setMaximumSize(new Dimension(32767, 25));
        // Each combo action rebuilds the preview so the asterisks follow the chosen type.
        jcbNewType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbNewTypeActionPerformed(evt);
            }
        });

        jPanel4.add(jcbNewType);

        jPanel3.add(jPanel4);

        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.X_AXIS));

        jPanel5.setMaximumSize(new Dimension(Integer.MAX_VALUE, 500));
        jTextArea1.setBackground(UIManager.getDefaults().getColor("Label.background"));
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setText("Elements that are changed may lose some status information. Elements that will lose information are indicated with the * symbol. All changed elements will retain Host Address, and Password/SNMP settings. (Elements Groups are not available when multiple items are selected. Use Right Click Menu to change an Elements Groups Type)");
        jTextArea1.setWrapStyleWord(true);
        jPanel5.add(jTextArea1);

        jPanel3.add(jPanel5);

        getContentPane().add(jPanel3);

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        jtfElementList.setEditable(false);
        jtfElementList.setMinimumSize(new Dimension(0, 100));
        jtfElementList.setPreferredSize(new Dimension(0, 100));
        jScrollPane1.setViewportView(jtfElementList);

        jPanel2.add(jScrollPane1);

        getContentPane().add(jPanel2);

        jPanel6.setBorder(new LineBorder(new Color(0,0,0)));
        jPanel6.setMinimumSize(new Dimension(10,0));
        jPanel6.setPreferredSize(new Dimension(10,0));
        getContentPane().add(jPanel6);

        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jPanel1.setMaximumSize(new Dimension(32767, 35));
        pbOk.setText("Ok");
        pbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pbOkActionPerformed(evt);
            }
        });

        jPanel1.add(pbOk);

        pbCancel.setText("Cancel");
        pbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pbCancelActionPerformed(evt);
            }
        });

        jPanel1.add(pbCancel);

        getContentPane().add(jPanel1);

        pack();
    }

    private void jcbNewTypeActionPerformed(ActionEvent evt)
    {
    	updateElementText();
    }

    /**
     * Nothing is changed unless the user confirms. After that, the type class is resolved once and
     * reused for every node.
     */
    private void pbOkActionPerformed( ActionEvent evt )
    {
    	if( JOptionPane.showConfirmDialog( this, "Are you sure you wish to change the element types?", "Confirm Change", JOptionPane.OK_CANCEL_OPTION ) != JOptionPane.OK_OPTION )
    	{
    		return;
    	}
    	
        // Get the element class name
        JElementWrapper elType = (JElementWrapper)m_typeModel.getSelectedItem();
        Class objectFactory;
        try
        {
            // A class that cannot be found or loaded aborts the whole change before any node is
            // touched.
            objectFactory = Class.forName( elType.m_element.getAttribute("typeClassName"));
        }
        catch( Exception e )
        {
            JOptionPane.showMessageDialog( this, "Unable to the specified type\n" + e.toString() + "\nPlease notify Canopy Support", "Tool Error", JOptionPane.ERROR_MESSAGE );
            return;
        }
        
        
    	CanopyNetworkElementNode currentNode;
    	int iChangeCount = 0;
        // changeType returns true both for a real replacement and for a node already of the chosen
        // type. The reported count therefore includes nodes whose properties were only refreshed.
        for( int iLoop = 0; iLoop < m_currentNodes.size(); iLoop++ )
        {
	    	currentNode = (CanopyNetworkElementNode)m_currentNodes.get(iLoop);
	        if( changeType( currentNode, objectFactory, elType ) == true )
	    	{
	        	iChangeCount++;
	    	}
        }
        
        JOptionPane.showMessageDialog( this, "Changed " + Integer.toString( iChangeCount ) + " Elements to " + elType.m_element.getAttribute("typeLongName") , "Change Done", JOptionPane.INFORMATION_MESSAGE );
        // if we changed atleast one object then network has changed
        if( iChangeCount > 0 )
        {
        	JWndMain.getMainWindow().setNetworkChanged(true);
        }
    	closeDialog( null );
    }
    
    /**
     * Retypes one node. When its typeClassName already matches, the type's attributes are merged
     * into its properties and the node object is kept. Otherwise a new node is made through the
     * class's no-argument constructor and filled with the type's attributes. It is then given
     * whichever of the old node's host address, SNMP community, login ID and telnet/FTP password
     * exist, and swapped in through the old node's model. Any exception shows an error naming the
     * host and returns false.
     */
    public boolean changeType( CanopyNetworkElementNode currentNode, Class objectFactory, JElementWrapper elType )
    {
    	// If the selected type is the current type of the node, only refresh its attributes
    	if( currentNode.getProperty( "typeClassName", false ).compareTo(elType.m_element.getAttribute("typeClassName")) == 0 )
    	{
    		currentNode.getProperties().putAll( elType.m_element.getAttributes() );
    		return true;
    	}
    	
		try
		{
			CanopyNetworkElementNode newNode = (CanopyNetworkElementNode)objectFactory.newInstance();
			// Type attributes go in first, so the settings copied below override any attribute
			// with the same name.
			newNode.getProperties().putAll( elType.m_element.getAttributes() );
			if(currentNode.hasProperty("hostAddress", false))
			{
				newNode.setProperty( "hostAddress", currentNode.getProperty("hostAddress", false));
			}
			if(currentNode.hasProperty("snmpCommunity", false))
			{
				newNode.setProperty( "snmpCommunity", currentNode.getProperty("snmpCommunity", false));
			}
			if(currentNode.hasProperty("user.LoginID", false))
			{
				newNode.setProperty( "user.LoginID", currentNode.getProperty("user.LoginID", false));
			}
			if(currentNode.hasProperty("telnetFtpPassword", false))
			{
				newNode.setProperty( "telnetFtpPassword", currentNode.getProperty("telnetFtpPassword", false));
			}
			// The swap is made in the model that owns the old node, and the log line is written
			// only after that call returns without an exception.
			currentNode.getModelReference().replaceNode( currentNode, newNode );
			String neType, neNewType;
			neType = currentNode.getProperty("typeShortName", false);
			neNewType = newNode.getProperty("typeShortName", false);
			// An absent or empty short name falls back to the long name in the log message.
			if((neType == null) || (neType.length() == 0))
			{
				neType = currentNode.getProperty("typeLongName", false);
			}
			if((neNewType == null) || (neNewType.length() == 0))
			{
				neNewType = newNode.getProperty("typeLongName", false);
			}
			LoggingUtils.getLogger().info("NE:" + newNode.getProperty("hostAddress", false) + " Changed Type from " + neType + " to " + neNewType);
		}
		catch( Exception e )
		{
            JOptionPane.showMessageDialog( this, "Error changing element type\n" + currentNode.getProperty( "hostAddress", false ) + "\n" + e.toString() + "\nPlease notify Canopy Support", "Tool Error", JOptionPane.ERROR_MESSAGE );
            return false;
		}
		
		return true;
		
    }

    private void pbCancelActionPerformed(ActionEvent evt)
    {
    	closeDialog(null);
    }
    
    /**
     * Hides and releases the dialog. The event argument is not used, so the button handlers pass
     * null.
     */
    private void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }
   
    public static void main( String args[] )
    {
        new JDlgChangeElementType( null, new JFrame(), true ).show();
    }
    
    private JPanel jPanel3;
    private JPanel jPanel1;
    private JComboBox jcbNewType;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel jLabel1;
    private JPanel jPanel6;
    private JPanel jPanel5;
    private JPanel jPanel4;
    private JButton pbCancel;
    private JButton pbOk;
    private JTextArea jTextArea1;
    private JTextArea jtfElementList;
    
}
