/*
 * Drives the sign-in screen through its views. Good credentials against the local portal save
 * every staff field and open MainActivity. An empty field stops before any request, a wrong
 * password shows the portal's message, and an unreachable portal shows the no-internet text.
 */
package com.belviria.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void goodCredentialsSaveTheSessionAndOpenMain() throws Exception {
        startPortal();
        typeAndSignIn("ravi", "maths@42");
        // The request runs on the activity's background thread, so this waits in real time for the
        // next activity.
        Intent next = awaitNextStartedActivity();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("ravi", session.getUsername());
        assertEquals("maths@42", session.getPassword());
        // The password must come back from SessionManager yet not appear as a plain value in
        // IDPSStaffPrefs, so SessionManager keeps it in another form or place.
        assertFalse("no password in the preferences file", app.getSharedPreferences("IDPSStaffPrefs",
                Context.MODE_PRIVATE).getAll().containsValue("maths@42"));
        assertEquals("Ravi Kumar", session.getDisplayName());
        assertEquals("Teacher", session.getUserRole());
        assertEquals("Mathematics", session.getDepartment());
        assertEquals("Senior Teacher", session.getDesignation());
        assertEquals("Main Campus", session.getBranch());
        // An empty profile_pic in the account arrives as an empty string, not as null.
        assertEquals("", session.getProfilePic());
        assertEquals("4", session.getTodayClasses());
        assertEquals("36", session.getStudentsPresent());
        assertEquals("9", session.getLeaveDays());
        // The portal's session id is a UUID without its four hyphens, 36 - 4 = 32 characters, so
        // this checks that the cookie value was cut at the semicolon.
        assertEquals(32, session.getPhpSession().length());
        assertFalse(session.getSessionToken().isEmpty());
    }

    @Test
    public void emptyFieldShowsAnErrorAndSendsNothing() {
        LoginActivity login = typeAndSignIn("ravi", "");
        // Idling runs anything posted. The hidden spinner and enabled button then show that
        // setBusy(true) was never reached.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        // A new activity is built, and " " trims to empty, so it counts as a missing username.
        login = typeAndSignIn(" ", "maths@42");
        assertNotNull(((EditText) login.findViewById(R.id.etUsername)).getError());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void refusedSignInShowsThePortalsMessageAndStays() throws Exception {
        startPortal();
        LoginActivity login = typeAndSignIn("ravi", "wrong");
        // The toast is posted from the background result through runOnUiThread, so the test waits
        // until one exists.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // The refusal path returns before startActivity and finish(), so the screen stays open.
        assertFalse(login.isFinishing());
        assertNull(nextStartedActivity());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void noConnectionShowsNoInternet() throws Exception {
        // Without startPortal, AppTest's base URL points at localhost:1, where the connection is
        // refused with an IOException.
        typeAndSignIn("ravi", "maths@42");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }
}
