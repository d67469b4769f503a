/*
 * Translates between the program's own SNMP model and SNMP4J objects in both directions. On the
 * way out, createTarget and createUsmUser turn an SNMPHost into an SNMP4J target and USM user, and
 * createPDUs splits an SNMPRequest's varbinds into PDUs, typing each value through the MIB
 * database. On the way in, convertResponse and processEvent turn responses, reports and
 * notifications into SNMPResponse, SNMPIOException and SNMPTrap objects through convertPDU and
 * convertVarbind. The class keeps no fields of its own; only initLogging and
 * setExtensibilityEnabled change process-wide SNMP4J settings. Host version codes 0, 1 and 2 mean
 * SNMPv1, v2c and v3 throughout.
 */
package com.garnera.canopy.Utility.net.snmp.snmp4j;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPMessage;
import com.garnera.canopy.Utility.net.snmp.SNMPRequest;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPTrap;
import com.garnera.canopy.Utility.net.snmp.Varbind;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;
import com.garnera.canopy.Utility.net.snmp.security.ISecurityProtocol;
import com.garnera.canopy.Utility.net.snmp.util.SNMPUtil;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Level;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.SNMP4JSettings;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.log.Log4jLogFactory;
import org.snmp4j.log.LogFactory;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.BitString;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIAddress;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Static methods to convert to/from SNMP4J classes
 */
public class SNMP4JUtil  implements ISecurityProtocol {

    /**
     * Direction codes passed as aType to convertPDU and on to convertVarbind; of these, only
     * RESPONSE_PDU makes convertVarbind map proxied OIDs back to real ones.
     */
    public static final int REQUEST_PDU = 1;

    public static final int RESPONSE_PDU = 2;

    /**
     * Used for the request PDU echoed inside a failed response, so its OIDs keep their proxied
     * form and are not translated back.
     */
    public static final int RESP_REQ_PDU = 4;

    /**
     * Marks unsolicited PDUs such as traps and informs converted by processEvent.
     */
    public static final int AUTONOMOUS_PDU = 3;

    /**
     * GETBULK defaults applied by createEmptyPDU: no non-repeating varbinds, and one repetition
     * per repeating varbind.
     */
    public static final int DEFAULT_NON_REPEATERS = 0;
    
    public static final int DEFAULT_MAX_REPETITIONS = 1;
    
    public static final int SYNTAX_BITS = 3;

    /**
     * Because it is used with String.matches, the whole value must be six hex pairs, each of the
     * first five optionally followed by '-' or ':'. For example "00-1A-2B-3C-4D-5E",
     * "00:1A:2B:3C:4D:5E" and "001A2B3C4D5E" all match, but a value with a trailing separator does
     * not.
     */
    public static final String MAC_ADDR_PATTERN = "(?:[0-9a-fA-F][0-9a-fA-F][-:]?){5}(?:[0-9a-fA-F][0-9a-fA-F])";
    
    /**
     * Sets the logging factory.
     * 
     * @param loggingType the level (FATAL, ERROR, WARN, INFO, DEBUG, TRACE,
     *            ALL) or use Level.OFF to disable
     */
    public static void initLogging(String loggingType) {
        // Level.toLevel falls back to INFO for an unrecognised name, so any text other than an OFF
        // level still installs the Log4j factory; the level itself is only used for this check.
        Level level = Level.toLevel(loggingType, Level.INFO);
        if (level.equals(Level.OFF) == false) {
            LogFactory.setLogFactory(new Log4jLogFactory());
        }
    }

    /**
     * Sets a global SNMP4J switch that affects every SNMP4J session in the process, not only
     * targets built here.
     */
    public static void setExtensibilityEnabled(boolean doIt) {
        SNMP4JSettings.setExtensibilityEnabled(doIt);
    }

    /**
     * Matching is exact and case-sensitive; "USM" and "v3" are accepted as aliases for the same
     * USM model, and anything else, including null, throws.
     */
    public static int getSecurityModel(String model) throws Exception {
        if (model == null) {
            throw new Exception ("Invalid Security Model null");
        }
        if (model.equals("ANY")) {
            return SecurityModel.SECURITY_MODEL_ANY;
        } else if (model.equals("v1")) {
            return SecurityModel.SECURITY_MODEL_SNMPv1;
        } else if (model.equals("v2c")) {
            return SecurityModel.SECURITY_MODEL_SNMPv2c;
        } else if (model.equals("USM") || model.equals("v3")) {
            return SecurityModel.SECURITY_MODEL_USM;
        } else {
            String msg =  "Invalid Security Model:" + model;
            throw new Exception(msg);
        }
    }

