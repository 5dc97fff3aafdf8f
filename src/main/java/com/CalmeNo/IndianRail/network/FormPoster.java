/*
 * Sends a POST without a body to a URL and returns the reply text, or a user-facing message
 * starting with "Error: " when the status is not 200 or an exception occurs. The client is created
 * on the first call and kept in httpClient for later calls, while reset clears request, response,
 * parameters and retry counters after each call. Exceptions are grouped into offline, server and
 * unknown outcomes, and several types retry by calling post again until their shared counter
 * reaches three.
 */
package com.CalmeNo.IndianRail.network;

import android.content.Context;
import android.util.Log;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FormPoster {
    private HttpResponse response;
    private HttpPost request;
    private DefaultHttpClient httpClient;
    private int serverRetryCount;
    private int unknownRetryCount;
    private StatusLine statusLine;
    private HttpParams params;
    private ClientConnectionManager connectionManager;
    /**
     * Both the stored result and the return value of post. A nested retry writes it and the outer
     * frame returns it unchanged, so every path through post leaves it set.
     */
    public String responseBody;
    private final String offlineMessage = "It seems that you are offline now. Please check your " +
            "internet connection and try again.";
    private final String serverErrorMessage = "Server is not responding in the expected manner. " +
            "Please try again.";
    private final String unknownErrorMessage = "Unknown Error occured. Please try again.";

    public String post(String urlToFetch, String referer, Context context) {
        try {
            // Only the first call builds the client, because reset never clears httpClient; later
            // posts reuse its ThreadSafeClientConnManager and the 10000 ms timeouts set here. The
            // params of the first, throwaway client are tuned and then handed to the second one.
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
                connectionManager = httpClient.getConnectionManager();
                params = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);
                HttpConnectionParams.setSocketBufferSize(params, 8192);
                httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                        connectionManager.getSchemeRegistry()), params);
            }
            // No entity is attached, so the POST goes out with an empty body and the URL and
            // headers below are all it carries.
            request = new HttpPost(urlToFetch);
            if (referer != null && referer.length() != 0) {
                request.addHeader("Referer", referer);
            }
            request.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;" +
                    "q=0.9,*/*;q=0.8");
            request.addHeader("Accept-Language", "en-us,en;q=0.5");
            // Runs without an explicit context, so cookies come from the client's default store.
            // That store lives as long as httpClient, which here spans calls.
            response = httpClient.execute(request);
            statusLine = response.getStatusLine();
            // On a 200 response the body text goes into responseBody and is returned. The field
            // therefore holds either the page or an error text starting with "Error: ".
            // EntityUtils falls back to ISO-8859-1 when the response names no charset.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity());
            } else {
                responseBody = "Error: " + serverErrorMessage;
                response.getEntity().consumeContent();
            }
        } catch (UnknownHostException unknownHostException) {
            responseBody = "Error: " + offlineMessage;
        } catch (HttpHostConnectException hostConnectException) {
            responseBody = "Error: " + offlineMessage;
        } catch (ConnectException connectException) {
            responseBody = "Error: " + offlineMessage;
        } catch (final MalformedURLException malformedURLException) {
            // The nested post's return value is dropped. Its outcome arrives through responseBody,
            // which this frame returns. Each counter allows three retries.
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final MalformedChunkCodingException malformedChunkCodingException) {
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final ParseException parseException) {
            responseBody = "Error: " + unknownErrorMessage;
        } catch (final HttpResponseException httpResponseException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final NoHttpResponseException noHttpResponseException) {
            // Logs the counter before it is incremented, so a full chain of three retries logs 0,
            // 1 and 2.
            if (serverRetryCount < 3) {
                Log.w("Warning: ", "numberOfTryServerNotResponding is " + serverRetryCount);
                serverRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final SocketTimeoutException socketTimeoutException) {
            responseBody = "Error: " + serverErrorMessage;
            serverRetryCount = 0;
        } catch (final ConnectTimeoutException connectTimeoutException) {
            if (serverRetryCount < 3) {
                Log.w("Warning: ", "numberOfTryServerNotResponding is " + serverRetryCount);
                serverRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final SocketException socketException) {
            if (serverRetryCount < 3) {
                Log.w("Warning: ", "numberOfTryServerNotResponding is " + serverRetryCount);
                serverRetryCount++;
                post(urlToFetch, referer, context);
            } else {
                responseBody = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final Exception exception) {
            // Any other exception, runtime ones included, ends with the unknown message and no
            // retry.
            responseBody = "Error: " + unknownErrorMessage;
        }
        reset();
        return responseBody;
    }

    private void reset() {
        // Clears per-request state and zeroes both counters. httpClient is left in place so the
        // next post reuses the same client and connection pool, and responseBody is left for the
        // caller.
        try {
            request = null;
            response = null;
            statusLine = null;
            serverRetryCount = 0;
            unknownRetryCount = 0;
            connectionManager = null;
            params = null;
        } catch (final Exception exception) {
        }
    }
}
