/*
 * Keeps everything known about one discovered device: a flat string Properties bag holding device
 * facts and credentials, plus helper objects, an auto-update action queue, link lists and timeout
 * settings. Static tables map each known device type string to a Boolean. Presence of a key makes
 * a type supported. TRUE further marks it as a Canopy radio, which changes the port chosen by
 * getDeviceTestingPort. SNMP credentials are flattened into "snmp.*" keys by setSNMPAccount and
 * rebuilt by getSNMPAccount, which createSNMPHost then uses. Timeouts reach an instance only when
 * loadTimeOutParams copies them from the static DEVICE_TIMEOUTS table.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.CanopySWUpdater.lib.timeout.DeviceModel;
import com.garnera.canopy.CanopySWUpdater.lib.timeout.TimeOutModel;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Equality and hashing use only the ESN property, and helper objects share the same Properties map
 * as plain string values.
 */
public class DeviceProperties {

	// device properties
	public static final String PROP_ESN = "ESN";
	public static final String PROP_SW_VERSION = "SWVersion";
	public static final String PROP_BOOT_VERSION = "BootVersion";
	public static final String PROP_FPGA_VERSION = "FPGAVersion";
	public static final String PROP_ENC_TYPE = "EncryptionType";
	public static final String PROP_ENC_TYPE_DET = "EncryptionTypeDetailed";
	public static final String PROP_DEVICE_TYPE = "DeviceType";
	public static final String PROP_HW_PLATFORM = "HWPlatform";
	public static final String PROP_FREQ_BAND = "FrequencyBand";
	public static final String PROP_SYS_NAME = "Site Name";
	public static final String PROP_SYS_LOCATION = "Site Location";
	public static final String PROP_SYS_CONTACT = "Site Contact";
	public static final String PROP_SYS_DESCRIPTION = "Description";
	public static final String PROP_SYS_UPTIME = "SysUpTime";
	public static final String PROP_SCH_MODE = "SchedulerMode";
	public static final String PROP_HOST_ADDR = "HostAddress";
	public static final String PROP_SW_VERSION_DETAIL = "SWVersionDetail";
	public static final String PROP_PLD_VERSION = "PLDVersion";
	public static final String PROP_REGISTERED_TO = "registeredTo";
	public static final String PROP_MASTER_SLAVE_MODE = "masterSlaveMode";

	public static final String PROP_ANTENNA_TYPE = "antennaType";
	public static final String PROP_CHANNEL_FREQ = "ChannelFreq";
	public static final String PROP_CHANNEL_BAND_SWITCH = "ChannelBandSwitch";

	public static final String PROP_AUTOUPATE_CHANNEL_BANDWIDTH = "autoupdateChannelBandwidth";
	public static final String PROP_FORCE_CHANNEL_BANDWIDTH_SWITCH = "forceChannelBandwidthSwitch";

	public static final String PROP_DETECTED_PARENT = "detectedParent";
	public static final String PROP_DETECTED_PARENT_LOGIN_ID = "detectedParentLoginID";
	public static final String PROP_DETECTED_PARENT_PASSWORD = "detectedParentPassword";
	public static final String PROP_SM_LUID = "LUID";

	public static final String PROP_DEFAULT_TFTP_SERVER = "DefaultTFTPServer";
	public static final String PROP_DEFAULT_TFTP_ROOT = "DefaultTFTPRoot";
	public static final String PROP_ODU_OPERATION_MODE = "ODUOperationMode";
	public static final String PROP_KERNEL_IMAGE_VERSION = "KernelImageVersion";
	public static final String PROP_CONTROLLER_FPGA_VERSION = "ControllerFPGAVersion";
	public static final String PROP_ODU_IMAGE_VERSION = "ODUImageVersion";
	public static final String PROP_MODEM_EAST_FIRMWARE_IMAGE_VERSION = "ModemEastFirmwareImageVersion";
	public static final String PROP_MODEM_WEST_FIRMWARE_IMAGE_VERSION = "ModemWestFirmwareImageVersion";
	public static final String PROP_EX_IO_FPGA_IMAGE_VERSION = "EXIOFPGAImageVersion";
	public static final String PROP_MODEM_EAST_FPGA_IMAGE_VERSION = "ModemEastFPGAImageVersion";
	public static final String PROP_MODEM_WEST_FPGA_IMAGE_VERSION = "ModemWestFPGAImageVersion";
	public static final String PROP_ODU_EAST_FW_IMAGE_VERSION = "ODUEastFWImageVersion";
	public static final String PROP_ODU_WEST_FW_IMAGE_VERSION = "ODUWestFWImageVersion";
	public static final String PROP_MODES_VERSION = "ModesVersion";
	public static final String PROP_CHANNELS_VERSION = "ChannelsVersion";

	public static final String PROP_GPS_SYNC_STATUS = "gpsSyncStatus";
	public static final String PROP_GPS_STATUS = "gpsStatus";
	public static final String PROP_CONNECTED_STA = "numOfSTA";

