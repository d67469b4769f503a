/*
 * Base for install actions that encrypt a password entered in the installer and hand it to a
 * subclass to store. install reads the user, password, folder and key variables into the shared
 * fields, encrypts, and then calls postEncryptionAction, so subclasses can rely on those fields
 * only inside that call.
 */
package com.garnera.canopy.ia;

import com.garnera.canopy.Utility.security.DESEncrypter;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import org.apache.commons.codec.binary.Base64;

public abstract class EncryptPassword extends CustomCodeAction {

	protected String userName = null;
	protected String password = null;
	protected String installFolder = null;
	protected String encryptKey = null;

	public void install(InstallerProxy iProxy) throws InstallException {
		userName = iProxy.substitute("$MY_USER_NAME$");
		password = iProxy.substitute("$MY_PASSWORD$");
		installFolder = iProxy.substitute("$MY_INSTALL_DIR$");
		encryptKey = iProxy.substitute("$MY_ENCRYPT_KEY$");
		System.err.println("Encypt Password");
		System.err.println("Install DIr: " + installFolder);
		// A null password, folder or key skips encryption and only records error code 98.
		if (password != null && installFolder != null && encryptKey != null) {

			if (userName == null) {
				userName = "prizm";
			}

			// The password bytes, in the platform default charset, are encrypted with encryptKey
			// and then Base64-encoded, so the string passed on is ASCII text.
			byte[] encryptedPwd = Base64.encodeBase64(DESEncrypter
					.encryptByteArray(encryptKey, password.getBytes()));
			String thisEncryptedPwd = new String(encryptedPwd);

			try {
				postEncryptionAction(thisEncryptedPwd);
			}
			catch (Exception e) {
				CustomError err = (CustomError) iProxy
						.getService(CustomError.class);
				err.appendError("Password encryption error: "
						+ e.toString(), 98);
				err.setLogDescription("Password encryption error: "
						+ e);
				e.printStackTrace();
			}
		}
		else {
			System.err.println("null input found.");
			CustomError err = (CustomError) iProxy
					.getService(CustomError.class);
			err.appendError("Cannot encrypt password for null password/install folder/encrypt key", 98);
		}
		return;
	}

	public void uninstall(UninstallerProxy uProxy) throws InstallException {
	}

	protected abstract void postEncryptionAction(String encryptedPwd)
			throws InstallException;
}
