package com.garnera.canopy.Utility.net.http.client;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Customized HTTP request retry
 *
 */
public class CnpyRetryHandler implements HttpRequestRetryHandler {
    private int m_retryLimit = 3;

    /**
     * Default Constructor
     */
    public CnpyRetryHandler() {
    }

    /**
     * Constructor
     *
     * @param retryLimit Retry limit
     */
    public CnpyRetryHandler(int retryLimit) {
        m_retryLimit = retryLimit;
    }

    /**
     * The first test stops retries once executionCount reaches the limit, so a limit of 3 allows
     * at most two retries after the first attempt.
     */
    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (executionCount >= m_retryLimit) {
            // Do not retry if over max retry count
            return false;
        }

        if (exception instanceof NoHttpResponseException) {
            // Retry if the server dropped connection on us
            return true;
        }

        if (exception instanceof SSLHandshakeException) {
            // Do not retry on SSL handshake exception
            return false;
        }

        // Reads the request stored under the "http.request" context attribute by the client. A
        // request that carries no entity is treated as idempotent and retried.
        HttpRequest request =
                (HttpRequest) context.getAttribute("http.request");
        // POST and PUT requests carry an entity, so they are not retried. Resending them could
        // repeat a side effect on the server.
        boolean idempotent =
                (request instanceof HttpEntityEnclosingRequest) == false;

        if (idempotent) {
            // Retry if the request is considered idempotent
            return true;
        }

        return false;
    }
}
