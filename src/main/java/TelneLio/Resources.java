/*
 * Declares an empty class with no fields or methods.
 */
package TelneLio;

public class Resources
{
}
