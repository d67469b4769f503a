/*
 * Builds a vertical Swing form of SNMP set fields from an XML action element, collects target
 * network elements, and pushes the chosen values to each one. loadComponents must run first: it
 * sets the action name and the device-type filter that addElement uses, and it fills
 * m_componentList, which validateAction and getSNMPRequest then walk in order. executeAction
 * builds one request from the selected, valid fields. It sends that request over a single session
 * to every collected element in turn, and runs saveAndRebootDevice for each device whose set
 * succeeded. For the action named "Set SM Security", listeners link the enabled state of several
 * of its fields.
 */
package ExtUtils;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPHostInfo;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is the default implementation of IAction Panel Interface. This
 * default implementation do simple SNMP Set. Extension of this class also can
 * do complex SNMP set required by an external action. 
 */
public abstract class ActionPanel extends JPanel implements IActionPanel {
	
	/**
	 * Retry intervals given to every host built by createSNMPHost: two entries of 3000 each,
	 * passed unchanged to SNMPHostInfo.
	 */
	protected static final int[] DEFAULT_WRITE_RETRY_INTERVALS = {3000, 3000};
	protected String m_name = null;
	/**
	 * Set from the elementType attribute. addElement accepts a device when its whitespace-free
	 * type occurs anywhere in this string, so one attribute can cover several types.
	 */
	protected String m_elementType = null;
	/**
	 * One entry per component element with a known type, in XML order. Varbinds are added to the
	 * request and fields are checked in this same order.
	 */
	protected ArrayList<SNMPSetComponent> m_componentList = new ArrayList<SNMPSetComponent>();
	protected ArrayList<NetworkElement> m_elementList = new ArrayList<NetworkElement>();
	
	/**
	 * Constructor
	 */
	public ActionPanel(){
		initComponents();
	}
	
	@Override
	public boolean isEmpty() {
		return m_elementList.isEmpty();
	}
	
	public boolean addElement(NetworkElement ne){
		// Whitespace is removed before matching, so a type "A B" matches "AB" in m_elementType.
		// m_elementType must already have been set by loadComponents.
		String deviceType = ne.getDeviceType().replaceAll("\\s","");
		boolean success = false;
		// This is a substring test, not an exact match. A device that does not match is not added,
		// and false is returned.
		if(m_elementType.contains(deviceType)){
			m_elementList.add(ne);
			success = true;
		}
		return success;
	}
	
	/**
	 * Adds a list of SM, AP, SNMP enabled devices into the class.
	 * @param elements list of devices.
	 */
	@Override
	public void addElements(ArrayList<NetworkElement> elements){
		// When the list is empty nothing is checked, so duplicates inside the first batch are all
		// kept.
		if(m_elementList.isEmpty()){
			m_elementList.addAll(elements);
		} else{
			// Each incoming element is compared by host address only with elements already held,
			// not with the others in the same batch.
			for(int i=0; i< elements.size(); i++){
				String addIP = elements.get(i).getHostAddress();
				boolean drop = false;
				for(int j=0; j<m_elementList.size(); j++){
					String existingIP = m_elementList.get(j).getHostAddress();
					if(addIP.equals(existingIP)){
						drop = true;
						break;
					}
				}
				if(drop){
					System.out.println("Drop duplicate IP:" + addIP);
					// The duplicate is removed from the caller's own list, and i steps back so the
					// element that shifts into slot i is not skipped. For example, removing index
					// 2 of 5 moves old index 3 to index 2, and the next pass visits it.
					elements.remove(i);
					i--;
				}
			}
			// Only the elements left in the caller's list are appended.
			m_elementList.addAll(elements);
		}
	}
	
	@Override
	public int getElementCount(){
		return m_elementList.size();
	}

	@Override
	public String getActionName() {
		return m_name;
	}

