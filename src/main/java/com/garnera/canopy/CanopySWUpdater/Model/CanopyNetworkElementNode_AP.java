package com.garnera.canopy.CanopySWUpdater.Model;

import com.garnera.canopy.CanopySWUpdater.GUI.JWndMain;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.AutoUpdateProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfo;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties_LUID;
import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.http.client.CanopyClient;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.security.SNMPSecurityAccount;
import com.garnera.canopy.Utility.swing.CompositeIcon;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree node for an access point; keeps the SM list under the model's SM root in step with what the
 * AP reports registered, and builds the auto update settings sent with its device properties.
 */
public class CanopyNetworkElementNode_AP extends CanopyNetworkElementNode {
	public static final String	BOOT_FILE_SWITCH_INTERVAL	=	"BootFileSwitchInterval";
	public static final int	MIN_SWITCH_INTERVAL	=	1200;
/**
 * use one static icon set accross all instances of this class
 */

	// default device type icon
	private static ImageIcon m_defaultIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/ap.png")); //$NON-NLS-1$

	//this icon is shown on top of the AP icon when auto update is enabled
	protected static ImageIcon m_autoOnIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/auto_on.png")); //$NON-NLS-1$

	//for auto update
	private AutoUpdateProperties	m_auProp = new AutoUpdateProperties();
	
	/**
	 * Not read or written anywhere in this class.
	 */
	CanopyNetworkElementNode_Group m_LuidNode = null;

	//composite Icon which will be programmed to return the correct icon as needed so we create one here and just update the 
	//state of the Collection on this object when refreshing node
	protected CompositeIcon m_apIcon = new CompositeIcon();

	// icon used to represent unknown device
	protected static ImageIcon m_unknownIcon = new ImageIcon(CanopyNetworkElementNode.class.getResource("icons/unknown.png")); //$NON-NLS-1$

	/**
	 * create new instance of netwokr element node
	 * 
	 */
	public CanopyNetworkElementNode_AP() {
		//add the default name icon
		m_apIcon.addIcon(getAPIcon());
		//set our icon to show initially
		super.setIcon(m_apIcon);
	}

	/**
	 * Base icon at index 0 of the composite; subclasses may override to show a different base
	 * while keeping the indicator logic in getIcon.
	 */
	protected Icon getAPIcon() {
		return m_defaultIcon;
	}
	
	/**
	 * override to get icon 
	 * @return icon to use
	 */
	@Override
	protected Icon getIcon() {
		//drop the previous indicator icon, keeping the base icon
		m_apIcon.removeIcon(1);

		//use one of the idicator icons
		if(autoupdateEnabled()) {
			// Auto update takes priority over the unknown marker, so at most one indicator sits at
			// index 1 and the next call's removeIcon(1) drops exactly that one.
			m_apIcon.addIcon(m_autoOnIcon);
		} else if ((getProperty("deviceESN", false) == null) || (getProperty("deviceESN", false).length() == 0)) {
			// An AP with a null or empty ESN is shown with the unknown overlay, matching
			// getDeviceTypeName returning "NE" in the same case.
			m_apIcon.addIcon(m_unknownIcon);
		}
		return m_apIcon;
	}