	// device display name
	public static final String PROP_DEVICE_NAME = "deviceName";
	public static final String PROP_WIRELESS_INTERFACE_MODE = "wirelessInterfaceMode";
	
	public static final String PROP_SYS_DESC = "SysDesc";

	public static final String SNMP_UPDATE_STATUS="SnmpUpdateStatus";
	public static final String PROP_SOFTWARE_VERSION = "Software Version";

	public static final String PROP_SHOWWARNINGS = "ShowWarnings";

	public static final String KEY_HELPER_CLASS_AUTOUPDATE = "AutoupdateProperties";

	public static final String DEVICE_NAME = "DeviceName";

	public static final String DEV_TYPE_AP = "AP";
	public static final String DEV_TYPE_APAS = "APAS";
	public static final String DEV_TYPE_APL = "APL";
	public static final String DEV_TYPE_BH = "BH";
	public static final String DEV_TYPE_BH20 = "BH20";
	public static final String DEV_TYPE_BH2 = "BH2";
	public static final String DEV_TYPE_BH4 = "BH4";
	public static final String DEV_TYPE_BHUL = "BHUL";
	public static final String DEV_TYPE_BHUL450 = "BHUL450";

	public static final String DEV_TYPE_PTP450i = "PTP 450i";
	public static final String DEV_TYPE_PTP450b = "PTP 450b";

	public static final String DEV_TYPE_BH10 = "BH10";
	public static final String DEV_TYPE_HSBH_60 = "HSBH 30/60";
	public static final String DEV_TYPE_HSBH_300 = "HSBH 300";
	public static final String DEV_TYPE_HSBH_500 = "HSBH 500";
	public static final String DEV_TYPE_HSBH_600 = "HSBH 150/300";
	public static final String DEV_TYPE_HSBH_650 = "PTP 650";
	public static final String DEV_TYPE_HSBH_800 = "HSBH 800";
    public static final String DEV_TYPE_PTP_810 = "PTP 810";
	public static final String DEV_TYPE_HSBH_700 = "PTP 700";
	public static final String DEV_TYPE_HSBH_670 = "PTP 670";
	public static final String DEV_TYPE_CMM = "CMM";
	public static final String DEV_TYPE_CMM4 = "CMM4";
	public static final String DEV_TYPE_SM = "SM";
	public static final String DEV_TYPE_OFDM_ULAP = "ULAP";
	public static final String DEV_TYPE_OFDM_OSU = "OSU";
	public static final String DEV_TYPE_GENERIC = "Generic";

	public static final String DEV_TYPE_OFDMAP = "OFDM AP";
	public static final String DEV_TYPE_450_AP = "PMP 450 AP";
	public static final String DEV_TYPE_450_SM = "PMP 450 SM";

	// PMP 450i
	public static final String DEV_TYPE_450i_AP = "PMP 450i AP";
	public static final String DEV_TYPE_450i_SM = "PMP 450i SM";

	public static final String DEV_TYPE_450m_AP = "PMP 450m";

	public static final String DEV_TYPE_450b_AP = "PMP 450b AP";
	public static final String DEV_TYPE_450b_SM = "PMP 450b SM";

	public static final String DEV_TYPE_OFDMSM = "OFDM SM";
	public static final String DEV_TYPE_OFDMBH = "OFDM BH";
	public static final String DEV_TYPE_PMP = "PMP";
	public static final String DEV_TYPE_CPE = "CPE";
	public static final String DEV_TYPE_PMP_FED = "PMPF";
	public static final String DEV_TYPE_CPE_FED = "CPEF";
	public static final String DEV_TYPE_CMM4_SWITCH = "CMM4-ES14";
	public static final String DEV_TYPE_CMM4_8PORT_SWITCH = "CMM4-ES8";
	public static final String DEV_TYPE_MODEM = "PLV-M";
	public static final String DEV_TYPE_GATEWAY = "PLV-G";
	
	public static final String DEV_TYPE_EPMP_AP = "ePMP_AP";
	public static final String DEV_TYPE_EPMP_STA = "ePMP_STA";

	/**
	 * isAutoUpdatableDevice reads this list; all eight entries are also mapped to TRUE in
	 * c_SupportedTypes, so the instance method's supported-type check passes for each of them.
	 */
	public static final String[] DEV_AUTO_UPDATE_TYPES = { DEV_TYPE_AP, DEV_TYPE_APAS, DEV_TYPE_OFDM_ULAP,DEV_TYPE_APL, DEV_TYPE_450_AP, DEV_TYPE_450i_AP, DEV_TYPE_450m_AP, DEV_TYPE_450b_AP };

	public static final String DEV_SEC_USER_LOGIN_ID = "user.LoginID";
	public static final String DEV_SEC_USER_PASSWORD = "user.Password";

	public static final String DEV_SEC_SNMP_SEC_NAME = "snmp.SecurityName";

