/*
 * Writes the encrypted password from EncryptPassword, with the user name, into the licensing
 * configuration under the install folder.
 */
package com.garnera.canopy.ia;

import com.garnera.canopy.Utility.xml.XMLUtility;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EncPwdLicMgr extends EncryptPassword {	

	public EncPwdLicMgr() {
		super();
		// install reassigns userName from $MY_USER_NAME$ before postEncryptionAction runs, so the
		// value used there comes from that variable or from install's own default.
		userName = "admin";
	}
	
	protected void postEncryptionAction(String encryptedPwd) throws InstallException {
		try {
			String configFileName = installFolder + "/config/licensing.xml";
			Document doc = XMLUtility.loadDocumentFile(configFileName);
			NodeList list = doc.getElementsByTagName("server");
			// The first server element is required; a file without one fails here and is not
			// written back.
			if(list.getLength() == 0) {
				throw new NoSuchFieldException("field <server> not found in file: " + configFileName);
			}
			Element pwdElement = (Element)list.item(0);
			pwdElement.setAttribute("password", encryptedPwd);
			if(userName != null && userName.length() > 0) {
				pwdElement.setAttribute("username", userName);
			}
			// The admin element is optional, and when present only its first occurrence gets the
			// same credentials.
			NodeList adminServer = doc.getElementsByTagName("admin");
			if(adminServer.getLength() > 0) {
				pwdElement = (Element)adminServer.item(0);
				pwdElement.setAttribute("password", encryptedPwd);
				if(userName != null && userName.length() > 0) {
					pwdElement.setAttribute("username", userName);
				}
			}
			XMLUtility.writeDocumentFile(doc, configFileName);
		}
		catch(Exception e) {
			// Every failure, including the missing-element case, becomes a
			// NonfatalInstallException, which EncryptPassword.install records without stopping.
			throw new NonfatalInstallException(e.toString());
		}
	}

	public String getInstallStatusMessage() {
		return "Encrypt password for License Manager.";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
