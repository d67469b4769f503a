package ExtUtils;

import com.garnera.canopy.Utility.xml.XMLUtility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The PanelBuilder class accept the element device information
 * from CNUT, and based on the device type, add them to the
 * correct group. Then it reads the configuration file to
 * build up the action panels.
 * 
 */
public class PanelBuilder {
	
	/**
     * The regular expression pattern for the host IP address.
     * <p>Examples:
     * 10.110.100.1
     * 192.168.168.168
     * */
    public static final String IPADDR_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
   
	/**
	 * Set once by loadConfig; a non-null value makes later loadConfig calls do nothing.
	 */
	protected Document m_docRoot = null;
	
	/** The constructed panels. */
	protected ArrayList<ActionPanel> m_panelList = new ArrayList<ActionPanel>();

	/**
	 * Monitor used only for timed waits while polling stdin for CNUT input.
	 */
	protected final Object syncObj = new Object();
	
	protected boolean m_hasElementFromCNUT = false;
	
	/**
	 * Stored by setRemoveSMRootSM; this class does not read it itself.
	 */
	protected boolean m_removeSMRootSM = true;
	
	protected String m_title = null;
	
	/* Constructions. */
	public PanelBuilder() {}
	
	public String getTitle() {
		return m_title;
	}
	
	public void setRemoveSMRootSM(boolean b) {
		m_removeSMRootSM = b;
	}
	
	/**
	 * Load the Xml configuration file and build up the panel list.
	 * 
	 * @param is the configuration input stream.
	 * @throws Exception when error occurs.
	 */
	public void loadConfig(InputStream is)
	throws Exception
	{
		// The configuration is loaded at most once per builder, so panels are never duplicated.
		if (m_docRoot != null) {
			System.out.println("Configuration already loaded.");
			return;
		}
		
		m_docRoot = XMLUtility.loadDocumentFile(is);
		Element docElement = m_docRoot.getDocumentElement();
		if (docElement != null)
			m_title = docElement.getAttribute("title");
		
		// Retrieve all the batch operations.
		NodeList nodeList = m_docRoot.getElementsByTagName("setAction");
		for (int i = 0; i < nodeList.getLength(); i++) {
			
			// Specifies the action panel class.
			Element action = (Element) nodeList.item(i);
			// Specify the class for this action panel.
			String className = action.getAttribute("class");
			if (className == null || className.length() == 0) {
				throw new Exception("No class defined, " + action.getAttribute("name"));
			}
			
			// Each setAction names a class that must have a public no-argument constructor and be
			// an ActionPanel, otherwise this throws.
			Class classFactory = Class.forName(className); 
			ActionPanel panel = (ActionPanel) classFactory.newInstance();
			panel.loadComponents(action);
			
			// add to panel list
			m_panelList.add(panel);
		}
	}
	
	/**
	 * Check if any devices are from CNUT.
	 * 
	 * @return true if exist, otherwise, false.
	 */
	public boolean hasElementsFromCNUT() {
		return m_hasElementFromCNUT;
	}
	
	/**
	 * Get the list of panels.
	 * 
	 * @return the list. 
	 */
	public ArrayList<ActionPanel> getPanelList() {
		return m_panelList;
	}
	
	/**
	 * Read the selected elements from CNUT.
	 * 
	 * @return -1 error occur, 0 imported, 1 no elements imported.  
	 */
	public int readCNUTInput()
	{
		// Read from pipes
		ArrayList<String> processResults = new ArrayList<String>();
		int importElementCount = 0;
		try
		{
			// Waits up to about 10 seconds, 10 x 1000 ms, for the first input before reading.
			BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
			int iReaderWait = 0;
			while ((iReaderWait < 10)
			        && (!rdr.ready())) {
				synchronized (syncObj) {
					try {
						syncObj.wait(1000);
					}
					catch (Exception e) { /* Empty */ }
					iReaderWait++;
				}
			}
			
			// Reading stops when no input is ready after the wait for the next line.
			while (true)
			{
				// Wait at most 5 seconds for more input.
				iReaderWait = 0;
				// Between lines, waits at most 10 x 500 ms, about 5 seconds, for more input.
				while ((iReaderWait < 10) && (!rdr.ready())) {
					synchronized (syncObj) {
						try {
							syncObj.wait(500);
						}
						catch (Exception e) { /* Empty */ }
						iReaderWait++;
					}
				}
				if (!rdr.ready())
					break;
				String elementString = rdr.readLine();
				if (elementString == null || elementString.length() == 0)
					continue;
				
				NetworkElement element = new NetworkElement();
				element.updateFromCNUT(elementString);
				// updateFromCNUT's result is ignored; a rejected line leaves the device type as ""
				// and is then dropped by the address check, since no address is stored.
				if (element.getDeviceType() == null)  // no device type
					continue;
				
			    // check address field in hostname
				if (element.getHostAddress() == null 
				        || !element.getHostAddress().matches(IPADDR_PATTERN)) {
					// Only plain dotted addresses are imported here; AP:[...].LUID:[n] addresses
					// are dropped.
					processResults.add("Drop device : " + element.getHostAddress() + ", invalid ipaddress.");
					continue;
				}
				
				// find the one for this element
				boolean added = false;
				for (int i = 0; i < m_panelList.size(); i++)
				{
					// The first panel that accepts the element takes it, so panel order from the
					// config decides ownership.
					if (m_panelList.get(i).addElement(element))
					{
						added = true;
						break;
					}
				}
				
				if (added == true) {
					importElementCount++;
					processResults.add("Device imported from CNUT : " + element.getHostAddress());
				}
				else {
					processResults.add("Drop device : " + element.getHostAddress()
				                    + ", unsupported device type:" + element.getDeviceType());
				}
			}
		} catch (Exception e) {
			System.out.println("Faled to read selected elements input, " + e.toString());
			return -1;
		}
		
		// The per-device results are printed only when at least one device was imported.
		if (importElementCount == 0) {
			System.out.println("No supported devices imported from CNUT.");
			m_hasElementFromCNUT = false;
			return 1;
		}
		
		m_hasElementFromCNUT = true;
		for (int i = 0; i < processResults.size(); i++)
			System.out.println(processResults.get(i));
		return 0;
	}

}