    /**
     * Only the three exact upper-case SNMP4J level names are accepted; null or any other spelling
     * throws.
     */
    public static int getSecurityLevel(String level) throws Exception {
        if (level == null) {
            throw new Exception ("Invalid security level : null");
        }
        if (level.equals("NOAUTH_NOPRIV")) {
            return SecurityLevel.NOAUTH_NOPRIV;
        } else if (level.equals("AUTH_NOPRIV")) {
            return SecurityLevel.AUTH_NOPRIV;
        } else if (level.equals("AUTH_PRIV")) {
            return SecurityLevel.AUTH_PRIV;
        } else {
            throw new Exception ("Inhvalid security Level : " + level);
        }
    }  
    
    /**
     * Returns null both for null and for an unknown name, so callers must treat null as "no
     * authentication or unsupported"; createUsmUser turns that null into an exception.
     */
    public static OID getAuthOID(String method) {
        if (method == null) return null;
        if (method.equals("SHA")) {
            return AuthSHA.ID;
        }
        else if (method.equals("MD5")) {
            return AuthMD5.ID;
        }
        return null;
    }
    
    /**
     * "AES" maps to the 128-bit AES privacy protocol only; unknown or null names give null.
     */
    public static OID getPrivOID(String method) {
        if (method == null) return null;
        if (method.equals("DES")) {
            return PrivDES.ID;
        }
        else if (method.equals("AES")) {
            return PrivAES128.ID;
        }
        return null;
    }
    
    /**
     * Builds the SNMP4J target for one host: a UserTarget for SNMPv3, otherwise a CommunityTarget,
     * with the host's address, retry count and timeout applied to both kinds.
     */
    public static Target createTarget(SNMPHost device) {
  
        Target target = null;
        Address address;

        // set agent infor for the target.
        String agentInfo = device.getIPAddress();
        agentInfo += "/";
        agentInfo += device.getPort();
        // GenericAddress.parse reads the "ip/port" form, so a host with address A and port 161
        // becomes "A/161" and defaults to a UDP transport address.
        address = GenericAddress.parse(agentInfo);
        // host version 2 is SNMPv3
        if (device.getVersion() == 2) {
            // The level follows the configured protocols: no auth protocol gives NOAUTH_NOPRIV
            // even if a privacy protocol is set, auth alone gives AUTH_NOPRIV, and both give
            // AUTH_PRIV.
            int level = SecurityLevel.NOAUTH_NOPRIV;
            if (device.getAuthProtocol() != null) {                
                if (device.getPrivProtocol() != null) {                    
                    level = SecurityLevel.AUTH_PRIV;
                } else {                    
                    level = SecurityLevel.AUTH_NOPRIV;
                }
            }
            target = new UserTarget();
            target.setVersion(SnmpConstants.version3);
            ((UserTarget) target).setSecurityLevel(level);
            ((UserTarget) target).setSecurityName(new OctetString(
                        device.getSecurityName()));
            if (device.getAuthoritativeEngineID() != null && 
                    device.getAuthoritativeEngineID().length() > 0) {
                // The engine ID is configured as a hex string and decoded to raw bytes; an empty
                // or null value leaves the ID unset on the target.
                OctetString encodingRule = OctetString.fromHexString(
                    device.getAuthoritativeEngineID());                
                ((UserTarget) target).setAuthoritativeEngineID(
                    encodingRule.getValue());
            }
        } else {
            // Versions 0 and 1 share the community-based target; any version other than 0 or 2 is
            // treated as SNMPv2c.
            target = new CommunityTarget();
            // host version 0 is SNMPv1
            if (device.getVersion() == 0) {
                target.setVersion(SnmpConstants.version1);
            } else {
                target.setVersion(SnmpConstants.version2c);
            }
            ((CommunityTarget) target).setCommunity(new OctetString(
                device.getCommunity()));
        }

        // The address is set after the branch because both target kinds need it.
        target.setAddress(address);

        // This is the number of times the sender will re-send
        // a REQUEST PDU if no response is received, excluding
        // the initial attempt
        target.setRetries(device.getRetryLimit());

        // specify the timeout to wait for response
        target.setTimeout(device.getTimeout());
        return target;
    }

