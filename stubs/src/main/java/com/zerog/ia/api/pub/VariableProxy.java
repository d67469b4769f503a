// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// the shared part of its three proxies.
package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.installshield.wizard.service.security.SecurityService;

/**
 * The installer variables and services a proxy hands to rules and actions. Variables are kept
 * by bare name; "$NAME$" and "NAME" name the same variable.
 */
abstract class VariableProxy
{
	private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

	final Map<String, Object> m_variables = new TreeMap<String, Object>();

	/** The text with every $NAME$ replaced by the variable's value; an unset variable gives "". */
	public String substitute(String text)
	{
		if (text == null)
			return null;
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			Object value = m_variables.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** Sets the variable and returns its former value. */
	public Object setVariable(String name, Object value)
	{
		return m_variables.put(bareName(name), value);
	}

	/**
	 * CustomError prints the errors to standard error; SecurityService says the user is an
	 * administrator when the user name is root or Administrator.
	 */
	public Object getService(Class service)
	{
		if (service == CustomError.class)
		{
			return new CustomError()
			{
				public void appendError(String message, int code)
				{
					System.err.println("CustomError " + code + ": " + message);
				}

				public void setLogDescription(String description)
				{
					System.err.println("CustomError log: " + description);
				}
			};
		}
		if (service == SecurityService.class)
		{
			return new SecurityService()
			{
				public boolean isCurrentUserAdmin()
				{
					String user = System.getProperty("user.name");
					return "root".equals(user) || "Administrator".equalsIgnoreCase(user);
				}
			};
		}
		return null;
	}

	static String bareName(String name)
	{
		return (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) ? name.substring(1, name.length() - 1) : name;
	}
}
