/*
 * Backs a Swing tree table of network elements: a hidden top node holds two branch roots, the
 * network root and the SM root, and every row is a CanopyNetworkElementNode. Columns map to node
 * properties, either fixed or optional extra columns picked by a bit mask, and m_SelectedItems
 * tracks checked rows. A select option (0 = whole network branch, 1 = selection or whole branch
 * when its root is checked, 2 = selected programmable nodes) picks which nodes are programmed or
 * refreshed through NeProgramService. The tree loads from and saves to XML, and the model is its
 * own Comparator for sorting children in place. The constructor and loadNetworkFile both start by
 * calling initialize_New, which resets accounts and reattaches the branch roots.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;
import com.sun.swing.TreeTable.AbstractTreeTableModel;
import com.sun.swing.TreeTable.TreeTableModel;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.six.XmlStreamWriter;

import pub.swing.SortTable.ISortTableModel;

/**
 * Implements Comparator so that sortTreeChildren can pass this model to Collections.sort. compare
 * reads cells through getValueAt using the column stored by sortColumn.
 */
public class CanopyNetworkTreeModel extends AbstractTreeTableModel implements ISortTableModel, Comparator
{	
	/**
	 * Index i here pairs with index i of EXTRA_NODE_PROPERTIES and with bit i of the mask given to
	 * updateSelectedColumns. For example, mask 0x05 shows "Detected Parent" and "Site Contact".
	 */
	public final static String[] EXTRA_COLUMN_NAMES = {
		"Detected Parent",
		"Site Name",
		"Site Contact",
		"Site Location",
		"Up Time",
		"Registered Slaves",
		"HW Platform",
		"Antenna",
		"Channel Bandwidth",
		"GPS Timing Pulse",
		"GPS Sync Pulse Status",
		"ODU Operation Mode",
		"GPS Status"
	};
	
	/**
	 * Must keep the same length and order as EXTRA_COLUMN_NAMES, because
	 * getPropertyKeyByColumnName returns the entry at the index where the column name matched.
	 */
	public final static String[] EXTRA_NODE_PROPERTIES = {
		"detectedParent",
		"siteName",
		"siteContact",
		"siteLocation",
		"sysUpTime",
		"slaveCounter",
		"HWPlatform",
		"antennaType",
		"ChannelFreq",
		"gpsTimingPuls",
		"gpsSyncStatus",
		"oduOperationMode",
		"gpsStatus"
	};
	
	//Columns
  public static final int COL_SELECT = 0; 
  
  //Data
  protected static Class[] m_CollumnTypes = {
  	Boolean.class,
  	TreeTableModel.class,
  	String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		JProgressBar.class,
		String.class
  };
  
	/**
	 * Eleven fixed headers, one per entry of m_CollumnTypes and one per case 0 to 10 in
	 * getValueAt. Extra columns therefore start at column index 11.
	 */
	protected static String[] m_CollumnNames = {
		"",
		"Element",
		"Type",
		"ESN",
		"Software Ver.",
		"HW/FPGA Ver.",
    "Boot Ver.",
    "Last Access",
    "State",
    "Progress",
    "Auto Update"
	};
	
	/**
	 * Hidden top node created by the superclass constructor. Its only children are the two branch
	 * roots, which initialize_New reattaches.
	 */
	CanopyNetworkElementNode m_Root;
	CanopyNetworkElementNode_NetRoot m_networkRoot;
	CanopyNetworkElementNode_SMRoot m_smRoot;
	
	/**
	 * Headers of the extra columns now shown, in bit order. updateSelectedColumns rebuilds this,
	 * and getColumnCount and getColumnName read it.
	 */
	private Vector m_extraColumns = new Vector();
	/**
	 * Every access below locks this list itself, since tasks may be checked or shut down from
	 * other threads.
	 */
	private final ArrayList taskList = new ArrayList();
	/**
	 * Checked nodes in the order they were checked. updateSelectionList keeps it free of
	 * duplicates and of nodes whose isRootNode is true.
	 */
	private LinkedList m_SelectedItems = new LinkedList();
	/**
	 * Controls only whether column 0, the check box, can be edited.
	 */
	private boolean m_bEnableSelection = true;
	/**
	 * Bit mask of the extra columns shown. It starts at zero, so no extra columns appear until
	 * updateSelectedColumns gets a different mask.
	 */
	private int m_selectedColumns = 0x00;
	
	/**
	 * The order of steps matters: m_Root must be read back from the superclass and both branch
	 * roots must exist before initialize_New sets accounts on them and attaches them.
	 */
	public CanopyNetworkTreeModel ()
	{
		super( new CanopyNetworkElementNode() );
		m_Root = (CanopyNetworkElementNode)super.getRoot();
		m_Root.setModelReference( this );
		m_Root.setProperty( "hostAddress", "Network Root" );
		
		m_networkRoot = new CanopyNetworkElementNode_NetRoot();
		m_smRoot = new CanopyNetworkElementNode_SMRoot();
		initialize_New();
	}	
	
	public CanopyNetworkElementNode getRootElement()
	{
		return m_Root;
	}
	
	public CanopyNetworkElementNode_NetRoot getNetworkRootElement()
	{
		return m_networkRoot;
	}
	
	public CanopyNetworkElementNode_SMRoot getSMRootElement()
	{
		return m_smRoot;
	}
	
	public void setEnableSelection( boolean b )
	{
		m_bEnableSelection = b;
	}
	
	public LinkedList getSelectedItems()
	{
		return m_SelectedItems;
	}
	
	/**
	 * Adds a newly checked node unless it is already listed, and removes an unchecked one. Root
	 * nodes are ignored, so the header asterisk and the selection-based lists never count them.
	 */
	protected void updateSelectionList( CanopyNetworkElementNode node )
	{
		if( node.isRootNode() )
			return;
			
		if( node.getSelected() )
		{
			if( m_SelectedItems.contains( node ) )
				return;
			
			m_SelectedItems.add( node );
		}
		else
		{
			m_SelectedItems.remove( node );
		}
	}
	
