/*
 * Turns the session's generic SNMP request into PDUs from the Westhawk stack, sends them to each
 * registered host, and converts the replies into SNMPResponse objects. Each host keeps one
 * SnmpContext in m_snmpContexts at the same index as its entry in m_hosts, and both the sending
 * code and removeHost depend on that pairing. Every PDU is registered in pduReqIdToHost under its
 * request ID when it is built. The ID is removed only after the reply has been converted, because
 * conversion uses it to find the host. Synchronous sends build and send every PDU for every host
 * first, then wait for the PDUs in list order; asynchronous callers receive results through the
 * Observer from getObserver.
 */
package com.garnera.canopy.Utility.net.snmp.westhawk;

import com.garnera.canopy.Utility.net.snmp.MIBDatabase;
import com.garnera.canopy.Utility.net.snmp.OIDProperties;
import com.garnera.canopy.Utility.net.snmp.SNMPHost;
import com.garnera.canopy.Utility.net.snmp.SNMPIOException;
import com.garnera.canopy.Utility.net.snmp.SNMPResponse;
import com.garnera.canopy.Utility.net.snmp.SNMPSession;
import com.garnera.canopy.Utility.net.snmp.VarbindValue;
import com.garnera.canopy.Utility.net.snmp.util.SNMPUtil;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import uk.co.westhawk.snmp.pdu.GetNextPdu_vec;
import uk.co.westhawk.snmp.pdu.GetPdu_vec;
import uk.co.westhawk.snmp.pdu.OneGetBulkPdu;
import uk.co.westhawk.snmp.pdu.SetPdu_vec;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextBasisFace;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;

public class WesthawkSNMPSession extends SNMPSession
{
   /**
    * One context per added host, kept at the same index as the host in m_hosts, so index i here
    * always pairs with host i there.
    */
   protected Vector m_snmpContexts;
   /**
    * Maps each built PDU's request ID (boxed as Integer) to the SNMPHost it was built for; entries
    * live from the moment the PDU is finalised until its reply has been converted.
    */
   protected HashMap pduReqIdToHost;

   public WesthawkSNMPSession()
   {
      pduReqIdToHost = new HashMap();
      m_snmpContexts = new Vector();      
   }

   public WesthawkSNMPSession(SNMPHost host)
   {
      pduReqIdToHost = new HashMap();      
      m_snmpContexts = new Vector(); 
      // The boolean from addHost is ignored here, so a host whose context cannot be created leaves
      // the session with no hosts.
      addHost(host);    
   }

   /**
    * Picks the stack context from the host's version: 0 gives an SNMPv1 context and 1 gives
    * SNMPv2c, both set to the host's community; any other version, or an IOException while opening
    * the socket, returns null.
    */
   private SnmpContextBasisFace createContext(SNMPHost host)
   {
      SnmpContextBasisFace context = null;

      // Version 0 is SNMPv1, version 1 is SNMPv2c
      if (host.getVersion() == 0)
      {
         try
         {
            SnmpContext contextv1 = new SnmpContext(host.getIPAddress(), host.getPort());
            contextv1.setCommunity(host.getCommunity());
            context = contextv1;
         }
         catch (IOException e)
         {
            context = null;
         }
      }
      else if (host.getVersion() == 1)
      {
         try
         {
            SnmpContextv2c contextv2c = new SnmpContextv2c(host.getIPAddress(), host.getPort());
            contextv2c.setCommunity(host.getCommunity());
            context = contextv2c;
         }
         catch (IOException e)
         {
            context = null;
         }
      }
      return context;
   }

   /**
    * The context is created before the host is passed to the superclass; when creation fails,
    * neither list grows, so host and context indices stay aligned.
    */
   public synchronized boolean addHost(SNMPHost host)
   {
      boolean result = true;
      SnmpContextBasisFace context = createContext(host);
      if (context != null)
      {         
         m_snmpContexts.add(context);
         result = super.addHost(host);         
      }
      else
      {
         result = false;
      }
      return result;
   }