	public static final String DEV_SEC_SNMP_VERSION = "snmp.Version";
	public static final String DEV_SEC_SNMP_SEC_LEVEL = "snmp.SecurityLevel";
	public static final String DEV_SEC_SNMP_AUTH_PROTOCOL = "snmp.AuthProtocol";
	public static final String DEV_SEC_SNMP_AUTH_PASSPHRASE = "snmp.AuthPassphrase";
	public static final String DEV_SEC_SNMP_PRIV_PROTOCOL = "snmp.PrivProtocol";
	public static final String DEV_SEC_SNMP_PRIV_PASSPHRASE = "snmp.PrivPassphrase";
	public static final String DEV_SEC_SNMP_PORT = "snmp.Port";

	public static final String DEV_SEC_HTTP_SCHEME = "http.scheme";
	public static final String DEV_SEC_HTTP_PORT = "http.port";
	public static final String DEV_SEC_HTTPS_PORT = "https.port";
	public static final String DEV_SEC_PROTOCOL = "SecureProtocol";

	// variable level retry intervals
	public static final int[] SNMP_DEFAULT_INTERVALS = {3000, 5000};

	/**
	 * Stored in m_iUpdateMode through setUpdateMode; nothing in this class branches on the value.
	 */
	public static final int UPDATE_MODE_DIRECT = 0;
	public static final int UPDATE_MODE_AUTOUPDATE = 1;
	public static final int UPDATE_MODE_UPLOADCERT = 2;

	/**
	 * Type string to Boolean. isSupportedDevice and isProgrammableDevice test only that the key
	 * exists, while isCanopyRadio needs the value TRUE. The raw map itself is returned by
	 * getSupportedTypes, so callers can change it, and the synchronized getter does not guard
	 * those later reads or writes.
	 */
	public final static HashMap c_SupportedTypes = new HashMap();
	public static synchronized HashMap getSupportedTypes() {
		return c_SupportedTypes;
	}

	static {
		// Types put with TRUE here are both supported and Canopy radios.
		c_SupportedTypes.put(DEV_TYPE_EPMP_AP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_EPMP_STA, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_APAS, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_AP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_APL, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_SM, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_OFDM_ULAP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_OFDM_OSU, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BH, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BH20, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BHUL, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BHUL450, Boolean.TRUE);
        c_SupportedTypes.put(DEV_TYPE_PTP450i, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_PTP450b, Boolean.TRUE);

		c_SupportedTypes.put(DEV_TYPE_BH10, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BH2, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_BH4, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_OFDMAP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_OFDMSM, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_OFDMBH, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_450_AP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_450_SM, Boolean.TRUE);

		//PMP 450i
		c_SupportedTypes.put(DEV_TYPE_450i_AP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_450i_SM, Boolean.TRUE);

		c_SupportedTypes.put(DEV_TYPE_450m_AP, Boolean.TRUE);

		c_SupportedTypes.put(DEV_TYPE_450b_AP, Boolean.TRUE);
		c_SupportedTypes.put(DEV_TYPE_450b_SM, Boolean.TRUE);

		// Types from here on are still supported and programmable, but isCanopyRadio returns false
		// for them, so getDeviceTestingPort gives them port 80, or 21 for "PMP".
		c_SupportedTypes.put(DEV_TYPE_HSBH_60, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_300, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_500, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_600, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_650, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_800, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_700, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_HSBH_670, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CMM, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CMM4, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_MODEM, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_GATEWAY, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_GENERIC, Boolean.FALSE);

		c_SupportedTypes.put(DEV_TYPE_PMP, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CPE, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_PMP_FED, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CPE_FED, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CMM4_SWITCH, Boolean.FALSE);
		c_SupportedTypes.put(DEV_TYPE_CMM4_8PORT_SWITCH, Boolean.FALSE);
        c_SupportedTypes.put(DEV_TYPE_PTP_810, Boolean.FALSE);
	}

	// SNMP properties
	protected boolean	m_SNMPsupport	= true;
	protected boolean	m_TelnetSupport	= true;

	// supplemental properties
	protected Properties m_Properties = new Properties();

	/**
	 * loadTimeOutParams puts into whatever map this field holds, and setTimeOutParams swaps the
	 * map by reference.
	 */
	protected Map<String, Integer> timeOutParams = new HashMap<>();

	/**
	 * Stays -1 until setElementID is called.
	 */
	protected int		m_elementID	= -1;

	// updater properties
	protected int m_iUpdateMode	= UPDATE_MODE_DIRECT;
	/**
	 * Raw list used as a FIFO of AutoUpdateProperties; the head is the current action.
	 */
	protected LinkedList	m_autoUpdateActionQueue = new LinkedList();
	protected int[] m_snmpRetryIntervals = SNMP_DEFAULT_INTERVALS;

	/**
	 * Both lists stay null until their setters run, and they are stored and returned by reference.
	 */
	protected LinkedList	m_upLinkDevices	= null;
	protected LinkedList	m_downLinkDevices	= null;

	/**
	 * Lazily filled by getBaseAutoUpdateProperties from the helper object under
	 * KEY_HELPER_CLASS_AUTOUPDATE.
	 */
	protected AutoUpdateProperties m_autoUpdateProperties	= null;

