package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The interface class for sub action classes.
 * <p>Extend this class when new actions required.
 * Upon the environment task request, caller will ask this interface
 *    to build up the target SNMP request and the screen page will be populated.
 * 
 */
public interface IActionPanel {
	
	/**
	 * The method invoked by caller to do specific task.
	 */
	public void executeAction();

	/**
	 * The method to load all GUI elements on each screen.
	 * 
	 * @param root the action tag from XML file.
	 * @throws Exception
	 */
	public void loadComponents(Element root) throws Exception;
	
	/**
	 * Save and reboot the device.
	 * 
	 * @param session the SNMP session.
	 * @param host the SNMP host. 
	 * @param address the host address.
	 * @return true if succeed, otherwise failed.
	 */
	public boolean saveAndRebootDevice(SNMPSession session, SNMPHost host, String address);
	
	/**
	 * @return true for empty action.
	 */
	public boolean isEmpty();

	/**
	 *  @return the validation result, null if no errors.
	 */
	public String validateAction();

	/**
	 *  @return the display text for this action.
	 */
	public String getActionName();
	
	/**
	 * @return the number of target devices.
	 */
	public int getElementCount();
	
	/**
	 * Add elements to this radio group.
	 * @param elementList the network elements.
	 */
	public void addElements(ArrayList<NetworkElement> elementList);
}