   /**
    * Scans m_hosts with equals and removes the first match from both vectors at the same index,
    * then destroys its context; returns false when the host was never added.
    */
   public synchronized boolean removeHost(SNMPHost host)
   {
      // The host needs to be removed
      // But also the context
      for (int i = 0; i < m_hosts.size(); i++)
      {
         SNMPHost theHost = (SNMPHost)m_hosts.get(i);
         if (host.equals(theHost))
         {
            m_hosts.remove(i);
            SnmpContextBasisFace context = (SnmpContextBasisFace)m_snmpContexts.remove(i);
            if (context != null)
               context.destroy();          
            return true;
         }         
      }
      return false;
   }

   /**
    * Clears the hosts in the superclass and destroys every per-host context, so the two lists are
    * emptied together.
    */
   public synchronized void clearHosts()
   {
      super.clearHosts();
      destroyContexts();      
      m_snmpContexts.clear();
   }

   /**
    * A numeric value that fits in an int becomes an AsnInteger; a larger one, e.g. 5000000000
    * (above 2147483647), becomes an AsnUnsInteger64. Any non-numeric value is read as a hex string
    * and sent as octets.
    */
   private AsnObject createAsnObjectWithoutMIB(String numericalOID, VarbindValue value)
   {
      LoggingUtils.getLogger().debug("creating ASN Object without MIB");
      AsnObject result = null;
      if (value.isNumerical() == true)
      {
         long valueAsLong = value.getNumericalValue();
         if ((valueAsLong <= ((long)Integer.MAX_VALUE)) &&
             (valueAsLong >= ((long)Integer.MIN_VALUE)))
         {
            result = new AsnInteger(new Long(valueAsLong).intValue());
         }
         else
         {
            result = new AsnUnsInteger64(valueAsLong);
         }
      }
      else
      {
         String valueAsString = value.getStringValue();
         result = new AsnOctets(WesthawkSNMPUtil.convertHexStringToBytes(valueAsString));
      }
      return result;
   }

   /**
    * Finds the nearest MIB entry for the OID and then its nearest object-type entry, whose data
    * type code picks the encoding. When either lookup fails, or the value's kind does not suit
    * that type, the MIB-free encoding is used instead.
    */
   private AsnObject createAsnObject(String numericalOID, VarbindValue value)
   {
      AsnObject result = null;
      OIDProperties nameProps = MIBDatabase.getInstance().findClosestOIDPropertiesByNumericalOID(numericalOID);
      OIDProperties dataTypeProps = null;
      if (nameProps != null)
      {
         dataTypeProps = MIBDatabase.getInstance().findClosestObjectTypeOIDProperties(nameProps);
      }
      if ((nameProps == null) || (dataTypeProps == null))
      {
         result = createAsnObjectWithoutMIB(numericalOID, value);
      }
      else if (dataTypeProps.getDataType() == 2)
      {
         if (value.isNumerical())
         {
            long valueAsLong = value.getNumericalValue();
            result = new AsnInteger(new Long(valueAsLong).intValue());
         }
         else
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
      }
      else if ((dataTypeProps.getDataType() == 4) ||
               (dataTypeProps.getDataType() == 5) ||
               (dataTypeProps.getDataType() == 8) ||
               (dataTypeProps.getDataType() == 7))
      {
         if (value.isNumerical())
         {
            long valueAsLong = value.getNumericalValue();
            result = new AsnUnsInteger(valueAsLong);
         }
         else
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
      }
      else if (dataTypeProps.getDataType() == 6)
      {
         if (value.isNumerical())
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
         else
         {
            String valueAsString = value.getStringValue();
            result = new AsnObjectId(valueAsString);
         }
      }
      else if (dataTypeProps.getDataType() == 1)
      {
         if (value.isNumerical())
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
         else
         {
            String valueAsString = value.getStringValue();
            result = new AsnOctets(WesthawkSNMPUtil.convertHexStringToBytes(valueAsString));
         }
      }
      else if (dataTypeProps.getDataType() == 3)
      {
         if (value.isNumerical())
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
         else
         {
            String valueAsString = value.getStringValue();
            result = new AsnOctets(valueAsString);
         }
      }
      else if (dataTypeProps.getDataType() == 9)
      {
         if (value.isNumerical())
         {
            result = createAsnObjectWithoutMIB(numericalOID, value);
         }
         else
         {
            String valueAsString = value.getStringValue();
            try
            {
               // getByName accepts a literal address or a name to resolve; a name that does not
               // resolve falls back to hex decoding.
               InetAddress addr = InetAddress.getByName(valueAsString);
               result = new AsnOctets(addr);
            }
            catch (UnknownHostException e)
            {
               result = createAsnObjectWithoutMIB(numericalOID, value);
            }
         }
      }
      else if ((dataTypeProps.getDataType() == 0) ||
               (dataTypeProps.getDataType() == 10) ||
               (dataTypeProps.getDataType() == 11))
      {
         // May need to add in additional functionality for these types
         result = createAsnObjectWithoutMIB(numericalOID, value);
      }
      else
      {
         result = createAsnObjectWithoutMIB(numericalOID, value);
      }
      return result;
   }