    /**
     * Given a numerical OID, gets an appropriately typed variable to
     * go with it.
     * 
     * @param aNumericalOid a numerical OID
     * @param aVarbindValue the varbind value (numerical or string)
     * @return a typed Variable, or a Null variable if the value or OID is missing
     */
    public static Variable convertVarbinValue(String aNumericalOid,
            VarbindValue aVarbindValue, SNMPRequest request) {
        // Starts as a Null variable, so a missing OID or value produces an empty binding, as used
        // by GET-style requests.
        Variable var = new Null();
        OIDProperties props = null;
        OIDProperties coreProps = null;
        if (aVarbindValue != null && aNumericalOid != null) {
            // The MIB lookup uses the closest known OID, so an instance OID such as a table cell
            // still finds its column definition; the object-type lookup then gives the data type
            // that drives the conversion below.
            props = MIBDatabase.getInstance().findClosestOIDPropertiesByNumericalOID(aNumericalOid);
            if (props != null) {
                coreProps = MIBDatabase.getInstance().findClosestObjectTypeOIDProperties(props);
            }
            // data types below are OIDProperties data type codes
            if (props != null && coreProps != null) {                
                // Data type 2 becomes a 32-bit Integer32; the long value is cast to int, so
                // numbers outside the int range wrap.
                if (coreProps.getDataType() == 2) {
                    if (aVarbindValue.isNumerical()) {
                        var = new Integer32((int) aVarbindValue.getNumericalValue());
                    } else {
                        var = new OctetString(aVarbindValue.getStringValue());
                    }
                } else if (coreProps.getDataType() == 4 ||
                       coreProps.getDataType() == 5 ||
                       coreProps.getDataType() == 8 ||
                       coreProps.getDataType() == 7 ) {
                    // Codes 4, 5, 7 and 8 are all sent as Counter64 when numeric, whatever the
                    // exact MIB syntax is.
                    if (aVarbindValue.isNumerical()) {
                        var = new Counter64(aVarbindValue.getNumericalValue());
                    } else {
                        var = new OctetString(aVarbindValue.getStringValue());    
                    }                    
                } else if (coreProps.getDataType() == 6) {
                    // This is a leaf OID with type OBJECT IDENTIFIER, we should be able
                    // to store this as either an OctetString or OID.
                    if (aVarbindValue.isNumerical()) {
                        // A numerical value for an OBJECT IDENTIFIER column is sent as its string
                        // form in an OctetString, because only a dotted non-numerical string is
                        // parsed into an OID.
                        var = new OctetString(aVarbindValue.getStringValue());
                    } else {
                        var = new OID(aVarbindValue.getStringValue());
                    }  
                } else if (coreProps.getDataType() == 1) {
                    // For string sub type 101, a value matching MAC_ADDR_PATTERN such as
                    // "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E" and is then sent as raw bytes;
                    // any other string is sent as its text.
                    String stringValue = aVarbindValue.getStringValue();
                    // string sub type 101 is a MAC address
                    if (coreProps.getStringSubType() == 101 &&
                            stringValue != null && stringValue.matches(MAC_ADDR_PATTERN)) {
                        // Remove dashes and colons and convert to a hex form.
                        stringValue = stringValue.replaceAll(":|-", "");
                        var = new OctetString(SNMPUtil.convertHexStringToBytes(stringValue));      
                    } else {
                        var = new OctetString(aVarbindValue.getStringValue());                      
                    }
                } else if (coreProps.getDataType() == 3) {
                    // should store as string.
                    var = new OctetString(aVarbindValue.getStringValue());                      
                } else if (coreProps.getDataType() == 9) {
                    if (aVarbindValue.isNumerical()) {
                        var = new OctetString(aVarbindValue.getStringValue());                                              
                    } else {
                        try {
                            // InetAddress.getByName accepts a literal address or a host name, and
                            // a name may cause a DNS lookup here; if resolution fails the text is
                            // sent as an OctetString instead.
                            InetAddress addr = InetAddress.getByName(aVarbindValue.getStringValue());
                            var = new IpAddress(addr);
                        } catch  (Exception ex) {
                            var = new OctetString(aVarbindValue.getStringValue());
                        }                        
                    }
                }  else {
                    // Any data type not handled above is sent as the value's string form.
                    var =  new OctetString(aVarbindValue.getStringValue());}
                // ignore other types for now.
            } else {                
                // try by digits.
                if (aVarbindValue.isNumerical()) {
                    // Without MIB information the type is guessed from the number alone: 1500
                    // becomes an Integer32, while 3000000000 reaches Counter64 because it is at
                    // least the 2000000000 cut-off.
                    if (aVarbindValue.getNumericalValue() < 2000000000L) {
                        var = new Integer32((int)aVarbindValue.getNumericalValue());
                    } else {
                        var = new Counter64(aVarbindValue.getNumericalValue());
                    }
                } else {
                    var = new OctetString(aVarbindValue.getStringValue());}
            }
        }
        
        
        return var;
    }
    
