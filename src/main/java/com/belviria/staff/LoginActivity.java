/*
 * Checks the two fields on the main thread, then runs the HTTP sign-in on one background thread
 * and passes the outcome back to the UI thread. There, a null result opens MainActivity in a fresh
 * task, and any other result is shown as a toast. setBusy(true) and setBusy(false) bracket the
 * background work, and the disabled button blocks a second tap until the result arrives. login
 * writes every staff field into SessionManager, which later screens read.
 */
package com.belviria.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sign-in screen. It posts the username and password to the portal off the main thread and, on
 * success, saves the session and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * One worker thread, so sign-in requests run one at a time in the order submitted; onDestroy
     * shuts it down.
     */
    private final ExecutorService exec = Executors.newSingleThreadExecutor();

    private EditText etUsername, etPassword;
    private Button btnLogin;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername  = findViewById(R.id.etUsername);
        etPassword  = findViewById(R.id.etPassword);
        btnLogin    = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);
        btnLogin.setOnClickListener(v -> attemptLogin());
    }

    private void attemptLogin() {
        // The username is trimmed but the password is not, so spaces in a password are sent as
        // typed, and a username of " " counts as empty.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An empty field sets an inline error and returns before setBusy, so nothing is sent and
        // the button stays enabled.
        if (username.isEmpty()) { etUsername.setError("Enter your username"); return; }
        if (password.isEmpty()) { etPassword.setError("Enter your password"); return; }

        setBusy(true);
        // Created on the main thread and captured by the worker, which writes the session fields
        // through it.
        SessionManager sm = new SessionManager(this);
        exec.execute(() -> {
            String error;
            try {
                // login returns null on success or the portal's message on a refusal; exceptions
                // become a message in the catch blocks below.
                error = login(sm, username, password);
            } catch (IOException e) {
                // Covers an unreachable portal, timeouts and HTTP error codes, since
                // getInputStream throws an IOException for 4xx and 5xx replies.
                error = getString(R.string.no_internet);
            } catch (Exception e) {
                // Any other failure, such as a JSONException from a malformed reply or a missing
                // staff object, is shown with its message after this prefix.
                error = "Sign-in failed: " + e.getMessage();
            }
            // error is assigned in several branches, so it is copied into an effectively final
            // local that the lambda can capture.
            String message = error;
            runOnUiThread(() -> {
                setBusy(false);
                if (message != null) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // NEW_TASK with CLEAR_TASK empties the back stack under MainActivity, so Back from
                // it does not return here; finish() also ends this instance.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            });
        });
    }

    /** Returns null once the session is saved, or the portal's message when it refuses. */
    private String login(SessionManager sm, String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sm.getLoginUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Each timeout is 10 000 ms; when one expires a SocketTimeoutException, which is an
        // IOException, is reported as no internet.
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Both values are URL-encoded as UTF-8, so maths@42 is sent as maths%4042, and an & inside
        // a password cannot split the form.
        String form = "username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body has no token and is parsed as {}, which has no status and is
        // therefore a refusal.
        Scanner scanner = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject j = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        // Any status other than the exact string success is a refusal; without a message field the
        // fixed text Sign-in failed is returned.
        if (!"success".equals(j.optString("status"))) {
            return j.optString("message", "Sign-in failed");
        }

        // The cookie is used only when it begins with PHPSESSID=, and the value runs to the first
        // semicolon: PHPSESSID=abc; path=/ gives abc. In every other case the saved session id is
        // an empty string.
        String cookie = c.getHeaderField("Set-Cookie");
        String sid = "";
        if (cookie != null && cookie.startsWith("PHPSESSID=")) {
            sid = cookie.substring("PHPSESSID=".length()).split(";")[0];
        }
        // getJSONObject throws when staff is absent, before any setter runs, so such a reply saves
        // nothing; each optString gives an empty string for an absent field.
        JSONObject st = j.getJSONObject("staff");
        sm.setLoggedIn(true);
        sm.setUsername(username);
        sm.setPassword(password);
        sm.setFirstName(st.optString("first_name"));
        sm.setLastName(st.optString("last_name"));
        sm.setUserRole(st.optString("role"));
        sm.setDepartment(st.optString("department"));
        sm.setDesignation(st.optString("designation"));
        sm.setBranch(st.optString("branch"));
        sm.setProfilePic(st.optString("profile_pic"));
        sm.setPhpSession(sid);
        sm.setSessionToken(j.optString("session_token"));
        sm.setTodayClasses(st.optString("today_classes"));
        sm.setStudentsPresent(st.optString("students_present"));
        sm.setLeaveDays(st.optString("leave_days"));
        return null;
    }

    /**
     * Called only on the main thread: directly from attemptLogin, and through runOnUiThread.
     */
    private void setBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        btnLogin.setEnabled(!busy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but lets a sign-in already submitted run to its end.
        exec.shutdown();
    }
}