   /**
    * Picks the PDU class from the request type: 0 is get, 1 get-next, 2 set, and 3 a single
    * get-bulk. The get-bulk has no non-repeaters and one repetition and ignores the varbind count.
    * Any other type returns null.
    */
   private Pdu createPdu(SnmpContextBasisFace context, int iNumVarBinds)
   {
      Pdu pdu = null;
      if (request.getType() == 0)
      {
         pdu = new GetPdu_vec(context, iNumVarBinds);
      }
      else if (request.getType() == 1)
      {
         pdu = new GetNextPdu_vec(context, iNumVarBinds);
      }
      else if (request.getType() == 2)
      {
         pdu = new SetPdu_vec(context, iNumVarBinds);
      }
      else if (request.getType() == 3)
      {
         pdu = new OneGetBulkPdu(context);

         OneGetBulkPdu getBulkPdu = (OneGetBulkPdu)pdu;

         getBulkPdu.setNonRepeaters(0);
         getBulkPdu.setMaxRepetitions(1);
      }
      return pdu;
   }

   // Returns an int to denote the number of PDUs created
   private int createPdu(SnmpContextBasisFace context, SNMPHost host, Vector pduList, Vector proxyContexts)
   {
      // Builds this host's PDUs and appends them to the caller's pduList, so one list gathers the
      // PDUs for all hosts across calls.
      int iNumVVarbinds = request.getNumberOfVarbinds();

      // If the max number of OIDs per request is
      // The same (or more) than the number of varbinds in this request
      // No need to split into multiple pdu's
      int iNumVarBindsPerPDU = 0;
      int iNumPDU = 1;

      if (iNumVVarbinds <= host.getMaxOIDsPerRequest())
      {
         // Simply use the number of varbinds
         iNumVarBindsPerPDU = iNumVVarbinds;
      }
      else
      {
         // Split the varbinds across several PDUs
         iNumPDU = iNumVVarbinds / host.getMaxOIDsPerRequest() + 1;
         // Worked example: 25 varbinds with a maximum of 10 gives 25/10+1 = 3 PDUs of 25/3+1 = 9
         // varbinds each, so the PDUs carry 9, 9 and 7. An exact multiple still adds one: 20 with
         // maximum 10 gives 3 PDUs of 7, 7 and 6. This branch divides by the maximum, so it needs
         // a positive one.
         iNumVarBindsPerPDU = iNumVVarbinds / iNumPDU + 1;

         LoggingUtils.getLogger().debug("Multiple PDU Requests will be sent for Host" + host.getIPAddress() );
         LoggingUtils.getLogger().debug("Num PDUs: " + iNumPDU + "; Max Num OIDs per PDU" + iNumVarBindsPerPDU );
      }

      // Create the PDU
      Pdu pdu = null;

      int iRemainingVarBinds = iNumVVarbinds;
      int iCurrentCount = 0;

      boolean useProxy = false;

      SnmpContextBasisFace currentContext = context;

      // A non-empty proxy offset makes each PDU use a newly created context instead of the host's
      // own. These contexts go into proxyContexts so that the caller can destroy them after the
      // send.
      if ((host.getProxyFormattedOffset() != null) && (host.getProxyFormattedOffset().length() > 0))
      {
         useProxy = true; 
         currentContext = null;                 
      }

      // The counter is rebuilt from zero while the loop runs, so the value returned is the number
      // of PDUs actually started. An exception stops the loop and is passed on to the caller,
      // which wraps it.
      iNumPDU = 0;
      try
      {
         for (int iLoop = 0; iLoop < iNumVVarbinds; iLoop++)
         {
            if (pdu == null)
            {
               iCurrentCount = 0;

               // After each PDU is finalised in proxy mode, the context is reset to null, so every
               // proxy PDU gets its own context.
               if (currentContext == null)
               {
                  currentContext = createContext(host);
                  proxyContexts.add(currentContext);
               }

               iNumPDU = iNumPDU + 1;

               // Every PDU is sized to the per-PDU count except the last, which is sized to
               // whatever remains.
               if (iNumVarBindsPerPDU < iRemainingVarBinds)
                  pdu = createPdu(currentContext, iNumVarBindsPerPDU);
               else
                  pdu = createPdu(currentContext, iRemainingVarBinds);
            }

            // Use the host/component specific proxy information
            // To modify the OIDs
            // And the ref count to determine which entry in the proxy table
            // Is to be used, if the proxy tables are equal (in size)
            String strOID = request.getVarbind(iLoop).getNumericalOID();
            // Change this OID - if possible
            if (host != null)
            {
               // iCurrentCount is the varbind's position inside the current PDU, not inside the
               // whole request, so the proxy rewrite restarts at 0 for each PDU.
               strOID = SNMPUtil.applyProxyToRequestOID(strOID, host.getProxyFormattedOffset(),
                                                               host.getProxyOffsetMode(), iCurrentCount);
            }

            // Only a set request carries values; its value is encoded against the OID after the
            // proxy rewrite.
            if (request.getType() == 0)
               pdu.addOid(strOID);
            else if (request.getType() == 1)
               pdu.addOid(strOID);
            else if (request.getType() == 2)
               pdu.addOid(strOID, createAsnObject(strOID,request.getVarbind(iLoop).getValue()));
            else if (request.getType() == 3)
               pdu.addOid(strOID);

            // Also check if max number of OIDs per PDU has been reached
            iRemainingVarBinds--;
            iCurrentCount++;

            // A full PDU is finalised here. It gets the host's retry intervals and is queued, and
            // its request ID is mapped so the reply can later be tied back to this host.
            if (iCurrentCount == iNumVarBindsPerPDU)
            {
               pdu.setRetryIntervals(host.getRetryIntervals());
               pduList.add(pdu);

               // Must add in this mapping
               addPduToSNMPHostMapping(pdu, host);

               // Clearing the PDU makes the next iteration start a new one.
               pdu = null;

               if (useProxy == true)
                  currentContext = null;
            }
         }
      }
      catch (Exception e)
      {
         LoggingUtils.getLogger().severe("Error Creating PDU: " + e.toString());
         throw new RuntimeException("Error Creating PDU: " + e.toString(), e);
      }

      // This flushes the last PDU when it ended up short.
      if (pdu != null)
      {
         // Same finalisation as inside the loop, applied to the short last PDU, e.g. the 7-varbind
         // third PDU in the 25/10 example.
         pdu.setRetryIntervals(host.getRetryIntervals());
         pduList.add(pdu);

         // Must add in this mapping
         addPduToSNMPHostMapping(pdu, host);

         pdu = null;
      }

      // A request with no varbinds never enters the loop, so it returns 0 and adds nothing to
      // pduList.
      return iNumPDU;
   }

