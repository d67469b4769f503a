/*
 * An empty class with no members or behavior.
 */
package src;

public class Resources
{
}
