package com.garnera.canopy.Utility.net.http;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * A GET that asks the server for a gzip answer and hands out the unzipped body.
 */
public class GzipGetMethod extends GetMethod
{
	public GzipGetMethod(String uri)
	{
		super(uri);
		addRequestHeader("Accept-Encoding", "gzip");
	}

	protected void readResponseBody(HttpState state, HttpConnection conn) throws IOException, HttpException
	{
		super.readResponseBody(state, conn);

		// Unwrap the body only when the server really sent it gzipped.
		Header encoding = getResponseHeader("Content-Encoding");
		if (encoding != null && encoding.getValue().indexOf("gzip") >= 0 && getResponseStream() != null)
		{
			setResponseStream(new GZIPInputStream(getResponseStream()));
		}
	}
}