   /**
    * Sends to every registered host with the session's own contexts. Proxy contexts created during
    * the call are destroyed in the finally block whatever the outcome, each in its own try so one
    * failure does not stop the rest. Errors other than SNMPIOException are wrapped in one.
    */
   public synchronized Vector sendSync() throws SNMPIOException
   {
      // Contexts created on proxy hosts for this request
      // Are destroyed once the request has completed
      Vector proxyContextList = new Vector();
      Vector vector;

      try
      {
         vector = sendSyncImpl(super.getHosts(), m_snmpContexts, proxyContextList);
      }
      catch (SNMPIOException e)
      {
         throw (e);
      }
      catch (Exception e)
      {
         throw (new SNMPIOException("sendSync failed.", e));
      }
      finally
      {
         // Destroy all proxy context elements
         // Call this, this may fail
         // But must still attempt on the next (if valid)
         for (int i = 0; i < proxyContextList.size(); i++)
         {
            try
            {
               SnmpContextBasisFace proxyContext = (SnmpContextBasisFace)proxyContextList.get(i);
               proxyContext.destroy();
            }
            catch (Exception e3)
            {
               // Allow to continue
            }
         }

         proxyContextList.clear();
      }

      return vector;
   }

   /**
    * Scratch lists for the one-host sendSync: they hold the given host and its temporary context
    * for a single call and are emptied in its finally block. The method is synchronized, so two
    * calls never share them.
    */
   Vector m_singleHost = null;
   Vector m_singleContext = new Vector();

