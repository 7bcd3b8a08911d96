package com.belviria.staff;

import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by a push notification's tap. It shows the message's url in the signed-in web-view
 * screen, or the portal's notifications page for that message when the url is empty.
 */
public class NotificationsActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("open_url");
        if (url == null || url.isEmpty()) {
            // For example, notif_id "7" gives notifications.php?notif_id=7.
            url = "notifications.php?notif_id=" + Uri.encode(getIntent().getStringExtra("notif_id"));
        }
        // These must be set before super.onCreate, because WebViewActivity reads the title and
        // page there.
        getIntent().putExtra(EXTRA_TITLE, "Notifications").putExtra(EXTRA_PAGE, url);
        super.onCreate(savedInstanceState);
    }
}
