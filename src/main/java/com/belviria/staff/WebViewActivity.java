/*
 * Takes the title and page name from its intent and copies the session cookie into the WebView
 * cookie store before loading. It then loads the URL that SessionManager builds from the page
 * name; as MainActivityTest shows, that URL carries the session token and username as query
 * parameters.
 */
package com.belviria.staff;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows one portal page, signed in with the saved session's cookie and token. */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PAGE  = "page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());

        SessionManager session = new SessionManager(this);
        // The cookie is set before loadUrl so the first request already carries PHPSESSID.
        session.injectCookieToWebView();
        webView.loadUrl(session.portalUrl(getIntent().getStringExtra(EXTRA_PAGE)));
    }
}
