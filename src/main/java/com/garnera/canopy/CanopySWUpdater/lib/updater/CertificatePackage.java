/*
 * Holds the settings for one certificate upload and builds web form command strings from them.
 * getBurnFlashCmd joins the store command, the file name and a submit marker. getDeleteCmd maps a
 * delete option to its command.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater;

import java.io.Serializable;

public class CertificatePackage implements Serializable {
    
    public final static String STORE_CERT = "StoreCert1ToFlash"; //For Canopy SM
    public final static String STORE_CPE_CERT = "cert_upload=CA_"; //For WMAX CPE
    
    public final static String DELETE_CERT1 = "DeleteCert1=Delete"; //For Canopy SM
    public final static String DELETE_CERT2 = "DeleteCert2=Delete"; //For Canopy SM
    public final static String DELETE_CPE_CERT1 = "cert_upload=Delete CA1"; //For WiMAX CPE
    public final static String DELETE_CPE_CERT2 = "cert_upload=Delete CA2"; //For WiMAX CPE
    
    public final static int DELETE_OPTION_CERT1 = 1;
    public final static int DELETE_OPTION_CERT2 = 2;
    public final static int DELETE_OPTION_BOTH = 3;
    public final static int DELETE_OPTION_NONE = 0;
    
    public final static int DEVICE_CANOPY_SM = 0;
    public final static int DEVICE_WIMAX_CPE = 1;

    public String m_fileName = null;
    public String m_partName = "file";
    public byte[] m_fileContent = null;
    public String m_storeTargetCmd = STORE_CERT;
    public int m_deleteOption = DELETE_OPTION_NONE;
    public int m_waitTime = 5000;
    public int m_maxConcurrentThreads = 4;
    public int m_deviceType = DEVICE_CANOPY_SM;
    public boolean m_rebootDevice = true;
    
    /**
     * Example: with the defaults and m_fileName "ca.pem", this returns
     * "StoreCert1ToFlash=ca.pem&webguisubmit=submit"; a null file name yields the text "null".
     */
    public String getBurnFlashCmd()
    {
        return m_storeTargetCmd + "=" + m_fileName + "&webguisubmit=submit";
    }

    public int getDeleteOption()
    {
        return m_deleteOption;
    }

    /**
     * Uses the parameter, not m_deleteOption. Only options 1 and 2 give a command, both built from
     * the Canopy SM strings; DELETE_OPTION_BOTH, DELETE_OPTION_NONE and any other value return
     * null.
     */
    public String getDeleteCmd(int option)
    {
        String cmd = null;
        switch (option) {
        case DELETE_OPTION_CERT1:
            cmd = DELETE_CERT1 + "&webguisubmit=submit";
            break;
        case DELETE_OPTION_CERT2:
            cmd = DELETE_CERT2 + "&webguisubmit=submit";
            break;
        default:
            break;
        }
        return cmd;
    }
    

}
