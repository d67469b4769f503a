/*
 * Converts between the application's SNMP model (SNMPHost, SNMPRequest, Varbind, VarbindValue,
 * SNMPResponse, SNMPTrap) and SNMP4J's Target, PDU, Variable and UsmUser types through static
 * methods only. Outbound, createTarget and createUsmUser derive addressing and security from a
 * host, and createPDUs splits a request's varbinds into PDUs built by createEmptyPDU, typing each
 * value through convertVarbinValue and the MIBDatabase singleton. Inbound, convertResponse turns a
 * ResponseEvent into a result or an SNMPIOException, sending REPORT PDUs to convertReport, while
 * processEvent turns a received notification into an SNMPTrap. Both inbound paths share
 * convertPDU, convertVarbind and convertVariable, with integer-code switches translating library
 * constants to application codes. Host version codes are 0 for v1, 2 for v3, and anything else for
 * v2c.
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
 * Class representing the utility functions that manipulate SNMP4J classes
 * and provide services to common SNMP functionality.
 * 
 */


public class SNMP4JUtil implements ISecurityProtocol
{
	/////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////
	public static final int REQUEST_PDU = 1;
	/**
	 * Tags which PDU a varbind came from: convertVarbind undoes proxy OID offsets only for
	 * RESPONSE_PDU, so request varbinds echoed in errors (RESP_REQ_PDU) and received notifications
	 * (AUTONOMOUS_PDU) keep their OIDs as they are.
	 */
	public static final int RESPONSE_PDU = 2;
	public static final int RESP_REQ_PDU = 4;
	public static final int AUTONOMOUS_PDU = 3;

	// GETBULK defaults
	public static final int DEFAULT_NON_REPEATERS = 0;
	/**
	 * createEmptyPDU applies these to every GETBULK PDU, so with 0 non-repeaters and 1 repetition
	 * each requested OID yields a single successor.
	 */
	public static final int DEFAULT_MAX_REPETITIONS = 1;

	// Bit String Constants
	public static final int SYNTAX_BITS = 3;
	/**
	 * Level.toLevel falls back to INFO for an unrecognised name; only OFF keeps SNMP4J on its own
	 * logging, and the level itself is not applied to any logger here.
	 */
	public static void initLogging(String level)
	{
		Level logLevel = Level.toLevel(level, Level.INFO);

		if (!logLevel.equals(Level.OFF)) {
			LogFactory.setLogFactory(new Log4jLogFactory());
		}
	}

	/**
	 * This is an SNMP4J global setting, so it affects every SNMP4J session in the JVM, not just
	 * one target.
	 */
	public static void setExtensibilityEnabled(boolean on)
	{
		SNMP4JSettings.setExtensibilityEnabled(on);
	}

	/**
	 * Matching is exact and case-sensitive; "v3" and "USM" both map to the USM model, and null or
	 * any other name throws.
	 */
	public static int getSecurityModel(String modelName) throws Exception
	{
		if (modelName == null)
		{
			throw new Exception("Invalid Security Model null");
		}

		if (modelName.equals("ANY"))
		{
			return SecurityModel.SECURITY_MODEL_ANY;
		}
		else if (modelName.equals("v1"))
		{
			return SecurityModel.SECURITY_MODEL_SNMPv1;
		}
		else if (modelName.equals("v2c"))
		{
			return SecurityModel.SECURITY_MODEL_SNMPv2c;
		}
		else if (modelName.equals("v3") || modelName.equals("USM"))
		{
			return SecurityModel.SECURITY_MODEL_USM;
		}
		else
		{
			throw new Exception("Invalid Security Model:" + modelName);
		}
	}

	/**
	 * Names must match exactly, for example "AUTH_PRIV"; null or any other spelling throws rather
	 * than defaulting.
	 */
	public static int getSecurityLevel(String levelName) throws Exception
	{
		if (levelName == null)
		{
			throw new Exception("Invalid security level : null");
		}

		if (levelName.equals("NOAUTH_NOPRIV"))
		{
			return SecurityLevel.NOAUTH_NOPRIV;
		}
		else if (levelName.equals("AUTH_NOPRIV"))
		{
			return SecurityLevel.AUTH_NOPRIV;
		}
		else if (levelName.equals("AUTH_PRIV"))
		{
			return SecurityLevel.AUTH_PRIV;
		}
		else
		{
			throw new Exception("Inhvalid security Level : " + levelName);
		}
	}