	/**
	 * Insertion order matters, because loadTimeOutParams takes the first model whose type list
	 * contains the device type. This class adds no entries itself; getDeviceTimeOuts returns this
	 * live map, so entries put through it are what loadTimeOutParams sees.
	 */
	private static final Map<DeviceModel, Set<TimeOutModel>> DEVICE_TIMEOUTS = new LinkedHashMap<DeviceModel, Set<TimeOutModel>>();

	/**
	 * Returned live by getGeneralTimeOuts and read nowhere else in this class.
	 */
	private static final Set<TimeOutModel> GENERAL_TIMEOUTS = new LinkedHashSet<TimeOutModel>();

	/**
	 * Opaque status value, 0 by default; this class only stores and returns it.
	 */
	protected int	m_status	= 0;

	
	public static Map<DeviceModel, Set<TimeOutModel>> getDeviceTimeOuts() {
		return DEVICE_TIMEOUTS;
	}

	/**
	 * @return the generalTimeOut
	 */
	public static Set<TimeOutModel> getGeneralTimeOuts() {
		return GENERAL_TIMEOUTS;
	}

	/**
	 * Properties is a Hashtable, so a null key or value throws NullPointerException;
	 * setSNMPAccount relies on that to drop back to a lower security level.
	 */
	public void setProperty(String key, String value) {
		m_Properties.setProperty(key, value);
	}

	public void clearProperty(String key) {
		m_Properties.remove(key);
	}
	
	/**
	 * Never returns null: a missing key, or a key holding a non-String helper object, gives "".
	 * The null checks in callers therefore see "" as the missing case.
	 */
	public String getProperty(String key) {
		return (m_Properties.getProperty(key, ""));
	}

	public void dump(PrintStream out) {
		m_Properties.list(out);
	}

	/**
	 * Removes helper objects and stored credentials as well. The cached m_autoUpdateProperties is
	 * not reset, so getBaseAutoUpdateProperties keeps returning the old object.
	 */
	public void clear() {
		m_Properties.clear();
	}

	/**
	 * Copies each entry under the key's toString. Any entry that throws is skipped silently.
	 * Example: a map with Integer key 5 looks up src.get("5"), gets null, throws
	 * NullPointerException on toString, and is dropped. Null values are dropped the same way.
	 */
	public void addAll(Map src) {
		Iterator keyIt = src.keySet().iterator();
		while (keyIt.hasNext()) {
			try {
				final String key = keyIt.next().toString();
				final String val = src.get(key).toString();
				m_Properties.setProperty(key, val);
			} catch (Exception e) {
				// ignore
			}
		}
	}
	
	/**
	 * Only tests that the key exists, so TRUE and FALSE types both pass. A missing type reads as
	 * "", which is not a key, so the result is false.
	 */
	public boolean isSupportedDevice() {
		String deviceType = getProperty(PROP_DEVICE_TYPE);
		if (deviceType == null || !getSupportedTypes().containsKey(deviceType)) {
			return (false);
		}
		return (true);
	}

	/**
	 * Same key-only test as isSupportedDevice, on a given type; HashMap accepts a null key and
	 * simply reports false.
	 */
	public static boolean isProgrammableDevice(String deviceType) {
		if (!getSupportedTypes().containsKey(deviceType)) {
			return (false);
		}

		return (true);
	}
	
	/**
	 * Checks only DEV_AUTO_UPDATE_TYPES, not c_SupportedTypes. A null type throws
	 * NullPointerException at equals.
	 */
	public static boolean isAutoUpdatableDevice(String deviceType) {
		for (int i = 0; i < DEV_AUTO_UPDATE_TYPES.length; i++) {
			if (deviceType.equals(DEV_AUTO_UPDATE_TYPES[i])) {
				return (true);
			}
		}

		return (false);
	}

	/**
	 * First requires a supported type, then membership in DEV_AUTO_UPDATE_TYPES.
	 */
	public boolean isAutoUpdatableDevice() {
		String deviceType = getProperty(PROP_DEVICE_TYPE);
		if (deviceType == null || !getSupportedTypes().containsKey(deviceType)) {
			return (false);
		}

		for (int i = 0; i < DEV_AUTO_UPDATE_TYPES.length; i++) {
			if (deviceType.equals(DEV_AUTO_UPDATE_TYPES[i])) {
				return (true);
			}
		}

		return (false);
	}

	/**
	 * True only for types mapped to TRUE. Unknown types and types mapped to FALSE both give false.
	 */
	public boolean isCanopyRadio() {
		String devType	= getProperty(PROP_DEVICE_TYPE);
		if (devType == null) {
			return (false);
		}
		Boolean	ret	= (Boolean) getSupportedTypes().get(devType);
		if (ret == null) {
			return (false);
		}
		return (ret.booleanValue());
	}