	/**
	 * Any index past the fixed types, which covers every extra column, reports String, so extra
	 * columns render as plain text.
	 */
	public Class getColumnClass ( int column )
	{
		if( column >= m_CollumnTypes.length || column < 0 )
			return String.class;
		else
			return m_CollumnTypes[column];
	}
	
	/**
	 * A parent that is not a CanopyNetworkElementNode, or an index out of range, yields null
	 * instead of an exception.
	 */
	public Object getChild ( Object parent, int index )
	{
		try
		{
			return ( (CanopyNetworkElementNode)parent ).getChildAt( index );
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Anything that fails the cast counts as having no children.
	 */
	public int getChildCount ( Object parent )
	{
		try
		{
			return ( (CanopyNetworkElementNode)parent ).getChildCount();
		}
		catch(Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Eleven fixed columns plus the extra ones. For example, mask 0x03 gives 13 columns.
	 */
	public int getColumnCount ()
	{
		return m_CollumnTypes.length + m_extraColumns.size();
	}
	
	/**
	 * Column 0 has a blank header until any row is checked, then "*". Extra columns are offset by
	 * the fixed count, so column 12 reads m_extraColumns index 1, and an index past the end gives
	 * an empty header.
	 */
	public String getColumnName ( int column )
	{
		if( column == 0 )
		{
			//Force the title to be an asterisk when any row is selected
			if( m_SelectedItems.size() == 0 )
				return m_CollumnNames[0];
			else
				return "*";
		}
		if( column < m_CollumnNames.length )
			return m_CollumnNames[column];
		
		int col = column - m_CollumnNames.length;
		if( col < 0 || col >= m_extraColumns.size() )
			return "";
		
		return (String)m_extraColumns.get(col);
	}
	
	
	/**
	 * Fixed columns read node properties or state directly. Extra columns go the long way: the
	 * column index becomes a header name, and the header name becomes a property key through
	 * getPropertyKeyByColumnName. Renaming a header in EXTRA_COLUMN_NAMES alone therefore still
	 * works, but the two arrays must stay aligned.
	 */
	public Object getValueAt ( Object node, int column )
	{
	  CanopyNetworkElementNode theNode = (CanopyNetworkElementNode) node;
	  switch( column ) 
	  {
	    case 0: // Selected Node
	      return ( theNode.getSelected() );
	    case 1: // Host Address
	      return ( theNode.getProperty("hostAddress", false) );
	    case 2: // Device Type
	      return ( theNode.getDeviceTypeName() );
	    case 3: // ESN
	      return ( theNode.getProperty("deviceESN", false) );
	    case 4: // Software Version
	      return ( theNode.getProperty( "softwareVersion", false) );
	    case 5: // Hardware Version
	      return ( theNode.getProperty("hwVersion", false ) );
	    case 6: // Bootware Version
	      return ( theNode.getProperty("bootVersion", false ) );
	    case 7: // Last Access Time
	      return ( theNode.getState().getTimestamp() );
	    case 8: // Node State (Success, failure, etc.)
	      return ( theNode.getState().toString() );
	    case 9: // progress bar
	      return ( theNode.getState().getProgress() );
	    // Nodes that cannot auto-update show a blank cell instead of Enabled or Disabled.
	    case 10:
	      	if( theNode.isAutoUpdatable() )
	      		 return theNode.autoupdateEnabled() ? "Enabled" : "Disabled";
	      	else
	      		 return "";
	    default: // Extra columns
	    	{
	    		String colName = getColumnName( column );
	    		if( colName != null && colName.length() > 0 )
	    		{
	    			String propertyKey = getPropertyKeyByColumnName(colName);
	    			if( propertyKey != null && propertyKey.length() > 0 )
	    			{
	    				return theNode.getProperty( propertyKey, false );
	    			}
	    		}
	    		return "";
	    	}
	  }
	}


	public boolean isLeaf ( Object node )
	{
	  return ( (DefaultMutableTreeNode)node ).isLeaf();
	}


	/**
	 * Column 0 is editable whenever selection is enabled, even on rows the superclass would
	 * refuse.
	 */
	public boolean isCellEditable ( Object node, int column )
	{
	  //Allow the masterNode to be a bool (for select all rows) even if super doesn't
	  if( column == 0 )
	    return ( m_bEnableSelection );
	  return ( super.isCellEditable( node,column ) );
	}


	/**
	 * Column 0 expects a Boolean. Firing the change afterwards makes the row repaint with the new
	 * check state.
	 */
	public void setValueAt ( Object aValue, Object node, int column )
	{
	  CanopyNetworkElementNode theNode = (CanopyNetworkElementNode) node;
	  if( column == 0 )
	   	theNode.setSelected( (Boolean) aValue );
	  else
	   	super.setValueAt( aValue, node, column );
	  
	  fireNodeChanged( theNode );
	}


	/**
	 * Builds the event from the node's current parent path and index, so the node must still be
	 * attached. A node without a parent, such as m_Root, produces no event. Failures are printed
	 * to stderr, not thrown.
	 */
	public void fireNodeChanged ( CanopyNetworkElementNode theNode )
	{
	  CanopyNetworkElementNode parent = (CanopyNetworkElementNode) theNode.getParent();
	  if( parent != null )
	  {
	    try
	    {
	      TreeNode[] path = parent.getPath();
	      int[] index = { getIndexOfChild( parent, theNode ) };
	      Object[] children = { theNode };
	     	fireTreeNodesChanged( this, path, index, children );
	    }
	    catch( Exception e )
	    {
	      System.err.println( "node change error" + e.toString() );
	    }
	  }
	}

	/**
	 * Call only after the node has been added, since its index under the parent goes into the
	 * event.
	 */
	public void fireNodeInserted ( CanopyNetworkElementNode theNode )
	{
	  CanopyNetworkElementNode parent = (CanopyNetworkElementNode) theNode.getParent();
	  if( parent != null )
	  {
	    try
	    {
	      TreeNode[] path = parent.getPath();
	      int[] index = { getIndexOfChild( parent, theNode ) };
	      Object[] children = { theNode };
	     	fireTreeNodesInserted( this, path, index, children );
	    }
	    catch( Exception e )
	    {
	      System.err.println( "node change error" + e.toString() );
	    }
	  }
	}
	
	/**
	 * Call before detaching the node: the event needs the parent and the child index, which
	 * removeFromParent clears. Every caller below fires first and removes second for this reason.
	 */
	public void fireNodeRemoved ( CanopyNetworkElementNode theNode )
	{
	  CanopyNetworkElementNode parent = (CanopyNetworkElementNode) theNode.getParent();
	  if( parent != null )
	  {
	    try
	    {
	      TreeNode[] path = parent.getPath();
	      int[] index = { getIndexOfChild( parent, theNode ) };
	      Object[] children = { theNode };
	     	fireTreeNodesRemoved( this, path, index, children );
	    }
	    catch( Exception e )
	    {
	      System.err.println( "node change error" + e.toString() );
	    }
	  }
	}

			
	/**
	 * Reports a structure change for a single child of the node's parent. As above, nothing
	 * happens for a parentless node.
	 */
	public void fireTreeStructureChanged ( CanopyNetworkElementNode theNode )
	{
	  CanopyNetworkElementNode parent = (CanopyNetworkElementNode) theNode.getParent();
	  if( parent != null )
	  {
	    try
	    {
	      TreeNode[] path = parent.getPath();
	      int[] index = { getIndexOfChild( parent, theNode ) };
	      Object[] children = { theNode };
	     	super.fireTreeStructureChanged( this, path, index, children );
	    }
	    catch( Exception e )
	    {
	      System.err.println( "node change error" + e.toString() );
	    }
	  }
	}

	/**
	 * The listener list stores pairs of (class, listener), so the loop steps by two from the end.
	 * The event is built once and shared by every TreeExpandNodeListener.
	 */
	public void fireExpandTreeNode ( CanopyNetworkElementNode theNode )
	{
	  // Guaranteed to return a non-null array
	  Object[] listeners = listenerList.getListenerList();
	  // Process the listeners last to first, notifying
	  // those that are interested in this event
	  TreePath treePath = new TreePath( theNode.getPath() );
	  TreeNodePathEvent e = null;
	  for( int i = listeners.length - 2; i >= 0; i -= 2 )
	  {
	    if( listeners[ i ] == TreeExpandNodeListener.class )
	    {
	      // Lazily create the event:
	      if( e == null )
	        e = new TreeNodePathEvent( this,treePath );
	      ( (TreeExpandNodeListener) listeners[ i + 1 ] ).expandTreeNode( e );
	    }
	  } // end of for ()
	}

			
	/**
	 * Asks listeners to expand the node's parent. moveElementTo uses this to reveal the node at
	 * its new place.
	 */
	public void fireExpandParentTreeNode ( CanopyNetworkElementNode theNode )
	{
	  CanopyNetworkElementNode parent = (CanopyNetworkElementNode) theNode.getParent();
	  if( parent != null )
	  		fireExpandTreeNode( parent );
	}

			
	public void addExpandTreeNodeListener ( TreeExpandNodeListener listener )
	{
		listenerList.add( TreeExpandNodeListener.class,listener );
	}


	/**
	 * Resets the model to an empty tree. It sets default login and SNMP accounts on m_Root, then
	 * detaches every child of m_Root (the branch roots) and of both branch roots. Each node gets a
	 * removal event before it is detached. The branch roots are then added back, and the selection
	 * and the branch roots' check flags are cleared.
	 */
	public void initialize_New ()
	{
	  // create a userAccount structure with root as the user, and nothing for the password
	  UserLoginAccount defaultUserAccount = new UserLoginAccount();
		defaultUserAccount.setLoginID( "root" );
		defaultUserAccount.setPassword( "" );
		// add this account to the rootNode (the model)
		m_Root.setUserAccount( defaultUserAccount );
		
		SNMPSecurityAccount defaultSNMPAccount = new SNMPSecurityAccount();
		defaultSNMPAccount.setSecurityName( "Canopy" );
		defaultSNMPAccount.setSNMPVersion( 1 );
		m_Root.setSNMPAccount(defaultSNMPAccount);
		
		m_Root.setUserAccount( defaultUserAccount );

		// remove all children from m_Root
		while( m_Root.getChildCount() > 0 )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_Root.getFirstChild();
			fireNodeRemoved( temp );
			m_Root.remove( 0 );
		}
		
		while( m_networkRoot.getChildCount() > 0 )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_networkRoot.getFirstChild();
			fireNodeRemoved( temp );
			m_networkRoot.remove(temp);
		}
		
		while( m_smRoot.getChildCount() > 0 )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_smRoot.getFirstChild();
			fireNodeRemoved( temp );
			m_smRoot.remove(temp);
		}

		//rebuild the root nodes
		m_Root.add( m_networkRoot);
		m_Root.add( m_smRoot);
		
		m_SelectedItems.clear();
		m_networkRoot.setSelected( false );
		m_smRoot.setSelected( false );
		
		// Copies extractSlaveInfo from the main window properties onto the root when present. Any
		// failure while reading them is ignored, leaving the root's value unchanged.
		try
		{
			//copy the extract slave info setting from the main window properties
			Properties prop = JWndMain.getMainWindow().getProperties();
			if( prop != null )
			{
				String strExtractSlaveInfo = prop.getProperty( "extractSlaveInfo" );
				if( strExtractSlaveInfo != null )
					getRootElement().setProperty("extractSlaveInfo", strExtractSlaveInfo);
			}
		}
		catch( Exception e ){}
		
		fireNodeChanged( m_networkRoot );
	}
	
	/**
	 * Drains m_SelectedItems, firing each removal before detaching the node, then unchecks both
	 * branch roots so their check boxes match the now-empty selection.
	 */
	public void removeSelectedElements()
	{
		//TODO: should remove all nodes that are the root of the branch
		//so don't remove child nodes that are included in a selected parent
		
		while( m_SelectedItems.size() > 0 )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_SelectedItems.removeFirst();
			fireNodeRemoved( temp);
			temp.removeFromParent();
			LoggingUtils.getLogger().info("Network Element:" + temp.getProperty("hostAddress", false) + " removed.");
		}
		m_networkRoot.setSelected( false );
		m_smRoot.setSelected( false );
	}
	
