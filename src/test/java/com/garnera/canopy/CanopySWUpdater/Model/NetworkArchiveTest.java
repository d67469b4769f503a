package com.garnera.canopy.CanopySWUpdater.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import junit.framework.TestCase;

import com.garnera.canopy.Utility.net.UserLoginAccount;

/**
 * A network with elements of different types is saved to a .net archive and loaded back through
 * CanopyNetworkTreeModel: tree shape, types, node classes, properties and the SM password list
 * (one login with a password, one with an empty password) survive.
 */
public class NetworkArchiveTest extends TestCase {

    private static final int SAVE_NETWORK_ON_EXIT = 2;

    public void testSaveAndLoadArchive() throws Exception {
        JElementTypes types = new JElementTypes();
        CanopyNetworkTreeModel model = new CanopyNetworkTreeModel();

        CanopyNetworkElementNode group = node(types, "Group", "Tower 1");
        model.getNetworkRootElement().add(group);
        CanopyNetworkElementNode ap = node(types, "PMP 450 AP", "127.0.0.2");
        ap.setProperty(CanopyNetworkElementNode.PROP_SITE_NAME, "North <mast>");
        ap.setProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, "secret");
        group.add(ap);
        group.add(node(types, "SM", "127.0.0.3"));
        model.getNetworkRootElement().add(node(types, "CMM4", "127.0.0.4"));
        model.getSMRootElement().getSMUserAccountList().add(account("fieldtech", "SmList42x"));
        model.getSMRootElement().getSMUserAccountList().add(account("root", ""));

        File archive = File.createTempFile("network", ".net");
        archive.deleteOnExit();
        FileWriter out = new FileWriter(archive);
        model.saveNetworkFile(out, SAVE_NETWORK_ON_EXIT);
        out.close();

        CanopyNetworkTreeModel loaded = new CanopyNetworkTreeModel();
        FileInputStream in = new FileInputStream(archive);
        assertTrue(loaded.loadNetworkFile(in));
        in.close();

        CanopyNetworkElementNode root = loaded.getNetworkRootElement();
        assertEquals(2, root.getChildCount());
        CanopyNetworkElementNode group2 = (CanopyNetworkElementNode) root.getChildAt(0);
        assertEquals(CanopyNetworkElementNode_Group.class, group2.getClass());
        assertEquals("Tower 1", group2.toString());
        assertEquals(2, group2.getChildCount());

        CanopyNetworkElementNode ap2 = (CanopyNetworkElementNode) group2.getChildAt(0);
        assertEquals(CanopyNetworkElementNode_AP.class, ap2.getClass());
        assertEquals("PMP 450 AP", ap2.getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false));
        assertEquals("127.0.0.2", ap2.getProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, false));
        assertEquals("North <mast>", ap2.getProperty(CanopyNetworkElementNode.PROP_SITE_NAME, false));
        assertEquals("secret", ap2.getProperty(CanopyNetworkElementNode.DEV_SEC_USER_PASSWORD, false));
        assertEquals("true", ap2.getProperty(CanopyNetworkElementNode.PROP_PROGRAMMABLE, false));

        CanopyNetworkElementNode sm2 = (CanopyNetworkElementNode) group2.getChildAt(1);
        assertEquals(CanopyNetworkElementNode_SM.class, sm2.getClass());
        assertEquals("SM", sm2.getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false));

        CanopyNetworkElementNode cmm2 = (CanopyNetworkElementNode) root.getChildAt(1);
        assertEquals(CanopyNetworkElementNode_CMM4.class, cmm2.getClass());
        assertEquals("127.0.0.4", cmm2.toString());

        java.util.List accounts = loaded.getSMRootElement().getSMUserAccountList();
        assertEquals(2, accounts.size());
        assertEquals("fieldtech", ((UserLoginAccount) accounts.get(0)).getLoginID());
        assertEquals("SmList42x", ((UserLoginAccount) accounts.get(0)).getPassword());
        assertEquals("root", ((UserLoginAccount) accounts.get(1)).getLoginID());
        assertEquals("", ((UserLoginAccount) accounts.get(1)).getPassword());
    }

    private static UserLoginAccount account(String login, String password) {
        UserLoginAccount account = new UserLoginAccount();
        account.setLoginID(login);
        account.setPassword(password);
        return account;
    }

    private static CanopyNetworkElementNode node(JElementTypes types, String type, String host) {
        CanopyNetworkElementNode node = types.createNewElement(type);
        assertNotNull(type, node);
        node.setProperty(CanopyNetworkElementNode.PROP_HOST_ADDRESS, host);
        return node;
    }
}
