/*
 * Virtual root group for subscriber modules that indexes its SM children by ESN. Rediscovering a
 * known SM therefore merges the new details into the existing node instead of adding a duplicate.
 * Removing an SM drops it from the index and clears its parent fields. The group also holds
 * default SM login accounts, parsed from the element text on load and written back with
 * DES-encrypted, Base64-encoded passwords.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.security.DESEncrypter;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.MutableTreeNode;

import org.apache.commons.codec.binary.Base64;
import org.pf.six.Element;

/**
 * 
 * Based Node object for SM root group
 */
public class CanopyNetworkElementNode_SMRoot extends
		CanopyNetworkElementNode_Group 
{

	/**
	 * Maps deviceESN to the SM node added under that ESN. add keeps one entry per ESN, and remove
	 * drops the entry by the removed node's ESN.
	 */
	private HashMap m_smList = new HashMap ();
	
	/**
	 * Used as the DES key both to encrypt in saveToXML and to decrypt in loadFromXML, so passwords
	 * saved under one key cannot be read back with another.
	 */
	private static final String PASSWORD_ENCRYPTION_KEY = "PASSWORD_ENCRYPTION_KEY_PLACEHOLDER";
	
	public CanopyNetworkElementNode_SMRoot()
	{
		super();
		this.setRootNode(true);
		this.setProperty("typeLongName", "SM Group");
		this.setProperty("programmable", "false");		
		this.setProperty("typeClassName", "com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_SMRoot");
		this.setProperty("hostAddress", "Subscriber Modules (Auto-Detected)");
		this.setVirtual(true);		
	}

	
	public CanopyNetworkElementNode_SM findSM(String esn)
	{
		return (CanopyNetworkElementNode_SM) m_smList.get(esn);
	}
	
	@Override
	public String getProperty(Object key, boolean checkParent)
	{
		// hostAddress is always answered with the fixed group label, whatever is stored. Other
		// keys come from this node, then from the parent when checkParent is true, else "" is
		// returned.
		if (key.toString().compareTo("hostAddress") == 0)
		{
			return "Subscriber Modules (Auto-Detected)";
		}
		
		if (m_Properties.containsKey(key))
		{
			return (String) m_Properties.get(key);
		}
		else if (checkParent && getParent() != null)
		{
			return
					((CanopyNetworkElementNode) getParent()).getProperty(key, checkParent);
		}
		else
		{
			return "";
		}
	}
	

	@Override
	public void add(CanopyNetworkElementNode newChild)
	{
		
		// Non-SM children skip the ESN index and are added as plain group members.
		if (!(newChild instanceof CanopyNetworkElementNode_SM))
		{
			super.add(newChild);
			return;
		}
		
		
		
		CanopyNetworkElementNode_SM newSM = (CanopyNetworkElementNode_SM) newChild;
		String esn = newSM.getProperty("deviceESN", false);
		// An SM without an ESN cannot be indexed, so it is dropped with a warning.
		if (esn == null || esn.length() == 0)
		{
			// error
			LoggingUtils.getLogger().warn("Error: try to add a SM without ESN");
			return;
		}
		
		// check for existing SM
		CanopyNetworkElementNode_SM oldSM = (CanopyNetworkElementNode_SM) m_smList.get(esn); 
		
		// For a known ESN the incoming node is never added; its details are copied onto the
		// existing node instead. hostAddress is copied only when the existing node is not marked
		// userAdd "true", so a user-entered address survives rediscovery.
		if (oldSM != null)
		{
			
			// host address can be overwritten if it's auto-detected
			// if it's userAdded, then it should not be overwritten.
			if( ! oldSM.getProperty("userAdd", false).equals("true"))
			{			
				oldSM.setProperty("hostAddress", newSM.getProperty("hostAddress", false));
			}
			
			oldSM.setProperty("encryptionType", newSM.getProperty("encryptionType", false));
			oldSM.setProperty("softwareVersion", newSM.getProperty("softwareVersion", false));
			oldSM.setProperty("bootVersion", newSM.getProperty("bootVersion", false));
			oldSM.setProperty("hwVersion", newSM.getProperty("hwVersion", false));
			oldSM.setProperty("siteName", newSM.getProperty("siteName", false));
			oldSM.setProperty("detectedParent", newSM.getProperty("detectedParent", false));
			
			
			// A missing password on the new node clears the old one rather than keeping a stale
			// value.
			if(newSM.hasProperty("detectedParentPassword", false))
			{
				oldSM.setProperty("detectedParentPassword", newSM.getProperty("detectedParentPassword", false));
			}
			else
			{
				oldSM.clearProperty("detectedParentPassword");
			}
			
			// update user account info
			UserLoginAccount newAccount = newSM.getUserAccount(false);
			if(newAccount != null)
			{
				oldSM.setUserAccount(newAccount);
			}

			// update SNMP account info
			SNMPSecurityAccount snmpAccount = newSM.getSNMPAccount(false);
			if (snmpAccount != null)
			{
				oldSM.setSNMPAccount(snmpAccount);
			}
			
			oldSM.updateState(newSM.getState());
			
		}
		else
		{
			
			// report SM
			if(newSM.isAutoDiscovered())
			{
				// Only auto-discovered newcomers are marked Discovered and logged.
				newSM.setState(CanopyNetworkElementState.STATE_NORMAL, "Discovered");
				LoggingUtils.getLogger().info("Discovered Subscriber Module: " +newSM.getDisplayLogName());
			}
			
			m_smList.put(esn , newSM);
			
			super.add(newSM);
			
		}
		
	}
	
	/* 
	 * @overrides method for handling existing SM.
	 */
	@Override
	public void remove(MutableTreeNode node)
	{
		if (!(node instanceof CanopyNetworkElementNode_SM))
		{
			super.remove(node);
			return;
		}
		
		CanopyNetworkElementNode_SM sm = (CanopyNetworkElementNode_SM) node;
		// The entry is looked up by the given node's ESN, so both that node and the indexed one
		// get their parent fields cleared.
		CanopyNetworkElementNode_SM oldSM = (CanopyNetworkElementNode_SM) m_smList.remove(sm.getProperty("deviceESN", false));
		
		sm.clearProperty("detectedParent");
		oldSM.clearProperty("detectedParent");
		sm.clearProperty("detectedParentPassword");
		oldSM.clearProperty("detectedParentPassword");
		
		super.remove(sm);		
	}
	
	/**
	 * Default SM accounts. The getter returns this same list, so changes made by callers are what
	 * saveToXML writes.
	 */
	ArrayList m_SMUserAccountList = new ArrayList();
	
	public ArrayList getSMUserAccountList()
	{
		return m_SMUserAccountList;
	}	
	
	@Override
	public void loadFromXML(final Element theElement, boolean loadChildren)
	{
		super.loadFromXML(theElement, loadChildren);
				
		// Cleared after the base load so a reload replaces the accounts rather than appending to
		// them.
		m_SMUserAccountList.clear();
		
		//theElement contains a list of default SM user accounts
		// in the text of the SMRoot Element
		// <ProductGroup... typeLongName="SM Group">[SM Passwords];loginId@password;...</ProductGroup>
		String strAccountsText = theElement.getText();
				
		//Get Account List
		String[] accounts = strAccountsText.split(";");
		
		//Skip first item about the label: [SM Passwords];
		for (int iLoop = 1; iLoop < accounts.length ;iLoop++)
		{
			if (accounts[iLoop] == null)
				continue;
			
			UserLoginAccount account = new UserLoginAccount();
			
			// A token without '@' becomes login root with the token as its password, not
			// decrypted; "[SM Passwords];secret" yields root with password secret.
			if (accounts[iLoop].indexOf("@") < 0)
			{
				// only set password. no login id.
				account.setLoginID("root");
				account.setPassword(accounts[iLoop]);
			}
			else
			{
				//Use '@' to separate ID and Password
				String[] accountContent = accounts[iLoop].split("@", -1);
				
				// split with -1 keeps empty parts. So "@" gives two empty parts and becomes root
				// with an empty password, while "a@b@c" has three parts and is skipped.
				if (accountContent.length != 2)
					continue;
				
				if (accountContent[0] == null || accountContent[0].length() == 0)
				{
					accountContent[0] = "root";
				}
				if(accountContent[1] == null)
				{
					accountContent[1] = "";
				}
				else if (accountContent[1].length() > 0)
				{
					// Decrypt the stored password
					byte[] decBytes = Base64.decodeBase64(accountContent[1].getBytes());
					// Non-empty passwords are Base64-decoded and then DES-decrypted with the class
					// key, reversing saveToXML.
					accountContent[1] = new String(DESEncrypter.decryptByteArray(PASSWORD_ENCRYPTION_KEY, decBytes));
				}
				account.setLoginID(accountContent[0]);
				account.setPassword(accountContent[1]);
				
			}
			m_SMUserAccountList.add(account);
		}
		
	}
	
	@Override
	public void saveToXML(final Element theElement, int source)
	{		
		// This leading label is the first token that loadFromXML skips.
		String strPasswordText = "[SM Passwords];";
		String encryptedPassword = "";
		String password = null;
		// Get user account and password
		for (int iLoop = 0 ; iLoop < m_SMUserAccountList.size(); iLoop++)
		{
			UserLoginAccount user = (UserLoginAccount)m_SMUserAccountList.get(iLoop);
			encryptedPassword = "";
			password = user.getPassword();
			if (password != null && password.length() > 0)
			{
				// Encrypt password
				byte[] pwd = DESEncrypter.encryptByteArray(PASSWORD_ENCRYPTION_KEY, password.getBytes());
				byte[] base64pwd = Base64.encodeBase64(pwd);
				encryptedPassword = new String (base64pwd);
			}
			
			// Every account is written with '@', so loading always takes the decrypting path. An
			// empty or null password writes nothing after it, as in "root@;".
			strPasswordText += user.getLoginID() + "@" +  encryptedPassword +";";
			if (password == null)
				password = "";
		}
		
		// Save password into xml
		theElement.setText(strPasswordText);				
		
		// The base save runs after the account text is set and is always given source 0.
		super.saveToXML(theElement, 0);
	}
	
	@Override
	public void setSelectedAll(Boolean val)
	{
		super.setSelectedAll(val);
	}

	
	
}