   /**
    * Sends to one host that need not be registered, using a temporary context destroyed
    * afterwards, and returns only the first merged response. With no varbinds, no response is
    * produced and get(0) throws, which reaches the caller wrapped in SNMPIOException.
    */
   public synchronized SNMPResponse sendSync(SNMPHost host) throws SNMPIOException
   {
      if (m_singleHost == null)
      {
         m_singleHost = new Vector();
         m_singleContext = new Vector();
      }

      m_singleHost.add(host);

      SnmpContextBasisFace context = createContext(host);
      m_singleContext.add(context);

      Vector proxyContextList = new Vector();

      try
      {
         Vector retVal = sendSyncImpl(m_singleHost, m_singleContext, proxyContextList);
         return (SNMPResponse)retVal.get(0);
      }
      catch (SNMPIOException e)
      {
         throw (e);
      }
      catch (Exception e2)
      {
         throw (new SNMPIOException("sendSync failed.", e2));
      }
      finally
      {
         try
         {
            context.destroy();
         }
         catch (Exception e3)
         {
            // Allow to continue
         }

         for (int i = 0; i < proxyContextList.size(); i++)
         {
            try
            {
               SnmpContextBasisFace proxyContext = (SnmpContextBasisFace)proxyContextList.get(i);
               proxyContext.destroy();
            }
            catch (Exception e3)
            {
               // Allow to continue
            }
         }

         proxyContextList.clear();

         m_singleHost.clear();
         m_singleContext.clear();
      }
   }

