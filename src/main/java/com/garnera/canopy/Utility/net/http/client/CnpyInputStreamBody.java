package com.garnera.canopy.Utility.net.http.client;

import java.io.InputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * A multipart file body that reports its real length, so that the upload is
 * sent with a Content-Length instead of chunked.
 */
public class CnpyInputStreamBody extends InputStreamBody {

	protected long m_length = -1;

	/**
	 * @param in The file data
	 * @param length Number of bytes in the stream
	 * @param contentType Content type, or null for the request's default
	 * @param fileName File name sent with the part
	 */
	public CnpyInputStreamBody(InputStream in, long length, String contentType, String fileName) {
		super(in, ContentType.create(contentType == null ? CnpyHttpRequest.CONTENTTYPE_DEFAULT : contentType), fileName);
		m_length = length;
	}

	@Override
	public long getContentLength() {
		return m_length;
	}
}
