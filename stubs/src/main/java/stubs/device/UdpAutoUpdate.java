/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only): the auto-update
 * handshake on UDP <address>:2501. A type 25 request (enable or disable SM auto-update, optional
 * action list) gets a type 26 reply with the same transaction id and status 0 (enabled) or 1
 * (disabled). Big-endian, header: type u8, version u8, TID u16, LUID u16, length i32.
 */
package stubs.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * UDP 2501 responder of one stand-in device.
 */
public class UdpAutoUpdate implements Runnable
{
	static final int TYPE_REQUEST = 25;
	static final int TYPE_HANDSHAKE = 26;
	static final int HEADER_SIZE = 10;
	static final int SOCKADDR_SIZE = 16;

	protected StandInDevice m_device;
	protected DatagramSocket m_socket;

	public UdpAutoUpdate(StandInDevice p_device, int p_port) throws IOException
	{
		m_device = p_device;
		m_socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(p_device.getAddress()), p_port));
		Thread t = new Thread(this, "stand-in udp " + p_device.getAddress());
		t.setDaemon(true);
		t.start();
	}

	public void stop()
	{
		m_socket.close();
	}

	public void run()
	{
		byte[] buf = new byte[5000];
		while (!m_socket.isClosed())
		{
			try
			{
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				m_socket.receive(packet);
				ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
				if (packet.getLength() < HEADER_SIZE + 4 || (in.get(0) & 0xff) != TYPE_REQUEST)
				{
					m_device.log("UDP 2501 packet of type " + (in.get(0) & 0xff) + " ignored");
					continue;
				}
				short tid = in.getShort(2);
				short luid = in.getShort(4);
				long enable = in.getInt(HEADER_SIZE) & 0xffffffffL;
				int listStart = HEADER_SIZE + 4 + SOCKADDR_SIZE;
				String actionList = packet.getLength() > listStart
						? new String(packet.getData(), listStart, packet.getLength() - listStart, "US-ASCII") : "";
				m_device.log("UDP 2501 auto-update " + (enable == 1 ? "enable" : "disable") + ", TID " + (tid & 0xffff)
						+ (actionList.length() > 0 ? ", action list: " + actionList.replace("\n", "\\n") : ""));
				m_device.setAutoUpdateStatus(enable == 1 ? 1 : 0);

				ByteBuffer out = ByteBuffer.allocate(HEADER_SIZE + 4 + SOCKADDR_SIZE + 4);
				out.put((byte) TYPE_HANDSHAKE).put((byte) 0).putShort(tid).putShort(luid).putInt(-1);
				out.putInt(enable == 1 ? 0 : 1);
				out.put(new byte[SOCKADDR_SIZE]);
				out.putInt(0); // end of the parameter list
				m_socket.send(new DatagramPacket(out.array(), out.position(), packet.getSocketAddress()));
			}
			catch (IOException e)
			{
			}
		}
	}
}
