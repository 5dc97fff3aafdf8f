/*
 * Posts form data to a URL and returns the response body as a string, or a text starting with
 * "Error: " when the request fails. fetchText creates one HTTP client on its first call and reuses
 * it afterwards, because reset never clears httpClient. Failures are mapped to offline, server or
 * unknown messages, and several are retried by fetchText calling itself, with the outcome passed
 * back through the responseBody field.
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
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpStringFetcher {

	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	private HttpResponse response;
	private StatusLine statusLine;
	private ClientConnectionManager connectionManager;
	private HttpParams params;
	private int malformedRetryCount, serverRetryCount;
	/**
	 * Holds the latest result, body or error text; every path through fetchText sets it and reset
	 * keeps it.
	 */
	public String responseBody;

	/**
	 * Public so callers can recognise the 404 result, which is "Error: " followed by this code.
	 */
	public final String errorCode = "ERROR_404";
	private final String offlineMessage = "It seems that you are offline now. "
			+ "Please check your internet connection and try again.";
	private final String serverErrorMessage = "Server is not responding in the "
			+ "expected manner. Please try again.";
	private final String unknownErrorMessage = "Unknown Error occured. "
			+ "Please try again.";

	public String fetchText(String url, String referrer,
			ArrayList<BasicNameValuePair> postData, Context ctx) {

		try {
			// Initializing the http client instance
			if (httpClient == null) {
				httpClient = new DefaultHttpClient();
				connectionManager = httpClient.getConnectionManager();
				params = httpClient.getParams();
				
				// URLs containing irctc.co.in get 10-second connect and read timeouts, all others
				// 30 seconds; because of the null check this is decided only by the first URL
				// fetched.
				if (!url.contains("irctc.co.in")) {
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					HttpConnectionParams.setSoTimeout(params, 30000);
				} else {
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					HttpConnectionParams.setSoTimeout(params, 10000);
				}
				
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				// The default client only provides params and scheme registry; it is replaced by
				// one on a thread-safe connection manager.
				httpClient = new DefaultHttpClient(
						new ThreadSafeClientConnManager(params,
								connectionManager.getSchemeRegistry()), params);
			}

			// POSTing to the Url and getting the response
			httpPost = new HttpPost(url);

			if (referrer != null && referrer.length() != 0) {
				httpPost.addHeader("Referer", referrer);
			}

			httpPost.addHeader("Accept",
					"text/html,application/xhtml+xml,application/xml;"
							+ "q=0.9,*/*;q=0.8");
			httpPost.addHeader("Accept-Language", "en-us,en;q=0.5");
			if (null != postData) {
				httpPost.setEntity(new UrlEncodedFormEntity(postData));
			}
			response = httpClient.execute(httpPost);
			statusLine = response.getStatusLine();

			// Setting the response body
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				responseBody = EntityUtils.toString(response.getEntity());
			} else if (statusLine.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				responseBody = "Error: " + errorCode;
				response.getEntity().consumeContent();
			} else {
				responseBody = "Error: " + serverErrorMessage;
				response.getEntity().consumeContent();
			}

		} catch (UnknownHostException e) {
			responseBody = "Error: " + offlineMessage;
		} catch (HttpHostConnectException e) {
			responseBody = "Error: " + offlineMessage;
		} catch (ConnectException e) {
			responseBody = "Error: " + offlineMessage;
		} catch (MalformedURLException e) {
			// With the counter at 0, 1 and 2 another call is made, so up to three retries, after
			// which the error is set and the counter zeroed. The nested call's return value is
			// dropped since it has already written responseBody.
			if (malformedRetryCount < 3) {
				malformedRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + unknownErrorMessage;
				malformedRetryCount = 0;
			}
		} catch (MalformedChunkCodingException e) {
			if (malformedRetryCount < 3) {
				malformedRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + unknownErrorMessage;
				malformedRetryCount = 0;
			}
		} catch (ParseException e) {
			responseBody = "Error: " + unknownErrorMessage;
		} catch (HttpResponseException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (NoHttpResponseException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (SocketTimeoutException e) {
			// Read timeouts are retried only for irctc.co.in URLs; for other hosts the error is
			// returned at once.
			if (!url.contains("irctc.co.in")) {
				responseBody = "Error: " + serverErrorMessage;
			} else {
				if (serverRetryCount < 3) {
					serverRetryCount++;
					fetchText(url, referrer, postData, ctx);
				} else {
					responseBody = "Error: " + serverErrorMessage;
					serverRetryCount = 0;
				}
			}

		} catch (ConnectTimeoutException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (SocketException e) {
			if (serverRetryCount < 3) {
				serverRetryCount++;
				fetchText(url, referrer, postData, ctx);
			} else {
				responseBody = "Error: " + serverErrorMessage;
				serverRetryCount = 0;
			}
		} catch (Exception e) {
			responseBody = "Error: " + unknownErrorMessage;
		}
		// Runs in every frame of a retry chain, so counters are zeroed again as the recursion
		// unwinds.
		reset();
		return responseBody;
	}

	/*
	 * To unreference all the unused objects so that garbage collector could
	 * remove them during next collection cycle
	 */
	private void reset() {
		// Clears per-request objects and counters but keeps httpClient for reuse and responseBody
		// for the return.
		try {
			httpPost = null;
			response = null;
			statusLine = null;
			serverRetryCount = 0;
			malformedRetryCount = 0;
			connectionManager = null;
			params = null;
		} catch (Exception e) {
		}
	}
}
