/*
 * Sends one browser-like GET request with Apache HttpClient and returns the HttpResponse,
 * reporting trouble through the public errorMessage field. fetch sets timeouts and headers. It
 * takes the Cookie header either from the caller or from ApplicationSingleton, depending on the
 * URL, and runs the request with a PersistentCookieStore built from the given Context. Exceptions
 * are sorted into offline, server and unknown messages, and several types retry by calling fetch
 * again, bounded by serverRetryCount and unknownRetryCount. reset runs at the end of each call,
 * clearing the per-request fields and both counters while keeping response for the return.
 */
package com.CalmeNo.IndianRail.network;

import android.content.Context;

import com.CalmeNo.IndianRail.ApplicationSingleton;
import com.CalmeNo.IndianRail.NTES.PersistentCookieStore;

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
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class CookieHttpGetter {
    private HttpResponse response;
    private HttpGet request;
    private DefaultHttpClient httpClient;
    /**
     * One counter serves several exception types. For example, a ConnectTimeoutException followed
     * by a SocketException uses two of the same three server retries before the server message is
     * set.
     */
    private int serverRetryCount;
    private int unknownRetryCount;
    private StatusLine statusLine;
    private BasicHttpParams params;
    private ClientConnectionManager connectionManager;
    /**
     * Null after a 200 reply, otherwise one of the messages below prefixed with "Error: ". Callers
     * have to check it because fetch may still return a response alongside it.
     */
    public String errorMessage;
    private final String offlineMessage = "It seems that you are offline now. Please check your " +
            "internet connection and try again.";
    private final String serverErrorMessage = "Server is not responding in the expected manner. " +
            "Please try again.";
    private final String unknownErrorMessage = "Unknown Error occured. Please try again.";

    public HttpResponse fetch(String urlToFetch, String referer, Context context,
                              String cookies, boolean redirecting, boolean isImage,
                              boolean isAjax, boolean acceptGZip) {
        // Cleared first so a message from an earlier call cannot survive a successful one; each
        // nested retry clears it again before its own attempt.
        errorMessage = null;
        try {
            params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpClientParams.setRedirecting(params, redirecting);
            params.setParameter("http.useragent", "Mozilla/5.0 (Windows NT 5.1; rv:28.0) " +
                    "Gecko/20100101 Firefox/28.0");
            // The first client only lends its connection manager's scheme registry. It is replaced
            // at once by a client on a ThreadSafeClientConnManager with the same params, and that
            // second client sends the request.
            httpClient = new DefaultHttpClient(params);
            connectionManager = httpClient.getConnectionManager();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    connectionManager.getSchemeRegistry()), params);
            request = new HttpGet(urlToFetch);
            request.addHeader("Connection", "keep-alive");
            if (referer != null && referer.length() != 0) {
                request.addHeader("Referer", referer);
            }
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
            // For indianrail.gov.in URLs that do not contain "enquiry", the cookies argument is
            // overwritten by the string ApplicationSingleton.extractCookies returns, and only a
            // non-empty result is sent. Any other URL, for example one on
            // enquiry.indianrail.gov.in, sends the caller's cookies as given.
            if (!urlToFetch.contains("enquiry") && urlToFetch.contains("indianrail.gov.in")) {
                cookies = ApplicationSingleton.getInstance().extractCookies(response);
                if (cookies != null && cookies.length() != 0) {
                    request.addHeader("Cookie", cookies);
                }
            } else {
                if (cookies != null && cookies.length() != 0) {
                    request.addHeader("Cookie", cookies);
                }
            }
            // The same store is set on the client and in the execution context, so cookies from
            // this reply's Set-Cookie headers are kept in the PersistentCookieStore built from
            // context.
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            httpClient.setCookieStore(cookieStore);
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            response = httpClient.execute(request, httpContext);
            if (!urlToFetch.contains("enquiry") && urlToFetch.contains("indianrail.gov.in")) {
                ApplicationSingleton.getInstance().extractCookies(response);
            }
            statusLine = response.getStatusLine();
            // A non-200 reply is still returned, with errorMessage set and its body consumed to
            // release the connection, so the caller must check errorMessage before reading the
            // entity. For example, a 302 reply with redirecting false ends up here.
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
            errorMessage = "Error: " + unknownErrorMessage;
        }
        reset();
        return response;
    }

    private void reset() {
        // Drops the client, request and parameters so the next fetch builds them anew, and zeroes
        // both counters. response is kept because fetch returns it right after this call.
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