	/**
	 * Returns 1 when the node moved and 0 when it already sat under newParent. No insert event is
	 * fired; the node is revealed by expanding newParent instead.
	 */
	public int moveElementTo( CanopyNetworkElementNode newParent, CanopyNetworkElementNode currNode )
	{
		CanopyNetworkElementNode currentParent = (CanopyNetworkElementNode)currNode.getParent();
		if( currentParent != null )
		{
			//don't move anything assigned to the same parent
			if( currentParent.equals(newParent) )
				return 0;
		}
		fireNodeRemoved( currNode );
		currNode.removeFromParent();
		newParent.add( currNode );
		fireExpandParentTreeNode( currNode );
		LoggingUtils.getLogger().info("Moved node:" + currNode.toString() + " to " + newParent.toString());
		return 1;
	}
	
	/**
	 * Moves every selected node that has no selected ancestor and is not one of the three roots.
	 * Nodes under a selected ancestor travel with it. The count is the sum of moveElementTo
	 * results. Unchecking runs from the end of the list so the loop stays valid if unchecking
	 * removes nodes from m_SelectedItems.
	 */
	public int moveSelectedElements( CanopyNetworkElementNode newParent ) 
	{
		int count = 0;
		//don't reassign a selected item to more than one parent
		for( int i = 0; i < m_SelectedItems.size(); i++  )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_SelectedItems.get(i);
			//DON'T assign parent if root node or it's parent is selected
			//TODO: this might not be enough.  Root nodes are ok, but the root selected items may have more than one selected parent
			if( !(temp.hasSelectedParent() || temp.equals(m_Root) || temp.equals(m_networkRoot) || temp.equals(m_smRoot)) )
				count += moveElementTo( newParent, temp );
		}
		for( int i = m_SelectedItems.size()-1; i >= 0; i-- )
		{
			CanopyNetworkElementNode temp = (CanopyNetworkElementNode)m_SelectedItems.get(i);
			temp.setSelected(false);
		}
		return count;
	}


	/**
	 * Option 1 is true if the network root is checked or anything is selected. Option 2 needs a
	 * selected node whose "programmable" property equals "true". Option 0 needs at least one node
	 * collected from the network branch. Any other option gives false.
	 */
	public boolean hasSelectElements( int selectOption )
	{
		if( selectOption == 1 )
		{
			if( m_networkRoot.getSelected() )
				return true;
			
			if( m_SelectedItems.size() > 0 )
				return true;
		}
		else if( selectOption ==  2 )
		{
			for( int i = 0; i < m_SelectedItems.size(); i++ )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
				if( node.getProperty( "programmable", false )
						.compareTo( "true" ) == 0 )
					return true;
			}
		}
		else if( selectOption == 0 )
		{
			//add up all nodes under the network root
			LinkedList updateList = new LinkedList();
			m_networkRoot.addToProgList( updateList );

			if( updateList.size() > 0 )
				return true;
		}
		return false;
	}
	
	/**
	 * Only the SM branch is checked, at the fixed program level 5, and only when its root is
	 * ticked.
	 */
	public boolean selectedValidElementsUnderSMRoot()
	{
		if( m_smRoot.getSelected()) 
		{
			return m_smRoot.validForPrograme(5,
					true,
					null);
		}
		return false;
	}
	
		/**
		 * Same option rules as hasSelectElements, but asks validForPrograme. Options 0 and 1 pass
		 * true as its second argument and option 2 passes false. For option 1, one valid selected
		 * node is enough to return true.
		 */
		public boolean selectedValidElements( int selectOption,
																			 int programeLevel,
																			 ArrayList ipList )
	{
		if( selectOption == 1 )
		{
			if( m_networkRoot.getSelected() )
				return m_networkRoot.validForPrograme(programeLevel, true, ipList);
			else
			{
				for( int i = 0; i < m_SelectedItems.size(); i++ )
				{
					CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
					if( node.validForPrograme(programeLevel, true, ipList) )
						return true;
				}					
			}
			return false;
		}
		else if( selectOption ==  2 )
		{
			for( int i = 0; i < m_SelectedItems.size(); i++ )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
				if( node.validForPrograme( programeLevel, false, ipList ) )
					return true;
			}
			return false;
		}
		else if( selectOption == 0 )
		{
			//check all nodes under the network root
			return m_networkRoot.validForPrograme( programeLevel, true, ipList );
		}
		return false;
	}
	
	/**
	 * Appends the SM branch's programmable nodes to networkRootList, but only when the SM root is
	 * checked. Any node whose ESN duplicates a node already in the list is dropped. After a
	 * removal, i is stepped back so that the element shifted into slot i is still examined.
	 */
	public void addSMRootBranch( LinkedList networkRootList )
	{
		if( !m_smRoot.getSelected() )
			return;
		
		LinkedList updateList = new LinkedList();
		m_smRoot.addToProgList( updateList );
		for( int i = 0; i < updateList.size(); i++ )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)updateList.get(i);
			for( int j = 0; j < networkRootList.size(); j++ )
			{
				CanopyNetworkElementNode existing = (CanopyNetworkElementNode)networkRootList.get(j);
				if( existing.hasDuplicateESN( node) )
				{
					LoggingUtils.getLogger().info("Drop node: " +node.getProperty( "deviceESN", false ) + ",duplicate element with same ESN." );
					updateList.remove(i);
					i--;
					break;
				}
			}
		}
		networkRootList.addAll( updateList );
	}
	
	/**
	 * Option 1 collects the whole network branch when its root is checked, and otherwise collects
	 * from each selected node. Option 2 takes only selected nodes whose "programmable" property is
	 * "true", dropping any that share an IP or ESN with one already taken. Option 0 collects the
	 * whole network branch. Other options give an empty list. The duplicate check applies to
	 * option 2 only.
	 */
	public LinkedList getProgElementList( int selectOption, boolean excludeAutoupdate)
	{
		LinkedList updateList = new LinkedList();
		if( selectOption ==  1 )
		{
			if( m_networkRoot.getSelected() )
				m_networkRoot.addToProgList( updateList );
			else
			{
				for( int i = 0; i < m_SelectedItems.size(); i++ 	)
				{
					CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
					node.addToProgList( updateList );				
				}
			}
		}
		else if( selectOption ==  2 )
		{
			for( int i = 0; i < m_SelectedItems.size(); i++ )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
				if( node.getProperty( "programmable", false )
						.compareTo( "true" ) == 0 )
				{
					boolean duplicate = false;
					for( int k = 0; k < updateList.size(); k++ )
					{
						CanopyNetworkElementNode existingNode = (CanopyNetworkElementNode)updateList.get(k);
						if( node.hasDuplicateIP( existingNode ) || node.hasDuplicateESN( existingNode ) )
						{
							duplicate = true;
							break;
						}
					}
					if( !duplicate )
						updateList.add( node );
					else
					{
						LoggingUtils.getLogger().warn("Drop node with duplicate IP/MAC, IP: " + node.getProperty( "hostAddress", false)  
								+ ", ESN: " + node.getProperty( "deviceESN", false )
								);
					}
				}
			}
		}
		else if( selectOption == 0 )
		{
			//add up all nodes under the network root
			m_networkRoot.addToProgList( updateList );
		}
		
		//remove auto update enabled radios from lists
		if( excludeAutoupdate )
		{
			for( Iterator iter = updateList.iterator() ; iter.hasNext(); )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)iter.next();
				if( node.autoupdateEnabled() )
				{
					iter.remove();
					LoggingUtils.getLogger().info(
							"Removing node: " + node.getProperty( "hostAddress", false) +
							" from update process, It's in Autoupdate Mode.");
				}
			}
		}
		
		return updateList;
	}
	
	/**
	 * Mirrors getProgElementList, but uses the refresh variants, addToProgListForRefresh and
	 * isProgrammableForRefresh, so the set of nodes eligible for a refresh can differ from the set
	 * eligible for an update.
	 */
	public LinkedList getProgElementListForRefresh( int selectOption, boolean excludeAutoupdate)
	{
		LinkedList updateList = new LinkedList();
		if( selectOption ==  1 )
		{
			if( m_networkRoot.getSelected() )
				m_networkRoot.addToProgListForRefresh( updateList );
			else
			{
				for( int i = 0; i < m_SelectedItems.size(); i++ 	)
				{
					CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
					node.addToProgListForRefresh( updateList );				
				}
			}
		}
		else if( selectOption ==  2 )
		{
			for( int i = 0; i < m_SelectedItems.size(); i++ )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)m_SelectedItems.get(i);
				if( node.isProgrammableForRefresh() )
				{
					boolean duplicate = false;
					for( int k = 0; k < updateList.size(); k++ )
					{
						CanopyNetworkElementNode existingNode = (CanopyNetworkElementNode)updateList.get(k);
						if( node.hasDuplicateIP( existingNode ) || node.hasDuplicateESN( existingNode ) )
						{
							duplicate = true;
							break;
						}
					}
					if( !duplicate )
						updateList.add( node );
					else
					{
						LoggingUtils.getLogger().warn("Drop node with duplicate IP/MAC, IP: " + node.getProperty( "hostAddress", false)  
								+ ", ESN: " + node.getProperty( "deviceESN", false )
								);
					}
				}
			}
		}
		else if( selectOption == 0 )
		{
			//add up all nodes under the network root
			m_networkRoot.addToProgListForRefresh( updateList );
		}
		
		//remove auto update enabled radios from lists
		if( excludeAutoupdate )
		{
			for( Iterator iter = updateList.iterator() ; iter.hasNext(); )
			{
				CanopyNetworkElementNode node = (CanopyNetworkElementNode)iter.next();
				if( node.autoupdateEnabled() )
				{
					iter.remove();
					LoggingUtils.getLogger().info(
							"Removing node: " + node.getProperty( "hostAddress", false) +
							" from update process, It's in Autoupdate Mode.");
				}
			}
		}
		
		return updateList;
	}
	
	/**
	 * Version written to the root as SettingsVersion on save. loadNetworkFile compares a file's
	 * version against it.
	 */
	static final int CURRENT_NET_FILE_VER = 1;
	static final String CURRENT_FILE_VER_PROP = "SettingsVersion";
	/**
	 * Stamps the version on m_Root before saveToXML, so the value is written out with the root's
	 * properties. Errors are logged and rethrown to the caller.
	 */
	public void saveNetworkFile ( Writer out, int source ) throws Exception
	{
	  // save the Root into the out stream.
	  Element rootElement = new Element();
	  try
	  {
	    m_Root.setProperty( CURRENT_FILE_VER_PROP, Integer.toString( CURRENT_NET_FILE_VER) );
	  	//Walk the tree saving nodes that have variable detail
			m_Root.saveToXML( rootElement, source);
		  // write our xml representation to the output
		  XmlStreamWriter.writeDocumentStart( out, null );
		  XmlStreamWriter.writeSIXElement( rootElement, out );
	  }
	  catch( Exception e )
	  {
	    LoggingUtils.getLogger().severe( "There was an error writing the network file:" + e.toString() );
	    throw e;
	  }
	}


	/**
	 * Clears the tree before anything else, so any failure below leaves an empty tree. The first
	 * byte is peeked using mark and reset, and only input starting with '<' is parsed. A missing
	 * or non-numeric version counts as 0. A newer version only logs a warning.
	 */
	public boolean loadNetworkFile ( InputStream instream )
	{
	  boolean bValidFormat = false;
	  Element rootElement = null;
	  int Version = 0;
	  BufferedInputStream in = new BufferedInputStream( instream );
	  initialize_New();

	  bValidFormat = false;
	  try
	  {
	    in.mark( 10 );
	    //first character should be '<', otherwise, it is an invalid file
	    char cTemp = (char)in.read();
	    if( cTemp == '<' )
	    	bValidFormat = true;
	    else
	    	bValidFormat = false;
	    in.reset();
	  }
	  catch( Exception e )
	  { // ignore errors
	  }

	  if( !bValidFormat )
	  {
	  	  LoggingUtils.getLogger().severe( "The Network Archive File format is invalid." );
	    return ( false );
	  }

	  try
	  {
	    rootElement = XmlStreamReader.loadFrom( in );
	    if( rootElement == null )
	    {
	      LoggingUtils.getLogger().severe( "The Network Archive File could not be read by Network Updater" );
	      return ( false );
	    }
	    try
			{
				Version = Integer.parseInt( rootElement.getAttribute( CURRENT_FILE_VER_PROP ) );
			}
			catch( Exception e )
			{
				//ignore
				Version = 0;
			}
	    if( Version > CURRENT_NET_FILE_VER)
	    {
	      LoggingUtils.getLogger().warn( "The Network Archive File was created with a newer version of the Network Updater" );
	    }
	  }
	  catch( Exception e )
	  {
	    LoggingUtils.getLogger().severe( "Failed to load Network Archive File, error: " + e.toString() );	      	      
	    return ( false );
	  }

	  // Errors from here on are logged, but the method still returns true with whatever nodes were
	  // loaded.
	  try
	  {
	  	//first, load root node properties
	  	m_Root.loadFromXML( rootElement, false );

	  	// Each top-level XML child is matched to a branch root by its typeClassName attribute.
	  	// Children matching neither are skipped.
	  	Element[] children = rootElement.getChildren();
	  	for( int i = 0; i < children.length; i++ )
	  	{
	  		if( children[i].getAttribute("typeClassName").compareTo( m_networkRoot.getProperty( "typeClassName", false )) == 0 )
	  			m_networkRoot.loadFromXML( children[i], true );
	  		else if( children[i].getAttribute("typeClassName").compareTo( m_smRoot.getProperty( "typeClassName", false )) == 0 )
	  			m_smRoot.loadFromXML( children[i], true );
	  	}
	  	
	  	//make sure Root Nodes are expanded
	  	m_networkRoot.expandNode() ;
	  	m_smRoot.expandNode() ;
	  	
	  	//don't keep loaded passwords on the root nodes
	  	m_networkRoot.getProperties().remove( "telnetFtpPassword" );
	  	m_smRoot.getProperties().remove( "telnetFtpPassword" );
	  }
	  catch( Exception e )
	  {
	  	LoggingUtils.getLogger().warn("Error loading network nodes, error: " + e.toString() );	      
	  }

	  return true;
	}
	
	/**
	 * True while any service remains in taskList. The check holds the list's lock.
	 */
	public boolean hasRunningTasks()
	{
		synchronized( taskList )
		{
			return taskList.size() > 0;
		}
	}
	
	/**
	 * Shuts every listed service down and then empties the list, all under one lock so nothing is
	 * added in between.
	 */
	public void  forceShutdownAllTasks()
	{
		synchronized( taskList )
		{
			for( int i = 0; i < taskList.size(); i++ )
			{
				NeProgramService taskService = (NeProgramService)taskList.get(i);
        taskService.shutdown( false );
			}
			taskList.clear();
		}
	}

	/**
	 * Returns null, after a warning, when nothing qualifies. Otherwise doRefresh returns the
	 * refreshed nodes, and listed services with no auto-update nodes are shut down and dropped.
	 * Backhaul and EPMP nodes in the result are then linked to their parent as master and slave.
	 */
	public LinkedList refreshStatus( JWndMain.SWUpdateTask task )
	{
		LinkedList refreshList = getProgElementListForRefresh( task.getNetworkTarget(), false );
		if(refreshList.size() == 0 )
		{	
			task.logWarn("No programmable Network Elements selected." );
			return null;
		}

		task.setNumElements( refreshList.size() );
		NeProgramService refreshService = new NeProgramService( this ); 
		LinkedList refreshedList = refreshService.doRefresh( task, refreshList);
		synchronized( taskList )
		{
			//clean out completed refresh services from the list
			for( Iterator iter = taskList.iterator(); iter.hasNext(); )
			{
				NeProgramService service = (NeProgramService)iter.next();
				if( service.getAutoupdateNodeNum() == 0 )
				{
					service.shutdown( false );
					iter.remove();
				}
			}
		}
		
		for( int i = 0; i < refreshedList.size(); i++ )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)refreshedList.get(i);
			if( node instanceof CanopyNetworkElementNode_BHBase )
			{
				((CanopyNetworkElementNode_BHBase)node).linkMasterSlaveNode( (CanopyNetworkElementNode)node.getParent() );
			}
			if( node instanceof CanopyNetworkElementNode_EPMPBase  )
			{
				((CanopyNetworkElementNode_EPMPBase)node).linkMasterSlaveNode( (CanopyNetworkElementNode)node.getParent() );
			}
		}
		
		return refreshedList;
	}
	/**
	 * Reused by later updates and replaced only when it is null or has shut down.
	 */
	NeProgramService m_updateService = null;
	/**
	 * Stops when no package is chosen and the task's auto-update status is nonzero. A nonzero
	 * status also removes auto-update nodes from the target list. Nodes that fail isValidTask are
	 * dropped, and each empty-list case shows a dialog on the task's parent window.
	 */
	public void updateNetworkElements( LinkedList pkgList, JWndMain.SWUpdateTask task )
	{
		if( pkgList.isEmpty() && task.getAutoUpdateStatus() != 0 )
		{		
			task.logWarn("No software package selected for updating");
			return;
		}
		
		//strip autoupdate enabled nodes from the select list when an autoupdate status is set
		boolean excludeAutoupdate = (task.getAutoUpdateStatus() != 0 );
		
		LinkedList updateList = getProgElementList( task.getNetworkTarget(), excludeAutoupdate );
		if(updateList.isEmpty())
		{
			JOptionPane.showMessageDialog( task.getParent(), 
					"No programmable Network Elements selected.");
			return;
		}
		
		//remove all items from update list that don't apply to the task presented
		for( Iterator iter = updateList.iterator(); iter.hasNext(); )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)iter.next();
			if( !node.isValidTask( task, false) )
				iter.remove();
		}
		if(updateList.size() == 0 )
		{
			JOptionPane.showMessageDialog( task.getParent(), 
					"No Network Elements applicable to the task selected." );
			return;
		}
		
		task.setNumElements( updateList.size() );
		if( m_updateService == null || m_updateService.isShutdown() )
			m_updateService = new NeProgramService( this );	
		m_updateService.doUpdate(task, updateList, pkgList);
				
		// Forces the progress bar to its maximum whether the update finished or was canceled.
		task.setProgress( task.getMax(), null );
		// doUpdate blocks until done; if the task was canceled,
		// mark the nodes as canceled
		for( Iterator iter = updateList.iterator(); iter.hasNext(); )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)iter.next();
			if( task.isCanceled() )
				node.updateState( 0, 
					"Upgrade Canceled" );
		}
	}
	
	public void shutdownCurrentTask()
	{
		if( m_updateService != null && !m_updateService.isShutdown())
		{
		}
	}

	/**
	 * m_Root's children are only the two branch roots, so this is true when either of them holds
	 * at least one element.
	 */
	public boolean hasNonRootNodes()
	{
		for( Enumeration e = m_Root.children(); e.hasMoreElements(); )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)e.nextElement();
			if( node.getChildCount() > 0 )
				return true;
		}
		return false;
	}

	/**
	 * One delimited property string per node from getProgElementList. Auto-update nodes are kept,
	 * because false is passed for excludeAutoupdate.
	 */
	public LinkedList getSelectedNePropertyStrings( 
			int selectOption, String delimiter)
	{
		LinkedList propList = new LinkedList();
		
		LinkedList elementList = getProgElementList( selectOption, false );
		for( int i = 0; i < elementList.size(); i++ )
		{
			CanopyNetworkElementNode node = (CanopyNetworkElementNode)elementList.get(i);
			propList.add( node.getPropertyString( delimiter ) );
		}
		return propList;
	}

	
	public void sortByColumn( NeNodeMergeSorter sorter )
	{
		m_networkRoot.sortByColumn( sorter );
		m_smRoot.sortByColumn( sorter );
	}
	
	/**
	 * Swaps newNode in for currentNode. The detected-parent fields are copied first, then the
	 * children move over one at a time, each firing a removal before it leaves. The expanded state
	 * and check state carry over, and currentNode is unchecked. newNode is appended at the end of
	 * the parent, not at currentNode's old index.
	 */
	public void replaceNode( CanopyNetworkElementNode currentNode,
			CanopyNetworkElementNode newNode )
	{
		CanopyNetworkElementNode parentNode = (CanopyNetworkElementNode)currentNode.getParent();
		parentNode.getIndex(currentNode);
		
		//setup detected parent fields before passing children to new box
		String detectedParent = currentNode.getProperty( "detectedParent", false );
		String detectedParentPassword = currentNode.getProperty( "detectedParentPassword", false );
		if( null != detectedParent )
		{
			newNode.setProperty("detectedParent", detectedParent);
			newNode.setProperty("detectedParentPassword", detectedParentPassword);	
		}
		//reassign the children to the newNode
		while( currentNode.getChildCount() > 0 )
		{
			CanopyNetworkElementNode child = (CanopyNetworkElementNode)currentNode.getFirstChild();
			fireNodeRemoved(child);
			child.removeFromParent();
			
			newNode.add( child );
		}
		
		newNode.setNodeExpanded(  currentNode.isNodeExpanded()  );
		
		fireNodeRemoved( currentNode );
		currentNode.removeFromParent();
		
		parentNode.add( newNode );
		
		newNode.setSelected( currentNode.getSelected());
		currentNode.setSelected( false );
		
		newNode.expandNode();
	}
	
	/**
	 * Bit i of the mask shows EXTRA_COLUMN_NAMES[i]. For example, 0x0A selects bits 1 and 3, "Site
	 * Name" and "Site Location". An unchanged mask returns early, leaving m_extraColumns as it is.
	 */
	public void updateSelectedColumns( int selectedColumns )
	{
		if( selectedColumns == m_selectedColumns )
			return;
		
		m_selectedColumns = selectedColumns;
		
		m_extraColumns.removeAllElements();
		int index = 0x01;
		for( int i = 0; i < EXTRA_COLUMN_NAMES.length; i++ )
		{
			if( (selectedColumns & index) ==  index)
			{
				m_extraColumns.add(EXTRA_COLUMN_NAMES[i]);
			}			
			index <<= 1;
		}
	}
	
	public int getSelectedColumns()
	{
		return m_selectedColumns;
	}

	/**
	 * Case-insensitive match against the extra headers. It returns null for any other name, which
	 * getValueAt turns into an empty cell.
	 */
	String getPropertyKeyByColumnName( String columnName )
	{
		for( int i = 0; i < EXTRA_COLUMN_NAMES.length; i++ )
		{
			if( columnName.equalsIgnoreCase( EXTRA_COLUMN_NAMES[i] ) )
			{
				return EXTRA_NODE_PROPERTIES[i];
			}
		}
		return null;
	}
	
	///////////////////////// ISortTableModel interface //////////////////////
	boolean m_sortAscending = false;
	/**
	 * The initial state is column 1, the Element column, in descending order. sortColumn compares
	 * against this to skip repeated requests.
	 */
	int m_sortColumn = 1;

	/**
	 * sort property for compare method
	 */ 
	public int compare(Object arg1, Object arg2)
	{
		// A null cell compares as an empty string.
		Object first  = getValueAt( arg1, m_sortColumn );
		if( first == null )
			first = "";
  	Object second = getValueAt( arg2, m_sortColumn );
  	if( second == null )
  		second = "";
  	
  	// A descending sort is done by swapping the operands instead of negating the result.
  	if( !m_sortAscending )
  	{
  		//switch for reverse sort
  		Object tempObj = first;
  		first = second;
  		second = tempObj;
  	}
  	//convert any non string to string for compare
  	String firstStr = first.toString();
  	String secondStr = second.toString();
  	if( m_sortColumn == 1 || m_sortColumn > 8 )
	  {
	  	firstStr = hostToLongString( firstStr );
	  	secondStr = hostToLongString( secondStr );
	  }
  	
  	return firstStr.compareTo(secondStr);  	
	}
	
	public boolean isSortable(int col)
	{
		//the first column is used for selection, no sorting
		if( col == 0 )
			return false;
		return true;
	}
	
	/**
	 * Does nothing when the same column and direction are requested again. Otherwise it stores
	 * them and re-sorts both branches.
	 */
	public void sortColumn( int col, boolean ascending )
	{
		if( m_sortColumn == col &&
				m_sortAscending == ascending )
			return;
		
		m_sortAscending = ascending;
		m_sortColumn = col;
		
		//Need to walk the tree calling compare on all nodes
		//that do not have a parent other than the root node
		sortTreeChildren( m_networkRoot );
		sortTreeChildren( m_smRoot );		
	}
	
	/**
	 * Recurses depth-first into every child before sorting this node's own children. Collapsed
	 * nodes are skipped along with their whole subtree, so those keep their old order until a
	 * later sort. The index array is filled before sorting and lists every position, because all
	 * children may move.
	 */
	public void sortTreeChildren( CanopyNetworkElementNode parentNode )
	{
		//don't sort unless expanded
		if( !parentNode.isNodeExpanded() )
			return;
		
		if( m_sortColumn < 0 )
			return;
				
		//populate the array of children indices for the tree event
	  int[] childIndices = new int[parentNode.getChildCount()];
	  for( int iLoop = 0; iLoop < childIndices.length; iLoop++ )
	  {
	  	childIndices[iLoop] = iLoop;
	  	sortTreeChildren((CanopyNetworkElementNode)parentNode.getChildAt(iLoop));	  	
	   }

  	//only reorder if we found children to sort
  	if( parentNode.getChildCount() > 0 )
  	{  	
		  // Sorts the node's child list in place with this model as the Comparator, then fires a
		  // structure change with parentNode as the event source.
		  Collections.sort( parentNode.getChildren(), this );
			super.fireTreeStructureChanged( parentNode,  parentNode.getPath(), 
					childIndices, 
					parentNode.getChildren().toArray() );
		}
	}
	//////////////////////// end ISortTableModel ///////////////////////////////////
	
	static Pattern m_ipAddrPattern = Pattern.compile("(?:AP:\\[)??([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)(?:\\]\\.LUID\\:\\[)?+([0-9]*)(?:\\])?+");
	public static String hostToLongString( String strToSort )
	{
		Matcher m = m_ipAddrPattern.matcher( strToSort );
		if( !m.find() )
			return strToSort;
		
		String ipaddr = null;
		String luid = null;
	  for( int i = 1; i <= m.groupCount(); i++)
	  {
	  	if( i == 1 )
	  		ipaddr = m.group(i);
	  	if( i == 2 )
	  		luid = m.group(i);
	  }
	  
	  if( ipaddr == null || ipaddr.length() == 0 )
	  	return strToSort;
	  
	  byte[] rawIP = null;
	  try
	  {
	  	rawIP = InetAddress.getByName( ipaddr).getAddress();
	  }
	  catch (Exception e)
	  {
	  	return strToSort;
	  }
	  
	  if( rawIP == null )
	  	return strToSort;
	  
		//create long int value from the four byte IP
		long lIP = 0;
		for( int i = 0; i < rawIP.length; i++ )
		{
			int temp = (int)rawIP[i];
			
			//convert to unsigned
			if( temp < 0)
				temp = temp + 256;
			lIP |= ( temp & 0xff );
			if ( i < rawIP.length-1 )
				lIP = lIP << 8;
		}
		
		// Left-pads to ten digits, the width of the largest four-byte value, so comparing strings
		// matches comparing numbers. 167838211 becomes "0167838211".
		String strIP = "" + lIP;
		int strLen = strIP.length();
		for( int i = strLen; i < 10; i++ )
			strIP = "0" + strIP;
		
		// The LUID is padded to three digits and appended, so the example above sorts as
		// "0167838211005", ordering LUIDs under the same address.
		if( luid != null && luid.length() > 0 )
		{
			int luidLen = luid.length();
			for( int j = luidLen; j < 3; j++ )
				luid = "0" + luid;
			strIP += luid;
		}
		
		return strIP;
	}

	/**
	 * Expands only the network branch root. The SM root is left as it is.
	 */
	public void expandNetworkNodes()
	{
		m_networkRoot.expandNode();
	}
}
