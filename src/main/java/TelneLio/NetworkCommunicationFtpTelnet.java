/*
 * Pushes an FPGA image to network elements and has each one program it over telnet. An element
 * whose "Device Type" property is SM gets the file by FTP and is programmed through its own telnet
 * session. Any other element gets the file first, then a transfer thread copies it to each
 * eligible child through an FTP client layered on the element's telnet session, queueing each
 * success in a shared vector, while updater threads take children off that vector and program them
 * through proxied telnet sessions. The queue, the loading flag, the counters and the element being
 * worked on are instance fields, so updateSMElementFpga or getSMInfo(NetworkElement) must set them
 * before any worker runs. getSMInfo probes each child's "ver" output to decide whether it supports
 * hardware scheduling, and that decides which children the FPGA update later targets.
 */
package TelneLio;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient_Ftp;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient_Telnet;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class NetworkCommunicationFtpTelnet
{
	/**
	 * Fixed at construction; sendFileToElement reads it on every upload to pick passive or active
	 * data connections.
	 */
	boolean m_bUsePassiveFTP = false;
	public static final String USE_PASSIVE_FTP = "CanopyNetworkUpdater.ftp_passive_mode";

	public NetworkCommunicationFtpTelnet(boolean bPassiveModeFTP)
	{
		m_bUsePassiveFTP = bPassiveModeFTP;
	}

	/**
	 * Uploads the stream as root, using the element's password, under strFileName, and returns
	 * true only after the store succeeds and a settle pause has passed. Every failure branch
	 * disconnects and returns false, and the stream is never closed here.
	 */
	public boolean sendFileToElement(NetworkElement el, boolean bBinary, String strFileName,
		InputStream file)
	{
		/* Code to send the file to the specific element */
		int reply;
		FTPClient ftp = new FTPClient();
		try
		{
			// A connect failure is swallowed here, and the reply-code check below is what rejects
			// the unconnected client.
			ftp.connect(el.getHostAddress());
		}
		catch (Exception e)
		{
		}

		reply = ftp.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply))
		{
			System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with: "
				+ ftp.getReplyString());
			try
			{
				ftp.disconnect();
			}
			catch (Exception e)
			{
			}
			return false;
		}
		try
		{
			if (!ftp.login("root", el.getPassword()))
			{
				System.out.println("ERROR: Ftp to " + el.getHostAddress()
					+ "Failed with invalid Login");
				try
				{
					ftp.disconnect();
				}
				catch (Exception e)
				{
				}
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: Ftp to " + el.getHostAddress()
				+ "Failed with invalid Login");
			try
			{
				ftp.disconnect();
			}
			catch (Exception e1)
			{
			}
			return false;
		}
		try
		{
			if (m_bUsePassiveFTP)
			{
				System.out.println("INFO: Using Passive Mode FTP");
				ftp.enterLocalPassiveMode();
			}
			else
			{
				System.out.println("INFO: Using Active Mode FTP");
				ftp.enterLocalActiveMode();
			}
			reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply))
			{
				System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with: "
					+ ftp.getReplyString());
				try
				{
					ftp.disconnect();
				}
				catch (Exception e)
				{
				}
				return false;
			}
		}
		catch (Exception e)
		{
			if (m_bUsePassiveFTP)
				System.out.println("ERROR: Ftp to " + el.getHostAddress()
					+ "Failed trying to set FTP Mode to Passive");
			else
				System.out.println("ERROR: Ftp to " + el.getHostAddress()
					+ "Failed trying to set FTP Mode to Active");
			try
			{
				ftp.disconnect();
			}
			catch (Exception e1)
			{
			}
			return false;

		}

		try
		{
			boolean bReturn;
			if (bBinary)
			{
				bReturn = ftp.setFileType(FTP.BINARY_FILE_TYPE);
			}
			else
			{
				bReturn = ftp.setFileType(FTP.ASCII_FILE_TYPE);
			}
			if (!bReturn)
			{
				System.out.println("ERROR: Ftp to " + el.getHostAddress()
					+ "Failed to set Transfer Mode");
				try
				{
					ftp.disconnect();
				}
				catch (Exception e)
				{
				}
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: Ftp to " + el.getHostAddress()
				+ "Failed to set Transfer Mode");
			try
			{
				ftp.disconnect();
			}
			catch (Exception e1)
			{
			}
			return false;
		}
		try
		{
			// An earlier copy with the same name is removed first, and a failure here, such as no
			// such file, is ignored so the upload still runs.
			ftp.deleteFile(strFileName);
		}
		catch (Exception e)
		{
			//Ignore
		}

		try
		{
			if (!ftp.storeFile(strFileName, file))
			{
				System.out.println("ERROR: Ftp to " + el.getHostAddress()
					+ "Failed while sending file");
				try
				{
					ftp.disconnect();
				}
				catch (Exception e)
				{
				}
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: Ftp to " + el.getHostAddress()
				+ "Failed while sending file: " + e.toString());
			try
			{
				ftp.disconnect();
			}
			catch (Exception e1)
			{
			}
			return false;
		}

		try
		{
			ftp.disconnect();
		}
		catch (Exception e)
		{
		}
		System.out.println("INFO: File Transfer complete. Waiting for FTP Transients to settle for 10 seconds");
		try
		{
			// This pause comes after the disconnect, so every successful call blocks its caller
			// for at least ten seconds before returning true.
			Thread.sleep(10000);
		}
		catch (Exception e)
		{
		}
		System.out.println("OK: File Transferred to Device @" + el.getHostAddress());
		return true;
	}

	/**
	 * These counters are shared by all threads of one update: failures so far, eligible children
	 * in total, and children an updater has started on.
	 */
	public int m_iUpdateFailedChildren = 0;
	public int m_iTotalUpdateChildren = 0;
	public int m_iCurrentUpdateChildren = 0;
	/**
	 * Holds the parent whose children are programmed, or the SM itself on the direct path.
	 */
	NetworkElement m_updateSmElement;
	ElementTableModel m_Model;
	int m_iModelRow;
	/**
	 * This work queue is shared between the transfer thread and the updaters, or among getSMInfo
	 * workers, and every add and remove synchronizes on the vector itself.
	 */
	Vector m_ChildVector = new Vector();
	String m_strFpgaFileName = "";

	/**
	 * True while performFPGAFTP may still queue children, and updaters keep polling until it is
	 * false and the queue is empty.
	 */
	boolean m_bLoading = false;
	static final int MAX_THREADS = 3;

	/**
	 * Updater body: it opens one telnet session to the parent, then programs queued children one
	 * by one through proxy connections.
	 */
	public void performFPGAUpdate()
	{
		// An updater that starts after the transfers have ended with nothing queued exits without
		// opening a session.
		if (m_bLoading == false && m_ChildVector.size() == 0)
			return;

		/* Now issue commands to the device to start the update process */
		System.out.println("Begin Update Thread to Elements");
		
		/* Create the main Telnet Client to supervise all the proxy connections */
		CanopyTelnetClient updateTelnetClient = new CanopyTelnetClient();
		CanopyTelnetClient_Telnet proxyClient = new CanopyTelnetClient_Telnet();
		// Each updater has its own clients and authenticator, and the authenticator is pointed at
		// each child in turn so password prompts use that child's credentials.
		TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);

		updateTelnetClient.getPasswordProcessor().setAuthenticator(auth);

		// This will create the debug stream panel for us.
		OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Element Update");

		/* Connect the Main Telnet Client to the AP so that we can control the proxy connections to each SM */		
		if (!updateTelnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement
			.getUserAccount(), os))
		{
			System.out.println("ERROR: Connecting to AP Via Telnet "
				+ m_updateSmElement.getHostAddress());
			return;
		}

		
		while (m_bLoading == true || m_ChildVector.size() > 0)
		{
			NetworkElement child = null;
			// Removing under the lock ensures two updaters never take the same child.
			synchronized (m_ChildVector)
			{
				if (m_ChildVector.size() > 0)
					child = (NetworkElement) m_ChildVector.remove(0);
			}
			// While the queue is empty but loading is still on, the thread waits a second for the
			// transfer thread. Once loading has ended, the loop condition ends the thread.
			if (child == null)
			{
				if (m_bLoading == true)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
					}
				}
				continue;
			}
			// A confirmed cancel stops only this thread, and children still queued count neither
			// as failed nor as done.
			if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?") == true)
			{
				break;
			}
			
			// Log into each SM and issue command.
			// Each children has own User name and password.
            m_iCurrentUpdateChildren++;
            
			auth.setElement(child);

			// The shared dialog counter is read and then advanced by one, so with it at 4 the
			// label reads 5/N, where N is the parent's full child count, skipped children
			// included.
			int iProg = DlgProgress.getProgressDlg().getProgress2();

			DlgProgress.getProgressDlg().setStatusLabel2("Updating SM " + (iProg + 1) + "/" + m_updateSmElement.getChildCount());
			DlgProgress.getProgressDlg().setProgress2(iProg + 1);

			// A proxy failure is counted and the next child is taken, without touching the status
			// row.
			if (proxyConnect(updateTelnetClient, proxyClient, auth, m_updateSmElement, child) == false) {
				m_iUpdateFailedChildren++;
				System.out.println("ERROR: Unable to connect to SM: "
					+ child.getChildDisplayString());
				continue;
			}

			// If successful send some commands to SM
			m_updateSmElement.setStatus(
				3, "Updating SM: " + iProg + "/" + m_updateSmElement.getChildCount() + " -> " + child.getMAC() );
			m_Model.refreshRow(m_iModelRow);
			System.out.println("Updating SM: " + (iProg + 1 ) + "/" +  m_updateSmElement.getChildCount() + " -> "
				+ child.getChildDisplayString());
			// Fifteen minutes (15 * 60 seconds) for the programming step. It is not reset on the
			// failure branch, so the next child starts with the same long timeout.
			updateTelnetClient.setRetryTimeoutInSeconds(15 * 60);
			updateTelnetClient.sendCommand("ver", true);
			updateTelnetClient.sendCommand("mac", true);

			try
			{
				Thread.sleep(10000);
			}
			catch (Exception e)
			{

			}
			updateTelnetClient.sendCommand("ls -l", true);
			// Only output matching "Success" counts as programmed, and anything else, a timeout
			// included, is counted as a failure.
			ArrayList results = updateTelnetClient.sendCommand("jbi -aprogram " + m_strFpgaFileName,
				true);
			if (updateTelnetClient.checkMatch(results, ".*Success.*") == true)
			{
				updateTelnetClient.setRetryTimeoutInSeconds(-1);
				// On success the timeout is set to -1 and fpga_conf goes through the proxy
				// client's resetting-command call rather than the ordinary sendCommand.
				proxyClient.sendResettingCommand("fpga_conf", true);
				m_updateSmElement.setStatus(
					3, "Completed SM " + child.getChildDisplayString() );
				System.out.println("Completed SM "
					+ child.getChildDisplayString());
			}
			else
			{
				m_updateSmElement.setStatus(
					3, "Error SM " + child.getChildDisplayString() );
				System.out.println("Error SM "
					+ child.getChildDisplayString());
				m_iUpdateFailedChildren++;
			}
			m_Model.refreshRow(m_iModelRow);

		}
		updateTelnetClient.disconnectServer();		
		System.out.println("End Update Thread to Elements");

	}

	/**
	 * Transfer-thread body: over one telnet session to the parent, it copies the file to each
	 * eligible child and queues it, then turns into an updater itself unless cancelled.
	 */
	public void performFPGAFTP()
	{
		//Create the main Telnet Client to supervise all the proxy connections
		CanopyTelnetClient ftpTelnetClient = new CanopyTelnetClient();
		TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);
		ftpTelnetClient.getPasswordProcessor().setAuthenticator(auth);

		System.out.println("Begin File Transfer Thread to Elements");
		OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("File Transfer");
		/* Connect the FTP Client to the AP so that we can control the proxy connections to each SM */		
		if (!ftpTelnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement
			.getUserAccount(), os))
		{
			System.out.println("ERROR: Failed Telnet to " + m_updateSmElement.getHostAddress());
			// If the parent session fails, every eligible child is counted as failed and loading
			// is cleared, so the updaters already running exit on the empty queue.
			m_iUpdateFailedChildren = m_iTotalUpdateChildren;
			m_bLoading = false;
			return;
		}
		
		ftpTelnetClient.sendCommand("ver", true);
		ftpTelnetClient.sendCommand("mac", true);
		ftpTelnetClient.sendCommand("ls -l", true);

		for (int iLoop = 0; iLoop < m_updateSmElement.getChildCount(); iLoop++)
		{
			NetworkElement child = m_updateSmElement.getChild(iLoop);
			// This is the same filter updateSMElementFpga used to count the total: children that
			// are not hardware-scheduler capable and are enabled.
			if (child.getIsHardwareSchedCapable())
				continue;
            if (!child.getEnabled())
                continue;
			
			// Log into each SM and issue command.
			// Each children has own User name and password.
			if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?") == true)
			{
				// Cancelling leaves the loop, and loading is still cleared below so the updaters
				// can finish.
				m_bRetVal = false;
				break;
			}
			
			m_updateSmElement.setStatus(
				3, "Preparing SM " + (iLoop + 1) + "/" + m_updateSmElement.getChildCount() );
            m_Model.refreshRow(m_iModelRow);

			CanopyTelnetClient_Ftp ftpClient = new CanopyTelnetClient_Ftp(ftpTelnetClient);
			auth.setElement(child);
			System.out
				.println("Preparing SM " + (iLoop + 1) + "/" + m_updateSmElement.getChildCount() + "->" + child.getChildDisplayString());
			// On failure both counters move, so with 4 eligible children one FTP failure leaves
			// failed at 1 and total at 3.
			if (!ftpClient.connect(m_updateSmElement.getRFPrivateIP(child.getLUID()), m_updateSmElement
				.getUserAccount()))
			{
				System.out.println("ERROR: Failed FTP to " + child.getMAC() + "@"
					+ m_updateSmElement.getRFPrivateIP(child.getLUID()));
                m_iUpdateFailedChildren++;
                m_iTotalUpdateChildren--;
				ftpClient.disconnect();
				continue;
			}
			ftpClient.setModeBinary(true);
			// An rm for the file name goes over the shared telnet session before the upload.
			ftpTelnetClient.sendCommand("rm " + m_strFpgaFileName, true);

			if (ftpClient.putFile(m_strFpgaFileName) == false)
			{
				System.out.println("ERROR: Failed storing file to " + child.getMAC());
				m_iUpdateFailedChildren++;
                m_iTotalUpdateChildren--;
				ftpClient.disconnect();
				continue;
			}
			ftpClient.disconnect();
			// Now add an entry to the update list.
			synchronized (m_ChildVector)
			{
				// Only children whose transfer succeeded are queued for programming.
				m_ChildVector.add(child);
			}
		}
		// Loading is cleared before the final cancel check, so the other updaters can stop once
		// the queue drains.
		m_bLoading = false;
		ftpTelnetClient.disconnectServer();
		System.out.println("End File Transfer Thread to Elements");

        // Unless cancelled, this thread runs an updater too, which is why updateSMElementFpga
        // starts one fewer extra updater than its limit.
        if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?") == true)
        {
            m_bRetVal = false;
        }
        else
            performFPGAUpdate();
	}
	
	/**
	 * Direct path for a single SM: it uploads the file to el, then telnets to m_updateSmElement
	 * and runs the jbi program command. Both name the same element when reached from
	 * updateSMElementFpga, which sets m_updateSmElement = el first.
	 */
	public boolean updateSMDirect(NetworkElement el, PackageFile pkg)
	{
		try
		{
			// An empty name means the package has no FPGA file for this configuration.
			if (m_strFpgaFileName.length() == 0)
			{
				System.out.println("ERROR: FPGA File not available for this configuration");
				return false;
			}
			BufferedInputStream is = new BufferedInputStream(pkg.getResourceAsStream(
				m_strFpgaFileName));
			if (is == null)
			{
				System.out.println("ERROR: Invalid FPGA File: " + m_strFpgaFileName);
				return false;
			}
			
			//Put the file in the SM directly for updating		
			if (sendFileToElement(el, true, m_strFpgaFileName, is) == false)
			{
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: Sending FPGA File: " + e.toString());
			return false;
		}
		
		CanopyTelnetClient updateTelnetClient = new CanopyTelnetClient();

		TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);

		updateTelnetClient.getPasswordProcessor().setAuthenticator(auth);

		// This will create the debug stream panel for us.
		OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Update SM");

		if (!updateTelnetClient.connectServer(m_updateSmElement.getHostAddress(),
			m_updateSmElement.getUserAccount(), os))
		{
			System.out.println("ERROR: Connecting to SM Via Telnet "
				+ m_updateSmElement.getHostAddress());
			return false;
		}

		// If successful send some commands to SM
		m_updateSmElement.setStatus(3,
			"Updating SM: " + m_updateSmElement.getHostAddress());
		m_Model.refreshRow(m_iModelRow);

		System.out.println("Updating SM: " + m_updateSmElement.getHostAddress());
		// With 10 * 60 the value is 600 seconds, ten minutes. The jbi
		// programming step needs a long wait, and the timeout is lowered again right after it.
		updateTelnetClient.setRetryTimeoutInSeconds(10 * 60);
		ArrayList results = updateTelnetClient.sendCommand("jbi -aprogram " + m_strFpgaFileName,
			true);

        boolean bRetVal = false;
        // The timeout drops right after the long command, so fpga_conf on success runs with a
        // 10-second timeout and the disconnect with 1 second.
        updateTelnetClient.setRetryTimeoutInSeconds(10);    //Back down from 10 mins
		if (updateTelnetClient.checkMatch(results, ".*Success.*") == true)
		{
			updateTelnetClient.sendCommand("fpga_conf", true);
            updateTelnetClient.setRetryTimeoutInSeconds(1);
			updateTelnetClient.disconnectServer();
			m_updateSmElement.setStatus(3,
				"Completed SM " + m_updateSmElement.getHostAddress());
			bRetVal = true;
		}
		else
		{
			m_updateSmElement.setStatus(3,
				"Error SM " + m_updateSmElement.getHostAddress());
			updateTelnetClient.disconnectServer();
		}
		m_Model.refreshRow(m_iModelRow);
        return bRetVal;
	}

	/**
	 * Returns false only when setup fails: no file name, or the upload to el fails. Otherwise it
	 * returns true after all threads have joined, with per-child results left in the counters and
	 * status rows.
	 */
	public boolean updateSMElementFpga(NetworkElement el, String strFpgaFileName,
		ElementTableModel model, int iModelRow, PackageFile pkg)
	{
		m_iUpdateFailedChildren = 0;
		m_iModelRow = iModelRow;
		m_Model = model;
		m_updateSmElement = el;
		// Clears children left over from an earlier run before any thread reads the queue.
		m_ChildVector.removeAllElements();

		m_strFpgaFileName = strFpgaFileName;
        
        // Only "SM", compared without regard to case, takes the direct path, and any other type is
        // treated as a parent with children.
        if (el.PROPERTIES.getProperty("Device Type").compareToIgnoreCase("SM") == 0)
        {
            return updateSMDirect(el, pkg);
        }

		for (int iLoop = 0; iLoop < m_updateSmElement.getChildCount(); iLoop++)
		{
			NetworkElement child = m_updateSmElement.getChild(iLoop);
			if (child.getIsHardwareSchedCapable())
				continue;
            if (!child.getEnabled())
                continue;
			// Eligible children are counted as failures first, so an early return below reports
			// all of them failed. For example, 5 children with 2 capable ones gives 3 failed out
			// of 3.
			m_iUpdateFailedChildren++;
		}
		m_iTotalUpdateChildren = m_iUpdateFailedChildren;
		m_iCurrentUpdateChildren = 0;

		try
		{
			if (strFpgaFileName.length() == 0)
			{
				System.out.println("ERROR: FPGA File not available for this configuration");
				return false;
			}
			BufferedInputStream is = new BufferedInputStream(pkg.getResourceAsStream(
				strFpgaFileName));
			if (is == null)
			{
				System.out.println("ERROR: Invalid FPGA File: " + strFpgaFileName);
				return false;
			}
			
			//Put the file in the AP for updating		
			if (sendFileToElement(el, true, strFpgaFileName, is) == false)
			{
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: Sending FPGA File: " + e.toString());
			return false;
		}

		// Failures restart from zero once the file is on the parent, and from here only the
		// threads count them.
		m_iUpdateFailedChildren = 0;
		// Set before any thread starts, so updaters launched below do not exit on the still-empty
		// queue.
		m_bLoading = true;

		// Start a FTP Thread
		Thread ftpThread = new Thread() {
			public void run() 
			{
				NetworkCommunicationFtpTelnet.this.performFPGAFTP();
			}
		};
		ftpThread.start();

		// Now start a number of processing threads

		int iMaxThreads = MAX_THREADS;
		if (iMaxThreads > m_iTotalUpdateChildren)
			iMaxThreads = m_iTotalUpdateChildren;
        
        // Tracing the count: a total of 5 gives 3, then 2 extra threads; a total of 1 gives 0
        // extra, so the transfer thread updates alone; a total of 0 gives -1, so no array is made
        // and the join loop is skipped.
        iMaxThreads --;
        Thread threads[] = null;
        if (iMaxThreads > 0)
        {
            threads = new Thread[iMaxThreads];
    		for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop ++)
    		{
    			threads[threadLoop] = new Thread() {
    				public void run() 
    				{
    					NetworkCommunicationFtpTelnet.this.performFPGAUpdate();
    				};
    			};
    			
    			threads[threadLoop].start();
    		}
        }

		try
		{
			// Waits for the transfer thread, which includes its own updater run, and then for the
			// extra updaters. Interruption is swallowed.
			ftpThread.join();
            for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop ++)
                threads[threadLoop].join();
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Static, so it is shared by all instances and threads, and it records a confirmed cancel so
	 * the question is asked only once per cancel request.
	 */
	static boolean m_bCancelRequested = false;

	/**
	 * Because it is synchronized, one thread at a time can show the dialog. After a yes, later
	 * callers skip the dialog and get true. After a no, the dialog's cancel is cleared and the
	 * caller gets false.
	 */
	public static synchronized boolean checkCancel(String strMessage)
	{
		DlgProgress dlg = DlgProgress.getProgressDlg();

		if (dlg.cancelRequested())
		{
			if (m_bCancelRequested == false)
			{
				if (javax.swing.JOptionPane.showConfirmDialog(dlg, strMessage, "Cancel",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					System.out.println("Cancelled by user.");
					m_bCancelRequested = true;
				}
				else
				{
					dlg.clearCancel();
					m_bCancelRequested = false;
				}
			}
		}
		else
			m_bCancelRequested = false;

		// Returns the dialog's state rather than the flag, so a cleared cancel reads as false.
		return dlg.cancelRequested();
	}

	/**
	 * Overall result shared by the getSMInfo workers and the transfer thread's cancel path. Any
	 * thread may set it false, and only getSMInfo(NetworkElement) sets it true again.
	 */
	boolean m_bRetVal = true;

	/**
	 * Worker for getSMInfo(NetworkElement): it takes children off the queue until the queue is
	 * empty and classifies each one by its ver output.
	 */
	public void getSMInfo()
	{
		CanopyTelnetClient telnetClient = new CanopyTelnetClient();
		CanopyTelnetClient_Telnet proxyClient = new CanopyTelnetClient_Telnet();
		DlgProgress dlg = DlgProgress.getProgressDlg();

		TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);
		telnetClient.getPasswordProcessor().setAuthenticator(auth);

		int iTotalCount = m_updateSmElement.getChildCount();
		int iCurrentCount = 0;
		
		// This will create the debug stream panel for us.
		OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Get SM Info");
		if (!telnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement
			.getUserAccount(), os))
		{
			System.out.println("ERROR: Connecting to AP Via Telnet "
				+ m_updateSmElement.getHostAddress());
			m_bRetVal = false;
			return;
		}

		System.out.println("Begin Preprocess SM Information Thread");
		while (true)
		{
			NetworkElement child = null;
			synchronized (m_ChildVector)
			{
				if (m_ChildVector.size() > 0)
					child = (NetworkElement) m_ChildVector.remove(0);
				// The position is derived from what is left, so with 10 children the first removal
				// leaves 9 and reports 1/10.
				iCurrentCount = iTotalCount - m_ChildVector.size();
			}
			if (child == null)
				break;
			
			if (checkCancel("Cancel SM Check?"))
			{
				m_bRetVal = false;
				break;
			}

			auth.setElement(child);

			System.out.println("Testing HW Scheduler Support: " + iCurrentCount + "/" + m_updateSmElement.getChildCount() + " -> " + child.getChildDisplayString());
			dlg.setStatusLabel2("Testing HW Scheduler Support: " + iCurrentCount  + "/" + m_updateSmElement.getChildCount());
			dlg.setProgress2(iCurrentCount);
			// An unreachable child is disabled and makes the result false, and FPGA updates later
			// skip disabled children.
			if (proxyConnect(telnetClient, proxyClient, auth, m_updateSmElement, child) == false) {
				String strMessage = "ERROR: Unable to connect to SM: " + child.getChildDisplayString();
				if (telnetClient.getLoginProcessor().getLoginRequired() == true ||
					telnetClient.getPasswordProcessor().getPasswordRequired() == true )
					strMessage += " (Login/Password Required)";
				
				System.out.println(strMessage);
				child.setEnabled(false);
				m_bRetVal = false;
				continue;
			}

			ArrayList results = telnetClient.sendCommand("ver", true);
			// Output matching this pattern marks the child as not hardware-scheduler capable and
			// flags the parent. Either way the child takes the parent's scheduling setting, and
			// only these non-capable children are FPGA update targets.
			if (telnetClient.checkMatch(results, "Hardware.*Platform.*[78].*") == true)
			{
				m_updateSmElement.setHasNonHWSchedulingSMs(true);
				child.setIsHardwareSchedCapable(false);
				child.setIsHWScheduling( m_updateSmElement.getIsHWScheduling());
			}
			else
			{
				child.setIsHardwareSchedCapable(true);
				child.setIsHWScheduling( m_updateSmElement.getIsHWScheduling());
			}
            child.setEnabled(true);
			// The proxy session is closed per child, and the connect-failure branch above never
			// reaches this line.
			proxyClient.disconnect();
		}

		telnetClient.disconnectServer();
		System.out.println("End Preprocess SM Information Thread");
	}

	/**
	 * Fills the queue with every child of el and runs getSMInfo workers over it, returning false
	 * on a cancel or any unreachable child.
	 */
	public boolean getSMInfo(NetworkElement el)
	{
		m_ChildVector.removeAllElements();
		m_updateSmElement = el;

		int iChildCount = el.getChildCount();

		m_bRetVal = true;
		el.setHasNonHWSchedulingSMs(false);

		// With no children it returns true without touching the progress dialog.
		if (iChildCount == 0)
			return true;

		DlgProgress dlg = DlgProgress.getProgressDlg();
		if (dlg.cancelRequested())
			return false;

		dlg.showStatus2(true);
		dlg.setRange2(0, iChildCount);
		dlg.setProgress2(0);

		// Now create the internal processing vector with the children for this
		// element
		for (int iLoop = 0; iLoop < iChildCount; iLoop++)
		{
			NetworkElement child = el.getChild(iLoop);
			m_ChildVector.add(child);
		}

		/* Use MAX_THREADS threads only when there are enough children, otherwise a single one. */
		int iMaxThreads = MAX_THREADS;
		// Six or more children get three workers, and five or fewer get one, so the count here is
		// never zero.
		if (m_ChildVector.size() < iMaxThreads * 2)
			iMaxThreads = 1;

		Thread threads[] = null;
		if (iMaxThreads > 0)
		{
			threads = new Thread[iMaxThreads];
			for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop ++)
			{
				threads[threadLoop] = new Thread() {
					public void run() 
					{
						NetworkCommunicationFtpTelnet.this.getSMInfo();
					}
				};
				
				threads[threadLoop].start();
			}
		}
		
		try
		{
			for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop ++)
				threads[threadLoop].join();			
		}
		catch (Exception e)
		{
		}
		
		return m_bRetVal;
	}

	/**
	 * Manual check: it uploads a bundled resource to a fixed address in passive mode and prints
	 * the outcome.
	 */
	public static void main(String[] args)
	{
		NetworkCommunicationFtpTelnet client = new NetworkCommunicationFtpTelnet(true);
		NetworkElement el = new NetworkElement();
		el.setHostAddress("169.254.253.1");

		try
		{
			BufferedInputStream is = new BufferedInputStream(client.getClass()
				.getResourceAsStream("resrc/DES_P8_71305_S40D.jbi"));
			if (is == null)
			{
				System.out.println("Invalid Resource");
				return;
			}

			if (client.sendFileToElement(el, true, "DES_P8_71305_S40D.jbi", is) == false)
			{
				System.out.println("Send Error");
			}
			else
			{
				System.out.println("Send Ok");
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Opens a proxied telnet session from the parent to the child's RF private IP with the child's
	 * account. A failed first attempt is retried once, and only when the password processor
	 * reports that a password was required.
	 */
	public boolean proxyConnect(CanopyTelnetClient telnetClient, CanopyTelnetClient_Telnet proxyClient, TelnetPasswordAuthenticator auth, NetworkElement parent, NetworkElement child) {
		auth.setElement(child);
		if (proxyClient.connect(telnetClient, parent.getRFPrivateIP(child.getLUID()), child.getUserAccount()) == true)
		{
			return true; //Connected without problem, so all is good	
		}
		if (telnetClient.getPasswordProcessor().getPasswordRequired() == false) 	{
			return false; //Failed to connect, but we don't need a password
		}
		
		return proxyClient.connect(telnetClient, parent.getRFPrivateIP(child.getLUID()), child.getUserAccount());		
	}
}
