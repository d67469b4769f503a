/*
 * Declares an empty class in the config package, with no members.
 */
package com.garnera.canopy.CanopySWUpdater.lib.config;

public class ElementTypeDefination
{
}