    /**
     * Creates SNMP4J PDUs based on our Java SNMP Request extension
     * @param aRequest the request to convert
     * @param aHost the host this request is based on.
     * @return a list of new PDUs
     */
    public static ArrayList createPDUs(SNMPRequest aRequest, SNMPHost aHost) {
        // maxOidsPerRequest is 40 unless a host supplies its own limit; pduIndex counts the
        // varbinds already placed in the current PDU.
        int varbindIndex = 0, pduIndex = 0, maxOidsPerRequest = 40;
        Vector varbindList = aRequest.getVarbindList();

        if (aHost != null) {
            maxOidsPerRequest = aHost.getMaxOIDsPerRequest();
        }

        ArrayList pduList = new ArrayList();
        PDU pdu = createEmptyPDU(aRequest, aHost);
        // Fills PDUs in order; with a limit of 40 and 85 varbinds the result is three PDUs holding
        // 40, 40 and 5 bindings. An empty varbind list skips the loop, so an empty list of PDUs is
        // returned.
        while (varbindIndex < varbindList.size()) {
            // Limits the number of oids per PDU, otherwise uses another PDU
            if (pduIndex >= maxOidsPerRequest) {
                pduIndex = 0;
                pduList.add(pdu);
                pdu = createEmptyPDU(aRequest, aHost);
            }
            Varbind varbind = (Varbind) varbindList.get(varbindIndex);
            String oid = varbind.getNumericalOID();
            // The proxy offset is applied per position within the current PDU, so the same varbind
            // can get a different OID depending on where it falls in the split.
            if (aHost != null) {
                // Handle proxy translation here
                oid = SNMPUtil.applyProxyToRequestOID(
                    oid,
                    aHost.getProxyFormattedOffset(),
                    aHost.getProxyOffsetMode(),
                    pduIndex);
            }
            VarbindValue value = varbind.getValue();
            OID oidObj = new OID(oid);
            // The value is typed from the original, unproxied OID, because the MIB database knows
            // the real OID rather than the translated one sent on the wire.
            Variable var = convertVarbinValue(varbind.getNumericalOID(), value, aRequest);
            VariableBinding varBinding = new VariableBinding(oidObj, var);
            pdu.add(varBinding);
            // The last PDU is added only here, on the final varbind, since the limit check above
            // only flushes PDUs that are full.
            if (varbindIndex == varbindList.size() - 1) {
                // end hit, so we need to add the pdu to the collection.
                pduList.add(pdu);
            }
            varbindIndex++;
            pduIndex++;
        }
                        
        return pduList;
    }

    /**
     * Converts to a Java-SNMP SNMPResponse
     * @param aHost the host to return with
     * @param aResponseEvent the response event to pick up values from
     * @return the converted response.
     */
    public static SNMPResponse convertResponse(
        SNMPHost aHost,
        ResponseEvent aResponseEvent) {
        // SNMP4J reports a timeout as a response event with no PDU, which is turned into an
        // SNMPIOException with code 9.
        PDU pdu = aResponseEvent.getResponse();
        
        if (pdu == null) {
            SNMPIOException exception = new SNMPIOException(
                9, "Timeout, null pdu");
            exception.target = aHost.getIPAddress();
            return new SNMPResponse(aHost, exception);
        }
        if (pdu.getType() == PDU.REPORT) {
            // REPORT PDUs, usually SNMPv3 security failures, are handled separately because their
            // varbind holds a statistics counter rather than requested data.
            return convertReport(aHost, pdu, aResponseEvent.getRequest());
        }         
        int statusCode = convertErrorStatus(pdu.getErrorStatus());  
        // Response varbinds are converted with RESPONSE_PDU so any proxied OIDs are mapped back to
        // real ones before they are returned or attached to an error.
        Vector varbinds = convertPDU(pdu, aHost, RESPONSE_PDU);
        // status 4 means no error
        if (statusCode != 4) {
            // On an agent error, the exception carries the error index together with both the
            // request and the response varbinds, so the failing binding can be matched to what was
            // sent.
            int index = pdu.getErrorIndex();
            PDU requestPDU = aResponseEvent.getRequest();
            Vector requestVarbinds = null;
            if (requestPDU != null) {
               requestVarbinds = convertPDU(requestPDU, aHost, RESP_REQ_PDU);
            }                
       
            SNMPIOException exception = new SNMPIOException(
                statusCode, index, requestVarbinds,
                varbinds);
            exception.target = aHost.getIPAddress();
            return new SNMPResponse(aHost, exception);
        } else {
            return new SNMPResponse(aHost, varbinds);
        }
    }

