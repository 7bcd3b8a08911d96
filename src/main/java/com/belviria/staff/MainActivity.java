/*
 * Adds HomeFragment to the container on first creation only. Whenever the saved session is marked
 * logged in, it also asks IDPSFirebaseService to register the push token. openWebView passes a
 * title and a page name to WebViewActivity as extras.
 */
package com.belviria.staff;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the home dashboard and opens its portal pages in the web-view screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment it had, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new HomeFragment())
                    .commit();
        }
        // Runs on each creation, recreations included, whenever the session is marked logged in.
        if (new SessionManager(this).isLoggedIn()) IDPSFirebaseService.registerTokenIfNeeded(this);
    }

    public void openWebView(String title, String page) {
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_TITLE, title)
                .putExtra(WebViewActivity.EXTRA_PAGE, page));
    }
}