	/**
	 * Returns null rather than throwing for null or unknown names; createUsmUser turns that null
	 * into an exception.
	 */
	public static OID getAuthOID(String auth)
	{
		if (auth == null)
		{
			return null;
		}

		if (auth.equals("SHA"))
		{
			return AuthSHA.ID;
		}
		else if (auth.equals("MD5"))
		{
			return AuthMD5.ID;
		}
		else
		{
			return null;
		}
	}

	/**
	 * "AES" selects only the 128-bit AES privacy protocol, and any other name gives null.
	 */
	public static OID getPrivOID(String priv)
	{
		if (priv == null)
		{
			return null;
		}

		if (priv.equals("DES"))
		{
			return PrivDES.ID;
		}
		else if (priv.equals("AES"))
		{
			return PrivAES128.ID;
		}
		else
		{
			return null;
		}
	}

	//////////////////////////////////////////////////////
	// Converter Section
	//////////////////////////////////////////////////////
	public static Target createTarget(SNMPHost host)
	{
		Target target = null;

		// The address is built as "ip/port" text, with no transport prefix, and is parsed by
		// SNMP4J.
		Address address =
				GenericAddress.parse((host.getIPAddress() + "/" + host.getPort()));

		// Host version 2 denotes SNMPv3
		if (host.getVersion() == 2)
		{
			// Level is derived from which protocols are non-null: auth and priv give AUTH_PRIV,
			// auth alone gives AUTH_NOPRIV, and a privacy protocol with no auth protocol still
			// leaves NOAUTH_NOPRIV.
			int securityLevel = SecurityLevel.NOAUTH_NOPRIV;

			if (host.getAuthProtocol() != null)
			{
				if (host.getPrivProtocol() != null)
				{
					securityLevel = SecurityLevel.AUTH_PRIV;
				}
				else
				{
					securityLevel = SecurityLevel.AUTH_NOPRIV;
				}
			}

			target = new UserTarget();
			target.setVersion(SnmpConstants.version3);
			((UserTarget) target).setSecurityLevel(securityLevel);
			((UserTarget) target).setSecurityName(new OctetString(
					host.getSecurityName()));
			// The authoritative engine ID is given as hex text and is set only when non-empty;
			// otherwise the target carries none.
			if (host.getAuthoritativeEngineID() != null
					&& host.getAuthoritativeEngineID().length() > 0)
			{
				OctetString engineID = OctetString.fromHexString(host
						.getAuthoritativeEngineID());
				((UserTarget) target).setAuthoritativeEngineID(engineID
						.getValue());
			}
		}
		else
		{
			target = new CommunityTarget();
			// Only 0 selects v1; any version other than 0 or 2 falls through to v2c.
			if (host.getVersion() == 0)
			{
				target.setVersion(SnmpConstants.version1);
			}
			else
			{
				target.setVersion(SnmpConstants.version2c);
			}

			((CommunityTarget) target)
					.setCommunity(new OctetString(host.getCommunity()));
		}

		target.setAddress(address);

		// Retry count and timeout are copied unchanged; SNMP4J reads the timeout in milliseconds.
		target.setRetries(host.getRetryLimit());
		target.setTimeout(host.getTimeout());

		return target;
	}


