/*
 * Keeps the virtual root of auto-detected subscriber modules and indexes each child module by its
 * ESN. A module seen again updates the existing node instead of adding a second one. Children that
 * are not modules pass straight to the group base class. The group also holds a list of module
 * login accounts, read from and written to the element text as semicolon-separated entries.
 */
package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.MutableTreeNode;

import org.pf.six.Element;

public class CanopyNetworkElementNode_SMRoot extends CanopyNetworkElementNode_Group
{
   /**
    * Maps each ESN string to the module node kept in the tree; add and remove keep it in step with
    * the children.
    */
   private HashMap m_smList = new HashMap();

   public CanopyNetworkElementNode_SMRoot()
   {
      super();
      setRootNode(true);

      setProperty("typeLongName", "SM Group");
      setProperty("programmable", "false");
      setProperty("typeClassName", "com.garnera.canopy.CanopySWUpdater.Model.CanopyNetworkElementNode_SMRoot");
      setProperty("hostAddress", "Subscriber Modules (Auto-Detected)");
      setVirtual(true);
   }

   public CanopyNetworkElementNode_SM findSM(String esn)
   {
      return (CanopyNetworkElementNode_SM)m_smList.get(esn);
   }

   /**
    * The address is always the fixed group label, whatever is stored. Other keys come from this
    * node's properties, then from ancestors when checkParent is set, and otherwise give an empty
    * string.
    */
   public String getProperty(Object key, boolean checkParent)
   {
      if (key.toString().compareTo("hostAddress") == 0)
         return "Subscriber Modules (Auto-Detected)";

      if (m_Properties.containsKey(key))
         return (String)m_Properties.get(key);

      if (checkParent && getParent() != null)
         return ((CanopyNetworkElementNode)getParent()).getProperty(key, checkParent);
      else
         return "";
   }

   public void add(CanopyNetworkElementNode newChild)
   {
      if (!(newChild instanceof CanopyNetworkElementNode_SM))
      {
         super.add(newChild);
      }
      else
      {
         CanopyNetworkElementNode_SM newSM = (CanopyNetworkElementNode_SM)newChild;
         String esn = newSM.getProperty("deviceESN", false);

         // A module with a missing or empty ESN is only logged, not added.
         if (esn == null || esn.length() == 0)
            LoggingUtils.getLogger().warn("Error: try to add a SM without ESN");
         else
         {
            CanopyNetworkElementNode_SM oldSM = (CanopyNetworkElementNode_SM)m_smList.get(esn);
            // For an ESN already present, the stored node is updated in place and the new node is
            // dropped, so existing references to the tree node stay valid.
            if (oldSM != null)
            {
               // A user-added module keeps its hand-entered address; only other modules take the
               // newly seen one.
               if (!(oldSM.getProperty("userAdd", false)).equals("true"))
                  oldSM.setProperty("hostAddress", newSM.getProperty("hostAddress", false));

               oldSM.setProperty("encryptionType", newSM.getProperty("encryptionType", false));
               oldSM.setProperty("softwareVersion", newSM.getProperty("softwareVersion", false));
               oldSM.setProperty("bootVersion", newSM.getProperty("bootVersion", false));
               oldSM.setProperty("hwVersion", newSM.getProperty("hwVersion", false));
               oldSM.setProperty("siteName", newSM.getProperty("siteName", false));
               oldSM.setProperty("detectedParent", newSM.getProperty("detectedParent", false));
               // The password follows the latest discovery, so a new node without one clears the
               // older value.
               if(newSM.hasProperty("detectedParentPassword", false))
                  oldSM.setProperty("detectedParentPassword", newSM.getProperty("detectedParentPassword", false));
               else
                  oldSM.clearProperty("detectedParentPassword");
               // An account is replaced only when the new node carries one; null keeps the
               // existing account.
               UserLoginAccount newAccount = newSM.getUserAccount(false);
               if(newAccount != null)
                  oldSM.setUserAccount(newAccount);
               SNMPSecurityAccount snmpAccount = newSM.getSNMPAccount(false);
               if(snmpAccount != null)
                  oldSM.setSNMPAccount(snmpAccount);
               oldSM.updateState(newSM.getState());
            }
            else
            {
               // Only discovered modules get the normal state with the "Discovered" message and a
               // log line.
               if (newSM.isAutoDiscovered())
               {
                  newSM.setState(CanopyNetworkElementState.STATE_NORMAL, "Discovered");
                  LoggingUtils.getLogger().info("Discovered Subscriber Module: " + newSM.getDisplayLogName());
               }

               m_smList.put(esn, newSM);
               super.add(newSM);
            }

            return;
         }
      }
   }

   public void remove(MutableTreeNode node)
   {
      if (!(node instanceof CanopyNetworkElementNode_SM))
         super.remove(node);
      else
      {
         CanopyNetworkElementNode_SM sm = (CanopyNetworkElementNode_SM)node;
         // The map entry is found by the given node's ESN. Detected-parent values are cleared on
         // both that entry and the node passed in, which can be different objects with the same
         // ESN.
         CanopyNetworkElementNode_SM oldSM = (CanopyNetworkElementNode_SM)m_smList.remove(sm.getProperty("deviceESN",
               false));
         sm.clearProperty("detectedParent");
         oldSM.clearProperty("detectedParent");
         sm.clearProperty("detectedParentPassword");
         oldSM.clearProperty("detectedParentPassword");
         super.remove(sm);
      }
   }

   ArrayList m_SMUserAccountList = new ArrayList();

   /**
    * @return the m_SMUserAccountList
    */
   public ArrayList getSMUserAccountList()
   {
      return m_SMUserAccountList;
   }

   public void loadFromXML(Element theElement, boolean loadChildren)
   {
      super.loadFromXML(theElement, loadChildren);

      m_SMUserAccountList.clear();
      String strAccountsText = theElement.getText();
      String[] accounts = strAccountsText.split(";");
      for (int iLoop = 1; iLoop < accounts.length; iLoop++)
      {
         if (accounts[iLoop] != null)
         {
            UserLoginAccount account = new UserLoginAccount();
            if (accounts[iLoop].indexOf("@") < 0)
            {
               account.setLoginID("root");
               account.setPassword(accounts[iLoop]);
            }
            else
            {
               // The limit of -1 keeps empty parts, so "admin@" yields a login with an empty
               // password instead of a single part that would be skipped.
               String[] accountContent = accounts[iLoop].split("@", -1);
               if (accountContent.length != 2)
               {
                  continue; // skip the one not valid
               }
               if (accountContent[0] == null || accountContent[0].length() == 0)
                  accountContent[0] = "root";
               if (accountContent[1] == null)
                  accountContent[1] = "";
               account.setLoginID(accountContent[0]);
               account.setPassword(accountContent[1]);
            }
            m_SMUserAccountList.add(account);
         }
      }
   }

   /**
    * Each account is written after the header as login@password plus a semicolon, the form
    * loadFromXML reads back. The text is set before the base class saves the rest of the element.
    */
   public void saveToXML(Element theElement)
   {
      String strPasswordText = "[SM Passwords];";
      for (int iLoop = 0; iLoop < m_SMUserAccountList.size(); iLoop++)
      {
         UserLoginAccount user = (UserLoginAccount)m_SMUserAccountList.get(iLoop);
         strPasswordText = strPasswordText + user.getLoginID() + "@" + user.getPassword() + ";";
      }
      theElement.setText(strPasswordText);

      super.saveToXML(theElement);
   }
}
