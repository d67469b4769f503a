// Stand-in for the installer host API (com.zerog.ia.api.pub), written from the callers in com.garnera.canopy.ia;
// only the members they use (substitute, setVariable, getService in VariableProxy).
package com.zerog.ia.api.pub;

public class CustomCodeRuleProxy extends VariableProxy
{
}