	/**
	 * Chooses the SNMP4J type from the MIB data type of the closest known OID, and falls back to
	 * guessing from the value only when either lookup returns null. Because the lookup uses the
	 * OID before any proxy rewrite, callers pass the unproxied OID.
	 */
	public static Variable convertVarbinValue(String numericalOID,
											  VarbindValue value)
	{
		// A varbind with no value, or no OID, is encoded as SNMP Null.
		if (value == null || numericalOID == null)
		{
			return new Null();
		}

		// Get data type
		OIDProperties nameProps =
				MIBDatabase.getInstance().findClosestOIDPropertiesByNumericalOID(
						numericalOID);
		OIDProperties dataTypeProps = null;

		if (nameProps != null)
		{
			dataTypeProps =
					MIBDatabase.getInstance().findClosestObjectTypeOIDProperties(
							nameProps);
		}

		if (nameProps != null && dataTypeProps != null)
		{
			if (dataTypeProps.getDataType() == 2)
			{
				// The long is narrowed to int, so values beyond the int range wrap; for example
				// 3000000000 becomes a negative Integer32.
				if (value.isNumerical())
				{
					return new Integer32((int) value.getNumericalValue());
				}
				else
				{
					return new OctetString(value.getStringValue());
				}
			}
			else if (dataTypeProps.getDataType() == 4
					|| dataTypeProps.getDataType() == 5
					|| dataTypeProps.getDataType() == 8
					|| dataTypeProps.getDataType() == 7)
			{
				// Codes 4, 5, 7 and 8 are all sent as Counter64, whatever the exact counter, gauge
				// or timeticks kind.
				if (value.isNumerical())
				{
					return new Counter64(value.getNumericalValue());
				}
				else
				{
					return new OctetString(value.getStringValue());
				}
			}
			else if (dataTypeProps.getDataType() == 6)
			{
				// For code 6 a numeric value goes out as an OctetString, and text is parsed as a
				// dotted OID.
				if (value.isNumerical())
				{
					return new OctetString(value.getStringValue());
				}
				else
				{
					return new OID(value.getStringValue());
				}
			}
			else if (dataTypeProps.getDataType() == 1
					|| dataTypeProps.getDataType() == 3)
			{
				return new OctetString(value.getStringValue());
			}
			else if (dataTypeProps.getDataType() == 9)
			{
				if (value.isNumerical())
				{
					return new OctetString(value.getStringValue());
				}
				else
				{
					// InetAddress.getByName accepts literal addresses and may do a DNS lookup for
					// host names; any failure falls back to an OctetString holding the original
					// text.
					try
					{
						InetAddress addr = InetAddress.getByName(value.getStringValue());
						return new IpAddress(addr);
					}
					catch (Exception e)
					{
						return new OctetString(value.getStringValue());
					}
				}
			}
			else
			{
				return new OctetString(value.getStringValue());
			}
		}
		else
		{
			// Always use integer32 if possible.
			if (value.isNumerical())
			{
				// Worked limit: 1999999999 becomes Integer32 and 2000000000 becomes Counter64;
				// negative values always take the Integer32 branch.
				if (value.getNumericalValue() < 2000000000L)
				{
					return new Integer32((int) value.getNumericalValue());
				}
				else
				{
					return new Counter64(value.getNumericalValue());
				}
			}
			else
			{
				return new OctetString(value.getStringValue());
			}
		}
	}

	/**
	 * Splits the request's varbinds into PDUs of at most maxOIDs bindings each, 40 when host is
	 * null, and returns them as a raw ArrayList of PDU. For example, 95 varbinds with a limit of
	 * 40 give PDUs of 40, 40 and 15. An empty varbind list returns an empty list, since the
	 * last-index check never runs.
	 */
	public static ArrayList createPDUs(SNMPRequest request, SNMPHost host)
	{
		Varbind vb = null;
		VarbindValue value = null;
		PDU pdu;
		Variable var = null;
		OID oid;

		int maxOIDs = 40;
		if (host != null)
		{
			maxOIDs = host.getMaxOIDsPerRequest();
		}

		ArrayList pdus = new ArrayList();
		Vector varbindList = request.getVarbindList();
		int i = 0;

		pdu = createEmptyPDU(request, host);

		int count = 0;
		while (i < varbindList.size())
		{
			// A full PDU is flushed before the next varbind is added, so no PDU holds more than
			// maxOIDs bindings.
			if (count >= maxOIDs)
			{
				count = 0;
				pdus.add(pdu);
				pdu = createEmptyPDU(request, host);
			}

			vb = (Varbind) varbindList.get(i);

			String strOID = vb.getNumericalOID();

			if (host != null)
			{
				// The proxy rewrite receives count, the varbind's position within the current PDU,
				// not its index in the whole request.
				strOID = SNMPUtil.applyProxyToRequestOID(strOID,
						host.getProxyFormattedOffset(),
						host.getProxyOffsetMode(), count);
			}

			value = vb.getValue();

			oid = new OID(strOID);
			// Typing uses the original OID, not the proxied strOID, so the MIB lookup still finds
			// the real object.
			var = convertVarbinValue(vb.getNumericalOID(), value);

			pdu.add(new VariableBinding(oid, var));

			// Finished adding the last varbind
			if (i == (varbindList.size() - 1))
			{
				pdus.add(pdu);
			}

			i++;
			count++;
		}

		return pdus;
	}


