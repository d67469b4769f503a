package com.garnera.canopy.CanopySWUpdater.GUI;

import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkTreeModel;
import com.garnera.canopy.CanopySWUpdater.Model.CanopyNodeSelStatusRenderer;
import com.garnera.canopy.Utility.swing.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog that moves the selected network elements, or one given element, under a new parent
 * picked in the network tree. Targets that may not take them are shown disabled.
 */
public class JDlgMoveNetworkElements extends JDialog
{
	// The element to move, or null to move the selected elements
	CanopyNetworkElementNode m_currentNode = null;
	JWndMain m_mainWnd = null;
	CanopyNodeSelStatusRenderer m_renderer = null;

	/**
	 * Moves the elements selected in the network
	 */
	public JDlgMoveNetworkElements( JWndMain parent, boolean modal )
	{
		this( null, parent, modal );
	}

	/**
	 * Moves only the given element (with its branch)
	 */
	public JDlgMoveNetworkElements( CanopyNetworkElementNode node, JWndMain parent, boolean modal )
	{
		super( parent, modal );
		m_currentNode = node;
		m_mainWnd = parent;
		initComponents();

		CanopyNetworkTreeModel model = m_mainWnd.getNetworkModel();
		if( m_currentNode == null )
		{
			jlbMessage.setText( "New parent of the selected elements:" );
			m_renderer = new CanopyNodeSelStatusRenderer();
		}
		else
		{
			jlbMessage.setText( "New parent of " + m_currentNode.toString() + ":" );
			m_renderer = new CanopyNodeSelStatusRenderer( m_currentNode );
		}
		// The dialog's own view of the network nodes; the hidden root holds the network and SM
		// roots, as in the main window.
		jtreeNetwork.setModel( new DefaultTreeModel( model.getRootElement() ) );
		jtreeNetwork.setRootVisible( false );
		jtreeNetwork.setShowsRootHandles( true );
		jtreeNetwork.setCellRenderer( m_renderer );
		jtreeNetwork.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		jtreeNetwork.expandPath( new TreePath( new Object[] { model.getRootElement(), model.getNetworkRootElement() } ) );
		pbOk.setEnabled( false );

		setSize( 350, 400 );
		WindowUtils.centerComponent( this );
	}

	private void initComponents()
	{
		jPanel1 = new JPanel();
		jlbMessage = new JLabel();
		jScrollPane1 = new JScrollPane();
		jtreeNetwork = new JTree();
		jPanel2 = new JPanel();
		pbOk = new JButton();
		pbCancel = new JButton();

		setTitle( "Move Network Elements" );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent evt ) {
				closeDialog( evt );
			}
		});

		getContentPane().setLayout( new BorderLayout() );

		jPanel1.setLayout( new BorderLayout( 0, 4 ) );
		jPanel1.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		jPanel1.add( jlbMessage, BorderLayout.NORTH );

		jtreeNetwork.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent evt ) {
				jtreeNetworkValueChanged( evt );
			}
		});
		jScrollPane1.setPreferredSize( new Dimension( 300, 300 ) );
		jScrollPane1.setViewportView( jtreeNetwork );
		jPanel1.add( jScrollPane1, BorderLayout.CENTER );

		getContentPane().add( jPanel1, BorderLayout.CENTER );

		jPanel2.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

		pbOk.setText( "Ok" );
		pbOk.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				pbOkActionPerformed( evt );
			}
		});
		jPanel2.add( pbOk );

		pbCancel.setText( "Cancel" );
		pbCancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				pbCancelActionPerformed( evt );
			}
		});
		jPanel2.add( pbCancel );

		getContentPane().add( jPanel2, BorderLayout.SOUTH );

		pack();
	}

	/**
	 * Only a target the renderer shows enabled can be accepted.
	 */
	private void jtreeNetworkValueChanged( TreeSelectionEvent evt )
	{
		pbOk.setEnabled( m_renderer.isNodeSelectable( getNewParent() ) );
	}

	private CanopyNetworkElementNode getNewParent()
	{
		TreePath path = jtreeNetwork.getSelectionPath();
		if( path == null )
		{
			return null;
		}
		return (CanopyNetworkElementNode)path.getLastPathComponent();
	}

	private void pbOkActionPerformed( ActionEvent evt )
	{
		CanopyNetworkElementNode newParent = getNewParent();
		if( !m_renderer.isNodeSelectable( newParent ) )
		{
			return;
		}

		CanopyNetworkTreeModel model = m_mainWnd.getNetworkModel();
		int iMoveCount;
		if( m_currentNode == null )
		{
			iMoveCount = model.moveSelectedElements( newParent );
		}
		else
		{
			iMoveCount = model.moveElementTo( newParent, m_currentNode );
		}
		// Elements already under the new parent are not counted, so nothing moved leaves the
		// network unchanged.
		if( iMoveCount > 0 )
		{
			m_mainWnd.setNetworkChanged( true );
		}
		closeDialog( null );
	}

	private void pbCancelActionPerformed( ActionEvent evt )
	{
		closeDialog( null );
	}

	private void closeDialog( WindowEvent evt )
	{
		setVisible( false );
		dispose();
	}

	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel jlbMessage;
	private JScrollPane jScrollPane1;
	private JTree jtreeNetwork;
	private JButton pbOk;
	private JButton pbCancel;
}
