/*
 * Shows the splash screen for at least MIN_SPLASH_MS and then opens either the login screen or the
 * main screen. Without a saved login it only waits and opens the login screen. Otherwise a single
 * background thread asks the server to validate the stored session, while a delayed main-thread
 * task marks the minimum time as passed. Both then call tryProceed, which moves on only once both
 * have happened, and only one time. A session the server rejects is cleared with logout before the
 * login screen opens.
 */
package com.belviria.staff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG             = "IDPS_SPLASH";
    private static final long   MIN_SPLASH_MS   = 1800;

    /**
     * Runs at most the one validation request and is shut down in onDestroy.
     */
    private final ExecutorService exec = Executors.newSingleThreadExecutor();
    private final Handler         ui   = new Handler(Looper.getMainLooper());

    /**
     * These two are written on different threads and read in tryProceed, so they are volatile.
     * serverValid stays null until validation finishes, which tryProceed treats as not ready, and
     * proceeded is only touched inside the synchronized tryProceed.
     */
    private volatile boolean    splashMinDone = false;
    private volatile Boolean    serverValid   = null;
    private boolean             proceeded     = false;

    private long splashStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CookieManager.getInstance().setAcceptCookie(true);
        splashStart = System.currentTimeMillis();

        SessionManager sm = new SessionManager(this);

        // A false flag or an empty username skips the network check, and the delay keeps the
        // splash up for the same minimum time.
        if (!sm.isLoggedIn() || sm.getUsername().isEmpty()) {

            ui.postDelayed(() -> goTo(LoginActivity.class, sm), MIN_SPLASH_MS);
            return;
        }

        exec.execute(() -> {
            boolean valid   = validateWithServer(sm);
            // This is set before tryProceed so that, if the timer has already fired, this call
            // completes the hand-off.
            serverValid     = valid;

            if (!valid) {
                Log.w(TAG, "Server session invalid — forcing re-login");
                sm.logout();
            }
            tryProceed(sm);
        });

        ui.postDelayed(() -> {
            splashMinDone = true;
            tryProceed(sm);
        }, MIN_SPLASH_MS);
    }

    private synchronized void tryProceed(SessionManager sm) {
        // Both threads call this method, so it is synchronized, and the first caller that finds
        // both conditions met sets proceeded, which stops a second navigation. For example,
        // validation finishing at 600 ms returns here early, and the timer at 1800 ms then
        // proceeds.
        if (proceeded || !splashMinDone || serverValid == null) return;
        proceeded = true;
        runOnUiThread(() -> {
            if (serverValid) {
                // Restores the PHPSESSID cookie so that WebView pages on the main screen use the
                // validated session.
                sm.injectCookieToWebView();
                goTo(MainActivity.class, sm);
            } else {
                goTo(LoginActivity.class, sm);
            }
        });
    }

    /**
     * Returns true to continue as logged in. A 401 or 403, a body with no success marker, or no
     * token and no session id give false. Any other status, a timeout or an I/O error give true,
     * keeping the stored session. Other exceptions, such as unparseable JSON, give false.
     */
    private boolean validateWithServer(SessionManager sm) {
        HttpURLConnection c = null;
        try {
            String token    = sm.getSessionToken();
            String username = sm.getUsername();

            if (token.isEmpty() && sm.getPhpSession().isEmpty()) return false;

            String encUser  = URLEncoder.encode(username, "UTF-8");
            String encToken = URLEncoder.encode(token,    "UTF-8");
            String url      = sm.getBaseUrl()
                    + "/validate_session.php"
                    + "?username="      + encUser
                    + "&session_token=" + encToken;

            c = (HttpURLConnection) new URL(url).openConnection();
            // The session id is sent as a cookie alongside the token query parameters, and an
            // empty id still sends "PHPSESSID=".
            c.setRequestProperty("Cookie", "PHPSESSID=" + sm.getPhpSession());
            c.setConnectTimeout(8000);
            c.setReadTimeout(10000);

            int code = c.getResponseCode();
            Log.d(TAG, "validate_session HTTP " + code);

            if (code == HttpURLConnection.HTTP_UNAUTHORIZED
                    || code == HttpURLConnection.HTTP_FORBIDDEN) return false;
            if (code != HttpURLConnection.HTTP_OK) return handleNetworkFallback(true);

            // The \\A delimiter makes next() return the whole stream as one token. An empty body
            // yields "", which the JSONObject constructor rejects, so the result is false.
            Scanner scanner = new Scanner(c.getInputStream()).useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            // Skip anything the server printed before the JSON object
            int s = body.indexOf('{');
            // s > 0 leaves a body already starting with "{" untouched. With no brace at all (s ==
            // -1), parsing fails and the method returns false.
            if (s > 0) body = body.substring(s);

            Log.d(TAG, "Server response: " + body);
            JSONObject j     = new JSONObject(body);
            // Any one of three shapes counts as valid: valid true, status "success", or logged_in
            // true.
            boolean    valid = j.optBoolean("valid", false)
                    || "success".equals(j.optString("status"))
                    || j.optBoolean("logged_in", false);
            if (valid) {
                JSONObject st = j.optJSONObject("staff");
                // Only non-empty names overwrite the stored ones, so a staff object without a last
                // name keeps the saved last name.
                if (st != null) {
                    if (!st.optString("first_name", "").isEmpty())
                        sm.setFirstName(st.optString("first_name"));
                    if (!st.optString("last_name", "").isEmpty())
                        sm.setLastName(st.optString("last_name"));
                }
            }
            return valid;
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "Validation timeout — using offline mode");
            return handleNetworkFallback(true);
        } catch (IOException e) {
            Log.w(TAG, "Validation network error — offline mode: " + e.getMessage());
            return handleNetworkFallback(true);
        } catch (Exception e) {
            Log.e(TAG, "Validation error: " + e.getMessage());
            return handleNetworkFallback(false);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /**
     * Returns its argument unchanged. Callers pass true for status and network failures and false
     * for other errors.
     */
    private boolean handleNetworkFallback(boolean allow) {
        return allow;
    }

    private void goTo(Class<?> cls, SessionManager sm) {
        Intent i = new Intent(this, cls);
        // Clearing the task removes the splash and any earlier screens, so Back cannot return
        // here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the timer has not yet fired, dropping its callback leaves splashMinDone false, so a
        // validation that finishes later cannot navigate.
        exec.shutdown();
        ui.removeCallbacksAndMessages(null);
    }
}
