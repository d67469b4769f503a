package com.garnera.canopy.Utility.net.FileTransfer;

import com.garnera.canopy.Utility.net.UserLoginAccount;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public class CanopyFileTransfer
{
	/**
	 * Sixty seconds, in milliseconds.
	 */
	public static final int MIN_CONNECTION_TIMEOUT = 1000 * 60; 

	/**
	 * Static, so a change through setConnectionTimeout applies to every instance, for both FTP and
	 * TFTP clients made afterwards.
	 */
	protected static int m_connectionTimeout = MIN_CONNECTION_TIMEOUT;
	
	/**
	 * Static and defaults to true; when false, connect turns off the FTP client's reader thread.
	 */
	protected static boolean m_readerThread = true;
	
	protected boolean m_binaryTransferMode = true;
      // default is binary data transfer

  protected String m_errMessage = null;

  protected UserLoginAccount m_currentUser = null;
  
  public CanopyFileTransfer()
  {
  }

  protected void setFileTransferMode(boolean p_newMode)
  {
    m_binaryTransferMode = p_newMode;
  }
  
  public static void setConnectionTimeout( int timeout )
  {
	  m_connectionTimeout = timeout;
  }
  
  public static void setApacheReaderThread( boolean b )
  {
	  m_readerThread = b;
  }
  
  public UserLoginAccount getCurrentUser()
  {
    return m_currentUser;
  }
  
  // --------------------------------------------------------------------------------------------
  public boolean connect( FTPClient p_ftpClient, 
                          String p_server, 
                          UserLoginAccount authAcct )
  {
    
    m_currentUser = authAcct;
    
    m_errMessage = null;
    // Records how far connect got, so the generic catch can say which step failed: 0 before or
    // during connect, 1 on reading the reply code, 2 during login, 3 or more afterwards.
    int connectionStage = 0;

    // connect to the FTP server
    try
    {
        // The timeout must be set before connect to apply to the opening of the socket.
        p_ftpClient.setDefaultTimeout(CanopyFileTransfer.m_connectionTimeout);
        // disable the client's reader thread when configured to do so
        if( !m_readerThread )
        {
        	p_ftpClient.setReaderThread( false );
        }
        p_ftpClient.connect(p_server);
        connectionStage = 1;

      // check the ftp connection reply code
        int reply = p_ftpClient.getReplyCode();
        // Any reply other than 2xx means the server refused, so the socket is closed here rather
        // than left open.
        if (!FTPReply.isPositiveCompletion(reply))
        {
          m_errMessage = "FTP server refused connection";
          try 
          { 
            p_ftpClient.disconnect(); 
          }
          catch (Exception f) {}
          return false;
        }
        connectionStage = 2;
        
      // log in to the ftp server
        if (!p_ftpClient.login( authAcct.getLoginID(), authAcct.getPassword() ))
        {
          m_errMessage = "Login to FTP server authentication failure.";
          try 
          { 
             p_ftpClient.disconnect(); 
          }
          catch (Exception f) {}
          return false;
        }
        connectionStage = 3;

      // set ftp file transfer mode
        if (m_binaryTransferMode)
          p_ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        else
          p_ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
          
        connectionStage = 4;

      // passive or active FTP mode
        if (getPassiveFTPMode())
          p_ftpClient.enterLocalPassiveMode();
        else
          p_ftpClient.enterLocalActiveMode();
        
        return true;
    }
    catch (FTPConnectionClosedException e)
    {
      m_errMessage = "Server closed connection, " + e.toString();
      try { p_ftpClient.disconnect(); } catch (Exception f) {}
      return false;
    }
    catch (Exception e)
    {
      switch (connectionStage)
      {
        case 0:
            m_errMessage = "Connect to FTP server failed, " + e.toString();
            break;
        case 1: 
            m_errMessage = "Check ftp connection reply code failed, " +
                           e.toString();
            break;
        case 2: 
            m_errMessage = "Login to FTP server failed, " + e.toString();
            break;
        default:
            m_errMessage = "FTP file transfer connection failed, " +
                           e.toString();
            break;
      } // switch connection stage
      
      try { p_ftpClient.disconnect(); } catch (Exception f) {}
      return false;
    } // catch general exception
 } // connect()
            
  // --------------------------------------------------------------------------------------------
    public boolean sendFilesFTP(String p_server, 
                              UserLoginAccount authAcct,
                              FileDefinition[] p_files)
    {
        // Uses the current USE_PASSIVE_FTP system property.
        return sendFilesFTP(p_server, authAcct, p_files, getPassiveFTPMode());
    }
    
    // --------------------------------------------------------------------------------------------
    public boolean sendFilesFTP(String p_server, 
                                UserLoginAccount authAcct,
                                FileDefinition[] p_files, 
                                boolean p_passiveFTPMode)
    {
        m_currentUser = authAcct;

        FTPClient  ftp = new FTPClient();

        InputStream  inStream = null;
    
        try
        {
            if (!connect( ftp, p_server, authAcct ) )
              return false;

          // passive or active FTP mode, as requested by the caller
            if (p_passiveFTPMode)
              ftp.enterLocalPassiveMode();
            else
              ftp.enterLocalActiveMode();

          // FTP the file(s) to the server
            for (int i=0; i<p_files.length; i++)
            {
                inStream = p_files[i].getDataAsStream();

                // A file the server rejects without an exception stops the transfer.
                if (!ftp.storeFile( p_files[i].getName(), inStream ))
                {
                    inStream.close();
                    m_errMessage = "FTP transfer files failed, " + ftp.getReplyString();
                    return false;
                }
  
                inStream.close();

            } // for each file
        }
        catch (Exception e)
        {
            // A stream open when an exception occurs is not closed here; the finally block only
            // disconnects.
            m_errMessage = "FTP transfer files failed, " + e.toString();
            return false;
        } // catch general exception
        finally 
        { 
          try { ftp.disconnect(); } catch (Exception f) {} 
        }
    
       // An empty p_files array still connects and logs in, then returns true.
       return true;
    } // sendFilesFTP()

 // --------------------------------------------------------------------------------------------
    public boolean sendFilesTFTP(String p_server, 
                                 FileDefinition[] p_files)
    {
    	InputStream inStream = null;
        TFTPClient t = null;
    	// Transfer Mode determines whether the file is sent as binary or ascii.
    	// 1 is for Octet, 0 is for NetAscii
    	int iTxMode = 1; //default to Binary

        // TFTP mode 1 is octet (binary) and 0 is netascii, following m_binaryTransferMode.
        if(false == m_binaryTransferMode) 
        	iTxMode = 0;
        // a new TFTPClient is created for each file
		for( int i = 0; i < p_files.length; i++ )
		{
			try
			{
				t = createTFTPClient();
				if(null == t)
					return false;

				inStream = p_files[i].getDataAsStream();
				t.sendFile(p_files[i].getName(), iTxMode, inStream, p_server );
				inStream.close();
				t.close();
				// A short pause between files, each of which gets a new client and local UDP
				// socket.
				Thread.sleep(100); //100 ms
				
			}// TFTPClient Send Files Try
			catch( Exception e )
			{
            	// On the first failure the remaining files are not sent.
            	m_errMessage = "Error: could not send/close local file." + e.getMessage();
            	
            	System.err.println(e.getMessage());
                
            	if( t != null )
                {
                	try
					{
                      t.close();
					} catch (Exception e1) {}
                } // if t != null
                
                if( inStream != null )
                {
                	try
					{
                	  inStream.close();
					} catch (Exception e1) {}
                } // if in != null

                return false;
            }// Catch
		}// for all files
		return true;	
    }// sendFilesTFTP()
    
    protected TFTPClient createTFTPClient()
    {
        TFTPClient tc = new TFTPClient();
        // The default timeout applies to the socket opened by open() below.
        tc.setDefaultTimeout(CanopyFileTransfer.m_connectionTimeout);
        
        //  Open the connection
        try
  		{
            tc.open();
		} 
        catch ( SocketException se )
		{
            m_errMessage = "Error: could not open local UDP socket." + se.getMessage();
            return null;
		}
        
        return tc;
    }//createTFTPClient
    
    // --------------------------------------------------------------------------------------------
    public void setErrorMessage( String p_newErrMessage )
    {
      m_errMessage = p_newErrMessage;
    } // setErrorMessage()

  // --------------------------------------------------------------------------------------------
    public String getErrorMessage()
    {
        return m_errMessage;
    }
    
    /**
     * Stored as a system property, so the setting is shared across the whole JVM, not just this
     * class.
     */
    public static void setPassiveFTPMode(boolean p_newMode)
    {
        System.setProperty("USE_PASSIVE_FTP", Boolean.toString(p_newMode));
    }
    
    public static boolean getPassiveFTPMode()
    {
        return Boolean.valueOf(
                System.getProperty("USE_PASSIVE_FTP", Boolean.FALSE.toString())).booleanValue();
    }
    
    // --------------------------------------------------------------------------------------------
    /**
     * Writes files to folder in local TFTP server directory. 
     * @param p_tftpRootPath the full path to local TFTP server root directory
     * @param p_tftpSubFolder the sub folder to be created in TFTP root
     * @param p_files files to be written in 'p_tftpSubFolder'
     * @return <code>true</code> the operation succeeds, <code>false</code> otherwise
     */
    public boolean sendFilesFolder(String p_tftpRootPath, 
                                String p_tftpSubFolder, 
                                FileDefinition[] p_files)
    {
        // The subfolder is resolved under the root path; mkdirs also creates missing parent
        // folders.
        File folder = new File( p_tftpRootPath, p_tftpSubFolder );
        if ( !folder.exists())
        {
            if (!folder.mkdirs())
            {
              setErrorMessage("Cannot create folder in: " + 
                                              p_tftpRootPath + " " + p_tftpSubFolder);
              return false;
            }
        }
        if ( !folder.isDirectory())
            return false;
        for ( int i = 0; i < p_files.length; i++)
        {
            File f = new File( folder, p_files[i].getName());
            // Files that already exist are skipped and kept unchanged, and still count as success.
            if ( !f.exists())
            {
                try 
                {
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    p_files[i].writeDataToStream( fos );
                    fos.flush();
                    fos.close();
                }
                catch ( Exception e )
                {
                    setErrorMessage("Cannot create file " + 
                                                    f.getName() + " in: " + 
                                                    p_tftpRootPath + " " + p_tftpSubFolder );
                    return false;
                }
            }
        }
        return true;
    }
    
  /**
	 * Tests local TFTP root. Tests whether the root directory
	 * of local TFTP server and Prizm/CNUT are in sync.
	 * Writes a test file to the local TFTP root and retrieves it through the local TFTP server.
	 * 
	 * @param p_TFTPRoot TFTP server root of application running locally
	 * @return <code>true</code> if the path of the local TFTP server and Prizm are in sync,
	 *         <code>false</code> if any failure occurred during test 
	 */
	public boolean testLocalTFTP( String p_TFTPRoot )
	{
		// An empty message, not null, marks a test with no error.
		setErrorMessage("");
		try
		{
			boolean retValue = false;
			// A fixed name in the TFTP root, so it overwrites any existing file of that name.
			File testFile = new File(p_TFTPRoot, "CanopyTest.txt");
			String msg = "This is a test file.";
			FileWriter writer = new FileWriter(testFile);
			writer.write(msg);
			writer.close();

			TFTPClient tftpClient = this.createTFTPClient();
			ByteArrayOutputStream byteStream = null;
			ByteArrayInputStream byteInputStream = null;

			if (tftpClient != null)
			{
				// Five seconds, so a local server that never answers fails the test quickly.
				tftpClient.setSoTimeout(5000);
				byteStream = new ByteArrayOutputStream();
				// The file is fetched back from this host's TFTP server; success shows that server
				// serves the same directory as p_TFTPRoot.
				tftpClient.receiveFile(testFile.getName(), TFTP.NETASCII_MODE, byteStream, InetAddress.getLocalHost());

				byteInputStream = new ByteArrayInputStream(byteStream.toByteArray());
				BufferedReader reader = new BufferedReader(new InputStreamReader(byteInputStream));
				// Only the first line is compared; an empty reply gives null here, and the catch
				// below reports it.
				if (reader.readLine().equals(msg))
				{
					byteInputStream.close();
					byteStream.close();
					retValue = true;

				}
				else
					setErrorMessage("File Retrieve Failed-Check Server Configuration, Permissions");
				tftpClient.close();
			}

			if (byteStream != null)
				byteStream.close();
			if (byteInputStream != null)
				byteInputStream.close();
			// A short wait before deleting, so the server can release the file.
			try{Thread.sleep(500);}catch(Exception e){}
			testFile.delete();
			return retValue;
			
		}// Try testLocalTFTP
		catch (Exception e)
		{
			String message = e.getMessage();
			// A "File does not exist" error means the server answered but looks in a different
			// root.
			if( message != null && message.indexOf("File does not exist") >=0 )
				message = "The root directory of local TFTP Server and Prizm/CNUT maybe out of sync";
			else
			     message = "Error occured while testing local TFTP server." + e.getMessage();

			setErrorMessage( message );
			return false;
		}
	}// Method testLocalTFTP
  
} // class CanopyFileTransfer
