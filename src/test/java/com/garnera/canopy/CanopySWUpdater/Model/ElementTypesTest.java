package com.garnera.canopy.CanopySWUpdater.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoCMM;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoCMM4;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoCMM4ES8;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoCanopy;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoEPMP;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoHSBH_800;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoPLVMaster;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoPLVSlave;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceInfoPTP810;
import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;

import junit.framework.TestCase;

/**
 * The element-type list maps each device type that discovery reports to its node class, so a
 * refresh that corrects a node's type (handleIncorrectDeviceType) can build the right node.
 */
public class ElementTypesTest extends TestCase {

    public void testEveryDiscoveredTypeHasItsNodeClass() throws Exception {
        List<String> discovered = new ArrayList<String>();
        discovered.addAll(DeviceProperties.getSupportedTypes().keySet());
        discovered.addAll(Arrays.asList(DeviceInfoCanopy.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoCMM.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoCMM4.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoCMM4ES8.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoEPMP.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoHSBH_800.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoPLVMaster.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoPLVSlave.SUPPORTED_DEVICE_TYPES));
        discovered.addAll(Arrays.asList(DeviceInfoPTP810.SUPPORTED_DEVICE_TYPES));
        // types only the telnet probe names (DeviceInfo_Telnet.isPLVDevice)
        discovered.addAll(Arrays.asList("PLV-B", "PLV-B1", "PLV-M1", "PLV-R"));

        JElementTypes types = new JElementTypes();
        for (String type : discovered) {
            String className = types.getClassForTypeShortName(type);
            assertNotNull("no element type for " + type, className);
            CanopyNetworkElementNode node = types.createNewElement(type);
            assertNotNull("cannot create node for " + type, node);
            assertEquals(className, node.getClass().getName());
            assertEquals(type, node.getProperty(CanopyNetworkElementNode.PROP_TYPE_SHORT_NAME, false));
        }

        assertEquals(CanopyNetworkElementNode_AP.class.getName(), types.getClassForTypeShortName("AP"));
        assertEquals(CanopyNetworkElementNode_SM.class.getName(), types.getClassForTypeShortName("PMP 450i SM"));
        assertEquals(CanopyNetworkElementNode_ULAP.class.getName(), types.getClassForTypeShortName("ULAP"));
        assertEquals(CanopyNetworkElementNode_BH.class.getName(), types.getClassForTypeShortName("BH20"));
        assertEquals(CanopyNetworkElementNode_CMM4.class.getName(), types.getClassForTypeShortName("CMM4"));
        assertEquals(CanopyNetworkElementNode_HSBH_60.class.getName(), types.getClassForTypeShortName("HSBH 30/60"));
        assertEquals(CanopyNetworkElementNode_EPMP_SM.class.getName(), types.getClassForTypeShortName("ePMP_STA"));
        assertEquals(CanopyNetworkElementNode_Gateway.class.getName(), types.getClassForTypeShortName("PLV-G"));
        assertEquals(WiMaxNetworkElementNode_CPE.class.getName(), types.getClassForTypeShortName("CPE"));
        assertEquals(CanopyNetworkElementNode_Generic.class.getName(), types.getClassForTypeShortName("Generic"));
    }
}