	@Override
	public void loadComponents(Element elem) throws Exception{
		// Name-to-component lookup used only by setDependencies. A repeated name overwrites the
		// earlier entry here, while both components stay in m_componentList.
		HashMap<String, SNMPSetComponent> components = new HashMap<String, SNMPSetComponent>();
		
		m_name = elem.getAttribute("name");
		m_elementType = elem.getAttribute("elementType");
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList nodeList = elem.getElementsByTagName("component");
		for(int i=0;i<nodeList.getLength();i++){
			Element compElem = (Element)nodeList.item(i);
			String name = compElem.getAttribute("name");
			String type = compElem.getAttribute("type");
			// Field kind codes handed to SNMPSetComponent: boolean 0, string 1, list 2.
			int intType = 0;
			if(type.equals("string")){
				intType = 1;
			} else if(type.equals("boolean")){
				intType = 0;
			} else if(type.equals("list")){
				intType = 2;
			} else{
				//Invalid Component data type
				add(new JPanel());
				// An unknown type leaves an empty panel in the layout and creates no component, so
				// that field is never validated or sent.
				continue;
			}
			String message = compElem.getAttribute("message");
			String oid = compElem.getAttribute("oid");
			String snmpType = compElem.getAttribute("snmptype");
			// Any snmptype other than "string", including a missing attribute, gives 0, which
			// makes list item values below parse as integers.
			int snmpIntType = 0;
			if(snmpType.equals("string")){
				snmpIntType = 1;
			}
			if(!type.equalsIgnoreCase("list")){
				SNMPSetComponent comp = new SNMPSetComponent(name, oid, intType, snmpIntType, null, message);
				m_componentList.add(comp);
				add(comp);
				components.put(name, comp);
			}else{
				//Load dropdown values in the XML file
				ArrayList<ComboBoxData> dataList = new ArrayList<ComboBoxData>();
				NodeList items = compElem.getElementsByTagName("item");
				for(int j=0; j<items.getLength(); j++){
					ComboBoxData data = null;
					Element item = (Element)items.item(j);
					String itemName = item.getAttribute("name");
					String itemValue = item.getAttribute("value");
					if(snmpIntType == 0){
						// Integer.parseInt throws NumberFormatException on a non-numeric value.
						// This aborts the whole load, and the components added so far are kept.
						int value = Integer.parseInt(itemValue);
						data = new ComboBoxData(itemName, value);
					} else{
						data = new ComboBoxData(itemName, itemValue);
					}
					dataList.add(data);
				}//end of item loop
				SNMPSetComponent comp = new SNMPSetComponent(
						name, oid, intType, snmpIntType, dataList, message);
				m_componentList.add(comp);
				add(comp);
				components.put(name, comp);
			}
		}
		
		// Field linking is applied only to the action with exactly this name, and it needs
		// components named as setDependencies expects.
		if (m_name != null && m_name.equals("Set SM Security")) {
			setDependencies(components);
		}
	}

