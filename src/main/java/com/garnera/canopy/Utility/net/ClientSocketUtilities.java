/*
 * Tests whether TCP connections to a host succeed, recording the local address the system picked
 * for the connection and the ports that answered. Single-port probes run on the calling thread.
 * Multi-port probes start one daemon SocketTester per port, wait for them all, and succeed if any
 * one connected. Results are kept in instance fields that each public testServerAddress resets, so
 * they reflect the latest probe. waitForSocketReady repeats a single-port probe, and the static
 * getClientAddress makes the same connection without touching any state.
 */
package com.garnera.canopy.Utility.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;

public class ClientSocketUtilities
{
    public static final int PORT_HTTP = 80;
    public static final int PORT_FTP = 21;
    public static final int PORT_TELNET = 23;
    public static final int PORT_SMTP = 25;
    public static final int PORT_SNMP = 161;

    /**
     * Empty means no connection has succeeded since the last reset; isValidServer tests exactly
     * that.
     */
    String m_strClientAddress = "";
    
    public String getClientAddress()
    {
        return m_strClientAddress;
    }

    public boolean isValidServer()
    {
        return (m_strClientAddress.length() > 0);
    }
    
    /**
     * Holds the Integer port numbers that connected during the current probe.
     */
    HashSet m_Ports = new HashSet();
    
    /**
     * Tests a client socket connection to a server
     * @param strServerIP IP Address of the server
     * @param iServerPort Port address to request on the server
     * @param iTimeout maximum time before we give up connecting..  
     * @return true if the connection was successful        
     */
    private boolean testServerAddressImpl(String strServerIP, int iServerPort, int iTimeout)
    {
        try
        {
            Socket client = new Socket();              
       
            
            InetSocketAddress sockAddr = new InetSocketAddress(InetAddress.getByName(strServerIP), iServerPort);
            client.connect(sockAddr, iTimeout);

            InetAddress localAddr = client.getLocalAddress();
            
            synchronized(m_strClientAddress)
            {
                m_strClientAddress = localAddr.getHostAddress();    
                m_strClientAddress.trim();
                m_Ports.add(new Integer(iServerPort));
            }
            
            client.close();
            return true;
        }
        catch(Exception e)
        {
            
        }
        
        return false;
    }

    /**
     * Resets the stored results and then probes a single port on the calling thread.
     */
    public boolean testServerAddress(String strServerIP, int iServerPort, int iTimeout)
    {
        m_strClientAddress = ""; //Always zero out previous results if any...
        m_Ports.clear();
                   
        //Just call implementation
        return testServerAddressImpl(strServerIP, iServerPort, iTimeout);
    }
    
    /**
     * Probed in this order by the two-argument testServerAddress: FTP 21, Telnet 23, HTTP 80.
     */
    public static final int[] STANDARD_PORTS = new int[] {
        PORT_FTP,
        PORT_TELNET,
        PORT_HTTP
    };
    
    public boolean testServerAddress(String strServerIP, int iTimeout)
    {
        return testServerAddress(strServerIP, STANDARD_PORTS, iTimeout);
    }
    
    /**
     * Each tester records only its own outcome, and any one success makes the result true. Because
     * all testers write into this instance, the stored client address comes from whichever
     * connection succeeded last.
     */
    public boolean testServerAddress(String strServerIP, int[] iServerPorts, int iTimeout)
    {
        m_strClientAddress = ""; //Always zero out previous results if any...               
        m_Ports.clear();
        
        SocketTester[] testers = new SocketTester[iServerPorts.length];
        
        //Fork off a tester for each port..
        for(int iLoop = 0; iLoop < iServerPorts.length; iLoop++)
        {
            // The anonymous subclass calls the outer instance's testServerAddressImpl, which is
            // why every tester shares this object's fields.
            testers[iLoop] = new SocketTester(strServerIP, iServerPorts[iLoop], iTimeout)
            {
                public void run()
                {
                    m_bRetVal = testServerAddressImpl(m_ServerIP, m_iPort, m_iTimeout);
                }               
            };
            
            testers[iLoop].start();
        }
        
        //Wait for each tester to get done..
        for(int iLoop = 0; iLoop < iServerPorts.length; iLoop++)
        {
            try
            {
                // Joins run one after another, each for up to twice the timeout; with 3 ports and
                // 1000 ms, the wait is bounded by 6000 ms. A tester still running after its join
                // reads as false.
                testers[iLoop].join(iTimeout*2);
            }
            catch(Exception e)
            {
                
            }
        }
        
        //Check results...
        for(int iLoop = 0; iLoop < iServerPorts.length; iLoop++)
        {
            if(testers[iLoop].m_bRetVal)
                return true;
        }
        
        return false;
    }
    
    /**
     * Carries the per-port arguments for a probe; run comes from the anonymous subclass. Daemon
     * status keeps an unfinished tester from holding the JVM open.
     */
    class SocketTester extends Thread
    {
        int m_iPort;
        String m_ServerIP;
        int m_iTimeout;
        boolean m_bRetVal = false;
        
        SocketTester(String strServerIP, int iPort, int iTimeout)
        {
            setDaemon(true);
            m_ServerIP = strServerIP;
            m_iPort = iPort;
            m_iTimeout = iTimeout;
        }
    }
    
    /**
     * Makes up to testLoopCount probes of testTime ms each, with no pause between them, and stops
     * at the first success. A count of 0 returns false without probing.
     */
    public boolean waitForSocketReady(String strElementIP, int testLoopCount, int testTime, int Port)
    {
    	int iLoop = 0;
    	boolean bTest = false;
    	
    	for (iLoop = 0; iLoop < testLoopCount; iLoop++)
    	{
    		bTest = testServerAddress(strElementIP, Port, testTime);
    		
    		if (bTest)
    		{
					break;
	    	}
    	}
    	
    	return bTest;
    }
    
    
    
    /**
     * Unlike the instance probes, failures here reach the caller as exceptions and nothing is
     * stored.
     */
    public static String getClientAddress(String strServerIP, int iServerPort, int iTimeout) throws UnknownHostException, IOException
    {
         Socket client = new Socket();
                   
         InetSocketAddress sockAddr = new InetSocketAddress(InetAddress.getByName(strServerIP), iServerPort);
         client.connect(sockAddr, iTimeout);

         InetAddress localAddr = client.getLocalAddress();
         
         client.close();

         return localAddr.getHostAddress().trim();
    }
    
    /**
     * Prints the true/false result of single-port HTTP probes and standard-port probes against a
     * few hosts.
     */
    public static void main(String[] args)
    {
        ClientSocketUtilities test = new ClientSocketUtilities();
        
        System.out.println(test.testServerAddress("169.254.1.250", PORT_HTTP, 1000));
        System.out.println(test.testServerAddress("169.254.253.5",  PORT_HTTP, 1000));
        System.out.println(test.testServerAddress("169.254.253.11", PORT_HTTP, 1000));
        System.out.println(test.testServerAddress("10.02.135.201",  PORT_HTTP, 1000));
        
        int[] iPorts = new int[] { PORT_FTP, PORT_TELNET, PORT_HTTP};
            
        System.out.println(test.testServerAddress("169.254.1.250", iPorts, 1000));
        System.out.println(test.testServerAddress("169.254.253.5",  iPorts, 1000));
        System.out.println(test.testServerAddress("169.254.253.11", iPorts, 1000));
        
    }
}
