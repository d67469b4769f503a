/*
 * Wraps a given ServerSocket and forwards binding, accepting, closing, address queries and the
 * timeout, reuse-address and receive-buffer options to it, so subclasses can change selected calls
 * while the rest reach the wrapped socket. Methods of ServerSocket not overridden here act on the
 * wrapper's own socket from the implicit superclass constructor, not on the delegate.
 */
package com.garnera.canopy.Utility.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;

/**
 * A simple superclass for other implementations of ServerSocket.
 */
public class IndirectServerSocket extends ServerSocket {
	protected final ServerSocket server;

	/**
	 * Create a new instance, backed by an existing implementation.
	 * 
	 * @param server
	 *            The ServerSocket to which to delegate method calls
	 * @throws IOException
	 *             If an I/O error occurs while creating the indirect server
	 *             socket.
	 */
	public IndirectServerSocket(ServerSocket server) throws IOException {
		// The delegate is stored without a null check; a null argument surfaces as
		// NullPointerException on the first forwarded call.
		this.server = server;
	}

	@Override
	public void bind(SocketAddress endpoint) throws IOException {
		server.bind(endpoint);
	}

	@Override
	public void bind(SocketAddress endpoint, int backlog) throws IOException {
		server.bind(endpoint, backlog);
	}

	@Override
	public InetAddress getInetAddress() {
		return server.getInetAddress();
	}

	@Override
	public int getLocalPort() {
		return server.getLocalPort();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return server.getLocalSocketAddress();
	}

	@Override
	public Socket accept() throws IOException {
		return server.accept();
	}

	@Override
	public void close() throws IOException {
		// Closes only the delegate; isClosed below reports the delegate's state, not the
		// wrapper's.
		server.close();
	}

	@Override
	public ServerSocketChannel getChannel() {
		return server.getChannel();
	}

	@Override
	public boolean isBound() {
		return server.isBound();
	}

	@Override
	public boolean isClosed() {
		return server.isClosed();
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		server.setSoTimeout(timeout);
	}

	@Override
	public int getSoTimeout() throws IOException {
		return server.getSoTimeout();
	}

	@Override
	public void setReuseAddress(boolean on) throws SocketException {
		server.setReuseAddress(on);
	}

	@Override
	public boolean getReuseAddress() throws SocketException {
		return server.getReuseAddress();
	}

	@Override
	public String toString() {
		return server.toString();
	}

	/**
	 * Synchronized like the superclass method, but the lock taken is this wrapper, not the
	 * delegate.
	 */
	@Override
	public synchronized void setReceiveBufferSize(int size)
			throws SocketException {
		server.setReceiveBufferSize(size);
	}

	@Override
	public synchronized int getReceiveBufferSize() throws SocketException {
		return server.getReceiveBufferSize();
	}
}