	/**
	 * Links five fields that it looks up by name. A missing name, or a value component of an
	 * unexpected kind, throws before any listener is added, and the empty catch then leaves the
	 * fields unlinked.
	 */
	protected void setDependencies(HashMap<String, SNMPSetComponent> components) {
		final String PHASE1 = "Phase 1";
		final String PHASE2 = "Phase 2";
		final String USE_REALM = "Use Realm";
		final String REALM = "Realm";
		final String IDENTTY = "Identity";
		
		try {
			final SNMPSetComponent phase1Component = components.get(PHASE1);
			SNMPSetComponent phase2Component = components.get(PHASE2);
			SNMPSetComponent useRealmComponent = components.get(USE_REALM);
			SNMPSetComponent identityComponent = components.get(IDENTTY);
			SNMPSetComponent realmComponent = components.get(REALM);
			
			final JCheckBox phase2ChkBox = phase2Component.getChkBox();
			final JCheckBox useRealmChkBox = useRealmComponent.getChkBox();
			final JCheckBox identityChkBox = identityComponent.getChkBox();
			final JCheckBox realmChkBox = realmComponent.getChkBox();
			final JComboBox phase1Combobox = ((SNMPSetComponent.ComboBoxComponent) phase1Component
					.getValueComponent()).getCombobox();
			final JComboBox phase2ComboBox = ((SNMPSetComponent.ComboBoxComponent) phase2Component
					.getValueComponent()).getCombobox();
			final JRadioButton useRealmEnableRB = ((SNMPSetComponent.BooleanComponent) useRealmComponent
					.getValueComponent()).getEnableRB();
			final JRadioButton useRealmDisableRB = ((SNMPSetComponent.BooleanComponent) useRealmComponent
					.getValueComponent()).getDisableRB();
			final JTextField identityTextBox = ((SNMPSetComponent.TextComponent) identityComponent
					.getValueComponent()).getTextField();
			final JTextField realmTextBox = ((SNMPSetComponent.TextComponent) realmComponent
					.getValueComponent()).getTextField();

			phase1Combobox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Enabling other fields if Phase 1 is enabled, vice versa
					// for disable
					int index = phase1Component.getValueComponent().intValue();
					if (index == 0) {
						// Enable option is selected
						phase2ChkBox.setEnabled(true);
						useRealmChkBox.setEnabled(true);
						identityChkBox.setEnabled(true);
						realmChkBox.setEnabled(true);
						// Other Sub Components
						if (phase2ChkBox.isSelected()) {
							phase2ComboBox.setEnabled(true);
						} else {
							phase2ComboBox.setEnabled(false);
						}
						if (useRealmChkBox.isSelected()) {
							useRealmEnableRB.setEnabled(true);
							useRealmDisableRB.setEnabled(true);
						} else {
							useRealmEnableRB.setEnabled(false);
							useRealmDisableRB.setEnabled(false);
						}
						if (identityChkBox.isSelected()) {
							identityTextBox.setEnabled(true);
						} else {
							identityTextBox.setEnabled(false);
						}
						// The realm checkbox stays disabled while Use Realm's enable button is
						// selected, which matches the radio-button listener below.
						if (useRealmEnableRB.isSelected()) {
							realmChkBox.setEnabled(false);
						} else {
							realmChkBox.setEnabled(true);
						}
						// The realm text box is enabled only when its checkbox is ticked and Use
						// Realm's enable button is not selected.
						if (realmChkBox.isSelected()	&& !(useRealmEnableRB.isSelected())) {
							realmTextBox.setEnabled(true);
						} else {
							realmTextBox.setEnabled(false);
						}
					} else if (index == 1) {
						// Disable option is selected
						phase2ChkBox.setEnabled(false);
						useRealmChkBox.setEnabled(false);
						identityChkBox.setEnabled(false);
						realmChkBox.setEnabled(false);
						// Other Sub Components
						phase2ComboBox.setEnabled(false);
						useRealmEnableRB.setEnabled(false);
						useRealmDisableRB.setEnabled(false);
						identityTextBox.setEnabled(false);
						realmTextBox.setEnabled(false);
					}
				}
			});

			// Fires on both selection and deselection of the enable button. Deselecting it
			// re-enables the realm text box whether or not the realm checkbox is ticked.
			useRealmEnableRB.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// If use realm is enabled, the realm checkbox and text box
					// must be disabled
					if (useRealmEnableRB.isSelected()) {
						realmChkBox.setEnabled(false);
						realmTextBox.setEnabled(false);
					} else {
						realmChkBox.setEnabled(true);
						realmTextBox.setEnabled(true);
					}
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * Generate SNMP request for the selected fields.
	 */
	public SNMPRequest getSNMPRequest()throws Exception{
		// One request is shared by all devices in executeAction, and each selected component
		// appends its own varbinds to it.
		SNMPRequest request = new SNMPRequest(2);
		for(int i=0; i<m_componentList.size(); i++){
			SNMPSetComponent comp = m_componentList.get(i);
			// Unselected fields are skipped. The first selected field with an invalid value aborts
			// the build with an ExternalToolException that names it.
			if(comp.isSelected()){
				if(comp.isValidValue()){
					m_componentList.get(i).setSNMPRequest(request);
				} else{
					throw new ExternalToolException(
							getActionName() + " : Invalid value in " 
							+ comp.getFieldName());
				}
			}
		}
		return request;
	}
	
	/**
	 * Validate the user input of the set action.
	 */
	@Override
	public String validateAction(){
		// Returned unchanged only when at least one field is selected and every selected field is
		// valid.
		String retVal = "No Error";
		boolean selected = false;
		for(int i=0; i<m_componentList.size(); i++){
			SNMPSetComponent comp = m_componentList.get(i);
			if(comp.isSelected()){
				if(!comp.isValidValue()){
					// Stops at the first invalid selected field, so later invalid fields are not
					// reported.
					return getActionName() + " : Invalid value in field:" + comp.getFieldName();
				}
				selected = true;
			}
		}
		if(!selected){
			retVal = getActionName() + " : No Field Selected.";
		}
		return retVal;
	}
	
	protected SNMPHost createSNMPHost(NetworkElement element) throws Exception {
		String ipAddress = element.getHostAddress();
		// Rejects a null or empty address before any SNMP object is built. executeAction logs this
		// and moves on to the next device.
		if(ipAddress == null || ipAddress.length() == 0){
			throw new Exception("Invalid IP address");
		}
		
		SNMPSecurityAccount account = element.getSNMPAccount();
		SNMPHostInfo info = new SNMPHostInfo();
		info.setIPAddress(ipAddress);
		info.setSecurityAccount(account);
		info.setRetryIntervals(DEFAULT_WRITE_RETRY_INTERVALS);

		return SNMPHost.createSNMPHost(info);
	}
	
	protected boolean sendRequest(SNMPSession session, SNMPRequest request, 
			SNMPHost host, String ip) throws Exception {
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		// A failed response is logged, with the error code and message when the response carries
		// an exception, and is reported as false rather than thrown.
		if(!response.isSuccessfulResponse()){
			SNMPIOException ex = response.getException();
			String msg = "Failed to send request to: " + ip;
			if(ex != null){
				msg += ", Error Code: " + ex.getErrorCode();
				if(ex.getMessage() != null){
					msg += ". Error: " + ex.getMessage();
				}
			}

			System.out.println(msg);
			return false;
		}
		return true;
	}
	
	/**
	 * Sends the SNMP Get request to a particular device.
	 * @param session SNMP session.
	 * @param request SNMP Get request object.
	 * @param host SNMP device information.
	 * @param ip IP Address of the device. This parameter is used to generate the error message.
	 * @return Response varbinds of the request. NULL in case of error.
	 * @throws Exception
	 */
	protected Vector sendGetRequest(SNMPSession session, SNMPRequest request,
			SNMPHost host, String ip) throws Exception{
		
		// Same failure handling as sendRequest, but the result is the response varbinds, or null
		// on failure, so callers must check for null.
		session.setRequest(request);
		SNMPResponse response = session.sendSync(host);
		if(!response.isSuccessfulResponse()){
			SNMPIOException ex = response.getException();
			String msg = "Failed to send request to: " + ip;
			if(ex != null){
				msg += ", Error Code : " + ex.getErrorCode();
				if(ex.getMessage() != null){
					msg += ". Error: " + ex.getMessage();
				}
			}
			System.out.println(msg);
			return null;
		}
		return response.getVarbindList();
	}
	
	@Override
	public void executeAction(){
		// Nothing is sent when there are no target devices; only a log line is printed.
		if(m_elementList.isEmpty()){
			System.out.println("No devices found in: " + m_name + ", types: " + m_elementType);
			return;
		}
		
		SNMPSession session = null;
		SNMPRequest request = null;
		try {
			session = SNMPBuilder.createSNMPSession();
			//generate SNMP set request of this action
			request = getSNMPRequest();
		} catch (Exception e) {
			System.out.println("Failed to create SNMP session, " + e.toString());
			if(session != null){
				session.destroy();
			}
			// Session or request failure ends this action, also when the session was never
			// created.
			return;
		}
		
		//send SET request
		for(int i=0; i<m_elementList.size(); i++){
			// Each device is handled on its own: an exception is logged and the loop moves on,
			// reusing the same session and request.
			NetworkElement element = m_elementList.get(i);
			try {
				System.out.println("Process device at: " + element.getHostAddress());
				SNMPHost host = createSNMPHost(element);
				System.out.println("sending set parameters");
				// The save step runs only after the set succeeded, and the success message is
				// printed only when that step also returns true.
				if(sendRequest(session, request, host, element.getHostAddress())){
					if(saveAndRebootDevice(session, host, element.getHostAddress())){
						String msg = "Successfully Set device at: " + element.getHostAddress();
						System.out.println(msg);
					}
				}
					
			} catch (Exception e) {
				System.out.println("Failed to send SNMP request, " 
						+ e.getMessage());
			}
		}
		// The session is destroyed once, after all devices have been handled.
		if(session != null){
			session.destroy();
		}
	}
	
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
    
        // PAGE_AXIS stacks the components added by loadComponents from top to bottom in XML order.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }                        
}
