package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.net.snmp.security.USMUser;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.util.Observable;

/**
 * Provides the basic framework for listening to trap messages.
 **/
public abstract class SNMPTrapReceiver extends Observable implements Runnable{
	
	/**
	 * trap queue dequeue thread
	 **/
	protected Thread dequeueThread = null;

	/**
	 * Queue of received traps.
	 **/
	protected SNMPMessageQueue trapQueue = new SNMPMessageQueue();
	
	/**
	 * SNMPHost managed by this receiver
	 **/
	protected SNMPHost m_trapHost = null;
	
	protected boolean m_initialized = false;
	
	
	/**
	 * Constructor.
	 * Starts the trap dequeue thread.
	 **/
	protected SNMPTrapReceiver() throws IOException {
		// The dequeue thread starts here, before subclass constructors run, and may already be
		// waiting on the queue.
		setupTrapQueue();
	}
	
	/**
	 * Constructor.
	 * Starts the trap dequeue thread and initializes the receiver for the host.
	 *  
	 * @param trapHost SNMPHost managed by this receiver
	 **/
	protected SNMPTrapReceiver(SNMPHost trapHost) throws IOException {
		// The dequeue thread is already running when initialize is called.
		setupTrapQueue();
		m_trapHost = trapHost;
		initialize(trapHost);
	}

	/**
	 * initialize the internal structures
	 */
	protected abstract void initialize(SNMPHost host) throws IOException;
	
	/**
	 * Add a USM user to the SNMP receiver.
	 *  
	 * @param user USM user.
	 * 
	 * @exception Exception 
	 */
	public void addUsmUser(USMUser user) throws Exception {}
	
	private void setupTrapQueue() { 
		// Creating thread to dequeue traps from queue
		dequeueThread = new Thread(this);
		dequeueThread.setName("SNMPTrapReceiver");
		// starting thread
		dequeueThread.start(); 
	}
	
	public void destroy() {
		LoggingUtils.getLogger().info("destroying SNMP Trap Receiver");
		// Add the stop message to the trap queue.
		trapQueue.putStopMessage();

		try {
			// Waits at most one second, so destroy can return while a listener is still handling a
			// trap.
			dequeueThread.join(1000);
		} catch (Exception exp) {
		}
	}
	

	/**
	 * Adds a trap to the trap queue.
	 * 
	 * @param trap
	 *            trap to add to the queue
	 */
	 protected void addToTrapQueue(SNMPTrap trap) {
		
		// Stamped before queuing, so the time marks entry to the queue, not delivery.
		trap.setTrapReceiveTime();
		// Add the trap to the queue
		trapQueue.put(trap);
	 }

	/**
	 * Fetch the next trap from the trap queue. Blocks until a trap is
	 * available.
	 * 
	 * @return next trap from the trap queue
	 */
	protected SNMPTrap getFromTrapQueue() {
		return (SNMPTrap) trapQueue.get();
	}

	/**
	 * Add a listener for receiving traps.
	 * 
	 * @param listener
	 *            an trap listener
	 */
	public void addSNMPTrapListener(SNMPTrapListener listener) {
		addObserver(listener);
	}
	/**
	 * Thread to dequeue traps from trap queue.
	 */
	public void run() {
		LoggingUtils.getLogger().debug("SNMP Trap Receiver running");
		SNMPTrap trap = null;
		for (;;) {
			trap = getFromTrapQueue();
			
			// If stop message then return
			if (trap == SNMPMessageQueue.STOP_MESSAGE)
			{
				break;
			}

			// Without setChanged, notifyObservers does nothing. Listeners run one after another on
			// this thread, so a slow listener delays every later trap.
			setChanged();
			try {
				notifyObservers(trap);
			} catch (RuntimeException exp) {
				LoggingUtils.getLogger().info("SNMP trap listener failed: " + exp);
			}
		}
		
		LoggingUtils.getLogger().debug("SNMP Trap Receiver stopping");
	}

	public void setMaxTrapQueueSize(int maxTrapQueueSize)
	{
		trapQueue.setMaxQueueSize(maxTrapQueueSize);
	}
	/**
	 * helper to get the numbers of traps dropped because of trap queue overflow.
	 * @param reset passed on to the trap queue's dropped message counter
	 * @return dropped traps number
	 */
	public int getDroppedTrapNumber(boolean reset) {
		return trapQueue.getDroppedMessageNumber(reset);
	}
	
}