	/**
	 * Static form of the lookup above; an unknown or null type gives false.
	 */
	public static boolean isCanopyRadio(String devType) {
		Boolean	ret	= (Boolean) getSupportedTypes().get(devType);
		if (ret == null) {
			return (false);
		}
		return (ret.booleanValue());
	}

	public boolean getSNMPsupport() {
		return (m_SNMPsupport);
	}

	public void setSNMPsupport(boolean p_SNMPsupport) {
		this.m_SNMPsupport = p_SNMPsupport;
	}

	public boolean getTelnetSupport() {
		return (m_TelnetSupport);
	}

	public void setTelnetSupport(boolean p_TelnetSupport) {
		this.m_TelnetSupport = p_TelnetSupport;
	}

	public String getHostAddress() {
		return getProperty(PROP_HOST_ADDR);
	}

	public String getSchedulerMode() {
		return getProperty(PROP_SCH_MODE);
	}

	/**
	 * Same field as getSNMPsupport; the two getters are interchangeable.
	 */
	public boolean getSNMPSupport() {
		return (m_SNMPsupport);
	}

	public void setUpdateMode(int iMode) {
		m_iUpdateMode = iMode;
	}

	public int getUpdateMode() {
		return m_iUpdateMode;
	}

	/**
	 * The object goes into the same map as string properties, so a key reused here overwrites a
	 * string value, and getProperty then returns "" for it. A null object throws
	 * NullPointerException.
	 */
	public void setHelperClass(String key, Object o) {
		m_Properties.put(key, o);
	}

	public Object getHelperClass(String key) {
		return (m_Properties.get(key));
	}

	/**
	 * Two devices are equal when their ESN strings match. Any subclass instance can be equal, and
	 * two devices that both lack an ESN ("" each) are equal too.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DeviceProperties)) {
			return (false);
		}

		DeviceProperties toCompare = (DeviceProperties) obj;
		if (getProperty(PROP_ESN).equals(toCompare.getProperty(PROP_ESN))) {
			return (true);
		}

		return (false);
	}

	/**
	 * Consistent with equals, since both read only the ESN property.
	 */
	public int hashCode() {
		return (getProperty(PROP_ESN).hashCode());
	}

	public void setElementID(int id) {
		m_elementID = id;
	}
	
	public int getElementID() {
		return m_elementID;
	}
	
	public void enqueueAutoUpdateAction(AutoUpdateProperties action) {
		m_autoUpdateActionQueue.addLast(action);
	}

	/**
	 * removeFirst throws NoSuchElementException when the queue is empty.
	 */
	public AutoUpdateProperties dequeueAutoUpdateAction() {
		return ((AutoUpdateProperties)m_autoUpdateActionQueue.removeFirst());
	}

	/**
	 * Rotates the queue and returns the new head. Example: [A,B,C] becomes [B,C,A] and B is
	 * returned; [A] stays [A] and returns A. An empty queue throws NoSuchElementException. A null
	 * head is dropped instead of being moved to the tail.
	 */
	public AutoUpdateProperties getNextAutoUpdateAction() {
		Object action = m_autoUpdateActionQueue.removeFirst();
		if (action != null)
			m_autoUpdateActionQueue.addLast(action);
		return ((AutoUpdateProperties)m_autoUpdateActionQueue.getFirst());
	}

	/**
	 * Peeks the head without removing it; getFirst throws NoSuchElementException on an empty
	 * queue.
	 */
	public AutoUpdateProperties getCurrentAutoUpdateAction() {
		return ((AutoUpdateProperties)m_autoUpdateActionQueue.getFirst());
	}

	public void clearAutoUpdateActionQueue() {
		m_autoUpdateActionQueue.clear();
	}

	public int getAutoUpdateActionQueueSize() {
		return m_autoUpdateActionQueue.size();
	}

	/**
	 * Once a non-null object is cached, a later setHelperClass under the same key is not seen.
	 * While the helper is absent the lookup is repeated on every call. A String stored under that
	 * key would make the cast throw ClassCastException.
	 */
	public AutoUpdateProperties getBaseAutoUpdateProperties() {
		if (m_autoUpdateProperties == null)
			m_autoUpdateProperties = (AutoUpdateProperties)getHelperClass(DeviceProperties.KEY_HELPER_CLASS_AUTOUPDATE);
		return m_autoUpdateProperties;
	}

	public boolean usingTFTPServer() {
		AutoUpdateProperties autoUpdate = getBaseAutoUpdateProperties();
		if (autoUpdate == null) {
			return (false);
		}
		// Case-sensitive exact match on "TFTP"; usingHTTPServer does the same for "HTTP".
		String fileServerType = autoUpdate.getProperty("file_server_type");
		return (fileServerType != null && fileServerType.equals("TFTP"));
	}

	public boolean usingHTTPServer() {
		AutoUpdateProperties autoUpdate = getBaseAutoUpdateProperties();
		if (autoUpdate == null) {
			return (false);
		}
		String fileServerType = autoUpdate.getProperty("file_server_type");
		return (fileServerType != null && fileServerType.equals("HTTP"));
	}