	/**
	 * Produces one of three outcomes: a timeout error, a REPORT error from convertReport, or a
	 * response holding the varbinds, with error details when the agent reports an error status.
	 */
	public static SNMPResponse convertResponse(SNMPHost host,
											   ResponseEvent respEvent)
	{
		int errorCode;
		PDU respPdu;

		respPdu = respEvent.getResponse();

		// SNMP4J leaves the response null when the request timed out.
		if (respPdu == null)
		{
			SNMPIOException exp = new SNMPIOException(
					9, "Timeout, null pdu");
			exp.target = host.getIPAddress();
			return new SNMPResponse(host, exp);
		}

		if (respPdu.getType() == PDU.REPORT)
		{
			PDU reqPdu = respEvent.getRequest();
			return convertReport(host, respPdu, reqPdu);
		}

		errorCode = convertErrorStatus(respPdu.getErrorStatus());
		// Response varbinds are converted as RESPONSE_PDU so proxy offsets are removed from their
		// OIDs.
		Vector respVarbinds = convertPDU(respPdu, host, RESPONSE_PDU);

		// Non need to keep request varbinds if there is no error.
		if (errorCode != SNMPIOException.SNMP_ERR_NOERROR)
		{
			PDU reqPdu = respEvent.getRequest();
			Vector reqVarbinds = null;

			if (reqPdu != null)
			{
				// Request varbinds go along with the error index so callers can find the binding
				// that failed; they keep the OIDs as sent.
				reqVarbinds = convertPDU(reqPdu, host, RESP_REQ_PDU);
			}

			SNMPIOException exp = new SNMPIOException(errorCode,
					respPdu.getErrorIndex(), reqVarbinds, respVarbinds);
			exp.target = host.getIPAddress();
			SNMPResponse response = new SNMPResponse(host, exp);


			return response;
		}
		else
		{
			return new SNMPResponse(host, respVarbinds);
		}
	}

	/**
	 * Builds the sender's SNMPHost from the peer address and security data, then converts the PDU.
	 * Returns null when the PDU is null or when any step throws, for example a peer address that
	 * is not an IP transport address; the exception is logged as a warning.
	 */
	public static SNMPTrap processEvent(CommandResponderEvent event)
	{
		try
		{
			byte[] name = event.getSecurityName();
			String securityName = new String();

			if (name != null)
			{
				securityName = new String(name);
			}

			// Maps the security model to host version codes: v1 gives 0, USM gives 2, and v2c or
			// anything else gives 1.
			int securityModel = 1;
			if (event.getSecurityModel() == SecurityModel.SECURITY_MODEL_SNMPv1)
			{
				securityModel = 0;
			}
			else if (event.getSecurityModel() == SecurityModel.SECURITY_MODEL_USM)
			{
				securityModel = 2;
			}

			TransportIpAddress address = (TransportIpAddress) event.getPeerAddress();

			SNMPHost host = SNMPHost.createSNMPHost(
					address.getInetAddress().getHostAddress(),
					address.getPort(),
					securityModel,
					securityName
			);

			PDU pdu = event.getPDU();
			Vector varbinds = null;
			int type = 7;

			if (pdu == null)
			{
				LoggingUtils.getLogger().warn("Auto message pdu is null.");
				return null;
			}

			varbinds = convertPDU(pdu, host, AUTONOMOUS_PDU);
			type = convertPDUType(pdu.getType());

			SNMPTrap trap = null;

			// Only an SNMPv1 trap (type 5) from a version 0 host in a PDUv1 carries enterprise,
			// generic and specific trap and timestamp. A generic trap value outside the six cases
			// keeps NOT_APPLICABLE.
			if (host.getVersion() == 0
					&& type == 5
					&& pdu instanceof PDUv1)
			{
				PDUv1 pduV1 = (PDUv1) pdu;

				int genericTrapID = SNMPTrap.NOT_APPLICABLE;
				String genericTrapString = "Not Applicable";

				switch (pduV1.getGenericTrap())
				{
					case PDUv1.COLDSTART:
						genericTrapID = SNMPTrap.COLDSTART;
						genericTrapString = "coldStart";
						break;

					case PDUv1.WARMSTART:
						genericTrapID = SNMPTrap.WARMSTART;
						genericTrapString = "warmStart";
						break;

					case PDUv1.LINKDOWN:
						genericTrapID = SNMPTrap.LINKDOWN;
						genericTrapString = "linkDown";
						break;

					case PDUv1.LINKUP:
						genericTrapID = SNMPTrap.LINKUP;
						genericTrapString = "linkUp";
						break;

					case PDUv1.AUTHENTICATIONFAILURE:
						genericTrapID = SNMPTrap.AUTHFAIL;
						genericTrapString = "authenticationFailure";
						break;

					case PDUv1.ENTERPRISE_SPECIFIC:
						genericTrapID = SNMPTrap.ENTERPRISESPECIFIC;
						genericTrapString = "enterpriseSpecific";
						break;

					default:
						break;
				}

				trap = new SNMPTrap(host,
						varbinds,
						pduV1.getEnterprise().toString(),
						genericTrapID,
						genericTrapString,
						pduV1.getSpecificTrap(),
						pduV1.getTimestamp());
			}
			else
			{
				// Other notifications, such as v2c or v3 TRAP and INFORM, carry only their
				// varbinds.
				trap = new SNMPTrap(host, varbinds);
			}

			// The type comes from convertPDUType, for example 7 for an SNMPv2 TRAP and 6 for an
			// INFORM.
			trap.setType(type);
			return trap;
		}
		catch (Exception e)
		{
			LoggingUtils.getLogger().warn("Failed to convert trap." + e.toString());
		}

		return null;
	}

