/*
 * Runs the splash screen on Robolectric's fake clock and checks where it leads. Without a session
 * it opens LoginActivity. With a session the portal accepts, it refreshes the names, sets the
 * cookie again and opens MainActivity. It also opens MainActivity while the portal is unreachable,
 * and LoginActivity with the session cleared once the portal refuses it.
 */
package com.belviria.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

    private Intent launchAndWait() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 1700 ms of fake time starts nothing. Another 100 ms, reaching 1800, lets the delayed
        // start run, and awaitNextStartedActivity then waits in real time for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertNull("the splash shows for 1.8 s", nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return awaitNextStartedActivity();
    }

    @Test
    public void launchWithoutSignInOpensLoginAfterSplash() throws Exception {
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void liveSessionRefreshesNamesSetsCookieAndOpensMain() throws Exception {
        startPortal();
        typeAndSignIn("ravi", "maths@42");
        awaitNextStartedActivity();
        // The first name is made stale and every cookie removed, so the checks pass only if the
        // splash fetched the names from the portal and set the cookie again.
        session.setFirstName("Old");
        CookieManager.getInstance().removeAllCookies(null);

        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
        assertEquals("Ravi Kumar", session.getDisplayName());
        assertTrue(CookieManager.getInstance().getCookie(portal.baseUrl())
                .contains("PHPSESSID=" + session.getPhpSession()));
    }

    @Test
    public void refusedSessionLogsOutAndUnreachablePortalStaysOffline() throws Exception {
        // The session is written by hand with a token and session id the portal never issued.
        session.setLoggedIn(true);
        session.setUsername("ravi");
        session.setPassword("maths@42");
        session.setSessionToken("stale-token");
        session.setPhpSession("stale-sid");
        // With nothing at localhost:1 the session is kept and MainActivity opens, so an
        // unreachable portal is not taken as a refusal.
        assertEquals("offline: the portal can't be reached",
                MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
        assertTrue(session.isLoggedIn());

        // Now the portal answers and rejects the stale ids, which logs the session out.
        startPortal();
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
        // The splash timer may open LoginActivity while the logout is still running: wait for its last step.
        waitFor(() -> session.getPassword().isEmpty());
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getSessionToken());
        // Logout clears the token and username as well as the password.
        assertEquals("", session.getUsername());
    }
}
