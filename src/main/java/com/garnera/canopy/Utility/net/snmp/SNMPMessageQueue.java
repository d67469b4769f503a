package com.garnera.canopy.Utility.net.snmp;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A message queue that synchronizes get (blocking) and put operations.
 */
public class SNMPMessageQueue 
{
	/**
	 * The limit is read on every put, so changing it affects later puts but never trims messages
	 * already queued.
	 */
	private int maxQueueSize;
	private LinkedList<SNMPMessage> queue;
	/**
	 * The stop message is null, so get() returns null for it, and null marks the end for the
	 * consumer in SNMPSession.run.
	 */
	protected static SNMPMessage STOP_MESSAGE = null;
	public static final int DEFAULT_MAX_QUEUE_SIZE = 500;

	//saves the number of dropped messages till the time
	//they are pulled out by the consumer
	protected int m_droppedMessageNum = 0;

	/**
	 * Create a new empty message queue.
	 */
	SNMPMessageQueue() {
		queue = new LinkedList<SNMPMessage>();
		setMaxQueueSize(DEFAULT_MAX_QUEUE_SIZE);
	}
	
	/**
	 * Create a new empty message queue.
	 * @param max_queue_size Maximum number of messages the queue can hold.
	 */
	SNMPMessageQueue(int max_queue_size){
		queue = new LinkedList<SNMPMessage>();
		setMaxQueueSize(max_queue_size);
	}

	/**
	 * Get an SNMPMessage from the queue.  This method blocks until a message is available.
	 * @return The next SNMPMessage, or null for a stop message.
	 */
	synchronized SNMPMessage get() {
		SNMPMessage msg = null;
		while (true) {
			if (queue.size() > 0) {
				try{
					msg = queue.removeFirst();
				}catch (NoSuchElementException ex){
				}
				return msg;
			} else {
				// An interrupt is swallowed and the loop waits again, so get() returns only once a
				// message or a stop message arrives.
				try {wait();} catch (InterruptedException e) {}
			}
		}
	}

	public int getMaxQueueSize(){
		return maxQueueSize;
	}

	public void setMaxQueueSize(int max){
		maxQueueSize = max;
	}
												  
	/**
	 * Add a message to the queue.
	 * @param msg An <b>SNMPMessage</b> to add to the queue.
	 */
	synchronized void put(SNMPMessage msg) {
		// When full, the message is discarded rather than blocking the producer; only the counter
		// records the loss.
		if (queue.size() < getMaxQueueSize()){
			queue.addLast(msg);
			notifyAll(); // pulls up any waiting get
		}
		else{
			LoggingUtils.getLogger().warn("SNMP Message Queue dropped a message due to a full queue");
			m_droppedMessageNum++;
		}
	}

	/**
	 * Prematurely stops the queue by placing a null object onto the queue.
	 */
	synchronized void putStopMessage() {		
		// put the stop message as a normal message.  It will not
		// cause the message queue to break.
		queue.addLast(STOP_MESSAGE);
		// The stop message skips the size limit, so it is queued even when the queue is full.
		LoggingUtils.getLogger().debug("enqueued a stop message on an SNMP Message Queue");
		notifyAll();
	}
	
	/**
	 * returns the number of dropped messages.
	 * @param resetAfterObservation is a flag to reset the counter as soon as
	 * the count has been observed via the method call.
	 * @return the number of dropped messages.
	 */
	public synchronized int getDroppedMessageNumber(boolean resetAfterObservation){
		int retVal = m_droppedMessageNum;
		// Reading and resetting the count happen under the queue lock, so a drop counted during
		// the read cannot be lost.
		if (resetAfterObservation){
			m_droppedMessageNum = 0;
		}
		return retVal;
	}
}