    /**
     * Convert the PDU into a Java-SNMP SNMPTrap
     * @param anEvent the event to convert
     */
    public static SNMPTrap processEvent(CommandResponderEvent anEvent) {
               
        SNMPTrap trap = null;
        try {
            // The security name bytes are decoded with the platform default charset; if there are
            // none, an empty name is used.
            byte[] securityNameBytes = anEvent.getSecurityName();
            String securityName = new String();
            if (securityNameBytes != null) {                
                securityName = new String(securityNameBytes);
            }
            // host versions: 0 = SNMPv1, 1 = SNMPv2c, 2 = SNMPv3
            int securityModel = 1;
            // Any security model other than SNMPv1 or USM, such as v2c, maps to host version 1.
            if (anEvent.getSecurityModel() == SecurityModel.SECURITY_MODEL_SNMPv1) {
                securityModel = 0;
            } else if (anEvent.getSecurityModel() == SecurityModel.SECURITY_MODEL_USM) {
                securityModel = 2;
            }

            // The cast assumes an IP-based transport; a peer address of any other kind throws,
            // which the catch below turns into a logged warning and a null result.
            TransportIpAddress trapSrc = (TransportIpAddress)anEvent.getPeerAddress();

            SNMPHost host = SNMPHost.createSNMPHost(
            		trapSrc.getInetAddress().getHostAddress(), trapSrc.getPort(), 
                    securityModel, securityName);
            PDU pdu = anEvent.getPDU();
            if (pdu == null) {
                LoggingUtils.getLogger().warn("Auto message pdu is null.");
                return null;
            }
            // Notification varbinds are converted as AUTONOMOUS_PDU, so their OIDs are not passed
            // through response proxy translation.
            Vector varbinds = convertPDU(pdu, host, AUTONOMOUS_PDU);
            int pduType = convertPDUType(pdu.getType());            
            // message type 5 is a v1 trap
            if (host.getVersion() == 0 &&
                    pduType == 5 &&
                    pdu instanceof PDUv1) {                
                PDUv1 pdu_v1 = (PDUv1) pdu;
                // A generic trap number not listed in the switch leaves the trap as NOT_APPLICABLE
                // with that name.
                int generic = SNMPTrap.NOT_APPLICABLE;
                String genericName = "Not Applicable";
                switch (pdu_v1.getGenericTrap()) {
                case PDUv1.COLDSTART:
                    generic = SNMPTrap.COLDSTART;
                    genericName = "coldStart";
                break;
                case PDUv1.AUTHENTICATIONFAILURE:
                    generic = SNMPTrap.AUTHFAIL;
                    genericName = "authenticationFailure";
                break;
                case PDUv1.ENTERPRISE_SPECIFIC:
                    generic = SNMPTrap.ENTERPRISESPECIFIC;
                    genericName = "enterpriseSpecific";
                break;
                case PDUv1.LINKDOWN:
                    generic = SNMPTrap.LINKDOWN;
                    genericName = "linkDown";
                break;
                case PDUv1.LINKUP:
                    generic = SNMPTrap.LINKUP;
                    genericName = "linkUp";
                break;
                case PDUv1.WARMSTART:
                    generic = SNMPTrap.WARMSTART;
                    genericName = "warmStart";
                break;
                }
                trap = new SNMPTrap(
                    host, varbinds, pdu_v1.getEnterprise().toString(),
                    generic, genericName, pdu_v1.getSpecificTrap(),
                    pdu_v1.getTimestamp());

            } else {
                trap = new SNMPTrap(host, varbinds);
            }
            // The converted PDU type is stored on every trap, so callers can tell a v2 trap (7)
            // from an inform (6).
            trap.setType(pduType);
        } catch (Exception ex) {
            LoggingUtils.getLogger().warn(
                "Failed to convert trap."
                    + ex.toString());

            return null;

        }
        return trap;
    }

    /**
     * Converts an SNMP4j PDU type to a Java-SNMP PDU type.
     * @param aType the SNMP4j PDU type
     * @return an int
     */
    private static int convertPDUType(int aType) {
        // Inverse of the mapping in createEmptyPDU; an unknown SNMP4J type falls through to 0, the
        // same code as GET.
        switch (aType) {
            case PDU.GET:
                return 0;
            case PDU.GETNEXT:
                return 1;
            case PDU.GETBULK:
                return 3;
            case PDU.RESPONSE:
                return 4;
            case PDU.SET:
                return 2;
            case PDU.TRAP:
                return 7;
            case PDU.V1TRAP:
                return 5;                
            case PDU.INFORM:
                return 6;
            case PDU.REPORT:
                return 8;
        }
        return 0;
    }

    /**
     * Converts our java-snmp SNMP message to an SNMP4j PDU type
     * @param aRequest the message contianing the type
     * @return a new PDU
     */
    private static PDU createEmptyPDU(SNMPMessage aRequest, SNMPHost aHost) {
        // Maps the message type codes 0 to 8 onto SNMP4J PDU types; an unknown code keeps the GET
        // default.
        int type = PDU.GET;
        switch (aRequest.getType()) {
            case 0 :
                type = PDU.GET;
                break;
            case 5 :
                type = PDU.V1TRAP;
                break;
            case 7 :
                type = PDU.TRAP;
                break;                
            case 6 :
                type = PDU.INFORM;
                break;
            case 1 :
                type = PDU.GETNEXT;
                break;
            case 3 :
                type = PDU.GETBULK;
                break;                
            case 4 :
                type = PDU.RESPONSE;
                break;
            case 2 :
                type = PDU.SET;
                break;
            case 8 :
                type = PDU.REPORT;
                break;
        }
        
        PDU pdu = null;
        // host version 2 is SNMPv3, 0 is SNMPv1
        if (aHost.getVersion() == 2) {
            ScopedPDU scoped_pdu = new ScopedPDU();
            if (aHost.getContextEngineID() != null &&
                    aHost.getContextEngineID().length() > 0) {
                scoped_pdu.setContextEngineID(OctetString.fromHexString(aHost.getContextEngineID()));
            }
            if (aHost.getContextName() != null &&
                    aHost.getContextName().length() > 0) {
                scoped_pdu.setContextName(new OctetString(aHost.getContextName()));
            }
            pdu = scoped_pdu;
        } else if (aHost.getVersion() == 0) {
            // SNMPv1 uses PDUv1 so that V1TRAP fields can be carried; any version other than 0 or
            // 2 gets a plain PDU.
            pdu = new PDUv1();
        } else { 
            pdu = new PDU();
        }
        
        pdu.setType(type);
        // Only GETBULK PDUs carry non-repeater and max-repetition values, so they are set only for
        // that type.
        if (type == PDU.GETBULK) {
            pdu.setNonRepeaters(DEFAULT_NON_REPEATERS);
            pdu.setMaxRepetitions(DEFAULT_MAX_REPETITIONS);
        }
        return pdu;
    }

