/*
 * Console demo of OrderedThreadSynchronizer rather than a JUnit test; results are read from the
 * printed output. Ten threads each receive a token from queueSynchronization in creation order.
 * Each thread blocks on a shared starter monitor, and after a ten-second pause the main thread
 * wakes them all at once. Each worker then locks its token, calls waitSynchronization, prints,
 * sleeps and calls releaseSynchronization, so the "Waking Up" lines show the order the
 * synchronizer lets them through. The constructor joins every thread before printing the closing
 * banner.
 */
package com.garnera.canopy.Utility.system;

public class testOrderedThreadSynchronizer
{

    static final int MAX_THREADS = 10;

    public static void main(String args[])
    {
        new testOrderedThreadSynchronizer();
    }

    public testOrderedThreadSynchronizer()
    {
        new OrderedThreadSynchronizer();
        Thread m_Threads[] = new Thread[MAX_THREADS];
        Object starter = new Object();
        System.out.println("Testing with standard Synchronization --------------------------------------------------> ");
        System.out.println("< -------------------------------------------------- Testing with standard Synchronization");
        System.out.println("Testing with Special Synchronization --------------------------------------------------> ");
        System.out.println("Creating Threads");
        OrderedThreadSynchronizer orderedSynchronizer = new OrderedThreadSynchronizer();
        for(int iLoop = 0; iLoop < MAX_THREADS; iLoop++)
        {
            // queueSynchronization is called once per thread in loop order, so thread 0 gets the
            // first token, thread 1 the second, and so on.
            m_Threads[iLoop] = new Thread(new TestClass(starter, orderedSynchronizer.queueSynchronization(), orderedSynchronizer, iLoop));
            m_Threads[iLoop].start();
        }

        try
        {
            // The pause gives every thread time to reach wait() on starter; a thread that is not
            // yet waiting when notifyAll runs misses it and blocks indefinitely, and the join loop
            // would then hang.
            Thread.sleep(10000L);
        }
        catch(Exception e) { }
        System.out.println("Notifying Threads to Start");
        synchronized(starter)
        {
            // notifyAll must be called while holding starter's monitor, or it throws
            // IllegalMonitorStateException.
            starter.notifyAll();
        }
        for(int iLoop = 0; iLoop < MAX_THREADS; iLoop++)
            try
            {
                m_Threads[iLoop].join();
            }
            catch(Exception e) { }

        System.out.println("< -------------------------------------------------- Testing with Special Synchronization");
    }

    class TestClass
        implements Runnable
    {

        /**
         * m_GeneralObject holds this thread's token from queueSynchronization, and m_ThreadWaiter
         * holds the shared starter object.
         */
        OrderedThreadSynchronizer m_theSynchronizer;
        int m_RunID;
        Object m_GeneralObject;
        Object m_ThreadWaiter;

        public TestClass(Object threadWaiter, Object genericSynchronizer, OrderedThreadSynchronizer theSynchronizer, int iRunID)
        {
            m_theSynchronizer = null;
            m_RunID = 0;
            m_GeneralObject = null;
            m_ThreadWaiter = null;
            m_ThreadWaiter = threadWaiter;
            m_theSynchronizer = theSynchronizer;
            m_RunID = iRunID;
            m_GeneralObject = genericSynchronizer;
        }

        public void run()
        {
            synchronized(m_ThreadWaiter)
            {
                try
                {
                    System.out.println((new StringBuffer()).append("Entering Wait State: ").append(m_RunID).toString());
                    // wait() releases the starter monitor until notifyAll; interruption is caught
                    // and ignored, so the thread then proceeds.
                    m_ThreadWaiter.wait();
                }
                catch(Exception e) { }
            }
            synchronized(m_GeneralObject)
            {
                if(m_theSynchronizer != null)
                    m_theSynchronizer.waitSynchronization(m_GeneralObject);
                System.out.println((new StringBuffer()).append("Waking Up: ").append(m_RunID).toString());
                try
                {
                    // The half-second sleep keeps each worker's section long enough that the order
                    // of "Waking Up" and "Done with" lines is visible.
                    Thread.sleep(500L);
                }
                catch(Exception e) { }
                System.out.println((new StringBuffer()).append("Done with: ").append(m_RunID).toString());
            }
            if(m_theSynchronizer != null)
                m_theSynchronizer.releaseSynchronization();
        }
    }

}
