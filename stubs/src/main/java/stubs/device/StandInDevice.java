/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only). One object per
 * device file: its address, credentials, OID values, the files it holds and its log. The servers
 * in this package (SNMP, HTTP, telnet, FTP, UDP 2501) answer in its name.
 */
package stubs.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * One stand-in device, read from a device file (a properties file, see stubs/devices/).
 */
public class StandInDevice
{
	protected Properties m_props = new Properties();
	protected String m_fileName;
	protected String m_address;
	protected TreeMap<OID, Variable> m_mib = new TreeMap<OID, Variable>();
	protected List<String> m_log = new ArrayList<String>();
	protected File m_logFile;
	protected File m_filesDir;
	protected int m_nextSession = 4242;

	/**
	 * Reads a device file; the files it holds go to <dataDir>/<address>/, its log to
	 * <dataDir>/<address>.log (begun anew).
	 */
	public StandInDevice(String p_deviceFile, File p_dataDir) throws IOException
	{
		m_fileName = p_deviceFile;
		InputStream in = new FileInputStream(p_deviceFile);
		try
		{
			m_props.load(in);
		}
		finally
		{
			in.close();
		}
		m_address = getProperty("address", "");
		if (!m_address.startsWith("127."))
			throw new IOException(p_deviceFile + ": address must be a loopback address 127.x.x.x");

		for (Iterator it = m_props.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			if (key.startsWith("oid."))
				m_mib.put(new OID(key.substring(4)), parseValue(m_props.getProperty(key)));
		}

		m_filesDir = new File(p_dataDir, m_address);
		m_filesDir.mkdirs();
		String[] files = getProperty("files", "").split(",");
		for (int i = 0; i < files.length; i++)
		{
			File f = new File(m_filesDir, files[i].trim());
			if (files[i].trim().length() > 0 && !f.exists())
				f.createNewFile();
		}
		m_logFile = new File(p_dataDir, m_address + ".log");
		m_logFile.delete();
		log("started from " + p_deviceFile);
	}

	/**
	 * Value of a device file entry "oid.<oid>=<type>:<value>"; type s string, x hex string, i
	 * integer, u gauge, c counter, t time ticks, o object id, a IP address.
	 */
	public static Variable parseValue(String p_value)
	{
		String type = p_value.length() > 1 && p_value.charAt(1) == ':' ? p_value.substring(0, 1) : "s";
		String value = type.equals("s") && !p_value.startsWith("s:") ? p_value : p_value.substring(2);
		switch (type.charAt(0))
		{
			case 'i': return new Integer32(Integer.parseInt(value.trim()));
			case 'u': return new Gauge32(Long.parseLong(value.trim()));
			case 'c': return new Counter32(Long.parseLong(value.trim()));
			case 't': return new TimeTicks(Long.parseLong(value.trim()));
			case 'o': return new OID(value.trim());
			case 'a': return new IpAddress(value.trim());
			case 'x': return OctetString.fromHexString(value.trim());
			default: return new OctetString(value);
		}
	}

	public String getProperty(String p_key, String p_default)
	{
		return m_props.getProperty(p_key, p_default).trim();
	}

	public String getAddress()
	{
		return m_address;
	}

	public String getFileName()
	{
		return m_fileName;
	}

	/** Folder holding the device's files (uploads, FTP, telnet ls/rm). */
	public File getFilesDir()
	{
		return m_filesDir;
	}

	public String getUser()
	{
		return getProperty("user", "root");
	}

	public String getPassword()
	{
		return getProperty("password", "");
	}

	/** ESN without separators, upper case. */
	public String getEsn()
	{
		return getProperty("esn", "").replaceAll(":|-|\\s", "").toUpperCase();
	}

	public boolean checkCommunity(String p_community)
	{
		String[] communities = getProperty("community", "Canopy").split(",");
		for (int i = 0; i < communities.length; i++)
		{
			if (communities[i].trim().equals(p_community))
				return true;
		}
		return false;
	}