   /**
    * hosts and contextList are read in parallel by index; proxy contexts created while building
    * PDUs are appended to contextList2 for the caller to destroy. An empty host list is rejected
    * before anything is built.
    */
   private Vector sendSyncImpl(Vector hosts, Vector contextList, Vector contextList2) throws SNMPIOException
   {
      if (hosts.isEmpty())
      {
         throw (new SNMPIOException("No target host defined."));
      }
      else
      {
         LoggingUtils.getLogger().debug("sending regular request synchronously on hosts: "+hosts.size());
         Vector result = new Vector();

         SnmpContextBasisFace context = null;
         Vector pdus = new Vector();

         int iCurrentPDUIndex = 0;

         int iNumPDU = 0;

         SNMPHost currentHost = null;

         // Several SNMPHosts may share the same proxy IP
         // Requests to a proxy IP that was already used in this loop
         // Are delayed by the host's configured wait time
         // This hashmap is only used for quick lookup within this loop
         HashMap proxyIPs = new HashMap();

         for (int i = 0; i < hosts.size(); i++)
         {
            context = (SnmpContextBasisFace)contextList.get(i);
            currentHost = (SNMPHost)hosts.get(i);

            if (currentHost.getProxyFormattedOffset() != null)
            {
               String proxyIP = currentHost.getIPAddress();

               if ((proxyIPs.containsKey(proxyIP) == true) &&
                      (currentHost.getWaitBetweenRequests() > 0))
               {
                  // Wait for a configured time interval before sending out the request
                  try
                  {
                     Thread.sleep(currentHost.getWaitBetweenRequests());
                  }
                  catch (Exception e)
                  {
                     // Do nothing
                  }
               }
               else
               {
                  if (proxyIP != null)
                     proxyIPs.put(proxyIP, proxyIP);
               }
            }

            // Because pdus is shared across hosts, iCurrentPDUIndex continues from the previous
            // host and the loop below sends only the PDUs this host just added.
            iNumPDU = createPdu(context, currentHost, pdus, contextList2);

            try
            {
               for (; iCurrentPDUIndex < pdus.size(); iCurrentPDUIndex++)
               {
                  ((Pdu)pdus.get(iCurrentPDUIndex)).send();

                  // Wait for a configured time interval before sending out the request
                  try
                  {
                     // With 3 PDUs and a 100 ms wait, the loop sleeps after the first and second
                     // sends (iNumPDU goes 3 to 2 to 1) and not after the third.
                     if (iNumPDU > 1) // If it was only 1 PDU (of the max numOIDs), then do NOT wait
                     {
                        Thread.sleep(currentHost.getWaitBetweenRequests());
                        iNumPDU--;
                     }
                  }
                  catch (Exception e)
                  {
                     // Do nothing
                  }
               }
            }
            catch (PduException e)
            {
               // A send failure stops the loop over hosts, and PDUs already sent are not waited
               // for.
               throw (new SNMPIOException(e.getMessage(), e));
            }
            catch (IOException e)
            {
               throw (new SNMPIOException(e.getMessage(), e));
            }
         }

         // Waits for each PDU in sending order. Each response is offered to the last collected one
         // through mergeResponse, and a new entry is added only when the merge is refused, so
         // split PDUs can rejoin into one response.
         for (int i = 0; i < pdus.size(); i++)
         {
            Pdu current = (Pdu)pdus.get(i);
            current.waitForSelf();
            SNMPResponse resp = convertPduToResponse(current);

            if (result.size() == 0)
            {
               result.add(resp);
            }
            else if (!((SNMPResponse)result.lastElement()).mergeResponse(resp))
            {
               result.add(resp);
            }

            // Remove the request id mapping once handled
            removePduToSNMPHostMapping(current);
         }

         return result;
      }
   }

   /**
    * The returned Observer is meant to be registered on an asynchronously sent PDU. When the PDU
    * notifies, the Observer detaches every observer so it runs once, converts the reply while the
    * ID mapping still exists, unmaps it and queues the response. With destroyContext set, it also
    * destroys the PDU's context, for contexts used by a single PDU.
    */
   public Observer getObserver(final boolean destroyContext)
   {
      return new Observer()
      {
        boolean destroyer = destroyContext;
        public void update(Observable o, Object arg)
        {
            Pdu pdu = (Pdu)o;
            pdu.deleteObservers();
            SNMPResponse resp = convertPduToResponse(pdu);
            removePduToSNMPHostMapping(pdu);
            addToResponseQueue(resp);

            if(destroyer)
              pdu.getContext().destroy();
        }
      };
   }

   /**
    * An error status of 0 takes the success path; if the response varbinds then cannot be read,
    * the PduException sends the PDU through the error path instead.
    */
   private SNMPResponse convertPduToResponse(Pdu pdu)
   {
      SNMPResponse result;
      if (pdu.getErrorStatus() == 0)
      {
         try
         {
            result = convertPduToSuccessfulResponse(pdu);
         }
         catch (PduException e)
         {
            // This will force the error way
            result = convertPduToUnsuccessfulResponse(pdu);
         }
      }
      else
      {
         result = convertPduToUnsuccessfulResponse(pdu);
      }

      return result;
   }

   private SNMPResponse convertPduToSuccessfulResponse(Pdu pdu)
      throws PduException
   {
      SNMPHost host = getSNMPHostFromPdu(pdu);
      Vector varbinds =
         WesthawkSNMPUtil.convertWesthawkVarbinds(pdu.getResponseVarbinds(), host);
      return new SNMPResponse(getSNMPHostFromPdu(pdu), varbinds);
   }

