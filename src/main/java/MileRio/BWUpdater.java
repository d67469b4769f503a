/*
 * Reads device records from standard input, sorts them by device type into access point,
 * subscriber module and backhaul lists, and sends a channel bandwidth switch to each device over
 * SNMP. main fills the static supported-type sets from the command-line arguments, then opens
 * ConfigureChannelBandwidthDialog. That dialog's OK handler builds a BWUpdater with the chosen
 * switch string and calls importFromCNUT. Only when the import returns true does it call the three
 * perform methods. The type sets are static and shared by all instances, so they must be filled
 * before any import runs.
 */
package MileRio;

import ExtUtils.NetworkElement;

import com.garnera.canopy.Utility.net.snmp.SNMPBuilder;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JFrame;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BWUpdater {

	/**
	 * apList is filled while input is read. smList and bhList are filled only after the parent
	 * checks, or directly when the SM update is forced. importFromCNUT never clears these lists,
	 * so a second call on one instance appends to them.
	 */
	private ArrayList<ElementForBWUpdate> apList= new ArrayList<ElementForBWUpdate>();
	private ArrayList<ElementForBWUpdate> smList= new ArrayList<ElementForBWUpdate>();
	private ArrayList<ElementForBWUpdate> bhList= new ArrayList<ElementForBWUpdate>();
	private final Object syncObj = new Object();
	/**
	 * Type names are stored with all whitespace removed, and lookups strip the device's type the
	 * same way.
	 */
	protected static HashSet<String> supportedAPs = new HashSet<String>(); 
	protected static HashSet<String> supportedSMs = new HashSet<String>();
	protected static HashSet<String> supportedBHs = new HashSet<String>();
	/**
	 * Mapping text in the current:target;... form built by the dialog's table, passed unchanged to
	 * each element before its update.
	 */
	private final String bandWidthSwitch;
	
	/**
	 * Stripping whitespace lets a reported type such as "A B" match a stored "AB". The device type
	 * must not be null; importFromCNUT checks this before calling.
	 */
	protected boolean validateDeviceType(NetworkElement device)
	{
		String deviceType = device.getDeviceType().replaceAll("\\s", "");
		return (supportedAPs.contains(deviceType) || supportedBHs.contains(deviceType) || supportedSMs.contains(deviceType));
	}
	
	public BWUpdater(String bandWidthSwitch)
	{
		this.bandWidthSwitch=bandWidthSwitch;
	}
	
	/**
	 * With forceUpdateSM, this returns true as soon as reading ends, even if every list is empty.
	 * Otherwise it returns false when both the AP and BH lists end up empty. Any exception prints
	 * the error and returns false, and whatever was already added stays in the lists.
	 */
	public boolean importFromCNUT(boolean forceUpdateSM)
	{
		System.out.println("\n");
		System.out.println("Channel Bandwidth Update Tool");
		System.out.println("\n");
		ArrayList<ElementForBWUpdate> droppedElement = new ArrayList<ElementForBWUpdate>();
		ArrayList<ElementForBWUpdate> tempSMList= new ArrayList<ElementForBWUpdate>();
		ArrayList<ElementForBWUpdate> tempBHList= new ArrayList<ElementForBWUpdate>();
		ArrayList<String> selectedAPs= new ArrayList<String>();
		ArrayList<String> selectedBHs= new ArrayList<String>();
		
		try
		{
			BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
			// Waits for up to ten one-second periods for the first line to arrive.
			int iReaderWait = 0;
			while (iReaderWait < 10)
			{
				if( rdr.ready()) break;
				synchronized(syncObj)
				{
					try{	syncObj.wait(1000);	}
					catch(Exception ex) {}
					iReaderWait++;
				}
			}
			
			// Reading stops when no input is buffered after a wait of up to 5 s for the next line.
			while (true)
			{
				// Wait for CNUT
				for (iReaderWait=0; iReaderWait<10 && ! rdr.ready(); iReaderWait++){
                    try {
                        Thread.sleep(500);
                    } catch(Exception ex2){}
				}
				if (!rdr.ready())
					break;
				String elementString = rdr.readLine();
				
				if (elementString == null || elementString.length() == 0)
					continue;

				ElementForBWUpdate element = new ElementForBWUpdate();
				element.updateFromCNUT(elementString);
				// Records with no type, or with the type "NE", are skipped silently, whereas an
				// unsupported type is reported as dropped below.
				if(null != element.getDeviceType() && element.getDeviceType().length() != 0 && !element.getDeviceType().equals("NE"))
				{
	            	if(!validateDeviceType(element))
	            	{
						droppedElement.add(element);
						continue;
	            	}
					// The sets are checked in AP, then BH, then SM order, so a type listed in
					// several sets is handled by its first match. A type that passes validation
					// but is neither an AP nor a BH type must be in the SM set.
					if(supportedAPs.contains(element.getDeviceType().replaceAll("\\s", "")))
					{
						apList.add(element);
						// SMs are later matched to their AP by this host address, while BHs are
						// matched by MAC.
						selectedAPs.add(element.getHostAddress());
					}
					else if(supportedBHs.contains(element.getDeviceType().replaceAll("\\s", "")))
					{
						tempBHList.add(element);
						selectedBHs.add(element.getMAC());
					}
					else
						tempSMList.add(element);
				}
			}
			if(!droppedElement.isEmpty())
			{
				for(int i=0; i<droppedElement.size(); i++)
				{
					System.out.println("Drop device IP:"+droppedElement.get(i).getHostAddress()+", type:"+droppedElement.get(i).getDeviceType());
				}
			}
			// Forcing skips both parent checks, so every SM and BH that was read is kept.
			if(forceUpdateSM)
			{
				smList.addAll(tempSMList);
				bhList.addAll(tempBHList);
				return true;
			}
			for(ElementForBWUpdate sm : tempSMList)
			{
				// An SM is kept only if its parent's host address was read as an AP in this same
				// import. For example, an SM naming host H is dropped unless an AP with host H
				// appeared in the input.
				String parentHostAddr =  sm.getProperty("ParentHostAddr");
				if(null == parentHostAddr  || parentHostAddr.isEmpty())
					System.out.println("Drop device IP:"+sm.getHostAddress()+", type:"+sm.getDeviceType()+" not able to detect AP");
				else if(!selectedAPs.contains(parentHostAddr))
					System.out.println("Drop device IP:"+sm.getHostAddress()+", type:"+sm.getDeviceType()+" due to AP: "+parentHostAddr+" not selected");
				else
					smList.add(sm);
			}
			for(ElementForBWUpdate bh : tempBHList)
			{
				// Unlike an SM, a BH with no parent value is kept. The same ParentHostAddr key is
				// compared here against the MACs of the selected BHs.
				String parentMacAddr =  bh.getProperty("ParentHostAddr");
				if(null != parentMacAddr && !parentMacAddr.isEmpty() && !selectedBHs.contains(parentMacAddr))
					System.out.println("Drop device IP:"+bh.getHostAddress()+", type:"+bh.getDeviceType()+" due to parent: "+parentMacAddr+" not selected.");
				else
					bhList.add(bh);
			}
			// smList is not checked here because, without forcing, an SM is kept only when its AP
			// is in apList; a non-empty smList therefore implies a non-empty apList.
			if((apList.isEmpty()) && (bhList.isEmpty()))
			{
				System.out.println("No device to process.");
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			System.out.println ("Import from CNUT failed, error: " + e.toString());
			return false;

		}
	}
	
	/**
	 * Walks apList from last to first, opening a new SNMP session for each element. An exception
	 * from one element is swallowed, so the remaining elements are still processed. Only elements
	 * whose updateBandwidth returns true print an OK line.
	 */
	public void performAPsBWUpdate(boolean isRebootRequired){
        // Update the channel bandwidth of every AP
        try{
        	// loop through all AP list
        	int iLoop = apList.size()-1;
        	ElementForBWUpdate el;
			while(iLoop >= 0){
				el = apList.get(iLoop);
	            try{
	            	SNMPSession session = SNMPBuilder.createSNMPSession();
	            	el.setBandwidthSwitch(bandWidthSwitch);
	            	if(el.updateBandwidth(session,isRebootRequired))
	            	{
	            		System.out.println("OK: Host = "+ el.getHostAddress() +" ;  ESN = "+ el.getMAC() +"\n");
	            	}
	            	session.destroy();
			    }catch (Exception e){
			    }
	            // Move to the previous element
				--iLoop;
			}
        }catch (Exception ee){
			System.out.println("AP Bandwidth update failed, error:" + ee.toString());
        }
        System.out.println ("\n");
        System.out.println ("AP Bandwidth Update Script Completed\n");
	}
	/**
	 * Same per-element flow as performAPsBWUpdate, over smList; the dialog calls this before the
	 * AP and BH updates.
	 */
	public void performSMsBWUpdate(boolean isRebootRequired){
        try{
        	// loop through all SM list
        	int iLoop = smList.size()-1;
        	ElementForBWUpdate el;
			while(iLoop >= 0)
			{
				el = smList.get(iLoop);
	            try{
	            	SNMPSession session = SNMPBuilder.createSNMPSession();
	            	el.setBandwidthSwitch(bandWidthSwitch);
	            	if(el.updateBandwidth(session,isRebootRequired))
	            	{
	            		System.out.println("OK: Host = "+ el.getHostAddress() +" ;  ESN = "+ el.getMAC() +"\n");
	            	}
	            	session.destroy();
			    }catch (Exception e){
			    }
	            // Move to the previous element
				--iLoop;
			}
        }catch (Exception ee){
			System.out.println("SM Bandwidth update failed, error:" + ee.toString());
        }
        System.out.println ("\n");
        System.out.println ("SM Bandwidth Update Script Completed\n");
	}
	/**
	 * Same per-element flow over bhList; the dialog calls this last.
	 */
	public void performBHsBWUpdate(boolean isRebootRequired){
        try{
        	// loop through all BH list
        	int iLoop = bhList.size()-1;
        	ElementForBWUpdate el;
			while(iLoop >= 0){
				el = bhList.get(iLoop);
	            try{
	            	SNMPSession session = SNMPBuilder.createSNMPSession();
	            	el.setBandwidthSwitch(bandWidthSwitch); 
	            	if(el.updateBandwidth(session,isRebootRequired))
	            	{
	            		System.out.println("OK: Host = "+ el.getHostAddress() +" ;  ESN = "+ el.getMAC() +"\n");
	            	}
	            	session.destroy();
			    }catch (Exception e){
			    }
	            // Move to the previous element
				--iLoop;
			}
        }catch (Exception ee){
			System.out.println("BH Bandwidth update failed, error:" + ee.toString());
        }
        System.out.println ("\n");
        System.out.println ("BH Bandwidth Update Script Completed\n");
	}
	
	public static void printHelp()
	{
		System.out.println("\nHelp Documentation:");
		System.out.println("Updates channel bandwidth via the SNMP");
		System.out.println("Command:");
		System.out.println("[Update bandwidth of all selected units] > java MileRio.BWUpdater <supported APs> <supported SMs> " +
		"<supported PTP>");
		System.out.println("Example:");
		System.out.println("java MileRio.BWUpdater PMP450AP,PMP450iAP,PMP450m,PMP450bAP SM,PMP450SM,OSU,PMP450iSM,PMP450bSM BHUL450,PTP450i,PTP450b");
		System.out.println("To access help, use the -help argument");
		System.out.println("java MileRio.BWUpdater -help");
	}
	
	
	/**
	 * Any first argument other than -HELP or -help is taken as the AP type list. The SM and BH
	 * lists are optional, and an absent list leaves its set empty, so devices of that kind are
	 * dropped as unsupported. With no arguments, only a notice is printed.
	 */
	public static void main(String[] args) {
		try {
			Logger.getRootLogger().setLevel(Level.OFF);
            LoggingUtils.getLogger().startInMemoryLogger(1);
            if (args.length != 0) 
            {
            	if ( (args[0].equals("-HELP")) || (args[0].equals("-help")) )	
            	{
            		printHelp();
            	}
            	else
            	{
            	try{
            		System.out.println("\n");
            		System.out.println("Channel Bandwidth Update Tool");
                    System.out.println("\n");
                    // Example: "A, B" splits into "A" and " B", which are stored as "A" and "B".
                    String[] aps = args[0].split(",");
                    for(String ap : aps)
                    {
                    	ap = ap.replaceAll("\\s", "");
                    	supportedAPs.add(ap);
                    }
                    if(args.length>1)
                    {
                    	String[] sms = args[1].split(",");
                    	for(String sm : sms)
                    	{
                    		sm = sm.replaceAll("\\s", "");
                    		supportedSMs.add(sm);
                    	}
                    }
                    if(args.length>2)
                    {
                    	String[] bhs = args[2].split(",");
                    	for(String bh : bhs)
                    	{
                    		bh = bh.replaceAll("\\s", "");
                    		supportedBHs.add(bh);
                    	}
                    }
                    System.out.println("Supported Access Points: "+supportedAPs.toString());
                    System.out.println("Supported Subscriber Modules: "+supportedSMs.toString());
                    System.out.println("Supported Backhaul Modules: "+supportedBHs.toString());
					// The dialog is modal and shown from its constructor, so this call blocks
					// until the user closes it; OK and Cancel both end the process through
					// System.exit, and the owner frame is disposed when it is closed otherwise.
					JFrame frame = new JFrame();
					new ConfigureChannelBandwidthDialog(frame, true);
					frame.dispose();
				}
				catch(Exception ex)
				{
					System.out.print("Exception occured while running tool: ");
					ex.printStackTrace();
				}
            	}
			} 
			else 
			{
				System.out.println ("\n");
				System.out.println ("Empty Argument List: Please pass supported device types in arguments");
				System.out.println ("Refer Help for more details");
				System.out.println ("\n");
			}
            // Reached after help, after the empty-argument notice, or after the dialog is closed
            // by its window button; OK and Cancel exit the process before this point.
            LoggingUtils.getLogger().stop();
        } 
		catch (Exception e){
			System.out.println(e.toString());
		}
	}
}
