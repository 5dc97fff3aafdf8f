/*
 * Keeps one cookie string for the mobile NTES site in PreferenceStore and fetches it only when
 * none is stored. ensureCookies copies the stored value into cookieString; when that value is null
 * or empty, fetchCookies requests the mobile page and hands its headers to storeCookies, which
 * trims and saves them. A helper-reported error sets hasError and puts the message in
 * responseBody, and exceptions are swallowed.
 */
package com.CalmeNo.IndianRail.NTES;

import android.app.Activity;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import com.CalmeNo.IndianRail.network.HttpGetter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class CookieSessionActivity extends Activity {

    public String cookieString;
    public boolean hasError;
    public String responseBody;
    public HttpGetter httpHelper;

    public CookieSessionActivity() {
        this.responseBody = "";
        this.httpHelper = new HttpGetter();
    }

    /**
     * A stored value is used as it is, with no network request; only an empty store leads to a
     * fetch.
     */
    public void ensureCookies() {
        try {
            PreferenceStore prefStore = new PreferenceStore(this.getApplicationContext());
            String existing = prefStore.getCookieMobile();
            this.cookieString = existing;
            if (existing == null || existing.length() == 0) {
                fetchCookies();
            }
        } catch (Exception ex) {
        }
    }

    private void fetchCookies() {
        try {
            final HttpResponse response = this.httpHelper.fetch("http://enquiry.indianrail.gov.in/mntes/",
                    null, this.getApplicationContext(), null, false, false, false, false);
            if (this.httpHelper.errorMessage != null && this.httpHelper.errorMessage.length() != 0
                    && this.httpHelper.errorMessage.contains("Error:")) {
                this.responseBody = this.httpHelper.errorMessage;
                this.hasError = true;
            } else {
                this.responseBody = EntityUtils.toString(response.getEntity());
                this.storeCookies(response.getAllHeaders());
            }
        } catch (Exception ex) {
        }
    }

    // Joins the name=value parts of the first Set-Cookie header and the last later one.
    public void storeCookies(final Header[] headers) {
        try {
            String firstCookie = "";
            String lastCookie = "";
            for (final Header header : headers) {
                if (header.getName().equals("Set-Cookie")) {
                    if (firstCookie.length() == 0) {
                        // Keeps the text before the first ';', so "JSESSIONID=abc; Path=/" becomes
                        // "JSESSIONID=abc". A value with no ';' gives indexOf -1, substring
                        // throws, and nothing is saved.
                        firstCookie = header.getValue().substring(0, header.getValue().indexOf(';'));
                    } else {
                        lastCookie = header.getValue().substring(0, header.getValue().indexOf(';'));
                    }
                }
            }
            // With a single Set-Cookie header the result ends in ";", for example "A=1;"; with
            // none it is just ";".
            this.cookieString = firstCookie + ";" + lastCookie;
            new PreferenceStore(this.getApplicationContext()).setCookieMobile(this.cookieString);
        } catch (Exception ex) {
        }
    }
}