	/////////////////////////////////////////////////
	// Private Members
	////////////////////////////////////////////////

	private static int convertPDUType(int type)
	{
		// Inverse of the switch in createEmptyPDU; any unknown PDU type maps to 0, the same code
		// as GET.
		switch (type)
		{
			case PDU.GET:
				return 0;
			case PDU.GETNEXT:
				return 1;
			case PDU.RESPONSE:
				return 4;
			case PDU.SET:
				return 2;
			case PDU.V1TRAP:
				return 5;
			case PDU.GETBULK:
				return 3;
			case PDU.INFORM:
				return 6;
			case PDU.TRAP:
				return 7;
			case PDU.REPORT:
				return 8;
			default:
				return 0;
		}
	}

	/**
	 * Maps application request codes 0 to 8 onto SNMP4J PDU types, defaulting to GET, and picks
	 * the PDU class by host version. createPDUs calls it once per split PDU, so every part of a
	 * request gets the same type, context and GETBULK settings.
	 */
	private static PDU createEmptyPDU(SNMPMessage request, SNMPHost host)
	{
		int type = PDU.GET;
		int requestType = request.getType();

		switch (requestType)
		{
			case 0:
				type = PDU.GET;
				break;
			case 1:
				type = PDU.GETNEXT;
				break;
			case 2:
				type = PDU.SET;
				break;
			case 3:
				type = PDU.GETBULK;
				break;
			case 4:
				type = PDU.RESPONSE;
				break;
			case 5:
				type = PDU.V1TRAP;
				break;
			case 6:
				type = PDU.INFORM;
				break;
			case 7:
				type = PDU.TRAP;
				break;
			case 8:
				type = PDU.REPORT;
				break;
			default:
				type = PDU.GET;
				break;
		}

		PDU pdu = null;
		// v3 needs a ScopedPDU; the context engine ID is read as hex and the context name as plain
		// text, each set only when non-empty.
		if (host.getVersion() == 2)
		{
			ScopedPDU scopedPdu = new ScopedPDU();

			if (host.getContextEngineID() != null
					&& host.getContextEngineID().length() > 0)
			{
				OctetString engineID = OctetString.fromHexString(host
						.getContextEngineID());
				scopedPdu.setContextEngineID(engineID);
			}

			if (host.getContextName() != null && host.getContextName().length() > 0)
			{
				OctetString contextName = new OctetString(host.getContextName());
				scopedPdu.setContextName(contextName);
			}

			pdu = scopedPdu;
		}
		else if (host.getVersion() == 0)
		{
			pdu = new PDUv1();
		}
		else
		{
			pdu = new PDU();
		}

		pdu.setType(type);

		if (type == PDU.GETBULK)
		{
			pdu.setNonRepeaters(DEFAULT_NON_REPEATERS);
			pdu.setMaxRepetitions(DEFAULT_MAX_REPETITIONS);
		}

		return pdu;
	}

