/*
 * Base for powerline master devices; it keeps their modem children in step with what the device
 * reports. A refresh reads the registered modem list over SNMP and builds a candidate slave for
 * each entry through the subclass factory. It then finds or asks for a web login, and either
 * merges the candidate into an existing node matched by ESN or adds it. Three maps index the
 * children: this master's modems by ESN, every master's modems by ESN, and modems still lacking an
 * ESN by IP address. add, remove and updateUserAddChild keep these maps consistent with the tree.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.ClientSocketUtilities;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.PlvWWW;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;

public abstract class CanopyNetworkElementNode_PLVMaster extends CanopyNetworkElementNode
{
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/bridge.png"));
	/**
	 * Modems under this master, keyed by ESN; filled by add and updateUserAddChild, and emptied by
	 * remove.
	 */
	protected HashMap m_ModemList = new HashMap();
	/**
	 * Static, so it is shared by all master instances. A modem ESN first seen under another master
	 * is found here, and its node can then be moved under this one during refresh.
	 */
	protected static HashMap m_ModemListofAllBridges = new HashMap();
	/**
	 * Modems added before their ESN is known, keyed by IP address. Entries move to the ESN maps
	 * once refresh or updateUserAddChild learns the ESN.
	 */
	protected HashMap m_addModemList = new HashMap();


	/**
	 * The icon is chosen through the overridable setIcon hook so that subclasses can replace it.
	 */
	public CanopyNetworkElementNode_PLVMaster()
	{
		setIcon();
	}

	/**
	 * Factory for the slave node built for each modem found; subclasses set its type names and
	 * flags.
	 */
	protected abstract CanopyNetworkElementNode_PLVSlave createSlaveDevice();

	protected void setIcon()
	{
		super.setIcon(m_defaultIcon);
	}

	/**
	 * Ports used when scanning for modems; subclasses may narrow this list.
	 */
	protected int[] getModemPorts4Scan()
	{
		return ClientSocketUtilities.STANDARD_PORTS;
	}


	/**
	 * Returns false on a base refresh failure, missing SNMP support or a missing SNMP account.
	 * Returns true on cancel, on an empty modem list, or after all entries are processed. Task
	 * type 1 drives the status and progress messages at the start and end.
	 */
	protected boolean refreshNetworkStatusImpl(DeviceProperties p_devProperties, DeviceInfo p_devInfo,
			JWndMain.SWUpdateTask task)
	{
		if (!super.refreshNetworkStatusImpl(p_devProperties, p_devInfo, task))
			return false;

		final String hostAddress = getProperty("hostAddress", false);

		if (task.getTaskType() == 1)
		{
			updateState(3, "Refreshing Modem List");
			task.logInfo("Refreshing Modem List: " + getProperty("hostAddress",false));
			task.setProgress(task.getCurrentProgress(), "Refreshing Modem List: " + hostAddress, true);
		}

		// The modem list is read over SNMP, so without it the refresh cannot go on.
		if(!p_devProperties.getSNMPsupport())
		{
			updateState(-1, "No SNMP support");
			return false;
		}

		if (task.isCanceled())
		{
			updateState(0, "Refresh Canceled");
			return true;
		}

		SNMPSecurityAccount snmpAccount = getSNMPAccount();

		if (snmpAccount == null)
		{
			updateState(-1, "No SNMP security account information.");
			return false;
		}

		// A null or empty result from this SNMP read is treated as no registered modems.
		SNMPHost host = SNMPHost.createSNMPHost(hostAddress, snmpAccount, DeviceProperties.SNMP_DEFAULT_INTERVALS);
		DeviceProperties_LUID LUIDs[] = p_devInfo.getModemList(host, p_devProperties.getProperty("DeviceType"));

		if (((LUIDs == null) || (LUIDs.length == 0)))
		{
			task.logInfo("No Modems registered to AP " + getProperty("hostAddress",false));
			setProperty("slaveCounter", "0");
			updateState(100, "Refreshed");

			return true;
		}

		// slaveCounter records how many entries were returned, including any null entries skipped
		// below.
		setProperty("slaveCounter", String.valueOf(LUIDs.length));

		//List of all login accounts that can be used by the modems found during the refresh action
		ArrayList modemAccountList = getSlaveUserAccountList();

		// Cancellation is checked before each entry, so a cancel midway leaves earlier modems
		// merged and later ones untouched.
		for (int iLoop = 0; ((iLoop < LUIDs.length) && !task.isCanceled()); iLoop++)
		{
			if (LUIDs[iLoop] != null)
			{
				String LUID = new String();

				CanopyNetworkElementNode_PLVSlave newModem = this.createSlaveDevice();
				newModem.setAutoDiscovered(true);
				newModem.setVirtual(true);

				int    RegModemID = LUIDs[iLoop].getLUID();
				// Pads the LUID for the detected-parent label. 5 gives "005" and 42 gives "042";
				// 123 gives "0123", since from 10 up only one zero is added.
				if (RegModemID <= 9)
					LUID = "00" + String.valueOf(RegModemID);
				else if (RegModemID >= 10)
					LUID = "0" + String.valueOf(RegModemID);

				String	ModemID	= LUIDs[iLoop].getProperty("HostAddress");

				if ( ModemID != null && ModemID.length() > 0 )
				{
					newModem.setProperty("hostAddress", ModemID);

				}


				// Reads like "<type>:[<master address>].LUID:[005]", tying the modem to this
				// master and its slot.
				newModem.setProperty("detectedParent", p_devProperties.getProperty("DeviceType") + ":[" + hostAddress   + "].LUID:[" + LUID + "]");
				newModem.setProperty("deviceESN", 		LUIDs[iLoop].getProperty("ESN"));
				newModem.setProperty("softwareVersion", LUIDs[iLoop].getProperty("SWVersion"));
				newModem.setProperty("bootVersion", 	LUIDs[iLoop].getProperty("BootVersion"));
				newModem.setProperty("hwVersion", 		LUIDs[iLoop].getProperty("FPGAVersion"));
				newModem.setProperty("siteName",		LUIDs[iLoop].getProperty("Site Name"));

				// A web login is sought only when the modem reported an IP address; otherwise the
				// modem is marked as having none.
				if ( ModemID != null && ModemID.length() > 0 )
				{
					PlvWWW www = new PlvWWW(ModemID);
					// When no account is returned from the list of known slave accounts, the user
					// is prompted instead.
					UserLoginAccount findAccount = www.discoverUserLogin(null,modemAccountList, false);
					boolean found = false;

					if (findAccount == null)
					{
						JDlgPassword pwdDlg = null;

						// Loops until a login succeeds or the user cancels. A failed or throwing
						// login shows the same dialog again and reuses one account object for
						// every attempt.
						while (true)
						{
							if (pwdDlg == null)
							{
								//Prompt the user to enter the modem login
								String strPrompt = "Login ID/Password Required for:\n";
								strPrompt += "Modem: " + newModem.getProperty("deviceESN", false) + " ( " + newModem.getProperty("siteName", false) + " )\n";
								strPrompt += "Connected To PLV-Bridge/Gateway:\n";
								strPrompt += getProperty("hostAddress", false) + " ( " + getProperty("siteName", false) + " )\n";
								strPrompt += "At LUID: " + LUIDs[iLoop].getLUID() + "\n" ;
								strPrompt += "with IP: " + LUIDs[iLoop].getProperty("HostAddress") + "\n";
								pwdDlg = new JDlgPassword(strPrompt, JWndMain.getMainWindow(), true);
							}

							pwdDlg.show();
							String password = pwdDlg.getPassword();
							// A null password is how the dialog signals cancel; the candidate is
							// then left without an account.
							if (password == null) //user Cancel
							{
								newModem.setState(CanopyNetworkElementState.STATE_NORMAL, "User canceled action.");
								break;
							}
							else
							{
								String loginID = pwdDlg.getLoginID();
								if ((loginID == null) || (loginID.length() == 0))
									loginID = "root";

								if (findAccount == null)
									findAccount = new UserLoginAccount();

								findAccount.setLoginID(loginID);
								findAccount.setPassword(password);


								try
								{
									//Try to log in to the modem with the newly entered account
									if (www.login(findAccount) == 0)//connection ok
									{
										newModem.setUserAccount(findAccount);
										found = true;
										break;
									}
								}
								catch (Exception e)
								{}
							}
						}
					}
					else
					{
						// existing account checked ok
						newModem.setUserAccount(findAccount);
						found = true;
					}

					// Both outcomes keep the normal state; only the message tells them apart.
					if (found)
						newModem.setState(CanopyNetworkElementState.STATE_NORMAL, "Refreshed");
					else
						newModem.setState(CanopyNetworkElementState.STATE_NORMAL, "User login not found");

					// The web session is released whether or not a login was found.
					www.destroy();
				}
				else
				{
					newModem.setState(CanopyNetworkElementState.STATE_NORMAL, "No valid ip address");
 				}

				// Merge step: an existing node is looked up by ESN across all masters, then by IP
				// among modems added here without an ESN. A match found by IP is given the ESN and
				// entered into both ESN maps.
				String esn = newModem.getProperty("deviceESN", false);

				// get match from existing list
				CanopyNetworkElementNode_PLVSlave oldModem = (CanopyNetworkElementNode_PLVSlave)m_ModemListofAllBridges.get(esn);
				if (oldModem == null)
				{

					if (esn != null)
					{
						// if not found, then get it from the AddModem container.
						oldModem = (CanopyNetworkElementNode_PLVSlave)m_addModemList.remove(newModem.getProperty("hostAddress", false));
						if (oldModem != null)
						{
							oldModem.setProperty("deviceESN", esn);
							// add it to managed container
							m_ModemList.put(esn, oldModem);
							m_ModemListofAllBridges.put(esn, oldModem);
						}
					}
				}

				// A matched node keeps its own properties and takes only the new state, first
				// being moved under this master if another parent holds it. With no match, the
				// candidate goes through add, which indexes it.
				if (oldModem != null)
				{
					if (oldModem.getParent() != this)
						getModelReference().moveElementTo(this, oldModem);

					// use old info
					oldModem.updateState(newModem.getState());
				}
				else
					this.add(newModem);
			}
		}
		// For other task types, this master's state stays as set earlier in the refresh.
		if (task.getTaskType() == 1)
			updateState(100, "Refreshed");

		return true;
	}

	/**
	 * Searches only this master's modems; returns null when the ESN is not known here.
	 */
	public CanopyNetworkElementNode_PLVSlave findModem(String esn)
	{
		return (CanopyNetworkElementNode_PLVSlave)m_ModemList.get(esn);
	}

	/**
	 * Non-slave children are added directly. A slave without an ESN is indexed by IP and added, or
	 * dropped with a warning if it has no IP either. A slave whose ESN is already known here
	 * updates the existing node instead of becoming a second child, so each ESN appears at most
	 * once under this master.
	 */
	public void add(CanopyNetworkElementNode newChild)
	{
		if (!(newChild instanceof CanopyNetworkElementNode_PLVSlave))
		{
			super.add(newChild);
			return;
		}

		CanopyNetworkElementNode_PLVSlave newModem = (CanopyNetworkElementNode_PLVSlave)newChild;
		String esn = newModem.getProperty("deviceESN", false);
		if ((esn == null) || (esn.length() == 0))
		{
			String ip = newModem.getProperty("hostAddress", false);
			if ((ip != null) && (ip.length() > 0))
			{
				m_addModemList.put(ip, newModem);
				super.add(newModem);

			}
			else
				LoggingUtils.getLogger().warn("Error: try to add a Modem without ESN");

			return;
		}

		CanopyNetworkElementNode_PLVSlave oldModem = (CanopyNetworkElementNode_PLVSlave)m_ModemList.get(esn);
		if (oldModem != null)
		{
			// The address of a modem the user added is kept rather than replaced by the discovered
			// one.
			if (!"true".equals(oldModem.getProperty("userAdd", false)))
			{
				oldModem.setProperty("hostAddress", newModem.getProperty("hostAddress", false));
			}

			oldModem.setProperty("encryptionType", newModem.getProperty("encryptionType", false));
			oldModem.setProperty("softwareVersion", newModem.getProperty("softwareVersion", false));
			oldModem.setProperty("bootVersion", newModem.getProperty("bootVersion", false));
			oldModem.setProperty("hwVersion", newModem.getProperty("hwVersion", false));
			oldModem.setProperty("siteName", newModem.getProperty("siteName", false));

			oldModem.setProperty("detectedParent", newModem.getProperty("detectedParent", false));

			// The password property mirrors the new modem exactly and is cleared when the new
			// modem lacks one.
			if (newModem.hasProperty("detectedParentPassword", false))
				oldModem.setProperty("detectedParentPassword", newModem.getProperty("detectedParentPassword", false));
			else
				oldModem.clearProperty("detectedParentPassword");

			// Accounts replace the old ones only when the new modem carries one, so a refresh
			// without a login keeps earlier credentials.
			UserLoginAccount account = newModem.getUserAccount();
			if (account != null)
				oldModem.setUserAccount(account);

			SNMPSecurityAccount snmp = newModem.getSNMPAccount();
			if (snmp != null)
				oldModem.setSNMPAccount(snmp);

			oldModem.updateState(newModem.getState());
		}
		else
		{
			// Auto-discovered modems get a Discovered status unless their state says Telnet did
			// not respond.
			if (newModem.isAutoDiscovered()&& !"No Telnet Response".equals(newModem.getState().getMessage()))
			{
				newModem.setState(CanopyNetworkElementState.STATE_NORMAL, "Discovered");
				LoggingUtils.getLogger().info("Discovered Modem: " + newModem.getDisplayLogName());
			}

			// New ESNs are registered in both maps before the modem joins the tree.
			m_ModemList.put(esn, newModem);
			m_ModemListofAllBridges.put(esn, newModem);
			super.add(newModem);
		}
	}

	/**
	 * Slaves with an ESN leave both ESN maps and lose their parent-link properties, including on
	 * the mapped node if it differs. Slaves without an ESN leave the IP map. Either way the node
	 * is then removed from the tree.
	 */
	public void remove(MutableTreeNode node)
	{
		if ( !( node instanceof CanopyNetworkElementNode_PLVSlave ) )
		{
			super.remove(node);
			return;
		}

		CanopyNetworkElementNode_PLVSlave Modem = (CanopyNetworkElementNode_PLVSlave)node;
		String  esn  = Modem.getProperty("deviceESN", false);
		CanopyNetworkElementNode_PLVSlave oldModem;

		if ( ( esn != null ) && ( esn.length() > 0 ) )
		{
			oldModem = (CanopyNetworkElementNode_PLVSlave)m_ModemList.remove(esn);
			m_ModemListofAllBridges.remove(esn);
			Modem.clearProperty("detectedParent");				// clear it since this Modem to be removed
			if (oldModem != null)
				oldModem.clearProperty("detectedParent");
			Modem.clearProperty("detectedParentPassword");				// clear it since this Modem to be removed
			if (oldModem != null)
				oldModem.clearProperty("detectedParentPassword");
		}
		else
			m_addModemList.remove(Modem.getProperty("hostAddress", false));

		super.remove(Modem);
	}

	/**
	 * Called once a user-added modem's details are known. If the modem was waiting in the IP map
	 * it is taken out and, when it now has an ESN, registered in both ESN maps. Without an ESN it
	 * stays in the tree but is no longer in any map.
	 */
	public void updateUserAddChild(CanopyNetworkElementNode_PLVSlave node)
	{
		CanopyNetworkElementNode_PLVSlave oldNode = (CanopyNetworkElementNode_PLVSlave)m_addModemList.remove(node.getProperty("hostAddress", false));

		if (oldNode != null)
		{
			String esn = node.getProperty("deviceESN", false);

			if ((esn != null) && (esn.length() > 0))
			{
				m_ModemList.put(esn, node);
				m_ModemListofAllBridges.put(esn, node);
			}
		}
	}



}
