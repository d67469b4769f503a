/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only): the device's telnet
 * shell on <address>:23 ("login: ", "Password: ", prompt "Telnet+> "), with the commands the
 * program sends: ls, ls -l, rm, ver, mac, jbi, fpga_conf, ping, telnet and ftp from the device
 * shell (both only acted out, no traffic leaves the device), exit.
 */
package stubs.device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Telnet server of one stand-in device. Option negotiation from the client is read and ignored;
 * nothing is echoed. Output holds no "p" before a prompt, as the client answers any "p" with the
 * password while it logs in.
 */
public class TelnetServer implements Runnable
{
	protected StandInDevice m_device;
	protected ServerSocket m_serverSocket;

	static final String PROMPT = "Telnet+> ";
	static final String NL = "\r\n";

	public TelnetServer(StandInDevice p_device, int p_port) throws IOException
	{
		m_device = p_device;
		m_serverSocket = new ServerSocket(p_port, 10, InetAddress.getByName(p_device.getAddress()));
		Thread t = new Thread(this, "stand-in telnet " + p_device.getAddress());
		t.setDaemon(true);
		t.start();
	}

	public void stop()
	{
		try
		{
			m_serverSocket.close();
		}
		catch (IOException e)
		{
		}
	}

	public void run()
	{
		while (!m_serverSocket.isClosed())
		{
			try
			{
				final Socket socket = m_serverSocket.accept();
				Thread t = new Thread("stand-in telnet session " + m_device.getAddress()) {
					public void run()
					{
						new Session(socket).run();
					}
				};
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** One telnet connection. */
	class Session
	{
		Socket m_socket;
		PushbackInputStream m_in;
		OutputStream m_out;
		/** Number of nested "telnet <host>" sessions opened from this shell. */
		int m_depth = 0;
		String m_via = "";

		Session(Socket p_socket)
		{
			m_socket = p_socket;
		}

		void run()
		{
			try
			{
				m_in = new PushbackInputStream(m_socket.getInputStream());
				m_out = m_socket.getOutputStream();
				while (true)
				{
					write("login: ");
					String user = readLine();
					write("Password: ");
					String password = readLine();
					if (user == null || password == null)
						return;
					if (m_device.checkLogin(user, password))
					{
						m_device.log("TELNET login " + user);
						break;
					}
					m_device.log("TELNET login refused for user " + user);
					write("Login incorrect" + NL);
				}
				write(NL + PROMPT);
				String line;
				while ((line = readLine()) != null)
				{
					if (!command(line.trim()))
						break;
				}
			}
			catch (IOException e)
			{
			}
			finally
			{
				try
				{
					m_socket.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		/** Runs one shell command; false closes the connection. */
		boolean command(String p_line) throws IOException
		{
			if (p_line.length() == 0)
			{
				write(PROMPT);
				return true;
			}
			m_device.log("TELNET " + p_line + m_via);
			String[] args = p_line.split("\\s+");
			String cmd = args[0];
			String arg = args.length > 1 ? args[args.length - 1] : "";
			File dir = m_device.getFilesDir();
			StringBuffer out = new StringBuffer();

			if (cmd.equals("ls"))
			{
				String[] names = dir.list();
				Arrays.sort(names);
				for (int i = 0; i < names.length; i++)
				{
					if (p_line.equals("ls -l"))
						out.append("-rw-r--r--  1 root  root  " + new File(dir, names[i]).length() + "  " + names[i] + NL);
					else
						out.append(names[i]).append(i + 1 < names.length ? "\t" : NL);
				}
			}
			else if (cmd.equals("rm"))
			{
				if (!new File(dir, new File(arg).getName()).delete())
					out.append("rm: " + arg + ": no such file" + NL);
			}
			else if (cmd.equals("ver"))
			{
				String sw = m_device.getValueString(m_device.getProperty("sw.oid", "0"));
				out.append("Software Version : " + (sw == null ? "" : sw) + NL);
				out.append(m_device.getProperty("telnet.ver", "").replace("\n", NL));
				if (!out.toString().endsWith(NL))
					out.append(NL);
			}
			else if (cmd.equals("mac"))
			{
				out.append("MAC Address : " + m_device.getProperty("esn", "") + NL);
			}
			else if (cmd.equals("jbi"))
			{
				if (new File(dir, new File(arg).getName()).isFile())
					out.append(arg + ": Success" + NL);
				else
					out.append(arg + ": Error, file not found" + NL);
			}
			else if (cmd.equals("fpga_conf") || cmd.equals("reset"))
			{
				write("Resetting ..." + NL);
				if (cmd.equals("reset"))
					m_device.reboot();
				return leave();
			}
			else if (cmd.equals("ping"))
			{
				out.append(arg + " is alive" + NL);
			}
			else if (cmd.equals("telnet"))
			{
				write("Trying " + arg + " ..." + NL + "Connected to " + arg + "." + NL + "login: ");
				readLine();
				write("Password: ");
				readLine();
				m_depth++;
				m_via = " (in telnet " + arg + ")";
			}
			else if (cmd.equals("ftp"))
			{
				ftp(arg);
			}
			else if (cmd.equals("exit") || cmd.equals("logout") || cmd.equals("quit"))
			{
				return leave();
			}
			else
			{
				out.append(cmd + ": unknown command" + NL);
			}
			write(out + PROMPT);
			return true;
		}

		/** Ends the innermost session: back to the outer shell, or closes the connection. */
		boolean leave() throws IOException
		{
			if (m_depth == 0)
				return false;
			m_depth--;
			if (m_depth == 0)
				m_via = "";
			write("Connection closed by foreign host." + NL + PROMPT);
			return true;
		}

		/** The device shell's ftp client, acted out: login, bin, put, bye. */
		void ftp(String p_host) throws IOException
		{
			write("Connected to " + p_host + "." + NL + "220 ready" + NL + "User (" + p_host + "): ");
			readLine();
			write("331 Password required" + NL + "Password: ");
			readLine();
			write("230 Logged in" + NL + "ftp> ");
			String line;
			while ((line = readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0)
				{
					write("ftp> ");
					continue;
				}
				m_device.log("TELNET ftp " + p_host + ": " + line + m_via);
				String[] args = line.split("\\s+");
				if (args[0].equals("bye") || args[0].equals("quit"))
				{
					write("221 Goodbye" + NL + PROMPT);
					return;
				}
				else if (args[0].equals("bin") || args[0].equals("binary"))
					write("200 Type set to I" + NL + "ftp> ");
				else if (args[0].equals("ascii"))
					write("200 Type set to A" + NL + "ftp> ");
				else if (args[0].equals("put") && args.length > 1
						&& new File(m_device.getFilesDir(), new File(args[1]).getName()).isFile())
					write("200 PORT command successful" + NL + "150 Opening BINARY mode data connection for "
							+ args[1] + NL + "226 Transfer complete" + NL + "ftp> ");
				else if (args[0].equals("put"))
					write("local: " + (args.length > 1 ? args[1] : "") + ": no such file" + NL + "ftp> ");
				else
					write("?Invalid command" + NL + "ftp> ");
			}
		}

		void write(String p_text) throws IOException
		{
			m_out.write(p_text.getBytes("ISO-8859-1"));
			m_out.flush();
		}

		/** One line of input without telnet option negotiation; null at the end of the stream. */
		String readLine() throws IOException
		{
			StringBuffer sb = new StringBuffer();
			while (true)
			{
				int b = m_in.read();
				if (b < 0)
					return sb.length() > 0 ? sb.toString() : null;
				if (b == 255)
				{
					int cmd = m_in.read();
					if (cmd >= 251 && cmd <= 254)
						m_in.read();
					else if (cmd == 250)
						skipSubnegotiation(m_in);
					else if (cmd == 255)
						sb.append((char) 255);
					continue;
				}
				if (b == '\n')
					return sb.toString();
				if (b == '\r')
				{
					int next = m_in.read();
					if (next >= 0 && next != '\n' && next != 0)
						m_in.unread(next);
					return sb.toString();
				}
				if (b != 0)
					sb.append((char) b);
			}
		}

		void skipSubnegotiation(InputStream p_in) throws IOException
		{
			int last = 0, b;
			while ((b = p_in.read()) >= 0)
			{
				if (last == 255 && b == 240)
					return;
				last = b;
			}
		}
	}
}
