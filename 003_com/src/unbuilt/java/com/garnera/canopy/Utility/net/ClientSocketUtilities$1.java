/*
 * Runs a reachability check as a SocketTester task: run calls the enclosing ClientSocketUtilities
 * instance's testServerAddressImpl with the stored IP, port and timeout, and stores the result in
 * m_bRetVal.
 */
package com.garnera.canopy.Utility.net;

class ClientSocketUtilities$1 extends ClientSocketUtilities.SocketTester {
    private final ClientSocketUtilities outer;
    
    ClientSocketUtilities$1(ClientSocketUtilities outerInstance, String strServerIP, int iPort, int iTimeout) {
        outerInstance.super(strServerIP, iPort, iTimeout);
        this.outer = outerInstance;
    }
    
    public void run () {
        m_bRetVal = this.outer.testServerAddressImpl(m_ServerIP, m_iPort, m_iTimeout);
    }
}
