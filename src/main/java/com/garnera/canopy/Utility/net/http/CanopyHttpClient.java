package com.garnera.canopy.Utility.net.http;

import com.garnera.canopy.Utility.system.IOStreamUtility;
import com.garnera.canopy.Utility.system.LoggingUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class CanopyHttpClient extends HttpClient
{

   // error handling constants
   private static final int NUMBER_OF_RETRIES = 3;
   private static final int SLEEP_BETWEEN_RETRIES = 50;

   // constants
   private static final int TIMEOUT_MARGIN = 1000;
   private static final int READ_BLOCK_SIZE = 1024;
   private static final int DEFAULT_MAX_READ_BUFFER_SIZE = 1024 * 1024 * 8;
   private int MAX_READ_BUFFER_SIZE = DEFAULT_MAX_READ_BUFFER_SIZE;

   public void setMaxReadBufferSize (int iNewValue)
   {
      MAX_READ_BUFFER_SIZE = iNewValue;
   }

   // private members
   private int m_ConnectionTimeout = 30 * 1000;  // default timeout - 30 seconds

   private boolean m_TimeoutReset = false;
   private Exception m_ExecuteException = null;
   // the request whose thread may still set the status, body and exception
   private volatile HttpMethod m_CurrentMethod = null;
   private String m_ResponseContentType = null;
   private String m_ResponseContentCharset = null;
   private byte[] m_ResponseBody = null;
   private int m_ResponseStatusCode = -1;
   private boolean m_bProcessResponse = true;
   private boolean m_bHandleRedirects = true;
   private boolean m_usingGZIP = true;

   public void setUsingGZIP (boolean b) { m_usingGZIP = b;}

   /**
    * Constructor.
    */
   public CanopyHttpClient ()
   {
      super ();
   }

   protected void finalize ()
      throws Throwable
   {
      destroy();
      super.finalize();
   }

   /**
    * Clears the cache and URL patterns; also called from finalize.
    */
   public void destroy()
   {
      m_CacheableURLPatterns.clear();
      m_CachedResponses.clear();
   }

   // execute the passed HttpMethod - with retries
   private int executeHttpMethod (HttpMethod method) throws IOException, HttpException
   {
      int i = 0;

      while (i < NUMBER_OF_RETRIES)
      {
         try
         {
            return super.executeMethod (method);
         }
         catch (HttpRecoverableException ex)
         {
            try
            {
               Thread.sleep (SLEEP_BETWEEN_RETRIES);
            }
            catch (InterruptedException e) {}

            // Only HttpRecoverableException is retried, up to NUMBER_OF_RETRIES attempts with
            // SLEEP_BETWEEN_RETRIES ms between them; the last failure is rethrown. Other
            // exceptions propagate on the first attempt.
            if (i == NUMBER_OF_RETRIES - 1)
               throw ex;
         }
         i++;
      }
      // Reached only when NUMBER_OF_RETRIES is zero or less.
      return -1;
   }

   // execute the passed HttpMethod in a separate thread - so that this
   // call can be timed
   private void executeCanopyMethod (final HttpMethod method) throws Exception
   {
      m_CurrentMethod = method;
      // set the timeout
      setExecuteMethodException (null);
      // Per-request state is cleared before the thread starts so that an earlier exception,
      // timeout flag, status or body cannot be mistaken for the result of this request.
      setTimeouts ();
      resetTimeout (false);
      setResponseStatusCode (-1);
      parseResponseBody (null);

      // spawn a thread for executing this Request
      Thread thread = new Thread ()
      {
         public void run ()
         {
            int iResponseCode = 0;

            try
            {
               executeHttpMethod (method);
               // a request given up on by a timeout leaves the client to the next request
               if (method != m_CurrentMethod)
                  return;
               iResponseCode = method.getStatusCode ();
               setResponseStatusCode (iResponseCode);
               resetTimeout (true);
            }
            catch (Exception ex)
            {
               LoggingUtils.getLogger().debug ("CanopyHttpClient:executeCanopyMethod exception in executeMethod: "+ex.getMessage());
               if (method == m_CurrentMethod)
                  setExecuteMethodException (ex);
               return; // we got an exception while executing.. so return
            }

            // if we got a redirect response.. handle the redirect
            try
            {

               // various possible redirect responses
               String redirectLocation = null;
               // Only 301, 302, 303 and 307 are followed, and only when m_bHandleRedirects is set;
               // any other status falls through to body parsing.
               if ((301 == iResponseCode ||
                   302 == iResponseCode ||
                   303 == iResponseCode ||
                   307 == iResponseCode) &&
                   m_bHandleRedirects)
               {
                  Header locationHeader = null;
                  {
                     locationHeader = method.getResponseHeader ("location");
                  }
                  if (locationHeader != null)
                  {
                     redirectLocation = locationHeader.getValue ();
                     if ((redirectLocation == null) || (redirectLocation.length () == 0))
                     {
                        LoggingUtils.getLogger().debug ("CanopyHttpClient:executeCanopyMethod - Invalid response! Redirect location not found in response for code "+getResponseStatusCode());
                     }
                     else
                     {
                        // A redirect is followed by a nested GET on the new location, taken
                        // relative to this request's URI, from the worker thread, which replaces
                        // the stored body and status; it returns early so the redirect response
                        // body is not parsed over them.
                        handleRedirects (new URL (new URL (method.getURI ().toString ()), redirectLocation).toString ());
                        return;
                     }
                  }
                  else
                  {
                     LoggingUtils.getLogger().debug ("CanopyHttpClient:executeCanopyMethod - Invalid response! Redirect location not found in response for code "+getResponseStatusCode());
                  }
               }

               // get the response body (assuming there is one)
               if (getProcessResponse())
                  parseResponseBody (method);
            }
            catch (Exception ex)
            {
               LoggingUtils.getLogger().debug ("CanopyHttpClient:executeCanopyMethod exception after successful executeMethod: "+ex.getMessage());
               if (method == m_CurrentMethod)
                  setExecuteMethodException (ex);
            }
         }
      };
      thread.start ();

      long startTime = System.currentTimeMillis ();

      // wait for this thread to die -- but with a timeout same as that for the httpclient
      try
      {
         thread.join (m_ConnectionTimeout + TIMEOUT_MARGIN);
      }
      catch (InterruptedException ex)
      {
      }

      // The worker stores any exception through setExecuteMethodException instead of throwing,
      // since it runs on its own thread; this rethrows it on the calling thread.
      if (m_ExecuteException != null)
      {
         throw m_ExecuteException;
      }

      // The worker thread is joined at most twice, each wait being m_ConnectionTimeout +
      // TIMEOUT_MARGIN; with the 30 second default that is 31000 ms per wait. Returning when the
      // elapsed time is under that limit means join ended because the thread finished, not because
      // it timed out.
      if ((m_ConnectionTimeout + TIMEOUT_MARGIN) > (System.currentTimeMillis () - startTime))
      {
         return;
      }

      // If the timout via HttpConnection was reset... then we've probably
      // gotten data.. but we timed out on the read/getResponseBodyAsString
      if (m_TimeoutReset != true)
      {
         LoggingUtils.getLogger().info ("CanopyHttpClient:executeCanopyMethod- timeout in executeMethod " + method.getQueryString ());
         throw new Exception ("Timeout waiting for executeMethod() to finish");
      }

      // Start all over again ... for getResponseBodyAsString
      startTime = System.currentTimeMillis ();

      try
      {
         thread.join (m_ConnectionTimeout + TIMEOUT_MARGIN);
      }
      catch (InterruptedException ex)
      {
      }

      if (m_ExecuteException != null)
      {
         throw m_ExecuteException;
      }

      if ((m_ConnectionTimeout + TIMEOUT_MARGIN) > (System.currentTimeMillis () - startTime))
      {
         return;
      }

      LoggingUtils.getLogger().debug ("CanopyHttpClient:executeCanopyMethod- timeout in getResponseBodyAsString: " + method.getQueryString ());
      throw new Exception ("Timeout waiting for getResponseBodyAsString() to finish after timout reset");
   }

   /**
    * A null method clears the stored body, content type and charset; executeCanopyMethod relies on
    * this before each request.
    */
   private synchronized void parseResponseBody (HttpMethod method) throws IOException
   {
      if (method == null)
      {
         m_ResponseBody = null;
         m_ResponseContentType = null;
         m_ResponseContentCharset = null;
         return;
      }

      m_ResponseContentType = getContentType (method);
      // The cast requires every method passed here to extend HttpMethodBase, which holds for the
      // Get and Post methods this class creates.
      m_ResponseContentCharset = ((HttpMethodBase) method).getResponseCharSet ();
      // The body is read in READ_BLOCK_SIZE chunks capped by MAX_READ_BUFFER_SIZE, which defaults
      // to 8 MB (1024 * 1024 * 8).
      m_ResponseBody = IOStreamUtility.getData (method.getResponseBodyAsStream (), READ_BLOCK_SIZE, MAX_READ_BUFFER_SIZE);
   }

   private void handleRedirects (String redirectLocation)
      throws IOException
   {
      executeGetMethod (redirectLocation);
   }

   /*---------------------------------------------------------------------------------------------------------------------------
    * Method:      setHandleRedirects
    * Arguments:   boolean (true if doing redirects.. otherwise false)
    * Returns:     nil
    * Description: Determines if this http client is to handle redirects
    ----------------------------------------------------------------------------------------------------------------------------*/
   public void setHandleRedirects (boolean doRedirect)
   {
      m_bHandleRedirects = doRedirect;
   }

   /*---------------------------------------------------------------------------------------------------------------------------
    * Method:      getHandleRedirects
    * Arguments:   nil
    * Returns:     boolean
    * Description: Returns wether this client is set to handle redirects
    ----------------------------------------------------------------------------------------------------------------------------*/
   private boolean getHandleRedirects ()
   {
      return m_bHandleRedirects;
   }

   /**
    * Method:      getResponseBodyAsString
    * Arguments:   nil
    * Returns:     String
    * Description: Returns  the response body as a String, if one was obtained.
    * If no response was obtained yet, null is returned.
    *
    */
   public String getResponseBodyAsString () throws UnsupportedEncodingException
   {
      if (m_ResponseBody == null)
         return null;

      // Without a charset from the response, the bytes are decoded with the platform default
      // charset.
      if (m_ResponseContentCharset == null)
         return new String (m_ResponseBody);
      return new String (m_ResponseBody, m_ResponseContentCharset);
   }
   
   
   public String getResponseCharset()
   {
      return m_ResponseContentCharset;
   }

   public byte[] getResponseBody ()
   {
      return m_ResponseBody;
   }

   private PostMethod createPostMethod (String uri)
   {
      if(!m_usingGZIP)
        return new PostMethod(uri);

      return new GzipPostMethod(uri);
   }

   private GetMethod createGetMethod (String uri)
   {
      if(!m_usingGZIP)
        return new GetMethod(uri);

      return new GzipGetMethod(uri);
   }
   

   /**
    * Exceptions from executeCanopyMethod are logged and swallowed, and POSTs are not retried,
    * unlike executeGetMethod.
    */
   public void executePostMethod (String urlStr, String postData, boolean doAuthentication, Map postParameters)
   {
      ArrayList postDataList = new ArrayList ();
      parsePostData (postData, postDataList);
      PostMethod post = createPostMethod (urlStr);
      post.setDoAuthentication (doAuthentication);
      
      // Do not let the http client handle redirects - we want to handle that
      // on our own.
      post.setFollowRedirects (false); 

      int numDataPairs = postDataList.size ();
      if (numDataPairs > 0)
      {
         NameValuePair []data = new NameValuePair[numDataPairs];
         for (int i = 0; i < numDataPairs; i++)
            data[i] = (NameValuePair) postDataList.get (i);
         post.setRequestBody (data);
      }
      
      // Add post parameters
      if (postParameters != null && !postParameters.isEmpty())
      {
         Set keys = postParameters.keySet();
         Iterator keysIter = keys.iterator();
         while (keysIter.hasNext())
         {
            String key = (String) keysIter.next();
            String value = (String)postParameters.get(key);
            post.addParameter(key, value);
         }
      }

      try
      {
         executeCanopyMethod (post);
      }
      catch (Exception ex)
      {
         LoggingUtils.getLogger().debug ("CanopyHttpClient:executePostMethod exception in executeCanopyMethod: "+ex.getMessage());
      }

   }

   public void executePostMethod (String urlStr, String postData) throws IOException
   {
      executePostMethod (urlStr, postData, false, null);
   }

   public void executePostMethod (String urlStr, String postData, boolean doAuthentication) throws IOException
   {
      executePostMethod (urlStr, postData, doAuthentication, null);
   }
 

   private int m_getRetries = NUMBER_OF_RETRIES;
   public void setGetRetries (int iCount) { m_getRetries = iCount; }

   public void executeGetMethod (String urlStr, boolean doAuthentication)
   {
      int iLoop;
      iLoop = m_getRetries;
      
      // Each attempt builds a fresh GetMethod. With caching on, a failed attempt serves a cached
      // body if one exists and reports it as 200. Failures are logged and never thrown, so callers
      // must check the status code and body.
      while (iLoop > 0)
      {
         iLoop-- ;
         try
         {
            GetMethod get = createGetMethod (urlStr);
            get.setDoAuthentication (doAuthentication);
            // tell the http client not to handle (auto-follow) redirects
            get.setFollowRedirects (false);
            executeCanopyMethod(get);


            // cache the response if caching flag is set
            if (m_cachingFlag)
               cacheURLResponse(urlStr, m_ResponseBody, getResponseStatusCode());
            return;
         }
         catch (Exception ex)
         {
            if (m_cachingFlag)
            {
               m_ResponseBody = getCachedResponse(urlStr);
               if (m_ResponseBody != null)
               {
                  LoggingUtils.getLogger ().debug("CanopyHttpClient:executeGetMethod Returning Cached Response for  "+ urlStr);
                  setResponseStatusCode(HttpStatus.SC_OK);
                  return;
               }
            }
         }
         if (iLoop > 0)
         {
            LoggingUtils.getLogger().debug ("CanopyHttpClient:executeGetMethod Get Failed, Retries Left "+iLoop);
            try
            {
                    Thread.sleep (SLEEP_BETWEEN_RETRIES);
            }
            catch (Exception e) { }
         }
         else
            LoggingUtils.getLogger().debug ("CanopyHttpClient:executeGetMethod Get Failed, No More Retries");
      }
   }

   public void executeGetMethod (String urlStr) throws IOException
   {
      executeGetMethod(urlStr, false);
   }

   public boolean isResponseTypeText ()
   {
      if (m_ResponseContentType == null)
         return false;

      return (m_ResponseContentType.indexOf ("text/html") >= 0);
   }

   public boolean isResponseTypeXml ()
   {
      if (m_ResponseContentType == null)
         return false;

      return (m_ResponseContentType.indexOf ("application/xml") >= 0);
   }


   private String getContentType (HttpMethod method)
   {
      Header headers[] = null;

      try
      {
         headers = method.getResponseHeaders();
         // A response without a Content-Type header throws NullPointerException here, which is
         // caught so the content type becomes null.
         return method.getResponseHeader ("Content-Type").getValue ();
      }
      catch (Exception e)
      {
         LoggingUtils.getLogger ().debug ("CanopyHttpClient:getContentType Exception - "+ e.getMessage());
      }
      return null;
   }

   /**
    * The same value is used for the connection, socket and connection-factory timeouts, and it
    * also bounds the thread joins in executeCanopyMethod.
    */
   public void setTimeouts ()
   {
      super.setConnectionTimeout (m_ConnectionTimeout);
      super.setTimeout (m_ConnectionTimeout);
      super.setHttpConnectionFactoryTimeout (m_ConnectionTimeout);
   }

   private synchronized void resetTimeout (boolean value)
   {
      m_TimeoutReset = value;
   }

   /**
    * Takes effect on the next request, when executeCanopyMethod calls setTimeouts.
    */
   public void setConnectionTimeout (int connectionTimeout)
   {
      m_ConnectionTimeout = connectionTimeout;
   }

   private synchronized void setExecuteMethodException (Exception e)
   {
      m_ExecuteException = e;
   }

   /**
    * A piece without "=", such as empty post data, gives no pair. Only the first "=" splits, so
    * "a=b=c" gives name "a" and value "b=c". A null postData throws NullPointerException.
    */
   private void parsePostData (String postData, ArrayList data)
   {
      // A pair ends only at an '&' that starts a new "name=", so a value may hold '&'.
      String str[] = postData.split ("&(?=[^&=]+=)");
      for (int i = 0; i < str.length; i++)
         if (str[i].indexOf ("=") >= 0)
            data.add (new NameValuePair (str[i].substring (0, str[i].indexOf ("=")), str[i].substring (str[i].indexOf ("=") + 1)));
   }


   /*---------------------------------------------------------------------------------------------------------------------------
   * Method:      setProcessResponse
   * Arguments:   boolean
   * Returns:     nil
   * Description: Sets whether the response from the server is to be processed.
   ----------------------------------------------------------------------------------------------------------------------------*/
   public synchronized void setProcessResponse (boolean bprocessResp)
   {
      m_bProcessResponse = bprocessResp;
   }


   /*---------------------------------------------------------------------------------------------------------------------------
   * Method:      getProcessResponse
   * Arguments:   nil
   * Returns:     boolean
   * Description: Indicates if the response from the server is to be processed.
   ----------------------------------------------------------------------------------------------------------------------------*/
   private synchronized boolean getProcessResponse ()
   {
      return m_bProcessResponse;
   }

   
   public synchronized int getResponseStatusCode ()
   {
      return m_ResponseStatusCode;
   }

   private synchronized void setResponseStatusCode (int statusCode)
   {
      m_ResponseStatusCode = statusCode;
   }


   //+++ Response Caching support

   private boolean m_cachingFlag = false;
   /**
    * Changing the flag drops all registered patterns; with caching on, jpg, gif and css patterns
    * are added again. Cached responses themselves are kept.
    */
   public void setCachingFlag(boolean cachingFalg) 
   { 
      m_cachingFlag = cachingFalg;
      
      // drop the previously registered cacheable URL patterns
      m_CacheableURLPatterns.clear();
      
      if (m_cachingFlag)
      {
         // Automatically add some of the usual cacheable URLs
         addCacheableURLPattern (".*jpg.*");
         addCacheableURLPattern (".*gif.*");
         addCacheableURLPattern (".*css.*");
      }
   }
   public boolean getCachingFlag() 
   {return m_cachingFlag;}
   
   // url patterns whose responses can be cached
   private ArrayList m_CacheableURLPatterns = new ArrayList();
   // Hashmap of URL - response pairs
   private HashMap m_CachedResponses = new HashMap();

   public void addCacheableURLPattern (String pattern)
   {
      // Patterns are stored lowercased because URLs are lowercased before matching and lookup.
      m_CacheableURLPatterns.add (pattern.toLowerCase());
   }

   private synchronized void cacheURLResponse (String urlStr, byte[] response, int iStatusCode)
   {
      // Dont cache null and non-200 OK response
      if (response == null || iStatusCode != HttpStatus.SC_OK)
         return;

      //Check if urlStr should be cached
      urlStr = urlStr.toLowerCase();
      for (int iLoop=0; iLoop < m_CacheableURLPatterns.size(); iLoop++)
      {
         String pattern = (String) m_CacheableURLPatterns.get(iLoop);
         // String.matches needs the whole URL to match the regular expression, which is why the
         // defaults are wrapped in ".*".
         if (urlStr.matches(pattern))
         {
            // The first cached response for a URL is kept; later responses never replace it.
            if (!m_CachedResponses.containsKey(urlStr))
            {
               m_CachedResponses.put(urlStr, response);
               LoggingUtils.getLogger ().debug("CanopyHttpClient:cacheURLResponse Caching Response for  "+ urlStr);
            }
            break;
         }
      }

   }

   private synchronized byte[] getCachedResponse(String urlStr)
   {
      return (byte[]) m_CachedResponses.get(urlStr.toLowerCase());
   }

}
