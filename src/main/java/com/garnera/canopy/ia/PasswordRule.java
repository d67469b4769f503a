/*
 * Is true when the password in $MY_PASSWORD$ breaks the policy, and puts the first failed check,
 * or a done message, into $RESULT_MESSAGE$.
 */
package com.garnera.canopy.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordRule extends CustomCodeRule {

	private static int PASSWORD_MIN_LENGTH = 8;

	/**
	 * Checks run in order and stop at the first failure: non-empty, at least 8 characters, a
	 * lower-case letter, an upper-case letter, no leading digit, a digit, and none of : , ! @ # $
	 * % ^ & * ? _ ~ or whitespace. For example "Passw0rd" passes every check, while "1Abcdefg"
	 * fails on its leading digit.
	 */
	private boolean isInvalidPassword(String password, StringBuffer msg) {
		boolean invalid = false;

		if (password == null || password.length() == 0) {
			msg.append("Password is null or blank.");
			invalid = true;
		}
		else if (password.length() < PASSWORD_MIN_LENGTH) {
			msg.append("Password length is less than " + PASSWORD_MIN_LENGTH +
				".");
			invalid = true;
		}
		else {
			// The optional lazy prefix does not change whether find succeeds, so this tests for
			// the character anywhere in the password.
			Pattern p = Pattern.compile(".??[a-z]");
			Matcher m = p.matcher(password);
			boolean b = m.find();
			if (!b) {
				msg.append("Password has no lower case letters");
				invalid = true;
			}
			else {
				p = Pattern.compile(".??[A-Z]");
				m = p.matcher(password);
				b = m.find();
				if (!b) {
					msg.append("Password has no upper case letters");
					invalid = true;
				}
				else {
					p = Pattern.compile("^[0-9]");
					m = p.matcher(password);
					b = m.find();
					if (b) {
						msg.append("Password should not start with number");
						invalid = true;
					}
					else {
						p = Pattern.compile(".??[0-9]");
						m = p.matcher(password);
						b = m.find();
						if (!b) {
							msg.append("Password has no numbers");
							invalid = true;
						}
						else {
							p = Pattern.compile(".??[:,!,@,#,$,%,^,&,*,?,_,~,\\s]");
							m = p.matcher(password);
							b = m.find();

							if (b) {
								msg.append("Password contains special characters");
								invalid = true;
							}

						}
					}
				}
			}
		}
		return invalid;
	}

	public boolean evaluateRule() {
		boolean invalid = true;
		try {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating Password ...");
			String password = ruleProxy.substitute("$MY_PASSWORD$");
			StringBuffer msg = new StringBuffer();
			invalid = isInvalidPassword(password, msg);
			if (invalid) {
				ruleProxy.setVariable("$RESULT_MESSAGE$", msg.toString());
			}
			else {
				ruleProxy.setVariable("$RESULT_MESSAGE$", "Evaluating Password done");
			}
		}
		catch (Exception e) {
			ruleProxy.setVariable("$RESULT_MESSAGE$", "Cannot evaluate password, " + e.toString());
			e.printStackTrace();
			// Any exception counts as invalid, so the rule stays true.
			invalid = true;
		}
		return invalid;
	}
}
