// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use.
package com.zerog.ia.api.pub;

/** A rule the installer host evaluates; true lets the action the rule guards run. */
public abstract class CustomCodeRule
{
	/** Set by the host before evaluateRule(). */
	protected static CustomCodeRuleProxy ruleProxy;

	public abstract boolean evaluateRule();
}
