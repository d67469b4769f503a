/*
 * Logs into a device over telnet and fills a DeviceProperties with its type, software, boot and
 * FPGA versions, MAC-derived ESN and scheduler mode by parsing command output lines. getDeviceInfo
 * first parses the client's session lines through processOrthogonDevice, and an HSBH match ends
 * discovery there. Otherwise it sends "ver", and processVer classifies the software-version line
 * through the CMM, CMM4, PLV and Canopy checks in that order. It then sends "mac" for non-CMM
 * units, and "pldversion" and "softversion" for Canopy radios on hardware platform 10 or above.
 * Failures give a false result plus text kept in m_errMessage.
 */
package com.garnera.canopy.CanopySWUpdater.lib.discovery;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.garnera.canopy.Utility.net.telnet.CanopyTelnetClient;
import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo_Telnet
{
    /**
     * Last failure reason, reset to empty on entry to the two-argument getDeviceInfo; every path
     * that sets it also returns false.
     */
    private String m_errMessage = "";

    public void setErrorMessage(String p_newErrMessage) {	m_errMessage = p_newErrMessage; }

    public String getErrorMessage() { return m_errMessage; }

    /**
     * Takes the login account from the properties so callers need not pass it; with no account it
     * fails before any connection is attempted.
     */
    public boolean getDeviceInfo(DeviceProperties p_properties)
    {
        UserLoginAccount authAcct = p_properties.getUserAccount();
        if( authAcct == null )
        {
            setErrorMessage("No User Login security information available.");
            return false;
        }
        return getDeviceInfo( authAcct, p_properties);
    }

    /**
     * Returns false on a blank address, a connection failure or an exception while parsing "ver";
     * otherwise the result is whatever isSupportedDevice reports after the gathered values are
     * stored.
     */
    public boolean getDeviceInfo(UserLoginAccount authAcct, DeviceProperties p_properties)
    {
        setErrorMessage("");
        boolean success = false;
        String  ipAddress = p_properties.getHostAddress();
        if( (ipAddress == null) || (ipAddress.length() == 0) )
        {
            setErrorMessage("Invalid host ip address.");
            return false;
        }

        CanopyTelnetClient  client = new CanopyTelnetClient();
        ArrayList cmdResult=null;
        success = client.connectServer( ipAddress, authAcct );
        // If the login or password processor still reports a prompt as required, the failure is
        // put down to credentials; any other failure gets the generic message.
        if(success == false)
        {
            // Connection failure, may be caused by invalid login, check it
            if( client.getLoginProcessor().getLoginRequired() == true ||
                client.getPasswordProcessor().getPasswordRequired() == true )
            {
                setErrorMessage("Connection Failed: Invalid Login");
            }
            else
            {   // Wrong IP Address
                setErrorMessage("Connection Failed");
            }
            return false;
        }

        // Lines already collected in the session are parsed before any command is sent; an HSBH
        // match returns here with its values already stored.
        cmdResult = client.getSessionLines();
        if( processOrthogonDevice(cmdResult, p_properties) == true )
        {   // Finished
            return p_properties.isSupportedDevice();
        }
        cmdResult = null;

        // Any exception while processVer parses the output becomes the error message and a false
        // result.
        cmdResult = client.sendCommand("ver", true);
        try
        {
            processVer( cmdResult, p_properties);
        }
        catch( Exception e)
        {
            setErrorMessage(e.toString());
            return false;
        }

        // DeviceType was set by processVer; CMM units are not asked for "mac", so their ESN is not
        // set here.
        if( p_properties.getProperty("DeviceType").equals("CMM") == false )
        {
            cmdResult = client.sendCommand("mac", true);
            processMac( cmdResult, p_properties);
        }

        // Extra version commands apply only to Canopy radios whose HWPlatform parses as an integer
        // of at least 10: "12" triggers both, while "9" or "abc" triggers neither.
        if (p_properties.isCanopyRadio())
        {
            String  hwPlatform = p_properties.getProperty("HWPlatform");
            if ((hwPlatform != null) && (hwPlatform.length() > 0))
            {
                try
                {
                    int     platform = Integer.parseInt(hwPlatform);
                    if (platform >= 10)
                    {
                        cmdResult = client.sendCommand("pldversion", true);
                        processPldVersion(cmdResult, p_properties);

                        cmdResult = client.sendCommand("softversion", true);
                        processSoftVersion(cmdResult, p_properties);
                    }
                }

                // If exception, hwPlatform was not set with correct data.
                // Hence, do not issue pldversion nor softversion.
                catch(Exception e)
                {
                }
            }
        }

        if( p_properties.getProperty("DeviceType").equals("CMM") == true )
        {
            client.setExitCommand("quit");
        }
        client.disconnectServer();

        return p_properties.isSupportedDevice();
    }

    /**
     * Scans each line for a model pattern and for keys containing "Software Version" or "Hardware
     * Version", so a later line overwrites an earlier one. DeviceType, SWVersion and FPGAVersion
     * are written only on success; a frequency band may still be stored when false is returned.
     */
    public boolean processOrthogonDevice( ArrayList p_cmdResult, DeviceProperties p_properties)
    {
        String ArrayIndexLine = "";
        String LineKey = "";
        String LineValue = "";
        int delimiterIndex = -2;
        String deviceType = new String();
        String  SoftwareVersion = new String();
        String  HardWareVersion = new String();

        for (int iLoop=0; iLoop < p_cmdResult.size(); iLoop++)
        {
            ArrayIndexLine = (String) p_cmdResult.get(iLoop);
            if( (ArrayIndexLine == null) || (ArrayIndexLine.length() == 0) )    continue;

            // Patterns are tried in order and only the first match sets the type for this line;
            // the same line is still checked for a colon below.
            if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern60) )
            {
                deviceType = "HSBH 30/60";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern300) )
            {
                deviceType = "HSBH 300";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern500) )
            {
                deviceType = "HSBH 500";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern600) )
            {
                deviceType = "HSBH 150/300";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern650) )
            {
                deviceType = "PTP 650";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern700) )
            {
                deviceType = "PTP 700";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }
            else if( ArrayIndexLine.matches(DeviceInfoHSBH.pattern670) )
            {
                deviceType = "PTP 670";
                String freqBand = DeviceInfoHSBH.getFrequencyBand(ArrayIndexLine);
                if( freqBand != null )
                    p_properties.setProperty("FrequencyBand", freqBand);
            }

            // Splits at the first colon: "| Software Version : 01-45 |" gives " 01-45 |", which
            // becomes "01-45" once pipes and all whitespace are removed.
            delimiterIndex = ArrayIndexLine.indexOf(":");
            if( delimiterIndex != -1 )
            {   // With delimiter is valid data line
                LineKey = ArrayIndexLine.substring(0, delimiterIndex);
                LineValue = ArrayIndexLine.substring(delimiterIndex+1);
                if( LineKey.matches(".*Software Version.*") )
                {
                    SoftwareVersion = LineValue;
                    SoftwareVersion = SoftwareVersion.replaceAll("\\|", "");
                    SoftwareVersion = SoftwareVersion.replaceAll("\\s", "");
                }
                else if( LineKey.matches(".*Hardware Version.*") )
                {
                    HardWareVersion = LineValue;
                    HardWareVersion = HardWareVersion.replaceAll("\\|", "");
                    HardWareVersion = HardWareVersion.replaceAll("\\s", "");
                }
            }
        }// End for loop
        // Only names containing "HSBH" pass, so a PTP 650, 670 or 700 match returns false and the
        // caller falls back to "ver".
        if( deviceType.matches(".*HSBH.*") && SoftwareVersion.length()!=0 &&
            HardWareVersion.length() != 0 )
        {   // Get the required infomation, return
            p_properties.setProperty("DeviceType", deviceType);
            p_properties.setProperty("SWVersion", SoftwareVersion);
            p_properties.setProperty("FPGAVersion", HardWareVersion);
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive match anywhere in the value; the whole trimmed value becomes SWVersion.
     */
    public boolean isDeviceCMM(String p_ValueString, DeviceProperties p_properties )
    {
        if( Pattern.matches(".*CMM.*", p_ValueString ) == false )
        {
            return false;
        }
        p_properties.setProperty("DeviceType", "CMM");
        p_properties.setProperty("SWVersion", p_ValueString.trim());
        return true;
    }

    /**
     * processVer tries isDeviceCMM first, so a value containing "CMM" never reaches this
     * mixed-case "Cmm4" test.
     */
    public boolean isDeviceCMM4(String p_ValueString, DeviceProperties p_properties )
    {
        if( Pattern.matches(".*Cmm4.*", p_ValueString ) == false )
        {
            return false;
        }
        p_properties.setProperty("DeviceType", "CMM4");
        p_properties.setProperty("SWVersion", p_ValueString.trim());
        return true;
    }

    /**
     * The greedy leading ".*" makes this capture the last run of digits and dots after a space:
     * "PLV 2.1.0 MODEM" yields "2.1.0".
     */
    static Pattern m_verPattern = Pattern.compile(".*[ ]([0-9\\.]+).*");

    /**
     * Keywords are checked in the order BRIDGE, CLIENT, GATEWAY, REPEATER, MODEM. "BRIDGE" must
     * appear after index 0, and two occurrences give PLV-B1 instead of PLV-B. With no keyword it
     * returns false and leaves the properties untouched.
     */
    public boolean isPLVDevice(String p_ValueString, DeviceProperties p_properties )
    {
        if( p_ValueString == null ) return false;

        String  deviceType = p_properties.getProperty("DeviceType");

        // PLV with bridging on
        if( p_ValueString.indexOf("BRIDGE") > 0 )
        {
            p_properties.setProperty("DeviceType", "PLV-B");
            if( p_ValueString.matches(".*BRIDGE.*BRIDGE.*") )
            {  // PLV with bridging on
                p_properties.setProperty("DeviceType", "PLV-B1");
            }
        }
        // PLV with bridging off
        else if( p_ValueString.indexOf("CLIENT") >= 0 )
        {
            p_properties.setProperty("DeviceType", "PLV-M1");
        }
        else if( p_ValueString.indexOf("GATEWAY") >= 0 )
        {
            p_properties.setProperty("DeviceType", "PLV-G");
        }
        else if( p_ValueString.indexOf("REPEATER") >= 0 )
        {
            p_properties.setProperty("DeviceType", "PLV-R");
        }
        else if( p_ValueString.indexOf("MODEM") >= 0 )
        {
            p_properties.setProperty("DeviceType", "PLV-M");
        }
        else
        {
            return false;
        }

        // With both a space and a hyphen present, EncryptionType gets the text after the first
        // hyphen and SWVersion the text from index 1 to the last space. A successful
        // version-pattern match below then overrides SWVersion.
        int deviceTypeBeginIndex = p_ValueString.lastIndexOf(" ");
        int deviceTypeEndIndex = p_ValueString.indexOf("-");
        if( deviceTypeBeginIndex >=0 && deviceTypeEndIndex >= 0 )
        {
            String encryptionType = p_ValueString.substring(deviceTypeEndIndex+1);
            p_properties.setProperty("EncryptionType", encryptionType);
            // set the SWVersion to the middle part of the string
            p_properties.setProperty("SWVersion", p_ValueString.substring(1,deviceTypeBeginIndex));
        }
        Matcher m = m_verPattern.matcher(p_ValueString);
        if(m.matches() && m.groupCount() > 0)
        {
            String verString = m.group(1);
            if(verString != null)
                p_properties.setProperty("SWVersion", verString.trim());
        }
        return true;
    }

    /**
     * For " CANOPY8.0 AP-DES", this sets DeviceType "AP", EncryptionType "DES" and SWVersion
     * "CANOPY8.0". The result is whether the properties then count the type as a Canopy radio.
     */
    public boolean isCanopyDevice(String p_ValueString, DeviceProperties p_properties )
    {
        if( p_ValueString == null )  return false;
        int deviceTypeBeginIndex = p_ValueString.lastIndexOf(" ");
        int deviceTypeEndIndex = p_ValueString.indexOf("-");
        if( deviceTypeBeginIndex >=0 && deviceTypeEndIndex >= 0 )
        {
            String deviceType = p_ValueString.substring(deviceTypeBeginIndex+1, deviceTypeEndIndex);
            p_properties.setProperty("DeviceType", deviceType);
            String encryptionType = p_ValueString.substring(deviceTypeEndIndex+1);
            if( encryptionType != null && encryptionType.length() > 0 )
            {
                p_properties.setProperty("EncryptionType", encryptionType);
            }

            p_properties.setProperty("SWVersion", p_ValueString.substring(1,deviceTypeBeginIndex));
            return p_properties.isCanopyRadio();
        }

        return false;
    }

    /**
     * Splits at the first colon only, so "Time: 12:30" gives "Time" and " 12:30". The value slot
     * stays null when the colon ends the line, and a line without a colon gives null.
     */
    public static String[] getKeyValuePair(String line)
    {
        if( line == null )  return null;

        int delimiterIndex = line.indexOf(":");
        if( delimiterIndex == -1 )
        {
            // May be other content
            return null;
        }

        String[] retVal = new String[2];

        retVal[0] = line.substring(0, delimiterIndex);

        if( (delimiterIndex+1) < line.length() )
        {
            retVal[1] = line.substring(delimiterIndex+1);
        }

        return retVal;
    }

    /**
     * Keys must match whole names, allowing only trailing colons or spaces. On the
     * software-version line the first claiming check wins. Only a Canopy result runs
     * setScheduleMode after the loop, so it sees values from every line.
     */
    public void processVer( ArrayList p_cmdResult, DeviceProperties p_properties)
    {
        String[] keyValue;
        String LineKey = "";
        String LineValue = "";
        String deviceType = null;
        int FrequencyBandIndex;
        int FPGAVersionIndex;
        int HWPlatformIndex;
        int FPGAPlatformIndex;
        boolean isCanopyDevice = false;

        for (int iLoop=0; iLoop < p_cmdResult.size(); iLoop++)
        {
            String     stringLine = (String) p_cmdResult.get(iLoop);
            keyValue = getKeyValuePair(stringLine);
            if( keyValue != null )
            {
                LineKey = keyValue[0];
                LineValue = keyValue[1];

                if( LineKey.matches("Software Version[: ]*") )
                {
                    // check to see if PLV device via the ver reply
                    if( isDeviceCMM(LineValue, p_properties) == true ) continue;
                    if( isDeviceCMM4(LineValue, p_properties) == true ) continue;
                    if( isPLVDevice(LineValue, p_properties) == true ) continue;
                    // check to see if CCD device via the ver reply
                    if( isCanopyDevice(LineValue, p_properties) == false ) continue;
                    // is a canopy device

                    isCanopyDevice = true;
                }
                else if( LineKey.matches("Software Boot Version[: ]*") )
                {
                    // This reads DeviceType, so it relies on the software-version line coming
                    // earlier. PLV-B1 and PLV-M1 drop six leading characters and other types drop
                    // one.
                    deviceType = p_properties.getProperty("DeviceType");
                    if( deviceType.equals("PLV-B1") || deviceType.equals("PLV-M1") )
                    {   //PLV
                        p_properties.setProperty("BootVersion", LineValue.substring(6,LineValue.length()));
                    }
                    else
                    {   //Canopy or orthogon
                        p_properties.setProperty("BootVersion", LineValue.substring(1,LineValue.length()));
                    }
                }
                else if( LineKey.matches("Frequency Band[: ]*") )
                {
                    // Only the text after the last space is kept: " Board 5.7GHz" stores "5.7GHz";
                    // the three branches below do the same.
                    FrequencyBandIndex = LineValue.lastIndexOf(" ");
                    p_properties.setProperty("FrequencyBand", LineValue.substring(FrequencyBandIndex+1));
                }
                else if( LineKey.matches("FPGA Version[: ]*") )
                {
                    FPGAVersionIndex = LineValue.lastIndexOf(" ");
                    p_properties.setProperty("FPGAVersion", LineValue.substring(FPGAVersionIndex+1));
                }
                else if( LineKey.matches("Hardware Platform[: ]*") )
                {
                    HWPlatformIndex = LineValue.lastIndexOf(" ");
                    p_properties.setProperty("HWPlatform", LineValue.substring(HWPlatformIndex+1));
                }
                else if( LineKey.matches("FPGA Platform[: ]*") )
                {
                    FPGAPlatformIndex = LineValue.lastIndexOf(" ");
                    p_properties.setProperty("FPGAPlatform", LineValue.substring(FPGAPlatformIndex+1));
                }
            }
        }

        if( isCanopyDevice )
        {
            setScheduleMode(p_properties);
        }

        return;
    }

    /**
     * Checks in order of precedence. An HWPlatform of 10 or more gives "1". Otherwise a SWVersion
     * that compares at or above "8.0" gives "1". Otherwise an FPGAVersion containing a
     * hardware-list code gives "1", or a software-list code gives "0". If none apply,
     * SchedulerMode is left unchanged.
     */
    protected void setScheduleMode( DeviceProperties p_properties )
    {
        String  value = p_properties.getProperty("HWPlatform");
        if( (value != null) && (value.length() > 0) )
        {
            try
            {
                int hwPlateform = Integer.parseInt(value);
                if( hwPlateform >= 10)
                {
                    p_properties.setProperty("SchedulerMode", "1");
                    return;
                }
            }

            // If exception, value was not set and is invalid
            // Hence, do not set the scheduler mode from
            // hardware platform ID.
            catch(Exception e)
            {
            }
        }

        value = p_properties.getProperty("SWVersion");
        if( (value != null) && (value.length() > 0) )
        {
            String  verString = CanopyVersionChecker.extractVersion(value);
            if (CanopyVersionChecker.compareVersion(verString, "8.0") >= 0)
            {
                p_properties.setProperty("SchedulerMode", "1");
                return;
            }
        }

        value = p_properties.getProperty("FPGAVersion");
        if( (value != null) && (value.length() > 0) )
        {
            // These are substring tests with the hardware list first, so a value containing codes
            // from both lists gets "1".
            for( int i=0; i < HWSCHED_FPGA_VERSIONS.length; i++ )
            {
                if( value.indexOf(HWSCHED_FPGA_VERSIONS[i]) >= 0 )
                {
                    p_properties.setProperty("SchedulerMode", "1");
                    return;
                }
            }
            for( int i=0; i < SWSCHED_FPGA_VERSIONS.length; i++ )
            {
                if( value.indexOf(SWSCHED_FPGA_VERSIONS[i]) >= 0 )
                {
                    p_properties.setProperty("SchedulerMode", "0");
                    return;
                }
            }
        }
    }

    private static final String[] HWSCHED_FPGA_VERSIONS =
    {
        "21805",
        "32405",
        "51805",
        "52005",
        "53005",
        "70605",
        "71205",
        "92105",
        "123005",
        "10606",
        "60410"
    };

    private static final String[] SWSCHED_FPGA_VERSIONS =
    {
        "51104",
        "20205",
        "20305",
        "111705"
    };

    /**
     * Only the first "MAC address" line is used: " 0a-00-3e-11-22-33" is stored as ESN
     * "0a003e112233". Without such a line, ESN is not set.
     */
    public void processMac( ArrayList p_cmdResult, DeviceProperties p_properties )
    {
        String ArrayIndexLine = "";
        String LineKey = "";
        String LineValue = "";
        int delimiterIndex = -2;

        for (int iLoop=0; iLoop < p_cmdResult.size(); iLoop++)
        {
            ArrayIndexLine = (String) p_cmdResult.get(iLoop);
            delimiterIndex = ArrayIndexLine.indexOf(":");
            if( delimiterIndex != -1 )
            {   // With delimiter is valid data line
                LineKey = ArrayIndexLine.substring(0, delimiterIndex);
                LineValue = ArrayIndexLine.substring(delimiterIndex+1);
                if( LineKey.matches("MAC address[: ]*") )
                {
                    LineValue = LineValue.trim();
                    // Format the MAC without punctuation and space characters
                    LineValue = LineValue.replaceAll("\\p{Punct}|\\p{Space}", "");
                    p_properties.setProperty("ESN", LineValue);
                    return;
                }
            }
        }
        return;
    }

    /**
     * Each matching line overwrites PLDVersion, so the last one wins; the text after the first
     * colon is stored untrimmed.
     */
    protected void processPldVersion(ArrayList p_cmdResult, DeviceProperties p_properties)
    {
        for( int i=0; i < p_cmdResult.size(); i++ )
        {
            String  line = (String)p_cmdResult.get(i);
            if( line != null && line.indexOf("Platform Information") >= 0 )
            {
                int delimiterIndex = line.indexOf(":");
                if( delimiterIndex >= 0 )
                {
                    String  value = line.substring(delimiterIndex+1);
                    if( value != null && value.length() != 0 )
                    {
                        p_properties.setProperty("PLDVersion", value);
                    }
                }
            }
        }
    }

    /**
     * As in processPldVersion, the last matching line wins, and SWVersionDetail keeps any leading
     * spaces.
     */
    protected void processSoftVersion(ArrayList p_cmdResult, DeviceProperties p_properties)
    {
        for( int i=0; i < p_cmdResult.size(); i++ )
        {
            String  line = (String)p_cmdResult.get(i);
            if( line != null && line.indexOf("Software Version String") >= 0 )
            {
                int delimiterIndex = line.indexOf(":");
                if( delimiterIndex >= 0 )
                {
                    String  value = line.substring(delimiterIndex+1);
                    if( value != null && value.length() != 0 )
                    {
                        p_properties.setProperty("SWVersionDetail", value);
                    }
                }
            }
        }
    }

}
