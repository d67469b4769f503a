/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only). Starts one stand-in
 * device per device file, each on its own loopback address: SNMP v1/v2c on UDP 161, HTTP on TCP
 * 80 (and 1080 on an AP with SMs behind it), telnet on 23, FTP on 21, auto-update on UDP 2501.
 *
 *   java -cp "target/classes:target/lib/*" stubs.device.DeviceStandIn [-dir <folder>] [-q] <device files...>
 *
 * From tests: DeviceStandIn.start(dataDir, "stubs/devices/ap.properties", ...), getDevice(address)
 * for the device's log, DeviceStandIn.stop().
 */
package stubs.device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts and stops the stand-in devices. Ports below 1024 need root.
 */
public class DeviceStandIn
{
	/** Ports; tests may change them before start. */
	public static int SNMP_PORT = 161;
	public static int HTTP_PORT = 80;
	public static int PROXY_PORT = 1080;
	public static int TELNET_PORT = 23;
	public static int FTP_PORT = 21;
	public static int UDP_PORT = 2501;

	protected static Map<String, StandInDevice> m_devices = new LinkedHashMap<String, StandInDevice>();
	protected static List<Object> m_servers = new ArrayList<Object>();
	protected static boolean m_verbose = false;

	public static void main(String[] args) throws Exception
	{
		File dir = new File("target/device-standin");
		List<String> files = new ArrayList<String>();
		m_verbose = true;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-dir") && i + 1 < args.length)
				dir = new File(args[++i]);
			else if (args[i].equals("-q"))
				m_verbose = false;
			else
				files.add(args[i]);
		}
		if (files.isEmpty())
		{
			System.err.println("usage: DeviceStandIn [-dir <folder>] [-q] <device file>...");
			System.exit(2);
		}
		start(dir, files.toArray(new String[files.size()]));
		for (Iterator<StandInDevice> it = m_devices.values().iterator(); it.hasNext();)
		{
			StandInDevice d = it.next();
			System.out.println("stand-in device " + d.getAddress() + " from " + d.getFileName() + ", files in "
					+ d.getFilesDir() + ", log " + d.getLogFile());
		}
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run()
			{
				DeviceStandIn.stop();
			}
		});
		System.out.println("running; Ctrl-C stops");
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Starts the devices of the given files, keeping their files and logs in p_dataDir. */
	public static synchronized void start(File p_dataDir, String... p_deviceFiles) throws IOException
	{
		try
		{
			List<StandInDevice> started = new ArrayList<StandInDevice>();
			for (int i = 0; i < p_deviceFiles.length; i++)
			{
				StandInDevice device = new StandInDevice(p_deviceFiles[i], p_dataDir);
				if (m_devices.containsKey(device.getAddress()))
					throw new IOException("two devices on " + device.getAddress());
				m_devices.put(device.getAddress(), device);
				started.add(device);
			}
			for (int i = 0; i < started.size(); i++)
			{
				StandInDevice device = started.get(i);
				m_servers.add(new SnmpAgent(device, SNMP_PORT));
				m_servers.add(new WebServer(device, HTTP_PORT, false));
				if (hasSMs(device))
					m_servers.add(new WebServer(device, PROXY_PORT, true));
				m_servers.add(new TelnetServer(device, TELNET_PORT));
				m_servers.add(new FtpService(device, FTP_PORT));
				m_servers.add(new UdpAutoUpdate(device, UDP_PORT));
			}
		}
		catch (IOException e)
		{
			stop();
			throw e;
		}
	}

	/** Stops every device started. */
	public static synchronized void stop()
	{
		for (int i = m_servers.size() - 1; i >= 0; i--)
		{
			Object server = m_servers.get(i);
			if (server instanceof SnmpAgent)
				((SnmpAgent) server).stop();
			else if (server instanceof WebServer)
				((WebServer) server).stop();
			else if (server instanceof TelnetServer)
				((TelnetServer) server).stop();
			else if (server instanceof FtpService)
				((FtpService) server).stop();
			else if (server instanceof UdpAutoUpdate)
				((UdpAutoUpdate) server).stop();
		}
		m_servers.clear();
		m_devices.clear();
	}

	/** The device started on the given address, or null. */
	public static synchronized StandInDevice getDevice(String p_address)
	{
		return m_devices.get(p_address);
	}

	/** The device with the given ESN (separators and case ignored), or null. */
	public static synchronized StandInDevice findByEsn(String p_esn)
	{
		String esn = p_esn.replaceAll(":|-|\\s", "").toUpperCase();
		for (Iterator<StandInDevice> it = m_devices.values().iterator(); it.hasNext();)
		{
			StandInDevice d = it.next();
			if (d.getEsn().equals(esn))
				return d;
		}
		return null;
	}

	/** True when some device file names this device as its "parent" (an AP with SMs). */
	protected static boolean hasSMs(StandInDevice p_device)
	{
		for (Iterator<StandInDevice> it = m_devices.values().iterator(); it.hasNext();)
		{
			if (it.next().getProperty("parent", "").equals(p_device.getAddress()))
				return true;
		}
		return false;
	}

	static boolean isVerbose()
	{
		return m_verbose;
	}
}
