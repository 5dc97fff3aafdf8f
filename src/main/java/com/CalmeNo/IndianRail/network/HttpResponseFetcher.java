/*
 * Sends one form-encoded HTTP POST with browser-like headers and returns the raw HttpResponse,
 * putting a user-facing failure text in the public errorMessage field. sendPost builds a new
 * client for every call, runs the request, maps each exception type to an offline, server or
 * unknown message, and retries some failures by calling itself. reset clears the per-call objects
 * and retry counters before sendPost returns, but keeps response and errorMessage for the caller.
 * Callers should check errorMessage before using the returned response.
 */
package com.CalmeNo.IndianRail.network;

import android.content.Context;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

public class HttpResponseFetcher {
	private DefaultHttpClient httpClient;
	private HttpPost request;
	private HttpResponse response;
	private StatusLine statusLine;
	private BasicHttpParams params;
	/**
	 * Count the nested retries of one sendPost chain, one counter for malformed data and one for
	 * server or connection failures; both are zeroed at the limit of 3 and by reset.
	 */
	private int malformedRetryCount, serverRetryCount;
	private ClientConnectionManager connectionManager;
	/**
	 * Null after a 200 response; otherwise a text starting with "Error: ".
	 */
	public String errorMessage;
	
	private final String offlineMessage = "It seems that you are offline now. "
			+ "Please check your internet connection and try again.";
	private final String serverErrorMessage = "Server is not responding in the "
			+ "expected manner. Please try again.";
	private final String unknownErrorMessage = "Unknown Error occured. "
			+ "Please try again.";
	
	/**
	 * A non-200 response is still returned, with its entity already consumed, so errorMessage
	 * rather than a null check tells success. Returns null when execution threw and no retry
	 * produced a response.
	 */
	public HttpResponse sendPost(String url, String referer,
			Context ctx, ArrayList<BasicNameValuePair> postData, String cookie,
			boolean redirect, boolean isImage, boolean ajax,
			boolean acceptGZip) {
		// Cleared first because a retry reuses these fields: the innermost call's values are what
		// the outermost call returns.
		errorMessage = null;
		response = null;
		try {
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, redirect);
			params.setParameter("http.useragent",
					"Mozilla/5.0 (Windows NT 5.1; rv:28.0) Gecko/20100101 Firefox/28.0");
			// The first client only supplies its scheme registry; the client actually used is
			// rebuilt on a thread-safe connection manager with the same params.
			httpClient = new DefaultHttpClient(params);
			connectionManager = httpClient.getConnectionManager();
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					params, connectionManager.getSchemeRegistry()), params);

			request = new HttpPost(url);

			if (null != postData) {
				request.setEntity(new UrlEncodedFormEntity(postData));
			}

			request.addHeader("Connection", "keep-alive");
			
			if (referer != null && 
					referer.length() != 0) {
				request.addHeader("Referer", referer);
			}
			if (acceptGZip) {
				request.addHeader("Accept-Encoding", "gzip, deflate");
			}
			request.addHeader("Accept-Language", "en-us,en;q=0.5");

			// The ajax flag takes precedence over isImage when both are set.
			if (ajax) {
				request.addHeader("Accept", "*/*");
				request.addHeader("X-Requested-With", "XMLHttpRequest");
			} else if (isImage) {
				request.addHeader("Accept",
						"image/png,image/*;q=0.8,*/*;q=0.5");
			} else {
				request.addHeader(
						"Accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,"
								+ "*/*;q=0.8");
			}

			if (cookie != null && cookie.length() != 0) {
				request.addHeader("Cookie", cookie);
			}

			BasicHttpContext httpContext = new BasicHttpContext();
			response = httpClient.execute(request, httpContext);
			statusLine = response.getStatusLine();

			// Any status other than 200, including a redirect when redirect is false, counts as a
			// server error; the body is drained so the connection can be released.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				errorMessage = "Error: " + serverErrorMessage;
				response.getEntity().consumeContent();
			}
			
		} catch (UnknownHostException e) {
			errorMessage = "Error: " + offlineMessage;
		} catch (HttpHostConnectException e) {
			errorMessage = "Error: " + offlineMessage;
		} catch (ConnectException e) {
			errorMessage = "Error: " + offlineMessage;
		} catch (MalformedURLException e) {
			// With the counter at 0, 1 and 2 the call repeats, so at most three retries; at 3 the
			// error is set and the counter zeroed. The nested call's return value is ignored
			// because it leaves its result in the response and errorMessage fields.
			if (malformedRetryCount < 3) {
				malformedRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + unknownErrorMessage;
				malformedRetryCount = 0;
			}
		} catch (MalformedChunkCodingException e) {
			if (malformedRetryCount < 3) {
				malformedRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + unknownErrorMessage;
				malformedRetryCount = 0;
			}
		} catch (ParseException e) {
			errorMessage = "Error: " + unknownErrorMessage;
		} catch (HttpResponseException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (NoHttpResponseException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (SocketTimeoutException e) {
			// Read timeouts are not retried here, unlike connect timeouts.
			errorMessage = "Error: " + serverErrorMessage;
			serverRetryCount = 0;
		} catch (ConnectTimeoutException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (SocketException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				sendPost(url, referer, ctx, postData, cookie, redirect,
						isImage, ajax, acceptGZip);
			} else {
				errorMessage = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (Exception e) {
			errorMessage = "Error: " + unknownErrorMessage;
		} 
		// Runs in every frame of a retry chain, so counters are zeroed again as the recursion
		// unwinds.
		reset();
		// Returns the response field, which is null if this call executed nothing.
		return response;
	}

	/**
	 * Drops the per-call client, request and params and zeroes both counters; response and
	 * errorMessage are kept for the caller.
	 */
	private void reset() {
		try {
			httpClient = null;
			request = null;
			statusLine = null;
			serverRetryCount = 0;
			malformedRetryCount = 0;
			connectionManager = null;
			params = null;
		} catch (Exception e) {
		}
	}
}
