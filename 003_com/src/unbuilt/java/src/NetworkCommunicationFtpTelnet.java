/*
 * Copies an FPGA programming file to network elements by FTP and then runs the programming command
 * on them over telnet. updateSMElementFpga is the entry point: an element whose "Device Type" is
 * SM is handled alone by updateSMDirect. Otherwise the file goes to the parent first, then one
 * thread runs performFPGAFTP, which copies the file to each eligible child through the parent's
 * telnet session and queues the children that received it in m_ChildVector. Up to two more threads
 * run performFPGAUpdate to drain that queue while m_bLoading is true. getSMInfo(NetworkElement)
 * uses the same queue, with its own worker threads, to probe each child's hardware platform. All
 * threads share the instance fields, so one instance serves one parent at a time.
 */
package src;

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
     * Read only by sendFileToElement to pick passive or active data connections; the relayed child
     * transfers in performFPGAFTP do not consult it.
     */
    boolean m_bUsePassiveFTP = false;

    public static final String USE_PASSIVE_FTP   = "CanopyNetworkUpdater.ftp_passive_mode";

    /**
     * Table row that shows m_updateSmElement; it is refreshed after each status change. Only
     * updateSMElementFpga sets these two fields, so they must be set before the update paths run.
     */
    ElementTableModel m_Model;
    int m_iModelRow;

    public NetworkCommunicationFtpTelnet(boolean bPassiveModeFTP)
    {
        m_bUsePassiveFTP = bPassiveModeFTP;
    }

    /**
     * Opens an FTP session to el, logs in as root with el's password, sets the data connection
     * mode and the file type, deletes any file with the same name, stores the stream, then
     * disconnects. Each step that fails logs an error, disconnects and returns false, so the
     * caller gets true only after a complete upload followed by a fixed 10 second pause.
     */
    public boolean sendFileToElement(NetworkElement el, boolean bBinary, String strFileName, InputStream file)
    {
        FTPClient ftp = new FTPClient();

        // connect to the FTP server.
        try
        {
            // Exceptions from connect are swallowed, so the reply code read next is the only test
            // of whether the connection worked.
            ftp.connect(el.getHostAddress());
        }
        catch (Exception e)
        { }

        int reply;

        // After connection attempt, you should check the reply code to verify
        // success.
        reply = ftp.getReplyCode();

        // isPositiveCompletion accepts only 2xx reply codes.
        if (!FTPReply.isPositiveCompletion(reply))
        {
            System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with: " + ftp.getReplyString());

            try
            {
                ftp.disconnect();
            }
            catch (Exception e)
            { }

            return false;
        }

        // Now login to the AP/SM

        try
        {
            if (!ftp.login("root", el.getPassword()))
            {
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with invalid Login");

                // could not login
                try
                {
                    ftp.disconnect();
                }
                catch (Exception e)
                { }

                return false;

            }
        }
        catch (Exception e)
        {
            System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with invalid Login");

            try
            {
                ftp.disconnect();
            }
            catch (Exception x)
            { }

            return false;

        }

        // All is well, set the transfer mode and Upload the file

        // Set Passive/Active FTP Transfer Mode.
        try
        {
            // These calls only set how later data connections will be opened and send no command,
            // so the reply code checked below is still the one left by the login.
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
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed with: " + ftp.getReplyString());
                try
                {
                    ftp.disconnect();
                }
                catch (Exception e)
                { }

                return false;
            }
        }
        catch (Exception e)
        {
            if (m_bUsePassiveFTP)
            {
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed trying to set FTP Mode to Passive");
            }
            else
            {
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed trying to set FTP Mode to Active");
            }

            try
            {
                ftp.disconnect();
            }
            catch (Exception x)
            { }

            return false;

        }

        // Set Binary/ASCII Transfer Mode
        try
        {
            boolean bReturn = false;
            if (bBinary)
            {
                // setFileType sends a TYPE command and returns false when the server does not
                // answer with a positive completion.
                bReturn = ftp.setFileType(FTP.BINARY_FILE_TYPE);
            }
            else
            {
                bReturn = ftp.setFileType(FTP.ASCII_FILE_TYPE);

            }
            if (!bReturn)
            {
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed to set Transfer Mode");

                try
                {
                    ftp.disconnect();
                }
                catch (Exception e)
                { }

                return false;
            }
        }
        catch (Exception e)
        {
            System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed to set Transfer Mode");

            try
            {
                ftp.disconnect();
            }
            catch (Exception x)
            { }

            return false;

        }

        try
        {
            try
            {
                // Any old copy is removed first. If no such file exists, the failure is ignored
                // and the upload still goes ahead.
                ftp.deleteFile(strFileName);
            }
            catch (Exception e)
            {
            }

            // storeFile reads the stream through to its end and returns false when the server
            // rejects the transfer.
            if (!ftp.storeFile(strFileName, file))
            {
                System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed while sending file");

                try
                {
                    ftp.disconnect();
                }
                catch (Exception e)
                { }

                return false;
            }
        }
        catch (Exception e)
        {

            System.out.println("ERROR: Ftp to " + el.getHostAddress() + "Failed while sending file: " + e.toString());

            try
            {
                ftp.disconnect();
            }
            catch (Exception x)
            { }

            return false;

        }

        try
        {
            ftp.disconnect();
        }
        catch (Exception e)
        {
        }

        // Wait Transients to settle after transfer
        System.out.println("INFO: File Transfer complete. Waiting for FTP Transients to settle for 10 seconds");
        try
        {
            // Runs on every successful upload, so each call takes at least 10 seconds.
            Thread.sleep(10 * 1000);
        }
        catch (Exception e)
        { }

        System.out.println("OK: File Transferred to Device @" + el.getHostAddress());

        return true;
    }

    /**
     * Shared progress counters. Total is the number of enabled children without hardware
     * scheduling, less those whose FTP failed. Failed counts children that could not be reached,
     * received no file or did not report Success.
     */
    public int m_iUpdateFailedChildren = 0;
    public int m_iTotalUpdateChildren = 0;
    public int m_iCurrentUpdateChildren = 0;
    /**
     * Parent whose children are being processed. In the direct path this is the element itself.
     */
    NetworkElement m_updateSmElement;
    /**
     * Work queue of children. In the FPGA path the FTP thread fills it while the update threads
     * take from it. Removal is wrapped in a lock on the vector so that the size test and the
     * remove happen together.
     */
    Vector m_ChildVector = new Vector();
    String m_strFpgaFileName = "";
    /**
     * True while performFPGAFTP may still queue children. Workers keep waiting on an empty queue
     * until this flag drops.
     */
    boolean m_bLoading = false;
    static final int MAX_THREADS = 3;

    /**
     * Worker that takes children from m_ChildVector until the queue is empty and m_bLoading is
     * false, or until the user confirms a cancel. Each child is reached through the parent's
     * telnet session and then told to program m_strFpgaFileName. fpga_conf is sent only when the
     * output contains "Success".
     */
    public void performFPGAUpdate()
    {

        // Covers the FTP thread's final call, for example when the other workers already took
        // every child and loading has ended.
        if (!m_bLoading && m_ChildVector.size() == 0)
        {
            return;
        }

        System.out.println("Begin Update Thread to Elements");

        // Each worker owns its telnet client, proxy client and authenticator, so no session is
        // shared between threads. The authenticator is pointed at each child in turn.
        CanopyTelnetClient updateTelnetClient = new CanopyTelnetClient();
        CanopyTelnetClient_Telnet proxyClient = new CanopyTelnetClient_Telnet();
        TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);
        updateTelnetClient.getPasswordProcessor().setAuthenticator(auth);

        OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Element Update");

        if (!updateTelnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement.getPassword(), os))
        {
            System.out.println("ERROR: Connecting to AP Via Telnet " + m_updateSmElement.getHostAddress());
            return;
        }

         // An empty queue with loading still in progress keeps the loop alive; the 1 second sleep
         // below stops it from spinning.
         while (m_bLoading || m_ChildVector.size()>0)
         {
             NetworkElement child = null;
             synchronized(m_ChildVector)
             {
                 if (m_ChildVector.size()>0)
                 {
                     child = (NetworkElement) m_ChildVector.remove(0);
                 }

             }
             if (child == null)
             {
                 // No Elements Updates pending. If module still loading wait
                 // else good to terminate now.
                 if (m_bLoading)
                 {
                     try
                     {
                         Thread.sleep(1000);
                     }
                     catch (Exception e)
                     { }
                 }
                 // With loading finished and no child found, continue re-checks the loop
                 // condition, and the loop ends.
                 continue;
             }

             // A confirmed cancel stops only this worker. The other threads see the same cancel
             // through their own checkCancel calls because the dialog's flag stays set.
             if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?"))
             {
                 // Don't display a warning (User cancelled)
                 break;
             }

             m_iCurrentUpdateChildren++;
             auth.setElement(child);

             // update text on Progress2 status dialog with which child we are currently updating.
             int iProg = DlgProgress.getProgressDlg().getProgress2();

             DlgProgress.getProgressDlg().setStatusLabel2("Updating SM " + (iProg + 1) + "/" + m_updateSmElement.getChildCount());
             DlgProgress.getProgressDlg().setProgress2(iProg + 1);

             if (!proxyConnect(updateTelnetClient, proxyClient, auth, m_updateSmElement, child))
             {
                 // child is not connectable. Add to count.
                 m_iUpdateFailedChildren++;

                 System.out.println("ERROR: Unable to connect to SM: " + child.getChildDisplayString());
                 continue;
             }

             m_updateSmElement.setStatus(3, "Updating SM: " + iProg + "/" + m_updateSmElement.getChildCount() + " -> " + child.getMAC());
             m_Model.refreshRow(m_iModelRow);

             System.out.println("Updating SM: " + (iProg+1) + "/" + m_updateSmElement.getChildCount() + " -> " + child.getChildDisplayString());

             // This long timeout also covers ver, mac and ls -l. Because it is set again at the
             // top of each iteration, the change made after a success is not carried over to the
             // next child.
             updateTelnetClient.setRetryTimeoutInSeconds(15 * 60);

             // read and print the firmware versions and mac address of the child

             updateTelnetClient.sendCommand("ver", true);
             updateTelnetClient.sendCommand("mac", true);

             try
             {
                 Thread.sleep(10000);
             }
             catch (Exception e)
             { }

             updateTelnetClient.sendCommand("ls -l", true);

             ArrayList results = updateTelnetClient.sendCommand("jbi -aprogram " + m_strFpgaFileName, true);

             // Success means that any response line matches ".*Success.*". Any other output counts
             // the child as failed.
             if (updateTelnetClient.checkMatch(results, ".*Success.*"))
             {
                 updateTelnetClient.setRetryTimeoutInSeconds(-1);
                 // fpga_conf goes through the proxy client's resetting variant rather than through
                 // sendCommand on the parent client.
                 proxyClient.sendResettingCommand("fpga_conf", true);

                 m_updateSmElement.setStatus(3, "Completed SM " + child.getChildDisplayString());
                 System.out.println("Completed SM " + child.getChildDisplayString());
             }
             else
             {
                 m_updateSmElement.setStatus(3, "Error SM " + child.getChildDisplayString());
                 System.out.println("Error SM " + child.getChildDisplayString());
                 m_iUpdateFailedChildren++;
             }

             m_Model.refreshRow(m_iModelRow);
         }

         // The parent session is closed once, after the queue is exhausted or after a cancel.
         updateTelnetClient.disconnectServer();

         System.out.println("End Update Thread to Elements");

    }

    /**
     * Producer thread body. It opens a telnet session to the parent and then, for each enabled
     * child without hardware scheduling, sends the file over an FTP relayed through that session
     * to the child's RF private address. Each child that receives the file is queued for the
     * workers. Afterwards it clears m_bLoading and, unless the user cancels, becomes a worker
     * itself by calling performFPGAUpdate.
     */
    public void performFPGAFTP()
    {
        CanopyTelnetClient ftpTelnetClient = new CanopyTelnetClient();
        TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);
        ftpTelnetClient.getPasswordProcessor().setAuthenticator(auth);

        System.out.println("Begin File Transfer Thread to Elements");

        OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("File Transfer");

        if (!ftpTelnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement.getPassword(), os))
        {
            System.out.println("ERROR: Failed Telnet to " + m_updateSmElement.getHostAddress());
            // With no parent session, every counted child is marked failed, and loading is ended
            // so that waiting workers can exit.
            m_iUpdateFailedChildren = m_iTotalUpdateChildren;
            m_bLoading = false;
            return;
        }

        // read and print the firmware versions and mac address of the parent

        ftpTelnetClient.sendCommand("ver", true);
        ftpTelnetClient.sendCommand("mac", true);
        ftpTelnetClient.sendCommand("ls -l", true);

        for (int iLoop = 0; iLoop < m_updateSmElement.getChildCount(); iLoop++)
        {

            NetworkElement child = m_updateSmElement.getChild(iLoop);

            // Only update SM's that don't have hw sched capability.
            if ((!child.getIsHardwareSchedCapable()) && child.getEnabled())
            {
                // After a break, m_bLoading is still cleared below, so the workers still stop.
                if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?"))
                {
                    // DON't Show Default cancel Message
                    m_bRetVal = false;
                    break;
                }

                // update text on label so that the user can see progress
                m_updateSmElement.setStatus(3, "Preparing SM " + (iLoop + 1) + "/"+ m_updateSmElement.getChildCount());
                m_Model.refreshRow(m_iModelRow);

                // A new FTP wrapper is built for each child on top of the shared parent telnet
                // session.
                CanopyTelnetClient_Ftp ftpClient = new CanopyTelnetClient_Ftp(ftpTelnetClient);
                auth.setElement(child);

                System.out.println("Preparing SM " + (iLoop+1) + "/" + m_updateSmElement.getChildCount() + "->" + child.getChildDisplayString());

                if (!ftpClient.connect(m_updateSmElement.getRFPrivateIP(child.getLUID()), "root", child.getPassword()))
                {
                    System.out.println("ERROR: Failed FTP to " + child.getMAC() + "@" + m_updateSmElement.getRFPrivateIP(child.getLUID()));
                    m_iUpdateFailedChildren++;
                    // A child that cannot be reached leaves the total and joins the failed count.
                    m_iTotalUpdateChildren--;
                    ftpClient.disconnect();
                }
                else
                {
                    // set file transfer mode to binary
                    ftpClient.setModeBinary(true);

                    // remove the jbi file already on the device before putting the new one there to ensure the unit has space to store the new file
                    ftpTelnetClient.sendCommand("rm " + m_strFpgaFileName, true);

                    if (!ftpClient.putFile(m_strFpgaFileName))
                    {
                        System.out.println("ERROR: Failed storing file to " + child.getMAC());
                        m_iUpdateFailedChildren++;
                        m_iTotalUpdateChildren--;
                        ftpClient.disconnect();
                    }
                    else
                    {
                        ftpClient.disconnect();
                        // The child is added only after its FTP session is closed, so a worker
                        // never starts on a child that is still being written.
                        synchronized(m_ChildVector)
                        {
                            m_ChildVector.add(child);
                        }

                    }
                }
            }
        }

        // Must come after the last add. Clearing it earlier would let a worker see an empty queue
        // with loading over and exit while children could still arrive.
        m_bLoading = false;

        ftpTelnetClient.disconnectServer();

        System.out.println("End File Transfer Thread to Elements");

        // Without a cancel, this thread drains whatever remains in the queue alongside the other
        // workers.
        if (checkCancel("Warning, some Elements may not connect to the AP\nCancel Anyway?"))
        {
            // don't show default cancel message
            m_bRetVal = false;
        }
        else
        {
            // perform update now
            performFPGAUpdate();
        }
    }

    /**
     * Direct path for a single element. It uploads the file to el, then opens telnet to
     * m_updateSmElement (the same element when called from updateSMElementFpga) and runs jbi.
     * fpga_conf is sent only after Success, and true is returned only in that case.
     */
    public boolean updateSMDirect(NetworkElement el, PackageFile p_Package)
    {

        try
        {
            // An empty file name returns false before any network activity.
            if (m_strFpgaFileName.length() == 0)
            {
                System.out.println("ERROR: FPGA File not available for this configuration");
                return false;
            }

            BufferedInputStream is = new BufferedInputStream(p_Package.getResourceAsStream(m_strFpgaFileName));
            if (is == null)
            {
                System.out.println("ERROR: Invalid FPGA File: " + m_strFpgaFileName);
                return false;
            }

            // Send the file to the module first

            if (!sendFileToElement(el, true, m_strFpgaFileName, is))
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

        OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Update SM");

        if (!updateTelnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement.getPassword(), os))
        {
         System.out.println("ERROR: Connecting to SM Via Telnet " + m_updateSmElement.getHostAddress());
         return false;
        }

        //SM Telnet OK
        m_updateSmElement.setStatus(3, "Updating SM: " + m_updateSmElement.getHostAddress());
        m_Model.refreshRow(m_iModelRow);

        System.out.println("Updating SM: " + m_updateSmElement.getHostAddress());

        // A 10 minute retry timeout is used for the programming command alone.
        updateTelnetClient.setRetryTimeoutInSeconds(10 * 60);

        ArrayList results = updateTelnetClient.sendCommand("jbi -aprogram " + m_strFpgaFileName, true);

        boolean bRetVal = false;

        // use a short timeout for the remaining commands
        updateTelnetClient.setRetryTimeoutInSeconds(10);

        if (updateTelnetClient.checkMatch(results, ".*Success.*"))
        {
            updateTelnetClient.sendCommand("fpga_conf", true);

            // A 1 second timeout is set before disconnecting.
            updateTelnetClient.setRetryTimeoutInSeconds(1);
            updateTelnetClient.disconnectServer();

            m_updateSmElement.setStatus(3, "Completed SM " + m_updateSmElement.getHostAddress());

            bRetVal = true;
        }
        else
        {
            m_updateSmElement.setStatus(3, "Error SM " + m_updateSmElement.getHostAddress());
            updateTelnetClient.disconnectServer();
        }

        m_Model.refreshRow(m_iModelRow);

        return bRetVal;

    }

    /**
     * Resets the shared state and records the model row and file name before any thread starts,
     * since the threads read these fields. It then takes the direct path or the threaded child
     * path. After the threads start it waits for all of them and returns true regardless of
     * per-child failures, which are left in the counters.
     */
    public boolean updateSMElementFpga(NetworkElement el, String strFpgaFileName, ElementTableModel model, int iModelRow, PackageFile p_Package)
    {
        m_iUpdateFailedChildren = 0;
        m_iModelRow = iModelRow;
        m_Model = model;
        m_updateSmElement = el;

        m_ChildVector.removeAllElements();

        m_strFpgaFileName = strFpgaFileName;

        // Support Standalone SMs to be updated.

        if (el.PROPERTIES.getProperty("Device Type").compareToIgnoreCase("SM") == 0)
        {
            return updateSMDirect(el,p_Package);
        }

        // m_iUpdateFailedChildren is used here as a temporary counter. For example, 5 children of
        // which 3 are enabled without hardware scheduling give a total of 3. Until the reset after
        // the upload, failed also equals 3, so an early return leaves every eligible child counted
        // as failed.
        for (int iLoop = 0; iLoop < m_updateSmElement.getChildCount(); iLoop++)
        {
            NetworkElement child = m_updateSmElement.getChild(iLoop);
            if ((!child.getIsHardwareSchedCapable()) && child.getEnabled())
            {
                m_iUpdateFailedChildren++;
            }
        }

        m_iTotalUpdateChildren = m_iUpdateFailedChildren;
        m_iCurrentUpdateChildren = 0;

        try
        {
            if (strFpgaFileName.length() == 0)
            {
                // no fpga update file.
                System.out.println("ERROR: FPGA File not available for this configuration");
                return false;
            }

            BufferedInputStream is = new BufferedInputStream(p_Package.getResourceAsStream(strFpgaFileName));
            if (is == null)
            {
                System.out.println("ERROR: Invalid FPGA File: " + strFpgaFileName);
                return false;
            }

            // Send the file to the module first

            if (!sendFileToElement(el, true, strFpgaFileName, is))
            {
                return false;
            }

        }
        catch (Exception e)
        {
            System.out.println("ERROR: Sending FPGA File: " + e.toString());
            return false;
        }

        m_iUpdateFailedChildren = 0;
        // Set before any thread starts, so a worker does not exit on an empty queue before the FTP
        // thread has queued anything.
        m_bLoading = true;

        Thread ftpThread = new Thread()
        {
            public void run()
            {
                 performFPGAFTP();
            }
        };

        // start building the file transfer thread
        ftpThread.start();

        // now create the other threads.
        int iMaxThreads = MAX_THREADS;
        // For example, a total of 3 gives 3 - 1 = 2 extra workers, a total of 1 gives 0, and a
        // total of 0 gives -1. In the last two cases no array is built and the join loop below
        // does not run.
        if ((iMaxThreads > m_iTotalUpdateChildren))
        {
            iMaxThreads = m_iTotalUpdateChildren;
        }

        // the file transfer thread also performs updates, so one thread fewer is needed.
        iMaxThreads = iMaxThreads -1;

        Thread[] threads = null;

        // with only one child no additional telnet update threads are needed.
        if (iMaxThreads > 0)
        {
            threads = new Thread[iMaxThreads];

            for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop++)
            {
                threads[threadLoop] = new Thread()
                {
                    public void run()
                    {
                         performFPGAUpdate();
                    }
                };

                // start the thread
                threads[threadLoop].start();
            }
        }

        try
        {
            // wait for ftp task to complete
            ftpThread.join();

            // wait for all the child threads to complete.
            for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop++)
            {
                // The FTP thread is joined first. Because it clears m_bLoading, the workers can
                // finish after it.
                threads[threadLoop].join();
            }
        }
        catch (Exception e)
        { }

        return true;
    }

    /**
     * This method will check if the cancel button is pressed on the progress dialog.
     * It will display a confirmation dialog to the user stating the parameter passed.
     * This method will return false until the cancel button is pressed. It will then
     * return true  if the user confirms the cancel action; else it will return false
     * and the cancel request flag will be reset. To check if the cancel button is
     * pressed while no confirmation message is shown, use dlg.cancelRequested().
     *
     * @return true if the cancel button is pressed and confirmed.
     */

    static boolean m_bCancelRequested = false;
    public static synchronized boolean checkCancel(String strMessage)
    {
        DlgProgress dlg = DlgProgress.getProgressDlg();
        if (dlg.cancelRequested())
        {
            // The method is static synchronized, so only one confirmation dialog appears at a
            // time. A thread calling here while another waits on the modal dialog blocks until
            // that dialog closes. After a confirmed cancel, later callers skip the dialog and get
            // true.
            if (!m_bCancelRequested)
            {
               if (JOptionPane.showConfirmDialog(dlg, strMessage, "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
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
        {
            m_bCancelRequested = false;
        }

        // The result comes from the dialog's flag rather than m_bCancelRequested, so a declined
        // cancel, which cleared the flag, returns false.
        return dlg.cancelRequested();

    }

    /**
     * Shared result for getSMInfo(NetworkElement). Any worker clears it on a cancel or an
     * unreachable child, and performFPGAFTP clears it on a cancel.
     */
    boolean m_bRetVal = true;
    /**
     * Probe worker. It takes children from a queue that was filled before it started, so it ends
     * on the first empty read. For each child it connects through the parent, reads "ver" and
     * records whether the child can do hardware scheduling.
     */
    public void getSMInfo()
    {

        CanopyTelnetClient telnetClient = new CanopyTelnetClient();
        CanopyTelnetClient_Telnet proxyClient = new CanopyTelnetClient_Telnet();

        DlgProgress dlg = DlgProgress.getProgressDlg();

        TelnetPasswordAuthenticator auth = new TelnetPasswordAuthenticator(m_updateSmElement);
        telnetClient.getPasswordProcessor().setAuthenticator(auth);

        // Get the total count of children we want to check and the current count.

        int iTotalCount = m_updateSmElement.getChildCount();
        int iCurrentCount = 0;

        OutputStream os = DlgDebugStreamWindow.getInstance().addDebugStream("Get SM Info");

        // connect to the parent AP/BHM
        if (!telnetClient.connectServer(m_updateSmElement.getHostAddress(), m_updateSmElement.getPassword(), os))
        {
            System.out.println("ERROR: Connecting to AP Via Telnet " + m_updateSmElement.getHostAddress());
            m_bRetVal = false;
            return;
        }

        System.out.println("Begin Preprocess SM Information Thread");

         while (true)
         {

             NetworkElement child = null;

             synchronized(m_ChildVector)
             {
                 child = null;
                 if (m_ChildVector.size()>0)
                 {
                     child = (NetworkElement) m_ChildVector.remove(0);
                 }
                 // current count is Total - leftover.
                 iCurrentCount = iTotalCount - m_ChildVector.size();
             }

             if (child == null)
             {
                 // We are done
                 break;
             }

            // check if cancel was pressed by the user.
            if (checkCancel("Cancel SM Check?"))
            {
                // DON't Show Default cancel Message
                 m_bRetVal = false;
                break;
            }

            auth.setElement(child);
            System.out.println("Testing HW Scheduler Support: " + iCurrentCount + "/" + m_updateSmElement.getChildCount() + " -> " + child.getChildDisplayString());
            dlg.setStatusLabel2("Testing HW Scheduler Support: " + iCurrentCount + "/" + m_updateSmElement.getChildCount());
            dlg.setProgress2(iCurrentCount);

            if (!proxyConnect(telnetClient, proxyClient, auth, m_updateSmElement, child))
            {
                String strMessage = "ERROR: Unable to connect to SM: " + child.getChildDisplayString();
                // The login and password processors show whether the failed attempt was asked for
                // credentials; if so, a note is added to the message.
                if ((telnetClient.getLoginProcessor().getLoginRequired()) || (telnetClient.getPasswordProcessor().getPasswordRequired()))
                {
                    strMessage = strMessage +  " (Login/Password Required)";
                }

                System.out.println(strMessage);
                // An unreachable child is disabled, so the FPGA paths, which require getEnabled,
                // skip it.
                child.setEnabled(false);
                m_bRetVal = false;
                continue;
            }

            // Read the ver Info from the SM.

            ArrayList results = telnetClient.sendCommand("ver", true);
            if (telnetClient.checkMatch(results, "Hardware.*Platform.*[78].*"))
            {
                // an SM reporting platform 7 or 8 cannot do HW Scheduling;
                // it follows the HW Scheduling setting of the parent.
                m_updateSmElement.setHasNonHWSchedulingSMs(true);
                child.setIsHardwareSchedCapable(false);
                // In both branches the child copies the parent's current hardware scheduling
                // setting.
                child.setIsHWScheduling(m_updateSmElement.getIsHWScheduling());
            }
            else
            {
                // Enable HW Scheduling Support for SMs as well.
                child.setIsHardwareSchedCapable(true);
                child.setIsHWScheduling(m_updateSmElement.getIsHWScheduling());
            }

            // Re-enables a child that an earlier probe had disabled.
            child.setEnabled(true);

            // Only the relayed session is closed. The parent session stays open for the next
            // child.
            proxyClient.disconnect();

        }

        telnetClient.disconnectServer();

        System.out.println("End Preprocess SM Information Thread");

    }

    /**
     * Queues every child of el, then runs getSMInfo workers and waits for them. Fewer than 6
     * children (MAX_THREADS * 2) use one thread; 6 or more use 3. For example, 5 children give 1
     * thread and 6 give 3. The result is false if a cancel was confirmed or any child could not be
     * reached.
     */
    public boolean getSMInfo(NetworkElement el)
    {

        m_ChildVector.removeAllElements();
        m_updateSmElement = el;

        // get the total count of children

        int iChildCount = el.getChildCount();
        m_bRetVal = true;

        // The flag is cleared first so that only the probes of this run can set it again.
        el.setHasNonHWSchedulingSMs(false);

        // An element with no children succeeds without touching the progress dialog.
        if (iChildCount == 0)
        {
            return true;
        }

        DlgProgress dlg = DlgProgress.getProgressDlg();

        // check if cancel was pressed by the user.
        if (dlg.cancelRequested())
        {
            // DON't Show Default cancel Message
            return false;
        }

        dlg.showStatus2(true);

        // set the range for the second status field and reset its progress.
        dlg.setRange2(0, iChildCount);
        dlg.setProgress2(0);


        for (int iLoop = 0; iLoop < iChildCount; iLoop++)
        {
            NetworkElement child = el.getChild(iLoop);
            m_ChildVector.add(child);
        }

        // start building the threads

        int iMaxThreads = MAX_THREADS;

        if (m_ChildVector.size() < iMaxThreads*2)
        {
            // do not create additional threads. Not worth the effort.
            iMaxThreads = 1;
        }

        Thread[] threads = null;

        // iMaxThreads is at least 1 here, so the array always exists.
        if (iMaxThreads > 0)
        {
            threads = new Thread[iMaxThreads];

            for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop++)
            {
                threads[threadLoop] = new Thread()
                {
                    public void run()
                    {
                         getSMInfo();
                    }
                };

                // start the thread
                threads[threadLoop].start();
            }
        }

        try
        {

            // wait for all the child threads to complete.
            for (int threadLoop = 0; threadLoop < iMaxThreads; threadLoop++)
            {
                threads[threadLoop].join();
            }
        }
        catch (Exception e)
        { }

        return m_bRetVal;
    }


    /**
     * Standalone check that uploads a bundled resource in binary mode with passive FTP and prints
     * the outcome.
     */
    public static void main(String[] args)
    {

        NetworkCommunicationFtpTelnet  client = new NetworkCommunicationFtpTelnet(true);
        NetworkElement el = new NetworkElement();

        el.setHostAddress("169.254.253.1");

        try
        {
            BufferedInputStream is = new BufferedInputStream(client.getClass().getResourceAsStream("resrc/DES_P8_71305_S40D.jbi"));
            if (is == null)
            {
                System.out.println("Invalid Resource");
                return;
            }

            if (!client.sendFileToElement(el, true, "DES_P8_71305_S40D.jbi", is))
            {
                System.out.println("Send Error");
            }
            else
            {
                System.out.println("Send Ok");
            }
        }
        catch (Exception e)
        { }

    }

    /**
     * Points the authenticator at the child, then connects through the parent's telnet session to
     * the parent's RF private address for the child's LUID as root. A second attempt with the same
     * arguments is made only if the first one was asked for a password.
     */
    public boolean proxyConnect(CanopyTelnetClient telnetClient, CanopyTelnetClient_Telnet proxyClient, TelnetPasswordAuthenticator auth, NetworkElement parent, NetworkElement child)
    {
        auth.setElement(child);

        // connect to the child through the parent.
        if (proxyClient.connect(telnetClient, parent.getRFPrivateIP(child.getLUID()), "root", child.getPassword()))
        {
            return true;
        }

        // retry only if a password was asked for on the first attempt.
        if (!telnetClient.getPasswordProcessor().getPasswordRequired())
        {
            return false;
        }


        if (proxyClient.connect(telnetClient, parent.getRFPrivateIP(child.getLUID()), "root", child.getPassword()))
        {
            return true;
        }

        return false;

    }

}