    /**
     * Converts an SNNMP4j error status into a Java-SNMPerror statys
     * @param status the SNMP4j error code
     * @return  an int
     */
    private static int convertErrorStatus(int status) {
        // Maps both PDU error statuses and the SMI exception syntaxes of single varbinds into one
        // code space: codes 1 to 3 are varbind exceptions, 4 means no error, and 5 to 22 are agent
        // errors. The two sets of constants share one switch, so they must be distinct values, and
        // anything unmatched gives -1.
        switch (status) {
            case PDU.noError :
                return 4;
            case PDU.tooBig :
                return 5;
            case PDU.noSuchName :
                return 6;
            case PDU.badValue :
                return 7;
            case PDU.readOnly :
                return 8;
            case PDU.genErr :
                return 9;
            case PDU.noAccess :
                return 10;
            case PDU.wrongType :
                return 11;
            case PDU.wrongLength :
                return 12;
            case PDU.wrongEncoding :
                return 13;
            case PDU.wrongValue :
                return 14;
            case PDU.noCreation :
                return 15;
            case PDU.inconsistentValue :
                return 16;
            case PDU.resourceUnavailable :
                return 17;
            case PDU.commitFailed :
                return 18;
            case PDU.undoFailed :
                return 19;
            case PDU.authorizationError :
                return 20;
            case PDU.notWritable :
                return 21;
            case PDU.inconsistentName :
                return 22;
            case SMIConstants.EXCEPTION_NO_SUCH_OBJECT :
                return 1;
            case SMIConstants.EXCEPTION_NO_SUCH_INSTANCE :
                return 2;
            case SMIConstants.EXCEPTION_END_OF_MIB_VIEW :
                return 3;
        }
        return -1;
    }

    /**
     * Converts an SNMP4J variable syntax into an OIDProperties data type code
     * @param syntaxTypeId the SNMP4J syntax type.
     * @return an int
     */
    private static int convertVariableSyntax(int syntaxTypeId) {
        // Counter32 and Counter64 both map to code 4, so the width of the counter is lost; an
        // unknown syntax gives 0.
        switch (syntaxTypeId) {
            case SMIConstants.SYNTAX_COUNTER32 :
            case SMIConstants.SYNTAX_COUNTER64 :
                return 4;
            case SMIConstants.SYNTAX_INTEGER :
                return 2;
            case SMIConstants.SYNTAX_OCTET_STRING :
                return 1;
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER :
                return 6;
            case SMIConstants.SYNTAX_GAUGE32 :
                return 5;
            case SMIConstants.SYNTAX_BITS :
                return 15;
            case SMIConstants.SYNTAX_NULL :
                return 14;
            case SMIConstants.SYNTAX_IPADDRESS :
                return 9;
            case SMIConstants.SYNTAX_OPAQUE :
                return 16;
            case SMIConstants.SYNTAX_TIMETICKS :
                return 7;
        }
        return 0;
    }