	/**
	 * A null or empty login ID is stored as "root", and a null password as "". A null account
	 * throws NullPointerException.
	 */
	public void setUserAccount(UserLoginAccount account) {
		String id = account.getLoginID();
		if (id == null || id.length() == 0) {
			id = "root";
		}
		String password = account.getPassword();
		if (password == null) {
			password = "";
		}
		setProperty(DEV_SEC_USER_LOGIN_ID, id);
		setProperty(DEV_SEC_USER_PASSWORD, password);
	}

	public UserLoginAccount getUserAccount() {
		// Reads the map directly with default "root" so that a missing login gives "root", where
		// getProperty would give "".
		String id = m_Properties.getProperty(DEV_SEC_USER_LOGIN_ID, "root");
		String password = getProperty(DEV_SEC_USER_PASSWORD);
		UserLoginAccount account = new UserLoginAccount();
		account.setLoginID(id);
		account.setPassword(password);
		
		return (account);
	}

	/**
	 * An empty security name returns before anything is written, so settings stored by an earlier
	 * call stay as they were. Keys written earlier for auth or priv are never cleared here;
	 * getSNMPAccount reads them only when the stored level calls for them.
	 */
	public void setSNMPAccount(SNMPSecurityAccount account) {
		String securityName = account.getSecurityName();
		if (securityName == null || securityName.length() == 0) {
			return;
		}
		setProperty(DEV_SEC_SNMP_SEC_NAME, account.getSecurityName());

		// A version of -1 is stored as 1, the same mapping getSNMPAccount applies after parsing.
		int version = account.getSNMPVersion();
		if (version == -1) {
			version = 1;
		}
		
		// store port if more than zero
		if (account.getPort() > 0) {
			// A port of zero or less removes any earlier port, so getSNMPAccount leaves the
			// account's own port in place.
			setProperty(DEV_SEC_SNMP_PORT, String.valueOf(account.getPort()));
		}
		else {
			clearProperty(DEV_SEC_SNMP_PORT);
		}
		
		// getSNMPAccount turns this string back into a number with
		// SNMPHost.getProtocolVersionFromString.
		setProperty(DEV_SEC_SNMP_VERSION, SNMPHost.getVersionString(version));	
		// only version 2 carries authentication and privacy settings
		if (version != 2) {
			setProperty(DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
			return;
		}

		String securityLevel = account.getSecurityLevel();
		// Only the exact strings "AUTH_PRIV" and "AUTH_NOPRIV" are kept; anything else, including
		// null, is stored as "NOAUTH_NOPRIV".
		if (securityLevel == null || (!securityLevel.equals("AUTH_PRIV") && !securityLevel.equals("AUTH_NOPRIV"))) {
			setProperty(DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
			return;
		}
		setProperty(DEV_SEC_SNMP_SEC_LEVEL, securityLevel);
		// A null protocol or passphrase makes setProperty throw, which drops the level to
		// "NOAUTH_NOPRIV". If only the passphrase is null, the protocol key is left written.
		try {
			setProperty(DEV_SEC_SNMP_AUTH_PROTOCOL, account.getAuthProtocol());
			setProperty(DEV_SEC_SNMP_AUTH_PASSPHRASE, account.getAuthPassphrase());
		}
		catch (Exception e) {
			setProperty(DEV_SEC_SNMP_SEC_LEVEL, "NOAUTH_NOPRIV");
			return;
		}
		
		// At AUTH_NOPRIV the priv keys are not written.
		if (securityLevel.equals("AUTH_NOPRIV")) {
			return;
		}
		// A null priv protocol or passphrase lowers the stored level to "AUTH_NOPRIV" rather than
		// dropping auth too.
		try {
			setProperty(DEV_SEC_SNMP_PRIV_PROTOCOL, account.getPrivProtocol());
			setProperty(DEV_SEC_SNMP_PRIV_PASSPHRASE, account.getPrivPassphrase());
		}
		catch (Exception e) {
			setProperty(DEV_SEC_SNMP_SEC_LEVEL, "AUTH_NOPRIV");
		}
	}

	/**
	 * Returns null when no security name is stored, and createSNMPHost treats that null as having
	 * no SNMP information. Example: version 2 with level "AUTH_PRIV" and an empty auth protocol
	 * gives "NOAUTH_NOPRIV" with no passphrases set.
	 */
	public SNMPSecurityAccount getSNMPAccount() {
		String securityName = getProperty(DEV_SEC_SNMP_SEC_NAME);
		if (securityName == null || securityName.length() == 0) {
			return (null);
		}

		SNMPSecurityAccount account = new SNMPSecurityAccount();
		account.setSecurityName(securityName);
		
		String version = getProperty(DEV_SEC_SNMP_VERSION);
		account.setSNMPVersion(SNMPHost.getProtocolVersionFromString(version));
		if (account.getSNMPVersion() == -1) {
			account.setSNMPVersion(1);
		}

		// A port that is non-numeric or zero or less is ignored, so the account keeps its own
		// default port.
		String port = getProperty(DEV_SEC_SNMP_PORT);
		if (port != null && port.length() > 0) {
			try {
				int intPort = Integer.parseInt(port);
				if (intPort > 0) {
					account.setPort(intPort);
				}
			} catch (Exception e) {
				// port is not a number
			}
		}

		if (account.getSNMPVersion() != 2) {
			account.setSecurityLevel("NOAUTH_NOPRIV");
			return (account);
		}

		String securityLevel = getProperty(DEV_SEC_SNMP_SEC_LEVEL);
		if (securityLevel == null || securityLevel.length() == 0) {
			account.setSecurityLevel("NOAUTH_NOPRIV");
			return (account);
		}

		if (!securityLevel.equals("AUTH_PRIV") && !securityLevel.equals("AUTH_NOPRIV")) {
			account.setSecurityLevel("NOAUTH_NOPRIV");
			return (account);
		}
	
		// Auth is kept only with a non-empty protocol; the passphrase may still be "".
		String authProtocol = getProperty(DEV_SEC_SNMP_AUTH_PROTOCOL);
		if (authProtocol == null || authProtocol.length() == 0) {
			account.setSecurityLevel("NOAUTH_NOPRIV");
			return (account);
		}
		account.setSecurityLevel(securityLevel);
		account.setAuthProtocol(authProtocol);
		account.setAuthPassphrase(getProperty(DEV_SEC_SNMP_AUTH_PASSPHRASE));
	
		if (securityLevel.equals("AUTH_NOPRIV")) {
			return (account);
		}
		// Without a priv protocol the account falls back to "AUTH_NOPRIV" and keeps the auth
		// settings.
		String privProtocol = getProperty(DEV_SEC_SNMP_PRIV_PROTOCOL);
		if (privProtocol == null || privProtocol.length() == 0) {
			account.setSecurityLevel("AUTH_NOPRIV");
			return (account);
		}
		account.setPrivProtocol(privProtocol);
		account.setPrivPassphrase(getProperty(DEV_SEC_SNMP_PRIV_PASSPHRASE));

		return (account);
	}

	public int[] getSnmpRetryIntervals() {
		return m_snmpRetryIntervals;
	}

	/**
	 * Stored by reference. With null, createSNMPHost skips setRetryIntervals and SNMPHostInfo
	 * keeps its own intervals.
	 */
	public void setSnmpRetryIntervals(int[] intervals) {
		m_snmpRetryIntervals = intervals;
	}
	
	/**
	 * Checks run in order: supported type, non-empty host address, stored SNMP account. The first
	 * failure throws with its own message. Any exception from SNMPHost.createSNMPHost reaches the
	 * caller unchanged.
	 */
	public SNMPHost createSNMPHost() throws Exception {
		if (!isSupportedDevice()) {
			throw new Exception("Device is not supported by SW Updater, device type = " + getProperty(PROP_DEVICE_TYPE));
		}
					
		String ip = getHostAddress();
		if (ip == null || ip.length() == 0) {
			throw new Exception("Invalid IP address");
		}

		SNMPSecurityAccount account = getSNMPAccount();
		if (account == null) {
			throw new Exception("No SNMP host information available.");
		}

		SNMPHostInfo info = new SNMPHostInfo();
		info.setIPAddress(ip);
		if (m_snmpRetryIntervals != null) {
			info.setRetryIntervals(m_snmpRetryIntervals);
		}
		info.setSecurityAccount(account);

		return (SNMPHost.createSNMPHost(info));
	}

	public void setUpLinkDevices(LinkedList upLinkDevices) {
		m_upLinkDevices = upLinkDevices;
	}

	public LinkedList getUpLinkDevices() {
		return (m_upLinkDevices);
	}

	public void setDownLinkDevices(LinkedList downLinkDevices) {
		m_downLinkDevices = downLinkDevices;
	}
	
	public LinkedList getDownLinkDevices() {
		return (m_downLinkDevices);
	}

	/**
	 * A missing detail property is "", which getValueFromToken turns into null.
	 */
	public String getSWVersionDetailValue(String key) {
		String value = getProperty(PROP_SW_VERSION_DETAIL);
		return getValueFromToken(value, key);
	}

	public String getPldVersionDetailValue(String key) {
		String value = getProperty(PROP_PLD_VERSION);
		return getValueFromToken(value, key);
	}

	/**
	 * Splits on literal dots. For the first segment that starts with key and has a ';' after its
	 * first character followed by at least one more character, it returns the text after that
	 * first ';'. Example: values "ab;1.cd;2", key "cd" gives segments "ab;1" and "cd;2"; in the
	 * second, ';' is at 2, so "2" is returned. The match is a prefix test, so key "c" also matches
	 * "cd;2". A segment such as "cd;" with nothing after ';' is skipped and the search continues.
	 */
	public static String getValueFromToken(String values, String key) {

		if(values == null || values.length() == 0)
			return null;
		String[] values_list;
		values_list = values.split("\\.");
		for(int i = 0; i < values_list.length; i++){
			if(values_list[i] != null && values_list[i].startsWith(key)){
				int	index = values_list[i].indexOf(";");
				if(index > 0){
					index++;
					if(index < values_list[i].length())
						return	values_list[i].substring(index);
				}
			}
		}

		return null;
	}

	public int getStatus() {
		return m_status;
	}

	public void setStatus(int status) {
		this.m_status = status;
	}

	/**
	 * True only for "Generic". A missing type reads as "" and so counts as known here.
	 */
	public boolean isDeviceTypeUnknow() {
		String type = getProperty(PROP_DEVICE_TYPE);
		return (type == null || type.equals(DeviceProperties.DEV_TYPE_GENERIC));
	}

	/**
	 * Also true for keys holding helper objects, which getProperty reports as "".
	 */
	public boolean containsKey(String keyName){
		return m_Properties.containsKey(keyName);
	}

	/**
	 * A device that is not a Canopy radio gets 80, or 21 when its type is "PMP". A Canopy radio
	 * gets 80 for scheme "http", a missing scheme or any other scheme. It gets 443 for "https", or
	 * the https.port value when that is all digits and above zero. Example: "8443" gives 8443,
	 * while "0" or "99999999999" stay at 443, the latter because parseInt overflows and the
	 * exception is swallowed.
	 */
	public int getDeviceTestingPort(){
		int port = 80;
		if(!isCanopyRadio()){
			if(getProperty(PROP_DEVICE_TYPE).equals(DeviceProperties.DEV_TYPE_PMP))
				port = 21;
			return port;
		}

		String protocol = getProperty(DeviceProperties.DEV_SEC_HTTP_SCHEME);
		if(protocol == null || protocol.equalsIgnoreCase("http"))
			return port;

		if(protocol.equalsIgnoreCase("https")){
			port = 443;
			String httpsPort = getProperty(DeviceProperties.DEV_SEC_HTTPS_PORT);
			if( httpsPort == null || httpsPort.length() <= 0 || !httpsPort.matches("\\d+") )
				return port;

			try{
				int tmpPort = Integer.parseInt(httpsPort);
				if(tmpPort > 0)
					port = tmpPort;
			} catch(Exception e) { }

		return port;
		}
		return port;
	}

	/**
	 * The reverse of the scheme choice in getDeviceTestingPort, applied to every device type.
	 * Scheme "https" gives 80. Any other scheme, or none, gives 443 or a valid https.port
	 * override, using the same digit and range checks.
	 */
	public int getAlternateDeviceTestingPort(){
		int port = 80;

		String protocol = getProperty(DeviceProperties.DEV_SEC_HTTP_SCHEME);
		if(protocol != null && protocol.equalsIgnoreCase("https"))
			port	= 80;
		else{
			port = 443;
			String httpsPort = getProperty(DeviceProperties.DEV_SEC_HTTPS_PORT);
			if( httpsPort == null || httpsPort.length() <= 0 || !httpsPort.matches("\\d+") )
				return port;

			try{
				int tmpPort = Integer.parseInt(httpsPort);
				if(tmpPort > 0)
					port = tmpPort;
			} catch(Exception e) { }

			return port;
		}
		return port;
	}

	/**
	 * Replaces the map by reference. With null, loadTimeOutParams fails on put and its catch
	 * swallows the error.
	 */
	public void setTimeOutParams(Map<String, Integer> timeOutParams) {
		this.timeOutParams = timeOutParams;
	}

	public Map<String, Integer> getTimeOutParams() {
		return timeOutParams;
	}

	/**
	 * Each DeviceModel type is a comma-separated list; the split copy is sorted and
	 * binary-searched for an exact match, with no trimming. Example: "SM,AP" sorts to ["AP","SM"],
	 * and "SM" is found at 1. The first matching model's timeouts are put into the instance map,
	 * overwriting names already there and keeping other names, and then the loop stops. A blank
	 * type returns at once, and every exception is swallowed, which can leave a copy half done.
	 */
	public static void loadTimeOutParams(DeviceProperties retVal) {
		try {
			String deviceType = retVal.getProperty(PROP_DEVICE_TYPE);
			if ((deviceType == null) || (deviceType.trim().length() == 0)) return;
			Map<String, Integer> timeOutParams = retVal.getTimeOutParams();
			Map<DeviceModel, Set<TimeOutModel>> timeOMap = DeviceProperties.getDeviceTimeOuts();
			for (DeviceModel deviceModel : timeOMap.keySet()) {
				String typeStr = deviceModel.getType();
				String[] deviceTypes = typeStr.split(",");
				Arrays.sort(deviceTypes);
				int index = Arrays.binarySearch(deviceTypes, deviceType);
				if (index >= 0) {
					Set<TimeOutModel> timeOutModels = timeOMap.get(deviceModel);
					for (TimeOutModel timeOutModel : timeOutModels) {
						timeOutParams.put(timeOutModel.getName(), timeOutModel.getValue());
					}
					break;
				}
			}
		} catch (Exception e) {

		}
	}

}
