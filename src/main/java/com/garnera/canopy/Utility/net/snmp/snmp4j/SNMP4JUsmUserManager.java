/*
 * Keeps one process-wide manager that registers SNMPv3 users in SNMP4J's USM security model and
 * records every user it accepts, so the users can be registered again on a replacement USM. getUSM
 * fetches the USM registered under the MPv3 ID, or creates and registers one using the static
 * engine settings. addUsmUser validates a user setup, maps protocol names to OIDs through
 * SNMP4JUtil, picks an engine ID and adds the user. addUSM installs a fresh USM and replays the
 * recorded users into it. The static engine fields only affect a USM that getUSM creates after
 * they are set.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.security.IUsmUserManager;
import com.garnera.canopy.Utility.net.snmp.security.USMUser;

import java.util.Vector;

import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class SNMP4JUsmUserManager implements IUsmUserManager {

	/**
	 * Boots count used when getUSM creates a USM; it is overwritten by setUSMLocalEngine and
	 * addUSM.
	 */
	protected static int m_engineBoots = 0;
	protected static int m_engineTime = 0;
	protected static OctetString m_agentContextEngineID = null;

	/**
	 * Only when this is true and a context ID is set does createLocalEngineID reuse that context
	 * ID.
	 */
	protected static boolean m_useAgentContextEngineID = false;
	protected static IUsmUserManager m_instance = null;

	private SNMP4JUsmUserManager() {
	}

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static IUsmUserManager getInstance() {
		if (m_instance == null) {
			m_instance = new SNMP4JUsmUserManager();
		}
		return m_instance;
	}

	/**
	 * Parallel to m_usmUserUseEngineID: index i in both lists describes the same user, because
	 * both lists are appended together and only when a user is first added.
	 */
	protected Vector m_usmUsers = new Vector();

	private Vector m_usmUserUseEngineID = new Vector();

	public static void setEngineBoots(int eBoot) {
		m_engineBoots = eBoot;
	}

	public static void setEngineTime(int time) {
		m_engineTime = time;
	}

	public static void setAgentContextEngineID(OctetString context,
			boolean useAsUsmEngineID) {
		m_agentContextEngineID = context;
		m_useAgentContextEngineID = useAsUsmEngineID;
	}

	public void addUsmUser(USMUser userSetup) throws Exception {
		addUsmUser(userSetup, false);
	}

	public void addUsmUser(USMUser userSetup, boolean useUSMEngineID)
			throws Exception {
		addUsmUser(userSetup, useUSMEngineID, false);
	}

	/**
	 * reAdd is true only during replay from addUSM, which keeps replayed users from being recorded
	 * a second time.
	 */
	private void addUsmUser(USMUser userSetup, boolean useUSMEngineID,
			boolean reAdd) throws Exception {
		OID authProtocol = null;
		OID privProtocol = null;
		OctetString authPassword = null;
		OctetString privPassword = null;

		if ((userSetup.getSecurityName() == null)
				|| (userSetup.getSecurityName().length() == 0)) {
			// throw exception
			throw new Exception("Security Name Undefined.");
		}

		OctetString securityName = new OctetString(userSetup.getSecurityName());

		// auth simple check
		// auth pass phrase required if auth protocol is defined
		// priv protocol the same
		if (userSetup.getAuthProtocol() != null
				&& userSetup.getAuthProtocol().length() > 0) {

			// A null OID means SNMP4JUtil does not recognise the name, and the user is rejected.
			authProtocol = SNMP4JUtil.getAuthOID(userSetup.getAuthProtocol());

			if (authProtocol == null) {
				// throw exception bad auth protocol
				throw new Exception("Unknown Auth Protocol : "
						+ userSetup.getAuthProtocol());
			}

			if (userSetup.getAuthPassPhrase() == null
					|| userSetup.getAuthPassPhrase().length() == 0) {
				// throw exception
				throw new Exception("No Auth Pass phrase defined");
			}

			authPassword = new OctetString(userSetup.getAuthPassPhrase());

			// Privacy is read only inside the auth branch, so a privacy protocol given without an
			// auth protocol is ignored and the user gets neither.
			if (userSetup.getPrivProtocol() != null
					&& userSetup.getPrivProtocol().length() > 0) {
				privProtocol = SNMP4JUtil.getPrivOID(userSetup
						.getPrivProtocol());
				if (privProtocol == null) {
					// throw exception
					throw new Exception("Unknown Priv Protocol : "
							+ userSetup.getPrivProtocol());
				}

				if (userSetup.getPrivPassPhrase() == null
						|| userSetup.getPrivPassPhrase().length() == 0) {
					// throw exception
					throw new Exception("Priv Pass phrase undefined.");
				}

				privPassword = new OctetString(userSetup.getPrivPassPhrase());
			}
		}

		USM usm = getUSM();

		OctetString engineID = null;

		// Engine ID precedence: an explicit hex ID from the setup, then the USM's own local ID if
		// requested, otherwise a zero-length ID.
		if (userSetup.getEngineID() != null
				&& userSetup.getEngineID().length() > 0) {
			engineID = OctetString.fromHexString(userSetup.getEngineID());
		} else if (useUSMEngineID) {
			engineID = usm.getLocalEngineID();
		} else {
			engineID = new OctetString();
		}

		UsmUser usmUser = new UsmUser(securityName, authProtocol,
				authPassword, privProtocol, privPassword);

		usm.addUser(securityName, engineID, usmUser);

		// Recording happens only after usm.addUser succeeds, so setups that fail validation are
		// never replayed.
		if (!reAdd) {
			m_usmUsers.add(userSetup);
			m_usmUserUseEngineID.add(Boolean.valueOf(useUSMEngineID));
		}
	}

	private OctetString createLocalEngineID() {
		// For example, if the flag is true but no context ID was set, a newly generated MPv3
		// engine ID is returned instead.
		if (!m_useAgentContextEngineID || m_agentContextEngineID == null) {
			return new OctetString(MPv3.createLocalEngineID());
		}
		return m_agentContextEngineID;
	}

	public void setUSMLocalEngine(byte[] localEngineID, int engineBoots) {
		m_engineBoots = engineBoots;
		// Engine time is the current epoch time in seconds, cast to int.
		m_engineTime = (int) (System.currentTimeMillis() / 1000);

		USM usm = getUSM();
		usm
				.setLocalEngine(new OctetString(localEngineID), m_engineBoots,
						m_engineTime);
	}

	public void addUSM(byte[] localEngineID, int engineBoots) {

		m_engineBoots = engineBoots;

		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
				localEngineID), engineBoots);

		// This replaces any USM already registered under the same model ID, so the replayed users
		// below land in this new USM through getUSM.
		SecurityModels.getInstance().addSecurityModel(usm);

		for (int i = 0; i < m_usmUsers.size(); i++) {
			USMUser userSetup = (USMUser) m_usmUsers.get(i);
			// A setup that fails here is skipped, so one bad record does not stop the remaining
			// users from being replayed.
			try {
				addUsmUser(userSetup,
						((Boolean) m_usmUserUseEngineID.get(i)).booleanValue(),
						true);
			} catch (Exception e) {
				// bad user setup
			}
		}

	}

	public USM getUSM() {
		USM usm = (USM) SecurityModels.getInstance().getSecurityModel(
				new Integer32(MPv3.ID));
		// A USM is created lazily, so engine settings must be set before the first call to take
		// effect.
		if (usm == null) {
			usm = new USM(SecurityProtocols.getInstance(),
					createLocalEngineID(), m_engineBoots);
			SecurityModels.getInstance().addSecurityModel(usm);
		}
		return usm;
	}

}
