/*
 * Writes the encrypted password from EncryptPassword into two XML files under the install folder:
 * the database settings and the BAM ODBC settings. database.xml is written before bamconfig.xml is
 * read, so a failure in the second step leaves the first file already changed. Any exception is
 * rethrown as a NonfatalInstallException, which the base class records without stopping the
 * install.
 */
package com.garnera.canopy.ia;

import com.garnera.canopy.Utility.xml.ProcessXMLException;
import com.garnera.canopy.Utility.xml.XMLUtility;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class EncPwdPrizmServer extends com.garnera.canopy.ia.EncryptPassword {
	protected void postEncryptionAction(String encryptedPwd) throws InstallException {
		try {
			updateConfiguration(encryptedPwd);
			configureODBC(encryptedPwd);
		}
		catch(Exception ex) {
			throw new NonfatalInstallException(ex.toString());
		}
	}

	public String getInstallStatusMessage() {
		return "Encrypting password for Prizm Server database and BAM";
	}

	public String getUninstallStatusMessage() {
		return  "";
	}
	
	/**
	 * Only the first database element changes: the plain password is blanked, and the encrypted
	 * password, user, port and driver are set. If no such element exists, item(0) is null and the
	 * call throws.
	 */
	private void updateConfiguration(String encryptedPwd) throws ProcessXMLException {
		System.err.println("Prizm Server Encrypted Password :");
		String configFileName = installFolder + "/config/database.xml";
		Document doc = XMLUtility.loadDocumentFile(configFileName);
		NodeList list = doc.getElementsByTagName("database");
		Element pwdElement = (Element)list.item(0);
		pwdElement.setAttribute("password", "");
		pwdElement.setAttribute("crypted_password", encryptedPwd);
		pwdElement.setAttribute("user", userName);
		pwdElement.setAttribute("port", "5432");
		pwdElement.setAttribute("driver", "PostGreSQL");
		XMLUtility.writeDocumentFile(doc, configFileName);
	}
	
	private void configureODBC(String encryptedPwd) throws ProcessXMLException {
		String configFileName = installFolder + "/config/bamconfig.xml";
		Document doc = XMLUtility.loadDocumentFile(configFileName);
		NodeList list = doc.getElementsByTagName("database");
		Element pwdElement = (Element)list.item(0);
		Node textNode;
		
		// Each of the four edits replaces the text of the first matching element only when that
		// element's first child is a text node. An element with no children gives null and throws,
		// and one whose first child is some other node is left as it is.
		list = doc.getElementsByTagName("driver");
		textNode = ((Element)list.item(0)).getChildNodes().item(0);
		if(textNode.getNodeType() == Node.TEXT_NODE) {
			((Text)textNode).setData("PostgreSQL ANSI");
		}

		list = doc.getElementsByTagName("dsn");
		textNode = ((Element)list.item(0)).getChildNodes().item(0);
		if(textNode.getNodeType() == Node.TEXT_NODE) {
			((Text)textNode).setData("prizm_postgre");
		}
		
		list = doc.getElementsByTagName("username");
		textNode = (((Element)list.item(0)).getChildNodes().item(0));
		if(textNode.getNodeType() == Node.TEXT_NODE) {
			((Text)textNode).setData(userName);
		}
		
		list = doc.getElementsByTagName("password");
		textNode = (((Element)list.item(0)).getChildNodes().item(0));
		if(textNode.getNodeType() == Node.TEXT_NODE) {
			((Text)textNode).setData(encryptedPwd);
		}
		
		XMLUtility.writeDocumentFile(doc, configFileName);
	}
}
