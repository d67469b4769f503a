/*
 * Builds one device HTTP request from a path, an '&'-joined parameter string, a port and the
 * GET/POST, SSL and multipart choices, then turns it into an HttpGet or HttpPost for a given host.
 * GET requests carry the parameters in the URL. POST requests send them as a UTF-8 form body, or
 * send the added parts as a multipart body instead when any exist.
 */
package com.garnera.canopy.Utility.net.http.client;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

//Represent a Canopy Http request, which can be parsed to either HttpGet or HttpPost
public class CnpyHttpRequest {

	public static final String CONTENTTYPE_TEXTPLAIN = "text/plain";
	public static final String CONTENTTYPE_DEFAULT = "application/octet-stream";
	
	public static final int STANDARD_PORT_HTTP = 80;
	public static final int STANDARD_PORT_HTTPS = 443;

	protected String queryPath = null;
	protected String queryParams = null;
	
	protected boolean isPost = false;
	protected boolean processResponse = false;
	protected boolean useSSL = false;
	protected int httpPort = CnpyHttpRequest.STANDARD_PORT_HTTP;
	
	protected ArrayList<PartEntity> partList = new ArrayList<PartEntity>();
	
	protected CnpyHttpRequest(String queryPath, String queryParams, boolean isPost, 
			boolean processResponse, boolean useSSL, int port){
		
		this.queryPath = queryPath;
		this.queryParams = queryParams;
		this.isPost = isPost;
		this.processResponse = processResponse;
		this.useSSL = useSSL;
		this.httpPort = port;
	}
	
	public boolean isPost(){
		return this.isPost;
	}
	
	public boolean processResponse(){
		return this.processResponse;
	}
	
	
	/**
	 * Standard ports are left out of URLs and URIs; any other port, e.g. 1080, is written as
	 * host:1080.
	 */
	protected boolean isStandardPort(){
		return httpPort == STANDARD_PORT_HTTP || httpPort == STANDARD_PORT_HTTPS;
	}
	
	protected String getScheme(){
		return useSSL ? "https" :  "http";
	}
	
	/**
	 * Splits the string into name/value pairs, returning null for an empty string. Example:
	 * "a=1&b=x&y&c=3" gives a=1, b=x&y and c=3, because "&y" is not followed by a name and '='.
	 * Every piece must contain '='.
	 */
	public ArrayList<NameValuePair> getParamNameValueList(){
		
		if(queryParams == null || queryParams.length() == 0)
			return null;
		
		
		// A pair ends only at an '&' that starts a new "name=", so a value may hold '&'.
		String[] Pairs = queryParams.split("&(?=[^&=]+=)");
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		for(int i=0; i<Pairs.length; i++){
			if(Pairs[i] == null)
				continue;
			String name = Pairs[i].substring(0, Pairs[i].indexOf("="));
			String value = Pairs[i].substring(Pairs[i].indexOf("=") + 1);
			list.add(new BasicNameValuePair(name, value));
		}
		
		return list;
		
	}
	
	protected String getHttpRequestUrl(String host){
		
		if(!isStandardPort()){
			host += (":" + httpPort);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getScheme()).append("://").append(host).append("/").append(queryPath);
		
		if(!isPost && queryParams != null && queryParams.length() > 0){
			sb.append("?").append(queryParams);
		}
		
		return sb.toString();
	}
	
	
	
	/**
	 * Builds the URI with the parameters re-encoded as UTF-8 form data; a port of -1 makes
	 * URIUtils omit the port.
	 */
	protected URI createHttpGetRequestURI(String host) throws Exception{
		
		ArrayList<NameValuePair> nameValueList = getParamNameValueList();
		
		URI uri = null;
		
		int port = -1;
		if(!isStandardPort())
			port = httpPort;
		
		if(nameValueList != null)
			uri = URIUtils.createURI(this.getScheme(), host, port, queryPath, URLEncodedUtils.format(nameValueList, "UTF-8"), null);
		else 
			uri = URIUtils.createURI(this.getScheme(), host, port, queryPath, null, null);
		
		return  uri; 
		
	}

	/* 
	 * MultiPart Requests
	 */
	public boolean isMultiPartRequest(){
		return !partList.isEmpty();
	}
	
	/**
	 * Parts of type 0 become in-memory file bodies carrying their content type and file name; any
	 * other type becomes a string body.
	 */
	public MultipartEntity getMutliPartEntity() throws Exception{
		
		if(partList.isEmpty())
			return null;
		
		MultipartEntity multipartEntity = new MultipartEntity();
		
		for(int i=0; i<partList.size(); i++){
			
			PartEntity part = partList.get(i);
			if(part.type == 0){
				CnpyInputStreamBody body = new CnpyInputStreamBody(new ByteArrayInputStream(part.fileData), 
						part.fileData.length, part.contentType, part.fileName);
				multipartEntity.addPart(part.name, body);
			} else {
				StringBody sBody = new StringBody(part.stringValue);
				multipartEntity.addPart(part.name, sBody);
			}
		}
		
		return multipartEntity;
		
	}
	
	/* Return the URI and queryParams for debug info. */
	public String toString(){
		
		try {
			// Uses a fixed host name, so the output shows the scheme, port, path and encoded
			// query.
			return createHttpGetRequestURI("device.example").toString();
		} catch (Exception e){
			return e.toString();
		}
		
	}
	
	public void addPartEntity(PartEntity part){
		partList.add(part);
	}
	
	/* 
	 * Builds an HttpGet or HttpPost for the given host.
	 */
	protected HttpRequestBase createHttpRequest(String host) throws Exception{
		
		// In a POST, multipart parts take priority over queryParams, so the request then carries
		// only the parts.
		if(isPost){
			
			String httpUrl = getHttpRequestUrl(host);
			HttpPost httpPost = new HttpPost(httpUrl);
			
			if(isMultiPartRequest()){
				
				MultipartEntity multiEntity = getMutliPartEntity();
				if(multiEntity == null)
					throw new Exception("Failed to create Multipart request.");
				httpPost.setEntity(multiEntity);
			} else {
			
				ArrayList<NameValuePair> nameValueList = getParamNameValueList();

				if(nameValueList != null){
					
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValueList, "UTF-8");
					httpPost.setEntity(entity); 
				}
			}
			
			return httpPost;
			
		} else {
			String httpUrl = getHttpRequestUrl(host);
			return new HttpGet(httpUrl);
		}
	}
	
	/**
	 * A null value is sent as empty. The name check is a substring test over the whole string, so
	 * appending "Session" is skipped when, for example, "mySession=1" or a value containing
	 * "Session" is already present.
	 */
	public void appendQueryParam(String name, String value){
		
		if(value == null)
			value = "";
		if(queryParams == null || queryParams.length() == 0){
			queryParams = name + "=" + value;
		} else if (!queryParams.contains(name)){
			queryParams +=("&" + name + "=" +value);
		}
	}
	
}