	/**
	 * Maps PDU error statuses to codes 4 to 22 and varbind exception syntaxes to 1 to 3, with -1
	 * for anything else; for example genErr gives 9 and noSuchInstance gives 2. convertVarbind
	 * passes a syntax value here, which works because exception syntaxes and error statuses share
	 * this switch with distinct labels.
	 */
	private static int convertErrorStatus(int errorStatus)
	{
		switch (errorStatus)
		{
			case PDU.noError:
				return 4;
			case PDU.tooBig:
				return 5;
			case PDU.noSuchName:
				return 6;
			case PDU.badValue:
				return 7;
			case PDU.readOnly:
				return 8;
			case PDU.genErr:
				return 9;
			case PDU.noAccess:
				return 10;
			case PDU.wrongType:
				return 11;
			case PDU.wrongLength:
				return 12;
			case PDU.wrongEncoding:
				return 13;
			case PDU.wrongValue:
				return 14;
			case PDU.noCreation:
				return 15;
			case PDU.inconsistentValue:
				return 16;
			case PDU.resourceUnavailable:
				return 17;
			case PDU.commitFailed:
				return 18;
			case PDU.undoFailed:
				return 19;
			case PDU.authorizationError:
				return 20;
			case PDU.notWritable:
				return 21;
			case PDU.inconsistentName:
				return 22;
			// varbind exception syntaxes
			case SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
				return 1;
			case SMIConstants.EXCEPTION_NO_SUCH_INSTANCE:
				return 2;
			case SMIConstants.EXCEPTION_END_OF_MIB_VIEW:
				return 3;
			default:
				return -1;
		}
	}

	/**
	 * Counter32 and Counter64 share code 4, and unknown syntaxes give 0. SYNTAX_BITS sits beside
	 * library constants as a case label, so its value must stay distinct from them for the switch
	 * to compile.
	 */
	private static int convertVariableSyntax(int type)
	{
		switch (type)
		{
			case SMIConstants.SYNTAX_INTEGER32:
				return 2;
			case SYNTAX_BITS:
				return 15;
			case SMIConstants.SYNTAX_OCTET_STRING:
				return 1;
			case SMIConstants.SYNTAX_NULL:
				return 14;
			case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
				return 6;
			case SMIConstants.SYNTAX_IPADDRESS:
				return 9;
			case SMIConstants.SYNTAX_COUNTER32:
			case SMIConstants.SYNTAX_COUNTER64:
				return 4;
			case SMIConstants.SYNTAX_GAUGE32:
				return 5;
			case SMIConstants.SYNTAX_TIMETICKS:
				return 7;
			case SMIConstants.SYNTAX_OPAQUE:
				return 16;
			default:
				return 0;
		}
	}

