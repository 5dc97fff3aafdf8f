/*
 * Sends a JSON request to one fixed endpoint and returns the JSON reply as text, or the error
 * message when no reply JSON was obtained. post turns the jsonify argument into a JSONObject with
 * RequestJsonBuilder.buildRequest and posts it as UTF-8 with a JSON content type. A 200 reply goes
 * to the same builder's parseResponse. Exceptions map to offline, server or unknown messages,
 * several types retry through a nested post bounded by shared counters, and reset shuts down the
 * connection managers and clears state after each call.
 */
package com.CalmeNo.IndianRail.network;

import android.content.Context;

import com.CalmeNo.IndianRail.NTES.RequestJsonBuilder;

import java.io.UnsupportedEncodingException;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class JsonPoster {
    private HttpResponse response;
    private HttpPost request;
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

    public String post(Context context, String jsonify) {
        // Stays null until reply JSON is obtained; the final return uses that to choose between
        // the reply and errorMessage.
        String jsonResponseAsString = null;
        errorMessage = null;
        try {
            RequestJsonBuilder requestJsonBuilder = new RequestJsonBuilder();
            // Runs inside the try, so an exception while building the request is handled by the
            // same handlers as a network failure.
            JSONObject object = requestJsonBuilder.buildRequest(jsonify);
            params = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            httpClient = new DefaultHttpClient(params);
            connectionManager = httpClient.getConnectionManager();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                    connectionManager.getSchemeRegistry()), params);
            // Every call posts to this one URL; the jsonify argument only shapes the body.
            request = new HttpPost("http://enquiry.indianrail.gov.in/crisntes/MobServiceAnd");
            StringEntity entity = null;
            try {
                entity = new StringEntity(object.toString(), "UTF-8");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            // Replaces the text/plain type that StringEntity sets, so the header reads
            // application/json with no charset parameter, though the bytes are still UTF-8.
            entity.setContentType("application/json");
            request.setEntity(entity);
            response = httpClient.execute(request);
            statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                JSONObject result = requestJsonBuilder.parseResponse(response);
                // A 200 body that does not parse is reported like any other bad reply.
                if (result != null) {
                    jsonResponseAsString = result.toString();
                } else {
                    errorMessage = "Error: " + serverErrorMessage;
                }
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                // Reading out the body of a non-200 reply releases its connection before reset
                // shuts the managers down.
                response.getEntity().consumeContent();
            }
        } catch (UnknownHostException unknownHostException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (HttpHostConnectException hostConnectException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (ConnectException connectException) {
            errorMessage = "Error: " + offlineMessage;
        } catch (final MalformedURLException malformedURLException) {
            // The nested post's return value is kept: it is either the reply JSON or the nested
            // errorMessage. For example, a MalformedChunkCodingException followed by a good second
            // attempt returns the JSON, because the nested call also cleared errorMessage.
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                jsonResponseAsString = post(context, jsonify);
            } else {
                errorMessage = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final MalformedChunkCodingException malformedChunkCodingException) {
            if (unknownRetryCount < 3) {
                unknownRetryCount++;
                jsonResponseAsString = post(context, jsonify);
            } else {
                errorMessage = "Error: " + unknownErrorMessage;
                unknownRetryCount = 0;
            }
        } catch (final ParseException parseException) {
            errorMessage = "Error: " + unknownErrorMessage;
        } catch (final HttpResponseException httpResponseException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                jsonResponseAsString = post(context, jsonify);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final NoHttpResponseException noHttpResponseException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                jsonResponseAsString = post(context, jsonify);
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
                jsonResponseAsString = post(context, jsonify);
            } else {
                errorMessage = "Error: " + serverErrorMessage;
                serverRetryCount = 0;
            }
        } catch (final SocketException socketException) {
            if (serverRetryCount < 3) {
                serverRetryCount++;
                jsonResponseAsString = post(context, jsonify);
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
        // Callers receive one string either way. For example, a non-200 reply leaves
        // jsonResponseAsString null, so "Error: Server is not responding in the expected manner.
        // Please try again." is returned, and the prefix tells it apart from reply JSON.
        return jsonResponseAsString == null? errorMessage : jsonResponseAsString;
    }

    private void reset() {
        try {
            // The reply has been read by now, so both clients' connections can be closed.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                connectionManager.shutdown();
            }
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
