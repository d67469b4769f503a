package TelneLio.resrc;

/**
 * Class holds the name of the Firmware Images as used by the Scheduler
 * Firmware Images to be shipped with Scheduler.
 */
public class ResourceFiles
{
    /**
     * Firmware Image for AP setting.
     * The following images should be updated when overridden by user's Firmware Images
     * AP/APHH FPGA SW
     */
    public static final String FPGA_DES_PREAL_SWS = "51104_D40A.jbi";
    /**
     * Hardware Firmware Image
     */
    public static final String FPGA_DES_PREAL_HWS = "DES_P8_71305_S40D.jbi";

    /**
     * FPGA Firmware used by the AP.
     */
    private String m_SWFPGA = "";
    /**
     * FPGA Firmware used by the HH.
     */
    private String m_HWFPGA = "";

    /**
     * No checks are made; an empty string is the initial value for both images.
     */
    public void setSWFPGA(String p_SWFPGA)
    {
        m_SWFPGA = p_SWFPGA;
    }

    public void setHWFPGA(String p_HWFPGA)
    {
        m_HWFPGA = p_HWFPGA;
    }

    public String getHWFPGA()
    {
        return m_HWFPGA;
    }

    public String getSWFPGA()
    {
        return m_SWFPGA;
    }
}