	/**
	 * Numeric syntaxes become long-valued VarbindValues, and unsigned 32-bit values fit in a long
	 * without sign loss. Everything else becomes text, and unknown syntaxes return null, which
	 * convertVarbind handles by recording the raw syntax.
	 */
	private static VarbindValue convertVariable(Variable var)
	{
		int type = var.getSyntax();
		long value = 0;
		String strValue = null;
		byte[] byteArray;


		switch (type)
		{
			case SMIConstants.SYNTAX_INTEGER32:
				value = ((Integer32) var).getValue();
				return new VarbindValue(value);

			case SMIConstants.SYNTAX_COUNTER32:
			case SMIConstants.SYNTAX_GAUGE32:
			case SMIConstants.SYNTAX_TIMETICKS:
				value = ((UnsignedInteger32) var).getValue();
				return new VarbindValue(value);

			case SYNTAX_BITS:
				byteArray = ((BitString) var).getValue();
				strValue = VarbindValue.bitStringToAsciiString(byteArray);
				return new VarbindValue(strValue);

			case SMIConstants.SYNTAX_COUNTER64:
				value = ((Counter64) var).getValue();
				return new VarbindValue(value);

			case SMIConstants.SYNTAX_IPADDRESS:
				strValue = ((SMIAddress) var).toString();
				return new VarbindValue(strValue);

			case SMIConstants.SYNTAX_OCTET_STRING:
				strValue = ((OctetString) var).toString();
				return new VarbindValue(strValue);
			case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
				strValue = ((OID) var).toString();
				return new VarbindValue(strValue);
			case SMIConstants.SYNTAX_NULL:
				strValue = "NULL";
				return new VarbindValue(strValue);

			case SMIConstants.SYNTAX_OPAQUE:
				strValue = ((Opaque) var).toString();
				// The Opaque's string form is re-encoded as hex by the VarbindValue helper.
				strValue = VarbindValue.octetByteStringToHexString(strValue);
				return new VarbindValue(strValue);

			default:
				return null;
		}
	}

	/**
	 * Always returns a Vector, empty when there are no bindings, never null, and converts bindings
	 * in order so positions match the PDU's error index.
	 */
	private static Vector convertPDU(PDU pdu, SNMPHost host, int pduSrc)
	{
		Vector vbs = pdu.getVariableBindings();
		Vector varbinds = new Vector();

		if (vbs == null || pdu.size() == 0)
		{
			return varbinds;
		}

		for (int i = 0; i < vbs.size(); i++)
		{
			varbinds.add(convertVarbind((VariableBinding) vbs.get(i), host, pduSrc));
		}

		return varbinds;
	}

	/**
	 * Exception bindings such as noSuchObject become a Varbind whose value wraps an
	 * SNMPIOException with codes 1 to 3; they return early, so their OIDs are never
	 * proxy-rewritten.
	 */
	private static Varbind convertVarbind(VariableBinding vb,
										  SNMPHost host,
										  int pduSrc)
	{
		Varbind varbind;

		OID oid = vb.getOid();
		Variable var = vb.getVariable();
		int syntax = vb.getSyntax();
		int type = convertVariableSyntax(syntax);

		if (vb.isException())
		{
			int errorCode = convertErrorStatus(syntax);
			SNMPIOException exp = new SNMPIOException(errorCode,
					(var == null) ? "" : var.getSyntaxString());

			if (host != null)
			{
				// The target reads as host address, then "=>", then OID, so the error names the
				// exact object.
				exp.target = host.getIPAddress() + "=>" + oid.toString();
			}

			varbind = new Varbind(oid.toString(), new VarbindValue(exp), type);

			return varbind;
		}

		VarbindValue varbindVal = convertVariable(var);
		String strOID = oid.toString();

		if (host != null && pduSrc == RESPONSE_PDU)
		{
			strOID = SNMPUtil.applyProxyToResponseOID(strOID,
					host.getProxyFormattedOffset(), host.getProxyOffsetMode());
		}

		varbind = null;
		// When convertVariable returns null, the raw SNMP4J syntax is passed along so the unknown
		// type is not lost.
		if (varbindVal == null)
		{
			varbind = new Varbind(strOID, varbindVal, type, var.getSyntax());
		}
		else
		{
			varbind = new Varbind(strOID, varbindVal, type);
		}

		return varbind;
	}

