/*
 * Queues tree-model change notifications posted from any thread, drops repeats of requests still
 * pending, and delivers them to the model's TreeModelListeners on the Swing event thread. enable
 * starts a daemon worker that waits on m_RefreshRequestList until a fire method adds a request and
 * notifies it. The worker then pauses 100 ms so more requests can gather, hands each
 * RefreshRequest to execute, and empties the list. disable stops and joins the worker and discards
 * anything still queued. The list's monitor guards the accesses shared between callers and the
 * worker.
 */
package com.garnera.canopy.Utility.swing.table;

import com.sun.swing.TreeTable.AbstractTreeTableModel;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;

public class TreeTableRefresher implements Runnable
{
    public TreeTableRefresher( AbstractTreeTableModel tableModel ) 
    {
        m_TableModel = tableModel;
    }

    AbstractTreeTableModel m_TableModel = null;
    Thread  m_RefreshThread = null;
    boolean m_bRunThread = false;
    /**
     * Returns early if a worker already exists, so repeated calls start only one thread. Daemon
     * status keeps the thread from holding the JVM open.
     */
    public synchronized void enable()
    {
        if ( m_RefreshThread != null )
            return;
        m_RefreshThread = new Thread( this );
        m_RefreshThread.setDaemon( true );
        m_bRunThread = true;
        m_RefreshThread.start();
    }
    /**
     * The flag is cleared before the interrupt. The interrupt ends the worker's wait, run then
     * sees the flag false and leaves its loop, and so join returns.
     */
    public synchronized void disable()
    {
        if ( m_RefreshThread == null )
            return ;
        m_bRunThread = false;
        try
        {
            m_RefreshThread.interrupt();
            m_RefreshThread.join();
        }
        catch ( Exception e )
        {
        }
        m_RefreshThread = null;
        m_RefreshRequestList.clear();
    }
    
    ArrayList   m_RefreshRequestList = new ArrayList();
    /**
     * Request kinds; invokeLater maps each one to the matching TreeModelListener method.
     */
    final static byte REQ_CHANGED = 0;
    final static byte REQ_INSERTED = 1;
    final static byte REQ_REMOVED = 2;
    final static byte REQ_STRUCTCHANGED = 3;

    public void run()
    {
        System.out.println( "TreeTableRefresher Refresher Started" );
        while ( m_bRunThread )
        {
            synchronized ( m_RefreshRequestList )
            {
                try
                {
                    // Blocks until a fire method calls notifyAll or disable interrupts. The
                    // interrupt exception is swallowed, and the flag check below decides whether
                    // to stop.
                    if ( m_RefreshRequestList.size() == 0 )
                        m_RefreshRequestList.wait();
                }
                catch ( Exception e )
                {
                }
                if ( m_bRunThread == false )
                    break;  // Exit the run loop
            }
            if ( m_RefreshRequestList.size() == 0 )
                continue;   // Start the loop again
            try
            {
                // The short pause lets a burst of notifications pile up, so repeats are merged by
                // the contains checks before delivery.
                Thread.sleep( 100 );
            }
            catch ( Exception e )
            {
            }
            synchronized ( m_RefreshRequestList )
            {
                // execute only posts work to the event thread, so the lock is held briefly. A
                // failure in one request does not stop the rest, and the list is cleared after
                // every request has been posted.
                for ( int iLoop = 0; iLoop < m_RefreshRequestList.size(); iLoop++ )
                {
                    try
                    {
                        RefreshRequest req = (RefreshRequest)m_RefreshRequestList.get( iLoop );
                        req.execute( m_TableModel );
                    }
                    catch ( Exception e )
                    {
                    }
                }
                m_RefreshRequestList.clear();
            }
        }
        System.out.println( "TreeTableRefresher Refresher Exited" );
    }
    public void fireTreeNodesChanged( Object source, Object[] path,
                            int[] childIndices,
                            Object[] children )
    {
        synchronized ( m_RefreshRequestList )
        {
            RefreshRequest req = new RefreshRequest( REQ_CHANGED, source, path, childIndices, children );
            // contains uses RefreshRequest.equals, so a request of the same kind whose event
            // matches one still pending is dropped; the three other fire methods apply the same
            // rule.
            if ( m_RefreshRequestList.contains( req ) )
            {
                System.out.println( "Refresh: Skip "+source.toString() );
                return ;
            }
            m_RefreshRequestList.add( req );
            // Wakes the worker if it is waiting on the empty list.
            m_RefreshRequestList.notifyAll();
        }
    }
    
