package com.belviria.staff;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own count of push messages received, kept in SharedPreferences. It is not
 * android.app.NotificationManager.
 */
public class NotificationManager {

    /**
     * The tests read this file and key by name, so renaming either of them breaks the tests.
     */
    private static final String PREF   = "IDPSStaffNotifications";
    private static final String kCount = "unread_count";

    private final SharedPreferences sp;

    public NotificationManager(Context ctx) {
        sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public void increment() {
        // A missing count starts at 0, so the first message stores 1.
        sp.edit().putInt(kCount, sp.getInt(kCount, 0) + 1).apply();
    }
}