	/**
	 * Only the first binding is inspected; its OID, matched against the USM and message-processing
	 * counters, picks the message, and every REPORT uses error code 10. For example, an
	 * unknown-user counter at 3 gives "REPORT: Unknown user name. Current counter value is 3."
	 */
	private static SNMPResponse convertReport(SNMPHost host,
											  PDU respPDU,
											  PDU reqPDU)
	{
		// An empty REPORT gets an exception with a message only, without the code 10 used below.
		if (respPDU.size() == 0)
		{
			SNMPIOException exp = new SNMPIOException("REPORT PDU does not "
					+ "contain a variable binding.");
			exp.target = host.getIPAddress();
			return new SNMPResponse(host, exp);
		}

		VariableBinding vb = respPDU.get(0);
		OID oid = vb.getOid();

		// determine the error message
		int errorCode = 10;
		String errorMsg = "Report";
		if (SnmpConstants.usmStatsUnsupportedSecLevels.equals(oid))
		{
			errorMsg = "REPORT: Unsupported Security Level.";
		}
		else if (SnmpConstants.usmStatsNotInTimeWindows.equals(oid))
		{
			errorMsg = "REPORT: Message not within time window.";
		}
		else if (SnmpConstants.usmStatsUnknownUserNames.equals(oid))
		{
			errorMsg = "REPORT: Unknown user name.";
		}
		else if (SnmpConstants.usmStatsUnknownEngineIDs.equals(oid))
		{
			errorMsg = "REPORT: Unknown engine id.";
		}
		else if (SnmpConstants.usmStatsWrongDigests.equals(oid))
		{
			errorMsg = "REPORT: Wrong digest.";
		}
		else if (SnmpConstants.usmStatsDecryptionErrors.equals(oid))
		{
			errorMsg = "REPORT: Decryption error.";
		}
		else if (SnmpConstants.snmpUnknownSecurityModels.equals(oid))
		{
			errorMsg = "REPORT: Unknown security model.";
		}
		else if (SnmpConstants.snmpInvalidMsgs.equals(oid))
		{
			errorMsg = "REPORT: Invalid message.";
		}
		else if (SnmpConstants.snmpUnknownPDUHandlers.equals(oid))
		{
			errorMsg = "REPORT: Unknown PDU handler.";
		}
		else if (SnmpConstants.snmpUnavailableContexts.equals(oid))
		{
			errorMsg = "REPORT: Unavailable context.";
		}
		else if (SnmpConstants.snmpUnknownContexts.equals(oid))
		{
			errorMsg = "REPORT: Unknown context.";
		}
		else
		{
			errorMsg = "REPORT contains unknown OID (" + oid.toString() + ").";
		}

		errorMsg += " Current counter value is "
				+ vb.getVariable().toString() + ".";

		SNMPIOException exp = new SNMPIOException(errorCode, errorMsg);
		exp.target = host.getIPAddress();
		return new SNMPResponse(host, exp);
	}

	/**
	 * Requires a non-empty security name. Auth settings count only when the protocol name is
	 * non-empty, and privacy settings are read only inside the auth branch. Unknown protocol
	 * names, and passphrases shorter than 8 characters, throw. With no auth, all four protocol and
	 * passphrase arguments stay null.
	 */
	public static UsmUser createUsmUser(SNMPHost host) throws Exception
	{
		OID authProtocol = null;
		OID privProtocol = null;
		OctetString authPassword = null;
		OctetString privPassword = null;

		if (host.getSecurityName() == null || host.getSecurityName().length() == 0)
		{
			throw new Exception("User Security Name Undefined.");
		}

		OctetString securityName = new OctetString(host.getSecurityName());

		if (host.getAuthProtocol() != null && host.getAuthProtocol().length() > 0)
		{
			authProtocol = getAuthOID(host.getAuthProtocol());

			if (authProtocol == null)
			{
				throw new Exception("Unknown Auth Protocol : "
						+ host.getAuthProtocol());
			}

			if (host.getAuthPassPhrase() == null
					|| host.getAuthPassPhrase().length() < 8)
			{
				throw new Exception("Authentication Passphrase must "
						+ "at least 8 bytes long.");
			}

			authPassword = new OctetString(host.getAuthPassPhrase());

			// Privacy is nested inside the auth branch, so a privacy protocol without auth is
			// ignored, as in createTarget.
			if (host.getPrivProtocol() != null && host.getPrivProtocol().length() > 0)
			{
				privProtocol = getPrivOID(host.getPrivProtocol());

				if (privProtocol == null)
				{
					throw new Exception("Unknown Priv Protocol : "
							+ host.getPrivProtocol());
				}

				if (host.getPrivPassPhrase() == null
						|| host.getPrivPassPhrase().length() < 8)
				{
					throw new Exception("Privacy Passphrase must "
							+ "at least 8 bytes long.");
				}

				privPassword = new OctetString(host.getPrivPassPhrase());
			}
		}

		UsmUser usmUser =
				new UsmUser(securityName,
						authProtocol,
						authPassword,
						privProtocol,
						privPassword);



		return usmUser;
	}
}