	/**
	 * Copies the LUID record onto an SM that is already in the tree. Returns true only when the SM
	 * has a dotted IPv4 host, devInfo is given and the SNMP refresh fails; the caller then pushes
	 * its config again with reUpdate set.
	 */
	protected boolean setSMNode(DeviceProperties_LUID device,CanopyNetworkElementNode_SM smNode,DeviceInfo devInfo) {
		String ipAddr = getProperty( "hostAddress", false);
		//use special detected parent field
		smNode.setProperty("detectedParent",ipAddr);
		smNode.setProperty("deviceESN", device.getProperty("ESN")); 
		smNode.setProperty("softwareVersion", device.getProperty("SWVersion")); 
		smNode.setProperty("bootVersion", device.getProperty("BootVersion")); 
		smNode.setProperty("hwVersion", device.getProperty("FPGAVersion")); 
		smNode.setProperty("siteName", device.getProperty("Site Name")); 
		smNode.setProperty("HWPlatform", device.getProperty("HWPlatform")); 
		smNode.setProperty("registeredTo", getProperty("deviceESN",false));
		String host=smNode.getProperty("hostAddress", false);
		if((devInfo!=null)&&(host!=null)&&(host.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))){
			if(smNode.refreshNetworkElementSNMPInfo(devInfo)){
				return false;  //SNMP refresh succeeded, no re-update needed
			}else{
				return true;
			}
		}else if((host==null)||(!host.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))){
			smNode.setProperty("hostAddress", "AP:[" + ipAddr + "].LUID:[" + device.getFormatedLUID() + "]"); 	
		}
		return false;
		
	}
	
	/**
	 * Builds a virtual, auto discovered SM from a LUID record; the caller adds it to the SM root.
	 * The host starts as the AP/LUID placeholder until a real IP is learned from the SM's pages.
	 */
	protected CanopyNetworkElementNode_SM createSMNode(DeviceProperties_LUID device) {
		CanopyNetworkElementNode_SM newSM =  new CanopyNetworkElementNode_SM();	
		newSM.setAutoDiscovered(true);
		newSM.setVirtual(true);
		String ipAddr = getProperty( "hostAddress", false);
		//use special detected parent field
		newSM.setProperty("detectedParent",ipAddr);
		newSM.setProperty("deviceESN", device.getProperty("ESN")); 
		newSM.setProperty("softwareVersion", device.getProperty("SWVersion")); 
		newSM.setProperty("bootVersion", device.getProperty("BootVersion")); 
		newSM.setProperty("hwVersion", device.getProperty("FPGAVersion")); 
		newSM.setProperty("siteName", device.getProperty("Site Name")); 
		newSM.setProperty("HWPlatform", device.getProperty("HWPlatform")); 
		newSM.setProperty("typeShortName", "SM"); 
		newSM.setProperty("typeLongName", "PMP 100 Subscriber Module (SM)"); 
		// Forced to "true" so that isValidTask-style checks on "programmable" do not reject these
		// nodes before their real type is known.
		newSM.setProperty("programmable", "true"); //assume these are programmable 
		newSM.setProperty("encryptionType", getProperty("encryptionType",false)); 
		newSM.setProperty("hostAddress", "AP:[" + ipAddr + "].LUID:[" + device.getFormatedLUID() + "]"); 
		newSM.setProperty("registeredTo", getProperty("deviceESN",false));	
		return newSM;
	}
	/**
	 * Lighter refresh that only syncs the SM list: existing SMs are updated without SNMP (devInfo
	 * passed as null) and new ones are added with no config push.
	 */
	public void refreshSlaveVersionString(DeviceInfo devInfo) {
		String hostAddress = getProperty( "hostAddress", false);
		SNMPSecurityAccount account = getSNMPAccount();
		
		// we do not have credentials, so not much else we can do
		if (account == null) return;

		// A null devInfo would throw on the next call; callers must pass one.
		SNMPHost host = SNMPHost.createSNMPHost(hostAddress, account, DeviceProperties.SNMP_DEFAULT_INTERVALS);

			DeviceProperties_LUID[] LUIDs = devInfo.getAPRegisteredSMList(host);
			if ((LUIDs == null)||(LUIDs.length==0)) {
				// Both a null and an empty list are recorded as zero SMs.
				setProperty("slaveCounter", 0+""); //no polled SMs
			}else{
				setProperty("slaveCounter", String.valueOf(LUIDs.length)); //save total polled SM Count
				UserLoginAccount masterAccount = getUserAccount();
				
				for (int iLoop = 0; iLoop < LUIDs.length; iLoop++) {
                    if (LUIDs[iLoop] != null) {
                       
                        // SMs are matched across APs by ESN, so an SM that moved is updated in
                        // place rather than duplicated.
                        CanopyNetworkElementNode_SM tempSM = this.getModelReference().getSMRootElement().findSM(LUIDs[iLoop].getProperty("ESN")); 
		               if (tempSM != null) {
		            	   setSMNode(LUIDs[iLoop], tempSM,null);
		               }else{
		               	tempSM =createSMNode(LUIDs[iLoop]);
		               	getModelReference().getSMRootElement().add(tempSM);
		               }
		               if(masterAccount!=null) {
		            	   // Parent credentials are stored on every SM, new or existing, each
		            	   // refresh.
		            	   tempSM.setProperty("detectedParentLoginID", masterAccount.getLoginID());
		            	   tempSM.setProperty("detectedParentPassword", masterAccount.getPassword());
							
					}
                    }			
               }
				// Only fired when at least one SM was returned; the empty case changes
				// slaveCounter without a node change event.
				CanopyNetworkTreeModel ref = getModelReference();
				if (ref != null) {
					ref.fireNodeChanged(this);
					}
			}
		
	}
	/**
	 * will refresh the IP address and version information for this object
	 * @param devInfo device info object to use for refresh
	 * @return true if sucessful, false if not
	 */

	@Override
	protected boolean refreshNetworkStatusImpl(DeviceProperties devProperties, DeviceInfo devInfo, JWndMain.SWUpdateTask task) {
		//refresh the basic device info first
		if (!super.refreshNetworkStatusImpl(devProperties, devInfo, task)) {
			// If the base refresh fails, GPS status and the SM list are left as they were.
			return false;
		}

		// update detailed sync stats
		{ 
			setProperty("gpsSyncStatus", devProperties.getProperty("gpsSyncStatus"));
		}
		
		//if polling not enabled bail
		if (task.getAutoUpdateStatus() == 0) return true;

		if (task.isCanceled()) {
			updateState(0,"Refresh Canceled");
			return true;
		}

		String hostAddress = getProperty( "hostAddress", false);
		if (task.getTaskType() == 1) {
			updateState(3,"Refreshing SM List");
			task.logInfo("Refreshing SM List: " + getProperty( "hostAddress", false));
			task.setProgress(task.getCurrentProgress(), "Refreshing SM List: " + hostAddress,true);
		}
		
		// The SM list is read over SNMP, so an AP without SNMP support fails the whole refresh.
		if (!devProperties.getSNMPsupport()) 
		{
			updateState(-1,"No SNMP support");
			return false;
		}

		SNMPSecurityAccount account = getSNMPAccount();
		
		// we do not have credentials, so not much else we can do
		if (account == null) {
			updateState(-1,"No SNMP security account information.");
			return false;
		}

		SNMPHost host = SNMPHost.createSNMPHost(hostAddress, account, DeviceProperties.SNMP_DEFAULT_INTERVALS);

	
			DeviceProperties_LUID[] LUIDs = devInfo.getAPRegisteredSMList(host);
			
			int numSM = 0;
			UserLoginAccount masterAccount = getUserAccount();
			// Reset first so a failed or empty poll leaves the count at 0, not the previous value.
			setProperty("slaveCounter", 0+""); //default, no devices
			
			if((LUIDs!=null)&&(LUIDs.length>0)) {
				 numSM = LUIDs.length;
				 
				 setProperty("slaveCounter", String.valueOf(numSM)); //save total polled SM Count
				
				String strExtractInfo=getProperty("extractSlaveInfo",true);
				// Any value other than a case-insensitive "true", including null, disables the
				// per-SM config push.
				boolean bUpdateSlaveDevice =Boolean.valueOf(strExtractInfo).booleanValue();
				
				ArrayList smAccountList = getSlaveUserAccountList();
				
				for (int iLoop = 0; iLoop < numSM; iLoop++) {
                   if (LUIDs[iLoop] != null) {
                       boolean newSM =false;
                       boolean reUpdateSlave=false;
                       //do a find and see if I already know about this SM
                       CanopyNetworkElementNode_SM tempSM = this.getModelReference().getSMRootElement().findSM(LUIDs[iLoop].getProperty("ESN")); 
		               if (tempSM != null) {
		            	  reUpdateSlave= setSMNode(LUIDs[iLoop], tempSM,devInfo);
		               } else {
		            	  tempSM =createSMNode(LUIDs[iLoop]);
		            	  newSM=true;
		               }
		               
		               if(masterAccount!=null) {
		            	   tempSM.setProperty("detectedParentLoginID", masterAccount.getLoginID());
		            	   tempSM.setProperty("detectedParentPassword", masterAccount.getPassword());
							
					}
		               
				      // LUID 0 is skipped for the config push. It runs only for new SMs or ones
				      // whose SNMP refresh failed, so known good SMs are not logged into on every
				      // poll.
				      if (bUpdateSlaveDevice &&(LUIDs[iLoop].getLUID()>0)){
		            	  if(newSM||reUpdateSlave){
		            		   try{
		            			   // Errors are swallowed so one unreachable SM does not stop
		            			   // processing of the others.
		            			   updateSlaveConfigInformation(LUIDs[iLoop],tempSM,smAccountList, LUIDs[iLoop].getLUID(),devInfo,reUpdateSlave);
		            		   }catch(Exception e){
		            			   // failures to reach the slave are ignored
		            		   }
		            	   }
		            	  
		               }
		               
                    	  // if the slave already known, indicate it is re-discoverd
                          if (!newSM) {
                              tempSM.setState(CanopyNetworkElementState.STATE_NORMAL,"Refreshed");
                 			 CanopyNetworkTreeModel ref = getModelReference();
							 if (ref != null) {
									ref.fireNodeChanged(tempSM);
								}
                          }
                    		// if the slave does not exist, add it into the SM root and indicate the slave is discovered
		             	else {
		            	    //new recognized SM, try to retreive its SNMP information  
		            		String ip=tempSM.getProperty("hostAddress", false);
		            		// A new SM gets a host only if the config push above found a real IP;
		            		// otherwise it still holds the placeholder and SNMP is not tried.
		            		if((ip!=null)&&(ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))){
		            		 tempSM.refreshNetworkElementSNMPInfo(devInfo); //ignore result, get it later
		            		}
		            	    CanopyNetworkElementNode_SMRoot smRoot = getModelReference().getSMRootElement();
		                    smRoot.add(tempSM);
		                    
		                    String isNodeExpand = smRoot.getProperty("nodeExpanded", false);
		                    // Expands the SM root if it is not already marked expanded so the new
		                    // SM becomes visible.
		                    if ((isNodeExpand == null || !isNodeExpand.equals("true")) || (smRoot.getChildCount() == 0)) {
		                    	try {
		                    		getModelReference().fireExpandTreeNode(getModelReference().getSMRootElement());
		                    	} catch(Exception e) {
		                    		// catching exception, for now just ignore it
		                    	}	
		                    }
		                    tempSM.setState(CanopyNetworkElementState.STATE_NORMAL,"Discovered");
		             		}
                      }
                    
					
                }
			}
	
			if (task.getTaskType() == 1) {
				updateState(100,"Refreshed");
			}

			// numSM starts at 0 and is only set from an array length, so this warning branch is
			// never reached.
			if (numSM < 0) {
				task.logWarn("Unable to retrieve SM List via SNMP from AP: " + getProperty( "hostAddress", false) + ", Check SNMP Configuration for Element");
			} else if (numSM == 0) {
				task.logInfo("No SMs registered to AP " + getProperty( "hostAddress", false));
			}
		return true;
	}
	
	/**
	 * Copies the task's image and index order into the auto update properties. The first image in
	 * the ";" list picks SwitchFileOrder; an unknown first image leaves it unset.
	 */
	protected void setAutoUpdateOrder(AutoUpdateProperties autoProp,JWndMain.SWUpdateTask task) {
		  if(task.m_auImageOrder!=null&&task.m_auImageOrder.length()>0){
	    	   
	    	   autoProp.setProperty("auImageOrder", task.m_auImageOrder);
	    	   String[] imageArray =task.m_auImageOrder.split(";");
	    	   if(imageArray.length>0){
	    		   if(imageArray[0].equals("boot.image"))
	    			   autoProp.setProperty("SwitchFileOrder", "S");
	    		   else if(imageArray[0].equals("c25_fskboot.image"))
	    			   autoProp.setProperty("SwitchFileOrder", "P11_FSK");
	    		   else  if(imageArray[0].equals("c16_fskboot.image"))
	    			   autoProp.setProperty("SwitchFileOrder", "P11_FSKSM");
	    		   else  if(imageArray[0].equals("upgrade.image"))
	    			   autoProp.setProperty("SwitchFileOrder", "P13_SOC110");   		   
	    	   }
		   }
		if(task.m_auIndexOrder!=null&&task.m_auIndexOrder.length()>0){
			   autoProp.setProperty("auIndexOrder", task.m_auIndexOrder);
		}
		
		// Repeats the auImageOrder set above with the same value; harmless.
		if(task.m_auImageOrder!=null&&task.m_auImageOrder.length()>0){
			   autoProp.setProperty("auImageOrder", task.m_auImageOrder);
		}
	
	 if (task.orderBySMNum()) {
		 autoProp.setProperty("OrderBySMNum","true");
	 }
	}
	
	
	/**
	 * creates a new instance of device properties class to use for polling/refreshing this object
	 * @param task Task that will be used to update this object
	 * @param qAuto if true we only use this device if it will fully auto update
	 * @return new DeviceProperties instance to use
	 */
	@Override
	public DeviceProperties createDeviceProperties(JWndMain.SWUpdateTask task, boolean qAuto) {
		// The base class decides whether this device takes part; null means skip it.
		DeviceProperties retVal = super.createDeviceProperties(task, qAuto);
		if (retVal == null) return null;
        String gpsSyncStatus = getProperty("gpsSyncStatus", false);
        if (gpsSyncStatus != null) {
        	retVal.setProperty("gpsSyncStatus", gpsSyncStatus);
        }
		
		//auto update settings passed along with the device properties
		m_auProp = new AutoUpdateProperties();
	
		//save off what our polling address is if available
		m_auProp.setProperty("AutoUpdate_Server_Address",getProperty("AutoUpdateServerAddress", true));
		
		////set the 'helper' class on this object to be used by other classes
		retVal.setHelperClass("AutoupdateProperties", m_auProp);
		
		// file server type used for updating
		m_auProp.setProperty("file_server_type",task.getFileServerType());
		
		// qAuto forces the auto update setup even when the task's status is not 1.
		if ((task.getAutoUpdateStatus() == 1) || qAuto) {
			retVal.setUpdateMode(1);
			m_auProp.setAutoUpdateEnabled(true);
			if(task.getFileServerType().equals("TFTP"))
			{
				m_auProp.setProperty("TFTPRoot", task.getTftpRootFolder());
				m_auProp.setProperty("TFTPServer", task.getTftpServerIP());
				// TFTPMax is the transfer limit as a decimal string.
				m_auProp.setProperty("TFTPMax", new Integer(task.getMaxTftpFileTransfer()).toString());
			}
			else
				if(task.getFileServerType().equals("HTTP")){
					
					if (task.isHttpAllImages()){
						m_auProp.setProperty("httpAllImage","true");
						// With all images over HTTP no ordering is applied; otherwise TFTPMax is
						// cleared and the task's order is used.
						m_auProp.setProperty("TFTPMax", new Integer(task.getMaxTftpFileTransfer()).toString());					
						}
					else{
						m_auProp.setProperty("TFTPMax", "");
						setAutoUpdateOrder(m_auProp, task);
						}	
					m_auProp.setProperty("TFTPRoot", "");
					m_auProp.setProperty("HTTPServer", task.getHttpServerIP());	
				}else{
					m_auProp.setProperty("TFTPRoot", "");
					m_auProp.setProperty("TFTPServer", "");
					m_auProp.setProperty("TFTPMax", "");
					setAutoUpdateOrder(m_auProp, task);
					int retryWaitCount=task.m_autoupdateRetryWaitCount;
					// Wait is in seconds with a floor of 3; e.g. 2 becomes 3 and is stored as 3000
					// ms. The switch interval is not clamped here (compare MIN_SWITCH_INTERVAL).
					if (retryWaitCount < 3)
						retryWaitCount = 3; //minimum retry wait count is 3
					m_auProp.setRetrayWaitInterval(retryWaitCount*1000);// convert to miliseconds
					m_auProp.setBootFileSwitchActionDelay(task.m_autoupdateSwitchInterval*1000);// convert to miliseconds
								
						}
			

		} else if (task.getAutoUpdateStatus() == 0) {
			// Status 0 still uses update mode 1 but marks auto update off, so the device gets
			// settings that turn it off; other statuses use mode 0 with no auto update flag.
			retVal.setUpdateMode(1);
			m_auProp.setAutoUpdateEnabled(false);					
		} else {
			retVal.setUpdateMode(0);
		}
		
		return retVal;
	}
	
	@Override
	protected boolean isValidTask(JWndMain.SWUpdateTask task, boolean qAuto) {
		if (task.isCanceled()) return false;
		// Throws if "programmable" is unset; nodes built by createSMNode always set it.
		if (getProperty("programmable",false).compareTo("true") != 0)  return false;
		String deviceType = getDeviceTypeName();
		// channel bandwidth auto update is only allowed for PMP450 APs
		if(deviceType.contains("PMP450AP")== false && task.autoupdateChannelBandwidth()) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Logs into an SM over HTTP(S) through the AP at the given LUID, finds working credentials
	 * (prompting the user if needed), learns the SM's reachable IP and SNMP community, and stores
	 * them on the node. Returns false when it gives up; www is destroyed on every return path.
	 */
	public boolean updateSlaveConfigInformation(DeviceProperties deviceProp,CanopyNetworkElementNode_SM sm,ArrayList smAccountList,int iSlaveLUID,DeviceInfo devInfo,boolean reUpdate){
		String masterIP = getProperty( "hostAddress", false);
		
		CanopyClient www = new CanopyClient(masterIP,null,getProperty("softwareVersion",false),iSlaveLUID,sm.getProperty("deviceESN", false),sm.getProperty("softwareVersion",false));  //Slave 
		
		String scheme = getProperty("http.scheme", true);
		if (scheme != null && scheme.equalsIgnoreCase("https")) 
			www.setUseSSL(true);
		
		//check if there is a known valid account for this slave
		UserLoginAccount currentAccount=getUserAccount();
		// On a re-update the SM's own saved account is tried first instead of the AP's.
		if(reUpdate)
			currentAccount=sm.getUserAccount();

		UserLoginAccount findAccount = www.discoverUserLogin(currentAccount,smAccountList,false);
		if(findAccount==null){
			int iErrorType = www.getLastErrorType();
			// Error type 2 is a connection failure, so prompting would not help. During re-update
			// a login failure is skipped too, so background polls do not open dialogs.
			if(iErrorType==2){
				LoggingUtils.getLogger().warn("Failed to connect to device by HTTP(S)"+","+ www.getLastErrorMessage() );
				www.destroy();
				return false;
			}else{ //possibly password error and need user input, but if reupdate then skip now
				if(reUpdate) {
					www.destroy();
					return false;
				}				
			}
		
			JDlgPassword pwdDlg = null;
			boolean loginSucc=false;
			//password page required, get password and login
			do{
				if(pwdDlg==null){
					String strPrompt = "Login ID/Password Required for:\n";
					strPrompt += "SM: "+sm.getProperty("deviceESN", false)+" ( " + sm.getProperty("siteName", false)+" )\n";    
					strPrompt += "Connected To AP:\n";
					strPrompt += "AP: "+getProperty("hostAddress", false)+" ( " + getProperty("siteName", false)+" )\n";
					strPrompt += "At LUID: "+iSlaveLUID+"\n";		
					pwdDlg = new JDlgPassword(strPrompt,JWndMain.getMainWindow(),true);
				}
				pwdDlg.show();	
				String password = pwdDlg.getPassword();
				if(password==null){
					www.destroy();
					return false;
				}
				String loginID = pwdDlg.getLoginID();
				if(loginID==null||loginID.length()==0)
					loginID="root"; //default admin
				//login now	
				if(findAccount==null)
					findAccount = new UserLoginAccount();
				findAccount.setLoginID(loginID);
				findAccount.setPassword(password);
				try{
					if(www.login(findAccount)==0){
						loginSucc=true;
						smAccountList.add(findAccount);
						break;
					}
				}catch(Exception e){
				}
				
				
			} while(loginSucc==false); //no error
		}else{ // change userLoginID if different from stored one
			String id=findAccount.getLoginID();
			if(id==null)
				id="root";
			
			String pwd=findAccount.getPassword();
			if(pwd==null)
				pwd="";
			
			// Save only when the found account differs; a null stored id counts as "root" and a
			// null password as "".
			if((currentAccount==null) ||(!id.equals(currentAccount.getLoginID())) ||(!pwd.equals(currentAccount.getPassword()))){			
				sm.setUserAccount(findAccount);
				//change SNMP community
				SNMPSecurityAccount snmpAcct = sm.getSNMPAccount();
				if(snmpAcct!=null) {					
					sm.setSNMPAccount(snmpAcct);					
				}
			}
		}
		
		
		//NOW COMPLETE THE CONFIG SET
		boolean bIPAccessible=true;
		if(www.fetchDeviceEMSInfo(false)){
			String strPublicIP = www.getInputValue("PublicIP");
			String strLan1IP = www.getInputValue("Lan1IP");
			String strNat = www.getInputValue("NAPT");
			String strLan4IP = www.getInputValue("Lan4IP");
			String strPublicRFIP = www.getInputValue("PublicIPRF");
			if("".equals(strPublicRFIP))
				strPublicRFIP = www.getSelectValue("PublicIPRF");
			if(strLan1IP==null||strLan1IP.length()==0)
				strPublicIP="0";
			if(strPublicIP==null||strPublicIP.length()==0){
				strPublicIP="0";
			}
			// Even with the public IP option off, the SM is reachable if public RF IP and NAT are
			// both "1".
			if(strPublicIP.compareTo("0")==0){//fall back to the public RF IP setting
				strPublicIP="0";
				if("1".equals(strPublicRFIP)&&"1".equals(strNat))
					strPublicIP="1";	
			}
			if(strPublicIP.compareTo("0")==0){	
				bIPAccessible=false;// no IP can be used
			}else{
				if(www.fetchIPAddressFromSM()	){
					String lan4IP= www.getSpanTagValue("CurrentLan4IP");
					String lan1IP= www.getSpanTagValue("CurrentIP");
					// With NAT off or no LAN4 address, LAN1 is the reachable IP; otherwise LAN4 is
					// used.
					if(strNat.equals("0")||lan4IP.length()==0||lan4IP.compareTo("0.0.0.0")==0){
						sm.setProperty("hostAddress", lan1IP);
					}else{
						sm.setProperty("hostAddress", lan4IP);
					}
					
				}
				
			}
			sm.setProperty("userAdd", "true");
		}
		
		
		// change the SM root account log in name and password, if different
		//otherwise, when added this slave module, the stored username and password 
		// will be stale and cause failure to access
		UserLoginAccount smRootAccount = this.getModelReference().getSMRootElement().getUserAccount();	
		if(smRootAccount!=null) {
			try{
				// Any exception, such as a null login ID, is ignored and the SM keeps its current
				// account.
				if(!findAccount.getLoginID().equals(smRootAccount.getLoginID()) || !findAccount.getPassword().equals(smRootAccount.getPassword())){
					 sm.setUserAccount(findAccount);			
				}
			}catch  (Exception ex){
			
			}
		}
		
		//needs to re-try from new SM IP address
		if(bIPAccessible && www.fetchDeviceEMSInfo(true)){
			String strCommunity="";
			try{
				strCommunity =www.getInputValue("SNMPComString"); //use this input field to find community
				strCommunity= strCommunity.trim();
			}catch  (Exception ex){
			}
			if(strCommunity!=null&&strCommunity.length()>0){
				SNMPSecurityAccount snmpAccount = this.getModelReference().getSMRootElement().getSNMPAccount();	
				// getSNMPAccount builds a new account object, so only this SM gets the new community.
				if(snmpAccount!=null&&snmpAccount.getSecurityName()!=null&&!snmpAccount.getSecurityName().equals(strCommunity)){
					snmpAccount.setSecurityName(strCommunity);				
					sm.setSNMPAccount(snmpAccount);
				}
			}
		}
		www.destroy();
		return true;
	}
	
	/**
	   * will return the device type name, or "NE" when the device ESN is not known.
	   * @return the device type as a string
	   */
	@Override
	  public String getDeviceTypeName() {
		  // A node with no ESN has not been identified yet, so it reports "NE" instead of a real
		  // type name.
		  if ((getProperty("deviceESN", false) != null) && (getProperty("deviceESN", false).length() != 0)) {
			  return super.getDeviceTypeName();
		  }
		  return "NE";

	  };
	
}