	public boolean checkLogin(String p_user, String p_password)
	{
		return getUser().equals(p_user) && getPassword().equals(p_password == null ? "" : p_password);
	}

	public synchronized int newSession()
	{
		return m_nextSession++;
	}

	/*********************************************************************************************/
	// MIB

	public synchronized Variable get(OID p_oid)
	{
		return m_mib.get(p_oid);
	}

	/** The first OID after the given one, in OID order, or null at the end of the MIB. */
	public synchronized OID next(OID p_oid)
	{
		return m_mib.higherKey(p_oid);
	}

	/** Sets a value as sent and applies the side effects the program waits for. */
	public synchronized void set(OID p_oid, Variable p_value)
	{
		log("SNMP SET " + p_oid + " = " + p_value);
		m_mib.put(p_oid, p_value);

		if (p_oid.equals(oidOf("update.oid")))
			setInt("update.status.oid", isNonZero(p_value) ? 1 : 0);
		if (p_oid.equals(oidOf("au.oid")))
			setInt("au.status.oid", isNonZero(p_value) ? 1 : 0);
		if (p_oid.equals(oidOf("reboot.oid")) && isNonZero(p_value))
			reboot();
	}

	/** Reboot: the SW version becomes the newer one of the device file, the update status 0. */
	public synchronized void reboot()
	{
		String newVersion = getProperty("sw.new", "");
		OID swOid = oidOf("sw.oid");
		if (newVersion.length() > 0 && swOid != null)
			m_mib.put(swOid, new OctetString(newVersion));
		setInt("update.status.oid", 0);
		log("REBOOT" + (newVersion.length() > 0 ? ", SW version now " + newVersion : ""));
	}

	/** Auto-update enabled (1) or disabled (0) other than by SNMP (UDP 2501). */
	public synchronized void setAutoUpdateStatus(int p_status)
	{
		setInt("au.status.oid", p_status);
	}

	public synchronized String getValueString(String p_oid)
	{
		Variable v = m_mib.get(new OID(p_oid));
		return v == null ? null : v.toString();
	}

	protected OID oidOf(String p_key)
	{
		String oid = getProperty(p_key, "");
		return oid.length() == 0 ? null : new OID(oid);
	}

	protected void setInt(String p_key, int p_value)
	{
		OID oid = oidOf(p_key);
		if (oid != null)
			m_mib.put(oid, new Integer32(p_value));
	}

	protected static boolean isNonZero(Variable p_value)
	{
		try
		{
			return p_value.toLong() != 0;
		}
		catch (Exception e)
		{
			return p_value.toString().length() > 0;
		}
	}

	/*********************************************************************************************/
	// Log

	/** Adds a line to the device log (in memory and <dataDir>/<address>.log). */
	public void log(String p_line)
	{
		String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + m_address + " " + p_line;
		synchronized (m_log)
		{
			m_log.add(p_line);
			try
			{
				FileWriter w = new FileWriter(m_logFile, true);
				w.write(line + System.getProperty("line.separator"));
				w.close();
			}
			catch (IOException e)
			{
			}
		}
		if (DeviceStandIn.isVerbose())
			System.out.println(line);
	}

	/** The log lines so far (without time stamps). */
	public List<String> getLog()
	{
		synchronized (m_log)
		{
			return new ArrayList<String>(m_log);
		}
	}

	public void clearLog()
	{
		synchronized (m_log)
		{
			m_log.clear();
		}
	}

	public File getLogFile()
	{
		return m_logFile;
	}

	/** The "input.<name>=<value>" entries of the device file, shown as <input> fields. */
	public Map<String, String> getInputs()
	{
		Map<String, String> inputs = new TreeMap<String, String>();
		for (Iterator it = m_props.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			if (key.startsWith("input."))
				inputs.put(key.substring(6), m_props.getProperty(key).trim());
		}
		return inputs;
	}
}
