/*
 * Command-line tool that reads element descriptions line by line from standard input and reboots
 * them through one shared SNMP session. It keeps only elements whose type is set, not "NE" and
 * accepted by the optional filter. main takes the first argument as a ';'-separated filter, or
 * -help/-HELP, and runs resetUnits only if importFromCNUT succeeds, since resetUnits walks the
 * list that the import fills. Import ends when input stops arriving rather than after a fixed
 * count.
 */
package ObviLin;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//Tool to reset the units with Network elements from the CNUT
public class ResetUnit {
	/**
	 * Filled by importFromCNUT in input order and walked backwards by resetUnits; elements are
	 * only added, so a second import appends.
	 */
	private ArrayList<ElementForReset> m_elementList = new ArrayList<ElementForReset>();
	private String m_Filter = "";
	/**
	 * Used only as the monitor for the timed wait while the first input is awaited.
	 */
	private final Object syncObj = new Object();
		
	public ResetUnit() {
		
	}
	
	public void setFilter(String filter){
		this.m_Filter = filter;
	}
	
	/**
	 * The whitespace-stripped type must equal one of the ';'-separated filter entries, and an
	 * empty or null filter passes every element.
	 */
	private boolean passFilter(ElementForReset element) {
		if (m_Filter == null || m_Filter.length()==0){
			return true;
		}
		// The comparison stays case-sensitive after stripping: the filter "AP; SM" accepts the
		// type "SM" but not "sm".
		String eType = element.getDeviceType().replaceAll("\\s","");
		
		for (String f : m_Filter.split(";")) {
			if (f.replaceAll("\\s","").equals(eType)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean importFromCNUT() {
		ArrayList<ElementForReset>droppedElement = new ArrayList<ElementForReset>();
		String elementString;

		try {
			System.out.println("\n");
			System.out.println("Canopy Reset Unit Tool");
			System.out.println("\n");
			if (m_Filter == null || m_Filter.length() == 0){
				System.out.println("Executing... (No Filters)\n");
			} else {
				System.out.println("Executing... (Filter: " + m_Filter + ")\n");
			}
			System.out.println("\n");
			
			BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
			// Waits up to 10 × 1 s for the first input to be buffered and leaves as soon as the
			// reader is ready.
			for (int iLoop = 0; iLoop < 10; iLoop++) {
				if (rdr.ready()) {
					break;
				}
				synchronized(syncObj) {
					try {
						syncObj.wait(1000);
					} catch (Exception e) {
					}
				}
			}
			
			// Reading stops when no input is buffered after a wait of up to 5 s for the next line.
			while (true) {
				for (int iLoop = 0; iLoop < 10; iLoop++) {
					if (rdr.ready()) {
						break;
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
				if (!rdr.ready()) {
					break;
				}
				elementString = rdr.readLine();
				
				// Blank lines are ignored; other lines each build a fresh element that is kept,
				// dropped by the filter and listed later, or silently skipped when its type is
				// empty or "NE".
				if (elementString != null && elementString.length() != 0) {
					ElementForReset element = new ElementForReset();
					element.updateFromCNUT(elementString);

					if (element.getDeviceType() != null && element.getDeviceType().length() != 0 &&
						  !element.getDeviceType().equals("NE")) {
						if (!passFilter(element)) {
							droppedElement.add(element);
							continue;					
						}
						
						m_elementList.add(element);
					}
				}
			}	
			
			if (!droppedElement.isEmpty()){
				for (int i = 0; i < droppedElement.size(); i++) {
					System.out.println("Drop device IP:" + droppedElement.get(i).getHostAddress() +
								", type:" + droppedElement.get(i).getDeviceType());
				}
			}

			// Returning false on an empty list, or on any exception while reading, keeps main from
			// calling resetUnits.
			if (m_elementList.isEmpty()) {
				System.out.println("No device to process.");
				return false;
			} else {
				return true;
			}
		} catch(Exception e) {
			System.out.println("Import from CNUT failed, error: " + e.toString());
			
			return false;
		}
	}
	
	public void resetUnits() {
		SNMPSession session = null;
		
		try {
			// One session serves every resetDevice call; if creating it fails, no resets run, but
			// the completion message still prints.
			session = SNMPBuilder.createSNMPSession();
	
			//Reboot from last to first so that the remaining devices stay reachable.
			for (int iLoop = m_elementList.size() - 1; iLoop >= 0; iLoop--) {
				ElementForReset el = m_elementList.get(iLoop);
				try {
					// Only successes are printed here, since resetDevice prints its own failures;
					// an exception from one element is swallowed so the next is still tried.
					if (el.resetDevice(session)) {
						System.out.println("OK: Host = " + el.getHostAddress() + " ;  ESN = " + el.getMAC() +"\n");
					}
				} catch(Exception e) {
					;
				}
			}
		} catch(Exception ee) {
			System.out.println("Reset Unit failed, error:" + ee.toString());			
		}
		
		System.out.println("\n");
		System.out.println("Canopy Reset Unit Script Completed\n");	
	}
	
	public static void printHelp() {
		System.out.println("\nHelp Documentation:");
		System.out.println("Device Types supported: Canopy,Orthogon and WiMAX (including FED).");
		System.out.println("Reboots Network Elements with valid public IP via the SNMP");
		System.out.println("Reboots Canopy SM without valid public IP via HTTP Proxy.");
		System.out.println("Optional Filter(s) = AP;APAS;BH10;BH20;CMM;SM etc.");		
		System.out.println("When filters are specified, only device types matching the filters are reset");	
		System.out.println("Example:");	
		System.out.println("[Reset all units] > java ObviLin.ResetUnit");	
		System.out.println("[Reset only AP, APAS and SM units] > java ObviLin.ResetUnit AP;APAS;SM");		
		System.out.println("\n");
		System.out.println("To access help, use the -help argument");	
		System.out.println("java ObviLin.ResetUnit -help");
		System.out.println("\nNote: Reset Sequence");
		System.out.println("Units are reset from last to first to ensure accessibility to the unit.");		
	}	
	
	public static void main(String[] args) {
		try {
			Logger.getRootLogger().setLevel(Level.OFF);
			LoggingUtils.getLogger().startInMemoryLogger(1);
			
			// Only args[0] is read, so "AP;APAS;SM" becomes the filter and any further arguments
			// are ignored.
			if (args.length != 0) {				
				if (args[0].equals("-HELP") || args[0].equals("-help")) {
					printHelp();
				} else {
					ResetUnit ru = new ResetUnit();	
					ru.setFilter(args[0]);
					
					if (ru.importFromCNUT()) {
						ru.resetUnits();
					}
				}
			} else {
				ResetUnit ru = new ResetUnit();
				
				if (ru.importFromCNUT()) {
					ru.resetUnits();
				}
			}
			
			LoggingUtils.getLogger().stop();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