    public void fireTreeNodesInserted( Object source, Object[] path,
                            int[] childIndices,
                            Object[] children )
    {
        synchronized ( m_RefreshRequestList )
        {
            RefreshRequest req = new RefreshRequest( REQ_INSERTED, source, path, childIndices, children );
            if ( m_RefreshRequestList.contains( req ) )
            {
                System.out.println( "Refresh: Skip "+source.toString() );
                return ;
            }
            m_RefreshRequestList.add( req );
            m_RefreshRequestList.notifyAll();
        }
    }
    public void fireTreeNodesRemoved( Object source, Object[] path,
                            int[] childIndices,
                            Object[] children )
    {
        synchronized ( m_RefreshRequestList )
        {
            RefreshRequest req = new RefreshRequest( REQ_REMOVED, source, path, childIndices, children );
            if ( m_RefreshRequestList.contains( req ) )
            {
                System.out.println( "Refresh: Skip "+source.toString() );
                return ;
            }
            m_RefreshRequestList.add( req );
            m_RefreshRequestList.notifyAll();
        }
    }
    
    public void fireTreeStructureChanged( Object source, Object[] path,
                            int[] childIndices,
                            Object[] children )
    {
        synchronized ( m_RefreshRequestList )
        {
            RefreshRequest req = new RefreshRequest( REQ_STRUCTCHANGED, source, path, childIndices, children );
            if ( m_RefreshRequestList.contains( req ) )
            {
                System.out.println( "Refresh: Skip "+source.toString() );
                return ;
            }
            m_RefreshRequestList.add( req );
            m_RefreshRequestList.notifyAll();
        }
    }

    protected class RefreshRequest
    {
        byte    m_RequestType = 0;
        TreeModelEvent  m_Event = null;
        protected RefreshRequest( byte RequestType, Object source, Object[] path,
                            int[] childIndices,
                            Object[] children )
        {
            m_RequestType = RequestType;
            m_Event = new TreeModelEvent( source, path, childIndices, children );
        }
        
        /**
         * Two requests are equal when their kinds match and their events are either equal or print
         * the same string. A null or non-RefreshRequest argument throws inside the try and yields
         * false.
         */
        public boolean equals( Object o )
        {
            try
            {
                RefreshRequest ro = (RefreshRequest)o;
                if ( ro.m_RequestType != m_RequestType )
                    return ( false );
                if ( m_Event.equals( ro.m_Event ) )
                    return ( true );
                return ( m_Event.toString().equals( ro.m_Event.toString() ) );
            }
            catch ( Exception e )
            {
            }
            return ( false );
        }
        AbstractTreeTableModel  m_tableModel = null;
        /**
         * Stores the model for invokeLater and schedules that method on the Swing event thread,
         * where exceptions from listeners are caught and discarded.
         */
        public void execute( AbstractTreeTableModel theTableModel )
        {
            m_tableModel = theTableModel;
            javax.swing.SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        invokeLater();
                    }
                    catch ( Exception e )
                    {
                    }
                }
            } );
        }
        public void invokeLater()
        {
            // The listener array is read at delivery time, so listeners added after the request
            // was queued still receive it.
            javax.swing.event.TreeModelListener[] listeners = m_tableModel.getTreeModelListeners();

            switch ( m_RequestType )
            {
                case REQ_CHANGED: 
                    for ( int iLoop = 0; iLoop < listeners.length; iLoop++ )
                        listeners[iLoop].treeNodesChanged( m_Event );
                    break;
                case REQ_INSERTED: 
                    for ( int iLoop = 0; iLoop < listeners.length; iLoop++ )
                        listeners[iLoop].treeNodesInserted( m_Event );
                    break;
                case REQ_REMOVED: 
                    for ( int iLoop = 0; iLoop < listeners.length; iLoop++ )
                        listeners[iLoop].treeNodesRemoved( m_Event );
                    break;
                case REQ_STRUCTCHANGED: 
                    for ( int iLoop = 0; iLoop < listeners.length; iLoop++ )
                        listeners[iLoop].treeStructureChanged( m_Event );
                    break;
            }
        }
    }
}