    /**
     * Turns one SNMP4J value into a numeric or string VarbindValue. Unsigned 32-bit kinds are read
     * as long, so a Counter32 value of 4294967295 stays positive. A syntax not listed, such as an
     * exception syntax, gives null, and convertVarbind then keeps the raw syntax.
     */
    private static VarbindValue convertVariable(Variable variable) {

        int syntaxTypeId = variable.getSyntax();
        long iVal = 0;
        switch (syntaxTypeId) {
            case SMIConstants.SYNTAX_INTEGER : {
                iVal = ((Integer32) variable).getValue();
                return new VarbindValue(iVal);
            }
            case SMIConstants.SYNTAX_BITS : {
                byte[] val = ((BitString) variable).getValue();
                String sVal = VarbindValue.bitStringToAsciiString(val);
                return new VarbindValue(sVal);
            }
            case SMIConstants.SYNTAX_NULL : {
                // nothing to convert, the value is represented by the string NULL
                String sVal = "NULL";
                return new VarbindValue(sVal);
            }
            case SMIConstants.SYNTAX_OCTET_STRING : {
                String sVal = ((OctetString) variable).toString();
                return new VarbindValue(sVal);
            }
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER : {                
                String sVal = ((OID) variable).toString();
                return new VarbindValue(sVal);
            }
            case SMIConstants.SYNTAX_COUNTER32 : {
                iVal = ((UnsignedInteger32) variable).getValue();
                return new VarbindValue(iVal);
            }
            case SMIConstants.SYNTAX_GAUGE32 : {
                iVal = ((UnsignedInteger32) variable).getValue();
                return new VarbindValue(iVal);
            }
            case SMIConstants.SYNTAX_TIMETICKS : {
                iVal = ((UnsignedInteger32) variable).getValue();
                return new VarbindValue(iVal);
            }
            case SMIConstants.SYNTAX_COUNTER64 : {
                iVal = ((Counter64) variable).getValue();
                return new VarbindValue(iVal);
            }
            case SMIConstants.SYNTAX_IPADDRESS : {
                String sVal = ((SMIAddress) variable).toString();
                return new VarbindValue(sVal);
            
            }           
            case SMIConstants.SYNTAX_OPAQUE : {
                String sVal = ((Opaque) variable).toString();
                // Opaque values are first printed by SNMP4J and then rewritten as hex, so the
                // result is a hex text rather than the raw bytes.
                sVal = VarbindValue.octetByteStringToHexString(sVal);
                return new VarbindValue(sVal);
            }                
        }
        return null;
    }

    /**
     * Converts an SNMP4j PDU to a Java-SNMP SNMPVarbind vector
     * @param pdu the pdu to convert
     * @return a vector of varbinds
     */
    private static Vector convertPDU(PDU pdu, SNMPHost aHost, int aType) {
        // A null binding list or an empty PDU gives an empty vector rather than null, so callers
        // can iterate over it without checks.
        Vector voidVector = pdu.getVariableBindings();
        Vector realVector = new Vector();
        if (voidVector == null || pdu.size() == 0) {
           return realVector;
        }
        // Bindings are converted in order, so positions in the result match positions in the PDU,
        // and the agent's error index can be applied to them.
        for (int i = 0; i < voidVector.size(); i++) {
            realVector.add(convertVarbind((VariableBinding) voidVector.get(i), aHost, aType));
        }

        return realVector;
    }

    /**
     * Converts an SNMP4j varbind into a Java-SNMP Varbind 
     * @param aVarbind the SNMP4j varbind
     * @return a java-snmp varbind
     */
    private static Varbind convertVarbind(VariableBinding aVarbind, SNMPHost aHost, int aType) {
        
        OID oid = aVarbind.getOid();
        Variable var = aVarbind.getVariable();
        // The binding's syntax is read before any branch because it serves twice: as the data type
        // code, and, for exception bindings, as the error code passed to convertErrorStatus.
        int syntaxType = aVarbind.getSyntax();
        int dataType = convertVariableSyntax(syntaxType);
        Varbind varbind = null;
        VarbindValue value = null;
        // A noSuchObject, noSuchInstance or endOfMibView binding becomes a Varbind whose value
        // wraps an SNMPIOException with code 1, 2 or 3. Its target reads "address=>oid" when a
        // host is known, and its OID is not proxy-translated.
        if (aVarbind.isException()) {
            // this converts between SNMP4J exception codes to
            // ours
            
            int exceptionCode = convertErrorStatus(syntaxType);
            String varInfo = "";
            if (var == null) {
                varInfo = "";
         } else {
                varInfo = var.getSyntaxString();
         }
            SNMPIOException ex = new SNMPIOException(
                exceptionCode, varInfo);
            if (aHost != null) { 
                ex.target = aHost.getIPAddress() + "=>" + oid.toString();
            }
            return new Varbind(oid.toString(), new VarbindValue(ex), dataType);
        }

        value = convertVariable(var);
        String oid_str = oid.toString();
        // Only response varbinds have the host's proxy offset removed; request echoes and
        // notifications keep the OID exactly as received.
        if (aHost != null && aType == RESPONSE_PDU) {
       // convert proxy information to real oid.
        oid_str = SNMPUtil.applyProxyToResponseOID(
                oid_str, aHost.getProxyFormattedOffset(), aHost.getProxyOffsetMode());            
        }
        // When convertVariable found no known syntax, the raw SNMP4J syntax is passed as well, so
        // the original type can still be seen downstream.
        if (value == null) {
            varbind = new Varbind(oid_str, value, dataType, var.getSyntax());
        } else {
            varbind = new Varbind(oid_str, value, dataType);
        }
        
        return varbind;
    }

