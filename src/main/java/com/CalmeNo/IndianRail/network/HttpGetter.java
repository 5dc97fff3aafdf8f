/*
 * Builds and sends one GET request with browser-style headers and returns the HttpResponse,
 * reporting problems through the public errorMessage field. Each call creates its own client with
 * 10000 ms timeouts and adds optional Referer, gzip, Accept and Cookie headers from its arguments.
 * Cookies come only from the cookies argument and the client's default store, which is new every
 * call. Exceptions map to offline, server or unknown messages, several types retry through a
 * nested fetch bounded by two counters, and reset clears per-request state at the end.
 */
package com.CalmeNo.IndianRail.network;

import android.content.Context;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpGetter {
    private HttpResponse response;
    private HttpGet request;
    private DefaultHttpClient httpClient;
    private int serverRetryCount;
    private int unknownRetryCount;
    private StatusLine statusLine;
    private BasicHttpParams params;
    private ClientConnectionManager connectionManager;
    public String errorMessage;
    private final String offlineMessage = "It seems that you are offline now. Please check your " +
            "internet connection and try again.";
    private final String serverErrorMessage = "Server is not responding in the expected manner. " +
            "Please try again.";
    private final String unknownErrorMessage = "Unknown Error occured. Please try again.";

    public HttpResponse fetch(String urlToFetch, String referer, Context context,
                              String cookies, boolean redirecting, boolean isImage,
                              boolean isAjax, boolean acceptGZip) {
        errorMessage = null;
        // Nulled at the start so a failed attempt returns null rather than an earlier reply; a
        // nested retry nulls it again before trying.
        response = null;
        try {
            params = new BasicHttpParams();

            // 10000 ms to open a connection and 10000 ms per blocking read; 8192 is the socket
            // buffer size in bytes.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            // With redirecting false a 3xx reply is not followed. For example, a 302 is returned
            // as is, and since its code is not 200 errorMessage is set to the server message.
            HttpClientParams.setRedirecting(params, redirecting);
            params.setParameter("http.useragent", "Mozilla/5.0 (Windows NT 5.1; rv:28.0) " +
                    "Gecko/20100101 Firefox/28.0");

            httpClient = new DefaultHttpClient(params);
            connectionManager = httpClient.getConnectionManager();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    connectionManager.getSchemeRegistry()), params);
            request = new HttpGet(urlToFetch);
            request.addHeader("Connection", "keep-alive");
            if (referer != null && referer.length() != 0) {
                request.addHeader("Referer", referer);
            }
            // With acceptGZip true the server may compress the body; nothing here decodes it, so
            // the caller receives the entity as the server sent it.
            if (acceptGZip) {
                request.addHeader("Accept-Encoding", "gzip, deflate");
            }
            request.addHeader("Accept-Language", "en-us,en;q=0.5");
            if (isAjax) {
                request.addHeader("Accept", "*/*");
                request.addHeader("X-Requested-With", "XMLHttpRequest");
            } else if (isImage) {
                request.addHeader("Accept", "image/png,image/*;q=0.8,*/*;q=0.5");
            } else {
                request.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;" +
                        "q=0.9,*/*;q=0.8");
            }
            // Both null and an empty string skip the Cookie header.
            if (cookies != null && cookies.length() != 0) {
                request.addHeader("Cookie", cookies);
            }
            // Executed without an explicit context, so apart from the header above only the new
            // client's default cookie store applies.
            response = httpClient.execute(request);
            statusLine = response.getStatusLine();
            // A non-200 reply is returned with errorMessage set and its body already consumed, so
            // the caller must test errorMessage before reading content.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                errorMessage = "Error: " + serverErrorMessage;
                response.getEntity().consumeContent();
            }
        } catch (UnknownHostException unknownHostException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (HttpHostConnectException hostConnectException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (ConnectException connectException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (final MalformedURLException malformedURLException) {
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final MalformedChunkCodingException malformedChunkCodingException) {
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final ParseException parseException) {
            errorMessage = "Error: " + unknownErrorMessage;
        } catch (final HttpResponseException httpResponseException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final NoHttpResponseException noHttpResponseException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final SocketTimeoutException socketTimeoutException) {
            // A read timeout is not retried and zeroes the server counter.
            errorMessage = "Error: " + serverErrorMessage;
            serverRetryCount = 0;
        } catch (final ConnectTimeoutException connectTimeoutException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final SocketException socketException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                fetch(urlToFetch, referer, context, cookies, redirecting,
                        isImage, isAjax, acceptGZip);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final Exception exception) {
            // Any other exception, runtime ones included, gives the unknown message without a
            // retry.
            errorMessage = "Error: " + unknownErrorMessage;
        }
        reset();
        return response;
    }

    /**
     * Leaves response set for the caller. It is null when this call received no response.
     */
    private void reset() {
        // Called on every path, also after a nested retry already ran it. The counters are zeroed
        // here, so the next fetch starts with three fresh retries of each kind.
        try {
            httpClient = null;
            request = null;
            statusLine = null;
            serverRetryCount = 0;
            unknownRetryCount = 0;
            connectionManager = null;
            params = null;
        } catch (final Exception exception) {
        }
    }
}
