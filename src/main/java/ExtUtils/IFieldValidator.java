/*
 * Interface for checking whether a field's value is valid or absent.
 */
package ExtUtils;

public interface IFieldValidator {

	public boolean isValid();
	
	public boolean noValue();
}
