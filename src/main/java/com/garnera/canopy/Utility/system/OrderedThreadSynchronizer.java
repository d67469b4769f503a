package com.garnera.canopy.Utility.system;

import java.util.ArrayList;

/**
 * Lets threads proceed in the order they queued; each thread queues a token, waits until its token
 * is first, then releases.
 */
public class OrderedThreadSynchronizer
{
    // Synchronization queue
    ArrayList m_SynchronizerQueue = new ArrayList();

    // Constructor
    public OrderedThreadSynchronizer()
    {
    }

    // Requests synchronization object that the caller thread must hold as its own
    public Object queueSynchronization()
    {
        Object SelfSynchObject = new Object();

        synchronized( m_SynchronizerQueue )
        {
            // Add to end of queue
            m_SynchronizerQueue.add(SelfSynchObject);
        }

        return SelfSynchObject;
    }


    // Waits until this synchronization object is at the top of the queue
    public void waitSynchronization( Object SelfSynchObject )
    {
        synchronized( m_SynchronizerQueue )
        {
            // An index of -1 (token not queued) also ends the wait, so unknown tokens do not
            // block.
            while( m_SynchronizerQueue.indexOf(SelfSynchObject) > 0 )
            {
                // Wait for signal
                try
                {
                    // Waking is by notifyAll from releaseSynchronization; the loop rechecks
                    // position after each wake.
                    m_SynchronizerQueue.wait();
                }
                catch( Exception x_ignore ) {}
            }
        }
    }

    // Should only be called by thread in top of the queue
    // Will remove the requesting thread from the queue and send a notifyall call
    public void releaseSynchronization()
    {
        synchronized( m_SynchronizerQueue )
        {
            if( m_SynchronizerQueue.size() > 0 )
            {
                // Always removes the head, regardless of which thread calls, so callers must be
                // the head holder.
                m_SynchronizerQueue.remove(0);
                m_SynchronizerQueue.notifyAll();
            }
        }
    }

    // Returns position in the queue:
    //  on error or if at the top of the queue: 0
    //  otherwise returns > 0
    public int getQueuePosition(Object SelfSynchObject)
    {
        int result = 0;

        synchronized( m_SynchronizerQueue )
        {
            result = m_SynchronizerQueue.indexOf(SelfSynchObject);
        }

        // Maps -1 (not found) to 0, so absence looks the same as being first.
        return (result<=0)?0:result;
    }

    public int getQueueSize()
    {
        int result = 0;

        synchronized( m_SynchronizerQueue )
        {
            result = m_SynchronizerQueue.size();
        }
        return result;
    }
}
