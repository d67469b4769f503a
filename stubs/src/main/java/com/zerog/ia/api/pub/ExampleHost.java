// Example, part of the installer host stand-in (com.zerog.ia.api.pub): it plays the installer host's
// part for the rules and actions of com.garnera.canopy.ia, so that they can be run by hand:
//   java -cp "target/classes:target/lib/*" com.zerog.ia.api.pub.ExampleHost <class> [install|uninstall] [NAME=value ...]
// It sets the variables on a proxy, calls evaluateRule(), install() or uninstall() and prints the
// result and the variables after.
package com.zerog.ia.api.pub;

import java.util.Map;

public class ExampleHost
{
	/** Hands the proxy to the rule and evaluates it. */
	public static boolean evaluate(CustomCodeRule rule, CustomCodeRuleProxy proxy)
	{
		CustomCodeRule.ruleProxy = proxy;
		return rule.evaluateRule();
	}

	/** Hands the proxy to the action and runs its install part. */
	public static void install(CustomCodeAction action, InstallerProxy proxy) throws InstallException
	{
		CustomCodeAction.installerProxy = proxy;
		action.install(proxy);
	}

	/** Hands the proxy to the action and runs its uninstall part. */
	public static void uninstall(CustomCodeAction action, UninstallerProxy proxy) throws InstallException
	{
		CustomCodeAction.uninstallerProxy = proxy;
		action.uninstall(proxy);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("Usage: ExampleHost <rule or action class> [install|uninstall] [NAME=value ...]");
			System.exit(1);
		}
		Object plugin = Class.forName(args[0]).newInstance();
		boolean uninstall = args.length > 1 && args[1].equals("uninstall");
		int first = (args.length > 1 && (uninstall || args[1].equals("install"))) ? 2 : 1;
		VariableProxy proxy = (plugin instanceof CustomCodeRule) ? new CustomCodeRuleProxy()
				: uninstall ? (VariableProxy)new UninstallerProxy() : new InstallerProxy();
		for (int i = first; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		String call = (plugin instanceof CustomCodeRule) ? "evaluateRule()" : uninstall ? "uninstall()" : "install()";
		try
		{
			if (plugin instanceof CustomCodeRule)
				System.out.println(call + " = " + evaluate((CustomCodeRule)plugin, (CustomCodeRuleProxy)proxy));
			else if (uninstall)
			{
				uninstall((CustomCodeAction)plugin, (UninstallerProxy)proxy);
				System.out.println(call + " done: " + ((CustomCodeAction)plugin).getUninstallStatusMessage());
			}
			else
			{
				install((CustomCodeAction)plugin, (InstallerProxy)proxy);
				System.out.println(call + " done: " + ((CustomCodeAction)plugin).getInstallStatusMessage());
			}
		}
		catch (Exception e)
		{
			System.out.println(call + " threw " + e);
		}
		System.out.println("Variables after:");
		for (Map.Entry<String, Object> variable : proxy.m_variables.entrySet())
			System.out.println("  " + variable.getKey() + "=" + variable.getValue());
	}
}