   /**
    * Request varbinds are converted without a host; response varbinds may be unreadable and are
    * then passed on as null.
    */
   private SNMPResponse convertPduToUnsuccessfulResponse(Pdu pdu)
   {
      LoggingUtils.getLogger().debug("converting PDU to unsuccessful response");
      SNMPHost host = getSNMPHostFromPdu(pdu);
      Vector requestVarbinds =
         WesthawkSNMPUtil.convertWesthawkVarbinds(pdu.getRequestVarbinds(), null);
      Vector responseVarbinds;
      try
      {
         responseVarbinds = WesthawkSNMPUtil.convertWesthawkVarbinds(pdu.getResponseVarbinds(), host);
      }
      catch (PduException e)
      {
         responseVarbinds = null;
      }

      int varbindIndex = pdu.getErrorIndex();
      // Map the stack's error status to the SNMPIOException error code
      int errorCode = -1;
      if (pdu.getErrorStatus() == -128)
      {
         errorCode = 1;
      }
      else if (pdu.getErrorStatus() == -127)
      {
         errorCode = 2;
      }
      else if (pdu.getErrorStatus() == -126)
      {
         errorCode = 3;
      }
      else if (pdu.getErrorStatus() == 1)
      {
         errorCode = 5;
      }
      else if (pdu.getErrorStatus() == 2)
      {
         errorCode = 6;
      }
      else if (pdu.getErrorStatus() == 3)
      {
         errorCode = 7;
      }
      else if (pdu.getErrorStatus() == 4)
      {
         errorCode = 8;
      }
      else if (pdu.getErrorStatus() == 5)
      {
         errorCode = 9;
      }
      else if (pdu.getErrorStatus() == 6)
      {
         errorCode = 10;
      }
      else if (pdu.getErrorStatus() == 7)
      {
         errorCode = 11;
      }
      else if (pdu.getErrorStatus() == 8)
      {
         errorCode = 12;
      }
      else if (pdu.getErrorStatus() == 9)
      {
         errorCode = 13;
      }
      else if (pdu.getErrorStatus() == 10)
      {
         errorCode = 14;
      }
      else if (pdu.getErrorStatus() == 11)
      {
         errorCode = 15;
      }
      else if (pdu.getErrorStatus() == 12)
      {
         errorCode = 16;
      }
      else if (pdu.getErrorStatus() == 13)
      {
         errorCode = 17;
      }
      else if (pdu.getErrorStatus() == 14)
      {
         errorCode = 18;
      }
      else if (pdu.getErrorStatus() == 15)
      {
         errorCode = 19;
      }
      else if (pdu.getErrorStatus() == 16)
      {
         errorCode = 20;
      }
      else if (pdu.getErrorStatus() == 17)
      {
         errorCode = 21;
      }
      else if (pdu.getErrorStatus() == 18)
      {
         errorCode = 22;
      }
      else if (pdu.getErrorStatus() == 19)
      {
         errorCode = 23;
      }
      else if (pdu.getErrorStatus() == 20)
      {
         errorCode = 24;
      }
      else if (pdu.getErrorStatus() == 21)
      {
         errorCode = 25;
      }

      return new SNMPResponse(getSNMPHostFromPdu(pdu), new SNMPIOException(errorCode, varbindIndex, requestVarbinds, responseVarbinds));
   }

   /**
    * Returns null when the request ID has no mapping. All three map helpers lock the session, so
    * an observer thread and the sending methods use the map under one lock.
    */
   private synchronized SNMPHost getSNMPHostFromPdu(Pdu pdu)
   {
      Integer req_id = new Integer(pdu.getReqId());
      return (SNMPHost) pduReqIdToHost.get(req_id);
   }

   private synchronized void removePduToSNMPHostMapping(Pdu pdu)
   {
      Integer req_id = new Integer(pdu.getReqId());
      pduReqIdToHost.remove(req_id);
   }

   private synchronized void addPduToSNMPHostMapping(Pdu pdu, SNMPHost host)
   {
      pduReqIdToHost.put(new Integer(pdu.getReqId()), host);
   }

   /**
    * Destroys the superclass state first, then every per-host context.
    */
   public synchronized void destroy()
   {
      super.destroy();
      destroyContexts();
   }

   /**
    * Destroys each host context in index order and then empties the list, leaving it in step with
    * the emptied host list.
    */
   private void destroyContexts()
   {
      for (int i = 0; i < m_snmpContexts.size(); i++)
      {
         ((SnmpContextBasisFace)m_snmpContexts.elementAt(i)).destroy();
      }
      m_snmpContexts.clear();
   }
}