    /**
     * Builds an error response from a REPORT PDU using the fixed code 10. The message names the
     * USM or message-processing counter in the first binding and appends its value, for example
     * "REPORT: Unknown user name. Current counter value is 3."
     */
    private static SNMPResponse convertReport(SNMPHost aHost, PDU aPDU, PDU aRequestPDU) {
        String msg = null;
        int code = 10;
        // A REPORT with no bindings cannot be classified, so it becomes an exception carrying only
        // a message.
        if (aPDU.size() == 0) {
            SNMPIOException ex = new SNMPIOException("REPORT PDU does not contain a variable binding.");
            ex.target = aHost.getIPAddress();
            return new SNMPResponse(aHost, ex);
        }
        VariableBinding oid = aPDU.get(0);
        OID report = oid.getOid();
        String type = "Report";
        if (SnmpConstants.usmStatsUnsupportedSecLevels.equals(report)) {
            msg = "REPORT: Unsupported Security Level.";
        } else if (SnmpConstants.usmStatsNotInTimeWindows.equals(report)) {
            msg = "REPORT: Message not within time window.";
        } else if (SnmpConstants.usmStatsUnknownUserNames.equals(report)) {
            msg = "REPORT: Unknown user name.";         
        } else if (SnmpConstants.usmStatsUnknownEngineIDs.equals(report)) {
            msg = "REPORT: Unknown engine id.";         
        } else if (SnmpConstants.usmStatsWrongDigests.equals(report)) {
            msg = "REPORT: Wrong digest.";          
        } else if (SnmpConstants.usmStatsDecryptionErrors.equals(report)) {
            msg = "REPORT: Decryption error.";          
        } else if (SnmpConstants.snmpUnknownSecurityModels.equals(report)) {
            msg = "REPORT: Unknown security model.";            
        } else if (SnmpConstants.snmpInvalidMsgs.equals(report)) {
            msg = "REPORT: Invalid message.";           
        } else if (SnmpConstants.snmpUnknownPDUHandlers.equals(report)) {
            msg = "REPORT: Unknown PDU handler.";           
        } else if (SnmpConstants.snmpUnavailableContexts.equals(report)) {
            msg = "REPORT: Unavailable context.";
        } else if (SnmpConstants.snmpUnknownContexts.equals(report)) {
            msg = "REPORT: Unknown context.";
        } else {
            msg = "REPORT contains unknown OID (" + report.toString() + ").";
        }
        msg = msg + " Current counter value is " +  oid.getVariable().toString() + ".";
        SNMPIOException ex = new SNMPIOException(code, msg);
        ex.target = aHost.getIPAddress();
        return new SNMPResponse(aHost, ex);
    }

    /**
     * Builds the USM user matching createTarget's v3 target. The security name is required,
     * authentication is optional, and privacy is only read when an auth protocol is set, so a
     * privacy setting without auth gives a user with neither.
     */
    public static UsmUser createUsmUser(SNMPHost aHost) throws Exception {
        OID auth = null;
        OID priv = null;
        OctetString authPassPhrase = null;
        OctetString privPassPhrase = null;
        if (aHost.getSecurityName() == null || aHost.getSecurityName().length() == 0) {
            throw new Exception("User Security Name Undefined.");
        }
        OctetString name = new OctetString(aHost.getSecurityName());
        if (aHost.getAuthProtocol() != null && aHost.getAuthProtocol().length() > 0) {
            auth = getAuthOID(aHost.getAuthProtocol());
            if (auth == null) {
                throw new Exception("Unknown Auth Protocol : " + aHost.getAuthProtocol());
            }
            // The 8-character minimum is checked on the String length, not on encoded bytes,
            // before the passphrase is handed to SNMP4J.
            if (aHost.getAuthPassPhrase() == null || aHost.getAuthPassPhrase().length() < 8) {
                throw new Exception("Authentication Passphrase must at least 8 bytes long.");
            }
            authPassPhrase = new OctetString(aHost.getAuthPassPhrase());          
            if (aHost.getPrivProtocol() != null && aHost.getPrivProtocol().length() > 0) {
                priv = getPrivOID(aHost.getPrivProtocol());
                if (priv == null) {
                    throw new Exception("Unknown Priv Protocol : " + aHost.getPrivProtocol());
                }
                if (aHost.getPrivPassPhrase() == null || aHost.getPrivPassPhrase().length() < 8) {
                    throw new Exception("Privacy Passphrase must at least 8 bytes long.");
                }
                privPassPhrase = new OctetString(aHost.getPrivPassPhrase());
            }
        }
        
        
        // Unused protocol and passphrase slots stay null, which gives a user without
        // authentication or without privacy.
        UsmUser user = new UsmUser(name, auth, authPassPhrase, priv, privPassPhrase);
        return user;
    }
}
